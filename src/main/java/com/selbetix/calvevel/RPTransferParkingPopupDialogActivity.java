/*
 * Shows a popup dialog whose notice text is partly highlighted and whose OK and cancel buttons
 * carry transfer-parking labels. Two static factories build the launch intent: one for picking
 * mode carries only the POI and a picking flag, the other copies route start, goal, POI and route
 * flags from the caller. onCreate reads the picking flag, and onOk and onCancel branch on it. OK
 * either hands the launch intent back as the result or sends it on toward RouteInfoActivity, while
 * cancel may update the search result's transfer parking for the POI.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.popup.PopupDialogActivity;

import app.api.MapController2;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

public class RPTransferParkingPopupDialogActivity extends PopupDialogActivity 
{
	/**
	 * Set from SearchResultActivity.getInstance() in onCreate; onCancel uses it only as a null
	 * check before calling the static UpdateTransferParking.
	 */
	private SearchResultActivity searchResultActivity = null;
	
	/**
	 * Picking-mode intents store the POI under this "poi_item" key, while the route factory uses
	 * the literal "INTENT_POI_ITEM"; onCancel chooses the key by poiPickingMode.
	 */
	public static final String INTENT_POI_ITEM="poi_item";
	public static final String INTENT_POI_PICKING_MODE = "INTENT_POI_PICKING_MODE";
	
	private boolean poiPickingMode = false;
	private Intent activityIntent;
	
	protected MapController2 mMapController;
	
	public static Intent getTransferParkingPopupActivityForPickPOIModeIntent(Context context, Intent requestIntent) {
		Intent intent = new Intent(context, RPTransferParkingPopupDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(INTENT_POI_ITEM, (Parcelable)requestIntent.getParcelableExtra(INTENT_POI_ITEM));
		intent.putExtra(INTENT_POI_PICKING_MODE, true);
		return intent;
	}
	
	public static Intent getTransferParkingPopupActivityIntent(Context context, Intent requestIntent) {
		Intent intent = new Intent(context, RPTransferParkingPopupDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("INTENT_START_LOCATION", (Parcelable)requestIntent.getParcelableExtra("INTENT_START_LOCATION"));
		intent.putExtra("INTENT_START_NAME", requestIntent.getStringExtra("INTENT_START_NAME"));
		intent.putExtra("INTENT_GOAL_LOCATION", (Parcelable)requestIntent.getParcelableExtra("INTENT_GOAL_LOCATION"));
		intent.putExtra("INTENT_GOAL_ADDRESS", requestIntent.getStringExtra("INTENT_GOAL_ADDRESS"));
		intent.putExtra("INTENT_POI_ITEM", (Parcelable)requestIntent.getParcelableExtra("INTENT_POI_ITEM"));
		// Route requests default to true when the caller set nothing, and the two flags below
		// default to false, so all three extras are always present in the new intent.
		intent.putExtra("INTENT_REQUEST_RP", requestIntent.getBooleanExtra("INTENT_REQUEST_RP", true));
		intent.putExtra("INTENT_ROUTE_COMPARE", requestIntent.getBooleanExtra("INTENT_ROUTE_COMPARE", false));
		intent.putExtra("INTENT_BACK_TO_MAIN_ACTIVITY", requestIntent.getBooleanExtra("INTENT_BACK_TO_MAIN_ACTIVITY", false));
		
		return intent;
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		// The transfer-parking update happens only if a SearchResultActivity instance existed at
		// creation and a POI was passed in this instance's intent.
		POIItem intentPoiItem = activityIntent != null
				? (POIItem)activityIntent.getParcelableExtra(poiPickingMode ? INTENT_POI_ITEM : "INTENT_POI_ITEM")
				: null;
		if (searchResultActivity != null) {
			if (intentPoiItem != null) {
				SearchResultActivity.UpdateTransferParking(intentPoiItem.POIId, true);				
			}
		}
		// Cancelled is reported whether or not the transfer-parking update ran.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected int getButtonMask() {
		return 3;
	}

	@Override
	protected String getMessageText() {
		return "";
	}

	@Override
	protected String getTitleText() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapController = EngineManager.getInstance().getMapController();
		searchResultActivity = SearchResultActivity.getInstance();
		
		// A touch event is forwarded only while the hub reports itself active.
		if (NaviEventHub.getInstance().isActive())
			NaviEventHub.getInstance().sendTouchEvent();
		
		activityIntent = getIntent();
		// Without a launch intent the flag stays false, so onOk takes the route branch.
		if (activityIntent != null)
		    poiPickingMode = activityIntent.getBooleanExtra(INTENT_POI_PICKING_MODE, false);
		setCancelButtonText(getString(R.string.rp_route_change_button));	
		setOkButton(getString(R.string.rp_transfer_add_button), true);
		// Text from index 15 onwards is shown in the highlight color
		SpannableStringBuilder text_Notice = new SpannableStringBuilder(getString(R.string.rp_transfer_park_add_notice));
		// setSpan needs the notice string to be at least 15 characters long, or it throws
		// IndexOutOfBoundsException.
		text_Notice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.BC0)), 15, text_Notice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		showMessage(text_Notice);
		setInfoIconVisibility(View.GONE);
		setSubMessage(getString(R.string.rp_transfer_park_add_subnotice));
	}

	@Override
	protected void onOk() {
		super.onOk();
		if (poiPickingMode){
			// The unchanged launch intent is returned, so the caller gets the POI back under
			// "poi_item" along with the picking flag.
			setResult(RESULT_OK, activityIntent);
		} else {
			Intent intent = getIntent();
			// setClass changes the activity's own intent, so every route extra copied by the
			// factory is passed on to RouteInfoActivity.
			intent = intent.setClass(this, RouteInfoActivity.class);
			
			// When the RP controller already has a goal, the redirected intent goes through
			// WaypointPopupActivity's factory instead of being started directly.
			if(EngineManager.getInstance().getRPController().getGoalLocation() != null){
				startActivity(WaypointPopupActivity.getWaypointPopupActivityIntent(this, intent));
			}else{
				startActivity(intent);
			}
		}
		// Runs in both modes, after the result is set or the next activity is started.
		finish();
	}
}
