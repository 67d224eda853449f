package app.listener;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rp.RouteInfo;

/**
 * 경로 설정(Route Plan) 이벤트 리스너.
 * <p>
 * 경로 설정 이벤트를 Activity/Fragment에 전달하기 위해 사용됩니다.
 */
public interface RoutePlanListener {

    /**
     * 경유지(Waypoint) 정보가 변경되었을 때 호출됩니다.
     *
     * @param index    변경된 경유지 인덱스 번호
     * @param wayPt 변경된 경유지 정보
     */
    void onWaypointInfoChanged(int index, Waypoint wayPt);

    /**
     * 경유지(Waypoint)가 삭제되었을 때 호출됩니다.
     *
     * @param index 삭제된 경유지 인덱스 번호
     */
    void onWaypointRemoved(int index);

    /**
     * 출발지(Start) 정보가 변경되었을 때 호출됩니다.
     *
     * @param loc   변경된 출발지 좌표 정보
     * @param text 출발지 주소/이름 문자열
     */
    void onStartInfoChanged(Location loc, String text);

    /**
     * 목적지(Goal) 정보가 변경되었을 때 호출됩니다.
     *
     * @param loc   변경된 목적지 좌표 정보
     * @param text 목적지 주소/이름 문자열
     */
    void onGoalInfoChanged(Location loc, String text);

    /**
     * 경로 탐색이 요청되었을 때 호출됩니다.
     *
     * @param routeType 경로 탐색 타입 (RP_ROUTE_TYPE_*)
     * @param requestId 경로 탐색 요청 ID
     */
    void onRPRequesting(int routeType, int requestId);

    /**
     * 경로 탐색이 끝났을 때 호출됩니다.
     *
     * @param routeType  경로 탐색 결과 타입 (RP_ROUTE_TYPE_*)
     * @param isSuccess  경로 탐색 성공/실패 여부
     * @param periodCode 주기 탐색 코드 (RP_PERIOD_CODE_*)
     * @param pRouteInfo 경로 정보 (Array of RouteInfo)
     */
    void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] pRouteInfo);

    /**
     * 경로 탐색 오류 발생 시 호출됩니다.
     *
     * @param reqId  경로 탐색 요청 ID
     * @param errCode 경로 탐색 오류 코드
     * @param text   오류 메시지 문자열
     */
    void onRPError(int reqId, int errCode, String text);

    /**
     * 경로 정보가 초기화되었을 때 호출됩니다.
     */
    void onRouteCleared();

    /**
     * 경로가 선택되었을 때 호출됩니다.
     *
     * @param id 선택된 경로의 ID
     */
    void onRouteSelected(int id);

}
