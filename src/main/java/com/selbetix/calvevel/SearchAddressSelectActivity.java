/*
 * Lets the user pick an address and returns it to the caller. The factory stores a location extra
 * that getLocation hands to SearchAddressSelectFragmentActivity, and onAddressSelected ends the
 * activity with the address, region and code as a RESULT_OK result.
 */
package com.selbetix.calvevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.search.SearchAddressSelectFragmentActivity;

public class SearchAddressSelectActivity extends SearchAddressSelectFragmentActivity {

    public SearchAddressSelectActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    public static Intent getSearchAddressSelectActivity(Context context, Location geoPoint) {
        Intent intent = new Intent(context, SearchAddressSelectActivity.class);
        intent.putExtra("location", geoPoint);

        return intent;
    }

    /**
     * The result keys differ from the parameter names: the address goes under "full_address", the
     * region under "area" and the region code under "address_code".
     */
    @Override
    protected void onAddressSelected(String address, String region, String regionCode) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("full_address", address);
        resultIntent.putExtra("area", region);
        resultIntent.putExtra("address_code", regionCode);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The column count is set before super.onCreate, so it is already in place when the base
     * class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setColumnCount2(1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Location getLocation() {
        return getIntent().getParcelableExtra("location");
    }
}
