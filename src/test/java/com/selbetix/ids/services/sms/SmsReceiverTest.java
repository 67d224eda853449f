package com.selbetix.ids.services.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.internal.PlaySound;
import com.selbetix.ids.util.Preference;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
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
import app.resourceids.DefaultIdsManager;

/**
 * Incoming SMS while the voice assistant is up: SmsService's receiver reads the SMS_RECEIVED
 * broadcast, the sender is looked up in the contacts and the message is handed to the dialogue
 * server as a receivedMessage to be read out; an advertisement is only announced.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
	private final List<IdsCommand> shown = Collections.synchronizedList(new ArrayList<IdsCommand>());

	/** The phone's contacts: one entry. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
			if ("01098765432".equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] {"홍길동"});
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		Preference.set(Preference.USE_CUSTOM_DIALOGUE, true);
		Preference.set(Preference.USE_CUSTOM_RECOGNIZER, true);
		Preference.set(Preference.USE_CUSTOM_WAKEUP, true);
		Preference.set(Preference.USE_CUSTOM_TTS, true);
		Preference.set(Preference.RECOGNITION_TEST_SET_OBJECT, new ArrayList<String>());

		final Map<String, CommandController> views = new HashMap<String, CommandController>();
		views.put("responseText", new CommandController() {
			public IdsCommand process(IdsCommand command) {
				shown.add(command);
				return null;
			}
		});
		IdsContextHolder holder = new IdsContextHolder();
		holder.setContext(RuntimeEnvironment.getApplication());
		holder.setIdsControllerContainer(new ControllerMapProvider() {
			public Map<String, CommandController> getActionControllerMap() {
				return new HashMap<String, CommandController>();
			}

			public Map<String, CommandController> getDataControllerMap() {
				return new HashMap<String, CommandController>();
			}

			public Map<String, CommandController> getViewControllerMap() {
				return views;
			}
		});
		holder.setIdsAppController(new IdsAppController() {
			public IdsAppInfo getAppInfo() {
				return new IdsAppInfo("user", "auth", "main", new ArrayList<String>());
			}

			public void playSound(PlaySound sound) {
			}
		});
		// Ready once the wake-up engine listens (the status a test before may have left is reset).
		Preference.set(Preference.WAKEUP_STATUS, "destroyed");
		DefaultIdsManager.getInstance().initialize(holder);
		long end = System.currentTimeMillis() + 10000;
		while (!"activated".equals(Preference.getString(Preference.WAKEUP_STATUS))) {
			assertTrue("IDS did not start", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@After
	public void tearDown() {
		DefaultIdsManager.getInstance().destroy();
		Preference.set(Preference.USE_CUSTOM_DIALOGUE, false);
		Preference.set(Preference.USE_CUSTOM_RECOGNIZER, false);
		Preference.set(Preference.USE_CUSTOM_WAKEUP, false);
		Preference.set(Preference.USE_CUSTOM_TTS, false);
	}

	/** A GSM SMS-DELIVER PDU in UCS-2, as the radio hands it over. */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no SMSC
		out.write(0x04); // SMS-DELIVER
		out.write(from.length());
		out.write(0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00); // protocol
		out.write(0x08); // UCS-2
		byte[] time = {0x42, 0x21, 0x71, 0x41, 0x03, 0x00, 0x63}; // 2024-12-17 14:30:00 +09:00
		out.write(time, 0, time.length);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	private static void receive(String from, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu(from, body)});
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("no " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void receivedSms_isForwardedToBeReadOut() throws Exception {
		receive("01098765432", "오늘 저녁 7시에 만나요");

		final List<String> log = Preference.getObject(Preference.LAST_DIALOGUE_LOG);
		await("receivedMessage request", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !log.isEmpty() && log.get(0).contains("receivedMessage");
			}
		});
		JsonObject message = JsonParser.parseString(log.get(0)).getAsJsonObject().getAsJsonObject("receivedMessage");
		assertEquals("홍길동", message.get("sender").getAsString());
		assertEquals(30, message.get("min").getAsInt());
		assertEquals("01098765432", PhoneNumberCipher.getPhoneNumberDecoded(message.get("phoneNumber").getAsString()));
	}

	@Test
	public void advertisement_isOnlyAnnounced() throws Exception {
		receive("15881234", "(광고) 주유 할인 쿠폰이 도착했습니다");

		await("announcement", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !shown.isEmpty();
			}
		});
		assertEquals("광고 메시지가 도착했습니다.", ((ResponseText) shown.get(0)).getText());
		List<String> log = Preference.getObject(Preference.LAST_DIALOGUE_LOG);
		for (String request : log) {
			assertFalse(request, request.contains("receivedMessage"));
		}
	}
}
