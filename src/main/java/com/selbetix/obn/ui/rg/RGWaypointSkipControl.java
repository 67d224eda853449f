/*
 * A button that shows a waypoint title with an icon and slides in from the right when shown, then
 * hides by sliding out. Its look comes from theme attributes: one default set in the constructors,
 * and three background and icon pairs chosen by the option passed to showButtonWithTitle.
 * WaypointIndex is a public field that callers set, and hideButton resets it to -1.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatButton;

import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RGWaypointSkipControl extends AppCompatButton {

    private String title = "";
    /**
     * Reset to -1 on every hide, animated or not.
     */
    public int WaypointIndex = -1;
    public boolean IsPassed = false;

    public RGWaypointSkipControl(Context context) {
        super(context);
        initView();
    }

    public RGWaypointSkipControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RGWaypointSkipControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A background is applied only when the theme attribute resolves to a resource.
        int resid = resolveThemeResId(R.attr.rg_waypoint_skip_control_background);
        if (resid != 0) {
            setBackgroundResource(resid);
        }

        setCompoundDrawablePadding(ObnUiHelper.getPixelFromDIP(getContext(), 4));

        setGravity(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);

        setTextColor(getResources().getColorStateList(R.color.color_waypoint_skip_text_black));

        setText(title);
    }

    /**
     * Returns 0 when the attribute is missing or is not a resource reference.
     */
    protected int resolveThemeResId(int themeResId) {
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(themeResId, outValue, true);
        return outValue.resourceId;
    }

    public String getTitle() {
        // Guards against a null title passed to showButtonWithTitle.
        if (TextUtils.isEmpty(title)) return "";
        return title;
    }

    public void hideButton() {
        hideButton(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void showButtonWithTitle(String title, int option) {
        this.title = title;

        setText(this.title);

        int backgroundId = 0;
        int drawableLeft = 0;


        // Option 0 and 1 pick the first two sets; any other value, including negatives, uses the
        // third.
        if (option == 0) {
            backgroundId = resolveThemeResId(R.attr.rg_waypoint_skip_control_background);
            drawableLeft = resolveThemeResId(R.attr.rg_waypoint_skip_control_icon);
        } else if ( option == 1) {
            backgroundId = resolveThemeResId(R.attr.rg_waypoint_skip_control_background2);
            drawableLeft = resolveThemeResId(R.attr.rg_waypoint_skip_control_icon2);
        } else {
            backgroundId = resolveThemeResId(R.attr.rg_waypoint_skip_control_background3);
            drawableLeft = resolveThemeResId(R.attr.rg_waypoint_skip_control_icon3);
        }

        // An unresolved attribute gives 0, which removes the background.
        setBackgroundResource(backgroundId);

        // When no icon resolves, the previous left drawable stays.
        if (drawableLeft != 0) {
            setCompoundDrawablesWithIntrinsicBounds( drawableLeft, 0, 0, 0 );
        }

        // The slide-in plays only when coming from hidden, so calling this again on a visible
        // button just updates title and style.
        if (getVisibility() != View.VISIBLE) {
            TranslateAnimation ta00 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            ta00.setFillAfter(true);
            ta00.setDuration(200);
            ta00.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);
            setAnimation(ta00);
        }

        setVisibility(View.VISIBLE);
    }

    public void hideButton(boolean animated) {

        // The slide-out plays only when the button is visible and animation is requested.
        // Visibility then becomes GONE immediately.
        if (getVisibility() == View.VISIBLE && animated) {
            TranslateAnimation ta00 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            ta00.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);
            ta00.setFillAfter(true);
            ta00.setDuration(200);
            setAnimation(ta00);
        }

        setVisibility(View.GONE);

        WaypointIndex = -1;
    }
}
