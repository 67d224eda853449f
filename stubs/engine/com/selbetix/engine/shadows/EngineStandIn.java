package com.selbetix.engine.shadows;

import app.api.SearchService;

import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the state that the native navigation engine (libiEngine_OBN, libinterface_ko and
 * the libraries OBNManager loads) keeps between calls. The Robolectric shadows in this package
 * share it: the POI set (read from stubs/engine/data/pois.tsv), the engine settings, the map state,
 * the last GPS position and the planned routes. It draws nothing and reaches no server.
 *
 * Coordinates: the engine's integer LonLat is degrees times 360000 (1/100 arc-second), the unit in
 * which the app checks the Korean bounds (Lon 38880000..50400000 = 108..140 degrees).
 */
public final class EngineStandIn {

    public static final double UNITS_PER_DEGREE = 360000.0;
    private static final double EARTH_RADIUS_METER = 6371008.8;

    /** Classpath resource and file names the POI set is looked up under, in this order. */
    private static final String POI_RESOURCE = "/engine-data/pois.tsv";
    private static final String POI_FILE = "stubs/engine/data/pois.tsv";
    private static final String SETTINGS_FILE = "obn_engine_settings.properties";

    /** One place of the POI set. */
    public static final class Poi {
        public final int id;
        public final String name;
        public final String branch;
        public final String category;
        public final String address;
        public final String roadAddress;
        public final String phone;
        public final int lon;
        public final int lat;
        /** Fuel prices in won (gasoline, diesel, LPG, premium gasoline); 0 where not sold. */
        public final int[] prices = new int[4];
        /**
         * A station's brand (CATEGORY_OIL_BRAND_* of app.api.SearchService) or a charging place's
         * operator (CATEGORY_EV_BRAND_*); 0 where the data names none.
         */
        public int brand;
        /** A charging place's charger kinds (CATEGORY_EV_CHARGE_*); 0 elsewhere. */
        public int chargers;

        Poi(int id, String name, String branch, String category, String address, String roadAddress,
                String phone, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.branch = branch;
            this.category = category;
            this.address = address;
            this.roadAddress = roadAddress;
            this.phone = phone;
            this.lon = toUnits(longitude);
            this.lat = toUnits(latitude);
        }
    }

    private static final Object LOCK = new Object();
    private static List<Poi> pois = null;
    private static String dataPath = null;
    private static boolean initialized = false;
    private static final Map<String, Integer> settings = new HashMap<String, Integer>();

    private EngineStandIn() {
    }

    // ---------------------------------------------------------------- engine life cycle

    /**
     * nativeIEngineInit: remembers the data path and loads the POI set. False when no POI data
     * can be read, as the engine fails without its data.
     */
    public static boolean init(String path) {
        synchronized (LOCK) {
            dataPath = path;
            initialized = !loadPois().isEmpty();
            return initialized;
        }
    }

    public static void destroy() {
        synchronized (LOCK) {
            initialized = false;
            MapState.reset();
            RouteState.reset();
            GpsState.reset();
        }
    }

    public static String dataPath() {
        synchronized (LOCK) {
            return dataPath;
        }
    }

    // ---------------------------------------------------------------- POI data

    public static List<Poi> pois() {
        return loadPois();
    }

    private static List<Poi> loadPois() {
        synchronized (LOCK) {
            if (pois != null) {
                return pois;
            }
            List<Poi> list = new ArrayList<Poi>();
            InputStream in = openPoiData();
            if (in != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.isEmpty() || line.startsWith("#")) {
                            continue;
                        }
                        String[] f = line.split("\t", -1);
                        if (f.length < 9) {
                            continue;
                        }
                        Poi poi = new Poi(Integer.parseInt(f[0].trim()), f[1], f[2], f[3], f[4], f[5], f[6],
                                Double.parseDouble(f[7].trim()), Double.parseDouble(f[8].trim()));
                        String[] prices = f.length > 9 && !f[9].isEmpty() ? f[9].split("/") : new String[0];
                        for (int i = 0; i < prices.length && i < 4; i++) {
                            poi.prices[i] = Integer.parseInt(prices[i].trim());
                        }
                        boolean ev = poi.category.endsWith("C340");
                        poi.brand = f.length > 10 ? mask(ev ? "CATEGORY_EV_BRAND_" : "CATEGORY_OIL_BRAND_", f[10]) : 0;
                        poi.chargers = f.length > 11 ? mask("CATEGORY_EV_CHARGE_", f[11]) : 0;
                        list.add(poi);
                    }
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing
                    }
                }
            }
            pois = Collections.unmodifiableList(list);
            return pois;
        }
    }

    /** The OR of app.api.SearchService's constants prefix + name for the "/"-joined names. */
    private static int mask(String prefix, String names) {
        int mask = 0;
        for (String name : names.split("/")) {
            if (!name.trim().isEmpty()) {
                mask |= ReflectionHelpers.<Integer>getStaticField(SearchService.class, prefix + name.trim());
            }
        }
        return mask;
    }

    private static InputStream openPoiData() {
        InputStream in = EngineStandIn.class.getResourceAsStream(POI_RESOURCE);
        if (in != null) {
            return in;
        }
        String prop = System.getProperty("obn.engine.pois");
        File dir = new File(System.getProperty("user.dir", "."));
        File file = prop != null ? new File(prop) : null;
        // Look beside the working directory and up from it, so tests started from a module
        // directory find the project's stubs folder too.
        while ((file == null || !file.isFile()) && dir != null) {
            file = new File(dir, POI_FILE);
            dir = dir.getParentFile();
        }
        try {
            return (file != null && file.isFile()) ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static Poi nearestPoi(int lon, int lat, double maxMeter) {
        Poi best = null;
        double bestDist = maxMeter;
        for (Poi p : pois()) {
            double d = distanceMeter(lon, lat, p.lon, p.lat);
            if (d <= bestDist) {
                best = p;
                bestDist = d;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- geometry

    public static int toUnits(double degree) {
        return (int) Math.round(degree * UNITS_PER_DEGREE);
    }

    public static double toDegree(int units) {
        return units / UNITS_PER_DEGREE;
    }

    /** Great-circle distance between two engine LonLat points, in meters. */
    public static double distanceMeter(int lon1, int lat1, int lon2, int lat2) {
        double p1 = Math.toRadians(toDegree(lat1));
        double p2 = Math.toRadians(toDegree(lat2));
        double dp = p2 - p1;
        double dl = Math.toRadians(toDegree(lon2) - toDegree(lon1));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_METER * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Heading from the first point to the second, degrees clockwise from north (0..359). */
    public static int bearingDegree(int lon1, int lat1, int lon2, int lat2) {
        double p1 = Math.toRadians(toDegree(lat1));
        double p2 = Math.toRadians(toDegree(lat2));
        double dl = Math.toRadians(toDegree(lon2) - toDegree(lon1));
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        int b = (int) Math.round(Math.toDegrees(Math.atan2(y, x)));
        return (b + 360) % 360;
    }

    // ---------------------------------------------------------------- engine settings

    /** nativeSetValue and the dedicated setters of SettingController. */
    public static void setSetting(String key, int value) {
        synchronized (settings) {
            settings.put(key, value);
        }
    }

    /** nativeGetIntValue: -1 for a key the engine does not hold. */
    public static int getSetting(String key) {
        synchronized (settings) {
            Integer v = settings.get(key);
            return v != null ? v : -1;
        }
    }

    /** nativeLoadConfig: reads the settings the engine saved under its data path. */
    public static void loadSettings() {
        File file = settingsFile();
        if (file == null || !file.isFile()) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            return;
        }
        synchronized (settings) {
            for (String key : props.stringPropertyNames()) {
                try {
                    settings.put(key, Integer.parseInt(props.getProperty(key).trim()));
                } catch (NumberFormatException e) {
                    // skip a damaged line
                }
            }
        }
    }

    /** nativeSaveConfig: writes the settings under the data path, when that folder exists. */
    public static void saveSettings() {
        File file = settingsFile();
        if (file == null || file.getParentFile() == null || !file.getParentFile().isDirectory()) {
            return;
        }
        Properties props = new Properties();
        synchronized (settings) {
            for (Map.Entry<String, Integer> e : settings.entrySet()) {
                props.setProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, "engine settings (stand-in)");
        } catch (IOException e) {
            // not saved
        }
    }

    private static File settingsFile() {
        String path = dataPath();
        return path == null ? null : new File(path, SETTINGS_FILE);
    }

    // ---------------------------------------------------------------- map state

    /**
     * What the map engine keeps: centre, level, angle, pitch, view mode per window, window size,
     * car position and the layers shown. Nothing is drawn.
     */
    public static final class MapState {
        public static final float MIN_LEVEL = 1f;
        public static final float MAX_LEVEL = 14f;

        public static int centerLon = toUnits(126.9779);
        public static int centerLat = toUnits(37.5663);
        public static float level = 13f;
        public static int angle = 0;
        public static float pitch = 0f;
        public static final Map<Integer, Integer> viewModes = new HashMap<Integer, Integer>();
        public static int mapIdx = 0;
        public static int width = 0;
        public static int height = 0;
        public static int carLon = 0;
        public static int carLat = 0;
        public static int carAngle = 0;
        /** The car position last reported to the app (MapHandler.onCarLocationChanged). */
        public static int reportedCarLon = 0;
        public static int reportedCarLat = 0;
        public static boolean carSync = true;
        public static boolean dayTheme = true;
        public static final Map<Integer, Boolean> layers = new HashMap<Integer, Boolean>();

        private MapState() {
        }

        static synchronized void reset() {
            centerLon = toUnits(126.9779);
            centerLat = toUnits(37.5663);
            level = 13f;
            angle = 0;
            pitch = 0f;
            viewModes.clear();
            mapIdx = 0;
            width = 0;
            height = 0;
            carLon = 0;
            carLat = 0;
            carAngle = 0;
            reportedCarLon = 0;
            reportedCarLat = 0;
            carSync = true;
            dayTheme = true;
            layers.clear();
        }

        /**
         * A frame's car: when the car has moved since the last frame, a car-synced map centres on it, and the
         * new car position is returned to be reported; else null.
         */
        public static synchronized int[] followCar() {
            if ((carLon == 0 && carLat == 0) || (carLon == reportedCarLon && carLat == reportedCarLat)) {
                return null;
            }
            reportedCarLon = carLon;
            reportedCarLat = carLat;
            if (carSync) {
                centerLon = carLon;
                centerLat = carLat;
            }
            return new int[] { carLon, carLat };
        }

        /** Map units (1/360000 degree) one screen pixel covers at the current level. */
        public static synchronized double unitsPerPixel() {
            return Math.pow(2.0, 16.0 - level);
        }

        public static synchronized void setLevel(float newLevel) {
            level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, newLevel));
        }

        /** Screen point to map point: the centre of the window is the map centre, north up. */
        public static synchronized int[] screenToLonLat(int x, int y) {
            double upp = unitsPerPixel();
            double dx = x - width / 2.0;
            double dy = y - height / 2.0;
            double rad = Math.toRadians(angle);
            double ex = dx * Math.cos(rad) - dy * Math.sin(rad);
            double ey = dx * Math.sin(rad) + dy * Math.cos(rad);
            return new int[] { (int) Math.round(centerLon + ex * upp), (int) Math.round(centerLat - ey * upp) };
        }

        /**
         * Takes the highest level at which the rectangle fits in the frame (the whole window when
         * the frame is empty) and shows the rectangle's centre at the frame's centre.
         */
        public static synchronized void fit(int lon1, int lat1, int lon2, int lat2, int left, int top, int right, int bottom) {
            centerLon = (lon1 + lon2) / 2;
            centerLat = (lat1 + lat2) / 2;
            boolean frame = right > left && bottom > top;
            int w = frame ? right - left : width;
            int h = frame ? bottom - top : height;
            if (w > 0 && h > 0) {
                double needed = Math.max(Math.abs(lon2 - lon1) / (double) w, Math.abs(lat2 - lat1) / (double) h);
                if (needed > 0) {
                    // unitsPerPixel = 2^(16 - level) >= needed
                    setLevel((float) Math.floor(16.0 - Math.log(needed) / Math.log(2.0)));
                }
            }
            if (frame) {
                int[] p = screenToLonLat((left + right) / 2, (top + bottom) / 2);
                centerLon += (lon1 + lon2) / 2 - p[0];
                centerLat += (lat1 + lat2) / 2 - p[1];
            }
        }
    }

    // ---------------------------------------------------------------- GPS state

    /** The last position the location controller gave the engine. */
    public static final class GpsState {
        public static boolean hasPosition = false;
        public static int lon;
        public static int lat;
        public static int headingDegree;
        public static int speedKmh;
        public static int accuracyMeter;
        public static boolean valid;
        public static int timeHHmmss;

        private GpsState() {
        }

        static synchronized void reset() {
            hasPosition = false;
            lon = lat = headingDegree = speedKmh = accuracyMeter = timeHHmmss = 0;
            valid = false;
        }
    }

    // ---------------------------------------------------------------- routes

    /** The routes of the last plan, and the one selected for guidance. */
    public static final class RouteState {
        public static List<PlannedRoute> routes = new ArrayList<PlannedRoute>();
        public static int selected = -1;
        public static final List<Integer> cancelled = new ArrayList<Integer>();

        private RouteState() {
        }

        static synchronized void reset() {
            routes = new ArrayList<PlannedRoute>();
            selected = -1;
            cancelled.clear();
        }
    }

    /**
     * One planned route: the vertices it runs through (start, corners, waypoints, goal) and the
     * option and speed it was planned with.
     */
    public static final class PlannedRoute {
        public final int option;
        public final int speedKmh;
        public final int[] lons;
        public final int[] lats;
        /** For each vertex: 0 a corner, 1 the start, 2 a waypoint, 3 the goal. */
        public final int[] kinds;
        /**
         * For each waypoint vertex, the waypoint's number (1 or 2) as the app sent it, which stays
         * 2 when a passed first waypoint is left out; 0 elsewhere. The planner sets it on every
         * route it plans; null only on a route without waypoints.
         */
        public int[] waypointNumbers;

        PlannedRoute(int option, int speedKmh, int[] lons, int[] lats, int[] kinds) {
            this.option = option;
            this.speedKmh = speedKmh;
            this.lons = lons;
            this.lats = lats;
            this.kinds = kinds;
        }

        public int distanceMeter() {
            double sum = 0;
            for (int i = 1; i < lons.length; i++) {
                sum += EngineStandIn.distanceMeter(lons[i - 1], lats[i - 1], lons[i], lats[i]);
            }
            return (int) Math.round(sum);
        }

        public int timeSecond() {
            return (int) Math.round(distanceMeter() / (speedKmh / 3.6));
        }
    }
}
