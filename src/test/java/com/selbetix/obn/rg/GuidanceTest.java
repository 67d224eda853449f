package com.selbetix.obn.rg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SimulationControl;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.listener.RouteGuidanceListener;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.NoticeActivityTest;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.RouteInfoActivity;
import com.selbetix.calvevel.RouteInfoActivityTest;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.location.LocationTest;
import com.selbetix.obn.ui.utils.NavImageResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Guidance data from the engine (RGController's natives and its data callback) to a
 * RouteGuidanceListener: the route's turn list and highway sections when a route is selected,
 * and the next turn and what remains once the engine's position (here the simulated car, held
 * still) is on the route.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
	static final double START_LON = 126.9779, START_LAT = 37.5663;  // 서울시청
	static final double GOAL_LON = 127.0276, GOAL_LAT = 37.4979;    // 강남역

	private final Heard heard = new Heard();
	private RouteGuidance rg;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		BehindLicence.enter(app);
		assertTrue(((OBNApplication) app).initInstance(false, null));
		rg = EngineManager.getInstance().getRGController();
		rg.addListener(heard);
	}

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	@Test
	public void selectedRouteGivesTurnListAndHighwaySections() {
		planAndSelect();
		RGTurnByTurnItemInfo[] list = heard.tbt;
		assertNotNull(list);
		// the corner where the route turns south (right), then the goal
		assertEquals(2, list.length);
		assertEquals(2, list[0].TurnIcon);
		assertEquals(103, list[1].TurnIcon);
		// the goal's list entry has nothing left; the corner has the southward leg left
		assertEquals(0, list[1].TotalDistanceMeter);
		assertEquals(meter(GOAL_LON, START_LAT, GOAL_LON, GOAL_LAT), list[0].TotalDistanceMeter, 2);

		heard.highways = null;
		rg.notifyHighwayInfo();
		ShadowLooper.idleMainLooper();
		// the stand-in's roads have no highway sections
		assertNotNull(heard.highways);
		assertEquals(0, heard.highways.length);
	}

	@Test
	public void carOnTheRouteGetsNextTurnAndRemainingDistance() {
		planAndSelect();
		// the simulated car, held still (speed 0), 1 km before the corner on the eastward leg
		double eastLeg = meter(START_LON, START_LAT, GOAL_LON, START_LAT);
		SimulationControl simul = EngineManager.getInstance().getSimulController();
		simul.startSimul(null);
		simul.changeSpeed(0);
		simul.changePos((float) ((eastLeg - 1000) * 100.0 / heard.total));
		int southLeg = (int) Math.round(meter(GOAL_LON, START_LAT, GOAL_LON, GOAL_LAT));

		// (until a cycle of the engine's thread from the held car has reached both the turn and the remaining distance)
		long end = System.currentTimeMillis() + 10000;
		while ((heard.near == null || heard.near.RemainDistanceMeterToTurn > 1010 || heard.remain == null
				|| Math.abs(heard.remain.distanceMeterReal - (1000 + southLeg)) > 5) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		simul.stopSimul();
		assertNotNull("no turn point from the engine", heard.near);
		// right turn in 1000 m (truncated to 10 m steps), then the goal
		assertEquals(2, heard.near.TurnIcon);
		assertEquals(1000, heard.near.RemainDistanceMeterToTurn, 10);
		assertEquals(103, heard.far.TurnIcon);
		assertEquals(1000 + southLeg, heard.remain.distanceMeterReal, 5);
		assertEquals(southLeg + 1000, heard.far.RemainDistanceMeterToTurn, 10);
	}

	@Test
	public void theSecondWaypointIsAnnouncedAfterTheFirstWasSkipped() {
		// 서울역 skipped (passed, as the skip button leaves it), so the route runs by the second
		// waypoint only: east, south to it, east and south to the goal
		Waypoint skipped = new Waypoint(at(126.9707, 37.5547), "서울역");
		skipped.IsPassed = true;
		Waypoint second = new Waypoint(at(127.0, 37.53), "둘째");
		planAndSelect(skipped, second);
		// the car comes to the second waypoint (the simulated car, stopped there): the engine
		// reports it as waypoint 2, and the app announces it
		SimulationControl simul = EngineManager.getInstance().getSimulController();
		simul.startSimul(null);
		simul.changeSpeed(0);
		simul.changePos((float) ((meter(START_LON, START_LAT, 127.0, START_LAT) + meter(127.0, START_LAT, 127.0, 37.53)) * 100.0 / heard.total));
		simul.stopSimul();
		long end = System.currentTimeMillis() + 10000;
		while (heard.arriving == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		assertEquals(second, heard.arriving);
	}

	@Test
	@Config(qualifiers = "w400dp-h2000dp") // a tall screen gives the open turn list room, so it is laid out
	public void mainScreenFollowsGuidanceFromTheCarToArrival() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		// The GPS has a fix at 서울시청; "안내 시작" on the route screen planned from the car, and the
		// map comes back in guidance without waiting for GPS. Its guidance updates run on the main
		// looper, so one that throws fails the test here.
		ActivityController<MainActivity> screen = RouteInfoActivityTest.mainAfterRouteScreen("강남역", true, R.id.id_map_list_fragment_action_button);
		MainActivity main = screen.get();
		assertTrue(EngineManager.getInstance().getUtilsController().isSameLocation(at(START_LON, START_LAT), EngineManager.getInstance().getRPController().getStartLocation()));
		String right = NavImageResources.getTurnStringResource(main, 2);
		TextView turn = main.findViewById(R.id.id_rg_turn_point_control_direction_text);
		RouteInfoActivityTest.waitFor(() -> turn.isShown() && right.contentEquals(turn.getText()));
		// the turn after it (the goal) shows beside it; these roads have no highway panel
		assertTrue(main.findViewById(R.id.id_rg_turn_point_control_turn2_layout).isShown());
		assertFalse(main.findViewById(R.id.id_rg_turn_point_control_highway_layout).isShown());
		assertEquals(2, NavigationManager.getInstance().getNaviMode());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("gps"));
		// the turn list stays folded (it opens only with more than two items); the remaining
		// distance and time
		assertFalse(main.findViewById(R.id.id_rg_turn_point_expand_fragment_view_pager).isShown());
		assertTrue(((TextView) main.findViewById(R.id.id_rg_remain_distance_meter_text)).getText().length() > 0);
		assertTrue(((TextView) main.findViewById(R.id.id_rg_remain_time_text)).getText().length() > 0);
		// the remaining time shows once, as minutes left, and a tap on it turns it to the arrival clock
		View minutes = main.findViewById(R.id.id_rg_remain_time_min_text), clock = main.findViewById(R.id.id_rg_remain_time_text);
		assertTrue(minutes.isShown() && !clock.isShown());
		main.findViewById(R.id.id_main_simple_bottom_control_remain_info_control).performClick();
		assertTrue(clock.isShown() && !minutes.isShown());
		// the car drives on along the route, then off it the wrong way, 400 m west of the start: the
		// app plans again from the car by itself, and guidance follows the new route (its right
		// turn 400 m farther, and 400 m more left in the bottom bar)
		int onRoute = heard.remain == null ? Integer.MAX_VALUE : heard.remain.distanceMeterReal;
		LocationTest.receive(START_LAT, START_LON + 0.001);
		RouteInfoActivityTest.waitFor(() -> heard.remain.distanceMeterReal < onRoute);
		TextView remain = main.findViewById(R.id.id_rg_remain_distance_meter_text);
		String remainBefore = remain.getText().toString();
		double offLon = START_LON - 0.0045;
		LocationTest.receive(START_LAT, offLon);
		RouteInfoActivityTest.waitFor(() -> EngineManager.getInstance().getUtilsController().isSameLocation(at(offLon, START_LAT), EngineManager.getInstance().getRPController().getStartLocation())
				&& Math.abs(heard.near.RemainDistanceMeterToTurn - meter(offLon, START_LAT, GOAL_LON, START_LAT)) < 10 && !remainBefore.contentEquals(remain.getText()));
		assertTrue(right.contentEquals(turn.getText()));

		// the car drives on east; 서울역 on the way, as the app offers when another place is chosen:
		// from the car the route turns west, passes 서울역, turns east and south; a tap on the turn
		// panel opens the list, which lays out a row for each turn after the current one
		int beforeVia = heard.remain.distanceMeterReal;
		LocationTest.receive(START_LAT, 126.99);
		RouteInfoActivityTest.waitFor(() -> heard.remain.distanceMeterReal < beforeVia);
		screen.pause().stop();
		RouteInfoActivity via = RouteInfoActivityTest.waypointRouteScreen("서울역");
		RouteInfoActivityTest.startGuidance(via);
		screen.restart().newIntent(shadowOf(via).getNextStartedActivity()).resume();
		String left = NavImageResources.getTurnStringResource(main, 1);
		RouteInfoActivityTest.waitFor(() -> turn.isShown() && left.contentEquals(turn.getText()));
		assertEquals(meter(126.99, START_LAT, 126.9707, START_LAT), heard.near.RemainDistanceMeterToTurn, 20);
		assertEquals(4, heard.tbt.length);
		main.findViewById(R.id.rg_turn_point_control_root_layout).performClick();
		RouteInfoActivityTest.waitFor(() -> main.findViewById(R.id.id_rg_tbt_list_control_recycler_view) != null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		RecyclerView rows = main.findViewById(R.id.id_rg_tbt_list_control_recycler_view);
		assertTrue(rows.isShown());
		assertEquals(heard.tbt.length - 1, rows.getChildCount());

		// the car turns south instead of west, to 120 m short of the route's eastward leg from 서울역: the app
		// plans again from the car, west to 서울역 and back east along that leg. A fix 70 m off the
		// westward leg, nearer the eastward one, is still on the way to 서울역 (its left turn ahead)
		double backLat = 37.5547 + 0.00108, offLat = backLat - 0.00063;
		LocationTest.receive(backLat, 126.99);
		RouteInfoActivityTest.waitFor(() -> EngineManager.getInstance().getUtilsController().isSameLocation(at(126.99, backLat), EngineManager.getInstance().getRPController().getStartLocation())
				&& Math.abs(heard.near.RemainDistanceMeterToTurn - meter(126.99, backLat, 126.9707, backLat)) < 20);
		LocationTest.receive(offLat, 126.98);
		RouteInfoActivityTest.waitFor(() -> Math.abs(heard.near.RemainDistanceMeterToTurn - meter(126.98, backLat, 126.9707, backLat)) < 20);
		assertTrue(left.contentEquals(turn.getText()));
		// a fix after a gap on the last leg while the list is open (it folds as its rows run out):
		// the remaining distance shrinks, and at the goal the arrival popup shows the way driven
		// since "안내 시작", fix to fix; the bottom address is now the goal's
		int before = heard.remain.distanceMeterReal;
		LocationTest.receive(37.53, GOAL_LON);
		RouteInfoActivityTest.waitFor(() -> heard.remain.distanceMeterReal < before);
		LocationTest.receive(GOAL_LAT, GOAL_LON);
		RouteInfoActivityTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("arrived_dialog") != null);
		DialogFragment arrived = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("arrived_dialog");
		double way = meter(126.99, START_LAT, 126.99, backLat) + meter(126.99, backLat, 126.98, offLat)
				+ meter(126.98, offLat, GOAL_LON, 37.53) + meter(GOAL_LON, 37.53, GOAL_LON, GOAL_LAT);
		String driven = ((TextView) arrived.getDialog().findViewById(R.id.id_popup_arrived_dialog_fragment_driven_meter_text)).getText().toString();
		assertEquals(way / 1000, Double.parseDouble(driven.replace("km", "")), 0.15);
		assertEquals(main.getString(R.string.str_arriving_popup_title),
				((TextView) arrived.getDialog().findViewById(R.id.id_popup_dialog_fragment_title_text)).getText().toString());
		TextView ok = arrived.getDialog().findViewById(R.id.id_popup_arrived_dialog_fragment_bottom_buttton_ok);
		assertTrue(ok.isShown() && ok.getHeight() > 0);
		assertEquals(main.getString(R.string.str_ok), ok.getText().toString());
		assertEquals(0, NavigationManager.getInstance().getNaviMode());
		assertEquals("서울특별시 강남구 강남대로 396", ((TextView) main.findViewById(R.id.id_main_simple_bottom_control_address_text)).getText().toString());
		// no old route: neither the bottom bar's remaining distance nor the turn list's right turn
		assertFalse(main.findViewById(R.id.id_rg_remain_distance_meter_text).isShown());
		assertFalse(NoticeActivityTest.texts(main.getWindow().getDecorView()).contains(right));
		// each button the arrival popup shows acts (no 닫기 without a listener)
		android.view.ViewGroup popup = (android.view.ViewGroup) ok.getParent();
		for (int i = 0; i < popup.getChildCount(); i++) {
			View b = popup.getChildAt(i);
			if (b instanceof android.widget.Button && b.isShown()) {
				assertTrue(((TextView) b).getText().toString(), b.hasOnClickListeners());
			}
		}
		// closing the main screen
		screen.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void onAPhoneTheBottomBarAndTheArrivalPopupLieOnTheScreen() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		ActivityController<MainActivity> screen = RouteInfoActivityTest.mainAfterRouteScreen("강남역", true, R.id.id_map_list_fragment_action_button);
		MainActivity main = screen.get();
		TextView turn = main.findViewById(R.id.id_rg_turn_point_control_direction_text);
		RouteInfoActivityTest.waitFor(() -> turn.isShown() && heard.remain != null);
		// under the turn panel, the bottom bar (its remaining info and route option button) lies on the screen
		assertTrue(RouteInfoActivityTest.onScreen(main.findViewById(R.id.id_main_simple_bottom_control_remain_info_control)));
		assertTrue(RouteInfoActivityTest.onScreen(main.findViewById(R.id.id_main_simple_bottom_control_route_option_button)));
		// GPS fixes at the corner and the goal: the arrival popup's 확인 has room to be tapped
		int before = heard.remain.distanceMeterReal;
		LocationTest.receive(START_LAT, GOAL_LON);
		RouteInfoActivityTest.waitFor(() -> heard.remain.distanceMeterReal < before);
		LocationTest.receive(GOAL_LAT, GOAL_LON);
		RouteInfoActivityTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("arrived_dialog") != null);
		ShadowLooper.idleMainLooper();
		DialogFragment arrived = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("arrived_dialog");
		View ok = arrived.getDialog().findViewById(R.id.id_popup_arrived_dialog_fragment_bottom_buttton_ok);
		assertTrue(ok.isShown() && ok.getHeight() > 0);
		screen.pause().stop().destroy();
	}

	private void planAndSelect(Waypoint... via) {
		RoutePlanner rp = EngineManager.getInstance().getRPController();
		rp.setStartInfo(at(START_LON, START_LAT), "서울시청");
		rp.setGoalInfo(at(GOAL_LON, GOAL_LAT), "강남역");
		for (Waypoint waypoint : via) {
			rp.addWaypoint(waypoint);
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("route_prefer_type1", RoutePlanner.RP_OPTION_RECOMMEND);
		params.put("route_type", 1);
		rp.requestRP(params);
		long end = System.currentTimeMillis() + 10000;
		while ((rp.getRPInfo() == null || rp.getRPInfo().length == 0) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		assertNotNull(rp.getRPInfo());
		heard.total = rp.getRPInfo()[0].DistanceMeter;
		rp.selectRoute(0);
		ShadowLooper.idleMainLooper();
	}

	static LonLat at(double lon, double lat) {
		return new LonLat((int) Math.round(lon * 360000), (int) Math.round(lat * 360000));
	}

	static double meter(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
	}

	static class Heard implements RouteGuidanceListener {
		int total;
		RGTurnByTurnItemInfo[] tbt;
		RGHighwayInfo[] highways;
		RGTurnPointInfo near, far;
		RGRemainInfo remain;
		int speed = -1;
		int arrivedDistance = -1;
		Waypoint arriving;

		@Override public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] infos) { tbt = infos; }
		@Override public void onHighWayInfoChanged(RGHighwayInfo[] infos) { highways = infos; }
		@Override public void onTurnPointChanged(RGTurnPointInfo prev, RGTurnPointInfo cur) { near = prev; far = cur; }
		@Override public void onTotalRemainInfoChanged(RGRemainInfo info) { remain = info; }
		@Override public void onSpeedChanged(int s) { speed = s; }
		@Override public void onArrived(int seconds, int distance) { arrivedDistance = distance; }
		@Override public void onRGStarting() { }
		@Override public boolean onWaypointArriving(int index, Waypoint info, int distance) { arriving = info; return false; }
		@Override public void onWaypointArrived(int index, Waypoint wayInfo) { }
		@Override public void onDerouting() { }
		@Override public void onRGVoiceStateChanged(int state, int type, boolean result) { }
		@Override public void onAddressChanged(int type1, String text) { }
		@Override public void onLaneInfoChanged(RGLaneInfo info) { }
		@Override public void onCongestionInfoChanged(RGCongestionInfo info) { }
		@Override public void onILSInfoChanged(RGILSInfo info) { }
		@Override public void onSafeInfoChanged(RGSafeInfo info) { }
		@Override public void onHighWayRemainInfoChanged(RGHighWayRemainInfo info) { }
		@Override public void onSafeIconOnMapChanged(RGMapSafeIconInfo info) { }
	}
}
