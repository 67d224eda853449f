package com.selbetix.mai.connect;

import com.selbetix.mai.event.MAIEventBase;

/**
 * onResponse receives an event that has already been parsed, and each failure is reported with an
 * error code rather than as an exception.
 */
public interface MAIConnectorCallback
{
    /**
     * 연결에 성공했을 때 호출된다.
     */
    public void onConnected();

    /**
     * 연결에 실패했을 때 호출된다.
     */
    public void onConnectFailed(int errorCode);

    /**
     * 데이터를 수신했을 때 호출된다.
     * @param event 파싱된 데이터
     */
    public void onResponse(MAIEventBase event);

    /**
     * Send를 실패했을 때 호출된다.
     * @param errorCode 오류코드
     */
    public void onSendFailed(int errorCode);
    /**
     * Request를 실패했을 때 호출된다.
     * @param errorCode 오류코드
     */
    public void onRequestFailed(int errorCode);

    /**
     * 디버그용 메시지
     * @param message 디버그용 메시지
     */
    public void onDebugMessage(String message);
}
