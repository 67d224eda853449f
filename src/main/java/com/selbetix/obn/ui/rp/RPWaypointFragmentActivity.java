/*
 * Hosts the route-point editing screen: a map, the add-waypoint fragment and a quick-menu
 * fragment, each built in onCreate only when its bit is set in the show-control flags. The
 * activity listens to both fragments and to the map engine: waypoint changes become map symbols,
 * item clicks, deletes, popups and route search are handed to subclass methods, and quick-menu
 * picks become waypoints after an address lookup. fitMapToVisibleArea fits the route area into the
 * uncovered part of the map, on creation, on rotation and when the car-sync button is pressed. The
 * map listener is added in onCreate and removed on back press and in onDestroy.
 */
package com.selbetix.obn.ui.rp;

import app.api.MapController2;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.map.MapZoomControl;
import com.selbetix.obn.ui.popup.MessageDialog;

public abstract class RPWaypointFragmentActivity extends BaseFragmentActivity implements RPAddWaypointFragment.RPAddWaypointFragmentListener,
        RPAddWaypointBottomFragment.WaypointQuickMenuListener, MapListener {
    /**
     * Single-bit flags (bit 15, 18 and 19) tested against mShowControls in onCreate, so they
     * combine with bitwise OR.
     */
    public static final int SHOW_CONTROL_MAP = 32768;
    public static final int SHOW_CONTROL_WAYPOINT_EDIT = 262144;
    public static final int SHOW_CONTROL_WAYPOINT_QUICKMENU = 524288;
    private ImageButton carSyncButton;
    private MapController2 mapController;
    MapFragment mapFragment;
    private RPAddWaypointBottomFragment bottomFragment;
    RPAddWaypointFragment addWaypointFragment;
    private MapZoomControl zoomControl;

    public RPWaypointFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    public abstract boolean isWaypointAddMode();

    /**
     * In waypoint-add mode, leaving for the main map closes this screen through onBackPressed,
     * which also restores the map; otherwise stopRG is called.
     */
    @Override
    protected void openMainMap() {
        super.openMainMap();
        if (isWaypointAddMode()) {
            onBackPressed();
        } else {
            NavigationManager.getInstance().stopRG();
        }
    }

    @Override
    public abstract void onMapSizeChanged(int height, int width);

    public abstract void onNeedToAddWayPoint(int index);

    public abstract void onNeedToRP();

    public abstract String onNeedWaypointClassCode();

    public abstract Location onNeedWaypointLocation();

    public abstract String onNeedWaypointName();

    /**
     * Runs 300 ms later. The layout's on-screen rectangle is shifted up by getContentHeight(true),
     * and nothing is fitted while it has no width or height or while the fragment or controller is
     * missing; otherwise the map is given that visible rectangle and fits the add-waypoint
     * fragment's area into it.
     */
    protected void fitMapToVisibleArea() {
        final RelativeLayout layout = findViewById(R.id.id_map_visible_layout);

        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rcMapVisible = new Rect();
                layout.getGlobalVisibleRect(rcMapVisible);
                rcMapVisible.offset(0, -getContentHeight(true));
                if (rcMapVisible.width() > 0 && rcMapVisible.height() > 0 && addWaypointFragment != null
                        && mapController != null) {
                    Area area = addWaypointFragment.getMapArea();
                    mapFragment.setMapVisibleRect(rcMapVisible);
                    mapController.fitArea(area, rcMapVisible, 1);
                }
            }
        }, 300);
    }

    /**
     * After the base handling the map stops notifying this activity and leaves waypoint mode: its
     * visible rectangle is cleared and the start and goal symbols are put back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mapController != null)
            mapController.removeListener(this);
        if (mapFragment != null) {
            mapFragment.setWaypointMode(false);
            mapFragment.setMapVisibleRect(null);
            mapFragment.addStartGoalMapSymbol();
        }
    }

    /**
     * The map-visible layout moves with orientation: in portrait it is inflated into the
     * left-bottom frame while the right-top frame is emptied and hidden; in landscape the reverse,
     * with the bottom row hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final RelativeLayout layout = findViewById(R.id.id_map_visible_layout);
        boolean isPortrait = isPortrait();
        View bottomTableRow = findViewById(R.id.id_rp_way_point_fragment_activity_tablerow_bottom);
        if (bottomTableRow != null)
            bottomTableRow.setVisibility(isPortrait ? View.VISIBLE : View.GONE);

        if (isPortrait) {
            ViewGroup right_top_frame = (ViewGroup) findViewById(R.id.id_rp_way_point_fragment_activity_framelayout_right_top);
            if (right_top_frame != null) {
                right_top_frame.removeAllViews();
                right_top_frame.setVisibility(View.GONE);
            }

            ViewGroup left_bottom_frame = (ViewGroup) findViewById(R.id.id_rp_way_point_fragment_activity_framelayout_left_bottom);
            if (left_bottom_frame != null) {
                left_bottom_frame.removeAllViews();
                getLayoutInflater().inflate(R.layout.map_visible_layout, left_bottom_frame);
            }
        } else {
            ViewGroup left_bottom_frame = (ViewGroup) findViewById(R.id.id_rp_way_point_fragment_activity_framelayout_left_bottom);
            if (left_bottom_frame != null) {
                left_bottom_frame.removeAllViews();
            }

            ViewGroup right_top_frame = (ViewGroup) findViewById(R.id.id_rp_way_point_fragment_activity_framelayout_right_top);
            if (right_top_frame != null) {
                right_top_frame.removeAllViews();
                right_top_frame.setVisibility(View.VISIBLE);
                getLayoutInflater().inflate(R.layout.map_visible_layout, right_top_frame);
            }
        }

        // Both views belong to the layout inflated just above, so they are looked up again and the
        // click handler is set again; the old references point at views that were removed.
        zoomControl = (MapZoomControl) findViewById(R.id.id_map_visible_layout_zoom_control);
        carSyncButton = (ImageButton) findViewById(R.id.id_map_visible_layout_car_sync_button);
        carSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carSyncButton.setVisibility(View.GONE);
                fitMapToVisibleArea();
            }
        });

        if (mapFragment != null) {
            mapFragment.setCustomControl(zoomControl);
        }
        fitMapToVisibleArea();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_way_point_fragment_activity);

        // One transaction adds the add-waypoint fragment; the map and quick-menu fragments are
        // looked up in the inflated layout instead.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Without the map bit the map area is hidden and mapFragment stays null, which turns off
        // the symbol updates in onWaypointLocationChanged.
        if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP) {
            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.id_rp_way_point_fragment_activity_map_fragment);

            if (mapFragment != null) {
                mapFragment.initMap(1);
                mapFragment.setWaypointMode(true);
            }
        } else {
            View mapLayout = findViewById(R.id.id_rp_way_point_fragment_activity_map_layout);
            if (mapLayout != null) {
                mapLayout.setVisibility(View.GONE);
            }
        }

        if ((mShowControls & SHOW_CONTROL_WAYPOINT_EDIT) == SHOW_CONTROL_WAYPOINT_EDIT) {
            // The subclass may supply a waypoint to add at start; with no location the fragment
            // opens on the route as it is.
            Location location = onNeedWaypointLocation();
            String name = onNeedWaypointName();
            String classCode = onNeedWaypointClassCode();

            if (location != null) {
                addWaypointFragment = RPAddWaypointFragment.newInstance(location, name, classCode);
            } else {
                addWaypointFragment = RPAddWaypointFragment.newInstance();
            }

            // Set before the commit, so it is in place when the fragment's view reports the
            // initial route points.
            addWaypointFragment.setRPAddWaypointFragmentListener(this);
            fragmentTransaction.replace(R.id.id_rp_way_point_fragment_activity_add_waypoint_fragment,
                    addWaypointFragment);
        }

        if ((mShowControls & SHOW_CONTROL_WAYPOINT_QUICKMENU) == SHOW_CONTROL_WAYPOINT_QUICKMENU) {
            bottomFragment = (RPAddWaypointBottomFragment) getSupportFragmentManager().findFragmentById(
                    R.id.id_rp_way_point_fragment_activity_add_waypoint_quick_button_fragment);
            bottomFragment.setRPAddWaypointBottomFragmentListener(this);
        }

        fragmentTransaction.commit();

        zoomControl = (MapZoomControl) findViewById(R.id.id_map_visible_layout_zoom_control);
        carSyncButton = (ImageButton) findViewById(R.id.id_map_visible_layout_car_sync_button);
        carSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carSyncButton.setVisibility(View.GONE);
                fitMapToVisibleArea();
            }
        });

        if (mapFragment != null) {
            mapFragment.setCustomControl(zoomControl);
            fitMapToVisibleArea();
        }

        // Removed again in onBackPressed and onDestroy.
        mapController = EngineManager.getInstance().getMapController();
        if (mapController != null) {
            mapController.addListener(this);
        }
    }

    /**
     * Leaves waypoint mode and drops the map listener before the base teardown; the controller is
     * cleared so the null checks elsewhere skip it.
     */
    @Override
    protected void onDestroy() {
        if (mapFragment != null) {
            mapFragment.setWaypointMode(false);
            mapFragment.setMapVisibleRect(null);
        }
        if (mapController != null)
            mapController.removeListener(this);
        mapController = null;
        super.onDestroy();
    }

    @Override
    public void onMapCarSynced() {
    }

    @Override
    public void onMapInit() {
    }

    @Override
    public void onMapLevelChanged(int i, int i1) {
    }

    @Override
    public void onMapLongTouched() {
    }

    @Override
    public void onMapMoved(Location location, int reason) {
    }

    /**
     * Any map movement shows the car-sync button, whose click hides it again and refits the route.
     */
    @Override
    public void onMapMoving() {
        if (carSyncButton.getVisibility() != View.VISIBLE)
            carSyncButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapRouteHighlighted(int id) {
    }

    @Override
    public void onMapSymbolTouched(int type, Location location) {
    }

    @Override
    public void onMapTouched() {
    }

    @Override
    public void onParcelDownloadProgressChanged(int progress) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        NaviEventHub.getInstance().setCurrentActivityType(32);
    }

    @Override
    public void onRouteSearchButtonClicked() {
        onNeedToRP();
    }

    /**
     * Shows in a dialog the error text that route-search validation returned.
     */
    @Override
    public void onSameLocation(String message) {
        MessageDialog mDialog = MessageDialog.newInstance();
        mDialog.setMessage(message);
        mDialog.show(getSupportFragmentManager(), "valid_point_dialog");
    }

    @Override
    public void onWaypointAddButtonClicked() {
    }

    @Override
    public abstract void onWaypointDeleteClicked(int index);

    @Override
    public void onWaypointItemClicked(int WPIndex) {
        onNeedToAddWayPoint(WPIndex);
    }

    /**
     * Runs only when the extended-symbol setting is on and a map exists. The symbol with the
     * slot's image index is removed first and added back only for a non-null location. Example:
     * index 2 with a null location only removes the symbol with image 2601. An index outside 0 to
     * 3 uses image index 0.
     */
    @Override
    public void onWaypointLocationChanged(int index, Location location) {
        if (ProductConfig.MapControlSettings.UseExtSymbolInRouteSelect && mapFragment != null) {
            // map symbol image for the start (0), waypoints (1, 2) and goal (3)
            int imgIndex = 0;
            switch (index) {
                case 0:
                    imgIndex = 2154;
                    break;
                case 1:
                    imgIndex = 2600;
                    break;
                case 2:
                    imgIndex = 2601;
                    break;
                case 3:
                    imgIndex = 2155;
                    break;
            }
            if (location != null) {
                mapFragment.removeSymbolByImageIndex(imgIndex);
                mapFragment.addSymbol(imgIndex, imgIndex, location);
            } else {
                mapFragment.removeSymbolByImageIndex(imgIndex);
            }

        }
    }

    @Override
    public void onWaypointOrderChanged() {
    }

    @Override
    public abstract void onWaypointPopup();

    /**
     * Looks up an address for the picked location; the callback then sets the waypoint at the
     * given index from the callback's location and address, with a recent-destination item built
     * from both.
     */
    @Override
    public void onWaypointQuickMenuClicked(final int index, Location location) {
        mapFragment.getAddress(location, new MapController2.AddressCallback() {
            @Override
            public void onAddressResponse(Location location, String address, boolean isValid) {
                RecentDestItem recentDestItem = RecentDestItem.fromLocation(location, address);
                addWaypointFragment.setWaypointItem(index, location, address, recentDestItem);
            }
        });
    }
}
