/*
 * Shows a POI on a map together with a detail panel and a bottom menu. Concrete subclasses supply
 * the POI, phone calls, shortcut creation and route planning. onCreate wires up the views and
 * finishes if there is no POI. It shows the POI right away, then asks the search service for
 * details, which redraw the panel and provide the only phone number used for calls. Favorite state
 * is read from the user data controller on create and on each post-resume, and can be toggled from
 * the panel or the more dialog. Moving the map shows a sync button and a scroll mark; while the
 * mark is visible, route planning targets the map center instead of the POI.
 */
package com.selbetix.obn.ui.search;

import app.api.FavoriteDestinationApi;
import app.api.MapController2;
import app.api.SearchService;
import app.api.SettingsStore;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.map.MapRoadviewControl;
import com.selbetix.obn.ui.map.MapZoomControl;
import com.selbetix.obn.ui.popup.ListDialog;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 具有地图的poi调查详情页面
 */
public abstract class SearchPOIDetailCalvevelFragmentActivity extends BaseFragmentActivity implements SearchPOIDetailBottomControl.BottomMenuListener, SearchPOIDetailCalvevelControl.OnFavoriteClickListener, MapRoadviewControl.MapRoadviewControlListener, ShortcutNameInputControl.ShortcutMakeListener, MapListener {

    /**
     * Bit 17 of the control flags (value 131072). When it is set in mShowControls, onCreate adds a
     * MapRoadviewControl.
     */
    public static final int SHOW_CONTROL_MAP_ROAD_VIEW = 1 << 17;

    protected MapFragment mMapFragment;
    /**
     * Set only in the POI detail callback. Until that arrives it stays null, so onTelephonClick
     * ignores taps.
     */
    protected String mTelNumber;
    protected MapRoadviewControl mMapRoadviewControl;
    protected ShortcutNameInputControl mShortcutNameInputControl;
    private SearchPOIDetailCalvevelControl poiDetailControl;
    private SearchPOIDetailBottomControl bottomControl;
    private RelativeLayout mapVisibleLayout;
    private ImageButton carSyncButton;

    private MapZoomControl zoomControl;
    private ImageView scrollMark;
    private MapController2 mapController;
    private String shortcutModeKey = "SHORTCUT_MODE";
    /**
     * Tracks whether the shortcut name input is shown. It is saved under shortcutModeKey in
     * onSaveInstanceState and read back in onCreate.
     */
    private boolean shortcutMode = false;

    public SearchPOIDetailCalvevelFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    protected abstract POIItem getPOIItem();

    protected abstract void callTelephone(String phoneNumber);

    protected abstract void makeShortcut(String shortcutName);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(shortcutModeKey,shortcutMode);
    }

    /**
     * The 300 ms delay gives layout time to finish before the rectangle is measured. The global
     * rectangle is shifted up by getContentHeight(true). For example, a top of 200 and a value of
     * 50 give a top of 150, and width and height stay the same. A zero-size rectangle is not
     * passed to the map.
     */
    protected void updateMapVisibleRect() {
        if(mapVisibleLayout == null) return;

        mapVisibleLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect mapRect = new Rect();
                mapVisibleLayout.getGlobalVisibleRect(mapRect);
                mapRect.offset(0, -getContentHeight(true));

                int mapWidth = mapRect.width();
                int mapHeight = mapRect.height();

                if (mapWidth > 0 && mapHeight > 0 && mMapFragment != null) {
                    mMapFragment.setMapVisibleRect(mapRect);
                }
            }
        },300);
    }

    /**
     * Positions follow the menu built in onOptionButtonClick: 0 is the shortcut entry, 1 is
     * add/remove favorite. The listener is kept in a field so onCreate can attach it again to a
     * dialog restored by tag.
     */
    private ListDialog.ListItemClickListener moreDialogListener = new ListDialog.ListItemClickListener() {
        @Override
        public void onClick(ListDialog dialog, int position) {
            dialog.dismiss();
            if (position == 0) {//快捷方式
                if(mShortcutNameInputControl != null){
                    updateBottomControlShortcutNameInputMode(true);
                }
            } else if (position == 1) {
                onFavoriteButtonClick();
            }
        }
    };

    /**
     * While the shortcut input is visible, back only closes it and does not leave the screen.
     */
    @Override
    public void onBackPressed() {
        if(mShortcutNameInputControl.getVisibility() == View.VISIBLE){
            updateBottomControlShortcutNameInputMode(false);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_poi_detail_calvevel_fragment_activity);
        this.poiDetailControl = (SearchPOIDetailCalvevelControl) findViewById(R.id.id_search_poi_detail_calvevel_fragment_activity_poi_detail_control);
        this.bottomControl = (SearchPOIDetailBottomControl) findViewById(R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_button_layout);
        this.mapVisibleLayout = (RelativeLayout) findViewById(R.id.id_map_visible_layout);

        mShortcutNameInputControl = (ShortcutNameInputControl)findViewById(R.id.id_search_poi_detail_calvevel_fragment_activity_bottom_shortcut_control);
        mShortcutNameInputControl.setListener(this);

        final POIItem poiItem = getPOIItem();
        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_search_poi_detail_calvevel_fragment_activity_map_fragment);

        // The map fragment receives the item before the null check below, so it can be given null.
        if (mMapFragment != null) {
            mMapFragment.initMap(1);
            mMapFragment.setPOIItem(poiItem);
        }

        // Everything after this point needs a non-null POI.
        if (poiItem == null) {
            this.finish();
            return;
        }

        scrollMark = (ImageView) findViewById(R.id.id_map_visible_layout_scroll_mark);
        scrollMark.setVisibility(View.GONE);
        zoomControl = (MapZoomControl) findViewById(R.id.id_map_visible_layout_zoom_control);

        carSyncButton = (ImageButton)findViewById(R.id.id_map_visible_layout_car_sync_button);
        // Hides the sync button and scroll mark and recenters the map on the POI from onCreate.
        // onPostResume triggers this with performClick.
        carSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carSyncButton.setVisibility(View.GONE);
                scrollMark.setVisibility(View.GONE);
                mMapFragment.setPOIItem(poiItem);
            }
        });

        // The road view control is added only once per instance, right-aligned in the map control
        // layout.
        if ((mShowControls & SHOW_CONTROL_MAP_ROAD_VIEW) == SHOW_CONTROL_MAP_ROAD_VIEW && mMapRoadviewControl == null) {
            this.mMapRoadviewControl = new MapRoadviewControl(this, MapRoadviewControl.MAP_ROADVIEW_BUTTON_TYPE_AROUND);
            this.mMapRoadviewControl.setMapRoadviewControlListener(this);

            ViewGroup layout = (LinearLayout) findViewById(R.id.id_map_visible_layout_control_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            layout.addView(mMapRoadviewControl, params);

        }


        if(mMapFragment != null){
            mMapFragment.setCustomControl(zoomControl);
        }

        // Shows the POI straight away; the detail lookup below may refine it later.
        this.poiDetailControl.updateControl(poiItem);

        // The request sends the POI id and the street-address setting, which defaults to true when
        // unset. The callback ignores a failure or a null item. Otherwise it redraws the panel and
        // stores the phone number. If either controller is missing, no request is made and calls
        // stay disabled.
        SettingsStore settingController = EngineManager.getInstance().getSettingController();
        if (settingController != null) {
            Bundle searchParam = new Bundle();
            searchParam.putInt("poi_id", poiItem.POIId);
            boolean useStreetAddress = settingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS",true);
            searchParam.putBoolean("use_street_address", useStreetAddress);
            SearchService searchService = EngineManager.getInstance().getSearchController();
            if (searchService != null) {
                searchService.getPOIDetailInfo(searchParam, new SearchService.PoiResultListener() {
                    @Override
                    public void onPOIResult(boolean success, POIItem item) {
                        if(success == false || item == null) return;
                        poiDetailControl.updateControl(item);
                        mTelNumber = item.Telephone;
                    }
                });
            }
        }

        this.poiDetailControl.setOnClickListener(this);
        this.bottomControl.setOnClickListener(this);

        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
        if (userDataController != null) {
            boolean isFavorite = userDataController.isFavoriteItem(poiItem);
            this.poiDetailControl.setFavoriteItemStatus(isFavorite);
        }

        // After recreation, the fragment manager restores the dialog but not its listener. The tag
        // matches the one used in onOptionButtonClick.
        ListDialog moreDialog = (ListDialog) getSupportFragmentManager().findFragmentByTag("more_dialog");
        if (moreDialog != null) {
            moreDialog.setListener(moreDialogListener);
        }

        // Reopens the shortcut input and keyboard if it was showing before recreation.
        if(savedInstanceState != null){
            shortcutMode = savedInstanceState.getBoolean(shortcutModeKey);
            if(shortcutMode){
                updateBottomControlShortcutNameInputMode(true);
            }
        }

        // Registers for map events such as onMapMoving. onDestroy removes the listener.
        mapController = EngineManager.getInstance().getMapController();
        if(mapController != null){
            mapController.addListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mapController != null){
            mapController.removeListener(this);
        }
        mapController = null;
    }

    /**
     * Toggles the favorite by reading the current state, then adding or removing a
     * FAVORITE_TYPE_NORMAL item built from the POI. The icon changes only on a successful result,
     * so a failure keeps the old icon. If there is no user data controller, nothing happens.
     */
    @Override
    public void onFavoriteButtonClick() {
        POIItem poiItem = getPOIItem();
        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
        if (userDataController == null) return;

        boolean isFavorite = userDataController.isFavoriteItem(poiItem);
        if (isFavorite == false) {
            FavoriteItem item = new FavoriteItem(poiItem);
            item.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            userDataController.addFavorite(item, new Bundle(), new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int errorCode) {
                    if (success) {
                        poiDetailControl.setFavoriteItemStatus(true);
                    }
                }
            });
        } else {
            FavoriteItem item = new FavoriteItem(poiItem);
            item.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            userDataController.removeFavorite(new FavoriteItem[]{item}, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int errorCode) {
                    if (success) {
                        poiDetailControl.setFavoriteItemStatus(false);
                    }
                }
            });
        }
    }

    /**
     * The first movement after a sync shows the button and the mark. The visibility checks skip
     * calls that would change nothing.
     */
    @Override
    public void onMapMoving() {
        if(carSyncButton != null && carSyncButton.getVisibility() != View.VISIBLE){
            carSyncButton.setVisibility(View.VISIBLE);
        }
        if(scrollMark != null && scrollMark.getVisibility() != View.VISIBLE){
            scrollMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a two-entry menu whose second label reflects the current favorite state. The icon
     * list is in the same order. If there is no user data controller, no dialog is shown.
     */
    @Override
    public void onOptionButtonClick() {
        String shortCutAddName = getString(R.string.str_add_home_screen);
        String favoriteText = getString(R.string.str_add_favorite_text);

        String[] menuStrings = new String[]{shortCutAddName, favoriteText};

        POIItem poiItem = getPOIItem();
        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
        if (userDataController == null) return;

        boolean isFavorite = userDataController.isFavoriteItem(poiItem);
        if (isFavorite) {
            menuStrings[1] = getString(R.string.str_del_favorite_text);
        }

        ArrayList<String> strings = new ArrayList<String>(Arrays.asList(menuStrings));
        ArrayList<Integer> icons = new ArrayList<Integer>(Arrays.asList(R.drawable.ico_add_home,R.drawable.ico_fav_love));
        ListDialog dialog = ListDialog.newInstance(-1, strings, null, icons, null, null);
        dialog.setTitle(getString(R.string.str_more_option_text));

        dialog.setListener(moreDialogListener);
        dialog.show(getSupportFragmentManager(), "more_dialog");

    }

    protected abstract void onNeedToRP(POIItem poiItem);

    /**
     * A visible scroll mark means the map was moved away from the POI. In that case the center is
     * turned into an address, and the resulting RecentDestItem is planned instead of the POI.
     */
    @Override
    public void onRoutePlanButtonClick() {
        if (scrollMark.getVisibility() == View.VISIBLE) {
            Location location = mMapFragment.getCenterLocation();
            mMapFragment.getAddress(location, new MapController2.AddressCallback() {
                @Override
                public void onAddressResponse(Location location, String address, boolean error) {
                    RecentDestItem destination = RecentDestItem.fromLocation(location,address);
                    onNeedToRP(destination);
                }
            });
        } else {
            POIItem poiItem = getPOIItem();
            onNeedToRP(poiItem);
        }

    }

    /**
     * Hides the fragment's own car-sync control, since this screen uses carSyncButton instead.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if(mMapFragment != null){
            mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_CAR_SYNC, View.INVISIBLE);
        }
    }

    /**
     * Each resume recenters the map on the POI and refreshes the favorite icon, which may have
     * changed while the screen was in the background.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        final POIItem poiItem = getPOIItem();
        if (poiItem != null) {
            if(carSyncButton != null){
                carSyncButton.performClick();
            }

            FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
            if (userDataController != null) {
                boolean isFavoriteItem = userDataController.isFavoriteItem(poiItem);
                this.poiDetailControl.setFavoriteItemStatus(isFavoriteItem);
            }
        }
    }

    /**
     * Recomputes the visible map rectangle and gives the POI to the map again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        NaviEventHub.getInstance().setCurrentActivityType(14);
        updateMapVisibleRect();

        if (mMapFragment != null) {
            mMapFragment.setPOIItem(getPOIItem());
        }
    }

    @Override
    public void onShareLocationButtonClick() {

    }

    /**
     * Calls only when the detail lookup supplied a non-empty number.
     */
    @Override
    public void onTelephonClick() {
        if (TextUtils.isEmpty(mTelNumber) == false) {
            callTelephone(mTelNumber);
        }
    }

    /**
     * true hides the bottom menu, shows the input prefilled with the POI name, focuses it and
     * opens the keyboard. false reverses these steps. Both branches update shortcutMode so it can
     * be saved.
     */
    public void updateBottomControlShortcutNameInputMode(boolean isShow){
        if(isShow){
            shortcutMode = true;
            if(bottomControl != null){
                bottomControl.setVisibility(View.GONE);
            }

            if(mShortcutNameInputControl != null){
                mShortcutNameInputControl.setVisibility(View.VISIBLE);
                POIItem poiItem = getPOIItem();
                if(poiItem != null){
                    mShortcutNameInputControl.setPOITitle(poiItem.Name);
                }
                mShortcutNameInputControl.requestFocusEditText();
                ObnUiHelper.showKeyboard(this);
            }

        }else{
            shortcutMode = false;
            if(bottomControl != null){
                bottomControl.setVisibility(View.VISIBLE);
            }


            if(mShortcutNameInputControl != null){
                mShortcutNameInputControl.setVisibility(View.GONE);
                ObnUiHelper.hideKeyboard(this, mShortcutNameInputControl);
            }
        }
    }

    /**
     * Creates the shortcut first, then leaves input mode.
     */
    @Override
    public void onShortcutMakeButtonClicked(String string) {
        makeShortcut(string);
        updateBottomControlShortcutNameInputMode(false);
    }

    /**
     * This and the MapListener callbacks below have empty bodies; only onMapMoving acts on this
     * screen.
     */
    @Override
    public void onMapInit() {

    }

    @Override
    public void onMapTouched() {

    }

    @Override
    public void onMapMoved(Location center, int zoomLevel) {

    }

    @Override
    public void onMapSymbolTouched(int type, Location location) {

    }

    @Override
    public void onMapSizeChanged(int width, int height) {

    }

    @Override
    public void onMapLevelChanged(int mapType, int level) {

    }

    @Override
    public void onParcelDownloadProgressChanged(int progress) {

    }

    @Override
    public void onMapRouteHighlighted(int routeId) {

    }

    @Override
    public void onMapCarSynced() {

    }

    @Override
    public void onMapLongTouched() {

    }

    @Override
    public void onMapRoadViewControlClicked() {

    }
}
