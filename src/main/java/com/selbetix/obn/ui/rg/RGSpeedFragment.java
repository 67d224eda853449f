/*
 * Shows the current speed and a safety panel during route guidance, and can hide them while the
 * map is moved away from the car. createContentView inflates the layout, registers with route
 * guidance, location and the navigation manager, and seeds the GPS invalid reason from the last
 * known location; onDestroyView removes all three registrations. The latest safety info and speed
 * are cached so onConfigurationChanged and setVisibility can replay them into the controls.
 * visibilityState holds the last value given to setVisibility, so the safety panel is re-evaluated
 * only when that value actually changes.
 */
package com.selbetix.obn.ui.rg;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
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
import com.selbetix.obn.ui.base.SizeAwareFragment;

import app.api.LocationController2;
import app.api.RouteGuidance;
import app.listener.LocationListener;
import app.listener.RouteGuidanceListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

public class RGSpeedFragment extends SizeAwareFragment implements LocationListener, RouteGuidanceListener, NavigationManager.MapCarSyncListener {
    RouteGuidance rgController;
    private LocationController2 locationController;
    private NavigationManager naviController;

    protected RGSpeedControl mRGSpeedControl;
    protected RGSafeControl mRGSafeControl;
    /**
     * Last safety info received, null until the first event; replayed on configuration and
     * visibility changes.
     */
    private RGSafeInfo safeInfo;
    /**
     * Last reported speed, 0 until the first speed event.
     */
    private int speed;
    /**
     * Starts as GONE, so the first non-GONE setVisibility call counts as a change and replays
     * cached safety info.
     */
    private int visibilityState = View.GONE;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replays cached values into the controls after the configuration change; safety info only
        // when one has arrived, speed always, 0 if none has.
        if (safeInfo != null) onSafeInfoChanged(safeInfo);
        onSpeedChanged(speed);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (rgController != null) rgController.removeListener(this);
        rgController = null;

        if (locationController != null) locationController.removeListener(this);
        locationController = null;

        if (naviController != null) naviController.removeMapCarSyncListener(this);
        naviController = null;
    }

    @Override
    public void onLocationValidChanged(boolean valid, int invalidReason) {
        // Only the invalid reason is forwarded to the speed control; the valid flag is not passed
        // on.
        if (mRGSpeedControl != null) mRGSpeedControl.setGPSInvalidReason(invalidReason);
    }

    @Override
    public void onMapCarSync(boolean mapCarSync) {
        // With this product setting off, sync changes leave both controls as they are.
        if (!ProductConfig.RouteGuidanceSettings.HideSpeedFragmentOnMapMoving) return;
        // The speed control goes INVISIBLE, keeping its layout space, while the safety panel goes
        // GONE; the panel is touched only when the cached info is visible, so hidden safety info
        // is never shown here.
        if (mRGSpeedControl != null) mRGSpeedControl.setVisibility(mapCarSync ? View.VISIBLE : View.INVISIBLE);
        if (mRGSafeControl != null) {
            if (safeInfo != null && safeInfo.Visible)
                mRGSafeControl.setVisibility(mapCarSync ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onSafeInfoChanged(RGSafeInfo safeInfo) {
        this.safeInfo = safeInfo;
        // The info is cached before the control check, so info arriving before the view exists can
        // still be replayed later.
        if (mRGSafeControl == null) return;

        // The panel is shown only for visible info outside home mode; until naviController is set
        // in createContentView, every update takes the hide branch.
        if (safeInfo.Visible && naviController != null && naviController.getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
            mRGSafeControl.setVisibility(View.VISIBLE);
            mRGSafeControl.updateSafeInfo(safeInfo);

            if (mRGSpeedControl != null) mRGSpeedControl.updateSafeInfo(safeInfo);
        } else {
            mRGSafeControl.setVisibility(View.GONE);
            // Null tells the speed control to drop any safety info it was showing.
            if (mRGSpeedControl != null) mRGSpeedControl.updateSafeInfo(null);
        }

    }

    @Override
    public void onSpeedChanged(int speed) {
        this.speed = speed;
        if (mRGSpeedControl != null) mRGSpeedControl.updateSpeedInfo(speed);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.rg_speed_fragment, null);

        mRGSpeedControl = (RGSpeedControl) view.findViewById(R.id.id_rg_speed_fragment_rg_speed_control);
        mRGSafeControl = (RGSafeControl) view.findViewById(R.id.id_rg_speed_fragment_rg_safe_control);

        rgController = EngineManager.getInstance().getRGController();
        if (rgController != null) {
            rgController.addListener(this);
        }

        locationController = EngineManager.getInstance().getLocationController();
        if (locationController != null) {
            locationController.addListener(this);
            Location loc = locationController.getLastLocation();
            // The instanceof test already rejects null; only GPS locations carry an invalid
            // reason.
            if (loc != null && loc instanceof GPSLocation) {
                GPSLocation gpsLocation = (GPSLocation) loc;
                int invalidReason = gpsLocation.InvalidReason;
                // Only a nonzero reason is pushed at startup; with 0 the control keeps its default
                // until onLocationValidChanged fires.
                if (invalidReason != 0) {
                    onLocationValidChanged(gpsLocation.IsValid, invalidReason);
                }
            }
        }

        naviController = NavigationManager.getInstance();
        if (naviController != null) {
            naviController.addMapCarSyncListener(this);

            // Going through setVisibility also records GONE in visibilityState, so a later VISIBLE
            // call replays safety info.
            if (naviController.getNaviMode() == NavigationManager.NAVI_MODE_HOME) setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * GONE hides both controls; any other value is applied to the speed control and, when it
     * differs from the last recorded value and safety info is cached, onSafeInfoChanged decides
     * the panel itself. Example: GONE, then VISIBLE with visible info outside home mode, shows the
     * panel again; a second VISIBLE call leaves the panel untouched.
     */
    public void setVisibility(int visibility) {
        if (mRGSpeedControl != null) mRGSpeedControl.setVisibility(visibility);

        if (mRGSafeControl != null) {
            if (visibility == View.GONE) {
                mRGSafeControl.setVisibility(View.GONE);
            } else {
                if (safeInfo != null && visibilityState != visibility) onSafeInfoChanged(safeInfo);
            }
        }
        visibilityState = visibility;
    }

    /**
     * The remaining route-guidance and location callbacks do nothing in this fragment.
     */
    @Override
    public void onLaneInfoChanged(RGLaneInfo lanes) {

    }

    @Override
    public void onRGStarting() {

    }

    @Override
    public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] turnList) {

    }

    @Override
    public void onTurnPointChanged(RGTurnPointInfo current, RGTurnPointInfo next) {

    }

    @Override
    public void onTotalRemainInfoChanged(RGRemainInfo remainInfo) {

    }

    @Override
    public void onHighWayRemainInfoChanged(RGHighWayRemainInfo rgHighWayRemainInfo) {

    }

    @Override
    public void onArrived(int wpIndex, int wpNumber) {

    }

    @Override
    public boolean onWaypointArriving(int wpIndex, Waypoint waypoint, int distance) {
        return false;
    }

    @Override
    public void onWaypointArrived(int index, Waypoint waypoint) {

    }

    @Override
    public void onDerouting() {

    }

    @Override
    public void onILSInfoChanged(RGILSInfo rgilsInfo) {

    }

    @Override
    public void onSafeIconOnMapChanged(RGMapSafeIconInfo rgMapSafeIconInfo) {

    }

    @Override
    public void onRGVoiceStateChanged(int event, int state, boolean tts) {

    }

    @Override
    public void onHighWayInfoChanged(RGHighwayInfo[] rgHighwayInfos) {

    }

    @Override
    public void onAddressChanged(int type, String address) {

    }

    @Override
    public void onCongestionInfoChanged(RGCongestionInfo info) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationTimeout() {

    }
}
