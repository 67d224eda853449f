package com.selbetix.offboardnavi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.OBNExternalService;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.RouteInfoActivity;
import com.selbetix.calvevel.ShareLocationViewActivity;
import com.selbetix.calvevel.widget.HomeWidgetTest;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;

import app.calvevel.EngineManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Another app's requests: a VIEW link or a CALVEVEL_OBN_EXTERNAL_SERVICE request goes through DispatcherActivity
 * and OBNExternalService to the screen that acts on it (the intro when the engine is not up, else MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherActivityTest {
	private static final String EXTRA_VALUE = "com.selbetix.calvevel.extra.EXTRA_VALUE";
	private static final String REQUEST = "com.selbetix.calvevel.action.REQUEST_TO_MAPPYSMART";
	private Application app;

	@Before
	public void setUp() {
		// A device with its storage mounted (the engine's data lives there).
		app = BehindLicence.deviceWithStorage();
	}

	/** The engine is process-wide: let the next test find it down, as after the app's own release. */
	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	/** Android hands the intent to the service; its worker thread sends the PendingIntent it builds. */
	private Intent runExternalService(Intent request) throws Exception {
		Robolectric.buildService(OBNExternalService.class, request).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 5000;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return next;
	}

	private Intent dispatch(Intent intent) {
		intent.setClass(app, DispatcherActivity.class);
		Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
		assertTrue(dispatcher.isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(OBNExternalService.OBN_EXTERNAL_SERVICE, service.getAction());
		assertEquals(app.getPackageName(), service.getPackage());
		return service;
	}

	@Test
	public void viewLinkGoesThroughTheServiceToTheScreenThatActsOnIt() throws Exception {
		Uri geo = Uri.parse("geo:0,0?q=서울역");
		// Without mounted storage the dispatcher forwards nothing and stays open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity stays = Robolectric.buildActivity(DispatcherActivity.class,
				new Intent(Intent.ACTION_VIEW, geo).setClass(app, DispatcherActivity.class)).setup().get();
		assertFalse(stays.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Intent service = dispatch(new Intent(Intent.ACTION_VIEW, geo));
		assertEquals(0x100000, service.getIntExtra(REQUEST, -1));
		assertEquals(0x100000, service.getIntExtra("com.selbetix.offboardnavi.action.REQUEST_TO_OBN", -1));
		assertEquals(geo, service.getParcelableExtra(EXTRA_VALUE));
		assertTrue(service.getBooleanExtra("INTENT_CALLED_FROM_WIDGET", false));

		// Engine not up yet: the link goes to the intro, which starts the engine first.
		Intent toIntro = runExternalService(new Intent(service));
		assertEquals(CalvevelIntroActivity.class.getName(), toIntro.getComponent().getClassName());

		BehindLicence.engineUpWithLoginCheck(app);
		Intent toMain = runExternalService(new Intent(service));
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, toMain.getAction());
		assertEquals(geo, toMain.getParcelableExtra(EXTRA_VALUE));
		assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
	}

	@Test
	public void routePlanRequestOfAnotherAppBecomesAWidgetRequest() throws Exception {
		BehindLicence.engineUpWithLoginCheck(app);
		Intent request = new Intent(OBNExternalService.OBN_EXTERNAL_SERVICE).setClass(app, OBNExternalService.class);
		request.putExtra(REQUEST, 0x10000);
		request.putExtra("com.selbetix.calvevel.extra.EXTRA_KIND", "lonlat");
		request.putExtra(EXTRA_VALUE, new double[] {37.4979, 127.0276});
		request.putExtra("com.selbetix.calvevel.extra.EXTRA_PKG_NAME", "com.example.caller");
		// Another app starts it by its action and this package: only an exported service takes its request.
		ResolveInfo external = app.getPackageManager().resolveService(new Intent(request).setComponent(null).setPackage(app.getPackageName()), 0);
		assertEquals(OBNExternalService.class.getName(), external.serviceInfo.name);
		assertTrue(external.serviceInfo.exported);

		// The service turns it into the widget request 0 (route plan) for DispatcherActivity.
		Intent widget = runExternalService(request);
		assertEquals(DispatcherActivity.class.getName(), widget.getComponent().getClassName());
		assertEquals(OBNExternalService.ACTION_WIDGET, widget.getAction());
		assertEquals(0, widget.getIntExtra(OBNExternalService.ACTION_WIDGET, -1));
		assertArrayEquals(new double[] {37.4979, 127.0276}, widget.getDoubleArrayExtra("INTENT_RP_LONLAT"), 0);

		Intent service = dispatch(widget);
		assertEquals(0x110000, service.getIntExtra(REQUEST, -1));
		Intent toMain = runExternalService(service);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(OBNExternalService.ACTION_WIDGET, toMain.getAction());
		assertEquals(0, toMain.getIntExtra(OBNExternalService.ACTION_WIDGET, -1));
		assertArrayEquals(new double[] {37.4979, 127.0276}, toMain.getDoubleArrayExtra("INTENT_RP_LONLAT"), 0);
		assertEquals("com.example.caller", toMain.getStringExtra("com.selbetix.calvevel.extra.EXTRA_PKG_NAME"));
	}

	/** A link as a browser or a messaging app opens it; Android picks the activity from the manifest's filters. */
	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
	}

	/** The link inside an SMS text of the app's own share format. */
	private static String sharedLink(String sms) {
		return sms.substring(sms.indexOf("http"));
	}

	@Test
	public void eachKindOfLinkResolvesToTheDispatcher() {
		String[] links = {"geo:37.5547,126.9707?q=서울역", "kakaomap://kakaolink?fname=서울역&latitude=13519692&longitude=45709452",
				"mappyobn://O-1", sharedLink(app.getString(R.string.share_sms_eta_format, "서울역", 1)),
				sharedLink(app.getString(R.string.share_sms_location_format, "서울역", 45709452, 13519692))};
		for (String uri : links) {
			ResolveInfo found = app.getPackageManager().resolveActivity(link(uri), PackageManager.MATCH_DEFAULT_ONLY);
			assertNotNull(uri, found);
			assertEquals(uri, DispatcherActivity.class.getName(), found.activityInfo.name);
		}
		// another site's link stays the browser's
		assertNull(app.getPackageManager().resolveActivity(link("http://example.com/?O-1"), PackageManager.MATCH_DEFAULT_ONLY));
	}

	/** Waits for the screen of the given class to be started, passing over others. */
	private Intent started(Class<?> type) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			} else if (type.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		throw new AssertionError("not started: " + type.getName());
	}

	@Test
	public void linksOpenThePlaceOnTheRunningMainScreen() throws Exception {
		ActivityController<MainActivity> main = HomeWidgetTest.mainScreen();

		// geo: the position given with a name is shown to share (with its address)
		main.newIntent(runExternalService(dispatch(link("geo:0,0?q=서울역@37.5547,126.9707"))));
		POIItem place = started(ShareLocationViewActivity.class).getParcelableExtra("poi_item");
		assertEquals(Math.round(126.9707 * 360000), ((LonLat) place.location).Lon);

		// the app's own SMS share of a position
		String shared = sharedLink(app.getString(R.string.share_sms_location_format, "서울역", 45709452, 13519692));
		main.newIntent(runExternalService(dispatch(link(shared))));
		place = started(ShareLocationViewActivity.class).getParcelableExtra("poi_item");
		assertEquals(45709452, ((LonLat) place.location).Lon);
		assertEquals(13519692, ((LonLat) place.location).Lat);

		// the app's own link to a place (its code follows the "//")
		main.newIntent(runExternalService(dispatch(link("mappyobn://O-1019"))));
		assertEquals("대전역", ((POIItem) started(ShareLocationViewActivity.class).getParcelableExtra("poi_item")).Name);

		// kakaomap: the route to the place is planned
		main.newIntent(runExternalService(dispatch(link("kakaomap://kakaolink?fname=서울역&latitude=13519692&longitude=45709452"))));
		place = started(RouteInfoActivity.class).getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM);
		assertEquals("서울역", place.Name);
		assertEquals(45709452, ((LonLat) place.GuideLocation).Lon);
	}
}
