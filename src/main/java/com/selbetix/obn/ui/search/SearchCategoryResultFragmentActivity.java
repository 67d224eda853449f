/*
 * Drives a category search result screen. It builds the result list fragment and keeps the current
 * sort, oil, brand and search-area choices in fields, and it writes them to SearchCategoryManager
 * before asking the fragment to reload. Requests come either from the NaviEventHub category
 * listener or from the options menu dialogs, and both paths end in updateFragment with the stored
 * code and search type. After each load, and after page moves asked for through the hub's list
 * listener, the loaded items are published back to the hub. The category listener lives from
 * onCreate to onDestroy, while the list listener is set again on each onResume.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import app.calvevel.SearchCategoryManager;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.CategoryOptionDialogFragment;
import com.selbetix.obn.ui.popup.EvCategoryOptionDialogFragment;
import com.selbetix.obn.ui.popup.OptionMenuDialogFragment;
import com.selbetix.obn.ui.popup.PopupCheckItem;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.list.SearchCategoryResultListFragment;

import java.util.List;

/**
 * Subclasses supply the category code and name, the page size and the goal location.
 * createExpandRecyclerFragment must have run before any callback that uses
 * mCategorySearchResultListFragment, because only onUpdateListInfo checks it for null.
 */
public abstract class SearchCategoryResultFragmentActivity extends SearchBaseMapResultFragmentActivity {
    protected SearchCategoryResultListFragment mCategorySearchResultListFragment = null;
    /**
     * Stays null until a hub request or createExpandRecyclerFragment fills it. Once it is set,
     * createExpandRecyclerFragment keeps it and does not ask getCategoryCode again.
     */
    protected String mCategoryCode;
    protected String mCategoryName;

    /**
     * 0 matches the distance sort item and 1 the price sort item, as set by option dialog indices
     * 2 and 3.
     */
    protected int mSortOption = 0;
    /**
     * Sent to the hub with each published result. Any value other than 3 sends the brand to the
     * oil brand setting.
     */
    protected int mOilType = 1;  // 3=LPG
    protected int mBrandType = 0;
    /**
     * Passed to newInstance and to every updateFragment call. The options menu recomputes it from
     * mIsAroundGoal each time it opens.
     */
    protected int mSearchType = 1;
    /**
     * Becomes true only through option index 1, and only when a valid goal location and route info
     * both exist.
     */
    protected boolean mIsAroundGoal = false;

    /**
     * Handles sort, brand and oil requests that arrive through NaviEventHub rather than from this
     * screen's menu. Fields and manager settings are updated on the calling thread, and only the
     * reload is posted to the UI thread.
     */
    private NaviEventHub.CategorySearchRequestListener categoryRequestListener = new NaviEventHub.CategorySearchRequestListener() {
        @Override
        public void onCateogrySearchRequest(String categoryKind, int sortOrder, int brandType, int oilType) {
            mSortOption = sortOrder;
            mCategoryCode = categoryKind;
            mBrandType = brandType;
            mOilType = oilType;
            // The choice is stored in the SearchCategoryManager singleton as well as in the
            // fields, so it is kept outside this activity instance.
            SearchCategoryManager.getInstance().setSortOrder(sortOrder);
            SearchCategoryManager.getInstance().setOilType(oilType);

            // LPG keeps its own brand setting
            if(mOilType == 3)
                SearchCategoryManager.getInstance().setLPGBrandType(mBrandType);
            else
                SearchCategoryManager.getInstance().setOilBrandType(mBrandType);

            // Fragment views may only be touched on the Android UI thread, so the reload is posted
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCategorySearchResultListFragment.updateFragment(mCategoryCode, mSearchType);
                }
            });
        }
    };

    public SearchCategoryResultFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    protected ExpandRecyclerFragment createExpandRecyclerFragment() {
        if (mCategoryCode == null) {
            mCategoryCode = getCategoryCode();
        }
        if (mCategoryName == null) {
            mCategoryName = getCategoryName();
        }
        mCategorySearchResultListFragment = SearchCategoryResultListFragment.newInstance(0, mCategoryCode, mCategoryName, mSearchType, getPageSize());
        return mCategorySearchResultListFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The hub refresh runs 2000 ms after the configuration change and is posted on the base
        // class's mHandler instead of being run at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().refreshList();
            }
        },2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so hub requests are handled for the whole life
        // of the activity, including while it is paused.
        NaviEventHub.getInstance().addCategorySearchRequestListener(categoryRequestListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The option menu is inflated only when the product config enables it. Without it,
        // onOptionsItemSelected never sees id_menu_option.
        if(ProductConfig.RouteListSettings.UseEditOptionMenu){
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.toolbar_option, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        super.onDataLoaded(fragment);

        // Works out where the last page starts. With 45 items and a page size of 20, startIndex =
        // max(0, 45 - 20) = 25. With 10 items it clamps to 0. The first argument tells the hub
        // whether any item was found.
        int itemSize = (mCategorySearchResultListFragment.getAllItem() != null) ? mCategorySearchResultListFragment.getAllItem().size() : 0;
        int startIndex = Math.max(0, itemSize - getPageSize());
        NaviEventHub.getInstance().setCategorySearchResult(!(itemSize == 0), mCategoryCode, mSortOption, mOilType, startIndex, getPageSize(), mCategorySearchResultListFragment.getAllItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both listeners are detached so the singleton hub holds no reference to this activity
        // after it is destroyed.
        NaviEventHub.getInstance().removeCategorySearchRequestListener(categoryRequestListener);
        NaviEventHub.getInstance().removeListActionListener(listActionListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if(id == R.id.id_menu_option) { // 환경설정
            final String popupTitle;
            final PopupCheckItem item1;
            final PopupCheckItem item2;

            // The first two category codes get a brand-and-oil title and the two sort items. The
            // third gets only an EV title, and any other code gets no title and no sort items. The
            // choice reads getCategoryCode(), not mCategoryCode.
            if("0xC300".equals(getCategoryCode()) || "0xC330".equals(getCategoryCode())) {
                popupTitle = getString(R.string.str_option_set_brand_and_oil_type);
                item1 = new PopupCheckItem(getString(R.string.str_option_sort_by_distance), mSortOption == 0);
                item2  =new PopupCheckItem(getString(R.string.str_option_sort_by_price), mSortOption == 1);
            } else if("0xC340".equals(getCategoryCode())){
                popupTitle = getString(R.string.str_option_set_ev_type);
                item1 = null;
                item2 = null;
            } else {
                popupTitle = null;
                item1 = null;
                item2 = null;
            }

            // 2: around the goal, 1: around here
            mSearchType = (mIsAroundGoal) ? 2 : 1;

            // Check items come back to onCheckClicked by index, in the order passed here: 0 around
            // here, 1 around goal, 2 distance sort, 3 price sort.
            OptionMenuDialogFragment.newInstance(getString(R.string.str_option_sort),
                    popupTitle,
                    (new PopupCheckItem(getString(R.string.str_option_sort_by_around_here), !mIsAroundGoal)),
                    (new PopupCheckItem(getString(R.string.str_option_sort_by_around_goal), mIsAroundGoal)),
                    item1,
                    item2,
                    new OptionMenuDialogFragment.OptionMenuListener() {
                        @Override
                        public void onCheckClicked(int index, boolean checked) {
                            // Reloads only when switching back from goal mode. Picking it while
                            // already searching around here does nothing.
                            if (index == 0) {
                                if (mIsAroundGoal) {
                                    mIsAroundGoal = false;
                                    mSearchType = 1;
                                    mCategorySearchResultListFragment.updateFragment(mCategoryCode, mSearchType);
                                }
                            } else if (index == 1) {
                                // Switching to goal mode needs three things: not already being in
                                // goal mode, a goal location that the utils controller accepts,
                                // and route info from getRGController(). If either check fails
                                // outside goal mode, an OK popup reports that no destination is
                                // set. Inside goal mode nothing happens.
                                if (!mIsAroundGoal && EngineManager.getInstance().getUtilsController().checkValidLocation(onNeedGoalLocation()) && EngineManager.getInstance().getRGController().hasRouteInfo()) {
                                    mIsAroundGoal = true;
                                    mSearchType = 2;
                                    mCategorySearchResultListFragment.updateFragment(mCategoryCode, mSearchType);
                                } else if (!mIsAroundGoal) {
                                    PopupDialogFragment2 alert = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,getString(R.string.str_option_not_set_destination));
                                    alert.show(getSupportFragmentManager(), "no_destination");
                                }
                            } else if (index == 2) {
                                // Indices 2 and 3 save sort 0 or 1 to the field and the manager.
                                // They reload even when the value did not change.
                                mSortOption = 0;
                                SearchCategoryManager.getInstance().setSortOrder(0);
                                mCategorySearchResultListFragment.updateFragment(mCategoryCode, mSearchType);
                            } else if (index == 3) {
                                mSortOption = 1;
                                SearchCategoryManager.getInstance().setSortOrder(1);
                                mCategorySearchResultListFragment.updateFragment(mCategoryCode, mSearchType);
                            }

                        }

                        @Override
                        public void onBottomMenuClicked() {
                            // Restores the normal toolbar icon, which was swapped for the down
                            // icon when the dialog opened. onCancel does the same.
                            menuItem.setIcon(R.drawable.drw_btn_top_option);

                            // The third category code gets the EV settings dialog. Every other
                            // code, including codes that had no popup title, gets the oil and
                            // brand dialog.
                            if("0xC340".equals(mCategoryCode)){
                                EvCategoryOptionDialogFragment.newInstance(new EvCategoryOptionDialogFragment.OnCategoryOptionChangedListener() {
                                    @Override
                                    public void onCategoryOptionChanged(int chargeType, int brandType) {
                                        SearchCategoryManager.getInstance().setEVChargeType(chargeType);
                                        SearchCategoryManager.getInstance().setEVBrandType(brandType);
                                        mCategorySearchResultListFragment.updateFragment(mCategoryCode, mSearchType);
                                    }
                                }).show(getSupportFragmentManager(), "ev_category_setting");
                            } else {
                                CategoryOptionDialogFragment.newInstance(new CategoryOptionDialogFragment.CategoryOptionListener() {
                                    @Override
                                    public void onCategoryOptionChanged(int oilType, int brandType) {
                                        // Same brand routing as the hub listener, but this path
                                        // leaves the sort order unchanged.
                                        mOilType = oilType;
                                        mBrandType = brandType;
                                        SearchCategoryManager.getInstance().setOilType(oilType);

                                        // LPG keeps its own brand setting
                                        if(mOilType == 3)
                                            SearchCategoryManager.getInstance().setLPGBrandType(mBrandType);
                                        else
                                            SearchCategoryManager.getInstance().setOilBrandType(mBrandType);

                                        mCategorySearchResultListFragment.updateFragment(mCategoryCode, mSearchType);
                                    }
                                }).show(getSupportFragmentManager(), "category_setting");
                            }
                        }

                        @Override
                        public void onCancel() {
                            menuItem.setIcon(R.drawable.drw_btn_top_option);
                        }
                    }).show(getSupportFragmentManager(), "option");

            menuItem.setIcon(R.drawable.btn_top_menu_down);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the hub as activity type 51, the same value that onUpdateListInfo
        // returns.
        NaviEventHub.getInstance().setCurrentActivityType(51);
        NaviEventHub.getInstance().setListActionListener(listActionListener);
    }

    @Override
    public abstract void onItemLongClicked(String item, int position);

    @Override
    public abstract void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object item);

    protected abstract String getCategoryCode();
    protected abstract String getCategoryName();
    protected abstract int getPageSize();
    /**
     * Supplies the goal that is checked before switching to around-goal search.
     */
    protected abstract Location onNeedGoalLocation();

    /**
     * Lets the hub drive this list: page moves, selection and list info queries. onChangeTab is
     * ignored.
     */
    private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener() {
        @Override
        public void onChangeTab(int tabIndex) {
        }

        @Override
        public void onNextPage(boolean isUp) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // firstItemIndex is read before movePage, so the arithmetic starts from the
                    // position before the move. Going up from 10 with 5 per page gives start 15.
                    // Going down from 3 gives -2, which is clamped to 0 with hasNextPage false.
                    int firstItemIndex = mCategorySearchResultListFragment.findFirstVisibleItemPosition();
                    boolean excuteNext = mCategorySearchResultListFragment.movePage(isUp);
                    int countPerPage = mCategorySearchResultListFragment.getVisibleListCount();
                    boolean hasNextPage;
                    int curStartIndex;
                    if (isUp) {
                        curStartIndex = firstItemIndex + countPerPage;
                        hasNextPage = excuteNext || curStartIndex < mCategorySearchResultListFragment.getAllItem().size();
                    } else {
                        curStartIndex = firstItemIndex - countPerPage;
                        hasNextPage = true;
                    }

                    if (curStartIndex < 0) {
                        curStartIndex = 0;
                        hasNextPage = false;
                    }

                    // The hub is told about the new window only when movePage returns false. In
                    // the up case hasNextPage then depends only on whether the start is below the
                    // item count.
                    if (!excuteNext) {
                        NaviEventHub.getInstance().setCategorySearchResult(hasNextPage, mCategoryCode, mSortOption, mOilType, curStartIndex, countPerPage, mCategorySearchResultListFragment.getAllItem());
                    }
                }
            });
        }

        @Override
        public void onItemSelected(int itemIndex) {
            mCategorySearchResultListFragment.setSelection(itemIndex);
        }

        @Override
        public NaviEventHub.ListInfo onUpdateListInfo() {
            // A call before createExpandRecyclerFragment gets null instead of dereferencing a
            // missing fragment.
            if(mCategorySearchResultListFragment == null){
                return null;
            }
            NaviEventHub.ListInfo listInfo = new NaviEventHub.ListInfo();
            listInfo.countPerPage = mCategorySearchResultListFragment.getVisibleListCount();
            listInfo.firstItemIndex = mCategorySearchResultListFragment.findFirstVisibleItemPosition();
            listInfo.selectedItemIndex = mCategorySearchResultListFragment.getSelection();
            listInfo.activityType = 51;
            listInfo.totalPOItems = mCategorySearchResultListFragment.getAllItem();
            return listInfo;
        }
    };
}
