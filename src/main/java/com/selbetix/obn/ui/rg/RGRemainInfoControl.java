/*
 * A compound control that shows the remaining route distance, plus either the remaining travel
 * time or the arrival clock time, taken from an RGRemainInfo. initViews binds whichever views the
 * themed layout provides. It also restores the duration-or-clock choice from preferences and reads
 * from the theme whether that choice can be toggled. A click on the control, or a touch down on
 * its progress bar, flips the choice, saves it, and redraws from the last info passed to
 * updateRemainInfo. updateRemainInfo decides what to format by checking which optional views the
 * layout actually contains.
 */
package com.selbetix.obn.ui.rg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import com.selbetix.calvevel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RGRemainInfoControl 
extends BaseControl
implements View.OnClickListener
{
	protected TextView mRemainDistanceMeter;
	protected TextView mRemainDistanceUnit;

	protected TextView mRemainTimeSecond;
	protected TextView mRemainTimeUnit;

	protected TextView mRemainTimeHour;
	protected TextView mRemainTimeHourUnit;
	protected TextView mRemainTimeMin;
	protected TextView mRemainTimeMinUnit;

	protected LinearLayout mRemainTimeLayoutClock;
	protected LinearLayout mRemainTimeLayoutRemain;

	protected ProgressBar ProgressBar;
	SimpleDateFormat timeFormat;

	/**
	 * True shows the remaining duration and false shows the arrival clock time. It is persisted
	 * under REMAIN_INFO_TIME_SECOND.
	 */
	private boolean showElapsedTime = true;
	private boolean toggleEnabled = true;

	private RGRemainInfo remainInfo;


	public RGRemainInfoControl(Context context) {
		this(context, null);
	}

	public RGRemainInfoControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGRemainInfoControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews();

	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs,
			int defStyle) {
		// A theme may supply its own layout. A value of 0 means the attribute is not set, so the
		// default layout is used.
		int layoutId = getThemeResourceId(R.attr.rg_remain_info_control_layout);
		if(layoutId==0)	layoutId = R.layout.rg_remain_info_control;

		return layoutId;
	}

	protected void initViews()
	{
		// The English locale keeps the AM/PM marker in English, for example "03:45 PM". The
		// leading zero is stripped and the marker is split off later.
		timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

		mRemainDistanceMeter = (TextView) findViewById(R.id.id_rg_remain_distance_meter_text);
		mRemainDistanceUnit = (TextView) findViewById(R.id.id_rg_remain_distance_unit_text);

		mRemainTimeSecond = (TextView) findViewById(R.id.id_rg_remain_time_text);
		mRemainTimeUnit = (TextView) findViewById(R.id.id_rg_remain_time_unit_text);

		mRemainTimeHour = (TextView) findViewById(R.id.id_rg_remain_time_hour_text);
		mRemainTimeHourUnit = (TextView) findViewById(R.id.id_rg_remain_time_hour_unit_text);
		mRemainTimeMin = (TextView) findViewById(R.id.id_rg_remain_time_min_text);
		mRemainTimeMinUnit = (TextView) findViewById(R.id.id_rg_remain_time_min_unit_text);

		mRemainTimeLayoutClock = (LinearLayout) findViewById(R.id.id_main_bottom_control_time_layout_clock);
		mRemainTimeLayoutRemain = (LinearLayout)findViewById(R.id.id_main_bottom_control_time_layout_remain);

		ProgressBar = (ProgressBar) findViewById(R.id.id_rg_remain_progress);

		if(ProgressBar!=null)
		{
			// A touch down on the bar toggles the display in the same way as a click on the
			// control. Returning true consumes every touch, so the bar never handles any itself.
			ProgressBar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// a touch on the progress bar toggles the display like a click on the control
					if(event.getActionMasked()==MotionEvent.ACTION_DOWN)
					{
						onClick(v);
					}

					return true;
				}
			});

			ProgressBar.setVisibility(View.GONE);
		}

		// With no stored preference, the remaining duration is shown.
		showElapsedTime = PreferenceHelper.getBooleanValue(getContext(), PreferenceHelper.REMAIN_INFO_TIME_SECOND, true);

		toggleEnabled = getThemeBoolean(R.attr.rg_remain_info_control_toggle);

		setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		showElapsedTime = !showElapsedTime;

		// The choice is saved at once, so later instances start in the same mode.
		PreferenceHelper.setValue(getContext(), PreferenceHelper.REMAIN_INFO_TIME_SECOND, showElapsedTime);

		if(remainInfo!=null)
			updateRemainInfo(this.remainInfo);
	}


	public void updateRemainInfo(RGRemainInfo info)
	{
		// The info is stored before the null check, so passing null clears it, and later clicks
		// then toggle without redrawing.
		this.remainInfo = info;

		// remaining times under one minute are shown as one minute
		if(info!=null && info.remainSeconds>0 && info.remainSeconds < 60){
			// This changes the caller's object. A remaining time of 45 s becomes 60 s, while 0 is
			// left unchanged.
			info.remainSeconds = 60;
		}

		if(info == null)
			return;

		if(mRemainDistanceUnit != null){
			String distanceText;
			// Example: 12345 m gives 12.345 minus 0.049999, which prints as "12.3" km. The check
			// is strictly above 100, so 100049 m shows "100" but exactly 100000 m shows "100.0".
			if (info.distanceMeter >= 1000) {
				float valuef = info.distanceMeter / 1000.0f;
				if (valuef > 100) {
					distanceText = String.format("%d", (int) valuef);
				} else {
					distanceText = String.format("%.1f", valuef - 0.049999);
				}
				mRemainDistanceUnit.setText("km");

			} else {
				// Metres are truncated to tens, so 987 m shows 980 m.
				int distanceValue = info.distanceMeter / 10 * 10;
				distanceText = String.format("%d", distanceValue);
				mRemainDistanceUnit.setText("m");
			}
			mRemainDistanceMeter.setText(distanceText);
		}else{
			// Layouts without a separate unit view get one combined string from ObnUiHelper.
			mRemainDistanceMeter.setText(ObnUiHelper.getDistanceString(
					info.distanceMeter, true));
		}

		if(toggleEnabled)
		{
			if(mRemainTimeLayoutClock!=null && mRemainTimeLayoutRemain!=null)
			{
				// When the layout has separate clock and remaining-time groups, only the group for
				// the current mode is shown.
				mRemainTimeLayoutClock.setVisibility(showElapsedTime? View.GONE:View.VISIBLE);
				mRemainTimeLayoutRemain.setVisibility(showElapsedTime? View.VISIBLE:View.GONE);
			}

			if(showElapsedTime==false)
			{
				// The arrival time is now plus the remaining seconds. "03:45 PM" becomes "3:45
				// PM", then splits into "3:45" and "PM" when a unit view exists.
				String timeText = timeFormat.format(new Date(System.currentTimeMillis() + info.remainSeconds * 1000));
				if(timeText.startsWith("0")) timeText = timeText.substring(1);

				if(mRemainTimeUnit!=null){
					String[] strArr = timeText.split(" ");
					mRemainTimeSecond.setText(strArr[0]);
					mRemainTimeUnit.setText(strArr[1].toUpperCase());
				}else{
					mRemainTimeSecond.setText(timeText);
				}
			} else {
				String elapsedTimeText = ObnUiHelper.getElapsedTimeString(getContext(), info.remainSeconds);
				if(mRemainTimeUnit!=null)
					mRemainTimeUnit.setText("");
				mRemainTimeSecond.setText(elapsedTimeText);

				// layouts with separate hour and minute fields
				if(mRemainTimeHour!= null && mRemainTimeHourUnit!= null && mRemainTimeMin!= null && mRemainTimeMinUnit!= null)
				{
					int value = info.remainSeconds;
					// Example: 3725 s gives hour 1 and min 2. With zero hours, the hour field and
					// its unit are hidden.
					int hour = value / 3600;
					int min = (value - hour*3600) / 60;

					if(hour == 0){
						mRemainTimeHour.setVisibility(View.GONE);
						mRemainTimeHourUnit.setVisibility(View.GONE);
					}else{
						mRemainTimeHour.setText(String.valueOf(hour));
						mRemainTimeHour.setVisibility(View.VISIBLE);
						mRemainTimeHourUnit.setVisibility(View.VISIBLE);
					}

					mRemainTimeMin.setText(String.valueOf(min));
				}
			}
		}
		else
		{
			// When toggling is disabled, the main fields always show the arrival time, but any
			// separate hour and minute fields still show the remaining duration.
			String timeText = timeFormat.format(new Date(System.currentTimeMillis() + info.remainSeconds * 1000));
			if(timeText.startsWith("0")) timeText = timeText.substring(1);

			if(mRemainTimeUnit!=null){
				String[] strArr = timeText.split(" ");
				mRemainTimeSecond.setText(strArr[0]);
				mRemainTimeUnit.setText(strArr[1].toUpperCase());
			}else{
				mRemainTimeSecond.setText(timeText);
			}

			// layouts with separate hour and minute fields
			if(mRemainTimeHour!= null &&mRemainTimeHourUnit!= null && mRemainTimeMin!= null && mRemainTimeMinUnit!= null){
				int value = info.remainSeconds;
				int hour = value / 3600;
				int min = (value - hour*3600) / 60;

				if(hour == 0){
					mRemainTimeHour.setVisibility(View.GONE);
					mRemainTimeHourUnit.setVisibility(View.GONE);
				}else{
					mRemainTimeHour.setText(String.valueOf(hour));
					mRemainTimeHour.setVisibility(View.VISIBLE);
					mRemainTimeHourUnit.setVisibility(View.VISIBLE);
				}

				mRemainTimeMin.setText(String.valueOf(min));
			}
		}
	}

}
