package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.calvevel.EngineManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The main menu, opened from the main map's menu button: each entry shows and opens its screen (default screen). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	@Test
	public void menuEntriesShowAndOpenTheirScreens() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
		BehindLicence.enter(app);
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
		Activity main = StartProgram.start(MainActivity.class.getName(), new Intent());
		main.findViewById(R.id.id_main_search_bar_control_menu_button).performClick();
		ShadowLooper.idleMainLooper();
		Activity menu = StartProgram.start(MainMenuActivity.class.getName(), started(main, MainMenuActivity.class));

		assertEquals(SearchMainActivity.class, open(menu, R.id.id_main_menu_search_all_layout, R.string.search_pick_location_title));
		assertEquals(SearchAddressActivity.class, open(menu, R.id.id_main_menu_search_address_layout, R.string.title_search_address));
		assertEquals(FavoriteMainActivity.class, open(menu, R.id.id_main_menu_search_favorite_layout, R.string.favorite_title));
		assertEquals(TrafficMainActivity.class, open(menu, R.id.id_main_menu_traffic_layout, R.string.str_traffic_information));
		assertEquals(SettingMainActivity.class, open(menu, R.id.main_menu_fragment_setting_btn, R.string.setting_title_setting));
		assertEquals(NoticeActivity.class, open(menu, R.id.main_menu_fragment_notice_btn, R.string.strObnNoticeNotfication));
		// not logged in: the entry asks whether to log in
		assertNull(open(menu, R.id.main_menu_fragment_login_profile_layout, R.string.setting_profile_title_guest));
		DialogFragment ask = (DialogFragment) ((FragmentActivity) menu).getSupportFragmentManager().findFragmentByTag("audio_ducking");
		assertTrue(SearchResultActivityTest.shows(ask.getDialog(), "로그인 필요"));
		// its buttons take width (the dialog collapsed to 0 px around the wordless icon)
		assertTrue(ask.getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button).getWidth() > 0);
	}

	/** Taps the entry as shown (on screen, with its word) and answers the screen it starts, if any. */
	private Class<?> open(Activity menu, int id, int word) throws Exception {
		View entry = menu.findViewById(id);
		assertEquals(View.VISIBLE, entry.getVisibility());
		// the menu is longer than a small screen: a finger drags it until the entry shows whole
		for (int i = 0; i < 5 && !shownWhole(entry); i++) dragTowards(menu, entry);
		assertTrue(shownWhole(entry));
		assertTrue(SearchResultActivityTest.shows(menu, app.getString(word)));
		TrafficMainActivityTest.tap(menu, entry);
		Intent next = shadowOf(menu).getNextStartedActivity();
		// the menu takes one tap a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	private static boolean shownWhole(View entry) {
		Rect shown = new Rect();
		return entry.getGlobalVisibleRect(shown) && shown.height() == entry.getHeight();
	}

	/** A finger on the middle of the menu's shown part drags it 100 px, bringing the entry nearer. */
	private static void dragTowards(Activity menu, View entry) {
		Rect shown = new Rect();
		((View) entry.getParent()).getGlobalVisibleRect(shown);
		int[] at = new int[2];
		entry.getLocationInWindow(at);
		float x = shown.centerX(), y = shown.centerY(), dy = at[1] > y ? -100 : 100;
		View root = menu.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * 20, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
		ShadowLooper.idleMainLooper();
	}

	private static Intent started(Activity from, Class<?> type) {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
		}
		throw new AssertionError(type.getName() + " not started");
	}
}
