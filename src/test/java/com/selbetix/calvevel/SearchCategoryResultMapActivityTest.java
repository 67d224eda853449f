package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.selbetix.obn.common.POIItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.api.SettingsStore;
import app.calvevel.EngineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5, category and nearby search: the map's gas-station / charging-station buttons start
 * SearchCategoryResultMapActivity with a class code; SearchCategoryManager searches around the car's position
 * (the engine stand-in's POI set) and the list shows the places nearest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SearchCategoryResultMapActivityTest {

	@Before
	public void setUp() {
		SearchResultActivityTest.startEngine();
		// the car's last known position, which the map saves on exit and getCarLocation falls back to:
		// near Seoul City Hall
		SettingsStore settings = EngineManager.getInstance().getSettingController();
		settings.setValue("SETTING_MAP_LAST_POSITION_LON", SearchResultActivityTest.HERE.Lon);
		settings.setValue("SETTING_MAP_LAST_POSITION_LAT", SearchResultActivityTest.HERE.Lat);
	}

	@After
	public void tearDown() {
		SearchResultActivityTest.stopEngine();
	}

	@Test
	public void gasStationsAroundTheCarNearestFirstThenRouteToOne() {
		Application application = RuntimeEnvironment.getApplication();
		// as MainActivity.onMapGasStationButtonClicked starts it when no route is planned (search from the car: 1)
		Activity activity = SearchResultActivityTest.start(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
				application, application.getString(R.string.gas_oil_station), "0xC300", 1, true));

		List<String> names = SearchResultActivityTest.texts(activity, R.id.id_poi_item_name_text);
		assertEquals("[세종로주유소, 한강주유소, 테헤란주유소]", names.toString());

		activity.findViewById(R.id.id_map_list_fragment_action_button).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertNotNull(route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		POIItem goal = route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM);
		assertEquals(2003, goal.POIId);
	}

	@Test
	public void categoryWithNothingAroundShowsTheNoResultText() {
		Application application = RuntimeEnvironment.getApplication();
		Activity activity = SearchResultActivityTest.start(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
				application, "hospital", "0xD100", 1, true));

		assertTrue(SearchResultActivityTest.texts(activity, R.id.id_poi_item_name_text).isEmpty());
		assertTrue(SearchResultActivityTest.shows(activity, application.getString(R.string.str_search_no_result_message)));
	}
}
