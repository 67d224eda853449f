package com.selbetix.obn.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import app.api.Controller;
import app.api.LocationController2;
import app.api.RoutePlanner;
import app.calvevel.EngineManager;
import app.listener.RoutePlanListener;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.location.LocationTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;

/** Route plans through RPController, followed to its RoutePlanListener. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {
	static final LonLat CITY_HALL = at(126.9779, 37.5663);
	static final LonLat GANGNAM = at(127.0276, 37.4979);

	private RoutePlanner rp;
	private final Recorder recorder = new Recorder();

	@Before
	public void setUp() {
		BehindLicence.appWithEngine();
		rp = EngineManager.getInstance().getRPController();
		rp.addListener(recorder);
	}

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	@Test
	public void twoOptionsGiveTwoRoutesMeasuredFromTheInput() {
		rp.setStartInfo(CITY_HALL, "서울시청");
		rp.setGoalInfo(GANGNAM, "강남역");
		request(rp, RoutePlanner.RP_OPTION_RECOMMEND, RoutePlanner.RP_OPTION_SHORTEST_TIME);
		waitForAnswer(recorder);

		assertTrue(recorder.success);
		assertEquals(2, recorder.routes.length);
		// east along the start's parallel, then south along the goal's meridian
		int expected = (int) Math.round(meter(CITY_HALL, at(127.0276, 37.5663)) + meter(at(127.0276, 37.5663), GANGNAM));
		assertEquals(expected, recorder.routes[0].DistanceMeter, 2);
		assertEquals(expected, recorder.routes[1].DistanceMeter, 2);
		// the shortest-time route is faster on the same roads
		assertTrue(recorder.routes[1].EstimatedTimeSecond < recorder.routes[0].EstimatedTimeSecond);

		rp.selectRoute(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, recorder.selected);
		// one turn (south, from driving east: right) and the goal
		RouteDetailInfo[] steps = rp.getRouteDetailInfo(0);
		assertEquals(2, steps.length);
		assertEquals(2, steps[0].turnIcon);
		assertEquals(103, steps[1].turnIcon);
	}

	@Test
	public void aWaypointLengthensTheRouteAndSamePlacesFail() {
		rp.setStartInfo(CITY_HALL, "서울시청");
		rp.setGoalInfo(GANGNAM, "강남역");
		Waypoint via = new Waypoint();
		via.Location = at(126.9707, 37.5547); // 서울역
		via.Name = "서울역";
		rp.addWaypoint(via);
		request(rp, RoutePlanner.RP_OPTION_RECOMMEND, 0);
		waitForAnswer(recorder);
		assertTrue(recorder.success);
		assertEquals(1, recorder.routes.length);
		int direct = (int) Math.round(meter(CITY_HALL, at(127.0276, 37.5663)) + meter(at(127.0276, 37.5663), GANGNAM));
		assertTrue(recorder.routes[0].DistanceMeter > direct);

		// start and goal at the same place: the engine refuses, the listener hears error type 7
		rp.clearAllWaypoint();
		recorder.reset();
		rp.setGoalInfo(CITY_HALL, "서울시청");
		request(rp, RoutePlanner.RP_OPTION_RECOMMEND, 0);
		waitForAnswer(recorder);
		assertFalse(recorder.success);
		assertEquals(7, recorder.errorType);
	}

	/** A summary asked without a start (the home tile's time to home) is measured from the car's last GPS fix. */
	@Test
	public void aSummaryWithoutAStartRunsFromTheCarsFix() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationController2 location = EngineManager.getInstance().getLocationController();
		assertTrue(location.start());
		// past the 5 s in which NMEA takes precedence, as on a device
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		LocationTest.receive(37.5663, 126.9779); // 서울시청
		ShadowLooper.idleMainLooper();
		assertTrue(rp.requestRPSummary(null, GANGNAM, null, recorder) >= 0);
		waitForAnswer(recorder);
		location.stop();
		assertTrue(recorder.success);
		int expected = (int) Math.round(meter(CITY_HALL, at(127.0276, 37.5663)) + meter(at(127.0276, 37.5663), GANGNAM));
		assertEquals(expected, recorder.routes[0].DistanceMeter, 2);
	}

	/** A start by GPS once the planner is destroyed (no location controller left) is the map's car: its last place. */
	@Test
	public void aStartByGpsAfterDestroyIsTheMapsCar() {
		EngineManager.getInstance().getSettingController().setValue("SETTING_MAP_LAST_POSITION_LON", CITY_HALL.Lon);
		EngineManager.getInstance().getSettingController().setValue("SETTING_MAP_LAST_POSITION_LAT", CITY_HALL.Lat);
		((Controller) rp).destroy();
		rp.setStartInfoByGPS("현 위치");
		assertEquals("현 위치", rp.getStartName());
		assertTrue(EngineManager.getInstance().getUtilsController().isSameLocation(CITY_HALL, rp.getStartLocation()));
	}

	static void request(RoutePlanner rp, int option1, int option2) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("route_prefer_type1", option1);
		if (option2 != 0) {
			params.put("route_prefer_type2", option2);
		}
		params.put("route_type", 1);
		assertTrue(rp.requestRP(params) >= 0);
	}

	static void waitForAnswer(Recorder recorder) {
		long end = System.currentTimeMillis() + 10000;
		while (!recorder.answered && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		assertTrue("no route plan answer", recorder.answered);
	}

	static LonLat at(double lon, double lat) {
		return new LonLat((int) Math.round(lon * 360000), (int) Math.round(lat * 360000));
	}

	/** Great-circle meters. */
	static double meter(LonLat a, LonLat b) {
		double p1 = Math.toRadians(a.Lat / 360000.0), p2 = Math.toRadians(b.Lat / 360000.0);
		double dl = Math.toRadians((b.Lon - a.Lon) / 360000.0);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
	}

	static class Recorder implements RoutePlanListener {
		boolean answered;
		boolean success;
		int errorType;
		int selected = -1;
		RouteInfo[] routes;

		void reset() {
			answered = success = false;
			errorType = 0;
			routes = null;
		}

		@Override
		public void onRPEnded(int id, boolean isSuccess, int cnt, RouteInfo[] pRouteInfo) {
			answered = true;
			success = isSuccess;
			routes = pRouteInfo;
		}

		@Override
		public void onRPError(int reqId, int errCode, String text) {
			answered = true;
			errorType = errCode;
		}

		@Override
		public void onRouteSelected(int id) {
			selected = id;
		}

		@Override
		public void onWaypointInfoChanged(int index, Waypoint wayPt) {
		}

		@Override
		public void onWaypointRemoved(int index) {
		}

		@Override
		public void onStartInfoChanged(Location loc, String text) {
		}

		@Override
		public void onGoalInfoChanged(Location loc, String text) {
		}

		@Override
		public void onRPRequesting(int id, int nDummy) {
		}

		@Override
		public void onRouteCleared() {
		}
	}
}
