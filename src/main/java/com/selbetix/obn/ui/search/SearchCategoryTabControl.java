/*
 * Wraps a TabLayout tied to a ViewPager whose tabs carry SearchCategory tags. Selecting a tab,
 * either by tapping or by paging, shows the oil setting layout only for gas station categories and
 * passes the index and category to an optional listener. Icons and tags are applied after
 * setupWithViewPager, which builds the tabs from the pager's adapter.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbetix.obn.ui.base.BaseControl;

public class SearchCategoryTabControl extends BaseControl implements TabLayout.OnTabSelectedListener {
    protected TabLayout mTabLayout = null;
    protected ViewGroup mOilSettingLayout = null;

    protected SearchCategoryTabListener mListener;

    public SearchCategoryTabControl(Context context) {
        this(context, null);
    }

    public SearchCategoryTabControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCategoryTabControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.search_category_control;
    }

    protected void initViews() {
        mTabLayout = findViewById(R.id.id_search_category_control_tab);
        mOilSettingLayout = findViewById(R.id.id_search_category_control_oil_setting_layout);

        // The control is its own tab listener, so taps reach onTabSelected below.
        mTabLayout.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Object tag = tab.getTag();
        // Tabs without a SearchCategory tag are ignored, which leaves the oil layout and listener
        // untouched for tabs that were never tagged. The instanceof test also rejects null.
        if (tag == null || !(tag instanceof SearchCategory)) {
            return;
        }

        SearchCategory category = (SearchCategory) tag;

        mOilSettingLayout.setVisibility(category.isGasStation ? VISIBLE : GONE);

        if (mListener != null) {
            mListener.onTabSelected(tab.getPosition(), category);
        }
    }

    public void setPOICategory(SearchCategory[] categories, ViewPager viewPager) {

        // Page changes are also routed into onTabSelected, so swiping the pager updates the oil
        // layout and notifies the listener the same way a tab tap does.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                onTabSelected(mTabLayout.getTabAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        mTabLayout.setupWithViewPager(viewPager);

        // With null categories the pager is still linked, but the tabs get no icons or tags, so
        // onTabSelected ignores them.
        if (categories == null) {
            return;
        }

        // Expects the adapter to produce at least categories.length tabs. Tab i takes its icon and
        // tag from categories[i].
        for (int i = 0; i < categories.length; i++) {
            SearchCategory category = categories[i];
            mTabLayout.getTabAt(i).setIcon(category.imageResource);
            mTabLayout.getTabAt(i).setTag(category);
        }
    }

    public static interface SearchCategoryTabListener {
        void onTabSelected(int index, SearchCategory category);
    }

    public void setSearchCategoryControlListener(SearchCategoryTabListener listener) { mListener = listener; }
}
