/*
 * Shows the recent traffic summary items in a list backed by a QuickMenuAdapter, optionally with a
 * swipe menu on each row. The adapter pulls its counts and items through mDataSource, which reads
 * mRecentItems. updateRecentItems refills that field from the traffic controller on a delayed
 * Handler run, then notifies the adapter and the expand listener. Removing an item goes through
 * the controller and triggers the same reload.
 */
package com.selbetix.obn.ui.traffic.list;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;
import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;

import java.util.ArrayList;

public class RecentTrafficListFragment extends ExpandRecyclerFragment {
    /**
     * Argument key for the swipe flag; without arguments the flag keeps its default of true.
     */
    public static final String ARGUMENTS_USE_SWIPE_MENU = "ARGUMENTS_USE_SWIPE_MENU";

    QuickMenuAdapter mListAdapter = null;
    TrafficSummaryApi mTrafficController = null;
    /**
     * Raw list exactly as the controller returns it; entries are cast to TrafficInfoItem when
     * bound. It is null until the first delayed load, and the data source reports that as zero
     * items.
     */
    private ArrayList mRecentItems = null;
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, and the
     * delayed loads run on that thread.
     */
    Handler mHandler = new Handler();

    private boolean mUseSwipeMenu = true;

    public static RecentTrafficListFragment newInstance(boolean useSwipeMenu) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENTS_USE_SWIPE_MENU, useSwipeMenu);

        RecentTrafficListFragment fragment = new RecentTrafficListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle =  getArguments();
        if (bundle != null) {
            mUseSwipeMenu = bundle.getBoolean(ARGUMENTS_USE_SWIPE_MENU);
        }

        mRecyclerView.setHasFixedSize(true);

        // The swipe variant and the plain variant use different adapter constructors over the same
        // row layout. swipeMenuShow and swipeMenuItemShow in mDataSource follow the same flag.
        if (mUseSwipeMenu) {
            mListAdapter = new QuickMenuAdapter(getContext(), getThemeResourceId(ResourceIds.traffic_recent_list_item_layout),
                    true, 0);
        } else {
            mListAdapter = new QuickMenuAdapter(getContext(), getThemeResourceId(ResourceIds.traffic_recent_list_item_layout),
                    R.layout.quick_menu_control);
        }

        // The adapter gets its counts and rows from mDataSource, which reads mRecentItems.
        mListAdapter.setDataSource(mDataSource);
        setAdapter(mListAdapter);

        // The first load runs 100 ms later, so the list is empty until then.
        updateRecentItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending load so that none runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mTrafficController = null;
    }

    /**
     * Before the first delayed load, mTrafficController is still null, so the removal is skipped
     * but a reload is still posted.
     */
    public void removeTrafficItem(TrafficInfoItem item) {
        if (mTrafficController != null) {
            mTrafficController.removeRecentSummaryItem(item);
        }
        updateRecentItems();
    }

    /**
     * Requires that onActivityCreated has already built mListAdapter.
     */
    public void setListSelection(int position) {
        mListAdapter.setSelection(position);
    }

    /**
     * Loads 100 ms later on the Handler's thread. Each call posts its own run, and pending runs are
     * cancelled only at destroy. The controller is fetched fresh each time, and mRecentItems is replaced by
     * whatever the controller returns.
     */
    public void updateRecentItems() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTrafficController = EngineManager.getInstance().getTrafficController();
                mRecentItems = mTrafficController.getRecentSummaryItems();

                mListAdapter.notifyDataSetChanged();

                if (mExpandRecyclerListener != null) {
                    mExpandRecyclerListener.onDataLoaded(RecentTrafficListFragment.this);
                }
            }
        }, 100);
    }

    public QuickMenuAdapter.QuickMenuDataSource mDataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        @Override
        public void bindView(View view, int position) {
            // Each view's holder is built once and cached in its tag, and the typeface is applied
            // only at that point, not on every rebind.
            RecentItemViewHolder holder = (RecentItemViewHolder) view.getTag();
            if (holder == null) {
                holder = new RecentItemViewHolder();
                holder.listItemIcon = (ImageView) view.findViewById(R.id.id_list_item_recent_traffic_summary_icon);
                holder.listItemName = (TextView) view.findViewById(R.id.id_list_item_recent_traffic_summary_text);
                view.setTag(holder);

                ProductConfig.setTypeFace((ViewGroup)view);
            }
            // position is expected to be within getCurrentItemCount, which is the size of
            // mRecentItems.
            TrafficInfoItem item = (TrafficInfoItem) mRecentItems.get(position);
            holder.listItemName.setText(item.Name);
        }

        @Override
        public void closedQuickMenu(int position) {

        }

        @Override
        public void dataSetChanged(int position) {

        }

        // The current count and the total count are both the full size of mRecentItems, because
        // all recent items come in one load.
        @Override
        public int getCurrentItemCount() {
            if (mRecentItems != null) {
                return mRecentItems.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return QuickMenuAdapter.VIEW_TYPE_NORMAL;
        }

        @Override
        public Object getItem(int position) {
            if (mRecentItems != null) {
                return mRecentItems.get(position);
            }
            return null;
        }

        @Override
        public String getString(int position) {
            return null;
        }

        @Override
        public int getTotalItemCount() {
            if (mRecentItems != null) {
                return mRecentItems.size();
            }
            return 0;
        }

        @Override
        public void loadNextPage() {

        }

        @Override
        public boolean quickMenuShow(int position) {
            return false;
        }

        // Each row gets one swipe item when the swipe menu is on and none otherwise.
        @Override
        public int swipeMenuItemShow(int position) {
            return mUseSwipeMenu ? 1: 0;
        }

        @Override
        public boolean swipeMenuShow(int position) {
            return mUseSwipeMenu;
        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {

        }
    };

    static class RecentItemViewHolder {
        public ImageView listItemIcon;
        public TextView listItemName;
    }
}
