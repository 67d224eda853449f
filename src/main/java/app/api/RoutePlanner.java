package app.api;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rp.LinkInfo;
import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.rp.RouteTrafficInfo;

import java.util.HashMap;

import app.listener.RoutePlanListener;

/**
 * Route planning contract. Each RP_OPTION_* value is a distinct single bit from 0x0001 to 0x0400;
 * the capital-X literals such as 0X0010 are the same hex form. No two options are equal, and an OR
 * of two, such as RECOMMEND|FREE = 0x0005, equals no single option. setStartInfo is overloaded on
 * Location and Location[], so a bare null argument does not compile; cast it to pick one overload.
 */
public interface RoutePlanner {
    // 경로탐색(추천경로 탐색) 옵션
    public static final int RP_OPTION_RECOMMEND = 0x0001;

    // 경로탐색(고속우선 탐색) 옵션
    public static final int RP_OPTION_HIWAY = 0x0002;

    // 경로탐색(무료고속 우선 탐색) 옵션
    public static final int RP_OPTION_FREE = 0x0004;

    // 경로탐색(최단거리 탐색) 옵션
    public static final int RP_OPTION_SHORTEST_DISTANCE = 0x0008;

    // 경로탐색(추천고속 우선 탐색) 옵션
    public static final int RP_OPTION_AVOID_MOTORWAY = 0X0010;

    // 경로탐색(고속화 탐색) 옵션
    public static final int RP_OPTION_MOTORWAY = 0X0020;

    // 경로탐색(최소시간 탐색) 옵션
    public static final int RP_OPTION_SHORTEST_TIME = 0x0040;

    // 경로탐색(무료 우선 + 최소시간 탐색) 옵션
    public static final int RP_OPTION_FREE_AND_SHORTEST_TIME = 0x0080;

    // 경로탐색(고속우선 + 최소시간 탐색) 옵션
    public static final int RP_OPTION_HIWAY_AND_SHORTEST_TIME = 0x0100;

    // 경로탐색(추천고속 우선 + 최소시간 탐색) 옵션
    public static final int RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME = 0X0200;

    // 경로탐색(고속화 우선 + 최소시간 탐색) 옵션
    public static final int RP_OPTION_MOTORWAY_AND_SHORTEST_TIME = 0X0400;

    // 신규경로 탐색
    public static final int RP_PERIOD_CODE_NEW_ROUTE = 0x0001;

    // 정보갱신 시 탐색
    public static final int RP_PERIOD_CODE_TRAFFIC = 0x0002;

    // 경로 탐색 결과 타입
    public static final int RP_ROUTE_TYPE_FIRST = 0x0001;
    /**
     * Route result types skip 0x0005, so they are not a contiguous range. Their values 1 and 2
     * equal the RP_PERIOD_CODE_* values and the first two RP_OPTION_* bits, so a bare int does not
     * say which set it belongs to.
     */
    public static final int RP_ROUTE_TYPE_PERIOD = 0x0002;
    public static final int RP_ROUTE_TYPE_SUMMARY = 0x0003;
    public static final int RP_ROUTE_TYPE_DEROUTE = 0x0004;
    public static final int RP_ROUTE_TYPE_FIXEDSTART = 0x0006;
    public static final int RP_ROUTE_TYPE_MANUAL = 0x0007;
    public static final int RP_ROUTE_TYPE_VIA = 0x0008;

    /**
     * 0x0009 follows VIA at 0x0008; a new type needs a value not yet used in this group, and
     * 0x0005 is still free.
     */
    public static final int RP_ROUTE_TYPE_CHANGED_OPTION = 0x0009;

    // 날씨 정보 코드
    public static final int RP_WEATHER_CODE_SUNNY = 0x01;
    /**
     * Weather codes run from 0x01 to 0x0C with no zero entry, so 0 is not a weather code.
     */
    public static final int RP_WEATHER_CODE_PARTLY_CLOUDY = 0x02;
    public static final int RP_WEATHER_CODE_MOSTLY_CLOUDY = 0x03;
    public static final int RP_WEATHER_CODE_OVERCAST = 0x04;
    public static final int RP_WEATHER_CODE_RAINY = 0x05;
    public static final int RP_WEATHER_CODE_SNOWY = 0x06;
    public static final int RP_WEATHER_CODE_CLEAR = 0x07;
    public static final int RP_WEATHER_CODE_SHOWERS = 0x08;
    public static final int RP_WEATHER_CODE_RAIN_SNOW = 0x09;
    public static final int RP_WEATHER_CODE_SNOW_RAIN = 0x0A;
    public static final int RP_WEATHER_CODE_THUNDER = 0x0B;
    public static final int RP_WEATHER_CODE_FOGGY = 0x0C;
    
    // 링크 정보 코드
    public static final int RP_LINK_INFO_NONE = 0x00;
    /**
     * Link kinds run from 0x01 to 0x06, with 0x00 kept as NONE.
     */
    public static final int RP_LINK_INFO_HIGHWAY = 0x01;
    public static final int RP_LINK_INFO_CITY_HIGHWAY = 0x02;
    public static final int RP_LINK_INFO_OVER_PASS = 0x03;
    public static final int RP_LINK_INFO_UNDER_PASS = 0x04;
    public static final int RP_LINK_INFO_TUNNER = 0x05;
    public static final int RP_LINK_INFO_BRIDGE = 0x06;

    // 경로탐색 에러코드
    public static final int RP_ERROR_START_POS = 1;        // 출발지 위치정보 이상
    /**
     * Error codes run from 1 to 19 without gaps, and none is 0, so 0 is never one of these errors.
     * Per the comments, 1 to 9 are input, road-network and memory failures, 10 to 17 are server or
     * network failures, 18 is a user cancel and 19 means no link near the coordinate.
     */
    public static final int RP_ERROR_GOAL_POS = 2;        // 목적지 위치정보 이상
    public static final int RP_ERROR_OPTION = 3;        // 경로탐색옵션 이상
    public static final int RP_ERROR_NETWORK = 4;        // 도로망 읽기 실패
    public static final int RP_ERROR_FORMAT = 5;        // 도로망 형식 오류
    public static final int RP_ERROR_INVALID_REGION = 6;        // 적합하지 않은 지역
    public static final int RP_ERROR_SAME_LINK = 7;        // 출발링크와 목적링크 같음
    public static final int RP_ERROR_NO_STORAGE = 8;        // 메모리 부족 오류발생
    public static final int RP_ERROR_SAME_ROUTE = 9;        // 이전경로와 신규경로 같음
    public static final int RP_ERROR_SERVER = 10;        // 서버에서 알수없는 오류 발생
    public static final int RP_ERROR_NETWORK_NO_RESPONSE = 11;        // 서버 no response
    public static final int RP_ERROR_NETWORK_INVALID_RESPONSE = 12;        // 서버 응답 이상
    public static final int RP_ERROR_NETWORK_TIMEOUT = 13;        // 서버 응답 시간 초과
    public static final int RP_ERROR_NETWORK_CANNOT_CONNECT_SERVER = 14;        // 서버 접속 오류
    public static final int RP_ERROR_NETWORK_INIT_FAIL = 15;        // 네트웍 접속 실패
    public static final int RP_ERROR_NETWORK_SENDING_DATA_FAIL = 16;        // 탐색조건 데이터 송신 실패
    public static final int RP_ERROR_NETWORK_DISCONNECTED = 17;        // 네트웍 접속 단절
    public static final int RP_ERROR_CANCEL = 18;        // 사용자 경로탐색 요청 취소
    public static final int RP_ERROR_CANNOT_FIND_LINK = 19;        // 좌표주변와 링크를 찾을수 없음

    // 경로탐색 옵션 정보
    int[] getRouteOptions();

    // 선택된 경로탐색 옵션 정보 문자열
    String getSelectedRouteOptionString();

    // 경로탐색 옵션
    int getSelectedRouteOption();

    /** 출발지 정보 등록
     *
     * @param location
     *            등록할 출발지 정보 객체
     * @param name
     *            출발지 명칭
     * */
    void setStartInfo(Location location, String name);

    /** 출발지 정보를 GPS로 등록
     *
     * @param name
     *            출발지 명칭
     * */
    void setStartInfoByGPS(String name);

    /** 출발지 정보 등록 (출발지 후보 리스트)
     *
     * @param locations
     *            등록할 출발지 후보 정보 배열
     * @param name
     *            출발지 명칭
     * */
    void setStartInfo(Location[] locations, String name);

    // 출발지 좌표 정보 return
    Location getStartLocation();

    // 출발지 명칭 return
    String getStartName();

    /** 목적지 정보 등록
     *
     * @param location
     *            등록할 목적지 정보 객체
     * @param name
     *            목적지 명칭
     * */
    void setGoalInfo(Location location, String name);

    /** 목적지 정보 등록
     *
     * @param location
     *            등록할 목적지 정보 객체
     * @param name
     *            목적지 명칭
     * @param bFixedNaviPointOnRoad
     *            도로와 완전히 매칭된 좌표를 사용하는지 여부
     * */
    void setGoalInfo(Location location, String name, boolean bFixedNaviPointOnRoad);

    // 목적지 좌표 정보 return
    Location getGoalLocation();

    // 목적지 명칭 return
    String getGoalName();

    /** 내부적으로 출발지,경유지,목적지 정보 및 경로탐색 옵션을 사용하여 서버에 경로탐색을 요청한다. */
    int requestRP(HashMap<String, Object> options);

    /**
     * 서버에 주기적으로 경로탐색을 요청한다. 내부적으로 출발지,경유지,목적지는 현재 경로를 사용하며, 경로탐색 옵션을 사용한다.
     * 옵션으로 주기를 지정할 경우는 주기적으로 탐색이 일어나고, 옵션으로 주기를 지정하지 않을 경우는 경로기준 현재 진행 위치에서 목적지까지의
     * 정보로 일회성 경로가 탐색된다.
     */
    int requestPeriodRP(HashMap<String, Object> options);

    /**
     * 경로이탈시 이탈위치에서 목적지까지를 경로탐색을 위한 출발지로 사용한다. 위의 requestRP()함수와는 달리, deroute가 필요한
     * 상황에서 호출하게 된다. 내부적으로 출발지,경유지,목적지는 현재 경로를 사용하며, 경로탐색 옵션을 사용한다.
     */
    int requestDerouteRP(HashMap<String, Object> options);

    /**
     * 출발지와 목적지 좌표를 지정하여 요약 경로탐색을 요청하고, 결과를 지정된 listener로 받는다.
     */
    int requestRPSummary(Location startLoc, Location goalLoc, HashMap<String, Object> options, RoutePlanListener listener);

    /**
     * 경로변경 요청한다. 현재 경로와 다른 경로옵션으로 탐색을 요청한다.
     */
    int requestRPChangedOption(int rpOption);

    /** 객체 내부 경로탐색 결과 리스트를 반환한다. */
    RouteInfo[] getRPInfo();

    RouteInfo getSelectedRouteInfo();

    /** 지정된 아이템의 내부 경로 정보를 반환한다. */
    RouteDetailInfo[] getRouteDetailInfo(int nIndex);

    /** 전체 경로탐색 결과 리스트의 경로 정보를 반환한다. */
    RouteTrafficInfo[] getRouteTrafficInfo();

    /** 경로변환 상태를 반환한다. */
    boolean isDerouting();

    // listener 등록
    void addListener(RoutePlanListener listener);

    // listener 삭제
    void removeListener(RoutePlanListener listener);

    // waypoint를 추가
    int addWaypoint(Waypoint wp);

    // waypoint 를 삭제
    void removeWaypoint(Waypoint wp);

    // 모든 waypoint 를 삭제
    void clearAllWaypoint();

    // 경유지의 갯수를 반환한다.
    int getWaypointCount();

    // 경유지를 반환한다.
    Waypoint getWaypoint(int nIndex);

    // 경로를 삭제
    void clearRoute();

    // 경로탐색 취소
    void cancelRequest(int nRequestID);

    // 지정된 좌표의 링크 정보 반환
    LinkInfo searchLinkInfo(Location loc);

    // link type 구하기(고속도로, 국도 등..)
    int getLinkType(LinkInfo linkInfo);

    // 선택된 경로를 지정한다.
    void selectRoute(int nRouteIndex);

}
