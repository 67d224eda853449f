package com.selbetix.obn.simul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.RoutePlanner;
import app.api.SimulationControl;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.listener.RouteGuidanceListener;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.hud.HudActivity;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.Waypoint;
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
import com.selbetix.obn.ui.utils.NavImageResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simulated drive on a planned route, as the route screen's "simulate" starts it: the car moves
 * along the route, guidance follows it, and the drive ends in arrival.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
	private final Progress progress = new Progress();
	private final int[] arrived = { -1 };

	@Before
	public void setUp() {
		// what the intro's permission step leaves behind
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		BehindLicence.enter(RuntimeEnvironment.getApplication());
		assertTrue(((OBNApplication) RuntimeEnvironment.getApplication()).initInstance(false, null));
		EngineManager.getInstance().getRGController().addListener(progress);
		NavigationManager.getInstance().addRGModeListener(new NavigationManager.RGModeListener() {
			@Override public void onRGDisplayModeChanged(int mode) { }
			@Override public void onArrived(int seconds, int distance) { arrived[0] = distance; }
			@Override public void onDerouting(boolean again) { }
			@Override public void onILSShowingChanged(boolean show) { }
		});
	}

	@After
	public void tearDown() {
		SimulationControl simul = EngineManager.getInstance().getSimulController();
		if (simul != null) {
			simul.stopSimul();
		}
		EngineManager.releaseInstance();
	}

	@Test
	public void simulatedDriveIsGuidedToArrival() {
		final int total = planAndSelect();

		NavigationManager.getInstance().startSimul();
		assertEquals(1, NavigationManager.getInstance().getNaviMode());
		SimulationControl simul = EngineManager.getInstance().getSimulController();
		simul.startSimul(null);
		assertTrue(simul.isSimulRunning());

		// the car leaves the start at the simulation speed, and the remaining distance shrinks
		waitUntil(() -> progress.remain != null && progress.remain.distanceMeterReal < total && progress.speed > 0, "guidance while driving");
		assertEquals(100, progress.speed);
		assertEquals(2, progress.near.TurnIcon);

		// jump to the end of the route: the engine reports arrival
		simul.changePos(100f);
		waitUntil(() -> arrived[0] >= 0, "arrival");
		assertEquals(total, arrived[0], 50);
		assertFalse(simul.isSimulRunning());
		// simulation mode is kept after arrival
		assertEquals(1, NavigationManager.getInstance().getNaviMode());
		assertNotNull(progress.remain);
	}

	@Test
	public void hudShowsTheTurnAheadOfTheSimulatedCar() {
		final int total = planAndSelect();
		NavigationManager.getInstance().startRG();
		SimulationControl simul = EngineManager.getInstance().getSimulController();
		simul.startSimul(null);
		simul.changeSpeed(0);
		// 30% along: on the eastward leg, before the right turn south
		simul.changePos(30f);
		waitUntil(() -> progress.near != null && progress.near.RemainDistanceMeterToTurn < total * 0.7, "guidance at the car");

		HudActivity hud = Robolectric.buildActivity(HudActivity.class, new Intent()).setup().get();
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		List<String> texts = new ArrayList<>();
		collect(hud.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.contains(NavImageResources.getTurnStringResource(hud, 2)));
		assertFalse(hud.isFinishing());
	}

	/** 서울시청 → 강남역, planned and selected as the route screen does; gives the route's length. */
	private static int planAndSelect() {
		RoutePlanner rp = EngineManager.getInstance().getRPController();
		rp.setStartInfo(new LonLat(toUnits(126.9779), toUnits(37.5663)), "서울시청");
		rp.setGoalInfo(new LonLat(toUnits(127.0276), toUnits(37.4979)), "강남역");
		HashMap<String, Object> params = new HashMap<>();
		params.put("route_prefer_type1", RoutePlanner.RP_OPTION_RECOMMEND);
		params.put("route_type", 1);
		rp.requestRP(params);
		waitUntil(() -> rp.getRPInfo() != null && rp.getRPInfo().length > 0, "route plan");
		rp.selectRoute(0);
		ShadowLooper.idleMainLooper();
		return rp.getRPInfo()[0].DistanceMeter;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	static int toUnits(double degree) {
		return (int) Math.round(degree * 360000);
	}

	interface Condition {
		boolean met();
	}

	/** The engine's guidance runs on its own thread; its reports arrive through the main looper. */
	static void waitUntil(Condition condition, String what) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.met() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		assertTrue("no " + what, condition.met());
	}

	static class Progress implements RouteGuidanceListener {
		RGRemainInfo remain;
		RGTurnPointInfo near;
		int speed = -1;

		@Override public void onTotalRemainInfoChanged(RGRemainInfo info) { remain = info; }
		@Override public void onTurnPointChanged(RGTurnPointInfo prev, RGTurnPointInfo cur) { near = prev; }
		@Override public void onSpeedChanged(int s) { speed = s; }
		@Override public void onRGStarting() { }
		@Override public boolean onWaypointArriving(int index, Waypoint info, int distance) { return false; }
		@Override public void onWaypointArrived(int index, Waypoint wayInfo) { }
		@Override public void onArrived(int seconds, int distance) { }
		@Override public void onDerouting() { }
		@Override public void onRGVoiceStateChanged(int state, int type, boolean result) { }
		@Override public void onAddressChanged(int type1, String text) { }
		@Override public void onHighWayInfoChanged(RGHighwayInfo[] infos) { }
		@Override public void onLaneInfoChanged(RGLaneInfo info) { }
		@Override public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] infos) { }
		@Override public void onCongestionInfoChanged(RGCongestionInfo info) { }
		@Override public void onILSInfoChanged(RGILSInfo info) { }
		@Override public void onSafeInfoChanged(RGSafeInfo info) { }
		@Override public void onHighWayRemainInfoChanged(RGHighWayRemainInfo info) { }
		@Override public void onSafeIconOnMapChanged(RGMapSafeIconInfo info) { }
	}
}
