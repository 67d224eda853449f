/*
 * An abstract screen that pairs a selectable search-result list fragment with an optional map
 * fragment, and subclasses supply the list and the actions. onCreate sets the layout, wires the
 * select button and then calls initContents, which installs the list and attaches the map only
 * when the SHOW_CONTROL_MAP bit is set. List clicks and the first data load go through
 * selectListItem, which sends the chosen POI to the map and records the row as the list's
 * selection. The select button and the map's bottom-menu buttons read that selection back from the
 * list and pass it to subclass hooks for choosing, detail or route, or add or remove it as a
 * favorite.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;
import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;

/**
 * <pre>
 * 설  명 : 지도가 포함된 검색결과 리스트 화면을 표시하는 Fragment Activity
 * </pre>
 */
public abstract class SearchBaseMapResultFragmentActivity extends BaseFragmentActivity implements MapFragment.MapBottomMenuListener, ExpandRecyclerFragment.ExpandRecyclerListener {

    /**
     * Created in initContents and never replaced here. It holds the current selection for the
     * whole screen, and every button handler reads its selected item back as a POIItem.
     */
    protected ExpandRecyclerFragment mExpandRecyclerFragment = null;
    /**
     * Set only when the map flag is on and the fragment is found in the layout. It stays null
     * otherwise, which is why selectListItem checks it before use.
     */
    protected MapFragment mMapFragment;
    protected Button mListSelectButton;
    /**
     * Container for the select button, made visible only by showButtonText when a subclass returns
     * non-empty button text.
     */
    private FrameLayout buttonLayout;

    /**
     * Bit tested in initContents against mShowControls. For example, 0x101 & 0x100 equals 0x100,
     * so the map is shown, while 0x001 hides the map container.
     */
    public static final int SHOW_CONTROL_MAP = 0x100;

    public SearchBaseMapResultFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /* *****************************************************
     * protected functions
     * *****************************************************/
    protected abstract ExpandRecyclerFragment createExpandRecyclerFragment();

    /**
     * Default no-op, called by the select button with the list's selected item; subclasses
     * override it to act on the chosen POI.
     */
    protected void onPoiSelected(POIItem poi) {

    }

    /**
     * A null or empty result leaves the map's bottom controls in place and the button layout
     * unchanged.
     */
    protected String getSelectButtonText(){
        return null;
    }

    /**
     * Both views come from onCreate, so the null checks only matter if the layout lacks them.
     */
    private void showButtonText(String text){
        if(buttonLayout!=null)
            buttonLayout.setVisibility(View.VISIBLE);
        if(mListSelectButton!=null)
            mListSelectButton.setText(text);
    }

    /**
     * Called from the map's route button with the selected POI; subclasses start route planning
     * here.
     */
    protected abstract void onNeedToRP(POIItem poi);

    protected abstract void onPoiDetailRequested(POIItem poi);

    @Override
    public abstract void onItemLongClicked(String msg, int pos);

    /**
     * Runs after the views are looked up in onCreate. The list listener is set before the fragment
     * is committed, so its callbacks reach this activity.
     */
    protected void initContents() {
        // 리스트  UI
        mExpandRecyclerFragment = createExpandRecyclerFragment();
        mExpandRecyclerFragment.setExpandRecyclerFragmentListener(SearchBaseMapResultFragmentActivity.this);
        mExpandRecyclerFragment.setSelectionMode(true);
        String buttonText = getSelectButtonText();
        // set fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.id_search_base_map_result_fragment_activity_list_layout, mExpandRecyclerFragment);
        ft.commit();

        // When the map is used, the button text decides which controls show: non-empty text hides
        // all bottom map controls and shows the select button instead.
        if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP) {
            mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_search_base_map_result_fragment_activity_map_fragment);
            if (mMapFragment != null) {
                if(!TextUtils.isEmpty(buttonText)) {
                    mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_BOTTOM_ALL , View.GONE);
                    showButtonText(buttonText);
                }
                // Register as listener before initMap so the bottom-menu callbacks are wired when
                // the map starts.
                mMapFragment.setMapFragmentListener(this);
                mMapFragment.initMap(1);
            }
        } else {
            // Without the map flag the whole map container is hidden, and mMapFragment stays null.
            View view = findViewById(R.id.id_search_base_map_result_fragment_activity_map_layout);
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    /* *****************************************************
     * overridden functions
     * *****************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or they return null.
        setContentView(R.layout.search_base_map_result_fragment_activity);
        buttonLayout =  findViewById(R.id.id_search_base_map_result_fragment_activity_button_layout);
        mListSelectButton = (Button) findViewById(R.id.id_search_base_map_result_fragment_activity_button);
        // The button is dereferenced without a check, so the layout must contain it.
        mListSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items in the list are assumed to be POIItem; nothing happens when no row is
                // selected.
                POIItem selectedItem = (POIItem)mExpandRecyclerFragment.getSelectedItem();
                if (selectedItem != null) {
                    onPoiSelected(selectedItem);
                }
            }
        });

        // Called last because showButtonText needs buttonLayout and mListSelectButton already
        // found.
        initContents();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (mExpandRecyclerFragment != null) {
            // A value of -1 means no selection, as onDataLoaded also assumes. Any stored row is
            // re-applied after resume so the map shows that POI again.
            int selectPos = mExpandRecyclerFragment.getSelection();

            if (selectPos >= 0) {
                selectListItem(selectPos);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /* *****************************************************
     * public functions
     * *****************************************************/
    public void selectListItem(int pos) {
        // With this config off, list clicks and loads neither move the map nor change the list
        // selection.
        if (!ProductConfig.RouteListSettings.UseSelectionMode) {
            // 선택 모드를 사용하지 않음
            return;
        }

        // A null item leaves both the map and the selection unchanged.
        POIItem item = (POIItem) mExpandRecyclerFragment.getItem(pos);

        if(item != null) {
            if (mMapFragment != null) {
                mMapFragment.setPOIItem(item);
            }

            // The selection is recorded after the map update, and the button handlers later read
            // it via getSelectedItem.
            mExpandRecyclerFragment.setSelection(pos);
        }
    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int pos, Object item) {
        // Each list click goes through the same path as the automatic selection.
        selectListItem(pos);
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode) {
        onDataLoadFailed(errorCode);
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        onDataLoaded();

        if (mExpandRecyclerFragment != null) {
            // Auto-select on first load. With a fresh list, the selection is -1, so row 0 is sent
            // to the map and becomes selected. A selection kept from before is left as it is.
            if (mExpandRecyclerFragment.getSelection() == -1) {
                selectListItem(0);
            }
        }
    }

    @Override
    public abstract void onItemRemoved(ExpandRecyclerFragment fragment, int i, Object o);

    /**
     * These parameterless hooks are no-ops; subclasses override them instead of the fragment-based
     * callbacks, which just forward here.
     */
    public void onDataLoadFailed(int errorCode) {

    }

    public void onDataLoaded() {

    }

    public void onDataRequested(boolean show) {

    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean show) {
        onDataRequested(show);
    }

    @Override
    public void onMapBottomMenuDetailButtonClicked() {
        // The detail hook runs only when the list has a selected item.
        POIItem selectedItem = (POIItem)mExpandRecyclerFragment.getSelectedItem();
        if (selectedItem != null) {
            onPoiDetailRequested(selectedItem);
        }
    }

    @Override
    public void onMapBottomMenuFavoriteClicked(boolean favorite) {
        // Favorite toggling acts on the list's selection, not on anything the map holds; with no
        // selection it does nothing.
        POIItem selectedItem = (POIItem) mExpandRecyclerFragment.getSelectedItem();
        if (selectedItem ==  null) {
            return;
        }

        // Without a user-data controller the toggle is dropped silently.
        FavoriteDestinationApi userdata = EngineManager.getInstance().getUserDataController();

        if (userdata == null) {
            return;
        }

        // Both branches wrap the selected POI in a FavoriteItem of normal type. The result
        // callbacks are empty, so success and error codes are not handled here.
        if (favorite) {
            FavoriteItem favoriteItem = new FavoriteItem(selectedItem);
            // 즐겨찾기 유형 설정
            favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

            userdata.addFavorite(favoriteItem, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int errorCode) {
                }
            });
        } else {
            FavoriteItem favoriteItem = new FavoriteItem(selectedItem);
            // 즐겨찾기 유형 설정
            favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

            userdata.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int errorCode) {
                }
            });
        }
    }

    @Override
    public void onMapBottomMenuRPButtonClicked() {
        // The route hook runs only when the list has a selected item.
        POIItem selectedItem = (POIItem)mExpandRecyclerFragment.getSelectedItem();
        if (selectedItem != null) {
            onNeedToRP(selectedItem);
        }
    }

    /**
     * List quick-menu actions are ignored at this level.
     */
    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int action, Object item) {

    }

}
