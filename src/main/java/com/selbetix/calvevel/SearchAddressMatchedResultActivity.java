/*
 * Lists places matched at a specific address, on top of
 * SearchAddressMatchedResultFragmentActivity. The static factory stores the address parts and
 * location as extras without logging anything. The getter overrides hand those extras to the base
 * class as its query settings. Quick-menu actions on a POIItem open route info, the share-location
 * view or a share dialog, and the loading callbacks only toggle progress.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.search.SearchAddressMatchedResultFragmentActivity;

import app.share.LocationShareHelper;
import app.share.InputDialogFragment;

public class SearchAddressMatchedResultActivity extends SearchAddressMatchedResultFragmentActivity {

    private String address;
    private String regionCode;
    private Location location;

    public SearchAddressMatchedResultActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_SEARCH_ADDRESS_TITLE_BAR | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Writes the extras under the same keys as the detail-result factory, so both screens share
     * one Intent layout.
     */
    public static Intent getSearchAddressMatchedResultActivityIntent(Context context, String address,
                                                                     String regionCode, int addrMajorCode, int addrMinorCode, boolean addrSan, boolean isSN, Location geoPoint) {
        Intent intent = new Intent(context, SearchAddressMatchedResultActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("address_major_code", addrMajorCode);
        intent.putExtra("address_minor_code", addrMinorCode);
        intent.putExtra("address_san", addrSan);
        intent.putExtra("use_street_address", isSN);
        intent.putExtra("location", geoPoint);

        return intent;
    }

    /**
     * Starts route info from the item itself with code 30060; null items are ignored.
     */
    @Override
    protected void onNeedToRP(POIItem poiItem) {
        if(poiItem == null) {
            return;
        }
        startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, poiItem,
                30060));
    }

    /**
     * Opens the share-location view for the item instead of adding anything directly; null items
     * are ignored.
     */
    @Override
    protected void onQuickMenuAddFavorite(POIItem poiItem) {
        if(poiItem == null) {
            return;
        }
        startActivity(ShareLocationViewActivity.getShareLocationViewActivityIntent(this, poiItem));
    }

    /**
     * Shares the item's location under a name from the input dialog, or under the item's name when
     * the entry is null or empty; with a null item the dialog opens, but nothing is shared.
     */
    @Override
    protected void onQuickMenuAddWaypoint(final POIItem poiItem) {
        InputDialogFragment dialog = InputDialogFragment.newInstance(poiItem != null ? poiItem.Name : null);
        dialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int type) {
                if(poiItem != null) {
                    String title = poiItem.Name;
                    if(name != null && !name.equals("")) {
                        title = name;
                    }
                    LocationShareHelper.shareLocation(SearchAddressMatchedResultActivity.this, type,
                            title, poiItem.location, poiItem.Address, poiItem.POIId);
                }
            }
        });

        dialog.show(getSupportFragmentManager(), "share_location_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.txt_search_address);

        Intent intent = getIntent();
        regionCode = intent.getStringExtra("region_code");
        address = intent.getStringExtra("address");
        location = intent.getParcelableExtra("location");
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        super.onDataLoaded(fragment);
        showProgress(false);
    }

    /**
     * Unlike the detail-result screen, no popup is shown here; only the base class reacts to the
     * failure.
     */
    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int error) {
        super.onDataLoadFailed(fragment, error);
        showProgress(false);
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean isRequesting) {
        super.onDataRequested(fragment, isRequesting);
        if(isRequesting)
        {
            showProgress(true);
        }
    }

    /**
     * The getters map extras onto the base class's settings: keyword from the region code, search
     * type and sort order from the major and minor codes, subtitle from the address, favorites
     * from the street flag, and distance from the san flag. Missing numbers default to 0 and
     * missing flags to false.
     */
    @Override
    protected String getKeyword() {
        return getIntent().getStringExtra("region_code");
    }

    @Override
    protected int getSearchType() {
        return getIntent().getIntExtra("address_major_code", 0);
    }

    @Override
    protected int getSortOrder() {
        return getIntent().getIntExtra("address_minor_code", 0);
    }

    @Override
    protected String getAddressSubtitle() {
        return getIntent().getStringExtra("address");
    }

    @Override
    protected boolean isFavoriteShown() {
        return getIntent().getBooleanExtra("use_street_address", false);
    }

    @Override
    protected boolean isDistanceShown() {
        return getIntent().getBooleanExtra("address_san", false);
    }

    @Override
    protected Location getLocation() {
        return getIntent().getParcelableExtra("location");
    }
}
