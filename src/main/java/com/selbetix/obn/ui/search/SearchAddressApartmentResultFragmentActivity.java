/*
 * Base screen for address or apartment search results, with a list fragment built from the
 * subclass's keyword, location and search kind next to a map fragment. While the map layout is
 * visible, a tapped list row, or the first row once data loads, becomes the selection, which is
 * pushed to the map; the map's bottom menu then acts on that selection. With the map hidden, taps
 * go straight to route requests. Subclasses provide the search inputs and handle route, share,
 * detail and subtitle requests, and may override the empty load hooks.
 */
package com.selbetix.obn.ui.search;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.search.list.PoiSearchListFragment;

public abstract class SearchAddressApartmentResultFragmentActivity extends BaseFragmentActivity implements MapFragment.MapBottomMenuListener, ExpandRecyclerFragment.ChildItemListener {

    /**
     * Bit mask tested against mShowControls in onCreate; every bit of the mask must be set, not
     * just one, for the subtitle to be shown.
     */
    public static final int SHOW_SEARCH_ADDRESS_TITLE_BAR = 0x1010;

    protected PoiSearchListFragment mApartmentResultListFragment = null;

    protected FrameLayout mMapFrameLayout = null;
    protected MapFragment mMapFragment = null;
    protected TextView mAddressTextView = null;

    protected abstract String getSearchKeyword();
    protected abstract Location getSearchLocation();
    protected abstract boolean isApartmentSearch();

    public SearchAddressApartmentResultFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    public void onChildItemClicked(ExpandRecyclerFragment child, int groupPosition, int childPosition, Object childItem) {
        // Exact class comparison, so subclasses of POIItemKOR and plain POIItem children are
        // ignored.
        if (childItem.getClass() == POIItemKOR.class) {
            POIItemKOR item = (POIItemKOR)childItem;
            if (childPosition != -1) {
                if (item.LowPOIList != null) {
                    if (childPosition <= item.LowPOIList.size()) {
                        try {
                            // The name is rewritten on the object returned by getCloneItem, not on
                            // the list entry itself.
                            POIItem lowPoi = item.LowPOIList.get(childPosition).getCloneItem();
                            String title  = item.Name;
                            if(!TextUtils.isEmpty(item.BranchName)) title += String.format("(%s)", item.BranchName);
                            // Example: Name "Tower", BranchName "East" and sub-item "Gate 2" give
                            // "Tower(East) [Gate 2]"; with an empty branch the result is "Tower
                            // [Gate 2]".
                            lowPoi.Name = String.format("%s [%s]", title, lowPoi.Name);
                            onNeedToRP(lowPoi);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_address_apartment_result_fragment_activity);

        // The abstract getters are called from onCreate, so subclasses must be able to answer them
        // before their own onCreate code runs.
        mApartmentResultListFragment = PoiSearchListFragment.newInstance(getSearchKeyword(), getSearchLocation(), isApartmentSearch());
        mApartmentResultListFragment.setExpandRecyclerFragmentListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The replace is only queued here; it is committed after the map setup below, so
        // setSelectionMode is applied to the fragment before it is attached.
        fragmentTransaction.replace(R.id.id_search_address_apartment_result_fragment_activity_list_layout, mApartmentResultListFragment);

        mMapFrameLayout = (FrameLayout)findViewById(R.id.id_search_address_apartment_result_fragment_activity_map_layout);

        mMapFragment = (MapFragment)getSupportFragmentManager().findFragmentById(R.id.id_search_address_apartment_result_fragment_activity_map_fragment);
        if (mMapFragment != null) {
            mMapFragment.setMapFragmentListener(this);
            mMapFragment.initMap(1);
            // Selection mode depends on whether the map layout is visible at creation time; later
            // visibility changes do not update it.
            if (mMapFrameLayout.getVisibility() == View.VISIBLE) {
                mApartmentResultListFragment.setSelectionMode(true);
            }
        }

        fragmentTransaction.commit();


        mAddressTextView = (TextView)findViewById(R.id.id_search_address_apartment_result_fragment_activity_address_textview);
        // The subtitle is shown only when the flag bits are set and getAddressSubtitle returns
        // non-empty text; otherwise the text view keeps its layout state.
        if ((mShowControls & SHOW_SEARCH_ADDRESS_TITLE_BAR) == SHOW_SEARCH_ADDRESS_TITLE_BAR) {
            if (!TextUtils.isEmpty(getAddressSubtitle())) {
                setAddressSubtitle(getAddressSubtitle(), true);
            }
        }
    }

    protected abstract void onNeedToShare(POIItem item);

    protected abstract void onNeedToRP(POIItem item);

    protected abstract void showPoiDetail(POIItem item);

    protected abstract String getAddressSubtitle();

    /**
     * Empty hooks for subclasses, reached through the ExpandRecyclerFragment callbacks further
     * down.
     */
    public void onDataLoadFailed(int message) {
    }

    public void onDataLoaded() {
    }

    public void onDataRequested(boolean throwing) {
    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment child, int position, Object item) {
        // With the map shown, a tap only selects the row and centers the map; the route starts
        // later from the bottom menu.
        if (mMapFrameLayout.getVisibility() == View.VISIBLE) {
            selectListItem(position);
        } else {
            onNeedToRP((POIItem)item);
        }
    }

    @Override
    public void onItemLongClicked(String favoriteDesc, int poiIndex) {
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment child, int count, Object item) {
    }

    @Override
    public void onMapBottomMenuDetailButtonClicked() {
        // The selection comes from the list fragment and is null when nothing is selected, in
        // which case nothing happens.
        POIItem item = (POIItem)mApartmentResultListFragment.getSelectedItem();
        if (item != null) {
            showPoiDetail(item);
        }
    }

    @Override
    public void onMapBottomMenuFavoriteClicked(boolean isFavorite) {
        POIItem item = (POIItem)mApartmentResultListFragment.getSelectedItem();
        if (item == null) return;

        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
        if (userDataController == null) return;

        // Both branches build a normal-type favorite from the selected item; the result callbacks
        // ignore success, so a failure leaves the UI unchanged.
        if (isFavorite) {
            FavoriteItem favoriteItem = new FavoriteItem(item);
            favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            userDataController.addFavorite(favoriteItem, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int handle) {

                }
            });

        } else {
            FavoriteItem favoriteItem = new FavoriteItem(item);
            favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            userDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int handle) {

                }
            });
        }
    }

    @Override
    public void onMapBottomMenuRPButtonClicked() {
        POIItem item = (POIItem)mApartmentResultListFragment.getSelectedItem();
        if (item != null) {
            onNeedToRP(item);
        }
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment child, int action, Object item) {
        // Quick menu action codes 7, 8 and 2 go to route, share and detail; any other code is
        // ignored.
        if (action == 7) {
            onNeedToRP((POIItem)item);
        } else if (action == 8) {
            onNeedToShare((POIItem)item);
        } else if (action == 2) {
            showPoiDetail((POIItem)item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume so the event hub reflects this screen after returning from
        // another.
        NaviEventHub.getInstance().setCurrentActivityType(13);
    }

    /**
     * Highlights the row first, then hands its item to the map; if getItem yields null the map
     * keeps its previous item.
     */
    public void selectListItem(int position){
        mApartmentResultListFragment.setSelection(position);
        POIItem selectedItem = (POIItem)mApartmentResultListFragment.getItem(position);
        if(selectedItem!=null){
            mMapFragment.setPOIItem(selectedItem);
        }

    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment child, int result) {
        onDataLoadFailed(result);
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment child) {
        onDataLoaded();

        // Auto-selects the first result after each load, but only when the map is visible.
        if (mMapFrameLayout.getVisibility() == View.VISIBLE) {
            selectListItem(0);
        }
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment child, boolean throwing) {
        onDataRequested(throwing);
    }

    /**
     * The text is set in both cases, so hidden views still hold the latest title.
     */
    public void setAddressSubtitle(String title, boolean visibility) {
        if (visibility) {
            mAddressTextView.setVisibility(View.VISIBLE);
        } else {
            mAddressTextView.setVisibility(View.GONE);
        }
        mAddressTextView.setText(title);
    }
}
