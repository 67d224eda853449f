/*
 * A view control with two button groups for the around-category map: where to search (current
 * location, along the route, around the destination) and how to sort (distance or price). One
 * shared click listener maps the clicked view's id to a SortingSelectListener method. Clicks never
 * change button state themselves: the caller reports its choice back through
 * setSearchAroundSelected and setSortOptionSelected. Other methods switch the groups' visibility,
 * and showSerchCategoryAroundSortingAllView also adjusts the shadow divider based on screen
 * orientation.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selbetix.obn.ui.base.BaseControl;

/**
 * <pre>
 * 설  명 : 검색 > 카테고리 > 지도보기(주유소/충전소)에서 발생하는 이벤트 control
 * </pre>
 */
public class SearchCategoryAroundSortingControl extends BaseControl {

    private View allLayout;
    private View shadowDivider;
    public LinearLayout mSearchAroundBtnLayout;
    public Button mCurrentAroundBtn;
    public Button mRgAroundBtn;
    public Button mGoalAroundBtn;

    public LinearLayout mSearchSortingLayout;
    public RelativeLayout mDistanceSortingBtn;
    public  RelativeLayout mPriceSortingBtn;

    private SortingSelectListener sortingListener;

    /**
     * Shared by all five buttons, so adding a button means adding its id branch here as well as
     * attaching this listener in initViews.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks before a listener is registered are dropped.
            if (sortingListener == null)
                return;

            // The ids come from the same layout looked up in initViews; an id that matches no
            // branch does nothing.
            int id = view.getId();
            if (id == R.id.id_id_search_category_around_sorting_control_current_location_btn) {
                sortingListener.onCurrentAroundSortingSelectClick();
            }else if (id == R.id.id_search_category_around_sorting_control_rg_btn) {
                sortingListener.onRgAroundSortingSelectClick();
            }else if (id == R.id.id_search_category_around_sorting_control_goal_btn) {
                sortingListener.onGoalAroundSortingSelectClick();
            }else if (id == R.id.id_search_category_around_sorting_control_distance_sorting_btn) {
                sortingListener.onDistanceSortingSelectClick();
            }else if (id == R.id.id_search_category_around_sorting_control_price_sorting_btn) {
                sortingListener.onPriceSortingSelectClick();
            }
        }
    };

    /* *****************************************************
     * Initialize
     * *****************************************************/
    public SearchCategoryAroundSortingControl(Context context) {
        this(context, null);
    }

    public SearchCategoryAroundSortingControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so views are always looked up once the base constructor has run.
     */
    public SearchCategoryAroundSortingControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.search_category_around_sorting_control;
    }

    /* *****************************************************
     * Define functions
     * *****************************************************/
    protected void initViews() {

        // The ids must match the layout returned by getLayoutResId, or the lookups return null.
        allLayout = findViewById(R.id.id_search_category_around_sorting_control_all_layout);
        shadowDivider = findViewById(R.id.id_search_forvarite_control_link_shadow_divider);
        mSearchAroundBtnLayout = (LinearLayout)findViewById(R.id.id_search_category_around_sorting_control_around_btn_layout);

        mCurrentAroundBtn = (Button)findViewById(R.id.id_id_search_category_around_sorting_control_current_location_btn);
        mRgAroundBtn = (Button)findViewById(R.id.id_search_category_around_sorting_control_rg_btn);
        mGoalAroundBtn = (Button)findViewById(R.id.id_search_category_around_sorting_control_goal_btn);

        mSearchSortingLayout = (LinearLayout)findViewById(R.id.id_search_category_around_sorting_control_dist_price_sorting_layout);
        mDistanceSortingBtn= (RelativeLayout)findViewById(R.id.id_search_category_around_sorting_control_distance_sorting_btn);
        mPriceSortingBtn = (RelativeLayout)findViewById(R.id.id_search_category_around_sorting_control_price_sorting_btn);

        // The listeners are attached without null checks, so all five views must exist in the
        // layout.
        mCurrentAroundBtn.setOnClickListener(buttonClickListener);
        mRgAroundBtn.setOnClickListener(buttonClickListener);
        mGoalAroundBtn.setOnClickListener(buttonClickListener);

        mDistanceSortingBtn.setOnClickListener(buttonClickListener);
        mPriceSortingBtn.setOnClickListener(buttonClickListener);
    }

    /**
     * Replaces any earlier listener; null turns callbacks off.
     */
    public void setSearchCategoryAroundSortingListener(SortingSelectListener listener) {
        this.sortingListener = listener;
    }

    /**
     * Affects only the location group; the sorting row keeps its current visibility.
     */
    public void showSearchCategoryAroundLayout(int vis) {
        mSearchAroundBtnLayout.setVisibility(vis);
    }

    /**
     * The three flags are applied as given; nothing here keeps only one true, so the caller must
     * pass one true flag to show a single choice.
     */
    public void setSearchAroundSelected(boolean isCurrent, boolean isRg, boolean isGoal) {
        mCurrentAroundBtn.setSelected(isCurrent);
        mRgAroundBtn.setSelected(isRg);
        mGoalAroundBtn.setSelected(isGoal);
    }

    /**
     * One value drives both the route button and the sorting row. For example, View.GONE hides
     * both while the current and destination buttons stay visible.
     */
    public void showSetRouteSearchCategoryAround(int vis) {
        mRgAroundBtn.setVisibility(vis);
        mSearchSortingLayout.setVisibility(vis);
    }

    /**
     * Both groups take the same visibility, but the divider is handled differently depending on
     * orientation.
     */
    public void showSerchCategoryAroundSortingAllView(int vis) {
        mSearchAroundBtnLayout.setVisibility(vis);
        mSearchSortingLayout.setVisibility(vis);
        // In portrait the divider's visibility is left unchanged and only its top margin is reset
        // from the theme.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shadowDivider.getLayoutParams();
            params.topMargin = (int)getThemeDimension(ResourceIds.search_category_around_sorting_control_shadow_margin_top);
            shadowDivider.setLayoutParams(params);
        }else{
            // In any non-portrait orientation the divider follows the groups' visibility instead.
            shadowDivider.setVisibility(vis);
        }
    }

    /**
     * Like the location flags, the two sort flags are set separately and the caller decides which
     * is on.
     */
    public void setSortOptionSelected(boolean isDistanceSort, boolean isPriceSort) {
        mDistanceSortingBtn.setSelected(isDistanceSort);
        mPriceSortingBtn.setSelected(isPriceSort);
    }

    /* *****************************************************
     * for Event functions
     * *****************************************************/
    public interface SortingSelectListener {
        /**
         * 현위치 주변  클릭 이벤트
         */
        void onCurrentAroundSortingSelectClick();

        /**
         * 경로 주변  클릭 이벤트
         */
        void onRgAroundSortingSelectClick();

        /**
         * 목적지 주변  클릭 이벤트
         */
        void onGoalAroundSortingSelectClick();

        /**
         * 거리 순 클릭 이벤트
         */
        void onDistanceSortingSelectClick();

        /**
         * 가격 순 클릭 이벤트
         */
        void onPriceSortingSelectClick();
    }
}
