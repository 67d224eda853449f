/*
 * Abstract base activity for the main map screen. It builds the map fragment plus the overlay
 * fragments and controls picked by the SHOW_CONTROL_* bits, registers itself with the engine
 * controllers from EngineManager and with NavigationManager, and reacts to their callbacks. The
 * navigation mode read from NavigationManager (default, home, guidance, simulation) drives most
 * visibility choices. The shared flags mSearchBarVisible and mMapControlsVisible are read and
 * changed by showSearchBar, onMapTouched, onMapMoving, onMapCarSynced and updateMapControls. The
 * call order matters: onCreate sets the layout and runs initControllers before setupFragments,
 * because setupFragments reads the controllers. onConfigurationChanged tears the fragments down
 * and rebuilds them in place, carrying saved home-mode, turn-point and congestion state across the
 * rebuild.
 */
package com.selbetix.obn.ui.main;

import app.api.BackOfficeController2;
import app.api.DownloadController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationController2;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SettingsStore;
import app.api.LocationHelper;

import app.listener.LocationListener;
import app.listener.MapListener;
import app.listener.RoutePlanListener;

import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.home.HomeModeListFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.map.MapGasStationControl;
import com.selbetix.obn.ui.map.MapRouteControl;
import com.selbetix.obn.ui.map.MapVolumeControl;
import com.selbetix.obn.ui.popup.PopupArrivedDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.popup.RecentListDialogFragment;
import com.selbetix.obn.ui.popup.RouteOptionDialogFragment;
import com.selbetix.obn.ui.rg.RGAdasFragment;
import com.selbetix.obn.ui.rg.RGClockFragment;
import com.selbetix.obn.ui.rg.RGCongestionFragment;
import com.selbetix.obn.ui.rg.RGLaneFragment;
import com.selbetix.obn.ui.rg.RGSpeedAlertFragment;
import com.selbetix.obn.ui.rg.RGSpeedFragment;
import com.selbetix.obn.ui.rg.RGTBTListFragment;
import com.selbetix.obn.ui.rg.RGTurnPointExpandFragment;
import com.selbetix.obn.ui.rg.RGTurnPointFragment;
import com.selbetix.obn.ui.rg.RGVolumeControl;
import com.selbetix.obn.ui.rg.RGWaypointSkipFragment;
import com.selbetix.obn.ui.rp.RouteTrafficFragment;
import com.selbetix.obn.ui.simul.SimulFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;
import com.selbetix.obn.ui.utils.NavImageResources;

import java.util.List;

/**
 * Subclasses pass controlFlags to the base constructor. They must supply createDrawerMenu,
 * routeToRecentItem, onNeedToRP, onNeedToGoRecentList, onMainSearchBarNoPermission and
 * onMapChargingStationButtonClicked. They can also override the empty hooks, such as
 * onParkingLotRequested, onRoadviewRequested, onNeedToAroundSearch, onSearchRequested and
 * onStopSimul.
 */
public abstract class MainMapFragmentActivity extends BaseFragmentActivity
        implements LocationListener, MapListener,
        NavigationManager.NaviModeListener, NavigationManager.RGModeListener,
        MapVolumeControl.MapVolumeControlListener, MapRouteControl.MapRouteControlListener,
        RecentListDialogFragment.RecentListListener, MainPopupFragment.MainPopupListener, RoutePlanListener,
        MainMapBottomFragment.MainBottomBarListener,
        RGVolumeControl.VolumeListener, NavigationManager.MapHorizontalPositionListener,
        MainSearchBarFragment.MainSearchBarListener, MapGasStationControl.GasStationListener,
        NavigationManager.HighwayStateListener, DrawerLayout.DrawerListener, NavigationManager.RGHighwayModeListener,
        NavigationManager.AddressChangeListener,
        NavigationManager.MapInitListener, HomeModeListFragment.HomeModeListener,
        MainSimpleBottomFragment.MainSimpleBottomListener,
        MainPoiInfoCardFragment.MainPoiInfoCardListener, NavigationManager.MapCarSyncListener,
        NavigationManager.MapViewModeListener, SimulFragment.SimulFragmentListener {

    /**
     * Bit flags tested against mShowControls with (mShowControls & FLAG) == FLAG in setupFragments
     * and setupDrawerLayout. Each flag turns on one piece of UI, and flags combine with bitwise
     * OR. Several flags target the same container: the three bottom-bar flags share one, and both
     * turn-point flags share one. When more than one of them is set, the replace issued last in
     * setupFragments is the one that stays.
     */
    protected static final int SHOW_CONTROL_DRAWER_MENU = 0x10000;
    protected static final int SHOW_CONTROL_SEARCH_BAR = 0x100;
    protected static final int SHOW_CONTROL_BOTTOM_BAR_FRAGMENT = 0x400;
    protected static final int SHOW_CONTROL_BOTTOM_SIMPLE_FRAGMENT = 0x10000000;
    protected static final int SHOW_CONTROL_RG_TURNPOINT_FRAGMENT = 0x200;
    protected static final int SHOW_CONTROL_RG_TURNPOINT_EXPAND_FRAGMENT = 0x08000000;
    protected static final int SHOW_CONTROL_RG_TBT_LIST_FRAGMENT = 0x100000;
    protected static final int SHOW_CONTROL_SIMUL_FRAGMENT = 0x800;
    protected static final int SHOW_CONTROL_BOTTOM_BAR_SIMUL_FARGMENT = 0x00200000;
    protected static final int SHOW_CONTROL_RG_SPEED_FRAGMENT = 0x1000;
    protected static final int SHOW_CONTROL_RG_LANE_FRAGMENT = 0x4000;
    protected static final int SHOW_CONTROL_RG_SPEED_ALERT_FRAGMENT = 0x00040000;
    protected static final int SHOW_CONTROL_CLOCK_FRAGMENT = 0x00080000;
    protected static final int SHOW_CONTROL_VOLUME = 0x20000;
    protected static final int SHOW_CONTROL_HOME_RECENT_LIST = 0x04000000;
    protected static final int SHOW_CONTROL_CONGESTION = 0x20000000;
    protected static final int SHOW_CONTROL_ADAS = 0x40000000;
    protected static final int SHOW_CONTROL_ROUTE_RECENT = 0x00400000;
    protected static final int SHOW_CONTROL_GAS_STATION = 0x00800000;
    protected static final int SHOW_CONTROL_SKIP_WAYPOINT = 0x02000000;

    /**
     * Engine controllers are fetched in initControllers and any of them may be null, so every use
     * checks first. releaseControllers sets most of them back to null on destroy.
     */
    protected RouteGuidance mRGController = null;
    protected RoutePlanner mRPController = null;
    protected LocationController2 mLocationController = null;
    protected MapController2 mMapController = null;
    protected SettingsStore mSettingController = null;
    protected FavoriteDestinationApi mUserDataController = null;
    protected BackOfficeController2 mBackOfficeController = null;

    private DrawerLayout mDrawerLayout = null;
    private DrawerMenu mDrawerMenu;
    protected RelativeLayout mDrawerMenuLayout = null;
    protected Button mRouteGuideStartButton;
    /**
     * True until showSearchBar actually hides the bar. This flag only changes once the bar's view
     * is ready and no dialog blocks hiding, so it can lag behind a deferred request.
     * setupFragments reads it to keep a hidden bar hidden after a rebuild.
     */
    private boolean mSearchBarVisible = true;
    /**
     * Whether zoom, volume and similar map controls should show. updateMapControls can overwrite
     * it when HideUnnecessaryControl is on, and then publishes the final value to
     * NavigationManager.
     */
    protected boolean mMapControlsVisible = true;
    /**
     * Set by the two list callbacks in onMapFirstInit. Whichever callback arrives second sees the
     * other flag already true and schedules the startup popup.
     */
    private boolean mFavoriteListLoaded = false;
    private boolean mRecentListLoaded = false;
    protected LinearLayout mQuickButtonLayout;
    protected LinearLayout mPOIButtonLayout;
    protected MainPopupFragment mMainPopupFragment;
    protected MapFragment mMapFragment;
    protected MainMapBottomFragment mMainMapBottomFragment;
    protected MainSimpleBottomFragment mMainMapBottomSimpleFragment;
    protected MainSearchBarFragment mSearchBarFragment;
    protected RGSpeedFragment mRGSpeedFragment;
    protected RGLaneFragment mRGLaneFragment;
    protected RGSpeedAlertFragment mRGSpeedAlertFragment;
    protected RGClockFragment mRGClockFragment;
    protected RGTurnPointFragment mRGTurnPointFragment;
    protected RGTBTListFragment mRGTBTListFragment;
    protected RouteTrafficFragment mRouteTrafficFragment;
    protected RGAdasFragment mRGAdasFragment;
    protected SimulFragment mSimulFragment;
    protected HomeModeListFragment mHomeModeListFragment;
    protected ViewGroup mHomeModeActionLayout;
    protected RGCongestionFragment mRGCongestionFragment;
    protected RGWaypointSkipFragment mWaypointSkipFragment;
    /**
     * Last offset reported by the home-mode list. updateHomeModeVisibleRect uses it as one
     * candidate for the lower edge of the portrait visible rect.
     */
    private int mHomeModeOffset = 0;
    protected MapVolumeControl mMapVolumeControl;
    protected RGVolumeControl mVolumeControl;
    protected MapRouteControl mMapRouteControl;
    protected MapGasStationControl mMapGasStationControl;
    protected NavigationManager mNavigationManager;

    /**
     * Chosen by subclasses. When true, onDestroy releases the controllers without releasing the
     * NavigationManager singleton.
     */
    protected boolean mDoNotReleaseEngine = false;

    /**
     * Mirrors drawer state through onDrawerOpened and onDrawerClosed. onRouteCleared only
     * refreshes the menu layout while the drawer is open.
     */
    private boolean mDrawerOpened = false;

    /**
     * Intent queued by the drawer menu. onDrawerClosed starts it once and then clears it.
     */
    protected Intent mInvokeMenuIntent = null;
    /**
     * Whether the map was following the car. It is passed to MapFragment.initMap and saved before
     * a configuration-change rebuild so the new map starts in the same state.
     */
    protected boolean mIsCarSync = true;

    protected ImageButton mHomeModeFitButton;
    /**
     * True while the home-mode fit button is shown. updateHomeModeVisibleRect consumes it to keep
     * the current map center instead of re-fitting.
     */
    private boolean mFitButtonVisible = false;

    protected MainPoiInfoCardFragment mPOIInfoCardFragment;

    public MainMapFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Set when the error-report info card is clicked. onResume consumes it once;
     * onConfigurationChanged re-applies it to the rebuilt map fragment.
     */
    private boolean mErrorReportSyncPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must exist before setupFragments runs, because setupFragments finds the map
        // fragment and the containers by id.
        setContentView(R.layout.main_map_fragment_activity, false, true);
        initControllers();
        setupFragments();

        // These three listeners are removed or cleared again in onDestroy.
        NaviEventHub.getInstance().addHomeModeListener(this.mHomeModeListener);
        NaviEventHub.getInstance().setVolumePopupListener(this.mVolumePopupListener);
        NaviEventHub.getInstance().setFinishActivity(this.mFinishActivityListener);
    }

    /**
     * Fetches each controller, registers this activity only on the non-null ones, and restores
     * saved volume (default 100) and mute (default false) into the guidance controller. The
     * location controller is started here and stopped in releaseControllers.
     */
    private void initControllers() {
        this.mMapController = EngineManager.getInstance().getMapController();
        if (this.mMapController != null) {
            this.mMapController.addListener(this);
        }

        this.mRGController = EngineManager.getInstance().getRGController();
        if (this.mRGController != null) {
            this.mRGController.setVolume(PreferenceHelper.getIntValue(this, "VOLUME", 100));
            this.mRGController.setVolumeMute(PreferenceHelper.getBooleanValue(this, "VOLUME_MUTE", false));
        }

        this.mRPController = EngineManager.getInstance().getRPController();
        if (this.mRPController != null) {
            this.mRPController.addListener(this);
        }

        this.mSettingController = EngineManager.getInstance().getSettingController();

        this.mLocationController = EngineManager.getInstance().getLocationController();
        if (this.mLocationController != null) {
            this.mLocationController.addListener(this);
            this.mLocationController.start();
        }

        this.mUserDataController = EngineManager.getInstance().getUserDataController();
        this.mBackOfficeController = EngineManager.getInstance().getBackOfficeController();

        this.mNavigationManager = NavigationManager.getInstance();
        // Resets the mode to default before setupFragments reads it, then adds this activity to
        // each NavigationManager listener list.
        this.mNavigationManager.setNaviMode(NavigationManager.NAVI_MODE_DEFAULT);
        this.mNavigationManager.addNaviModeListener(this);
        this.mNavigationManager.addRGModeListener(this);
        this.mNavigationManager.addMapCenterPositionChangedListener(this);
        this.mNavigationManager.addHighwayStateChangedListener(this);
        this.mNavigationManager.addRGHighwayModeListener(this);
        this.mNavigationManager.addAddressChangeListener(this);
        this.mNavigationManager.addMapCarSyncListener(this);
        this.mNavigationManager.setMapInitListener(this);
        this.mNavigationManager.addMapViewModeChangedListener(this);
    }

    /**
     * Undoes initControllers. It removes this activity from each listener list, stops location
     * updates and drops the references. When force is set, it also releases the NavigationManager
     * singleton.
     */
    private void releaseControllers(boolean force) {
        if (this.mMapController != null) {
            this.mMapController.removeListener(this);
            this.mMapController = null;
        }

        if (this.mRGController != null) {
            this.mRGController = null;
        }

        if (this.mRPController != null) {
            this.mRPController.removeListener(this);
            this.mRPController = null;
        }

        if (this.mSettingController != null) {
            // Records the current wall-clock time in milliseconds before the settings reference is
            // dropped.
            this.mSettingController.setValue("SETTING_APP_LAST_USED_TIME_MILLI", System.currentTimeMillis());
            this.mSettingController = null;
        }

        if (this.mLocationController != null) {
            this.mLocationController.removeListener(this);
            this.mLocationController.stop();
            this.mLocationController = null;
        }

        this.mUserDataController = null;

        if (this.mNavigationManager != null) {
            this.mNavigationManager.removeNaviModeListener(this);
            this.mNavigationManager.removeRGModeListener(this);
            this.mNavigationManager.removeMapCenterPositionChangedListener(this);
            this.mNavigationManager.removeHighwayStatueChangedListener(this);
            this.mNavigationManager.removeRGHighwayModeListener(this);
            this.mNavigationManager.removeAddressChangeListener(this);
            this.mNavigationManager.removeMapCarSyncListener(this);
            this.mNavigationManager.removeMapViewModeChangedListener(this);
            this.mNavigationManager = null;
            if (force) {
                NavigationManager.releaseInstance();
            }
        }
    }

    /**
     * Runs from onCreate and again from onConfigurationChanged, each time after setContentView. It
     * first initializes the map fragment declared in the layout and adds view-based controls. It
     * then queues all optional fragments in one transaction, commits it, and finally sets up the
     * drawer.
     */
    protected void setupFragments() {
        this.mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(
                                                                                              R.id.id_main_map_fragment_map_fragment);
        // initMap receives 1 when NavigationManager is already in home mode and 0 otherwise.
        int initNavimMode = 0;
        if (this.mNavigationManager != null && this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
            initNavimMode = 1;
        }
        this.mMapFragment.initMap(initNavimMode, this.mIsCarSync);
        this.mProgress = (ProgressBar) findViewById(
                                                    R.id.id_main_map_fragment_progress);

        this.mQuickButtonLayout = (LinearLayout) findViewById(
                                                                    R.id.id_main_map_fragment_quick_button_layout);
        this.mPOIButtonLayout = (LinearLayout) findViewById(
                                                                    R.id.id_main_map_fragment_poi_quick_button_layout);

        //Map Rotate and VolumeControl Fragment.
        if ((mShowControls & SHOW_CONTROL_VOLUME) == SHOW_CONTROL_VOLUME) {
            // UseMapVolumeControl picks the control type. On, a MapVolumeControl is embedded in
            // the map fragment. Off, an RGVolumeControl is added to the quick button layout.
            if (ProductConfig.MainScreenSettings.UseMapVolumeControl) {
                mMapVolumeControl = new MapVolumeControl(this);
                mMapVolumeControl.setMapVolumeControlListener(this);
                if (mRGController != null) {
                    mMapVolumeControl.setVolumeLevel(mRGController.getVolume());
                    boolean isMute = PreferenceHelper.getBooleanValue(this, "VOLUME_MUTE", false);
                    mMapVolumeControl.setVolumeMute(isMute);

                }
                mMapFragment.addMapControl(mMapVolumeControl);
            } else {
                // The null check stops a second control being added. onConfigurationChanged nulls
                // this field before the rebuild, so the new layout gets a fresh one.
                if (this.mVolumeControl == null && mRGController != null) {
                    mVolumeControl = new RGVolumeControl(this);
                    // RGVolumeControl takes the level divided by 10 with integer division. A
                    // stored volume of 100 becomes 10, and 55 becomes 5.
                    mVolumeControl.updateControls(mRGController.getVolume() / 10, mRGController.isVolumeMute());
                    mVolumeControl.setRGVolumeListener(this);
                    this.mQuickButtonLayout.addView(mVolumeControl);
                }
            }
        }

        if ((mShowControls & SHOW_CONTROL_ROUTE_RECENT) == SHOW_CONTROL_ROUTE_RECENT) {
            if (this.mMapRouteControl == null) {
                this.mMapRouteControl = new MapRouteControl(this);
                this.mMapRouteControl.setMapRouteControlListener(this);
                this.mMapFragment.addMapControl(mMapRouteControl);
            }
        }

        if ((mShowControls & SHOW_CONTROL_GAS_STATION) == SHOW_CONTROL_GAS_STATION) {
            if (mMapGasStationControl == null) {
                mMapGasStationControl = new MapGasStationControl(this);
                mMapGasStationControl.setMapGaseStationControlListener(this);
                if (mSettingController != null) {
                    // Oil type falls back to 1 when the setting is absent. It is only set when a
                    // settings controller exists.
                    int oilType = mSettingController.getIntValue("SETTING_SEARCH_OIL_TYPE", 1);
                    mMapGasStationControl.setStationInfo(oilType);
                }
                this.mPOIButtonLayout.addView(mMapGasStationControl);
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // These three blocks all replace the bottom container inside the same transaction. If
        // several flags are set, the last one wins: simple over simulation over normal.
        if ((mShowControls & SHOW_CONTROL_BOTTOM_BAR_FRAGMENT) == SHOW_CONTROL_BOTTOM_BAR_FRAGMENT) {
            this.mMainMapBottomFragment = new MainMapBottomFragment();
            this.mMainMapBottomFragment.setMainMapBottomFragmentListener(this);
            ft.replace(R.id.id_main_map_fragment_bottom_layout, this.mMainMapBottomFragment);
        }

        if ((mShowControls & SHOW_CONTROL_BOTTOM_BAR_SIMUL_FARGMENT) == SHOW_CONTROL_BOTTOM_BAR_SIMUL_FARGMENT) {
            this.mMainMapBottomFragment = new MainMapBottomSimulFragment();
            this.mMainMapBottomFragment.setMainMapBottomFragmentListener(this);
            ft.replace(R.id.id_main_map_fragment_bottom_layout, this.mMainMapBottomFragment);
        }

        if ((mShowControls & SHOW_CONTROL_BOTTOM_SIMPLE_FRAGMENT) == SHOW_CONTROL_BOTTOM_SIMPLE_FRAGMENT) {
            // The previous simple bottom fragment (null on the first build) is handed to its
            // replacement through setOldFragment.
            MainSimpleBottomFragment oldFragment = this.mMainMapBottomSimpleFragment;
            this.mMainMapBottomSimpleFragment = new MainSimpleBottomFragment();
            this.mMainMapBottomSimpleFragment.setMainSimpleBottomFragmentListener(this);
            this.mMainMapBottomSimpleFragment.setOldFragment(oldFragment);
            ft.replace(R.id.id_main_map_fragment_bottom_layout, this.mMainMapBottomSimpleFragment);
        }

        if ((mShowControls & SHOW_CONTROL_RG_TURNPOINT_FRAGMENT) == SHOW_CONTROL_RG_TURNPOINT_FRAGMENT) {
            this.mRGTurnPointFragment = new RGTurnPointFragment();
            ft.replace(R.id.id_main_map_fragment_rg_turn_point_layout, this.mRGTurnPointFragment);
        }

        // The expand variant replaces the plain turn-point fragment in the same container and
        // field. onConfigurationChanged tells them apart with instanceof to save the expand
        // status.
        if ((mShowControls & SHOW_CONTROL_RG_TURNPOINT_EXPAND_FRAGMENT) == SHOW_CONTROL_RG_TURNPOINT_EXPAND_FRAGMENT) {
            this.mRGTurnPointFragment = new RGTurnPointExpandFragment();
            ft.replace(R.id.id_main_map_fragment_rg_turn_point_layout, this.mRGTurnPointFragment);
        }

        // The list is only placed when the layout has its container. In that case the turn-point
        // fragment is removed and its field nulled, which makes showSearchBar return early from
        // then on.
        if ((mShowControls & SHOW_CONTROL_RG_TBT_LIST_FRAGMENT) == SHOW_CONTROL_RG_TBT_LIST_FRAGMENT) {
            this.mRGTBTListFragment = new RGTBTListFragment();
            if (findViewById(R.id.id_main_map_fragment_rg_tbt_list_layout) != null) {
                ft.replace(R.id.id_main_map_fragment_rg_tbt_list_layout, this.mRGTBTListFragment);
                if (this.mRGTurnPointFragment != null) {
                    ft.remove(this.mRGTurnPointFragment);
                    this.mRGTurnPointFragment = null;
                }
            }
        }

        if ((mShowControls & SHOW_CONTROL_SIMUL_FRAGMENT) == SHOW_CONTROL_SIMUL_FRAGMENT) {
            this.mSimulFragment = new SimulFragment();
            ft.replace(R.id.id_main_map_fragment_simul_layout, this.mSimulFragment);
            this.mSimulFragment.setSimulFragmentListener(this);
        }

        if ((mShowControls & SHOW_CONTROL_RG_SPEED_FRAGMENT) == SHOW_CONTROL_RG_SPEED_FRAGMENT) {
            this.mRGSpeedFragment = new RGSpeedFragment();
            ft.replace(R.id.id_main_map_fragment_speed_control_layout, this.mRGSpeedFragment);
        }

        if ((mShowControls & SHOW_CONTROL_RG_LANE_FRAGMENT) == SHOW_CONTROL_RG_LANE_FRAGMENT) {
            this.mRGLaneFragment = new RGLaneFragment();
            ft.replace(R.id.id_main_map_fragment_lane_control_layout, this.mRGLaneFragment);
        }

        if ((mShowControls & SHOW_CONTROL_RG_SPEED_ALERT_FRAGMENT) == SHOW_CONTROL_RG_SPEED_ALERT_FRAGMENT) {
            this.mRGSpeedAlertFragment = new RGSpeedAlertFragment();
            ft.replace(R.id.id_main_map_fragment_speed_alert_layout, this.mRGSpeedAlertFragment);
        }

        if ((mShowControls & SHOW_CONTROL_CLOCK_FRAGMENT) == SHOW_CONTROL_CLOCK_FRAGMENT) {
            this.mRGClockFragment = new RGClockFragment();
            ft.replace(R.id.id_main_map_fragment_clock_layout, this.mRGClockFragment);
        }

        if ((mShowControls & SHOW_CONTROL_SEARCH_BAR) == SHOW_CONTROL_SEARCH_BAR) {
            this.mSearchBarFragment = new MainSearchBarFragment();
            this.mSearchBarFragment.setMainSearchBarListener(this);
            ft.replace(R.id.id_main_map_fragment_top_bar_layout, this.mSearchBarFragment);

            // Keeps a search bar that was hidden before a rebuild hidden in the new fragment.
            if (!this.mSearchBarVisible) {
                this.mSearchBarFragment.setForceHide();
            }
        }

        if ((mShowControls & SHOW_CONTROL_SKIP_WAYPOINT) == SHOW_CONTROL_SKIP_WAYPOINT) {
            this.mWaypointSkipFragment = new RGWaypointSkipFragment();
            ft.replace(R.id.id_main_map_fragment_waypoint_skip_layout, this.mWaypointSkipFragment);
        }

        if ((mShowControls & SHOW_CONTROL_HOME_RECENT_LIST) == SHOW_CONTROL_HOME_RECENT_LIST) {
            // The home-mode list fragment is declared in the layout and looked up rather than
            // created, so this flag needs a layout that contains it.
            this.mHomeModeListFragment = (HomeModeListFragment) getSupportFragmentManager().findFragmentById(R.id.id_main_map_fragment_home_mode_list_fragment);
            this.mHomeModeListFragment.setHomeModeListFragmentListener(this);
            this.mHomeModeActionLayout = (ViewGroup) findViewById(R.id.id_main_map_fragment_home_mode_action_layout);
            this.mRouteGuideStartButton = (Button) findViewById(R.id.id_main_map_fragment_start_route_guide_button);
            this.mHomeModeFitButton = (ImageButton) findViewById(R.id.id_main_map_fragment_home_mode_fit_button);
            if (this.mHomeModeFitButton != null) {
                this.mHomeModeFitButton.setOnClickListener(this.mHomeModeFitClickListener);
            }

            if (this.mRouteGuideStartButton != null) {
                this.mRouteGuideStartButton.setOnClickListener(this.mRouteGuideStartClickListener);
                // The start button is shown at build time only in home mode. Later changes come
                // from onNaviModeChanged and onHomeModeStateChanged.
                if (this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                    this.mRouteGuideStartButton.setVisibility(View.VISIBLE);
                    ProductConfig.setTypeFace(this.mRouteGuideStartButton);
                }
            }
        }

        if ((mShowControls & SHOW_CONTROL_CONGESTION) == SHOW_CONTROL_CONGESTION) {
            this.mRGCongestionFragment = new RGCongestionFragment();
            ft.replace(R.id.id_main_map_fragment_congestion_layout, this.mRGCongestionFragment);
        }

        if ((mShowControls & SHOW_CONTROL_ADAS) == SHOW_CONTROL_ADAS) {
            // As with the simple bottom fragment, the previous ADAS fragment is passed to the new
            // one.
            RGAdasFragment oldFragment = this.mRGAdasFragment;
            this.mRGAdasFragment = new RGAdasFragment();
            this.mRGAdasFragment.setOldFragment(oldFragment);
            ft.replace(R.id.id_main_map_fragment_adas_layout, this.mRGAdasFragment);
        }

        // The traffic bar needs both the USE_TRAFFIC_BAR setting and a container for it in the
        // current layout.
        if (this.mSettingController != null && this.mSettingController.getBooleanValue("USE_TRAFFIC_BAR", false)) {
            if (findViewById(R.id.id_main_map_fragment_traffic_layout) != null) {
                this.mRouteTrafficFragment = new RouteTrafficFragment();
                ft.replace(R.id.id_main_map_fragment_traffic_layout, this.mRouteTrafficFragment);
            }
        }

        // Allowing state loss lets this commit go through even after state has been saved, at the
        // cost of the change not being restored.
        ft.commitAllowingStateLoss();

        // Runs after the transaction is built because it reads mMainMapBottomFragment, which was
        // assigned above.
        setupDrawerLayout();
    }

    /**
     * The new-icon badge shows when the stored notice flag is set or the download controller
     * reports an update item. For example, notice false with an update present shows it. Without a
     * download controller, only the stored notice flag counts.
     */
    protected void updateNewIcon() {
        if (this.mMainMapBottomFragment == null)
            return;

        DownloadController2 update = EngineManager
                .getInstance().getDownloadController();

        boolean checkExistUpdateItem = false;
        if (update != null) {
            checkExistUpdateItem = update.existUpdateItem();
            // Stores the update check so other screens can read it from preferences.
            PreferenceHelper.setValue(this, "PREF_EXIST_UPDATE_ITEM",
                    checkExistUpdateItem);
        }

        boolean isNew = PreferenceHelper.getBooleanValue(this,
                "PREF_IS_NEW_NOTICE",
                false) || checkExistUpdateItem;

        if (isNew) {
            this.mMainMapBottomFragment.showNewIcon(true);
        } else {
            this.mMainMapBottomFragment.showNewIcon(false);
        }
    }

    private void updateDrawerMenuLayout() {
        if (this.mDrawerMenu == null)
            return;

        this.mDrawerMenu.updateLayout();
    }

    /**
     * First sets per-mode visibility: the route control switches between recent and route modes,
     * and simulation hides the map controls. When HideUnnecessaryControl is on, it then computes
     * showMode and applies it. Finally it publishes mMapControlsVisible.
     */
    protected void updateMapControls() {
        if (this.mIsDestroyed)
            return;

        int naviMode = this.mNavigationManager.getNaviMode();
        if (mMapRouteControl != null) {
            // Default mode shows the recent list button. Every other mode shows the route button.
            mMapRouteControl.changeMode(naviMode == NavigationManager.NAVI_MODE_DEFAULT ? MapRouteControl.MODE_RECENT : MapRouteControl.MODE_ROUTE);
            mMapRouteControl.setVisibility(
                    naviMode == NavigationManager.NAVI_MODE_SIMUL ? View.GONE : View.VISIBLE);
        }
        if (mMapVolumeControl != null) {
            mMapVolumeControl.setVisibility(
                    naviMode == NavigationManager.NAVI_MODE_SIMUL ? View.GONE : View.VISIBLE);
        }
        if (mVolumeControl != null) {
            mVolumeControl.setVisibility(
                    naviMode == NavigationManager.NAVI_MODE_SIMUL ? View.GONE : View.VISIBLE);
            mVolumeControl.collapse();
        }
        if (mMapGasStationControl != null)
            mMapGasStationControl.setVisibility(
                    naviMode == NavigationManager.NAVI_MODE_SIMUL ? View.GONE : View.VISIBLE);

        if (ProductConfig.MainScreenSettings.HideUnnecessaryControl) {
            if (mMapFragment != null) {
                int showMode = 1;//1:all 0:none
                // Controls are hidden only when the map follows the car and both the search bar
                // and the controls are already hidden. Any other state forces them visible again.
                // For example, panning in guidance makes isCarSync false, which sets showMode to
                // 1.
                if (mMapFragment.isCarSync() && !mSearchBarVisible && !mMapControlsVisible) {
                    mMapControlsVisible = false; // Hid it
                    showMode = 0;
                } else {
                    mMapControlsVisible = true; // Show it
                    showMode = 1;
                }

                // Don't show map controls in home-mode.
                if (naviMode == NavigationManager.NAVI_MODE_HOME) {
                    mMapControlsVisible = false;
                    showMode = 0;
                }

                if (mMapFragment != null) {

                    if (showMode == 0)
                        mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_ZOOM, View.GONE);
                    else
                        mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_ZOOM, View.VISIBLE);

                    if (ProductConfig.MainScreenSettings.HideViewModeButton) {
                        if (showMode == 0)
                            mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_VIEW_MODE, View.GONE);
                        else
                            mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_VIEW_MODE, View.VISIBLE);
                    }
                }

                if (mVolumeControl != null) {
                    // In simulation the RG volume control stays hidden even when showMode is 1.
                    if (showMode == 0 || NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
                        mVolumeControl.setVisibility(View.GONE);
                    } else {
                        mVolumeControl.setVisibility(View.VISIBLE);
                    }
                }

                if (mMapVolumeControl != null) {
                    if (showMode == 0) {
                        mMapVolumeControl.setVisibility(View.GONE);
                    } else {
                        mMapVolumeControl.setVisibility(View.VISIBLE);
                    }
                }

                if (mMapGasStationControl != null) {
                    // The gas station button may show only in guidance or default mode, and then
                    // only when showMode is 1.
                    if (NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_RG &&
                            NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_DEFAULT) {
                        mMapGasStationControl.setVisibility(View.GONE);
                    } else {
                        if (showMode == 1) {
                            mMapGasStationControl.setVisibility(View.VISIBLE);
                        } else {
                            mMapGasStationControl.setVisibility(View.GONE);
                        }
                    }
                }

                // Any open popup is closed whenever the controls are re-evaluated under this
                // setting.
                if (mMainPopupFragment != null) {
                    hidePopupFragment(true);
                }
            }

        }

        // At last, set map control visibility to Navigation Manager.
        NavigationManager.getInstance().setMapControlVisibleState(mMapControlsVisible);
    }

    /**
     * Rebuilds the screen in place rather than letting the activity be recreated. It removes the
     * map and home-list fragments, drops the view controls and captures the home, turn-point and
     * congestion status. It then commits, resets the layout, runs setupFragments and restores
     * those statuses onto the new fragments.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (this.mMapFragment != null) {
            // Car sync is read from the old map fragment before it is removed, so setupFragments
            // can pass it to initMap.
            this.mIsCarSync = this.mMapFragment.isCarSync();
            ft.remove(this.mMapFragment);
            this.mMapFragment = null;
        }

        if (mMapGasStationControl != null) {
            // Nulling the view controls lets setupFragments pass its null checks and create new
            // ones for the new layout.
            mMapGasStationControl = null;
        }
        mMapRouteControl = null;
        mVolumeControl = null;

        HomeModeListFragment.HomeModeStatus status = null;
        if (this.mHomeModeListFragment != null) {
            // Home-list status is kept only in home mode. In other modes null is restored.
            if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                status = this.mHomeModeListFragment.getHomeModeStatus();
            }
            ft.remove(this.mHomeModeListFragment);
            this.mHomeModeListFragment = null;
        }

        RGTurnPointExpandFragment.ExpandStatus turnpointstatus = null;
        if (this.mRGTurnPointFragment != null && this.mRGTurnPointFragment instanceof RGTurnPointExpandFragment) {
            turnpointstatus = ((RGTurnPointExpandFragment) mRGTurnPointFragment).getRGTurnPointExpandStatus();
        }

        RGCongestionFragment.CongestionStatus congestionStatus = null;
        if (this.mRGCongestionFragment != null) {
            congestionStatus = this.mRGCongestionFragment.getRGCongetionStatus();
        }

        // Statuses are captured before this point, while the old fragments still exist. Committing
        // now runs the removals synchronously instead of at a later pass.
        ft.commitNowAllowingStateLoss();

        //SetContentView after fragments are clear
        setContentView(R.layout.main_map_fragment_activity, false, true);
        setupFragments();

        // setupFragments created new instances, so the saved state goes onto the new objects.
        if (this.mHomeModeListFragment != null)
            this.mHomeModeListFragment.setHomeModeStatus(status);

        if (this.mRGCongestionFragment != null) {
            this.mRGCongestionFragment.setRGCongetionStatus(congestionStatus);
        }

        if (this.mRGTurnPointFragment != null && this.mRGTurnPointFragment instanceof RGTurnPointExpandFragment) {
            ((RGTurnPointExpandFragment) mRGTurnPointFragment).setRGTurnPointExpandStatus(turnpointstatus);
        }

        if (this.mDrawerMenu != null) {
            this.mDrawerMenu.updateLayout();
        }

        if (this.mRGController != null) {
            // Called once the new guidance fragments exist.
            this.mRGController.notifyAllInfo();
        }

        int navimode = NavigationManager.getInstance().getNaviMode();
        // If the user had panned away outside home mode, the panned UI is restored. The POI card
        // reference is dropped, a pending error-report sync is re-applied, onMapMoving runs again
        // and, when not paused, the map controller is asked to sync to the car.
        if (!this.mIsCarSync && navimode != NavigationManager.NAVI_MODE_HOME) {
            this.mPOIInfoCardFragment = null;

            if (this.mErrorReportSyncPending) {
                this.mMapFragment.setSyncPosition(this.mErrorReportSyncPending);
            }

            onMapMoving();
            if (!this.mIsPaused && mMapController != null) {
                mMapController.syncCarPosition(true, 10000L);
            }

            if (mMapFragment != null) {
                mMapFragment.onMapMoving();
            }
        }

        // Re-applies the mode that was read before the rebuild, then recomputes the visible rect
        // for the new sizes.
        NavigationManager.getInstance().setNaviMode(navimode);
        updateHomeModeVisibleRect();

        // Top margins are re-read from the theme for the new configuration and applied to the
        // speed and OBD layers when present.
        FrameLayout speed = (FrameLayout) findViewById(R.id.id_main_map_fragment_speed_control_layout);
        if (speed != null) {
            RelativeLayout.LayoutParams speedparams = (RelativeLayout.LayoutParams) speed.getLayoutParams();
            speedparams.topMargin = (int) getThemeDimension(ResourceIds.main_map_fragment_speed_control_margin_top);
            speed.setLayoutParams(speedparams);
        }

        RelativeLayout obdLayer = (RelativeLayout) findViewById(R.id.main_udt_obd_layer);
        if (obdLayer != null) {
            ViewGroup.MarginLayoutParams obdparams = (ViewGroup.MarginLayoutParams) obdLayer.getLayoutParams();
            obdparams.topMargin = (int) getThemeDimension(ResourceIds.main_map_fragment_obd_layout_margin_top);
            obdLayer.setLayoutParams(obdparams);
        }

        // An open arrival dialog is dismissed rather than carried across the rebuild.
        PopupArrivedDialogFragment popupArrived = (PopupArrivedDialogFragment) getSupportFragmentManager().findFragmentByTag("arrived_dialog");
        if (popupArrived != null) {
            popupArrived.dismissAllowingStateLoss();
        }

        updateNewIcon();
    }

    /**
     * Reports activity type 1 to NaviEventHub during guidance or simulation and 0 otherwise.
     * Outside home mode it re-syncs the map to the car unless a car sync is pending. A pending
     * error report instead consumes its flag, syncs with false and shows the center line. In home
     * mode it refreshes the list.
     */
    @Override
    protected void onResume() {
        int naviMode = this.mNavigationManager.getNaviMode();
        if (naviMode == NavigationManager.NAVI_MODE_RG || naviMode == NavigationManager.NAVI_MODE_SIMUL) {
            NaviEventHub.getInstance().setCurrentActivityType(1);
        } else {
            NaviEventHub.getInstance().setCurrentActivityType(0);
        }

        if (naviMode != NavigationManager.NAVI_MODE_HOME) {
            if (!NavigationManager.getInstance().isPendingCarSync() && this.mMapFragment != null) {
                if (this.mErrorReportSyncPending) {
                    this.mErrorReportSyncPending = false;
                    this.mMapFragment.syncCarPosition(false);
                    this.mMapFragment.showMapCenterLine(true);
                } else {
                    this.mMapFragment.syncCarPosition(true);
                }
            }
        } else {
            if (this.mHomeModeListFragment != null) {
                this.mHomeModeListFragment.refresh();
            }
        }

        if (this.mHomeModeFitButton != null) {
            this.mHomeModeFitButton.setVisibility(View.GONE);
        }

        updateNewIcon();

        super.onResume();
    }

    /**
     * While the map is off the car, a back press returns it to the car position and ends there.
     */
    @Override
    public void onBackPressed() {
        if (this.mMapFragment != null) {
            if (!this.mMapFragment.isCarSync()) {
                this.mMapFragment.syncCarPosition(true);
                return;
            }
        }
    }

    /**
     * Start-guidance sequence: report the start, add the selected list item to recents and select
     * the highlighted route. If the route planner holds no route info, it stops after the first
     * two steps. Otherwise it switches the map to index 0, starts guidance and writes a log entry.
     * NaviEventHub's home listener also calls this with a null view, which is fine because the
     * view is not used.
     */
    private View.OnClickListener mRouteGuideStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NaviEventHub.getInstance().updateStatus(NaviEventHub.STATUS_START_RG);
            if (mHomeModeListFragment != null) {
                mHomeModeListFragment.addSelectedItemToRecentDest();
                if (mRPController != null ) {
                    if (mRPController.getRPInfo() == null) {
                        return;
                    }
                    mRPController.selectRoute(mHomeModeListFragment.getHighlightIndex());
                }
            }
            if (mMapFragment != null) {
                mMapFragment.changeMapIdx(0);
            }
            // startRG is posted 10 ms later so it runs on a later message-loop pass, after this
            // click handler has finished.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NavigationManager.getInstance().startRG();
                }
            }, 10);

            if (mBackOfficeController != null) {
                mBackOfficeController.addMLPLog(2001, null);
            }
        }
    };

    /**
     * Fits the highlighted route into the home-mode visible rect and hides the fit button that
     * offered this.
     */
    private View.OnClickListener mHomeModeFitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                mMapFragment.setOverviewRoute(true, mNavigationManager.getHomeModeVisibleRect(),
                        true, mHomeModeListFragment.getHighlightIndex());
                if (mHomeModeFitButton != null) {
                    mHomeModeFitButton.setVisibility(View.GONE);
                    mFitButtonVisible = false;
                }
            }
        }
    };

    /**
     * One reusable retry runnable. show holds the most recently requested state, so a queued retry
     * always applies the newest request.
     */
    class SearchBarShowTask implements Runnable {
        public boolean show;

        @Override
        public void run() {
            Log.w("MainMap", "showSearchBar call by mRunShowSearchBar");
            showSearchBar(show);
        }
    }

    SearchBarShowTask mSearchBarShowTask = new SearchBarShowTask();

    /**
     * Slides the search bar in or out together with the turn-point view. The request is dropped
     * silently when either fragment is missing or the activity is destroyed or paused. It is
     * retried every 500 ms while the bar's view does not exist yet, or while a hide is asked for
     * during an active NaviEventHub dialog.
     */
    private void showSearchBar(boolean show) {
        Log.w("MainMap", "showSearchBar show " + show);
        if (mRGTurnPointFragment == null)
            return;

        if (mSearchBarFragment == null)
            return;

        if (mIsDestroyed || mIsPaused)
            return;

        View view = mSearchBarFragment.getView();
        if (view == null || (!show && NaviEventHub.getInstance().isActive())) {
            // In portrait with a dialog active, the bar is forced visible and the turn-point view
            // is pushed down by the bar height, so the two stay stacked while the hide waits.
            if (view != null && NaviEventHub.getInstance().isActive() && !isLandscape()) {
                int height = (int) getThemeDimension(ResourceIds.main_search_bar_control_height);
                ViewCompat.setY(mRGTurnPointFragment.getView(), height);
                mSearchBarFragment.setForceVisible();
                Log.w("MainMap", "showSearchBar DialogManager.getInstance().isActive() true");
            }

            // Retry later while the view is not ready or a dialog is active
            Log.w("MainMap", "showSearchBar mRunShowSearchBar 500 view = " + view);
            mSearchBarShowTask.show = show;
            // Removing before posting keeps at most one retry queued.
            mHandler.removeCallbacks(mSearchBarShowTask);
            mHandler.postDelayed(mSearchBarShowTask, 500);

            return;
        }

        // A request that succeeds cancels any queued retry, so an older request cannot undo it
        // later.
        mHandler.removeCallbacks(mSearchBarShowTask);

        this.mSearchBarFragment.setForceVisible();

        if (show) {
            this.mSearchBarVisible = true;
            this.mSearchBarFragment.startAutoHide();
            int searchBarHeight = view.getHeight();
            Log.w("MainMap", "showSearchBar true searchBarHeight " + searchBarHeight);

            // In guidance the around-search part is hidden and the theme's bar height is used
            // instead of the measured one.
            if (mNavigationManager != null && mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_RG) {
                this.mSearchBarFragment.hideAroundLayout();
                searchBarHeight = (int) getThemeDimension(ResourceIds.main_search_bar_control_height);
                Log.w("MainMap", "showSearchBar force RG Mode searchBarHeight " + searchBarHeight);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // Show animation: the bar moves from -height to 0 while the turn-point view moves from
            // 0 to height, over 300 ms. With a height of 120 px, the bar goes from -120 to 0 and
            // the turn point from 0 to 120.
            AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(view, View.Y, new float[]{-1 * searchBarHeight, 0}));
            // In landscape the turn-point view moves with the bar only when
            // UseTBTSlideAnimationInLandScape is set. It never moves in default and home mode.
            if (!isLandscape() || ProductConfig.MainScreenSettings.UseTBTSlideAnimationInLandScape) {
                int mode = mNavigationManager.getNaviMode();
                if (mode != NavigationManager.NAVI_MODE_DEFAULT && mode != NavigationManager.NAVI_MODE_HOME) {
                    builder.with(ObjectAnimator.ofFloat(mRGTurnPointFragment.getView(), View.Y, new float[]{0, searchBarHeight}));
                }
            }
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        } else {
            this.mSearchBarVisible = false;
            this.mSearchBarFragment.stopAutoHide();
            int searchBarHeight = this.mSearchBarFragment.getView().getHeight();

            if (mNavigationManager != null && mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_RG) {
                this.mSearchBarFragment.hideAroundLayout();
                searchBarHeight = (int) getThemeDimension(ResourceIds.main_search_bar_control_height);
                Log.w("MainMap", "showSearchBar force RG Mode searchBarHeight " + searchBarHeight);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // Hide animation mirrors the show animation. Here the turn-point view slides back only
            // in portrait, whatever the landscape setting.
            AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(this.mSearchBarFragment.getView(), View.Y, new float[]{0, -1 * searchBarHeight}));
            if (!isLandscape())
                builder.with(ObjectAnimator.ofFloat(this.mRGTurnPointFragment.getView(), View.Y, new float[]{searchBarHeight, 0}));
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }
    }

    @Override
    protected void onPostResume() {
        // updateHomeModeVisibleRect does nothing while mIsPaused is set, so the rect is recomputed
        // here after resume.
        super.onPostResume();

        updateHomeModeVisibleRect();
    }

    @Override
    public void onStartIds() {
        super.onStartIds();
        if (!this.mSearchBarVisible) {
            Log.i("MainMap", "onStartIds showSearchBar true");
            showSearchBar(true);

            if ((NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_HOME) && (mMapControlsVisible == false)) {
                this.mMapControlsVisible = true;
                updateMapControls();
            }
        }

        hidePopupFragment(true);

        if (this.mRGController != null) {
            boolean volumeChanged = false;
            if (this.mRGController.getVolume() == 0) {
                this.mRGController.setVolume(50);
                PreferenceHelper.setValue(this, "VOLUME", 50);
                NaviEventHub.getInstance().changeVolume(50);
                volumeChanged = true;
            }

            if (this.mMainMapBottomSimpleFragment != null) {
                if (this.mMainMapBottomSimpleFragment.isMuted()) {
                    NaviEventHub.getInstance().changeVolumeMute(false);
                    PreferenceHelper.setValue(this, "VOLUME_MUTE", Boolean.FALSE);
                    volumeChanged = true;
                }
            }

            if (this.mMapVolumeControl != null) {
                if (this.mMapVolumeControl.getVolumeMute()) {
                    this.mMapVolumeControl.setVolumeMute(false);
                    PreferenceHelper.setValue(this, "VOLUME_MUTE", Boolean.FALSE);
                    volumeChanged = true;
                }
            }

            if (volumeChanged) {
                Toast.makeText(this, R.string.str_force_volume_changed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSafeInfoShowChange(boolean show) {

    }

    @Override
    public void onNeedToChangeNaviMode(boolean isHomeMode) {

    }


    @Override
    protected void onDestroy() {

        // Controllers are released after the base teardown. The NavigationManager singleton is
        // kept only when mDoNotReleaseEngine is set.
        super.onDestroy();

        if (this.mDoNotReleaseEngine) {
            releaseControllers(false);
        } else {
            releaseControllers(true);
        }

        if (this.mDrawerLayout != null)
            this.mDrawerLayout.removeDrawerListener(this);
        this.mMainPopupFragment = null;

        // Auto-hide is stopped so the search bar fragment does not call back into this activity
        // after destroy.
        if (this.mSearchBarFragment != null)
            this.mSearchBarFragment.stopAutoHide();
        this.mSearchBarFragment = null;

        NaviEventHub.getInstance().removeHomeModeListener(this.mHomeModeListener);
        NaviEventHub.getInstance().setVolumePopupListener(null);
        NaviEventHub.getInstance().setFinishActivity(null);
    }

    /**
     * Refreshes the drawer menu only when guidance holds no route and the drawer is open, then
     * dismisses any open route-option dialog.
     */
    @Override
    public void onRouteCleared() {
        if (this.mRGController != null) {
            if (!this.mRGController.hasRouteInfo()) {
                if (this.mDrawerOpened)
                    updateDrawerMenuLayout();
            }
        }

        RouteOptionDialogFragment routeOpt = (RouteOptionDialogFragment) getSupportFragmentManager().findFragmentByTag("route_option");
        if (routeOpt != null && routeOpt.isAdded()) {
            routeOpt.dismissAllowingStateLoss();
        }
    }

    /**
     * Holds the last off-route toast so a new one cancels it instead of queueing behind it.
     */
    private Toast mDerouteToast = null;

    @Override
    public void onDerouting(boolean show) {
        // Only show = true displays a toast. A false call leaves any current toast alone.
        if (show) {
            if (this.mDerouteToast != null) {
                this.mDerouteToast.cancel();
            }
            this.mDerouteToast = Toast.makeText(this, getString(R.string.str_offroute_rg), Toast.LENGTH_LONG);
            this.mDerouteToast.show();
        }

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationTimeout() {

    }

    @Override
    public void onLocationValidChanged(boolean valid, int level) {

    }

    /**
     * In home mode, a zoom change with divideCount 0 while a list item is selected offers the fit
     * button.
     */
    @Override
    public void onMapLevelChanged(int level, int divideCount) {
        if (this.mNavigationManager != null && this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
            if (this.mHomeModeFitButton != null) {
                if (divideCount == 0 && this.mHomeModeListFragment != null && this.mHomeModeListFragment.hasSelectedItem()) {
                    this.mHomeModeFitButton.setVisibility(View.VISIBLE);
                    this.mFitButtonVisible = true;
                }
            }

        }
    }

    @Override
    public void onMapLongTouched() {

    }

    @Override
    public void onMapMoved(Location loc, int zoomLv) {

    }

    /**
     * Runs when the map is moved away from the car, and also from onConfigurationChanged.
     * HideSearchBarOnMapMoving picks the policy: hide the bar (except in home mode), or show it
     * and stop auto-hide (except in simulation). Home mode then offers the fit button, and other
     * non-simulation modes show the POI info card, reusing the existing fragment.
     */
    @Override
    public void onMapMoving() {
        if (this.mIsDestroyed)
            return;

        int naviMode = NavigationManager.getInstance().getNaviMode();
        if (ProductConfig.MainScreenSettings.HideSearchBarOnMapMoving) {
            if (this.mSearchBarVisible && naviMode != NavigationManager.NAVI_MODE_HOME) {
                Log.i("MainMap", "onMapMoving showSearchBar false");
                showSearchBar(false);
            }
            updateMapControls();
        } else {
            if (naviMode != NavigationManager.NAVI_MODE_SIMUL) {
                if (this.mSearchBarVisible) {
                    if (this.mSearchBarFragment != null) {
                        this.mSearchBarFragment.stopAutoHide();
                    }
                } else {
                    Log.i("MainMap", "onMapMoving showSearchBar true");
                    showSearchBar(true);
                }
            }
            updateMapControls();
        }

        if (naviMode == NavigationManager.NAVI_MODE_HOME) {
            if (this.mHomeModeFitButton != null) {
                this.mHomeModeFitButton.setVisibility(View.VISIBLE);
                this.mFitButtonVisible = true;
            }
        } else if (naviMode != NavigationManager.NAVI_MODE_SIMUL) {
            if (findViewById(R.id.id_main_map_fragment_poi_info_card_layout) != null) {
                if (mPOIInfoCardFragment == null) {
                    mPOIInfoCardFragment = new MainPoiInfoCardFragment();
                    mPOIInfoCardFragment.setMainPOIInfoCardFragmentListener(this);
                }
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                // The card fades in; no exit animation is set.
                tr.setCustomAnimations(R.anim.fragment_fade_in, 0);
                tr.replace(R.id.id_main_map_fragment_poi_info_card_layout, mPOIInfoCardFragment);
                tr.commitAllowingStateLoss();
            }
        }

        // Passes true here, while onMapCarSynced passes false.
        syncTrafficRouteMode(true);

        hidePopupFragment(true);
    }

    /**
     * Returns early while paused, so route mode changes are not applied in the background.
     */
    private void syncTrafficRouteMode(boolean carSync) {
        if (this.mIsPaused)
            return;

        // This does nothing unless the drive-traffic route setting is on. Car sync in guidance or
        // simulation selects one route mode, and every other case selects the other.
        if (mSettingController != null && mSettingController.getBooleanValue("SETTING_MAP_USE_DRIVE_TRAFFIC_ROUTE_MODE", false)) {
            // Example with the setting on and guidance active: a call from onMapMoving (carSync
            // true) selects route mode 4, and the call from onMapCarSynced (false) selects route
            // mode 1.
            int mode = mNavigationManager.getNaviMode();
            if (carSync && (mode == NavigationManager.NAVI_MODE_RG || mode == NavigationManager.NAVI_MODE_SIMUL)) {
                this.mMapController.changeRouteMode(0, 4);
            } else {
                this.mMapController.changeRouteMode(0, 1);
            }
        }
    }

    /**
     * Closes any popup. With HideUnnecessaryControl on and outside simulation and home mode, a tap
     * while the map follows the car toggles the search bar and the controls together. In
     * simulation a tap flips only the controls. Hiding shows the mute warning, and showing
     * restarts auto-hide. Without the setting, it just refreshes the controls.
     */
    @Override
    public void onMapTouched() {
        if (this.mMainPopupFragment != null) {
            hidePopupFragment(true);
        }

        int naviMode = mNavigationManager.getNaviMode();
        if (ProductConfig.MainScreenSettings.HideUnnecessaryControl) {
            if ((naviMode != NavigationManager.NAVI_MODE_SIMUL)) {
                if (naviMode != NavigationManager.NAVI_MODE_HOME) {
                    if (this.mMapFragment.isCarSync()) {
                        if (this.mSearchBarVisible) {
                            Log.i("MainMap", "onMapTouched showSearchBar false");
                            showSearchBar(false);
                            this.mMapControlsVisible = false;
                            makeMuteToast(true);
                        } else {
                            Log.i("MainMap", "onMapTouched showSearchBar true");
                            showSearchBar(true);
                            this.mMapControlsVisible = true;
                        }
                    }
                }
            } else {
                this.mMapControlsVisible = !this.mMapControlsVisible;
                makeMuteToast(!this.mMapControlsVisible);
                if (this.mMapControlsVisible) {
                    if (this.mSearchBarFragment != null) {
                        this.mSearchBarFragment.startAutoHide();
                    }
                }
            }
        }
        updateMapControls();
    }

    /**
     * Warns only when asked to (on) and only if guidance volume is 0 or muted.
     */
    public void makeMuteToast(boolean on) {
        if (!on)
            return;

        if (this.mRGController != null) {
            if (this.mRGController.getVolume() == 0 || this.mRGController.isVolumeMute()) {
                Toast toast = Toast.makeText(this, getString(R.string.str_check_volume), Toast.LENGTH_SHORT);
                // From Android R on, a text toast's getView may return null, so the message is
                // centered only on older releases.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    TextView messageTextView = (TextView) toast.getView().findViewById(android.R.id.message);
                    if (messageTextView != null) {
                        messageTextView.setGravity(Gravity.CENTER);
                    }
                }
                toast.show();
            }
        }
    }

    @Override
    public void onMapSymbolTouched(int index, Location symbolLocation) {

    }

    @Override
    public void onMapRouteHighlighted(int routeIndex) {

    }

    /**
     * Both list loads run only to trigger the startup popup; their results are not used here.
     * Without a user data controller, no popup is scheduled.
     */
    @Override
    public void onMapFirstInit() {
        if (this.mUserDataController == null) {
            return;
        }

        this.mUserDataController.getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {
            @Override
            public void onRecentDestinationListResult(boolean result, int errorCode, List<RecentDestItem> recentItemList) {
                mRecentListLoaded = true;
                if (mFavoriteListLoaded) {
                    scheduleRecentPopup();
                }
            }
        });

        this.mUserDataController.getFavoriteItems(null, new FavoriteDestinationApi.FavoriteListListener() {
            @Override
            public void onFavoriteListResult(boolean result, int errorCode, List<FavoriteItem> favoriteItemList) {
                mFavoriteListLoaded = true;
                if (mRecentListLoaded) {
                    scheduleRecentPopup();
                }
            }
        });

    }

    @Override
    public void onMapInit() {

    }

    @Override
    public void onMapSizeChanged(int width, int height) {
        // Posted so the rect is computed after this callback returns. In home mode the overview
        // route is then re-fitted into the new rect.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateHomeModeVisibleRect();
                if (mNavigationManager != null && mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                    mMapFragment.setOverviewRoute(true, mNavigationManager.getHomeModeVisibleRect(),
                            true, mHomeModeListFragment.getHighlightIndex());
                }
            }
        });
    }

    @Override
    public void onParcelDownloadProgressChanged(int parcelCount) {

    }

    @Override
    public abstract void onMapChargingStationButtonClicked();

    @Override
    public void onMapGasStationButtonClicked() {

    }

    @Override
    public void onRecentButtonClicked() {
        showRecentListPopup();
    }

    /**
     * Closes the drawer. A simulation is cancelled unless it repeats, and no dialog follows.
     * Otherwise it re-syncs to the car, closes the route-option dialog, and stops if an arrival
     * dialog already exists. It then ends guidance and shows the arrival dialog with the area over
     * the turn-by-turn list when that area is visible.
     */
    @Override
    public void onArrived(final int popupType, int breakTime) {

        if (this.mDrawerLayout != null && this.mDrawerLayout.isDrawerOpen(this.mDrawerMenuLayout)) {
            this.mDrawerLayout.closeDrawer(this.mDrawerMenuLayout);
        }

        if (this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
            if (this.mSimulFragment != null && !this.mSimulFragment.isRepeatMode()) {
                cancelSimul();
            }
            return;
        }

        if (this.mMapFragment != null) {
            this.mMapFragment.syncCarPosition(true);
        }

        RouteOptionDialogFragment routeOpt = (RouteOptionDialogFragment) getSupportFragmentManager().findFragmentByTag("route_option");
        if (routeOpt != null && routeOpt.isAdded()) {
            routeOpt.dismissAllowingStateLoss();
        }

        if (getSupportFragmentManager().findFragmentByTag("arrived_dialog") != null) {
            //already shown arrived dialog.
            return;
        }

        // Start name, goal name and goal location are read before stopRouteGuide runs, and the
        // dialog callbacks use these captured values.
        final NavigationManager.NaviStatus status = this.mNavigationManager.getNaviStatus();
        final String start = this.mRPController.getStartName();
        final String dest = this.mRPController.getGoalName();
        final Location goalLocation = status.goalLocation;

        if (this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
            stopRouteGuide();
        } else {
            stopRouteGuide();
            NaviEventHub.getInstance().updateStatus(NaviEventHub.STATUS_ARRIVE);
        }

        // Area passed to the dialog: left is the screen x plus left padding, top is the view's top
        // in its parent, and the size comes from the visible rect, less the top padding. With
        // screen x 0, padding 8 and 10, top 100 and a visible size of 300x400, the result is
        // (8,100,308,490). It stays null when the list is missing or has no visible area.
        View tbtlistLayout = findViewById(R.id.id_main_map_fragment_rg_tbt_list_layout);
        Rect arrivalRect = null;
        if (tbtlistLayout != null) {
            int[] locations = {0, 0};
            tbtlistLayout.getLocationOnScreen(locations);
            Rect vRect = new Rect();
            tbtlistLayout.getLocalVisibleRect(vRect);
            if (vRect.width() > 0 && vRect.height() > 0) {
                int left = locations[0] + tbtlistLayout.getPaddingLeft();
                int top = tbtlistLayout.getTop();
                int right = left + vRect.width();
                int bottom = top + vRect.height() - tbtlistLayout.getPaddingTop();
                arrivalRect = new Rect(left, top, right, bottom);
            }
        }

        final Rect arrivalMapRect = arrivalRect;

        if (!this.mIsPaused) {
            // popupShowing stays true until one of the four dialog callbacks clears it. While
            // paused, no dialog is shown and the flag is left as it was.
            this.mNavigationManager.setPopupShowing(true);
            PopupArrivedDialogFragment.newInstance(start, dest, popupType, breakTime, arrivalMapRect, new PopupArrivedDialogFragment.PopupArrivedDialogListener() {
                @Override
                public void onParkingLotButtonClicked() {
                    if (mNavigationManager != null) {
                        mNavigationManager.setPopupShowing(false);
                    }
                    onParkingLotRequested(goalLocation);
                }

                @Override
                public void onRoadviewButtonClicked() {
                    if (mNavigationManager != null) {
                        mNavigationManager.setPopupShowing(false);
                    }
                    onRoadviewRequested(goalLocation);
                }

                @Override
                public void onOk() {
                    if (mNavigationManager != null) {
                        mNavigationManager.setPopupShowing(false);
                    }
                }

                @Override
                public void onCancel() {
                    if (mNavigationManager != null) {
                        mNavigationManager.setPopupShowing(false);
                    }
                }
            }).show(getSupportFragmentManager(), "arrived_dialog");
        }

    }

    /**
     * Hook for subclasses; the goal location comes from the arrival dialog.
     */
    protected void onParkingLotRequested(Location location) {

    }

    protected void onRoadviewRequested(Location location) {

    }

    /**
     * The progress bar appears for route requests outside default mode. Errors and results hide it
     * in every mode.
     */
    @Override
    public void onRPRequesting(int routeType, int requestId) {
        if (NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_DEFAULT)
            this.mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRPError(int requestId, int errorCode, String errorMsg) {
        this.mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onRPEnded(int routeType, boolean isSuccess, int periodCode,
                          RouteInfo[] routeInfos) {
        this.mProgress.setVisibility(View.GONE);
    }

    /**
     * Subclasses return false to suppress the recent-destination popup.
     */
    protected boolean isRecentPopupAllowed() {
        return true;
    }

    /**
     * After one second, the last-route popup gets the first chance. If it declines, the recent
     * list popup is tried.
     */
    protected void scheduleRecentPopup() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showLastRoutePopup())
                    showRecentListPopup();
            }
        }, 1000);
    }

    /**
     * Returns true once it has started the asynchronous lookup. That requires no active dialog,
     * the last-route popup setting on, not paused, a user data controller, and the
     * route-not-completed flag set. The dialog offers to resume guidance to the newest recent
     * destination. If that list comes back empty, no dialog appears, and the recent list is not
     * tried either.
     */
    protected boolean showLastRoutePopup() {

        if (NaviEventHub.getInstance().isActive()) {
            return false;
        }

        if (this.mSettingController != null && this.mSettingController.getBooleanValue("SETTING_APP_USE_LAST_ROUTE_POPUP", false)) {

            if (this.mIsPaused == false) {

                if (this.mUserDataController == null) {
                    return false;
                }

                if (!this.mSettingController.getBooleanValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", false)) {
                    return false;
                }
                Bundle cond = new Bundle();
                cond.putInt(FavoriteDestinationApi.OPTION_COUNT, 1);
                this.mUserDataController.getRecentDestinationItems(cond, new FavoriteDestinationApi.RecentDestinationListListener() {
                    @Override
                    public void onRecentDestinationListResult(boolean result, int errorCode, List<RecentDestItem> recentItemList) {
                        String continueRGMsg = String.format(getString(R.string.str_continue_route_guide_message_no_name));
                        if (recentItemList != null && recentItemList.size() > 0) {
                            final RecentDestItem recentItem = recentItemList.get(0);
                            if (TextUtils.isEmpty(recentItem.Name) || recentItem.Name.equals(" ")) {
                                // No-op
                            } else {
                                try {
                                    String name = recentItem.Name;
                                    // Only the part before the first '(' is used to pick the
                                    // particle form. For example, "A (B)" becomes "A ".
                                    if (name.contains("(")) {
                                        name = name.split("\\(")[0];
                                    }
                                    char last = recentItem.Name.charAt(name.length() - 1);
                                    // Zero when the last Hangul syllable has no final consonant
                                    int v = ((last - 16) % 28);
                                    String from;
                                    if (v == 0) {
                                        from = String.format(getString(R.string.str_from_short), recentItem.getNameWithBranch());
                                    } else {
                                        from = String.format(getString(R.string.str_from_long), recentItem.getNameWithBranch());
                                    }
                                    continueRGMsg = String.format(getString(R.string.str_continue_route_guide_message), from);
                                } catch (Exception e) {
                                    continueRGMsg = String.format(getString(R.string.str_continue_route_guide_message_no_name));
                                }

                            }
                            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, continueRGMsg,
                                    new PopupDialogFragment2.OkListener() {
                                        @Override
                                        public void onOk() {
                                            onNeedToRP(recentItem);
                                        }
                                    }, new PopupDialogFragment2.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            // Declining clears the not-completed flag, so the
                                            // offer is not repeated, and then shows the recent
                                            // list instead.
                                            if (mSettingController != null) {
                                                mSettingController.setValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", Boolean.FALSE);
                                            }
                                            showRecentListPopup();
                                        }
                                    }).show(getSupportFragmentManager(), "route_again");
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Skipped while a dialog is active, without controllers, when a subclass disallows it, or when
     * the display time is 0 or less. The "recent_list" tag keeps to one instance. The popup is
     * shown only for a non-empty list and gets the car location and the display time in seconds.
     */
    protected void showRecentListPopup() {
        if (NaviEventHub.getInstance().isActive()) {
            return;
        }

        if (this.mSettingController == null || this.mUserDataController == null)
            return;

        if (isRecentPopupAllowed() == false)
            return;
        final int seconds = this.mSettingController.getIntValue("SETTING_APP_RECENT_ROUTE_POPUP_DISPLAY_TIME_SECOND", 0);
        if (seconds > 0) {
            if (getSupportFragmentManager().findFragmentByTag("recent_list") == null) {
                if (this.mIsPaused == false) {
                    this.mUserDataController.getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {
                        @Override
                        public void onRecentDestinationListResult(boolean result, int errorCode, List<RecentDestItem> recentItemList) {
                            if (recentItemList != null && recentItemList.size() > 0) {
                                RecentListDialogFragment.newInstance(getCurrentLonLat(), seconds, MainMapFragmentActivity.this)
                                        .show(getSupportFragmentManager(), "recent_list");
                            }
                        }
                    });
                }
            }

        }

    }


    /**
     * Null when there is no map fragment.
     */
    protected Location getCurrentLonLat() {
        return this.mMapFragment != null ? this.mMapFragment.getCarLocation() : null;
    }

    @Override
    public void onRouteSelected(int routeIndex) {

    }

    @Override
    public void onWaypointRemoved(int index) {

    }

    /**
     * The button's tag gives the search keyword, so buttons using this handler must carry a tag.
     * The category name is the button text with every occurrence of the around-search label
     * removed.
     */
    public void onAroundSearchButtonClicked(View view) {
        if (view instanceof Button) {
            Button button = (Button) view;
            String keyword = button.getTag().toString();
            String text = button.getText().toString();
            String categoryName = text != null ? text.replace(getString(R.string.str_main_search_bar_around), "") : text;
            hidePopupFragment(true);
            onNeedToAroundSearch(keyword, categoryName);
        }
    }

    protected void onNeedToAroundSearch(String keyword, String category_name) {

    }

    /**
     * Re-declared abstract so subclasses must implement these listener methods.
     */
    @Override
    public abstract void onNeedToRP(POIItem goal);

    @Override
    public abstract void onNeedToGoRecentList();

    protected void onSearchRequested(String prefillKeyword) {

    }

    @Override
    public void onRouteInfoButtonClicked() {
        hidePopupFragment(true);
    }

    /**
     * Works as a toggle. A click while the popup shows the route control hides it and clears the
     * reference. Otherwise any other popup is hidden and replaced by a route-control popup.
     * hidePopupFragment(false) keeps the reference so its type can be checked.
     */
    @Override
    public void onRouteButtonClicked() {
        if (this.mMainPopupFragment != null) {
            hidePopupFragment(false);

            if (this.mMainPopupFragment.isRouteControlShowing()) {
                this.mMainPopupFragment = null;
                return;
            }
        }

        this.mMainPopupFragment = MainPopupFragment.newInstance(true, false, 0, this);
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.id_main_map_fragment_popup_layout, this.mMainPopupFragment);
        tr.commitAllowingStateLoss();
    }

    @Override
    public void onSearchButtonClicked() {
        hidePopupFragment(true);
        onSearchRequested((String) null);
    }

    @Override
    public void onVolumeButtonClicked() {
        showVolumePopup();
    }

    /**
     * Toggle like onRouteButtonClicked, for the volume control. It needs a guidance controller and
     * a popup container, and does nothing while the map volume control is not visible.
     */
    private void showVolumePopup() {

        if (EngineManager.getInstance().getRGController() == null) {
            return;
        }

        if (findViewById(R.id.id_main_map_fragment_popup_layout) == null) {
            return;
        }

        if (this.mMainPopupFragment != null) {
            hidePopupFragment(false);

            if (this.mMainPopupFragment.isVolumeControlShowing()) {
                this.mMainPopupFragment = null;
                return;
            }
        }

        if (this.mSearchBarFragment != null) {
            this.mSearchBarFragment.hideAroundMoreLayout();
        }

        if (this.mMapVolumeControl != null) {
            if (this.mMapVolumeControl.getVisibility() != View.VISIBLE) {
                return;
            }
        }

        this.mMainPopupFragment = MainPopupFragment.newInstance(false, true, 5, this);
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.id_main_map_fragment_popup_layout, this.mMainPopupFragment);
        tr.commitAllowingStateLoss();
    }

    @Override
    public void onQuickMenuClicked(int menuId) {

    }

    @Override
    public void onHudButtonClicked() {

    }

    /**
     * With UseMapVolumeControl, the new level only updates the map control. Otherwise it goes
     * straight to the guidance controller. Either way the level is saved under VOLUME and the
     * search bar's auto-hide timer restarts.
     */
    @Override
    public void onVolumeChanged(int level) {
        if (ProductConfig.MainScreenSettings.UseMapVolumeControl) {
            if (this.mMapVolumeControl != null) {
                this.mMapVolumeControl.setVolumeLevel(level);
            }
        } else {
            if (this.mRGController != null) {
                this.mRGController.setVolume(level);
            }
        }

        if (ProductConfig.MainScreenSettings.PlayEffectSoundWhenVolumeChange) {
            if (this.mRGController != null) {
                this.mRGController.playEffectSound("GE000003");
            }
        }
        PreferenceHelper.setValue(this, "VOLUME", level);
        if (this.mSearchBarFragment != null && this.mSearchBarVisible) {
            this.mSearchBarFragment.startAutoHide();
        }
    }

    /**
     * Same routing as onVolumeChanged, for the mute state saved under VOLUME_MUTE.
     */
    @Override
    public void onMuteChanged(boolean isMute) {
        if (ProductConfig.MainScreenSettings.UseMapVolumeControl) {
            if (this.mMapVolumeControl != null) {
                this.mMapVolumeControl.setVolumeMute(isMute);
            }
        } else {
            if (this.mRGController != null) {
                mRGController.setVolumeMute(isMute);
            }
        }
        PreferenceHelper.setValue(this, "VOLUME_MUTE", isMute);
        if (this.mSearchBarFragment != null && this.mSearchBarVisible) {
            this.mSearchBarFragment.startAutoHide();
        }
    }

    @Override
    public void onStartInfoChanged(Location start, String name) {

    }

    @Override
    public void onGoalInfoChanged(Location goal, String name) {

    }

    @Override
    public void onWaypointInfoChanged(int index, Waypoint waypoint) {

    }

    /**
     * Central reaction to a mode change: search bar, drawer lock, activity type, home-list
     * fragment, buttons and POI card. It finishes by recomputing the visible rect and the
     * controls, so those see the new mode.
     */
    @Override
    public void onNaviModeChanged(int mode) {

        if ((mode != NavigationManager.NAVI_MODE_DEFAULT) && (mode != NavigationManager.NAVI_MODE_HOME)) {
            if (this.mSearchBarVisible && NavigationManager.getInstance().isCarSync()) {
                Log.i("MainMap", "onNaviModeChanged " + mode + " showSearchBar false");
                showSearchBar(false);
            }
        }

        // Unless the drawer is locked globally, it is locked closed during simulation and unlocked
        // in every other mode.
        if (this.mDrawerLayout != null && !ProductConfig.MainScreenSettings.LockDrawerMenuClose) {
            if (mode == NavigationManager.NAVI_MODE_SIMUL) {
                this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

        if (!this.mIsPaused) {
            if (mode == NavigationManager.NAVI_MODE_RG || mode == NavigationManager.NAVI_MODE_SIMUL) {
                NaviEventHub.getInstance().setCurrentActivityType(1);
            } else {
                NaviEventHub.getInstance().setCurrentActivityType(0);
            }
        }

        if (mode == NavigationManager.NAVI_MODE_DEFAULT) {
            // Returning to default clears the highway progress kept in the shared NaviStatus.
            NavigationManager.getInstance().getNaviStatus().isForceHighwayExit = false;
            NavigationManager.getInstance().getNaviStatus().highwayCurrentDistanceMeter = 0;
            NavigationManager.getInstance().getNaviStatus().highwayNextItemDistance = 0;

            if (!this.mSearchBarVisible) {
                Log.i("MainMap", "onNaviModeChanged MODE_DEFAULT showSearchBar true");
                showSearchBar(true);
            }
        }

        if (mode == NavigationManager.NAVI_MODE_HOME) {
            if (this.mHomeModeListFragment != null) {
                // Home mode uses map index 1. The map centers on the car only when no list item is
                // selected, then stops following it, and the scroll-distance control and center
                // line are hidden.
                this.mMapFragment.changeMapIdx(1);
                if (!this.mHomeModeListFragment.hasSelectedItem()) {
                    this.mMapFragment.moveMap(this.mMapFragment.getCarLocation(), false);
                }
                this.mMapFragment.syncCarPosition(false);
                this.mMapFragment.setMapControlVisibility(MapFragment.MAP_CONTROL_SCROLL_DISTANCE, View.INVISIBLE);
                this.mMapFragment.setMapLayerVisibility(115, false);
                this.mMapFragment.showMapCenterLine(false);

                // The fragment transaction is skipped while finishing, since it would act on a
                // closing activity.
                if (!this.isFinishing()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.show(this.mHomeModeListFragment);
                    ft.commitAllowingStateLoss();

                    this.mHomeModeListFragment.refresh();
                }
            }

            if (!this.mSearchBarVisible) {
                Log.i("MainMap", "onNaviModeChanged NAVI_MODE_HOME showSearchBar true");
                showSearchBar(true);
            }

            if (this.mRouteGuideStartButton != null) {
                this.mRouteGuideStartButton.setVisibility(View.VISIBLE);
            }

            if (this.mPOIInfoCardFragment != null) {
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                tr.remove(this.mPOIInfoCardFragment);
                tr.commitAllowingStateLoss();
                this.mPOIInfoCardFragment = null;
            } else {
                // When no card is referenced, whatever fragment sits in the card container is
                // removed instead.
                if (findViewById(R.id.id_main_map_fragment_poi_info_card_layout) != null) {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment f = fm.findFragmentById(R.id.id_main_map_fragment_poi_info_card_layout);
                    if (f != null) {
                        FragmentTransaction tr = fm.beginTransaction();
                        tr.remove(f);
                        tr.commitAllowingStateLoss();
                    }
                }
            }
        } else {
            // Leaving home mode cancels the list's pending route request and hides the list. A
            // switch to default also restores map index 0, clears the visible rect and, when not
            // paused, re-syncs to the car.
            if (this.mHomeModeListFragment != null) {
                if (this.mHomeModeListFragment.isVisible()) {
                    this.mHomeModeListFragment.cancelRP();

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(this.mHomeModeListFragment);
                    ft.commitAllowingStateLoss();

                    if (mode == NavigationManager.NAVI_MODE_DEFAULT) {
                        if (this.mMapFragment != null) {
                            this.mMapFragment.changeMapIdx(0);
                            this.mMapFragment.setMapVisibleRect(null);

                            if (!this.mIsPaused) {
                                this.mMapFragment.syncCarPosition(true);
                            }
                        }
                    }
                }
            }

            if (this.mRouteGuideStartButton != null) {
                this.mRouteGuideStartButton.setVisibility(View.GONE);
            }

            if (this.mHomeModeFitButton != null) {
                this.mHomeModeFitButton.setVisibility(View.GONE);
                this.mFitButtonVisible = false;
            }
        }

        // A car-synced map has no use for the POI card, so it is removed in any mode.
        if (NavigationManager.getInstance().isCarSync()) {
            if (this.mPOIInfoCardFragment != null) {
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                tr.remove(this.mPOIInfoCardFragment);
                tr.commitAllowingStateLoss();
                this.mPOIInfoCardFragment = null;
            }
        }

        updateHomeModeVisibleRect();

        updateMapControls();
    }

    @Override
    public void onHighWayRemainInfoChanged(RGHighWayRemainInfo info) {
    }

    @Override
    public void onHighwayStateChanged(boolean onHighway) {
    }

    @Override
    public void onRGDisplayModeChanged(int mode) {

    }

    @Override
    public void onTelePhoneInfoCardClicked(POIItem item) {

    }

    @Override
    public void onShareInfoCardClicked(POIItem item) {

    }

    @Override
    public void onRoadViewInfoCardClicked(POIItem item) {
    }

    /**
     * Marks the error-report sync as pending and tells the map fragment. onResume consumes the
     * flag.
     */
    @Override
    public void onErrorReportInfoCardClicked() {
        this.mErrorReportSyncPending = true;
        this.mMapFragment.setSyncPosition(true);
    }

    @Override
    public void onCurrentAddressChanged(String address) {
    }

    @Override
    public void onMainSearchBarClicked() {
        hidePopupFragment(true);
        onSearchRequested((String) null);
    }

    /**
     * Voice keywords matching the home or office labels start a route to the saved place when its
     * guide location is valid. If not, a notice says none is registered. Any other keyword, or
     * missing controllers, falls through to a normal search.
     */
    @Override
    public void onMainSearchBarVoiceSearch(String keyword) {
        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
        LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
        if (userDataController == null || utilsController == null) {
            onSearchRequested(keyword);
            return;
        }

        if (getString(R.string.str_favorite_home).equals(keyword)) {
            POIItem home = userDataController.getHomeItem();
            if (utilsController.checkValidLocation(home.GuideLocation)) {
                onNeedToRP(home);
            } else {
                PopupDialogFragment2.newInstance(
                        PopupDialogFragment2.SHOW_OK
                        , getString(R.string.str_not_regist_my_home))
                        .show(getSupportFragmentManager(), "no_favorite");
            }
        } else if (getString(R.string.str_favorite_office).equals(keyword)) {
            POIItem office = userDataController.getOfficeItem();
            if (utilsController.checkValidLocation(office.GuideLocation)) {
                onNeedToRP(office);
            } else {
                PopupDialogFragment2.newInstance(
                        PopupDialogFragment2.SHOW_OK
                        , getString(R.string.str_not_regist_company))
                        .show(getSupportFragmentManager(), "no_favorite");
            }
        } else {
            onSearchRequested(keyword);
        }
    }

    @Override
    public void onMainSearchBarMenuClicked() {
        hidePopupFragment(true);
    }

    @Override
    public abstract void onMainSearchBarNoPermission();

    /**
     * Ignored in home mode and while a NaviEventHub dialog is active. When not paused, it hides
     * the bar (with the mute warning) and always hides the controls.
     */
    @Override
    public void onMainSearchBarAutoHide() {
        if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME)
            return;

        Log.i("MainMap", "onMainSearchBarAutoHide STEP 1");
        if (NaviEventHub.getInstance().isActive()) {
            Log.i("MainMap", "onMainSearchBarAutoHide STEP 2");
            return;
        }

        if (!this.mIsPaused) {
            if (this.mSearchBarVisible) {
                Log.i("MainMap", "onMainSearchBarAutoHide showSearchBar false");
                makeMuteToast(true);
                showSearchBar(false);
            }

            this.mMapControlsVisible = false;
            updateMapControls();
        }
    }

    @Override
    public void onMainSearchBarAroundMoreShowing() {
        hidePopupFragment(true);
    }

    @Override
    public void onMainPopupFragmentHide() {
        hidePopupFragment(true);
    }

    /**
     * Hides the popup through a transaction and warns when volume is 0 or muted. finish = true
     * drops the reference so the next open builds a new popup. false keeps it so callers can check
     * which control it was showing.
     */
    protected void hidePopupFragment(boolean finish) {
        if (this.mMainPopupFragment == null)
            return;

        this.mMainPopupFragment.isVolumeControl();
        if (this.mRGController != null) {
            if (this.mRGController.getVolume() == 0 || this.mRGController.isVolumeMute()) {
                Toast.makeText(this, getString(R.string.str_check_volume), Toast.LENGTH_SHORT).show();
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(this.mMainPopupFragment);
        ft.commitAllowingStateLoss();

        if (finish) {
            this.mMainPopupFragment = null;
        }
    }

    /**
     * With HorizontalShiftOnShowingILS, the padding view is removed while the map shifts right and
     * restored otherwise. In landscape, the visible rect is also recomputed when
     * ChangeMapCenterOnTBTListShowing is on.
     */
    @Override
    public void onMapHorizontalPositionChanged(boolean isShiftRight) {
        if (ProductConfig.MapControlSettings.HorizontalShiftOnShowingILS) {
            View ilsPaddingView = findViewById(R.id.id_main_map_fragment_lane_control_padding_layout);
            if (ilsPaddingView != null) {
                if (isShiftRight) {
                    ilsPaddingView.setVisibility(View.GONE);
                } else {
                    ilsPaddingView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (ProductConfig.MapControlSettings.ChangeMapCenterOnTBTListShowing) {
            if(isLandscape()){
                updateHomeModeVisibleRect();
            }
        }
    }

    @Override
    public void onMapCarSync(boolean carsync) {
        if (this.mIsDestroyed) {
            return;
        }

        // Losing car sync in landscape removes the padding view.
        if (!carsync) {
            if (isLandscape()) {
                View ilsPaddingView = findViewById(R.id.id_main_map_fragment_lane_control_padding_layout);
                if (ilsPaddingView != null) {
                    ilsPaddingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * With HideUnnecessaryControl, default mode reveals the bar and controls, guidance and
     * simulation hide them, and home mode leaves them as they are. After that it restarts
     * auto-hide, removes the POI card and switches the traffic route mode for a synced map.
     */
    @Override
    public void onMapCarSynced() {
        if (this.mIsDestroyed) {
            return;
        }

        this.mIsCarSync = true;

        if (ProductConfig.MainScreenSettings.HideUnnecessaryControl) {
            int naviMode = this.mNavigationManager.getNaviMode();
            if (naviMode == NavigationManager.NAVI_MODE_DEFAULT) {
                if (!this.mSearchBarVisible) {
                    Log.i("MainMap", "onMapCarSynced showSearchBar true");
                    showSearchBar(true);
                    this.mMapControlsVisible = true;
                }
            } else {
                if (naviMode == NavigationManager.NAVI_MODE_RG || naviMode == NavigationManager.NAVI_MODE_SIMUL) {
                    if (this.mSearchBarVisible) {
                        Log.i("MainMap", "onMapCarSynced showSearchBar false");
                        showSearchBar(false);
                    }
                    this.mMapControlsVisible = false;
                }
            }

        }
        updateMapControls();

        if (this.mSearchBarFragment != null) {
            this.mSearchBarFragment.startAutoHide();
        }

        if(this.mPOIInfoCardFragment != null){
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.remove(this.mPOIInfoCardFragment);
            tr.commitAllowingStateLoss();
            this.mPOIInfoCardFragment = null;
        }

        syncTrafficRouteMode(false);
    }

    /**
     * Asks for confirmation based on the mode: simulation cancels the simulation, guidance or
     * deroute stops guidance and reports a user cancel. Other modes show nothing. Both dialogs use
     * the "simul_cancel" tag, which cancelSimul looks up to dismiss.
     */
    @Override
    public void onCancelRouteButtonClicked() {
        if (this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, getString(R.string.str_simul_cancel_message), new PopupDialogFragment2.OkListener() {

                @Override
                public void onOk() {
                    cancelSimul();
                }
            }).show(getSupportFragmentManager(), "simul_cancel");
        } else if (this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_RG || this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_DEROUTE) {
            PopupDialogFragment2.newInstance(
                    PopupDialogFragment2.SHOW_YES_NO
                    , getString(R.string.str_route_guide_cancel_message)
                    , new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            stopRouteGuide();
                            NaviEventHub.getInstance().updateStatus(NaviEventHub.STATUS_CANCEL_ROUTE_BY_USER);
                        }
                    }).show(getSupportFragmentManager(), "simul_cancel");
        }
        hidePopupFragment(true);
    }

    @Override
    public void onCancelSimulButtonClicked() {
        PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_YES_NO, getString(R.string.str_simul_cancel_message), new PopupDialogFragment2.OkListener() {

            @Override
            public void onOk() {
                cancelSimul();
            }
        }).show(getSupportFragmentManager(), "simul_cancel");
    }

    /**
     * Starts guidance first, then shows the GPS wait notice if the location controller reports the
     * signal is not valid for routing.
     */
    protected void startRouteGuide() {
        if (this.mNavigationManager != null) {
            this.mNavigationManager.startRG();
        }

        if (this.mLocationController != null && !this.mLocationController.validGPSForRP()) {
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_gps_info), getString(R.string.str_wait_gps_signal), 10, getString(R.string.str_button_close), null, null, null).show(getSupportFragmentManager(), "gps");
        }
    }

    protected void startSimul2() {
        this.mNavigationManager.startSimul();
    }

    protected void stopRouteGuide() {
        this.mNavigationManager.stopRG();
    }

    /**
     * The onStopSimul hook runs before the simulation stops. A confirmation dialog still open
     * under "simul_cancel", for example during an arrival, is dismissed. That tag must only hold a
     * PopupDialogFragment2.
     */
    protected void cancelSimul() {
        onStopSimul();
        this.mNavigationManager.stopSimul();
        DialogFragment d = (PopupDialogFragment2) getSupportFragmentManager().findFragmentByTag("simul_cancel");
        if (d != null)
            d.dismissAllowingStateLoss();
    }

    /**
     * Called by setupDrawerLayout at most once per activity. A null result leaves the drawer
     * without a menu and without this activity as a listener.
     */
    protected abstract DrawerMenu createDrawerMenu();

    /**
     * Does nothing when the layout has no drawer. With SHOW_CONTROL_DRAWER_MENU, it tells the
     * bottom fragment to use the menu and moves the menu into the drawer container. It registers
     * this activity through addDrawerListener and the bottom fragment through setDrawerListener,
     * so both get drawer events.
     */
    private void setupDrawerLayout() {

        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.id_main_map_fragment_activity_drawer_layout);


        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.setScrimColor(getResources().getColor(R.color.drawer_scrim));
            this.mDrawerMenuLayout = (RelativeLayout) findViewById(R.id.id_main_map_fragment_start_drawer_menu_layout);
            if ((mShowControls & SHOW_CONTROL_DRAWER_MENU) == SHOW_CONTROL_DRAWER_MENU) {
                if (this.mMainMapBottomFragment != null) {
                    this.mMainMapBottomFragment.useDrawerMenu(true);
                }
                // The drawer menu is created once per activity and is not recreated by
                // setupFragments on a rebuild; it is moved into the new layout instead.
                if (this.mDrawerMenu == null) {
                    this.mDrawerMenu = createDrawerMenu();
                }
                if (this.mDrawerMenu != null) {
                    if (this.mDrawerMenu.getParent() instanceof ViewGroup) {
                        ((ViewGroup) this.mDrawerMenu.getParent()).removeView(this.mDrawerMenu);
                    }
                    this.mDrawerMenuLayout.addView(this.mDrawerMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ProductConfig.setTypeFace(this.mDrawerLayout);
                    this.mDrawerLayout.addDrawerListener(this);
                }
                this.mDrawerLayout.setDrawerListener(this.mMainMapBottomFragment);
                // A global lock keeps the drawer closed. onNaviModeChanged leaves the lock alone
                // in that case.
                if (ProductConfig.MainScreenSettings.LockDrawerMenuClose) {
                    this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            } else {
                if (this.mMainMapBottomFragment != null) {
                    this.mMainMapBottomFragment.useDrawerMenu(false);
                }
            }
        }
    }


    @Override
    public void onStopSimul() {

    }

    /**
     * Refreshes the menu before opening it, then collapses the quick volume control and closes any
     * popup.
     */
    @Override
    public void onMenuButtonOpenClicked() {
        updateDrawerMenuLayout();
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.openDrawer(this.mDrawerMenuLayout);
        }

        if (mVolumeControl != null) {
            mVolumeControl.collapse();
        }

        hidePopupFragment(true);
    }

    /**
     * Moves and fades the start-guidance area with the list offset. Threshold: half the map
     * height. Fade span: guide layout height minus 7 dp. With a map height of 1000 and a span of
     * 129, the threshold is 500: offset 600 places the area at 471 fully opaque, offset 435 gives
     * alpha about 0.5, and offsets up to 371 give 0. Below the threshold only alpha changes and
     * the position stays.
     */
    @Override
    public void onHomeModeOffsetChanged(int offset) {
        if (this.mHomeModeActionLayout == null)
            return;

        this.mHomeModeOffset = offset;
        int paddingHeight = (int) getThemeDimension(ResourceIds.home_mode_route_guide_layout_height) - ObnUiHelper.getPixelFromDIP(this, 7);
        int bottomScreenHeight = this.mMapFragment.getRect().height();
        int hidePoint = bottomScreenHeight / 2;

        if (offset >= hidePoint) {
            ViewCompat.setY(this.mHomeModeActionLayout, offset - paddingHeight);
            ViewCompat.setAlpha(this.mHomeModeActionLayout, 1);
        } else {
            float alpha = (float) (offset - (hidePoint - paddingHeight)) / (float) paddingHeight;
            alpha = Math.max(Math.min(alpha, 1), 0);
            ViewCompat.setAlpha(this.mHomeModeActionLayout, alpha);
        }
        this.updateHomeModeVisibleRect();
    }

    /**
     * Applies home-list state to the start button and fit button. RP_END shows the button, enables
     * it when route info exists, and fits the route. SLIDE_END re-fits unless the fit button is
     * up. NO_ROUTE disables the button and centers on the car. Any other state disables the button
     * and recomputes the rect on a later pass. Outside home mode the button is hidden.
     */
    @Override
    public void onHomeModeStateChanged(int state) {
        if (this.mRouteGuideStartButton == null)
            return;

        if (this.mNavigationManager == null || this.mRPController == null)
            return;

        if (this.mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
            if (state == HomeModeListFragment.HOME_MODE_STATE_RP_END) {
                this.mRouteGuideStartButton.setVisibility(View.VISIBLE);
                if (this.mRPController.getRPInfo() != null) {
                    this.mRouteGuideStartButton.setEnabled(true);
                }
                if (this.mHomeModeFitButton != null) {
                    this.mMapFragment.setOverviewRoute(true, this.mNavigationManager.getHomeModeVisibleRect(),
                            true, this.mHomeModeListFragment.getHighlightIndex());
                    this.mHomeModeFitButton.setVisibility(View.GONE);
                    this.mFitButtonVisible = false;
                }
            } else if (state == HomeModeListFragment.HOME_MODE_STATE_SLIDE_END) {
                if (this.mHomeModeFitButton != null && this.mHomeModeFitButton.getVisibility() != View.VISIBLE) {
                    this.mMapFragment.setOverviewRoute(true, this.mNavigationManager.getHomeModeVisibleRect(),
                            true, this.mHomeModeListFragment.getHighlightIndex());
                }
            } else if (state == HomeModeListFragment.HOME_MODE_STATE_RP_NO_ROUTE) {
                this.mRouteGuideStartButton.setVisibility(View.VISIBLE);
                this.mRouteGuideStartButton.setEnabled(false);
                if (this.mMapFragment != null) {
                    this.mMapFragment.moveMap(this.mMapFragment.getCarLocation(), true, true);
                    this.mMapFragment.showMapCenterLine(false);
                }
                if (this.mHomeModeFitButton != null) {
                    this.mHomeModeFitButton.setVisibility(View.GONE);
                    this.mFitButtonVisible = false;
                }
            } else {
                this.mRouteGuideStartButton.setVisibility(View.VISIBLE);
                this.mRouteGuideStartButton.setEnabled(false);
                if (this.mHomeModeFitButton != null) {
                    this.mHomeModeFitButton.setVisibility(View.GONE);
                    this.mFitButtonVisible = false;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHomeModeVisibleRect();
                    }
                });
            }
        } else {
            this.mRouteGuideStartButton.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms deletion of a home-list item. OK removes the entry at the captured index.
     */
    @Override
    public void onHomeModeListLongClick(final String name, final int index) {
        PopupDialogFragment2.newInstance(
                PopupDialogFragment2.SHOW_OK_CANCEL
                , getString(R.string.str_popup_dialog_title)
                , name + "\n\n"
                        + getString(R.string.str_delete_poi_confirm)
                , 0, "\uc0ad\uc81c", "\ucde8\uc18c"
                , new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                        mHomeModeListFragment.onItemRemoveClick(index);
                    }
                }, new PopupDialogFragment2.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }).show(getSupportFragmentManager(), "long_clicked");

    }

    @Override
    public void onHomeModePOIClosedDayCheck(POIItem item, HomeModeListFragment.POIClosedDayListener listener) {
    }

    /**
     * Category 0 means home and anything else means office. The label is followed by the particle
     * returned by ObnUiHelper.getHangulJosa and then the delete prompt.
     */
    @Override
    public void onHomeModeHomeOfficeLongClick(final int category) {
        String message = null;
        if (category == 0) {
            message = getString(R.string.str_favorite_home);
            message += ObnUiHelper.getHangulJosa(message, "\uc744") + " " + getString(R.string.str_delete_favorite_confirm);

        } else {
            message = getString(R.string.str_favorite_office);
            message += ObnUiHelper.getHangulJosa(message, "\uc744") + " " + getString(R.string.str_delete_favorite_confirm);
        }

        PopupDialogFragment2.newInstance(
                PopupDialogFragment2.SHOW_OK_CANCEL
                , getString(R.string.str_popup_dialog_title)
                , message, 0, "\uc0ad\uc81c", "\ucde8\uc18c"
                , new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                        mHomeModeListFragment.removeHomeOffice(category);
                    }
                }, new PopupDialogFragment2.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }).show(getSupportFragmentManager(), "long_clicked");

    }

    /**
     * Used by the route-option compare action with the newest recent destination.
     */
    protected abstract void routeToRecentItem(POIItem recentItem);

    @Override
    public void onHomeModeNeedToAddFavorite(int category) {
    }

    @Override
    public void onMainSimpleBottomScrollButtonClicked() {

    }

    @Override
    public void onILSShowingChanged(boolean showing) {
    }

    /**
     * Computes the area of the map left free by the overlays and applies it. It needs the start
     * button (home-list layouts only), does nothing while paused, and does not apply a rect with
     * zero height.
     */
    protected final void updateHomeModeVisibleRect() {

        if (this.mRouteGuideStartButton == null)
            return;

        if (this.mIsPaused) {
            Log.e("MainMap", "setMapVisibleRect skip paused");
            return;
        }

        Rect centerRect;
        Rect fullRect;
        // Portrait: from below the bar plus 20 dp down to max(list offset, a third of the height)
        // minus half the guide height. With a height of 1800, bar 150, 20 dp = 60, offset 1200 and
        // guide 200, that is top 210 and bottom 1100. With offset 0 the bottom is 500.
        if (isLandscape() == false) {
            fullRect = this.mMapFragment.getRect();
            centerRect = new Rect(fullRect);
            int searchBarHeight = (int) getThemeDimension(ResourceIds.main_search_bar_control_height);
            int guideHeight = (int) getThemeDimension(ResourceIds.home_mode_route_guide_layout_height);
            centerRect.top = searchBarHeight + ObnUiHelper.getPixelFromDIP(this, 20);
            centerRect.bottom = Math.max(this.mHomeModeOffset, (fullRect.height() / 3)) - guideHeight / 2;
        } else {
            fullRect = this.mMapFragment.getRect();
            centerRect = new Rect(fullRect);
            int searchBarHeight = (int) getThemeDimension(ResourceIds.main_search_bar_control_height);
            int guideHeight = (int) getThemeDimension(ResourceIds.home_mode_route_guide_layout_height);
            centerRect.top = searchBarHeight + ObnUiHelper.getPixelFromDIP(this, 20);
            // Landscape uses the right half of the map, from below the search bar to half a guide
            // height above the bottom.
            centerRect.left = fullRect.width() / 2;
            centerRect.bottom = fullRect.bottom - guideHeight / 2;
            View ilsPaddingView = findViewById(R.id.id_main_map_fragment_lane_control_padding_layout);
            if (ilsPaddingView != null) {
                ViewGroup.LayoutParams params = ilsPaddingView.getLayoutParams();
                if (mNavigationManager.getNaviMode() != NavigationManager.NAVI_MODE_DEFAULT && mMapFragment.isCarSync()) {
                    // Both the padding width and the full rect's left edge take the turn-point
                    // width, so outside default mode and while following the car the map area
                    // starts right of the turn-point panel.
                    params.width = fullRect.left = this.mRGTurnPointFragment.getWidth();
                    ilsPaddingView.setVisibility(View.VISIBLE);
                } else {
                    ilsPaddingView.setVisibility(View.GONE);
                }
                ilsPaddingView.setLayoutParams(params);
            }
        }

        if (centerRect.height() > 0 && fullRect.height() > 0) {
            // The rect is stored in NavigationManager before either branch, so
            // getHomeModeVisibleRect users see it even outside home mode.
            NavigationManager.getInstance().setHomeModeVisbleRect(centerRect);
            if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                // Keep the current map center when the fit button was shown.
                Location currentCenterLocation = null;
                // If the fit button was visible, the user had moved the map. Its center is
                // captured and restored after the rect change, so the change does not move the
                // view.
                if (this.mFitButtonVisible) {
                    currentCenterLocation = this.mMapFragment.getCenterLocation();
                    this.mFitButtonVisible = false;
                }

                this.mMapFragment.setMapVisibleRect(centerRect);

                if (currentCenterLocation != null) {
                    MapController2 mapController = this.mMapController;
                    if (mapController != null) {
                        this.mMapController.moveMap(currentCenterLocation, false);
                    }
                }
            } else {
                // Outside home mode the full rect is used. When the map fragment reports a change
                // and the map follows the car, the view snaps back to the car.
                if (this.mMapFragment.setMapVisibleRect(fullRect)) {
                    if (this.mMapFragment.isCarSync()) {
                        MapController2 mapController = this.mMapController;
                        if (mapController != null) {
                            this.mMapController.moveToCarPosition();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRouteOptionButtonClicked() {

        hidePopupFragment(true);

        // Compare fetches the single newest recent destination (count 1, page 1) and hands it to
        // routeToRecentItem. Re-search logs the option's title and asks NavigationManager to
        // change the route option.
        RouteOptionDialogFragment.newInstance(false, new RouteOptionDialogFragment.CompareListener() {
            @Override
            public void onRouteOptionDialogRouteCompareClicked(int gpsSignalType) {
                try {
                    Bundle cond = new Bundle();
                    cond.putInt(FavoriteDestinationApi.OPTION_COUNT, 1);
                    cond.putInt(FavoriteDestinationApi.OPTION_PAGE, 1);
                    if (mUserDataController != null) {
                        mUserDataController.getRecentDestinationItems(cond
                                , new FavoriteDestinationApi.RecentDestinationListListener() {

                                    @Override
                                    public void onRecentDestinationListResult(boolean result,
                                                                              int errorCode, List<RecentDestItem> recentItemList) {
                                        if (recentItemList != null && recentItemList.size() > 0) {
                                            routeToRecentItem(recentItemList.get(0));
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new RouteOptionDialogFragment.ResearchListener() {
            @Override
            public void onRouteOptionDialogRouteResearchClicked(int gpsSignalType) {
                if (mBackOfficeController != null) {
                    NavImageResources imageResources = new NavImageResources();
                    mBackOfficeController.setCustomLog("RP", "ChangeRouteOption", imageResources.getRPOptionTitleString(MainMapFragmentActivity.this, gpsSignalType));
                }

                mNavigationManager.changeRouteOption(gpsSignalType);
            }
        }).show(getSupportFragmentManager(), "route_option");
    }

    /**
     * Logs a user re-route, then requests a new route with the currently selected option.
     */
    @Override
    public void onRouteResearchButtonClicked() {
        if (this.mBackOfficeController != null) {
            this.mBackOfficeController.setCustomLog("RP", "ReRouteByUser", "");
        }

        hidePopupFragment(true);

        if(mRPController != null){
            mRPController.requestRPChangedOption(mRPController.getSelectedRouteOption());
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        this.mDrawerOpened = true;
    }

    /**
     * An intent queued by the menu starts only after the drawer has closed, and only once.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        this.mDrawerOpened = false;
        if (this.mInvokeMenuIntent != null) {
            startActivity(this.mInvokeMenuIntent);
            this.mInvokeMenuIntent = null;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private NaviEventHub.VolumePopupListener mVolumePopupListener = new NaviEventHub.VolumePopupListener() {
        @Override
        public void onVolumePopup() {
            // Only unmutes. It relies on EngineManager having a guidance controller at that
            // moment.
            EngineManager.getInstance().getRGController().setVolumeMute(false);
        }
    };

    private NaviEventHub.FinishActivityListener mFinishActivityListener = new NaviEventHub.FinishActivityListener() {
        @Override
        public void onFinishActivity() {
            finish();
        }
    };

    private NaviEventHub.HomeModeListener mHomeModeListener = new NaviEventHub.HomeModeListener() {

        @Override
        public void onHomeHomeFavoriteRoutePlan(int favoriteIndex, NaviEventHub.HomeRoutePlanCallback callback) {
        }

        @Override
        public void onHomeModeRouteGuide() {
            // Reuses the start-guidance click path; the null view is never read.
            MainMapFragmentActivity.this.mRouteGuideStartClickListener.onClick(null);
        }

        @Override
        public void onHomeModeRecentRoutePlan(int recentIndex, NaviEventHub.HomeRoutePlanCallback callback) {
        }

        @Override
        public void onHomeModeListRequest() {
        }

    };

    /**
     * A view-mode change restarts the visible bar's auto-hide, collapses its around-more layout
     * and closes any popup.
     */
    @Override
    public void onMapViewModeChanged(int option, int index) {
        if (this.mSearchBarFragment != null && this.mSearchBarVisible) {
            this.mSearchBarFragment.startAutoHide();
            this.mSearchBarFragment.hideAroundMoreLayout();
        }
        hidePopupFragment(true);
    }

    @Override
    public void onMenuButtonCloseClicked() {
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.closeDrawers();
        }
    }

}
