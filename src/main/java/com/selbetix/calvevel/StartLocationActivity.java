/*
 * Picks a start location for route planning and hands it to RouteInfoActivity.
 * getRPStartLocationActivity copies the route extras from a caller's intent into a single-top
 * intent. onDefaultSelected opens the map picker with request code 100. onActivityResult takes the
 * picked "location", forwards it through onLocationSelected and finishes. onLocationSelected
 * retargets this activity's own intent, so every copied extra goes along with the new start.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.popup.PopupStartLocationFragmentActivity;

public class StartLocationActivity extends PopupStartLocationFragmentActivity {
	
	public static Intent getRPStartLocationActivity(Context context, Intent intent) {
		
		Intent retIntent = new Intent(context, StartLocationActivity.class);
		// SINGLE_TOP lets an existing instance at the top of the stack be reused instead of
		// stacking a second one.
		retIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		retIntent.putExtra("INTENT_START_LOCATION", (Parcelable)intent.getParcelableExtra("INTENT_START_LOCATION"));
		retIntent.putExtra("INTENT_START_NAME", intent.getStringExtra("INTENT_START_NAME"));
		retIntent.putExtra("INTENT_GOAL_LOCATION", (Parcelable)intent.getParcelableExtra("INTENT_GOAL_LOCATION"));
		retIntent.putExtra("INTENT_GOAL_ADDRESS", intent.getStringExtra("INTENT_GOAL_ADDRESS"));
		retIntent.putExtra("INTENT_POI_ITEM", (Parcelable)intent.getParcelableExtra("INTENT_POI_ITEM"));
		// Missing flags default to true for the route request and false for route compare.
		retIntent.putExtra("INTENT_REQUEST_RP", intent.getBooleanExtra("INTENT_REQUEST_RP", true));
		retIntent.putExtra("INTENT_ROUTE_COMPARE", intent.getBooleanExtra("INTENT_ROUTE_COMPARE", false));
		
		return retIntent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful result for request 100 is handled; a cancelled pick leaves this screen
		// open.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Location location = data.getParcelableExtra("location");
			onLocationSelected(location, null);
			
			finish();
		}
	}

	@Override
	protected void onDefaultSelected() {
		Location destination = getIntent().getParcelableExtra("INTENT_GOAL_LOCATION");
		Intent intent = MapPickupLocationActivity.getStartLocationIntent(this, getCarLocation(), destination);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onLocationSelected(Location location, String name) {
		// setClass changes and returns this activity's own intent, so the goal, POI and flag
		// extras from getRPStartLocationActivity are kept and only the start values are replaced.
		Intent startIntent = getIntent().setClass(this, RouteInfoActivity.class);
		startIntent.putExtra("INTENT_START_LOCATION", location);
		startIntent.putExtra("INTENT_START_NAME", name);

		startActivity(startIntent);
	}
}
