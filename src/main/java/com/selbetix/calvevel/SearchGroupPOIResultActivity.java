/*
 * Shows the POIs of one group inside a region, and builds the browse and picking Intents that open
 * it. onCreate copies the group name, region code and text and the picking flag from the intent
 * before the base class's onCreate runs. getGroupCode and getGroupName then return the region
 * values. Choosing a new region through SearchAddressSelectActivity updates those fields and calls
 * updateGroupPOIResult. In picking mode the chosen POI goes back to the caller, and a closed
 * supermarket first passes through a popup; results from the pickup and popup screens are
 * forwarded the same way.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchGroupPOIResultFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.share.LocationShareHelper;
import app.share.InputDialogFragment;

public class SearchGroupPOIResultActivity extends SearchGroupPOIResultFragmentActivity {
    /**
     * Browse intent; the only difference from the picking factory is that poi_picking_mode is
     * false.
     */
    public static Intent getSearchGroupPOIResultActivityIntent(Context context, String groupName, String groupCode, String regionCode, String regionName, Location centerPoint) {

        final Intent intent = new Intent(context, SearchGroupPOIResultActivity.class);

        intent.putExtra("group_name", groupName);
        intent.putExtra("group_id", groupCode);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("region_text", regionName);
        intent.putExtra("location", centerPoint);
        intent.putExtra("poi_picking_mode", false);
        return intent;
    }

    public static Intent getSearchGroupPOIResultPickActivityIntent(Context context, String groupName, String groupCode, String regionCode, String regionName, Location centerPoint) {
        final Intent intent = new Intent(context, SearchGroupPOIResultActivity.class);

        intent.putExtra("group_name", groupName);
        intent.putExtra("group_id", groupCode);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("region_text", regionName);
        intent.putExtra("location", centerPoint);
        intent.putExtra("poi_picking_mode", true);

        return intent;
    }

    private boolean pickingMode = false;
    private String groupName;
    private String regionCode;
    private String regionText;
    private String groupId;

    /**
     * Request codes checked in onActivityResult; region selection uses the literal 100 instead of
     * a named constant.
     */
    private static final int REQUEST_PICKUP_LOCATION_RESULT = 1021;
    private static final int REQUEST_CLOSED_POI_POPUP_RESULT = 1030;

    public SearchGroupPOIResultActivity() {
        super(SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected String getSearchKeyword() {
        // Also caches the group id in groupId as a side effect of the lookup.
        groupId = getIntent().getStringExtra("group_id");
        return groupId;
    }

    @Override
    protected Location getCenterLocation() {
        return getIntent().getParcelableExtra("location");
    }

    @Override
    protected int getSearchType() {
        return 20;
    }

    @Override
    protected String getGroupCode() {
        // Returns the region code, not the group id; onActivityResult changes it after a region is
        // picked.
        return this.regionCode;
    }

    @Override
    protected String getGroupName() {
        return this.regionText;
    }

    @Override
    protected void onRegionSearchClicked() {
        // Request code 100 routes the picked address back through the first branch of
        // onActivityResult.
        Intent intent = SearchAddressSelectActivity.getSearchAddressSelectActivity(this, getCenterLocation());
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onQuickMenuDetail(final POIItem poiItem) {

        String query = (poiItem != null) ? poiItem.Name : null;
        final InputDialogFragment itemPickerDialog = InputDialogFragment.newInstance(query);
        itemPickerDialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {

            @Override
            public void onItemClick(String query, int type) {

                if (poiItem != null) {
                    String name = poiItem.Name;
                    if (query != null && !query.equals(""))
                        name = query;

                    LocationShareHelper.shareLocation(SearchGroupPOIResultActivity.this, type, name, poiItem.location, poiItem.Address, poiItem.POIId);
                }
            }
        });

        itemPickerDialog.show(getSupportFragmentManager(), "share_location_dialog");
    }

    @Override
    protected void onQuickMenuAddWaypoint(POIItem poiItem) {
        if (poiItem != null) {
            // A RESULT_OK from this pickup screen is passed on unchanged to this screen's caller,
            // and this screen then closes.
            Intent intent = MapPickupLocationActivity.getAddFavoriteIntent(this, poiItem, true);
            startActivityForResult(intent, REQUEST_PICKUP_LOCATION_RESULT);
        }
    }

    @Override
    protected void onQuickMenuSetAsStart(POIItem poiItem) {
        Intent intent = ShareLocationViewActivity.getShareLocationViewActivityIntent(this, poiItem);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A region result sets regionText from full_address and regionCode from address_code
        // before updateGroupPOIResult is called, so getGroupCode and getGroupName already return
        // the new values.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String full_address = data.getStringExtra("full_address");
            data.getStringExtra("area");
            regionCode = data.getStringExtra("address_code");

            this.regionText = full_address;

            updateGroupPOIResult();

        } else if (requestCode == REQUEST_PICKUP_LOCATION_RESULT && resultCode == RESULT_OK) {
            // Both forwarding branches hand the sub-screen's data intent straight to the caller
            // and close this screen; results other than RESULT_OK are ignored.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_CLOSED_POI_POPUP_RESULT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (pickingMode) {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields and the picking flag are read before super.onCreate, so they are already set when
        // the base class runs its onCreate.
        final Intent intent = getIntent();

        this.groupName = intent.getStringExtra("group_name");
        this.regionCode = intent.getStringExtra("region_code");
        this.regionText = intent.getStringExtra("region_text");

        this.pickingMode = intent.getBooleanExtra("poi_picking_mode", false);
        setPOIPickingMode(pickingMode);

        super.onCreate(savedInstanceState);
        
        // The title is set after super.onCreate and uses the group name, not the region text.
        setTitle(groupName);

        if (pickingMode) {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }

    }    

	@Override
	public void onGroupButtonClicked() {

	}
	
    @Override
    protected void onNeedToRP(POIItem poiItem) {
        if (poiItem == null)
            return;

        Intent routeIntent = RouteInfoActivity.getRouteInfoActivityIntent(SearchGroupPOIResultActivity.this, poiItem, 30040);
        startActivity(routeIntent);
    }

	@Override
	public void onDataRequested(ExpandRecyclerFragment expandRecyclerFragment, boolean bLocationData) {
		super.onDataRequested(expandRecyclerFragment, bLocationData);
        // The spinner is shown only for location-based requests; onDataLoaded and onDataLoadFailed
        // both hide it.
        if (bLocationData) {
            showProgress(true);
        }

	}
	
    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment expandRecyclerFragment, int returnCode) {
        super.onDataLoadFailed(expandRecyclerFragment, returnCode);

        showProgress(false);

        // Once the spinner is hidden, no dialog is shown on an activity that is finishing or
        // destroyed.
        if (isFinishing() || mIsDestroyed)
            return;

        String errorMsg;
        // A return code of 0 or more selects no_regioncode_search, and a negative one, such as -1,
        // selects no_search_api_info.
        if (returnCode >= 0) {
            errorMsg = getString(R.string.no_regioncode_search);
        } else {
            errorMsg = getString(R.string.no_search_api_info);
        }

        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        // Both OK and cancel close the screen, so a failed load always leaves it after the
        // message.
        final PopupDialogFragment2 dialogFragment2 = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, errorMsg,
                new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                        finish();
                    }
                },
                new PopupDialogFragment2.CancelListener() {

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
        dialogFragment2.show(getSupportFragmentManager(), "no result data");
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment expandRecyclerFragment, int quickmenuID, Object poi) {
        super.onQuickMenuClicked(expandRecyclerFragment, quickmenuID, poi);
    }

	@Override
	public void onDataLoaded(ExpandRecyclerFragment expandRecyclerFragment) {
		super.onDataLoaded(expandRecyclerFragment);
		showProgress(false);
	}


    @Override
    protected void onPoiPicked(POIItem poiItem) {

        // A POIItemKOR with POIId above 1 that is a supermarket on its closed day opens the
        // closed-POI popup with the prepared intent, and the result arrives under
        // REQUEST_CLOSED_POI_POPUP_RESULT. Any other POIItemKOR, for example one with POIId 1,
        // returns RESULT_OK at once. A non-Korean item or null gives RESULT_CANCELED.
        final POIItemKOR poiItemKOR = (poiItem instanceof POIItemKOR) ? (POIItemKOR) poiItem : null;

        Intent intent = new Intent();
        if (poiItemKOR != null) {
            intent.putExtra("poi_item", poiItem);
            if (poiItemKOR.POIId > 1 && ObnUiHelper.isSupermarket(poiItemKOR) && poiItemKOR.IsCloseDay) {
                startActivityForResult(RPClosedPOIPopupActivity.getClosedPOIPopupActivityForPickPOIModeIntent(this, intent), REQUEST_CLOSED_POI_POPUP_RESULT);
            } else {
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
