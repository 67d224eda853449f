/*
 * Shows nearby places by category on a map, on top of SearchCategoryMapFragmentActivity. The
 * factory stores the location under the "Location" key, and getCategories supplies eight fixed
 * category buttons. Tapping a result clears the map symbols and opens route info for that place.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.search.SearchCategory;
import com.selbetix.obn.ui.search.SearchCategoryMapFragmentActivity;

public class SearchCategoryMapActivity extends SearchCategoryMapFragmentActivity {

    public SearchCategoryMapActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * The extra key is the capitalised "Location", unlike the lower-case "location" key used by
     * the address screens.
     */
    public static Intent getSearchCategoryActivityIntent(Context context, Location geoPoint) {
        Intent intent = new Intent(context, SearchCategoryMapActivity.class);
        intent.putExtra("Location", geoPoint);

        return intent;
    }

    /**
     * Symbols are removed before the null check, so even a null item clears the map. A non-null
     * item is cast to POIItem, so the list must hold POIItems only, and route info opens with code
     * 30070.
     */
    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int itemIndex, Object item) {
        mMapFragment.removeAllSymbols();

        if (item == null) {
            return;
        }

        POIItem poiItem = (POIItem) item;
        startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, poiItem,
                30070));
    }

    /**
     * Each entry pairs a drawable, a localized label and a code string passed on as it stands;
     * only the first entry uses the four-argument constructor with true. The order is fixed by
     * index, from 0 to 7.
     */
    @Override
    protected SearchCategory[] getCategories() {
        SearchCategory[] categories = new SearchCategory[8];
        categories[0] = new SearchCategory(R.drawable.btn_mall, getString(R.string.txt_search_category_mall), "0xC300", true);
        categories[1] = new SearchCategory(R.drawable.btn_bank, getString(R.string.txt_search_category_bank), "0xC400");
        categories[2] = new SearchCategory(R.drawable.btn_gas, getString(R.string.txt_search_category_gas), "0x1100");
        categories[3] = new SearchCategory(R.drawable.btn_parking, getString(R.string.txt_search_category_parking), "0x2100");
        categories[4] = new SearchCategory(R.drawable.btn_tollgate, getString(R.string.txt_search_category_tollgate), "0x8100");
        categories[5] = new SearchCategory(R.drawable.btn_hospital, getString(R.string.txt_search_category_hospital), "0x4A");
        categories[6] = new SearchCategory(R.drawable.btn_toilet, getString(R.string.txt_search_category_restroom), "0xC800");
        categories[7] = new SearchCategory(R.drawable.btn_shop, getString(R.string.txt_search_category_convinence_store), "0x2190");

        return categories;
    }

    /**
     * The nearby-search title is set after the base setup in super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_near_by_search);
    }
}
