package com.selbetix.calvevel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.OBNExternalService;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.RouteInfoActivity;
import com.selbetix.calvevel.RouteInfoActivityTest;
import com.selbetix.calvevel.SettingMainActivityTest;
import com.selbetix.calvevel.SearchMainActivity;
import com.selbetix.calvevel.StartProgram;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.offboardnavi.DispatcherActivity;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;

import app.calvevel.EngineManager;
import app.login.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The home-screen widgets' buttons, the favourites popup they open, and pinned obn_shortcut:// shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
	private static final String WIDGET = "com.selbetix.offboardnavi.action.WIDGET";
	private Application app;

	@Before
	public void setUp() {
		app = BehindLicence.deviceWithStorage();
	}

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	private Intent click(View widget, int id) {
		widget.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void widgetButtonsOpenTheFavouritesPopupAndTheDispatcher() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		for (Class<? extends AppWidgetProvider> provider : java.util.Arrays.asList(
				HomeWidget2x1.class, HomeWidget3x1.class, HomeWidget4x1.class)) {
			int id = widgets.createWidget(provider, R.layout.widget_actions);
			View widget = widgets.getViewFor(id);
			assertEquals(app.getString(R.string.widget_navigation), ((TextView) ((ViewGroup) widget.findViewById(R.id.layout_widget_navigation)).getChildAt(0)).getText().toString());

			Intent favourites = click(widget, R.id.layout_widget_favorite);
			assertEquals(HomeWidgetPopupListDialogActivity.class.getName(), favourites.getComponent().getClassName());
			assertEquals(2030, favourites.getIntExtra("INTENT_DIALOG_KIND_KEY", -1));
			assertTrue(favourites.getBooleanExtra("INTENT_CALLED_FROM_WIDGET", false));

			// Search and the navigation button both open the search screen (widget request 12), as the code sets.
			for (int button : new int[] {R.id.layout_widget_search, R.id.layout_widget_navigation}) {
				Intent search = click(widget, button);
				assertEquals(provider.getSimpleName(), DispatcherActivity.class.getName(), search.getComponent().getClassName());
				assertEquals(WIDGET, search.getAction());
				assertEquals(12, search.getIntExtra(WIDGET, -1));
			}
		}
	}

	@Test
	public void favouritesPopupSendsToTheIntroWithoutPermissionsAndSaysWhenNothingIsSaved() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent fromWidget = BaseHomeWidget.getFavoriteListAppWidgetActivity(app);
		Activity refused = Robolectric.buildActivity(HomeWidgetPopupListDialogActivity.class, fromWidget).setup().get();
		assertTrue(refused.isFinishing());
		assertEquals(CalvevelIntroActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		BehindLicence.engineUpWithLoginCheck(app);
		Activity popup = Robolectric.buildActivity(HomeWidgetPopupListDialogActivity.class,
				BaseHomeWidget.getFavoriteListAppWidgetActivity(app)).setup().get();
		// its list is read on a worker thread; the answer comes to the main looper
		for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
		assertFalse(popup.isFinishing());
		assertEquals(app.getString(R.string.tbt_no_favorite_destination), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteTappedInThePopupOpensItsRouteFromTheMainScreen() throws Exception {
		ActivityController<MainActivity> main = mainScreen();
		FavoriteItem palace = new FavoriteItem();
		palace.Name = "경복궁";
		palace.Address = "서울특별시 종로구 세종로 1-1";
		palace.location = palace.GuideLocation = new LonLat((int) (126.9770 * 360000), (int) (37.5796 * 360000));
		boolean[] added = { false };
		EngineManager.getInstance().getUserDataController().addFavorite(palace, new Bundle(), (ok, position) -> added[0] = ok);
		RouteInfoActivityTest.waitFor(() -> added[0]); // the user-data answer, from the store's worker thread

		Activity popup = Robolectric.buildActivity(HomeWidgetPopupListDialogActivity.class,
				BaseHomeWidget.getFavoriteListAppWidgetActivity(app)).setup().get();
		ListView rows = SettingMainActivityTest.find(popup.getWindow().getDecorView(), ListView.class);
		RouteInfoActivityTest.waitFor(() -> rows.getCount() > 0); // its list too
		rows.performItemClick(null, 0, 0);
		Intent route = openedFromMain(main);
		assertNotNull("the main screen opened nothing", route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("경복궁", ((POIItem) route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM)).Name);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartProgram
	@Config(qualifiers = "w411dp-h731dp")
	public void searchButtonOpensTheSearchScreenWithItsRecentListAlsoAsAndroidRecreatesIt() throws Exception {
		ActivityController<MainActivity> main = mainScreen();
		AppPreferences.setUseLoginPreference(main.get(), false); // as the intro leaves it when login is skipped
		RecentDestItem coex = new RecentDestItem();
		coex.Name = "코엑스";
		coex.Address = "서울특별시 강남구 삼성동 159";
		coex.location = coex.GuideLocation = new LonLat((int) (127.0595 * 360000), (int) (37.5116 * 360000));
		boolean[] added = { false };
		EngineManager.getInstance().getUserDataController().addRecentDestination(coex, null, (ok, code) -> added[0] = ok);
		RouteInfoActivityTest.waitFor(() -> added[0]); // the user-data answer, from the store's worker thread
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgets.getViewFor(widgets.createWidget(HomeWidget4x1.class, R.layout.widget_actions))
				.findViewById(R.id.layout_widget_search).performClick();
		Intent search = openedFromMain(main);
		ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class, search).setup();
		RouteInfoActivityTest.waitFor(() -> recentShown(screen.get()));

		// The process ended in the background (engine gone); Android re-creates the screen from its saved state.
		Bundle saved = new Bundle();
		screen.pause().saveInstanceState(saved).stop();
		EngineManager.releaseInstance();
		SearchMainActivity again = Robolectric.buildActivity(SearchMainActivity.class, search).setup(saved).get();
		EditText word = again.findViewById(R.id.id_search_input_control_edittext);
		word.setText("코엑스"); // a word typed and cleared again
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		word.setText("");
		RouteInfoActivityTest.waitFor(() -> recentShown(again));
	}

	/** The recent row's name is wholly on the screen (once the store's worker thread has answered). */
	private static boolean recentShown(Activity screen) {
		TextView name = (TextView) screen.findViewById(R.id.id_recent_dest_list_text);
		Rect r = new Rect();
		return name != null && "코엑스".contentEquals(name.getText()) && name.getGlobalVisibleRect(r) && r.height() == name.getHeight();
	}

	/** The main screen as the program starts it, behind the licence checks; what it started is let go. */
	public static ActivityController<MainActivity> mainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent().setClass(app, MainActivity.class)).setup();
		while (shadowOf(app).getNextStartedService() != null) ;
		while (shadowOf(app).getNextStartedActivity() != null) ;
		return main;
	}

	/**
	 * Android's part in a request the program sends towards the main screen: the dispatcher and OBNExternalService
	 * run with what they are started with, the main screen gets its new intent. Returns the screen the main screen
	 * then starts (null if none within 5 s).
	 */
	public static Intent openedFromMain(ActivityController<MainActivity> main) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && OBNExternalService.OBN_EXTERNAL_SERVICE.equals(service.getAction())) {
				Robolectric.buildService(OBNExternalService.class, service).create().startCommand(0, 1);
			}
			Intent started = shadowOf(app).getNextStartedActivity();
			String name = started == null ? null : started.getComponent().getClassName();
			if (DispatcherActivity.class.getName().equals(name)) {
				Robolectric.buildActivity(DispatcherActivity.class, started).setup();
			} else if (MainActivity.class.getName().equals(name)) {
				main.newIntent(started);
			} else if (name != null) {
				return started;
			}
		}
		return null;
	}

	@Test
	public void pinnedShortcutCarriesItsPoiThroughTheDispatcher() {
		// The form FavoriteMainActivity pins: obn_shortcut://4//O//B//N//<poi>//O//B//N//<name>//O//B//N//<lon>…
		String shortcut = "obn_shortcut://4//O//B//N//1001//O//B//N//서울역//O//B//N//4567890//O//B//N//1350000"
				+ "//O//B//N//서울특별시 용산구 한강대로 405";
		Intent forwarded = dispatch(shortcut);
		assertEquals(4, forwarded.getIntExtra(WIDGET, -1));
		assertEquals(1001, forwarded.getIntExtra("INTENT_POI_ID", -1));
		assertEquals("서울역", forwarded.getStringExtra("INTENT_POI_TITLE"));
		assertEquals(4567890, forwarded.getIntExtra("INTENT_DEST_LON_KEY", -1));
		assertEquals(1350000, forwarded.getIntExtra("INTENT_DEST_LAT_KEY", -1));
		assertEquals("서울특별시 용산구 한강대로 405", forwarded.getStringExtra("INTENT_POI_ADDRESS"));

		// A shortcut whose fields do not parse is forwarded as it came, without a POI.
		Intent broken = dispatch("obn_shortcut://4//O//B//N//x//O//B//N//서울역");
		assertEquals(-1, broken.getIntExtra("INTENT_POI_ID", -1));
		assertNull(broken.getStringExtra("INTENT_POI_TITLE"));
	}

	/** The launcher starts the shortcut's intent; DispatcherActivity hands it on to OBNExternalService. */
	private Intent dispatch(String uri) {
		Intent intent = new Intent(WIDGET, Uri.parse(uri)).setClass(app, DispatcherActivity.class);
		assertTrue(Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get().isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(0x110000, service.getIntExtra("com.selbetix.calvevel.action.REQUEST_TO_MAPPYSMART", -1));
		return service.getParcelableExtra("com.selbetix.calvevel.extra.EXTRA_VALUE");
	}
}
