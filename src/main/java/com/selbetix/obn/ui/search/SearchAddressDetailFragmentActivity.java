/*
 * Shows detailed search results for one address taken from the launching intent, as a selectable
 * list beside a map, and passes the chosen row on to route planning, favorites or subclass
 * actions. onCreate reads the intent, builds a search bundle and starts the list fragment's
 * search. The fragment reports back through the ExpandRecyclerListener callbacks, and onDataLoaded
 * selects a row, which onItemClicked turns into a POIItem for the info card, the map and the
 * favorite state. Subclasses supply data requests, failure handling and the handling of a picked
 * POIItem through the abstract hooks. Pending flags set before leaving the screen make onResume
 * reselect the stored row on return.
 */
package com.selbetix.obn.ui.search;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.SettingsStore;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbetix.obn.common.AddressItem;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapListFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.list.AddressDetailListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.HashMap;
import java.util.List;

public abstract class SearchAddressDetailFragmentActivity extends MapListFragmentActivity implements ExpandRecyclerFragment.ExpandRecyclerListener, MapListener {

    /**
     * Created and stored by getHeaderControl; onCreate and onConfigurationChanged hide it in
     * landscape and show it in portrait.
     */
    private SearchAddressResultTabControl resultTabControl;
    /**
     * Taken from EngineManager in onCreate and set to null in onDestroy, so every use checks for
     * null first.
     */
    private MapController2 mapController;

    /**
     * Both this and addressName start from the same "address" extra, but onItemClicked rebuilds
     * the row name from addressQuery and then overwrites addressName. Row numbers therefore never
     * pile up across clicks.
     */
    private String addressQuery;
    private String addressName;
    private int majorCode;
    private int minorCode;
    private boolean san;
    private boolean useStreetAddress;
    /**
     * Together with majorCode, minorCode, san and useStreetAddress, this is copied into
     * searchBundle in onCreate.
     */
    private String regionCode;
    private Location location;
    /**
     * Created in createListFragment; onCreate only starts a search if this already exists at that
     * point.
     */
    protected AddressDetailListFragment mAddressDetailResultListFragment;
    private LocationHelper utilsController;
    private SettingsStore settingController;
    /**
     * Read from settings in createListFragment (default true when the key is missing) and passed
     * to every updateCardControl call.
     */
    private boolean searchStreetAddress;

    /**
     * Kept so onConfigurationChanged can run the same search again; stays null if the fragment did
     * not exist during onCreate.
     */
    private Bundle searchBundle;

    private FavoriteDestinationApi userDataController;
    /**
     * Guards onFavoriteAddClicked2 against starting another request. Only the add path clears it
     * before calling the API, and each result callback sets it back to true whatever the outcome.
     */
    private boolean favoriteEnabled;

    /**
     * Chooses what the action button does: false hands the row to onNeedToRP, true runs the
     * same-location check for the subclass request code.
     */
    private boolean pickingMode = false;
    private int pickingRequestCode;

    private boolean showFavoriteAddUpdateCard;

    /**
     * Set in onCreate, so the first onDataLoaded clicks row 0 instead of trying to match a
     * previous selection.
     */
    private boolean pendingInitialClick;
    /**
     * These three flags are set just before the screen hands work to another screen. onResume
     * clears all of them and reclicks selectedPosition if any one was set.
     */
    private boolean resumeItemPending;
    private boolean startItemPending;
    private boolean errorReportPending;

    /**
     * The last clicked row; onDataLoaded uses its Location to find the same row again after a
     * reload.
     */
    private AddressItem selectedAddressItem;
    private int selectedPosition;

    public SearchAddressDetailFragmentActivity() {
        super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_ACTION_BUTTON | SHOW_CONTROL_MENU_MAIN);
    }

    /**
     * The 400 ms delay gives the list time to settle before scrolling. The fragment is checked
     * again when the runnable runs, because it may be gone by then.
     */
    private void scrollToItemDelayed(final int position, final boolean smoothScroll) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAddressDetailResultListFragment != null) {
                    mAddressDetailResultListFragment.scrollToItem(position, smoothScroll);
                }
            }
        }, 400);
    }

    /**
     * Hooks for subclasses: load results and react to loading, handle a picked or routed POIItem,
     * report errors, and supply the picking request code.
     */
    protected abstract void onDataLoadFailed(int errorCode);

    protected abstract void onDataLoaded();

    protected abstract void proceedWithRPItem(POIItem poiItem);

    protected abstract int getRequestCode();

    protected abstract void requestErrorReport();

    protected abstract void setStartPOI(POIItem poiItem);

    protected abstract void setGoalPOI(POIItem poiItem);

    protected abstract void onNeedToRP(POIItem poiItem);

    protected abstract void requestData();

    /**
     * Builds the POIItem exactly as onFavoriteAddClicked2 does, so the favorite lookup here
     * matches what that method adds or removes. With a selected row, Name is the original query
     * and the location comes from the row. Without one, Name is addressName and the location comes
     * from the intent. If the two builders drift apart, the toggle shows the wrong state.
     */
    private void updateFavoriteStatus() {
        if (userDataController == null || mAddressDetailResultListFragment == null) {
            return;
        }
        AddressItem selectedItem = (AddressItem) mAddressDetailResultListFragment.getItem(mAddressDetailResultListFragment.getSelection());
        POIItem poiItem = new POIItem();

        if (selectedItem != null) {
            poiItem.Name = addressQuery;
            poiItem.GuideLocation = selectedItem.Location;
            poiItem.location = selectedItem.Location;
            poiItem.Address = addressName;
        } else {
            poiItem.Name = addressName;
            poiItem.GuideLocation = location;
            poiItem.location = location;
            poiItem.Address = addressName;
        }
        poiItem.separateNameIntoNameAndBranchName();

        if (userDataController.isFavoriteItem(poiItem)) {
            setFavoriteOnOffStatus(true);
        } else {
            setFavoriteOnOffStatus(false);
        }
    }


    @Override
    protected void openMainMap() {
        if (mapController != null) {
            mapController.removeMapSymbolByImageIndex(507, 1);
        }

        super.openMainMap();
    }

    /**
     * Returns false when either location is null or no LocationHelper is available, so missing
     * data never counts as a clash and never blocks the pick.
     */
    boolean isSameLocation(Location location1, Location location2) {
        if (location1 == null || location2 == null) {
            return false;
        }
        LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();
        if (locationHelper != null) {
            return locationHelper.isSameLocation(location1, location2);
        }

        return false;
    }

    /**
     * Compares the picked POI with the start, goal and waypoints already held by WaypointManager;
     * only the slots relevant to requestCode are checked. Example: requestCode 3 (goal), no
     * waypoints, and a pick at the current start location sets the start/goal message. The popup
     * is shown and proceedWithRPItem is not called. A null poiItem leaves the message empty, so
     * proceedWithRPItem(null) runs.
     */
    public void isRPSameLocationCheck(int requestCode, POIItem poiItem) {
        String message = "";
        WaypointManager waypointManager = WaypointManager.getInstance(SearchAddressDetailFragmentActivity.this);
        Location StartLocation = waypointManager.getStartLocation();
        Location GoalLocation = waypointManager.getGoalLocation();
        Waypoint Way1 = waypointManager.getWaypoint(0);
        Waypoint Way2 = waypointManager.getWaypoint(1);

        // request codes: 0 start, 3 goal, 1 first waypoint, 2 second waypoint
        if (poiItem != null) {
            // Choosing the start checks against the goal only when there are no waypoints, and
            // otherwise against the first waypoint.
            if (requestCode == 0) {
                if (Way1 == null && Way2 == null && isSameLocation(poiItem.GuideLocation, GoalLocation)) {
                    message = getString(R.string.str_error_same_rp_start_goal);
                } else if (Way1 != null && isSameLocation(poiItem.GuideLocation, Way1.Location)) {
                    message = getString(R.string.str_error_same_rp_start_way1);
                }
            } else if (requestCode == 3) {
                if (Way1 == null && Way2 == null && isSameLocation(StartLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_start_goal);
                } else if (Way1 != null && Way2 == null && isSameLocation(poiItem.GuideLocation, Way1.Location)) {
                    message = getString(R.string.str_error_same_rp_goal_way1);
                } else if (Way1 != null && Way2 != null && isSameLocation(poiItem.GuideLocation, Way2.Location)) {
                    message = getString(R.string.str_error_same_rp_goal_way2);
                }
            } else if (requestCode == 1) {
                // The first two tests compare against the start whether or not Way1 exists, so a
                // pick at the start always yields the start/way1 message.
                if (Way1 != null && isSameLocation(StartLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_start_way1);
                } else if (Way1 == null && isSameLocation(poiItem.GuideLocation, StartLocation)) {
                    message = getString(R.string.str_error_same_rp_start_way1);
                } else if (Way1 != null && Way2 == null && isSameLocation(poiItem.GuideLocation, GoalLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way1);
                } else if (Way1 == null && isSameLocation(poiItem.GuideLocation, GoalLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way1);
                } else if (Way1 != null && Way2 != null && isSameLocation(poiItem.GuideLocation, Way2.Location)) {
                    message = getString(R.string.str_error_same_rp_way1_way2);
                }
            } else if (requestCode == 2) {
                // With Way1 missing, no test in this branch matches, and the second-waypoint pick
                // goes straight through.
                if (Way1 != null && Way2 == null && isSameLocation(Way1.Location, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_way1_way2);
                } else if (Way1 != null && Way2 != null && isSameLocation(Way1.Location, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_way1_way2);
                } else if (Way1 != null && Way2 != null && isSameLocation(GoalLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way2);
                } else if (Way1 != null && Way2 == null && isSameLocation(GoalLocation, poiItem.GuideLocation)) {
                    message = getString(R.string.str_error_same_rp_goal_way2);
                }
            }
        }

        // Any non-empty message blocks the pick. The popup text is the general same-location
        // string, and its OK handler does nothing, so the user stays on this screen.
        if (!TextUtils.isEmpty(message)) {
            PopupDialogFragment2 popup = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,
                    getString(R.string.str_error_same_rp_location), new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                        }
                    }, null);
            popup.show(getSupportFragmentManager(), "rp_search_address_same_error");
        } else {
            proceedWithRPItem(poiItem);
        }
    }

    @Override
    protected void onActionButtonClicked() {
        AddressItem selectedItem = null;
        POIItem retPOIItem = null;
        int selectedIndex = -1;
        if (mAddressDetailResultListFragment != null) {
            selectedIndex = mAddressDetailResultListFragment.getSelection();
            selectedItem = (AddressItem) mAddressDetailResultListFragment.getItem(selectedIndex);
            if (selectedItem != null) {
                retPOIItem = new POIItem();
                retPOIItem.location = selectedItem.Location;
                retPOIItem.GuideLocation = selectedItem.Location;
                retPOIItem.Name = addressName;
                retPOIItem.Address = addressName;
                if (!pickingMode) {
                    onNeedToRP(retPOIItem);
                } else {
                    pickingRequestCode = getRequestCode();
                    isRPSameLocationCheck(pickingRequestCode, retPOIItem);
                }
            }
            // Set even when no row is selected, so returning to the screen reclicks
            // selectedPosition.
            resumeItemPending = true;
        }

        //RP결과에 대한 로그
        BackOfficeController2 mController = EngineManager.getInstance().getBackOfficeController();
        LocationHelper helper = EngineManager.getInstance().getUtilsController();
        // The log entry is sent only when both controllers exist and a row was turned into a
        // POIItem.
        if (mController == null || helper == null) {
            return;
        }

        if (selectedIndex == -1 || retPOIItem == null) {
            return;
        }

        // Distance stays 0 when there is no map controller. Otherwise it is measured from the car
        // location, falling back to NavigationManager's last location.
        int distanceMeter = 0;
        if (mapController != null) {
            Location carLocation = mapController.getCarLocation();
            if (carLocation == null) {
                carLocation = NavigationManager.getInstance().getLastLocation();
            }
            distanceMeter = helper.getDistanceMeter(retPOIItem.GuideLocation, carLocation);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("lo", selectedIndex);
        params.put("dp", retPOIItem.POIId);
        params.put("dc", distanceMeter);

        mController.addMLPLog(5004, params);
    }

    @Override
    protected void onFitButtonClicked() {
        // After the base fit, a selected row recentres the map on its location and hides the
        // current-position button, because the view now shows the selection.
        super.onFitButtonClicked();

        if (mAddressDetailResultListFragment != null) {
            AddressItem selectedItem = (AddressItem) mAddressDetailResultListFragment.getItem(mAddressDetailResultListFragment.getSelection());
            if (selectedItem != null) {
                POIItem poiItem = new POIItem();
                poiItem.GuideLocation = selectedItem.Location;
                poiItem.location = selectedItem.Location;
                mMapFragment.moveMap(selectedItem.Location, true, false);
                setVisibilityCurrentPositionButton(View.GONE);
            }
        }
    }

    @Override
    protected void onFavoriteAddClicked2() {
        if (favoriteEnabled == false) {
            return;
        }
        if (mAddressDetailResultListFragment != null) {
            AddressItem selectedItem = (AddressItem) mAddressDetailResultListFragment.getItem(mAddressDetailResultListFragment.getSelection());
            POIItem poiItem = new POIItem();
            if (selectedItem != null) {
                poiItem.Name = addressQuery;
                poiItem.GuideLocation = selectedItem.Location;
                poiItem.location = selectedItem.Location;
                poiItem.Address = addressName;
            } else {
                poiItem.Name = addressName;
                poiItem.GuideLocation = location;
                poiItem.location = location;
                poiItem.Address = addressName;
            }

            if (userDataController != null) {
                // Name is split before the lookup so it matches how updateFavoriteStatus queries,
                // and the FavoriteItem is built from the split fields.
                poiItem.separateNameIntoNameAndBranchName();
                boolean isFavorite = userDataController.isFavoriteItem(poiItem);
                if (isFavorite) {
                    FavoriteItem favoriteItem = new FavoriteItem(poiItem);
                    favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
                    FavoriteItem[] items = {favoriteItem};
                    userDataController.removeFavorite(items, new FavoriteDestinationApi.FavoriteResultListener() {
                        @Override
                        public void onFavoriteResult(boolean result, int error) {
                            if (result) {
                                setFavoriteOnOffStatus(false);
                                ObnUiHelper.makeToastAlignCenter(getApplicationContext(), getString(R.string.str_favorite_remove_message));
                                setFavoriteItemEnable(true);
                            }
                            favoriteEnabled = true;
                        }
                    });
                } else {
                    // The add path copies each field explicitly onto the FavoriteItem after
                    // construction and passes an empty Bundle.
                    if (userDataController != null) {
                        favoriteEnabled = false;
                        FavoriteItem favoriteItem = new FavoriteItem(poiItem);
                        favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
                        favoriteItem.Name = poiItem.Name;
                        favoriteItem.Address = poiItem.Address;
                        favoriteItem.POIId = poiItem.POIId;
                        favoriteItem.location = poiItem.location;
                        favoriteItem.GuideLocation = poiItem.GuideLocation;
                        Bundle bundle = new Bundle();
                        userDataController.addFavorite(favoriteItem, bundle, new FavoriteDestinationApi.FavoriteResultListener() {
                            @Override
                            public void onFavoriteResult(boolean result, int error) {
                                if (result) {
                                    setFavoriteOnOffStatus(true);
                                    ObnUiHelper.makeToastAlignCenter(getApplicationContext(), getString(R.string.str_favorite_add_message));
                                    setFavoriteItemEnable(true);
                                }
                                favoriteEnabled = true;
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mapController != null) {
            mapController.removeMapSymbolByImageIndex(507, 1);
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change runs the stored search again and shows or hides the tab control
        // for the new orientation.
        super.onConfigurationChanged(newConfig);

        if (mAddressDetailResultListFragment != null) {
            if (searchBundle != null) {
                mAddressDetailResultListFragment.searchDetailAddress(searchBundle);
            }
        }

        if (resultTabControl != null) {
            if (isLandscape()) {
                resultTabControl.setVisibility(View.GONE);
            } else {
                resultTabControl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userDataController = EngineManager.getInstance().getUserDataController();
        utilsController = EngineManager.getInstance().getUtilsController();

        mapController = EngineManager.getInstance().getMapController();
        if (mapController != null) {
            mapController.addListener(this);
        }

        Intent intent = getIntent();
        addressQuery = intent.getStringExtra("address");
        // Uses the same "address" extra as addressQuery; the two only diverge after onItemClicked
        // rewrites addressName.
        addressName = intent.getStringExtra("address");
        majorCode = intent.getIntExtra("address_major_code", 0);
        minorCode = intent.getIntExtra("address_minor_code", 0);
        san = intent.getBooleanExtra("address_san", false);
        useStreetAddress = intent.getBooleanExtra("use_street_address", false);
        regionCode = intent.getStringExtra("region_code");
        location = intent.getParcelableExtra("location");
        setTitle(addressName);

        favoriteEnabled = true;
        if (mAddressDetailResultListFragment != null) {
            searchBundle = new Bundle();
            searchBundle.putString(AddressDetailListFragment.ARGUMENTS_ADDRESS, addressName);
            searchBundle.putString(AddressDetailListFragment.ARGUMENTS_REGION_CODE, regionCode);
            searchBundle.putInt(AddressDetailListFragment.ARGUMENTS_MAIN_UNIT, majorCode);
            searchBundle.putInt(AddressDetailListFragment.ARGUMENTS_SUB_UNIT, minorCode);
            searchBundle.putBoolean(AddressDetailListFragment.ARGUMENTS_STREET_ADDRESS, useStreetAddress);
            // san is passed as one of two byte values rather than as a boolean.
            searchBundle.putByte(AddressDetailListFragment.ARGUMENTS_MOUNTAIN, (san) ? (byte) 49 : (byte) 48);
            // The car location, or NavigationManager's last location when there is no map
            // controller, goes into the bundle alongside the address fields.
            searchBundle.putParcelable(AddressDetailListFragment.ARGUMENTS_LOCATION, (mapController != null) ? mapController.getCarLocation() : NavigationManager.getInstance().getLastLocation());

            mAddressDetailResultListFragment.searchDetailAddress(searchBundle);
            POIItem start = new POIItem();
            start.Name = addressName;
            start.Address = addressName;
            start.GuideLocation = location;
            start.location = location;
            mMapFragment.setMapPOISymbol(location);
            // Tells onDataLoaded to click the first result when loading finishes.
            pendingInitialClick = true;
            updateCardControl(start, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, searchStreetAddress);
        }

        if (resultTabControl != null) {
            if (isLandscape()) {
                resultTabControl.setVisibility(View.GONE);
            } else {
                resultTabControl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment listFragment, int errorCode) {
        onDataLoadFailed(errorCode);

        if (errorCode >= 0) {
            setEnabledActionButton(false);
            updateCardControl(null, (showFavoriteAddUpdateCard) ? View.VISIBLE : View.GONE, searchStreetAddress);

            if (mapController != null) {
                mapController.removeMapSymbolByImageIndex(507, 1);
            }
        }
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment listFragment) {
        onDataLoaded();

        if (pendingInitialClick) {
            pendingInitialClick = false;
            if (mAddressDetailResultListFragment != null && mAddressDetailResultListFragment.getItem(0) != null) {
                onItemClicked(null, 0, mAddressDetailResultListFragment.getItem(0));
            }
        } else {
            if (mAddressDetailResultListFragment != null) {
                List<AddressItem> searchResult = mAddressDetailResultListFragment.getAllItem();
                if (selectedAddressItem != null) {
                    if (searchResult != null) {
                        // When several rows match, the last one wins. When none match,
                        // the first row is selected.
                        selectedPosition = -1;
                        for (int i = 0; i < searchResult.size(); i++) {
                            AddressItem oldItem = searchResult.get(i);
                            if (oldItem != null && oldItem.Location != null && selectedAddressItem.Location != null
                                    && (oldItem.Location.equalLocation(selectedAddressItem.Location))) {
                                selectedPosition = i;
                            }
                        }

                        if (selectedPosition != -1) {
                            onItemClicked(null, selectedPosition, mAddressDetailResultListFragment.getItem(selectedPosition));
                        } else {
                            onItemClicked(null, 0, mAddressDetailResultListFragment.getItem(0));
                        }
                    }
                }

            }
        }

        // Posted so the bottom sheet state changes after the current click handling finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setBottomSheetState(3);
            }
        });
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment listFragment, boolean more) {
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapController != null) {
            mapController.removeListener(this);
        }
        mapController = null;
    }

    @Override
    protected void onErrorReportInfoCardClicked() {
        errorReportPending = true;
        requestErrorReport();
    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment listFragment, int position, Object itemObject) {
        AddressItem item = (AddressItem) itemObject;
        if (mAddressDetailResultListFragment != null && item != null) {
            mAddressDetailResultListFragment.setSelection(position);
            selectedPosition = position;

            POIItem poiItem = new POIItem();
            selectedAddressItem = item;
            poiItem.Name = addressQuery;
            poiItem.GuideLocation = item.Location;
            poiItem.location = item.Location;
            if (item.IsNewAddress) {
                if (item.StreetSubUnit == 0) {
                    poiItem.Name += item.StreetMainUnit;
                } else {
                    poiItem.Name += item.StreetMainUnit + "-" + item.StreetSubUnit;
                }
            } else {
                // Old-style addresses with San set get the literal prefix string before the main
                // unit number.
                String landPrefix = (item.San) ? "산 " : "";
                if (item.SubUnit == 0) {
                    poiItem.Name += landPrefix + item.MainUnit;
                } else {
                    poiItem.Name += landPrefix + item.MainUnit + "-" + item.SubUnit;
                }
            }
            // addressName now holds the composed row name, which later actions and the action
            // button use as the POI name.
            addressName = poiItem.Name;

            updateCardControl(poiItem, (showFavoriteAddUpdateCard) ? View.VISIBLE : View.GONE, searchStreetAddress);
            setVisibilityCurrentPositionButton(View.GONE);
            updateFavoriteStatus();
            setPOIItem(poiItem);

            mAddressDetailResultListFragment.setSelectPos(position);
            // A collapsed sheet is expanded and scrolled by the base class; otherwise the list
            // scrolls to the row after the delay.
            if (isBottomSheetCollapsed()) {
                expandAndScrollToSelection();
            } else {
                scrollToItemDelayed(position, false);
            }
        }
    }

    @Override
    public void onItemLongClicked(String action, int position) {

    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment listFragment, int position, Object itemObject) {

    }

    @Override
    public void onMapCarSynced() {

    }

    @Override
    public void onMapInit() {

    }

    @Override
    public void onMapLevelChanged(int level, int range) {

    }

    @Override
    public void onMapLongTouched() {

    }

    @Override
    public void onMapMoved(Location location, int level) {

    }

    @Override
    public void onMapMoving() {
        if (mAddressDetailResultListFragment != null) {
            AddressItem selectedItem = (AddressItem) mAddressDetailResultListFragment.getItem(mAddressDetailResultListFragment.getSelection());
            if (selectedItem != null) {
                setVisibilityCurrentPositionButton(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMapRouteHighlighted(int type) {

    }

    @Override
    public void onMapSizeChanged(int width, int height) {

    }

    @Override
    public void onMapSymbolTouched(int index, Location location) {

    }

    @Override
    public void onMapTouched() {

    }

    @Override
    public void onParcelDownloadProgressChanged(int percent) {

    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment listFragment, int action, Object itemObject) {

    }

    @Override
    public void onTelePhoneInfoCardClick(POIItem poiItem) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        setVisibilityCurrentPositionButton(View.GONE);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateFavoriteStatus();

        int statusBarHeight = ObnUiHelper.getPixelFromDIP(this, 130);
        setMapPadding(0, statusBarHeight, 0, 0);

        if(mMapFragment != null) {
			mMapFragment.setMapLevel(12, false);
		}

        if (resumeItemPending || startItemPending || errorReportPending) {
            errorReportPending = false;
            resumeItemPending = false;
            startItemPending = false;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAddressDetailResultListFragment != null) {
                        // selectedPosition may point past the current list; onItemClicked ignores
                        // the null item this gives.
                        onItemClicked(null, selectedPosition, mAddressDetailResultListFragment.getItem(selectedPosition));
                    }
                }
            }, 100L);
        } else {
            setVisibilityCurrentPositionButton(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected BaseControl getHeaderControl() {
        resultTabControl = new SearchAddressResultTabControl(this);
        return resultTabControl;
    }

    /**
     * Turning picking mode on changes the action text, while turning it off leaves the text as it
     * was.
     */
    public void setPOIPickingMode(boolean poiPickingMode) {
        pickingMode = poiPickingMode;
        if (pickingMode) {
            setActionTextRes(R.string.str_button_ok);
        }
    }

    public void setShowFavoriteAddUpDateCardInfo(boolean show) {
        showFavoriteAddUpdateCard = show;
    }

    @Override
    protected void handleFilterClick(View v, String filter) {

    }

    @Override
    protected int getPeekHeight() {
        return ObnUiHelper.getPixelFromDIP(this, 86);
    }

    @Override
    protected Fragment createListFragment() {
        settingController = EngineManager.getInstance().getSettingController();
        if (settingController != null) {
            searchStreetAddress = settingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);
        }

        mAddressDetailResultListFragment = new AddressDetailListFragment();
        mAddressDetailResultListFragment.setExpandRecyclerFragmentListener(this);
        mAddressDetailResultListFragment.setSelectionMode(true);
        return mAddressDetailResultListFragment;
    }

    @Override
    protected int getTopPadding() {
        return ObnUiHelper.getPixelFromDIP(this, 49);
    }

    @Override
    protected void onRoadViewClicked() {
        if (mAddressDetailResultListFragment != null) {
            AddressItem addressItem = (AddressItem) mAddressDetailResultListFragment.getItem(mAddressDetailResultListFragment.getSelection());
            POIItem start = new POIItem();
            if (addressItem != null) {
                start.GuideLocation = addressItem.Location;
                start.location = addressItem.Location;
                start.Address = addressName;
                setStartPOI(start);
            } else {
                start.Name = addressName;
                start.Address = addressName;
                start.GuideLocation = location;
                start.location = location;
                setStartPOI(start);
            }
            startItemPending = true;
        }
    }

    @Override
    protected void onShareClicked() {
        if (mAddressDetailResultListFragment != null) {
            AddressItem addressItem = (AddressItem) mAddressDetailResultListFragment.getItem(mAddressDetailResultListFragment.getSelection());
            POIItem goal = new POIItem();
            if (addressItem != null) {
                goal.GuideLocation = addressItem.Location;
                goal.location = addressItem.Location;
                goal.Name = addressName;
                goal.Address = addressName;
                setGoalPOI(goal);
            } else {
                goal.Name = addressName;
                goal.Address = addressName;
                goal.GuideLocation = location;
                goal.location = location;
                setGoalPOI(goal);
            }
        }
    }
}
