/*
 * A base activity for the POI detail screen; subclasses supply the item through getPOIItem and
 * handle route requests in onNeedToRP. onCreate shows the item in the detail panel and the map
 * fragment, reads the street-address setting, then asks the search controller for fuller details
 * and refreshes the panel when that succeeds. Favorite toggles from the panel and from the map's
 * bottom menu both reach onMapBottomMenuFavoriteClicked, which adds or removes the favorite and
 * then updates the panel and the map in the result callback. onPostCreate hides the car-sync map
 * control and loads the initial favorite state. getPOIItem is called again in several methods, so
 * it should keep returning the same item.
 */
package com.selbetix.obn.ui.search;

import app.api.FavoriteDestinationApi;
import app.api.SearchService;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;

public abstract class SearchPOIDetailFragmentActivity extends BaseFragmentActivity implements MapFragment.MapBottomMenuListener {

    /**
     * Stays null when the layout has no map fragment, and every use checks for that.
     */
    MapFragment mapFragment;
    private SearchPOIDetailControl poiDetailControl;

    public SearchPOIDetailFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_poi_detail_fragment_activity);

        poiDetailControl = (SearchPOIDetailControl) findViewById(R.id.id_search_poi_detail_fragment_activity_poi_detail_control);

        // The item must not be null here, because item.POIId is read below without a check.
        POIItem item = getPOIItem();

        // Map Init
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_search_poi_detail_fragment_activity_map_fragment);
        if (mapFragment != null) {
            mapFragment.setMapFragmentListener(this);
            mapFragment.initMap(1);
            mapFragment.setPOIItem(item);
        }

        setTitle(R.string.str_poi_detail_info);

        // The street-address setting defaults to true when it has not been stored.
        final boolean useStreetAddress = EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);

        poiDetailControl.updateControl(item, useStreetAddress);
        // Favorite clicks on the panel go through the same handler as the map's bottom-menu
        // favorite button.
        poiDetailControl.setSearchPOIDetailControlListener(new SearchPOIDetailControl.FavoriteClickListener() {

            @Override
            public void onFavoriteClicked(boolean isFavorite) {
                SearchPOIDetailFragmentActivity.this.onMapBottomMenuFavoriteClicked(isFavorite);
            }
        });

        //SearchService
        Bundle param = new Bundle();
        param.putInt("poi_id", item.POIId);
        param.putBoolean("use_street_address", useStreetAddress);

        // The detail lookup reports back through a listener. The panel is refreshed only on
        // success with a non-null result, and otherwise keeps the content set above.
        EngineManager.getInstance().getSearchController().getPOIDetailInfo(param, new SearchService.PoiResultListener() {
            @Override
            public void onPOIResult(boolean isSucceeded, POIItem resultPOIitem) {
                if (isSucceeded && resultPOIitem != null) {
                    poiDetailControl.updateControl(resultPOIitem, useStreetAddress);
                }
            }
        });

    }

    @Override
    public void onMapBottomMenuFavoriteClicked(boolean isSetAsRP) {
        final POIItem poiItem = getPOIItem();
        final FavoriteDestinationApi controller = EngineManager.getInstance().getUserDataController();

        if (controller == null)
            return;

        // true adds the item as a favorite; false removes it.
        if (isSetAsRP) {

            // The favorite copy gets the normal type unless the source item is already a
            // FavoriteItem, in which case its id and type are carried over.
            FavoriteItem newFavoriteItem = new FavoriteItem(poiItem);
            newFavoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            if (poiItem instanceof FavoriteItem) {
                newFavoriteItem.FavoriteId = ((FavoriteItem) poiItem).FavoriteId;
                newFavoriteItem.FavoriteType = ((FavoriteItem) poiItem).FavoriteType;
            }

            Bundle b = new Bundle();

            controller.addFavorite(newFavoriteItem, b, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean isSucceeded, int error) {

                    if (poiDetailControl != null)
                        poiDetailControl.setFavorite(true);

                    if (mapFragment != null) {
                        mapFragment.setPOIItem(poiItem);
                    }
                }
            });

        } else {
            FavoriteItem favoriteItem = new FavoriteItem(poiItem);
            favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            if (poiItem instanceof FavoriteItem) {
                favoriteItem.FavoriteId = ((FavoriteItem) poiItem).FavoriteId;
                favoriteItem.FavoriteType = ((FavoriteItem) poiItem).FavoriteType;
            }

            // An id of 0 is only logged; the removal request is still sent.
            if (favoriteItem.FavoriteId == 0) {
                Log.e("SearchPOIDetail", "RemoveFavorite Item FavoriteId = 0");
            }

            controller.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean isSucceeded, int error) {
                    if (poiDetailControl != null)
                        poiDetailControl.setFavorite(false);
                    if (mapFragment != null) {
                        mapFragment.setPOIItem(poiItem);
                    }
                }
            });
        }
    }

    @Override
    public void onMapBottomMenuRPButtonClicked() {
        onNeedToRP(getPOIItem());
    }

    @Override
    public void onMapBottomMenuDetailButtonClicked() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mapFragment != null) {
            // INVISIBLE hides the car-sync control but keeps its space in the map layout.
            mapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_CAR_SYNC, View.INVISIBLE);
        }

        boolean isFavorite = false;

        // Without a user-data controller, the panel's favorite state is left as it is.
        FavoriteDestinationApi controller = EngineManager.getInstance().getUserDataController();
        if (controller != null) {
            POIItem item = getPOIItem();
            isFavorite = controller.isFavoriteItem(item);
            if (poiDetailControl != null)
                poiDetailControl.setFavorite(isFavorite);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        NaviEventHub.getInstance().setCurrentActivityType(14);
    }

    protected abstract POIItem getPOIItem();

    protected abstract void onNeedToRP(POIItem poiItem);
}
