/*
 * A compact summary row that shows a route's travel time, distance and fare. setRouteInfo formats
 * each value and writes the results into three text views that are looked up once during
 * construction. Time is formatted by formatTime, and fare and distance by ObnUiHelper.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class RPRouteSummaryControl extends BaseControl {

    private TextView timeText;
    private TextView distanceText;
    private TextView feeText;

    public RPRouteSummaryControl(Context context) {
        this(context, null);
    }

    public RPRouteSummaryControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RPRouteSummaryControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.rp_route_summary_control;
    }

    protected void initViews() {
        distanceText = (TextView)findViewById(R.id.id_rp_route_summary_control_distance_txt);
        timeText = (TextView)findViewById(R.id.id_rp_route_summary_control_time_txt);
        feeText = (TextView)findViewById(R.id.id_rp_route_summary_control_fee_txt);
    }

    /**
     * Turns seconds into hh:mm by splitting hours and minutes into tens and units digits, so each
     * part has two digits. Leftover seconds are dropped. For example, 5430 s gives h=1 and m=30,
     * which prints 01:30, and 45 s prints 00:00.
     */
    private String formatTime(int seconds) {
        int h, m;
        h = seconds / 3600;
        m = (seconds - h * 3600) / 60;

        int dH = h / 10;
        h = h - dH * 10;

        int dM = m / 10;
        m = m - dM * 10;

        return String.format("%d%d:%d%d", dH, h,dM, m);
    }
    public void setRouteInfo(RouteInfo info) {

        // info must not be null, and the layout must contain all three text views. Unlike
        // RPRouteSelectControl, this control applies no minimum time.
        String feeStr = getResources().getString(R.string.str_fee_format, ObnUiHelper.getDecimalStyleNumber(info.Fare));
        String distStr = ObnUiHelper.getDistanceString(info.DistanceMeter);
        String timeStr = formatTime(info.EstimatedTimeSecond);

        distanceText.setText(distStr);
        timeText.setText(timeStr);
        feeText.setText(feeStr);
    }
}
