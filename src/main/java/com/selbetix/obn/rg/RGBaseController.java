/*
 * Abstract base for route-guidance controllers. init looks up the settings store and util
 * controller for its service id from OBNManager, registers itself as a setting listener, and
 * caches the periodic-reroute flag and interval; onSettingChanged re-reads those two values when
 * their keys change, and destroy clears listeners and unregisters. Most interface methods here do
 * nothing or return false or null, leaving real behaviour to subclasses. Volume and mute are only
 * stored and returned here.
 */
package com.selbetix.obn.rg;

import app.api.Controller;
import app.api.LocationHelper;
import app.api.RouteGuidance;
import app.api.SettingsStore;
import app.listener.RouteGuidanceListener;
import app.listener.SettingListener;
import app.listener.TTSListener;

import android.content.Context;

import com.selbetix.obn.OBNManager;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RGBaseController implements RouteGuidance, Controller, SettingListener {

    protected LocationHelper mUtilController;
    protected SettingsStore mSettingController;
    /**
     * Copy-on-write, so the list can be iterated while listeners are added or removed from other
     * threads without a ConcurrentModificationException; addIfAbsent keeps each listener in it
     * once.
     */
    protected CopyOnWriteArrayList<RouteGuidanceListener> mRGStateListener = new CopyOnWriteArrayList<RouteGuidanceListener>();
    private boolean mIsVolumeMuted = false;
    protected int mVolume = 100;

    /**
     * PowerTTS calls this with category 2 and state 1 when playback starts, then state 2 when it
     * ends, always with toRepeat false.
     */
    public interface RGVoiceStateListener {

        public void onRGVoiceStateChanged(int category, int state, boolean toRepeat);
    }

    protected int mServiceId;
    /**
     * 정기적 재탐색 사용 유무
     */
    protected boolean mUsePeriodReroute = true;
    /**
     * 정기적 재탐색 수행 하는 시간(분)
     */
    protected int mPeriodRouteMinuite = 5;

    @Override
    public void init(Context context, int serviceId, String dataPath) {
        // The service id is stored first because both lookups below use it. If the settings store
        // is null, the defaults true and 5 stay and no listener is registered.
        this.mServiceId = serviceId;
        this.mSettingController = OBNManager.getInstance().getSettingController(this.mServiceId);
        this.mUtilController = OBNManager.getInstance().getUtilController(mServiceId);
        if(mSettingController != null){
            mSettingController.addListener(this);
            mUsePeriodReroute = mSettingController.getBooleanValue("SETTING_RG_USE_PERIOD_REROUTE", true);
            mPeriodRouteMinuite = mSettingController.getIntValue("SETTING_RG_PERIOD_REROUTE_MINUITE", 5);
        }
    }

    /**
     * @return 도로 주행중일때 true,아닐때 false를 반환
     */
    @Override
    public boolean isOnHighway() {
        return false;
    }

    /**
     * 경로를 강제로 도착 처리(경유지,목적지 도착)
     */
    @Override
    public void forceArriving() {
    }

    @Override
    public void activate() {
    }

    /**
     * 현재 경로안내 정보 초기화(경로 Exit시 사용)
     */
    @Override
    public void clearRG() {
    }

    @Override
    public boolean checkPermission() {
        // A false result makes addListener drop the listener without any error.
        return OBNManager.getInstance().checkPermission(16);
    }

    @Override
    public void destroy() {
        // The setting controller is set to null after it is unregistered, so a second destroy call
        // skips removeListener.
        mRGStateListener.clear();
        if(mSettingController != null)
            mSettingController.removeListener(this);
        mSettingController = null;
    }

    @Override
    public RGDrivingStatus getDrivingStatus() {
        return null;
    }

    @Override
    public boolean hasRouteInfo() {
        return false;
    }

    @Override
    public void stopTTS() {
    }

    @Override
    public void playTTSText(String text, TTSListener listener) {

    }

    @Override
    public void playEffectSound(String wavFilePath) {
    }

    @Override
    public void addListener(RouteGuidanceListener listener) {
        // removeListener has no permission check, so a listener that was added can always be
        // removed.
        if (!checkPermission()) {
            return;
        }
        if (listener != null) {
            mRGStateListener.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(RouteGuidanceListener listener) {
        if (listener != null) {
            mRGStateListener.remove(listener);
        }
    }

    @Override
    public boolean isVolumeMute() {
        return mIsVolumeMuted;
    }

    @Override
    public void setVolumeMute(boolean isMute) {
        mIsVolumeMuted = isMute;
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    /**
     * Any int is stored as given, with no range check.
     */
    @Override
    public void setVolume(int volume) {
        mVolume = volume;
    }

    @Override
    public void notifySafeInfo() {

    }

    @Override
    public void notifySpeedInfo() {

    }

    @Override
    public void notifyAllInfo() {

    }

    @Override
    public void notifyRemainInfo() {
    }

    @Override
    public void notifyTurnByTurnListInfo() {

    }

    @Override
    public void notifyWaypoint() {

    }

    @Override
    public void notifyLaneInfo() {
    }

    @Override
    public void notifyTurnInfo() {

    }

    @Override
    public RGHighwayInfo[] getHighwayItems() {
        return null;
    }

    @Override
    public void notifyHighwayInfo() {


    }

    @Override
    public void notifyCongestionInfo() {

    }

    @Override
    public void notifyILSInfo() {

    }

    @Override
    public void hideCurrentILS() {

    }


    @Override
    public void onSettingChanged(String key, Object value) {
        // key must not be null, or equals throws. The value argument is not used; the setting is
        // re-read from the store with the same defaults as init, e.g. 5 minutes if the interval
        // key is missing.
        if (key.equals("SETTING_RG_USE_PERIOD_REROUTE")) {
            mUsePeriodReroute = mSettingController.getBooleanValue("SETTING_RG_USE_PERIOD_REROUTE", true);
        } else if (key.equals("SETTING_RG_PERIOD_REROUTE_MINUITE")) {
            mPeriodRouteMinuite = mSettingController.getIntValue("SETTING_RG_PERIOD_REROUTE_MINUITE", 5);
        }

    }
}
