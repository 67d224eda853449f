package app.listener;

/**
 * SDK 디버그 로그 수신 리스너.
 * <p>
 * OBN SDK 내부에서 발생하는 디버그 메시지를 수신하기 위해 사용됩니다.
 */
public interface DebugLogListener {

    /**
     * SDK 디버그 로그가 발생했을 때 호출됩니다.
     *
     * @param strLog 로그 메시지
     */
    void onDebugLog(String strLog);
}
