package com.selbetix.obn.simul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.api.SimulationControl;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.listener.RouteGuidanceListener;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.RouteInfoActivity;
import com.selbetix.calvevel.RouteInfoActivityTest;
import com.selbetix.calvevel.RouteOverviewActivity;
import com.selbetix.calvevel.hud.HudActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simulated drive on a planned route, as the route screen's "simulate" starts it: the car moves
 * along the route, guidance follows it, and the drive ends in arrival. In guidance, the HUD button
 * that a tap on the map shows opens the HUD with the guidance, and cancel route from the route menu
 * returns to the map.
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
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartProgram: texts measured as drawn, on the default 320x470 screen
	public void simulationFromTheRouteScreenDrivesToTheEnd() throws Exception {
		// the route screen's simulation control; the map comes back driving the route
		MainActivity main = RouteInfoActivityTest.mainAfterRouteScreen("강남역", false, R.id.id_rp_route_select_control_simul_text).get();
		SimulationControl simul = EngineManager.getInstance().getSimulController();
		RouteInfoActivityTest.waitFor(() -> NavigationManager.getInstance().getNaviMode() == 1 && simul.isSimulRunning());
		final int total = EngineManager.getInstance().getRPController().getRPInfo()[0].DistanceMeter;

		// the car leaves the start at the simulation speed, and the remaining distance shrinks
		RouteInfoActivityTest.waitFor(() -> progress.remain != null && progress.remain.distanceMeterReal < total && progress.speed > 0);
		assertEquals(100, progress.speed);
		assertEquals(2, progress.near.TurnIcon);

		// the user drags the simulation bar to its end: the engine reports arrival
		SeekBar bar = main.findViewById(R.id.id_simul_seekbar);
		// (the open button folds the panel with the bar away and opens it again)
		View open = main.findViewById(R.id.id_open_simul_btn);
		open.performClick();
		assertFalse(bar.isShown());
		open.performClick();
		assertTrue(bar.isShown());
		// its close button reads its word
		TextView close = main.findViewById(R.id.id_simul_control_close_button);
		assertTrue(close.isShown());
		// the panel's buttons lie on the screen
		ShadowLooper.idleMainLooper();
		for (int id : new int[] { R.id.id_speed_simul_text_btn, R.id.id_cancel_simul_btn, R.id.id_open_simul_btn, R.id.id_simul_control_close_button }) {
			assertTrue(RouteInfoActivityTest.onScreen(main.findViewById(id)));
		}
		assertEquals(main.getString(R.string.str_button_close), close.getText().toString());
		// on this small screen the bottom bar lies on it too: its route option button opens the route menu, whose
		// 경로 정보 (the route overview) and 재탐색 lie on the screen and take taps (재탐색 only pressed, so the drive goes on)
		View option = main.findViewById(R.id.id_main_simple_bottom_control_route_option_button);
		View info = main.findViewById(R.id.id_main_route_menu_control_route_info_button), reroute = main.findViewById(R.id.id_main_route_menu_control_reroute_button);
		touch(main, option, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertTrue(RouteInfoActivityTest.onScreen(info) && RouteInfoActivityTest.onScreen(reroute));
		touch(main, reroute, MotionEvent.ACTION_DOWN);
		assertTrue(reroute.isPressed());
		touch(main, reroute, MotionEvent.ACTION_CANCEL);
		touch(main, info, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		started(main, RouteOverviewActivity.class);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
		RouteInfoActivityTest.waitFor(() -> arrived[0] >= 0);
		// the driven distance: the car's way before the jump, which the engine's cycle counts by the
		// wall clock, or the route's length while it has counted none
		assertTrue(String.valueOf(arrived[0]), arrived[0] > 0 && arrived[0] <= total);
		assertFalse(simul.isSimulRunning());
		// the simulation ends and the route screen opens to plan from the car
		Intent next = started(main, RouteInfoActivity.class);
		assertTrue(next.getBooleanExtra(RouteInfoActivity.INTENT_REROUTE_AFTER_SIMUL, false));
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp") // a phone-size screen
	public void hudButtonOpensTheHudWithTheGuidanceAndCancelRouteReturnsToTheMap() throws Exception {
		MainActivity main = RouteInfoActivityTest.mainAfterRouteScreen("강남역", true, R.id.id_map_list_fragment_action_button).get();
		RouteInfoActivityTest.waitFor(() -> progress.near != null);
		// the user taps the map twice: the first tap hides the search bar, the second brings it
		// back with the map's controls, the HUD button among them
		View hudButton = main.findViewById(R.id.id_main_hud_volume_control_hud_button);
		View map = ((ViewGroup) main.findViewById(R.id.id_map_fragment_map_container)).getChildAt(0);
		tap(map);
		assertFalse(hudButton.isShown());
		tap(map);
		assertTrue(hudButton.isShown());
		hudButton.performClick();
		HudActivity hud = Robolectric.buildActivity(HudActivity.class, started(main, HudActivity.class)).setup().get();
		// the turn ahead of the car at the start: right, at the end of the eastward leg, on the
		// panel that the HUD mirrors for the windshield; its rotation button turns the panel back,
		// and its flip button closes the HUD
		String right = NavImageResources.getTurnStringResource(hud, 2);
		View panel = hud.findViewById(R.id.hud_activity_content_layout);
		List<String> texts = new ArrayList<>();
		RouteInfoActivityTest.waitFor(() -> {
			texts.clear();
			collect(panel, texts);
			return texts.contains(right);
		});
		assertEquals(180f, panel.getRotationX(), 0);
		assertEquals(hud.getString(R.string.str_hud_mirror), ((TextView) hud.findViewById(R.id.button_rotation)).getText().toString());
		hud.findViewById(R.id.button_rotation).performClick();
		assertEquals(0f, panel.getRotationX(), 0);
		assertFalse(hud.isFinishing());
		hud.findViewById(R.id.button_flip_screen).performClick();
		assertTrue(hud.isFinishing());

		// the bottom bar's route option button opens the route menu; cancel route, and yes: back
		// to the map with no route
		View cancel = main.findViewById(R.id.id_main_route_menu_control_cancel_route_button);
		assertFalse(cancel.isShown());
		main.findViewById(R.id.id_main_simple_bottom_control_route_option_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(cancel.isShown());
		// its buttons read their words, and the open menu lies on the screen
		int[][] words = { { R.id.id_main_route_menu_control_cancel_route_button, R.string.str_waypoint_rg_end_text },
				{ R.id.id_main_route_menu_control_change_option_button, R.string.str_rp_option_text },
				{ R.id.id_main_route_menu_control_reroute_button, R.string.str_rp_replan },
				{ R.id.id_main_route_menu_control_route_info_button, R.string.str_route_info } };
		for (int[] word : words) {
			assertEquals(main.getString(word[1]), ((TextView) main.findViewById(word[0])).getText().toString());
			assertTrue(main.getString(word[1]), RouteInfoActivityTest.onScreen(main.findViewById(word[0])));
		}
		// 재탐색 plans again from the car, and the toast tells of the re-searched route; then the menu again
		int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.id_main_route_menu_control_reroute_button).performClick();
		RouteInfoActivityTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("경로를 다시 탐색했습니다.", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.id_main_simple_bottom_control_route_option_button).performClick();
		cancel.performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("simul_cancel");
		ask.getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(0, NavigationManager.getInstance().getNaviMode());
		assertFalse(NavigationManager.getInstance().hasRouteInfo());
		assertFalse(main.findViewById(R.id.id_rg_turn_point_control_direction_text).isShown());
		// nor the old route in the bottom bar (its remaining distance, its route option) or the turn list
		assertFalse(main.findViewById(R.id.id_rg_remain_distance_meter_text).isShown());
		assertFalse(main.findViewById(R.id.id_main_simple_bottom_control_route_option_button).isShown());
		texts.clear();
		collect(main.getWindow().getDecorView(), texts);
		assertFalse(texts.contains(right));
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A finger on the screen at the view's middle: it reaches whatever lies there. */
	private static void touch(MainActivity main, View view, int... actions) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : actions) {
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t += 50, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		}
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private static Intent started(MainActivity main, Class<?> type) {
		Intent next;
		while ((next = shadowOf(main).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				return next;
			}
		}
		throw new AssertionError(type.getName() + " not started");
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
