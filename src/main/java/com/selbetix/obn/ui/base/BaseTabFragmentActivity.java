/*
 * Activity that shows subclass-supplied fragments as tabs in a ViewPager linked to a TabLayout.
 * onCreate binds the views, hides the bottom area, and sets up the action bar from the control
 * flag bits. onStart builds the tabs once through the three onNeedTab callbacks, then attaches a
 * fresh page listener that forwards selections to onTabSelected. TabAdapter keeps the fragments
 * and titles in parallel lists by position and tracks which fragments are currently instantiated,
 * which getCurrentFragment reads. onResume shows or hides the IDS button from a stored preference
 * each time the activity returns to the front.
 */
package com.selbetix.obn.ui.base;

import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragmentActivity extends BaseFragmentActivity {

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected RelativeLayout mBottomLayout;
    protected TabAdapter mAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Position i in fragments and titles describes the same tab; registeredFragments holds only
     * the fragments the pager currently has alive.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();
        SparseArray registeredFragments = new SparseArray();

        /**
         * Call order defines tab order; the pager sees new items only after notifyDataSetChanged.
         */
        public void addItem(String title, Fragment fragment) {
            fragments.add(fragment);
            titles.add(title);
        }

        public void removeAll() {
            fragments.clear();
            titles.clear();
            registeredFragments.clear();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page on each
            // notifyDataSetChanged instead of keeping old ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; the pager calls this only when it needs a page it has
            // no saved state for.
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state rather than the one
            // from getItem, so the registry records whichever is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing here keeps the registry to live pages only; with an offscreen limit of 2,
            // at most five pages are registered.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for any position the pager has not instantiated or has already destroyed.
         */
        public Fragment getRegisteredFragment(int position){
            return (Fragment)registeredFragments.get(position);
        }

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }

    public BaseTabFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_tab_fragment_activity, false, true);
        mTabLayout = findViewById(R.id.id_base_tab_fragment_activity_tab);
        mToolbar = findViewById(R.id.id_base_tab_fragment_activity_toolbar);

        mViewPager = findViewById(R.id.id_base_tab_fragment_activity_viewpager);
        // Keeps two pages alive on each side of the current one; on page 0, pages 1 and 2 also
        // exist.
        mViewPager.setOffscreenPageLimit(2);
        mBottomLayout = findViewById(R.id.id_base_tab_fragment_activity_bottom_layout);

        mProgress = findViewById(R.id.id_base_activity_progress);

        // INVISIBLE keeps the bottom area's space in the layout, unlike GONE.
        mBottomLayout.setVisibility(View.INVISIBLE);

        mAppbar = findViewById(R.id.id_base_tab_fragment_activity_appbar);
        mTitleText = findViewById(R.id.id_base_tab_fragment_activity_toolbar_title);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        // Bit 1 shows a back arrow, bit 2 alone shows the bar without an up button, and neither
        // collapses the app bar to zero height; with flags 3, bit 1 wins.
        if ((mShowControls & 1) == 1) {

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.drw_btn_back);
            }

        } else if ((mShowControls & 2) == 2) {

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
            params.height = 0;
            mAppbar.setLayoutParams(params);
            mAppbar.setVisibility(View.GONE);
        }

        mIdsButton = findViewById(R.id.id_base_fragment_activity_ids_button);

        if (mIdsButton != null) {
            mIdsButton.setOnClickListener(mIdsButtonClickListener);
        }

        // Done last so every view bound above gets the typeface.
        ProductConfig.setTypeFace((ViewGroup) getWindow().getDecorView());
    }

    protected View inflateBottomLayout(int layoutResId) {
        View view = null;

        if (mBottomLayout != null) {
            // Inflating with a root attaches the new views to mBottomLayout and returns
            // mBottomLayout itself, not the inflated child; null when no bottom layout exists.
            view = LayoutInflater.from(this).inflate(layoutResId, mBottomLayout);
        }
        return view;
    }

    protected void setBottomLayoutVisible(boolean show) {
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void setTabLayoutVisible(boolean show) {
        if (mTabLayout != null) {
            mTabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setupTabs() {

        // onStart calls this on every start, so the null check keeps tabs from being added again.
        if (mAdapter == null) {
            mAdapter = new TabAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);

            final int tabCount = onNeedTabCount();

            for (int tab = 0; tab < tabCount; tab++) {
                String tabTitle = onNeedTabTitle(tab);
                Fragment fragment = onNeedTabContentFragment(tab);

                mAdapter.addItem(tabTitle, fragment);
            }

            // The adds must be followed by this notify and then setupWithViewPager, which creates
            // one tab per page, so getTabAt below finds a tab for each index.
            mAdapter.notifyDataSetChanged();

            mTabLayout.setupWithViewPager(mViewPager);
            // With zero tabs the tab layout's visibility is left as it is.
            if (tabCount > 0) {
                mTabLayout.setVisibility(View.VISIBLE);
                mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            // tab마다 스타일 적용
            for (int i = 0; i < tabCount; i++) {
                // onNeedTabTitle is called a second time here, so it should return the same title
                // for the same position.
                String tabTitle = onNeedTabTitle(i);

                LayoutInflater mInflater = getLayoutInflater();
                // Inflated with no parent, so the root's layout params from the XML are not
                // applied until the tab attaches it.
                View layout = mInflater.inflate(getThemeResourceId(ResourceIds.tab_layout_button_part), null);
                TextView text = layout.findViewById(R.id.id_tab_layout_button_part_text);
                text.setText(tabTitle);

                if(i == 0) {
                    int resId = getThemeResourceId(ResourceIds.tab_search_button_left);
                    text.setBackgroundResource(resId);
                    mTabLayout.getTabAt(i).setCustomView(layout);
                } else {
                    int resId = getThemeResourceId(ResourceIds.tab_search_button_right);
                    text.setBackgroundResource(resId);
                    mTabLayout.getTabAt(i).setCustomView(layout);
                }
                ProductConfig.setTypeFace(text);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        setupTabs();

        // Removing the previous listener stops repeated onStart calls from stacking listeners and
        // firing onTabSelected several times per change.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager does not report the page already showing when the listener is added,
                // so the initial tab produces no call.
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Empty hook; subclasses override it to react to page changes.
     */
    protected void onTabSelected(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIdsButton != null) {
            // Defaults to true when the preference was never saved, so the button shows unless it
            // was turned off.
            boolean useIds = PreferenceHelper.getBooleanValue(this, PreferenceHelper.USE_IDS, true);
            if (!useIds)
            {
                mIdsButton.setVisibility(View.GONE);
            } else {
                mIdsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The title and fragment callbacks are invoked with positions 0 through count minus 1.
     */
    protected abstract int onNeedTabCount();

    protected abstract String onNeedTabTitle(int position);

    protected abstract Fragment onNeedTabContentFragment(int position);

    @Override
    protected void showProgress(boolean show) {
        // Uses GONE so a hidden progress view takes no space.
        if (mProgress != null)
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public Fragment getCurrentFragment() {
        // mAdapter is null before the first onStart, so this must not be called earlier; it
        // returns null if the current page is not instantiated.
        return mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed, which may already have started finishing the activity.
        NaviEventHub.getInstance().sendTouchEvent();
    }
}
