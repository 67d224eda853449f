package com.selbetix.calvevel.roadview;

import app.api.LocationHelper;

import app.calvevel.EngineManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Handler;
import android.os.SystemClock;

import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;

/**
 * RoadView 표시를 위해 POI의 Position 정보 및 Destination Position 정보를 설정하는 클래스
 *
 */
public class RoadViewRequester {

    static final String APP_NAME = "CALVEVEL";

    static final int limitDistance = 100;
    private static long mLastClickTime = 0;
    private Handler handler = new Handler();
    private GPSLocation startLocation;
    private GPSLocation endLocation;
    private Context context;

    /**
     * RoadView Request Class를 초기화
     *
     * @param context Class에서 사용하는 Context
     */
    public RoadViewRequester(Context context) {
        this.context = context;
        initGlEsVersion();
    }

    /**
     * 스마트폰의 GL ES 버전 조회
     */
    private void initGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        int version = info.reqGlEsVersion;
    }

    /**
     * RoadView 표시 위한 Frontpoint, DestinationPoint 를 설정
     *
     * @param point            RoadView 표시되어야 할 지리정보 위치
     * @param destinationPoint RoadView 표시 후 이동해야 하는 위치
     */
    public void requestPano(Location point, Location destinationPoint) {
        requestPano(point, destinationPoint, 0);
    }

    /**
     * RoadView 표시 위한 Frontpoint, DestinationPoint 를 설정
     *
     * @param point            RoadView 표시되어야 할 지리정보 위치
     * @param destinationPoint RoadView 표시 후 이동해야 하는 위치
     * @param roadViewType     표시 RoadView 유형
     */
    public void requestPano(Location point, Location destinationPoint, int roadViewType) {
        long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
        // 중복 터치 방지
        if (elapsedTime < 2000) {
            mLastClickTime = SystemClock.elapsedRealtime();
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        LocationHelper controller = EngineManager.getInstance().getUtilsController();
        if (controller == null) {
            return;
        }

        if (point != null && controller.checkValidLocation(point)) {
            this.startLocation = controller.convertLocationToGpsLocation(point);
        }

        if (destinationPoint != null && controller.checkValidLocation(destinationPoint)) {
            this.endLocation = controller.convertLocationToGpsLocation(destinationPoint);
        }
    }
}
