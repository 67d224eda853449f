package com.selbetix.engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of com.selbetix.obn.location.gps.LocationController (the
 * engine's GPS input and map matching). The engine keeps the last position it was given; the
 * map-matched position is that position itself (the stand-in has no roads to match to). NMEA
 * sentences $--RMC and $--GGA are parsed into the engine's position form; a valid RMC fix becomes
 * the engine's position. The map engine's car is the engine's position.
 */
@Implements(className = "com.selbetix.obn.location.gps.LocationController", isInAndroidSdk = false)
public class ShadowLocationController {

    /** Last satellite counts from a GGA sentence, used with the next RMC fix. */
    private static int lastFixSatellites = 0;
    private static int lastHdopTenths = 0;

    @Implementation
    protected static void nativeSetGPSPosition(int x, int y, int altitude, int course, int speed, long gpsDate,
            long gpsTime, int accuracy, int satCount, int fix, boolean valid) {
        synchronized (EngineStandIn.GpsState.class) {
            EngineStandIn.GpsState.hasPosition = x != 0 || y != 0;
            EngineStandIn.GpsState.lon = x;
            EngineStandIn.GpsState.lat = y;
            EngineStandIn.GpsState.headingDegree = course / 10;
            EngineStandIn.GpsState.speedKmh = speed / 10;
            EngineStandIn.GpsState.accuracyMeter = accuracy;
            EngineStandIn.GpsState.valid = valid;
            EngineStandIn.GpsState.timeHHmmss = (int) (gpsTime / 1000);
        }
        if (x != 0 || y != 0) {
            placeCar(x, y, course / 10);
        }
    }

    /** The map engine draws its car at the engine's position. */
    private static void placeCar(int lon, int lat, int heading) {
        synchronized (EngineStandIn.MapState.class) {
            EngineStandIn.MapState.carLon = lon;
            EngineStandIn.MapState.carLat = lat;
            EngineStandIn.MapState.carAngle = heading;
        }
    }

    /**
     * Fills [lon, lat, angle, speed, valid, routeShapeIdx, linkType, roadType, facility, hdop,
     * isSucceed, time]; false while the engine has no position.
     */
    @Implementation
    protected static boolean nativeGetMMInfo(int[] pos) {
        synchronized (EngineStandIn.GpsState.class) {
            if (!EngineStandIn.GpsState.hasPosition) {
                return false;
            }
            pos[0] = EngineStandIn.GpsState.lon;
            pos[1] = EngineStandIn.GpsState.lat;
            pos[2] = EngineStandIn.GpsState.headingDegree;
            pos[3] = EngineStandIn.GpsState.speedKmh;
            pos[4] = EngineStandIn.GpsState.valid ? 1 : 0;
            pos[5] = -1;
            pos[6] = 0;
            pos[7] = 0;
            pos[8] = 0;
            // RPController takes hdop x 6 as the accuracy in meters.
            pos[9] = Math.max(1, EngineStandIn.GpsState.accuracyMeter / 6);
            pos[10] = EngineStandIn.GpsState.valid ? 1 : 0;
            pos[11] = EngineStandIn.GpsState.timeHHmmss;
            return true;
        }
    }

    /**
     * Parses one sentence. An RMC sentence fills out = [lon, lat, speed in tenths of km/h,
     * heading, accuracy, fixed satellites, total satellites, valid (1)] and returns true; a GGA
     * sentence only updates the satellite count and returns false, as does anything else.
     */
    @Implementation
    protected static boolean nativeSetNMEA(String sentence, int[] out) {
        if (sentence == null || !sentence.startsWith("$") || sentence.length() < 7) {
            return false;
        }
        String body = sentence.trim();
        int star = body.indexOf('*');
        if (star > 0) {
            body = body.substring(0, star);
        }
        String[] f = body.split(",", -1);
        String type = f[0].length() >= 6 ? f[0].substring(3, 6) : "";
        try {
            if ("GGA".equals(type) && f.length > 8) {
                lastFixSatellites = f[7].isEmpty() ? 0 : Integer.parseInt(f[7]);
                lastHdopTenths = f[8].isEmpty() ? 0 : (int) Math.round(Double.parseDouble(f[8]) * 10);
                return false;
            }
            if (!"RMC".equals(type) || f.length < 9) {
                return false;
            }
            boolean valid = "A".equals(f[2]);
            double lat = parseCoordinate(f[3], f[4]);
            double lon = parseCoordinate(f[5], f[6]);
            double knots = f[7].isEmpty() ? 0 : Double.parseDouble(f[7]);
            double course = f[8].isEmpty() ? 0 : Double.parseDouble(f[8]);
            out[0] = EngineStandIn.toUnits(lon);
            out[1] = EngineStandIn.toUnits(lat);
            out[2] = (int) Math.round(knots * 1.852 * 10);
            out[3] = (int) Math.round(course) % 360;
            // Accuracy estimated from the dilution of precision, about 5 m per unit.
            out[4] = lastHdopTenths > 0 ? Math.max(1, lastHdopTenths / 2) : 10;
            out[5] = lastFixSatellites;
            out[6] = lastFixSatellites;
            out[7] = valid ? 1 : 0;
            // The engine takes a valid fix as its position, as nativeSetGPSPosition does.
            if (valid) {
                synchronized (EngineStandIn.GpsState.class) {
                    EngineStandIn.GpsState.hasPosition = true;
                    EngineStandIn.GpsState.lon = out[0];
                    EngineStandIn.GpsState.lat = out[1];
                    EngineStandIn.GpsState.headingDegree = out[3];
                    EngineStandIn.GpsState.speedKmh = out[2] / 10;
                    EngineStandIn.GpsState.accuracyMeter = out[4];
                    EngineStandIn.GpsState.valid = true;
                }
                placeCar(out[0], out[1], out[3]);
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** ddmm.mmmm with its hemisphere to signed degrees. */
    private static double parseCoordinate(String value, String hemisphere) {
        if (value.isEmpty()) {
            return 0;
        }
        double v = Double.parseDouble(value);
        int degrees = (int) (v / 100);
        double result = degrees + (v - degrees * 100) / 60.0;
        return ("S".equals(hemisphere) || "W".equals(hemisphere)) ? -result : result;
    }
}
