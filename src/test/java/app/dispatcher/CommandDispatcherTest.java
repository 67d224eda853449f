package app.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.Dial;
import com.selbetix.ids.protocol.commands.DialResponse;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.ShowItem;
import com.selbetix.ids.protocol.commands.internal.PlaySound;
import com.selbetix.ids.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.controller.CommandController;
import app.controller.ControllerMapProvider;
import app.ids.PhoneNumberCipher;
import app.ids2.IdsAppController;
import app.ids2.IdsAppInfo;
import app.ids2.IdsContextHolder;
import app.ids2.CommandError2;
import app.resourceids.DefaultIdsManager;
import app.resourceids.IdsEngine;

/**
 * The IDS engine's dispatcher: the dialogue server's answer (command JSON) is parsed by the protocol
 * classes and each command goes to its internal controller and to the app's controller of that
 * name; answers it can't use end in the error reply. The app's side (IndicatorService's controller
 * maps) is played here by controllers that record what they get.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {
	private final List<IdsCommand> action = Collections.synchronizedList(new ArrayList<IdsCommand>());
	private final List<IdsCommand> view = Collections.synchronizedList(new ArrayList<IdsCommand>());

	private ControllerMapProvider app = new ControllerMapProvider() {
		private Map<String, CommandController> actions = map(action, "dial", "routeGuide");
		private Map<String, CommandController> views = map(view, "userText", "responseText", "showItem");

		public Map<String, CommandController> getActionControllerMap() {
			return actions;
		}

		public Map<String, CommandController> getDataControllerMap() {
			return new HashMap<String, CommandController>();
		}

		public Map<String, CommandController> getViewControllerMap() {
			return views;
		}
	};

	/** Controllers that record each command; a dial is answered as placed, as the app's controller does. */
	private static Map<String, CommandController> map(final List<IdsCommand> into, String... names) {
		Map<String, CommandController> map = new HashMap<String, CommandController>();
		for (String name : names) {
			map.put(name, new CommandController() {
				public IdsCommand process(IdsCommand command) {
					into.add(command);
					return command instanceof Dial ? new DialResponse("call", "success") : null;
				}
			});
		}
		return map;
	}

	@Before
	public void setUp() {
		Preference.set(Preference.USE_CUSTOM_DIALOGUE, true);
		Preference.set(Preference.USE_CUSTOM_RECOGNIZER, true);
		Preference.set(Preference.USE_CUSTOM_WAKEUP, true);
		Preference.set(Preference.USE_CUSTOM_TTS, true);
	}

	@After
	public void tearDown() throws Exception {
		// The session has ended once the wake-up engine listens again; the engine is then destroyed.
		awaitWakeupListening();
		DefaultIdsManager.getInstance().destroy();
		DefaultIdsManager.getInstance().setIdsListener(null);
		Preference.set(Preference.USE_CUSTOM_DIALOGUE, false);
		Preference.set(Preference.USE_CUSTOM_RECOGNIZER, false);
		Preference.set(Preference.USE_CUSTOM_WAKEUP, false);
		Preference.set(Preference.USE_CUSTOM_TTS, false);
	}

	private final IdsEngine.IdsListener listener = new IdsEngine.IdsListener() {
		public void onIdsInitialized() {
		}

		public void onIdsDestroyed() {
		}

		public void onIdsStarted() {
		}

		public void onIdsStartedByWakeup() {
		}

		public void onIdsUpdateStatus() {
		}

		public void onIdsStopped() {
		}

		public void onIdsRecording() {
		}

		public void onIdsWaiting() {
		}

		public void onIdsTtsPlaying() {
		}

		public void onIdsError(CommandError2 error) {
		}
	};

	/** One voice session: the user says the phrase and the server answers with the JSON. */
	private void session(String phrase, String answer) throws Exception {
		Map<String, String> script = new HashMap<String, String>();
		script.put(phrase, answer);
		Preference.set("test_dialogue_script", script);
		List<String> heard = new ArrayList<String>();
		heard.add(phrase);
		Preference.set(Preference.RECOGNITION_TEST_SET_OBJECT, heard);

		IdsContextHolder holder = new IdsContextHolder();
		holder.setContext(RuntimeEnvironment.getApplication());
		holder.setIdsControllerContainer(app);
		holder.setIdsAppController(new IdsAppController() {
			public IdsAppInfo getAppInfo() {
				return new IdsAppInfo("user", "auth", "main", new ArrayList<String>());
			}

			public void playSound(PlaySound sound) {
			}
		});
		// As the app's indicator does, a listener follows the session; the wake-up engine then rests
		// while a session runs and listens again once it has stopped.
		DefaultIdsManager.getInstance().setIdsListener(listener);
		Preference.set(Preference.WAKEUP_STATUS, "destroyed");
		DefaultIdsManager.getInstance().initialize(holder);
		awaitWakeupListening();
		DefaultIdsManager.getInstance().start();
	}

	private static void awaitWakeupListening() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!"activated".equals(Preference.getString(Preference.WAKEUP_STATUS))) {
			assertTrue("the IDS engine did not come to rest", System.currentTimeMillis() < end);
			// A doAction stop is carried out on the main thread; the engine's delayed tasks run as the
			// clock moves on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Waits until the app's view controller has been handed a text that contains the given words. */
	private ResponseText awaitResponse(String words) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (view) {
				for (IdsCommand command : view) {
					if (command instanceof ResponseText && ((ResponseText) command).getText().contains(words)) {
						return (ResponseText) command;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no response with \"" + words + "\" among " + view);
	}

	@Test
	public void answer_isParsedAndEachCommandGoesToItsController() throws Exception {
		String number = PhoneNumberCipher.getPhoneNumberEncoded("0212345678").trim();
		session("엄마한테 전화해", "{\"responseText\":{\"text\":\"엄마에게 전화를 겁니다.\"},"
				+ "\"showItem\":{\"action\":\"show\",\"title\":\"엄마\",\"items\":[\"휴대폰\",\"집\"]},"
				+ "\"dial\":{\"action\":\"call\",\"phoneNumber\":\"" + number + "\"}}");

		awaitResponse("엄마에게 전화를 겁니다.");
		awaitWakeupListening();
		// The user's words were shown, then the reply; the list and the call follow once it is spoken.
		assertEquals("엄마한테 전화해", ((com.selbetix.ids.protocol.commands.UserText) view.get(1)).getText());
		assertEquals("엄마에게 전화를 겁니다.", ((ResponseText) view.get(2)).getText());
		ShowItem show = (ShowItem) view.get(3);
		assertEquals("엄마", show.getTitle());
		assertEquals(2, show.getItems().size());
		assertEquals(1, action.size());
		// The internal DialController decoded the number before the app's controller got it.
		assertEquals("0212345678", ((Dial) action.get(0)).getPhoneNumber());
		assertTrue(Preference.getBoolean(Preference.USE_IN_CALLING));
	}

	@Test
	public void answerWithoutUsableCommand_endsInTheNotSupportedReply() throws Exception {
		// An unknown command name is not parsed into any command; the rest is a lone doAction.
		session("날씨 알려줘", "{\"weatherForecast\":{\"city\":\"서울\"},\"doAction\":{\"action\":\"stop\"}}");

		ResponseText reply = awaitResponse("지원하지 않는 명령어입니다.");
		assertTrue(reply.getText().contains("도움말 보여줘."));
		assertTrue(action.isEmpty());
	}
}
