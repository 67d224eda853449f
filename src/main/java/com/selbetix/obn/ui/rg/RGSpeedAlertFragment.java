/*
 * Drives an over-speed alert view from route-guidance safety info. The fragment registers itself
 * as a route-guidance listener when its view is created and unregisters when the view is
 * destroyed, also stopping the alert timer then. Only onSafeInfoChanged does any work: it starts
 * the alert timer when visible safety info reports over-speed outside home mode, and stops it for
 * hidden, null or in-limit info. Every other callback is empty.
 */
package com.selbetix.obn.ui.rg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.selbetix.obn.ui.base.BaseFragment;

import app.api.RouteGuidance;
import app.listener.RouteGuidanceListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import com.selbetix.calvevel.R;

public class RGSpeedAlertFragment extends BaseFragment implements RouteGuidanceListener {
    /**
     * Null when the engine has no route-guidance controller, or once the view is destroyed.
     */
    RouteGuidance rgController;
    private RGSpeedAlertControl speedAlertControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rg_speed_alert_fragment, container, false);
        speedAlertControl = (RGSpeedAlertControl) view.findViewById(R.id.id_rg_speed_alert_fragment_rg_speed_alert_control);
        rgController = EngineManager.getInstance().getRGController();
        if (rgController != null) {
            rgController.addListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rgController != null) rgController.removeListener(this);
        rgController = null;
        // Stops the timer after listening has ended, so an alert started earlier is not left
        // running once the view is gone.
        speedAlertControl.stopOverSpeedAlertViewTimer();
    }

    @Override
    public void onSafeInfoChanged(RGSafeInfo safeInfo) {
        // Null or hidden safety info counts as no over-speed, and the timer is stopped.
        if (safeInfo != null && safeInfo.Visible) {
            if (safeInfo.IsOverSpeed) {
                // In home mode an over-speed report neither starts nor stops the timer, so a timer
                // already running keeps running.
                if (NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
                    speedAlertControl.startOverSpeedAlertViewTimer();
                }
            } else {
                speedAlertControl.stopOverSpeedAlertViewTimer();
            }
        } else {
            speedAlertControl.stopOverSpeedAlertViewTimer();
        }
    }

    /**
     * The callbacks from here on are required by RouteGuidanceListener and do nothing in this
     * fragment.
     */
    @Override
    public void onLaneInfoChanged(RGLaneInfo lanes) {

    }

    @Override
    public void onRGStarting() {

    }

    @Override
    public void onSpeedChanged(int speed) {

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
        // Returns false for every waypoint and distance.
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
}
