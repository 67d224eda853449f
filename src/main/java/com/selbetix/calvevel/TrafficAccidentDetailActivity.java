/*
 * Shows the details of one traffic accident. The base class does the work and gets the data from
 * getAccidentData, which reads the "accident_data" extra that the static factory writes.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.ui.traffic.TrafficAccidentDetailMapFragmentActivity;

public class TrafficAccidentDetailActivity extends TrafficAccidentDetailMapFragmentActivity {

	public TrafficAccidentDetailActivity() {
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	public static Intent getTrafficAccidentDetailActivityIntent(Context context, AccidentData accidentData) {
		Intent intent = new Intent(context, TrafficAccidentDetailActivity.class);
		intent.putExtra("accident_data", accidentData);
		return intent;
	}
	
	@Override
	protected AccidentData getAccidentData() {
		// Returns null when the intent has no such extra.
		return getIntent().getParcelableExtra("accident_data");
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);		
	}
}
