/*
 * Shows a circular progress bar and a minutes-and-seconds label for traffic update info. Every
 * constructor passes its arguments to the base control, keeps the context for string lookups, then
 * calls initViews, which finds both child views and resets the bar to 0 of 315.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.traffic.view.CircleProgressBar;

public class TrafficSummaryViewUpdateInfoControl extends BaseControl
{
    private Context context;
    private TextView timeText;
    private CircleProgressBar progressBar;

    public TrafficSummaryViewUpdateInfoControl(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    public TrafficSummaryViewUpdateInfoControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TrafficSummaryViewUpdateInfoControl(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle)
    {
        return R.layout.traffic_summary_view_update_info_control;
    }

    protected void initViews()
    {
        timeText = (TextView) findViewById(R.id.id_traffic_summary_view_update_info_time);
        progressBar = (CircleProgressBar) findViewById(R.id.id_traffic_summary_view_update_info_progress);
        // 315 is the same number of seconds after which the summary fragment refreshes its data.
        progressBar.setMax(315);
        progressBar.setValue(0);
    }

    public void updateProgress(int progress)
    {
        // The value is passed on as given, with no check against the 315 maximum here.
        progressBar.setValue(progress);
    }

    public void updateTrafficTime(int trafficTime)
    {
        if (trafficTime > 0)
        {
            // The decimal digits are read as minutes and seconds: 1234 gives sec 34 and min (1234
            // - 34) % 10000 / 100 = 12, and any digits above the fourth are dropped.
            int sec = trafficTime % 100;
            int min = (trafficTime - sec) % 10000 / 100;

            timeText.setText(String.format(context.getString(R.string.str_traffic_time), min, sec));
        } else
        {
            // A zero or negative time clears the label.
            timeText.setText("");
        }
    }
}
