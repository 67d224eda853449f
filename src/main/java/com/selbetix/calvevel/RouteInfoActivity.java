/*
 * Hosts the route search result screen, from which the user starts guidance or a simulation, edits
 * the start, goal and waypoints, or changes route options. The static getRouteInfoActivityIntent
 * builders register a route search with the back-office controller and fill the launch extras.
 * They may instead return an intent for an intermediate popup or start-location activity that is
 * given the real intent. onCreate copies the start and goal locations from the extras into fields.
 * The overridden onNeed* callbacks hand those fields and extras back to the inherited screen.
 * Route planning results arrive through onRPEnded, onRPError and onNeedToShowRPErrorPopup, which
 * share errorRetryCount to decide between a retry popup and a closing popup.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.popup.MessageDialog;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.popup.RouteOptionDialogFragment;
import com.selbetix.obn.ui.rp.RPRouteSelectMapListFragmentActivity;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.calvevel.WaypointManager;
import app.api.LocationHelper;
import app.api.BackOfficeController2;
import app.api.LocationController2;
import app.error.Logger;

public class RouteInfoActivity extends RPRouteSelectMapListFragmentActivity {

    /**
     * Extra keys written by the static builders and read back by onCreate and the onNeed*
     * callbacks. Read defaults differ: INTENT_REQUEST_RP and INTENT_AUTO_START_RG read as true
     * when absent, the others as false or 0. INTENT_START_NAME and INTENT_CHANGE_GOAL_INFO are
     * never set by the builders here; INTENT_START_NAME is written only in onActivityResult.
     */
    public static final String INTENT_START_LOCATION = "INTENT_START_LOCATION";
    public static final String INTENT_GOAL_LOCATION = "INTENT_GOAL_LOCATION";
    public static final String INTENT_GOAL_ADDRESS = "INTENT_GOAL_ADDRESS";
    public static final String INTENT_REQUEST_RP = "INTENT_REQUEST_RP";
    public static final String INTENT_POI_ITEM = "INTENT_POI_ITEM";
    public static final String INTENT_ROUTE_COMPARE = "INTENT_ROUTE_COMPARE";
    public static final String INTENT_WAYPOINT_MODE = "INTENT_WAYPOINT_MODE";
    public static final String INTENT_START_NAME = "INTENT_START_NAME";
    public static final String INTENT_CHANGE_GOAL_INFO = "INTENT_CHANGE_GOAL_INFO";
    public static final String INTENT_FAVORITE_TYPE = "INTENT_FAVORITE_TYPE";
    public static final String INTENT_SKIP_CHECK_GOAL_FACILTY = "INTENT_SKIP_CHECK_GOAL_FACILTY";
    public static final String INTENT_REROUTE_AFTER_SIMUL = "INTENT_REROUTE_AFTER_SIMUL";
    public static final String INTENT_AUTO_START_RG = "INTENT_AUTO_START_RG";
    public static final String INTENT_BACK_TO_MAIN_ACTIVITY = "INTENT_BACK_TO_MAIN_ACTIVITY";

    // 경유지 추가 처리용
    private Location startLocation;
    /**
     * Set from INTENT_GOAL_LOCATION in onCreate and replaced when the user picks a new goal in
     * onActivityResult. Returned by onNeedGoalLocation and used as the road view position.
     */
    private Location goalLocation;
    /**
     * Request code for the search activity launched by onNeedToAddWayPoint; onActivityResult
     * handles only results carrying this code.
     */
    private static final int REQUEST_EDIT_WAYPOINT = 100;
    /**
     * Slot being edited, set just before the search activity is launched and read when its result
     * returns. onNeedToAddWayPoint treats 0 as start, 1 and 2 as the first and second waypoint,
     * and 3 as goal.
     */
    private int pendingWaypointType; //waypoint type

    /**
     * Counts retry popups shown for route planning errors and is reset to 0 on a successful
     * result. While it is 0, 1 or 2 a retry popup is offered, so the fourth consecutive failure,
     * with the count at 3, gets the closing popup.
     */
    int errorRetryCount = 0;

    public RouteInfoActivity() {
        // Bit flags ORed together to tell the inherited screen which controls to show: main menu,
        // action button and title bar.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_ACTION_BUTTON | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Builds the intent used after a simulation: it requests a new route, auto-starts guidance and
     * returns to the main map on back, and onCreate also turns on the overview. Unlike the other
     * builders, it skips back-office registration and every popup redirect.
     */
    public static Intent getRerouteAfterSimulIntent(Context context) {
        Intent intent = new Intent(context, RouteInfoActivity.class);
        intent.putExtra(INTENT_REROUTE_AFTER_SIMUL, true);
        intent.putExtra(INTENT_AUTO_START_RG, true);
        intent.putExtra(INTENT_BACK_TO_MAIN_ACTIVITY, true);
        intent.putExtra(INTENT_REQUEST_RP, true);
        return intent;
    }

    /**
     * Convenience overloads chain down to the ten-argument builder, filling in defaults. These
     * are: no explicit start location, no route compare, GPS check on, auto-start guidance on,
     * goal facility check not skipped, no return to the main map and favorite type 0.
     */
    public static Intent getRouteInfoActivityIntent(Context context, POIItem item, int routeSearchType) {
        return getRouteInfoActivityIntent(context, null, item, false, routeSearchType);
    }

    public static Intent getRouteInfoActivityIntent(Context context, Location startLocation, POIItem item, boolean routeCompare, int routeSearchType) {
        return getRouteInfoActivityIntent(context, startLocation, item, routeCompare, true, routeSearchType);
    }

    /**
     * Same defaults as the other overloads, except that the caller chooses whether back returns to
     * the main map.
     */
    public static Intent getRouteInfoActivityIntent(Context context, POIItem item, boolean backToMainActivity, int routeSearchType) {
        return getRouteInfoActivityIntent(context, null, item, false, true, true, false, backToMainActivity, routeSearchType, 0);
    }

    public static Intent getRouteInfoActivityIntent(Context context, Location startLocation, POIItem item, boolean routeCompare, boolean checkGps, int routeSearchType) {
        return getRouteInfoActivityIntent(context, startLocation, item, routeCompare, checkGps, true, false, false, routeSearchType, 0);
    }

    public static Intent getRouteInfoActivityIntent(Context context, Location startLocation, POIItem item, boolean routeCompare, boolean checkGps, boolean autoStartRG, boolean skipCheckGoalFacility, boolean backToMainActivity, int routeSearchType) {
        return getRouteInfoActivityIntent(context, startLocation, item, routeCompare, checkGps, autoStartRG, skipCheckGoalFacility, backToMainActivity, routeSearchType, 0);
    }

    /**
     * item must be non-null because its GuideLocation and Address are read directly. The built
     * intent may be wrapped by the closed-POI, transfer-parking, waypoint or start-location
     * activity. The closed-POI and transfer-parking checks come first, so for such a POI the
     * waypoint and GPS checks are never reached.
     */
    public static Intent getRouteInfoActivityIntent(Context context, Location startLocation, POIItem item, boolean routeCompare, boolean checkGps, boolean autoStartRG, boolean skipCheckGoalFacility, boolean backToMainActivity, int routeSearchType, int favoriteType) {
        BackOfficeController2 bc = EngineManager.getInstance().getBackOfficeController();
        if (bc != null) {
            bc.createRouteSearch(routeSearchType);
            bc.addClickInfo(30000);
        }
        Intent intent = new Intent(context, RouteInfoActivity.class);
        intent.putExtra(INTENT_START_LOCATION, startLocation);
        intent.putExtra(INTENT_GOAL_LOCATION, item.GuideLocation);
        intent.putExtra(INTENT_GOAL_ADDRESS, item.Address);
        intent.putExtra(INTENT_POI_ITEM, item);
        intent.putExtra(INTENT_REQUEST_RP, true);
        intent.putExtra(INTENT_ROUTE_COMPARE, routeCompare);
        intent.putExtra(INTENT_AUTO_START_RG, autoStartRG);
        intent.putExtra(INTENT_WAYPOINT_MODE, false);
        intent.putExtra(INTENT_SKIP_CHECK_GOAL_FACILTY, skipCheckGoalFacility);
        intent.putExtra(INTENT_BACK_TO_MAIN_ACTIVITY, backToMainActivity);
        intent.putExtra(INTENT_FAVORITE_TYPE, favoriteType);

        // Only the POIItemKOR subtype carries the closed-day and transfer-parking flags; any other
        // POIItem type skips both popups.
        POIItemKOR poi = null;
        if (item instanceof POIItemKOR) {
            poi = (POIItemKOR) item;
        }

        if (poi != null) {
            // A closed day alone is not enough: the closed-POI popup is used only when the POI is
            // also a supermarket, otherwise the flow continues to the transfer-parking check.
            if (poi.IsCloseDay) {
                if (com.selbetix.obn.ui.utils.ObnUiHelper.isSupermarket(item)) {
                    NaviEventHub.getInstance().sendTouchEvent();
                    return RPClosedPOIPopupActivity.getClosedPOIPopupActivityIntent(context, intent);
                }
            }

            if (poi.isTransferParking) {
                NaviEventHub.getInstance().sendTouchEvent();
                return RPTransferParkingPopupDialogActivity.getTransferParkingPopupActivityIntent(context, intent);
            }
        }

        // When the setting controller is missing, the waypoint setting counts as enabled. The
        // waypoint branch is taken only when the goal facility check is not skipped. Inside it GPS
        // is never checked, even with checkGps true.
        if ((EngineManager.getInstance().getSettingController() != null
                ? EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_APP_USE_WAYPOINT", false) : true)
                && !skipCheckGoalFacility) { // 경유지 설정
            // Without an existing route, control falls through to return the plain intent
            // directly.
            if (NavigationManager.getInstance().hasRouteInfo()) { // RP 했던 경우만
                return WaypointPopupActivity.getWaypointPopupActivityIntent(context, intent);
            }
        } else {
            // Reached when the waypoint setting is off or skipCheckGoalFacility is true. A missing
            // location controller counts as invalid GPS, so the start-location picker is shown.
            LocationController2 lc = EngineManager.getInstance().getLocationController();
            if (checkGps) {
                if (lc == null || !lc.validGPSForRP()) { // GPS 유효 하면 바로 넘어 간다
                    return StartLocationActivity.getRPStartLocationActivity(context, intent);
                }
            }
        }
        // No popup or picker applies, so the route screen opens directly.
        return intent;
    }

    /**
     * Overload with the GPS check turned on.
     */
    public static Intent getRouteInfoActivityIntent(Context context, Location startLocation, Location goalLocation, String goalAddress, int routeSearchType) {
        return getRouteInfoActivityIntent(context, startLocation, goalLocation, goalAddress, true, routeSearchType);
    }

    /**
     * Variant for a bare goal location with no POI item, so the closed-day and transfer-parking
     * popups and the skip flag do not apply. INTENT_AUTO_START_RG is not written, so onCreate
     * reads its default of true. This variant also checks NavigationManager.isValidInstance before
     * asking for route info.
     */
    public static Intent getRouteInfoActivityIntent(Context context, Location startLocation, Location goalLocation, String goalAddress, boolean checkGps, int routeSearchType) {
        BackOfficeController2 bc = EngineManager.getInstance().getBackOfficeController();
        if (bc != null) {
            bc.createRouteSearch(routeSearchType);
            bc.addClickInfo(30000);
        }
        Intent intent = new Intent(context, RouteInfoActivity.class);
        intent.putExtra(INTENT_START_LOCATION, startLocation);
        intent.putExtra(INTENT_GOAL_LOCATION, goalLocation);
        intent.putExtra(INTENT_GOAL_ADDRESS, goalAddress);
        intent.putExtra(INTENT_REQUEST_RP, true);
        intent.putExtra(INTENT_WAYPOINT_MODE, false);
        if (EngineManager.getInstance().getSettingController() != null
                ? EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_APP_USE_WAYPOINT", false) : true) { // 경유지 설정
            if (NavigationManager.isValidInstance() && NavigationManager.getInstance().hasRouteInfo()) { // RP 했던 경우만
                return WaypointPopupActivity.getWaypointPopupActivityIntent(context, intent);
            }
        } else {
            LocationController2 lc = EngineManager.getInstance().getLocationController();
            if (checkGps) {
                if (lc == null || !lc.validGPSForRP()) { // GPS 유효 하면 바로 넘어 간다
                    return StartLocationActivity.getRPStartLocationActivity(context, intent);
                }
            }
        }
        return intent;
    }

    /**
     * Returns false if either location is null or no utils controller is available, so only the
     * helper's comparison can report a match.
     */
    boolean isSameLocation(Location loc1, Location loc2) {
        if (loc1 == null || loc2 == null) {
            return false;
        }
        LocationHelper uc = EngineManager.getInstance().getUtilsController();
        if (uc != null) {
            return uc.isSameLocation(loc1, loc2);
        }
        return false;
    }

    /**
     * Checks pairs from WaypointManager in a fixed order and returns the message for the first
     * matching pair. For example, if start equals goal and waypoint 1 equals waypoint 2, only the
     * start/goal message is returned. Both goal/waypoint cases share one message. If no pair
     * matches, the generic route request error text is used.
     */
    private String getLocationConflictMessage() {
        WaypointManager wpm =
                WaypointManager.getInstance(this);
        Location start = wpm.getStartLocation();
        Location goal = wpm.getGoalLocation();
        Waypoint wp1 = wpm.getWaypoint(0);
        Waypoint wp2 = wpm.getWaypoint(1);
        if (isSameLocation(start, goal)) {
            return getString(R.string.error_msg_same_start_goal);
        } else if (wp1 != null && isSameLocation(start, wp1.Location)) {
            return getString(R.string.error_msg_same_start_waypoint1);
        } else if (wp2 != null && isSameLocation(start, wp2.Location)) {
            return getString(R.string.error_msg_same_start_waypoint2);
        } else if (wp1 != null && wp2 != null
                && isSameLocation(wp1.Location, wp2.Location)) {
            return getString(R.string.error_msg_same_waypoint);
        } else if (wp1 != null && isSameLocation(goal, wp1.Location)) {
            return getString(R.string.error_msg_same_goal_waypoint);
        } else if (wp2 != null && isSameLocation(goal, wp2.Location)) {
            return getString(R.string.error_msg_same_goal_waypoint);
        } else {
            return getString(R.string.error_msg_request_rp);
        }
    }

    private void setSkipGoalFacilityCheck(boolean isSkip) {
    }

    /**
     * When IDS is available, mIsDestroyed is set before the inherited handler runs, so
     * onActionButtonClicked returns early afterwards.
     */
    @Override
    protected void onIdsButtonClicked() {
        if (NaviEventHub.getInstance().checkIDSAvaialable(false)) {
            mIsDestroyed = true;
        }
        super.onIdsButtonClicked();
    }

    /**
     * Default goal label is the goal address extra, or null when the intent did not carry one.
     */
    @Override
    protected String getDefaultGoalName() {
        return getIntent().getStringExtra(INTENT_GOAL_ADDRESS);
    }

    /**
     * Returns null until the user picks a new start in onActivityResult, which stores the chosen
     * name in this activity's intent.
     */
    @Override
    protected String getStartName() {
        return getIntent().getStringExtra(INTENT_START_NAME);
    }

    /**
     * Starts guidance. The inherited handler runs first, and nothing else happens if the activity
     * was marked destroyed. The user's selected route is committed before the main activity is
     * launched with the guidance intent.
     */
    @Override
    protected void onActionButtonClicked() {
        super.onActionButtonClicked();
        if (mIsDestroyed) {
            return;
        }

        BackOfficeController2 bc = EngineManager.getInstance().getBackOfficeController();
        if (bc != null) {
            bc.addMLPLog(8001, null);
        }

        NaviEventHub.getInstance().setCurrentActivityType(1);
        Logger.crashlytics(Log.VERBOSE, "RouteInfo", "startRG");
        if (mRPController != null) {
            mRPController.selectRoute(getSelectedRouteIndex());
        }
        POIItem poi = getIntent().getParcelableExtra(INTENT_POI_ITEM);
        CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
        // The preferred-destination lookup runs only for POIs with an id above 1, and its result
        // is ignored.
        if (controller != null && poi != null && poi.POIId > 1) {
            controller.getUserPreferDestPOI(poi.POIId, new CalvevelPrivateController.OnGetUserPreferDestPOIHandler() {
                @Override
                public void onResult(boolean isSuccess, int ret) {
                }
            });
        }

        // Launching the main activity and finishing happen on the handler 200 ms later, while
        // updateStatus below runs immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = MainActivity.getStartRGIntent(RouteInfoActivity.this);
                onRouteGuideStarted();
                startActivity(intent);
                finish();
            }
        }, 200L);
        NaviEventHub.getInstance().updateStatus(1);
    }

    /**
     * On RESULT_OK, data is read without a null check and the picked POI is taken from the
     * "poi_item" extra. Start and goal picks also update the matching location field. Waypoint
     * types 1 and 2 only reach setWaypointFromPOI, which is called even when no POI came back. On
     * cancel, the map is re-settled on the current visible rectangle. The inherited handler always
     * runs last.
     */
    @Override
    protected void onActivityResult(int requestCode, int rc, Intent data) {
        if (requestCode == REQUEST_EDIT_WAYPOINT) {
            if (rc == RESULT_OK) {
                POIItem selectedItem = data.getParcelableExtra("poi_item");

                if (selectedItem != null) {
                    Location newLocation = selectedItem.GuideLocation;
                    if (newLocation != null) {
                        if (pendingWaypointType == 0) {
                            startLocation = newLocation;
                            // Writing into getIntent changes this activity's own intent, so later
                            // getStartName, onNeedGoalPOIItem and onNeedFavoriteType calls see the
                            // new values.
                            getIntent().putExtra(INTENT_START_NAME, selectedItem.getNameWithBranch());
                        } else if (pendingWaypointType == 3) {
                            goalLocation = newLocation;
                            getIntent().putExtra(INTENT_POI_ITEM, selectedItem);
                            // Favorite type is reset to 0 because the new goal POI replaces
                            // whatever favorite the screen was opened from.
                            getIntent().putExtra(INTENT_FAVORITE_TYPE, 0);
                        }
                    }
                }
                setWaypointFromPOI(pendingWaypointType, selectedItem, true);
            } else {
                onMapRectSettled(mMapVisibleRect);
            }
        }
        super.onActivityResult(requestCode, rc, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once the action button was pressed, while the delayed guidance launch is
        // pending.
        if (mActionButtonClicked) {
            return;
        }

        if (getIntent().getBooleanExtra(INTENT_BACK_TO_MAIN_ACTIVITY, false)) {
            openMainMap();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The engine is initialized here if needed. The locations and the startFixed, skip and
     * overview settings are set before super.onCreate, so they are in place when the inherited
     * setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!EngineManager.isValidInstance()) {
            Logger.crashlytics(Log.VERBOSE, "RouteInfoActivity", "onCreate invalid instance");
            Logger.crashlytics(Log.VERBOSE, "RouteInfoActivity", "onCreate initInstance ret " + OBNApplication.getInstance().initInstance(true, null));
        }

        Intent intent = getIntent();
        // Each parcelable read has its own try, so a failure leaves only that location null and
        // does not stop the other read.
        try {
            startLocation = intent.getParcelableExtra(INTENT_START_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            goalLocation = intent.getParcelableExtra(INTENT_GOAL_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default is true, so only an explicit false sets startFixed to false; intents without
        // the extra keep the inherited behaviour.
        if (!intent.getBooleanExtra(INTENT_AUTO_START_RG, true)) {
            setStartFixed(false);
        }

        if (intent.getBooleanExtra(INTENT_SKIP_CHECK_GOAL_FACILTY, false)) {
            setSkipGoalFacilityCheck(true);
        }

        if (intent.getBooleanExtra(INTENT_REROUTE_AFTER_SIMUL, false)) {
            setOverviewEnabled(true);
        }

        super.onCreate(savedInstanceState);
        Logger.crashlytics(Log.VERBOSE, "RouteInfo", "onCreate");
        setTitle(R.string.route_search_title);
        // With a POI, its name is logged as the destination. Without a POI but with a route
        // requested, the goal address is logged if it is non-empty. With no route requested, the
        // title switches to the route info title.
        POIItem poiItem = intent.getParcelableExtra(INTENT_POI_ITEM);
        if (poiItem != null) {
            if (EngineManager.getInstance().getBackOfficeController() != null) {
                EngineManager.getInstance().getBackOfficeController().setCustomLog("RP", "destination", poiItem.getNameWithBranch());
            }
        } else if (intent.getBooleanExtra(INTENT_REQUEST_RP, true)) {
            if (!TextUtils.isEmpty(getDefaultGoalName()) && EngineManager.getInstance().getBackOfficeController() != null) {
                EngineManager.getInstance().getBackOfficeController().setCustomLog("RP", "destination", getDefaultGoalName());
            }
        } else {
            setTitle(R.string.route_info_title);
        }
    }

    @Override
    protected void onErrorReportInfoCardClicked() {
        super.onErrorReportInfoCardClicked();
        // The feedback screen opens after the inherited handler.
        startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
    }

    @Override
    public void onGoalLocationChoose(final int viaPoint, final RPRouteSelectMapListFragmentActivity.UserSelectListener listener) {
        String cancel = getString(R.string.ambiguous_cancel);
        String message = "";
        String ambiguityTitle = "";
        switch (viaPoint) {
            case 1:
                message = getString(R.string.ambiguous_start_message);
                ambiguityTitle = getString(R.string.ambiguous_start_title);
                break;
            case 2:
                message = getString(R.string.ambiguous_waypoint1_message);
                ambiguityTitle = getString(R.string.ambiguous_waypoint1_title);
                break;
            case 3:
                message = getString(R.string.ambiguous_waypoint2_message);
                ambiguityTitle = getString(R.string.ambiguous_waypoint2_title);
                break;

            case 4:
                message = getString(R.string.ambiguous_waypoint3_message);
                ambiguityTitle = getString(R.string.ambiguous_waypoint3_title);
                break;
            case 5:
                message = getString(R.string.ambiguous_waypoint4_message);
                ambiguityTitle = getString(R.string.ambiguous_waypoint4_title);
                break;
            case 6:
                message = getString(R.string.ambiguous_goal_message);
                ambiguityTitle = getString(R.string.ambiguous_goal_title);
                break;
        }


        PopupDialogFragment2.newInstance(
                R.layout.obn_popup_dialog2,
                3,
                null, // 상단 아이콘
                message, // 메시지 내용
                0, // 메시지 하단 옵션 구성정책
                ambiguityTitle, cancel, null,
                new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                        listener.onUserSelected(viaPoint);
                    }
                },
                new PopupDialogFragment2.CancelListener() {
                    @Override
                    public void onCancel() {
                        listener.onUserSelected(0);
                    }
                },
                new PopupDialogFragment2.BackPressedListener() {
                    @Override
                    public void onBackPressed() {
                        finish();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show(getSupportFragmentManager(), "goal_select");
    }

    @Override
    public boolean onNeedChangeGoalInfo() {
        // True only when the caller set INTENT_CHANGE_GOAL_INFO, which none of the builders here
        // do.
        return getIntent().getBooleanExtra(INTENT_CHANGE_GOAL_INFO, false);
    }

    @Override
    public int onNeedFavoriteType() {
        return getIntent().getIntExtra(INTENT_FAVORITE_TYPE, 0);
    }

    @Override
    public Location onNeedGoalLocation() {
        return goalLocation;
    }

    @Override
    public POIItem onNeedGoalPOIItem() {
        // Read from the intent on each call, so a goal replaced in onActivityResult is returned.
        return getIntent().getParcelableExtra(INTENT_POI_ITEM);
    }

    @Override
    public Location onNeedStartLocation() {
        return startLocation;
    }

    /**
     * The search is centred on the car location unless the slot being edited already has a valid
     * location. Types 0 and 3 use the route controller's start or goal, and types 1 and 2 use
     * WaypointManager indexes 0 and 1. If the utils or route controller is missing, the car
     * location is kept.
     */
    @Override
    public void onNeedToAddWayPoint(int type) {
        pendingWaypointType = type;
        Location center = mMapFragment.getCarLocation();
        LocationHelper uc = EngineManager.getInstance().getUtilsController();
        if (uc != null && mRPController != null) {
            Location location = null;
            if (type == 0) {
                location = mRPController.getStartLocation();
                if (uc.checkValidLocation(location)) {
                    center = location;
                }
            } else if (type == 1) {
                Waypoint wp = WaypointManager.getInstance(this).getWaypoint(0);
                if (wp != null && uc.checkValidLocation(wp.Location)) {
                    center = wp.Location;
                }
            } else if (type == 2) {
                Waypoint wp = WaypointManager.getInstance(this).getWaypoint(1);
                if (wp != null && uc.checkValidLocation(wp.Location)) {
                    center = wp.Location;
                }
            } else if (type == 3) {
                location = mRPController.getGoalLocation();
                if (uc.checkValidLocation(location)) {
                    center = location;
                }
            }
        }
        Intent intent = SearchMainActivity.getSearchMainActivityFromAddWaypoint(this,
                center, type);
        startActivityForResult(intent, REQUEST_EDIT_WAYPOINT);
    }

    /**
     * mIsPaused stays true while the option dialog is open, and each button and cancel path clears
     * it. With waypoints, the dialog changes the route option through NavigationManager. Without
     * waypoints, it offers route comparison, which restarts route planning through
     * startRoutePlan(false).
     */
    @Override
    public void onNeedToChangeRouteOption() {
        mIsPaused = true;
        if (mRPController != null) {
            if (mRPController.getWaypointCount() > 0) {
                RouteOptionDialogFragment.newInstance(
                        false,
                        null,
                        new RouteOptionDialogFragment.ResearchListener() {
                            @Override
                            public void onRouteOptionDialogRouteResearchClicked(int option) {
                                mIsPaused = false;
                                //route option changed
                                NavigationManager.getInstance().changeRouteOption(option);
                            }

                        },
                        new RouteOptionDialogFragment.CancelListener() {
                            @Override
                            public void onCancel() {
                                mIsPaused = false;
                            }
                        }
                )
                        .show(getSupportFragmentManager(), "route_option");
            } else {
                RouteOptionDialogFragment.newInstance(
                        true,
                        new RouteOptionDialogFragment.CompareListener() {
                            @Override
                            public void onRouteOptionDialogRouteCompareClicked(int option) {
                                mIsPaused = false;
                                //compare
                                startRoutePlan(false);
                            }
                        },
                        null,
                        new RouteOptionDialogFragment.CancelListener() {
                            @Override
                            public void onCancel() {
                                mIsPaused = false;
                            }
                        }
                )
                        .show(getSupportFragmentManager(), "route_option");

            }
        }
    }

    /**
     * Defaults to true, so intents without the extra request a route.
     */
    public boolean onNeedToRequestRP() {
        return getIntent().getBooleanExtra(INTENT_REQUEST_RP, true);
    }

    /**
     * The error text is built with a retry option while errorRetryCount is at most 2, and code 7
     * replaces it with the location conflict message. Codes 6, 19 and 7, and any error after
     * retries run out, get a popup whose OK and cancel both clear the route and finish. For codes
     * 6 and 19, OK also sets result code 4 first. Every other error gets a popup whose OK retries
     * route planning.
     */
    @Override
    public void onNeedToShowRPErrorPopup(final int errorCode, String message) {
        boolean isShowRetry = errorRetryCount <= 2;
        String msg = com.selbetix.obn.ui.utils.ObnUiHelper.getErrorCodeString(this,
                errorCode, isShowRetry);
        // 이미 와 있는 경우 체크
        if (errorCode == 7) {
            msg = getLocationConflictMessage();
        }
        if (EngineManager.getInstance().getBackOfficeController() != null) {
            EngineManager.getInstance().getBackOfficeController().setCustomLog("Error", "RP", String.valueOf(errorCode));
        }
        if (errorCode == 6
                || errorCode == 19
                || errorCode == 7
                || errorRetryCount > 2) {

            PopupDialogFragment2.newInstance(
                    1,
                    msg,
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            if (mRPController != null) {
                                mRPController.clearRoute();
                            }
                            if (errorCode == 6
                                    || errorCode == 19) {
                                setResult(4);
                            }
                            finish();
                        }
                    },
                    new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                            if (mRPController != null) {
                                mRPController.clearRoute();
                            }
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager(), "rp_error");
        } else {
            PopupDialogFragment2.newInstance(
                    3,
                    msg,
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            retryRoutePlan();
                        }
                    },
                    new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                            if (mRPController != null) {
                                mRPController.clearRoute();
                            }
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager(), "rp_error");
            // Counted only on the retry path, after the popup is shown; onRPEnded resets it to 0
            // on success.
            errorRetryCount++;
        }
    }

    @Override
    public boolean onNeedWaypointMode() {
        return getIntent().getBooleanExtra(INTENT_WAYPOINT_MODE, false);
    }

    @Override
    public void onRPEnded(int reqType, boolean isSuccess, int periodCode, RouteInfo[] result) {
        super.onRPEnded(reqType, isSuccess, periodCode, result);
        // A successful result resets the retry budget, so a later failure again gets up to three
        // retry popups.
        if (isSuccess) {
            errorRetryCount = 0;
        }
        Logger.crashlytics(Log.VERBOSE, "RouteInfo", "onRPEnded success " + isSuccess);
    }

    @Override
    public void onRPError(int reqType, int errorCode, String errorMsg) {
        super.onRPError(reqType, errorCode, errorMsg);
        Logger.crashlytics(Log.VERBOSE, "RouteInfo", "onRPError errorMessage " + errorMsg + " errorCode " + errorCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports activity type 30 while requesting a route and 31 when only showing route info,
        // matching the same extra and default as onNeedToRequestRP.
        if (getIntent().getBooleanExtra(INTENT_REQUEST_RP, true)) {
            NaviEventHub.getInstance().setCurrentActivityType(30);
        } else {
            NaviEventHub.getInstance().setCurrentActivityType(31);
        }
    }

    @Override
    public void onSameLocation(String message) {
        super.onSameLocation(message);
        // The inherited handler runs first, then the message is shown in a plain dialog.
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setMessage(message);
        dialog.show(getSupportFragmentManager(), "valid_point_dialog");
    }

    @Override
    public void onStartSimulButtonClicked() {
        super.onStartSimulButtonClicked();
        // A simulation starts only after a successful route result. As with guidance, the selected
        // route is committed first and the main activity is launched after 200 ms.
        if (!mIsRPSuccess) {
            return;
        }
        if (mRPController != null) {
            mRPController.selectRoute(getSelectedRouteIndex());
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = MainActivity.getStartSimulIntent(RouteInfoActivity.this);
                startActivity(intent);
                finish();
            }
        }, 200L);
    }

    @Override
    protected void onRoadViewClicked() {
        super.onRoadViewClicked();
        // The road view uses goalLocation, which follows any goal change made in onActivityResult.
        new RoadViewRequester(this).requestPano(goalLocation, null);
    }
}
