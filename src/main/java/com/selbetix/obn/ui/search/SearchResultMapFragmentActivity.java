/*
 * Runs a search-result map screen whose results list is a PoiListFragment, and keeps it in step
 * with NaviEventHub in both directions. Search requests from the hub overwrite the stored title,
 * type, district and address, and are replayed into the fragment on the UI thread. When the
 * fragment finishes or fails loading, the result is pushed back to the hub with a start index and
 * page size. While the activity is resumed, a list-action listener lets the hub select items, turn
 * pages and query what is visible. Subclasses supply location, district, title, sort type and page
 * size, and handle district setting, item removal and long clicks.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupCheckItem;
import com.selbetix.obn.ui.popup.OptionMenuDialogFragment;
import com.selbetix.obn.ui.search.list.PoiListFragment;

/**
 * Search fields left unset fall back to the subclass getters, and mFragment is only non-null after
 * createExpandRecyclerFragment has run.
 */
public abstract class SearchResultMapFragmentActivity extends SearchBaseMapResultFragmentActivity {
    protected PoiListFragment mFragment;
    private String searchTitle;
    private String district;
    private String address;
    /**
     * -1 marks "no type yet"; createExpandRecyclerFragment replaces it with getSortType().
     */
    private int searchType = -1;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the activity.
     */
    private Handler uiHandler = new Handler();
    /**
     * Fields are written on the calling thread, while setTitle and the fragment update are posted
     * through uiHandler.
     */
    private NaviEventHub.SearchRequestListener searchRequestListener =new NaviEventHub.SearchRequestListener() {
        @Override
        public void onSearchRequest(String title, int type, String district, String address) {
            searchTitle = title;
            searchType = type;
            SearchResultMapFragmentActivity.this.district = district;
            SearchResultMapFragmentActivity.this.address = address;

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTitle(searchTitle);
                    // Reads the outer fields when run executes, not the callback's parameters, so
                    // a newer request arriving before the post runs is the one applied.
                    mFragment.updateFragment(searchTitle, searchType, SearchResultMapFragmentActivity.this.district,
                            SearchResultMapFragmentActivity.this.address);
                }
            });
        }
    };

    protected abstract Location getLocation();
    @Override
    public abstract void onItemLongClicked(String name, int position);

    public SearchResultMapFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * The district, title and sort-type getters are defaults used only when no search request has
     * set the matching field.
     */
    protected abstract String getDistrict();

    protected abstract String getSearchTitle();

    protected abstract int getSortType();
    protected abstract void setSortType(int sortType);
    protected abstract int getItemsPerPage();

    @Override
    protected ExpandRecyclerFragment createExpandRecyclerFragment() {
        // An empty title or district counts as unset, so a value from an earlier search request
        // takes priority over the subclass default.
        if (TextUtils.isEmpty(searchTitle)) {
            searchTitle = getSearchTitle();
        }
        if (searchType == -1) {
            searchType = getSortType();
        }
        if (TextUtils.isEmpty(district)) {
            district = getDistrict();
        }

        // The street-address search setting defaults to true when it has no stored value.
        final boolean isSearchStreetAddress = EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);
        // The fragment is kept in mFragment because every hub callback below reads or drives it.
        mFragment = PoiListFragment.newInstance(searchTitle, district, searchType, getItemsPerPage(), getLocation(), true, isSearchStreetAddress);

        return mFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The hub list refresh waits 2000 ms after the configuration change instead of running at
        // once.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().refreshList();
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy; requests arriving before onCreate are not seen.
        NaviEventHub.getInstance().addSearchRequestListener(searchRequestListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only when this flag is set does the toolbar get the id_menu_option item that
        // onOptionsItemSelected handles.
        if (ProductConfig.RouteListSettings.UseEditOptionMenu) {
            getMenuInflater().inflate(R.menu.toolbar_option, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int resultCode) {
        super.onDataLoadFailed(fragment, resultCode);
        // A failed load is reported with start index 0 and whatever items the fragment still
        // holds.
        NaviEventHub.getInstance().setSearchResult(false, searchTitle, searchType, 0, getItemsPerPage(), mFragment.getAllItem());
    }

    public void updateSearchResult() {
        if (mFragment != null) {
            // Reloads with the current sort type and district from the subclass, keeping the
            // search title.
            mFragment.updateFragment(getSortType(), getDistrict());
        }
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        super.onDataLoaded(fragment);
        if (mFragment == null) return;
        int totalPOItem = 0;
        if (mFragment.getAllItem() != null)
            totalPOItem = mFragment.getAllItem().size();

        // Start of the last page, e.g. 25 items and 10 per page gives 15; 4 items gives max(0, -6)
        // = 0.
        int startIndex = Math.max(0, totalPOItem - getItemsPerPage());

        // The success flag is true only when at least one item was loaded.
        NaviEventHub.getInstance().setSearchResult(totalPOItem > 0, searchTitle, searchType,
                startIndex, getItemsPerPage(), mFragment.getAllItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NaviEventHub.getInstance().removeSearchRequestListener(searchRequestListener);
        // This listener is installed in onResume, not onCreate.
        NaviEventHub.getInstance().removeListActionListener(listActionListener);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.id_menu_option) {
            final int sortType = getSortType();
            // sort type 3: by accuracy, 1: by distance
            OptionMenuDialogFragment
                    .newInstance(getString(R.string.str_option_sort), getString(R.string.str_option_set_district)
                            , new PopupCheckItem(getString(R.string.str_option_sort_by_accuracy), sortType == 3)
                            , new PopupCheckItem(getString(R.string.str_option_sort_by_distance), sortType == 1)
                            , null
                            , null
                            , new OptionMenuDialogFragment.OptionMenuListener() {
                        @Override
                        public void onCancel() {
                            item.setIcon(R.drawable.drw_btn_top_option);
                        }

                        @Override
                        public void onBottomMenuClicked() {
                            item.setIcon(R.drawable.drw_btn_top_option);
                            openDistrictSetting();
                        }

                        @Override
                        public void onCheckClicked(int randioButtonIndex, boolean isChecked) {
                            // Index 0 selects sort type 3 and any other index selects 1; isChecked
                            // is not consulted.
                            if (randioButtonIndex == 0) {
                                setSortType(3);
                            } else {
                                setSortType(1);
                            }

                            // Reloading the list applies the new sort type at once, without
                            // waiting for the dialog to close.
                            if (mFragment != null) {
                                mFragment.updateFragment(getSortType(), getDistrict());
                            }
                        }
                    }).show(getSupportFragmentManager(), "option");

            // The pressed-down icon shows while the dialog is open; onCancel and
            // onBottomMenuClicked put the normal icon back, but a sort choice leaves it as is.
            item.setIcon(R.drawable.btn_top_menu_down);
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void openDistrictSetting();

    @Override
    public abstract void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object removedItem);

    /**
     * Drives the list from hub events; each method does nothing, or returns null, until mFragment
     * exists.
     */
    private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener() {
        @Override
        public void onItemSelected(int index) {
            if (mFragment == null) {
                return;
            }

            mFragment.setSelection(index);
        }

        @Override
        public void onNextPage(boolean next) {
            if (mFragment == null) return;

            // The first visible position is read before movePage, so a failed move is computed
            // from the position before the attempt.
            int pos = mFragment.findFirstVisibleItemPosition();
            if (!mFragment.movePage(next)) {
                /*
                 *  이동하려는 페이지가 리스트에 없는 경우
                 *  해당 페이지 위치를 엔진으로 업데이트한다.
                 */
                int nextPage = pos + (next ? getItemsPerPage() : -getItemsPerPage());
                boolean hasPrevSearchResult = true;
                // E.g. position 20 with 10 per page moving forward gives 30; position 5 moving
                // back gives -5, which becomes 0 and reports that there is no previous result.
                if (nextPage < 0) {
                    nextPage = 0;
                    hasPrevSearchResult = false;
                }
                NaviEventHub.getInstance().setSearchResult(hasPrevSearchResult, searchTitle, searchType,
                        nextPage, getItemsPerPage(), mFragment.getAllItem());
            }
        }

        @Override
        public NaviEventHub.ListInfo onUpdateListInfo() {
            if (mFragment == null) return null;

            NaviEventHub.ListInfo listInfo = new NaviEventHub.ListInfo();
            // Page size here is the count actually visible in the list, not getItemsPerPage().
            listInfo.countPerPage = mFragment.getVisibleListCount();
            listInfo.firstItemIndex = mFragment.findFirstVisibleItemPosition();
            listInfo.selectedItemIndex = mFragment.getSelection();
            // activity type of the search result list
            listInfo.activityType = 12;
            listInfo.totalPOItems = mFragment.getAllItem();

            return listInfo;
        }

        // Tab changes from the hub are ignored on this screen.
        @Override
        public void onChangeTab(int tabNo) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the hub's activity type and list listener point back at this
        // activity after another screen replaced them.
        NaviEventHub.getInstance().setCurrentActivityType(12);
        NaviEventHub.getInstance().setListActionListener(listActionListener);
    }

}
