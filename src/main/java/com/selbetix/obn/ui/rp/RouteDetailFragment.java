/*
 * Shows the section-by-section details of one planned route as a scrolling list, using the route
 * index passed in the fragment arguments. newInstance stores the index, and onActivityCreated gets
 * the route planner from EngineManager and installs a QuickMenuAdapter driven by the anonymous
 * dataSource. After a 10 ms delay the planner's detail array is fetched and the adapter is
 * notified. The dataSource reports the array's size and items and binds each row through a
 * RouteDetailRowHolder cached in the view's tag. Swipe and quick menus are all switched off, and
 * the first and last rows get start and goal styling.
 */
package com.selbetix.obn.ui.rp;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.RoutePlanner;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * List fragment whose rows come from routeDetailInfos; until the delayed load runs, the list has
 * zero rows.
 */
public class RouteDetailFragment extends ExpandRecyclerFragment {
    public static final String ARGUMENT_ROUTE_INDEX = "ARGUMENT_ROUTE_INDEX";

    /**
     * Create instances through this factory: onActivityCreated reads the index from the arguments
     * and would fail if none were set.
     */
    public static RouteDetailFragment newInstance(int routeIndex) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_ROUTE_INDEX, routeIndex);
        RouteDetailFragment instance = new RouteDetailFragment();
        instance.setArguments(arguments);
        return instance;
    }

    RoutePlanner rpController = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    Handler handler = new Handler();

    /**
     * Stays null until the delayed task runs; every dataSource method treats null as an empty
     * list.
     */
    private RouteDetailInfo[] routeDetailInfos;
    private QuickMenuAdapter detailAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rpController = EngineManager.getInstance().getRPController();

        // getArguments() is dereferenced directly, so this needs the Bundle set by newInstance.
        final int routeIndex = getArguments().getInt(ARGUMENT_ROUTE_INDEX);
        detailAdapter = new QuickMenuAdapter(getContext(),
                R.layout.list_item_route_detail_calvevel_auto,
                R.layout.quick_menu_control);
        detailAdapter.setDataSource(dataSource);
        setAdapter(detailAdapter);

        // 잠시 지연 후 상세 경로 정보를 가져옴
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The array is replaced as a whole and then one full notify redraws every row; no
                // per-item change events are sent.
                routeDetailInfos = rpController.getRouteDetailInfo(routeIndex);
                detailAdapter.notifyDataSetChanged();
            }
        }, 10);
    }

    /**
     * Adapter callbacks backed by routeDetailInfos; only bindView, getItem and the two count
     * methods do real work, and the menu hooks report nothing to show.
     */
    private QuickMenuAdapter.QuickMenuDataSource dataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        @Override
        public int getItemViewType(int position) {
            return QuickMenuAdapter.VIEW_TYPE_NORMAL;
        }

        @Override
        public boolean swipeMenuShow(int position) {
            return false;
        }

        @Override
        public int swipeMenuItemShow(int position) {
            return 0;
        }

        @Override
        public boolean quickMenuShow(int position) {
            return false;
        }

        @Override
        public void closedQuickMenu(int position) {

        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {

        }

        @Override
        public String getString(int position) {
            return null;
        }

        @Override
        public void bindView(View convertView, int position) {
            // 데이터와 멥핑되는 view holder 적용
            RouteDetailRowHolder holder = (RouteDetailRowHolder) convertView.getTag();
            // A holder is created once per row view and kept in its tag, so recycled views skip
            // the findViewById lookups.
            if (holder == null) {
                holder = new RouteDetailRowHolder(convertView);
                convertView.setTag(holder);
            }
            // With 5 items, position 0 is START, 4 is GOAL and 1 to 3 are NORMAL; with a single
            // item, position 0 is START because that check comes first.
            int rowType = RouteDetailRowHolder.TYPE_NORMAL;
            if (position == 0) {
                rowType = RouteDetailRowHolder.TYPE_START;
            } else if (position == getCurrentItemCount() - 1) {
                rowType = RouteDetailRowHolder.TYPE_GOAL;
            }
            final RouteDetailInfo data = (RouteDetailInfo) getItem(position);
            holder.setRouteDetailInfo(data, position, rowType);
        }

        @Override
        public Object getItem(int position) {
            // Any position at or beyond the array length, or any position while the array is null,
            // gives null.
            if (routeDetailInfos != null && routeDetailInfos.length > position) {
                return routeDetailInfos[position];
            }
            return null;
        }

        @Override
        public void loadNextPage() {

        }

        @Override
        public void dataSetChanged(int position) {

        }

        @Override
        public int getCurrentItemCount() {
            if (routeDetailInfos == null) {
                return 0;
            }
            return routeDetailInfos.length;
        }

        @Override
        public int getTotalItemCount() {
            // Paging is not used, so the total is the same as the loaded count.
            return getCurrentItemCount();
        }
    };

    /**
     * Holds the views of one detail row and fills them from a RouteDetailInfo, using the TYPE_*
     * value the caller picked by position.
     */
    static class RouteDetailRowHolder {
        public static final int TYPE_START = 0;
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_GOAL = 2;

        /**
         * Created on the first bind and reused by later binds on the same holder.
         */
        private NavImageResources turnIconMapper;
        private ImageView iconView;
        private TextView numberText;
        private TextView speedText;
        private TextView streetText;
        private TextView lengthText;
        private TextView lengthUnitText;

        /**
         * lengthUnitText may be missing from the layout, which is why the binding code checks it
         * for null; the root must be a ViewGroup for the typeface cast.
         */
        public RouteDetailRowHolder(View holder) {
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
                // Expects "value unit" separated by one space, for example "1.2 km" gives "1.2"
                // and "km". Without a space, distanceParts[1] throws, the error is logged, and both texts
                // keep their previous values.
                String sectionDistance = ObnUiHelper.getDistanceString(info.sectionDistance, true);
                try {
                    String distanceParts[] = sectionDistance.split(" ");
                    lengthText.setText(distanceParts[0]);
                    lengthUnitText.setText(distanceParts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without a separate unit view, the whole formatted string, made without the extra
                // flag, goes into lengthText.
                lengthText.setText(ObnUiHelper.getDistanceString(info.sectionDistance));
            }

            // number
            numberText.setText(String.valueOf(position)); // 무조건 0 부터 시작.

            // 구간속도
            speedText.setText(String.valueOf(info.sectionSpeed));
            // Text colour depends on both the section speed and the road category.
            speedText.setTextColor(ObnUiHelper.getSpeedColor(info.sectionSpeed, info.roadCategorie));

            // 진행방향
            if (turnIconMapper == null) {
                turnIconMapper = new NavImageResources();
            }
            // The turn icon is worked out first and then replaced for start and goal rows.
            int iconResource = turnIconMapper.getTurnIconResource(info.turnIcon, false);
            // Start and goal rows hide distance, number and speed. The else branch sets them
            // visible again because recycled views would otherwise stay hidden.
            if (type == TYPE_START) {
                iconResource = R.drawable.ico_list_start;
                lengthText.setVisibility(View.GONE);
                if (lengthUnitText != null) {
                    lengthUnitText.setVisibility(View.GONE);
                }
                numberText.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
            } else if (type == TYPE_GOAL) {
                iconResource = R.drawable.ico_list_dest;
                lengthText.setVisibility(View.GONE);
                if (lengthUnitText != null) {
                    lengthUnitText.setVisibility(View.GONE);
                }
                numberText.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
            } else {
                lengthText.setVisibility(View.VISIBLE);
                if (lengthUnitText != null) {
                    lengthUnitText.setVisibility(View.VISIBLE);
                }
                numberText.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.VISIBLE);
            }

            // The icon is applied last, after any start or goal override.
            iconView.setImageResource(iconResource);
        }
    }
}
