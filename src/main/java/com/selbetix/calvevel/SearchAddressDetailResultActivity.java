/*
 * Shows detailed addresses under a chosen base address, on top of
 * SearchAddressDetailResultFragmentActivity. The static factory logs an address search with the
 * back-office controller and packs the address parts and location into extras. The base class
 * reads these back through the getter overrides, and onCreate copies a few into fields. The
 * loading callbacks drive the progress indicator and report the outcome to the controller.
 * Choosing an address opens route info, and a building search opens the matched-result screen.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbetix.obn.common.AddressItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchAddressDetailResultFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.api.BackOfficeController2;
import app.calvevel.EngineManager;

public class SearchAddressDetailResultActivity extends SearchAddressDetailResultFragmentActivity {

    private String address;
    private String regionCode;
    private Location location;

    /**
     * Turns on the main control menu, the address-search title bar and the title bar.
     */
    public SearchAddressDetailResultActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_SEARCH_ADDRESS_TITLE_BAR | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Works out the search type and depth before logging. Lot-number addresses (isSN false) use
     * type 20080, with depth 1 for san and 0 otherwise; street addresses use 21100 with depth 2.
     * For example, isSN false with addrSan true gives 20080 and depth 1. The depth is cast to a
     * byte, which holds 0 to 2 unchanged.
     */
    public static Intent getSearchAddressDetailResultActivityIntent(Context context, String address,
                                                                    String regionCode, int addrMajorCode, int addrMinorCode, boolean addrSan, boolean isSN, Location geoPoint) {
        int depthType = 0;
        int type = 0;
        if(!isSN) {
            type = 20080;
            if(addrSan) {
                depthType = 1;
            }
            else {
                depthType = 0;
            }
        }
        else {
            type = 21100;
            depthType = 2;
        }

        BackOfficeController2 controller = EngineManager.getInstance().getBackOfficeController();
        if(controller != null) {
            controller.createAddressSearch(type, regionCode, addrMajorCode, addrMinorCode, (byte)depthType);
        }
        Intent intent = new Intent(context, SearchAddressDetailResultActivity.class);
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
     * Passes the item's BCode, main unit, sub unit, san flag and new-address flag, with the
     * building name and this screen's location, into the matched-result factory's address, region
     * code, major, minor, san, street and location slots.
     */
    @Override
    protected void searchWithAddress(String buildingName, AddressItem address) {
        Intent intent = SearchAddressMatchedResultActivity.getSearchAddressMatchedResultActivityIntent(this,
                buildingName, address.BCode, address.MainUnit, address.SubUnit, address.San, address.IsNewAddress, getLocation());
        startActivity(intent);
    }

    /**
     * Left empty, so a detail request for an address item has no effect on this screen.
     */
    @Override
    protected void showAddressDetail(AddressItem addressItem) {
    }

    /**
     * These getters return the factory's extras to the base class, with 0 or false when an extra
     * is absent; getBuildingCode returns the region code extra.
     */
    @Override
    protected String getBaseAddress() {
        return getIntent().getStringExtra("address");
    }

    @Override
    protected int getMainUnitNo() {
        return getIntent().getIntExtra("address_major_code", 0);
    }

    @Override
    protected int getSubUnitNo() {
        return getIntent().getIntExtra("address_minor_code", 0);
    }

    @Override
    protected boolean isSanArea() {
        return getIntent().getBooleanExtra("address_san", false);
    }

    @Override
    protected boolean isNewAddress() {
        return getIntent().getBooleanExtra("use_street_address", false);
    }

    @Override
    protected String getBuildingCode() {
        return getIntent().getStringExtra("region_code");
    }

    /**
     * Caches the region code, address and location; onAddressChosen uses the address and location.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.txt_search_address);

        Intent intent = getIntent();
        regionCode = intent.getStringExtra("region_code");
        address = intent.getStringExtra("address");
        location = intent.getParcelableExtra("location");
    }

    /**
     * After the base class handles the data, progress is hidden and a success is recorded with
     * code 0.
     */
    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        super.onDataLoaded(fragment);
        showProgress(false);
        BackOfficeController2 controller = EngineManager.getInstance().getBackOfficeController();
        if(controller != null) {
            controller.addAddressSearch(0);
        }
    }

    /**
     * The error is reported to the controller before the finishing check, so it is recorded even
     * when no popup can be shown. Non-negative errors show the no-result message and negative ones
     * the no-result-query message; dismissing the popup either way closes the screen.
     */
    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int error)
    {
        super.onDataLoadFailed(error);
        showProgress(false);
        BackOfficeController2 controller = EngineManager.getInstance().getBackOfficeController();
        if(controller != null) {
            controller.addAddressSearch(error);
        }

        if(isFinishing() || mIsDestroyed)
            return;

        String msg = "";
        if(error >= 0) {
            msg = getString(R.string.result_noresult);
        }
        else {
            msg = getString(R.string.no_result_query);
        }
        if(!TextUtils.isEmpty(msg))
        {
            PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, msg,
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    }, new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
            dialog.show(getSupportFragmentManager(), "no result data");
        }
    }

    /**
     * Only the start of a request shows progress; the loaded and failed callbacks hide it.
     */
    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean isRequesting) {
        super.onDataRequested(fragment, isRequesting);
        if(isRequesting)
        {
            showProgress(true);
        }
    }

    /**
     * Routes from the stored location to the chosen address, labelled with the full address built
     * from the base address and the item, with code 30060.
     */
    @Override
    protected void onAddressChosen(AddressItem addressItem) {
        startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, location,
                addressItem.Location, ObnUiHelper.getFullyAddress(this, address, addressItem), 30060));
    }

    @Override
    protected Location getLocation() {
        return getIntent().getParcelableExtra("location");
    }
}
