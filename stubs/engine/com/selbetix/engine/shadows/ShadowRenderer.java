package com.selbetix.engine.shadows;

import android.os.Handler;
import android.os.Looper;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the native methods of com.selbetix.obn.map.ko.Renderer (the map engine
 * redEngine3D). Nothing is drawn: the shadow keeps the map state the app sets and reads back
 * (centre, level, angle, pitch, view mode per window, window size, car position, layers, theme)
 * and derives from it what the engine would answer: screen-to-map conversion (north up at angle
 * 0, the window centre on the map centre, 2^(16 - level) map units per pixel), fitting an area,
 * and the address and region of a point (the nearest place of the POI set within 300 m). Each frame
 * follows the car (the engine's position): a car-synced map centres on it, and a car that moved is
 * reported to the map views' handler (MapSurfaceView3D.mMapHandler.onCarLocationChanged) on the
 * main thread, where the view delivers its own map callbacks.
 */
@Implements(className = "com.selbetix.obn.map.ko.Renderer", isInAndroidSdk = false)
public class ShadowRenderer {

    private static final double ADDRESS_RADIUS_METER = 300.0;

    @Implementation
    protected static void nativeInit2(String absPath, int country, int glWidth, int glHeight, boolean rearViewMode) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.width = glWidth;
            EngineStandIn.MapState.height = glHeight;
        }
    }

    @Implementation
    protected static void nativeForceLastMapSetting(String absPath, int llon, int llat, int zoomLevel, int rotLevel) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.centerLon = llon;
            EngineStandIn.MapState.centerLat = llat;
            EngineStandIn.MapState.setLevel(zoomLevel);
        }
    }

    @Implementation
    protected static void nativeResize(int width, int height, float glWeight, int glOffSet, int glHeight, float glAspectRatio) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.width = width;
            EngineStandIn.MapState.height = height;
        }
    }

    /**
     * Nothing is painted: a frame is ready to show (1) when the view asks for a full refresh (mode -1, as on a
     * new surface or size) or the car has moved (reported to the map's handler); otherwise nothing has changed
     * on screen (0).
     */
    @Implementation
    protected static int nativeRender(int mode) {
        final int[] car = EngineStandIn.MapState.followCar();
        if (car != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    reportCarLocation(new LonLat(car[0], car[1]));
                }
            });
        }
        return mode == -1 || car != null ? 1 : 0;
    }

    /** The engine's call of the map views' handler (a static field of MapSurfaceView3D), when there is one. */
    private static void reportCarLocation(LonLat car) {
        try {
            Class<?> view = Class.forName("com.selbetix.obn.map.MapSurfaceView3D", false, ShadowRenderer.class.getClassLoader());
            Object handler = ReflectionHelpers.getStaticField(view, "mMapHandler");
            if (handler != null) {
                ReflectionHelpers.callInstanceMethod(handler, "onCarLocationChanged", ClassParameter.from(Location.class, car));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeSetMapLonLat(int llon, int llat, boolean keepView) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.centerLon = llon;
            EngineStandIn.MapState.centerLat = llat;
        }
    }

    @Implementation
    protected static boolean nativeScreen2LonLat(int x, int y, int[] lonlat) {
        int[] p = EngineStandIn.MapState.screenToLonLat(x, y);
        lonlat[0] = p[0];
        lonlat[1] = p[1];
        return true;
    }

    @Implementation
    protected static float nativeGetMapFloatLevel() {
        synchronized (EngineStandIn.MapState.class) {
            return EngineStandIn.MapState.level;
        }
    }

    @Implementation
    protected static void nativeSetMapFloatLevel(float level, boolean animation) {
        EngineStandIn.MapState.setLevel(level);
    }

    /** One level in or out. */
    @Implementation
    protected static void nativeZoom(boolean zoomIn) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.setLevel((float) Math.floor(EngineStandIn.MapState.level) + (zoomIn ? 1 : -1));
        }
    }

    @Implementation
    protected static int nativeGetMapAngle() {
        synchronized (EngineStandIn.MapState.class) {
            return EngineStandIn.MapState.angle;
        }
    }

    @Implementation
    protected static void nativeSetMapAngle(int angle) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.angle = ((angle % 360) + 360) % 360;
        }
    }

    @Implementation
    protected static float nativeGetMapPitch() {
        synchronized (EngineStandIn.MapState.class) {
            return EngineStandIn.MapState.pitch;
        }
    }

    @Implementation
    protected static void nativeSetMapPitch(float pitch) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.pitch = pitch;
        }
    }

    @Implementation
    protected static int nativeGetViewMode(int windowID) {
        synchronized (EngineStandIn.MapState.class) {
            Integer mode = EngineStandIn.MapState.viewModes.get(windowID);
            return mode != null ? mode : 0;
        }
    }

    @Implementation
    protected static void nativeSetViewMode(int windowID, int viewMode) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.viewModes.put(windowID, viewMode);
        }
    }

    @Implementation
    protected static boolean nativeSetAnimationViewMode(int windowID, int viewIndex) {
        nativeSetViewMode(windowID, viewIndex);
        return true;
    }

    @Implementation
    protected static void nativeSetMapIdx(int mapIdx) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.mapIdx = mapIdx;
        }
    }

    @Implementation
    protected static void nativeSetCarInfo(int llon, int llat, int angle, int speed, boolean onMap) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.carLon = llon;
            EngineStandIn.MapState.carLat = llat;
            EngineStandIn.MapState.carAngle = angle;
        }
    }

    /** Fills [lon, lat, angle]; false while no car position was given. */
    @Implementation
    protected static boolean nativeGetCarPos(int[] carPos) {
        synchronized (EngineStandIn.MapState.class) {
            carPos[0] = EngineStandIn.MapState.carLon;
            carPos[1] = EngineStandIn.MapState.carLat;
            carPos[2] = EngineStandIn.MapState.carAngle;
            return EngineStandIn.MapState.carLon != 0 || EngineStandIn.MapState.carLat != 0;
        }
    }

    @Implementation
    protected static void nativeCarSync(boolean sync) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.carSync = sync;
        }
    }

    @Implementation
    protected static void nativeMoveToCarPosition() {
        synchronized (EngineStandIn.MapState.class) {
            if (EngineStandIn.MapState.carLon != 0 || EngineStandIn.MapState.carLat != 0) {
                EngineStandIn.MapState.centerLon = EngineStandIn.MapState.carLon;
                EngineStandIn.MapState.centerLat = EngineStandIn.MapState.carLat;
            }
        }
    }

    /** Read as the Java side passes them: both corners' longitudes, then their latitudes. */
    @Implementation
    protected static void nativeSetFitArea(int lon1, int lon2, int lat1, int lat2) {
        EngineStandIn.MapState.fit(lon1, lat1, lon2, lat2, 0, 0, 0, 0);
    }

    /** Read as the Java side passes them: (margin, lon1, lat1, lon2, lat2, left, top, right, bottom). */
    @Implementation
    protected static void nativeSetFitAreaWithVisibleRect(int margin, int lon1, int lat1, int lon2, int lat2,
            int frameLeft, int frameTop, int frameRight, int frameBottom) {
        EngineStandIn.MapState.fit(lon1, lat1, lon2, lat2, frameLeft, frameTop, frameRight, frameBottom);
    }

    @Implementation
    protected static void nativeShowHideLayer(int layerId, boolean isShow) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.layers.put(layerId, isShow);
        }
    }

    @Implementation
    protected static void nativeChangeTheme(boolean day) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.dayTheme = day;
        }
    }

    /** Nothing is drawn, so a touch picks no route bubble (-1). */
    @Implementation
    protected static int nativePickRouteBubble(int x, int y, int touchRange) {
        return -1;
    }

    /** Nothing is drawn, so a touch picks no POI symbol (-1). */
    @Implementation
    protected static int nativePOIPicking(int posX, int posY) {
        return -1;
    }

    /** The road address of the nearest place within 300 m, else an empty string. */
    @Implementation
    protected static String nativeGetAddress(int llon, int llat) {
        EngineStandIn.Poi p = EngineStandIn.nearestPoi(llon, llat, ADDRESS_RADIUS_METER);
        return p != null ? p.roadAddress : "";
    }

    /**
     * The code of the neighbourhood (the stand-in's region codes, AddressIndex) of the nearest place within
     * 300 m, else 0.
     */
    @Implementation
    protected static int nativeGetAdminCode(int llon, int llat) {
        EngineStandIn.Poi p = EngineStandIn.nearestPoi(llon, llat, ADDRESS_RADIUS_METER);
        if (p != null) {
            for (AddressIndex.Node n : AddressIndex.regions()) {
                if (n.depth == 3 && n.pois.contains(p)) {
                    return Integer.parseInt(n.code);
                }
            }
        }
        return 0;
    }

    /** The province, district and neighbourhood of a neighbourhood's code, else an empty string. */
    @Implementation
    protected static String nativeGetAdminName(int adminCode) {
        String code = String.format("%010d", adminCode);
        StringBuilder name = new StringBuilder();
        for (AddressIndex.Node n : AddressIndex.regions()) {
            if (code.startsWith(n.code)) {
                name.append(name.length() > 0 ? " " : "").append(n.name);
                if (n.depth == 3) {
                    return name.toString();
                }
            }
        }
        return "";
    }

    /**
     * The renderer's route 0 is the drive route, the one the planner selected
     * (nativeRPSelectRoute); nothing is drawn, and the planner's selection stays as it is.
     */
    @Implementation
    protected static void nativeSelectRoute(int index) {
    }
}
