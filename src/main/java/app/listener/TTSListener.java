package app.listener;

/**
 * TTS(Text-To-Speech) 음성 안내 이벤트 리스너.
 * <p>
 * 음성 안내 시작/종료 이벤트를 수신합니다.
 */
public interface TTSListener {

    /**
     * TTS 음성 안내가 시작되었을 때 호출됩니다.
     */
    void onTTSStart();

    /**
     * TTS 음성 안내가 종료되었을 때 호출됩니다.
     */
    void onTTSEnd();

}
