/*
 * Shows a small drop-down menu anchored from the screen's top-left, with a title, up to four
 * checkbox rows arranged in two containers, and up to two bottom text entries. The check items and
 * strings travel in the arguments Bundle; the listener is a field set by newInstance. A click on a
 * row or bottom text goes to the listener, with the row index and the inverse of its stored
 * checked value, and then the dialog dismisses. The dismissal itself fires onCancel through
 * onDismiss, so each click produces two callbacks. The dialog never redraws its own check images
 * after a click.
 */
package com.selbetix.obn.ui.popup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import com.selbetix.obn.ui.utils.ObnUiHelper;

public class OptionMenuDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set only through newInstance. When null, onClick returns before dismissing, so taps leave
     * the menu open.
     */
    private OptionMenuListener listener;

    public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";
    /**
     * Keys for the four check items, which map to listener indexes 0 to 3. A missing key hides
     * that row.
     */
    public static final String ARGUMENTS_CHECK_1 = "ARGUMENTS_CHECK_1";
    public static final String ARGUMENTS_CHECK_2 = "ARGUMENTS_CHECK_2";
    public static final String ARGUMENTS_CHECK_3 = "ARGUMENTS_CHECK_3";
    public static final String ARGUMENTS_CHECK_4 = "ARGUMENTS_CHECK_4";

    /**
     * A null or empty value for either bottom text key hides its view.
     */
    public static final String ARGUMENTS_BOTTOM2_TEXT = "ARGUMENTS_BOTTOM2_TEXT";
    public static final String ARGUMENTS_BOTTOM_TEXT = "ARGUMENTS_BOTTOM_TEXT";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing the dim flag leaves the screen behind the menu undimmed.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getDialog().setOnDismissListener(this);
        Bundle argument = getArguments();
        PopupCheckItem checkItem1 = argument.getParcelable(ARGUMENTS_CHECK_1);
        PopupCheckItem checkItem2 = argument.getParcelable(ARGUMENTS_CHECK_2);
        PopupCheckItem checkItem3 = argument.getParcelable(ARGUMENTS_CHECK_3);
        PopupCheckItem checkItem4 = argument.getParcelable(ARGUMENTS_CHECK_4);
        // 팝업위치 조정
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner. x is the screen
        // width minus padding1 when only rows 1 and 2 exist, otherwise minus padding2. For
        // example, width 1080 minus a resolved padding of 300 gives x = 780. y is the theme's
        // title height minus 6dp in pixels.
        params.gravity= Gravity.TOP| Gravity.LEFT;
        if (checkItem3 == null && checkItem4 == null) {
            params.x = (int) ((getResources().getDisplayMetrics().widthPixels) - getThemeDimension(ResourceIds.popup_option_menu_position_padding1));
        } else {
            params.x = (int) ((getResources().getDisplayMetrics().widthPixels) - getThemeDimension(ResourceIds.popup_option_menu_position_padding2));
        }
        params.y = (int) getThemeDimension(ResourceIds.base_activity_title_height) - ObnUiHelper.getPixelFromDIP(getContext(), 6);

        View view = inflater.inflate(R.layout.popup_option_menu_fragment, container, false);
        LinearLayout checkLayout1 = (LinearLayout) view.findViewById(R.id.id_dropdown_checkbox_layout1);
        LinearLayout checkLayout2 = (LinearLayout) view.findViewById(R.id.id_dropdown_checkbox_layout2);
        LinearLayout checkLayout3 = (LinearLayout) view.findViewById(R.id.id_dropdown_checkbox_layout3);
        LinearLayout checkLayout4 = (LinearLayout) view.findViewById(R.id.id_dropdown_checkbox_layout4);
        LinearLayout checkLayoutContainer1 = (LinearLayout) view.findViewById(R.id.id_dropdown_checkbox_layout_container1);
        LinearLayout checkLayoutContainer2 = (LinearLayout) view.findViewById(R.id.id_dropdown_checkbox_layout_container2);

        ImageView checkImg1 = (ImageView) view.findViewById(R.id.id_dropdown_checkbox_img1);
        ImageView checkImg2 = (ImageView) view.findViewById(R.id.id_dropdown_checkbox_img2);
        ImageView checkImg3 = (ImageView) view.findViewById(R.id.id_dropdown_checkbox_img3);
        ImageView checkImg4 = (ImageView) view.findViewById(R.id.id_dropdown_checkbox_img4);

        TextView checkText1 = (TextView) view.findViewById(R.id.id_dropdown_checkbox_1);
        TextView checkText2 = (TextView) view.findViewById(R.id.id_dropdown_checkbox_2);
        TextView checkText3 = (TextView) view.findViewById(R.id.id_dropdown_checkbox_3);
        TextView checkText4 = (TextView) view.findViewById(R.id.id_dropdown_checkbox_4);

        TextView textView = (TextView) view.findViewById(R.id.id_dropdown_top_text);
        TextView bottomMenuTextView2 = (TextView) view.findViewById(R.id.id_dropdown_btm_text2);
        TextView bottomMenuTextView = (TextView) view.findViewById(R.id.id_dropdown_btm_text);


        textView.setText(argument.getString(ARGUMENTS_TITLE));

        String bottomText = argument.getString(ARGUMENTS_BOTTOM_TEXT);
        String bottomText2 = argument.getString(ARGUMENTS_BOTTOM2_TEXT);

        if(TextUtils.isEmpty(bottomText)) {
            bottomMenuTextView.setVisibility(View.GONE);
        } else {
            bottomMenuTextView.setVisibility(View.VISIBLE);
            bottomMenuTextView.setText(bottomText);
        }

        if(TextUtils.isEmpty(bottomText2)) {
            bottomMenuTextView2.setVisibility(View.GONE);
        }else {
            bottomMenuTextView2.setVisibility(View.VISIBLE);
            bottomMenuTextView2.setText(bottomText2);
        }

        // Container 1 holds rows 1 and 2, and container 2 holds rows 3 and 4. A container is
        // hidden only when both of its items are absent, as the checks on item 1 and item 3 in the
        // later else branches show.
        if(checkItem1 != null) {
            checkImg1.setImageResource(checkItem1.checked ? R.drawable.drw_check_button_btm_on : R.drawable.drw_check_button_btm_off);
            checkText1.setText(checkItem1.text);
            checkLayoutContainer1.setVisibility(View.VISIBLE);
        } else {
            checkLayout1.setVisibility(View.GONE);
            checkLayoutContainer1.setVisibility(View.GONE);
        }
        if(checkItem2 != null) {
            checkImg2.setImageResource(checkItem2.checked ? R.drawable.drw_check_button_btm_on : R.drawable.drw_check_button_btm_off);
            checkText2.setText(checkItem2.text);
            checkLayoutContainer1.setVisibility(View.VISIBLE);
        } else {
            checkLayout2.setVisibility(View.GONE);
            if(checkItem1 == null) checkLayoutContainer1.setVisibility(View.GONE);
        }
        if(checkItem3 != null) {
            checkImg3.setImageResource(checkItem3.checked ? R.drawable.drw_check_button_btm_on : R.drawable.drw_check_button_btm_off);
             checkText3.setText(checkItem3.text);
             checkLayoutContainer2.setVisibility(View.VISIBLE);

            // When item 3 or item 4 exists, all four rows switch to mid-left/mid-right
            // backgrounds. With only the first container, the layout's own backgrounds remain.
            checkLayout1.setBackgroundResource(R.drawable.drw_dropdown_mid_l);
            checkLayout2.setBackgroundResource(R.drawable.drw_dropdown_mid_l);
            checkLayout3.setBackgroundResource(R.drawable.drw_dropdown_mid_r);
            checkLayout4.setBackgroundResource(R.drawable.drw_dropdown_mid_r);
        } else {
            checkLayout3.setVisibility(View.GONE);
            checkLayoutContainer2.setVisibility(View.GONE);
        }
        if(checkItem4 != null ) {
            checkImg4.setImageResource(checkItem4.checked ? R.drawable.drw_check_button_btm_on : R.drawable.drw_check_button_btm_off);
            checkText4.setText(checkItem4.text);
            checkLayoutContainer2.setVisibility(View.VISIBLE);

            checkLayout1.setBackgroundResource(R.drawable.drw_dropdown_mid_l);
            checkLayout2.setBackgroundResource(R.drawable.drw_dropdown_mid_l);
            checkLayout3.setBackgroundResource(R.drawable.drw_dropdown_mid_r);
            checkLayout4.setBackgroundResource(R.drawable.drw_dropdown_mid_r);
        } else {
            checkLayout4.setVisibility(View.GONE);
            if(checkItem3 == null) checkLayoutContainer2.setVisibility(View.GONE);
        }
        // Only the four row layouts and the two bottom texts are registered here.
        checkLayout1.setOnClickListener(this);
        checkLayout2.setOnClickListener(this);
        checkLayout3.setOnClickListener(this);
        checkLayout4.setOnClickListener(this);
        bottomMenuTextView.setOnClickListener(this);
        bottomMenuTextView2.setOnClickListener(this);

        ProductConfig.setTypeFace((ViewGroup) view);
        return view;
    }

    /**
     * Runs on every dismissal, including the one at the end of onClick, so the listener's onCancel
     * also follows each check or bottom-menu callback.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Resolves a theme attribute into pixels using the display metrics. resId must be an attribute
     * whose value is a dimension.
     */
    protected float getThemeDimension(int resId) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.getDimension(getResources().getDisplayMetrics());
    }
    /**
     * Passes null as the second bottom text, so that view is hidden.
     */
    public static OptionMenuDialogFragment newInstance(String title, final String bottomText, PopupCheckItem checkItem1, PopupCheckItem checkItem2, PopupCheckItem checkItem3, PopupCheckItem checkItem4, OptionMenuListener listener) {
        return newInstance(title, bottomText, null, checkItem1, checkItem2, checkItem3, checkItem4,listener);
    }

    /**
     * Null check items are left out of the Bundle. getParcelable then returns null in
     * onCreateView, and that row is hidden. The listener is kept outside the Bundle.
     */
    public static OptionMenuDialogFragment newInstance(String title, final String bottomText, final String bottomText2, PopupCheckItem checkItem1, PopupCheckItem checkItem2, PopupCheckItem checkItem3, PopupCheckItem checkItem4, OptionMenuListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENTS_TITLE, title);
        arguments.putString(ARGUMENTS_BOTTOM_TEXT, bottomText);
        arguments.putString(ARGUMENTS_BOTTOM2_TEXT, bottomText2);
        if(checkItem1 != null) {
            arguments.putParcelable(ARGUMENTS_CHECK_1, checkItem1);
        }
        if(checkItem2 != null) {
            arguments.putParcelable(ARGUMENTS_CHECK_2, checkItem2);
        }
        if(checkItem3 != null) {
            arguments.putParcelable(ARGUMENTS_CHECK_3, checkItem3);
        }
        if(checkItem4 != null) {
            arguments.putParcelable(ARGUMENTS_CHECK_4, checkItem4);
        }
        OptionMenuDialogFragment optionMenuDialogFragment = new OptionMenuDialogFragment();
        optionMenuDialogFragment.setArguments(arguments);
        optionMenuDialogFragment.setListener(listener);
        return optionMenuDialogFragment;
    }

    private void setListener(OptionMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener == null) return;
        int id = v.getId();

        // The row index and the inverted value come from the stored argument. For example, a row 1
        // item stored with checked=true reports onCheckClicked(0, false).
        if(id == R.id.id_dropdown_checkbox_layout1
                || id == R.id.id_dropdown_checkbox_img1
                || id == R.id.id_dropdown_checkbox_1) {
            PopupCheckItem checkItem = getArguments().getParcelable(ARGUMENTS_CHECK_1);
            listener.onCheckClicked(0, !checkItem.checked);
        } else if(id == R.id.id_dropdown_checkbox_layout2
                || id == R.id.id_dropdown_checkbox_img2
                || id == R.id.id_dropdown_checkbox_2) {
            PopupCheckItem checkItem = getArguments().getParcelable(ARGUMENTS_CHECK_2);
            listener.onCheckClicked(1, !checkItem.checked);
        }  else if(id == R.id.id_dropdown_checkbox_layout3
                || id == R.id.id_dropdown_checkbox_img3
                || id == R.id.id_dropdown_checkbox_3) {
            PopupCheckItem checkItem = getArguments().getParcelable(ARGUMENTS_CHECK_3);
            listener.onCheckClicked(2, !checkItem.checked);
        }  else if(id == R.id.id_dropdown_checkbox_layout4
                || id == R.id.id_dropdown_checkbox_img4
                || id == R.id.id_dropdown_checkbox_4) {
            PopupCheckItem checkItem = getArguments().getParcelable(ARGUMENTS_CHECK_4);
            listener.onCheckClicked(3, !checkItem.checked);
        } else if(id == R.id.id_dropdown_btm_text) {
            listener.onBottomMenuClicked();
        } else if(id == R.id.id_dropdown_btm_text2) {
            // Listeners with the extended interface get onMidMenuClicked for the second bottom
            // text. Others get onBottomMenuClicked, the same as for the first bottom text.
            if(listener instanceof MidMenuOptionMenuListener) {
                ((MidMenuOptionMenuListener) listener).onMidMenuClicked();
            } else {
                listener.onBottomMenuClicked();
            }
        }

        // Reached after any click once a listener is set, including on an unmatched id; state loss
        // is allowed so closing works after state has been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Adds a separate callback for the second bottom text.
     */
    public interface MidMenuOptionMenuListener extends OptionMenuListener{
        void onMidMenuClicked();
    }

    /**
     * index is 0 to 3 for rows 1 to 4. isChecked is the inverse of the value stored when the menu
     * was opened.
     */
    public interface OptionMenuListener {
        void onCheckClicked(int index, boolean isChecked);
        void onBottomMenuClicked();
         void onCancel();
    }
}
