package com.selbetix.mappyobn.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.aot.AOTServiceTest;
import com.selbetix.ids.util.Preference;
import com.selbetix.obn.rg.PowerTTS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.api.RoutePlanner;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.ids.PhoneNumberCipher;
import app.listener.TTSListener;
import app.resourceids.DefaultIdsManager;

/**
 * The voice assistant end to end: IndicatorService hosts the IDS engine, the recogniser stand-in hears
 * a phrase, the dialogue-server stand-in answers with a command, and the app acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorServiceTest {
	private OBNApplication app;
	private ServiceController<IndicatorService> service;

	@Before
	public void setUp() {
		app = BehindLicence.appWithEngine();
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			// The session has ended once the wake-up engine listens again.
			awaitWakeupListening();
			service.destroy();
		}
		Preference.set(Preference.USE_CUSTOM_DIALOGUE, false);
		Preference.set(Preference.USE_CUSTOM_RECOGNIZER, false);
		Preference.set(Preference.USE_CUSTOM_WAKEUP, false);
		app.destoryInstance();
	}

	/** The server answers the heard phrase with the command JSON; the session starts as the IDS button does. */
	private void say(String phrase, String commandJson) throws Exception {
		Map<String, String> script = new HashMap<String, String>();
		script.put(phrase, commandJson);
		List<String> heard = new ArrayList<String>();
		heard.add(phrase);
		Preference.set("test_dialogue_script", script);
		Preference.set(Preference.RECOGNITION_TEST_SET_OBJECT, heard);
		Preference.set(Preference.USE_CUSTOM_DIALOGUE, true);
		Preference.set(Preference.USE_CUSTOM_WAKEUP, true);

		// The service's IDS engine is up once the wake-up engine listens.
		Preference.set(Preference.WAKEUP_STATUS, "destroyed");
		service = Robolectric.buildService(IndicatorService.class).create();
		awaitWakeupListening();
		// The service turns the custom recogniser off; the IDS setting's wake-up mode change restarts
		// the engine with the preferences as they are then.
		Preference.set(Preference.USE_CUSTOM_RECOGNIZER, true);
		NaviEventHub.getInstance().requestRestart(0);
		awaitWakeupListening();
		DefaultIdsManager.getInstance().start();
	}

	private static void awaitWakeupListening() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "activated".equals(Preference.getString(Preference.WAKEUP_STATUS));
			}
		});
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void dialCommand_placesTheCallToTheDecodedNumber() throws Exception {
		String number = PhoneNumberCipher.getPhoneNumberEncoded("01012345678").trim();
		say("홍길동에게 전화해줘", "{\"responseText\":{\"text\":\"홍길동에게 전화를 겁니다.\"},"
				+ "\"dial\":{\"action\":\"call\",\"phoneNumber\":\"" + number + "\"}}");

		final Intent[] call = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				call[0] = shadowOf(app).getNextStartedActivity();
				return call[0] != null && Intent.ACTION_CALL.equals(call[0].getAction());
			}
		});
		assertEquals("tel:01012345678", call[0].getDataString());
		assertTrue((call[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void routeGuideCancel_stopsTheGuidance() throws Exception {
		final NavigationManager navi = NavigationManager.getInstance();
		final RoutePlanner rp = EngineManager.getInstance().getRPController();
		// Seoul Station to Gangnam Station, planned and guided as the route screen does.
		AOTServiceTest.planRoute();
		rp.selectRoute(0);
		navi.startRG();
		assertTrue(navi.hasRouteInfo());
		assertEquals(2, navi.getNaviMode());

		say("안내 종료해줘", "{\"responseText\":{\"text\":\"경로 안내를 종료합니다.\"},"
				+ "\"routeGuide\":{\"action\":\"cancel\",\"index\":0,\"option\":0}}");

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !navi.hasRouteInfo();
			}
		});
		assertEquals(0, navi.getNaviMode());
		assertFalse(EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", true));
	}

	/**
	 * Each answer is spoken by the guidance voice, and the session waits for it (IndicatorService.playTts):
	 * one handed over just as the voice's player found nothing more to play is still spoken. The cancel's
	 * closing "완료되었습니다." follows the answer before it that closely; unspoken, the session never ended.
	 */
	@Test
	public void answerHandedOverAsTheVoiceGoesIdle_isSpoken() throws Exception {
		final AtomicReference<Thread> player = new AtomicReference<Thread>();
		final CountDownLatch held = new CountDownLatch(1);
		final CountDownLatch spoken = new CountDownLatch(2);
		TTSListener listener = new TTSListener() {
			public void onTTSStart() {
			}

			public void onTTSEnd() {
				player.set(Thread.currentThread());
				spoken.countDown();
				try {
					held.await();
				} catch (InterruptedException e) {
				}
			}
		};
		EngineManager.getInstance().getRGController().playTTSText("경로 안내를 종료합니다.", listener);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.get() != null;
			}
		});
		// The player looks for more only once the voice's lock is held here, so it finds nothing.
		synchronized (PowerTTS.getInstance()) {
			held.countDown();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return player.get().getState() == Thread.State.BLOCKED;
				}
			});
			EngineManager.getInstance().getRGController().playTTSText("완료되었습니다.", listener);
		}
		assertTrue(spoken.await(5, TimeUnit.SECONDS));
	}
}
