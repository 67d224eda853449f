/*
 * Switches the guidance area between a turn-point view, an ILS view and a turn-by-turn list,
 * driven by the display mode, whether ILS is showing, the navigation mode and map-car sync.
 * onCreateView computes the list item height once, wires the controls, applies two settings,
 * registers for guidance, navigation-manager and setting events and restores the saved display
 * mode; onDetach removes those registrations. refreshLayout picks which controls are visible and
 * keeps the navigation manager's TBT-list-showing flag matched to the list. Navigation-mode and
 * sync changes show or hide the whole root view, which onStart hides first.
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
import com.selbetix.obn.ui.utils.PreferenceHelper;

import app.api.RouteGuidance;
import app.api.SettingsStore;
import app.listener.RouteGuidanceListener;
import app.listener.SettingListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

/**
 * 경로 안내 중 회전 안내 정보와 회전 안내 리스트를 보여주는 프래그먼트
 */
public class RGTBTListFragment extends BaseFragment implements NavigationManager.NaviModeListener, NavigationManager.MapCarSyncListener, NavigationManager.RGModeListener, SettingListener, RouteGuidanceListener {
	private RouteGuidance rgController;
	private NavigationManager naviController;
	private SettingsStore settingController;
	private View rootView;
	private RGTurnPointControl turnPointControl;
	private RGTBTListControl tbtListControl;
	private RGILSControl ilsControl;
	/**
	 * Route shape index seen at the previous remain update in simulation mode; -1 means none seen
	 * yet.
	 */
	private int lastShapeIdx = -1;
	/**
	 * Current display mode; replaced by the saved preference in onCreateView and by each
	 * onRGDisplayModeChanged.
	 */
	private int displayMode = NavigationManager.RG_DISPLAY_MODE_TURN_ONLY;
	private RGRemainInfo remainInfo;
	
	/**
	 * True only while the root view exists and is VISIBLE; onDetach clears rootView, so it is
	 * false afterwards.
	 */
	public boolean isShowing() {
		if(rootView != null && rootView.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// -1 marks the list item height as not yet computed; the result is stored in shared static
		// config, so later instances skip this.
		if(ProductConfig.RouteListSettings.TBTListHeight == -1) {

			int itemCount = getThemeInt(ResourceIds.rg_tbt_list_item_count, 0);
			if(itemCount == 0){
				ProductConfig.RouteListSettings.TBTListHeight = 0;
			} else {
				// Screen height minus the bottom control and current-item heights is split over
				// itemCount - 1 items; for example 1920 - 160 - 200 = 1560 px over 5 - 1 = 4 items
				// gives 390 px.
				ProductConfig.RouteListSettings.TBTListHeight =(int) ((getResources().getDisplayMetrics().heightPixels-getThemeDimension(ResourceIds.main_bottom_control_height)-getThemeDimension(ResourceIds.rg_tbt_list_control_current_item_height))/(itemCount-1));
			}

		}
		rgController = EngineManager.getInstance().getRGController();
		settingController = EngineManager.getInstance().getSettingController();

		View view = inflater.inflate(R.layout.rg_tbt_list_fragment, container, false);
		rootView = view;
		turnPointControl = (RGTurnPointControl) view.findViewById(R.id.id_rg_tbt_list_fragment_turn_point_control);
		tbtListControl = (RGTBTListControl) view.findViewById(R.id.id_rg_tbt_list_fragment_tbt_list_control);

		ilsControl = (RGILSControl) view.findViewById(R.id.id_rg_tbt_list_fragment_ils_control);

		ilsControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rgController.hideCurrentILS();
			}
		});

		// Both settings use defaults true and 10 here and are kept current by onSettingChanged.
		tbtListControl.setNextTurnRemainDistance(settingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true));
		tbtListControl.setMeterTruncation(settingController.getIntValue("SETTING_RG_TURN_POINT_METER_TRUNCATION", 10));
		
		rgController.notifyTurnByTurnListInfo();
		rgController.notifyRemainInfo();
		naviController = NavigationManager.getInstance();
		naviController.addNaviModeListener(this);
		naviController.addRGModeListener(this);
		naviController.addMapCarSyncListener(this);
		rgController.addListener(this);

		settingController.addListener(this);
		
		// Restores the display mode saved by onRGDisplayModeChanged; the default is turn only.
		int mode = PreferenceHelper.getIntValue(getContext(), PreferenceHelper.RG_MODE, NavigationManager.RG_DISPLAY_MODE_TURN_ONLY);
		displayMode = mode;
		naviController.setRGDisplayMode(mode);

		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (rgController != null) {
			rgController.removeListener(this);
			rgController = null;
		}
		if (naviController != null) {
			naviController.removeNaviModeListener(this);
			naviController.removeRGModeListener(this);
			naviController.removeMapCarSyncListener(this);
			naviController = null;
		}
		if (settingController != null) {
			settingController.removeListener(this);
		}
		settingController = null;
		rootView = null;
	}

	@Override
	public void onNaviModeChanged(int mode) {

		// Events before the view exists or after onDetach are ignored.
		if(rootView != null && turnPointControl != null && ilsControl != null) {
			switch(mode) {
				// Default mode hides the whole fragment and resets the turn-point and ILS
				// controls; guidance modes take root visibility from the current car sync, which
				// leaves it unchanged when the hide-on-map-moving setting is off.
				case NavigationManager.NAVI_MODE_DEFAULT:
					rootView.setVisibility(View.GONE);
					turnPointControl.init();
					ilsControl.init();
					break;
				case NavigationManager.NAVI_MODE_SIMUL:
				case NavigationManager.NAVI_MODE_RG:
				case NavigationManager.NAVI_MODE_DEROUTE:
					if(naviController != null)
						applyCarSyncVisibility(naviController.isCarSync());
					break;
			}
				
			// The layout is refreshed for every mode, including modes not listed in the switch.
			refreshLayout();
		}
	}

	@Override
	public void onRGDisplayModeChanged(int displayMode) {
		this.displayMode = displayMode;
		refreshLayout();
		// Saved so that the next onCreateView restores this mode.
		PreferenceHelper.setValue(getContext(), PreferenceHelper.RG_MODE, displayMode);
	}
	
	@Override
	public void onILSShowingChanged(boolean showing) {
		refreshLayout();
	}

	/**
	 * 현재 설정에 따라 UI 전환
	 */
	private void refreshLayout() {
		if(turnPointControl == null || ilsControl == null || tbtListControl == null || naviController == null) return;
		// The turn-only mode always shows the turn point, with ILS when it is showing. Any other mode
		// shows the list unless ILS is showing, which takes precedence. TBTListShowing is kept in
		// step with the list's visibility.
		if(displayMode == NavigationManager.RG_DISPLAY_MODE_TURN_ONLY) {
			turnPointControl.setVisibility(View.VISIBLE);
			ilsControl.setVisibility(naviController.getILSShowing() ? View.VISIBLE : View.GONE);
			tbtListControl.setVisibility(View.GONE);

			// In turn-only mode ILS info is requested only while ILS is showing.
			if(naviController.getILSShowing() && rgController != null)
				rgController.notifyILSInfo();
			naviController.setTBTListShowing(false);
		} else if(naviController.getILSShowing()) {
			turnPointControl.setVisibility(View.VISIBLE);
			ilsControl.setVisibility(View.VISIBLE);
			tbtListControl.setVisibility(View.GONE);

			naviController.setTBTListShowing(false);
			if(rgController != null) rgController.notifyILSInfo();
		} else {
			turnPointControl.setVisibility(View.GONE);
			ilsControl.setVisibility(View.GONE);
			tbtListControl.setVisibility(View.VISIBLE);
			naviController.setTBTListShowing(true);
		}
	}

	@Override
	public void onMapCarSync(boolean mapCarSync) {
		applyCarSyncVisibility(mapCarSync);
	}

	/**
	 * Does nothing when the setting is off, there is no root view, or navigation is in default
	 * mode, where onNaviModeChanged keeps the fragment hidden.
	 */
	void applyCarSyncVisibility(boolean carSync) {
		if(naviController == null) return;
		if(!ProductConfig.RouteGuidanceSettings.HideRGTBTListFragmentOnMapMoving) return;
		if(rootView != null && naviController.getNaviMode() != NavigationManager.NAVI_MODE_DEFAULT) {
			rootView.setVisibility(carSync ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onSettingChanged(String key, Object value) {
		// Only these two keys are handled; values are re-read from the store with the same
		// defaults rather than taken from the value argument.
		if("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION".equals(key)) {
			tbtListControl.setNextTurnRemainDistance(settingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true));
		} else if("SETTING_RG_TURN_POINT_METER_TRUNCATION".equals(key)) {
			tbtListControl.setMeterTruncation(settingController.getIntValue("SETTING_RG_TURN_POINT_METER_TRUNCATION", 10));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Everything starts hidden; onNaviModeChanged and refreshLayout make it visible again. The
		// list control is not hidden here.
		if(rootView != null) rootView.setVisibility(View.GONE);
		if(turnPointControl != null) turnPointControl.setVisibility(View.GONE);
		if(ilsControl != null) ilsControl.setVisibility(View.GONE);
	}

	@Override
	public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] turnList) {
		if(tbtListControl != null) {
			tbtListControl.setTurnByTurnItemInfoList(turnList);
		}
	}

	@Override
	public void onSpeedChanged(int speed) {

	}

	@Override
	public void onTurnPointChanged(RGTurnPointInfo current, RGTurnPointInfo next) {
		if(turnPointControl != null) {
			turnPointControl.updateTurnPoint(current, next);
		}
	}

	@Override
	public void onTotalRemainInfoChanged(RGRemainInfo remainInfo) {
		this.remainInfo = remainInfo;
		if(tbtListControl != null) {
			tbtListControl.updateRemainInfo(remainInfo);
			tbtListControl.getCurrentRGTrafficLevel();
		}

		// In simulation, a shape index lower than the last one (say 120, then 5) re-requests the
		// turn list; negative indexes never trigger it but are still stored, so after -1 a 5 does
		// not trigger either.
		if(naviController.getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
			if(lastShapeIdx > remainInfo.currenRouteShapeIdx && remainInfo.currenRouteShapeIdx >= 0) {
				rgController.notifyTurnByTurnListInfo();
			}
			this.lastShapeIdx = remainInfo.currenRouteShapeIdx;
		}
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
	public void onRGStarting() {

	}

	@Override
	public void onDerouting() {

	}

	@Override
	public void onILSInfoChanged(RGILSInfo rgilsInfo) {
		if(ilsControl != null) ilsControl.updateILSInfo(rgilsInfo);
		// Each ILS update pushes its showing flag to the navigation manager.
		naviController.setILSShowing(rgilsInfo.Showing);
	}

	@Override
	public void onSafeInfoChanged(RGSafeInfo rgSafeInfo) {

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
	public void onCongestionInfoChanged(RGCongestionInfo info) {

	}

	@Override
	public void onAddressChanged(int type, String address) {

	}

	/**
	 * Both onDerouting overloads are empty.
	 */
	@Override
	public void onDerouting(boolean again) {

    }

	@Override
	public void onLaneInfoChanged(RGLaneInfo lanes) {

	}
}
