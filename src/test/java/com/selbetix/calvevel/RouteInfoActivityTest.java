package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api.RoutePlanner;
import app.api.SearchService;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.WaypointManager;

import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.location.LocationTest;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.rp.RPAddWaypointFragment;
import com.selbetix.obn.ui.rp.RouteInfoDetailListFragment;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The route screen as a search result opens it (SearchResultActivity: getRouteInfoActivityIntent
 * with the chosen POI), with the start the user picked on StartLocationActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteInfoActivityTest {
	static final LonLat CITY_HALL = new LonLat((int) Math.round(126.9779 * 360000), (int) Math.round(37.5663 * 360000));

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// what the intro's permission step leaves behind
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		BehindLicence.enter(app);
		assertTrue(((OBNApplication) app).initInstance(false, null));
		// route settings: recommended and shortest time, so the plan offers two routes
		EngineManager.getInstance().getSettingController().setValue("SETTING_ROUTE_SEARCH_OPTION",
				RoutePlanner.RP_OPTION_RECOMMEND | RoutePlanner.RP_OPTION_SHORTEST_TIME);
	}

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	@Test
	public void searchedPlaceGetsRoutesWithSummaryAndTurnList() throws Exception {
		POIItem goal = search("강남역");
		Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(RuntimeEnvironment.getApplication(), goal, 30040);
		assertEquals(RouteInfoActivity.class.getName(), intent.getComponent().getClassName());
		// the start popup (where GPS can't give the start) offers its choices and a close button with its word
		Activity popup = StartProgram.start(StartLocationActivity.class.getName(), StartLocationActivity.getRPStartLocationActivity(RuntimeEnvironment.getApplication(), intent));
		assertEquals(popup.getString(R.string.str_button_close), ((TextView) popup.findViewById(R.id.id_popup_dialog_fragment_close_button)).getText().toString());
		// as StartLocationActivity.onLocationSelected hands it on
		intent.putExtra(RouteInfoActivity.INTENT_START_LOCATION, CITY_HALL);
		intent.putExtra(RouteInfoActivity.INTENT_START_NAME, "서울시청");
		RouteInfoActivity activity = (RouteInfoActivity) StartProgram.start(RouteInfoActivity.class.getName(), intent);

		RoutePlanner rp = EngineManager.getInstance().getRPController();
		RecyclerView list = null;
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			list = detailList(activity);
			if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
				break;
			}
			Thread.sleep(20);
		}
		RouteInfo[] routes = rp.getRPInfo();
		assertNotNull(routes);
		assertEquals(2, routes.length);
		assertNotNull("no route list", list);
		// the summary row, then start → corner → goal
		assertEquals(1 + rp.getRouteDetailInfo(0).length, list.getAdapter().getItemCount());

		// the list as the user pulls it up
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		List<String> texts = new ArrayList<>();
		collect(list, texts);
		assertTrue(texts.toString(), texts.contains(ObnUiHelper.getDistanceString(routes[0].DistanceMeter, true)));
		assertTrue(texts.toString(), texts.contains("서울시청"));
		// the summary shows the route's time: its last minute digit
		ImageView minute = list.findViewById(R.id.rp_route_select_control_time_control).findViewById(R.id.id_rg_numeric_control_minute_1);
		assertTrue(minute.isShown() && minute.getDrawable() != null);
		assertEquals(new NavImageResources().getNumericResource(routes[0].EstimatedTimeSecond / 60 % 10, 4),
				shadowOf(minute.getDrawable()).getCreatedFromResId());
		// no place card or category filter on the route screen
		assertFalse(activity.findViewById(R.id.id_search_address_common_info_card_control).isShown()
				|| activity.findViewById(R.id.id_search_catetgory_around_filter_button_control).isShown());

		// the route options, from their control on the route screen: shortest distance replaces shortest time
		TextView options = activity.findViewById(R.id.id_rp_route_info_drag_control_option_text);
		assertTrue(options.isShown() && options.getText().length() > 0);
		// a finger on the option arrow above it opens them (the arrow had no image and took no room)
		View arrow = activity.findViewById(R.id.id_rp_route_info_drag_control_option_arrow);
		assertTrue(onScreen(arrow));
		TrafficMainActivityTest.tap(activity, arrow);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.str_cancel), ((TextView) dialog.findViewById(R.id.id_rp_option_select_cancel_btn)).getText().toString());
		// the option rows read the options' words, as the route tabs do
		assertEquals(activity.getString(R.string.str_rp_route_select_control_title_text_6), ((TextView) ((ViewGroup) dialog.findViewById(R.id.id_rp_option_select_short_btn)).getChildAt(0)).getText().toString());
		dialog.findViewById(R.id.id_rp_option_select_short_btn).performClick();
		dialog.findViewById(R.id.id_rp_option_select_replan_btn).performClick();
		waitFor(() -> rp.getRPInfo() != null && rp.getRPInfo().length == 2
				&& rp.getRPInfo()[1].getRoutePlanType() == RoutePlanner.RP_OPTION_SHORTEST_DISTANCE);

		// "start guidance": the shown route is selected and the main map is asked to guide it
		startGuidance(activity);
		assertTrue(NavigationManager.getInstance().hasRouteInfo());
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("start_rg", main.getStringExtra("command"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theGoalRowsDeleteButtonTakesTheGoalOff() throws Exception {
		Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(RuntimeEnvironment.getApplication(), search("강남역"), 30040);
		intent.putExtra(RouteInfoActivity.INTENT_START_LOCATION, CITY_HALL);
		intent.putExtra(RouteInfoActivity.INTENT_START_NAME, "서울시청");
		RouteInfoActivity activity = (RouteInfoActivity) StartProgram.start(RouteInfoActivity.class.getName(), intent);
		waitFor(() -> activity.findViewById(R.id.id_map_list_fragment_action_button).isEnabled());
		// the planned goal's row offers its delete button; a tap leaves the row to be chosen again
		View delete = activity.findViewById(R.id.id_rp_add_waypoint_select_destpoint_delete_imagebutton);
		assertTrue(delete.isShown());
		delete.performClick();
		ShadowLooper.idleMainLooper();
		assertNull(WaypointManager.getInstance(activity).getGoalName());
		assertEquals(activity.getString(R.string.str_waypoint_search_destpoint),
				((TextView) activity.findViewById(R.id.id_rp_add_waypoint_select_destpoint_title_textview)).getText().toString());
	}

	@Test
	public void anotherPlaceDuringARouteIsAddedAsWaypoint() throws Exception {
		// the map in guidance to 강남역 on the second route offered (shortest time), planned from the car at 서울시청
		mainAfterRouteScreen("강남역", true, R.id.id_rp_route_info_drag_control_tab_button2, R.id.id_map_list_fragment_action_button);
		RoutePlanner rp = EngineManager.getInstance().getRPController();
		// guidance follows the chosen route: the engine's time left at the start, once its cycles
		// report it, is that route's
		RouteInfo chosen = rp.getSelectedRouteInfo();
		assertEquals(RoutePlanner.RP_OPTION_SHORTEST_TIME, chosen.getRoutePlanType());
		waitFor(() -> NavigationManager.getInstance().getNaviMode() == 2);
		waitFor(() -> NavigationManager.getInstance().getRemainInfo().currenRouteShapeIdx >= 0
				&& Math.abs(chosen.EstimatedTimeSecond - NavigationManager.getInstance().getRemainInfo().remainSeconds) <= 30);
		POIItem goal = search("강남역");

		RouteInfoActivity routeScreen = waypointRouteScreen("서울역");
		// 서울역 is now the waypoint on the way to the same goal, planned from the car's position
		assertEquals(1, rp.getWaypointCount());
		assertEquals("서울역", rp.getWaypoint(0).Name);
		assertTrue(EngineManager.getInstance().getUtilsController().isSameLocation(goal.GuideLocation, rp.getGoalLocation()));
		assertTrue(EngineManager.getInstance().getUtilsController().isSameLocation(CITY_HALL, rp.getStartLocation()));
		// "start guidance" takes the new route back to the map
		startGuidance(routeScreen);
		Intent back = shadowOf(routeScreen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("start_rg", back.getStringExtra("command"));
	}

	@Test
	public void theWaypointEditorMadeWithAPlaceShowsItAsTheWaypoint() {
		POIItem via = search("서울역");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
				RPAddWaypointFragment.newInstance(via.GuideLocation, via.Name, via.ClassCode)).commitNow();
		assertEquals("서울역", WaypointManager.getInstance(activity).getWaypoint(0).Name);
		assertEquals("서울역", ((TextView) activity.findViewById(R.id.id_rp_add_waypoint_select_wp_one_title_textview)).getText().toString());
	}

	/**
	 * During guidance, another place: the app asks whether to pass by it on the way, and its "pass
	 * by" button opens the route screen with the place as a waypoint.
	 */
	public static RouteInfoActivity waypointRouteScreen(String place) throws Exception {
		Intent second = RouteInfoActivity.getRouteInfoActivityIntent(RuntimeEnvironment.getApplication(), search(place), 30040);
		assertEquals(WaypointPopupActivity.class.getName(), second.getComponent().getClassName());
		Activity popup = StartProgram.start(WaypointPopupActivity.class.getName(), second);
		View ok = popup.findViewById(R.id.id_popup_dialog_fragment_ok_button);
		assertEquals(popup.getString(2131887466), ((TextView) ok).getText().toString());
		ok.performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(popup).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(RouteInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(RouteInfoActivity.INTENT_WAYPOINT_MODE, false));
		return (RouteInfoActivity) StartProgram.start(RouteInfoActivity.class.getName(), next);
	}

	public static void startGuidance(RouteInfoActivity activity) throws InterruptedException {
		View start = activity.findViewById(R.id.id_map_list_fragment_action_button);
		waitFor(() -> start.isEnabled());
		// the button shows its word
		assertEquals(activity.getString(R.string.str_start_route_guide), ((TextView) start.findViewById(R.id.id_map_list_fragment_action_text)).getText().toString());
		start.performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/** The view's middle lies within its window, where a finger can tap it. */
	public static boolean onScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] + view.getWidth() / 2 < root.getWidth()
				&& at[1] + view.getHeight() / 2 < root.getHeight() && at[0] + view.getWidth() / 2 >= 0 && at[1] + view.getHeight() / 2 >= 0;
	}

	public interface Condition {
		boolean met();
	}

	/** Lets the main looper run, its clock going with the engine's, until the condition is met. */
	public static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.met() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(condition.met());
	}

	/**
	 * The main map (its map given its surface, as the window does), then the route screen over it
	 * from 서울시청 to the searched place, where the user taps the given controls of the shown route;
	 * the route screen closes and the map comes back with the command the route screen gave it.
	 * With fromCar the device's GPS has a fix at 서울시청 and the route starts at the car; else the
	 * user picked 서울시청 as the start.
	 */
	public static ActivityController<MainActivity> mainAfterRouteScreen(String goal, boolean fromCar, int... controls) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		ShadowLooper.idleMainLooper();
		StartProgram.createSurfaces(main.get().getWindow().getDecorView());
		StartProgram.runUntilQuiet();
		if (fromCar) {
			// the host's clock starts near 0; a device's is far past the 5 s in which NMEA takes precedence
			ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
			LocationTest.receive(37.5663, 126.9779);
			ShadowLooper.idleMainLooper();
		}
		main.pause().stop();
		Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(app, search(goal), 30040);
		if (!fromCar) {
			intent.putExtra(RouteInfoActivity.INTENT_START_LOCATION, CITY_HALL);
			intent.putExtra(RouteInfoActivity.INTENT_START_NAME, "서울시청");
		}
		ActivityController<RouteInfoActivity> route = Robolectric.buildActivity(RouteInfoActivity.class, intent).setup();
		waitFor(() -> detailList(route.get()) != null && detailList(route.get()).getAdapter().getItemCount() > 0
				&& route.get().findViewById(R.id.id_map_list_fragment_action_button).isEnabled());
		// the list as the user pulls it up
		RecyclerView list = detailList(route.get());
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		for (int control : controls) {
			View tapped = route.get().findViewById(control);
			// the user sees the control, and its word when it is a text
			assertTrue(tapped.isShown() && (!(tapped instanceof TextView) || ((TextView) tapped).getText().length() > 0));
			tapped.performClick();
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		}
		Intent back = shadowOf(route.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		route.pause();
		main.restart();
		main.newIntent(back);
		main.resume();
		route.stop().destroy();
		return main;
	}

	private static RecyclerView detailList(RouteInfoActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof RouteInfoDetailListFragment && f.getView() instanceof RecyclerView) {
				return (RecyclerView) f.getView();
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static POIItem search(String keyword) {
		final List<POIItem> found = new ArrayList<>();
		final boolean[] done = { false };
		EngineManager.getInstance().getSearchController().searchPOI(keyword, new Bundle(), new SearchService.SearchResultListener() {
			@Override
			public void onSearchResult(boolean success, int errorcode, int count, List<POIItem> results) {
				if (results != null) {
					found.addAll(results);
				}
				done[0] = true;
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (!done[0] && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		assertFalse(found.isEmpty());
		assertEquals(keyword, found.get(0).Name);
		return found.get(0);
	}
}
