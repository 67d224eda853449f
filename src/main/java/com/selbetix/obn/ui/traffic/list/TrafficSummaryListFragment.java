/*
 * Shows the items returned by the controller's getInterestSummaryItems as a grid of names and
 * reports clicks on them. The list is read synchronously into mTrafficInfoItemList, and its names
 * are passed to the GridAdapter. This happens in onActivityCreated and again in each onResume, so
 * the grid picks up changes made while the fragment was not resumed.
 */
package com.selbetix.obn.ui.traffic.list;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;
import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;

import android.content.Context;
import android.os.Bundle;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

public class TrafficSummaryListFragment extends GridRecyclerFragment implements GridAdapter.OnItemClickListener {
    public static final String ARGUMENT_LIST_COLUMN_COUNT = "ARGUMENT_LIST_COLUMN_COUNT";

    private TrafficSummaryItemListener mSummaryListener;

    private GridAdapter mGridAdapter;

    /**
     * Number of grid columns, read from the arguments in onActivityCreated.
     */
    protected int mColumnCount = 1;

    protected Context mContext;
    protected TrafficSummaryApi mTrafficController;
    protected ArrayList<TrafficInfoItem> mTrafficInfoItemList;

    public static TrafficSummaryListFragment newInstance(int columnCount) {
        TrafficSummaryListFragment fragment = new TrafficSummaryListFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_LIST_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The controller is taken from the engine at construction; if it is null, every load does
     * nothing.
     */
    public TrafficSummaryListFragment(){
        mTrafficController = EngineManager.getInstance().getTrafficController();
    }

    /**
     * Returns the live list, which later loads clear and refill in place, so a caller's reference
     * follows those loads. It is null before the first load.
     */
    public ArrayList<TrafficInfoItem> getAllListItem() {
        return mTrafficInfoItemList;
    }

    /**
     * Needs mGridAdapter, which is created in onActivityCreated, so this must not run earlier.
     * Names are kept at the same indices as the items, and onItemClicked relies on that.
     */
    public void loadInterestTrafficSummaryList() {
        if (mTrafficController == null) {
            return;
        }
        List<TrafficInfoItem> trafficIteminfo = mTrafficController.getInterestSummaryItems();
        if (mTrafficInfoItemList == null) {
            mTrafficInfoItemList = new ArrayList<TrafficInfoItem>(trafficIteminfo);
        } else {
            mTrafficInfoItemList.clear();
            mTrafficInfoItemList.addAll(trafficIteminfo);
        }

        ArrayList<String> menuName = new ArrayList<String>();

        for (TrafficInfoItem item : mTrafficInfoItemList) {
            menuName.add(item.Name);
        }

        mGridAdapter.setImageTextArray(null, menuName);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mColumnCount = getArguments().getInt(ARGUMENT_LIST_COLUMN_COUNT);
        mContext = getActivity();

        mGridAdapter = new GridAdapter(getActivity(), mColumnCount);
        mGridAdapter.setLayoutInfo(
                getThemeResourceId(ResourceIds.traffic_list_item_layout)
                ,R.id.id_list_item_trafficsum_text, 0, false);
        mGridAdapter.setOnItemClickListener(this);
        setAdapter(mGridAdapter);

        // onResume follows and loads the same list again.
        loadInterestTrafficSummaryList();
    }

    @Override
    public void onItemClicked(int index) {
        // Clicks are ignored until a listener is set through
        // setInterestTrafficSummaryListListener.
        if (mSummaryListener != null) {
            TrafficInfoItem info = mTrafficInfoItemList.get(index);
            mSummaryListener.onTrafficSummaryItemClicked(index, info);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadInterestTrafficSummaryList();
    }

    public void setInterestTrafficSummaryListListener(TrafficSummaryItemListener listener) {
        mSummaryListener = listener;
    }


    public interface TrafficSummaryItemListener {
        void onTrafficSummaryItemClicked(int index, TrafficInfoItem item);
    }
}
