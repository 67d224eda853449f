package com.selbetix.mai.connect;

/**
 * Contract for one link to the MAI app. getConnectState returns STATE_NONE, STATE_CONNECTING or
 * STATE_CONNECTED. Each PERMISSION_* value is a separate bit, so a grant is a bitwise OR and a
 * check is a mask, e.g. ROUTE_GUIDE | SEARCH = 0x05 and (0x05 & PERMISSION_SEARCH) != 0. ERRCD_*
 * values 10000-10003 reuse numbers that MAIConst gives to OBD event codes, so compare them only
 * with ERRCD_* constants. connect only starts the link, so wait for onConnected before calling
 * send or request.
 */
public interface MAIConnector
{
    /**
     * MAIConnector의 상태가 "None"임을 나타냄
     */
    final int STATE_NONE = 0;

    /**
     * MAIConnector의 상태가 "Connecting"임을 나타냄
     */
    final int STATE_CONNECTING = 2;

    /**
     * MAIConnector의 상태가 "Connected"임을 나타냄
     */
    final int STATE_CONNECTED = 3;

    /**
     * MAIConnector에 아무런 권한이 부여되지 않았음을 나타냄
     */
    final int PERMISSION_NONE = 0x00000000;

    /**
     * MAIConnector에 경로안내 권한이 부여되었음을 나타냄
     */
    final int PERMISSION_ROUTE_GUIDE = 0x00000001;

    /**
     * MAIConnector에 경로계획 권한이 부여되었음을 나타냄
     */
    final int PERMISSION_ROUTE_PLAN = 0x00000002;

    /**
     * MAIConnector에 검색 권한이 부여되었음을 나타냄
     */
    final int PERMISSION_SEARCH = 0x00000004;

    /**
     * MAIConnector에 지도조작 권한이 부여되었음을 나타냄
     */
    final int PERMISSION_MAP_CONTROL = 0x00000008;

    /**
     * MAIConnector에 주행시뮬레이션 권한이 부여되었음을 나타냄
     */
    final int PERMISSION_SIMUL_CONTROL = 0x00000010;

    /**
     * MAIConnector에 OBD 동기화 권한이 부여되었음을 나타냄
     */
    final int PERMISSION_OBD_SYNC = 0x00000020;

    /**
     * MAIConnector에 사용자데이터 관리 권한이 부여되었음을 나타냄
     */
    final int PERMISSION_USER_DATA = 0x00000040;

    /**
     * BT를 켜지 못한 경우
     */
    final int ERRCD_BLUETOOTH_STATE = 10000;

    /**
     * 상대방의 BT 주소값이 잘못되었을 경우
     */
    final int ERRCD_WRONG_TARGETKEY = 10001;

    /**
     * 페어링 코드가 잘 못된 경우
     */
    final int ERRCD_WRONG_AUTHKEY = 10002;

    /**
     * 권한이 거부되었을 경우
     */
    final int ERRCD_AUTH_FAIL = 10003;

    /**
     * 커넥터의 상태를 반환한다.
     * @return 상태값
     */
    public int getConnectState();

    /**
     * 타입을 반환한다.
     * @return 타입
     */
    public int getConnectorType();

    /**
     * 권한을 설정한다.
     * @param permission 권한
     */
    public void setPermission(int permission);

    /**
     * 권한을 반환한다.
     * @return 권한
     */
    public int getPermission();

    /**
     * 패키지명을 설정한다.
     * @param packageName 패키지명
     */
    public void setPackageName(String packageName);

    /**
     * 패키지명을 반환한다.
     * @return 패키지명
     */
    public String getPackageName();

    /**
     * RG broadcast 여부를 설정한다.
     * @param isRgBroadcast RG broadcast 여부
     */
    public void setIsRGBroadcast(boolean isRgBroadcast);

    /**
     * RG broadcast 여부를 반환한다.
     */
    public boolean getIsRGBroadcast();

    /**
     * Request 의 콜백을 설정한다.
     * @param callback 콜백 인터페이스
     */
    public void setCallback(MAIConnectorCallback callback);

    /**
     * 패킷을 전송한다.
     * 리스너는 단방향통신, 바이트 스트림의 전송여부만 지원한다.
     * @param data 패킷
     * @return 성공여부
     */
    public boolean send(byte[] data);

    /**
     * 패킷을 전송한다.
     * 리스너는 응답이 있으며, 패킷에 대한 응답(OK) 또는 패킷으로 응답(Content-Length 에 따름)을 예상한다.
     * @param data 패킷
     * @return 성공여부
     */
    public boolean request(byte[] data);

    /**
     * 연결을 시작한다. 그러나 실제 연결된 것을 보장하지는 않기때문에
     * 호출후 {@link MAIConnectorCallback#onConnected()} 를 기다려야 한다.
     * @param targetKey 연결 대상
     * @return 성공여부
     */
    public boolean connect(String targetKey);

    /**
     * 연결을 해제한다.
     * @return 성공여부
     */
    public boolean disconnect();

    /**
     * 준비되었는지 확인한다.
     * @return 준비여부
     */
    public boolean ready();
}
