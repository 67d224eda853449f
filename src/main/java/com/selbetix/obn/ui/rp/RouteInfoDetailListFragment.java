/*
 * Shows one planned route as a RecyclerView: position 0 is a header built from
 * RPRouteSelectControl with the route summary, and positions 1 to n show the section details.
 * onCreateView builds the list and reads the simulation flag. onActivityCreated gets the route
 * planner and posts refresh after 10 ms. refresh copies the route info for the argument index and
 * puts remaining distance and time on top of it while guidance has route info. It loads the
 * details, and it only scrolls to the top and redraws when the estimated time or any section's
 * vertex id has changed. Header clicks go to the RouteInfoDetailListener set from outside.
 */
package com.selbetix.obn.ui.rp;

import app.api.RoutePlanner;
import app.calvevel.NavigationManager;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.base.list.SnappingLinearLayoutManager;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * Base for route detail lists; subclasses can swap the adapter through getAdapter and read the
 * protected state fields.
 */
public class RouteInfoDetailListFragment extends BaseFragment {

    public static final String ARGUMENT_ROUTE_INDEX = "ARGUMENT_ROUTE_INDEX";
    public static final String ARGUMENT_SHOW_SIMUL = "ARGUMENT_SHOW_SIMUL";
    public static final String ARGUMENT_SHOW_BLANK_WAYPOINT_LAYOUT = "ARGUMENT_SHOW_BLANK_WAYPOINT_LAYOUT";

    /**
     * Header row at position 0; every other position uses VIEW_TYPE_LIST_ITEM.
     */
    public static final int VIEW_TYPE_ROUTE_INFO = 0;
    public static final int VIEW_TYPE_LIST_ITEM = 1;

    /**
     * refresh reads the route index from the arguments and onCreateView reads the simulation flag,
     * so instances should come from this factory.
     */
    public static RouteInfoDetailListFragment newInstance(int routeIndex, boolean showSimul, boolean showBlankWaypointLayout) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_ROUTE_INDEX, routeIndex);
        arguments.putBoolean(ARGUMENT_SHOW_SIMUL, showSimul);
        arguments.putBoolean(ARGUMENT_SHOW_BLANK_WAYPOINT_LAYOUT, showBlankWaypointLayout);
        RouteInfoDetailListFragment instance = new RouteInfoDetailListFragment();
        instance.setArguments(arguments);
        return instance;
    }

    RoutePlanner rpController = null;
    Handler handler = new Handler();
    protected RecyclerView mRecyclerView;
    protected SnappingLinearLayoutManager mLayoutManager;
    protected RouteDetailInfo[] mRouteDetailInfos;
    protected RouteInfo mRouteInfo;
    /**
     * Unmodified copy of the planner's route from the last refresh; its EstimatedTimeSecond is
     * compared with the planner's new value to decide whether to redraw.
     */
    private RouteInfo mPlannedRouteInfo;
    /**
     * Set each time the adapter creates a header holder, so it refers to the most recent header
     * view and is null before the first one.
     */
    protected RPRouteSelectControl mRouteSelectControl;
    private boolean showSimul = false;
    protected boolean mTouchBlock = false;

    /**
     * Forwards header events to the outer listener when one is set; plain clicks and detail clicks
     * both ask for expansion, and the route index is ignored.
     */
    private RPRouteSelectControl.SelectControlListener routeSelectListener = new RPRouteSelectControl.SelectControlListener() {

        @Override
        public void onRPRouteSelectControlClicked(int routeIndex) {
            if (listener != null) {
                listener.onNeedToExpand();
            }
        }

        @Override
        public void onRPRouteSelectControlDetailClicked(int routeIndex) {
            if (listener != null) {
                listener.onNeedToExpand();
            }
        }

        @Override
        public void onRPRouteSelectControlSimulClicked(int routeIndex) {
            if (listener != null) {
                listener.onStartSimulButtonClicked();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rpController = EngineManager.getInstance().getRPController();


        // Defers the first refresh by 10 ms, and refresh returns early if the controller is null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, since the inflated view is cast and returned
        // as the fragment's view.
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.rp_route_info_detail_list_fragment, container, false);
        // Goes through getAdapter so a subclass's adapter is the one attached.
        RecyclerView.Adapter A = getAdapter();
        mRecyclerView.setAdapter(A);
        mLayoutManager = new SnappingLinearLayoutManager(getContext());
        mLayoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here, before the adapter creates a header holder, because onCreateViewHolder
            // passes showSimul to the header control.
            showSimul = bundle.getBoolean(ARGUMENT_SHOW_SIMUL);
        }
        return mRecyclerView;
    }

    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    protected RecyclerView.Adapter mAdapter = new RecyclerView.Adapter() {

        // Converts an adapter position to an array index by subtracting one for the header. With 3
        // details, positions 1 to 3 map to indexes 0 to 2 and position 4 gives null. Only called
        // for positions above 0.
        RouteDetailInfo getDetailInfo(int position) {
            if (mRouteDetailInfos == null || mRouteDetailInfos.length + 1 <= position) {
                return null;
            }
            return mRouteDetailInfos[position - 1];
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_ROUTE_INFO;
            }
            return VIEW_TYPE_LIST_ITEM;
        }

        @Override
        public int getItemCount() {
            // With no details loaded, the header is hidden as well, since the count is zero.
            if (mRouteDetailInfos == null) {
                return 0;
            }
            return mRouteDetailInfos.length + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (position == 0) {
                // Binds mRouteInfo, the copy that may hold remaining distance and time, rather
                // than the planned copy.
                if (mRouteSelectControl != null) {
                    mRouteSelectControl.setRouteInfo(mRouteInfo);
                }
            } else if (position > 0) {
                final RouteDetailInfo data = getDetailInfo(position);
                int rowType = DetailRowHolder.TYPE_NORMAL;
                // With 3 details the count is 4: position 1 is START, 2 is NORMAL and 3 is GOAL.
                // With a single detail, position 1 is both first and last, and START wins.
                if (position == 1) {
                    rowType = DetailRowHolder.TYPE_START;
                } else if (position == getItemCount() - 1) {
                    rowType = DetailRowHolder.TYPE_GOAL;
                }

                if (data != null && viewHolder instanceof DetailRowHolder) {
                    ((DetailRowHolder) viewHolder).setRouteDetailInfo(data, position, rowType);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ROUTE_INFO) {
                // A new control is built on every header creation and replaces the field, so
                // setRouteInfo always reaches the latest header.
                mRouteSelectControl = new RPRouteSelectControl(getContext());
                mRouteSelectControl.setRPRouteSelectControlListener(routeSelectListener);
                mRouteSelectControl.showSimulLayout(showSimul);
                return new RouteHeaderHolder(mRouteSelectControl);
            } else if (viewType == VIEW_TYPE_LIST_ITEM) {
                LayoutInflater inflater = LayoutInflater
                        .from(parent.getContext());
                View v = inflater.inflate(R.layout.list_item_route_detail_calvevel3, parent,
                        false);
                return new DetailRowHolder(v);
            }

            // Returns null for any view type other than the two declared ones.
            return null;
        }
    };

    /**
     * Reloads the route and its details from the planner. It does nothing while the controller is
     * missing, while a route request is running, or when the argument index is outside the
     * returned routes.
     */
    public void refresh() {
        if (rpController == null) {
            // sdk 에서 사용할 수 없는 상태인 경우
            return;
        }

        if (NavigationManager.getInstance().isRPRequesting()) {
            // 갱신중인 경우
            return;
        }

        RouteInfo[] infos = rpController.getRPInfo();
        if (infos != null && infos.length > 0) {
            // Uses getArguments() without a null check, so it depends on the Bundle from
            // newInstance.
            int index = getArguments().getInt(ARGUMENT_ROUTE_INDEX);
            if (index < infos.length) {
                boolean isRefresh = false;
                // 기존 Route Info 와 다르면 갱신
                if (mPlannedRouteInfo == null || infos[index] == null || mPlannedRouteInfo.EstimatedTimeSecond != infos[index].EstimatedTimeSecond) {
                    isRefresh = true;
                }

                // Two copies are kept: mRouteInfo gets the live remaining values for display, and
                // mPlannedRouteInfo keeps the planner's values for the next comparison.
                mRouteInfo = new RouteInfo(infos[index]);
                mPlannedRouteInfo = new RouteInfo(infos[index]);

                // 경로안내 중이면 남은 거리/시간 반영
                NavigationManager.NaviStatus naviStatus = NavigationManager.getInstance().getNaviStatus();

                if (naviStatus != null) {
                    RGRemainInfo remainInfo = naviStatus.remainInfo;
                    // The overlay only applies while guidance reports remaining info and has a
                    // route.
                    if (remainInfo != null && naviStatus.hasRouteInfo) {
                        mRouteInfo.DistanceMeter = remainInfo.distanceMeter;
                        mRouteInfo.EstimatedTimeSecond = remainInfo.remainSeconds;
                    }
                }

                RouteDetailInfo[] details = rpController.getRouteDetailInfo(index);
                // Arrays of equal length are compared section by section on sVertexId, and the
                // first mismatch forces a redraw. A null array on either side or a change in
                // length always forces one.
                if (mRouteDetailInfos != null && details != null && mRouteDetailInfos.length == details.length) {
                    for (int i = 0; i < details.length; i++) {
                        if (mRouteDetailInfos[i].sVertexId != details[i].sVertexId) {
                            isRefresh = true;
                            break;
                        }
                    }
                } else {
                    isRefresh = true;
                }
                // Stored even when no redraw happens, so later binds read the new array.
                mRouteDetailInfos = details;
                // Scrolls back to the top before redrawing, so changed data is shown from the
                // first row.
                if (isRefresh) {
                    if (mLayoutManager != null) {
                        mLayoutManager.scrollToPosition(0);
                    }
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Does nothing before the view exists. Without animation, the target row is placed at the top
     * with zero offset.
     */
    public void scrollToItem(int position, boolean animation) {
        if (mRecyclerView == null) {
            return;
        }

        if (animation) {
            mRecyclerView.smoothScrollToPosition(position);
        } else {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    class RouteHeaderHolder extends RecyclerView.ViewHolder {
        public RouteHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Detail row holder for the RecyclerView. Unlike the other fragment's row, it tolerates
     * missing number and speed views and may replace the street name with a waypoint name.
     */
    class DetailRowHolder extends RecyclerView.ViewHolder {
        public static final int TYPE_START = 0;
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_GOAL = 2;

        private NavImageResources turnIconMapper;
        private ImageView iconView;
        private TextView numberText;
        private TextView speedText;
        private TextView streetText;
        private TextView lengthText;
        private TextView lengthUnitText;

        public DetailRowHolder(View holder) {
            super(holder);
            iconView = (ImageView) holder.findViewById(R.id.id_list_item_route_detail_icon);
            speedText = (TextView) holder.findViewById(R.id.id_list_item_route_detail_speed_text);
            numberText = (TextView) holder.findViewById(R.id.id_list_item_route_detail_number_text);
            streetText = (TextView) holder.findViewById(R.id.id_list_item_route_detail_street_text);
            lengthText = (TextView) holder.findViewById(R.id.id_list_item_route_detail_street_length);
            lengthUnitText = (TextView) holder.findViewById(R.id.id_list_item_route_detail_street_length_unit_text);
            ProductConfig.setTypeFace((ViewGroup) holder);
        }

        public void setRouteDetailInfo(final RouteDetailInfo info, int position, int type) {
            // 진행 도로명
            streetText.setText(info.roadName);

            // 구간 거리
            if (lengthUnitText != null) {
                String sectionDistance = ObnUiHelper.getDistanceString(info.sectionDistance, true);
                try {
                    String distanceParts[] = sectionDistance.split(" ");
                    lengthText.setText(distanceParts[0]);
                    lengthUnitText.setText(distanceParts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lengthText.setText(ObnUiHelper.getDistanceString(info.sectionDistance));
            }

            // number
            if (numberText != null) {
                // The position here still counts the header, so the detail at array index 1 sits
                // at position 2 and shows "2".
                numberText.setText(String.valueOf(position));
            }
            // 구간속도
            if (speedText != null) {
                speedText.setText(String.valueOf(info.sectionSpeed));
                speedText.setTextColor(ObnUiHelper.getSpeedColor(info.sectionSpeed, info.roadCategorie));
            }
            // 진행방향
            if (turnIconMapper == null) {
                turnIconMapper = new NavImageResources();
            }
            // Calculated before the row-type checks; start and goal rows replace it with fixed
            // drawables.
            int iconResource = turnIconMapper.getTurnIconResource(info.turnIcon, false);
            if (type == TYPE_START) {
                iconResource = R.drawable.r2_start;
                lengthText.setVisibility(View.GONE);
                if (lengthUnitText != null) {
                    lengthUnitText.setVisibility(View.GONE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.GONE);
                }
                if (speedText != null) {
                    speedText.setVisibility(View.GONE);
                }

            } else if (type == TYPE_GOAL) {
                iconResource = R.drawable.r2_105;
                lengthText.setVisibility(View.GONE);
                if (lengthUnitText != null) {
                    lengthUnitText.setVisibility(View.GONE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.GONE);
                }
                if (speedText != null) {
                    speedText.setVisibility(View.GONE);
                }
            } else {
                // Normal rows make their views visible again, since a recycled view may have been
                // a start or goal row.
                lengthText.setVisibility(View.VISIBLE);
                if (lengthUnitText != null) {
                    lengthUnitText.setVisibility(View.VISIBLE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.VISIBLE);
                }
                if (speedText != null) {
                    speedText.setVisibility(View.VISIBLE);
                }
                // When turnIcon is 104 the street text becomes the name of waypoint 0, and when it
                // is 105 the name of waypoint 1. This only happens if that waypoint exists and its
                // name is not empty.
                if (info.turnIcon == 104) {
                    if (rpController != null) {
                        Waypoint sPoint = rpController.getWaypoint(0);
                        if (sPoint != null && !TextUtils.isEmpty(sPoint.Name)) {
                            streetText.setText(sPoint.Name);
                        }
                    }
                } else if (info.turnIcon == 105) {
                    if (rpController != null) {
                        Waypoint dPoint = rpController.getWaypoint(1);
                        if (dPoint != null && !TextUtils.isEmpty(dPoint.Name)) {
                            streetText.setText(dPoint.Name);
                        }
                    }
                }
            }

            // The icon is applied last, after any start or goal override.
            iconView.setImageResource(iconResource);
        }
    }

    /**
     * Callbacks for the fragment's owner, triggered by clicks on the header control.
     */
    public interface RouteInfoDetailListener {
        public void onNeedToExpand();

        public void onStartSimulButtonClicked();
    }

    private RouteInfoDetailListener listener = null;

    /**
     * Stored for routeSelectListener; it may stay null, in which case header clicks are ignored.
     */
    public void setRPRouteInfoDetailListFragmentListener(RouteInfoDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag in mTouchBlock.
     */
    public void setTouchBlock(boolean isBlock) {
        mTouchBlock = isBlock;
    }

    /**
     * Returns false unconditionally in this class.
     */
    public boolean isBlankWaypointLayoutOpened() {
        return false;
    }

}
