/*
 * Fills an arrival popup with the start and goal names, a driven-distance line and a total-time
 * line. The constructor looks up the text views once. setArrivingInfo then writes all of them, so
 * it has to run after construction and relies on every view being present in the fixed layout.
 */
package com.selbetix.obn.ui.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class PopupArrivedDialogControl extends BaseControl {

	private TextView startText;
	private TextView goalText;

	private TextView distanceText;
	private TextView drivenMeterText;
	private TextView timeText;
	private TextView goalTotalTimeText;

	public PopupArrivedDialogControl(Context context) {
		this(context, null);
	}

	public PopupArrivedDialogControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopupArrivedDialogControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	private String getStringById(int id) {
		return getContext().getString(id);
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		return R.layout.popup_arrived_dialog_calvevel3_control;
	}

	protected void initViews() {
		startText = (TextView) this.findViewById(R.id.id_popup_arrived_dialog_fragment_start_txt);
		goalText = (TextView) this.findViewById(R.id.id_popup_arrived_dialog_fragment_goal_txt);

		distanceText = (TextView) this.findViewById(R.id.id_popup_arrived_dialog_fragment_distance_text);
		drivenMeterText = (TextView) this.findViewById(R.id.id_popup_arrived_dialog_fragment_driven_meter_text);

		timeText = (TextView) findViewById(R.id.id_popup_arrived_dialog_fragment_time_text);
		goalTotalTimeText = (TextView) findViewById(R.id.id_popup_arrived_dialog_fragment_goal_total_time_text);
	}

	/**
	 * elapsedTime is split into whole hours and leftover minutes, and leftover seconds are
	 * dropped. Example: 3725 gives 1 hour and (3725 − 3600) / 60 = 2 minutes. Below one hour only
	 * the minutes are shown, so 59 gives "0" plus the minute label.
	 */
	public void setArrivingInfo(String startName, String goalName, int remainDist, int elapsedTime /* Total */) {

		long Hours = elapsedTime / 3600;
		long Minits = (elapsedTime - 3600L * Hours) / 60L;

		String strTotalRemainTime;

		if (Hours > 0) {
			strTotalRemainTime = String.format("%s%s %s%s", Hours, getStringById(R.string.str_arrive_popup_time), Minits, getStringById(R.string.str_arrive_popup_min));
		} else {
			strTotalRemainTime = String.format("%s%s", Minits, getStringById(R.string.str_arrive_popup_min));
		}

		timeText.setText(getStringById(R.string.str_arriving_popup_guide_elapsedtime));
		goalTotalTimeText.setText(strTotalRemainTime);

		distanceText.setText(getStringById(R.string.str_arriving_popup_guide_dist));
		// The distance text comes from ObnUiHelper.getDistanceString, so its unit and rounding are
		// decided there.
		drivenMeterText.setText(String.format("%s", ObnUiHelper.getDistanceString(remainDist)));

		startText.setText(startName);
		goalText.setText(goalName);
	}
}
