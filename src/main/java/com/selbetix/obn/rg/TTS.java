package com.selbetix.obn.rg;

/**
 * TTS 관련 내부 함수
 */
public class TTS {
	
	/**
	 * SDK내부 TTS 음성 데이터를 요청 시
	 */
	private static void getTTSBuffer(String text) {

		// 괄호는 공백으로 처리한다.
		text = text.replaceAll("[\\(\\)]", " ");
		// Parentheses become spaces before the text reaches the engine.
		PowerTTS.getInstance().getPTTS_TextToBuffer(text);
	}
	
	/**
	 * SDK내부 TTS 음성출력을 요청 시
	 */
	private static void playTTSCallback(String text) {
		
		// Speech is dropped, not queued, while SoundMgr reports playback.
		if (SoundMgr.getInstance().isPlaying())
			return;

		// "|"는 삭제하고 괄호는 공백으로 처리한다.
		text = text.replaceAll("[|]", "");
		text = text.replaceAll("[\\(\\)]", " ");
		PowerTTS.getInstance().playTTS(text, true, null);
	}
	
	/**
	 * TTS볼륨 조절을 요청 시 (항상 100을 반환)
	 */
	private static int setVolumeCallback(int volume) {
		// The requested volume is ignored.
		return 100;
	}
}
