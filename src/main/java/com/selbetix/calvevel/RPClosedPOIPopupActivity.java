/*
 * Confirmation popup for a closed POI. Both static builders copy extras from the caller's intent
 * into a launch intent and also store the POI in a static field, which getTitleText reads later. A
 * builder must therefore run before the popup is shown. In picking mode, OK returns the launch
 * intent as the result; otherwise OK opens route info, going through the waypoint popup when a
 * goal is already set. Cancel, labelled as a new search, returns RESULT_CANCELED.
 */
package com.selbetix.calvevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.popup.PopupDialogActivity;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

public class RPClosedPOIPopupActivity extends PopupDialogActivity {

	public static final String INTENT_POI_ITEM = "poi_item";
	public static final String INTENT_POI_PICKING_MODE = "INTENT_POI_PICKING_MODE";
	
	/**
	 * Static, so every instance shares it and it holds whichever POI the last builder call read.
	 */
	private static POIItem poiItem;
	
	private Intent launchIntent;
	/**
	 * Stays false unless the launch intent sets INTENT_POI_PICKING_MODE.
	 */
	private boolean pickingMode = false;
	
	public static Intent getClosedPOIPopupActivityForPickPOIModeIntent(Context context, Intent intent)
	{
		Intent closedPoiIntent = new Intent(context, RPClosedPOIPopupActivity.class );
        closedPoiIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        closedPoiIntent.putExtra(INTENT_POI_ITEM, (Parcelable) intent.getParcelableExtra(INTENT_POI_ITEM));
        closedPoiIntent.putExtra(INTENT_POI_PICKING_MODE, true);	
        poiItem = intent.getParcelableExtra(RPClosedPOIPopupActivity.INTENT_POI_ITEM);
		return closedPoiIntent;
	}
	
	public static Intent getClosedPOIPopupActivityIntent(Context context, Intent intent)
	{
		Intent closedPoiIntent = new Intent(context, RPClosedPOIPopupActivity.class );
        closedPoiIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        closedPoiIntent.putExtra("INTENT_START_LOCATION", (Parcelable) intent.getParcelableExtra("INTENT_START_LOCATION"));
        closedPoiIntent.putExtra("INTENT_START_NAME", intent.getStringExtra("INTENT_START_NAME"));
        closedPoiIntent.putExtra("INTENT_GOAL_LOCATION", (Parcelable) intent.getParcelableExtra("INTENT_GOAL_LOCATION"));
        closedPoiIntent.putExtra("INTENT_GOAL_ADDRESS", intent.getStringExtra("INTENT_GOAL_ADDRESS"));
        closedPoiIntent.putExtra("INTENT_POI_ITEM", (Parcelable) intent.getParcelableExtra("INTENT_POI_ITEM"));
        // Defaults when the caller omits these extras: request RP is true, and route compare and
        // back-to-main are false.
        closedPoiIntent.putExtra("INTENT_REQUEST_RP", intent.getBooleanExtra("INTENT_REQUEST_RP", true));
        closedPoiIntent.putExtra("INTENT_ROUTE_COMPARE", intent.getBooleanExtra("INTENT_ROUTE_COMPARE", false));
        closedPoiIntent.putExtra("INTENT_BACK_TO_MAIN_ACTIVITY", intent.getBooleanExtra("INTENT_BACK_TO_MAIN_ACTIVITY", false));
        
        poiItem = intent.getParcelableExtra("INTENT_POI_ITEM");
        
		return closedPoiIntent;
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
        setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	NaviEventHub eventHub = NaviEventHub.getInstance();
		// Reports a touch to the event hub only while it is active.
		if  (eventHub.isActive() == true)
			eventHub.sendTouchEvent();

		launchIntent = getIntent();
		
		if(launchIntent != null) {
			pickingMode = launchIntent.getBooleanExtra(INTENT_POI_PICKING_MODE, false);
		}
			
		setCancelButtonText( getString(R.string.new_search_noun) );

		if(pickingMode)
			setOkButton( getString(R.string.poi_picking_title) , true);
		else
			setOkButton( getString(R.string.poi_pick_route) , true);
		setSubMessage( getString(R.string.is_it_right) );
	}

	@Override
	protected void onOk() {
		super.onOk();

        if(pickingMode)
            setResult(Activity.RESULT_OK, launchIntent);
        else {
            // Reuses the popup's own intent, with all the copied extras, to open
            // RouteInfoActivity.
            Intent intent = getIntent().setClass(this, RouteInfoActivity.class);
            // With a goal already set, the intent goes through WaypointPopupActivity instead of
            // straight to route info.
            if(EngineManager.getInstance().getRPController().getGoalLocation() != null)
                startActivity(WaypointPopupActivity.getWaypointPopupActivityIntent(this, intent));
            else
                startActivity(intent);
        }
		// Finishes in both modes, after the result or the next activity has been set up.
		finish();
	}

	@Override
	protected String getMessageText() {
		return getString(R.string.mockpopup_poi_closed);
	}

	@Override
	protected int getButtonMask() {
		return 3;
	}

	@Override
	protected String getTitleText() {
			
		// An empty title is shown when no builder stored a POI.
		return poiItem != null ? poiItem.getNameWithBranch() : "";
	}

}
