package com.selbetix.engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of com.selbetix.obn.simul.gps.SimulController (the engine's
 * route simulation). A simulated drive runs along the selected planned route at the given speed
 * (km/h; 0 pauses) by the wall clock. Whenever the app asks for the progress, the car is moved to
 * the point reached: the map's car position and the engine's GPS position follow it. Progress is
 * in percent of the route's length; at 100 the run ends, or starts over in repeat mode.
 */
@Implements(className = "com.selbetix.obn.simul.gps.SimulController", isInAndroidSdk = false)
public class ShadowSimulController {

    private static boolean running = false;
    private static boolean repeat = false;
    private static int speedKmh = 0;
    private static double drivenMeter = 0;
    private static long lastMillis = 0;

    @Implementation
    protected static synchronized void nativeSimulStart(int speed) {
        running = currentRoute() != null;
        speedKmh = Math.max(0, speed);
        drivenMeter = 0;
        lastMillis = System.currentTimeMillis();
        advance();
    }

    /** Ends the run: the car stays where it is, and the run's progress is gone (ratio 0). */
    @Implementation
    protected static synchronized void nativeSimulQuit() {
        advance();
        running = false;
        drivenMeter = 0;
    }

    @Implementation
    protected static synchronized void nativeSimulChangeSpeed(int speed) {
        advance();
        speedKmh = Math.max(0, speed);
    }

    /** Recommended or other route: the stand-in drives the selected route either way. */
    @Implementation
    protected static synchronized void nativeSimulChangeMode(boolean mode) {
        advance();
    }

    /** Jumps to the given percentage of the route. */
    @Implementation
    protected static synchronized void nativeSimulChangePos(float percent) {
        EngineStandIn.PlannedRoute route = currentRoute();
        if (route == null) {
            return;
        }
        drivenMeter = route.distanceMeter() * Math.max(0f, Math.min(100f, percent)) / 100.0;
        lastMillis = System.currentTimeMillis();
        advance();
    }

    @Implementation
    protected static synchronized float nativeSimulGetCurRatio() {
        EngineStandIn.PlannedRoute route = currentRoute();
        advance();
        if (route == null || route.distanceMeter() <= 0) {
            return 0f;
        }
        return (float) Math.min(100.0, drivenMeter * 100.0 / route.distanceMeter());
    }

    @Implementation
    protected static synchronized void nativeSimulChangeRepeat(boolean param) {
        repeat = param;
    }

    @Implementation
    protected static synchronized boolean nativeIsSimulRunning() {
        advance();
        return running;
    }

    /** One step of the engine's own cycle (ShadowRGController): the running simulation moves on. */
    static synchronized void engineCycle() {
        advance();
    }

    static synchronized boolean isRunning() {
        return running;
    }

    private static EngineStandIn.PlannedRoute currentRoute() {
        synchronized (EngineStandIn.RouteState.class) {
            int i = EngineStandIn.RouteState.selected;
            return (i >= 0 && i < EngineStandIn.RouteState.routes.size()) ? EngineStandIn.RouteState.routes.get(i) : null;
        }
    }

    /** Moves the car by the time passed since the last call. */
    private static void advance() {
        long now = System.currentTimeMillis();
        EngineStandIn.PlannedRoute route = currentRoute();
        if (!running || route == null) {
            lastMillis = now;
            return;
        }
        drivenMeter += speedKmh / 3.6 * ((now - lastMillis) / 1000.0);
        lastMillis = now;
        int total = route.distanceMeter();
        if (drivenMeter >= total) {
            if (repeat && total > 0) {
                drivenMeter = drivenMeter % total;
            } else {
                drivenMeter = total;
                running = false;
            }
        }
        placeCar(route, drivenMeter);
    }

    private static void placeCar(EngineStandIn.PlannedRoute route, double meter) {
        double left = meter;
        for (int i = 1; i < route.lons.length; i++) {
            double leg = EngineStandIn.distanceMeter(route.lons[i - 1], route.lats[i - 1], route.lons[i], route.lats[i]);
            if (left <= leg || i == route.lons.length - 1) {
                double f = leg > 0 ? Math.min(1.0, left / leg) : 1.0;
                int lon = (int) Math.round(route.lons[i - 1] + (route.lons[i] - route.lons[i - 1]) * f);
                int lat = (int) Math.round(route.lats[i - 1] + (route.lats[i] - route.lats[i - 1]) * f);
                int heading = EngineStandIn.bearingDegree(route.lons[i - 1], route.lats[i - 1], route.lons[i], route.lats[i]);
                synchronized (EngineStandIn.MapState.class) {
                    EngineStandIn.MapState.carLon = lon;
                    EngineStandIn.MapState.carLat = lat;
                    EngineStandIn.MapState.carAngle = heading;
                }
                synchronized (EngineStandIn.GpsState.class) {
                    EngineStandIn.GpsState.hasPosition = true;
                    EngineStandIn.GpsState.lon = lon;
                    EngineStandIn.GpsState.lat = lat;
                    EngineStandIn.GpsState.headingDegree = heading;
                    EngineStandIn.GpsState.speedKmh = running ? speedKmh : 0;
                    EngineStandIn.GpsState.valid = true;
                }
                return;
            }
            left -= leg;
        }
    }
}
