/*
 * A small view control with one image button that opens the fuel-station or charging-station
 * filter. A click marks the button selected with the filter icon as its background, then passes
 * the click and the stored fuel or charging type string to the registered FilterClickListener. The
 * type must be set with setCarFuelChargingType beforehand; otherwise null is passed.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

/**
 * <pre>
 * 설  명 : 검색 > 카테고리 > 지도보기(주유소/충전소)에서 필터 버튼 control
 * </pre>
 */
public class SearchCategoryAroundFilterButtonControl extends BaseControl implements View.OnClickListener{

    protected ImageButton mFilterImageButton;
    private FilterClickListener listener;
    /**
     * Passed through unchanged to the listener on each click; it stays null until set.
     */
    private String carFuelChargingType;

    /* *****************************************************
     * Initialize
     * *****************************************************/
    public SearchCategoryAroundFilterButtonControl(Context context) {
        this(context, null);
    }

    public SearchCategoryAroundFilterButtonControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCategoryAroundFilterButtonControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Views are looked up only after the base constructor has run; the two shorter
        // constructors end up here.
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.search_category_around_filter_button;
    }

    /* *****************************************************
     * Define functions
     * *****************************************************/
    protected void initViews() {
        // The click listener is attached only if the layout contains the button.
        mFilterImageButton = (ImageButton) findViewById(R.id.id_search_category_around_filter_image_button);
        if(mFilterImageButton != null) {
            mFilterImageButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, a click leaves the button's look and state unchanged.
        if(listener == null) {
            return;
        }

        if(v == mFilterImageButton) {
            // The icon and the selected state are set before the callback, so the listener sees
            // the button already marked. Nothing here clears them again.
            mFilterImageButton.setBackgroundResource(R.drawable.drw_ico_category_filter2);
            mFilterImageButton.setSelected(true);
            listener.onOilTypeElectricTypeBrandTypeFilterClick(v,carFuelChargingType);
        }

    }

    public void setCarFuelChargingType(String carFuelChargingType) {
        this.carFuelChargingType = carFuelChargingType;
    }

    /* *****************************************************
     * for Event functions
     * *****************************************************/
    public interface FilterClickListener {
        /**
         * 충전소/주유소 필터 클릭 이벤트
         */
        void onOilTypeElectricTypeBrandTypeFilterClick(View selView, String carFuelChargingType);
    }

    /**
     * A later call replaces the previous listener; passing null turns clicks off.
     */
    public void setSearchCategoryAroundFilterButtonControlListener(FilterClickListener listener) {
        this.listener = listener;
    }
}
