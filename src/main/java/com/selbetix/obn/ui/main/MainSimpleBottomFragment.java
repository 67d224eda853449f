/*
 * Hosts the main screen's bottom panel, made of the simple bottom control, the route menu and the
 * HUD volume control, and passes their button events to a MainSimpleBottomListener.
 * createContentView registers with NavigationManager, NaviEventHub and the route guidance
 * controller and seeds the address and volume state; onDestroyView removes those registrations.
 * Navi mode and map/car sync events decide which of the route info and scroll layouts are shown.
 * Sync together with map control visibility decides whether the HUD volume control appears. The
 * route menu closes itself 10 seconds after being shown, and its open state is saved and restored
 * across re-creation.
 */
package com.selbetix.obn.ui.main;

import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.listener.RouteGuidanceAdapter;
import app.listener.RouteGuidanceListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import com.selbetix.calvevel.R;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.ui.base.SizeAwareFragment;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

public class MainSimpleBottomFragment extends SizeAwareFragment implements NavigationManager.NaviModeListener, NavigationManager.MapCarSyncListener, MainSimpleBottomControl.BottomControlListener, MainRouteMenuControl.RouteMenuListener, NavigationManager.MapControlStateListener, MainHudVolumeControl.HudVolumeListener, NaviEventHub.VolumeListener {
    /**
     * Bundle key under which routeMenuOpened is saved and read back.
     */
    private static final String IS_ROUTE_MENU_OPENED = "IS_ROUTE_MENU_OPENED";

    public interface MainSimpleBottomListener {
        void onMainSimpleBottomScrollButtonClicked();

        void onCancelRouteButtonClicked();

        void onRouteResearchButtonClicked();

        void onRouteOptionButtonClicked();

        void onRouteInfoButtonClicked();

        void onHudButtonClicked();

        void onVolumeChanged(int currentVolume);

        void onMuteChanged(boolean mute);
    }

    private MainSimpleBottomControl bottomControl;
    private MainRouteMenuControl routeMenuControl;
    private MainHudVolumeControl hudVolumeControl;
    /**
     * Tracks whether the route menu is shown; written by setRouteMenuVisible and
     * hideRouteMenuRunnable and saved in onSaveInstanceState.
     */
    private boolean routeMenuOpened = false;
    private MainSimpleBottomListener listener;
    private RouteGuidance rgController;
    private RoutePlanner rpController;

    /**
     * Set for 500 ms after each forwarded scroll click, so repeated clicks within that window are
     * dropped.
     */
    private boolean scrollBlocked = false;
    /**
     * Created without a looper argument, so it posts to the thread that constructs the fragment;
     * used only to end the scroll block.
     */
    private Handler handler = new Handler();

    public void setMainSimpleBottomFragmentListener(MainSimpleBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        View layout = layoutInflater.inflate(R.layout.main_simple_bottom_fragment, null, false);

        bottomControl = (MainSimpleBottomControl) layout.findViewById(R.id.id_main_simple_bottom_fragment_bottom_control);
        routeMenuControl = (MainRouteMenuControl) layout.findViewById(R.id.id_main_simple_bottom_fragment_route_menu_control);
        hudVolumeControl = (MainHudVolumeControl) layout.findViewById(R.id.id_main_simple_bottom_fragment_hud_volume_control);

        NavigationManager.NaviStatus status = NavigationManager.getInstance().getNaviStatus();
        NavigationManager.getInstance().addNaviModeListener(this);
        NavigationManager.getInstance().addMapCarSyncListener(this);
        NavigationManager.getInstance().addMapControlStateListener(this);
        NaviEventHub.getInstance().addVolumeListener(this);

        rgController = EngineManager.getInstance().getRGController();
        if (rgController != null) {
            rgController.addListener(rgListener);
            // Initial volume comes from the guidance controller, and the mute flag from the
            // VOLUME_MUTE preference with default false.
            hudVolumeControl.updateControls(rgController.getVolume(), PreferenceHelper.getBooleanValue(getContext(), "VOLUME_MUTE", false));
        }

        rpController = EngineManager.getInstance().getRPController();

        if (bottomControl != null) {
            // A known address is shown at once; otherwise the map controller resolves the current
            // location and the callback passes its address straight to the control.
            if (!TextUtils.isEmpty(status.currentAddress)) {
                bottomControl.setCurrentAddress(status.currentAddress, false);
            } else {
                MapController2 mapController = EngineManager.getInstance().getMapController();
                if (mapController != null) {
                    mapController.getAddress(status.currentLocation, new MapController2.AddressCallback() {
                        @Override
                        public void onAddressResponse(Location location, String address, boolean error) {
                            bottomControl.setCurrentAddress(address, false);
                        }
                    });
                }
            }
            bottomControl.setMainSimpleBottomControlListener(this);
        }

        if (routeMenuControl != null) {
            routeMenuControl.setMainRouteMenuControlListener(this);
        }

        if (hudVolumeControl != null) {
            hudVolumeControl.setMainHudVolumeControlListener(this);
        }

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The menu state is saved only when the route menu view exists.
        if (routeMenuControl != null) {
            outState.putBoolean(IS_ROUTE_MENU_OPENED, routeMenuOpened);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        boolean readidMenuOpened = savedInstanceState.getBoolean(IS_ROUTE_MENU_OPENED, false);
        // Only an open menu is restored, which also restarts its 10-second auto-close.
        if (readidMenuOpened) {
            setRouteMenuVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NavigationManager.getInstance().removeNaviModeListener(this);
        NavigationManager.getInstance().removeMapCarSyncListener(this);
        NavigationManager.getInstance().removeMapControlStateListener(this);
        NaviEventHub.getInstance().removeVolumeListener(this);
        if (rgController != null) {
            rgController.removeListener(rgListener);
            rgController = null;
        }
    }

    public void showScrollLayout() {
        if (bottomControl != null) {
            bottomControl.showScrollLayout(true, false);
        }
    }

    @Override
    public void onMapCarSync(boolean sync) {
        boolean routeInfoLayout = false;
        boolean scrollLayout = false;
        if (bottomControl != null) {
            int mode = NavigationManager.getInstance().getNaviMode();
            // In home mode, simulation or while synced, the route info layout stays hidden. The
            // scroll layout is shown only when synced and not in home mode. In every other case the
            // route info layout is shown and the route menu is closed.
            if (mode == NavigationManager.NAVI_MODE_HOME || mode == NavigationManager.NAVI_MODE_SIMUL || sync) {
                scrollLayout = mode != NavigationManager.NAVI_MODE_HOME && sync;

            } else {
                routeInfoLayout = true;
                // Closing here also cancels the route menu's pending auto-close.
                setRouteMenuVisible(false);
            }
            bottomControl.showScrollLayout(routeInfoLayout, scrollLayout);
        }

        // HUD volume visibility follows this sync value and the current map control visibility.
        updateHudVolumeVisibility(sync, NavigationManager.getInstance().isMapControlVisible());
    }

    @Override
    public void onNaviModeChanged(int mode) {
        if (bottomControl == null) {
            return;
        }

        // Default and home modes show the plain current address with the RG image hidden; any
        // other mode shows route info, toggles addresses and shows the RG image. Example: DEFAULT
        // passes true as the second argument to showRouteInfoLayout and showScrollLayout, while
        // HOME passes false.
        if ((mode == NavigationManager.NAVI_MODE_DEFAULT) || (mode == NavigationManager.NAVI_MODE_HOME)) {
            // In default mode with a car sync still pending, the layouts are left as they are.
            if (NavigationManager.getInstance().isPendingCarSync() && mode == NavigationManager.NAVI_MODE_DEFAULT) {
                return;
            }
            bottomControl.showRouteInfoLayout(false, mode != NavigationManager.NAVI_MODE_HOME);
            bottomControl.showScrollLayout(false, mode != NavigationManager.NAVI_MODE_HOME);
            NavigationManager.NaviStatus status = NavigationManager.getInstance().getNaviStatus();
            bottomControl.stopAddressToggle();
            bottomControl.setCurrentAddress(status.currentAddress, true);
            bottomControl.setVisibilityRGImage(View.GONE);
        } else {
            bottomControl.showRouteInfoLayout(true, true);
            bottomControl.startAddressToggle();
            bottomControl.setVisibilityRGImage(View.VISIBLE);
        }
    }

    @Override
    public void onScrollButtonClicked() {
        // Drops clicks while the 500 ms block from an earlier click is running.
        if (scrollBlocked) {
            return;
        }
        if (listener != null) {
            listener.onMainSimpleBottomScrollButtonClicked();
        }

        scrollBlocked = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollBlocked = false;
            }
        }, 500);
    }

    @Override
    public void onRouteOptionButtonClicked() {
        setRouteMenuVisible(true);
    }

    /**
     * Each call cancels the pending auto-close, and showing schedules it again for 10 seconds, so
     * reopening restarts the countdown. routeMenuOpened is updated even when the view is missing.
     */
    protected void setRouteMenuVisible(boolean visible) {
        routeMenuOpened = visible;

        if (routeMenuControl != null) {
            routeMenuControl.setVisibility(visible ? View.VISIBLE : View.GONE);
            routeMenuControl.removeCallbacks(hideRouteMenuRunnable);
            if (visible) {
                routeMenuControl.postDelayed(hideRouteMenuRunnable, 10000);
            }
        }
    }

    @Override
    public void onRouteMenuCancelRouteButtonClicked() {
        setRouteMenuVisible(false);
        if (listener != null) {
            listener.onCancelRouteButtonClicked();
        }
    }

    @Override
    public void onRouteMenuCloseButtonClicked() {
        setRouteMenuVisible(false);
    }

    @Override
    public void onRouteMenuRerouteButtonClicked() {
        setRouteMenuVisible(false);
        if (listener != null) {
            listener.onRouteResearchButtonClicked();
        }
    }

    @Override
    public void onRouteMenuRouteInfoButtonClicked() {
        setRouteMenuVisible(false);
        if (listener != null) {
            listener.onRouteInfoButtonClicked();
        }
    }

    @Override
    public void onRouteMenuRouteOptionButtonClicked() {
        setRouteMenuVisible(false);
        if (listener != null) {
            listener.onRouteOptionButtonClicked();
        }
    }

    /**
     * Auto-close scheduled by setRouteMenuVisible(true); it clears routeMenuOpened as well as
     * hiding the view.
     */
    Runnable hideRouteMenuRunnable = new Runnable() {
        @Override
        public void run() {
            routeMenuOpened = false;
            if (routeMenuControl != null) {
                routeMenuControl.setVisibility(View.GONE);
            }
        }
    };

    private RouteGuidanceListener rgListener = new RouteGuidanceAdapter() {

        @Override
        public void onTotalRemainInfoChanged(RGRemainInfo rgRemainInfo) {

            if (bottomControl != null) {
                // Remaining route info is shown together with the route planner's goal name.
                String goalName = rpController.getGoalName();
                bottomControl.updateRemainInfo(rgRemainInfo, goalName);
            }
        }

        @Override
        public void onAddressChanged(int addressType, String address) {
            if (bottomControl != null) {
                bottomControl.setCurrentAddress(address, false);
            }
        }

    };

    @Override
    public void onHudButtonClicked() {
        if (listener != null) {
            listener.onHudButtonClicked();
        }
    }

    /**
     * Forwards the volume and refreshes the control only when the listener, the volume control and
     * the guidance controller all exist; the mute state is read back from the guidance controller.
     */
    @Override
    public void onVolumeChanged(int volume) {
        if (listener != null) {
            if (hudVolumeControl != null && rgController != null) {
                listener.onVolumeChanged(volume);
                hudVolumeControl.updateControls(volume, rgController.isVolumeMute());
            }
        }
    }

    /**
     * Same guard as onVolumeChanged; here the volume is read back from the guidance controller.
     */
    @Override
    public void onMuteChanged(boolean mute) {
        if (listener != null) {
            if (hudVolumeControl != null && rgController != null) {
                listener.onMuteChanged(mute);
                hudVolumeControl.updateControls(rgController.getVolume(), mute);
            }
        }
    }

    /**
     * map carries the car sync flag and compass the map control visibility. The volume control
     * shows only when both are true, and showing it closes an open route menu.
     */
    private void updateHudVolumeVisibility(boolean map, boolean compass) {
        if (hudVolumeControl != null) {
            if (map && compass) {
                hudVolumeControl.setVisibility(View.VISIBLE);
                if (routeMenuOpened) {
                    setRouteMenuVisible(false);
                }
            } else {
                hudVolumeControl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMapControlStateChanged(boolean compass) {
        // Combines the new map control visibility with NavigationManager's current car sync flag.
        updateHudVolumeVisibility(NavigationManager.getInstance().isCarSync(), compass);
    }

    /**
     * Returns false when the volume control view does not exist.
     */
    public boolean isMuted() {
        if (hudVolumeControl == null) {
            return false;
        }
        return hudVolumeControl.getMuted();
    }
}
