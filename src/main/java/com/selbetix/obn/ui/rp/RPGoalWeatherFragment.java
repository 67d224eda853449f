/*
 * Hosts an RPGoalWeatherControl and keeps it in step with the route planner and the map.
 * createContentView builds the control and registers this fragment on both controllers, and
 * onDestroyView unregisters it. A successful route plan shows the first route's major roads and
 * requests the goal weather for the estimated arrival time; the result is shown, cached here and
 * passed to NavigationManager. Highlighting another route swaps the road names, and the waypoint
 * button stays disabled while a plan request is pending. The cached routes, route index, weather
 * and listener let onConfigurationChanged redraw the control.
 */
package com.selbetix.obn.ui.rp;

import app.api.MapController2;
import app.api.RoutePlanner;
import app.listener.MapListener;
import app.listener.RoutePlanListener;
import app.listener.WeatherListener;
import app.api.ContentsController2;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.common.Weather;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.SizeAwareFragment;

import java.util.Date;

/**
 * 목적지 정보 (주소/ 목적지 가는길 주요국도/ 목적지 날씨 보여주는 부분)
 */
public class RPGoalWeatherFragment extends SizeAwareFragment implements RoutePlanListener, MapListener {

	/**
	 * Created in createContentView and null before that, so every public setter checks it first.
	 */
	private RPGoalWeatherControl weatherControl;
	/**
	 * Kept so it can be applied again to the control when the configuration changes.
	 */
	private RPGoalWeatherControl.WayButtonListener weatherListener;

	private RouteInfo[] routeInfos;

	/**
	 * Index of the highlighted route; it starts at 0, which matches the first route shown after
	 * planning.
	 */
	private int routeIndex = 0;

	/**
	 * 경유지 추가 레이아웃을 숨긴다.
	 */
	public void hideWaypointEditButton() {
		if (weatherControl != null)
			weatherControl.showWaypointLayout(false);
	}

	/**
	 * Redraws the control from cached state. If this fragment has received no weather, it falls
	 * back to the goal weather held by NavigationManager. Road names are applied only when
	 * routeIndex is inside the cached array.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (weatherControl != null) {
			weatherControl.setRPGoalWeatherControlListener(weatherListener);
			if (weather == null)
				weather = NavigationManager.getInstance().getNaviStatus().goalWeather;
			if (weather != null) {
				weatherControl.setWeather(weather.RainfallProbability, weather.TemperatureCelsius, weather.WeatherKind);
			}
			if (routeInfos != null && routeInfos.length > routeIndex) {
				weatherControl.setMajorRoad(routeInfos[routeIndex].MajorRoadName1, routeInfos[routeIndex].MajorRoadName2);
			}
		}
	}

	/**
	 * Unregisters from both controllers so they no longer call into a fragment whose view is gone;
	 * weatherControl itself is not cleared.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rpController != null) {
			rpController.removeListener(this);
			rpController = null;
		}
		if (mapController != null) {
			mapController.removeListener(this);
			mapController = null;
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		weatherControl = new RPGoalWeatherControl(this.getActivity());
		rpController = EngineManager.getInstance().getRPController();
		rpController.addListener(this);
		mapController = EngineManager.getInstance().getMapController();
		mapController.addListener(this);

		// With the setting absent, the default false keeps the waypoint layout hidden.
		boolean useWaypoint = EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_APP_USE_WAYPOINT", false);
		weatherControl.showWaypointLayout(useWaypoint);

		return weatherControl;
	}

	/**
	 * 목적지 주소를 설정한다.
	 * 
	 * @param address
	 *            목적지 주소
	 */
	public void setGoalAddress(String address) {
		if (weatherControl != null)
			weatherControl.setGoalAddress(address);
	}

	private Weather weather;

	@Override
	public void onGoalInfoChanged(Location goalLocation, String goalName) {
	}

	@Override
	public void onMapCarSynced() {
	}

	@Override
	public void onMapInit() {
	}

	@Override
	public void onMapLevelChanged(int mapLevel, int maxMapLevel) {
	}

	@Override
	public void onMapLongTouched() {
	}

	@Override
	public void onMapMoved(Location mapCenter, int movedDirectionBitFlag) {
	}

	@Override
	public void onMapMoving() {
	}

	/**
	 * The index is stored even when it cannot be shown yet, so a later configuration change uses
	 * it; with 3 routes, index 2 shows the third route's roads and index 3 changes nothing on
	 * screen.
	 */
	@Override
	public void onMapRouteHighlighted(int routeIndex) {
		this.routeIndex = routeIndex;
		if (weatherControl != null && this.routeInfos != null && this.routeInfos.length > routeIndex)
			weatherControl.setMajorRoad(routeInfos[routeIndex].MajorRoadName1, routeInfos[routeIndex].MajorRoadName2);

	}

	@Override
	public void onMapSizeChanged(int width, int height) {
	}

	@Override
	public void onMapSymbolTouched(int symbolType, Location symbolLocation) {
	}

	@Override
	public void onMapTouched() {
	}

	@Override
	public void onParcelDownloadProgressChanged(int progress) {
	}

	@Override
	public void onRouteCleared() {
	}

	@Override
	public void onRouteSelected(int routeIndex) {
	}

	@Override
	public void onStartInfoChanged(Location startLocation, String startName) {
	}

	@Override
	public void onWaypointInfoChanged(int waypointId, Waypoint waypoint) {
	}

	@Override
	public void onWaypointRemoved(int waypointIndex) {
	}

	private RoutePlanner rpController;

	private MapController2 mapController;

	@Override
	public void onRPEnded(int planType, boolean success, int periodCode, RouteInfo[] routeInfo) {
		// A failed plan returns before any cached state or button state changes.
		if (!success) {
			return;
		}
		// Stored before the null and length checks below, so the cache may hold null or an empty
		// array.
		this.routeInfos = routeInfo;

		ContentsController2 contentsController = EngineManager.getInstance().getContentsController();

		if (weatherControl != null) {
			if (routeInfo != null && routeInfo.length > 0) {
				weatherControl.setMajorRoad(routeInfo[0].MajorRoadName1, routeInfo[0].MajorRoadName2);
				if (contentsController != null) {
					// Arrival time is now plus the estimated travel time; the 1000L keeps the
					// multiplication in long arithmetic, so 5400 seconds adds 5,400,000 ms (90
					// minutes) without int overflow.
					Date startAt = new Date(System.currentTimeMillis() + routeInfo[0].EstimatedTimeSecond * 1000L);
					// The goal's admin code, as a string, selects the region, and the answer comes
					// back through the callback.
					contentsController.getWeatherInfo(startAt, String.valueOf(routeInfo[0].GoalAdminCode), new WeatherListener() {
						@Override
						public void onWeatherInfoReceived(boolean success, Weather weather) {
							if (!success || weather == null) {
								return;
							}
							// The weather is cached here only while the control exists, but
							// NavigationManager is updated either way, which is what the
							// configuration-change fallback reads.
							if (weatherControl != null) {
								weatherControl.setWeather(weather.RainfallProbability, weather.TemperatureCelsius, weather.WeatherKind);
								RPGoalWeatherFragment.this.weather = weather;
							}
							NavigationManager.getInstance().setGoalWeather(weather);
						}
					});
				}
			}
		}

		// Pairs with onRPRequesting: the button is disabled while a request runs and enabled again
		// on success or error.
		if (weatherControl != null)
			weatherControl.setWaypointButtonEnable(true);
	}

	@Override
	public void onRPError(int planType, int errCode, String errMsg) {
		if (weatherControl != null)
			weatherControl.setWaypointButtonEnable(true);
	}

	@Override
	public void onRPRequesting(int planType, int requestId) {
		if (weatherControl != null)
			weatherControl.setWaypointButtonEnable(false);
	}

	/**
	 * Applied right away when the control exists; otherwise it reaches the control only when
	 * onConfigurationChanged applies it.
	 */
	public void setRPGoalWeatherFragmentListener(RPGoalWeatherControl.WayButtonListener waypointlistener) {
		this.weatherListener = waypointlistener;
		if (weatherControl != null)
			weatherControl.setRPGoalWeatherControlListener(weatherListener);
	}

	/**
	 * routeInfo is dereferenced when the control exists, and the cached routeInfos and routeIndex
	 * are not changed.
	 */
	public void setRouteInfo(RouteInfo routeInfo) {
		if (weatherControl != null)
			weatherControl.setMajorRoad(routeInfo.MajorRoadName1, routeInfo.MajorRoadName2);
	}

	/**
	 * weather is cached even without a control, but it must be non-null once the control exists.
	 */
	public void setWeather(Weather weather) {
		this.weather = weather;
		if (weatherControl != null)
			weatherControl.setWeather(weather.RainfallProbability, weather.TemperatureCelsius, weather.WeatherKind);
	}
}
