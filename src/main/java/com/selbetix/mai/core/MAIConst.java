package com.selbetix.mai.core;

/**
 * Shared protocol numbers. Values repeat across groups: 1000 is EVENT_CODE_BASE,
 * ALERT_CAR_TRUNK_OPENED, RESULT_CODE_OK, PACKET_TYPE_REQ and BODY_TYPE_JSON, and 1001 is both
 * EVENT_CODE_RG and ALERT_CAR_DOOR_OPENED. Compare a value only with constants of its own group.
 */
public class MAIConst {

    // packet의 최대 사이즈
    public static int PACKET_MAX_SIZE = 20 * 1024;

    // EVENT BASE <==========================================================
    // 기본 이벤트 구분값
    public static final int EVENT_CODE_BASE = 1000;
    // 실시간 경로안내 시 필요한 이벤트 정보를 보낼 때 구분값
    public static final int EVENT_CODE_RG = 1001;
    // 주행경로를 변경요청할 때 필요한 이벤트 정보를 보낼 때 구분값
    public static final int EVENT_CODE_RP = 1002;
    // MAI App과 연결을 종료요청할 때 필요한 이벤트 정보를 보내는 구분값.
    public static final int EVENT_CODE_FINISH = 1003;
    // 인증 요청하는 이벤트 정보를 보냈을 때 구분값.
    public static final int EVENT_CODE_START = 1004;
    // 주행 관련 정보를 요청할 때 필요한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_RP_SUMMARY = 1005;
    // 출발지/경유지/목적지 를 설정해야할 때 필요한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_FAVORITE_RP = 1006;
    // 키워드 검색 시 필요한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_KEYWORD_SEARCH = 1007;
    // 싱글라인 검색 시 필요한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_SINGLE_LINE_SEARCH = 1008;
    // 카테고리 검색 시 필요한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_CATEGORY_SEARCH = 1009;
    // 주행 경로를 취소해야할 때 필요한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_RG_CANCEL = 1010;

    // 수동 공유일 때 호출되는 최근목적지에 대한 이벤트 정보를 보내는 구분값.
    public static final int EVENT_CODE_RECENT_DESTINATION = 6001;
    // 수동 공유일 때 호출되는 즐겨찾기 목록에 대한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_FAVORITES = 6002;
    // 수동 공유일 때 즐겨찾기를 추가할 때 필요한 이벤트 정보를 보낼 때 구분값.
    public static final int EVENT_CODE_ADD_FAVORITE = 6003;

    // EVENT RG PART <=========================================================
    // RG STATUS - START BROADCAST
    public static final int EVENT_CODE_START_RG_BROADCAST = 2001;
    // RG STSTUS - STOP BROADCAST
    public static final int EVENT_CODE_STOP_RG_BROADCAST = 2002;

    // 차 내부의 반응을 받기 위해 사용되는 이벤트 구분값.
    public static final int EVENT_CODE_CAR_INFO = 3001;
    // 가속/감속/급정지 등과 같은 주행 패턴에 대한 값을 보내는 이벤트 구분값.
    public static final int EVENT_CODE_DRIVING_INFO = 4001;
    // EVENT RG PART <=========================================================


    // EVENT AUTH PART <========================================================
    // 인증하는 이벤트를 보냈을 때 구분값.
    public static final int EVENT_CODE_AUTH = 9000;
    // 앱의 상태가 변경됐을 때 필요한 이벤트 정보를 보냈을 때 구분값.
    public static final int EVENT_CODE_APP_STATUS = 9001;
    // EVENT AUTH PART <========================================================


    // EVENT 차 내부 Condition Part<=============================================
    // 문이 열려 있을 때
    public static final int ALERT_CAR_DOOR_OPENED = 1001;

    /**
     * 주행 안전 관련 Vehicle 상태
     */
    public static final int ALERT_CAR_TRUNK_OPENED = 1000;   //  트렁크가 열려 있을 때

    /**
     * Alert codes are separate from event codes: trunk 1000, door 1001, lamp 2000, seatbelt 3000,
     * fuel 4000.
     */
    public static final int ALERT_CAR_CHECK_SEATBELT = 3000;   //  안전벨트가 풀린 상태

    public static final int ALERT_CAR_CHECK_FUEL = 4000;   //  기름이 별로 없을 때


    // EVENT 차 내부 Condition Part<=============================================

    // EVENT WEATHER PART <====================================================
    // POI의 날씨정보를 알기 위해 필요한 이벤트 정보를 보내는 구분값.
    public static final int EVENT_CODE_WEATHER = 5001;
    // EVENT WEATHER PART <====================================================

    // EVENT HEALTH PART <======================================================
    // 운전자의 건강상태에 대한 이벤트 정보를 보내는 구분값.
    public static final int EVENT_CODE_HEALTH = 8001;
    // EVENT HEALTH PART <======================================================

    // EVENT SIMULATION PART <========================================
    // simulation 작동시 필요한 이벤트 정보를 보니는 구분값.
    public static final int EVENT_CODE_SIMULATION = 7000;
    // EVENT SIMULATION PART <========================================

    // EVENT ALERT PART <=======================================================
    // 차량 경고에 대한 이벤트 정보를 보내는 구분값.
    public static final int EVENT_CODE_CAR_ALERT = 3002;
    // 램프가 나갔을 때
    public static final int ALERT_CAR_LAMP_OUT = 2000;
    // EVENT ALERT PART <=======================================================

    // OBD 정보를 보내는 이벤트 구분값.
    public static final int EVENT_CODE_OBD_INFO = 10000;
    // OBD 에 의한 코드가 보내지는 이벤트 구분값.
    public static final int EVENT_CODE_OBD_ALERT = 10001;
    // Start OBD Broadcast 이벤트의 구분값.
    public static final int EVENT_CODE_START_OBD_BROADCAST = 10002;
    // Stop OBD Broadcast 이벤트의 구분값.
    public static final int EVENT_CODE_STOP_OBD_BORADCAST = 10003;

    /**
     * BSD 알림 (좌/우)
     */
    public static final int ALERT_CAR_BSD_LEFT = 5001;
    /**
     * BSD left and right are 5001 and 5002. These numbers also appear as EVENT_CODE_WEATHER and
     * the next value, so they only mean BSD inside an alert field.
     */
    public static final int ALERT_CAR_BSD_RIGHT = 5002;
    // EVENT ALERT PART <=======================================================

    // PACKET PART <============================================================
    // 패킷의 시작을 나타내는 prefix
    public static String PACKET_PREFIX = "hmns1215";

    /**
     * MAIPacketParser stores these in MAIEventBase.resultCode. OK is the only success value. Every
     * other value means the body was not turned into a typed event.
     */
    public static final int RESULT_CODE_OK = 1000;
    public static final int RESULT_CODE_TIMEOUT = 1001;
    public static final int RESULT_CODE_UNSUPPORTED = 1002;
    public static final int RESULT_CODE_FAIL_PARSING = 1003;
    public static final int RESULT_CODE_FAIL_HEAD_PARSING = 1004;
    /**
     * The CRC stored in the last 8 bytes did not match the CRC computed over the rest of the
     * packet.
     */
    public static final int RESULT_CODE_CRC = 1005;
    public static final int RESULT_CODE_INVALID_PRIFIX = 1006;
    /**
     * A length field was negative or above PACKET_MAX_SIZE (20 * 1024 = 20480 bytes).
     */
    public static final int RESULT_CODE_MAX_SIZE = 1007;

     // 콜백의 타임아웃 시간
    public static final int CALLBACK_TIMEOUT = 10 * 1000;

    /**
     * Only RESP packets make the parser look up and call a listener in MAICallbackMgr under the
     * packet's uniq_id. REQ and SEND packets are parsed without that lookup.
     */
    public static final int PACKET_TYPE_REQ = 1000;
    public static final int PACKET_TYPE_RESP = 1001;
    public static final int PACKET_TYPE_SEND = 1002;

    // HEAD_PART
    public static final String HEAD_UNIQ_ID = "uniq_id";
    /**
     * The parser splits each header line on ':', so keys and values must not contain ':'. All six
     * keys must be present with integer values.
     */
    public static final String HEAD_VERSION = "version";
    public static final String HEAD_PACKET_TYPE = "packet_type";
    public static final String HEAD_EVENT_CODE = "event_code";
    public static final String HEAD_BODY_TYPE = "body_type";
    public static final String HEAD_BODY_LENGTH = "body_length";
    /**
     * Six key:integer lines, each ending in CRLF, e.g. "uniq_id:7\r\nversion:1\r\n...". A missing
     * key or a non-integer value makes the parser throw NumberFormatException.
     */
    public static String HEADER_STR = "%s:%d\r\n%s:%d\r\n%s:%d\r\n%s:%d\r\n%s:%d\r\n%s:%d\r\n";

    // BODY TYPE
    // JSON FORMAT
    public static final int BODY_TYPE_JSON = 1000;

    // XML FORMAT
    public static final int BODY_TYPE_XML = 1001;

    // IMAGE (byte[]로 변환환 형식)
    public static final int BODY_TYPE_IMAGE = 1002;

    // PC FORMAT
    public static final int BODY_TYPE_PC = 1003;

    // No body content (empty)
    public static final int BODY_TYPE_NO_BODY = 1004;
    // PACKET PART <============================================================

    // POI PART <================================================================
    // 일반 POI는 0, 집은 1, 회사는 2, 즐겨찾기는 3
    public static final int POI_TYPE_NONE = 0;
    /**
     * Stored as plain ints, so any value outside 0-3 passes through unchecked.
     */
    public static final int POI_TYPE_HOME = 1;
    public static final int POI_TYPE_OFFICE = 2;
    public static final int POI_TYPE_FAVORITE = 3;
    // POI PART <===============================================================

    // AUTH PART <===================================================
    public static final int MAI_VERSION = 1;

    // 맵피의 패키지이름
    public static final String CALVEVEL_PACKAGE_NAME = "com.selbetix.mappyobn";
    // AUTH PART <===================================================

    // Simulation event <========================================================
    // 시작, 일시정지, 재개, 종료, 중지
    public static final int SIMULATION_START = 7001;
    /**
     * Simulation commands step by 10 from 7001. EVENT_CODE_SIMULATION (7000) is the event code
     * that carries them.
     */
    public static final int SIMULATION_PAUSE = 7011;
    public static final int SIMULATION_RESUME = 7021;
    public static final int SIMULATION_END = 7031;
    public static final int SIMULATION_STOP = 7041;
    // Simulation event <========================================================

    // Category Sort Type ===========================================
    /** 거리순 */
    public static final int SORT_BY_DISTANCE = 1;

    /** 이름순(오름차순) */
    public static final int SORT_BY_NAME = 2;

    /**
     * 정확도순
     */
    public static final int SORT_BY_ACCURACY = 3;

    /**
     * 이름순(내림차순)
     */
    public static final int SORT_BY_REVERSE_NAME = 4;
    // Category Sort Type ===========================================

    // Category id ========================================
    /** 정비소 */
    public static final int CATEGORY_REPAIR_SHOP = 11000;

    /** 오토큐 */
    public static final int CATEGORY_AUTO_Q = 11001;

    // Category id ========================================

    /** 로그 태그 */
    public static final String TAG_OBNExt = "[OBNExt]";
}
