/*
 * Implements the shared half of a map controller: it forwards map commands from callers to a
 * MapSurfaceView3D that concrete subclasses supply in mMapView, and fans out the view's callbacks
 * to every registered MapListener. init must run first; it fetches the setting, download and
 * location-helper controllers for one service id from OBNManager and registers for setting and
 * download callbacks. Almost every command is a no-op while mMapView is null. Location getters
 * convert the view's coordinates into GPSLocation through the location helper. destroy releases
 * the view, unregisters the listeners and stops the periodic theme check.
 */
package com.selbetix.obn.map;

import app.api.DownloadController2;
import app.api.LocationController2;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.SettingsStore;
import app.listener.DownloadListener;
import app.listener.MapListener;
import app.listener.SettingListener;
import app.api.Controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.Feature;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MapBaseController implements MapController2, Controller, MapSurfaceView3D.MapHandler, SettingListener, DownloadListener {

    protected MapSurfaceView3D mMapView = null;
    /**
     * Indexed by parameter type and read by getMapParam; in this class only index 1 (the current
     * view mode) is ever written, so other slots stay 0.
     */
    private int[] mMapParam = new int[10];
    /**
     * Keeps mRunCheckTheme rescheduling itself; updated from SETTING_MAP_USE_NIGHT_THEME in
     * onSettingChanged.
     */
    protected boolean mUseNightTheme = true;

    /**
     * Copy-on-write so that listeners can be added or removed while a callback loop is iterating,
     * without a ConcurrentModificationException.
     */
    CopyOnWriteArrayList<MapListener> mListeners = new CopyOnWriteArrayList<MapListener>();
    protected Context mContext;
    /**
     * Filled in init with FEATURE_FORCE_NORTH_UP, but only when a settings controller exists for
     * the service.
     */
    protected HashMap<String, Feature> mFeatures = new HashMap<String, Feature>();

    /**
     * Current map index; symbol calls that pass -1 for mapIdx fall back to this value, and
     * getMapView pushes it to the view when the two differ.
     */
    protected int mMapIdx = 0;

    public String mDataPath;
    protected Handler mHandler = new Handler();
    protected SettingsStore mSettingController = null;
    protected DownloadController2 mDownloadController = null;
    protected LocationHelper mUtilController = null;

    /**
     * Remembers the location of each symbol added by id, so onMapSymbolTouched can report where
     * the touched symbol sits; cleared or trimmed by the id-based and remove-all calls.
     */
    HashMap<Integer, Location> mHashSymbol = new HashMap<Integer, Location>();


    protected int mServiceId;

    // Bit flags: 1 = moving events, 2 = touch and symbol events
    private int mMapTouchMode = 31;

    /**
     * Last parcel download percentage from setParcelProgress; UpdateAddressRun reads it to decide
     * whether to keep retrying.
     */
    private int mParcelProgress = 0;

    /**
     * Must be called before any other method that needs the controllers. The listener
     * registrations here are undone in destroy.
     */
    @Override
    public void init(Context context, int serviceId, String dataPath) {
        mContext = context;
        mDataPath = dataPath;
        mServiceId = serviceId;

        mSettingController = OBNManager.getInstance().getSettingController(mServiceId);
        if (mSettingController != null) {
            mSettingController.addListener(this);
            Feature feature = new Feature("FEATURE_FORCE_NORTH_UP", true);
            feature.addOption("level", "2");
            mFeatures.put("FEATURE_FORCE_NORTH_UP", feature);
        }

        mDownloadController = OBNManager.getInstance().getDownloadController(mServiceId);
        if (mDownloadController != null) {
            mDownloadController.addListener(this);
        }

        mUtilController = OBNManager.getInstance().getUtilController(mServiceId);
    }

    @Override
    public void activate() {

    }

    /**
     * Car symbol index comes from SETTING_CAR_SYMBOL, defaulting to 0 when the setting or its
     * controller is missing.
     */
    @Override
    public void setLocationValid(boolean valid) {
        if (mMapView != null) {
            int carIcon = (mSettingController != null) ? mSettingController.getIntValue("SETTING_CAR_SYMBOL", 0) : 0;
            mMapView.setCarGPSValid(valid, carIcon);
        }
    }

    @Override
    public boolean getLocationValid() {
        if (mMapView != null) {
            return mMapView.IsCarSymbolValid;
        }

        return false;
    }

    /**
     * Returns the cached mode for any mapIdx; the cache is refreshed by setViewMode and
     * onMapFirstDrawed.
     */
    @Override
    public int getViewMode(int mapIdx) {
        return mMapParam[1];
    }

    /**
     * The cache is only updated when a view exists, so with no view getViewMode keeps the old
     * mode; pos is not used.
     */
    @Override
    public void setViewMode(int mode, int pos, boolean keepZoomLevel) {
        if (mMapView != null) {
            mMapParam[1] = mode;
        }

        setMapViewMode(mode, keepZoomLevel);
    }

    public void setMapViewMode(int mode, boolean keepZoomLevel) {
        if (mMapView != null) {
            mMapView.setMapViewMode(mode, keepZoomLevel);
        }
    }

    @Override
    public void setDriveRoute() {
        boolean drive = false;
        if (mSettingController != null) {
            drive = mSettingController.getBooleanValue("SETTING_MAP_USE_DRIVE_TRAFFIC_ROUTE_MODE", false);
        }
        if (mMapView != null) {
            mMapView.setDriveRoute(drive);
        }
    }

    @Override
    public void setCurrentSpeed(int speed) {

    }

    /**
     * type must be 0..9 or the array access throws ArrayIndexOutOfBoundsException; values set
     * through setMapParam are not stored here.
     */
    @Override
    public int getMapParam(int type) {
        return mMapParam[type];
    }

    /**
     * Pairs other than 100/100 go to the view as custom options; with no view the call is dropped.
     */
    @Override
    public void setMapParam(int type, int value) {
        if (mMapView == null) {
            return;
        }

        // 100/100 is the request to reopen the map
        if (type == 100 && value == 100) {
            mMapView.reopenMap();
        } else {
            mMapView.setCustomOption(type, value);
        }
    }

    @Override
    public void showRouteBubble(boolean add, boolean primary, String strTime, String strDist) {
        if (mMapView != null) {
            mMapView.showRouteBubble(add, primary, getRouteBubbleString(strTime), getRouteBubbleString(strDist));
        }
    }

    @Override
    public void updatRouteBubble(String strTime, int offsetX, int offsetY) {
        if (mMapView != null) {
            mMapView.updateRouteBubble(getRouteBubbleString(strTime), offsetX, offsetY);
        }
    }

    /**
     * Pads one specific label with two spaces on each side and passes every other label, including
     * null, through unchanged.
     */
    String getRouteBubbleString(String label) {
        String result = "";

        if ("고속도로우선".equals(label)) {
            result = "  고속도로우선  ";
        } else {
            result = label;
        }

        return result;
    }

    @Override
    public boolean checkPermission() {
        return OBNManager.getInstance().checkPermission(1);
    }

    /**
     * Without permission 1 the listener is silently not added; addIfAbsent keeps a listener from
     * being registered twice and so notified twice.
     */
    @Override
    public void addListener(MapListener listener) {
        if (!checkPermission()) {
            return;
        }

        mListeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(MapListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns null when no view exists or permission is denied. If the view shows a different map
     * index than mMapIdx, the view is switched back to mMapIdx before it is returned.
     */
    @Override
    public View getMapView(Context context) {
        if (mMapView == null) {
            return null;
        }

        if (!checkPermission()) {
            return null;
        }

        int mapIdx = mMapView.getMapIdx();
        if (mapIdx != mMapIdx) {
            changeMapIdx(mMapIdx);
        }

        return mMapView;
    }

    @Override
    public boolean isMapViewValid() {
        return mMapView != null;
    }

    /**
     * Falls back to 1 when there is no view.
     */
    @Override
    public int getRouteMode(int mode) {
        if (mMapView != null) {
            return mMapView.getRouteMode(mode);
        } else {
            return 1;
        }
    }

    @Override
    public void changeRouteMode(int mode, int value) {
        if (mMapView != null) {
            mMapView.changeRouteMode(mode, value);
        }
    }

    @Override
    public void changeTheme(boolean day) {

    }

    @Override
    public void showCTTLine(boolean show) {

    }

    /**
     * Car movement is reported to listeners with move code 1, next to 0 and 2 from onMapMoved.
     */
    @Override
    public void onCarLocationChanged(Location location) {
        for (MapListener listener : mListeners) {
            listener.onMapMoved(location, 1);
        }
    }

    /**
     * Runs once the view has first drawn. It caches the view's real mode in mMapParam[1], turns on
     * the building mesh if SETTING_MAP_BUILDING_MESH is set, and re-applies the car symbol using
     * the validity the view already holds. Listeners get onMapInit even if the view is gone by
     * then.
     */
    @Override
    public void onMapFirstDrawed() {
        if (mMapView != null) {
            mMapParam[1] = mMapView.getMapViewMode();

            if (mSettingController != null &&
                    mSettingController.getBooleanValue("SETTING_MAP_BUILDING_MESH", false)) {
                mMapView.showBGMesh(true);
            }

            setLocationValid(getLocationValid());
        }

        for (MapListener listener : mListeners) {
            listener.onMapInit();
        }
    }

    /**
     * Touch events reach listeners only while bit 2 of mMapTouchMode is set; the default 31 has it
     * set.
     */
    @Override
    public void onMapTouched() {
        if ((mMapTouchMode & 2) == 2) {
            for (MapListener listener : mListeners) {
                listener.onMapTouched();
            }
        }
    }

    @Override
    public void onMapLongTouched(Location location) {
        for (MapListener listener : mListeners) {
            listener.onMapLongTouched();
        }
    }

    /**
     * The flag picks the move code: false is sent to listeners as 0, true as 2.
     */
    @Override
    public void onMapMoved(Location location, boolean bouch) {
        if (!bouch) {
            for (MapListener listener : mListeners) {
                listener.onMapMoved(location, 0);
            }
        } else {
            for (MapListener listener : mListeners) {
                listener.onMapMoved(location, 2);
            }
        }
    }

    /**
     * Moving events pass only while bit 1 of mMapTouchMode is set.
     */
    @Override
    public void onMapMoving() {
        if ((mMapTouchMode & 1) == 1) {
            for (MapListener listener : mListeners) {
                listener.onMapMoving();
            }
        }
    }

    @Override
    public void onMapLevelChanged(int level, int code) {
        for (MapListener listener : mListeners) {
            listener.onMapLevelChanged(level, code);
        }
    }

    /**
     * The view's center is converted to a GPS location when a location helper exists; without one
     * the raw view location is returned, and null comes back when there is no view.
     */
    @Override
    public Location getCenterLocation() {
        if (mMapView != null) {
            Location location = mMapView.getCenterLocation();

            if (mUtilController != null) {
                return mUtilController.convertLocationToGpsLocation(location);
            }
            return location;
        }

        return null;
    }

    /**
     * Converts the screen corners (0,0) and (mWidth,mHeight) into map locations. It returns null
     * unless both the view and a location helper exist; the helper is fetched again from
     * OBNManager, not taken from mUtilController.
     */
    @Override
    public Area getMapArea() {
        if (mMapView != null) {
            Location leftTop = mMapView.screen2Location(0, 0);
            Location rightBottom = mMapView.screen2Location(mMapView.mWidth, mMapView.mHeight);

            LocationHelper utilController = OBNManager.getInstance().getUtilController(mServiceId);
            if (utilController != null) {
                Area area = new Area();
                area.leftTop = utilController.convertLocationToGpsLocation(leftTop);
                area.rightBottom = utilController.convertLocationToGpsLocation(rightBottom);
                return area;
            }
        }

        return null;
    }

    /**
     * Falls back to level 1 when there is no view.
     */
    @Override
    public int getMapLevel() {
        if (mMapView != null) {
            return mMapView.getMapLevel();
        }

        return 1;
    }

    @Override
    public void setMapLevel(int level, boolean animated) {
        if (mMapView != null) {
            mMapView.setMapLevel(level, animated);
        }
    }

    /**
     * Reports 0 while no view exists, even if changeMapIdx stored another index.
     */
    @Override
    public int getMapIdx() {
        if (mMapView == null) {
            return 0;
        }

        return mMapIdx;
    }

    /**
     * Both corners are converted to LonLat; if either conversion fails, the view is not changed.
     * The view receives left and right longitude, then top and bottom latitude.
     */
    @Override
    public void fitArea(Location leftTop, Location rightBottom) {
        if (mMapView == null || mUtilController == null) {
            return;
        }

        LonLat topLL = mUtilController.convertLocationToLonLat(leftTop);
        LonLat bottomLL = mUtilController.convertLocationToLonLat(rightBottom);
        if (topLL != null && bottomLL != null) {
            mMapView.setFitArea(topLL.Lon, bottomLL.Lon, topLL.Lat, bottomLL.Lat);
        }
    }

    /**
     * Same conversion as the two-corner form, but it also passes the margin and the screen rect
     * edges so the area fits inside that part of the screen. area and rect must be non-null.
     */
    @Override
    public void fitArea(Area area, Rect rect, int margin) {
        if (mMapView == null || mUtilController == null) {
            return;
        }

        LonLat topLL = mUtilController.convertLocationToLonLat(area.leftTop);
        LonLat bottomLL = mUtilController.convertLocationToLonLat(area.rightBottom);
        if (topLL != null && bottomLL != null) {
            mMapView.setFitArea(margin, topLL.Lon, bottomLL.Lon, topLL.Lat, bottomLL.Lat, rect.left, rect.right, rect.top, rect.bottom);
        }
    }

    @Override
    public void moveCarCenter(int pixelX, int pixelY) {
        if (mMapView != null) {
            mMapView.moveCarCenter(pixelX, pixelY);
        }
    }

    @Override
    public void moveMap(Location location, boolean animated) {
        if (mMapView != null) {
            mMapView.setMapLonLat(location, animated);
        }
    }

    @Override
    public void zoomIn() {
        if (mMapView != null) {
            mMapView.zoomIn(true);
        }
    }

    @Override
    public void zoomOut() {
        if (mMapView != null) {
            mMapView.zoomOut(true);
        }
    }

    /**
     * Listeners are told about the highlight even when no view exists to draw it.
     */
    @Override
    public void highlightRoute(int screenPoint) {
        if (mMapView != null) {
            mMapView.highlightRoute(screenPoint);
        }
        for (MapListener listener : mListeners) {
            listener.onMapRouteHighlighted(screenPoint);
        }
    }

    @Override
    public void setMapLayerVisibility(int layer, boolean set) {
        if (mMapView != null) {
            mMapView.setMapLayerVisibility(layer, set);
        }
    }

    /**
     * Delegates with orientation 0.
     */
    @Override
    public void setOverviewRoute(boolean wideView, Rect rect, boolean bRoute) {
        if (mMapView != null) {
            mMapView.setOverviewRoute(wideView, rect, bRoute, 0);
        }
    }


    @Override
    public void setOverviewRoute(boolean wideView, Rect rect, boolean bRoute, int orientation) {
        if (mMapView != null) {
            mMapView.setOverviewRoute(wideView, rect, bRoute, orientation);
        }
    }

    /**
     * resume restarts car following after delay, and false cancels it; with no view nothing
     * happens.
     */
    @Override
    public void syncCarPosition(boolean resume, long delay) {
        if (mMapView != null) {
            if (resume) {
                mMapView.resumeCarSync(delay);
            } else {
                mMapView.cancelCarSync();
            }
        }
    }

    @Override
    public boolean isCarSync() {
        if (mMapView != null) {
            return mMapView.IsCarSync;
        }

        return false;
    }

    @Override
    public void onMapCarSync() {
        for (MapListener listener : mListeners) {
            listener.onMapCarSynced();
        }
    }

    /**
     * Resolves the car location through three fallbacks in order. First is the view's car
     * position: when it is a LonLat, it is converted to GPS and given the view's car angle as
     * heading, and it is dropped if the conversion fails or gives a zero Lon or Lat. Next is the
     * location controller's last fix, converted through mUtilController. Last is the stored
     * SETTING_MAP_LAST_POSITION_LON/LAT pair, converted the same way. A non-LonLat view location
     * is returned as is.
     */
    @Override
    public Location getCarLocation() {
        Location location = null;

        if (mMapView != null) {
            location = mMapView.getCarLocation();

            if (location instanceof LonLat) {
                LocationHelper utilController = OBNManager.getInstance().getUtilController(mServiceId);
                if (utilController != null) {
                    GPSLocation convert = utilController.convertLocationToGpsLocation(location);
                    if (convert != null) {
                        convert.HeadingDegree = mMapView.getCarAngle();
                        location = convert;
                    }

                    if (convert == null || convert.Lon == 0 || convert.Lat == 0) {
                        location = null;
                    }
                }
            }
        }

        if (location == null) {
            LocationController2 lc = OBNManager.getInstance().getLocationController(mServiceId);
            if (lc != null) {
                Location loc = lc.getLastLocation();
                if (mUtilController != null) {
                    location = mUtilController.convertLocationToGpsLocation(loc);
                }
            }
        }

        // The settings controller is fetched again here because destroy nulls it, so this fallback
        // still works after destroy.
        if (location == null) {
            if (mSettingController == null) {
                mSettingController = OBNManager.getInstance().getSettingController(mServiceId);
            }

            if (mSettingController != null) {
                int lastLon = mSettingController.getIntValue("SETTING_MAP_LAST_POSITION_LON", 0);
                int lastLat = mSettingController.getIntValue("SETTING_MAP_LAST_POSITION_LAT", 0);
                LonLat lonlatLocation = new LonLat(lastLon, lastLat);

                LocationHelper utilController = OBNManager.getInstance().getUtilController(mServiceId);
                if (utilController != null) {
                    location = utilController.convertLocationToGpsLocation(lonlatLocation);
                }

            }
        }

        return location;
    }

    /**
     * Removes the route and then hides the route bubble, which takes null texts.
     */
    @Override
    public void clearRoute() {
        if (mMapView != null) {
            mMapView.clearRouteOnly();
            mMapView.showRouteBubble(false, true, null, null);
        }
    }

    /**
     * Heading and accuracy are read only from a GPSLocation; other location types are forwarded
     * with 0 for both.
     */
    @Override
    public void setCarLocation(Location location, boolean immediately) {
        if (location == null) {
            return;
        }

        int accuracy = 0;
        int heading = 0;

        if (location instanceof GPSLocation) {
            GPSLocation gpsLocaton = (GPSLocation) location;
            accuracy = gpsLocaton.AccuracyMeter;
            heading = gpsLocaton.HeadingDegree;

            // When either coordinate is 0, both are refilled in place from a LonLat conversion, so
            // the caller's GPSLocation object is changed.
            if (gpsLocaton.Lon == 0 || gpsLocaton.Lat == 0) {
                LocationHelper utilController = OBNManager.getInstance().getUtilController(mServiceId);

                if (utilController != null) {
                    LonLat convert = utilController.convertLocationToLonLat(gpsLocaton);

                    if (convert != null) {
                        gpsLocaton.Lon = convert.Lon;
                        gpsLocaton.Lat = convert.Lat;
                    }
                }
            }
        }

        if (mMapView != null) {
            mMapView.forceMoveCarPosition(location, heading, accuracy, immediately);
        }
    }

    @Override
    public void moveToCarPosition() {
        if (mMapView != null) {
            mMapView.moveToCarPosition();
        }
    }

    /**
     * After this call every view-backed method becomes a no-op. The pending theme check is removed
     * so the handler stops rescheduling it.
     */
    @Override
    public void destroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = null;

        if (mSettingController != null) {
            mSettingController.removeListener(this);
            mSettingController = null;
        }

        if (mDownloadController != null) {
            mDownloadController.removeListener(this);
            mDownloadController = null;
        }

        mUtilController = null;

        mHandler.removeCallbacks(mRunCheckTheme);
    }

    /**
     * A mapIdx of -1 targets the current mMapIdx. The location is recorded for touch reporting
     * only if the view accepted the symbol.
     */
    @Override
    public void addMapSymbol(int id, int imageIdx, Location location, int mapIdx) {
        if (mMapView != null) {
            mMapView.addSymbol(id, location, imageIdx, (mapIdx == -1) ? mMapIdx : mapIdx);
            mHashSymbol.put(id, location);
        }
    }

    /**
     * Removes by id on the current map index; -1 as image index means "not filtering by image".
     */
    @Override
    public void removeMapSymbolById(int id) {
        if (mMapView != null) {
            mMapView.removeSymbol(id, -1, mMapIdx);
            mHashSymbol.remove(id);
        }
    }

    /**
     * An angle of -1 clears the turn arrow, and any other value draws one of the given type at
     * that angle.
     */
    @Override
    public void setTurnArrow(int type, int angle) {
        if (mMapView != null) {
            if (angle != -1) {
                mMapView.addTurnArrow(type, angle);
            } else {
                mMapView.clearTurnArrow(true);
            }
        }
    }

    /**
     * Returns 0 when there is no view.
     */
    @Override
    public int convertRGIconToExtSymbolIdx(int type) {
        if (mMapView != null) {
            return mMapView.convertRGIconToExtSymbolIdx(type);
        }

        return 0;
    }


    @Override
    public void addMapSymbolText(int id, int imageIdx, Location location, String text, int mapIdx) {
        if (mMapView != null) {
            mMapView.addSymbol(id, location, imageIdx, text, (mapIdx == -1) ? mMapIdx : mapIdx);
            mHashSymbol.put(id, location);
        }
    }


    /**
     * Removes by image index, with -1 as id; mHashSymbol is not updated here.
     */
    @Override
    public void removeMapSymbolByImageIndex(int imageIdx, int mapIdx) {
        if (mMapView != null) {
            mMapView.removeSymbol(-1, imageIdx, (mapIdx == -1) ? mMapIdx : mapIdx);
        }
    }

    @Override
    public void removeAllMapSymbol() {
        if (mMapView != null) {
            mMapView.removeAllSymbol(mMapIdx);
            mHashSymbol.clear();
        }
    }

    /**
     * Ids start at 1 and only go up; removePolygon does not reuse them.
     */
    int mLastPolygonId = 0;

    /**
     * The id is used up even when there is no view, so the returned id may refer to a polygon that
     * was never drawn.
     */
    @Override
    public int addPolygon(ArrayList<Location> list, int color, int highlightedColor, int width) {
        int polygonId = ++mLastPolygonId;
        if (mMapView != null) {
            mMapView.addPolygon(polygonId, list, color, highlightedColor, width);
        }
        return mLastPolygonId;
    }

    @Override
    public void removePolygon(int id, int mapIdx) {
        if (mMapView != null) {
            mMapView.removePolygon(id, mapIdx);
        }
    }

    /**
     * Gated by bit 2 like other touches; the reported location is null for ids not recorded in
     * mHashSymbol.
     */
    @Override
    public void onMapSymbolTouched(int id) {
        if ((mMapTouchMode & 2) == 2) {
            Location location = mHashSymbol.get(id);

            for (MapListener listener : mListeners) {
                listener.onMapSymbolTouched(id, location);
            }
        }
    }

    @Override
    public void pauseMapDrawing() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void resumeMapDrwaing() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * Returns the view's address text for the location, or null without a view; the asynchronous
     * overload treats null or empty as "not yet available".
     */
    @Override
    public String getAddress(Location location) {
        if (mMapView == null) {
            getMapView(mContext);
        }

        if (mMapView != null) {
            return mMapView.getAddress(location);
        }

        return null;
    }

    /**
     * Returns 0 with no view.
     */
    @Override
    public float getMapPitch() {
        if (mMapView != null) {
            return mMapView.getMapPitch();
        }

        return 0;
    }

    @Override
    public void setMapPitch(float pitch) {
        if (mMapView != null) {
            mMapView.setMapPitch(pitch);
        }
    }

    @Override
    public void setBatterySaveMode(boolean enable) {

    }

    @Override
    public boolean isBatterySaveMode() {
        return false;
    }

    @Override
    public void setMapFrameRateLevel(int level) {

    }

    @Override
    public void setMapVisibleRect(Rect rect) {
        if (mMapView != null) {
            mMapView.setMapVisibleRect(rect);
        }
    }

    @Override
    public void setMapAngle(int angle) {
        if (mMapView != null) {
            mMapView.setMapAngle(angle);
        }
    }

    /**
     * Returns 0 with no view.
     */
    @Override
    public int getMapAngle() {
        if (mMapView != null) {
            return mMapView.getMapAngle();
        }

        return 0;
    }

    @Override
    public int getMapTouchMode() {
        return mMapTouchMode;
    }

    /**
     * The mode is stored only when a view exists, so with no view getMapTouchMode keeps returning
     * the previous mask.
     */
    @Override
    public void setMapTouchMode(int mode) {
        if (mMapView != null) {
            mMapTouchMode = mode;
            mMapView.setTouchMode(mode);
        }
    }

    /**
     * The index is stored even without a view, and getMapView applies it later.
     */
    @Override
    public void changeMapIdx(int mapIdx) {
        if (mMapView != null) {
            mMapView.setMapIdx(mapIdx, mMapView.IsCarSync);
        }
        mMapIdx = mapIdx;
    }

    @Override
    public void setWayPoint(int pointNum, Location location) {
        if (mMapView != null) {
            mMapView.setWayPoint(pointNum, location);
        }
    }

    /**
     * Draws the line toward the current map center; the second argument is false here and true in
     * showMapTargetLine.
     */
    @Override
    public void showMapCenterLine(boolean show) {
        if (mMapView != null) {
            if (show) {
                mMapView.setDestLineToTarget(mMapView.getCenterLocation(), false);
            } else {
                mMapView.setDestLineToTarget(null, false);
            }
        }
    }

    @Override
    public void showMapTargetLine(boolean show, Location location) {
        if (mMapView != null) {
            if (show) {
                mMapView.setDestLineToTarget(location, true);
            } else {
                mMapView.setDestLineToTarget(null, true);
            }
        }
    }

    @Override
    public boolean isDayTheme() {
        return false;
    }

    @Override
    public void prepareParentViewRemoving() {
        if (mMapView != null) {
            mMapView.parentViewRemoved(true);
        }
    }

    @Override
    public void onDownloadCompleted(int serviceId, int itemId, boolean success, int remained) {

    }

    /**
     * Answers right away when an address is already available. Otherwise it posts an
     * UpdateAddressRun to the handler, which retries and finally calls back with a null address
     * and true.
     */
    @Override
    public void getAddress(Location location, AddressCallback listener) {
        String address = getAddress(location);
        if (!TextUtils.isEmpty(address)) {
            if (listener != null) {
                listener.onAddressResponse(location, address, false);
            }
        } else {
            UpdateAddressRun run = new UpdateAddressRun();
            run.setLocation(location, listener);
            mHandler.post(run);
        }
    }

    /**
     * Removing pending callbacks first keeps only one self-rescheduling chain alive, however often
     * this is called.
     */
    public void startCheckTheme() {
        mHandler.removeCallbacks(mRunCheckTheme);
        mHandler.post(mRunCheckTheme);
    }

    // Rechecks the theme once a minute while the night theme is enabled
    protected Runnable mRunCheckTheme = new Runnable() {

        // Checks the theme now and, while the night theme is enabled, reschedules itself 60000 ms
        // (one minute) later.
        @Override
        public void run() {
            checkTheme();
            if (mUseNightTheme) {
                mHandler.postDelayed(mRunCheckTheme, 60000L);
            }
        }
    };

    /**
     * Empty here; run by mRunCheckTheme, which only does useful work when a subclass supplies it.
     */
    protected void checkTheme() {
    }

    // Retries the address lookup until map data is available or the retry limit is reached
    class UpdateAddressRun implements Runnable {

        /**
         * Set by setLocation before the runnable is posted.
         */
        public Location mLocation;
        public AddressCallback mListener;
        /**
         * Reset by setLocation and after the tenth failed attempt, so one instance could be posted
         * again.
         */
        int retryCount = 0;

        /**
         * Each empty result adds one to retryCount. Because && binds tighter than ||, it gives up
         * when retryCount is above 4 with progress 0, or at once when progress is 100. Otherwise
         * it retries after 500 ms. Example: with progress stuck at 50, attempts 1 to 10 each
         * repost, and the eleventh run finds retryCount 10 and reports failure.
         */
        @Override
        public void run() {
            String address = getAddress(mLocation);
            if (!TextUtils.isEmpty(address)) {
                if (mListener != null) {
                    mListener.onAddressResponse(mLocation, address, false);
                }
                return;
            }

            if (retryCount < 10) {
                retryCount++;

                if (retryCount > 4 && mParcelProgress == 0 || mParcelProgress == 100) {
                    if (mListener != null) {
                        mListener.onAddressResponse(mLocation, null, true);
                    }
                } else {
                    mHandler.postDelayed(UpdateAddressRun.this, 500);

                }
            } else {
                if (mListener != null) {
                    mListener.onAddressResponse(mLocation, null, true);
                }

                retryCount = 0;
            }
        }

        public void setLocation(Location loc, AddressCallback listener) {
            mLocation = loc;
            mListener = listener;
            retryCount = 0;
        }

    }

    /**
     * The progress is stored even without a view, so address retries see it. Listener notification
     * is posted through the view so it runs on the view's thread.
     */
    protected void setParcelProgress(final int progress) {
        mParcelProgress = progress;

        if (mMapView == null) {
            return;
        }

        mMapView.post(new Runnable() {
            @Override
            public void run() {
                for (MapListener listener : mListeners) {
                    listener.onParcelDownloadProgressChanged(progress);
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(int serviceId, int itemId) {

    }

    @Override
    public void onDownloadCancel(int serviceId, int itemId) {

    }

    @Override
    public void onDownloadInstalling(int serviceId, int itemId, boolean install) {

    }

    @Override
    public void onDownloadConnectionLost(int serviceId, int itemId, int remained) {

    }

    @Override
    public void onDownloadProgressChanged(int serviceId, int itemId, int progressPercent) {

    }

    @Override
    public void onDownloadDeleted(int serviceId, int itemId) {

    }

    @Override
    public void onMapMozenSummaryDrawed(boolean reDrawed) {

    }

    /**
     * Only three keys are handled, and each value is re-read from the settings controller instead
     * of the passed value. Changes are ignored while the view or settings controller is missing.
     */
    @Override
    public void onSettingChanged(String key, Object value) {
        if (mMapView == null || mSettingController == null) {
            return;
        }

        if (key.equals("SETTING_CAR_SYMBOL")) {
            int car = mSettingController.getIntValue("SETTING_CAR_SYMBOL", 0);
            mMapView.setCarGPSValid(getLocationValid(), car);
        } else if (key.equals("SETTING_MAP_USE_NIGHT_THEME")) {
            // Restarts the theme check chain; if the night theme is now off, the chain runs once
            // and stops.
            mUseNightTheme = mSettingController.getBooleanValue("SETTING_MAP_USE_NIGHT_THEME", true);
            startCheckTheme();
        } else if (key.equals("SETTING_CAR_OIL_TYPE")) {
            int oilType = mSettingController.getIntValue("SETTING_CAR_OIL_TYPE", 1);
            mMapView.setOilType(oilType);
        }
    }

    @Override
    public void onMapSizeChanged(int width, int height) {
        for (MapListener listener : mListeners) {
            listener.onMapSizeChanged(width, height);
        }
    }

    /**
     * Highlights the touched route bubble's route and tells listeners, as highlightRoute does, but
     * without the null check on the view.
     */
    @Override
    public void onMapRouteBubbleTouched(int id) {
        mMapView.highlightRoute(id);
        for (MapListener listener : mListeners) {
            listener.onMapRouteHighlighted(id);
        }
    }

    @Override
    public void setOilType(int value) {
        if (mMapView != null) {
            mMapView.setOilType(value);
        }
    }

}
