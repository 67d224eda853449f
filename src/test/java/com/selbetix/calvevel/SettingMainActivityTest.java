package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.calvevel.setting.DownloadVersionFileActivity;
import com.selbetix.calvevel.setting.SettingsPermissionActivity;
import com.selbetix.obn.map.MapSurfaceView3D;
import com.selbetix.obn.ui.popup.ListDialog;
import com.selbetix.obn.ui.setting.SettingLegalNoticeActivity;
import com.selbetix.obn.ui.setting.SettingOpenSourceInfoActivity;
import com.selbetix.obn.ui.setting.SettingItem;
import com.selbetix.obn.ui.setting.SettingProductFragmentActivity;
import com.selbetix.obn.ui.setting.SettingTabFragmentActivity;
import com.selbetix.obn.ui.setting.SettingTermsActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.api.SettingsStore;
import app.calvevel.EngineManager;

/**
 * Job 10, settings: the main settings list as the main menu opens it, switches and choices changed through
 * their rows and read back as the map and guidance read them, the screens the rows open, and the open-source
 * notice reached through the product information screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = BehindLicence.behindIntro();
	}

	@Test
	public void settingsChangeAndReadBack() throws Exception {
		Activity settings = StartProgram.start(SettingMainActivity.class.getName(), SettingMainActivity.getSettingMainActivity(app));
		assertFalse(settings.isFinishing());
		SettingsStore store = EngineManager.getInstance().getSettingController();
		assertNotNull(store);

		// A switch: night mode starts from the stored value (on when nothing is stored) and is turned over.
		boolean nightBefore = store.getBooleanValue("SETTING_MAP_USE_NIGHT_THEME", true);
		View nightRow = row(settings, settings.getString(R.string.str_night_mode));
		CompoundButton toggle = find(nightRow, CompoundButton.class);
		assertEquals(nightBefore, toggle.isChecked());
		toggle.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(!nightBefore, store.getBooleanValue("SETTING_MAP_USE_NIGHT_THEME", true));

		// A choice: the toll class row opens a list; picking the third class stores 3 (1-based) and shows it.
		row(settings, settings.getString(R.string.car_toll_type)).performClick();
		ShadowLooper.idleMainLooper();
		ListDialog dialog = (ListDialog) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("setting_cartype");
		assertNotNull(dialog);
		RecyclerView choices = (RecyclerView) dialog.getView().findViewById(R.id.id_dialog_fragment_list);
		// tapped where the list shows it (over the row's check box, which only shows the state)
		TrafficMainActivityTest.tap(dialog.getDialog().getWindow().getDecorView(), choices.findViewHolderForAdapterPosition(2).itemView);
		assertEquals(3, store.getIntValue("SETTING_CAR_TOLL_TYPE", 1));
		String third = settings.getResources().getStringArray(R.array.str_car_toll_list)[2];
		assertNotNull(text(row(settings, settings.getString(R.string.car_toll_type)), third));
		// with no blank footer strip under it (the row kind the list shows only for footers)
		assertEquals(View.GONE, row(settings, third).findViewById(R.id.row5_layout).getVisibility());

		// The guide map's large size stores 1, the value the turn-point guide map enlarges at.
		pick(settings, R.string.str_ils_size, "setting_ils_size", "크게");
		assertEquals(1, store.getIntValue("SETTING_MAP_ILS_SIZE_TYPE", 0));
		// The high 3D rendering quality stores the level the map view runs at 30 fps.
		pick(settings, R.string.str_3d_render, "setting_3d_render", "높음");
		assertEquals(MapSurfaceView3D.SETTING_MAP_FRAME_RATE_LEVEL_HIGH, PreferenceHelper.getIntValue(settings, "PREF_SETTING_MAP_FRAME_RATE_LEVEL", 0));
	}

	@Test
	public void versionFileDownloadThatFailsKeepsTheFileItHad() throws Exception {
		// the version server, as a proxy on this host: it answers 203 (a success code, not 200)
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(203, 1);
			exchange.getResponseBody().write('x');
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Activity screen = StartProgram.start(DownloadVersionFileActivity.class.getName(), new Intent(app, DownloadVersionFileActivity.class));
			File file = new File(ObnUiHelper.getRootDirPath(screen) + "/" + OBNApplication.getDataPath() + "/Nation/OBN/Version5_temp_test.bin");
			file.getParentFile().mkdirs();
			byte[] had = {1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0};
			Files.write(file.toPath(), had);
			screen.findViewById(R.id.btn_download).performClick();
			RouteInfoActivityTest.waitFor(() -> "Download Failed!".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(java.util.Arrays.equals(had, Files.readAllBytes(file.toPath())));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	/** Opens a choice row (a second after the last tap) and taps the choice that reads label. */
	private static void pick(Activity settings, int title, String tag, String label) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row(settings, settings.getString(title)).performClick();
		ShadowLooper.idleMainLooper();
		ListDialog dialog = (ListDialog) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag(tag);
		RecyclerView choices = (RecyclerView) dialog.getView().findViewById(R.id.id_dialog_fragment_list);
		layOut(choices);
		clickable(text(choices, label)).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void openSourceNoticeFromProductInfo() throws Exception {
		Activity settings = StartProgram.start(SettingMainActivity.class.getName(), SettingMainActivity.getSettingMainActivity(app));
		row(settings, settings.getString(R.string.str_version_info)).performClick();
		Intent product = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingProductFragmentActivity.class.getName(), product.getComponent().getClassName());

		Activity info = StartProgram.start(SettingProductFragmentActivity.class.getName(), product);
		layOut(find(info.getWindow().getDecorView(), RecyclerView.class));
		View openSource = text(info.getWindow().getDecorView(), info.getString(R.string.str_open_source_license_title));
		assertNotNull(openSource);
		// the provider logo row, which opens nothing, reads as a provider (not as a map version screen)
		assertNotNull(text(info.getWindow().getDecorView(), "지역 정보 제공"));
		clickable(openSource).performClick();
		Intent notice = shadowOf(info).getNextStartedActivity();
		assertEquals(SettingOpenSourceInfoActivity.class.getName(), notice.getComponent().getClassName());

		Activity license = StartProgram.start(SettingOpenSourceInfoActivity.class.getName(), notice);
		TextView description = (TextView) license.findViewById(R.id.id_setting_company_info_description_text);
		assertTrue(description.getText().toString().startsWith("Open source software used in this app"));

		// three long presses on the version row show the developer rows; their check and choice lists tick the chosen
		for (int i = 0; i < 3; i++) row(settings, settings.getString(R.string.str_version_info)).performLongClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row(settings, "Developer Setting").performClick();
		View developer = StartProgram.start(SettingTabFragmentActivity.class.getName(), shadowOf(settings).getNextStartedActivity()).getWindow().getDecorView();
		assertNotEquals(tick(text(developer, "제주전용")), tick(text(developer, "MM_DEBUG_POINT")));
		View system = (View) text(developer, "시스템 언어").getParent(), korean = (View) text(developer, "한국어").getParent();
		assertNotEquals(tick(system.findViewById(R.id.id_list_item_setting_radio)), tick(korean.findViewById(R.id.id_list_item_setting_radio)));
	}

	@Test
	public void gpsLogGoesOnInOneFileWhenItsTabOpensAgain() throws Exception {
		Activity settings = StartProgram.start(SettingMainActivity.class.getName(), SettingMainActivity.getSettingMainActivity(app));
		for (int i = 0; i < 3; i++) row(settings, settings.getString(R.string.str_version_info)).performLongClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row(settings, "Developer Setting").performClick();
		Intent developer = shadowOf(settings).getNextStartedActivity();
		// the developer screen's GPS tab turns the log on
		SwitchCompat log = gpsLogSwitch(developer);
		assertFalse(log.isChecked());
		log.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Save GPS Log Start", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// opened again, the tab shows the log on and starts no second file
		log = gpsLogSwitch(developer);
		assertTrue(log.isChecked());
		assertEquals(0, ShadowToast.shownToastCount());
		log.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Stop GPS Log", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routeOptionTappedAfterTheScreenIsRecreatedIsStored() throws Exception {
		SettingsStore store = EngineManager.getInstance().getSettingController();
		store.setValue("SETTING_ROUTE_SEARCH_OPTION", 1);
		SettingItem options = new SettingItem("경로 옵션").addCategory(new SettingItem("경로 옵션", SettingItem.SETTING_RP_OPTION));
		ActivityController<SettingTabFragmentActivity> screen = Robolectric.buildActivity(SettingTabFragmentActivity.class,
				SettingTabFragmentActivity.getSettingTabFragmentActivity(app, options)).setup();
		// as after a rotation: the system recreates the screen and its pager restores the option page
		screen.recreate();
		ShadowLooper.idleMainLooper();
		RecyclerView list = find(screen.get().getWindow().getDecorView(), RecyclerView.class);
		layOut(list);
		clickable(text(list, app.getString(R.string.str_setting_item_rp_shortest_distance))).performClick();
		ShadowLooper.idleMainLooper();
		// recommended (1) and shortest distance (8)
		assertEquals(9, store.getIntValue("SETTING_ROUTE_SEARCH_OPTION", 0));
	}

	/** The developer screen started from its intent, its GPS tab tapped: the log's switch. */
	private static SwitchCompat gpsLogSwitch(Intent developer) throws Exception {
		View screen = StartProgram.start(SettingTabFragmentActivity.class.getName(), developer).getWindow().getDecorView();
		clickable(text(screen, "GPS")).performClick();
		ShadowLooper.idleMainLooper();
		return (SwitchCompat) screen.findViewById(R.id.id_setting_gps_log_fragment_switch);
	}

	/** The colour a check shows (its check mark as its state picks it). */
	private static int tick(View check) {
		return ((GradientDrawable) ((CheckedTextView) check).getCheckMarkDrawable().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void rowsReadWhatTheyOpen() throws Exception {
		Activity settings = StartProgram.start(SettingMainActivity.class.getName(), SettingMainActivity.getSettingMainActivity(app));
		// each row is named as the screen or question it opens (a second apart: the list drops a quick second tap)
		row(settings, settings.getString(R.string.str_setting_legal)).performClick();
		Intent legal = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingLegalNoticeActivity.class.getName(), legal.getComponent().getClassName());
		// its page, and a terms page, fill the screen below the title (their frames took the page's 0 height)
		assertTrue(screenHeight(StartProgram.start(SettingLegalNoticeActivity.class.getName(), legal).findViewById(R.id.id_setting_web_fragment_webview)) > 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row(settings, settings.getString(R.string.calvevel_setting_terms1)).performClick();
		assertTrue(screenHeight(StartProgram.start(SettingTermsActivity.class.getName(), shadowOf(settings).getNextStartedActivity()).findViewById(R.id.id_setting_terms_web_fragment_webview)) > 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row(settings, settings.getString(R.string.title_safety_guidance_setting_default)).performClick();
		Intent safety = shadowOf(settings).getNextStartedActivity();
		assertEquals(SafetyGuidanceSettingActivity.class.getName(), safety.getComponent().getClassName());
		// the safety switch of SETTING_RG_POOR_LOAD (badly loaded cargo) reads so, and turns it off
		Activity cameras = StartProgram.start(SafetyGuidanceSettingActivity.class.getName(), safety);
		RecyclerView switches = (RecyclerView) cameras.findViewById(R.id.recycler_view);
		layOut(switches);
		clickable(text(switches, "적재 불량 단속")).performClick();
		assertFalse(EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_RG_POOR_LOAD", true));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// the permission screen names the notification permission and its button goes to the settings
		row(settings, settings.getString(R.string.check_permission)).performClick();
		Activity permissions = StartProgram.start(SettingsPermissionActivity.class.getName(), shadowOf(settings).getNextStartedActivity());
		assertNotNull(text(permissions.findViewById(R.id.notification_permission_layout), permissions.getString(R.string.permission_title_push)));
		assertEquals(permissions.getString(R.string.go_to_settings), ((TextView) permissions.findViewById(R.id.permission_settings_btn)).getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row(settings, settings.getString(R.string.my_info_logout)).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment logout = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("myinfo_logout");
		// its yes button, which logs out, reads as a yes
		assertEquals(settings.getString(R.string.str_confirm), ((TextView) logout.getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button)).getText().toString());
		// the switch of the map's automatic scale in guidance (SETTING_MAP_AUTO_LEVEL) reads so
		assertNotNull(text(row(settings, "자동 축척"), "안내 중 주행 속도에 맞춰 지도 축척을 자동으로 바꿉니다."));
	}

	@Test
	public void versionRowShowsTheManifestVersion() throws Exception {
		Activity settings = StartProgram.start(SettingMainActivity.class.getName(), SettingMainActivity.getSettingMainActivity(app));
		assertNotNull(text(row(settings, settings.getString(R.string.str_version_info)), "v 2.0.0"));
	}

	/** The settings list laid out at full height, so every row is bound; the row holding the title. */
	static View row(Activity activity, String title) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_setting_list);
		layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (text(child, title) != null) return child;
		}
		throw new AssertionError("no row " + title);
	}

	/** The view's measured height with its screen measured at 1080x1920. */
	static int screenHeight(View view) {
		view.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		return view.getMeasuredHeight();
	}

	static void layOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 40000);
	}

	static TextView text(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static View clickable(View view) {
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
		return view;
	}
}
