/*
 * Picks a location on the map for adding a waypoint and returns it to the caller under "location".
 * The static factory supplies the starting location, the center-symbol flag and a route point
 * type, which getRoutePointType hands to the superclass (-1 when absent). Info-card actions for
 * the shown POI are handled here: feedback, road view, sharing and calling. For calling, the
 * call-phone permission is requested first and the call itself waits for a confirmation popup.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.map.MapSelectLocationFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import app.share.LocationShareHelper;
import app.calvevel.EngineManager;
import app.share.InputDialogFragment;

public class MapSelectLocationActivity extends MapSelectLocationFragmentActivity {
	public static final String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";
	public static Intent getMapAddWaypointIntent(Context context, Location location, boolean isShowSearchText, int rpPointType)
	{
		final Intent intent = new Intent(context, MapSelectLocationActivity.class);
		intent.putExtra("mode", MODE_WAYPOINT);
    	intent.putExtra("default_location", location);
    	intent.putExtra("show_symbol", isShowSearchText);
    	intent.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, rpPointType);
		return intent;
    }
	
	public MapSelectLocationActivity() {
		super(SHOW_CONTROL_TITLE_BAR);
	}
	
    /**
     * This is the only mode and also the default, so an intent without a "mode" extra still
     * behaves as waypoint selection.
     */
    private final static int MODE_WAYPOINT = 0;

    private int mode;

    @Override
    protected boolean shouldShowTargetLine() {
        mode = getIntent().getIntExtra("mode", MODE_WAYPOINT);
        return mode == MODE_WAYPOINT;
    }
    
    @Override
    protected Location getInitialLocation() {
    	return getIntent().getParcelableExtra("default_location");
    }

	@Override
	protected int getRoutePointType() {
		return getIntent().getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
	}
    
    @Override
    protected void onLocationSelected(Location location) {
    	final Intent intent = new Intent();
    	intent.putExtra("location", location);
    	setResult(RESULT_OK, intent);
		finish();
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    PermissionInfo[] permissions;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Built in onCreate, where getString can be used, and read by onTelePhoneInfoCardClicked
    	// when checking and requesting the call permission.
    	permissions = new PermissionInfo[] {
                new PermissionInfo(android.Manifest.permission.CALL_PHONE, getString(R.string.permission_call_phone_desc)),
        };
    	mode = getIntent().getIntExtra("mode", MODE_WAYPOINT);
        if(mode==MODE_WAYPOINT){
        	setTitle(R.string.waypoint_pick_title);
        }
        setIdsButtonVisible(false);
    }

    @Override
    public void onErrorReportInfoCardClicked() {
        super.onErrorReportInfoCardClicked();
        startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
    }

    @Override
    public void onRoadViewInfoCardClicked(final POIItem poi) {
        super.onRoadViewInfoCardClicked(poi);

        // A panorama is requested only when a POI is present; a null POI does nothing beyond the
        // superclass call.
        if (poi != null) {
            RoadViewRequester roadViewRequester = new RoadViewRequester(this);
            roadViewRequester.requestPano(poi.location, null);
        }
    }

    @Override
    public void onShareInfoCardClicked(final POIItem poi) {
        super.onShareInfoCardClicked(poi);

        // The input dialog is pre-filled with the POI name. On a choice, an empty or null name
        // falls back to that name, and the chosen item index tells LocationShareHelper how to
        // share. With no POI the dialog still shows, but selecting does nothing.
        final InputDialogFragment dialog = InputDialogFragment.newInstance(
                poi != null ? poi.Name : null);
        dialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int itemIndex) {
                if (poi != null) {
                    if (name == null || name.equals("")) {
                        name = poi.Name;
                    }
                    LocationShareHelper.shareLocation(MapSelectLocationActivity.this, itemIndex,
                            name, poi.location, poi.Address, poi.POIId);
                }
            }
        });

        dialog.show(getSupportFragmentManager(), "share_location_dialog");
    }

    @Override
    public void onTelePhoneInfoCardClicked(final POIItem poi) {
        super.onTelePhoneInfoCardClicked(poi);

        // Without the permission, the request flow starts and the method returns. The first-check
        // flag defaults to true and is cleared once the user grants or denies. On grant the method
        // calls itself again, which now passes this check and goes on to the call.
        if (!hasAllPermissions(permissions)) {
            final boolean isFirstCheck = PreferenceHelper.getBooleanValue(MapSelectLocationActivity.this, "PERMISSION_FIRST_CHECK_CALL", true);
            requestPermissionsWithRationale(permissions,
                    getString(R.string.permission_call_title),
                    getString(R.string.permission_call_body), isFirstCheck, new BaseFragmentActivity.PermissionCallback() {
                        @Override
                        public void onGrantPermission() {
                            PreferenceHelper.setValue(MapSelectLocationActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
                            // Retry the call now that the permission is granted
                            onTelePhoneInfoCardClicked(poi);
                        }

                        @Override
                        public void onDenyPermission() {
                            PreferenceHelper.setValue(MapSelectLocationActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
                        }

                        @Override
                        public void showDialog(String message, boolean goToSettings, final BaseFragmentActivity.ConfirmCallback callback) {
                            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, message, new PopupDialogFragment2.OkListener() {
                                @Override
                                public void onOk() {
                                    if (callback != null) {
                                        callback.onOk();
                                    }
                                }
                            }).show(getSupportFragmentManager(), "permission_check");
                        }
                    });
            return;
        }

        // The POI search is recorded with the back office only when that controller exists and a
        // POI is present. The null-POI return comes next, so a missing POI skips both this record
        // and the popup.
        if (EngineManager.getInstance().getBackOfficeController() != null && poi != null) {
            EngineManager.getInstance().getBackOfficeController().addPOISearch(20020, poi.POIId);
        }
        if (poi == null) {
            return;
        }
        PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(
                3,
                getString(R.string.call_poi_confirm),
                new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call, and it runs only after the user confirms the popup.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + poi.Telephone));
                        startActivity(intent);
                    }
                }
                );
        dialog.show(getSupportFragmentManager(), "call_phone");
    }
}
