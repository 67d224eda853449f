/*
 * Abstract activity that shows a map above a ViewPager holding one result-list fragment per search
 * category, plus a tab control bound to the same pager. Subclasses supply the categories through
 * getCategories and handle item clicks through onItemClicked. onCreate finds the pager and builds
 * its pages first, then looks up the map fragment and the tabs, then sizes the map and sets up the
 * toolbar. Tab clicks move the pager. Each page selection asks that page's fragment for its POI
 * list. If the page is still selected when the list arrives, its icons go on the map.
 */
package com.selbetix.obn.ui.search;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.search.list.SearchCategoryResultListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchCategoryMapFragmentActivity extends BaseFragmentActivity
    implements SearchCategoryTabControl.SearchCategoryTabListener, ViewPager.OnPageChangeListener, ExpandRecyclerFragment.ExpandRecyclerListener {

    protected ViewPager mViewPager;
    protected SearchCategoryTabControl mCategoryControl;
    protected MapFragment mMapFragment;
    /**
     * Null until setupViewPager runs, which is why onPageSelected checks it.
     */
    private CategoryPagerAdapter pagerAdapter;

    public SearchCategoryMapFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * mViewPager must be assigned before this call, since the restored-fragment tag uses its id.
     * Each new fragment gets its page index, the category code and name, and the values 1 and 10.
     * Every fragment, new or restored, gets this activity as its listener.
     */
    protected void setupViewPager() {
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());

        SearchCategory[] categories = getCategories();

        // Null or empty categories leave the adapter with no pages, and then no initial selection
        // is requested.
        if (categories != null && categories.length > 0) {
            for (int i = 0; i < categories.length; i++) {
                SearchCategory category = categories[i];

                ExpandRecyclerFragment fragment = SearchCategoryResultListFragment.newInstance(i, category.categoryCode,
                        category.categoryName, 1, 10);
                // After recreation the pager shows the page the fragment manager restored under the
                // adapter's tag, so that one is kept in place of the new instance.
                Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
                if (restored != null) {
                    fragment = (ExpandRecyclerFragment) restored;
                }
                fragment.setExpandRecyclerFragmentListener(this);
                pagerAdapter.addItem(category, fragment);
            }
        }

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        // The pager reports no selection for the page it opens on, so that page's results are
        // asked for here.
        if (pagerAdapter.getCount() > 0) {
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    /**
     * Called once for the pager and once for the tab control. Tabs and pages only line up if both
     * calls return the same categories in the same order.
     */
    protected abstract SearchCategory[] getCategories();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.search_category_map_fragment_activity, false, true);

        mViewPager = (ViewPager) findViewById(R.id.id_search_category_fragment_activity_view_pager);

        setupViewPager();

        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_search_category_fragment_activity_map_fragment);
        if (mMapFragment != null) {
            mMapFragment.initMap(1);
        }

        mCategoryControl = (SearchCategoryTabControl) findViewById(R.id.id_search_category_fragment_activity_category_control);
        // The tab control gets the same pager whose pages setupViewPager just filled.
        mCategoryControl.setPOICategory(getCategories(), mViewPager);
        mCategoryControl.setSearchCategoryControlListener(this);

        // resize map
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The map area is 80% of the display height in pixels, truncated to an int. For example,
        // 2000 gives 1600.
        int height = displayMetrics.heightPixels;

        FrameLayout mapLayout = (FrameLayout) findViewById(R.id.id_search_category_fragment_activity_map_layout);
        mapLayout.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.8f)));

        // Toolbar, title and progress views are assigned to base-class fields here, before
        // setSupportActionBar uses the toolbar.
        mToolbar = findViewById(R.id.id_search_category_map_frmagment_activity_toolbar);
        mTitleText = findViewById(R.id.id_search_category_map_frmagment_activity_toolbar_title);
        mProgress = findViewById(R.id.id_base_activity_progress);

        setSupportActionBar(mToolbar);

        mAppbar = (AppBarLayout) findViewById(R.id.id_base_fragment_activity_appbar);

        ActionBar actionBar = getSupportActionBar();

        // 상단 ActionBar 설정
        if (((mShowControls & SHOW_CONTROL_TITLE_BAR) == SHOW_CONTROL_TITLE_BAR) && actionBar != null) {
            // 기본 타이틀 표시 없애기
            actionBar.setDisplayShowTitleEnabled(false);

            // 좌측 Back 버튼 활성화
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.drw_btn_back);
        }

        AppBarLayout appBarLayout = findViewById(R.id.id_search_category_map_frmagment_activity_app_bar_layout);
    }

    /**
     * Keeps fragments and categories in two parallel lists that only addItem fills, so index i in
     * one matches index i in the other.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        private final List fragments = new ArrayList();
        private final List categories = new ArrayList();

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addItem(SearchCategory category, Fragment fragment) {
            fragments.add(fragment);
            categories.add(category);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentPagerAdapter asks for it only when no fragment
            // with the page's tag is already attached.
            return (Fragment) fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((SearchCategory) categories.get(position)).categoryName;
        }
    }

    @Override
    public void onTabSelected(int index, SearchCategory category) {
        // Moving the pager to a different page triggers onPageSelected through the registered page
        // listener, which loads that page's results.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Load events from the list fragments are accepted but not acted on here.
     */
    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean isNew) {

    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {

    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int error) {

    }

    /**
     * Holds the page last passed to onPageSelected, or -1 before any. It is used to drop POI
     * results that arrive after another page was chosen.
     */
    private int selectedPage = -1;

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;

        // The cast expects every page to be a SearchCategoryResultListFragment.
        if (pagerAdapter != null) {
            ((SearchCategoryResultListFragment) pagerAdapter.getItem(position)).getPOIList(new SearchCategoryResultListFragment.OnPoiListResultListener() {
                public void onPOIListResult(int requestIndex, List<POIItem> poiList) {
                    // An answer with requestIndex 2 that arrives after selectedPage became 3 is
                    // ignored, so the map keeps the icons of the page now shown.
                    if (selectedPage == requestIndex) {
                        mMapFragment.setPoiIcons(poiList);

                        // A null or empty list still reaches setPoiIcons. Only a non-empty list
                        // moves the map, to its first item's location.
                        if (poiList != null && poiList.size() > 0) {
                            mMapFragment.moveMap(poiList.get(0).location, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Subclasses must decide what a tapped result item does.
     */
    @Override
    public abstract void onItemClicked(ExpandRecyclerFragment fragment, int position, Object item);

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object item) {

    }

    @Override
    public void onItemLongClicked(String name, int index) {

    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int menuId, Object item) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets this screen's activity type on the event hub on every resume, so it is set again
        // when the user comes back from another activity.
        NaviEventHub.getInstance().setCurrentActivityType(51);
    }
}
