/*
 * Keeps an editable copy of a route plan: start, goal and up to two waypoints. getInstance builds
 * the single instance, copies start and goal from the route planner, and registers a listener that
 * keeps those fields and the two waypoint slots in step with the planner's change events. Callers
 * edit the copy through setWaypointItem, deleteWaypointItem, swapWaypoint and the initWith
 * methods, and check it with isValidRPPoints and the isValid methods. processRouteSearch pushes
 * the copy back to the planner and records the goal as a recent destination. releaseInstance
 * unregisters the listener and drops the held references.
 */
package app.calvevel;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.RoutePlanner;
import app.listener.RoutePlanAdapter;
import app.listener.RoutePlanListener;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.Locale;

public class WaypointManager {
    private static WaypointManager mInstance;

    RoutePlanner rpController;
    LocationHelper utilsController;
    String startName;
    Location startLocation;
    String goalName;
    Location goalLocation;
    /**
     * Set only with a new goal through initWithNewGoal or setWaypointItem position 3; when
     * present, processRouteSearch reads its class code and stores it as a recent destination.
     */
    RecentDestItem goalPoiItem;
    /**
     * Slot 0 and slot 1 of the planner's waypoints; a null slot means no waypoint there.
     */
    Waypoint firstWaypoint;
    Waypoint secondWaypoint;
    private Context context;
    /**
     * message is null whenever isValid is true; on failure it is a string from the app resources.
     */
    public interface ValidationCallback {
        void onResult(boolean isValid, String message);
    }

    /**
     * Registered in initControllers and removed in releaseControllers; planner events overwrite
     * any local edits made since, for example a goal change replaces a goal set through
     * setWaypointItem.
     */
    private RoutePlanListener routeListener = new RoutePlanAdapter() {

        @Override
        public void onGoalInfoChanged(Location location, String name) {
            super.onGoalInfoChanged(location, name);
            goalLocation = location;
            goalName = name;
        }

        @Override
        public void onStartInfoChanged(Location location, String name) {
            super.onStartInfoChanged(location, name);
            startLocation = location;
            startName = name;
        }

        @Override
        public void onWaypointInfoChanged(int index, Waypoint waypoint) {
            super.onWaypointInfoChanged(index, waypoint);
            // Only waypoint indexes 0 and 1 are tracked; events for other indexes are ignored.
            if (index == 0) {
                firstWaypoint = waypoint;
            } else if (index == 1) {
                secondWaypoint = waypoint;
            }
        }

        @Override
        public void onWaypointRemoved(int index) {
            super.onWaypointRemoved(index);
            if (index == 0) {
                firstWaypoint = null;
            } else if (index == 1) {
                secondWaypoint = null;
            }
        }
    };

    /**
     * Unregistering the listener first stops planner events from writing into an instance that is
     * being discarded.
     */
    private void releaseControllers() {
        if (rpController != null) {
            rpController.removeListener(routeListener);
        }
        rpController = null;
        utilsController = null;
        context = null;
    }

    /**
     * Straight-line distance in metres between two points, or 0 when the utilities controller is
     * missing or either point fails checkValidLocation.
     */
    private long getDistance(Location departure, Location destination) {
        LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
        if (utilsController == null) return 0L;
        if (utilsController.checkValidLocation(departure) && utilsController.checkValidLocation(destination)) {
            return utilsController.getDistanceMeter(departure, destination);
        }
        return 0L;
    }

    /**
     * Sums legs only for start, first, second, goal; start, first, goal; or start, goal. For
     * example, legs of 300, 500 and 200 metres give 1000. Any other mix, such as a second waypoint
     * without a first, or no planner, gives 0.
     */
    private long getTotalDistance() {
        RoutePlanner rpController = EngineManager.getInstance().getRPController();
        long totalDistance = 0L;
        if (rpController != null) {
            Location firstWpPt = this.firstWaypoint != null ? this.firstWaypoint.Location : null;
            Location secondWpPt = this.secondWaypoint != null ? this.secondWaypoint.Location : null;
            if (this.startLocation != null && firstWpPt != null && secondWpPt != null && this.goalLocation != null) {
                return getDistance(this.startLocation, firstWpPt) + getDistance(firstWpPt, secondWpPt) + getDistance(secondWpPt, this.goalLocation);
            }
            if (this.startLocation != null && firstWpPt != null && secondWpPt == null && this.goalLocation != null) {
                return getDistance(this.startLocation, firstWpPt) + getDistance(firstWpPt, this.goalLocation);
            }
            if (this.startLocation != null && firstWpPt == null && secondWpPt == null && this.goalLocation != null) {
                return getDistance(this.startLocation, this.goalLocation);
            }
        }
        return totalDistance;
    }

    /**
     * Waypoints are not copied here; init does that separately. A null context leaves any
     * previously held one in place.
     */
    private void initControllers(Context context) {
        if (context != null) {
            this.context = context;
        }
        this.utilsController = EngineManager.getInstance().getUtilsController();
        this.rpController = EngineManager.getInstance().getRPController();
        if (this.rpController != null) {
            this.startName = this.rpController.getStartName();
            this.startLocation = this.rpController.getStartLocation();
            this.goalName = this.rpController.getGoalName();
            this.goalLocation = this.rpController.getGoalLocation();
            this.rpController.addListener(this.routeListener);
        }
    }

    /**
     * context must be non-null on the first call because its application context is taken; later
     * calls ignore the argument.
     */
    public static synchronized WaypointManager getInstance(Context context) {
        WaypointManager waypointManager;
        synchronized (WaypointManager.class) {
            if (mInstance == null) {
                mInstance = new WaypointManager();
                mInstance.initControllers(context.getApplicationContext());
            }
            waypointManager = mInstance;
        }
        return waypointManager;
    }

    public static void releaseInstance() {
        if (mInstance != null) {
            mInstance.releaseControllers();
        }
        mInstance = null;
    }

    // Maps a POI class code to the route option used for a waypoint.
    protected int getWaypointOption(String classCode) {
        int code = 0;
        // A null class code maps to NEAREST_NO_DIR_LINK, while a non-numeric one fails parsing,
        // leaves code at 0 and falls through to NEAREST_LINK.
        if (classCode == null) {
            return Waypoint.WAYPOINT_RP_OPTION_NEAREST_NO_DIR_LINK;
        }
        try {
            code = Integer.parseInt(classCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code != 0) {
            // Ranges are inclusive; for example "1010250" falls in 1010202 to 1010299 and gets
            // MULTI_LINK, while "1011020" matches the second test and gets NEAREST_NO_DIR_LINK.
            if (code == 1011499 || ((1010202 <= code && code <= 1010299) || (1010303 <= code && code <= 1010399))) {
                return Waypoint.WAYPOINT_RP_OPTION_MULTI_LINK;
            }
            if (((1011001 <= code && code <= 1011044) || code == 1012701 || ((1011201 <= code && code <= 1011244) || code == 1012702 || ((1011101 <= code && code <= 1011199) || code == 1012703 || code == 1011601 || code == 1011602 || code == 1011399 || code == 1011599)))) {
                return Waypoint.WAYPOINT_RP_OPTION_NEAREST_NO_DIR_LINK;
            }
        }
        return Waypoint.WAYPOINT_RP_OPTION_NEAREST_LINK;
    }

    /**
     * Positions are 0 start, 1 first waypoint, 2 second waypoint, 3 goal. Only positions 1 and 2
     * can return true, and only when that slot held a waypoint; clearing start or goal returns
     * false.
     */
    public boolean deleteWaypointItem(int position) {
        boolean hasChanged = false;
        switch (position) {
            case 0:
                this.startName = null;
                this.startLocation = null;
                break;
            case 1:
                if (this.firstWaypoint != null) {
                    hasChanged = true;
                }
                this.firstWaypoint = null;
                // Deleting the first waypoint moves the second into its slot, so a lone remaining
                // waypoint always sits in slot 0.
                if (this.secondWaypoint != null) {
                    this.firstWaypoint = this.secondWaypoint;
                    this.secondWaypoint = null;
                    break;
                }
                break;
            case 2:
                if (this.secondWaypoint != null) {
                    hasChanged = true;
                }
                this.secondWaypoint = null;
                break;
            case 3:
                this.goalName = null;
                this.goalLocation = null;
                this.goalPoiItem = null;
                break;
        }
        return hasChanged;
    }

    public Location getGoalLocation() {
        return this.goalLocation;
    }

    public String getGoalName() {
        return this.goalName;
    }

    public RecentDestItem getGoalPoiItem() {
        return this.goalPoiItem;
    }

    public Area getMapArea() {
        // Points that are not set go into the array as null entries.
        return ObnUiHelper.findFitArea(new Location[]{this.startLocation, this.goalLocation, this.firstWaypoint != null ? this.firstWaypoint.Location : null, this.secondWaypoint != null ? this.secondWaypoint.Location : null});
    }

    public Location getStartLocation() {
        return this.startLocation;
    }

    public String getStartName() {
        return this.startName;
    }

    public Waypoint getWaypoint(int index) {
        if (index == 0) {
            return this.firstWaypoint;
        }
        if (index == 1) {
            return this.secondWaypoint;
        }
        return null;
    }

    /**
     * True only for index 0 or 1 with a waypoint in that slot.
     */
    public boolean hasWaypoint(int index) {
        boolean valid = false;
        if (index == 0) {
            if (this.firstWaypoint != null) {
                valid = true;
            }
            return valid;
        } else if (index != 1) {
            return false;
        } else {
            if (this.secondWaypoint != null) {
                valid = true;
            }
            return valid;
        }
    }

    /**
     * Refreshes both slots from the planner, overwriting local edits; nothing happens when the
     * planner was missing at creation.
     */
    public void init() {
        if (this.rpController != null) {
            this.firstWaypoint = this.rpController.getWaypoint(0);
            this.secondWaypoint = this.rpController.getWaypoint(1);
        }
    }

    /**
     * poiItem must be non-null; the goal takes its guide location and its name with branch.
     */
    public void initWithNewGoal(RecentDestItem poiItem) {
        this.goalLocation = poiItem.GuideLocation;
        this.goalName = poiItem.getNameWithBranch();
        this.goalPoiItem = poiItem;
    }

    /**
     * The goalLocation and goalName parameters describe the new waypoint, not the route goal; only
     * poiItem, when given, replaces the goal. rpController must be non-null.
     */
    public void initWithNewWaypoint(Location goalLocation, String goalName, String classCode, RecentDestItem poiItem) {
        if (poiItem != null) {
            initWithNewGoal(poiItem);
        }
        Waypoint firstWp = this.rpController.getWaypoint(0);
        Waypoint secondWp = this.rpController.getWaypoint(1);
        if (firstWp != null) {

            // With one planner waypoint: if it is not yet passed it is kept and the new point goes
            // second, otherwise the new point takes slot 0 and the second slot is left as it was.
            if (secondWp == null) {
                if (!firstWp.IsPassed) {
                    this.firstWaypoint = firstWp;
                    this.secondWaypoint = new Waypoint(goalLocation, goalName, getWaypointOption(classCode));
                } else {
                    this.firstWaypoint = new Waypoint(goalLocation, goalName, getWaypointOption(classCode));
                }
            } else {
                // With two planner waypoints, both unpassed means the limit of two is reached, so
                // only an error is logged and nothing changes. First passed and second not shifts
                // the second up and adds the new point second. Both passed puts the new point in
                // slot 0. First unpassed and second passed changes nothing.
                if (!firstWp.IsPassed && !secondWp.IsPassed) {
                    Log.e("RPAddWaypointFragment", "waypoint max count is " + 2);
                } else if (firstWp.IsPassed && !secondWp.IsPassed) {
                    this.firstWaypoint = secondWp;
                    this.secondWaypoint = new Waypoint(goalLocation, goalName, getWaypointOption(classCode));
                } else if (firstWp.IsPassed && secondWp.IsPassed) {
                    this.firstWaypoint = new Waypoint(goalLocation, goalName, getWaypointOption(classCode));
                }
            }
        } else if (goalLocation != null) {
            this.firstWaypoint = new Waypoint(goalLocation, goalName, getWaypointOption(classCode));
        }
    }

    public boolean isValidGoalLocation() {
        return this.utilsController != null && this.utilsController.checkValidLocation(this.goalLocation);
    }

    /**
     * Stops at the first failed check and reports it once: no planner means valid; then the
     * distance limit; then start against the next point, first against the next point, and second
     * against the goal.
     */
    public void isValidRPPoints(ValidationCallback callback) {
        if (EngineManager.getInstance().getRPController() == null) {
            callback.onResult(true, null);
            return;
        }
        Location firstWpPt = this.firstWaypoint != null ? this.firstWaypoint.Location : null;
        Location secondWpPt = this.secondWaypoint != null ? this.secondWaypoint.Location : null;
        long totalDistance = getTotalDistance();
        String.format(Locale.getDefault(), "Total Distance : %d", new Object[]{Long.valueOf(totalDistance)});
        // For example, legs totalling 1,250,000 metres exceed the 1,200,000 limit and fail before
        // any position comparison.
        if (totalDistance > 1200000) {
            callback.onResult(false, this.context.getString( R.string.str_waypoint_limit_distance_error_message));
            return;
        }
        // Without the utilities controller the position comparisons are skipped and the plan is
        // reported valid.
        if (EngineManager.getInstance().getUtilsController() == null) {
            callback.onResult(true, null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Start is compared only with its next point: the first waypoint if set, else the second,
        // else the goal.
        if (this.startLocation != null) {
            if (firstWpPt != null) {
                if (this.startLocation.equalLocation(firstWpPt)) {
                    callback.onResult(false, sb.append(this.context.getString( R.string.str_waypoint_same_position_error_message1)).toString());
                    return;
                }
            } else if (secondWpPt != null) {
                if (this.startLocation.equalLocation(secondWpPt)) {
                    callback.onResult(false, sb.append(this.context.getString( R.string.str_waypoint_same_position_error_message2)).toString());
                    return;
                }
            } else if (this.goalLocation != null && this.startLocation.equalLocation(this.goalLocation)) {
                callback.onResult(false, sb.append(this.context.getString( R.string.str_waypoint_same_position_error_message3)).toString());
                return;
            }
        }
        // The first waypoint is compared with the second if set, otherwise with the goal.
        if (firstWpPt != null) {
            if (secondWpPt != null) {
                if (firstWpPt.equalLocation(secondWpPt)) {
                    callback.onResult(false, sb.append(this.context.getString( R.string.str_waypoint_same_position_error_message4)).toString());
                    return;
                }
            } else if (this.goalLocation != null && firstWpPt.equalLocation(this.goalLocation)) {
                callback.onResult(false, sb.append(this.context.getString( R.string.str_waypoint_same_position_error_message5)).toString());
                return;
            }
        }
        if (secondWpPt != null && this.goalLocation != null && this.secondWaypoint.Location.equalLocation(this.goalLocation)) {
            callback.onResult(false, sb.append(this.context.getString( R.string.str_waypoint_same_position_error_message6)).toString());
            return;
        }
        callback.onResult(true, null);
    }

    public boolean isValidStartLocation() {
        return this.utilsController != null && this.utilsController.checkValidLocation(this.startLocation);
    }

    /**
     * False when the utilities controller is missing, the index is not 0 or 1, or the slot is
     * empty; otherwise checkValidLocation decides.
     */
    public boolean isValidWaypoint(int index) {
        if (this.utilsController == null) {
            return false;
        }
        if (index == 0 && this.firstWaypoint != null) {
            return this.utilsController.checkValidLocation(this.firstWaypoint.Location);
        }
        if (index != 1 || this.secondWaypoint == null) {
            return false;
        }
        return this.utilsController.checkValidLocation(this.secondWaypoint.Location);
    }

    /**
     * Order matters: the route is cleared, start and goal are set, then all planner waypoints are
     * removed before the local ones are added, so the planner ends up holding exactly this copy.
     */
    public void processRouteSearch() {
        if (this.rpController != null) {
            this.rpController.clearRoute();
            this.rpController.setStartInfo(this.startLocation, this.startName);
            // Without a goal POI item the goal is set without multi-link.
            boolean isGoalMultiLink = this.goalPoiItem != null ? ObnUiHelper.isGoalMultiLink(this.goalPoiItem.ClassCode) : false;
            this.rpController.setGoalInfo(this.goalLocation, this.goalName, isGoalMultiLink);
            this.rpController.clearAllWaypoint();
            if (this.firstWaypoint != null) {
                this.rpController.addWaypoint(this.firstWaypoint);
            }
            if (this.secondWaypoint != null) {
                this.rpController.addWaypoint(this.secondWaypoint);
            }
        }
        // The recent-destination result is ignored, so a failure there does not affect the route
        // just set.
        if (this.goalPoiItem != null) {
            FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
            if (userDataController != null) {
                userDataController.addRecentDestination(this.goalPoiItem, new Bundle(), new FavoriteDestinationApi.RecentDestinationResultListener() {
                    @Override
                    public void onRecentDestinationResult(boolean success, int count) {
                    }
                });
            }
        }
    }

    /**
     * poiItem must be non-null for positions 1 and 2, whose fields are read; it is not read for 0,
     * and for 3 it replaces goalPoiItem, possibly with null.
     */
    public void setWaypointItem(int position, Location location, String name, RecentDestItem poiItem) {
        switch (position) {
            case 0:
                this.startName = name;
                this.startLocation = location;
                return;
            case 1:
                this.firstWaypoint = new Waypoint();
                this.firstWaypoint.Location = location;
                this.firstWaypoint.Name = name;
                // The option comes from the class code unless the item has a unique id and no
                // class code, in which case it is NEAREST_NO_DIR_LINK.
                if (TextUtils.isEmpty(poiItem.UniqueId) || !TextUtils.isEmpty(poiItem.ClassCode)) {
                    this.firstWaypoint.WaypointRpOption = getWaypointOption(poiItem.ClassCode);
                    return;
                } else {
                    this.firstWaypoint.WaypointRpOption = Waypoint.WAYPOINT_RP_OPTION_NEAREST_NO_DIR_LINK;
                    return;
                }
            case 2:
                this.secondWaypoint = new Waypoint();
                this.secondWaypoint.Location = location;
                this.secondWaypoint.Name = name;
                if (TextUtils.isEmpty(poiItem.UniqueId) || !TextUtils.isEmpty(poiItem.ClassCode)) {
                    this.secondWaypoint.WaypointRpOption = getWaypointOption(poiItem.ClassCode);
                    return;
                } else {
                    this.secondWaypoint.WaypointRpOption = Waypoint.WAYPOINT_RP_OPTION_NEAREST_NO_DIR_LINK;
                    return;
                }
            case 3:
                this.goalName = name;
                this.goalLocation = location;
                this.goalPoiItem = poiItem;
                return;
            default:
                return;
        }
    }

    /**
     * Swaps only when a second waypoint exists; if slot 0 was empty, the swap moves the second
     * waypoint into slot 0 and leaves slot 1 empty.
     */
    public void swapWaypoint() {
        if (this.secondWaypoint != null) {
            Waypoint temp = this.firstWaypoint;
            this.firstWaypoint = this.secondWaypoint;
            this.secondWaypoint = temp;
        }
    }
}
