/*
 * Coordinates navigation state for the UI as one process-wide instance that sits between the
 * engine's route-planning, route-guidance and map controllers and a set of UI listener lists. init
 * fetches the controllers from EngineManager and registers this object with each of them. The
 * engine callbacks then update the shared NaviStatus, fill or clear the map's four waypoint slots
 * and symbols, and fan events out to the registered listeners. naviMode (default, simulation,
 * guidance, deroute, home) is changed by the start and stop calls and by arrival, deroute,
 * turn-point and route-cleared events, and together with the ILS, TBT-list and popup flags it
 * decides how far the car is shifted sideways on the map. Timed work such as the delayed start
 * sound, the expiring pending flags and the ten-minute accident refresh is posted to a main-thread
 * Handler, and releaseInstance unregisters everything through destroy.
 */
package app.calvevel;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.common.Weather;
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
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.rp.LinkInfo;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationController2;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SettingsStore;
import app.api.SimulationControl;
import app.api.TrafficSummaryApi;
import app.listener.MapListener;
import app.listener.RouteGuidanceListener;
import app.listener.RoutePlanListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single object receives guidance, planning, map and event-hub callbacks, so each of these
 * registrations has to be made in init and undone in destroy, or callbacks keep reaching a
 * released instance.
 */
public final class NavigationManager implements RouteGuidanceListener, RoutePlanListener, MapListener, NaviEventHub.RouteGuideListener {
    /**
     * One mutable instance is owned by the manager and handed out directly by getNaviStatus, so
     * readers see live values that the engine callbacks keep overwriting: remainInfo and
     * currentAddress come from onTotalRemainInfoChanged, the start and goal fields from the start
     * and goal info callbacks, and routeInfo from onRouteSelected.
     */
    public class NaviStatus {
        public String currentAddress;
        public GPSLocation currentLocation;
        public String goalAddress;
        public GPSLocation goalLocation;
        public String goalName;
        public RecentDestItem goalPoiItem;
        public boolean hasRouteInfo;
        public boolean isVisibleCR = false;
        public boolean isVisibleILS = false;
        public RGRemainInfo remainInfo;
        public int currentRouteOption;
        public RouteInfo routeInfo;
        public String startAddress;
        public GPSLocation startLocation;
        public String startName;
        public Weather goalWeather;

        /**
         * Highway fields are written by onHighWayRemainInfoChanged; isRouteSelected is raised in
         * onRouteSelected for index 0 and lowered again by the first highway update that uses it,
         * so that update runs once per selection.
         */
        public boolean  isForceHighwayExit;
        public boolean isAutoHighwayOn;
        public boolean isRouteSelected;
        public boolean isOnHighway;
        public boolean isOpendedHighwayActivity;

        /**
         * Index into the most recent highway array, taken from the latest highway remain info;
         * getRemainHighwayInfos starts scanning here.
         */
        public int currentHighwayIndex;
        public int highwayNextItemDistance;
        public int highwayCurrentDistanceMeter;
    }

    public interface AddressChangeListener {
        public void onCurrentAddressChanged(String address);
    }
    
    public interface NaviModeListener {
        public void onNaviModeChanged(int mode);
    }

    /**
     * Receives display-mode changes, arrival, deroute notices (again is true when the previous
     * deroute was less than a minute earlier) and changes in ILS visibility.
     */
    public interface RGModeListener {
        public void onRGDisplayModeChanged(int mode);

        public void onArrived(int type, int idx);

        public void onDerouting(boolean again);

        public void onILSShowingChanged(boolean show);

    }

    public interface MapViewModeListener {
        public void onMapViewModeChanged(int mode, int subMode);
    }

    public interface MapControlStateListener {
        public void onMapControlStateChanged(boolean visible);
    }

    public interface MapCarSyncListener {
        public void onMapCarSync(boolean sync);
    }

    public interface MapCenterAddressListener {
        public void onMapCenterAddressChanged(String address);
    }

    public interface MapHorizontalPositionListener {
        public void onMapHorizontalPositionChanged(boolean centered);
    }

    public interface HighwayStateListener {
        public void onHighwayStateChanged(boolean isOnHighway);
    }

    public interface RGHighwayModeListener {
        public void onHighWayRemainInfoChanged(RGHighWayRemainInfo info);
        public void onSafeInfoShowChange(boolean showing);
    }

    public interface MapInitListener {
        public void onMapFirstInit();
    }

    

    
    /**
     * Only NAVI_MODE_DEFAULT turns off the ILS and TBT-list shift in applyHorizontalShift; the
     * popup shift applies in every mode.
     */
    public static final int NAVI_MODE_DEFAULT = 0;
    public static final int NAVI_MODE_SIMUL = 1;
    public static final int NAVI_MODE_RG = 2;
    public static final int NAVI_MODE_DEROUTE = 3;
    public static final int NAVI_MODE_HOME = 4;
    
    /**
     * toggleRGMode switches between these two values, and applyHorizontalShift reads them.
     */
    public static final int RG_DISPLAY_MODE_TURN_ONLY = 0;
    public static final int RG_DISPLAY_MODE_TBT_LIST = 1;
    
    private static NavigationManager mInstance = null;
    /**
     * The instance is created lazily under the class lock. After releaseInstance a fresh instance
     * with no controllers is returned, and it stays inert until init is called again.
     */
    public static synchronized NavigationManager getInstance() {
        if (mInstance == null) {
            mInstance = new NavigationManager();
        }
        return mInstance;
    }
    
    /**
     * Unregisters this object from the three engine controllers and the event hub, drops all
     * controller references, and clears the navi-mode, car-sync, RG-mode and both map-centre
     * listener lists. mapInitialized is reset so the next map init fires onMapFirstInit again.
     */
    private void destroy() {
        Log.w("NavigationManager", "destroy start");
        
        if (rgController != null) {
            rgController.removeListener(this);
        }
        if (routePlanController != null) {
            routePlanController.removeListener(this);
        }
        if (mapController != null) {
            mapController.removeListener(this);
        }
        rgController = null;
        routePlanController = null;
        mapController = null;
        locationController = null;
        settingController = null;

        naviModeListeners.clear();
        mapCarSyncListeners.clear();
        rgModeListeners.clear();
        mapCenterAddressListeners.clear();
        mapCenterPositionListeners.clear();

        NaviEventHub.getInstance().removeRouteGuideListener(this);
        
        mapInitialized = false;
        
        Log.w("NavigationManager", "destroy end");
    }
    public static boolean isValidInstance() {
        return mInstance != null;
    }
    /**
     * destroy runs before the static reference is dropped, so runnables already posted to the
     * handler that check isValidInstance see false from then on.
     */
    public static void releaseInstance() {
        if (mInstance != null) {
            mInstance.destroy();
        }
        mInstance = null;
    }
    
    /**
     * Bound to the main looper, so the delayed start sound, the pending-flag resets and the
     * accident refresh all run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private NavigationManager() {
    }
    
    /**
     * A copy of the array delivered by onHighWayInfoChanged; the elements are shared, only the
     * array is cloned.
     */
    private RGHighwayInfo[] highwayInfos;
    /**
     * The last accident list that was drawn; a symbol id minus TRAFFIC_ID_START indexes into it in
     * onMapSymbolTouched.
     */
    private List accidentDataList;
    /**
     * Screen area that the home-mode route overview and the start/goal fit are confined to; set
     * through setHomeModeVisbleRect.
     */
    private Rect homeModeVisibleRect;
    
    private RouteGuidance rgController;
    private RoutePlanner routePlanController;
    private MapController2 mapController;
    private LocationController2 locationController;
    private SettingsStore settingController;
    private MapInitListener mapInitListener;

    private boolean ilsShowing = false;
    private boolean tbtListShowing = false;

    private boolean safeInfoShowChange = false;
    private int rgDisplayMode = RG_DISPLAY_MODE_TURN_ONLY;

    /**
     * Edge flag: onMapMoving reports false only when this flips from true, and onMapCarSynced
     * reapplies the horizontal shift only when it flips back.
     */
    private boolean mapCarSynced = true;
    /**
     * The shift last passed to moveCarCenter, kept so position listeners are told only when the
     * shift changes.
     */
    private int lastHorizontalShift = 0;
    private boolean popupShowing = false;
    /**
     * Remaining route distance seen at the previous highway update; 0 means no baseline, so the
     * next update adds nothing to the accumulated distance.
     */
    private int highwayRemainBase = 0;
    private int highwayAccumulatedDistance = 0;
    /**
     * Wall-clock time in milliseconds of the last deroute notice, compared against a 60000 ms
     * window in onDerouting.
     */
    private long lastDerouteTime = 0;
    /**
     * True from onRPRequesting until onRPEnded or onRPError; setHomeModeVisbleRect uses it to
     * refit the map while a home-mode request is in flight.
     */
    private boolean rpRequesting = false;

    private int lastValue = 0;

    private boolean simulLayoutCollapsed = false;

    private boolean pendingCarSync = false;
    private boolean mapControlVisible = false;
    private boolean pendingHomeModeRefresh = false;
    /**
     * A single-entry cache: one index and its bitmap, both replaced together by
     * setTrafficSummaryCacheImage.
     */
    private int trafficSummaryCacheIndex = -1;
    private Bitmap trafficSummaryCacheImage = null;
    private LinkInfo goalLinkInfo = null;
    private boolean seatBeltCamShowing = false;

    /**
     * CopyOnWriteArrayList iterators walk a snapshot, so a listener can add or remove itself
     * during a callback without a ConcurrentModificationException; the lists are raw and are cast
     * at each dispatch loop.
     */
    CopyOnWriteArrayList naviModeListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList rgModeListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList mapCarSyncListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList mapCenterAddressListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList mapCenterPositionListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList highwayStateListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList rgHighwayModeListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList addressChangeListeners = new CopyOnWriteArrayList();

    CopyOnWriteArrayList mapViewModeListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList mapControlStateListeners = new CopyOnWriteArrayList();

    /**
     * Symbol id and image index of the two safety icons currently drawn; onSafeIconOnMapChanged
     * removes by image index whenever the symbol id is not 0.
     */
    private int safeIcon1Symbol = -1;
    private int safeIcon1ImageIndex = -1;
    private int safeIcon2Symbol = -1;
    private int safeIcon2ImageIndex = -1;
    
    
    /**
     * Offset added to an accident's list position to form its map symbol id, which keeps those ids
     * apart from smaller symbol ids and lets them be mapped back to the list.
     */
    private static final int TRAFFIC_ID_START = 5000;
    
    private int naviMode = NAVI_MODE_DEFAULT;
    private boolean mapInitialized = false;
    private NaviStatus naviStatus = new NaviStatus();

    /**
     * Returns true when at least one of the planner's two via slots is empty or already passed,
     * false when both are set and unpassed, and false when there is no planner.
     */
    public boolean IsWaypointAvaiable() {
        if(routePlanController != null) {
            Waypoint waypoint1 = routePlanController.getWaypoint(0);
            Waypoint waypoint2 = routePlanController.getWaypoint(1);
            if(waypoint1 == null || waypoint2 == null) {
                return true;
            }
            else if(waypoint1.IsPassed || waypoint2.IsPassed) {
                return true;
            }
            else {
                return  false;
            }

        }
        return false;
    }
    /**
     * addIfAbsent stops a listener from being added twice; unlike the navi-mode and car-sync
     * registrations, this one does not replay the current state.
     */
    public void addAddressChangeListener(AddressChangeListener listener) {
        addressChangeListeners.addIfAbsent(listener);
    }

    public void addHighwayStateChangedListener(HighwayStateListener listener) {
        highwayStateListeners.addIfAbsent(listener);
    }

    /**
     * Null is ignored. A new listener is told the current sync state at once, but only when a map
     * controller exists.
     */
    public void addMapCarSyncListener(MapCarSyncListener listener) {
        if (listener != null) {
            this.mapCarSyncListeners.addIfAbsent(listener);

            if (mapController != null) {
                listener.onMapCarSync(mapController.isCarSync());
            }
        }
    }

    public void addMapCenterAddressChangedListener(MapCenterAddressListener listener) {
        mapCenterAddressListeners.addIfAbsent(listener);
    }

    public void addMapCenterPositionChangedListener(MapHorizontalPositionListener listener) {
        mapCenterPositionListeners.addIfAbsent(listener);
    }

    public void addMapControlStateListener(MapControlStateListener listener) {
        mapControlStateListeners.addIfAbsent(listener);
    }

    public void addMapViewModeChangedListener(MapViewModeListener listener) {
        mapViewModeListeners.addIfAbsent(listener);
    }

    /**
     * The current naviMode is delivered immediately, so a late subscriber does not have to wait
     * for the next change.
     */
    public void addNaviModeListener(NaviModeListener listener) {
        if (listener != null) {
            naviModeListeners.addIfAbsent(listener);
            listener.onNaviModeChanged(this.naviMode);
        }
    }

    public void addRGHighwayModeListener(RGHighwayModeListener listener) {
        rgHighwayModeListeners.addIfAbsent(listener);
    }

    public void addRGModeListener(RGModeListener listener) {
        if (listener != null) {
            rgModeListeners.addIfAbsent(listener);
        }
    }

    public void changeRouteOption(int newOption) {
        if (this.routePlanController != null) {
            this.routePlanController.requestRPChangedOption(newOption);
        }
    }

    /**
     * Reports centred only when neither the TBT list nor the ILS is showing; the popup and the
     * configured shift are not considered here.
     */
    public void forceUpdateMapHorizontalPosition() {
        Iterator iterator = this.mapCenterPositionListeners.iterator();
        while (iterator.hasNext()) {
            MapHorizontalPositionListener listener = (MapHorizontalPositionListener) iterator.next();
            listener.onMapHorizontalPositionChanged(this.tbtListShowing || this.ilsShowing ? false : true);
        }
    }

    /**
     * Walks the options in a fixed priority order and returns the first one whose bits are all in
     * firstSearchOption but not all in firstOption, or 0 when none is left. getPreferRouteOption
     * calls it twice, passing the first result the second time so that option is skipped and the
     * next one in the same order is returned.
     */
    public int getFirstOption(int firstSearchOption, int firstOption) {
        if (((firstSearchOption & RoutePlanner.RP_OPTION_RECOMMEND) == RoutePlanner.RP_OPTION_RECOMMEND) && (firstOption & RoutePlanner.RP_OPTION_RECOMMEND) != RoutePlanner.RP_OPTION_RECOMMEND) {
            return RoutePlanner.RP_OPTION_RECOMMEND;
        } else if ((firstSearchOption & RoutePlanner.RP_OPTION_SHORTEST_TIME) == RoutePlanner.RP_OPTION_SHORTEST_TIME && (firstOption & RoutePlanner.RP_OPTION_SHORTEST_TIME) != RoutePlanner.RP_OPTION_SHORTEST_TIME) {
            return RoutePlanner.RP_OPTION_SHORTEST_TIME;
        } else if ((firstSearchOption & RoutePlanner.RP_OPTION_FREE_AND_SHORTEST_TIME) == RoutePlanner.RP_OPTION_FREE_AND_SHORTEST_TIME && (firstOption & RoutePlanner.RP_OPTION_FREE_AND_SHORTEST_TIME) != RoutePlanner.RP_OPTION_FREE_AND_SHORTEST_TIME) {
            return RoutePlanner.RP_OPTION_FREE_AND_SHORTEST_TIME;
        } else if ((firstSearchOption & RoutePlanner.RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME) == RoutePlanner.RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME && (firstOption & RoutePlanner.RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME) != RoutePlanner.RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME) {
            return RoutePlanner.RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME;
        } else if ((firstSearchOption & RoutePlanner.RP_OPTION_HIWAY_AND_SHORTEST_TIME) == RoutePlanner.RP_OPTION_HIWAY_AND_SHORTEST_TIME && (firstOption & RoutePlanner.RP_OPTION_HIWAY_AND_SHORTEST_TIME) != RoutePlanner.RP_OPTION_HIWAY_AND_SHORTEST_TIME) {
            return RoutePlanner.RP_OPTION_HIWAY_AND_SHORTEST_TIME;
        } else if ((firstSearchOption & RoutePlanner.RP_OPTION_SHORTEST_DISTANCE) == RoutePlanner.RP_OPTION_SHORTEST_DISTANCE && (firstOption & RoutePlanner.RP_OPTION_SHORTEST_DISTANCE) != RoutePlanner.RP_OPTION_SHORTEST_DISTANCE) {
            return RoutePlanner.RP_OPTION_SHORTEST_DISTANCE;
        } else {
            return 0;
        }
    }

    public LinkInfo getGoalLinkInfo() {
        return this.goalLinkInfo;
    }

    public Rect getHomeModeVisibleRect() {
        return homeModeVisibleRect;
    }

    public boolean getILSShowing() {
        return this.ilsShowing;
    }

    /**
     * Prefers the location controller's last fix when the utils controller accepts it as valid;
     * otherwise it falls back to the cached GPS location in naviStatus, which getNaviStatus
     * refreshes.
     */
    public Location getLastLocation() {
        if (locationController != null) {
            Location location = locationController.getLastLocation();
            if (EngineManager.getInstance().getUtilsController().checkValidLocation(location)) {
                return location;
            }
        }
        if (this.naviStatus != null) {
            return naviStatus.currentLocation;
        }
        return null;
    }
    
    public int getNaviMode() {
        return this.naviMode;
    }

    /**
     * Refreshes the shared status before returning it. It fetches the map and RG controllers from
     * EngineManager when they are still null, resolves the current location, fills the address
     * only when it is empty, and copies hasRouteInfo and the selected route option.
     */
    public NaviStatus getNaviStatus() {
        if (this.naviStatus == null) {
            return this.naviStatus;
        }

        if (mapController == null) {
            mapController = EngineManager.getInstance().getMapController();
        }

        Location currentLocation = null;
        Location location = mapController != null ? mapController.getCarLocation() : null;
        // Without a car location, the last map position stored in settings is tried (each
        // coordinate defaults to 0) and used only if the utils controller accepts it as valid.
        if (location == null) {
            SettingsStore settingController = EngineManager.getInstance().getSettingController();
            if (settingController != null) {
                location = new LonLat(settingController.getIntValue("SETTING_MAP_LAST_POSITION_LON", 0), settingController.getIntValue("SETTING_MAP_LAST_POSITION_LAT", 0));
            }
            LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();
            if (locationHelper != null) {
                currentLocation = locationHelper.checkValidLocation(location) ? location : currentLocation;
            }
        } else {
            currentLocation = location;
        }

        // When no valid location was found, a fixed built-in coordinate is used so that
        // currentLocation is never set from a null location.
        location = currentLocation == null ? new LonLat(45702693, 13511634) : currentLocation;
        LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();
        if (locationHelper != null) {
            naviStatus.currentLocation = locationHelper.convertLocationToGpsLocation(location);
            // An address that is already known, usually set by onTotalRemainInfoChanged, is kept;
            // otherwise the map lookup is tried, then the remain info's address.
            if (TextUtils.isEmpty(naviStatus.currentAddress) && mapController != null) {
                naviStatus.currentAddress = mapController.getAddress(naviStatus.currentLocation);
                if (naviStatus.currentAddress == null && naviStatus.remainInfo != null) {
                    naviStatus.currentAddress = naviStatus.remainInfo != null ? naviStatus.remainInfo.currentAddress : naviStatus.currentAddress;
                }
            }
        }

        if (rgController == null) {
            rgController = EngineManager.getInstance().getRGController();
        }
        if (rgController != null) {
            naviStatus.hasRouteInfo = rgController.hasRouteInfo();
        }
        if (routePlanController != null) {
            naviStatus.currentRouteOption = routePlanController.getSelectedRouteOption();
        }

        
        return naviStatus;
     }


    /**
     * Without settings the pair RECOMMEND and SHORTEST_TIME is returned; otherwise both entries
     * come from the stored search option, and an entry is 0 when getFirstOption runs out of
     * options.
     */
    public int[] getPreferRouteOption() {
        if (settingController == null) {
            return new int[]{RoutePlanner.RP_OPTION_RECOMMEND, RoutePlanner.RP_OPTION_SHORTEST_TIME};
        }

        int[] options = new int[2];
        int preferOption = settingController.getIntValue("SETTING_ROUTE_SEARCH_OPTION", 0);
        options[0] = getFirstOption(preferOption, 0);
        options[1] = getFirstOption(preferOption, options[0]);

        return options;
    }

    /**
     * Scans from the current highway index to the end of the array and keeps entries with the
     * requested service type. For example, with index 2 and five entries, entries 2, 3 and 4 are
     * checked. An empty list is returned when no highway array has arrived.
     */
    public List<RGHighwayInfo> getRemainHighwayInfos(int serviceType) {
        List<RGHighwayInfo> remainInfos = new ArrayList();
        if (this.highwayInfos != null) {
            int start = naviStatus.currentHighwayIndex;
            while (start < this.highwayInfos.length) {
                RGHighwayInfo highwayInfo = this.highwayInfos[start];
                if (highwayInfo.serviceType == serviceType) {
                    remainInfos.add(highwayInfo);

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(highwayInfo.name).append(" ").append((naviStatus.remainInfo.distanceMeter - highwayInfo.distanceMeterToGoal) / 1000);
                }
                start++;
            }
        }
        return remainInfos;
    }

    public RGRemainInfo getRemainInfo() {
        return naviStatus.remainInfo;
    }

    public boolean getSafeInfoShowChange() {
        return this.safeInfoShowChange;
    }

    public boolean getTBTListShowing() {
        return tbtListShowing;
    }

    /**
     * Returns the cached bitmap only when index matches the stored index; any other index,
     * including the initial -1 state, yields null.
     */
    public Bitmap getTrafficSummaryCacheImage(int index) {
        Bitmap image = null;
        if (this.trafficSummaryCacheIndex == index) {
            image = this.trafficSummaryCacheImage;
        }
        return image;
    }

    /**
     * Does nothing unless one of the two config flags is set. The sideways shift is SideWard when
     * guidance-type modes show the ILS in turn-only mode or show the TBT list, and always while a
     * popup is open; otherwise it is 0.
     */
    protected void applyHorizontalShift() {
        int shift = 0;
        if (ProductConfig.MapControlSettings.HorizontalShiftOnShowingILS) {
            if (this.naviMode != NAVI_MODE_DEFAULT) {
                // Example: in NAVI_MODE_RG, turn-only display with the ILS visible gives SideWard;
                // the same state in NAVI_MODE_DEFAULT gives 0 unless a popup is showing.
                if ((this.rgDisplayMode == RG_DISPLAY_MODE_TURN_ONLY && this.ilsShowing) || (this.rgDisplayMode == RG_DISPLAY_MODE_TBT_LIST || this.tbtListShowing)) {
                    shift = ProductConfig.MapControlSettings.SideWard;
                }
            }

            if (this.popupShowing) {
                shift = ProductConfig.MapControlSettings.SideWard;
            }

            // moveCarCenter runs on every call, even when the shift is unchanged, so the map is
            // re-centred after mode or display changes.
            if (this.mapController != null) {
                this.mapController.moveCarCenter(shift, 2);
            }

            // Listeners hear about the shift only on a change; for example, going from 0 to
            // SideWard sends centred=false once.
            if (this.lastHorizontalShift != shift) {
                Iterator iterator = this.mapCenterPositionListeners.iterator();
                while (iterator.hasNext()) {
                    MapHorizontalPositionListener listener = (MapHorizontalPositionListener) iterator.next();
                    listener.onMapHorizontalPositionChanged(shift == 0 ? true : false);
                }
            }

            this.lastHorizontalShift = shift;
        }

        // This second pass notifies on every call and works from the TBT and ILS flags only; when
        // both config flags are on, listeners can receive two notices per call.
        if (ProductConfig.MapControlSettings.ChangeMapCenterOnTBTListShowing) {
            Iterator iterator = this.mapCenterPositionListeners.iterator();
            while (iterator.hasNext()) {
                MapHorizontalPositionListener listener = (MapHorizontalPositionListener) iterator.next();
                listener.onMapHorizontalPositionChanged(this.tbtListShowing || this.ilsShowing ? false : true);
            }
        }
    }

    public boolean hasRouteInfo() {
        if (rgController != null) {
            return rgController.hasRouteInfo();
        }
        return false;
    }
    
    /**
     * Has to run after EngineManager has created its controllers. Any controller that is still
     * null is simply skipped, and the methods that use it later check for null or fetch it again.
     */
    public void init() {
        rgController = EngineManager.getInstance().getRGController();
        routePlanController = EngineManager.getInstance().getRPController();
        mapController = EngineManager.getInstance().getMapController();
        locationController = EngineManager.getInstance().getLocationController();
        settingController = EngineManager.getInstance().getSettingController();
        
        if (rgController != null) {
            rgController.addListener(this);
        }
        if (routePlanController != null) {
            routePlanController.addListener(this);
        }
        if (mapController != null) {
            mapController.addListener(this);
        }

        NaviEventHub.getInstance().addRouteGuideListener(this);
    }

    /**
     * Reports true when there is no map controller, so callers treat a missing map as following
     * the car.
     */
    public boolean isCarSync() {
        if (this.mapController != null) {
            return this.mapController.isCarSync();
        }
        return true;
    }

    public boolean isMapControlVisible() {
        return this.mapControlVisible;
    }

    public boolean isMapInit() {
        return this.mapInitialized;
    }

    public boolean isPendingCarSync() {
        return this.pendingCarSync;
    }

    public boolean isPendingHomeModeRefresh() {
        return this.pendingHomeModeRefresh;
    }

    public boolean isRPRequesting() {
        return this.rpRequesting;
    }

    public boolean isSeatBeltCamShowing() {
        return this.seatBeltCamShowing;
    }

    public boolean isSimulLayoutCollapsed() {
        return this.simulLayoutCollapsed;
    }

    /**
     * The address type is not used; every address change is forwarded unchanged.
     */
    @Override
    public void onAddressChanged(int type, String address) {
        Iterator iterator = addressChangeListeners.iterator();
       while (iterator.hasNext()) {
            ((AddressChangeListener)iterator.next()).onCurrentAddressChanged(address);
       }
    }

    /**
     * Listeners are told first and the mode drops to default afterwards, except during simulation,
     * which keeps its mode; the drawn safety icons are removed either way.
     */
    @Override
    public void onArrived(int state, int distance) {
        Iterator iterator = this.rgModeListeners.iterator();
        while (iterator.hasNext()) {
            ((RGModeListener) iterator.next()).onArrived(state, distance);
        }
        if (this.naviMode != NAVI_MODE_SIMUL) {
            setNaviMode(NAVI_MODE_DEFAULT);
        }
        removeSafeMapSymbol();
    }

    @Override
    public void onCongestionInfoChanged(RGCongestionInfo info) {
    }

    /**
     * When a deroute is not already under way in the planner, a notice less than 60000 ms after
     * the previous one is reported as again=true and plays no sound. Example: deroutes at 0 s and
     * 45 s, so the second is again; a third at 130 s is 85 s after the second and plays the sound
     * again.
     */
    @Override
    public void onDerouting() {
        if (!(this.routePlanController == null || this.rgController == null)) {
            boolean again = false;
            if (!this.routePlanController.isDerouting()) {
                long now = System.currentTimeMillis();
                if (now - this.lastDerouteTime > 60000) {
                    this.lastDerouteTime = now;
                    this.rgController.playEffectSound("GD000862");
                    again = false;
                } else {
                    // The time is updated in both branches, so a chain of deroutes each under a
                    // minute apart stays silent.
                    this.lastDerouteTime = now;
                    again = true;
                }
                Iterator iterator = this.rgModeListeners.iterator();
                while (iterator.hasNext()) {
                    RGModeListener listener = (RGModeListener) iterator.next();
                    listener.onDerouting(again);
                }
            }
        }
        // Deroute mode is entered even when the controllers are missing or a deroute is already
        // running.
        setNaviMode(NAVI_MODE_DEROUTE);
    }

    /**
     * Goal address and map slot 1 use the raw location; the converted GPS location is kept only
     * when location is not null.
     */
    @Override
    public void onGoalInfoChanged(Location location, String name) {
        if (location != null) {
            this.naviStatus.goalLocation = EngineManager.getInstance().getUtilsController().convertLocationToGpsLocation(location);
        }
        this.naviStatus.goalName = name;
        if (mapController != null) {
            this.naviStatus.goalAddress = mapController.getAddress(location);
            this.mapController.setWayPoint(1, location);
        }
    }

    /**
     * Null clears the stored array, which makes getRemainHighwayInfos return an empty list.
     */
    @Override
    public void onHighWayInfoChanged(RGHighwayInfo[] highWayInfo) {
        this.highwayInfos = highWayInfo != null ? highWayInfo.clone() : null;
    }

    /**
     * Records the highway index, tells highway-state listeners only when on/off-highway changes,
     * forwards every update to highway-mode listeners, and then keeps a running count of distance
     * covered since the last baseline.
     */
    @Override
    public void onHighWayRemainInfoChanged(RGHighWayRemainInfo highWayRemainInfo) {
        if (!(highWayRemainInfo == null || this.naviStatus == null)) {
            this.naviStatus.currentHighwayIndex = highWayRemainInfo.currentHighwayIndex;
            if (this.naviStatus.isOnHighway != highWayRemainInfo.onHighWay) {
                this.naviStatus.isOnHighway = highWayRemainInfo.onHighWay;
                Iterator iterator = this.highwayStateListeners.iterator();
                while (iterator.hasNext()) {
                    HighwayStateListener listener = (HighwayStateListener) iterator.next();
                    listener.onHighwayStateChanged(highWayRemainInfo.onHighWay);
                }
            }

            Iterator iterator = this.rgHighwayModeListeners.iterator();
            while (iterator.hasNext()) {
                RGHighwayModeListener listener = (RGHighwayModeListener) iterator.next();
                listener.onHighWayRemainInfoChanged(highWayRemainInfo);
            }

            // Adds the drop in remaining distance since the previous update; for example, a
            // baseline of 12000 m and a current 11500 m add 500 m.
            if (this.highwayRemainBase != 0 && this.naviStatus.remainInfo.distanceMeter != 0) {
                this.highwayAccumulatedDistance += this.highwayRemainBase - this.naviStatus.remainInfo.distanceMeter;
            }

            // During a deroute the accumulated distance is published, clamped at 0, and the
            // baseline is cleared so the jump in remaining distance from the new route is not
            // counted; otherwise the current remaining distance becomes the next baseline.
            if (this.naviMode == NAVI_MODE_DEROUTE) {
                this.naviStatus.highwayCurrentDistanceMeter = this.highwayAccumulatedDistance;
                this.highwayRemainBase = 0;
                if (this.naviStatus.highwayCurrentDistanceMeter < 0) {
                    this.naviStatus.highwayCurrentDistanceMeter = 0;
                }
            } else {
                this.highwayRemainBase = this.naviStatus.remainInfo.distanceMeter;
            }

            // Right after route 0 is selected, the first update on the highway with a valid shape
            // index takes the remaining highway distance, clears the baseline, and lowers the
            // selection flag so this runs once per selection.
            if (this.naviStatus.remainInfo != null && this.naviStatus.remainInfo.currenRouteShapeIdx >= 0 && this.naviStatus.isOnHighway && this.naviStatus.isRouteSelected) {
                this.naviStatus.highwayNextItemDistance = highWayRemainInfo.currentHighwayRemainDistance;
                this.highwayRemainBase = 0;
                this.naviStatus.isRouteSelected = false;
            }
        }
    }

    /**
     * setILSShowing ignores repeats, so listeners and the map shift react only when visibility
     * changes.
     */
    @Override
    public void onILSInfoChanged(RGILSInfo info) {
        setILSShowing(info.Showing);
    }
    
    @Override
    public void onLaneInfoChanged(RGLaneInfo laneInfo) {
    }

    /**
     * Listeners always get true; the shift is reapplied only on the transition from unsynced,
     * because onMapMoving is what cleared the flag.
     */
    @Override
    public void onMapCarSynced() {
        Iterator iterator = this.mapCarSyncListeners.iterator();
        while (iterator.hasNext()) {
            MapCarSyncListener listener = (MapCarSyncListener) iterator.next();
            listener.onMapCarSync(true);
        }

        if (!this.mapCarSynced) {
            this.mapCarSynced = true;
            applyHorizontalShift();
        }
    }

    /**
     * The CTT line setting (default true) is applied on every init. The first-init callback and
     * the accident refresh loop start only once, and only when a MapInitListener is set;
     * resetMapInitState lets them fire again.
     */
    @Override
    public void onMapInit() {
        if (!(this.settingController == null || this.mapController == null)) {
            this.mapController.showCTTLine(this.settingController.getBooleanValue("SETTING_MAP_SHOW_CTT", true));
        }
        if (this.mapInitListener != null && !this.mapInitialized) {
            this.mapInitialized = true;
            this.mapInitListener.onMapFirstInit();
            updateTrafficAccidentOnMap();
        }
    }

    @Override
    public void onMapLevelChanged(int level, int type) {
    }

    @Override
    public void onMapLongTouched() {
    }

    /**
     * Only reason 0 triggers an address lookup. The result arrives through the callback and is
     * passed to centre-address listeners even when success is false.
     */
    @Override
    public void onMapMoved(Location location, int reason) {
        if (reason == 0 && this.mapController != null) {
            this.mapController.getAddress(location, new MapController2.AddressCallback() {
                @Override
                public void onAddressResponse(Location location, String address, boolean success) {
                    Iterator iterator = mapCenterAddressListeners.iterator();
                    while (iterator.hasNext()) {
                        MapCenterAddressListener listener = (MapCenterAddressListener)iterator.next();
                        listener.onMapCenterAddressChanged(address);
                   }
                }
            });
        }
    }

    /**
     * Runs once per drag: the first move after sync reports unsynced and sends the car's current
     * address to centre-address listeners, provided one is known.
     */
    @Override
    public void onMapMoving() {
        if (this.mapCarSynced) {
            this.mapCarSynced = false;

            Iterator iterator = this.mapCarSyncListeners.iterator();
            while (iterator.hasNext()) {
                MapCarSyncListener listener = (MapCarSyncListener) iterator.next();
                listener.onMapCarSync(false);
            }

            if (!(this.naviStatus == null || TextUtils.isEmpty(this.naviStatus.currentAddress))) {
                iterator = this.mapCenterAddressListeners.iterator();
                while (iterator.hasNext()) {
                    
                    MapCenterAddressListener listener = (MapCenterAddressListener) iterator.next();
                    listener.onMapCenterAddressChanged(this.naviStatus.currentAddress);
               }
            }
        }
    }

    @Override
    public void onMapRouteHighlighted(int id) {
    }

    @Override
    public void onMapSizeChanged(int width, int height) {
    }

    /**
     * Accident symbols are added with id list position + 5000, so, for example, id 5003 shows the
     * Desc of entry 3 as a long toast; smaller ids and positions past the list end are ignored.
     */
    @Override
    public void onMapSymbolTouched(int symbolId, Location location) {
        if (accidentDataList != null) {
            if (symbolId >= TRAFFIC_ID_START) {
                symbolId -= TRAFFIC_ID_START;
                if (accidentDataList.size() > symbolId) {
                    AccidentData accItem = (AccidentData) accidentDataList.get(symbolId);
                    if (EngineManager.getInstance().getContext() != null) {
                        Toast.makeText(EngineManager.getInstance().getContext(), accItem.Desc, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onMapTouched() {
    }

    @Override
    public void onParcelDownloadProgressChanged(int progress) {
    }

    @Override
    public void onRGStarting() {
    }

    @Override
    public void onRGVoiceStateChanged(int type, int state, boolean isDownloading) {
    }

    /**
     * rpRequesting is cleared first, whatever the result. With route types 2, 7 or 4 the first route
     * is selected and drawn, and type 9 starts guidance silently without resetting the map.
     * Type 1 in home mode shows an overview and a bubble with up to two option titles.
     */
    @Override
    public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] routeInfoArray) {
        this.rpRequesting = false;
        if (mapController != null && routePlanController != null) {
            if (routeType == RoutePlanner.RP_ROUTE_TYPE_PERIOD || routeType == RoutePlanner.RP_ROUTE_TYPE_MANUAL || routeType == RoutePlanner.RP_ROUTE_TYPE_DEROUTE) {
                if (isSuccess) {
                    routePlanController.selectRoute(0);
                    this.mapController.setDriveRoute();
                    // Among the successful results, only a period re-plan that reports a new route
                    // plays the effect sound.
                    if (routeType == RoutePlanner.RP_ROUTE_TYPE_PERIOD && periodCode == RoutePlanner.RP_PERIOD_CODE_NEW_ROUTE) {
                        this.rgController.playEffectSound("GD000895");
                    }
                }
            } else if (routeType == RoutePlanner.RP_ROUTE_TYPE_CHANGED_OPTION) {
                if (isSuccess) {
                    routePlanController.selectRoute(0);
                    this.startRouteGuide(false, false);
                }
            } else if (routeType == RoutePlanner.RP_ROUTE_TYPE_FIRST && this.naviMode == NAVI_MODE_HOME) {
                // In home mode car sync is turned off so the overview, which fits the home-mode
                // rect, is not pulled back to the car.
                mapController.syncCarPosition(false, 0);
                mapController.setOverviewRoute(true, this.homeModeVisibleRect, true);
                String rpOption1 = null;
                String rpOption2 = null;
                if (routeInfoArray != null && routeInfoArray.length > 0) {
                    NavImageResources imageResources = new NavImageResources();
                    rpOption1 = imageResources.getRPOptionTitleString(EngineManager.getInstance().getContext(), routeInfoArray[0].getRoutePlanType());
                    if (routeInfoArray.length > 1) {
                        rpOption2 = imageResources.getRPOptionTitleString(EngineManager.getInstance().getContext(), routeInfoArray[1].getRoutePlanType());
                    }
                }
                mapController.showRouteBubble(true, true, rpOption1, rpOption2);
            }
        }
    }

    @Override
    public void onRPError(int errorType, int errorCode, String errorMessage) {
        this.rpRequesting = false;
    }

    /**
     * For a first route requested in home mode, the map is fitted to the start and goal inside the
     * home-mode rect before the result arrives.
     */
    @Override
    public void onRPRequesting(int routeType, int requestId) {
        this.rpRequesting = true;
        if (routeType == RoutePlanner.RP_ROUTE_TYPE_FIRST && this.naviMode == NAVI_MODE_HOME) {
            Location[] locationArray = new Location[2];
            locationArray[0] = this.routePlanController.getStartLocation();
            locationArray[1] = this.routePlanController.getGoalLocation();
            Area area = ObnUiHelper.findFitArea(locationArray);
            this.mapController.fitArea(area, this.homeModeVisibleRect, 1);
        }
    }

    /**
     * All four waypoint slots and the route bubble are cleared; home mode is kept so the home
     * screen stays in control, and any other mode drops to default.
     */
    @Override
    public void onRouteCleared() {
        if (mapController != null) {
            mapController.setWayPoint(0, null);
            mapController.setWayPoint(1, null);
            mapController.setWayPoint(2, null);
            mapController.setWayPoint(3, null);
            mapController.showRouteBubble(false, true, null, null);
        }
        if (this.naviMode != NAVI_MODE_HOME) {
            setNaviMode(NAVI_MODE_DEFAULT);
        }
        this.goalLinkInfo = null;
    }

    @Override
    public void onRouteGuideStart() {
    }

    /**
     * Treated as a full teardown through stopRG: the request is cancelled, the route and guidance
     * are cleared, and the mode returns to default.
     */
    @Override
    public void onRouteGuideStop() {
        stopRG();
    }

    @Override
    public void onRouteOptionPopup() {
    }

    /**
     * Refreshes the route info from the planner. Index 0 arms isRouteSelected for the next highway
     * update, and any drawn safety icons are removed.
     */
    @Override
    public void onRouteSelected(int index) {
        if (this.routePlanController != null) {
            this.naviStatus.routeInfo = this.routePlanController.getSelectedRouteInfo();
        }
        if (index == 0) {
            this.naviStatus.isRouteSelected = true;
        }
        removeSafeMapSymbol();
    }

    /**
     * Removes the two previous icons and then draws the new ones. An icon code of 0xFF leaves its
     * slot empty. The symbol id is the position's Lon plus Lat; for example, Lon 100 and Lat 50
     * give 150.
     */
    @Override
    public void onSafeIconOnMapChanged(RGMapSafeIconInfo info) {
        if (this.mapController == null) {
            return;
        }
        if (this.safeIcon1Symbol != 0) {
            this.mapController.removeMapSymbolByImageIndex(this.safeIcon1ImageIndex, 0);
            this.safeIcon1Symbol = 0;
            this.safeIcon1ImageIndex = 0;
        }
        if (this.safeIcon2Symbol != 0) {
            this.mapController.removeMapSymbolByImageIndex(this.safeIcon2ImageIndex, 0);
            this.safeIcon2Symbol = 0;
            this.safeIcon2ImageIndex = 0;
        }

        if (info.SafeIcon1 != 0xFF) {
            this.safeIcon1Symbol = info.SafePos1.Lon + info.SafePos1.Lat;
            this.safeIcon1ImageIndex = this.mapController.convertRGIconToExtSymbolIdx(info.SafeIcon1);
            // While the seat-belt camera view is showing, only icon code 99 is drawn; the slot's
            // id and image index are still stored so the next update removes them.
            if (!seatBeltCamShowing || info.SafeIcon1 == 99) {
                this.mapController.addMapSymbol(this.safeIcon1Symbol, this.safeIcon1ImageIndex, info.SafePos1, 0);
            }
        }
        if (info.SafeIcon2 != 0xFF) {
            this.safeIcon2Symbol = info.SafePos2.Lon + info.SafePos2.Lat;
            this.safeIcon2ImageIndex = this.mapController.convertRGIconToExtSymbolIdx(info.SafeIcon2);
            if (!seatBeltCamShowing || info.SafeIcon2 == 99) {
                this.mapController.addMapSymbol(this.safeIcon2Symbol, this.safeIcon2ImageIndex, info.SafePos2, 0);
            }
        }
    }

    /**
     * Over-speed raises an alert through the event hub on every update; visibility reaches
     * listeners only when it changes.
     */
    @Override
    public void onSafeInfoChanged(RGSafeInfo safeInfo) {
        if (safeInfo != null) {
            if (safeInfo.IsOverSpeed) {
                NaviEventHub.getInstance().sendAlertEvent();
            }
            setSafeInfoShowChange(safeInfo.Visible);
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
        if (this.mapController != null) {
            this.mapController.setCurrentSpeed(speed);
        }
    }

    /**
     * Start address and map slot 0 use the raw location, mirroring onGoalInfoChanged for slot 1.
     */
    @Override
    public void onStartInfoChanged(Location location, String name) {
        if (location != null) {
            this.naviStatus.startLocation = EngineManager.getInstance().getUtilsController().convertLocationToGpsLocation(location);
        }
        this.naviStatus.startName = name;
        if (this.mapController != null) {
            this.naviStatus.startAddress = this.mapController.getAddress(location);
            this.mapController.setWayPoint(0, location);
        }
    }

    /**
     * Source of the remaining distance read by the highway accounting and of the address that
     * getNaviStatus keeps.
     */
    @Override
    public void onTotalRemainInfoChanged(RGRemainInfo remainInfo) {
        if (!(this.naviStatus == null || remainInfo == null)) {
            this.naviStatus.remainInfo = remainInfo;
            this.naviStatus.currentAddress = remainInfo.currentAddress;
        }
    }

    @Override
    public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] rgTurnByTurnItemInfo) {
    }

    /**
     * Leaves deroute for guidance once both turn points are present, at least one reports a
     * nonzero remaining distance, and route info exists.
     */
    @Override
    public void onTurnPointChanged(RGTurnPointInfo turnPointInfo, RGTurnPointInfo nextTurnPointInfo) {
        if (turnPointInfo != null && nextTurnPointInfo != null && this.naviMode == NAVI_MODE_DEROUTE && (turnPointInfo.RemainDistanceMeterToTurn != 0 || nextTurnPointInfo.RemainDistanceMeterToTurn != 0) && hasRouteInfo()) {
            setNaviMode(NAVI_MODE_RG);
        }
    }

    @Override
    public void onWaypointArrived(int index, Waypoint waypoint) {
        Log.e("Waypoint", "onWaypointArrived!! ");
    }

    /**
     * Always returns false after logging the distance.
     */
    @Override
    public boolean onWaypointArriving(int index, Waypoint waypoint, int diatance) {
        Log.e("Waypoint", "onWaypointArriving " + diatance);
        return false;
    }

    /**
     * Planner via index 0 maps to map slot 2 and index 1 to slot 3; missing waypoints and
     * locations that fail the validity check leave the map unchanged.
     */
    @Override
    public void onWaypointInfoChanged(int index, Waypoint waypoint) {

        LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();

        if (mapController != null && locationHelper != null && waypoint != null && locationHelper.checkValidLocation(waypoint.Location)) {
            if (index == 0) {
                mapController.setWayPoint(2, waypoint.Location);
            } else if (index == 1) {
                mapController.setWayPoint(3, waypoint.Location);
            }
        }
    }

    /**
     * Clears the slot that onWaypointInfoChanged used for this index and removes its symbol by a
     * fixed image index.
     */
    @Override
    public void onWaypointRemoved(int index) {
        if (mapController == null) {
            return;
        }

        if (index == 0) {
            mapController.setWayPoint(2, null);
            // Remove symbol
            mapController.removeMapSymbolByImageIndex(2157, 0);
        } else if (index == 1) {
            mapController.setWayPoint(3, null);
            // Remove symbol
            mapController.removeMapSymbolByImageIndex(2158, 0);
        }
    }

    /**
     * playStartSound plays the start sound after 700 ms on the main thread, checking rgController at run time
     * because destroy may have cleared it. resetMap recentres the map and re-sets all four waypoint
     * slots. Without route info, nothing changes apart from the log entry.
     */
    private void startRouteGuide(boolean playStartSound, boolean resetMap) {
        if (hasRouteInfo()) {
            Log.w("NavigationManager", "startRG " + playStartSound);
            // The map is reset only when both the map and the planner exist; otherwise the drive
            // route is still set and guidance still starts.
            if (!(this.mapController == null || this.routePlanController == null) && resetMap) {
                this.mapController.changeMapIdx(0);
                this.mapController.moveToCarPosition();
                this.mapController.syncCarPosition(true, 0);
                // With auto level on (default true) the map is set to level 11.
                if (this.settingController != null && this.settingController.getBooleanValue("SETTING_MAP_AUTO_LEVEL", true)) {
                    this.mapController.setMapLevel(11, false);
                }

                this.mapController.setWayPoint(0, this.routePlanController.getStartLocation());
                this.mapController.setWayPoint(1, this.routePlanController.getGoalLocation());

                Waypoint waypoint1 = this.routePlanController.getWaypoint(0);
                Waypoint waypoint2 = this.routePlanController.getWaypoint(1);

                if (waypoint1 != null) {
                    this.mapController.setWayPoint(2, waypoint1.Location);
                } else {
                    this.mapController.setWayPoint(2, null);
                }
                if (waypoint2 != null) {
                    this.mapController.setWayPoint(3, waypoint2.Location);
                } else {
                    this.mapController.setWayPoint(3, null);
                }
            }

            if (this.mapController != null) {
                this.mapController.setDriveRoute();
            }
            if (playStartSound) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NavigationManager.this.rgController != null) {
                            NavigationManager.this.rgController.playEffectSound("GD000863");
                        }
                    }
                }, 700);
            }
            // The not-completed flag is set to true here and back to false in stopRG, so a true
            // value still stored means guidance was never stopped.
            setNaviMode(NAVI_MODE_RG);
            loadRecentDestination();
            if (this.settingController != null) {
                this.settingController.setValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", Boolean.TRUE);
            }
            return;
        }
        // Without route info only the error is logged locally and to the back office; the mode and
        // the map are left as they are.
        Log.e("NavigationManager", "startRG hasRouteInfo == false");
        BackOfficeController2 backOfficeController = EngineManager.getInstance().getBackOfficeController();
        if (backOfficeController != null) {
            backOfficeController.setCustomLog("RG", "startRG", "RouteInfoInvalid");
        }
    }

    /**
     * Asynchronous: the first recent destination in the result becomes goalPoiItem, and an empty
     * or null list leaves the previous value.
     */
    private void loadRecentDestination() {
        if (this.naviStatus != null) {
            FavoriteDestinationApi favoriteDestinationApi = EngineManager.getInstance().getUserDataController();
            if (favoriteDestinationApi != null) {
                favoriteDestinationApi.getRecentDestinationItems(new Bundle(), new FavoriteDestinationApi.RecentDestinationListListener() {
                    @Override
                    public void onRecentDestinationListResult(boolean success, int resultCode, List<RecentDestItem> list) {
                        if (list != null && list.size() > 0) {
                            naviStatus.goalPoiItem = list.get(0);
                        }
                    }
                });
            }
        }
    }
    
    public void removeAddressChangeListener(AddressChangeListener listener) {
        this.addressChangeListeners.remove(listener);
    }

    public void  removeHighwayStatueChangedListener(HighwayStateListener listener) {
        this.highwayStateListeners.remove(listener);
    }

    public void removeMapCarSyncListener(MapCarSyncListener listener) {
        this.mapCarSyncListeners.remove(listener);
    }

    public void removeMapCenterAddressChangedListener(MapCenterAddressListener listener) {
        this.mapCenterAddressListeners.remove(listener);
    }

    public void removeMapCenterPositionChangedListener(MapHorizontalPositionListener listener) {
        this.mapCenterPositionListeners.remove(listener);
    }

    public void removeMapControlStateListener(MapControlStateListener listener) {
        this.mapControlStateListeners.remove(listener);
    }

    public void removeMapViewModeChangedListener(MapViewModeListener listener) {
        this.mapViewModeListeners.remove(listener);
    }

    public void removeNaviModeListener(NaviModeListener listener) {
        this.naviModeListeners.remove(listener);
    }

    public void removeRGHighwayModeListener(RGHighwayModeListener listener) {
        this.rgHighwayModeListeners.remove(listener);
    }

    public void removeRGModeListener(RGModeListener listener) {
        this.rgModeListeners.remove(listener);
    }

    /**
     * Removes both icons by their stored image indices but leaves the fields as they are, so the
     * next onSafeIconOnMapChanged removes them again.
     */
    public void removeSafeMapSymbol() {
        if (this.mapController == null) {
            return;
        }
        if (this.safeIcon1Symbol != 0) {
            this.mapController.removeMapSymbolByImageIndex(this.safeIcon1ImageIndex, 0);
        }
        if (this.safeIcon2Symbol != 0) {
            this.mapController.removeMapSymbolByImageIndex(this.safeIcon2ImageIndex, 0);
        }
    }

    /**
     * Lets the next onMapInit fire onMapFirstInit and restart the accident refresh.
     */
    public void resetMapInitState() {
        this.mapInitialized = false;
    }

    public void setGoalLinkInfo(LinkInfo data) {
        this.goalLinkInfo = data;
    }

    public void setGoalWeather(Weather weather) {
        if (this.naviStatus != null) {
            this.naviStatus.goalWeather = weather;
        }
    }

    /**
     * A rect that arrives while a home-mode route request is in flight refits the start and goal
     * at once instead of waiting for the next request.
     */
    public void setHomeModeVisbleRect(Rect rect) {
        this.homeModeVisibleRect = rect;
        if (this.rpRequesting && this.naviMode == NAVI_MODE_HOME) {
            Location[] locationArray = new Location[2];
            locationArray[0] = this.routePlanController.getStartLocation();
            locationArray[1] = this.routePlanController.getGoalLocation();
            Area area = ObnUiHelper.findFitArea(locationArray);
            this.mapController.fitArea(area, this.homeModeVisibleRect, 1);
        }
    }

    /**
     * Notifies and reshifts only on a change; toggleRGMode clears the flag directly and so sends
     * no ILS notice.
     */
    public void setILSShowing(boolean show) {
        if (ilsShowing != show) {
            ilsShowing = show;
            Iterator iterator = rgModeListeners.iterator();
            while (iterator.hasNext()) {
                RGModeListener listener = (RGModeListener) iterator.next();
                listener.onILSShowingChanged(show);
            }
            applyHorizontalShift();
        }
    }

    /**
     * Stores the state and notifies on every call, repeats included.
     */
    public void setMapControlVisibleState(boolean visible) {
        this.mapControlVisible = visible;
        Iterator iterator = this.mapControlStateListeners.iterator();
        while (iterator.hasNext()) {
            MapControlStateListener listener = (MapControlStateListener) iterator.next();
            listener.onMapControlStateChanged(visible);
        }
    }

    public void setMapInitListener(MapInitListener listener) {
        this.mapInitListener = listener;
    }

    /**
     * Listeners are notified even when the mode is unchanged, and the map shift is recomputed each
     * time.
     */
    public void setNaviMode(int mode) {
        naviMode = mode;
        Iterator iterator = this.naviModeListeners.iterator();
        while (iterator.hasNext()) {
            NaviModeListener listener = (NaviModeListener) iterator.next();
            listener.onNaviModeChanged(mode);
        }
        applyHorizontalShift();
    }
    
    /**
     * The flag drops after duration milliseconds. Overlapping calls are not merged: with a 3000 ms
     * call and a second 3000 ms call one second later, the first runnable clears the flag 2000 ms
     * into the second period.
     */
    public void setPendingCarSyncOnResume(long duration) {
        this.pendingCarSync = true;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NavigationManager.this.pendingCarSync = false;
            }
        }, duration);
    }

    /**
     * true holds the flag for 1000 ms; false clears it at once, and a runnable already posted
     * still runs later and sets false again.
     */
    public void setPendingHomeModeRefreshOnResume(boolean pending) {
        if (pending) {
            this.pendingHomeModeRefresh = true;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NavigationManager.this.pendingHomeModeRefresh = false;
                }
            }, 1000);
            return;
        }
        this.pendingHomeModeRefresh = false;
    }
    

    /**
     * Popup visibility forces the SideWard shift in any mode while it is open.
     */
    public void setPopupShowing(boolean isShow) {
        this.popupShowing = isShow;
        applyHorizontalShift();
    }
    
    /**
     * Listeners are always told the new mode before the shift is recomputed.
     */
    public void setRGDisplayMode(int mode) {
        this.rgDisplayMode = mode;
        Iterator iterator = this.rgModeListeners.iterator();
        while (iterator.hasNext()) {
            RGModeListener listener = (RGModeListener) iterator.next();
            listener.onRGDisplayModeChanged(this.rgDisplayMode);
        }
        applyHorizontalShift();
    }
    
    /**
     * Reaches highway-mode listeners only on a change, so repeated safe-info updates with the same
     * visibility are silent.
     */
    public void setSafeInfoShowChange(boolean show) {
        if (this.safeInfoShowChange != show) {
            this.safeInfoShowChange = show;
            Iterator it = this.rgHighwayModeListeners.iterator();
            while (it.hasNext()) {
                RGHighwayModeListener listener = (RGHighwayModeListener) it.next();
                listener.onSafeInfoShowChange(show);
            }
        }
    }

    /**
     * Read only by onSafeIconOnMapChanged, so icons already drawn stay until the next icon update.
     */
    public void setSeatBeltCamShowing(boolean showing) {
        this.seatBeltCamShowing = showing;
    }

    public void setSimulLayoutCollapsed(boolean collapsed) {
        this.simulLayoutCollapsed = collapsed;
    }

    /**
     * Repeats are ignored; a change reapplies the shift, which depends on this flag.
     */
    public void setTBTListShowing(boolean show) {
        if (tbtListShowing != show) {
            tbtListShowing = show;
            applyHorizontalShift();
        }
    }

    /**
     * Replaces the single cached entry; a later read with another index returns null.
     */
    public void setTrafficSummaryCacheImage(int index, Bitmap image) {
        this.trafficSummaryCacheIndex = index;
        this.trafficSummaryCacheImage = image;
    }

    /**
     * No state is kept; each call is forwarded to the view-mode listeners as it is.
     */
    public void setViewModeChanged(int viewMode, int info) {
        Iterator iterator = this.mapViewModeListeners.iterator();
        while (iterator.hasNext()) {
            MapViewModeListener listener = (MapViewModeListener) iterator.next();
            listener.onMapViewModeChanged(viewMode, info);
        }
    }

    /**
     * Plays the delayed start sound and resets the map.
     */
    public void startRG() {
        startRouteGuide(true, true);
    }
    
    /**
     * Sets up the map like startRouteGuide but without moving to or syncing with the car; traffic
     * is stopped during simulation and restarted in stopSimul.
     */
    public void startSimul() {
        if (mapController == null) {
            return;
        }

        mapController.changeMapIdx(0);
        if (settingController != null && settingController.getBooleanValue("SETTING_MAP_AUTO_LEVEL", true)) {
            mapController.setMapLevel(11, false);
        }
        
        mapController.setWayPoint(0, routePlanController.getStartLocation());
        mapController.setWayPoint(1, routePlanController.getGoalLocation());
        
        Waypoint via1 = routePlanController.getWaypoint(0);
        Waypoint via2 = routePlanController.getWaypoint(1);
        
        if (via1 != null) {
            mapController.setWayPoint(2, via1.Location);
        } else {
            mapController.setWayPoint(2, null);
        }
        if (via2 != null) {
            mapController.setWayPoint(3, via2.Location);
        } else {
            mapController.setWayPoint(3, null);
        }
        
        mapController.setDriveRoute();

        if (locationController != null) {
            locationController.endTraffic();
        }

        setNaviMode(NAVI_MODE_SIMUL);
        loadRecentDestination();
    }

    /**
     * Guidance teardown: clears planner and guidance state, empties waypoint slots 0 to 2, returns
     * to default mode and stores the not-completed flag as false.
     */
    public void stopRG() {
        if (routePlanController != null) {
            routePlanController.cancelRequest(-1);
            routePlanController.clearRoute();
        }

        if (rgController != null) {
            rgController.clearRG();
        }

        if (mapController != null) {
            mapController.setWayPoint(0, null);
            mapController.setWayPoint(1, null);
            mapController.setWayPoint(2, null);
        }

        setNaviMode(NAVI_MODE_DEFAULT);
        if (settingController != null) {
            settingController.setValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", Boolean.FALSE);
        }
    }

    /**
     * Returns early in guidance mode so real guidance is not cleared. naviMode is not changed
     * here.
     */
    public void stopSimul() {
        if (this.naviMode == NAVI_MODE_RG) {
            return;
        }

        // The last real fix is read before guidance and simulation stop, and the car is put back
        // there; when that fix is invalid the route's start location is used.
        Location lastLocation = null;
        if (this.locationController != null) {
            lastLocation = this.locationController.getLastLocation();
        }

        if (this.rgController != null) {
            this.rgController.clearRG();
        }

        SimulationControl simulationController = EngineManager.getInstance().getSimulController();
        if (simulationController != null && simulationController.isSimulRunning()) {
            simulationController.stopSimul();
        }

        if (this.mapController != null) {
            if (EngineManager.getInstance().getUtilsController().checkValidLocation(lastLocation)) {
                this.mapController.setCarLocation(lastLocation, true);
            } else {
                this.mapController.setCarLocation(this.routePlanController.getStartLocation(), true);
            }
        }

        if (this.locationController != null) {
            this.locationController.startTraffic();
        }
    }

    /**
     * Flips between the two display modes, but an open ILS is hidden and forces the TBT list.
     * Example: TBT list with the ILS showing flips to turn-only and is then forced back to the TBT
     * list.
     */
    public void toggleRGMode() {
        int mode = this.rgDisplayMode == RG_DISPLAY_MODE_TURN_ONLY ? RG_DISPLAY_MODE_TBT_LIST : RG_DISPLAY_MODE_TURN_ONLY;
        if (this.ilsShowing) {
            if (this.rgController != null) {
                this.rgController.hideCurrentILS();
            }
            this.ilsShowing = false;
            mode = RG_DISPLAY_MODE_TBT_LIST;
        }
        setRGDisplayMode(mode);
    }

    /**
     * Runs only while the accident setting is on (default false). Each result redraws the accident
     * symbols and schedules the next call after 600000 ms (ten minutes); turning the setting off
     * ends the loop at the next call.
     */
    public void updateTrafficAccidentOnMap() {
        if (this.settingController != null && this.settingController.getBooleanValue("SETTING_APP_SHOW_TRAFFIC_ACCIDENT_ON_MAP", false)) {
            TrafficSummaryApi trafficSummaryApi = EngineManager.getInstance().getTrafficController();
            if (trafficSummaryApi != null) {
                trafficSummaryApi.getAccidentData(new TrafficSummaryApi.AccidentsResultListener() {
                    @Override
                    public void onAccidentsDataResult(boolean success, int errorCode, List<AccidentData> accData) {
                        if (mapController == null) {
                            return;
                        }
                        // Symbols with these six image indices are removed before redrawing, so
                        // accidents that have cleared disappear even when the request fails.
                        mapController.removeMapSymbolByImageIndex(1000, 0);
                        mapController.removeMapSymbolByImageIndex(1001, 0);
                        mapController.removeMapSymbolByImageIndex(1002, 0);
                        mapController.removeMapSymbolByImageIndex(1003, 0);
                        mapController.removeMapSymbolByImageIndex(1004, 0);
                        mapController.removeMapSymbolByImageIndex(1005, 0);

                        if (success && accData != null) {
                            int iSize = accData.size();
                            Date date = new Date();
                            // Ids use each item's position in the full list, skipped items
                            // included, which keeps id minus 5000 equal to the position in
                            // accidentDataList; 21600000 ms is six hours, so an accident that
                            // started two hours ago (7200000 ms) is drawn.
                            for (int j = 0; j < iSize; j++) {
                                AccidentData item = accData.get(j);
                                // only accidents that started within the last six hours
                                if (date.getTime() - ObnUiHelper.makeTime2(item.StartTime).getTime() < 21600000) {
                                    mapController.addMapSymbol(j + NavigationManager.TRAFFIC_ID_START, ObnUiHelper.getMapSymbolForAccident(item.Type), item.getLocation(), 0);
                                }
                            }
                            // Replaced only on success with a list, so touches keep resolving
                            // against the last good list after a failed refresh.
                            accidentDataList = accData;
                        }

                        // The next refresh is scheduled after every response, successful or not,
                        // unless the map controller is gone, and it stops once the instance has
                        // been released.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (NavigationManager.isValidInstance()) {
                                    updateTrafficAccidentOnMap();
                                }
                            }
                        }, 600000);
                    }
                });
            }
        }
    }
}
