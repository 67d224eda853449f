/*
 * Shows the detailed results for one address search in a list, with an optional map beside it, and
 * leaves the query values and the final actions to a subclass. onCreate builds an
 * AddressDetailListFragment from the subclass getters and places it in the list container. If the
 * layout holds a map fragment, this activity wires it as the map's listener. While the map
 * container is visible, list clicks only select rows and move the map, and the map's bottom
 * buttons act on the selected row. Otherwise a click either starts a narrower search or chooses
 * the address. List load events are passed on to overridable no-argument hooks, and a failed load
 * shows a popup that closes the activity.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.AddressItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.list.AddressDetailListFragment;

/**
 * 주소 검색 결과에 대하여 상세 리스트를 보여주고, 지도 표시를 하는 Activity 이다.<br>
 * <br>
 * 각 부분의 layout을 재정의해서 사용할 경우 AddressDetailListFragment 에 어떻게 On/Off 지도 컨트롤을 사용할 것인지 확인이 필요하다.<br>
 */
public abstract class SearchAddressDetailResultFragmentActivity extends BaseFragmentActivity implements MapFragment.MapBottomMenuListener, ExpandRecyclerFragment.ExpandRecyclerListener {
    /**
     * Bit mask for the title bar. The address subtitle is built only when both of these bits are
     * set in mShowControls.
     */
    public static final int SHOW_SEARCH_ADDRESS_TITLE_BAR = 0x1000 | 0x0010;

    /**
     * Created in onCreate. Every callback below dereferences it, so they rely on onCreate having
     * run.
     */
    protected AddressDetailListFragment mAddressDetailResultListFragment = null;
    protected MapFragment mMapFragment;
    protected TextView mAddressTextView;
    protected FrameLayout mMapFrameLayout;

    public SearchAddressDetailResultFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * These getters are read once to build the list fragment and again to build the title, so they
     * should return the same values on every call.
     */
    abstract protected String getBaseAddress();

    abstract protected String getBuildingCode();

    abstract protected int getMainUnitNo();

    abstract protected boolean isSanArea();

    abstract protected boolean isNewAddress();

    abstract protected int getSubUnitNo();

    abstract protected Location getLocation();

    abstract protected void onAddressChosen(AddressItem item);

    abstract protected void showAddressDetail(AddressItem item);

    abstract protected void searchWithAddress(String address, AddressItem item);

    /**
     * Empty hooks that subclasses may override. The ExpandRecyclerListener callbacks below forward
     * to them.
     */
    public void onDataRequested(boolean forResume) {

    }

    public void onDataLoaded() {

    }

    public void onDataLoadFailed(int errorCode) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_address_detail_result_fragment_activity);

        mAddressDetailResultListFragment = AddressDetailListFragment.newInstance(getBaseAddress(), getBuildingCode(), getMainUnitNo(), getSubUnitNo(),
                isSanArea(), isNewAddress(), getLocation());
        // Registers this activity so that load, click and removal events from the list come back
        // here.
        mAddressDetailResultListFragment.setExpandRecyclerFragmentListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.id_search_address_detail_result_fragment_activity_list_layout, mAddressDetailResultListFragment);
        ft.commit();

        mMapFrameLayout = (FrameLayout) findViewById(R.id.id_search_address_detail_result_fragment_activity_map_layout);
        // The map fragment comes from the inflated layout, not from a transaction. If it is null,
        // no listener is set, the map is not initialised and selection mode stays off.
        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_search_address_detail_result_fragment_activity_map_fragment);
        if (mMapFragment != null) {
            mMapFragment.setMapFragmentListener(this);
            mMapFragment.initMap(1);
            // With the map shown, the list runs in selection mode, so a tap picks the row that the
            // map should display.
            if (mMapFrameLayout.getVisibility() == View.VISIBLE) {
                mAddressDetailResultListFragment.setSelectionMode(true);
            }
        }

        mAddressTextView = (TextView) findViewById(R.id.id_search_address_detail_result_fragment_activity_address_textview);

        if ((mShowControls & SHOW_SEARCH_ADDRESS_TITLE_BAR) == SHOW_SEARCH_ADDRESS_TITLE_BAR) {
            // Example: a base address "B" with San true, main unit 12 and sub unit 3 gives "B <mt
            // string> 12-3". With main unit 0 and sub unit 3, it gives "B-3".
            if (!TextUtils.isEmpty(getBaseAddress())) {
                String addressText = getBaseAddress();
                if (isSanArea()) {
                    addressText = addressText + String.format(" %s", getString(R.string.str_search_address_input_control_mt));
                }
                if (getMainUnitNo() != 0) {
                    addressText = addressText + String.format(" %d", getMainUnitNo());
                }
                if (getSubUnitNo() != 0) {
                    addressText = addressText + String.format("-%d", getSubUnitNo());
                }
                setAddressSubtitle(addressText, true);
            }
        }

    }

    @Override
    public void onMapBottomMenuDetailButtonClicked() {
        // getSelectedItem returns null when no row is selected, and then the detail button does
        // nothing.
        AddressItem item = (AddressItem) mAddressDetailResultListFragment.getSelectedItem();
        if (item != null) {
            showAddressDetail(item);
        }
    }

    @Override
    public void onMapBottomMenuRPButtonClicked() {
        AddressItem item = (AddressItem) mAddressDetailResultListFragment.getSelectedItem();
        if (item != null) {
            onAddressChosen(item);
        }
    }

    @Override
    public void onMapBottomMenuFavoriteClicked(boolean enable) {
    }

    @Override
    public void onItemLongClicked(String QuickText, int QuckType) {
    }

    /**
     * Highlights the row, places the POI symbol at the item's Location and moves the map there. A
     * null item leaves the map unchanged.
     */
    public void selectListItem(int position) {
        mAddressDetailResultListFragment.setSelection(position);
        AddressItem item = (AddressItem) mAddressDetailResultListFragment.getItem(position);
        if (item != null) {
            mMapFragment.setMapPOISymbol(item.Location);
            mMapFragment.moveMap(item.Location, false);
        }
    }

    /**
     * The text is set whether or not the view is shown. Passing enable as false hides it with
     * GONE, so it takes no space.
     */
    public void setAddressSubtitle(String address, boolean enable) {
        if (enable) {
            mAddressTextView.setVisibility(View.VISIBLE);
        } else {
            mAddressTextView.setVisibility(View.GONE);
        }
        mAddressTextView.setText(address);
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean forResume) {
        onDataRequested(forResume);
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        onDataLoaded();
        // When the map is visible, the first row is auto-selected after each load so that the map
        // shows a result at once.
        if (mMapFrameLayout.getVisibility() == View.VISIBLE) {
            selectListItem(0);
        }
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int reason) {
        onDataLoadFailed(reason);
        // The subclass hook runs first. The popup then offers only OK, and pressing it finishes
        // the activity.
        PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_search_no_result_message), new PopupDialogFragment2.OkListener() {
            @Override
            public void onOk() {
                finish();
            }
        }).show(getSupportFragmentManager(), "no result");
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int type, Object item) {

    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int position, Object item) {
        if (mMapFrameLayout.getVisibility() == View.VISIBLE) {
            selectListItem(position);
        } else {
            AddressItem addressItem = (AddressItem) item;
            // A result without its own building code inherits the one this activity was opened
            // with.
            if (TextUtils.isEmpty(addressItem.BCode)) {
                addressItem.BCode = getBuildingCode();
            }

            // Results with matching POIs (MatchPoiCount > 0) lead to another search on a narrower
            // address string. Any other result is chosen directly. Example: an old-style address
            // with base "B", San false, MainUnit 7 and SubUnit 0 gives "B7". A new address with
            // StreetMainUnit 5 and StreetSubUnit 2 gives "B5-2".
            if (addressItem.MatchPoiCount > 0) {
                String addressText = getBaseAddress();
                if (addressItem.IsNewAddress) {
                    if (addressItem.StreetMainUnit != 0) addressText += String.format("%d", addressItem.StreetMainUnit);
                    if (addressItem.StreetSubUnit != 0) addressText += String.format("-%d", addressItem.StreetSubUnit);
                } else {
                    if (addressItem.San) addressText += String.format(" %s", getString(R.string.str_search_address_input_control_mt));
                    if (addressItem.MainUnit != 0) addressText += String.format("%d", addressItem.MainUnit);
                    if (addressItem.SubUnit != 0) addressText += String.format("-%d", addressItem.SubUnit);
                }
                searchWithAddress(addressText, addressItem);
            } else {
                onAddressChosen(addressItem);
            }
        }
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object item) {

    }
}
