/*
 * Provides a compound toolbar view with two tab buttons, a sorting option area and a district
 * option area, and forwards their clicks to a TabControlListener. A tab click disables the clicked
 * tab and enables the other before notifying the listener, so the current tab cannot be pressed
 * again. The public setters let the owner switch tabs, enable or disable the option areas, mark
 * sorting as selected and show or hide the district area with its divider.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

public class SearchResultMapTabControl extends BaseControl implements View.OnClickListener {

    private Button calvevelTabButton;
    private Button naverTabButton;
    private RelativeLayout optionSortingLayout;
    private RelativeLayout optionDistrictLayout;
    private TextView sortingText;
    private TextView districtText;
    private ImageView dropDownImage;
    private ImageView dividerImage;
    /**
     * Stays null until setSearchResultMapTabControlListener is called; until then clicks change
     * nothing.
     */
    private TabControlListener listener;

    public SearchResultMapTabControl(Context context) {
        this(context, null);
    }

    public SearchResultMapTabControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultMapTabControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Views are looked up only after the base constructor has returned, so every field is null
        // during super().
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.search_result_map_tab_control;
    }

    protected void initViews() {
        calvevelTabButton = (Button) findViewById(R.id.id_search_result_map_control_search_select_tab_button1);
        naverTabButton = (Button) findViewById(R.id.id_search_result_map_control_search_select_tab_button2);
        optionSortingLayout = (RelativeLayout) findViewById(R.id.id_search_result_map_control_option_sorting_btn);
        optionDistrictLayout = (RelativeLayout) findViewById(R.id.id_search_result_map_control_option_district_layout);
        dividerImage = (ImageView) findViewById(R.id.id_search_result_map_control_divider);
        dropDownImage = (ImageView) findViewById(R.id.id_search_result_map_control_option_drop_down_up_image);
        sortingText = (TextView) findViewById(R.id.id_search_result_map_control_sorting_text);
        districtText = (TextView) findViewById(R.id.id_search_result_map_control_district_text);

        // A view missing from the layout is tolerated here and simply gets no click handler.
        if (calvevelTabButton != null) {
            calvevelTabButton.setOnClickListener(this);
        }

        if (naverTabButton != null) {
            naverTabButton.setOnClickListener(this);
        }

        if (optionSortingLayout != null) {
            optionSortingLayout.setOnClickListener(this);
        }

        if (optionDistrictLayout != null) {
            optionDistrictLayout.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {

        if(listener == null) {
            return;
        }

        // Views are matched by reference against the fields found in initViews.
        if(view == calvevelTabButton) {
            calvevelTabButton.setEnabled(false);
            naverTabButton.setEnabled(true);
            listener.onCalvevelTabButton();
        }
        else if(view == naverTabButton) {
            calvevelTabButton.setEnabled(true);
            naverTabButton.setEnabled(false);
            listener.onNaverTabButton();
        }
        else if(view == optionSortingLayout) {
            // The sorting area stays selected after the click; only setSelectOptionSorting clears
            // it.
            optionSortingLayout.setSelected(true);
            listener.onOptionSortingButton(view);
        }
        else if(view == optionDistrictLayout) {
            // A district click changes no view state before reaching the listener.
            listener.onOptionRegionButton();
        }

    }

    public interface TabControlListener {
        void onCalvevelTabButton();
        void onNaverTabButton();
        void onOptionSortingButton(View view);
        void onOptionRegionButton();
    }

    /**
     * The calvevel tab is always disabled here, and the naver tab's enabled state follows enable. The
     * naver background and text colour are set to the disabled look either way.
     */
    public void setNaverTabAndOptionEnable(boolean enable) {

        if(naverTabButton != null) {
            setShowTabChange(false, enable);
            naverTabButton.setBackgroundResource(R.drawable.btn_halfroundsq_d);
            naverTabButton.setTextColor(getResources().getColor(R.color.color_disable_text));
        }

        // Runs even when the second tab button was not found.
        setOptionEnable(enable);

    }

    public void setOptionEnable(boolean enable) {

        // A group is toggled only when all of its views were found; for example, a missing
        // dropDownImage leaves the whole sorting group unchanged.
        if(optionSortingLayout != null && dropDownImage != null && sortingText != null) {
            dropDownImage.setEnabled(enable);
            sortingText.setEnabled(enable);
            optionSortingLayout.setEnabled(enable);
        }

        if(optionDistrictLayout != null && districtText != null) {
            districtText.setEnabled(enable);
            optionDistrictLayout.setEnabled(enable);
        }

    }

    public void setSearchResultMapTabControlListener(TabControlListener listener) {
        this.listener = listener;
    }

    public void setSelectOptionSorting(boolean select) {
        // Unlike initViews, this and the setters below have no null checks, so they require the
        // views to exist in the layout.
        optionSortingLayout.setSelected(select);
    }

    public void setShowOptionRegion(int visibility) {
        optionDistrictLayout.setVisibility(visibility);
        // The divider always shares the district area's visibility.
        dividerImage.setVisibility(visibility);
    }

    public void setShowTabChange(boolean calvevelButtonEnable, boolean naverButtonEnable) {
        // Both flags are applied as given; nothing stops both tabs from being enabled or both
        // disabled.
        calvevelTabButton.setEnabled(calvevelButtonEnable);
        naverTabButton.setEnabled(naverButtonEnable);
    }
}
