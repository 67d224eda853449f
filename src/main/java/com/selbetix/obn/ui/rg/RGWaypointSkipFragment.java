/*
 * Shows one RGWaypointSkipControl button in two roles: skipping the waypoint being approached, or
 * ending guidance near the destination. onWaypointArriving builds the skip button for each new
 * waypoint index. onTotalRemainInfoChanged offers the end button once every waypoint is passed and
 * the remaining distance is inside a radius read from the settings store. onCreateView fetches the
 * three engine controllers and registers listeners, and onDestroyView releases them. A
 * WaypointIndex of -1 on the control means no waypoint button is built; losing map-car sync resets
 * it, and regaining sync asks the guidance controller to re-send waypoint events.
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
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseFragment;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.calvevel.NavigationManager;
import app.calvevel.NavigationManager.MapCarSyncListener;
import app.calvevel.NavigationManager.NaviModeListener;
import app.calvevel.ProductConfig;
import app.listener.RouteGuidanceListener;
import app.listener.RoutePlanAdapter;
import com.selbetix.calvevel.R;
import app.calvevel.EngineManager;
import app.api.SettingsStore;

public class RGWaypointSkipFragment extends BaseFragment implements RouteGuidanceListener, NaviModeListener, MapCarSyncListener {
    private RouteGuidance rgController;
    private SettingsStore settingController;
    private RoutePlanner rpController;

    /**
     * Null until onCreateView; the callbacks check it before use.
     */
    RGWaypointSkipControl skipControl = null;

    @Override
    public void onArrived(int state, int distance) {
        // On arrival, the pass flag is cleared and any skip or end button is hidden.
        if (skipControl != null) {
            skipControl.IsPassed = false;
            skipControl.hideButton();
        }
    }

    @Override
    public boolean onWaypointArriving(final int index, final Waypoint waypoint, int distance) {

        // No skip button while derouting or without a route.
        if (skipControl == null || rpController.isDerouting() || !(NavigationManager.getInstance().hasRouteInfo())) {
            return false;
        }

        // The button is offered only while the map follows the car.
        if (!NavigationManager.getInstance().isCarSync()) {
            return false;
        }

        // The button is rebuilt only when the index changes, so repeated arriving events for one
        // waypoint leave it as is. A skip click keeps the index, so the button does not come back
        // for a waypoint already skipped.
        if (skipControl.WaypointIndex != index) {
            int count = rpController.getWaypointCount();
            // With no waypoints there is nothing to skip, so no button is shown.
            if (count == 0)
                return false;

            skipControl.WaypointIndex = index;
            skipControl.IsPassed = false;
            skipControl.showButtonWithTitle(getStringOrEmpty(R.string.str_waypoint_skip_text), count);
            skipControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The waypoint from the event and the planner's waypoint at the same index are
                    // both marked passed before requestRPChangedOption(-1) runs, so the request
                    // sees the updated flags.
                    if (waypoint != null) {
                        waypoint.IsPassed = true;
                        skipControl.IsPassed = true;
                        skipControl.hideButton();

                        if (rpController != null) {
                            if (rpController.getWaypoint(index) != null)
                                rpController.getWaypoint(index).IsPassed = true;

                            rpController.requestRPChangedOption(-1);
                        }
                    }
                }
            });
        }
        // Every path returns false.
        return false;
    }

    @Override
    public void onWaypointArrived(int index, Waypoint waypoint) {
        // WaypointIndex stays set here, so a later arriving event for the same index does not show
        // the button again.
        if (skipControl != null) {
            skipControl.hideButton();
        }
    }

    @Override
    public void onAddressChanged(int type, String address) {

    }

    @Override
    public void onLaneInfoChanged(RGLaneInfo rgLaneInfo) {

    }

    @Override
    public void onTotalRemainInfoChanged(final RGRemainInfo totalRemainInfo) {

        // A route shape index of -1 ends the check before any button logic.
        if (totalRemainInfo == null || totalRemainInfo.currenRouteShapeIdx == -1) {
            return;
        }

        int naviMode = NavigationManager.getInstance().getNaviMode();
        // Neither simulation nor default mode offers the end button.
        if ( (naviMode == NavigationManager.NAVI_MODE_SIMUL) || (naviMode == NavigationManager.NAVI_MODE_DEFAULT)) {
            return;
        }

        // The end-of-guidance button is offered only once every waypoint is passed
        if(rpController != null) {
            int WaypointCount = rpController.getWaypointCount();
            // A null waypoint counts as passed, and a count of zero skips the loop entirely.
            for(int i=0; i< WaypointCount;i++) {
                Waypoint pos = rpController.getWaypoint(i);
                if(pos != null&&!pos.IsPassed)
                    return;
            }
        }



        if (!NavigationManager.getInstance().isCarSync()) {
            return;
        }

        if (settingController == null)
            return;

        // A missing setting reads as 0, and zero or a negative radius turns the end button off.
        int alertRadiusMeter = settingController.getIntValue("SETTING_RG_WAYPOINT_ALERT_RADIUS_METER", 0);
        if (alertRadiusMeter <= 0) {
            return;
        }

        // Example: with a radius of 300 m, a remaining distance of 250 shows the end button, while
        // 0 or 301 does not. Each update inside the radius shows the button again and replaces its
        // click listener.
        if (totalRemainInfo.distanceMeter > 0 && totalRemainInfo.distanceMeter <= alertRadiusMeter) {
            skipControl.IsPassed = false;
            skipControl.showButtonWithTitle(getStringOrEmpty(R.string.str_waypoint_rg_end_text), 0);
            skipControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skipControl.IsPassed = true;
                    // Setting the index to -1 lets the next arriving event build a skip button
                    // even for a waypoint index seen before.
                    skipControl.WaypointIndex = -1;

                    skipControl.hideButton();
                    if (rgController != null) {
                        rgController.forceArriving();
                    }
                }
            });

        }
    }

    @Override
    public void onCongestionInfoChanged(RGCongestionInfo rgCongestionInfo) {

    }

    @Override
    public void onSpeedChanged(int speed) {

    }

    @Override
    public void onSafeInfoChanged(RGSafeInfo rgSafeInfo) {

    }

    @Override
    public void onSafeIconOnMapChanged(RGMapSafeIconInfo rgMapSafeIconInfo) {

    }

    @Override
    public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] rgTurnByTurnItemInfos) {

    }

    @Override
    public void onRGStarting() {
        // A new guidance run or a reroute clears the pass flag and leaves the current button and
        // index in place.
        if (skipControl != null) {
            skipControl.IsPassed = false;
        }
    }

    @Override
    public void onDerouting() {
        if (skipControl != null) {
            skipControl.IsPassed = false;
        }
    }

    @Override
    public void onHighWayRemainInfoChanged(RGHighWayRemainInfo rgHighWayRemainInfo) {

    }

    @Override
    public void onTurnPointChanged(RGTurnPointInfo rgTurnPointInfo, RGTurnPointInfo rgTurnPointInfo1) {

    }

    @Override
    public void onHighWayInfoChanged(RGHighwayInfo[] rgHighwayInfos) {

    }

    @Override
    public void onILSInfoChanged(RGILSInfo rgilsInfo) {

    }

    @Override
    public void onRGVoiceStateChanged(int state, int type, boolean result) {

    }

    private RoutePlanAdapter routeListener = new RoutePlanAdapter() {
        @Override
        public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] routeInfos) {
            // Hide the end-of-guidance button when the new route is at least 5 km long
            if (skipControl != null && skipControl.getTitle().equals(getStringOrEmpty(R.string.str_waypoint_rg_end_text))) {
                // The title comparison tells the end button from the skip button. Only the first
                // route's length is checked, and only when isSuccess is true. 5 * 1000 is 5000 m.
                if (isSuccess && routeInfos != null && routeInfos.length > 0) {
                    if (routeInfos[0].DistanceMeter >= 5 * 1000) {
                        skipControl.hideButton(true);
                    }
                }
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // The layout is resolved through a theme attribute, so each theme can supply its own
        // layout.
        View view = layoutInflater.inflate(getThemeResourceId(R.attr.rg_waypoint_skip_fragment_layout), viewGroup, false);
        skipControl = (RGWaypointSkipControl) view.findViewById(R.id.id_rg_waypoint_skip_fragment_skip_control);

        rgController = EngineManager.getInstance().getRGController();
        settingController = EngineManager.getInstance().getSettingController();
        rpController = EngineManager.getInstance().getRPController();

        if (rgController != null) {
            rgController.addListener(this);
        }

        if (rpController != null) {
            rpController.addListener(routeListener);
        }

        NavigationManager.getInstance().addNaviModeListener(this);
        NavigationManager.getInstance().addMapCarSyncListener(this);

        // The button starts hidden, and -1 marks that no waypoint button is built; onStart relies
        // on this mark.
        skipControl.hideButton();
        skipControl.WaypointIndex = -1;

        ProductConfig.setTypeFace((ViewGroup) view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The skip control is kept, but the three controllers are nulled after their listeners are
        // removed.
        super.onDestroyView();
        NavigationManager.getInstance().removeNaviModeListener(this);
        NavigationManager.getInstance().removeMapCarSyncListener(this);

        if (rgController != null) {
            rgController.removeListener(this);
        }
        rgController = null;


        if (rpController != null) {
            rpController.removeListener(routeListener);
        }
        rpController = null;
        settingController = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The control is kept GONE when no waypoint button is built.
        if (skipControl != null && skipControl.WaypointIndex == -1)
            skipControl.setVisibility(View.GONE);
    }

    @Override
    public void onNaviModeChanged(int naviMode) {
        // Only default mode hides the button; home and other modes leave it as it is.
        if (naviMode == NavigationManager.NAVI_MODE_DEFAULT) {
            if (skipControl != null) {
                skipControl.hideButton();
            }
        }
    }

    @Override
    public void onMapCarSync(boolean isCarSync) {
        // Regaining sync asks the guidance controller to re-send waypoint data. Losing sync resets
        // the index to -1 and hides the control, so the index check in onWaypointArriving passes
        // and the button can be rebuilt later for the same waypoint.
        if (isCarSync) {
            if (rgController != null) {
                rgController.notifyWaypoint();
            }
        } else {
            if (skipControl != null) {
                skipControl.WaypointIndex = -1;
                skipControl.setVisibility(View.GONE);
            }
        }
    }
}
