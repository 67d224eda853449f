/*
 * Connects a bottom-bar view (MainBottomBarControl) to the engine's route-guidance, route-planning
 * and navigation-manager callbacks. createContentView inflates the bar, registers this fragment
 * with each source and fills in the goal name, the current address and any cached remaining info.
 * onDestroyView removes the same registrations and clears the references, so registration lasts
 * only as long as the view. Engine events update the bar's mode, goal, remaining info, addresses
 * and car-sync display. Clicks on the bar are passed to an external MainBottomBarListener, and
 * many of the guidance callbacks have empty bodies.
 */
package com.selbetix.obn.ui.main;

import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SimulationControl;
import app.listener.RouteGuidanceListener;
import app.listener.RoutePlanListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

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

public class MainMapBottomFragment extends SizeAwareFragment implements MainBottomBarControl.MainBottomBarListener, RouteGuidanceListener,
		NavigationManager.NaviModeListener, DrawerLayout.DrawerListener, RoutePlanListener, NavigationManager.MapCarSyncListener,
		NavigationManager.MapCenterAddressListener {

	/**
	 * Implemented by the host to receive bar actions; the fragment relays its control's clicks
	 * here, with the control's onRoutePopupButtonClicked arriving as onRouteButtonClicked.
	 */
	public interface MainBottomBarListener {
		void onMenuButtonOpenClicked();

		void onMenuButtonCloseClicked();

		void onRouteButtonClicked();

		void onSearchButtonClicked();

		void onCancelRouteButtonClicked();

		void onCancelSimulButtonClicked();

		void onQuickMenuClicked(int type);
	}

	/**
	 * Found by id in the inflated layout and null until createContentView runs, which is why
	 * callbacks check it before touching the bar.
	 */
	protected MainBottomBarControl mMainMapBottomBarControl;

	RouteGuidance rgController;
	RoutePlanner rpController;

	protected NavigationManager mNavigationManager;

	/**
	 * Last total-remaining info from guidance, kept even when no view exists so that
	 * createContentView can show it at once.
	 */
	private RGRemainInfo remainInfo;
	/**
	 * Last flag from onMapCarSync, starting true; onNaviModeChanged passes it with every mode so a
	 * mode change keeps the current sync display.
	 */
	private boolean carSyncOn = true;

	/**
	 * Set through setMainMapBottomFragmentListener; every relay method checks it for null, so
	 * clicks before it is set are dropped.
	 */
	protected MainBottomBarListener mMainBottomBarListener;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the current navigation mode so the bar mode and car-sync display match the
		// engine after the configuration change.
		onNaviModeChanged(NavigationManager.getInstance().getNaviMode());
	}

	@Override
	public void onDestroyView() {
		// Each source registered in createContentView is unregistered and its reference nulled
		// before super runs, so these sources stop calling back once the view is gone.
		if (rgController != null) {
			rgController.removeListener(this);
		}
		rgController = null;

		if (rpController != null) {
			rpController.removeListener(this);
		}
		rpController = null;

		if(mNavigationManager != null) {
			mNavigationManager.removeNaviModeListener(this);
			mNavigationManager.removeMapCarSyncListener(this);
			mNavigationManager.removeMapCenterAddressChangedListener(this);
		}
		mNavigationManager = null;
		super.onDestroyView();
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		// Inflated without a parent, so no container layout params are applied at this point.
		View barView = inflater.inflate(R.layout.main_map_bottom_bar_fragment, null, false);
		mMainMapBottomBarControl = barView.findViewById(R.id.id_main_map_bottom_bar_control);
		if (mMainMapBottomBarControl != null)
			mMainMapBottomBarControl.setMainBottomBarListener(this);

		// Product flags decide button visibility: INVISIBLE keeps the menu button's space, while
		// GONE removes the search button from the layout.
		if (!ProductConfig.MainScreenSettings.ShowDrawerMenuButton) {
			mMainMapBottomBarControl.mMenuButton.setVisibility(View.INVISIBLE);
		}

		if (!ProductConfig.MainScreenSettings.ShowBottomBarSearchButton) {
			mMainMapBottomBarControl.mSearchButton.setVisibility(View.GONE);
		}

		rgController = EngineManager.getInstance().getRGController();
		if (rgController != null) {
			rgController.addListener(this);
		}
		// The RP listener is added further down, after the navigation manager is fetched, because
		// filling in the bar reads the manager's NaviStatus.
		rpController = EngineManager.getInstance().getRPController();

		mNavigationManager = NavigationManager.getInstance();
		if(mNavigationManager != null) {
			mNavigationManager.addNaviModeListener(this);
			mNavigationManager.addMapCarSyncListener(this);
			mNavigationManager.addMapCenterAddressChangedListener(this);
		}

		if (rpController != null) {
			rpController.addListener(this);
			if (mMainMapBottomBarControl != null) {
				// Fills the bar with state that existed before the view was created: the planner's
				// goal name, the current address from NaviStatus and the cached remaining info if
				// an update already arrived.
				mMainMapBottomBarControl.updateGoalName(rpController.getGoalName());
				NavigationManager.NaviStatus status=mNavigationManager.getNaviStatus();
				mMainMapBottomBarControl.updateCurrentAddress(status.currentAddress);
				if (remainInfo != null)
					mMainMapBottomBarControl.updateRemainInfo(remainInfo);
			}
		}
		return barView;
	}

	public void setMainMapBottomFragmentListener(MainBottomBarListener listener) {
		mMainBottomBarListener = listener;
	}

	public void showNewIcon(boolean show) {
		if (mMainMapBottomBarControl != null) {
			mMainMapBottomBarControl.showNewIcon(show);
		}
	}

	/**
	 * Empty guidance and planning callbacks are required by the listener interfaces; this bar
	 * reacts only to goal, remaining-info, route-cleared, mode, sync and address events.
	 */
	@Override
	public void onArrived(int nNaviMode, int wpType) {
	}

	@Override
	public void onCongestionInfoChanged(RGCongestionInfo congestionInfo) {
	}

	@Override
	public void onDerouting() {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// The drawer callbacks keep the control's IsMenuOpen flag in step with the drawer's open
		// and closed events.
		mMainMapBottomBarControl.IsMenuOpen = false;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		mMainMapBottomBarControl.IsMenuOpen = true;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onHighWayInfoChanged(RGHighwayInfo[] arHighwayInfo) {
	}

	@Override
	public void onHighWayRemainInfoChanged(RGHighWayRemainInfo highWayRemainInfo) {
	}

	@Override
	public void onILSInfoChanged(RGILSInfo ilsInfo) {
	}

	@Override
	public void onLaneInfoChanged(RGLaneInfo laneInfo) {
	}

	@Override
	public void onRGStarting() {
	}

	@Override
	public void onRGVoiceStateChanged(int nRGSpeakerStatus, int nErrorCode, boolean enable) {
	}

	@Override
	public void onRPError(int nMode, int nErrCode, String szMessage) {
	}

	@Override
	public void onRPRequesting(int routeType, int requestId) {
	}

	@Override
	public void onRouteSelected(int nMode) {
	}

	@Override
	public void onSafeIconOnMapChanged(RGMapSafeIconInfo iconInfo) {
	}

	@Override
	public void onSafeInfoChanged(RGSafeInfo safeInfo) {
	}

	@Override
	public void onSpeedChanged(int speed) {
	}

	@Override
	public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] arTBTInfo) {
	}

	@Override
	public void onTurnPointChanged(RGTurnPointInfo currentTurnPointInfo, RGTurnPointInfo nextTurnPointInfo) {
	}

	@Override
	public void onWaypointArrived(int wpIndex, Waypoint wpInfo) {
	}

	@Override
	public boolean onWaypointArriving(int wpIndex, Waypoint wpInfo, int distanceToGoal) {
		return false;
	}

	@Override
	public void onWaypointInfoChanged(int wpIndex, Waypoint wpInfo) {
	}

	@Override
	public void onWaypointRemoved(int wpIndex) {
	}

	@Override
	public void onStartInfoChanged(Location startLocation, String startName) {
	}

	@Override
	public void onGoalInfoChanged(Location goalLocation, String goalName) {
		if (mMainMapBottomBarControl != null) {
			mMainMapBottomBarControl.updateGoalName(goalName);
		}
	}

	@Override
	public void onTotalRemainInfoChanged(RGRemainInfo remainInfo) {
		// Cached before the view check so a later createContentView can replay the value.
		this.remainInfo = remainInfo;
		if (mMainMapBottomBarControl != null) {
			mMainMapBottomBarControl.updateRemainInfo(remainInfo);
		}
	}

	@Override
	public void onNeedChangeSimulLayoutVisibility(boolean bVisibleSimulControl) {
	}

	@Override
	public void onMenuButtonOpenClicked() {
		if (mMainBottomBarListener != null) {
			mMainBottomBarListener.onMenuButtonOpenClicked();
		}
	}

	@Override
	public void onMenuButtonCloseClicked() {
		if (mMainBottomBarListener != null) {
			mMainBottomBarListener.onMenuButtonCloseClicked();
		}
	}

	@Override
	public void onSearchButtonClicked() {
		if (mMainBottomBarListener != null) {
			mMainBottomBarListener.onSearchButtonClicked();
		}
	}

	@Override
	public void onCancelRouteButtonClicked() {
		if (mMainBottomBarListener != null) {
			mMainBottomBarListener.onCancelRouteButtonClicked();
		}
	}

	@Override
	public void onRoutePopupButtonClicked() {
		if (mMainBottomBarListener != null) {
			// The control's route popup button is reported to the host as onRouteButtonClicked.
			mMainBottomBarListener.onRouteButtonClicked();
		}
	}

	@Override
	public void onQuickMenuClicked(int type) {
		if (type == 7) {
			MapController2 controller = EngineManager.getInstance().getMapController();
			if (controller != null) {
				controller.getCenterLocation();
			}
		}
		// Every quick-menu type, 7 included, is passed on to the host after the type-specific step
		// above.
		if (mMainBottomBarListener != null) {
			mMainBottomBarListener.onQuickMenuClicked(type);
		}
	}

	@Override
	public void onCancelSimulButtonClicked() {
		if (mMainBottomBarListener != null) {
			mMainBottomBarListener.onCancelSimulButtonClicked();
		}
	}

	@Override
	public void onRouteCleared() {
		if (mMainMapBottomBarControl != null) {
			// A cleared route puts the bar back into no-route mode directly, apart from any
			// navigation-mode event.
			mMainMapBottomBarControl.changeMode(MainBottomBarControl.MAIN_BOTTOM_MODE_NO_ROUTE);
		}
	}

	@Override
	public void onSimulRepeatModeChanged(boolean isRepeat) {
		// The repeat flag reaches the simulation controller only when a host listener is set and
		// the engine provides a controller.
		if (mMainBottomBarListener != null) {
			SimulationControl controller = EngineManager.getInstance().getSimulController();
			if (controller != null) {
				controller.changeRepeat(isRepeat);
			}
		}
	}

	@Override
	public void onModeButtonClicked() {
		// mNavigationManager is assigned in createContentView and cleared in onDestroyView.
		mNavigationManager.toggleRGMode();
	}

	@Override
	public void onNaviModeChanged(int newMode) {
		// navigation mode -> bottom bar mode
		switch (newMode) {
		case NavigationManager.NAVI_MODE_DEFAULT:
			if (mMainMapBottomBarControl != null) {
				mMainMapBottomBarControl.changeMode(MainBottomBarControl.MAIN_BOTTOM_MODE_NO_ROUTE);
			}
			break;
		case NavigationManager.NAVI_MODE_SIMUL:
			if (mMainMapBottomBarControl != null) {
				mMainMapBottomBarControl.changeMode(MainBottomBarControl.MAIN_BOTTOM_MODE_SIMUL);
			}
			break;
		// Deroute shares the RG bar mode, so rerouting keeps the guidance layout; modes not listed
		// leave the bar mode unchanged.
		case NavigationManager.NAVI_MODE_RG:
		case NavigationManager.NAVI_MODE_DEROUTE:
			if (mMainMapBottomBarControl != null) {
				mMainMapBottomBarControl.changeMode(MainBottomBarControl.MAIN_BOTTOM_MODE_RG);
			}
			break;
		}
		// Runs for every mode, including unlisted ones, using the cached carSyncOn.
		if (mMainMapBottomBarControl != null) {
			mMainMapBottomBarControl.updateCarSync(newMode, carSyncOn);
		}
	}

	/**
	 * Runtime counterpart of the ShowDrawerMenuButton flag; INVISIBLE keeps the button's layout
	 * space when hidden.
	 */
	public void useDrawerMenu(boolean use) {
		if (mMainMapBottomBarControl != null) {
			View mMenuButton = mMainMapBottomBarControl.mMenuButton;
			if (mMenuButton != null) {
				mMenuButton.setVisibility(use ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	@Override
	public void onMapCarSync(boolean isCarSync) {
		// Stored first so that later mode changes reuse it; the mode itself is read from the
		// navigation manager.
		carSyncOn = isCarSync;
		if (mMainMapBottomBarControl != null) {
			mMainMapBottomBarControl.updateCarSync(mNavigationManager.getNaviMode(), isCarSync);
		}
	}

	@Override
	public void onMapCenterAddressChanged(String address){
		if (mMainMapBottomBarControl != null) {
			mMainMapBottomBarControl.updateMapCenterAddress(address);
		}
	}

	/**
	 * The type argument is ignored, so every address change updates the current-address field.
	 */
	@Override
	public void onAddressChanged(int type, String address) {
		if (mMainMapBottomBarControl != null) {
			mMainMapBottomBarControl.updateCurrentAddress(address);
		}
	}

	@Override
	public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] routeInfos) {
	}
}
