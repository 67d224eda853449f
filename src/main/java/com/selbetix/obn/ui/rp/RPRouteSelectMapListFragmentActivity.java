/*
 * Drives a route-selection screen that plans routes and lets the user pick one before guidance
 * starts. onCreate gets the start and goal from the subclass hooks, seeds WaypointManager and the
 * route controller, and calls startRoutePlan. Planning is asynchronous: onRPRequesting locks the
 * controls, and then onRPEnded or onRPError unlocks them, fills the header tabs and per-route list
 * fragments, fetches goal weather and fits the overview. Waypoint edits from the list fragments go
 * through syncWaypointsWithController and then requestRoutePlan. Leaving the screen cancels the
 * pending request and clears waypoints and route, unless guidance or simulation has begun.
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
import app.listener.MapListenerAdapter;
import app.listener.RoutePlanListener;
import app.listener.WeatherListener;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import app.calvevel.WaypointManager;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.common.Weather;
import com.selbetix.obn.rp.LinkInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.base.SizeAwareFragment;
import com.selbetix.obn.ui.base.list.CoordinatorLayoutBottomSheetBehavior;
import com.selbetix.obn.ui.map.MapListFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.Date;
import java.util.HashMap;

/**
 * <b>목적지 설정과 안내 시작 결정 과정에서 사용되는 화면 클래스입니다.</b>
 * 경로 계산은 비동기 작업으로 동작하며, 경로 계산 결과는 리스너를 통해 전달됩니다. 비동기 요청에 대한 취소 기능을 제공합니다.
 */
public abstract class RPRouteSelectMapListFragmentActivity extends MapListFragmentActivity implements RoutePlanListener, RPRouteInfoDragControl.DragControlListener, RPAddWaypointFragment2.RPAddWaypointFragmentListener, RouteInfoDetailListFragment.RouteInfoDetailListener {
    /**
     * Set in onCreate and nulled in onDestroy. Several methods call it without a null check, so
     * they expect to run only between those two calls.
     */
    protected RoutePlanner mRPController;
    /**
     * 경로 계산 요청이 성공했는지 여부를 나타내는 플래그입니다. 경로 계산 관련 UI 갱신을 위해 사용됩니다.
     */
    protected boolean mIsRPSuccess;
    /**
     * Map engine controller. It supplies addresses and the car location, and it clears and
     * highlights routes.
     */
    private MapController2 mapController;
    /**
     * Records recent destinations. It is dereferenced without a check in setWaypointFromPOI.
     */
    private FavoriteDestinationApi userDataController;
    /**
     * Built in onCreate and attached to the action-button layout by initViews2. It stays GONE even
     * after a successful plan.
     */
    private ImageButton roadViewInfoCardButton;

    /**
     * Portrait-only top fragment. It is created by initViews2, and its measured height becomes the
     * map's top padding.
     */
    private RPAddWaypointFragment rpAddWaypointFragment;
    /**
     * List fragment for route index 0, built lazily by createListFragment. In landscape it is an
     * RPAddWaypointFragment2.
     */
    private RouteInfoDetailListFragment routeDetailFragment;
    /**
     * List fragment for any route index other than 0. Like the first one, it is dropped on
     * rotation so it is rebuilt for the new orientation.
     */
    private RouteInfoDetailListFragment routeDetailFragmentAlt;
    /**
     * Goal weather view. It is hidden until a weather lookup after a successful plan returns data.
     */
    private RPGoalWeatherControl goalWeatherControl;
    /**
     * Header with the route tabs. It is created lazily in getHeaderControl and nulled on rotation.
     */
    private RPRouteInfoDragControl routeInfoDragControl;

    /**
     * Saved in onConfigurationChanged before the fragments are discarded. Each newInstance call
     * passes it on, so the rebuilt fragment reopens its blank-waypoint layout.
     */
    private boolean blankWaypointOpened;

    /**
     * Chooses which list fragment createListFragment returns: 0 gives routeDetailFragment, any
     * other value gives routeDetailFragmentAlt. A successful plan resets it to 0.
     */
    private int selectedRouteIndex = 0;
    /**
     * When false, the showProgress2 call after a successful plan is skipped.
     */
    private boolean overviewEnabled = true;
    /**
     * When true, onCreate skips waypoint seeding and startRoutePlan leaves the start as it is.
     * onRPEnded also switches the simulation navi mode back to the default.
     */
    private boolean startFixed = false;
    /**
     * Set only once a route exists. onDestroy then keeps the controller's route and waypoints.
     */
    private boolean simulationStarted = false;
    /**
     * Set 1.5 s after the guide-start event. It makes back and openMainMap do nothing and keeps
     * the route alive in onDestroy.
     */
    private boolean routeGuideStarted = false;

    /**
     * Id returned by requestRP. A negative value means the request was refused. cancelRequest uses
     * it on exit.
     */
    private int routeRequestId;
    /**
     * Rebuilt on every requestRoutePlan call and re-sent unchanged by retryRoutePlan.
     */
    private HashMap routeRequestParams;

    /**
     * Goal label used when no goal POI is given. It comes from getDefaultGoalName, or from the
     * goal's address when that is empty.
     */
    private String defaultGoalName;

    /**
     * The flags are passed straight to MapListFragmentActivity.
     */
    public RPRouteSelectMapListFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Shared click handler. It reacts only when the clicked view is the road-view button.
     */
    private View.OnClickListener roadViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == roadViewInfoCardButton) {
                onRoadViewInfoCardClick();
            }
        }
    };

    /**
     * Both null counts as the same and exactly one null counts as different. Otherwise the
     * waypoints match when their Location references are equal or equalLocation says they are. Two
     * waypoints whose Locations are both null therefore match.
     */
    private boolean isSameWaypoint(Waypoint first, Waypoint second) {
        if (first == null && second == null)
            return true;
        if (first != null) {
            if (second == null)
                return false;
        } else if (second != null) {
            return false;
        }
        return !(first == null || second == null
                || (first.Location != second.Location && (first.Location == null || !first.Location.equalLocation(second.Location))));
    }

    /**
     * After the base handling, the outstanding route request is cancelled so its result does not
     * arrive later.
     */
    @Override
    protected void onIdsButtonClicked() {
        super.onIdsButtonClicked();
        if (mRPController != null)
            mRPController.cancelRequest(this.routeRequestId);
    }

    /**
     * Once guidance has started the route must survive, so leaving the screen does nothing.
     */
    @Override
    protected void openMainMap() {
        if (routeGuideStarted) {
            return;
        }
        super.openMainMap();
        // Setting this makes onRPEnded return early for any result that arrives after this point.
        mIsDestroyed = true;
        if (mRPController != null) {
            mRPController.cancelRequest(this.routeRequestId);
            mRPController.clearAllWaypoint();
            mRPController.clearRoute();
        }

        // Unlike onBackPressed, this exit also removes the safe-map symbol.
        NavigationManager.getInstance().removeSafeMapSymbol();
    }

    /**
     * Delegates unchanged to the base dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gets selected route index.
     *
     * @return the selected route index
     */
    protected int getSelectedRouteIndex() {
        return selectedRouteIndex;
    }

    /**
     * Init views
     */
    protected void initViews2() {
        if (roadViewInfoCardButton != null && roadViewInfoCardButton.getParent() != null) {
            ((ViewGroup) roadViewInfoCardButton.getParent()).removeView(roadViewInfoCardButton);
        }
        if (goalWeatherControl != null && goalWeatherControl.getParent() != null) {
            ((ViewGroup) goalWeatherControl.getParent()).removeView(goalWeatherControl);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The road-view button uses default placement. The weather control below is aligned to the
        // parent's right edge.
        mActionButtonLayout.addView(roadViewInfoCardButton, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        mActionButtonLayout.addView(goalWeatherControl, layoutParams);

        // Only in portrait, the add-waypoint fragment fills the top layout. Its height is applied
        // as top map padding so the visible map rect excludes it. Landscape has no top padding.
        if (!isLandscape()) {
            rpAddWaypointFragment = RPAddWaypointFragment.newInstance(blankWaypointOpened);
            rpAddWaypointFragment.setRPAddWaypointFragmentListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.id_map_list_fragment_activity_top_layout, rpAddWaypointFragment);
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // as can happen during a configuration change.
            transaction.commitAllowingStateLoss();
            rpAddWaypointFragment.setFragmentSizeListener(new SizeAwareFragment.FragmentSizeListener() {
                @Override
                public void onFramgentSizeCalculated(int width, int height) {
                    setMapPadding(0, height, 0, 0);
                    Log.e("MapList", "RPRouteSelect onMapVisibleRectCalculated");
                    onMapVisibleRectChanged(mMapVisibleRect);
                }
            });
        } else {
            setMapPadding(0, 0, 0, 0);
        }

        // After a rotation, the start button reflects whether a plan has already succeeded.
        if (mActionButton != null) {
            mActionButton.setEnabled(mIsRPSuccess);
        }
    }

    /**
     * 출발지/목적지를 설정하고 경로 계산을 시작합니다.
     *
     * @param clearOldRoute true이면 진행 중인 경로 안내를 먼저 중지합니다.
     */
    protected void startRoutePlan(boolean clearOldRoute) {
        mIsRPSuccess = false;
        if (clearOldRoute) {
            NavigationManager.getInstance().stopRG();
        }
        Location startLocation = onNeedStartLocation();
        Location goalLocation = onNeedGoalLocation();
        if (onNeedWaypointMode() || startFixed) {
            if (!startFixed) {
                if (startLocation != null) {
                    mRPController.setStartInfo(startLocation, mapController.getAddress(startLocation));
                } else {
                    // The car location is used only to look up an address label. The start itself
                    // is set from GPS.
                    startLocation = mapController.getCarLocation();
                    mRPController.setStartInfoByGPS(mapController.getAddress(startLocation));
                }
            }
            syncWaypointsWithController();
            requestRoutePlan();

        } else {
            if (mRPController != null)
                mRPController.setGoalInfo(goalLocation, "");
            setRouteEndpoints(startLocation, goalLocation);
        }
    }

    /**
     * 현재 설정된 출발지, 경유지, 목적지로 경로 계산을 요청합니다.
     */
    protected void requestRoutePlan() {
        mIsRPSuccess = false;

        boolean isWaypointMode = false;
        if (mRPController.getWaypointCount() > 0) {
            isWaypointMode = true;
        }

        int[] preferOptions = NavigationManager.getInstance().getPreferRouteOption();
        int rpType1 = preferOptions[0];
        int rpType2 = preferOptions[1];
        routeRequestParams = new HashMap();
        routeRequestParams.put("route_prefer_type1", rpType1);
        if (!isWaypointMode) {
            routeRequestParams.put("route_prefer_type2", rpType2);
        }
        routeRequestParams.put("route_type", 1);

        // 목적지 링크정보 추가
        // 목적지 선택팝업 필요한 종류
        if (this.onNeedFavoriteType() == 1) {
            LinkInfo newLink = new LinkInfo();
            newLink.setInvalid();
            newLink.showGoalSelectPopup = true;
            NavigationManager.getInstance().setGoalLinkInfo(newLink);
        } else if (this.onNeedFavoriteType() == 2) { // 목적지 선택 팝업이 필요 없을 경우
            LinkInfo newLink = new LinkInfo();
            newLink.setInvalid();
            newLink.showGoalSelectPopup = false;
            NavigationManager.getInstance().setGoalLinkInfo(newLink);
        }

        // 근접경로 조회
        Location goalLoc = mRPController.getGoalLocation();
        final RecentDestItem poiItem2 = WaypointManager.getInstance(this).getGoalPoiItem();
        LinkInfo linkInfo = NavigationManager.getInstance().getGoalLinkInfo();
        if (linkInfo == null && poiItem2 != null && poiItem2.POIId == 0) {
            final LinkInfo searchedLink = mRPController.searchLinkInfo(goalLoc);
            if (searchedLink != null) {
                final int linkType = mRPController.getLinkType(searchedLink);
                onGoalLocationChoose(linkType, new UserSelectListener() {
                    @Override
                    public void onUserSelected(int flag) {
                        if (flag != 0) {
                            // 선택한 종류의 경로 검색
                            searchedLink.showGoalSelectPopup = true;
                            NavigationManager.getInstance().setGoalLinkInfo(searchedLink);
                            requestRoutePlan();
                        } else {
                            //type 선택 안함(주경로), GoalType 0
                            LinkInfo newLink = new LinkInfo();
                            newLink.setInvalid();
                            newLink.showGoalSelectPopup = true;
                            NavigationManager.getInstance().setGoalLinkInfo(newLink);
                            requestRoutePlan();
                        }
                    }
                });
                return;
            }
        } else if (linkInfo != null) {
            routeRequestParams.put("goal_link_type", linkInfo.linkType);
            routeRequestParams.put("goal_road_type", linkInfo.roadType);
            routeRequestParams.put("goal_facil_type", linkInfo.facility);
            routeRequestParams.put("show_goal_select_popup", linkInfo.showGoalSelectPopup);
        }

        // Destination info is reported only when both engine controllers exist and the goal POI
        // has a guide location that converts to lon/lat. The (byte) casts keep the low 8 bits of
        // each int, and all three are 0 when there is no link info.
        final BackOfficeController2 bo = EngineManager.getInstance().getBackOfficeController();
        final LocationHelper lh = EngineManager.getInstance().getUtilsController();
        if (bo != null && lh != null && poiItem2 != null) {
            if (poiItem2.GuideLocation != null) {
                final LonLat latlon = lh.convertLocationToLonLat(poiItem2.GuideLocation);
                if (latlon != null) {
                    if (linkInfo != null) {
                        bo.addRouteSearchDestInfo(poiItem2.POIId, latlon.Lon, latlon.Lat, (byte) linkInfo.linkType, (byte) linkInfo.roadType, (byte) linkInfo.facility);
                    } else {
                        bo.addRouteSearchDestInfo(poiItem2.POIId, latlon.Lon, latlon.Lat, (byte) 0, (byte) 0, (byte) 0);
                    }
                }
            }
        }
        // A negative id is kept as is and reported with error code 10 through the subclass popup
        // hook.
        routeRequestId = mRPController.requestRP(routeRequestParams);
        if (routeRequestId < 0) {
            onNeedToShowRPErrorPopup(10, "rp Error");
        }
        //최근 목적지 추가
        if (poiItem2 != null) {
            if (!TextUtils.isEmpty(poiItem2.getNameWithBranch())) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle option = new Bundle();
                        userDataController.addRecentDestination(poiItem2, option, new FavoriteDestinationApi.RecentDestinationResultListener() {
                            @Override
                            public void onRecentDestinationResult(boolean success, int id) {
                                if (!success) {
                                    DebugLog.error("RPRouteInfoMap", "addRecentDestination fail");
                                }
                            }
                        });
                    }
                }, 500);
            }
        }
    }

    /**
     * The flag this sets blocks back, main-map and destroy clean-up. Subclasses may override it to
     * react when guidance begins.
     */
    protected void onRouteGuideStarted() {
        routeGuideStarted = true;
    }

    /**
     * 출발지와 목적지를 설정하고 경로 계산을 요청합니다.
     *
     * @param startLocation 출발지에 설정하고자 하는 좌표 정보입니다. null로 지정할 경우, 현재 GPS위치를 사용합니다.
     * @param goalLocation  목적지에 설정하고자 하는 좌표 정보입니다. null이면 목적지를 새로 설정하지 않습니다.
     */
    protected void setRouteEndpoints(Location startLocation, Location goalLocation) {
        if (mRPController != null && mapController != null) {
            if (startLocation != null) {
                String startName = getStartName();
                if (TextUtils.isEmpty(startName)) {
                    startName = mapController.getAddress(startLocation);
                }
                mRPController.setStartInfo(startLocation, startName);
            } else {
                startLocation = mapController.getCarLocation();
                mRPController.setStartInfoByGPS(mapController.getAddress(startLocation));
            }

            if (goalLocation != null) {
                POIItem goalPOI = onNeedGoalPOIItem();
                if (goalPOI == null) {
                    mRPController.setGoalInfo(goalLocation, defaultGoalName, false);
                } else {
                    mRPController.setGoalInfo(goalLocation, goalPOI.getNameWithBranch(), ObnUiHelper.isGoalMultiLink(goalPOI.ClassCode));
                }
            }
            requestRoutePlan();
        }
    }

    /**
     * 이전 요청 파라미터를 사용하여 경로계산을 재요청합니다.
     */
    protected void retryRoutePlan() {
        if (routeRequestParams != null && mRPController != null) {
            routeRequestId = mRPController.requestRP(routeRequestParams);
        }
    }

    /**
     * Intentionally empty override.
     */
    @Override
    protected void onFavoriteAddClicked2() {
    }

    /**
     * The flag is read by startRoutePlan, onCreate's seeding and onRPEnded, so it affects the next
     * plan.
     */
    protected void setStartFixed(boolean fixed) {
        this.startFixed = fixed;
    }

    /**
     * Same exit path as openMainMap, but the safe-map symbol is left alone.
     */
    @Override
    public void onBackPressed() {
        if (routeGuideStarted) {
            return;
        }
        super.onBackPressed();
        mIsDestroyed = true;
        if (mRPController != null) {
            mRPController.cancelRequest(this.routeRequestId);
            mRPController.clearAllWaypoint();
            mRPController.clearRoute();
        }
    }

    /**
     * Before discarding the fragments, this records whether the blank-waypoint layout is open. A
     * change to landscape reads the portrait top fragment; otherwise the landscape detail
     * fragments are read, the second only if the first is closed. Nulling the fragments and header
     * forces createListFragment and getHeaderControl to rebuild them for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        blankWaypointOpened = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rpAddWaypointFragment != null) {
                blankWaypointOpened = rpAddWaypointFragment.isBlankWaypointLayoutOpened();
            }
        } else {
            if (routeDetailFragment != null) {
                blankWaypointOpened = routeDetailFragment.isBlankWaypointLayoutOpened();
            }
            if (!blankWaypointOpened && routeDetailFragmentAlt != null) {
                blankWaypointOpened = routeDetailFragmentAlt.isBlankWaypointLayoutOpened();
            }
        }
        routeDetailFragment = null;
        routeDetailFragmentAlt = null;
        routeInfoDragControl = null;

        super.onConfigurationChanged(newConfig);

        // The base handling has already rebuilt the layout, so the road-view button and weather
        // view must be re-attached and the top fragment replaced.
        initViews2();

        WaypointManager.getInstance(this).init();

        // Restores the spinner when a request started before the rotation is still running.
        if (NavigationManager.getInstance().isRPRequesting()) {
            showProgress(true);
        }
    }

    /**
     * Gets the engine controllers, builds the extra views, seeds the goal and waypoints unless the
     * start is fixed, and then starts planning. The route listener is registered here, before the
     * first request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRPController = EngineManager.getInstance().getRPController();
        if (mRPController != null)
            mRPController.addListener(this);

        mapController = EngineManager.getInstance().getMapController();
        if (mapController != null) {
            // Any route already drawn is removed, and this screen's highlight listener is
            // attached.
            mapController.clearRoute();
            mapController.addListener(mapRouteHighlightListener);
            mapController.removeMapSymbolByImageIndex(507, 1);
        }

        userDataController = EngineManager.getInstance().getUserDataController();

        // The preference bundle is applied only if routeInfoDragControl already exists at this
        // point. The second option is left out when it is 0.
        int[] preferOptions = NavigationManager.getInstance().getPreferRouteOption();
        final int ROUTE_PREFER_OPTION_TYPE1 = preferOptions[0];
        final int ROUTE_PREFER_OPTION_TYPE2 = preferOptions[1];
        Bundle b = new Bundle();
        b.putInt("rp_prefer_option1", ROUTE_PREFER_OPTION_TYPE1);
        if (ROUTE_PREFER_OPTION_TYPE2 != 0)
            b.putInt("rp_prefer_option2", ROUTE_PREFER_OPTION_TYPE2);
        if (routeInfoDragControl != null)
            routeInfoDragControl.setArguments(b);

        // Must be resolved before seeding, because the location-only goal item is named with it.
        defaultGoalName = getDefaultGoalName();
        if (TextUtils.isEmpty(defaultGoalName) && mapController != null) {
            defaultGoalName = mapController.getAddress(onNeedGoalLocation());
        }
        setActionTextRes(R.string.str_start_route_guide);

        roadViewInfoCardButton = new ImageButton(this);
        // A theme lookup that returns 0 leaves the button without a background.
        int resID = this.getThemeResourceId(ResourceIds.rp_route_select_map_list_fragment_activity_streetview_button);
        if (resID != 0) {
            roadViewInfoCardButton.setBackgroundResource(resID);
        }
        roadViewInfoCardButton.setVisibility(View.GONE);
        roadViewInfoCardButton.setOnClickListener(roadViewClickListener);

        goalWeatherControl = new RPGoalWeatherControl(this);

        goalWeatherControl.setVisibility(View.GONE);

        // Called only after both views exist, since it adds them to the action-button layout.
        initViews2();

        if (!startFixed && userDataController != null) {
            final RecentDestItem poiItem;
            final POIItem goalPOI = onNeedGoalPOIItem();
            String classCode = null;
            String goalName;
            if (goalPOI == null) {
                // Without a goal POI, the goal is built from the goal location and the default
                // name, with no class code.
                poiItem = RecentDestItem.fromLocation(onNeedGoalLocation(), defaultGoalName);
                goalName = defaultGoalName;
            } else {
                poiItem = RecentDestItem.fromPOI(goalPOI);
                classCode = goalPOI.ClassCode;
                goalName = goalPOI.getNameWithBranch();
                DebugLog.error("POI", goalPOI.toString());
            }
            if (mMapFragment != null) {
                // The map is centred on the goal at level 12 before any route is drawn.
                mMapFragment.moveMap(poiItem.GuideLocation, false);
                mMapFragment.setMapLevel(12, false);
            }
            if (poiItem != null) {
                // A recent destination is saved here only in waypoint mode without a goal change.
                // The other paths rely on the delayed save in requestRoutePlan.
                if (!TextUtils.isEmpty(poiItem.getNameWithBranch()) && onNeedWaypointMode()
                        && !onNeedChangeGoalInfo()) {
                    Bundle option = new Bundle();
                    userDataController.addRecentDestination(poiItem, option, new FavoriteDestinationApi.RecentDestinationResultListener() {
                        @Override
                        public void onRecentDestinationResult(boolean success, int id) {
                            if (!success) {
                                DebugLog.error("RPRouteInfoMap", "addRecentDestination fail");
                            }
                        }
                    });
                }
            }

            // Three seeding cases. Waypoint mode with a goal change resets the store to the new
            // goal and pushes it to the controller. Waypoint mode without a change clears link
            // info and adds the location as a waypoint, keeping the current navigation goal. Any
            // other mode just starts over with the new goal.
            if (onNeedWaypointMode()) {
                if (onNeedChangeGoalInfo()) {
                    WaypointManager.getInstance(this).initWithNewGoal(poiItem);
                    if (mRPController != null) {
                        mRPController.setGoalInfo(poiItem.GuideLocation, poiItem.getNameWithBranch(), ObnUiHelper.isGoalMultiLink(poiItem.ClassCode));
                    }
                } else {
                    NavigationManager.getInstance().setGoalLinkInfo(null);

                    RecentDestItem goalItem = null;
                    NavigationManager.NaviStatus naviStatus = NavigationManager.getInstance().getNaviStatus();
                    if (naviStatus != null) {
                        goalItem = naviStatus.goalPoiItem;
                    }
                    WaypointManager.getInstance(this).initWithNewWaypoint(onNeedGoalLocation(), goalName, classCode, goalItem);
                }
            } else {
                WaypointManager.getInstance(this).initWithNewGoal(poiItem);
            }
        }

        // Running guidance is stopped only for a plain new destination. Waypoint mode and a fixed
        // start keep it.
        startRoutePlan(!onNeedWaypointMode() && !startFixed);

        // Both hub listeners are removed again in onDestroy.
        NaviEventHub.getInstance().addRouteGuideListener(routeGuideListener);
        NaviEventHub.getInstance().addRouteSelectListener(routeSelectListener);
    }

    /**
     * A request is cancelled only if no plan has succeeded. Route and waypoints stay in the
     * controller when guidance or simulation started, so those can continue after this screen
     * closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NaviEventHub.getInstance().removeRouteGuideListener(routeGuideListener);
        NaviEventHub.getInstance().removeRouteSelectListener(routeSelectListener);

        if (mRPController != null) {
            if (!mIsRPSuccess)
                mRPController.cancelRequest(this.routeRequestId);
            mRPController.removeListener(this);

            if (!routeGuideStarted && simulationStarted == false) {
                mRPController.clearAllWaypoint();
                mRPController.clearRoute();
            }
        }
        // Nulling the controllers makes the guarded paths skip them if a callback arrives late.
        mRPController = null;

        if (mapController != null) {
            mapController.removeListener(mapRouteHighlightListener);
        }
        mapController = null;
    }

    @Override
    public void onNeedToExpand() {
        // Asks the base screen to expand the bottom sheet.
        setBottomSheetState(CoordinatorLayoutBottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Only the landscape list is scrolled, to item 3 of the fragment for the selected route.
     */
    @Override
    public void onNeedToScrollItem() {
        if (selectedRouteIndex == 0) {
            if (routeDetailFragment != null && isLandscape()) {
                routeDetailFragment.scrollToItem(3, true);
            }
        } else {
            if (routeDetailFragmentAlt != null && isLandscape()) {
                routeDetailFragmentAlt.scrollToItem(3, true);
            }
        }
    }

    /**
     * Hiding the spinner and resetting simulation mode happen before the destroyed check, so they
     * run even after the screen has closed. Results of request type 4 are dropped. Success needs
     * the flag and a non-empty array; any other outcome only reaches the hub notification at the
     * end.
     */
    @Override
    public void onRPEnded(int requestType, boolean bSucceed, int periodCode, RouteInfo[] pArrRI) {
        showProgress(false);
        if (startFixed && NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
            NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_DEFAULT);
        }

        if (mIsDestroyed) {
            return;
        }
        if (requestType == 4) {
            return;
        }
        if (bSucceed && null != pArrRI && 0 < pArrRI.length) {
            // A new result always starts on the first route.
            selectedRouteIndex = 0;
            showListFragment();

            if (mActionButton != null) {
                mActionButton.setEnabled(true);
            }
            if (roadViewInfoCardButton != null) {
                roadViewInfoCardButton.setEnabled(true);
                roadViewInfoCardButton.setVisibility(View.GONE);
            }
            if (routeInfoDragControl != null) {
                routeInfoDragControl.setRouteOptionLayoutEnabled(true);
                routeInfoDragControl.selectTab(0);
            }
            if (rpAddWaypointFragment != null) {
                rpAddWaypointFragment.setTouchBlock(false);
            }
            if (routeDetailFragment != null) {
                routeDetailFragment.setTouchBlock(false);
            }
            if (routeDetailFragmentAlt != null) {
                routeDetailFragmentAlt.setTouchBlock(false);
            }

            if (routeInfoDragControl != null) {
                routeInfoDragControl.setRouteInfo(pArrRI);
            }

            if (goalWeatherControl != null) {
                final ContentsController2 contentController = EngineManager.getInstance().getContentsController();
                if (contentController != null) {
                    // The forecast time is now plus the first route's estimated seconds. Example:
                    // 1800 s gives a time 1,800,000 ms ahead. The 1000L keeps the multiplication
                    // in long arithmetic.
                    contentController.getWeatherInfo(new Date(System.currentTimeMillis() + pArrRI[0].EstimatedTimeSecond * 1000L), String.valueOf(pArrRI[0].GoalAdminCode), new WeatherListener() {
                        @Override
                        public void onWeatherInfoReceived(boolean isSuccess, Weather weatherInfo) {
                            if (isSuccess) {
                                if (goalWeatherControl != null) {
                                    goalWeatherControl.setWeather(weatherInfo.RainfallProbability, weatherInfo.TemperatureCelsius, weatherInfo.WeatherKind);
                                    goalWeatherControl.setVisibility(View.VISIBLE);
                                }
                                NavigationManager.getInstance().setGoalWeather(weatherInfo);
                            } else {
                                if (goalWeatherControl != null) {
                                    goalWeatherControl.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }

            // RouteInfo[0] gives the main route bubble title text, RouteInfo[1] the extra text, if there is any.
            String mainRouteBubbleTitle = null;
            String mainRouteBubbleSubtitle = null;
            // The bubble texts are the option titles for the route-plan types of routes 0 and 1.
            if (pArrRI.length > 0) {
                NavImageResources natu = new NavImageResources();
                mainRouteBubbleTitle = natu.getRPOptionTitleString(this, pArrRI[0].getRoutePlanType());

                if (pArrRI.length > 1) {
                    mainRouteBubbleSubtitle = natu.getRPOptionTitleString(this, pArrRI[1].getRoutePlanType());
                }
            }

            final String title1 = mainRouteBubbleTitle;
            final String title2 = mainRouteBubbleSubtitle;
            // Posted through mHandler, so the map and sheet updates run after this callback
            // returns. Zero waypoints anchor the sheet, and any waypoint collapses it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMapFragment != null) {
                        mMapFragment.setOverviewRoute(true, mMapVisibleRect, true, selectedRouteIndex);
                        mMapFragment.showRouteBubble(true, true, title1, title2);
                    }
                    if (mRPController != null) {
                        if (mRPController.getWaypointCount() == 0) {
                            setBottomSheetState(CoordinatorLayoutBottomSheetBehavior.STATE_ANCHOR_POINT);
                        } else if (mRPController.getWaypointCount() > 0) {
                            setBottomSheetState(CoordinatorLayoutBottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }

                    // The progress step runs only if the screen is still live and not paused, and
                    // overview is enabled.
                    if (!mIsDestroyed && !mIsPaused && overviewEnabled) {
                        showProgress2(15);
                    }
                }
            });

            // Set only after the post, but the runnable and the map-rect handlers see true when
            // they run.
            mIsRPSuccess = true;
        }

        NaviEventHub.getInstance().setRoutePlanEnded(bSucceed, pArrRI);
    }

    /**
     * Error code 18 skips the reset and the popup. In every case the spinner is hidden and the
     * list is refreshed. The action button stays disabled until a later success.
     */
    @Override
    public void onRPError(int errorType, int errorCode, String errorDesc) {
        DebugLog.error("RP", errorDesc);
        if (errorCode != 18) {
            mIsRPSuccess = false;

            if (routeInfoDragControl != null) {
                routeInfoDragControl.setRouteOptionLayoutEnabled(true);
            }
            if (rpAddWaypointFragment != null) {
                rpAddWaypointFragment.setTouchBlock(false);
            }
            if (routeDetailFragment != null) {
                routeDetailFragment.setTouchBlock(false);
            }
            if (routeDetailFragmentAlt != null) {
                routeDetailFragmentAlt.setTouchBlock(false);
            }
            if (mapController != null) {
                mapController.clearRoute();
            }

            // The hub receives a failed, empty result, matching the success notice in onRPEnded.
            NaviEventHub.getInstance().setRoutePlanEnded(false, null);

            onNeedToShowRPErrorPopup(errorCode, errorDesc);
        }

        showProgress(false);
        showListFragment();
    }

    /**
     * Locks every control that could start a new request while one is running. onRPEnded and
     * onRPError unlock them again.
     */
    @Override
    public void onRPRequesting(int requestType, int requestId) {
        showProgress(true);
        mIsRPSuccess = false;

        if (mActionButton != null) {
            mActionButton.setEnabled(false);
        }
        if (roadViewInfoCardButton != null) {
            roadViewInfoCardButton.setEnabled(false);
        }
        if (routeInfoDragControl != null) {
            routeInfoDragControl.setRouteOptionLayoutEnabled(false);
        }
        if (rpAddWaypointFragment != null) {
            rpAddWaypointFragment.setTouchBlock(true);
        }
        if (routeDetailFragment != null) {
            routeDetailFragment.setTouchBlock(true);
        }
        if (routeDetailFragmentAlt != null) {
            routeDetailFragmentAlt.setTouchBlock(true);
        }

        if (mapController != null) {
            // Any route bubble from an earlier result is hidden while the new routes are computed.
            mapController.showRouteBubble(false, true, null, null);
        }
    }

    /**
     * Switching tabs updates the index, highlights that route, and makes createListFragment return
     * the matching fragment.
     */
    @Override
    public void onRoutSelectChange(int routeIndex) {
        selectedRouteIndex = routeIndex;
        mMapFragment.highlightRoute(routeIndex);
        showListFragment();
    }

    @Override
    public void onRouteOptionButtonClicked() {
        onNeedToChangeRouteOption();
    }

    /**
     * Ignored until a plan has succeeded. After that, the route is kept when the screen closes.
     */
    @Override
    public void onStartSimulButtonClicked() {
        if (!mIsRPSuccess) {
            return;
        }
        simulationStarted = true;
    }

    @Override
    public void onWaypointAddButtonClicked() {
        setBottomSheetState(CoordinatorLayoutBottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Only via slots 1 and 2 trigger a resync. A new request is sent only if the controller's
     * waypoints actually changed.
     */
    @Override
    public void onWaypointDeleteClicked(int index) {
        boolean requestNeeded = false;
        switch (index) {
            case 1:
            case 2:
                if (syncWaypointsWithController()) {
                    requestNeeded = true;
                }
                break;
        }

        if (requestNeeded) {
            requestRoutePlan();
        }
    }

    @Override
    public void onWaypointInfoChanged(int index, Waypoint waypoint) {

    }

    /**
     * The slot index goes straight to the subclass.
     */
    @Override
    public void onWaypointItemClicked(int index) {
        onNeedToAddWayPoint(index);
    }

    /**
     * Active only when the extended-symbol setting is on. Slots 0 to 3 map to fixed symbol image
     * indices, and any other index uses 0. Removing before adding keeps at most one symbol per
     * slot, and a null location only removes it.
     */
    @Override
    public void onWaypointLocationChanged(int index, Location location) {
        if (ProductConfig.MapControlSettings.UseExtSymbolInRouteSelect && mMapFragment != null) {
            int imgIndex = 0;
            switch (index) {
                case 0:
                    imgIndex = 2154;
                    break;
                case 1:
                    imgIndex = 2600;
                    break;
                case 2:
                    imgIndex = 2601;
                    break;
                case 3:
                    imgIndex = 2155;
                    break;
            }

            if (location == null) {
                mMapFragment.removeSymbolByImageIndex(imgIndex);
            } else {
                mMapFragment.removeSymbolByImageIndex(imgIndex);
                mMapFragment.addSymbol(imgIndex, imgIndex, location);
            }
        }
    }

    /**
     * A reorder sends a new request only if the sync changed the controller's waypoints.
     */
    @Override
    public void onWaypointOrderChanged() {
        if (syncWaypointsWithController()) {
            requestRoutePlan();
        }
    }

    /**
     * Shows an OK-only popup for the same-location error. Its OK handler does nothing.
     */
    @Override
    public void onWaypointPopup() {
        PopupDialogFragment2 popupDialogFragment2 = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_error_same_rp_location), new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {

                    }
                }
                , null);
        popupDialogFragment2.show(getSupportFragmentManager(), "rp_same_error");
    }

    @Override
    public void onRouteSelected(int routeIndex) {
    }

    @Override
    public void onRouteCleared() {
    }

    @Override
    protected void handleFilterClick(View view, String tag) {
    }

    @Override
    protected void onRoadViewClicked() {
    }

    @Override
    protected void onShareClicked() {
    }

    /**
     * The overview is refitted to the new rect only when routes exist.
     */
    @Override
    protected void onMapVisibleRectChanged(Rect newRect) {
        super.onMapVisibleRectChanged(newRect);
        if (mIsRPSuccess) {
            mMapFragment.setOverviewRoute(true, newRect, true, selectedRouteIndex);
        }
    }

    /**
     * Read when a plan succeeds, so it affects only later results.
     */
    protected void setOverviewEnabled(boolean enabled) {
        overviewEnabled = enabled;
    }

    /**
     * Same refit as for a visible-rect change, but triggered once the rect has settled.
     */
    @Override
    protected void onMapRectSettled(Rect newRect) {
        super.onMapRectSettled(newRect);
        if (mIsRPSuccess) {
            mMapFragment.setOverviewRoute(true, newRect, true, selectedRouteIndex);
        }
    }

    /**
     * POI 정보로 지정한 위치(출발지, 경유지, 목적지)를 설정하고 경로 계산을 요청합니다.
     *
     * @param index 0: 출발지, 1, 2: 경유지, 3: 목적지
     * @param item  the item
     */
    protected void setWaypointFromPOI(int index, POIItem item, boolean requestRP) {
        // Clearing link info makes the next request recompute the goal link for the new points.
        NavigationManager.getInstance().setGoalLinkInfo(null);

        if (index == 2
                && !WaypointManager.getInstance(this).isValidWaypoint(0)) {
            index = 1;
        }

        RecentDestItem recentItem = RecentDestItem.fromPOI(item);
        WaypointManager.getInstance(this).setWaypointItem(index, item.GuideLocation, item.getNameWithBranch(), recentItem);

        onWaypointLocationChanged(index, item.GuideLocation);
        if (rpAddWaypointFragment != null) {
            rpAddWaypointFragment.updateControlWithRPItem();
        }

        switch (index) {
            case 0:
                mRPController.setStartInfo(item.GuideLocation, item.getNameWithBranch());

                break;
            case 1:
            case 2:
                syncWaypointsWithController();
                break;
            case 3:
                NavigationManager.getInstance().setGoalLinkInfo(null);
                mRPController.setGoalInfo(item.GuideLocation, item.getNameWithBranch(), ObnUiHelper.isGoalMultiLink(item.ClassCode));
                break;
        }

        // Via and goal POIs are recorded as recent destinations, and the result is ignored.
        if (index != 0) {
            RecentDestItem goalItem = RecentDestItem.fromPOI(item);
            userDataController.addRecentDestination(goalItem, null, new FavoriteDestinationApi.RecentDestinationResultListener() {
                @Override
                public void onRecentDestinationResult(boolean success, int id) {

                }
            });
        }
        if (requestRP) {
            requestRoutePlan();
        }
    }

    /**
     * Half the screen height plus 60 dp converted to pixels. Example: 1920 px tall gives 960 px
     * plus that conversion.
     */
    @Override
    protected int getAnchorPointHeight() {
        return this.getResources().getDisplayMetrics().heightPixels / 2 + ObnUiHelper.getPixelFromDIP(this, 60);
    }

    // Copies the two via points to the route controller; returns true if either of them differs from before.
    protected boolean syncWaypointsWithController() {
        // The comparison reads the controller before it is cleared, so the result reflects the old
        // state.
        boolean changed = false;
        Waypoint firstWaypoint = WaypointManager.getInstance(this).getWaypoint(0);
        Waypoint secondWaypoint = WaypointManager.getInstance(this).getWaypoint(1);

        if (!isSameWaypoint(mRPController.getWaypoint(0), firstWaypoint)) {
            changed = true;
        }
        if (!isSameWaypoint(mRPController.getWaypoint(1), secondWaypoint)) {
            changed = true;
        }
        // The controller's list is rebuilt rather than patched. Null entries are skipped, so a
        // lone second via becomes the controller's first.
        mRPController.clearAllWaypoint();
        if (firstWaypoint != null) {
            mRPController.addWaypoint(firstWaypoint);
        }
        if (secondWaypoint != null) {
            mRPController.addWaypoint(secondWaypoint);
        }
        return changed;
    }

    /**
     * Index 0 and every other index each keep their own cached fragment. Portrait uses
     * RouteInfoDetailListFragment; landscape uses RPAddWaypointFragment2 with this activity as
     * waypoint listener. A cached fragment is refreshed, and the detail listener is set on every
     * call.
     */
    @Override
    protected Fragment createListFragment() {
        if (selectedRouteIndex == 0) {
            if (routeDetailFragment == null) {
                if (!isLandscape()) {
                    routeDetailFragment = RouteInfoDetailListFragment.newInstance(0, true, blankWaypointOpened);
                } else {
                    routeDetailFragment = RPAddWaypointFragment2.newInstance(0, true, blankWaypointOpened);
                    ((RPAddWaypointFragment2) routeDetailFragment).setRPAddWaypointFragmentListener(RPRouteSelectMapListFragmentActivity.this);
                }
            } else {
                routeDetailFragment.refresh();
            }
            routeDetailFragment.setRPRouteInfoDetailListFragmentListener(RPRouteSelectMapListFragmentActivity.this);
            return routeDetailFragment;
        } else {
            if (routeDetailFragmentAlt == null) {
                if (!isLandscape()) {
                    routeDetailFragmentAlt = RouteInfoDetailListFragment.newInstance(1, true, blankWaypointOpened);
                } else {
                    routeDetailFragmentAlt = RPAddWaypointFragment2.newInstance(1, true, blankWaypointOpened);
                    ((RPAddWaypointFragment2) routeDetailFragmentAlt).setRPAddWaypointFragmentListener(RPRouteSelectMapListFragmentActivity.this);
                }
            } else {
                routeDetailFragmentAlt.refresh();
            }
            routeDetailFragmentAlt.setRPRouteInfoDetailListFragmentListener(RPRouteSelectMapListFragmentActivity.this);
            return routeDetailFragmentAlt;
        }
    }

    @Override
    protected int getTopPadding() {
        // Top inset of 49 dp, converted to pixels.
        return ObnUiHelper.getPixelFromDIP(this, 49);
    }

    @Override
    protected int getPeekHeight() {
        // Collapsed sheet height of 118 dp, converted to pixels.
        return ObnUiHelper.getPixelFromDIP(this, 118);
    }

    @Override
    protected BaseControl getHeaderControl() {
        // Built once per orientation. With a request running, it gets the controller's current
        // route options; otherwise it is filled with any existing route info.
        if (routeInfoDragControl == null) {
            routeInfoDragControl = new RPRouteInfoDragControl(this);
            routeInfoDragControl.setRPRouteInfoDragControlListener(this);
            routeInfoDragControl.changeLayout(true);
            if (mRPController != null) {
                if (NavigationManager.getInstance().isRPRequesting()) {
                    int[] preferOptions = mRPController.getRouteOptions();
                    final int ROUTE_PREFER_OPTION_TYPE1 = preferOptions[0];
                    final int ROUTE_PREFER_OPTION_TYPE2 = preferOptions[1];
                    Bundle b = new Bundle();
                    b.putInt("rp_prefer_option1", ROUTE_PREFER_OPTION_TYPE1);
                    if (ROUTE_PREFER_OPTION_TYPE2 != 0)
                        b.putInt("rp_prefer_option2", ROUTE_PREFER_OPTION_TYPE2);
                    routeInfoDragControl.setArguments(b);
                } else {
                    RouteInfo[] routeInfos = mRPController.getRPInfo();
                    if (routeInfos != null) {
                        routeInfoDragControl.setRouteInfo(routeInfos);
                    }
                }
            }
        }
        // In landscape no header is shown, though the control still exists and receives route
        // updates.
        if (isLandscape()) {
            return null;
        } else {
            return routeInfoDragControl;
        }
    }

    /**
     * 경유지 모드로 경로를 설정할지 여부를 반환합니다.
     *
     * @return 경유지 모드이면 true를 반환합니다.
     */
    public abstract boolean onNeedWaypointMode();

    /**
     * 출발지에 설정할 좌표를 반환하는 메소드 입니다. <br>
     * null을 반환한다면 현재 GPS 위치를 출발지로 설정합니다.<br>
     *
     * @return 출발지에 설정된 좌표를 반환합니다.
     */
    protected abstract Location onNeedStartLocation();

    /**
     * 목적지로 설정할 좌표를 반환하는 메소드 입니다.
     *
     * @return 목적지에 설정된 좌표를 반환합니다.
     */
    protected abstract Location onNeedGoalLocation();

    /**
     * 목적지로 설정할 POI 정보를 반환하는 메소드 입니다. <br>
     * null을 반환하면 목적지 좌표와 기본 목적지 이름을 사용합니다.
     *
     * @return the poi item
     */
    protected abstract POIItem onNeedGoalPOIItem();

    /**
     * Called with the slot index from onWaypointItemClicked.
     */
    public abstract void onNeedToAddWayPoint(int imageSlot);

    /**
     * An empty result makes setRouteEndpoints fall back to the start address.
     */
    protected abstract String getStartName();

    /**
     * Read once in onCreate. An empty value falls back to the goal's address.
     */
    protected abstract String getDefaultGoalName();

    /**
     * Called from the header's option button and from the hub's route-option popup event.
     */
    public abstract void onNeedToChangeRouteOption();

    /**
     * Receives error codes from onRPError, and code 10 when requestRP refuses a request.
     */
    public abstract void onNeedToShowRPErrorPopup(int errorCode, String errorDescription);

    /**
     * Intentionally empty override.
     */
    @Override
    protected void onErrorReportInfoCardClicked() {

    }

    /**
     * Consulted only in waypoint mode during onCreate's seeding.
     */
    public abstract boolean onNeedChangeGoalInfo();

    /**
     * The default 0 leaves stored goal link info unchanged. 1 and 2 are handled in
     * requestRoutePlan.
     */
    public int onNeedFavoriteType() {
        return 0;
    }

    /**
     * requestRoutePlan returns without sending a request after calling this, so the implementation
     * must call the listener to continue planning.
     */
    public abstract void onGoalLocationChoose(int linkTypeMask, UserSelectListener listener);

    @Override
    public void onRouteSearchButtonClicked() {

    }

    @Override
    public void onGoalInfoChanged(Location location, String title) {

    }

    @Override
    public void onStartInfoChanged(Location location, String title) {

    }

    @Override
    public void onSameLocation(String title) {

    }

    @Override
    public void onTelePhoneInfoCardClick(POIItem poiItem) {

    }

    @Override
    public void onWaypointRemoved(int index) {

    }

    /**
     * A flag of 0 plans with an invalid goal link. Any other value uses the link that was found.
     */
    public interface UserSelectListener {
        /**
         * Called once per prompt. It restarts requestRoutePlan with the chosen link info.
         */
        void onUserSelected(int flag);
    }

    /**
     * Keeps the selected tab, the list fragment and the map highlight in step. An index at or
     * beyond the route count is reset to 0 and re-highlighted. Nothing happens when no route info
     * exists.
     */
    private MapListener mapRouteHighlightListener = new MapListenerAdapter() {
        @Override
        public void onMapRouteHighlighted(int activeRoute) {
            super.onMapRouteHighlighted(activeRoute);
            if (mRPController != null) {
                RouteInfo[] rpInfo = mRPController.getRPInfo();
                if (rpInfo == null || rpInfo.length == 0) {
                    return;
                }

                if (rpInfo.length <= activeRoute) {
                    activeRoute = 0;
                    if (mapController != null) {
                        mapController.highlightRoute(activeRoute);
                    }
                }
            }

            if (selectedRouteIndex != activeRoute) {
                selectedRouteIndex = activeRoute;
                showListFragment();
            }

            if (routeInfoDragControl != null) {
                routeInfoDragControl.selectTab(activeRoute);
            }
        }
    };

    private NaviEventHub.RouteGuideListener routeGuideListener = new NaviEventHub.RouteGuideListener() {
        @Override
        public void onRouteGuideStart() {
            // The guide flag is set 1.5 s after the start event. Until then, back and the main-map
            // button still clear the route.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRouteGuideStarted();
                }
            }, 1500);
        }

        @Override
        public void onRouteGuideStop() {
        }

        @Override
        public void onRouteOptionPopup() {
            // Posted through mHandler so the subclass opens the option UI outside the hub
            // callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RPRouteSelectMapListFragmentActivity.this.onNeedToChangeRouteOption();
                }
            });
        }
    };

    /**
     * Registered and removed along with the guide listener. Its handler is empty.
     */
    private NaviEventHub.RouteSelectListener routeSelectListener = new NaviEventHub.RouteSelectListener() {
        @Override
        public void onRouteSelect(int selectedRoute) {
        }
    };
}
