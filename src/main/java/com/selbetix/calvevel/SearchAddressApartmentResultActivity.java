/*
 * Result list for one address query, opened with region code, base location, address text and a
 * street-address flag that the overridden getters read back from the intent. A chosen item can be
 * shared through a name dialog, sent to RouteInfoActivity for route planning or shown in
 * ShareLocationViewActivity. The progress indicator follows the data request and load callbacks. A
 * load failure shows a popup whose buttons both finish the screen.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.share.LocationShareHelper;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchAddressApartmentResultFragmentActivity;
import app.share.InputDialogFragment;

/*
 * 내용 : 주소 검색
 */
public class SearchAddressApartmentResultActivity extends SearchAddressApartmentResultFragmentActivity {
    private Location location;// 검색 결과 기준 위치
    private String regionCode;// 지역 코드

    /**
     * @param location      검색 결과 기준 위치
     * @param regionCode    지역 코드
     */
    public static Intent getSearchAddressApartmentResultActivityIntent(Context context, Location location, String regionCode, String text/*주소*/, boolean useStreetAddress) {
        Intent intent = new Intent(context, SearchAddressApartmentResultActivity.class);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("location", location);
        intent.putExtra("address", text);
        intent.putExtra("use_street_address", useStreetAddress);
        return intent;
    }

    /**
     * 생성자
     */
    public SearchAddressApartmentResultActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_SEARCH_ADDRESS_TITLE_BAR | SHOW_CONTROL_TITLE_BAR);
    }

    /*
        주소 검색 서브타이틀(주소 표시줄)
     */
    @Override
    protected String getAddressSubtitle() {
        return getIntent().getStringExtra("address");
    }

    /*
        검색 결과 기준 위치
     */
    @Override
    protected Location getSearchLocation() {
        return getIntent().getParcelableExtra("location");
    }

    /*
        지역 코드
     */
    @Override
    protected String getSearchKeyword() {
        // The region_code extra is what the base class receives as its search keyword.
        return getIntent().getStringExtra("region_code");
    }

    @Override
    protected boolean isApartmentSearch() {
        // The use_street_address extra serves as the apartment-search flag; it is false when the
        // extra is absent.
        return getIntent().getBooleanExtra("use_street_address", false);
    }

    @Override
    protected void onNeedToShare(POIItem poiItem) {
        // The dialog opens with the POI name filled in, or with null when there is no item.
        InputDialogFragment dialog = InputDialogFragment.newInstance((poiItem != null) ? poiItem.Name : null);
        dialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String poiName, int favType) {
                if (poiItem != null) {
                    // A null or empty name entered by the user falls back to the POI's own name
                    // before the location is shared.
                    if (poiName == null || poiName.equals(""))
                        poiName = poiItem.Name;
                    LocationShareHelper.shareLocation(SearchAddressApartmentResultActivity.this, favType, poiName, poiItem.location, poiItem.Address, poiItem.POIId);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "share_location_dialog");
    }

    @Override
    protected void onNeedToRP(POIItem poiItem) {
        if (poiItem != null) {
            // Opens route info for the item with code 30060; a null item does nothing.
            Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(SearchAddressApartmentResultActivity.this, poiItem, 30060);
            startActivity(intent);
        }
    }

    @Override
    protected void showPoiDetail(final POIItem poiItem) {
        // A null item opens nothing.
        if (poiItem == null) return;
        Intent intent = ShareLocationViewActivity.getShareLocationViewActivityIntent(SearchAddressApartmentResultActivity.this, poiItem);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_search_result);
        Intent intent = getIntent();
        // Copies of the extras; the overridden getters read the intent directly instead of these
        // fields.
        regionCode = intent.getStringExtra("region_code"); // 지역 코드
        location = intent.getParcelableExtra("location");// 검색 결과 기준위치
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        super.onDataLoaded();
        showProgress(false);
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean request) {
        super.onDataRequested(fragment, request);
        // The progress indicator is shown only for an actual request and hidden in onDataLoaded or
        // onDataLoadFailed.
        if (request) {
            showProgress(true);
        }
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode) {// 주소 입력 리스트 조회 실패
        super.onDataLoadFailed(fragment, errorCode);
        showProgress(false);
        // Showing a dialog is skipped once the activity is finishing or destroyed.
        if(!isFinishing() && !mIsDestroyed) {
            String subTitle = null;
            // For example, error code 0 shows the detail-not-found message and -1 shows the
            // general not-found message.
            if (errorCode >= 0) {
                subTitle = getString(R.string.search_address_detail_result_not_found);
            } else {
                subTitle = getString(R.string.search_result_not_found);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                PopupDialogFragment2.newInstance(
                        1,
                        subTitle,
                        new PopupDialogFragment2.OkListener() {
                            @Override
                            public void onOk() {
                                SearchAddressApartmentResultActivity.this.finish();
                            }
                        },
                        new PopupDialogFragment2.CancelListener() {
                            @Override
                            public void onCancel() {
                                SearchAddressApartmentResultActivity.this.finish();
                            }
                        })
                        .show(getSupportFragmentManager(), "no result data");
            }
        }
    }
}
