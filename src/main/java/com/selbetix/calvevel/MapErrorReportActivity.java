/*
 * Reports a map error for a location carried in the launching intent. The static factory stores
 * the location under "location". getReportLocation reads it from the intent on the first request
 * and caches it in a field for later calls.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.calvevel.ppr.MapErrorReportFragmentActivity;
import com.selbetix.obn.common.Location;

public class MapErrorReportActivity extends MapErrorReportFragmentActivity {
	public static Intent getMapErrorReportActivityIntent(Context context, Location currentLocation) {
		final Intent intent = new Intent(context, MapErrorReportActivity.class);
		intent.putExtra("location", currentLocation);
		return intent;
	}
	
	private String tag = "MapErrorReportActivity";
	private Location location = null;
	
	public MapErrorReportActivity() {
		super(SHOW_CONTROL_MENU_EDIT | SHOW_CONTROL_MAP | SHOW_CONTROL_TITLE_BAR);
	}

	@Override
	protected Location getReportLocation() {
		if (location==null) location = getIntent().getParcelableExtra("location");
		return location;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.map_error_report_title);
	}
}
