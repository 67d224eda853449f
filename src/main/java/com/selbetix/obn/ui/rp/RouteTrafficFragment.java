/*
 * Shows traffic along the selected route in a control that stays hidden until a route is selected.
 * At view creation it registers with the route planner and route guidance controllers from
 * EngineManager, and onDestroyView removes both registrations. Route selection shows the control
 * and fills it from the planner, clearing a route hides it, total remaining-info updates are
 * passed to it, and a configuration change refills it when guidance has a route. Every other
 * planner and guidance callback does nothing.
 */
package com.selbetix.obn.ui.rp;

import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.listener.RouteGuidanceListener;
import app.listener.RoutePlanListener;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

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
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.SizeAwareFragment;

/**
 * 경로옵션 교통정보 프래그먼트
 * 
 */
public class RouteTrafficFragment extends SizeAwareFragment implements RoutePlanListener, RouteGuidanceListener {

	/**
	 * Exists only between createContentView and onDestroyView; the null checks in callbacks cover
	 * events outside that span.
	 */
	RPRouteTrafficControl trafficControl;
	private RoutePlanner routeController;
	private RouteGuidance rgController;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The refill needs guidance to report a route; the data itself comes from the planner.
		if (trafficControl != null && rgController != null && rgController.hasRouteInfo()){
			trafficControl.setVisibility(View.VISIBLE);
			trafficControl.setRouteTrafficInfo(routeController.getRouteTrafficInfo());
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {

		// Either controller may be null, in which case this fragment gets none of its events.
		routeController = EngineManager.getInstance().getRPController();
		if (routeController != null)
			routeController.addListener(this);

		rgController = EngineManager.getInstance().getRGController();
		if (rgController != null) {
			rgController.addListener(this);
		}

		View view = inflater.inflate(R.layout.rp_route_traffic_fragment, null, false);

		trafficControl = (RPRouteTrafficControl) view.findViewById(R.id.id_rp_route_traffic_fragment_traffic_control);
		// Stays hidden until onRouteSelected or onConfigurationChanged shows it.
		trafficControl.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The control is released and dropped together with the view.
		if (trafficControl != null)
			trafficControl.destory();
		trafficControl = null;

		// Unregistering pairs with the addListener calls, so controllers stop calling a fragment
		// with no view.
		if(routeController != null)
			routeController.removeListener(this);
		routeController = null;

		if (rgController != null) {
			rgController.removeListener(this);
		}
		rgController = null;
	}

	@Override
	public void onRPRequesting(int routeType, int requestId) {
		
	}

	@Override
	public void onRouteCleared() {
		// Hidden when the route is cleared; the control keeps whatever data it last showed.
		if (trafficControl != null)
			trafficControl.setVisibility(View.GONE);
	}

	@Override
	public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] info) {
		
	}

	@Override
	public void onRouteSelected(int routeIndex) {
		// getRouteTrafficInfo takes no index, so routeIndex is not used to pick the data.
		if (routeController != null && trafficControl != null) {
			trafficControl.setVisibility(View.VISIBLE);
			trafficControl.setRouteTrafficInfo(routeController.getRouteTrafficInfo());
		}
	}

	@Override
	public void onRPError(int mode, int errorCode, String errorMessage) {
	}

	@Override
	public void onRGStarting() {
	}

	@Override
	public void onTurnPointChanged(RGTurnPointInfo currentRemainInfo, RGTurnPointInfo nextRemainInfo) {
	}

	@Override
	public void onTotalRemainInfoChanged(RGRemainInfo remainInfo) {
		// A null remaining-info update is ignored.
		if (trafficControl != null && remainInfo != null)
			trafficControl.updateRemainInfo(remainInfo);
	}

	@Override
	public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] turnByTurnItemInfo) {
	}

	@Override
	public void onStartInfoChanged(Location location, String name) {
	}

	@Override
	public void onGoalInfoChanged(Location location, String name) {
	}

	@Override
	public void onArrived(int goalId, int goalPro) {
	}

	@Override
	public void onDerouting() {
	}

	@Override
	public void onSpeedChanged(int speed) {
	}

	@Override
	public void onHighWayInfoChanged(RGHighwayInfo[] items) {
	}

	@Override
	public void onLaneInfoChanged(RGLaneInfo laneInfo) {
	}

	@Override
	public void onHighWayRemainInfoChanged(RGHighWayRemainInfo remainInfo) {
	}

	@Override
	public void onSafeInfoChanged(RGSafeInfo safeInfo) {
	}

	@Override
	public void onSafeIconOnMapChanged(RGMapSafeIconInfo safeIconInfo) {
	}

	@Override
	public void onCongestionInfoChanged(RGCongestionInfo congestionInfo) {
	}

	@Override
	public void onWaypointInfoChanged(int idx, Waypoint waypoint) {
	}

	@Override
	public void onWaypointRemoved(int idx) {
	}

	@Override
	public void onWaypointArrived(int idx, Waypoint waypoint) {
	}

	/**
	 * Always returns false and takes no other action.
	 */
	@Override
	public boolean onWaypointArriving(int idx, Waypoint waypoint, int mode) {
		return false;
	}

	@Override
	public void onAddressChanged(int type, String address) {
	}

	@Override
	public void onILSInfoChanged(RGILSInfo ilsInfo) {
	}

	@Override
	public void onRGVoiceStateChanged(int type, int state, boolean isPlaying) {
	}

}
