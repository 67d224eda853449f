package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;

import com.selbetix.calvevel.tutorial.BubbleTutorialControl;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.offboardnavi.DispatcherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main map screen, started behind the licence checks as the intro hands over to it. The start gives the map its
 * surface, and what the screen does once the map's first frame is drawn (onMapFirstInit) follows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	private void behindIntro() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE);
		BehindLicence.enter(app);
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
	}

	@Test
	public void mainMapShowsItsControlsAndTheSearchBarOpensTheSearch() throws Exception {
		behindIntro();
		Activity main = StartProgram.start(MainActivity.class.getName(), new Intent());

		assertFalse(main.isFinishing());
		assertTrue(EngineManager.isValidInstance());
		// The search bar shows its hint; the menu and search buttons are on screen.
		TextSwitcher hint = main.findViewById(R.id.id_main_search_bar_control_search_text_switcher);
		assertEquals(app.getString(R.string.str_input_keyword_hint_message), ((TextView) hint.getCurrentView()).getText().toString());
		View menu = main.findViewById(R.id.id_main_search_bar_control_menu_button);
		assertNotNull(menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The map's own bottom menu (route to / details of a place) is for other map screens; this one handles neither.
		assertEquals(View.GONE, main.findViewById(R.id.id_map_fragment_map_bottom_menu_control).getVisibility());
		// Out of home mode, the view-mode button is on screen and turns the map to the next view mode.
		main.findViewById(R.id.id_main_search_bar_control_map_button).performClick();
		StartProgram.runUntilQuiet();
		MapFragment map = (MapFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.id_main_map_fragment_map_fragment);
		int mode = map.getViewMode();
		View viewMode = main.findViewById(R.id.id_map_view_mode_control_button);
		RouteInfoActivityTest.waitFor(viewMode::isShown); // the map's controls, once its thread has drawn
		viewMode.performClick();
		StartProgram.runUntilQuiet();
		assertNotEquals(mode, map.getViewMode());

		// the search bar's search button reads its word
		assertEquals(app.getString(R.string.str_search_address_input_control_search), ((TextView) main.findViewById(R.id.id_main_search_bar_control_search_button)).getText().toString());
		main.findViewById(R.id.id_main_search_bar_control_search_button).performClick();
		ShadowLooper.idleMainLooper();
		Intent next;
		String started = null;
		while ((next = shadowOf(main).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(SearchMainActivity.class.getName())) {
				started = next.getComponent().getClassName();
			}
		}
		assertEquals(SearchMainActivity.class.getName(), started);
	}

	/** Out of home mode the map's controls show, and the nearby gas-station button with them. */
	@Test
	public void outOfHomeModeTheGasStationButtonShowsWithTheMapControls() throws Exception {
		behindIntro();
		Activity main = StartProgram.start(MainActivity.class.getName(), new Intent());
		main.findViewById(R.id.id_main_search_bar_control_map_button).performClick();
		StartProgram.runUntilQuiet();
		RouteInfoActivityTest.waitFor(() -> main.findViewById(R.id.id_map_view_mode_control_button).isShown()
				&& main.findViewById(R.id.id_map_gas_station_control_button).isShown());
	}

	/** As a route plan records its destination. */
	private static void addRecent(int poiId, String name, String address, double lat, double lon) throws Exception {
		RecentDestItem item = new RecentDestItem();
		item.POIId = poiId;
		item.Name = name;
		item.Address = address;
		item.location = item.GuideLocation = new LonLat((int) Math.round(lon * 360000), (int) Math.round(lat * 360000));
		final boolean[] done = { false };
		EngineManager.getInstance().getUserDataController().addRecentDestination(item, null,
				new FavoriteDestinationApi.RecentDestinationResultListener() {
					@Override
					public void onRecentDestinationResult(boolean ok, int code) {
						done[0] = ok;
					}
				});
		for (int i = 0; i < 100 && !done[0]; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done[0]);
		Thread.sleep(20); // the store stamps each row with the time; the next one is newer
	}

	/** A screen tall enough for the home-mode sheet to lay out its rows. */
	@Test
	@Config(qualifiers = "w360dp-h3000dp")
	public void firstFrameEntersHomeModeWithTheRecentListAndTheHomeButtonReturnsToIt() throws Exception {
		behindIntro();
		OBNApplication.getInstance().initInstance(false, null);
		addRecent(1001, "서울역", "서울특별시 용산구 동자동 43-205", 37.5547, 126.9707);
		addRecent(1006, "코엑스", "서울특별시 강남구 삼성동 159", 37.5116, 127.0595);
		Activity main = StartProgram.start(MainActivity.class.getName(), new Intent());

		// The first frame arrived: onMapFirstInit took the cover away and entered home mode.
		assertEquals(View.GONE, main.findViewById(R.id.ob_cover).getVisibility());
		assertEquals(4, NavigationManager.getInstance().getNaviMode());
		assertEquals("[코엑스, 서울역]", SearchResultActivityTest.texts(main, R.id.id_recent_dest_list_text).toString());
		// Home mode's first entry shows its tutorial bubble, which tells what the home mode's goals do.
		ViewGroup tutorial = main.findViewById(R.id.rg_menu_container);
		assertTrue(tutorial.getChildAt(0) instanceof BubbleTutorialControl);
		assertTrue(SearchResultActivityTest.shows(main, "집, 회사나 최근 목적지를 누르면 그곳까지의 경로를 지도에 보여 줍니다."));
		// The home tile holds its name and lies on screen below the search bar; a tap on it, with no home stored, opens
		// the screen that adds one.
		View tile = SettingMainActivityTest.clickable(SearchResultActivityTest.find(main.getWindow().getDecorView(), "집을 등록해 주세요"));
		View bar = main.findViewById(R.id.id_main_map_fragment_top_bar_layout);
		int[] tileAt = new int[2], barAt = new int[2];
		tile.getLocationOnScreen(tileAt);
		bar.getLocationOnScreen(barAt);
		assertTrue(tileAt[1] + " below " + barAt[1] + "+" + bar.getHeight(), tileAt[1] >= barAt[1] + bar.getHeight());
		assertTrue(tileAt[1] + tile.getHeight() <= main.getWindow().getDecorView().getHeight());
		tile.performClick();
		Intent next;
		String started = null;
		while ((next = shadowOf(main).getNextStartedActivity()) != null) {
			started = next.getComponent() != null ? next.getComponent().getClassName() : started;
		}
		assertEquals(FavoriteAddActivity.class.getName(), started);

		// The map button leaves home mode; the home button enters it again.
		main.findViewById(R.id.id_main_search_bar_control_map_button).performClick();
		StartProgram.runUntilQuiet();
		assertEquals(0, NavigationManager.getInstance().getNaviMode());
		View home = main.findViewById(R.id.id_main_search_bar_control_home_button);
		assertEquals(View.VISIBLE, home.getVisibility());
		home.performClick();
		StartProgram.runUntilQuiet();
		assertEquals(4, NavigationManager.getInstance().getNaviMode());
	}

	/** A tap on a recent destination in home mode plans the route and fits the map to its area. */
	@Test
	@Config(qualifiers = "w360dp-h3000dp")
	public void aRecentDestinationInHomeModeFitsTheMapToTheRoute() throws Exception {
		behindIntro();
		OBNApplication.getInstance().initInstance(false, null);
		addRecent(1006, "코엑스", "서울특별시 강남구 삼성동 159", 37.5116, 127.0595);
		Activity main = StartProgram.start(MainActivity.class.getName(), new Intent());

		main.findViewById(R.id.id_expand_container).performClick();
		StartProgram.runUntilQuiet();
		// The map shows the area from the start to 코엑스 (a few km) at a city's level, not the country's.
		LonLat start = (LonLat) EngineManager.getInstance().getRPController().getStartLocation();
		LonLat goal = (LonLat) EngineManager.getInstance().getRPController().getGoalLocation();
		LonLat centre = EngineManager.getInstance().getUtilsController()
				.convertLocationToLonLat(EngineManager.getInstance().getMapController().getCenterLocation());
		assertTrue(centre.Lon >= Math.min(start.Lon, goal.Lon) && centre.Lon <= Math.max(start.Lon, goal.Lon));
		assertTrue(centre.Lat >= Math.min(start.Lat, goal.Lat) && centre.Lat <= Math.max(start.Lat, goal.Lat));
		int level = EngineManager.getInstance().getMapController().getMapLevel();
		assertTrue("level " + level, level >= 8 && level <= 12);
	}

	/** A place's shortcut starts the app fresh: once the map is up, the place opens in route info, not home mode. */
	@Test
	public void coldStartFromAPlaceShortcutOpensThePlace() throws Exception {
		behindIntro();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// What DispatcherActivity reads from the shortcut, handed over through the service and the intro.
		Intent shortcut = new Intent("com.selbetix.offboardnavi.action.WIDGET", Uri.parse("obn_shortcut://4//O//B//N//1001"
				+ "//O//B//N//서울역//O//B//N//45709452//O//B//N//13519692//O//B//N//서울특별시 용산구 동자동 43-205"));
		Robolectric.buildActivity(DispatcherActivity.class, shortcut.setClass(app, DispatcherActivity.class)).setup();
		Intent toMain = shadowOf(app).getNextStartedService().getParcelableExtra("com.selbetix.calvevel.extra.EXTRA_VALUE");
		Activity main = StartProgram.start(MainActivity.class.getName(), toMain);

		Intent route = shadowOf(main).getNextStartedActivity();
		assertNotNull(route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		POIItem place = route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM);
		assertEquals("서울역", place.Name);
		assertEquals(1001, place.POIId);
		assertEquals(0, NavigationManager.getInstance().getNaviMode());
	}
}
