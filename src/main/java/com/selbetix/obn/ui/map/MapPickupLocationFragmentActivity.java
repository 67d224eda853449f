/*
 * Base screen for picking a location on a map. It opens the map at the initial location supplied
 * by the subclass, and on each map-move callback it asks the map controller to resolve the
 * center's address asynchronously into a label. The select button reports either the initial POI
 * or the current center to the subclass. The choice depends on the scroll mark, which onMapMoving
 * shows and the car-sync button hides again while moving the map back to the initial location. The
 * activity registers itself as a map listener in onCreate and unregisters in onBackPressed and
 * onDestroy.
 */
package com.selbetix.obn.ui.map;

import app.api.MapController2;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;

public abstract class MapPickupLocationFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, MapListener {

    /**
     * Assigned from EngineManager only when the map fragment is found in onCreate, so it can stay
     * null, and updateAddress and the cleanup methods check for that.
     */
    protected MapController2 mMapController;
    protected MapFragment mMapFragment;

    private Button selectButton;
    private Button searchButton;
    private TextView addressTextView;
    private ImageButton carSyncButton;

    /**
     * Taken from the subclass in onCreate; when null, the select button always reports the map
     * center as a plain location.
     */
    private POIItem initialPoi;
    private MapZoomControl zoomControl;
    /**
     * Starts with the visibility set in the layout, becomes visible on each onMapMoving call, and
     * is hidden again by the car-sync button.
     */
    private ImageView scrollMark;

    public MapPickupLocationFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    protected abstract void onSelectLocation(Location location);

    protected abstract void onSelectPoi(POIItem poiItem);

    protected abstract void onSearchClick();

    protected abstract Location getInitialLocation();

    protected abstract boolean shouldShowCenterSymbol();

    protected abstract boolean shouldShowTargetLine();

    protected abstract POIItem getInitialPoi();

    /**
     * Needs onCreate to have run, because both buttons are looked up there; nothing in this class
     * makes the search button visible again.
     */
    protected void updateSelectButton(String title) {
        searchButton.setVisibility(View.GONE);
        selectButton.setText(title);
    }

    /**
     * The label is hidden at once when there is no controller or center. Otherwise it changes only
     * when the controller's callback arrives: shown with the text on success, hidden on error. The
     * callback re-checks the view in case it was never found.
     */
    protected void updateAddress() {
        if (mMapController == null) {
            addressTextView.setVisibility(View.GONE);
            return;
        }
        Location centerLocation = mMapController.getCenterLocation();
        if (centerLocation == null) {
            addressTextView.setVisibility(View.GONE);
            return;
        }

        mMapController.getAddress(centerLocation, new MapController2.AddressCallback() {
            @Override
            public void onAddressResponse(Location location, String addressString, boolean isError) {
                if (!isError) {
                    if (addressTextView != null) {
                        addressTextView.setVisibility(View.VISIBLE);
                        addressTextView.setText(addressString);
                    }
                } else {
                    if (addressTextView != null) {
                        addressTextView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mMapFragment != null) {
            // Removes the center symbol that onCreate adds under the same index, so it does not
            // stay on the shared map after leaving.
            mMapFragment.removeSymbolByImageIndex(507);
        }
        if (mMapController != null) {
            mMapController.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_map_pickup_location_fragment_activity_search_button) {
            onSearchClick();
        } else if (v.getId() == R.id.id_map_pickup_location_fragment_activity_select_button) {
            // Example: with a POI and no drag since start or since the last car-sync, the scroll
            // mark is gone and the POI is reported. After a drag it is visible, so the center
            // location is reported instead. If the utils controller is null, the location is
            // reported even without a drag.
            if (initialPoi == null) {
                onSelectLocation(mMapFragment.getCenterLocation());
            } else {
                Location centerLocation = mMapFragment.getCenterLocation();
                // A hidden scroll mark means the map was not moved away from the initial POI
                if (EngineManager.getInstance().getUtilsController() != null && scrollMark.getVisibility() == View.GONE) {
                    onSelectPoi(initialPoi);
                } else {
                    onSelectLocation(centerLocation);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_pickup_location_fragment_activity);

        // Read before the buttons are wired, so onClick always sees the subclass's POI.
        initialPoi = getInitialPoi();

        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_map_pickup_location_fragment_activity_map_fragment);
        addressTextView = (TextView) findViewById(R.id.id_map_pickup_location_fragment_activity_address_text_view);
        // All map setup, controller lookup and the first address lookup depend on the fragment
        // being present; without it the controller stays null.
        if (mMapFragment != null) {
            mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_CAR_SYNC, View.INVISIBLE);
            Location location = getInitialLocation();
            mMapFragment.initMap(location, false, 1);
            mMapFragment.setMapLevel(10, false);

            if (shouldShowCenterSymbol()) {
                // The same index is used by onBackPressed and onDestroy to remove this symbol.
                mMapFragment.addSymbol(507, 507, location);
            }
            if (shouldShowTargetLine()) {
                mMapFragment.showMapTargetLine(true, getInitialLocation());
            }
            mMapController = EngineManager.getInstance().getMapController();
            if (mMapController != null) {
                mMapController.showMapCenterLine(true);
                mMapController.setMapVisibleRect(null);
                // Registration is what routes onMapMoved and onMapMoving to this activity; it is
                // undone in onBackPressed and onDestroy.
                mMapController.addListener(this);
            }

            // Fills the address label once for the initial center, before any move callback
            // arrives.
            updateAddress();
        }

        scrollMark = (ImageView) findViewById(R.id.id_map_scroll_mark);

        zoomControl = (MapZoomControl) findViewById(R.id.id_map_zoom_control);
        if (mMapFragment != null && zoomControl != null) {
            // The zoom control is handed to the fragment only when both exist.
            mMapFragment.setCustomControl(zoomControl);
        }

        carSyncButton = (ImageButton) findViewById(R.id.id_map_car_sync_button);
        if (carSyncButton != null) {
            carSyncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the scroll mark here makes a later select report the initial POI
                    // again rather than a location.
                    scrollMark.setVisibility(View.GONE);
                    carSyncButton.setVisibility(View.GONE);
                    if (mMapController != null && getInitialLocation() != null) {
                        mMapController.moveMap(getInitialLocation(), false);
                    }
                }
            });
        }

        searchButton = (Button) findViewById(R.id.id_map_pickup_location_fragment_activity_search_button);
        selectButton = (Button) findViewById(R.id.id_map_pickup_location_fragment_activity_select_button);

        // Both buttons share this activity's onClick, which tells them apart by view id.
        searchButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapFragment != null) {
            mMapFragment.removeSymbolByImageIndex(507);
        }
        if (mMapController != null) {
            mMapController.removeListener(this);
        }
    }

    @Override
    public void onMapInit() {

    }

    @Override
    public void onMapTouched() {

    }

    @Override
    public void onMapLongTouched() {

    }

    @Override
    public void onMapMoved(Location changedCenter, int changedLevel) {
        // Each move callback starts a new address request for the new center; the label shows
        // whichever response comes back last.
        updateAddress();
    }

    @Override
    public void onMapLevelChanged(int scaleLevel, int zoomLevel) {

    }

    @Override
    public void onMapSizeChanged(int width, int height) {

    }

    @Override
    public void onMapSymbolTouched(int i, Location location) {

    }

    @Override
    public void onMapCarSynced() {

    }

    @Override
    public void onParcelDownloadProgressChanged(int i) {

    }

    @Override
    public void onMapRouteHighlighted(int i) {

    }

    @Override
    public void onMapMoving() {
        // Marks that the view has left the initial spot; the visible scroll mark makes select
        // report a location, and the car-sync button offers the way back.
        if (scrollMark != null) {
            scrollMark.setVisibility(View.VISIBLE);
        }
        if (carSyncButton != null) {
            if (carSyncButton.getVisibility() != View.VISIBLE) {
                carSyncButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
