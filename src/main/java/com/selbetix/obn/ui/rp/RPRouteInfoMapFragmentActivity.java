/*
 * An abstract activity that plans a route to a goal, shows the candidate routes on a map with a
 * route-select panel and goal weather, and lets the user start guidance. onCreate picks one of two
 * paths through onNeedToRequestRP: either it stops any running guidance, builds the route-select
 * fragment, calls planRoute and prepareMap and records a recent destination, or it rebuilds the
 * summary of the route NavigationManager already holds. planRoute resolves start and goal, may ask
 * the subclass about the goal's link type, and requestRouteWithOptions sends the request to the
 * RoutePlanner, whose results come back through onRPEnded or onRPError. The flags needRequestRP,
 * isRouteGuiding and isRouteOverviewMode, together with lastUserActionTime and mapVisibleRect, tie
 * map gestures, the toolbar menu and the overview camera together.
 */
package com.selbetix.obn.ui.rp;

import app.api.BackOfficeController2;
import app.api.ContentsController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RoutePlanner;

import app.device.DebugLog;

import app.listener.MapListener;
import app.listener.RoutePlanListener;
import app.listener.WeatherListener;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.common.Weather;
import com.selbetix.obn.rp.LinkInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.map.MapRoadviewControl;
import com.selbetix.obn.ui.map.MapRouteOptionControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class RPRouteInfoMapFragmentActivity 
	extends BaseFragmentActivity implements
		RoutePlanListener,
		RPRouteInfoBottomControl.BottomControlListener, 
		MapRouteOptionControl.MapRouteOptionControlListener,
		RPGoalWeatherControl.WayButtonListener, 
		MapListener,
		MapRoadviewControl.MapRoadviewControlListener,
		RouteSelectFragment.RouteSelectListener
{
	protected MapController2 					mMapController;
	protected RPGoalWeatherControl 				mGoalWeatherControl;
	protected RPRouteInfoBottomControl 			mRouteInfoBottomControl;
	protected RouteSelectFragment 				mRouteSelectFragment;
	/**
	 * Taken from EngineManager in onCreate and registered there as a listener so the onRP
	 * callbacks reach this activity; onDestroy unregisters it and sets it to null.
	 */
	protected RoutePlanner 						mRPController;
	protected MapFragment 						mMapFragment;
	protected RPGoalWeatherFragment 			mGoalWeatherFragment;
	protected MapRouteOptionControl 			mMapRouteOptionControl;
	protected MapRoadviewControl				mMapRoadviewControl;
	

	/**
	 * Goal name used when the subclass gives no POI: the saved goal name, or the map's address
	 * lookup of the goal location when that name is empty.
	 */
	private String goalAddress;
	/**
	 * Set from onNeedToRequestRP in onCreate. True means this screen plans a fresh route; false
	 * means it shows the route NavigationManager already has, and back or open-main-map then only
	 * restores the drive route.
	 */
	private boolean needRequestRP = true;
	/**
	 * Id returned by requestRP, -1 until a request is made. resetRoutePlan and onDestroy pass it
	 * to cancelRequest; a negative result from requestRP raises the error popup.
	 */
	private int rpRequestId = -1;
	/**
	 * Route option read from the RoutePlanner. A nonzero value during an option-change flow makes
	 * resetRoutePlan apply it through NavigationManager instead of stopping guidance.
	 */
	private int selectedRouteOption = 0;
	HashMap requestParams = null;
	/**
	 * Cached map area that the title bar and bottom bar leave uncovered, in the layout's own
	 * coordinates. It stays null until the placeholder layout has a positive size, and while a
	 * fresh route is planned a null value also makes onMapLevelChanged ignore zoom changes.
	 */
	private Rect mapVisibleRect = null;
	/**
	 * False at the start of planRoute and true only after a successful onRPEnded. While true, any
	 * touch stops the auto-start countdown, and the location menu and onPostResume redraw the
	 * route overview.
	 */
	private boolean isRouteGuiding = false;
	/**
	 * True while the camera shows the whole route. onCreateOptionsMenu uses it to pick the
	 * toolbar, and map moves or zooms clear it.
	 */
	private boolean isRouteOverviewMode = true;
	/**
	 * Time of the last camera change made by this code, not the user. onMapLevelChanged ignores
	 * level changes within 1000 ms of it, so the overview's own zoom does not end overview mode.
	 */
	private long lastUserActionTime = 0;
	/**
	 * Not reassigned in this class, so a successful onRPEnded always starts the auto-start
	 * countdown.
	 */
	private boolean isAutoStartRG = true;
	private boolean useDirectLocations = false;

	/**
	 * Flag bits tested against the inherited mShowControls in prepareMap, each adding one map
	 * control. For example flags (1<<16)|(1<<17) = 196608 add both the route-option control and
	 * the road-view control.
	 */
	public static final int SHOW_CONTROL_MAP_ROUTE_OPTION = 1 << 16;
	public static final int SHOW_CONTROL_MAP_ROAD_VIEW = 1 << 17;

	/**
	 * controlFlags is passed unchanged to the base class, which keeps the bits that prepareMap
	 * tests.
	 */
	public RPRouteInfoMapFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	/**
	 * Reads the placeholder layout's bounds and updates the cache only when it has a positive
	 * size, so before layout it returns the previous value, possibly null. A layout at left 0, top
	 * 120, right 1080, bottom 1700 yields Rect(0, 120, 1080, 1700).
	 */
	private Rect getMapVisibleRect() {
		//맵 화면 위 타이틀바와 하단 버튼바가 차지하는 부분을 제외.
		//MapFragment.setOverviewRoute에 넘겨짐.
		if (mMapFragment != null) {
			FrameLayout view = (FrameLayout) findViewById(R.id.id_rp_route_info_map_visible_rect_layout);
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				int l = view.getLeft();
				int t = view.getTop();
				int b = view.getBottom();
				int r = view.getRight();
				mapVisibleRect = new Rect(l, t, r, b);
			}
		}
		DebugLog.e("Map", "MapVisibleRect " + (mapVisibleRect != null ? mapVisibleRect.toString() : " null"));
		return mapVisibleRect;
	}


	@Override
	protected void openMainMap() {
		// After the base class opens the main map, the bottom bar is disabled so its start buttons
		// cannot act, the planned route is dropped or the drive route restored, and the visible
		// rect is cleared so the main map uses its full area.
		super.openMainMap();
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.setEnabled(false);
		}
		resetRoutePlan();
		resetMapVisibleRect();
	}


	protected void resetMapVisibleRect() {
		if (mMapController != null) {
			mMapController.setMapVisibleRect(null);
		}
	}


	/**
	 * Only when this screen planned its own route does it cancel the pending request and clear
	 * waypoints, then either apply the chosen option or stop guidance. When the route already
	 * existed, guidance is left running and the map only switches back to the drive route.
	 */
	protected void resetRoutePlan() {
		if (needRequestRP) {
			if (mRPController != null) {
				mRPController.cancelRequest(rpRequestId);
				mRPController.clearAllWaypoint();			
			}
			if (isRouteOptionChanging() && selectedRouteOption != 0) {
				// Removing this activity as a listener before changeRouteOption means RoutePlanner
				// callbacks no longer reach this screen while it is being left.
				mRPController.removeListener(this);
				if (mMapFragment != null) {
					mMapFragment.setDriveRoute();
				}
				//경로옵션 변경
				NavigationManager.getInstance().changeRouteOption(selectedRouteOption);
			} else {
				//RG 취소
				NavigationManager.getInstance().stopRG();
			}
			if (mRouteInfoBottomControl != null) {
				mRouteInfoBottomControl.stopAutoStart();
			}
		} else {
			if (mMapFragment != null) {
				mMapFragment.setDriveRoute();
			}

		}
	}

	/**
	 * Sees every touch before the child views do. Only after a route result does it stop the
	 * auto-start countdown, and the event is always passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//터치하면 자동 길안내 취소.
		if (isRouteGuiding) {
			if (mRouteInfoBottomControl != null) {
				mRouteInfoBottomControl.stopAutoStart();
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	//경로검색 시작.
	protected void planRoute(boolean stopGuidance) {
		// Cleared so touches, the menu and onPostResume do not treat an earlier result as current
		// until onRPEnded sets it again.
		isRouteGuiding = false;
		if (stopGuidance) {
			NavigationManager.getInstance().stopRG();
		}
	
		if (useDirectLocations) {
			final Location start = onNeedStartLocation();
			final Location goal = onNeedGoalLocation();
		
			requestRoute(start, goal);
		} else {
			Location start;
			Location goal;
			// A goal already held by the RoutePlanner supplies the title, start and goal.
			// Otherwise the subclass supplies both, and the goal is registered with an empty name
			// that requestRouteWithOptions replaces.
			if (isGoalFromRoutePlan()) {
				setTitle(mRPController.getGoalName());
	
				start = mRPController.getStartLocation();
				goal = mRPController.getGoalLocation();
	
			} else {
				start = onNeedStartLocation();
				goal = onNeedGoalLocation();
				mRPController.setGoalInfo(goal, "");
			}
	
			// Copies are needed because the anonymous listener may only capture effectively final
			// locals, and start and goal are assigned in two branches.
			final Location start2 = start;
			final Location goal2 = goal;
			
			// When the goal lies on a link, the subclass is asked through onGoalLocationChoose. A
			// nonzero choice sends the link info with the request, zero requests a plain route,
			// and with no link info the request goes out at once.
			final LinkInfo linkInfo = mRPController.searchLinkInfo(goal2);
			
			if (linkInfo != null) {
				onGoalLocationChoose(mRPController.getLinkType(linkInfo), new UserSelectListener() {				
					@Override
					public void onUserSelected(int selectedType) {
						if (selectedType != 0) {
							requestRouteWithOptions(start2, goal2, linkInfo);
						} else {
							requestRoute(start2, goal2);
						}
					}
				});
			} else {
				requestRoute(start2, goal2);
			}
		}
	}

	/**
	 * A request with no link info, so the goal_link_type, goal_road_type and goal_facil_type
	 * parameters are left out.
	 */
	protected void requestRoute(Location start, Location goal) {
		requestRouteWithOptions(start, goal, null);
	}

	protected void requestRouteWithOptions(Location start, Location goal, LinkInfo linkInfo) {
		// With no planner nothing is sent and no error popup appears.
		if (mRPController == null) return;

		// For goals not held by the planner, a null start means the car's current position,
		// registered as a GPS start. The goal name comes from the POI's name with branch plus a
		// multi-link flag derived from its class code, or from goalAddress with false when there
		// is no POI.
		if (!isGoalFromRoutePlan()) {
			if(start != null){ 
				mRPController.setStartInfo(start, mMapController.getAddress(start));	
			}else{
				//현재위치
				Location curLoc = mMapController.getCarLocation();
				mRPController.setStartInfoByGPS(mMapController.getAddress(curLoc));
			}
			
			if (goal != null) {		
				final POIItem goalPOI = onNeedGoalPOIItem();
				if(goalPOI == null) {
					mRPController.setGoalInfo(goal, goalAddress, false);
				} else {
					final String goalName = goalPOI.getNameWithBranch();
					mRPController.setGoalInfo(goal, goalName, ObnUiHelper.isGoalMultiLink(goalPOI.ClassCode));				
				}						
			}	
		}
		
		boolean isMovement = (mRPController.getWaypointCount() > 0);

		// The preference array is read at indexes 0 and 1, so it must hold at least two entries.
		int[] preferOptions = NavigationManager.getInstance().getPreferRouteOption();
		int preferType1 = preferOptions[0];
		int preferType2 = preferOptions[1];
		requestParams = new HashMap();
		requestParams.put("route_prefer_type1", preferType1);
		// The second preference is omitted only for a planner-held goal that has waypoints. For
		// example, such a goal with 2 waypoints sends just route_prefer_type1 and route_type.
		if (!isGoalFromRoutePlan() || !isMovement) {
			requestParams.put("route_prefer_type2", preferType2);
		}
		requestParams.put("route_type", 1);
		if (linkInfo != null) {
			requestParams.put("goal_link_type", linkInfo.linkType);
			requestParams.put("goal_road_type", linkInfo.roadType);
			requestParams.put("goal_facil_type", linkInfo.facility);
		}
		// When all three engine controllers exist, the newest recent destination (index 0) is
		// reported to the back office with its guide location as lon/lat. Link, road and facility
		// types are narrowed to byte, or sent as zeros without link info. The route request below
		// is sent whether or not this lookup succeeds.
		final BackOfficeController2 backOffice = EngineManager.getInstance().getBackOfficeController();
		final LocationHelper   	locationHelper = EngineManager.getInstance().getUtilsController();
		FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
		
		if (backOffice != null && locationHelper != null && userDataController != null) {
			userDataController.getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {				
				@Override
				public void onRecentDestinationListResult(boolean isSuccess, int totalSize,
						List<RecentDestItem> items) {
					if (isSuccess && items.size() > 0) {
						LonLat curLoc  = locationHelper.convertLocationToLonLat(items.get(0).GuideLocation);
						if (curLoc != null) {
							if (linkInfo != null) {
								// The byte casts keep only the low 8 bits, so a value of 300 would
								// be sent as 44.
								backOffice.addRouteSearchDestInfo(items.get(0).POIId, curLoc.Lon, curLoc.Lat, (byte)linkInfo.linkType, (byte)linkInfo.roadType, (byte)linkInfo.facility);
							} else {
								backOffice.addRouteSearchDestInfo(items.get(0).POIId, curLoc.Lon, curLoc.Lat, (byte)0, (byte)0, (byte)0);
							}
						}
					}
				}
			});
		}

		// A negative id means the planner did not accept the request. The popup then gets the
		// fixed code and message below, not a code from the planner.
		rpRequestId = mRPController.requestRP(requestParams);

		//RP(경로검색) 결과 요청이 오류시
		if(rpRequestId < 0){
			final int errCode = 10;
			final String msg = "rp Error";
			onNeedToShowRPErrorPopup(errCode, msg);
		}
	}

	/**
	 * In the link branch of planRoute the route is requested only from listener.onUserSelected, so
	 * an implementation must call it for any request to be sent.
	 */
	public abstract void onGoalLocationChoose(int linkType, UserSelectListener listener);

	/**
	 * Chooses where start and goal come from in planRoute, requestRouteWithOptions, prepareMap and
	 * onCreate: the RoutePlanner's current state when true, the subclass hooks when false.
	 */
	protected abstract boolean isGoalFromRoutePlan();


	@Override
	public void onBackPressed() {
		// Same teardown as openMainMap, done before the base class handles back.
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.setEnabled(false);
		}
		resetRoutePlan();
		resetMapVisibleRect();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rp_route_info_map_fragment_activity);

		// The RoutePlanner may be absent and is then not registered. The map controller is
		// registered unconditionally, and both registrations are undone in onDestroy.
		mRPController = EngineManager.getInstance().getRPController();
		if (mRPController != null) {
			mRPController.addListener(this);
		}
		mMapController = EngineManager.getInstance().getMapController();
		mMapController.addListener(this);
		mMapFragment = (MapFragment)getSupportFragmentManager().findFragmentById(R.id.id_rp_route_info_map_fragment_activity_map_fragment);
		// The car-sync, top-bar and scroll-distance map controls are hidden on this screen.
		mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_CAR_SYNC, View.INVISIBLE);
	    mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_TOP_BAR, View.GONE);
	    mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_SCROLL_DISTANCE, View.GONE);
		
	    // Goal weather is shown either by a fragment found in the layout or by a title-bar control
	    // created here; at this point only one of the two is set.
	    mGoalWeatherFragment = (RPGoalWeatherFragment)  getSupportFragmentManager().findFragmentById(R.id.id_rp_route_info_map_fragment_activity_goal_weather_fragment);
	    if(mGoalWeatherFragment == null)
	    {
	    	mGoalWeatherControl = new RPGoalWeatherControl(this);
			addTitleBarView(mGoalWeatherControl, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
	        if(mGoalWeatherControl != null){
	        	mGoalWeatherControl.setRPGoalWeatherControlListener(this);
	        }
	    }
		else
		{
			mGoalWeatherFragment.setRPGoalWeatherFragmentListener(this);
		}
		
		mRouteInfoBottomControl = (RPRouteInfoBottomControl)findViewById(R.id.id_rp_route_info_map_fragment_activity_bottom_control);

		// The fresh-plan path: stop any current route, build the select panel, request the route
		// and prepare the map.
		needRequestRP = onNeedToRequestRP();
		if (needRequestRP) {
			// A running simulation is stopped with stopSimul; any other mode with route info is
			// stopped with stopRG.
			if (NavigationManager.getInstance().hasRouteInfo()) {
				//RP된 상태라면 취소
				if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
					NavigationManager.getInstance().stopSimul();
				} else {
					NavigationManager.getInstance().stopRG();
				}
			}

			// Captured only in the option-change flow, for resetRoutePlan to apply on exit.
			if (isRouteOptionChanging()) {
				selectedRouteOption = mRPController.getSelectedRouteOption();
			}

			if (mMapController != null) {
				goalAddress = getSavedGoalName();
				if (TextUtils.isEmpty(goalAddress))
					goalAddress = mMapController.getAddress(onNeedGoalLocation());				
			}
			if (mGoalWeatherFragment != null) {
				mGoalWeatherFragment.setGoalAddress(goalAddress);
			}
			if (mGoalWeatherControl != null) {
				mGoalWeatherControl.setGoalAddress(goalAddress);
			}

			// Kept disabled until onRPEnded enables it for a successful result.
			mRouteInfoBottomControl.setEnabled(false);
			mRouteInfoBottomControl.setRPRouteInfoButtomListener(this);

			mRouteSelectFragment = new RouteSelectFragment();
			mRouteSelectFragment.setRPRouteSelectFragmentListener(this);

			// Follows the same rule as the request: the second preference is given only when the
			// goal does not come from the planner.
			int[] preferRouteOption = NavigationManager.getInstance().getPreferRouteOption();
			int preferType1 = preferRouteOption[0];
			int preferType2 = preferRouteOption[1];
			
			Bundle args = new Bundle();
			args.putInt("rp_prefer_option1", preferType1);
			if (!isGoalFromRoutePlan()) {
				args.putInt("rp_prefer_option2", preferType2);
			}
			mRouteSelectFragment.setArguments(args);
			FragmentTransaction fft = getSupportFragmentManager().beginTransaction();
			fft.replace(R.id.id_rp_route_info_map_fragment_activity_route_select_layout, mRouteSelectFragment);
			fft.commit();

			// Guidance is stopped again here only for a goal supplied by the subclass; a
			// planner-held goal keeps the current guidance.
			if (isGoalFromRoutePlan()) {
				planRoute(false);
			} else {
				planRoute(true);
			}
			// Runs after the request is sent and gives the map the goal location, the level and
			// the start and goal symbols.
			prepareMap();

			// Only goals supplied by the subclass become recent destinations, and an item whose
			// name with branch is empty is skipped. A failed add is only logged.
			if (!isGoalFromRoutePlan()) {
				//최근목적지에 추가한다.
				FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
				if (userDataController != null) {
					RecentDestItem recentDestItem = null;
					POIItem goalPOI = onNeedGoalPOIItem();
					if(goalPOI == null)
					{
						Location goalLocation = onNeedGoalLocation();
						recentDestItem = RecentDestItem.fromLocation(goalLocation, goalAddress);					
					}
					else
					{
						recentDestItem = RecentDestItem.fromPOI(goalPOI);
						DebugLog.e("POI", goalPOI.toString());
					}
	
					if (recentDestItem != null && !TextUtils.isEmpty(recentDestItem.getNameWithBranch())) {
						userDataController.addRecentDestination(recentDestItem, new Bundle(), new FavoriteDestinationApi.RecentDestinationResultListener() {
							
							@Override
							public void onRecentDestinationResult(boolean isSuccess, int category) {
								if (!isSuccess) {
									DebugLog.e("RPRouteInfoMap", "addRecentDestination fail");
								}
							}
						});				
					}
				}
			}

		} else {
			//경로데이터가 이미 있다.
			if (mMapController != null) {
				goalAddress = mMapController.getAddress(mRPController.getGoalLocation());
			}
			// The existing-route path: the bottom bar offers only the route detail button and the
			// summary is rebuilt from NavigationManager's status.
			mRouteInfoBottomControl.showRouteDetailButtonOnly();
			mRouteInfoBottomControl.setRPRouteInfoButtomListener(this);

			mMapFragment.initMap(1);

			selectedRouteOption = mRPController.getSelectedRouteOption();
			final NavigationManager.NaviStatus naviStatus = NavigationManager.getInstance().getNaviStatus();

			// Planned totals come from routeInfo, then distance and time are replaced by the
			// remaining values when progress exists; the fare stays the planned total. For
			// example, a planned 42000 m with 15000 m remaining shows 15000.
			RouteInfo info = null;
			String mojorRoadName1 = null, mojorRoadName2 = null;
			int totalDistanceMeter = 0; int totalEstimatedTimeSecond = 0; int totalFare = 0;
			if (naviStatus.routeInfo != null) {
				mojorRoadName1 = naviStatus.routeInfo.MajorRoadName1;
				mojorRoadName2 = naviStatus.routeInfo.MajorRoadName2;
				totalDistanceMeter = naviStatus.routeInfo.DistanceMeter;
				totalEstimatedTimeSecond = naviStatus.routeInfo.EstimatedTimeSecond;
				totalFare = naviStatus.routeInfo.Fare;
			}

			if (naviStatus.remainInfo != null) {
				totalDistanceMeter = naviStatus.remainInfo.distanceMeter;
				totalEstimatedTimeSecond = naviStatus.remainInfo.remainSeconds;
			}

			info = new RouteInfo(totalDistanceMeter, totalEstimatedTimeSecond, totalFare, false,  0, false, 0, 0, mojorRoadName1, mojorRoadName2);
			info.RouteOption = selectedRouteOption;
			mRouteSelectFragment = RouteSelectFragment.newInstance(info, this);
			FragmentTransaction fft = getSupportFragmentManager().beginTransaction();
			fft.replace(R.id.id_rp_route_info_map_fragment_activity_route_select_layout, mRouteSelectFragment);
			fft.commit();

			final NavigationManager.NaviStatus curInfo = NavigationManager.getInstance().getNaviStatus();
			// Kept false until the delayed task below has drawn the overview.
			isRouteOverviewMode = false;
			//200ms 후 visible rect를 구해 전체경로를 표시한다.

			final FrameLayout visibleRectLayout = (FrameLayout) findViewById(R.id.id_rp_route_info_map_visible_rect_layout);
			// After 200 ms the layout bounds are read. Only a positive size sets the cache,
			// refreshes lastUserActionTime so the overview zoom is not taken as a user action, and
			// draws the overview with the current route-shape index highlighted. With a zero size
			// nothing happens and the cache stays null.
			visibleRectLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					int l = visibleRectLayout.getLeft();
					int t = visibleRectLayout.getTop();
					int b = visibleRectLayout.getBottom();
					int r = visibleRectLayout.getRight();
					Rect visibleRect = new Rect(l, t, r, b);

					Rect rect = new Rect();
					visibleRectLayout.getLocalVisibleRect(rect);
					if (visibleRect.width() > 0 && visibleRect.height() > 0) {
						mapVisibleRect = visibleRect;
						lastUserActionTime = System.currentTimeMillis();
						int highlightRouteIdx = 0;
						if(curInfo != null && curInfo.remainInfo != null){
							highlightRouteIdx = naviStatus.remainInfo.currenRouteShapeIdx;
						}			
						if (mMapController != null) {
							mMapController.setOverviewRoute(true, mapVisibleRect, true, highlightRouteIdx);
						}
						isRouteOverviewMode = true;
						DebugLog.e("Map", "MapVisibleRect setOverviewRoute " + (mapVisibleRect != null ? mapVisibleRect.toString() : " null"));
					}	
				}
			}, 200);

			//목적지 날씨			
			mGoalWeatherFragment 	= (RPGoalWeatherFragment) getSupportFragmentManager().findFragmentById(R.id.id_rp_route_info_map_fragment_activity_goal_weather_fragment);
			if(mGoalWeatherControl != null)
			{
				if(curInfo != null)
				{
					Weather goalWeather = curInfo.goalWeather;
					if(goalWeather != null)
					{
						mGoalWeatherControl.setWeather(goalWeather.RainfallProbability, goalWeather.TemperatureCelsius, goalWeather.WeatherKind);
					}
				}
			}

			if (mGoalWeatherFragment != null) {
				if(curInfo != null)
				{
					Weather goalWeather = curInfo.goalWeather;
					if(goalWeather != null)
					{
						mGoalWeatherFragment.setWeather(goalWeather);
						mGoalWeatherFragment.hideWaypointEditButton();

						RouteInfo routeInfo = naviStatus.routeInfo;
						if(routeInfo != null){
							mGoalWeatherFragment.setRouteInfo(routeInfo);
						}
					}
				}
			}
		}

		// Registered on both paths and removed in onDestroy.
		NaviEventHub.getInstance().addRouteGuideListener(routeGuideListener);
		NaviEventHub.getInstance().addRouteSelectListener(routeSelectListener);
	}

	/**
	 * Null means the goal is a bare location, and goalAddress then serves as its name.
	 */
	protected abstract POIItem onNeedGoalPOIItem();


	protected abstract String getSavedGoalName();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater  = getMenuInflater();
		// The location toolbar appears only outside overview mode and when the product config
		// enables the fit-area menu; otherwise the main toolbar is used.
		// supportInvalidateOptionsMenu calls elsewhere make this choice run again.
		if (!isRouteOverviewMode && ProductConfig.MapControlSettings.UseFitAreaButtonMenu) {
			menuInflater.inflate(R.menu.toolbar_location, menu);
		} else {
			menuInflater.inflate(R.menu.toolbar_main, menu);
		}
		return true;
	}


	protected abstract boolean onNeedToRequestRP();


	protected abstract boolean isRouteOptionChanging();


	/**
	 * Null is allowed and means the car's current GPS position, in requestRouteWithOptions.
	 */
	protected abstract Location onNeedStartLocation();


	protected abstract Location onNeedGoalLocation();


	@Override
	protected void onDestroy() {
		// Guidance is stopped only while the bottom bar is still enabled, that is, when the user
		// leaves after a result without pressing start. The start buttons disable the bar, so
		// guidance they began keeps running.
		if (mRouteInfoBottomControl != null) {
			if (mRPController != null) {
				mRPController.cancelRequest(rpRequestId);
			}
			//RG가 재생중이면 중지, 경로검색만 중이면 중지
			if (mRouteInfoBottomControl.isEnabled()) {
				if (isRouteGuiding) {
					NavigationManager.getInstance().stopRG();
				}
				mRouteInfoBottomControl.stopAutoStart();
			}
		}
		
		// Both listeners are removed and the references set to null, and the null checks elsewhere
		// in this class then skip these controllers.
		if (mRPController != null) {
			mRPController.removeListener(this);
			mRPController = null;
		}

		if(mMapController != null)
		{
			mMapController.removeListener(this);
			mMapController = null;
		}

		NaviEventHub.getInstance().removeRouteGuideListener(routeGuideListener);
		NaviEventHub.getInstance().removeRouteSelectListener(routeSelectListener);
		super.onDestroy();
	}

	@Override
	public void onMapCarSynced() {

	}

	@Override
	public void onMapInit() {

	}

	@Override
	public void onMapLongTouched() {

	}

	@Override
	public void onMapMoved(Location center, int mapLevel) {

	}

	@Override
	public void onMapLevelChanged(int mapLevel, int drawLevel) {
		// Level changes are ignored while a fresh plan has no visible rect yet, and within 1000 ms
		// of a camera change made here. For example, an overview drawn at t=10000 ignores a change
		// at 10400 but leaves overview mode at 11500.
		if (needRequestRP && mapVisibleRect == null) {
			return;
		}
		long elapsedMillis = (System.currentTimeMillis() - lastUserActionTime);
		if (elapsedMillis < 1000) {
			return;
		}
		if (isRouteOverviewMode) {
			isRouteOverviewMode = false;
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onMapMoving() {
		// Any map movement leaves overview mode at once, with no time filter, and rebuilds the
		// menu.
		if (isRouteOverviewMode) {
			isRouteOverviewMode = false;
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onMapRoadViewControlClicked() {
		
	}

	@Override
	public void onMapRouteOptionButtonClicked() {
		// The route-option popup and an auto start would compete, so the countdown is stopped.
		onNeedToChangeRouteOption();
		//경로옵션변경 팝업띄움으로 자동길안내는 중단해야 한다.
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.stopAutoStart();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		if (itemId == R.id.id_menu_location) {
			//전체경로로 재설정.
			if (isRouteGuiding || !needRequestRP) {
				lastUserActionTime = System.currentTimeMillis();
				if(mMapFragment != null && mRouteSelectFragment != null)
				{
					Rect visibleRect = getMapVisibleRect();
					mMapFragment.setOverviewRoute(true, visibleRect, true, mRouteSelectFragment.getHighlightRouteIdx());
				}
			} else {
				if (mMapController != null) {
					LonLat topLeft = new LonLat(0, 0);
					LonLat bottomRight = new LonLat(0, 0);
					Location carLocation = mMapController.getCarLocation();
					Location goalLocation = mRPController.getGoalLocation();
					ObnUiHelper.findFitArea(carLocation, goalLocation, topLeft, bottomRight);
					mMapController.fitArea(topLeft, bottomRight);
				}
			}
			isRouteOverviewMode = true;
			supportInvalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the countdown keeps guidance from starting on its own while the screen is not
		// in front.
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.stopAutoStart();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Only after the visible rect is known and a route result exists, the start and goal
		// symbols are re-added and the overview restored. lastUserActionTime is refreshed so the
		// resulting zoom does not end overview mode.
		if (mMapFragment != null && mapVisibleRect != null && mRouteSelectFragment != null) {
			if (isRouteGuiding) {
				mMapFragment.addStartGoalMapSymbol();
				lastUserActionTime = System.currentTimeMillis();
				Rect visibleRect = getMapVisibleRect();
				mMapFragment.setOverviewRoute(true, visibleRect, true, mRouteSelectFragment.getHighlightRouteIdx());
				isRouteOverviewMode = true;
				supportInvalidateOptionsMenu();
			}	
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Cleared before any launch from this screen so the next screen's map is not confined to
		// this screen's visible rect.
		resetMapVisibleRect();
		super.startActivity(intent);
	}

	@Override
	public void onParcelDownloadProgressChanged(int percent) {

	}

	@Override
	public void onRPEnded(int routeType, boolean isOK, int periodCode, RouteInfo[] arrRouteInfo) {
		// Progress is hidden for every outcome. On success with at least one route, the panel gets
		// all routes, the bar is enabled with the countdown, and the first route supplies the
		// major roads and the weather query. NaviEventHub is told the outcome in every case.
		showProgress(false);
		if (isOK && arrRouteInfo != null && arrRouteInfo.length > 0) {
			lastUserActionTime = System.currentTimeMillis();
			if (mRouteSelectFragment != null) {
				mRouteSelectFragment.setRouteInfo(arrRouteInfo);	
			}

			
			if (mRouteInfoBottomControl != null) {
				mRouteInfoBottomControl.setEnabled(true);
				if (isAutoStartRG) {
					mRouteInfoBottomControl.starAutoStarRG();
				}
			}
			if (mGoalWeatherControl != null) {
				mGoalWeatherControl.setMajorRoad(arrRouteInfo[0].MajorRoadName1, arrRouteInfo[0].MajorRoadName2);
				//날씨 정보 요청.
				ContentsController2 contentsController = EngineManager.getInstance().getContentsController();
				if (contentsController != null) {
					// Weather is asked for the estimated arrival: now plus the first route's time,
					// multiplied as long. For example, 5400 s gives a time 90 minutes ahead. The
					// goal admin code is sent as a decimal string.
					Date dateTime = new Date(System.currentTimeMillis() + (arrRouteInfo[0].EstimatedTimeSecond * 1000L));
					final String goalAdminCode = String.valueOf(arrRouteInfo[0].GoalAdminCode);
					contentsController.getWeatherInfo(dateTime, goalAdminCode, new WeatherListener() {
						@Override
						public void onWeatherInfoReceived(boolean isOK, Weather weather) {
							// A failed or empty result changes nothing; otherwise the weather is
							// shown and also handed to NavigationManager.
							if (!isOK || weather == null) {
								return;
							}
							if (mGoalWeatherControl != null) {
								mGoalWeatherControl.setWeather(weather.RainfallProbability, weather.TemperatureCelsius, weather.WeatherKind);
							}
							NavigationManager.getInstance().setGoalWeather(weather);
						}
					});
				}
			}

			
			isRouteOverviewMode = true;
			// Posted to the handler, so getMapVisibleRect runs in a later message and may still
			// return null.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mMapController != null) {
						mMapController.setOverviewRoute(true, getMapVisibleRect(), true);	
					}
				}
			});
			
			isRouteGuiding = true;
		}
		NaviEventHub.getInstance().setRoutePlanEnded(isOK, arrRouteInfo);	
	}


	@Override
	public void onRPError(int requestId, int errCode, String errMsg) {
		DebugLog.e("RP", errMsg);
		NaviEventHub.getInstance().setRoutePlanEnded(false, null);
		// Code 18 shows no popup, codes 6 and 7 also drop the route plan before the popup, and
		// every error tells NaviEventHub that planning ended without routes.
		if (errCode != 18) {
			if (errCode == 6 || 
					errCode == 7) {
				resetRoutePlan();
			}
			onNeedToShowRPErrorPopup(errCode, errMsg);
		}
		showProgress(false);
	}

	public abstract void onNeedToShowRPErrorPopup(int errCode, String errMsg);

	@Override
	public void onRPRequesting(int routeType, int requestId) {
		// The bar stays disabled until onRPEnded re-enables it for a successful result.
		showProgress(true);
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NaviEventHub.getInstance().setCurrentActivityType(30);
	}

	@Override
	public void onRouteOptionButtonClicked() {
		onNeedToChangeRouteOption();
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.stopAutoStart();
		}
	}

	public abstract void onNeedToChangeRouteOption();

	public abstract void onNeedToEditWayPoint();

	@Override
	public void onStartRGButtonClicked() {
		// Only disables the bar here, which also keeps onDestroy from stopping the guidance that
		// was started.
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.setEnabled(false);
		}
	}

	@Override
	public void onStartSimulButtonClicked() {
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.setEnabled(false);
		}
	}

	@Override
	public void onWayButtonClicked() {
		// Waypoint editing stops the countdown first, then defers to the subclass.
		if (mRouteInfoBottomControl != null) {
			mRouteInfoBottomControl.stopAutoStart();
		}
		onNeedToEditWayPoint();
	}

	@Override
	public abstract void onRouteSimulClicked(final int routeShapeIdx);

	@Override
	public void onRouteDetailClicked(int routeShapeIdx) {

	}

	@Override
	public void onRouteDetailButtonClicked() {

	}

	/**
	 * planRoute's callback treats selectedType 0 as a plain request and any other value as a
	 * request with the goal's link info.
	 */
	public interface UserSelectListener {
		abstract void onUserSelected(int selectedType);
	}

	@Override
	public void onStartInfoChanged(Location startLocation, String startName) {
	}

	@Override
	public void onGoalInfoChanged(Location goalLocation, String goalName) {
	}

	@Override
	public void onWaypointInfoChanged(int index, Waypoint waypoint) {
	}

	@Override
	public void onWaypointRemoved(int index) {
	}

	@Override
	public void onRouteSelected(int routeShapeIdx) {
	}

	@Override
	public void onRouteHighlighted(int routeShapeIdx) {
	}

	@Override
	public void onMapRouteHighlighted(int routeShapeIdx) {
	}

	@Override
	public void onRouteCleared() {
	}

	@Override
	public void onMapTouched() {
	}
	
	@Override
	public void onMapSizeChanged(int width, int height) {
	}

	@Override
	public void onMapSymbolTouched(int symbolId, Location center) {
	}
	
	/**
	 * A guidance start from the hub acts like pressing start after 1500 ms. A route-option popup
	 * request opens the option change and stops the countdown in a posted message.
	 */
	private NaviEventHub.RouteGuideListener routeGuideListener = new NaviEventHub.RouteGuideListener() {
		@Override
		public void onRouteGuideStart() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
						//길안내 자동 시작
						onStartRGButtonClicked();
				}
			}, 1500);
		}

		@Override
		public void onRouteGuideStop() {
		}

		@Override
		public void onRouteOptionPopup() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onNeedToChangeRouteOption();
					if (mRouteInfoBottomControl != null) {
						mRouteInfoBottomControl.stopAutoStart();
					}
				}
			});
		}
	};

	/**
	 * Forwards the index to the select panel, which onCreate creates on both paths before
	 * registering this listener.
	 */
	private NaviEventHub.RouteSelectListener routeSelectListener = new NaviEventHub.RouteSelectListener() {
		@Override
		public void onRouteSelect(int routeShapeIdx) {
			mRouteSelectFragment.selectRouteOption(routeShapeIdx);
		}
	};
	
	/**
	 * Map controls are added only once, since their fields are checked for null. The map is then
	 * initialised with the goal location, set to level 11 with waypoint mode off, given start and
	 * goal symbols, and synced to the car position.
	 */
	public void prepareMap() {
		Location goalLocation;
		if (isGoalFromRoutePlan()) {
			goalLocation = mRPController.getGoalLocation();
		} else {
			goalLocation = onNeedGoalLocation();
		}

		// Both bits of the mask must be set in mShowControls for the control to be added.
		if ((mShowControls & SHOW_CONTROL_MAP_ROUTE_OPTION) == SHOW_CONTROL_MAP_ROUTE_OPTION) {
			if (mMapRouteOptionControl == null) {
				mMapRouteOptionControl = new MapRouteOptionControl(this);
				mMapRouteOptionControl.setMapRouteOptionControlListener(this);
				mMapFragment.addMapControl(mMapRouteOptionControl);
			}
		}
		
		if ((mShowControls & SHOW_CONTROL_MAP_ROAD_VIEW) == SHOW_CONTROL_MAP_ROAD_VIEW) {
			if (mMapRoadviewControl == null) {
				mMapRoadviewControl = new MapRoadviewControl(this);
				mMapRoadviewControl.setMapRoadviewControlListener(this);
				mMapFragment.addMapControl(mMapRoadviewControl);
			}
		}
		
		mMapFragment.initMap(goalLocation, false, 1);
		mMapFragment.setMapLevel(11, false);
		mMapFragment.setWaypointMode(false);
		mMapFragment.addStartGoalMapSymbol();
		mMapController.syncCarPosition(false, 0L);
	}
}
