/*
 * Edits the route's waypoints between a start and a goal: an RPAddWaypointControl draws the start,
 * goal and two waypoint rows, and its button events come back through controlListener, which
 * changes the route held by a WaypointManager and reports each change to an
 * RPAddWaypointFragmentListener. Screen indexes run 0 for the start, 1 and 2 for the manager's
 * waypoint slots 0 and 1, and 3 for the goal. Deletes and order swaps first pass through
 * isRPSameLocationCheck, which compares the changed points with the start, the goal and the other
 * waypoint, then either lets the change go on or opens a popup. routeController and
 * waypointControl are assigned here only in createContentView, so the editing methods rely on the
 * view having been built.
 */
package com.selbetix.obn.ui.rp;

import app.api.LocationHelper;
import app.calvevel.EngineManager;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.ui.base.SizeAwareFragment;

public class RPAddWaypointFragment extends SizeAwareFragment {

    /**
     * Argument key read in createContentView and passed on to the control's first redraw as the
     * blank-waypoint flag.
     */
    public static final String ARGUMENT_SHOW_BLANK_WAYPOINT = "ARGUMENT_SHOW_BLANK_WAYPOINT";

    /**
     * Argument keys for a waypoint to add on creation; createContentView seeds the route only when
     * the location is non-null, and name and class code go with it.
     */
    public static final String ARGUMENT_WAYPOINT_LOCATION = "ARGUMENT_WAYPOINT_LOCATION";
    public static final String ARGUMENT_WAYPOINT_NAME = "ARGUMENT_WAYPOINT_NAME";
    public static final String ARGUMENT_WAYPOINT_CLASS_CODE = "ARGUMENT_WAYPOINT_CLASS_CODE";

    public interface RPAddWaypointFragmentListener {
        void onWaypointItemClicked(int index);

        void onWaypointAddButtonClicked();

        void onWaypointDeleteClicked(int index);

        void onWaypointOrderChanged();

        void onWaypointLocationChanged(int index, Location location);

        void onWaypointPopup();

        void onRouteSearchButtonClicked();

        void onSameLocation(String message);
    }

    /**
     * Route state used by every method here; it is null until createContentView fetches it from
     * WaypointManager.getInstance.
     */
    WaypointManager routeController;

    private RPAddWaypointControl waypointControl;
    private RPAddWaypointFragmentListener listener;
    // set by isRPSameLocationCheck when a delete passes the duplicate check
    private boolean waypointChangePending;

    /**
     * Remembers the requested block so createContentView can apply it when setTouchBlock ran
     * before the control existed.
     */
    private boolean touchBlocked = false;

    /**
     * Receives the control's button events; the delete and order-change paths run
     * isRPSameLocationCheck before the change is kept.
     */
    RPAddWaypointControl.Listener controlListener = new RPAddWaypointControl.Listener() {

        @Override
        public void onDeleteButtonClick(int itemIndex) {
            // Deleting the first waypoint while a second exists leaves the second, so only its
            // location is checked, as index 2, against the first waypoint, the goal and the start.
            if (itemIndex == 1 && routeController.getWaypoint(1) != null) {
                isRPSameLocationCheck(1, null, 2, routeController.getWaypoint(1).Location, false, true);
                // isRPSameLocationCheck sets the flag only when no duplicate was found (setMsg
                // true, setPoint false); it is reset at once so a leftover true cannot let a later
                // delete through whose check failed.
                if (waypointChangePending) {
                    waypointChangePending = false;
                    deleteWaypointItem(itemIndex);
                    if (listener != null)
                        listener.onWaypointDeleteClicked(itemIndex);
                }
            } else if (itemIndex == 2 && routeController.getWaypoint(0) != null
                    && routeController.getWaypoint(1) != null) {
                // Deleting the second waypoint while both exist leaves the first, so its location
                // is checked as index 1.
                isRPSameLocationCheck(1, routeController.getWaypoint(0).Location, 2, null, false, true);
                if (waypointChangePending) {
                    waypointChangePending = false;
                    deleteWaypointItem(itemIndex);
                    if (listener != null)
                        listener.onWaypointDeleteClicked(itemIndex);
                }
            } else if (itemIndex == 1 && routeController.getWaypoint(0) != null) {
                // Deleting the only waypoint: its location goes through the index-1 check, whose
                // last branch blocks the delete when start and goal match. Example: start and goal
                // at one point, waypoint elsewhere; no earlier branch matches, dupMessage2 is set,
                // the popup opens and nothing is deleted.
                isRPSameLocationCheck(1, routeController.getWaypoint(0).Location, 2, null, false, true);
                if (waypointChangePending) {
                    waypointChangePending = false;
                    deleteWaypointItem(itemIndex);
                    if (listener != null)
                        listener.onWaypointDeleteClicked(itemIndex);
                }
            }
            else {
                // Every other case deletes with no duplicate check, for example index 2 while
                // either waypoint slot is empty.
                deleteWaypointItem(itemIndex);
                if (listener != null)
                    listener.onWaypointDeleteClicked(itemIndex);
            }


        }

        @Override
        public void onItemAddButtonClicked() {
            if (listener != null)
                listener.onWaypointAddButtonClicked();
        }

        @Override
        public void onItemClick(int itemIndex) {
            if (listener != null)
                listener.onWaypointItemClicked(itemIndex);
        }

        @Override
        public void onOrderChangeButtonClicked() {
            // The swap comes first so isRPSameLocationCheck sees the new order; with setPoint true
            // that method swaps back when the new order gives a duplicate.
            routeController.swapWaypoint();

            if (listener != null) {
                // With both waypoints set, the pair is checked as indexes 1 and 2 with setPoint
                // true; on success that check publishes both locations, redraws and reports the
                // order change, and on failure it undoes the swap.
                if (routeController.isValidWaypoint(0) && routeController.isValidWaypoint(1)) {
                    isRPSameLocationCheck(1, routeController.getWaypoint(0).Location, 2,
                            routeController.getWaypoint(1).Location, true, false);
                } else {
                    // When either waypoint is missing there is nothing to compare, so each
                    // waypoint symbol is set from its slot (null when empty) and the control redrawn.
                    listener.onWaypointLocationChanged(1,
                            routeController.isValidWaypoint(0) ? routeController.getWaypoint(0).Location : null);
                    listener.onWaypointLocationChanged(2,
                            routeController.isValidWaypoint(1) ? routeController.getWaypoint(1).Location : null);

                    updateControlWithRPItem();
                    if (listener != null)
                        listener.onWaypointOrderChanged();
                }
            }
        }

        @Override
        public void onRouteSearchButtonClicked() {

            // Validation answers through a callback; only a valid result starts processRouteSearch
            // before the listener is told, while an invalid one hands the error text to
            // onSameLocation instead.
            routeController.isValidRPPoints(new WaypointManager.ValidationCallback() {
                @Override
                public void onResult(boolean isValid, String errorMessage) {

                    if (isValid) {
                        routeController.processRouteSearch();
                        if (listener != null)
                            listener.onRouteSearchButtonClicked();
                    } else {
                        if (listener != null)
                            listener.onSameLocation(errorMessage);
                    }
                }
            });
        }
    };

    /**
     * Carries a waypoint to add when the view is built; the blank-row flag is stored as false.
     */
    public static RPAddWaypointFragment newInstance(Location waypointLocation, String name, String classCode) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_WAYPOINT_LOCATION, waypointLocation);
        arguments.putString(ARGUMENT_WAYPOINT_NAME, name);
        arguments.putString(ARGUMENT_WAYPOINT_CLASS_CODE, classCode);
        arguments.putBoolean(ARGUMENT_SHOW_BLANK_WAYPOINT, false);

        RPAddWaypointFragment fragment = new RPAddWaypointFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * No arguments, so createContentView adds no waypoint and draws no blank row.
     */
    public static RPAddWaypointFragment newInstance() {
        return new RPAddWaypointFragment();
    }

    public static RPAddWaypointFragment newInstance(boolean showBlankWaypoint) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGUMENT_SHOW_BLANK_WAYPOINT, showBlankWaypoint);

        RPAddWaypointFragment fragment = new RPAddWaypointFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    public RPAddWaypointFragment() {
    }

    /**
     * Deletes through the manager and, only when it reports success, tells the listener the slot
     * is now empty; hiding a row and redrawing happen even if the delete fails. For index 1 or 2
     * the row to hide depends on what remains: row 1 while waypoint slot 0 still holds a valid
     * point or the control shows the second row, otherwise row 0.
     */
    public void deleteWaypointItem(int index) {
        boolean success = routeController.deleteWaypointItem(index);

        if (listener != null && success) {
            listener.onWaypointLocationChanged(index, null);
        }

        if (index == 1 || index == 2) {
            if (waypointControl != null) {
                if (routeController.isValidWaypoint(0)) {
                    waypointControl.hideWaypointLayout(1);
                } else if (waypointControl.isShowingWaypointTwoLayout()){
                    waypointControl.hideWaypointLayout(1);
                }
                else {
                    waypointControl.hideWaypointLayout(0);
                }
            }
        }

        updateControlWithRPItem();
    }

    public Area getMapArea() {
        return routeController.getMapArea();
    }

    /**
     * Translates screen indexes 1 and 2 to manager slots 0 and 1; the start, the goal and any
     * other index give null.
     */
    public Waypoint getWaypoint(int index) {
        if (index == 1) {
            return routeController.getWaypoint(0);
        } else if (index == 2) {
            return routeController.getWaypoint(1);
        }

        return null;
    }

    /**
     * False before the view exists.
     */
    public boolean isBlankWaypointLayoutOpened() {
        if (waypointControl != null) {
            return waypointControl.isBlankWaypointLayoutOpened();
        }

        return false;
    }

    /**
     * Tests location1 as waypoint 1 (only with dIndex1 of 1) and location2 as waypoint 2 (only
     * with dIndex2 of 2) against the start, the goal and the waypoints as the manager holds them
     * now. The outcome depends only on whether either message is non-empty, not on its text. On
     * success, setPoint publishes both waypoints, redraws and reports the order change, while
     * setMsg alone raises waypointChangePending. On a duplicate, setPoint swaps the waypoints back
     * and the listener gets the popup.
     */
    public void isRPSameLocationCheck(int dIndex1, Location location1, int dIndex2,
                                      Location location2, boolean setPoint, boolean setMsg) {
        // Empty means no duplicate; the first branch that matches in each block fills one of
        // these.
        String dupMessage1 = "";
        String dupMessage2 = "";

        WaypointManager waypointManager = WaypointManager.getInstance(getContext());
        Location startPoint = waypointManager.getStartLocation();
        Location goalPoint = waypointManager.getGoalLocation();
        Waypoint way1Point = waypointManager.getWaypoint(0);
        Waypoint way2Point = waypointManager.getWaypoint(1);

        // check via1
        if (location1 != null && dIndex1 == 1) {
            // Branches are tried in order and only the first match counts, so a location equal to
            // both start and goal is reported as a start clash.
            if ((way1Point != null && isSameLocation(startPoint, location1))) {
                dupMessage1 = getString(R.string.str_error_same_rp_start_way1);
            } else if ((way1Point == null && isSameLocation(location1, startPoint))) {
                dupMessage1 = getString(R.string.str_error_same_rp_start_way1);
            } else if ((way1Point != null && way2Point == null && isSameLocation(location1, goalPoint))) {
                dupMessage1 = getString(R.string.str_error_same_rp_goal_way1);
            } else if ((way1Point == null && isSameLocation(location1, goalPoint))) {
                dupMessage1 = getString(R.string.str_error_same_rp_goal_way1);
            } else if ((way1Point != null && way2Point != null && isSameLocation(location1, way2Point.Location))) {
                dupMessage1 = getString(R.string.str_error_same_rp_way1_way2);
            } else if (way1Point != null && way2Point != null && isSameLocation(location1, goalPoint)) {
                dupMessage1 = getString(R.string.str_error_same_rp_goal_way1);
            } else if (way1Point != null && way2Point == null && isSameLocation(startPoint, goalPoint)) {
                dupMessage2 = getString(R.string.str_error_same_rp_start_goal);
            }
        }

        // The second waypoint is compared with the first waypoint, then the goal, then, only when
        // both slots are filled, the start.
        if (location2 != null && dIndex2 == 2) {
            if (way1Point != null && way2Point == null && isSameLocation(way1Point.Location, location2)) {
                dupMessage2 = getString(R.string.str_error_same_rp_way1_way2);
            } else if (way1Point != null && way2Point != null && isSameLocation(way1Point.Location, location2)) {
                dupMessage2 = getString(R.string.str_error_same_rp_way1_way2);
            } else if (way1Point != null && way2Point != null && isSameLocation(goalPoint, location2)) {
                dupMessage2 = getString(R.string.str_error_same_rp_goal_way2);

            } else if (way1Point != null && way2Point == null && isSameLocation(goalPoint, location2)) {
                dupMessage2 = getString(R.string.str_error_same_rp_goal_way2);
            } else if (way1Point != null && way2Point != null && isSameLocation(startPoint, location2)) {
                dupMessage2 = getString(R.string.str_error_same_rp_start_way2);
            }
        }

        if (TextUtils.isEmpty(dupMessage1) && TextUtils.isEmpty(dupMessage2)) {
            // success
            if (setPoint) {
                if (listener != null) {
                    if (routeController.isValidWaypoint(0)) {
                        listener.onWaypointLocationChanged(1, routeController.getWaypoint(0).Location);
                    }
                    if (routeController.isValidWaypoint(1)) {
                        listener.onWaypointLocationChanged(2, routeController.getWaypoint(1).Location);
                    }
                }

                updateControlWithRPItem();
                if (listener != null)
                    listener.onWaypointOrderChanged();

            } else {
                if(setMsg)
                    waypointChangePending = true;
            }

        } else {
            // Undoes the swap made by onOrderChangeButtonClicked, putting the route back in its
            // order from before the check.
            if (setPoint)
                routeController.swapWaypoint();

            if (listener != null)
                listener.onWaypointPopup();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // A theme may supply its own layout; 0 means it gives none and the default layout is used.
        int layoutId = getThemeResourceId(ResourceIds.rp_add_waypoint_fragment_layout);
        if (layoutId == 0) {
            layoutId = R.layout.rp_add_waypoint_fragment;
        }
        ViewGroup layout = (ViewGroup) inflater.inflate(layoutId, null, false);
        // The control sends all its button events to controlListener from here on.
        waypointControl = (RPAddWaypointControl) layout.findViewById(R.id.id_rp_add_waypoint_control);
        waypointControl.setRPAddWaypointControlListener(controlListener);

        // Applies a block that setTouchBlock recorded before the control existed.
        if (touchBlocked) {
            setTouchBlock(true);
        }

        // Only from here on do the controlListener paths and updateControlWithRPItem have a
        // manager to work on.
        routeController = WaypointManager.getInstance(getContext());
        Bundle args = getArguments();
        boolean showBlankWayponint = false;
        if (args != null) {
            Location waypointLocation = (Location) args.getParcelable(ARGUMENT_WAYPOINT_LOCATION);
            String waypointName = args.getString(ARGUMENT_WAYPOINT_NAME);
            String waypointClassCode = args.getString(ARGUMENT_WAYPOINT_CLASS_CODE);
            // Without a location, name and class code are ignored.
            if (waypointLocation != null) {
                routeController.initWithNewWaypoint(waypointLocation, waypointName, waypointClassCode, null);
            }

            showBlankWayponint = args.getBoolean(ARGUMENT_SHOW_BLANK_WAYPOINT);
        }

        // Publishes all four route points once; an empty waypoint slot is sent as null.
        if (listener != null) {
            listener.onWaypointLocationChanged(0, routeController.getStartLocation());
            listener.onWaypointLocationChanged(3, routeController.getGoalLocation());
            listener.onWaypointLocationChanged(1,
                    routeController.hasWaypoint(0) ? routeController.getWaypoint(0).Location : null);
            listener.onWaypointLocationChanged(2,
                    routeController.hasWaypoint(1) ? routeController.getWaypoint(1).Location : null);
        }
        updateControlWithRPItem(showBlankWayponint);
        return (View) layout;
    }

    public void setRPAddWaypointFragmentListener(RPAddWaypointFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the flag even without a control, for createContentView to apply later.
     */
    public void setTouchBlock(boolean blocked) {
        if (waypointControl != null) {
            waypointControl.setRPAddWaypointControlTouchBlock(blocked);
        }

        touchBlocked = blocked;
    }

    /**
     * A null POI is ignored; otherwise its guide location and name with branch are used, with a
     * recent-destination item built from it.
     */
    public void setWaypointItem(int index, POIItem poiItem) {
        if(poiItem == null)
            return;

        setWaypointItem(index, poiItem.GuideLocation, poiItem.getNameWithBranch(), RecentDestItem.fromPOI(poiItem));
    }

    @Override
    protected boolean shouldRebuildOnConfigChange() {
        return false;
    }

    public void updateControlWithRPItem() {
        updateControlWithRPItem(false);
    }

    /**
     * Two points match only when both are non-null and the engine's LocationHelper says so;
     * without that helper nothing matches, so the duplicate checks let every change through.
     */
    boolean isSameLocation(Location l1, Location l2) {
        if (l1 == null || l2 == null)
            return false;

        EngineManager engineManager = EngineManager.getInstance();

        LocationHelper utilsController = engineManager.getUtilsController();
        if (utilsController != null) {
            return utilsController.isSameLocation(l1, l2);
        }

        return false;
    }

    /**
     * Used by the POI overload and by the activity's quick menu after an address lookup; the
     * listener hears the new location before the redraw.
     */
    public void setWaypointItem(int index, Location location, String name, RecentDestItem recentDestItem) {
        routeController.setWaypointItem(index, location, name, recentDestItem);

        if (listener != null) {
            listener.onWaypointLocationChanged(index, location);
        }

        updateControlWithRPItem();
    }

    /**
     * Does nothing until both the control and the manager exist; otherwise redraws every row from
     * the manager's current names, waypoints and validity flags.
     */
    public void updateControlWithRPItem(boolean showBlankWaypoint) {
        if (waypointControl != null && routeController != null) {
            waypointControl.updateControlWithRPItem(routeController.getStartName(),
                    routeController.isValidStartLocation(), routeController.getGoalName(),
                    routeController.isValidGoalLocation(), routeController.getWaypoint(0),
                    routeController.isValidWaypoint(0), routeController.getWaypoint(1),
                    routeController.isValidWaypoint(1), showBlankWaypoint);
        }
    }
}
