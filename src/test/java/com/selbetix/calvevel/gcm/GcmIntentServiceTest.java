package com.selbetix.calvevel.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.StartProgram;
import com.selbetix.calvevel.notification.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;

import app.calvevel.EngineManager;
import app.push.PushRegistrar;

/**
 * Push messages and the app's notifications: a GCM message comes in through the GCM receiver and
 * GcmIntentService posts its notification; the main screen's registration with GCM fails offline; ForegroundService
 * keeps the running notification while the engine is up.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** An image the message points at, as a local file (no network here). */
	private String image(String name) throws Exception {
		File file = new File(app.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "file://" + file.getAbsolutePath();
	}

	private Intent message(String actionType, String actionContent) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory(app.getPackageName());
		intent.putExtra("LargeIcon", image("large.png"));
		intent.putExtra("ContentIcon", image("content.png"));
		intent.putExtra("ContentTitle", URLEncoder.encode("새 지도 업데이트", "euc-kr"));
		intent.putExtra("ContentTitleColor", "255,0,0");
		intent.putExtra("ContentTitleSize", "16");
		intent.putExtra("ContentText", URLEncoder.encode("지금 내려받으세요", "euc-kr"));
		intent.putExtra("ContentTextColor", "0,0,0");
		intent.putExtra("ContentTextSize", "12");
		intent.putExtra("IntentActionType", actionType);
		intent.putExtra("IntentActionContent", actionContent);
		intent.putExtra("TickerText", URLEncoder.encode("지도 업데이트 알림", "euc-kr"));
		return intent;
	}

	/** The broadcast as GCM delivers it; the receiver hands it to GcmIntentService, which is run here. */
	private Notification deliver(Intent message) throws Exception {
		notifications.cancelAll();
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID) == null
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		return shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void gcmMessage_postsTheNotification() throws Exception {
		Notification notification = deliver(message("2", "-"));
		assertNotNull(notification);
		assertEquals("지도 업데이트 알림", notification.tickerText.toString());
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("새 지도 업데이트", text(shown, R.id.gcm_title));
		assertEquals("지금 내려받으세요", text(shown, R.id.gcm_text));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_MAIN, tap.getAction());
		assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals("com.selbetix.offboardnavi.intro.CalvevelIntroActivity", tap.getComponent().getClassName());

		// Action type 1 opens the message's address.
		notification = deliver(message("1", "https://notice.example/map"));
		tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("https://notice.example/map", tap.getDataString());

		// Action type 0 counts as missing: the message is not shown.
		assertNull(deliver(message("0", "-")));
	}

	@Test
	public void mainScreenStart_registersWithGcmWhichFailsOffline() throws Exception {
		BehindLicence.device();
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
		StartProgram.start(MainActivity.class.getName(), new Intent());

		// No Play services dialog; registration reaches GCM, which is not available offline.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		long end = System.currentTimeMillis() + 5000;
		while (!ShadowLog.getLogsForTag("XQZ").toString().contains("SERVICE_NOT_AVAILABLE") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(ShadowLog.getLogsForTag("XQZ").toString().contains("Device cannot registered : SERVICE_NOT_AVAILABLE"));
		assertEquals("", app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE)
				.getString(PushRegistrar.PROPERTY_REG_ID, ""));
		EngineManager.releaseInstance();
	}

	@Test
	public void foregroundService_showsTheRunningNotificationWhileTheEngineIsUp() {
		BehindLicence.enter(app);
		((OBNApplication) app).initInstance(false, null);
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);

		Notification running = shadowOf(service.get()).getLastForegroundNotification();
		assertNotNull(running);
		assertEquals(com.selbetix.calvevel.notification.NotificationManager.NOTIFICATION_ID,
				shadowOf(service.get()).getLastForegroundNotificationId());
		String name = app.getString(R.string.app_name);
		// No route is being guided: the notification tells only that the app runs.
		assertEquals(name + " 실행 중입니다.", running.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(name, running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("com.selbetix.offboardnavi.intro.CalvevelIntroActivity",
				shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());

		// A download in progress shows next to it; stopping the service takes the app's notifications away.
		com.selbetix.calvevel.notification.NotificationManager.getInstance(app).notifyDownloadNotification(1, 2, 40, 52428800);
		Notification download = shadowOf(notifications).getNotification(1003);
		assertNotNull(download);
		assertTrue(download.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(", 40%"));
		assertTrue(download.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(", 50MB"));
		service.destroy();
		assertEquals(0, shadowOf(notifications).size());
		((OBNApplication) app).destoryInstance();
	}
}
