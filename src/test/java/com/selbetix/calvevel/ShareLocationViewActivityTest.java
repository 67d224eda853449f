package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;

import app.calvevel.EngineManager;
import app.share.LocationShareHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A shared location opened on its own screen, and sharing it again by SMS, KakaoTalk or BAND. */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationViewActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = BehindLicence.deviceWithStorage();
	}

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	/** Seoul Station as the engine knows it (stand-in data). */
	private POIItem seoulStation() {
		LonLat at = EngineManager.getInstance().getUtilsController().convertLocationToLonLat(new GPSLocation(126.9707, 37.5547));
		POIItem poi = new POIItem();
		poi.POIId = 1001;
		poi.Name = "서울역";
		poi.Address = "서울특별시 용산구 한강대로 405";
		poi.location = at;
		poi.GuideLocation = at;
		return poi;
	}

	@Test
	public void sharedLocationShowsItsCardAndIsSharedOnBySms() {
		BehindLicence.engineUpWithLoginCheck(app);
		POIItem poi = seoulStation();
		Activity screen = Robolectric.buildActivity(ShareLocationViewActivity.class,
				ShareLocationViewActivity.getShareLocationViewActivityIntent(app, poi)).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("서울역", ((TextView) screen.findViewById(R.id.id_search_address_common_info_card_home_control_name_text)).getText().toString());

		// Its route button says what it does and plans the route to the place.
		SearchResultActivityTest.find(screen.getWindow().getDecorView(), app.getString(R.string.poi_pick_route)).performClick();
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());

		// The card's share button asks for the sender's name and the way to share; the third way is SMS.
		screen.findViewById(R.id.id_search_address_common_info_card_home_control_share_text).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("share_location_dialog");
		assertNotNull(dialog);
		dialog.getDialog().findViewById(R.id.thirdButtonLayout).performClick();
		ShadowLooper.idleMainLooper();

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The message carries the link that opens this POI in the app (job: deep links, O-<poi id>).
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("서울역"));
		assertTrue(text, text.contains("http://share.example/?O-1001"));
	}

	@Test
	public void aPlaceWithALongNameOpensTheShareDialog() {
		BehindLicence.engineUpWithLoginCheck(app);
		POIItem poi = seoulStation();
		poi.Name = "서울역 KTX 고속철도 도시공항터미널 롯데마트 서울역점 지하 2층 주차장 입구";
		Activity screen = Robolectric.buildActivity(ShareLocationViewActivity.class,
				ShareLocationViewActivity.getShareLocationViewActivityIntent(app, poi)).setup().get();
		ShadowLooper.idleMainLooper();
		// The dialog's name field takes at most 40 characters; the longer name is cut there.
		screen.findViewById(R.id.id_search_address_common_info_card_home_control_share_text).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("share_location_dialog");
		assertNotNull(dialog.getDialog());
		assertEquals(poi.Name.substring(0, 40), ((TextView) dialog.getDialog().findViewById(R.id.inputEdittext)).getText().toString());
	}

	@Test
	public void kakaoAndBandShareFailOrSendToTheStore() {
		// The screens call it with themselves as the context.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Engine not up: nothing to convert the location with, the user is told.
		LocationShareHelper.shareLocation(screen, 2, new LonLat(1, 1), "x");
		assertEquals(app.getString(R.string.share_unavailable), ShadowToast.getTextOfLatestToast());

		BehindLicence.engineUpWithLoginCheck(app);
		POIItem poi = seoulStation();
		// The current position (no POI) goes by SMS as a link with its engine coordinates (L-<lon>:<lat>).
		LocationShareHelper.shareLocation(screen, 2, poi.location, "현재 위치");
		Intent sms = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		LonLat at = (LonLat) poi.location;
		assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).endsWith("현재 위치 http://share.example/?L-" + at.Lon + ":" + at.Lat));

		// Neither KakaoTalk (0) nor BAND (1) installed: their store pages open.
		LocationShareHelper.shareLocation(screen, 0, "me", poi.location, poi.Address, poi.POIId);
		assertEquals(Uri.parse("market://details?id=com.kakao.talk"), shadowOf(app).getNextStartedActivity().getData());
		LocationShareHelper.shareLocation(screen, 1, "me", poi.location, poi.Address, poi.POIId);
		assertEquals(Uri.parse("market://details?id=com.nhn.android.band"), shadowOf(app).getNextStartedActivity().getData());

		// KakaoTalk installed: the share needs Kakao's server, whose failure sends nothing.
		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.Share");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(kakao);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("kakaolink");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(kakao, filter);
		LocationShareHelper.shareLocation(screen, 0, "me", poi.location, poi.Address, poi.POIId);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sharedPoiLinkOpensThePlaceOnTheRunningMainScreen() throws Exception {
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		ShadowLooper.idleMainLooper();
		shadowOf(app).clearNextStartedActivities();

		// The link as DispatcherActivity and OBNExternalService hand it on to the running main screen.
		Intent link = new Intent(Intent.ACTION_VIEW).setClass(app, MainActivity.class)
				.putExtra("com.selbetix.calvevel.extra.EXTRA_VALUE", Uri.parse("http://share.example/?O-1001"));
		main.newIntent(link);
		Intent shown = nextStarted(ShareLocationViewActivity.class);
		assertNotNull(shown);
		Activity screen = Robolectric.buildActivity(ShareLocationViewActivity.class, shown).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("서울역", ((TextView) screen.findViewById(R.id.id_search_address_common_info_card_home_control_name_text)).getText().toString());
		POIItem poi = shown.getParcelableExtra("poi_item");
		assertEquals(1001, poi.POIId);

		// A place the engine does not know opens nothing.
		main.newIntent(new Intent(link).putExtra("com.selbetix.calvevel.extra.EXTRA_VALUE", Uri.parse("http://share.example/?O-9999")));
		assertNull(nextStarted(ShareLocationViewActivity.class));
	}

	/** The engine answers on its own thread; the screen it leads to, or null when none comes. */
	private Intent nextStarted(Class<?> screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}
}
