package com.selbetix.engine.shadows;

import com.selbetix.obn.rp.RPResult;
import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.rp.RouteSummaryInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the route-planning natives of com.selbetix.obn.rp.ko.RPController (the engine's
 * route server). The stand-in has no road network: a route runs from the start through the
 * waypoints to the goal, each leg first east or west and then north or south, so it has a corner
 * (a left or right turn) in every leg that is not straight. Distances are great-circle meters
 * along those legs; times use an average speed per route option (below). No tolls are known, so
 * fares are 0. Requests between the same points, or outside Korea, fail with the engine's codes.
 */
@Implements(className = "com.selbetix.obn.rp.ko.RPController", isInAndroidSdk = false)
public class ShadowRPController {

    /** Engine result codes RPController knows. */
    static final int RESULT_OK = 0;
    static final int RESULT_CANCELLED = -8;
    static final int RESULT_INVALID_REGION = 150995041;
    static final int RESULT_SAME_START_GOAL = 150995076;

    /** Start and goal closer than this are the same place for the planner. */
    private static final double SAME_PLACE_METER = 10.0;

    /** Turn icons of app.api.RouteGuidance. */
    private static final int ICON_STRAIGHT = 0;
    private static final int ICON_LEFT = 1;
    private static final int ICON_RIGHT = 2;
    static final int ICON_GOAL = 103;
    static final int ICON_WAYPOINT = 104;

    /**
     * Average speed (km/h) the stand-in assumes for each route option (RoutePlanner.RP_OPTION_*):
     * motorway and highway options faster, the shortest-distance option slowest.
     */
    static int speedForOption(int option) {
        switch (option) {
            case 0x0002: return 70;   // highway first
            case 0x0004: return 55;   // free roads
            case 0x0008: return 40;   // shortest distance
            case 0x0010: return 45;   // avoid motorway
            case 0x0020: return 65;   // motorway
            case 0x0040: return 60;   // shortest time
            case 0x0080: return 58;   // free + shortest time
            case 0x0100: return 75;   // highway + shortest time
            case 0x0200: return 50;   // avoid motorway + shortest time
            case 0x0400: return 70;   // motorway + shortest time
            default: return 50;       // recommended
        }
    }

    /**
     * RPType, free-way-only and preferred-road values that RouteInfo.getRoutePlanType maps back to
     * the option (protocol 300).
     */
    static int[] routeTypeForOption(int option) {
        switch (option) {
            case 0x0008: return new int[] { 2, 0, 0 };
            case 0x0020: return new int[] { 0, 0, 4 };
            case 0x0040: return new int[] { 0, 0, 0 };
            case 0x0080: return new int[] { 0, 1, 0 };
            case 0x0100: return new int[] { 0, 0, 1 };
            case 0x0200: return new int[] { 0, 0, 3 };
            case 0x0400: return new int[] { 3, 0, 4 };
            default: return new int[] { 3, 0, 0 };
        }
    }

    @Implementation
    protected boolean nativeSmartlinkInit(String telno, String kateokey, String osver, String simVal,
            String dvcid, String modelName, int appCode, int netmode) {
        return true;
    }

    @Implementation
    protected void nativeCancelRequest(int requestId) {
        synchronized (EngineStandIn.RouteState.class) {
            EngineStandIn.RouteState.cancelled.add(requestId);
        }
    }

    @Implementation
    protected RPResult nativeRequestOBNRoutePlan(int requestId, int x1length, int[] x1, int[] y1, int[] head,
            int[] speed, int[] hdop, int[] MM, int[] time, int x2, int y2, int type, int carType, boolean useHipass,
            int tollIdx, int goalNonStop, int goalLinkType, int goalRoadType, int goalFacilType, int linkType,
            int roadType, int facilType, int routePreferType1, int routePreferType2, int inTurnPointType,
            int initRemainTime, int currentRemainTime, int waypointCount, int[] wpts, int[] wpts2, int[] wpts3,
            int[] wpts4, boolean multi, boolean showGoalSelectPopup) {
        synchronized (EngineStandIn.RouteState.class) {
            if (EngineStandIn.RouteState.cancelled.remove(Integer.valueOf(requestId))) {
                return new RPResult(RESULT_CANCELLED, 0);
            }
        }
        if (x1 == null || y1 == null || x1.length == 0) {
            return new RPResult(RESULT_INVALID_REGION, 0);
        }

        // Waypoint slots hold {lon, lat, linkType, roadType, facility, index, option}. The start
        // is the newest of the start samples (the GPS list runs oldest first).
        int[][] slots = { wpts, wpts2, wpts3, wpts4 };
        List<int[]> points = new ArrayList<int[]>();
        points.add(new int[] { x1[x1.length - 1], y1[y1.length - 1], 1 });
        for (int i = 0; i < waypointCount && i < slots.length; i++) {
            if (slots[i] != null && slots[i].length >= 2 && slots[i][0] != 0 && slots[i][1] != 0) {
                points.add(new int[] { slots[i][0], slots[i][1], 2, slots[i].length > 5 && slots[i][5] > 0 ? slots[i][5] : i + 1 });
            }
        }
        points.add(new int[] { x2, y2, 3 });

        for (int[] p : points) {
            if (!inKorea(p[0], p[1])) {
                return new RPResult(RESULT_INVALID_REGION, 0);
            }
        }
        if (EngineStandIn.distanceMeter(points.get(0)[0], points.get(0)[1], x2, y2) < SAME_PLACE_METER && points.size() == 2) {
            return new RPResult(RESULT_SAME_START_GOAL, 0);
        }

        List<Integer> options = new ArrayList<Integer>();
        options.add(routePreferType1 > 0 ? routePreferType1 : 0x0001);
        // A second preferred option asks for a second route (the route screen sends it only
        // without waypoints); "multi" is the goal's multi-link flag, not a route count.
        if (routePreferType2 > 0 && routePreferType2 != routePreferType1) {
            options.add(routePreferType2);
        }

        List<EngineStandIn.PlannedRoute> routes = new ArrayList<EngineStandIn.PlannedRoute>();
        for (int option : options) {
            routes.add(plan(points, option));
        }
        synchronized (EngineStandIn.RouteState.class) {
            EngineStandIn.RouteState.routes = routes;
            EngineStandIn.RouteState.selected = 0;
        }
        return new RPResult(RESULT_OK, routes.size());
    }

    @Implementation
    protected RouteInfo[] nativeRPSetRoute(int x1, int y1, int x2, int y2) {
        List<EngineStandIn.PlannedRoute> routes;
        synchronized (EngineStandIn.RouteState.class) {
            routes = EngineStandIn.RouteState.routes;
        }
        if (routes.isEmpty()) {
            return null;
        }
        RouteInfo[] infos = new RouteInfo[routes.size()];
        for (int i = 0; i < infos.length; i++) {
            EngineStandIn.PlannedRoute r = routes.get(i);
            int[] t = routeTypeForOption(r.option);
            infos[i] = new RouteInfo(r.distanceMeter(), r.timeSecond(), 0, false, t[0], t[1] == 1, t[2], 0, null, null);
        }
        return infos;
    }

    @Implementation
    protected boolean nativeRPSelectRoute(int index) {
        synchronized (EngineStandIn.RouteState.class) {
            if (index < 0 || index >= EngineStandIn.RouteState.routes.size()) {
                return false;
            }
            EngineStandIn.RouteState.selected = index;
            return true;
        }
    }

    @Implementation
    protected void nativeRPClearRoute() {
        synchronized (EngineStandIn.RouteState.class) {
            EngineStandIn.RouteState.routes = new ArrayList<EngineStandIn.PlannedRoute>();
            EngineStandIn.RouteState.selected = -1;
        }
    }

    /**
     * One section per stretch between two vertices; the section's icon is what happens at its
     * end (a turn at a corner, a waypoint, the goal).
     */
    @Implementation
    protected RouteDetailInfo[] nativeRPGetRouteDetail(int index) {
        EngineStandIn.PlannedRoute r;
        synchronized (EngineStandIn.RouteState.class) {
            if (index < 0 || index >= EngineStandIn.RouteState.routes.size()) {
                return null;
            }
            r = EngineStandIn.RouteState.routes.get(index);
        }
        int n = r.lons.length;
        RouteDetailInfo[] details = new RouteDetailInfo[n - 1];
        for (int i = 1; i < n; i++) {
            int dist = (int) Math.round(EngineStandIn.distanceMeter(r.lons[i - 1], r.lats[i - 1], r.lons[i], r.lats[i]));
            int icon;
            if (r.kinds[i] == 3) {
                icon = ICON_GOAL;
            } else if (r.kinds[i] == 2) {
                icon = ICON_WAYPOINT;
            } else {
                icon = turnIcon(r, i);
            }
            details[i - 1] = new RouteDetailInfo(i - 1, i, "", dist, r.speedKmh, 0, icon, r.lons[i], r.lats[i]);
        }
        return details;
    }

    @Implementation
    protected RouteSummaryInfo nativeGetRouteInfoSummary(int reqId, int startLon, int startLat, int head,
            int goalLon, int goalLat, int routePreferType, int carType, boolean useHipass, int waypointCount,
            int[] wp, int[] wp2, int inTurnPointType) {
        List<int[]> points = new ArrayList<int[]>();
        points.add(new int[] { startLon, startLat, 1 });
        int[][] slots = { wp, wp2 };
        for (int i = 0; i < waypointCount && i < slots.length; i++) {
            if (slots[i] != null && slots[i].length >= 2 && slots[i][0] != 0 && slots[i][1] != 0) {
                points.add(new int[] { slots[i][0], slots[i][1], 2 });
            }
        }
        points.add(new int[] { goalLon, goalLat, 3 });
        int option = routePreferType > 0 ? routePreferType : 0x0001;
        int[] t = routeTypeForOption(option);
        for (int[] p : points) {
            if (!inKorea(p[0], p[1])) {
                return new RouteSummaryInfo(0, 0, 0, false, t[0], t[1] == 1, t[2], 0, RESULT_INVALID_REGION);
            }
        }
        if (EngineStandIn.distanceMeter(startLon, startLat, goalLon, goalLat) < SAME_PLACE_METER && points.size() == 2) {
            return new RouteSummaryInfo(0, 0, 0, false, t[0], t[1] == 1, t[2], 0, RESULT_SAME_START_GOAL);
        }
        EngineStandIn.PlannedRoute r = plan(points, option);
        return new RouteSummaryInfo(r.distanceMeter(), r.timeSecond(), 0, false, t[0], t[1] == 1, t[2], 0, RESULT_OK);
    }

    // ------------------------------------------------------------------ planning

    /** Each leg goes along the parallel first (east/west) and then along the meridian. */
    static EngineStandIn.PlannedRoute plan(List<int[]> points, int option) {
        List<int[]> v = new ArrayList<int[]>();
        v.add(points.get(0));
        for (int i = 1; i < points.size(); i++) {
            int[] a = points.get(i - 1);
            int[] b = points.get(i);
            if (a[0] != b[0] && a[1] != b[1]) {
                v.add(new int[] { b[0], a[1], 0 });
            }
            v.add(b);
        }
        int[] lons = new int[v.size()];
        int[] lats = new int[v.size()];
        int[] kinds = new int[v.size()];
        int[] numbers = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            lons[i] = v.get(i)[0];
            lats[i] = v.get(i)[1];
            kinds[i] = v.get(i)[2];
            numbers[i] = v.get(i).length > 3 ? v.get(i)[3] : 0;
        }
        EngineStandIn.PlannedRoute route = new EngineStandIn.PlannedRoute(option, speedForOption(option), lons, lats, kinds);
        route.waypointNumbers = numbers;
        return route;
    }

    static int turnIcon(EngineStandIn.PlannedRoute r, int i) {
        if (i + 1 >= r.lons.length) {
            return ICON_STRAIGHT;
        }
        int in = EngineStandIn.bearingDegree(r.lons[i - 1], r.lats[i - 1], r.lons[i], r.lats[i]);
        int out = EngineStandIn.bearingDegree(r.lons[i], r.lats[i], r.lons[i + 1], r.lats[i + 1]);
        int turn = (out - in + 360) % 360;
        if (turn > 30 && turn < 180) {
            return ICON_RIGHT;
        } else if (turn >= 180 && turn < 330) {
            return ICON_LEFT;
        }
        return ICON_STRAIGHT;
    }

    /** The bounds the app checks for a Korean position (UtilController.checkValidLocation). */
    static boolean inKorea(int lon, int lat) {
        return lon >= 38880000 && lon <= 50400000 && lat >= 9960000 && lat <= 17640000;
    }
}
