package app.listener;

import com.selbetix.obn.common.Location;

/**
 * GPS 위치 이벤트 리스너.
 * <p>
 * GPS 위치 정보를 Activity/Fragment에 전달하기 위해 사용됩니다.
 */
public interface LocationListener {

    /**
     * GPS 위치가 변경되었을 때 호출됩니다.
     *
     * @param loc 현재 위치 정보
     */
    void onLocationChanged(Location loc);

    /**
     * GPS 위치 유효 상태가 변경되었을 때 호출됩니다.
     *
     * @param state  위치 유효 상태 (true = 유효, false = 무효)
     * @param result 유효 상태 변경 사유 코드
     */
    void onLocationValidChanged(boolean state, int result);

    /**
     * GPS 위치 정보를 수신하지 못한 채 타임아웃이 발생했을 때 호출됩니다.
     */
    void onLocationTimeout();
}
