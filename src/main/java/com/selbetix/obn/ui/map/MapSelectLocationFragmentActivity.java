/*
 * Lets the user pick a route point by scrolling the map and confirming the map centre. Once the
 * map stops after a non-touch move, the centre's address is looked up and the select button is
 * enabled when a name comes back. On a select click, the centre is looked up again and checked
 * against the start, goal and waypoints held by WaypointManager. A conflict shows an error popup;
 * otherwise the location goes to the subclass through onLocationSelected. While the map moves, the
 * screen shows a scroll mark, a car-sync button, an info card and a throttled distance readout.
 * The car-sync button restores that idle state and recentres on the initial location.
 */
package com.selbetix.obn.ui.map;

import app.api.LocationHelper;
import app.api.MapController2;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.main.MainPoiInfoCardFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * Registers itself as the map controller's listener in onCreate and unregisters it in both
 * onBackPressed and onDestroy. This stops the controller from calling back into a finishing
 * activity.
 */
public abstract class MapSelectLocationFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, MapListener, MainPoiInfoCardFragment.MainPoiInfoCardListener {
    protected MapFragment mMapFragment;
    protected MainPoiInfoCardFragment mPOIInfoCardFragment;
    protected MapController2 mMapController;
    /**
     * Refreshed from getRoutePointType on each select click, just before the same-location check.
     */
    private int routePointType;
    /**
     * Rebuilt on every accepted address response in onMapMoved. Its Name decides whether the
     * select button is enabled.
     */
    private RecentDestItem recentDestination;
    /**
     * True until onMapMoving runs, and set true again by the car-sync click.
     * onConfigurationChanged rebuilds the info card only while this is false.
     */
    private boolean isMapIdle = true;
    /**
     * Holds the centre passed to the latest onMapMoved, so older address responses can be told
     * apart and dropped.
     */
    private Location lastMapLocation = null;
    private ImageButton carSyncButton;
    private ImageView scrollMarkImage;
    private TextView scrollDistanceText;
    private Button searchSelectButton;
    
    public MapSelectLocationFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    protected abstract boolean shouldShowTargetLine();

    /**
     * Used three ways: to open the map, to place the target line, and as the place the car-sync
     * button moves the map back to.
     */
    protected abstract Location getInitialLocation();

    protected abstract int getRoutePointType();

    /**
     * Called only from isRPSameLocationCheck, and only when the selected point matches none of the
     * checked route points.
     */
    protected abstract void onLocationSelected(Location location);

    /**
     * Returns false when either location is null or the engine has no utils controller. So an
     * unset start, goal or waypoint never counts as a match.
     */
    boolean isSameLocationAs(Location pSrc, Location pDes) {
        if (pSrc == null || pDes == null)
            return false;

        boolean isSame = false;
        LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
        if (utilsController != null) {
            isSame = utilsController.isSameLocation(pSrc, pDes);
        }

        return isSame;
    }

    /**
     * Which route points are compared depends on the point type and on which waypoints exist. For
     * example, for a goal (type 3) with both waypoints set, only waypoint 2 is compared. Each
     * branch picks a specific message, but that message only serves as a flag: the popup shows the
     * general same-location string.
     */
    public void isRPSameLocationCheck(final int pointType, final Location selectedLocation) {
        WaypointManager pm = WaypointManager.getInstance(this);
        Location start = pm.getStartLocation();
        Location goal = pm.getGoalLocation();
        Waypoint waypoint1 = pm.getWaypoint(0);
        Waypoint waypoint2 = pm.getWaypoint(1);

        String errMessage = "";

        // 출발지와 동일한 위치 지정 체크
        // pointType: 0 start, 3 goal, 1 first waypoint, 2 second waypoint
        if (selectedLocation != null) {
            // Example: no waypoints set and the selected start equals the current goal. The
            // start/goal message is set, the popup appears, and onLocationSelected is not called.
            if (pointType == 0) {
                if ((waypoint1 == null) && (waypoint2 == null) && isSameLocationAs(selectedLocation, goal)) {
                    errMessage = getString(R.string.str_error_same_rp_start_goal);
                } else if (waypoint1 != null && isSameLocationAs(selectedLocation, waypoint1.Location)) {
                    errMessage = getString(R.string.str_error_same_rp_start_way1);
                }
            } else if (pointType == 3) {
                if ((waypoint1 == null) && (waypoint2 == null) && isSameLocationAs(start, selectedLocation)) {
                    errMessage = getString(R.string.str_error_same_rp_start_goal);
                } else if ((waypoint1 != null) && (waypoint2 == null) && isSameLocationAs(selectedLocation, waypoint1.Location)) {
                    errMessage = getString(R.string.str_error_same_rp_goal_way1);
                } else if ((waypoint1 != null) && (waypoint2 != null) && isSameLocationAs(selectedLocation, waypoint2.Location)) {
                    errMessage = getString(R.string.str_error_same_rp_goal_way2);
                }
            } else if (pointType == 1) {
                // The first two branches together compare the start for either waypoint-1 state.
                // Only after that is the goal checked, and with both waypoints set, waypoint 2.
                if (waypoint1 != null && isSameLocationAs(start, selectedLocation)) {
                    errMessage = getString(R.string.str_error_same_rp_start_way1);
                } else if (waypoint1 == null && isSameLocationAs(selectedLocation, start)) {
                    errMessage = getString(R.string.str_error_same_rp_start_way1);
                } else if (waypoint1 != null && waypoint2 == null && isSameLocationAs(selectedLocation, goal)) {
                    errMessage = getString(R.string.str_error_same_rp_goal_way1);
                } else if (waypoint1 == null && isSameLocationAs(selectedLocation, goal)) {
                    errMessage = getString(R.string.str_error_same_rp_goal_way1);
                } else if (waypoint1 != null && waypoint2 != null && isSameLocationAs(selectedLocation, waypoint2.Location)) {
                    errMessage = getString(R.string.str_error_same_rp_way1_way2);
                }
            } else if (pointType == 2) {
                // The first two branches together compare waypoint 1 whenever it exists. If
                // waypoint 1 is null, no branch here can match.
                if ((waypoint1 != null) && (waypoint2 == null) && isSameLocationAs(waypoint1.Location, selectedLocation)) {
                    errMessage = getString(R.string.str_error_same_rp_way1_way2);
                } else if ((waypoint1 != null) && (waypoint2 != null) && isSameLocationAs(waypoint1.Location, selectedLocation)) {
                    errMessage = getString(R.string.str_error_same_rp_way1_way2);
                } else if ((waypoint1 != null) && (waypoint2 != null) && isSameLocationAs(goal, selectedLocation)) {
                    errMessage = getString(R.string.str_error_same_rp_goal_way2);
                } else if ((waypoint1 != null) && (waypoint2 == null) && isSameLocationAs(goal, selectedLocation)) {
                    errMessage = getString(R.string.str_error_same_rp_goal_way2);
                }

            }
        }

        // An empty message means no conflict was found, and this includes a null selectedLocation.
        // In that case the location is passed on as is.
        if (!TextUtils.isEmpty(errMessage)) {
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_error_same_rp_location), new PopupDialogFragment2.OkListener() {
                @Override
                public void onOk() {
                }
            }, null).show(getSupportFragmentManager(), "rp_search_map_same_error");
        } else {
            onLocationSelected(selectedLocation);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mMapController != null) {
            mMapController.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_map_select_location_fragment_activity_search_select_button) {
            // The centre is re-resolved at click time rather than reusing recentDestination, so
            // the confirmed point is where the map rests now.
            Location selectLocation = mMapFragment.getCenterLocation();
            mMapFragment.getAddress(selectLocation, new MapController2.AddressCallback() {
                @Override
                public void onAddressResponse(Location address_location, String address, boolean error) {
                    // The error flag is not consulted. Only a null address_location drops the
                    // click, and no message is shown for it.
                    if (address_location != null) {
                        routePointType = getRoutePointType();
                        isRPSameLocationCheck(routePointType, address_location);
                    }
                }
            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change, a card that was showing is discarded and a fresh instance
        // is put in the same container. An idle map shows no card, so nothing is rebuilt.
        if (!isMapIdle) {
            if (mPOIInfoCardFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(mPOIInfoCardFragment);
                fragmentTransaction.commitAllowingStateLoss();
                mPOIInfoCardFragment = null;
            }

            // Always true at this point, because the block above has cleared any existing card.
            if (mPOIInfoCardFragment == null) {
                mPOIInfoCardFragment = new MainPoiInfoCardFragment();
                mPOIInfoCardFragment.setMainPOIInfoCardFragmentListener(MapSelectLocationFragmentActivity.this);
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, 0);
            fragmentTransaction.replace(R.id.id_map_select_location_fragment_activity_poi_info_card_layout, mPOIInfoCardFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_select_location_fragment_activity);

        // All setup, including the button listeners, happens only when the map fragment is found
        // in the layout. Without it, the screen stays unwired.
        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_map_select_location_fragment_activity_map_fragment);
        if (mMapFragment != null) {
            Location location = getInitialLocation();
            mMapFragment.initMap(location, false, 1);
            mMapFragment.setMapLevel(10, false);
            mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_SCROLL_DISTANCE, View.INVISIBLE);

            if (shouldShowTargetLine()) {
                mMapFragment.showMapTargetLine(true, getInitialLocation());
            }

            mMapController = EngineManager.getInstance().getMapController();
            if (mMapController != null) {
                mMapController.showMapCenterLine(true);
                mMapController.setMapVisibleRect(null);
                // From here, map move events reach onMapMoving and onMapMoved.
                mMapController.addListener(this);
            }

            scrollMarkImage = (ImageView) findViewById(R.id.id_map_sync_separated_control_scroll_mark);
            scrollDistanceText = (TextView) findViewById(R.id.id_map_sync_separated_control_scroll_dist_text);

            carSyncButton = (ImageButton) findViewById(R.id.id_map_sync_separated_control_car_sync_button);
            if (carSyncButton != null) {
                carSyncButton.setOnClickListener(carSyncClickListener);
            }

            searchSelectButton = (Button) findViewById(R.id.id_map_select_location_fragment_activity_search_select_button);
            // This activity handles the select button itself through onClick.
            if (searchSelectButton != null)
                searchSelectButton.setOnClickListener(this);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapController != null) {
            mMapController.removeListener(this);
        }
    }

    /**
     * The interface callbacks below that have empty bodies are deliberately no-ops on this screen.
     */
    @Override
    public void onErrorReportInfoCardClicked() {
    }

    @Override
    public void onMapCarSynced() {
    }

    @Override
    public void onMapInit() {
    }

    @Override
    public void onMapLevelChanged(int level, int type) {
    }

    @Override
    public void onMapLongTouched() {
    }

    @Override
    public void onMapMoved(Location center, int touched) {
        // Only moves reported with touched == 0 trigger an address lookup. Any other value leaves
        // the select button as onMapMoving set it, which is disabled.
        if (touched == 0) {
            if (mMapController != null) {
                lastMapLocation = center;

                mMapController.getAddress(center, new MapController2.AddressCallback() {
                    @Override
                    public void onAddressResponse(Location location, String address, boolean error) {

                        // Ignore responses for anything but the latest map position
                        if (lastMapLocation != location) {
                            return;
                        }

                        // Set recent destination
                        recentDestination = RecentDestItem.fromLocation(location, address);

                        // Taken together with the next check, the button ends up enabled exactly
                        // when Name is non-null. For example, a non-null Name with a null address
                        // is first disabled and then re-enabled.
                        if (recentDestination.Name == null || address == null) {
                            searchSelectButton.setEnabled(false);
                        }

                        if (recentDestination.Name != null) {
                            searchSelectButton.setEnabled(true);
                        }

                    }
                });

            }

        }

    }

    /**
     * Runs while the map is being moved. It enters the non-idle state and disables selection until
     * the next address response re-enables it.
     */
    @Override
    public void onMapMoving() {
        isMapIdle = false;
        if (scrollMarkImage != null) {
            scrollMarkImage.setVisibility(View.VISIBLE);
        }
        if (carSyncButton != null) {
            if (carSyncButton.getVisibility() != View.VISIBLE)
                carSyncButton.setVisibility(View.VISIBLE);
        }

        if (mPOIInfoCardFragment == null) {
            mPOIInfoCardFragment = new MainPoiInfoCardFragment();
            mPOIInfoCardFragment.setMainPOIInfoCardFragmentListener(MapSelectLocationFragmentActivity.this);
        }

        // Uses replace, so calling this repeatedly during one drag keeps a single card in the
        // container.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, 0);
        fragmentTransaction.replace(R.id.id_map_select_location_fragment_activity_poi_info_card_layout, mPOIInfoCardFragment);
        fragmentTransaction.commitAllowingStateLoss();

        if (searchSelectButton != null)
            searchSelectButton.setEnabled(false);

        mHandler.post(distanceUpdater);
    }

    /**
     * Shows the distance from the car to the map centre, refreshed at most once per 200 ms. For
     * example, runs at 0, 150 and 250 ms after an update refresh only at 250 ms. The first run
     * always refreshes because lastUpdateTime starts at 0.
     */
    Runnable distanceUpdater = new Runnable() {
        long lastUpdateTime = 0;
        // Fetched once, when the activity instance is constructed, not on each run.
        LocationHelper utilsController = EngineManager.getInstance().getUtilsController();

        @Override
        public void run() {
            if (mMapController == null || (scrollDistanceText == null))
                return;

            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastUpdateTime) > 200) {
                if (scrollDistanceText.getVisibility() != View.VISIBLE) {
                    // The text is only made visible while the map is not synced to the car. Its
                    // content is still updated either way.
                    if (!mMapController.isCarSync())
                        scrollDistanceText.setVisibility(View.VISIBLE);
                }
                Location carLoc = mMapController.getCarLocation();
                Location centerLoc = mMapController.getCenterLocation();
                int distance = utilsController.getDistanceMeter(carLoc, centerLoc);
                String toShow =  ObnUiHelper.getDistanceString(distance);

                scrollDistanceText.setText(toShow);
                lastUpdateTime = currentTime;
            }
        }
    };

    /**
     * Returns the screen to its idle state: it hides the scroll mark, car-sync button and distance
     * text, drops the info card and recentres on the initial location rather than the car.
     */
    View.OnClickListener carSyncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isMapIdle = true;

            if (scrollMarkImage != null)
                scrollMarkImage.setVisibility(View.GONE);
            if (carSyncButton != null)
                carSyncButton.setVisibility(View.GONE);
            if (scrollDistanceText != null)
                scrollDistanceText.setVisibility(View.GONE);

            if (mPOIInfoCardFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(mPOIInfoCardFragment);
                fragmentTransaction.commitAllowingStateLoss();
                mPOIInfoCardFragment = null;
            }

            if (mMapController != null && getInitialLocation() != null) {
                mMapController.moveMap(getInitialLocation(), false);
            }
        }
    };

	@Override
	public void onMapRouteHighlighted(int pointIndex) {}

    @Override
    public void onMapSizeChanged(int size, int mapHeight) {}

    @Override
    public void onMapSymbolTouched(int type, Location location) {}

    @Override
	public void onMapTouched() {}

	@Override
	public void onParcelDownloadProgressChanged(int index) {}

    /**
     * These info-card callbacks are no-ops here.
     */
    @Override
    public void onRoadViewInfoCardClicked(POIItem poiItem) {

    }

    @Override
    public void onTelePhoneInfoCardClicked(POIItem poiItem) {

    }

    @Override
    public void onShareInfoCardClicked(POIItem poiItem) {

    }
}
