package com.selbetix.engine.shadows;

import com.selbetix.obn.rg.ko.GISP3_RgCodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stands in for the route-guidance natives of com.selbetix.obn.rg.ko.RGController (the engine's
 * guidance module). Once the controller registers its data callback, the stand-in runs the
 * engine's guidance cycle on its own thread: every CYCLE_MILLIS it advances a running simulation
 * (ShadowSimulController), takes the engine's position (EngineStandIn.GpsState: the simulated car
 * or the last GPS fix), matches it to the selected planned route (EngineStandIn.RouteState) and
 * hands an RGDataKOR to RGController.onRgDataUpdated, as the native callback does: the next and
 * the following turn (the route's vertices, with the icons the planner gave them), the distance
 * along the route to each, the remaining distance and time (at the route's assumed speed), the
 * guidance mode (turn within TURN_NEAR_METER, arrival within the goal radius, "to start" while
 * the position has not yet reached the route, deroute once it leaves the route it was on, which
 * the controller answers with a plan from the car), the speed and the region (admin code) of the position. The stand-in has no road data: no road or
 * crossing names, lanes, cameras, highway sections or intersection images. After arrival a
 * route gets no more data until another route is selected.
 */
@Implements(className = "com.selbetix.obn.rg.ko.RGController", isInAndroidSdk = false)
public class ShadowRGController {

    static final long CYCLE_MILLIS = 500;
    /** The guidance mode switches to turn guidance this close to the next turn. */
    static final int TURN_NEAR_METER = 300;
    /** A position farther than this from the route is not on it. */
    static final double OFF_ROUTE_METER = 100.0;

    private static final byte MODE_STRAIGHT = 0;
    private static final byte MODE_TURN = 1;
    private static final byte MODE_DEROUTE = 5;
    private static final byte MODE_ARRIVE = 6;
    private static final byte MODE_DEROUTE_ING = 7;
    private static final byte MODE_TO_START = 9;
    private static final int NO_ICON = 255;

    private static final Object LOCK = new Object();
    private static Thread cycle = null;
    /** RG parameter 25: the goal radius (SETTING_RG_GOAL_DISTANCE_METER). */
    private static int goalRadiusMeter = 10;
    /** Meters the position moved during guidance since the engine started (nativeGetMovedDist). */
    private static double movedMeter = 0;
    private static int[] lastPos = null;
    private static boolean lastSimul = false;
    /** The leg of segmentRoute the position was last matched to on the route. */
    private static int lastSegment = 0;
    private static EngineStandIn.PlannedRoute segmentRoute = null;
    private static Object lastRoutes = null;
    private static int lastSelected = -1;
    private static boolean arrived = false;
    /** The position has been on the selected route; off it, it has left the route. */
    private static boolean wasOnRoute = false;
    /** Deroute (mode 5) was reported; while the position stays off the route, mode 7 follows. */
    private static boolean derouted = false;

    @Implementation
    protected boolean nativeRGInitRGDataCallback() {
        synchronized (LOCK) {
            if (cycle == null) {
                wasOnRoute = false;
                cycle = new Thread(ShadowRGController::runCycle, "RG engine stand-in");
                cycle.setDaemon(true);
                cycle.start();
            }
        }
        return true;
    }

    @Implementation
    protected void nativeRGReleaseRGDataCallback() {
        stopCycle();
    }

    @Implementation
    protected void nativeRGDestroy() {
        stopCycle();
    }

    @Implementation
    protected static void nativeSetRGParam(int param, int value) {
        if (param == 25 && value > 0) {
            goalRadiusMeter = value;
        }
    }

    @Implementation
    protected static int nativeGetMovedDist() {
        synchronized (LOCK) {
            return (int) Math.round(movedMeter);
        }
    }

    /**
     * The vertex index of waypoint 1 or 2 (the number the app gave it) on the selected route, 0
     * when it has none.
     */
    @Implementation
    protected static int nativeGetWayPtVertex(int number) {
        EngineStandIn.PlannedRoute r = selectedRoute();
        return r == null ? 0 : waypointVertex(r, number);
    }

    /** 1 or 2 when the position is within the radius of that waypoint, else 0. */
    @Implementation
    protected static int nativeGetInWayPtNum(int radiusMeter) {
        EngineStandIn.PlannedRoute r = selectedRoute();
        int[] pos = position();
        if (r == null || pos == null || radiusMeter <= 0) {
            return 0;
        }
        for (int number = 1; number <= 2; number++) {
            int v = waypointVertex(r, number);
            if (v > 0 && EngineStandIn.distanceMeter(pos[0], pos[1], r.lons[v], r.lats[v]) <= radiusMeter) {
                return number;
            }
        }
        return 0;
    }

    /** Distance along the route from the position to waypoint 1 or 2. */
    @Implementation
    protected static int nativeGetWayPtRemainDist(int number) {
        EngineStandIn.PlannedRoute r = selectedRoute();
        int[] pos = position();
        if (r == null || pos == null) {
            return 0;
        }
        int v = waypointVertex(r, number);
        if (v <= 0) {
            return 0;
        }
        double[] m = follow(r, pos[0], pos[1]);
        return (int) Math.max(0, Math.round(cumulative(r)[v] - m[1]));
    }

    /**
     * Fills the controller's guidance-code table for the route: one entry per vertex after the
     * start (the corners, waypoints and goal), with its icon and the distance and time left from
     * there to the goal. The other tables (highway, lanes, images, congestion) stay empty.
     */
    @Implementation
    protected static int nativeGetMozenRGAddedInfo(int routeIndex) {
        EngineStandIn.PlannedRoute r;
        synchronized (EngineStandIn.RouteState.class) {
            if (routeIndex < 0 || routeIndex >= EngineStandIn.RouteState.routes.size()) {
                return 0;
            }
            r = EngineStandIn.RouteState.routes.get(routeIndex);
        }
        double[] cum = cumulative(r);
        double total = cum[cum.length - 1];
        int n = r.lons.length;
        GISP3_RgCodeInfo[] codes = new GISP3_RgCodeInfo[n - 1];
        for (int i = 1; i < n; i++) {
            int left = (int) Math.round(total - cum[i]);
            codes[i - 1] = new GISP3_RgCodeInfo(i, Math.min(i + 1, n - 1), icon(r, i), left,
                    (int) Math.round(left / (r.speedKmh / 3.6)), 3, 1, i > 1 ? icon(r, i - 1) : 0, "", "", "", "");
        }
        setStatic("GISP3_RGCodeInfoArray", codes);
        return codes.length;
    }

    // ------------------------------------------------------------------ the guidance cycle

    private static void stopCycle() {
        Thread t;
        synchronized (LOCK) {
            t = cycle;
            cycle = null;
        }
        if (t != null) {
            t.interrupt();
        }
    }

    private static void runCycle() {
        while (true) {
            synchronized (LOCK) {
                if (cycle != Thread.currentThread()) {
                    return;
                }
            }
            try {
                ShadowSimulController.engineCycle();
                Object data = computeGuidance();
                if (data != null) {
                    deliver(data);
                }
                Thread.sleep(CYCLE_MILLIS);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One cycle's guidance data (an RGDataKOR, which only the engine and its own package
     * construct), or null when there is no route or no position.
     */
    static Object computeGuidance() {
        EngineStandIn.PlannedRoute r;
        Object routes;
        int selected;
        synchronized (EngineStandIn.RouteState.class) {
            routes = EngineStandIn.RouteState.routes;
            selected = EngineStandIn.RouteState.selected;
            r = (selected >= 0 && selected < EngineStandIn.RouteState.routes.size())
                    ? EngineStandIn.RouteState.routes.get(selected) : null;
        }
        int[] pos = position();
        synchronized (LOCK) {
            if (routes != lastRoutes || selected != lastSelected) {
                lastRoutes = routes;
                lastSelected = selected;
                arrived = false;
                wasOnRoute = false;
                derouted = false;
            }
            // the way is counted while a route is guided (through re-plans), from its first position
            lastPos = r == null || arrived ? null : lastPos;
            if (r == null || pos == null || arrived) {
                return null;
            }
        }
        double[] cum = cumulative(r);
        double total = cum[cum.length - 1];
        double[] m = follow(r, pos[0], pos[1]);
        int segment = (int) m[0];
        double driven = m[1];
        boolean onRoute = m[2] <= OFF_ROUTE_METER;
        boolean simul = ShadowSimulController.isRunning();
        synchronized (LOCK) {
            // the car's own way, position to position (not its progress along the route, nor the
            // step between the GPS fix and the simulated car)
            if (lastPos != null && simul == lastSimul) {
                movedMeter += EngineStandIn.distanceMeter(lastPos[0], lastPos[1], pos[0], pos[1]);
            }
            lastSimul = simul;
            lastPos = pos;
            if (onRoute) {
                wasOnRoute = true;
                derouted = false;
                segmentRoute = r;
                lastSegment = segment;
            }
        }
        int remain = (int) Math.max(0, Math.round(total - driven));
        double mps = r.speedKmh / 3.6;
        int next = segment + 1;
        int curDistance = (int) Math.max(0, Math.round(cum[next] - driven));
        int nextNext = next + 1 < r.lons.length ? next + 1 : -1;
        int nextDistance = nextNext < 0 ? 0 : (int) Math.max(0, Math.round(cum[nextNext] - driven));
        byte mode;
        if (!onRoute) {
            synchronized (LOCK) {
                // a position that was on the route has left it: deroute, then deroute going on
                mode = !wasOnRoute ? MODE_TO_START : derouted ? MODE_DEROUTE_ING : MODE_DEROUTE;
                derouted = wasOnRoute;
            }
        } else if (remain <= goalRadiusMeter) {
            mode = MODE_ARRIVE;
            synchronized (LOCK) {
                arrived = true;
            }
        } else if (curDistance <= TURN_NEAR_METER) {
            mode = MODE_TURN;
        } else {
            mode = MODE_STRAIGHT;
        }
        int[] mmPos = onRoute ? pointAt(r, segment, driven - cum[segment]) : pos;
        int seconds = (int) Math.round(remain / mps);
        // the arguments in the order of RGDataKOR's constructor
        Object data = newData(
                remain, remain, seconds, seconds,
                r.lons[next],
                icon(r, next), curDistance, 0, nextNext < 0 ? NO_ICON : icon(r, nextNext), nextDistance, 0,
                "", "", "", "",
                "", "", "", "",
                selected, segment, ShadowRenderer.nativeGetAdminCode(mmPos[0], mmPos[1]), 0,
                (byte) 1, 0, NO_ICON, 0, 0, 0, 0, NO_ICON,
                (byte) 0, -1, -1, mode, (byte) 0,
                (byte) 0, 255, 0, 0, (byte) 0,
                65535,
                0, -1, 0,
                0, 0, 0, 0, 0,
                pos[2],
                // remainToCrossRoad: off the route the only crossroad known is back on the route
                pos[3], (byte) 0, (byte) 0, onRoute ? curDistance : (int) Math.round(m[2]),
                NO_ICON, 0, 0, NO_ICON, 0, 0, 0,
                simul ? 1 : 0, mmPos[0], mmPos[1], next, nextNext < 0 ? 0 : nextNext,
                0, 0f,
                (byte) 0, 0, 0, (byte) 0, "", 0);
        // The constructor leaves the turn positions out; the engine sets them as fields.
        setField(data, "curIconPosLon", r.lons[next]);
        setField(data, "curIconPosLat", r.lats[next]);
        if (nextNext >= 0) {
            setField(data, "nextIconPosLon", r.lons[nextNext]);
            setField(data, "nextIconPosLat", r.lats[nextNext]);
        }
        return data;
    }

    /** Hands the data to the controller's static callback, as the engine's thread does. */
    private static void deliver(Object data) {
        try {
            Method m = controllerClass().getDeclaredMethod("onRgDataUpdated", data.getClass());
            m.setAccessible(true);
            m.invoke(null, data);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static Object newData(Object... args) {
        try {
            Class<?> c = Class.forName("com.selbetix.obn.rg.ko.RGDataKOR", true, ShadowRGController.class.getClassLoader());
            Constructor<?> ctor = c.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            return ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object data, String name, int value) {
        try {
            Field f = data.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(data, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ route geometry

    static EngineStandIn.PlannedRoute selectedRoute() {
        synchronized (EngineStandIn.RouteState.class) {
            int i = EngineStandIn.RouteState.selected;
            return (i >= 0 && i < EngineStandIn.RouteState.routes.size()) ? EngineStandIn.RouteState.routes.get(i) : null;
        }
    }

    /** [lon, lat, heading, speed km/h] of the engine's position, or null. */
    private static int[] position() {
        synchronized (EngineStandIn.GpsState.class) {
            if (!EngineStandIn.GpsState.hasPosition) {
                return null;
            }
            return new int[] { EngineStandIn.GpsState.lon, EngineStandIn.GpsState.lat,
                    EngineStandIn.GpsState.headingDegree, EngineStandIn.GpsState.speedKmh };
        }
    }

    /** Distance along the route from the start to each vertex. */
    static double[] cumulative(EngineStandIn.PlannedRoute r) {
        double[] cum = new double[r.lons.length];
        for (int i = 1; i < cum.length; i++) {
            cum[i] = cum[i - 1] + EngineStandIn.distanceMeter(r.lons[i - 1], r.lats[i - 1], r.lons[i], r.lats[i]);
        }
        return cum;
    }

    /**
     * Matches a point to the route: [segment index, distance along the route, distance from the
     * route]. Each leg is short enough to treat as flat, in meters east and north of its start.
     */
    static double[] match(EngineStandIn.PlannedRoute r, int lon, int lat) {
        double[] cum = cumulative(r);
        double[] best = { 0, 0, Double.MAX_VALUE };
        for (int i = 0; i + 1 < r.lons.length; i++) {
            double[] m = onLeg(r, cum, i, lon, lat);
            if (m[2] < best[2] - 0.01) {
                best = m;
            }
        }
        return best;
    }

    /** The point's match to leg i alone, as match gives it. */
    private static double[] onLeg(EngineStandIn.PlannedRoute r, double[] cum, int i, int lon, int lat) {
        double bx = eastMeter(r.lons[i], r.lats[i], r.lons[i + 1]);
        double by = northMeter(r.lats[i], r.lats[i + 1]);
        double px = eastMeter(r.lons[i], r.lats[i], lon);
        double py = northMeter(r.lats[i], lat);
        double len2 = bx * bx + by * by;
        double t = len2 > 0 ? Math.max(0, Math.min(1, (px * bx + py * by) / len2)) : 0;
        double dx = px - t * bx;
        double dy = py - t * by;
        return new double[] { i, cum[i] + t * (cum[i + 1] - cum[i]), Math.sqrt(dx * dx + dy * dy) };
    }

    /**
     * Matches the position as a matcher following the road does: from the leg it was last on, the
     * first leg within reach (and on past a corner while the next leg is nearer), so a later leg
     * passing near does not take it over the legs between. Within reach of no leg from there on,
     * the nearest leg of the whole route.
     */
    static double[] follow(EngineStandIn.PlannedRoute r, int lon, int lat) {
        int from;
        synchronized (LOCK) {
            from = segmentRoute == r ? lastSegment : 0;
        }
        double[] cum = cumulative(r);
        for (int i = from; i + 1 < r.lons.length; i++) {
            double[] m = onLeg(r, cum, i, lon, lat);
            if (m[2] <= OFF_ROUTE_METER) {
                while (i + 2 < r.lons.length) {
                    double[] next = onLeg(r, cum, ++i, lon, lat);
                    if (next[2] >= m[2] - 0.01) {
                        break;
                    }
                    m = next;
                }
                return m;
            }
        }
        return match(r, lon, lat);
    }

    private static double eastMeter(int lon0, int lat0, int lon) {
        return EngineStandIn.distanceMeter(lon0, lat0, lon, lat0) * Math.signum(lon - lon0);
    }

    private static double northMeter(int lat0, int lat) {
        return EngineStandIn.distanceMeter(0, lat0, 0, lat) * Math.signum(lat - lat0);
    }

    private static int[] pointAt(EngineStandIn.PlannedRoute r, int segment, double along) {
        double leg = EngineStandIn.distanceMeter(r.lons[segment], r.lats[segment], r.lons[segment + 1], r.lats[segment + 1]);
        double f = leg > 0 ? Math.max(0, Math.min(1, along / leg)) : 1;
        return new int[] { (int) Math.round(r.lons[segment] + (r.lons[segment + 1] - r.lons[segment]) * f),
                (int) Math.round(r.lats[segment] + (r.lats[segment + 1] - r.lats[segment]) * f) };
    }

    private static int icon(EngineStandIn.PlannedRoute r, int vertex) {
        if (r.kinds[vertex] == 3) {
            return ShadowRPController.ICON_GOAL;
        } else if (r.kinds[vertex] == 2) {
            return ShadowRPController.ICON_WAYPOINT;
        }
        return ShadowRPController.turnIcon(r, vertex);
    }

    private static int waypointVertex(EngineStandIn.PlannedRoute r, int number) {
        for (int i = 0; i < r.kinds.length; i++) {
            if (r.kinds[i] == 2 && r.waypointNumbers[i] == number) {
                return i;
            }
        }
        return 0;
    }

    private static Class<?> controllerClass() {
        try {
            return Class.forName("com.selbetix.obn.rg.ko.RGController", false, ShadowRGController.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(String name, Object value) {
        try {
            Field f = controllerClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
