/*
 * Shows the turn-point, highway and ILS panels during route guidance, and keeps the last value of
 * each guidance update in a field so that a newly created view can be filled right away.
 * createContentView inflates the layout and replays any cached highway, ILS, highway-remain and
 * turn-point data into the new controls. It then registers with the route-guidance controller,
 * asks it to re-send turn and ILS data, and subscribes to navigation-mode and map-car-sync events,
 * all of which onDestroyView undoes. The guidance callbacks only change what the controls show,
 * while navigation mode and map-car sync decide whether they are visible.
 */
package com.selbetix.obn.ui.rg;

import android.view.LayoutInflater;
import android.view.View;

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
import app.api.RouteGuidance;
import app.calvevel.NavigationManager;
import app.calvevel.NavigationManager.MapCarSyncListener;
import app.calvevel.NavigationManager.NaviModeListener;
import app.calvevel.ProductConfig.RouteGuidanceSettings;
import app.listener.RouteGuidanceListener;
import com.selbetix.calvevel.R;
import app.calvevel.EngineManager;

public class RGTurnPointFragment extends SizeAwareFragment implements RouteGuidanceListener, NaviModeListener, MapCarSyncListener {
    protected RGTurnPointControl mTurnPointControl;
    protected RouteGuidance mRGController;

    protected RGHighwayInfo[] mHighwayInfos;
    protected RGHighWayRemainInfo mHighwayRemainInfo;

    /**
     * Last turn points received, kept even when null; createContentView replays them only when
     * both are non-null.
     */
    protected RGTurnPointInfo mNearTurnInfo, mFarTurnInfo;
    protected RGILSInfo mRgIlsInfo;

    protected RGILSControl mILSControl;

    /**
     * Spacer views between the highway and ILS panels, shown or hidden to match the highway
     * control's state; null until createContentView finds them.
     */
    protected View mHighwayILSPaddingLayout1;
    protected View mHighwayILSPaddingLayout2;

    protected NavigationManager mNavigationManager;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops guidance callbacks from reaching controls of a destroyed view, and
        // nulling the controller keeps the ILS click handler from calling it afterwards.
        if (mRGController != null) {
            mRGController.removeListener(this);
            mRGController = null;
        }

        if (mNavigationManager != null) {
            mNavigationManager.removeNaviModeListener(this);
            mNavigationManager.removeMapCarSyncListener(this);
        }
        // With this null, onMapCarSync returns at once until the view is created again.
        mNavigationManager = null;
    }

    @Override
    public void onArrived(int state, int distance) {

    }

    @Override
    public boolean onWaypointArriving(int index, Waypoint waypoint, int distance) {
        return false;
    }

    @Override
    public void onWaypointArrived(int index, Waypoint waypoint) {

    }

    @Override
    public void onAddressChanged(int type, String address) {

    }

    @Override
    public void onLaneInfoChanged(RGLaneInfo rgLaneInfo) {

    }

    @Override
    public void onTotalRemainInfoChanged(RGRemainInfo rgRemainInfo) {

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

    }

    @Override
    public void onDerouting() {

    }

    @Override
    public void onHighWayInfoChanged(RGHighwayInfo[] highWayInfos) {
        if (highWayInfos != null) {
            // The array clone keeps the cache apart from the caller's array, though the
            // RGHighwayInfo elements are shared.
            mHighwayInfos = highWayInfos.clone();
        } else {
            mHighwayInfos = null;
        }

        if (mTurnPointControl != null) {
            mTurnPointControl.setHighwayItems(mHighwayInfos);
        }
    }

    @Override
    public void onHighWayRemainInfoChanged(RGHighWayRemainInfo highWayRemainInfo) {
        mHighwayRemainInfo = highWayRemainInfo;
        if (mTurnPointControl != null) {
            mTurnPointControl.updateHighwayInfo(mHighwayRemainInfo);

            // Spacer rule: in highway mode with the far highway item visible, both spacers show;
            // in highway mode without it, only the first; outside highway mode, neither. The check
            // runs after updateHighwayInfo so it reads the control's updated state.
            if(mHighwayILSPaddingLayout1 != null&&mHighwayILSPaddingLayout2!=null) {
                if(mTurnPointControl.isHighwayMode()) {
                    if(mTurnPointControl.isHighwayControlFarVisible()) {
                        mHighwayILSPaddingLayout1.setVisibility(View.VISIBLE);
                        mHighwayILSPaddingLayout2.setVisibility(View.VISIBLE);
                    }
                    else {
                        mHighwayILSPaddingLayout1.setVisibility(View.VISIBLE);
                        mHighwayILSPaddingLayout2.setVisibility(View.GONE);
                    }
                }
                else {
                    mHighwayILSPaddingLayout1.setVisibility(View.GONE);
                    mHighwayILSPaddingLayout2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onTurnPointChanged(RGTurnPointInfo nearTurnPointInfo, RGTurnPointInfo farTurnPointInfo) {
        mNearTurnInfo = nearTurnPointInfo;
        mFarTurnInfo = farTurnPointInfo;

        if (mTurnPointControl != null) {
            mTurnPointControl.updateTurnPoint(nearTurnPointInfo, farTurnPointInfo);
        }
    }

    @Override
    public void onILSInfoChanged(RGILSInfo rgIlsInfo) {
        mRgIlsInfo = rgIlsInfo;
        if (mILSControl != null) {
            mILSControl.updateILSInfo(rgIlsInfo);
        }
    }

    @Override
    public void onRGVoiceStateChanged(int state, int type, boolean result) {

    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        // The view is inflated with no parent, so layout params from the root element are not
        // applied against a container.
        View view = layoutInflater.inflate(R.layout.rg_turn_point_fragment, null, false);


        mTurnPointControl = (RGTurnPointControl) view.findViewById(R.id.id_rg_turn_point_fragment_turn_point_control);
        // The controls start hidden; onNaviModeChanged or onMapCarSync makes them visible once
        // guidance is running.
        mTurnPointControl.setVisibility(View.GONE);
        // Replaying through the callback runs the same path as a live update, including a fresh
        // clone of the cached array.
        if (mHighwayInfos != null) {
            onHighWayInfoChanged(mHighwayInfos);
        }

        mILSControl = (RGILSControl) view.findViewById(R.id.id_rg_turn_point_fragment_ils_control);
        mILSControl.setVisibility(View.GONE);
        // A tap asks the guidance controller to hide the current ILS; the null check covers taps
        // after onDestroyView.
        mILSControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRGController != null) {
                    mRGController.hideCurrentILS();
                }
            }
        });
        if (mRgIlsInfo != null) {
            mILSControl.updateILSInfo(mRgIlsInfo);
        }

        mHighwayILSPaddingLayout1 =  (View) view.findViewById(R.id.rg_turn_point_fragment_ils_highway_padding_layout1);
        mHighwayILSPaddingLayout2 =  (View) view.findViewById(R.id.rg_turn_point_fragment_ils_highway_padding_layout2);
        // This replay comes after both spacers are found, so its visibility rule can take effect
        // on the new view.
        if(mHighwayRemainInfo != null)
            onHighWayRemainInfoChanged(mHighwayRemainInfo);

        if (mNearTurnInfo != null && mFarTurnInfo != null) {
            onTurnPointChanged(mNearTurnInfo, mFarTurnInfo);
        }

        // The controller listener is added only after every control exists, so the turn and ILS
        // data re-sent by notifyTurnInfo and notifyILSInfo land on live views.
        mRGController = EngineManager.getInstance().getRGController();
        if (mRGController != null) {
            mRGController.addListener(this);
            mRGController.notifyTurnInfo();
            mRGController.notifyILSInfo();
        }

        mNavigationManager = NavigationManager.getInstance();
        mNavigationManager.addNaviModeListener(this);
        mNavigationManager.addMapCarSyncListener(this);
        return view;
    }

    @Override
    public void onNaviModeChanged(int naviMode) {

        // Precondition: createContentView has run, since both controls are used without null
        // checks. Simulation, guidance and derouting all show the turn-point panel and show the
        // ILS panel only while the manager reports it showing. Default and home modes reset both
        // controls; the turn-point panel becomes INVISIBLE and keeps its layout space, while the
        // ILS panel becomes GONE. Other modes change nothing.
        switch (naviMode) {
            case NavigationManager.NAVI_MODE_SIMUL:
                mTurnPointControl.setVisibility(View.VISIBLE);
                mILSControl.setVisibility(mNavigationManager.getILSShowing() == true ? View.VISIBLE : View.GONE);
                return;
            case NavigationManager.NAVI_MODE_RG:
            case NavigationManager.NAVI_MODE_DEROUTE:
                mTurnPointControl.setVisibility(View.VISIBLE);
                mILSControl.setVisibility(mNavigationManager.getILSShowing() == true ? View.VISIBLE : View.GONE);
                return;
            case NavigationManager.NAVI_MODE_DEFAULT:
            case NavigationManager.NAVI_MODE_HOME:
                mTurnPointControl.setVisibility(View.INVISIBLE);
                mTurnPointControl.init();

                mILSControl.setVisibility(View.GONE);
                mILSControl.init();
                return;
            default:
                return;
        }
    }

    @Override
    public void onMapCarSync(boolean isCarSync) {
        // When the product flag is off, moving the map leaves visibility alone.
        if (RouteGuidanceSettings.HideRGTurnPointFragmentOnMapMoving) {
            if (mNavigationManager == null)
                return;

            boolean isRouted = mNavigationManager.hasRouteInfo();
            int naviMode = mNavigationManager.getNaviMode();

            // In default and home modes this returns without change and leaves the hidden state
            // set by onNaviModeChanged.
            if (naviMode != NavigationManager.NAVI_MODE_DEFAULT && naviMode != NavigationManager.NAVI_MODE_HOME) {
                // Example: routed and synced to the car gives VISIBLE; once the user pans the map,
                // isCarSync is false and both panels go GONE until sync returns.
                mTurnPointControl.setVisibility(isRouted && isCarSync ? View.VISIBLE : View.GONE);
                mILSControl.setVisibility(isRouted && isCarSync && mNavigationManager.getILSShowing() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
