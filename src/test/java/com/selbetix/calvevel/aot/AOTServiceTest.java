package com.selbetix.calvevel.aot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.ui.aot.DebugConsoleService;
import com.selbetix.obn.ui.aot.GPSSimulService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import app.api.RoutePlanner;
import app.api.SimulationControl;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;

/**
 * The overlay tools: the always-on-top guidance window while the app is in the background (and the
 * permission guide without overlay permission), a tap on it back to the navigation; the GPS log
 * player feeding an NMEA file to the location controller.
 */
@RunWith(RobolectricTestRunner.class)
public class AOTServiceTest {
	private OBNApplication app;
	private ServiceController<?> service;

	@Before
	public void setUp() {
		app = BehindLicence.appWithEngine();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		app.destoryInstance();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private List<View> overlays() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	/** Seoul Station to Gangnam Station (engine units: degrees x 360000), planned as the route screen does. */
	public static void planRoute() throws Exception {
		NavigationManager navi = NavigationManager.getInstance();
		final RoutePlanner rp = EngineManager.getInstance().getRPController();
		rp.setStartInfo(new LonLat((int) (126.9707 * 360000), (int) (37.5547 * 360000)), "서울역");
		rp.setGoalInfo(new LonLat((int) (127.0276 * 360000), (int) (37.4979 * 360000)), "강남역");
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("route_type", 1);
		request.put("route_prefer_type1", navi.getPreferRouteOption()[0]);
		request.put("route_prefer_type2", navi.getPreferRouteOption()[1]);
		rp.requestRP(request);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rp.getRPInfo() != null;
			}
		});
	}

	/** The app has gone to the background, kept up by its foreground service, and guidance then starts. */
	private void guideInTheBackground() throws Exception {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		service = Robolectric.buildService(AOTService.class).create().startCommand(0, 1);

		planRoute();
		EngineManager.getInstance().getRPController().selectRoute(0);
		NavigationManager.getInstance().startRG();
	}

	@Test
	public void overlay_showsGuidanceInTheBackgroundAndATapOpensTheNavigation() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		guideInTheBackground();

		// The floating window shows the distance to the next turn.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !overlays().isEmpty() && overlays().get(0).getVisibility() == View.VISIBLE;
			}
		});
		View overlay = overlays().get(0);
		TextView distance = overlay.findViewById(R.id.id_aot_tbt_distance_tv);
		assertEquals(View.VISIBLE, distance.getVisibility());
		assertFalse(distance.getText().toString().isEmpty());
		assertEquals(View.GONE, overlay.findViewById(R.id.id_aot_no_rg_textview).getVisibility());

		overlay.performClick();
		Intent back = shadowOf(app).getNextStartedActivity();
		assertNotNull(back);
		assertEquals(Intent.ACTION_MAIN, back.getAction());
		assertTrue(back.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals("com.selbetix.offboardnavi.intro.CalvevelIntroActivity", back.getComponent().getClassName());
	}

	@Test
	public void overlay_withoutPermission_asksForItInANotification() throws Exception {
		ShadowSettings.setCanDrawOverlays(false);
		guideInTheBackground();

		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).getNotification(com.selbetix.calvevel.notification.NotificationManager.AOT_NOTIFICATION_ID) != null;
			}
		});
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void gpsSimulation_feedsTheNmeaFileToTheLocationController() throws Exception {
		// A GPS log near Seoul Station (37°33.282'N 126°58.242'E), one fix a second.
		File log = new File(app.getCacheDir(), "drive.nmea");
		try (FileWriter out = new FileWriter(log)) {
			out.write("$GPGGA,013000.00,3733.28200,N,12658.24200,E,1,08,1.0,30.0,M,0.0,M,,*00\r\n");
			out.write("$GPRMC,013000.00,A,3733.28200,N,12658.24200,E,10.0,90.0,171224,,,A*00\r\n");
			out.write("$GPGGA,013001.00,3733.28200,N,12658.25000,E,1,08,1.0,30.0,M,0.0,M,,*00\r\n");
			out.write("$GPRMC,013001.00,A,3733.28200,N,12658.25000,E,10.0,90.0,171224,,,A*00\r\n");
		}
		ShadowSettings.setCanDrawOverlays(true);
		Intent start = new Intent(app, GPSSimulService.class).putExtra(GPSSimulService.INTENT_NMEA_FILE, log.getAbsolutePath());
		service = Robolectric.buildService(GPSSimulService.class, start).create().startCommand(0, 1);
		assertEquals(1, overlays().size());
		// the log plays, and the simulation says so
		SimulationControl simul = EngineManager.getInstance().getSimulController();
		assertTrue(simul.isSimulRunning());

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Object last = EngineManager.getInstance().getLocationController().getLastLocation();
				return last instanceof GPSLocation && ((GPSLocation) last).Lat != 0;
			}
		});
		GPSLocation fix = (GPSLocation) EngineManager.getInstance().getLocationController().getLastLocation();
		assertEquals(37 + 33.282 / 60, fix.Lat / 360000.0, 0.0001);
		assertEquals(126 + 58.242 / 60, fix.Lon / 360000.0, 0.001);
		assertEquals(18, fix.SpeedKpH);
		// the player's stop button ends it; a simulated drive along a planned route then starts
		overlays().get(0).findViewById(R.id.id_cancel_simul_btn).performClick();
		assertFalse(simul.isSimulRunning());
		planRoute();
		EngineManager.getInstance().getRPController().selectRoute(0);
		simul.startSimul(null);
		assertTrue(simul.isSimulRunning());
		simul.stopSimul();
	}

	@Test
	public void gpsSimulation_restartedByTheSystemWithoutAnIntentKeepsRunning() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		service = Robolectric.buildService(GPSSimulService.class).create();
		// after the system killed the sticky service's process, it starts it again with no intent
		assertEquals(android.app.Service.START_STICKY, ((GPSSimulService) service.get()).onStartCommand(null, 0, 2));
	}

	@Test
	public void debugConsole_showsTheEngineLog() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		service = Robolectric.buildService(DebugConsoleService.class).create().startCommand(0, 1);
		final TextView console = overlays().get(0).findViewById(R.id.id_aot_debug_console_debug_text);

		planRoute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return console.getText().toString().contains("RP  초기탐색");
			}
		});
	}
}
