package app.listener;

import com.selbetix.obn.common.Location;

/**
 * 지도 화면 상태 이벤트 리스너.
 * <p>
 * 지도 이벤트를 Activity/Fragment에 전달하기 위해 사용됩니다.
 */
public interface MapListener {

    /**
     * 지도 초기화가 끝났을 때 호출됩니다.
     */
    void onMapInit();

    /**
     * 지도의 크기가 변경되었을 때 호출됩니다.
     *
     * @param width  변경 후 지도 뷰 너비
     * @param height 변경 후 지도 뷰 높이
     */
    void onMapSizeChanged(int width, int height);

    /**
     * 사용자가 지도를 터치했을 때 호출됩니다.
     */
    void onMapTouched();

    /**
     * 지도가 이동을 완료했을 때 호출됩니다.
     *
     * @param loc    이동 후 지도 중심 위치 좌표
     * @param reason 지도 이동 원인 코드
     */
    void onMapMoved(Location loc, int reason);

    /**
     * 지도가 이동 중일 때 호출됩니다.
     */
    void onMapMoving();

    /**
     * 사용자가 지도를 길게 눌렀을 때 호출됩니다.
     */
    void onMapLongTouched();

    /**
     * 지도 축척(줌 레벨)이 변경되었을 때 호출됩니다.
     *
     * @param level 변경된 지도 레벨 값
     * @param type  레벨 변경 유형 코드
     */
    void onMapLevelChanged(int level, int type);

    /**
     * 지도 위 심볼을 터치했을 때 호출됩니다.
     *
     * @param type  터치된 심볼의 타입 코드
     * @param location 터치된 심볼의 위치
     */
    void onMapSymbolTouched(int type, Location location);

    /**
     * 지도 데이터 다운로드 진행률이 변경되었을 때 호출됩니다.
     *
     * @param progress 다운로드 진행률
     */
    void onParcelDownloadProgressChanged(int progress);

    /**
     * 지도가 차량 위치와 동기화되었을 때 호출됩니다.
     */
    void onMapCarSynced();

    /**
     * 지도 내 경로가 하이라이트되었을 때 호출됩니다.
     *
     * @param id 하이라이트된 경로 ID
     */
    void onMapRouteHighlighted(int id);
}
