/*
 * Runs a keyword search for traffic summary items and shows the results page by page in a
 * QuickMenuAdapter list. searchTrafficSummary writes the page number into the fragment's arguments
 * and passes that bundle, with the keyword, to the traffic controller. Its callback replaces or
 * extends mTrafficSummaryList, then notifies the expand listener and the adapter. The data source
 * reports the loaded count as the current count and the total from the last result as the total
 * count, and its loadNextPage asks for the next page.
 */
package com.selbetix.obn.ui.traffic.list;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;
import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchTrafficListFragment extends ExpandRecyclerFragment {

    public static final String ARGUMENTS_KEYWORD = "ARGUMENTS_KEYWORD";
    /**
     * searchTrafficSummary writes this before each request; it holds the page being requested.
     */
    public static final String ARGUMENTS_PAGE_NUMBER = "page_number";
    /**
     * newInstance stores its pageNumber argument under this key.
     */
    public static final String ARGUMENTS_LIST_COUNT = "list_count";

    protected Context mContext;
    /**
     * Fetched once when the instance is constructed.
     */
    private TrafficSummaryApi mTrafficController = EngineManager.getInstance().getTrafficController();
    protected List<TrafficInfoItem> mTrafficSummaryList = null;
    protected String mSearchText;
    /**
     * Total result count from the last successful page; the data source reports it as the total
     * item count.
     */
    protected int mTotalCount;
    /**
     * 1-based number of the last page requested.
     */
    protected int mCurrentPage = 1;

    private QuickMenuAdapter mListAdapter;

    public static SearchTrafficListFragment newInstance(String keyword, int pageNumber) {
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_KEYWORD, keyword);
        args.putInt(ARGUMENTS_LIST_COUNT, pageNumber);

        SearchTrafficListFragment fragment = new SearchTrafficListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        mListAdapter = new QuickMenuAdapter(getContext(), getThemeResourceId(ResourceIds.traffic_list_item_layout),
                R.layout.quick_menu_control);
        mListAdapter.setDataSource(mDataSource);
        setAdapter(mListAdapter);

        // The first search starts at page 1 and replaces any earlier list.
        searchTrafficSummary(false);
    }

    /**
     * With appendPage true, the next page is requested and appended to the list; with false, the
     * search restarts at page 1 and replaces the list. Example: after pages 1 and 2 have loaded, a
     * call with true requests page 3. The arguments must hold the keyword, as newInstance sets it.
     */
    public void searchTrafficSummary(final boolean appendPage) {
        if (appendPage) {
            ++mCurrentPage;
        } else {
            mCurrentPage = 1;
        }

        Bundle bundle = getArguments();

        // The controller receives the whole arguments bundle, so the page number has to be stored
        // in it before the call.
        bundle.putInt(ARGUMENTS_PAGE_NUMBER, mCurrentPage);
        mSearchText = bundle.getString(ARGUMENTS_KEYWORD);

        if (mExpandRecyclerListener != null) {
            // The second argument is true for a fresh search and false for a further page.
            mExpandRecyclerListener.onDataRequested(this, !appendPage);
        }
        mTrafficController.searchTrafficSummary(mSearchText, bundle, new TrafficSummaryApi.TrafficSummaryListener() {
            @Override
            public void onTrafficSummaryResult(boolean success, int errorCode, int totalCount, final List<TrafficInfoItem> trafficSumList) {
                // An empty page counts as a failure and goes to onDataLoadFailed, and mCurrentPage
                // steps back so the same page is requested again.
                if (success == true && trafficSumList != null && trafficSumList.size() != 0) {

                    mTotalCount = totalCount;

                    // A fresh search copies the result into a new list, while a further page is
                    // appended, so the positions of rows already loaded stay the same.
                    if (mTrafficSummaryList == null || !appendPage) {
                        mTrafficSummaryList = new ArrayList<TrafficInfoItem>(trafficSumList);
                    } else {
                        mTrafficSummaryList.addAll(trafficSumList);
                    }

                    if (mExpandRecyclerListener != null) {
                        mExpandRecyclerListener.onDataLoaded(SearchTrafficListFragment.this);
                    }
                    mListAdapter.notifyDataSetChanged();

                } else {
                    // After a failed fresh search, mCurrentPage stays at 1 and any previous
                    // results stay in the list.
                    if (appendPage) {
                        --mCurrentPage;
                    }
                    if (mExpandRecyclerListener != null) {
                        mExpandRecyclerListener.onDataLoadFailed(SearchTrafficListFragment.this, errorCode);
                    }
                }
            }
        });
    }

    QuickMenuAdapter.QuickMenuDataSource mDataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        @Override
        public void bindView(View view, int position) {
            SearchItemViewHolder holder = (SearchItemViewHolder) view.getTag();
            if (holder == null) {
                holder = new SearchItemViewHolder();
                holder.listItemName = (TextView) view.findViewById(R.id.id_list_item_trafficsum_text);
                view.setTag(holder);

                ProductConfig.setTypeFace((ViewGroup)view);
            }

            // position must be below getCurrentItemCount, which is the size of the loaded list.
            TrafficInfoItem info = mTrafficSummaryList.get(position);
            holder.listItemName.setText(info.Name);
        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {

        }

        @Override
        public void closedQuickMenu(int position) {

        }

        @Override
        public void dataSetChanged(int position) {

        }

        @Override
        public int getCurrentItemCount() {
            if (mTrafficSummaryList != null) {
                return mTrafficSummaryList.size();
            }

            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return QuickMenuAdapter.VIEW_TYPE_NORMAL;
        }

        @Override
        public Object getItem(int position) {
            if (mTrafficSummaryList != null) {
                return mTrafficSummaryList.get(position);
            }

            return null;
        }

        @Override
        public String getString(int position) {
            return null;
        }

        @Override
        public int getTotalItemCount() {
            // This can exceed getCurrentItemCount while not every page has been loaded.
            return mTotalCount;
        }

        @Override
        public void loadNextPage() {
            // Appends the next page through the same search path.
            searchTrafficSummary(true);
        }

        @Override
        public boolean quickMenuShow(int position) {
            return false;
        }

        @Override
        public int swipeMenuItemShow(int position) {
            return 0;
        }

        @Override
        public boolean swipeMenuShow(int position) {
            return false;
        }
    };

    static class SearchItemViewHolder {
        public TextView listItemName;
    }
}
