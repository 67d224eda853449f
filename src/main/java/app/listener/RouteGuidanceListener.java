package app.listener;

import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGCongestionInfo;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGMapSafeIconInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;

/**
 * 경로 안내(Route Guidance) 이벤트 리스너.
 * <p>
 * 경로 안내 이벤트를 Activity/Fragment에 전달하기 위해 사용됩니다.
 */
public interface RouteGuidanceListener {

    /**
     * 경로 안내가 시작될 때 호출됩니다.
     */
    void onRGStarting();

    /**
     * 경로 상 경유지(Waypoint)에 접근하고 있을 때 호출됩니다.
     *
     * @param index    경유지 인덱스 번호
     * @param info     접근 중인 경유지 정보
     * @param distance 경유지까지의 거리
     * @return 이벤트 처리 여부
     */
    boolean onWaypointArriving(int index, Waypoint info, int distance);

    /**
     * 경로 상 경유지(Waypoint)에 도착했을 때 호출됩니다.
     *
     * @param index   경유지 인덱스 번호
     * @param wayInfo 도착한 경유지 정보
     */
    void onWaypointArrived(int index, Waypoint wayInfo);

    /**
     * 최종 목적지(Goal)에 도착했을 때 호출됩니다.
     *
     * @param state 도착 상태 코드
     * @param distance     남은 거리
     */
    void onArrived(int state, int distance);

    /**
     * 경로 이탈(Derouting) 상태가 되었을 때 호출됩니다.
     */
    void onDerouting();

    /**
     * 음성 안내 상태가 변경되었을 때 호출됩니다.
     *
     * @param state  음성 안내 상태
     * @param type    음성 안내 타입
     * @param result 부가 상태 플래그
     */
    void onRGVoiceStateChanged(int state, int type, boolean result);

    /**
     * 차량 속도가 변경되었을 때 호출됩니다.
     *
     * @param speed 현재 차량 속도
     */
    void onSpeedChanged(int speed);

    /**
     * 주소 정보가 변경되었을 때 호출됩니다.
     *
     * @param type 주소 타입 코드
     * @param text 주소 정보 문자열
     */
    void onAddressChanged(int type, String text);

    /**
     * 회전 포인트 정보가 변경되었을 때 호출됩니다.
     *
     * @param prev 첫 번째 회전 포인트 정보
     * @param cur  두 번째 회전 포인트 정보
     */
    void onTurnPointChanged(RGTurnPointInfo prev, RGTurnPointInfo cur);

    /**
     * 전체 경로의 잔여 정보가 변경되었을 때 호출됩니다.
     *
     * @param info 전체 잔여 경로 정보
     */
    void onTotalRemainInfoChanged(RGRemainInfo info);

    /**
     * 고속도로 안내 정보가 변경되었을 때 호출됩니다.
     *
     * @param infos 고속도로 안내 정보 배열
     */
    void onHighWayInfoChanged(RGHighwayInfo[] infos);

    /**
     * 차선 정보가 변경되었을 때 호출됩니다.
     *
     * @param info 차선 안내 정보
     */
    void onLaneInfoChanged(RGLaneInfo info);

    /**
     * 턴 바이 턴 안내 목록이 변경되었을 때 호출됩니다.
     *
     * @param infos 턴 바이 턴 안내 정보 배열
     */
    void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] infos);

    /**
     * 교통 혼잡 정보가 변경되었을 때 호출됩니다.
     *
     * @param info 교통 혼잡 정보
     */
    void onCongestionInfoChanged(RGCongestionInfo info);

    /**
     * ILS 정보가 변경되었을 때 호출됩니다.
     *
     * @param info ILS 안내 정보
     */
    void onILSInfoChanged(RGILSInfo info);

    /**
     * 안전 안내 정보가 변경되었을 때 호출됩니다.
     *
     * @param info 안전 안내 정보
     */
    void onSafeInfoChanged(RGSafeInfo info);

    /**
     * 고속도로 구간 잔여 정보가 변경되었을 때 호출됩니다.
     *
     * @param info 고속도로 잔여 정보
     */
    void onHighWayRemainInfoChanged(RGHighWayRemainInfo info);

    /**
     * 지도 위 안전 아이콘 정보가 변경되었을 때 호출됩니다.
     *
     * @param info 지도 위 안전 아이콘 정보
     */
    void onSafeIconOnMapChanged(RGMapSafeIconInfo info);

}
