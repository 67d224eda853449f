/*
 * One selectable card in a list of route choices. It shows a route's option title, time, distance,
 * fare, ETA and major roads, and it reports taps to a SelectControlListener with routeIndex. Theme
 * attributes read in the constructor supply the selected background and the detail button images.
 * setSelected swaps those and marks the text views as selected so that state-based styles can
 * apply. setRouteInfo fills the views from a RouteInfo and, through setRPOption, picks an image
 * title or falls back to text.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.rg.RGNumericControl;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.Date;

public class RPRouteSelectControl extends BaseControl implements View.OnClickListener {
    public ImageView mTitleImage;
    private TextView titleText;
    public View mFeeTitle;
    public View mDistanceTitle;
    public TextView mFeeText;
    public TextView mDistanceText;
    public TextView mETAText;
    public RGNumericControl mTimeControl;
    public ImageButton mDetailButton;
    private TextView simulText;
    private TextView road1Text;
    private TextView road2Text;
    private View simulDivider;
    private View roadDivider;

    protected NavImageResources mResourceManager;

    /**
     * The position of this card's route, sent with every callback. It stays -1 until the owner
     * sets it from within the package.
     */
    int routeIndex = -1;
    boolean selected = false;
    private SelectControlListener listener;
    private ViewGroup layout;

    /**
     * Resource ids taken from the theme. A value of 0 turns off the matching swap in setSelected.
     */
    private int detailDefaultImage;
    private int detailSelectedImage;
    private int selectedBackground;

    public RPRouteSelectControl(Context context) {
        this(context, null);
    }

    public RPRouteSelectControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RPRouteSelectControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // theme
        Resources.Theme theme = context.getTheme();
        // One TypedValue is reused for the three lookups, and each resourceId is copied out
        // straight after its own resolve.
        TypedValue out = new TypedValue();
        theme.resolveAttribute(ResourceIds.rp_route_select_control_detail_default_image, out, true);
        detailDefaultImage = out.resourceId;
        theme.resolveAttribute(ResourceIds.rp_route_select_control_detail_selected_image, out, true);
        detailSelectedImage = out.resourceId;
        theme.resolveAttribute(ResourceIds.rp_route_select_control_selected_background, out, true);
        selectedBackground = out.resourceId;

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        // A resource id from the theme replaces the bundled layout, and 0 means the theme set
        // none.
        int rlc = getThemeResourceId(ResourceIds.rp_route_select_control_layout);
        if(rlc != 0) {
            return rlc;
        }

        return R.layout.rp_route_select_control;
    }

    protected void initViews() {
        if(mResourceManager == null) {
            mResourceManager = new NavImageResources();
        }
        layout = (ViewGroup) findViewById(R.id.id_rp_route_select_control_layout);
        mTitleImage = (ImageView)findViewById(R.id.id_rp_route_select_control_title_image);
        titleText = (TextView)findViewById(R.id.id_rp_route_select_control_title_text);
        mFeeTitle = findViewById(R.id.id_rp_route_select_control_fee_title);
        mFeeText = (TextView)findViewById(R.id.id_rp_route_select_control_fee_text);
        mDistanceTitle = findViewById(R.id.id_rp_route_select_control_dist_title);
        mDistanceText = (TextView)findViewById(R.id.id_rp_route_select_control_distance_text);
        mETAText = (TextView)findViewById(R.id.id_rp_route_select_control_eta_text);
        mTimeControl = (RGNumericControl)findViewById(R.id.rp_route_select_control_time_control);
        mDetailButton = (ImageButton)findViewById(R.id.id_rp_route_select_control_detail_button);
        road1Text = (TextView) findViewById(R.id.id_rp_route_select_control_road_text1);
        road2Text = (TextView) findViewById(R.id.id_rp_route_select_control_road_text2);
        roadDivider = findViewById(R.id.id_rp_route_select_control_road_vertical_divider);

        if(mDetailButton != null){
            mDetailButton.setOnClickListener(this);
        }

        simulText = (TextView)findViewById(R.id.id_rp_route_select_control_simul_text);
        if(simulText != null) {
            simulText.setOnClickListener(this);
        }
        simulDivider = findViewById(R.id.id_rp_route_select_control_simul_vertical_divider);
        // The whole card is also a click target, so a tap on its body reaches onClick.
        setOnClickListener(this);
    }

    /**
     * Views are compared by reference. The detail button and the simulation text each have their
     * own callback. The card body, and any other view that uses this listener, falls through to
     * onRPRouteSelectControlClicked.
     */
    public void onClick(View v) {
        if(listener == null) {
            return;
        }
        if(v == mDetailButton) {
            listener.onRPRouteSelectControlDetailClicked(routeIndex);
        } else if(v == simulText) {
            listener.onRPRouteSelectControlSimulClicked(routeIndex);
        } else {
            listener.onRPRouteSelectControlClicked(routeIndex);
        }
    }

    public void setRPRouteSelectControlListener(SelectControlListener listener){
        this.listener = listener;
    }

    /**
     * When the theme supplies a selected background, a selected card shows it and an unselected
     * card becomes transparent. Without one, the background is left as it is.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if(selectedBackground != 0) {
            if(selected) {
                setBackgroundResource(selectedBackground);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // layout has no null check, so the inflated layout must contain the
        // id_rp_route_select_control_layout view. While the card is selected, that inner layout is
        // disabled.
        layout.setEnabled(!selected);
        // Both detail images must be nonzero. If either is 0, the button background stays
        // unchanged.
        if(mDetailButton != null && detailSelectedImage != 0 && detailDefaultImage != 0) {
            mDetailButton.setBackgroundResource(selected ? detailSelectedImage : detailDefaultImage);
        }

        // Setting the selected state on the child views lets selector drawables and color state
        // lists in the layout restyle them.
        if(mTitleImage != null) {
            mTitleImage.setSelected(selected);
        }

        if(mFeeText != null) {
            mFeeText.setSelected(selected);
        }

        if(mETAText != null) {
            mETAText.setSelected(selected);
        }

        if(mDistanceText != null) {
            mDistanceText.setSelected(selected);
        }

        if(mFeeTitle != null) {
            mFeeTitle.setSelected(selected);
        }

        if(mDistanceTitle != null) {
            mDistanceTitle.setSelected(selected);
        }

        if(mTimeControl != null) {
            mTimeControl.setSelected(selected);
        }
    }

    /**
     * Shows or hides the simulation text together with its divider, so the divider never shows
     * without the text.
     */
    public void showSimulLayout(boolean show) {
        if(simulText != null) {
            simulText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if(simulDivider != null) {
            simulDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setRPOption(int routeOption) {
        // Plan type 0 hides the card with INVISIBLE, which keeps its space in the layout. For a
        // nonzero type, the title image is used when getRPOptionTitleImage finds one, and the
        // title text otherwise. The other title view is left unchanged.
        if(routeOption == 0) {
            setVisibility(INVISIBLE);
            return;
        }
        int imageSid = mResourceManager.getRPOptionTitleImage(getContext(), routeOption);
        if(imageSid != 0) {
            if(mTitleImage != null) {
                mTitleImage.setImageResource(imageSid);
            }
        } else {
            if(titleText != null) {
                titleText.setText(mResourceManager.getRPOptionTitleText(getContext(), routeOption));
            }
        }
    }

    public void setRouteInfo(RouteInfo info) {
        // A null info changes nothing.
        if(info == null){
            return;
        }

        // Times under a minute are raised to 60 seconds and written back into info before they are
        // shown. For example, 25 s becomes 60, and info.EstimatedTimeSecond is 60 afterwards. The
        // time, fee, distance and ETA views must all exist in the layout.
        mTimeControl.setTimeSeconds(info.EstimatedTimeSecond = Math.max(info.EstimatedTimeSecond, 60));
        mTimeControl.setVisibility(View.VISIBLE);

        setRPOption(info.getRoutePlanType());

        String distanceText = ObnUiHelper.getDistanceString(info.DistanceMeter, true);
        info.EstimatedTimeSecond = Math.max(info.EstimatedTimeSecond, 60);

        // getDecimalStyleNumber formats the fare for display, and the result is inserted into the
        // fee format string.
        String feeText = String.format(getResources().getString(R.string.str_route_select_fee_format),  ObnUiHelper.getDecimalStyleNumber(info.Fare));


        String etaText = getResources().getString(R.string.str_rp_eta_time_format_prev);
        // The ETA is the current time plus the clamped duration in milliseconds. For example, 1800
        // s adds 1,800,000 ms. The str_rp_eta_time_format_prev text is put before the time, which
        // is formatted with str_rp_eta_time_format.
        Date calculatedEtaDate = new Date((new Date()).getTime() + info.EstimatedTimeSecond * 1000);
        etaText += ObnUiHelper.getETAString(calculatedEtaDate.getTime(), getResources().getText(R.string.str_rp_eta_time_format).toString());

        mFeeText.setText(feeText);
        mDistanceText.setText(distanceText);
        mETAText.setText(etaText);

        if(road1Text != null){
            road1Text.setText(info.MajorRoadName1);
        }
        if(road2Text != null){
            road2Text.setText(info.MajorRoadName2);
        }

        if(roadDivider != null){
            // The divider between the two road names shows only when a second name exists, so a
            // null or empty name hides it.
            roadDivider.setVisibility(TextUtils.isEmpty(info.MajorRoadName2) ? View.GONE : View.VISIBLE );
        }
    }

    /**
     * Every callback carries the card's routeIndex.
     */
    public interface SelectControlListener {
        public void onRPRouteSelectControlClicked(int routeIndex);
        public void onRPRouteSelectControlDetailClicked(int routeIndex);
        public void onRPRouteSelectControlSimulClicked(int routeIndex);
    }
}
