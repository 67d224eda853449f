package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selbetix.obn.common.LonLat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4, address search: SearchAddressActivity drills down the region tree (province, district,
 * road, as the road-address setting has it by default) that the engine's address index holds (stand-in:
 * the addresses of stubs/engine/data/pois.tsv), takes the building number and hands the address to
 * SearchAddressDetailActivity, which finds it and sets it as the destination.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SearchAddressActivityTest {

	@Before
	public void setUp() {
		SearchResultActivityTest.startEngine();
	}

	@After
	public void tearDown() {
		SearchResultActivityTest.stopEngine();
	}

	/** Texts of the region list's cells (the first level has its own cell layout). */
	private static List<String> regions(Activity activity) {
		List<String> out = SearchResultActivityTest.texts(activity, R.id.id_list_item_address_grid_text_text_calvevel3);
		out.addAll(SearchResultActivityTest.texts(activity, R.id.id_list_item_address_grid_text_text));
		return out;
	}

	/** Taps the region list's cell that shows the text. */
	private static void tap(Activity activity, String text) {
		List<TextView> cells = new ArrayList<TextView>();
		collect(activity.getWindow().getDecorView(), text, cells);
		assertTrue(text + " in " + regions(activity), !cells.isEmpty());
		View v = cells.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		for (int i = 0; i < 4; i++) SearchResultActivityTest.idle();
	}

	private static void collect(View v, String text, List<TextView> out) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (v.getId() == R.id.id_list_item_address_grid_text_text_calvevel3 || v.getId() == R.id.id_list_item_address_grid_text_text)) out.add((TextView) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
		}
	}

	@Test
	public void addressTypeToggleWaitsForTheDistrict() {
		Activity activity = SearchResultActivityTest.start(SearchAddressActivity.getSearchAddressActivityIntent(RuntimeEnvironment.getApplication(), SearchResultActivityTest.HERE));
		View lot = activity.findViewById(R.id.id_search_address_fragment_activity_calvevel3_tab2_button);
		// no region picked yet: the road/lot toggle is not on screen, nor while the districts are listed
		assertFalse(lot.isShown());
		tap(activity, "서울");
		assertFalse(lot.isShown());

		// the district's list: the toggle shows, and lot addresses list the district's neighbourhoods
		tap(activity, "중구");
		assertTrue(lot.isShown());
		lot.performClick();
		for (int i = 0; i < 4; i++) SearchResultActivityTest.idle();
		assertEquals("[남창동, 명동2가, 봉래동2가, 을지로7가, 태평로1가]", regions(activity).toString());
		// a neighbourhood's number input: its 산 check shows, and ticked, the search is for a mountain lot
		tap(activity, "명동2가");
		SettingMainActivityTest.clickable(SearchResultActivityTest.find(activity.getWindow().getDecorView(), activity.getString(R.string.str_search_address_input_control_mt))).performClick();
		((EditText) activity.findViewById(R.id.id_search_address_input_control_main_unit_edit_text)).setText("1");
		activity.findViewById(R.id.id_search_address_input_control_search_button).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("address_san", false));
	}

	@Test
	public void drillDownToARoadAndBuildingNumberThenRouteThere() {
		Application app = RuntimeEnvironment.getApplication();
		// the search screen's 주소 검색 button opens it (its map-select button is for adding a waypoint only)
		Activity search = SearchResultActivityTest.start(SearchMainActivity.getSearchMainActivityIntent(app, SearchResultActivityTest.HERE));
		assertFalse(search.findViewById(R.id.id_search_mapview_control_link_btn).isShown());
		SettingMainActivityTest.clickable(SearchResultActivityTest.find(search.getWindow().getDecorView(), app.getString(R.string.txt_search_address))).performClick();
		Intent address = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchAddressActivity.class.getName(), address.getComponent().getClassName());
		Activity activity = SearchResultActivityTest.start(address);

		List<String> provinces = regions(activity);
		// provinces under their short names
		assertTrue(provinces.toString(), provinces.containsAll(java.util.Arrays.asList("서울", "경기", "인천", "대전", "부산")));
		assertEquals(5, provinces.size());

		tap(activity, "서울");
		assertTrue(regions(activity).toString(), regions(activity).contains("중구"));
		tap(activity, "중구");
		// road addresses (the setting's default): the district's roads
		assertEquals("[남대문시장4길, 명동길, 세종대로, 을지로, 통일로]", regions(activity).toString());
		tap(activity, "세종대로");
		assertEquals(app.getString(R.string.str_search_address_input_control_search), ((TextView) activity.findViewById(R.id.id_search_address_input_control_search_button)).getText().toString());

		((EditText) activity.findViewById(R.id.id_search_address_input_control_main_unit_edit_text)).setText("110");
		activity.findViewById(R.id.id_search_address_input_control_search_button).performClick();
		SearchResultActivityTest.idle();

		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertNotNull(detail);
		assertEquals(SearchAddressDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("서울 중구 세종대로 ", detail.getStringExtra("address"));
		assertEquals(110, detail.getIntExtra("address_major_code", -1));
		assertTrue(detail.getBooleanExtra("use_street_address", false));

		// the detail screen looks the building number up on that road and shows the address found
		Activity found = SearchResultActivityTest.start(detail);
		assertEquals("[110]", SearchResultActivityTest.texts(found, R.id.id_poi_item_name_text).toString());
		assertEquals("서울 중구 세종대로 110", SearchResultActivityTest.texts(found, R.id.id_search_address_common_info_card_control_name_text).get(0));

		// set as destination
		found.findViewById(R.id.id_map_list_fragment_action_button).performClick();
		Intent route = shadowOf(found).getNextStartedActivity();
		assertNotNull(route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("서울 중구 세종대로 110", route.getStringExtra(RouteInfoActivity.INTENT_GOAL_ADDRESS));
		// 서울시청 stands at 세종대로 110
		LonLat goal = route.getParcelableExtra(RouteInfoActivity.INTENT_GOAL_LOCATION);
		assertEquals(SearchResultActivityTest.HERE.Lon, goal.Lon);
		assertEquals(SearchResultActivityTest.HERE.Lat, goal.Lat);
	}

	@Test
	public void apartmentButtonListsTheRegionsComplexesAndMapViewShowsTheAddress() {
		Activity activity = SearchResultActivityTest.start(SearchAddressActivity.getSearchAddressActivityIntent(RuntimeEnvironment.getApplication(), SearchResultActivityTest.HERE));
		tap(activity, "서울");
		tap(activity, "송파구");
		tap(activity, "올림픽로");

		// the number-input stage: its apartment button hands the road's region to the apartment search
		View apartment = activity.findViewById(R.id.id_search_address_fragment_activity_apartment_button);
		assertTrue(apartment.isShown());
		apartment.performClick();
		Intent apartments = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchAddressApartmentResultActivity.class.getName(), apartments.getComponent().getClassName());
		Activity found = SearchResultActivityTest.start(apartments);
		assertEquals("[잠실엘스아파트, 헬리오시티아파트]", SearchResultActivityTest.texts(found, R.id.id_poi_item_name_text).toString());

		// the map-view button shows the chosen address on the map
		activity.findViewById(R.id.id_search_address_fragment_activity_mapview_button).performClick();
		Activity map = SearchResultActivityTest.start(shadowOf(activity).getNextStartedActivity());
		assertEquals(ShareLocationViewActivity.class, map.getClass());
		assertEquals("서울 송파구 올림픽로 ", ((TextView) map.findViewById(R.id.id_search_address_common_info_card_home_control_name_text)).getText().toString());
	}
}
