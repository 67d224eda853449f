/*
 * Shows a route-planning screen as one RecyclerView. Row 0 holds the start/waypoint/goal editor,
 * row 1 the route option drag/tab control, row 2 the route summary, and every row from 3 on is one
 * route section detail. Editor actions arrive through addWaypointListener, which edits the
 * WaypointManager kept in routePlanner and checks for repeated locations with
 * isRPSameLocationCheck. It then redraws the editor through updateControlWithRPItem and reports to
 * listener2. onCreateView must run before any listener callback, since it assigns routePlanner and
 * builds the three header controls that the adapter wraps.
 */
package com.selbetix.obn.ui.rp;

import app.api.LocationHelper;
import app.api.RoutePlanner;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * Implements DragControlListener so that tab changes and option clicks on the drag row reach
 * listener2 through onRoutSelectChange and onRouteOptionButtonClicked.
 */
public class RPAddWaypointFragment2 extends RouteInfoDetailListFragment implements RPRouteInfoDragControl.DragControlListener {

    /**
     * Bundle key for the tab index that refresh selects on the drag control.
     */
    public static final String ARGUMENT_ROUTE_INDEX                 = "ARGUMENT_ROUTE_INDEX";

    /**
     * Bundle key read in refresh to switch the simulation layout of the route select row on or
     * off.
     */
    public static final String ARGUMENT_SHOW_SIMUL                  = "ARGUMENT_SHOW_SIMUL";

    /**
     * Bundle key read in onStart; when true, the editor's first redraw opens a new blank waypoint
     * layout.
     */
    public static final String ARGUMENT_SHOW_BLANK_WAYPOINT_LAYOUT  = "ARGUMENT_SHOW_BLANK_WAYPOINT_LAYOUT";

    /**
     * View types returned by getItemViewType: positions 0, 1 and 2 map to the first three, and
     * every later position maps to VIEW_TYPE_LIST_ITEM.
     */
    public static final int    VIEW_TYPE_WAYPOINT      = 0;
    public static final int    VIEW_TYPE_ROUTE_DRAG    = 1;
    public static final int    VIEW_TYPE_ROUTE_INFO    = 2;
    public static final int    VIEW_TYPE_LIST_ITEM     = 3;

    /**
     * Assigned from WaypointManager.getInstance and initialised in onCreateView; until then it is
     * null, so the listener callbacks depend on onCreateView having run.
     */
    private WaypointManager routePlanner;
    private RPAddWaypointControl addWaypointControl;
    private RPRouteInfoDragControl dragControl;

    /**
     * Receiver of all outward events; it may be null, so every call on it is guarded.
     */
    private RPAddWaypointFragmentListener listener2;

    /**
     * Acts as a one-shot result of isRPSameLocationCheck: it is set there only for a delete check
     * that found no clash, and the delete handler reads and clears it straight after the call.
     */
    private boolean pendingWaypointRemoval;

    /**
     * Forwards clicks on the route select row; a detail click is ignored here.
     */
    private RPRouteSelectControl.SelectControlListener routeSelectListener2 = new RPRouteSelectControl.SelectControlListener() {

        @Override
        public void onRPRouteSelectControlClicked(int routeIndex) {
            if(listener2 != null) {
                listener2.onNeedToScrollItem();
            }
        }

        @Override
        public void onRPRouteSelectControlDetailClicked(int routeIndex) {

        }

        @Override
        public void onRPRouteSelectControlSimulClicked(int routeIndex) {
            if(listener2 != null) {
                listener2.onStartSimulButtonClicked();
            }
        }
    };

    private RPAddWaypointControl.Listener addWaypointListener = new RPAddWaypointControl.Listener() {

        // Slot numbers follow the listener's scheme, where 1 and 2 are waypoint slots 0 and 1.
        // When a waypoint slot is filled, the delete first passes through isRPSameLocationCheck
        // and goes ahead only if the check left pendingWaypointRemoval true. On a clash the check
        // has already raised onWaypointPopup, and nothing is removed.
        @Override
        public void onDeleteButtonClick(int idx) {

            // First waypoint deleted while a second exists: the second waypoint's location goes in
            // as nextLocation (idx2 2), so it is compared with the first waypoint, the goal and
            // the start.
            if (idx == 1 && routePlanner.getWaypoint(1) != null) {
                isRPSameLocationCheck(1, null, 2, routePlanner.getWaypoint(1).Location, false, true);
                // Cleared before deleting so that a later delete cannot act on a stale true.
                if (pendingWaypointRemoval) {
                    pendingWaypointRemoval = false;
                    deleteWaypointItem(idx);
                    if (listener2 != null) {
                        listener2.onWaypointDeleteClicked(idx);
                    }
                }
            } else if (idx == 2 && routePlanner.getWaypoint(0) != null && routePlanner.getWaypoint(1) != null) {
                isRPSameLocationCheck(1, routePlanner.getWaypoint(0).Location, 2, null, false, true);
                if (pendingWaypointRemoval) {
                    pendingWaypointRemoval = false;
                    deleteWaypointItem(idx);
                    if (listener2 != null) {
                        listener2.onWaypointDeleteClicked(idx);
                    }
                }
            } else if (idx == 1 && routePlanner.getWaypoint(0) != null) {
                isRPSameLocationCheck(1, routePlanner.getWaypoint(0).Location, 2, null, false, true);
                if (pendingWaypointRemoval) {
                    pendingWaypointRemoval = false;
                    deleteWaypointItem(idx);
                    if (listener2 != null) {
                        listener2.onWaypointDeleteClicked(idx);
                    }
                }
            } else {
                // Remaining cases, such as idx 2 while the first slot is empty or any index other
                // than 1 and 2, are deleted with no location check.
                deleteWaypointItem(idx);
                if (listener2 != null) {
                    listener2.onWaypointDeleteClicked(idx);
                }
            }
        }

        @Override
        public void onOrderChangeButtonClicked() {
            // The swap is made in the manager first. The check below either commits it or swaps
            // back.
            routePlanner.swapWaypoint();
            if (listener2 != null) {
                // With both slots valid, the check runs with changedOrder true: if there is no
                // clash it reports both slots, redraws and calls onWaypointOrderChanged; on a
                // clash it swaps back and calls onWaypointPopup.
                if (routePlanner.isValidWaypoint(0) && routePlanner.isValidWaypoint(1)) {
                    isRPSameLocationCheck(1, routePlanner.getWaypoint(0).Location, 2, routePlanner.getWaypoint(1).Location, true, false);
                } else {
                    // With at most one valid slot there is nothing to compare, so both slots are
                    // reported directly, and an invalid slot is sent as null.
                    listener2.onWaypointLocationChanged(1,
                            routePlanner.isValidWaypoint(0) ? routePlanner.getWaypoint(0).Location : null);
                    listener2.onWaypointLocationChanged(2,
                            routePlanner.isValidWaypoint(1) ? routePlanner.getWaypoint(1).Location : null);
                    updateControlWithRPItem();
                    if (listener2 != null) {
                        listener2.onWaypointOrderChanged();
                    }
                }
            }
        }

        @Override
        public void onItemClick(int idx) {
            if (listener2 != null) {
                listener2.onWaypointItemClicked(idx);
            }
        }

        @Override
        public void onItemAddButtonClicked() {
            if (listener2 != null) {
                listener2.onWaypointAddButtonClicked();
            }
        }

        @Override
        public void onRouteSearchButtonClicked() {
            // Validation reports through a callback, so the result and any error text reach this
            // code in onResult.
            routePlanner.isValidRPPoints(new WaypointManager.ValidationCallback() {
                @Override
                public void onResult(boolean pass, String errorText) {
                    if (pass) {
                        // processRouteSearch is called before listener2 hears of the click.
                        routePlanner.processRouteSearch();
                        if (listener2 != null) {
                            listener2.onRouteSearchButtonClicked();
                        }
                    } else {
                        // 유효한 경로 검색을 하지 않은 경우.
                        if (listener2 != null) {
                            listener2.onSameLocation(errorText);
                        }
                    }
                }
            });
        }

    };
    /**
     * Item count is three fixed header rows plus one per mRouteDetailInfos entry; for example, 5
     * details give 8 items, with details at positions 3 to 7.
     */
    protected RecyclerView.Adapter mAdapter2 = new RecyclerView.Adapter() {
        // Subtracts the three header rows to index the detail array, so position 3 reads
        // mRouteDetailInfos[0]; returns null when the array is null or the position lies past its
        // end.
        RouteDetailInfo getDetailInfo(int position) {
            if(mRouteDetailInfos !=null  && mRouteDetailInfos.length + 3> position) {
                return mRouteDetailInfos[position - 3];
            }
            return null;
        }
        @Override
        public int getItemCount() {
            return mRouteDetailInfos == null ? 3 : mRouteDetailInfos.length + 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RouteDetailInfo info;
            int type = getItemViewType(position);
            if (type == VIEW_TYPE_ROUTE_INFO) {
                // The summary row hides itself while mRouteInfo is null and shows the current
                // route once it is set.
                if (mRouteSelectControl != null) {
                    if (mRouteInfo == null)
                        mRouteSelectControl.setVisibility(View.GONE);
                    else {
                        mRouteSelectControl.setVisibility(View.VISIBLE);
                        mRouteSelectControl.setRouteInfo(mRouteInfo);
                    }
                }
            }  else if (type == VIEW_TYPE_WAYPOINT) {

            } else if (type == VIEW_TYPE_ROUTE_DRAG) {

            } else  if( type == VIEW_TYPE_LIST_ITEM) {
                info = getDetailInfo(position);
                if(info != null && holder instanceof RouteDetailViewHolder) {
                    int boundarytype;
                    // Position 3 is the start row, the last adapter position is the goal row, and
                    // rows between are normal. With a single detail, position 3 is both first and
                    // last, and TYPE_START wins because it is tested first.
                    if(position == 3) {
                        boundarytype = RouteDetailViewHolder.TYPE_START;
                    }else if(position == getItemCount()-1) {
                        boundarytype = RouteDetailViewHolder.TYPE_GOAL;
                    }else {
                        boundarytype = RouteDetailViewHolder.TYPE_NORMAL;
                    }
                    ((RouteDetailViewHolder)holder).setRouteDetailInfo(info,position,boundarytype);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_WAYPOINT) {
                return  new WaypointViewHolder(addWaypointControl);
            }
            if (viewType == VIEW_TYPE_ROUTE_DRAG) {
                return new RouteDragViewHolder(dragControl);
            }
            if (viewType == VIEW_TYPE_ROUTE_INFO) {
                return new RouteSelectViewHolder(mRouteSelectControl);
            }
            if (viewType == VIEW_TYPE_LIST_ITEM) {
                // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_route_detail_calvevel3, parent, false);
                return new RouteDetailViewHolder(v);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 0) {
                return VIEW_TYPE_WAYPOINT;
            }
            if (position == 1) {
                return VIEW_TYPE_ROUTE_DRAG;
            }
            if(position == 2) {
                return VIEW_TYPE_ROUTE_INFO;
            }
            return VIEW_TYPE_LIST_ITEM;
        }
    };

    /**
     * Keeps the three settings in the arguments Bundle; onStart and refresh read them back from
     * there, not from fields.
     */
    public static  RPAddWaypointFragment2 newInstance(int routeInfoIndex, boolean showSimulButton, boolean showOtherWaypointLayout) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_ROUTE_INDEX, routeInfoIndex);
        args.putBoolean(ARGUMENT_SHOW_SIMUL, showSimulButton);
        args.putBoolean(ARGUMENT_SHOW_BLANK_WAYPOINT_LAYOUT, showOtherWaypointLayout);
        RPAddWaypointFragment2 fragment = new RPAddWaypointFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    public void deleteWaypointItem(int idx) {
        // The manager reports whether anything was removed, and only then is idx reported as
        // cleared.
        boolean changed = routePlanner.deleteWaypointItem(idx);
        if (listener2 != null && changed) {
            listener2.onWaypointLocationChanged(idx, null);
        }

        // After a waypoint removal one editor layout is collapsed: layout 1 when waypoint slot 0
        // is still valid or the second layout is showing, otherwise layout 0.
        if (idx == 1 || idx == 2) {
            if (addWaypointControl != null) {
                if (routePlanner.isValidWaypoint(0)) {
                    addWaypointControl.hideWaypointLayout(1);
                } else if(addWaypointControl.isShowingWaypointTwoLayout()) {
                    addWaypointControl.hideWaypointLayout(1);
                }else {
                    addWaypointControl.hideWaypointLayout(0);
                }
            }
        }

        // 상단컨트롤 다시 설정.
        updateControlWithRPItem();
    }

    @Override
    public boolean isBlankWaypointLayoutOpened() {
        if (addWaypointControl != null) {
            return addWaypointControl.isBlankWaypointLayoutOpened();
        }
        return false;
    }

    /**
     * Checks a candidate first-waypoint location (idx 1) and second-waypoint location (idx2 2)
     * against the start, the goal and the current waypoints; a null location or another index
     * skips that half. With no clash, a reorder is committed by reporting both slots, redrawing
     * and calling onWaypointOrderChanged, while a delete check only sets pendingWaypointRemoval.
     * Any clash swaps back when changedOrder is true and calls onWaypointPopup. The error strings
     * only decide whether a clash exists and are not passed on.
     */
    public void isRPSameLocationCheck(int idx, Location Location, int idx2, Location nextLocation, boolean changedOrder, boolean pendingRemoveWP) {
        WaypointManager waypointManager = WaypointManager.getInstance(getContext());
        Location start = waypointManager.getStartLocation();
        Location goal = waypointManager.getGoalLocation();
        Waypoint waypoint = waypointManager.getWaypoint(0);
        Waypoint waypoint2 = waypointManager.getWaypoint(1);

        String firstError = "";
        String secondError = "";

        // Tests run in order and the first match wins. The last test writes secondError, not
        // firstError, when start equals goal with only one waypoint.
        if (Location != null && idx == 1) {
            if (waypoint != null && isSameLocation(start, Location)) {
                firstError = getString(R.string.str_error_same_rp_start_way1);
            } else if (waypoint == null && isSameLocation(Location, start)) {
                firstError = getString(R.string.str_error_same_rp_start_way1);
            } else if (waypoint != null && waypoint2 == null && isSameLocation(Location, goal)) {
                firstError = getString(R.string.str_error_same_rp_goal_way1);
            } else if (waypoint == null && isSameLocation(Location, goal)) {
                firstError = getString(R.string.str_error_same_rp_goal_way1);
            } else if (waypoint != null && waypoint2 != null && isSameLocation(Location, waypoint2.Location)) {
                firstError = getString(R.string.str_error_same_rp_way1_way2);
            } else if (waypoint != null && waypoint2 != null && isSameLocation(Location, goal)) {
                firstError = getString(R.string.str_error_same_rp_goal_way1);
            } else if (waypoint != null && waypoint2 == null && isSameLocation(start, goal)) {
                secondError = getString(R.string.str_error_same_rp_start_goal);
            }
        }

        // Compares the second location with the first waypoint, then the goal, then the start; the
        // start is tested only when both waypoints exist.
        if (nextLocation != null && idx2 == 2) {
            if (waypoint != null && waypoint2 == null && isSameLocation(waypoint.Location, nextLocation)) {
                secondError = getString(R.string.str_error_same_rp_way1_way2);
            } else if (waypoint != null && waypoint2 != null && isSameLocation(waypoint.Location, nextLocation)) {
                secondError = getString(R.string.str_error_same_rp_way1_way2);
            } else if (waypoint != null && waypoint2 != null && isSameLocation(goal, nextLocation)) {
                secondError = getString(R.string.str_error_same_rp_goal_way2);
            } else if (waypoint != null && waypoint2 == null && isSameLocation(goal, nextLocation)) {
                secondError = getString(R.string.str_error_same_rp_goal_way2);
            } else if (waypoint != null && waypoint2 != null && isSameLocation(start, nextLocation)) {
                secondError = getString(R.string.str_error_same_rp_start_way2);
            }
        }

        // Both strings start empty, so an empty pair means no test matched.
        if (TextUtils.isEmpty(firstError) && TextUtils.isEmpty(secondError)) {
            if (changedOrder) {
                if(listener2 != null) {
                    if(routePlanner.isValidWaypoint(0)) {
                        listener2.onWaypointLocationChanged(1, routePlanner.getWaypoint(0).Location);
                    }
                    if(routePlanner.isValidWaypoint(1)){
                        listener2.onWaypointLocationChanged(2, routePlanner.getWaypoint(1).Location);
                    }
                }

                // Redraws after the reports so the editor shows the committed order.
                updateControlWithRPItem();

                if (listener2 != null) {
                    listener2.onWaypointOrderChanged();
                }
            } else {
                if (pendingRemoveWP) {
                    // This is the only place the flag becomes true; the delete handler clears it.
                    pendingWaypointRemoval = true;
                }
            }
        } else {
            // 같은 위치가 있으면 순서 변경을 되돌리고 팝업을 알림.
            if (changedOrder) {
                // Restores the order the manager had before onOrderChangeButtonClicked swapped it;
                // the editor is not redrawn on this path.
                routePlanner.swapWaypoint();
            }
            if (listener2 != null) {
                listener2.onWaypointPopup();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // routePlanner and the header controls are created before super.onCreateView, so they are
        // in place before the base class builds the view.
        routePlanner = WaypointManager.getInstance(getContext());
        routePlanner.init();

        addWaypointControl = new RPAddWaypointControl(getContext());
        addWaypointControl.setRPAddWaypointControlListener(addWaypointListener);

        // mTouchBlock may have been set before this control existed; calling setTouchBlock again
        // pushes the stored flag onto the new control.
        if (mTouchBlock) {
            setTouchBlock(true);
        }

        dragControl = new RPRouteInfoDragControl(getContext());
        dragControl.setRPRouteInfoDragControlListener(this);

        dragControl.changeLayout(true);

        mRouteSelectControl = new RPRouteSelectControl(getContext());
        mRouteSelectControl.setRPRouteSelectControlListener(routeSelectListener2);

        // The first tab options come from the navigation manager's preferred options. The second
        // key is added only when that option is nonzero, so a zero second option leaves it absent
        // from the Bundle.
        int args[] = NavigationManager.getInstance().getPreferRouteOption();
        int preferOption1 = args[0];
        int preferOption2 = args[1];

        Bundle bundle = new Bundle();
        bundle.putInt("rp_prefer_option1", preferOption1);
        if(preferOption2 !=0 ) {
            bundle.putInt("rp_prefer_option2", preferOption2);
        }

        dragControl.setArguments(bundle);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRoutSelectChange(int idx) {
        // Keeps the drag control's tab in step before forwarding the change.
        if (dragControl != null) {
            dragControl.selectTab(idx);
        }
        if(listener2 != null) {
            listener2.onRoutSelectChange(idx);
        }
    }

    @Override
    public void onRouteOptionButtonClicked() {
        if(listener2 != null) {
            listener2.onRouteOptionButtonClicked();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Publishes all four points: 0 is the start, 3 the goal, and 1 and 2 the waypoints, sent
        // as null when hasWaypoint is false for that slot.
        if (listener2 != null) {
            listener2.onWaypointLocationChanged(0,  routePlanner.getStartLocation());
            listener2.onWaypointLocationChanged(3 , routePlanner.getGoalLocation());

            listener2.onWaypointLocationChanged(1, routePlanner.hasWaypoint(0) ? routePlanner.getWaypoint(0).Location : null);
            listener2.onWaypointLocationChanged(2, routePlanner.hasWaypoint(1) ? routePlanner.getWaypoint(1).Location : null);
        }

        Bundle args = getArguments();
        // Opens the blank waypoint layout only when the argument asked for it; with no arguments
        // it stays closed.
        updateControlWithRPItem(args != null ? args.getBoolean(ARGUMENT_SHOW_BLANK_WAYPOINT_LAYOUT) : false);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter2;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (dragControl != null) {
            if (rpController != null) {
                // While a route request is running, the drag control gets the current route
                // options in the same Bundle form onCreateView uses. Otherwise it gets the
                // computed route infos.
                if(NavigationManager.getInstance().isRPRequesting()) {
                    int args[] = rpController.getRouteOptions();
                    int preferOption1 = args[0];
                    int preferOption2 = args[1];
                    Bundle bundle = new Bundle();
                    bundle.putInt("rp_prefer_option1", preferOption1);
                    if(preferOption2 !=0 ) {
                        bundle.putInt("rp_prefer_option2", preferOption2);
                    }
                    if(dragControl != null) {
                        dragControl.setArguments(bundle);
                    }
                }else {
                    RouteInfo[] infos = rpController.getRPInfo();
                    dragControl.setRouteInfo(infos);
                }

                Bundle args = getArguments();
                if (args != null) {
                    // Selects the tab given by ARGUMENT_ROUTE_INDEX.
                    dragControl.selectTab(args.getInt(ARGUMENT_ROUTE_INDEX));
                }

                if (mRouteSelectControl != null) {
                    // Shows or hides the summary row's simulation layout according to
                    // ARGUMENT_SHOW_SIMUL.
                    mRouteSelectControl.showSimulLayout(args.getBoolean(ARGUMENT_SHOW_SIMUL));
                }

            }
        }
    }

    public void setRPAddWaypointFragmentListener(RPAddWaypointFragmentListener listener) {
        this.listener2 = listener;
    }

    @Override
    public void setTouchBlock(boolean touchBlock) {
        // The flag is stored even before the control exists, and onCreateView reapplies it.
        this.mTouchBlock = touchBlock;
        if (addWaypointControl != null) {
            addWaypointControl.setRPAddWaypointControlTouchBlock(touchBlock);
        }
    }

    /**
     * Redraws the editor without forcing the blank waypoint layout open.
     */
    public void updateControlWithRPItem(){
        updateControlWithRPItem(false);
    }

    /**
     * Gives false when either location is null or the engine has no LocationHelper, so a missing
     * start, goal or waypoint never counts as a clash; otherwise the engine's comparison decides.
     */
    boolean isSameLocation(Location aLocation, Location bLocation){
        boolean raet = false;
        if(aLocation!=null && bLocation!=null){
            LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();
            if(locationHelper!=null) raet = locationHelper.isSameLocation(aLocation, bLocation);
        }
        return raet;
    }

    public void updateControlWithRPItem(boolean showNewWaypointLayout) {
        // Does nothing before onCreateView has built the editor control.
        if (addWaypointControl == null) {
            return;
        }
        // Passes the manager's start, goal and both waypoints, each with its validity flag, so the
        // editor shows the manager's current state.
        addWaypointControl.updateControlWithRPItem(
                routePlanner.getStartName(), routePlanner.isValidStartLocation(),
                routePlanner.getGoalName(), routePlanner.isValidGoalLocation(),
                routePlanner.getWaypoint(0), routePlanner.isValidWaypoint(0),
                routePlanner.getWaypoint(1), routePlanner.isValidWaypoint(1),
                showNewWaypointLayout
        );
    }

    /**
     * Adds the tab change, scroll, simulation and route option callbacks used by this fragment's
     * controls to the inherited ones, which it redeclares.
     */
    interface RPAddWaypointFragmentListener extends RPAddWaypointFragment.RPAddWaypointFragmentListener {
        void onRoutSelectChange(int idx);
        void onNeedToScrollItem();
        void onStartSimulButtonClicked();

        void onRouteOptionButtonClicked();

        @Override
        void onRouteSearchButtonClicked();

        @Override
        void onSameLocation(String errorText);

        @Override
        void onWaypointAddButtonClicked();

        @Override
        void onWaypointDeleteClicked(int idx);

        @Override
        void onWaypointItemClicked(int idx);

        /**
         * idx is 0 for the start, 1 and 2 for the waypoints and 3 for the goal, as onStart uses
         * it; null marks an empty or invalid slot.
         */
        @Override
        void onWaypointLocationChanged(int idx, Location location);

        @Override
        void onWaypointOrderChanged();

        @Override
        void onWaypointPopup();
    }

    /**
     * The header holders only wrap the shared control views; their content is set outside the
     * adapter's bind step.
     */
    class RouteSelectViewHolder extends RecyclerView.ViewHolder {
        public RouteSelectViewHolder(View itemView) {
            super(itemView);
        }

    }

    class WaypointViewHolder extends RecyclerView.ViewHolder {
        public WaypointViewHolder(View itemView) {
            super(itemView);
        }

    }

    class RouteDragViewHolder extends RecyclerView.ViewHolder {
        public RouteDragViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the detail row's views once per holder. lengthUnitText, numberText and speedText are
     * null-checked throughout, so a layout without them still binds.
     */
    class RouteDetailViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row kinds chosen by the adapter; start and goal rows hide the length, unit, number and
         * speed views.
         */
        public final static int TYPE_START = 0;
        public final static int TYPE_NORMAL = 1;
        public final static int TYPE_GOAL = 2;
        private ImageView iconView;
        private TextView numberText;
        private TextView streetText;
        private TextView lengthText;
        private TextView lengthUnitText;
        private NavImageResources turnIconHelper;
        private TextView speedText;

        public RouteDetailViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.id_list_item_route_detail_icon);
            speedText = (TextView) itemView.findViewById(R.id.id_list_item_route_detail_speed_text);
            numberText = (TextView) itemView.findViewById(R.id.id_list_item_route_detail_number_text);
            streetText = (TextView) itemView.findViewById(R.id.id_list_item_route_detail_street_text);
            lengthText = (TextView) itemView.findViewById(R.id.id_list_item_route_detail_street_length);
            lengthUnitText = (TextView) itemView.findViewById(R.id.id_list_item_route_detail_street_length_unit_text);

            ProductConfig.setTypeFace((ViewGroup) itemView);
        }

        /**
         * numberindex is the adapter position, not the detail index, so the first normal row, at
         * position 4, shows 4.
         */
        public void setRouteDetailInfo(RouteDetailInfo info, int numberindex, int type) {
            String length = null;
            String unit = null;
            streetText.setText(info.roadName);
            if(lengthUnitText !=null ) {
                // The distance string is split at spaces into number and unit; for example, "1.2
                // km" gives "1.2" and "km". A string with no space throws on index 1 and is only
                // logged, so neither view changes.
                String lengthText = ObnUiHelper.getDistanceString(info.sectionDistance, true);
                try {
                    String [] lengthUnit = lengthText.split(" ");
                    length = lengthUnit[0];
                    unit = lengthUnit[1];
                    this.lengthText.setText(length);
                    lengthUnitText.setText(unit);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                this.lengthText.setText(ObnUiHelper.getDistanceString(info.sectionDistance));
            }

            if(numberText != null) {
                numberText.setText(String.valueOf(numberindex));
            }

            if(speedText != null) {
                speedText.setText(String.valueOf(info.sectionSpeed));
                speedText.setTextColor(ObnUiHelper.getSpeedColor(info.sectionSpeed,info.roadCategorie));
            }
            // Created on first bind and reused on later binds of the same holder.
            if (turnIconHelper == null) {
                turnIconHelper = new NavImageResources();
            }
            // Start and goal rows replace the turn icon with fixed drawables. Normal rows set the
            // views visible again because holders are recycled from start or goal rows.
            int icon = turnIconHelper.getTurnIconResource(info.turnIcon, false);
            if(type==RouteDetailViewHolder.TYPE_START) {
                icon = R.drawable.r2_start;
                lengthText.setVisibility(View.GONE);
                if(lengthUnitText!=null) lengthUnitText.setVisibility(View.GONE);
                if(numberText!=null) numberText.setVisibility(View.GONE);
                if(speedText!=null) speedText.setVisibility(View.GONE);
            }else if(type==RouteDetailViewHolder.TYPE_GOAL) {
                icon = R.drawable.r2_105;
                lengthText.setVisibility(View.GONE);
                if(lengthUnitText!=null) lengthUnitText.setVisibility(View.GONE);
                if(numberText!=null) numberText.setVisibility(View.GONE);
                if(speedText!=null) speedText.setVisibility(View.GONE);
            }else {
                lengthText.setVisibility(View.VISIBLE);
                if(lengthUnitText!=null) lengthUnitText.setVisibility(View.VISIBLE);
                if(numberText!=null) numberText.setVisibility(View.VISIBLE);
                if(speedText!=null) speedText.setVisibility(View.VISIBLE);
            }

            // 경유지 회전 아이콘이면 경유지 이름을 표시.
            if (info.turnIcon == 104) {
                // Icon code 104 takes the first waypoint's name from rpController and 105 the
                // second's, replacing the road name only when that name is non-empty.
                RoutePlanner routePlanner = rpController;
                if (routePlanner != null) {
                    Waypoint waypoint = routePlanner.getWaypoint(0);
                    if (waypoint != null && !TextUtils.isEmpty(waypoint.Name)) {
                        streetText.setText(waypoint.Name);
                    }
                }
            } else if (info.turnIcon == 105) {
                RoutePlanner routePlanner = rpController;
                if (routePlanner != null) {
                    Waypoint waypoint = routePlanner.getWaypoint(1);
                    if (waypoint != null && !TextUtils.isEmpty(waypoint.Name)) {
                        streetText.setText(waypoint.Name);
                    }
                }
            }
            // The icon is set last so that the start and goal overrides above take effect.
            iconView.setImageResource(icon);
        }
    }
}
