/*
 * Hosts the engine's single map view inside a fragment and lays the UI controls over it: zoom,
 * compass and car sync, view mode, top bar, bottom menu, scroll distance and any views added
 * through addMapControl. A bitmask from newInstance or the XML attribute becomes boolean "hide"
 * arguments, and onCreateView reads them to build the overlay and to register with the location
 * and route-guidance controllers. initMap takes the shared map view from EngineManager, moves it
 * into this fragment's container, registers for map callbacks and decides whether the map follows
 * the car. mapIdx selects which map instance most controller calls target. mIsAddingMapView stays
 * true from initMap until onMapInit, and setOverviewRoute is retried while it is set. Most public
 * wrappers do nothing until initMap has assigned mMapController.
 */
package com.selbetix.obn.ui.map;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationController2;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SettingsStore;

import app.listener.LocationListener;
import app.listener.MapListener;
import app.listener.RouteGuidanceListener;

import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGCongestionInfo;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGMapSafeIconInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of its own child controls as well as the engine's map,
 * location and route-guidance listeners, so every click and engine event comes back to this one
 * object and is routed from here.
 */
public class MapFragment extends BaseFragment  implements MapZoomControl.ZoomListener, MapListener
        ,MapCompassCarSyncControl.MapCompassCarSyncListener
        ,MapBottomMenuControl.MapBottomMenuListener
        ,LocationListener
        ,MapTopBarControl.MapTopBarControlListener
        ,RouteGuidanceListener
        ,MapViewModeControl.MapViewModeControlListener
{
    /**
     * Boolean argument keys. In onCreateView a true value hides the matching control, and the
     * three bottom-menu keys are read together.
     */
    public static final String ARGUMENT_HIDE_CAR_SYNC_CONTROL = "ARGUMENT_HIDE_CAR_SYNC_CONTROL";
    public static final String ARGUMENT_HIDE_ZOOM_CONTROL = "ARGUMENT_HIDE_ZOOM_CONTROL";
    public static final String ARGUMENT_HIDE_BOTTOM_MENU_CONTROL = "ARGUMENT_HIDE_BOTTOM_MENU_CONTROL";
    public static final String ARGUMENT_HIDE_TOP_BAR_CONTROL = "ARGUMENT_HIDE_TOP_BAR_CONTROL";
    public static final String ARGUMENT_HIDE_VIEW_MODE_CONTROL = "ARGUMENT_HIDE_VIEW_MODE_CONTROL";
    public static final String ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_FAVORITE_CONTROL = "ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_FAVORITE_CONTROL";
    public static final String ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_DETAIL_CONTROL = "ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_DETAIL_CONTROL";
    public static final String ARGUMENT_HIDE_SCROLL_DISTANCE = "ARGUMENT_HIDE_SCROLL_DISTANCE";
    /**
     * The key string differs from the constant's name. The value is a parcelable Location that
     * onCreateView stores and onMapInit marks with a symbol; neither newInstance nor onInflate
     * sets it.
     */
    public static final String ARGUMENT_POI_LOCATION = "ARGUMENT_POI";

    /**
     * onMapCompassClicked changes view mode only when getMapLevel() is greater than this; at level
     * 2 or lower it shows a "not supported" popup instead.
     */
    public static final int FORCE_NORTH_VIEW_LEVEL = 2;

    /**
     * Bit flags for newInstance, onInflate and setMapControlVisibility. A set bit means the
     * control is shown, so a cleared bit turns into a true "hide" argument.
     */
    public static final int MAP_CONTROL_CAR_SYNC = 1 << 0;
    public static final int MAP_CONTROL_ZOOM = 1 << 1;
    public static final int MAP_CONTROL_BOTTOM_ALL = 1 << 2;
    public static final int MAP_CONTROL_BOTTOM_WITHOUT_FAVORITE = 1 << 3;
    public static final int MAP_CONTROL_BOTTOM_WITHOUT_DETAIL = 1 << 4;
    public static final int MAP_CONTROL_SCROLL_DISTANCE = 1 << 5;
    public static final int MAP_CONTROL_TOP_BAR = 1 << 6;
    public static final int MAP_CONTROL_VIEW_MODE = 1 << 7;
    /**
     * Works out to 1|2|4|32|64|128 = 231 and leaves out both WITHOUT bits.
     * newInstance(MAP_CONTROL_ALL) therefore shows the full bottom menu, with neither the favorite
     * button nor button 1 turned off.
     */
    public static final int MAP_CONTROL_ALL = MAP_CONTROL_CAR_SYNC
            | MAP_CONTROL_ZOOM
            | MAP_CONTROL_BOTTOM_ALL
            | MAP_CONTROL_SCROLL_DISTANCE
            | MAP_CONTROL_TOP_BAR
            | MAP_CONTROL_VIEW_MODE;

    /**
     * Callback for the host screen. The fragment relays the bottom menu's route, detail and
     * favorite clicks to it through onMenu1ButtonClicked, onMenu2ButtonClicked and
     * onFavoriteItemClicked.
     */
    public interface MapBottomMenuListener {
        void onMapBottomMenuRPButtonClicked();
        void onMapBottomMenuDetailButtonClicked();
        void onMapBottomMenuFavoriteClicked(boolean isToCancelClick);
    }

    /**
     * Set only through setMapFragmentListener; when it is null the relayed clicks are dropped.
     */
    private MapFragment.MapBottomMenuListener mapFragmentListener;

    protected LocationController2 mLocationController;
    protected RouteGuidance mRGController;
    protected SettingsStore mSettingController;
    /**
     * Index of the engine map instance this fragment drives. It is passed to most controller calls
     * and compared with the controller's getMapIdx() before symbols or the visible rect are
     * changed.
     */
    private int mapIdx = 0;

    /**
     * Assigned in initMap and addStartGoalMapSymbol, never in onCreateView, so it stays null until
     * the map has been initialised at least once.
     */
    protected MapController2 mMapController;
    protected RoutePlanner mRPController;

    protected FrameLayout mMapContainer;
    protected MapTopBarControl mMapTopBarControl;
    protected MapZoomControl mMapZoomControl;
    protected MapBottomMenuControl mMapBottomMenuControl; //Bottom Menu
    protected MapCompassCarSyncControl mMapCompassCarSyncControl; // 지도 추적 모드
    protected MapViewModeControl mMapViewModeControl;
    /**
     * Only set through setCustomControl; the inflated layout does not provide it.
     */
    protected MapCarSyncControl mMapCarSyncControl; // 지도 추적 모드(덧칠)
    protected MapParcelProgressControl mParcelProgress; //지도업데이트 공사중.

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment.
     * distanceUpdater and every delayed runnable here are posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Extra views from addMapControl. They are kept here so onCreateView and
     * onConfigurationChanged can re-attach them to the right column after the layout is rebuilt.
     */
    ArrayList mapControls = new ArrayList<>();
    /**
     * Sticky hide flags, set from the arguments and by setMapControlVisibility(..., GONE). Event
     * handlers such as onMapCarSynced and onMapMoving check them so they never re-show a control
     * the host has hidden.
     */
    private boolean carSyncHidden = false;
    private boolean zoomControlHidden = false;
    private boolean bottomMenuHidden = false;
    private boolean scrollDistanceHidden = false;
    private boolean topBarHidden = false;
    private boolean viewModeHidden = false;

    private LinearLayout mapControlLayout;
    private LinearLayout mapControlLayout2;
    private TextView scrollDistanceText;
    private ImageView scrollMark;

    /**
     * Short-lived indicator that onMapCompassClicked shows for about one second after a view-mode
     * change.
     */
    private ImageView viewModeImage = null;
    private Location poiLocation;
    /**
     * True from onCreateView or initMap until onMapInit, or until initMap finds the map view
     * already in this container. While it is true, setOverviewRoute defers itself.
     */
    private boolean mIsAddingMapView = false;
    /**
     * Set when initMap ran before mMapContainer existed; onCreateView then runs initMap again 100
     * ms after inflating.
     */
    private boolean useDelayedInitMap = false;
    /**
     * Cached view mode. onMapCompassClicked cycles it through 0, 1 and 2, and onMapInit refreshes
     * it from the controller.
     */
    private int viewMode = 0;
    /**
     * Last rect given to setMapVisibleRect. It is cleared by initMap and when map dragging starts,
     * so the next identical rect is pushed again.
     */
    private Rect visibleRect = null;
    /**
     * Container edges captured in onMapSizeChanged; getRect returns a copy of it.
     */
    private Rect mapBounds = new Rect();
    /**
     * One-shot flag consumed by initMap. If set, the next synced init of map 0 leaves car sync off
     * and shows the centre line, then clears the flag.
     */
    private boolean syncPosition;
    /**
     * Set by showMapTargetLine. While true, onMapMoving, initMap and setWaypointMode do not change
     * the centre line.
     */
    boolean targetLineShown = false;

    /**
     * Turns the mask into eight hide flags. Example: MAP_CONTROL_ZOOM | MAP_CONTROL_TOP_BAR = 66
     * keeps zoom and top bar, and hides car sync, view mode and scroll distance; all three bottom
     * flags come out true, so the bottom menu is hidden too.
     */
    public static MapFragment newInstance(int mapControl) {
        boolean hideCarSync = (mapControl & MAP_CONTROL_CAR_SYNC) != MAP_CONTROL_CAR_SYNC;
        boolean hideZoomControl = (mapControl & MAP_CONTROL_ZOOM) != MAP_CONTROL_ZOOM;
        boolean hideBottomMenu = (mapControl & MAP_CONTROL_BOTTOM_ALL) != MAP_CONTROL_BOTTOM_ALL;
        boolean hideBottomMenuWithoutFavorite = (mapControl & MAP_CONTROL_BOTTOM_WITHOUT_FAVORITE) != MAP_CONTROL_BOTTOM_WITHOUT_FAVORITE;
        boolean hideBottomMenuWithoutDetail = (mapControl & MAP_CONTROL_BOTTOM_WITHOUT_DETAIL) != MAP_CONTROL_BOTTOM_WITHOUT_DETAIL;
        boolean hideScrollDistance = (mapControl & MAP_CONTROL_SCROLL_DISTANCE) != MAP_CONTROL_SCROLL_DISTANCE;
        boolean hideTopBar = (mapControl & MAP_CONTROL_TOP_BAR) != MAP_CONTROL_TOP_BAR;
        boolean hideViewModeControl = (mapControl & MAP_CONTROL_VIEW_MODE) != MAP_CONTROL_VIEW_MODE;
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_HIDE_CAR_SYNC_CONTROL, hideCarSync);
        args.putBoolean(ARGUMENT_HIDE_ZOOM_CONTROL, hideZoomControl);
        args.putBoolean(ARGUMENT_HIDE_BOTTOM_MENU_CONTROL, hideBottomMenu);
        args.putBoolean(ARGUMENT_HIDE_SCROLL_DISTANCE, hideScrollDistance);
        args.putBoolean(ARGUMENT_HIDE_TOP_BAR_CONTROL, hideTopBar);
        args.putBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_FAVORITE_CONTROL, hideBottomMenuWithoutFavorite);
        args.putBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_DETAIL_CONTROL, hideBottomMenuWithoutDetail);
        args.putBoolean(ARGUMENT_HIDE_VIEW_MODE_CONTROL, hideViewModeControl);
        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /**
     * Convenience wrapper for ViewTreeObserver.removeOnGlobalLayoutListener, which needs API 16
     * (JELLY_BEAN).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w("MapFragment", "onCreateView "  + hashCode());
        // Raised before any map view exists, so a setOverviewRoute call made during creation waits
        // for onMapInit.
        mIsAddingMapView = true;
        View v = inflater.inflate(R.layout.map_fragment, container, false);

        // The controller may not exist yet on first creation; then the layout's own background
        // stays.
        MapController2 controller = EngineManager.getInstance().getMapController();
        if(controller != null) {
            if (controller.isDayTheme())
                v.setBackgroundColor(getResources().getColor(R.color.color_map_background_day_color));
            else
                v.setBackgroundColor(getResources().getColor(R.color.color_map_background_night_color));
        }

        mMapContainer = (FrameLayout) v.findViewById(R.id.id_map_fragment_map_container);

        mapControlLayout = (LinearLayout) v.findViewById(R.id.id_base_map_activity_map_control_layout);
        mapControlLayout2 = (LinearLayout) v.findViewById(R.id.id_base_map_activity_map_control_layout2);
        viewModeImage = (ImageView) v.findViewById(R.id.id_map_fragment_viewmode_image);

        // Re-attaches controls queued by addMapControl before this view existed, or left over from
        // an earlier view. A View can have only one parent, so each is removed from its old parent
        // first; otherwise addView would throw.
        for ( Object obj : mapControls)
        {
            ViewParent oldControlParent = ((View)obj).getParent();
            if (oldControlParent != null)
                ((ViewGroup) oldControlParent).removeView((View)obj);
            mapControlLayout.addView( (View)obj, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) );
        }

        mMapViewModeControl = (MapViewModeControl) v.findViewById(R.id.id_map_fragment_view_mode_control);
        mMapViewModeControl.setMapViewModeControlListener(this);

        mMapTopBarControl = (MapTopBarControl)v.findViewById(R.id.id_map_fragment_top_bar_control);
        mMapTopBarControl.setMapTopBarControlListener(this);

        mParcelProgress = (MapParcelProgressControl) v.findViewById(R.id.id_map_fragment_parcel_progress_control);

        mMapCompassCarSyncControl = (MapCompassCarSyncControl) v.findViewById(R.id.id_map_fragment_car_sync_control);
        mMapCompassCarSyncControl.setOnMapCompassCarSyncListener(this);

        mMapZoomControl = (MapZoomControl) v.findViewById(R.id.id_map_fragment_zoom_control);
        mMapZoomControl.setOnMapZoomListener(this);

        scrollMark = (ImageView) v.findViewById( R.id.id_map_fragment_scroll_mark );
        scrollMark.setVisibility(View.GONE);
        scrollDistanceText = (TextView) v.findViewById( R.id.iid_map_fragment_scroll_dist_text );

        mMapBottomMenuControl = (MapBottomMenuControl) v.findViewById(R.id.id_map_fragment_map_bottom_menu_control);
        mMapBottomMenuControl.setOnMapBottomMenuListener(this);

        // Must run before the arguments below, because it reads mMapZoomControl's layout params
        // and the zoom-hiding branch may set that field to null.
        applyControlGravity();

        Bundle argus = getArguments();
        if(argus != null) {
            if (argus.getBoolean(ARGUMENT_HIDE_CAR_SYNC_CONTROL)) {
                carSyncHidden = true;
                mMapCompassCarSyncControl.setVisibility(View.GONE);
            }
            if (argus.getBoolean(ARGUMENT_HIDE_ZOOM_CONTROL)) {
                zoomControlHidden = true;
                mMapZoomControl.setVisibility(View.GONE);
                // Dropping the reference makes onMapLevelChanged, getMapControlVisibility and
                // setMapControlVisibility skip the zoom control. A later setCustomControl can
                // install another one.
                mMapZoomControl = null;
            }
            // The menu is hidden only when none of the BOTTOM_ALL, WITHOUT_FAVORITE and
            // WITHOUT_DETAIL bits were set. Any one of them shows the menu, and the two WITHOUT
            // bits then trim it.
            if (argus.getBoolean(ARGUMENT_HIDE_BOTTOM_MENU_CONTROL) &&
                    argus.getBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_FAVORITE_CONTROL) &&
                    argus.getBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_DETAIL_CONTROL)) {
                bottomMenuHidden = true;
                mMapBottomMenuControl.setVisibility(View.GONE);
            } else {
                mMapBottomMenuControl.setVisibility(View.VISIBLE);

                // A cleared hide flag means the WITHOUT_FAVORITE bit was set. Example: mask 8
                // alone shows the menu with its favorite button turned off.
                if (!argus.getBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_FAVORITE_CONTROL))
                    mMapBottomMenuControl.setFavoriteVisibility(false);

                // In the same way, the WITHOUT_DETAIL bit (16) turns off bottom-menu button 1.
                if (!argus.getBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_DETAIL_CONTROL))
                    mMapBottomMenuControl.setButtonVisibilty(1, false);
            }

            if (argus.getBoolean(ARGUMENT_HIDE_TOP_BAR_CONTROL)) {
                topBarHidden = true;
                mMapTopBarControl.setVisibility(View.GONE);
            }

            if (argus.getBoolean(ARGUMENT_HIDE_VIEW_MODE_CONTROL)) {
                mMapViewModeControl.setVisibility(View.GONE);
                viewModeHidden = true;
            }
            // Unlike the other controls, scroll distance is only recorded here. Its views start
            // hidden (scrollMark is set to GONE above), and onMapMoving and distanceUpdater show
            // them on demand.
            scrollDistanceHidden = argus.getBoolean(ARGUMENT_HIDE_SCROLL_DISTANCE);

            Location l = argus.getParcelable(ARGUMENT_POI_LOCATION);
            if( l != null)
                poiLocation = l;
        } else {
            // With no arguments at all, only the view-mode control is hidden and every other
            // control keeps its inflated visibility.
            mMapViewModeControl.setVisibility(View.GONE);
            viewModeHidden = true;
        }

        // The location and route-guidance registrations made here are undone in onDestroyView. The
        // map controller is registered separately, in initMap.
        mSettingController = EngineManager.getInstance().getSettingController();
        mLocationController = EngineManager.getInstance().getLocationController();
        if(mLocationController != null)
            mLocationController.addListener(this);

        mRGController = EngineManager.getInstance().getRGController();
        if(mRGController != null)
            mRGController.addListener(this);
        mRPController = EngineManager.getInstance().getRPController();

        // Set when an earlier initMap found no container. The retry uses the mapIdx current when
        // it runs, 100 ms later.
        if( useDelayedInitMap )
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMap( mapIdx );
                }
            },100);

        }

        return v;
    }

    @Override
    public void onDestroyView() {
        if(mMapController != null)
            mMapController.removeListener(this);

        if(mLocationController != null)
            mLocationController.removeListener(this);
        mLocationController = null;

        if(mRGController != null)
            mRGController.removeListener(this);
        mRGController = null;

        mRPController = null;
        mSettingController = null;

        super.onDestroyView();

        // Detaches the root view from its parent if it still has one.
        View v = getView();
        if(v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if(parent != null)
                parent.removeView(v);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Places the control column left or right and top or bottom according to ProductConfig. A
     * value other than the two checked on each axis leaves that axis's rules and gravities as
     * inflated.
     */
    private void applyControlGravity()
    {
        RelativeLayout.LayoutParams mapControlLayoutParam = (RelativeLayout.LayoutParams)mapControlLayout.getLayoutParams();

        LinearLayout.LayoutParams carSyncLayoutParam = (LinearLayout.LayoutParams)mMapCompassCarSyncControl.getLayoutParams();
        LinearLayout.LayoutParams zoomControlLayoutParam = (LinearLayout.LayoutParams)mMapZoomControl.getLayoutParams();
        LinearLayout.LayoutParams viewModeControlLayoutParam = (LinearLayout.LayoutParams)mMapViewModeControl.getLayoutParams();

        if( ProductConfig.MapControlSettings.ZoomControlHorizontalGravity == Gravity.LEFT) {
            mapControlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            carSyncLayoutParam.gravity = Gravity.LEFT;
            zoomControlLayoutParam.gravity = Gravity.LEFT;
            viewModeControlLayoutParam.gravity = Gravity.LEFT;
        } else if( ProductConfig.MapControlSettings.ZoomControlHorizontalGravity == Gravity.RIGHT) {
            mapControlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            carSyncLayoutParam.gravity = Gravity.RIGHT;
            zoomControlLayoutParam.gravity = Gravity.RIGHT;
            viewModeControlLayoutParam.gravity = Gravity.RIGHT;
        }

        mMapCompassCarSyncControl.setLayoutParams(carSyncLayoutParam);
        mMapZoomControl.setLayoutParams(zoomControlLayoutParam);
        mMapViewModeControl.setLayoutParams(viewModeControlLayoutParam);

        if( ProductConfig.MapControlSettings.ZoomControlVerticalGravity == Gravity.TOP ) {
            mapControlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mapControlLayout.setGravity(Gravity.TOP);
        } else if( ProductConfig.MapControlSettings.ZoomControlVerticalGravity == Gravity.BOTTOM) {
            mapControlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mapControlLayout.setGravity(Gravity.BOTTOM);
        }

        mapControlLayout.setLayoutParams(mapControlLayoutParam);

        // bottomMenuHidden is only set later in onCreateView or by setMapControlVisibility, so
        // this matters when the method runs after the flag was set.
        if( bottomMenuHidden )
        {
            mMapBottomMenuControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onZoomIn() {
        if( mMapController != null) {
            mMapController.zoomIn();
        }
    }

    @Override
    public void onZoomOut() {
        if( mMapController != null) {
            mMapController.zoomOut();
        }
    }

    @Override
    public void onParcelDownloadProgressChanged(int progress)
    {
        if ( mParcelProgress != null )
            mParcelProgress.setProgress(progress);
    }

    @Override
    public void onLocationChanged(Location location) {

        if( location != null) {
            if( location instanceof GPSLocation ) {
                GPSLocation gpsLocation = (GPSLocation)location;
                // A fix is used only if it is a GPSLocation flagged IsAGPS with non-zero longitude
                // and latitude; a zero coordinate is treated as no fix.
                if (gpsLocation.IsAGPS && (gpsLocation.Lon != 0) && (gpsLocation.Lat != 0)) {
                    // In simulation mode real fixes do not move the car.
                    if(NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_SIMUL) {
                        if(mMapController != null) {
                            int naviMode = NavigationManager.getInstance().getNaviMode();
                            // The second argument equals isCarSync() && naviMode != NAVI_MODE_HOME.
                            // The map follows the car only when it is already car-synced and not
                            // in home mode.
                            mMapController.setCarLocation(location, !(mMapController.isCarSync()==false || naviMode == NavigationManager.NAVI_MODE_HOME));
                        } else {
                            // With no map controller yet, the raw WGS84 coordinates are stored
                            // under the same last-position setting keys that initMap(Location,
                            // boolean) writes.
                            SettingsStore settingController = EngineManager.getInstance().getSettingController();
                            if(settingController != null) {
                                if( location instanceof GPSLocation) {
                                    settingController.setValue("SETTING_MAP_LAST_POSITION_WGS84_LON", ((GPSLocation) location).RawLongitude);
                                    settingController.setValue("SETTING_MAP_LAST_POSITION_WGS84_LAT", ((GPSLocation) location).RawLatitude);
                                }
                            }

                        }
                    }
                }
            }

            // Runs for any non-null location, not only accepted GPS fixes. distanceUpdater
            // throttles itself to one refresh every 200 ms.
            if( scrollDistanceHidden == false && isCarSync() == false ) {
                handler.post(distanceUpdater);
            }
        }



    }

    @Override
    public void onLocationValidChanged(boolean validity,int reason) {
        if(mMapController != null)
            mMapController.setLocationValid( validity );

        if(mMapCompassCarSyncControl != null) {
            mMapCompassCarSyncControl.setCompassValid(validity);
        }
    }

    @Override
    public void onLocationTimeout() {

    }

    /**
     * The route-guidance callbacks from here through onWaypointArriving leave the map alone,
     * except onTotalRemainInfoChanged; onWaypointArriving returns false.
     */
    @Override
    public void onRGVoiceStateChanged(int address, int msgType, boolean start) {

    }

    @Override
    public void onRGStarting() {

    }

    @Override
    public void onHighWayInfoChanged(RGHighwayInfo[] list) {

    }

    @Override
    public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] list) {

    }

    @Override
    public void onTurnPointChanged(RGTurnPointInfo current, RGTurnPointInfo next) {

    }

    @Override
    public void onLaneInfoChanged(RGLaneInfo info) {

    }

    @Override
    public void onSafeInfoChanged(RGSafeInfo safeInfo) {

    }

    @Override
    public void onSafeIconOnMapChanged(RGMapSafeIconInfo iconInfo) {
    }

    @Override
    public void onILSInfoChanged(RGILSInfo info) {

    }

    @Override
    public void onCongestionInfoChanged(RGCongestionInfo list) {

    }
    @Override
    public void onSpeedChanged(int speed) {

    }
    @Override
    public void onHighWayRemainInfoChanged( RGHighWayRemainInfo highwayRemainInfo )
    {

    }
    @Override
    public void onTotalRemainInfoChanged( RGRemainInfo info) {
        if( scrollDistanceHidden == false && isCarSync() == false ) {
            handler.post(distanceUpdater);
        }

        if(mMapViewModeControl != null && mMapController != null) {
            mMapViewModeControl.updateMapAngle(mMapController.getMapAngle());
        }

        // The view-mode control gets the angle first. Returning here keeps the compass angle
        // unchanged while car sync is hidden.
        if(carSyncHidden)
            return;

        if(mMapCompassCarSyncControl != null && mMapController != null) {
            mMapCompassCarSyncControl.updateMapAngle(mMapController.getMapAngle());
        }
    }

    @Override
    public void onArrived(int type, int reason) {

    }

    @Override
    public void onDerouting() {

    }

    @Override
    public void onWaypointArrived(int index, Waypoint waypoint) {

    }

    @Override
    public boolean onWaypointArriving(int index, Waypoint waypoint, int distance) {
        return false;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.obn, 0, 0);
        int mapControl = a.getInt(R.styleable.obn_map_control, 0);
        if(mapControl != 0) {
            boolean hideCarSync = (mapControl & MAP_CONTROL_CAR_SYNC) != MAP_CONTROL_CAR_SYNC;
            boolean hideZoomControl = (mapControl & MAP_CONTROL_ZOOM) != MAP_CONTROL_ZOOM;
            boolean hideBottomMenu = (mapControl & MAP_CONTROL_BOTTOM_ALL) != MAP_CONTROL_BOTTOM_ALL;
            boolean hideBottomMenuWithoutFavorite = (mapControl & MAP_CONTROL_BOTTOM_WITHOUT_FAVORITE) != MAP_CONTROL_BOTTOM_WITHOUT_FAVORITE;
            boolean hideBottomMenuWithoutDetail = (mapControl & MAP_CONTROL_BOTTOM_WITHOUT_DETAIL) != MAP_CONTROL_BOTTOM_WITHOUT_DETAIL;
            boolean hideScrollDistance = (mapControl & MAP_CONTROL_SCROLL_DISTANCE) != MAP_CONTROL_SCROLL_DISTANCE;
            boolean hideTopBar = (mapControl & MAP_CONTROL_TOP_BAR) != MAP_CONTROL_TOP_BAR;
            boolean hideViewModeControl = (mapControl & MAP_CONTROL_VIEW_MODE) != MAP_CONTROL_VIEW_MODE;
            // Arguments already set, for example by newInstance, take priority over the XML
            // attribute.
            if (getArguments() == null) {
                Bundle args = new Bundle();
                args.putBoolean(ARGUMENT_HIDE_CAR_SYNC_CONTROL, hideCarSync);
                args.putBoolean(ARGUMENT_HIDE_ZOOM_CONTROL, hideZoomControl);
                args.putBoolean(ARGUMENT_HIDE_BOTTOM_MENU_CONTROL, hideBottomMenu);
                args.putBoolean(ARGUMENT_HIDE_SCROLL_DISTANCE, hideScrollDistance);
                args.putBoolean(ARGUMENT_HIDE_TOP_BAR_CONTROL, hideTopBar);
                args.putBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_FAVORITE_CONTROL, hideBottomMenuWithoutFavorite);
                args.putBoolean(ARGUMENT_HIDE_BOTTOM_MENU_WITHOUT_DETAIL_CONTROL, hideBottomMenuWithoutDetail);
                args.putBoolean(ARGUMENT_HIDE_VIEW_MODE_CONTROL, hideViewModeControl);

                setArguments(args);
            }
        }
        // A TypedArray from obtainStyledAttributes must be recycled after use.
        a.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();

        if( mMapController != null) {
            mMapController.resumeMapDrwaing();

            if(getView() != null) {
                if (mMapController.isDayTheme())
                    getView().setBackgroundColor(getResources().getColor(R.color.color_map_background_day_color));
                else
                    getView().setBackgroundColor(getResources().getColor(R.color.color_map_background_night_color));
            }

            // Home mode reattaches the map without any car sync.
            if(NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                initMap(mapIdx, false);
            } else {
                // With a car sync pending, the map is attached without immediate sync and then
                // synced for a set time. Example: the default of 10 seconds becomes
                // syncCarPosition(true, 10000).
                boolean pendingCarSync = NavigationManager.getInstance().isPendingCarSync();
                initMap(mapIdx, pendingCarSync == false );
                if (pendingCarSync == true) {
                    int carSyncTime = 10;
                    if (mSettingController != null)
                        carSyncTime = mSettingController.getIntValue("SETTING_APP_CAR_SYNC_TIME_SECOND", 10);
                    mMapController.syncCarPosition(true, carSyncTime * 1000);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FragmentActivity actv = getActivity();
            if (actv != null && actv instanceof BaseFragmentActivity) {
                BaseFragmentActivity bfa = (BaseFragmentActivity) actv;
                if (bfa.isBackPressed() == true || bfa.isStartedActivity() == true) {
                    if( mMapContainer != null) {
                        mMapContainer.removeAllViews();
                    }
                }
            }


        }

        // Drawing pauses on every pause, whether or not the view was removed.
        if( mMapController != null) {
            mMapController.pauseMapDrawing();
        }
    }

    @Override
    public void onMapCarSyncClicked() {
        if( mMapController != null) {
            BackOfficeController2 backOfficeController2 = EngineManager.getInstance().getBackOfficeController();
            if(backOfficeController2 != null)
                backOfficeController2.addMLPLog(2005,null);
            mMapController.moveToCarPosition();
            mMapController.syncCarPosition(true,0);
            mMapController.showMapCenterLine(false);
            // NavigationManager is told about the re-sync only in landscape.
            if(isLandscape())
            {
                NavigationManager.getInstance().onMapCarSynced();
            }
            int mapAngle = mMapController.getMapAngle();
            if(mMapCompassCarSyncControl != null)
                mMapCompassCarSyncControl.updateMapAngle(mapAngle);
            if(mMapViewModeControl != null)
                mMapViewModeControl.updateMapAngle(mapAngle);
        }
    }

    @Override
    public void onCarSyncButtonClicked() {
        mMapController.syncCarPosition(true, 0);
    }

    @Override
    public void onMapCarSynced() {
        Log.w("MapFragment","onMapCarSynced "  + hashCode());
        if(mMapCompassCarSyncControl != null) {
            mMapCompassCarSyncControl.showControl(0);
        }

        if(scrollMark != null) scrollMark.setVisibility( View.GONE );
        if(scrollDistanceText != null) scrollDistanceText.setVisibility( View.GONE );

        // Set to GONE first so that when carSyncHidden is true the custom control ends up hidden;
        // otherwise the block below shows it again.
        if(mMapCarSyncControl != null) mMapCarSyncControl.setVisibility( View.GONE );

        if(carSyncHidden == false) {
            if(mMapCompassCarSyncControl != null) mMapCompassCarSyncControl.setVisibility(View.VISIBLE);
            if(mMapCarSyncControl != null) mMapCarSyncControl.setVisibility( View.VISIBLE );
        }
        // The top bar appears only while the map is being dragged, so it is collapsed and hidden
        // again once the car is followed.
        if(topBarHidden == false) {
            mMapTopBarControl.changeMode(false);
            mMapTopBarControl.setVisibility(View.GONE);
        }

        for ( Object obj : mapControls)
        {
        }

        if(mMapController != null) {
            mMapController.showMapCenterLine(false);
        }
    }

    /**
     * 지도 이동 시작
     */
    @Override
    public void onMapMoving() {

        // Map drag started. The compass switches to its mode 1, and the car-sync and top-bar
        // controls react according to ProductConfig.
        if( mMapCompassCarSyncControl != null ) mMapCompassCarSyncControl.showControl( 1 );
        // Config choice: either hide the compass/car-sync control while dragging, or show the
        // custom car-sync button (outside home mode).
        if(ProductConfig.MapControlSettings.HideCarSyncButtonOnMapMoving == true) {
            if(mMapCompassCarSyncControl != null) mMapCompassCarSyncControl.setVisibility(View.INVISIBLE);
        } else {
            if(NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_HOME){
                if(mMapCarSyncControl != null) mMapCarSyncControl.setVisibility( View.VISIBLE );
            }
        }

        // Expanded mode (changeMode(true)) is the counterpart of changeMode(false) in
        // onMapCarSynced.
        if(topBarHidden == false && ProductConfig.MapControlSettings.ShowTopBarOnMapMoving) {
            mMapTopBarControl.changeMode(true);
            mMapTopBarControl.setVisibility(View.VISIBLE);
        }

        for ( Object obj : mapControls)
        {
        }

        // Posted so it runs after the current callback returns, and only if the fragment is still
        // resumed and not in home mode.
        handler.post( new Runnable() {
            @Override
            public void run() {
                if( MapFragment.super.isResumed() && NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
                    if (scrollDistanceHidden == false) {
                        handler.post(distanceUpdater);
                        if( scrollMark != null) scrollMark.setVisibility( View.VISIBLE );
                        if(mMapController != null)
                            mMapController.showMapCenterLine(true);
                    } else if( mMapController != null && targetLineShown == false ){
                        mMapController.showMapCenterLine(false);
                    }

                    // Dragging invalidates the stored visible rect, so setPOIItem and moveMap(...,
                    // true) will not restore it and the next setMapVisibleRect always reaches the
                    // controller.
                    visibleRect = null;
                }
            }
        });
    }


    @Override
    public void onMapMoved( Location center, int lastTouchedType ) {
        if(mMapTopBarControl != null && mMapTopBarControl.getVisibility() == View.VISIBLE && lastTouchedType == 0) {
            mMapController.getAddress(center, new MapController2.AddressCallback() {
                @Override
                public void onAddressResponse(Location location, String address, boolean error) {
                    if(mMapTopBarControl != null) {
                        if(error == false) //에러가 아니다.
                            mMapTopBarControl.updateAddress(address);
                        else //에러이면.
                            mMapTopBarControl.clearAddress();
                    }
                }
            });
        }

    }

    @Override
    public void onMapInit() {
        Log.e("MapFragment","onMapInit "  + hashCode());
        mIsAddingMapView = false;
        if(mMapCompassCarSyncControl != null && mMapController != null) {
            // The assignment inside the argument refreshes viewMode only when both the compass and
            // the controller exist; otherwise the view-mode control below gets the older cached
            // value.
            mMapCompassCarSyncControl.updateMapViewMode(viewMode = mMapController.getViewMode(mapIdx));
        }


        if(mMapViewModeControl != null) {
            mMapViewModeControl.updateMapViewMode(viewMode);
        }

        // Marks the location passed in ARGUMENT_POI_LOCATION with symbol and image id 2157 on this
        // fragment's map.
        if (poiLocation != null) {
            if(mMapController != null) {
                mMapController.addMapSymbol(2157, 2157, poiLocation, mapIdx);
            }
        }
    }

    @Override
    public void onMapLevelChanged( int currentLevel, int movedLevel ) {
        if(mMapZoomControl != null)
            mMapZoomControl.setMapLevel(currentLevel);
    }

    @Override
    public void onMapLongTouched() {}
    @Override
    public void onMapTouched() {}

    @Override
    public void onMapRouteHighlighted(int routeIdx) {

    }

    @Override
    public void onMapSymbolTouched(int id, Location location) {

    }

    @Override
    public void onMapSizeChanged(int width,int height) {
        if(mMapContainer != null) {
            mapBounds.left = mMapContainer.getLeft();
            mapBounds.right = mMapContainer.getRight();
            mapBounds.bottom = mMapContainer.getBottom();
            mapBounds.top = mMapContainer.getTop();
            Log.e("MapFragment","onMapSizeChanged " + mapBounds);
        }
    }

    @Override
    public void onMapCompassClicked() {
        if( mMapController == null ) return;

        // Usage event 40010 is logged for every tap that reaches here, before the level check;
        // each mode change below logs its own code.
        if( EngineManager.getInstance().getBackOfficeController() != null ) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo( 40010 );
        }

        int newViewMode;
        int drawableIdx;

        // mMapController is known to be non-null here, so getMapLevel() reads the real level and
        // not its fallback of 12.
        if(getMapLevel() > FORCE_NORTH_VIEW_LEVEL)
        {
            if( mMapCompassCarSyncControl != null) {
                mMapCompassCarSyncControl.setEnabled(false);
            }

            // cycle to the next view mode; unknown modes stay unchanged
            int videMode = mMapController.getViewMode(mapIdx);
            switch (videMode) {
                case 1: {
                    newViewMode = 2;
                    drawableIdx = getThemeResourceId(ResourceIds.map_fragment_view_mode_indicator_northup);
                    if ( EngineManager.getInstance().getBackOfficeController() != null ) {
                        EngineManager.getInstance().getBackOfficeController().addClickInfo(40020);
                    }
                    break;
                }
                case 2: {
                    newViewMode = 0;
                    drawableIdx = getThemeResourceId(ResourceIds.map_fragment_view_mode_indicator_headup);
                    if ( EngineManager.getInstance().getBackOfficeController() != null ) {
                        EngineManager.getInstance().getBackOfficeController().addClickInfo(40030);
                    }
                    break;
                }
                case 0: {
                    newViewMode = 1;
                    drawableIdx = getThemeResourceId(ResourceIds.map_fragment_view_mode_indicator_bird);
                    if ( EngineManager.getInstance().getBackOfficeController() != null ) {
                        EngineManager.getInstance().getBackOfficeController().addClickInfo(40040);
                    }
                    break;
                }
                default:
                    newViewMode = videMode;
                    drawableIdx = 0;
                    break;
            }


            // Example: from mode 1 the next mode is 2, shown with the north-up indicator and
            // logged as 40020; from 2 it goes to 0, and from 0 to 1.
            viewMode = newViewMode;
            // Animation defaults to on when no settings store exists. With one, the chosen mode is
            // also saved as the last view mode.
            boolean animation = true;
            if( mSettingController != null) {
                animation = mSettingController.getBooleanValue("SETTING_MAP_USE_VIEW_MODE_ANIMATION", true );
                mSettingController.setValue("SETTING_MAP_LAST_VIEW_MODE",newViewMode);
            }

            // NavigationManager is told about the new mode for this map index right after the
            // controller applies it.
            mMapController.setViewMode(newViewMode,mapIdx,animation);
            NavigationManager.getInstance().setViewModeChanged(mapIdx,newViewMode);

            if (mMapCompassCarSyncControl != null) {
                int mapAngle = mMapController.getMapAngle();
                mMapCompassCarSyncControl.updateMapViewMode(newViewMode);
                mMapCompassCarSyncControl.updateMapAngle(mapAngle);
            }

            if (mMapViewModeControl != null) {
                mMapViewModeControl.updateMapViewMode(newViewMode);
                mMapViewModeControl.updateMapAngle(mMapController.getMapAngle());
                // Both controls are disabled for 2000 ms after a change so a quick second tap
                // cannot start another mode change while the first one runs.
                mMapViewModeControl.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMapViewModeControl != null) {
                            mMapViewModeControl.setEnabled(true);
                        }
                    }
                }, 2000);
            }

            // The indicator fades in and is hidden after 1000 ms. An unknown mode leaves
            // drawableIdx at 0 and shows nothing.
            if( drawableIdx != 0 ) {
                viewModeImage.setImageResource(drawableIdx);
                viewModeImage.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_ani));
                viewModeImage.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewModeImage.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_ani));
                        viewModeImage.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            if (mMapCompassCarSyncControl != null) {
                mMapCompassCarSyncControl.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMapCompassCarSyncControl != null) {
                            mMapCompassCarSyncControl.setEnabled(true);
                        }
                    }
                }, 2000);
            }
        }
        else
        {
            // The popup's OK and cancel listeners do nothing; it only informs the user.
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_popup_dialog_title)
                    , getString(R.string.str_viewmode_changing_not_supported), 0, null
                    , getString(R.string.str_button_ok), new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                        }
                    }, new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    }).show(getActivity().getSupportFragmentManager(), "viewmode_changing_not_supported");
        }


    }

    /**
     * Refreshes the car-to-centre distance text, at most once every 200 ms. Example: runs posted
     * at 1000, 1150 and 1250 ms update the text at 1000 and 1250 only.
     */
    Runnable distanceUpdater = new Runnable() {
        // Lives in this single Runnable instance, so the throttle holds across all posts from
        // every caller.
        long lastUpdate = 0;
        // Fetched once, when the fragment object is built, and reused on every run.
        LocationHelper utilsController = EngineManager.getInstance().getUtilsController();

        @Override
        public void run() {
            // Home mode hides the text and computes nothing.
            if( NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME )
            {
                if( scrollDistanceText != null ) scrollDistanceText.setVisibility(View.GONE );
                return;
            }

            if( mMapController == null || scrollDistanceText == null)
                return;

            long current = System.currentTimeMillis();
            if( current - lastUpdate > 200) {
                // The text is shown only while the map is not following the car; onMapCarSynced
                // hides it again.
                if( scrollDistanceText.getVisibility() != View.VISIBLE && !mMapController.isCarSync()) {
                    scrollDistanceText.setVisibility(View.VISIBLE);
                }

                Location carLocation = mMapController.getCarLocation();
                Location centerLocation = mMapController.getCenterLocation();

                // The distance is the engine's metre value between the car and the map centre,
                // formatted by ObnUiHelper.
                String timeFormat = ObnUiHelper.getDistanceString(utilsController.getDistanceMeter(carLocation, centerLocation));
                scrollDistanceText.setText(timeFormat);
                lastUpdate = current;
            }
        }
    };


    @Override
    public void onAddressChanged(int criteria, String address) {
        if(mMapTopBarControl != null) {
            mMapTopBarControl.getVisibility();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int)getThemeDimension( ResourceIds.map_control_margin );
        if( ProductConfig.MapControlSettings.ZoomControlHorizontalGravity == Gravity.LEFT)
            layoutParams.gravity = Gravity.LEFT;
        else
            layoutParams.gravity = Gravity.RIGHT;

        boolean isLandscape = true;

        if( newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE )
            isLandscape = false;

        // The second column is emptied wholesale; the first loses only the tracked controls, so
        // its inflated children stay.
        if(mapControlLayout2 != null) mapControlLayout2.removeAllViews();
        for ( int i = 0, len = mapControls.size(); i < len; i++ )
        {
            View view = (View)mapControls.get(i);
            try
            {
                mapControlLayout.removeView(view);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            // Example: with MapControlVerticalCount 3 and five controls in landscape, indices 0 to
            // 2 stay in the first column and 3 to 4 move to the second, provided it exists and is
            // not GONE. Portrait puts all five in the first.
            if(isLandscape == true && i >= ProductConfig.MapControlSettings.MapControlVerticalCount &&
                    mapControlLayout2 != null && mapControlLayout2.getVisibility() != View.GONE)
            {
                mapControlLayout2.addView(view,layoutParams);
            }
            else
                mapControlLayout.addView(view,layoutParams);
        }
    }

    /**
     * Appends at the end of the first column, or queues the view if the layout does not exist yet.
     */
    public void addMapControl(View view)
    {
        addMapControl(view,-1);
    }

    public void addMapControl(View view,int pos)
    {

        // Before onCreateView the view is only recorded; onCreateView attaches it later without
        // margins or gravity.
        if( mapControlLayout == null)
        {
            mapControls.add(view);
        }
        else
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = (int)getThemeDimension( ResourceIds.map_control_margin );

            if( ProductConfig.MapControlSettings.ZoomControlHorizontalGravity == Gravity.LEFT)
                layoutParams.gravity = Gravity.LEFT;
            else
                layoutParams.gravity = Gravity.RIGHT;

            boolean isLandscape = true;
            Configuration configuration = getResources().getConfiguration();

            if(configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
                isLandscape = false;

            // The size is taken before this view is added. Example: with MapControlVerticalCount
            // 3, the view added when four are already recorded is the first to go into the second
            // column.
            if(isLandscape == true && mapControls.size() > ProductConfig.MapControlSettings.MapControlVerticalCount &&
                    mapControlLayout2 != null && mapControlLayout2.getVisibility() != View.GONE)
            {
                mapControlLayout2.addView(view,layoutParams);
            }
            else
            {

                // pos applies only to the first column; -1 appends.
                if(pos == -1)
                    mapControlLayout.addView(view,layoutParams);
                else mapControlLayout.addView(view,pos,layoutParams);
            }

            // Recorded only after it has been placed, so the size check above counts the earlier
            // controls.
            mapControls.add(view);
        }
    }

    /**
     * Latest deferred setOverviewRoute retry; a direct apply cancels it.
     */
    private Runnable pendingOverviewRunnable;

    /**
     * Frames the route box on the map and, if highligthRouteIdx is 0 or greater, highlights that
     * route. windowBottom goes to the controller.
     */
    public void setOverviewRoute(boolean success, Rect boundBox, boolean bAnimation, int highligthRouteIdx, int windowBottom) {
        Log.e("MapFragment","setOverviewRoute  mIsAddingMapView " + mIsAddingMapView);
        // While the map view is still being added, the call is re-posted every 100 ms until
        // onMapInit clears the flag.
        if(mIsAddingMapView) {
            pendingOverviewRunnable = new Runnable() {
                @Override
                public void run() {
                    pendingOverviewRunnable = null;
                    // A fragment detached in the meantime drops the retry.
                    if( isDetached() )
                        return;

                    setOverviewRoute(success,boundBox, bAnimation, highligthRouteIdx, windowBottom);
                }
            };

            handler.postDelayed(pendingOverviewRunnable, 100);
        } else {
            // A pending retry would apply the same call again, so it is removed before the direct
            // apply.
            if( pendingOverviewRunnable != null )
                handler.removeCallbacks( pendingOverviewRunnable );

            if(mMapController != null) {
                mMapController.setOverviewRoute(success, boundBox, bAnimation, windowBottom);
                if( highligthRouteIdx >= 0 )
                    mMapController.highlightRoute(highligthRouteIdx);
            }

        }
    }

    /**
     * Changes the mode on the engine only. The cached viewMode and the mode controls are not
     * updated here.
     */
    public void setViewMode(int viewMode, boolean bAnimation)
    {
        if(mMapController != null) {
            mMapController.setViewMode(viewMode, mapIdx,bAnimation);
        }
    }

    /**
     * Later wrapper calls use the new index, even though the map view is not re-attached.
     */
    public void changeMapIdx(int idx)
    {
        mapIdx = idx;
        if(mMapController != null) {
            mMapController.changeMapIdx(idx);
        }
    }

    public void changeRouteMode(int routeMode) {
        if(mMapController != null) {
            mMapController.changeRouteMode(mapIdx,routeMode);
        }
    }

    public void prepareParentViewRemoving() {
        if(mMapController != null) {
            mMapController.prepareParentViewRemoving();
        }
    }

    public void setPOIItem(POIItem item) {
        setPOIItem(item, true);
    }

    /**
     * Shows a POI: hides layer 115, places the single POI symbol, sets level 11 and centres on the
     * item's GuideLocation, then updates the favorite star.
     */
    public void setPOIItem(POIItem item, boolean animation) {
        if(item == null)
            return;

        if(mMapController != null) {
            int controllerIdx = mMapController.getMapIdx();
            // A controller serving a different map index is left alone and the item is ignored.
            if( controllerIdx != mapIdx) {
                Log.e("Map","setPOIItem " + mapIdx + " " + controllerIdx );
                return;
            }

            mMapController.setMapLayerVisibility(115,false);
        }

        // Restores the last visible rect before moving, which is why moveMap below is told not to
        // restore it again.
        if(visibleRect != null)
            setMapVisibleRect(visibleRect);

        setMapPOISymbol(item.GuideLocation);
        setMapLevel( 11, false);
        moveMap(item.GuideLocation, animation,false);

        // The star reflects whether the user-data controller already lists this item as a
        // favorite.
        if(mMapBottomMenuControl != null) {
            FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
            if(userDataController != null ) {
                boolean isFavorite = userDataController.isFavoriteItem(item);
                mMapBottomMenuControl.setFavorieStatus(isFavorite);
            }
        }
    }

    /**
     * Replaces the inflated zoom control and listens to it. The view is not added to any layout
     * here, and onCreateView does not use it.
     */
    public void setCustomControl(MapZoomControl mapZoomControl)
    {
        if(mapZoomControl != null) {
            mMapZoomControl = mapZoomControl;
            mMapZoomControl.setOnMapZoomListener(this);
        }
    }

    /**
     * The only way mMapCarSyncControl gets set; its clicks arrive in onCarSyncButtonClicked.
     */
    public void setCustomControl(MapCarSyncControl mapCarSyncControl)
    {
        if(mapCarSyncControl != null) {
            mMapCarSyncControl = mapCarSyncControl;
            mMapCarSyncControl.setOnCarSyncListener(this);
        }
    }

    @Override
    public void onBackButtonClicked()
    {
        getActivity().onBackPressed();
    }

    /**
     * The three bottom-menu relays map favorite, menu 1 and menu 2 to the favorite, route and
     * detail callbacks of mapFragmentListener.
     */
    @Override
    public void onFavoriteItemClicked(boolean isToCancelClick) {
        if( mapFragmentListener  != null) mapFragmentListener.onMapBottomMenuFavoriteClicked(isToCancelClick);
    }

    public void setMapFragmentListener(MapFragment.MapBottomMenuListener listener) {
        mapFragmentListener = listener;
    }

    @Override
    public void onMenu1ButtonClicked() {
        if( mapFragmentListener  != null) mapFragmentListener.onMapBottomMenuRPButtonClicked();
    }

    @Override
    public void onMenu2ButtonClicked() {
        if( mapFragmentListener  != null) mapFragmentListener.onMapBottomMenuDetailButtonClicked();
    }

    /**
     * Plain move that ignores the stored visible rect.
     */
    public void moveMap(Location loc, boolean bAnimation)
    {
        if(mMapController != null) {
            mMapController.moveMap(loc, bAnimation);
        }
    }

    /**
     * With restoreVisibleRect true, the stored rect is applied before moving, so the target is
     * placed within that rect.
     */
    public void moveMap(Location loc, boolean bAnimation, boolean restoreVisibleRect)
    {
        if( restoreVisibleRect == true && visibleRect != null ) {
            setMapVisibleRect(visibleRect);
        }
        
        if(mMapController != null) {
            mMapController.moveMap(loc, bAnimation);
        }
    }

    /**
     * This overload always passes true as the controller's second argument.
     */
    public void setMapLevel(int mapLevel)
    {
        if(mMapController != null) {
            mMapController.setMapLevel(mapLevel,true);
        }
    }

    public void setMapLevel(int mapLevel, boolean bimmediate)
    {
        if(mMapController != null) {
            mMapController.setMapLevel(mapLevel,bimmediate);
        }
    }

    /**
     * Returns 12 when no controller exists yet.
     */
    public int getMapLevel()
    {
        int retVal = 12;
        if(mMapController != null) {
            retVal = mMapController.getMapLevel();
        }

        return retVal;
    }

    /**
     * Returns a copy so callers cannot change mapBounds.
     */
    public Rect getRect()
    {
        // mapBounds is always allocated; width 0 means onMapSizeChanged has not run yet.
        if(mapBounds != null && mapBounds.width() > 0) {
            return new Rect(mapBounds);
        }

        // Fallback: the full display size while the fragment is added, otherwise an empty rect.
        Rect rect = new Rect();
        if(isAdded()) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            rect.left = 0;
            rect.right = displayMetrics.widthPixels;
            rect.top = 0;
            rect.bottom = displayMetrics.heightPixels;
        } else {
            rect.left = 0;
            rect.right = 0;
            rect.top = 0;
            rect.bottom = 0;
        }

        return rect;
    }

    /**
     * Returns 1 when no controller exists yet.
     */
    public int getViewMode() {
        int retVal = 1;
        if(mMapController != null) {
            retVal = mMapController.getViewMode( mapIdx );
        }

        return retVal;
    }

    public void showMapCenterLine(boolean bShow)
    {
        if(mMapController != null) {
            mMapController.showMapCenterLine(bShow);
        }
    }

    /**
     * The flag is recorded even without a controller, so later centre-line decisions respect it.
     */
    public void showMapTargetLine(boolean bShow, Location targetLoc)
    {
        targetLineShown = bShow;

        if(mMapController != null) {
            mMapController.showMapTargetLine(bShow,targetLoc);
        }
    }

    /**
     * Returns the controller's polygon id, or -1 when there is no controller.
     */
    public int addPolygon(ArrayList<Location> locations, int argb1,int argb2)
    {
        if(mMapController != null) {
            return mMapController.addPolygon(locations, argb1, argb2,mapIdx);
        }

        return -1;
    }

    public void removePolygon(int id)
    {
        if(mMapController != null) {
            mMapController.removePolygon(id,mapIdx);
        }
    }

    /**
     * Passes -1 as the id to removePolygon.
     */
    public void removeAllPolygon()
    {
        if(mMapController != null)
            mMapController.removePolygon(-1,mapIdx);
    }

    /**
     * Skipped when the controller is serving another map index.
     */
    public void setMapPOISymbol(Location loc)
    {
        if(mMapController != null) {
            int controllerIdx = mMapController.getMapIdx();
            if( controllerIdx != mapIdx) {
                Log.e("Map","setMapPOISymbol " + mapIdx + " " + controllerIdx );
                return;
            }

            // Removing before adding keeps a single id 507 symbol, so each call moves it rather
            // than adding another.
            mMapController.removeMapSymbolById(507);
            mMapController.addMapSymbol(507, 507, loc, mapIdx);
        }
    }

    /**
     * Passes no map index, unlike removeSymbolByImageIndex.
     */
    public void removeSymbolById(int imageIndex)
    {
        if(mMapController != null) {
            mMapController.removeMapSymbolById(imageIndex);
        }
    }

    public void removeSymbolByImageIndex(int imageIndex)
    {
        if(mMapController != null) {
            mMapController.removeMapSymbolByImageIndex(imageIndex,mapIdx);
        }
    }

    public void removeAllSymbols() {
        if(mMapController != null) {
            mMapController.removeAllMapSymbol();
        }
    }

    /**
     * Synchronous lookup that returns "" when there is no controller or no location.
     */
    public String getAddress(Location location)
    {
        String addr = "";
        if(mMapController != null && location != null) {
            addr = mMapController.getAddress(location);
        }

        return addr;
    }

    /**
     * A null callback or a missing controller means no lookup and no callback at all.
     */
    public void getAddress(Location location, MapController2.AddressCallback callback)
    {
        if( callback == null) {
            return;
        }

        if(mMapController != null) {
            mMapController.getAddress(location, callback);
        }
    }

    public void setDriveRoute() {
        if(mMapController != null) {
            mMapController.setDriveRoute();
        }
    }
    /**
     * An Area is used only if both corners are present.
     */
    public void fitArea(Area area)
    {
        if( area != null && area.leftTop != null && area.rightBottom != null) {
            fitArea(area.leftTop,area.rightBottom);
        }
    }
    public void fitArea(Location leftTop, Location rightBottom)
    {
        if(mMapController != null) {
            mMapController.fitArea(leftTop,rightBottom);
        }
    }

    public void setMapLayerVisibility(int id, boolean visibility) {
        if(mMapController != null) {
            mMapController.setMapLayerVisibility( id, visibility );
        }
    }

    public void addSymbol(int symbolIdx, int imageIdx, Location loc) {
        if(mMapController != null) {
            mMapController.addMapSymbol(symbolIdx,imageIdx,loc,mapIdx);
        }
    }

    public void addSymbolText(int symbolIdx, int imageIdx, Location loc, String desr) {
        if(mMapController != null) {
            mMapController.addMapSymbolText(symbolIdx,imageIdx,loc,desr,mapIdx);
        }
    }

    public void highlightRoute(int routeItdx)
    {
        if(mMapController != null) {
            mMapController.highlightRoute( routeItdx );
        }
    }

    public void setTurnArrowIndex(int startIndex, int endIndex)
    {
        if(mMapController != null) {
            mMapController.setTurnArrow( startIndex,endIndex );
        }
    }

    /**
     * Passing -1 for both indices clears the turn arrow.
     */
    public void clearTurnArrow()
    {
        if(mMapController != null) {
            mMapController.setTurnArrow(-1,-1);
        }
    }

    /**
     * Draws start, goal and up to two via points from the route planner, then a target line to the
     * goal.
     */
    public void addStartGoalMapSymbol() {
        // If either controller is missing, both are fetched again from EngineManager; after that
        // mRPController and mMapController are used without further null checks.
        if(mRPController == null || mMapController == null) {
            mRPController = EngineManager.getInstance().getRPController();
            mMapController = EngineManager.getInstance().getMapController();
        }
        Location startLocation = mRPController.getStartLocation();
        Location destLocation = mRPController.getGoalLocation();

        // Slot 0 is the start, falling back to the car's location; slot 1 is the goal.
        if( startLocation == null )
            mMapController.setWayPoint(0,mMapController.getCarLocation());
        else
            mMapController.setWayPoint(0,startLocation);

        mMapController.setWayPoint(1,destLocation);
        // Slots 2 and 3 take the first two via points, and a null clears a slot left over from an
        // earlier route.
        Waypoint via1 = mRPController.getWaypoint(0);
        Waypoint via2 = mRPController.getWaypoint(1);

        if( via1 != null ) {
            mMapController.setWayPoint(2,via1.Location);
        } else {
            mMapController.setWayPoint(2,null);
        }

        if( via2 != null ) {
            mMapController.setWayPoint(3,via2.Location);
        } else {
            mMapController.setWayPoint(3,null);
        }

        mMapController.showMapTargetLine(true, destLocation);
    }

    /**
     * Sends the text along with the total remaining distance in metres and seconds from
     * NavigationManager. Nothing happens while no remaining info exists.
     */
    public void updateRouteBubble(String bubbleDesc) {
        if( mMapController != null ) {
            NavigationManager.NaviStatus naviStatus = NavigationManager.getInstance().getNaviStatus();
            if( naviStatus != null && naviStatus.remainInfo != null) {
                int totalLength = naviStatus.remainInfo.distanceMeter;
                int totalTravelTime = naviStatus.remainInfo.remainSeconds;
                mMapController.updatRouteBubble( bubbleDesc, totalLength, totalTravelTime );
            }
        }
    }

    public void showRouteBubble( boolean startLayout, boolean visibility, String bubbldeDesc1, String bubbleDesc2)
    {
        if( mMapController != null) {
            mMapController.showRouteBubble( startLayout,visibility,bubbldeDesc1,bubbleDesc2 );
        }
    }

    /**
     * Takes a single control ID, not a mask, and covers five controls. Example: MAP_CONTROL_ZOOM |
     * MAP_CONTROL_TOP_BAR = 66 matches no case and returns false, as do scroll distance and both
     * WITHOUT bits.
     */
    public boolean getMapControlVisibility( int controlID )
    {
        switch (controlID)
        {
            case MAP_CONTROL_CAR_SYNC:
                return mMapCompassCarSyncControl.getVisibility() == View.VISIBLE ? true : false;
            case MAP_CONTROL_ZOOM:
                return mMapZoomControl != null && mMapZoomControl.getVisibility() == View.VISIBLE ? true : false;
            case MAP_CONTROL_BOTTOM_ALL:
                return mMapBottomMenuControl.getVisibility() == View.VISIBLE ? true : false;
            case MAP_CONTROL_TOP_BAR:
                return mMapTopBarControl.getVisibility() == View.VISIBLE ? true : false;
            case MAP_CONTROL_VIEW_MODE:
                return mMapViewModeControl.getVisibility() == View.VISIBLE ? true : false;

        }
        return false;
    }

    /**
     * Reports true while no controller exists, which keeps the scroll-distance refresh from
     * running before initMap.
     */
    public boolean isCarSync()
    {
        boolean ret = true;

        if(mMapController != null)
            ret = mMapController.isCarSync();

        return ret;
    }

    /**
     * Each bit in the mask is handled on its own, so several controls can change in one call.
     */
    public void setMapControlVisibility( int controlIDs, int visibility )
    {
        if( (controlIDs & MAP_CONTROL_CAR_SYNC) == MAP_CONTROL_CAR_SYNC ) {
            if(mMapCompassCarSyncControl != null) mMapCompassCarSyncControl.setVisibility( visibility );
            if(mMapCarSyncControl != null) mMapCarSyncControl.setVisibility( visibility );
        }

        if( (controlIDs & MAP_CONTROL_ZOOM) == MAP_CONTROL_ZOOM  ) {
            if(mMapZoomControl != null)
                mMapZoomControl.setVisibility(visibility);
        }

        if( (controlIDs & MAP_CONTROL_BOTTOM_ALL) == MAP_CONTROL_BOTTOM_ALL) {
            if(mMapBottomMenuControl != null)
                mMapBottomMenuControl.setVisibility(visibility);
            // GONE also sets the sticky hidden flag, and no value clears it. Example: GONE then
            // VISIBLE on MAP_CONTROL_TOP_BAR shows the bar, but topBarHidden stays true, so
            // onMapMoving no longer expands it. Car sync and view mode set no flag, and
            // MAP_CONTROL_BOTTOM_WITHOUT_DETAIL has no branch.
            if(visibility == View.GONE)
                bottomMenuHidden = true;
        }

        if ((controlIDs & MAP_CONTROL_TOP_BAR) == MAP_CONTROL_TOP_BAR) {
            if (mMapTopBarControl != null)
                mMapTopBarControl.setVisibility(visibility);
            if(visibility == View.GONE)
                topBarHidden = true;
        }

        if ((controlIDs & MAP_CONTROL_SCROLL_DISTANCE) == MAP_CONTROL_SCROLL_DISTANCE) {
            if(visibility == View.GONE)
                scrollDistanceHidden = true;
            if(scrollMark != null)
                scrollMark.setVisibility(visibility);
            if(scrollDistanceText != null)
                scrollDistanceText.setVisibility(visibility);
        }

        // Turns the favorite button off and then applies the visibility to the whole menu.
        if( (controlIDs & MAP_CONTROL_BOTTOM_WITHOUT_FAVORITE) == MAP_CONTROL_BOTTOM_WITHOUT_FAVORITE) {
            if(mMapBottomMenuControl != null) {
                mMapBottomMenuControl.setFavoriteVisibility(false);
                mMapBottomMenuControl.setVisibility(visibility);
            }
        }

        if( (controlIDs & MAP_CONTROL_VIEW_MODE) == MAP_CONTROL_VIEW_MODE  ) {
            if(mMapViewModeControl != null)
                mMapViewModeControl.setVisibility(visibility);
        }
    }

    public Location getCarLocation() {
        if( mMapController != null )
            return mMapController.getCarLocation();
        return null;
    }

    public Location getCenterLocation() {
        if( mMapController != null )
            return mMapController.getCenterLocation();
        
        return null;
    }

    /**
     * The shorter overloads pass windowBottom 0; this one also passes -1, so no route is
     * highlighted.
     */
    public void setOverviewRoute(boolean success, Rect boundBox, boolean bAnimation) {
        setOverviewRoute(success,boundBox,bAnimation,-1,0);
    }

    public void setOverviewRoute(boolean success, Rect boundBox, boolean bAnimation, int highLightIdx) {
        setOverviewRoute(success,boundBox,bAnimation,highLightIdx,0);
    }

    /**
     * Clears every symbol and stops car sync first, even when the list is null, then places one
     * symbol per POI with the list index as its symbol id.
     */
    public void setPoiIcons(List<POIItem> list) {
        if(mMapController == null) return;

        mMapController.removeAllMapSymbol();
        mMapController.syncCarPosition(false, 0);

        if(list == null)
            return;

        int size = list.size();
        // Walks from last to first. Example: three items give image 2220 for index 2, 2219 for
        // index 1 and 2157 for index 0.
        for(int i=size-1;i >= 0 ;i--) {
            POIItem poi = list.get(i);
            if( i == 0 ) //출발지
                mMapController.addMapSymbol(i,2157 + i,poi.GuideLocation,mapIdx );
            else //except 첫번째(출발지)
                mMapController.addMapSymbol(i,2218 + i,poi.GuideLocation,mapIdx );
        }
    }

    /**
     * Switches following the car on or off; turning it on also jumps to the car.
     */
    public void syncCarPosition(boolean sync)
    {
        // For map 0, turning sync on first resets the overlay through onMapCarSynced. This runs
        // even before a controller exists.
        if(mapIdx == 0 && sync == true) {
            onMapCarSynced();
        }

        if(mMapController != null) {
            mMapController.syncCarPosition(sync, 0);
            if( sync == true ) {
                mMapController.moveToCarPosition();
            }
        }
    }

    /**
     * Returns true when the rect is sent to the controller. It also returns true with no
     * controller, where the rect is only stored.
     */
    public boolean setMapVisibleRect( Rect rect ) {

        boolean ret = true;
        if( mMapController != null ) {
            int controllerIdx = mMapController.getMapIdx();
            // A mismatched map index returns false and does not store the rect.
            if( controllerIdx != mapIdx) {
                Log.e("Map","setMapVisibleRect " + controllerIdx + " " + mapIdx);
                return false;
            }

            // A null rect is always sent. Example: sending the same Rect twice returns true and
            // then false, and the second call never reaches the controller.
            if( rect == null || !rect.equals(visibleRect) ) {
                mMapController.setMapVisibleRect(rect);
                ret = true;
            } else if( rect.equals(visibleRect) ) {
                ret = false;
            }
        }


        // Stored even when no controller exists, so setPOIItem and moveMap can apply it later.
        visibleRect = rect;
        return ret;
    }

    /**
     * Switches the map in or out of waypoint mode: centre line, layers 116 and 108, and the
     * route-point symbols.
     */
    public void setWaypointMode(boolean waypointMode) //경유지 지도 Mode
    {
        if(mMapController != null) {

            // Entering waypoint mode hides the centre line and leaving shows it, unless a target
            // line is on screen.
            if( targetLineShown == false )
                mMapController.showMapCenterLine(!waypointMode);

            mMapController.setMapLayerVisibility(116,!waypointMode);
            mMapController.setMapLayerVisibility(108,!waypointMode);

            // Entering clears all four waypoint slots used by addStartGoalMapSymbol.
            if( waypointMode ) {
                mMapController.setWayPoint(0,null);
                mMapController.setWayPoint(1,null);
                mMapController.setWayPoint(2,null);
                mMapController.setWayPoint(3,null);
            }
            else {
                // Leaving removes four symbol image indices, each with map index 1 as written, not
                // mapIdx.
                mMapController.removeMapSymbolByImageIndex(2154, 1);
                mMapController.removeMapSymbolByImageIndex(2155, 1);
                mMapController.removeMapSymbolByImageIndex(2600, 1);
                mMapController.removeMapSymbolByImageIndex(2601, 1);
            }
        }
    }

    /**
     * Arms the one-shot flag that initMap consumes on its next synced init of map 0.
     */
    public void setSyncPosition(boolean sync)
    {
        syncPosition = sync;
    }

    /**
     * Initialises the map and, if loc is given, moves to it, with bSync passed as moveMap's
     * animation flag.
     */
    public boolean initMap(Location loc, boolean bSync)
    {
        mMapController = EngineManager.getInstance().getMapController();

        // Before the map view is valid, a GPSLocation's raw coordinates are saved as the last
        // position, under the same keys onLocationChanged uses.
        if( mMapController != null && mMapController.isMapViewValid() == false) {
            SettingsStore settingController = EngineManager.getInstance().getSettingController();
            if(settingController != null) {
                if( loc instanceof GPSLocation) {
                    settingController.setValue("SETTING_MAP_LAST_POSITION_WGS84_LON", ((GPSLocation) loc).RawLongitude);
                    settingController.setValue("SETTING_MAP_LAST_POSITION_WGS84_LAT", ((GPSLocation) loc).RawLatitude);
                }
            }
        }


        // Always passes bSync true to the main initMap, whatever this method's bSync is.
        boolean ret = initMap( mapIdx );

        if( mMapController != null && loc != null ) {
            mMapController.moveMap(loc, bSync);
        }

        return ret;
    }

    /**
     * Sets mapIdx and then delegates to initMap(Location, boolean).
     */
    public boolean initMap(Location loc, boolean bSync,int newMapIdx)
    {
        mapIdx = newMapIdx;
        return initMap( loc,bSync );
    }

    /**
     * Defaults to following the car.
     */
    public boolean initMap(int newMapIdx)
    {
        return initMap(newMapIdx,true);
    }

    /**
     * Main entry point. It moves the shared map view into this fragment, registers for map events
     * and sets car sync. Returns false when there is no controller or adding the view throws.
     */
    public boolean initMap(int newMapIdx, boolean bSync)
    {
        mIsAddingMapView = true;
        mapIdx = newMapIdx;

        // Frame-rate level from app preferences, 0 when unset.
        int frameLevel = PreferenceHelper.getIntValue(getActivity(), "PREF_SETTING_MAP_FRAME_RATE_LEVEL", 0 );

        mMapController = EngineManager.getInstance().getMapController();
        if( mMapController  == null )
            return false;

        // Switches the engine to this map index before the view is fetched and configured.
        mMapController.changeMapIdx(newMapIdx);

        // When about to sync, the centre line is hidden first, unless a target line is on screen.
        if( targetLineShown == false && bSync == true )
            mMapController.showMapCenterLine(false);
        mMapController.setMapFrameRateLevel(frameLevel);

        // One map view is shared: the controller returns the same view, possibly still attached to
        // another fragment's container.
        View mapView = mMapController.getMapView(getActivity());
        viewMode = mMapController.getViewMode( mapIdx );
        // The old rect belonged to the previous placement, so the next setMapVisibleRect always
        // reaches the controller.
        visibleRect = null;

        try {
            ViewParent oldParent = mapView.getParent();
            if (oldParent != null) {
                // Already in this container: nothing is added, so the adding flag and the
                // delayed-init flag are cleared here.
                if (mMapContainer == oldParent) { // 이미 등록한 Parent와 동일한 경우.
                    mIsAddingMapView = false;
                    useDelayedInitMap = false;
                } else { //change location
                    // The old parent is painted with the map background so it does not show an
                    // empty area once the view leaves.
                    if (mMapController.isDayTheme())
                        ((ViewGroup) oldParent).setBackgroundColor(getResources().getColor(R.color.color_map_background_day_color));
                    else
                        ((ViewGroup) oldParent).setBackgroundColor(getResources().getColor(R.color.color_map_background_night_color));

                    ((ViewGroup) oldParent).removeView(mapView);
                    // Moving from another container also drops symbol 507 and makes layer 171
                    // visible.
                    mMapController.removeMapSymbolById(507);
                    mMapController.setMapLayerVisibility(171, true);
                    // For a non-zero map index, route mode 1 is switched to 4.
                    if(newMapIdx != 0 && mMapController.getRouteMode(newMapIdx) == 1)
                        mMapController.changeRouteMode(newMapIdx,4);

                }
            }

            // Adds the view only when it has no parent or a different one. With no container yet,
            // onCreateView retries 100 ms later.
            if (oldParent == null || mMapContainer != oldParent) {
                if (mMapContainer != null) {
                    Log.e("MapFragment","addView");
                    mMapContainer.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    useDelayedInitMap = false;
                } else {
                    // No container yet: onCreateView will run initMap again after inflating.
                    useDelayedInitMap = true;
                }
            }

            // Removing before adding lets repeated initMap calls re-register without first
            // checking whether this fragment is already a listener.
            mMapController.removeListener(this);
            mMapController.addListener(this);

            // Home mode leaves car sync as it is. Otherwise map 0 follows the car only when bSync
            // is true (unless syncPosition is armed), and any other map index stops following.
            if (NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
                if (mapIdx == 0) {
                    if (bSync) {
                        if (syncPosition) {
                            syncPosition = false;
                            syncCarPosition(false);
                            showMapCenterLine(true);
                        } else {
                            syncCarPosition(true);
                        }
                    }
                } else
                    syncCarPosition(false);
            }
            return true;

        } catch(Exception ex) {
            // mIsAddingMapView stays true on this path, so setOverviewRoute keeps deferring until
            // onMapInit arrives.
            ex.printStackTrace();
        }

        return false;
    }
}
