package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.selbetix.calvevel.aot.AOTServiceTest;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.search.SearchCategory;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.SearchCategoryManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		// the filters are kept in the engine's settings, which live for the whole run: back to the defaults
		SearchCategoryManager.getInstance().setOilType(1);
		SearchCategoryManager.getInstance().setLPGBrandType(0);
		SearchCategoryManager.getInstance().setOilBrandType(0);
		SearchCategoryManager.getInstance().setEVChargeType(15);
		EngineManager.getInstance().getSettingController().setValue("SETTING_CAR_OIL_TYPE", 1);
		SearchResultActivityTest.stopEngine();
	}

	@Test
	public void gasStationsAroundTheCarNearestFirstByPriceAndBrandThenRouteToOne() {
		Application application = RuntimeEnvironment.getApplication();
		// as MainActivity.onMapGasStationButtonClicked starts it when no route is planned (search from the car: 1)
		Activity activity = SearchResultActivityTest.start(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
				application, application.getString(R.string.gas_oil_station), "0xC300", 1, true));

		// single places get the place's row: the station's gasoline price, then name and branch, and the distance
		List<String> names = SearchResultActivityTest.texts(activity, R.id.id_poi_item_addr_text);
		assertEquals("[세종로주유소(종로), 한강주유소(용산), 테헤란주유소(역삼)]", names.toString());
		assertEquals("[536m, 4.2km, 8.9km]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_distance_text).toString());
		assertEquals("[휘발유 :1,759원, 휘발유 :1,689원, 휘발유 :1,725원]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_name_text).toString());
		assertFalse(SearchResultActivityTest.shows(activity, "action button layout"));

		activity.findViewById(R.id.id_map_list_fragment_action_button).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertNotNull(route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		POIItem goal = route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM);
		assertEquals(2003, goal.POIId);

		// no search around the route without one; the price order puts the cheapest gasoline first (diesel's order differs)
		assertFalse(activity.findViewById(R.id.id_search_category_around_sorting_control_rg_btn).isShown());
		SettingMainActivityTest.clickable(SearchResultActivityTest.find(activity.getWindow().getDecorView(), "가격순")).performClick();
		SearchResultActivityTest.idle();
		assertEquals("[한강주유소(용산), 테헤란주유소(역삼), 세종로주유소(종로)]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_addr_text).toString());
		// the filter's brand SK에너지 leaves SK's station only
		activity.findViewById(R.id.id_search_category_around_filter_image_button).performClick();
		PopupWindow popup = shadowOf(application).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_sk_text).performClick();
		popup.dismiss();
		SearchResultActivityTest.idle();
		assertEquals("[한강주유소(용산)]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_addr_text).toString());
		// taking SK off as well would leave no brand: the app asks for a brand
		activity.findViewById(R.id.id_search_category_around_filter_image_button).performClick();
		shadowOf(application).getLatestPopupWindow().getContentView().findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_sk_text).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(SettingMainActivityTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "브랜드를 선택해 주세요."));
	}

	@Test
	public void routeAroundButtonListsTheGasStationsAlongTheGuidedRoute() throws Exception {
		// guidance from Seoul Station to Gangnam Station: east, then south past the Teheran-ro station
		AOTServiceTest.planRoute();
		EngineManager.getInstance().getRPController().selectRoute(0);
		NavigationManager.getInstance().startRG();
		Application application = RuntimeEnvironment.getApplication();
		Activity activity = SearchResultActivityTest.start(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
				application, application.getString(R.string.gas_oil_station), "0xC300", 1, true));
		SettingMainActivityTest.clickable(SearchResultActivityTest.find(activity.getWindow().getDecorView(), "경로 주변")).performClick();
		SearchResultActivityTest.idle();
		assertEquals("[테헤란주유소(역삼)]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_addr_text).toString());
	}

	@Test
	public void lodgingButtonListsTheLodgingsAroundAndACategoryWithNothingAroundTheNoResultText() {
		Application application = RuntimeEnvironment.getApplication();
		// the search screen's 숙박 button (class 0x4700) lists the hotels around, nearest first
		Activity search = SearchResultActivityTest.start(SearchMainActivity.getSearchMainActivityIntent(application, SearchResultActivityTest.HERE));
		SettingMainActivityTest.clickable(SearchResultActivityTest.find(search.getWindow().getDecorView(), "숙박")).performClick();
		Activity lodging = SearchResultActivityTest.start(shadowOf(search).getNextStartedActivity());
		assertEquals("[JW메리어트호텔(동대문), 그랜드하얏트서울, 콘래드서울]", SearchResultActivityTest.texts(lodging, R.id.id_poi_item_name_text).toString());
		// and the other buttons whose classes the map buttons do not cover
		for (String label : new String[] { "음식점", "마트", "정비소", "은행", "병원" }) {
			SettingMainActivityTest.clickable(SearchResultActivityTest.find(search.getWindow().getDecorView(), label)).performClick();
			Activity found = SearchResultActivityTest.start(shadowOf(search).getNextStartedActivity());
			assertEquals(label, 1, SearchResultActivityTest.texts(found, R.id.id_poi_item_name_text).size());
		}

		Activity activity = SearchResultActivityTest.start(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
				application, "hospital", "0xD100", 1, true));

		assertTrue(SearchResultActivityTest.texts(activity, R.id.id_poi_item_name_text).isEmpty());
		assertTrue(SearchResultActivityTest.shows(activity, application.getString(R.string.str_search_no_result_message)));
	}

	@Test
	public void nearbyGasStationButtonOnTheMainMapListsTheGasStationsAround() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		StartProgram.createProviders(application);
		StartProgram.bindConnectorService(application);
		Activity main = StartProgram.start(MainActivity.class.getName(), new Intent());
		View button = main.findViewById(R.id.id_main_search_bar_control_around_gas_station_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		ShadowLooper.idleMainLooper();

		Intent around = null, next;
		while ((next = shadowOf(main).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && SearchCategoryResultMapActivity.class.getName().equals(next.getComponent().getClassName())) around = next;
		}
		assertNotNull(around);
		assertEquals("0xC300", around.getStringExtra("category_code"));
		// the button reads "주변 주유소"; the "주변 " label is taken off for the screen's title
		assertEquals("주유소", around.getStringExtra("category_name"));
		Activity activity = SearchResultActivityTest.start(around);
		assertEquals("[세종로주유소(종로), 한강주유소(용산), 테헤란주유소(역삼)]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_addr_text).toString());

		// the parking button: the parking lot's row shows its address and distance
		main.findViewById(R.id.id_main_search_bar_control_around_parking_button).performClick();
		ShadowLooper.idleMainLooper();
		Activity parking = SearchResultActivityTest.start(shadowOf(main).getNextStartedActivity());
		assertEquals("[세종로공영주차장]", SearchResultActivityTest.texts(parking, R.id.id_poi_item_name_text).toString());
		assertEquals("[서울특별시 종로구 세종로 80-1]", SearchResultActivityTest.texts(parking, R.id.id_poi_item_addr_text).toString());
		assertEquals("[865m]", SearchResultActivityTest.texts(parking, R.id.id_poi_item_distance_text).toString());
		// parking has no price order
		assertFalse(parking.findViewById(R.id.id_search_category_around_sorting_control_price_sorting_btn).isShown());
	}

	@Test
	public void nearbySearchScreenOpensWithItsFirstCategoryListedAndOnTheMap() {
		Activity activity = SearchResultActivityTest.start(SearchCategoryMapActivity.getSearchCategoryActivityIntent(
				RuntimeEnvironment.getApplication(), SearchResultActivityTest.HERE));
		assertTrue(SearchResultActivityTest.shows(activity, "편의점"));
		assertEquals(3, SearchResultActivityTest.texts(activity, R.id.id_poi_item_name_text).size());
		// the first page's gas stations reach the map, which moves to the nearest, 세종로주유소 (126.9740, 37.5700)
		assertMapCentre(126.9740, 37.5700);
	}

	@Test
	public void nearbySearchScreenRecreatedPutsTheNextPagesPlacesOnTheMap() {
		ActivityController<SearchCategoryMapActivity> screen = Robolectric.buildActivity(SearchCategoryMapActivity.class,
				SearchCategoryMapActivity.getSearchCategoryActivityIntent(RuntimeEnvironment.getApplication(), SearchResultActivityTest.HERE)).setup();
		SearchResultActivityTest.idle();
		Activity again = screen.recreate().get();
		SearchResultActivityTest.idle();
		// the second page (class 0xC400) holds 세종로공영주차장 (126.9765, 37.5740)
		((ViewPager) again.findViewById(R.id.id_search_category_fragment_activity_view_pager)).setCurrentItem(1);
		SearchResultActivityTest.idle();
		assertMapCentre(126.9765, 37.5740);
	}

	@Test
	public void nearbySearchConvenienceStoreTabAsksForConvenienceStores() {
		SearchCategoryMapActivity activity = Robolectric.buildActivity(SearchCategoryMapActivity.class).create().get();
		SearchCategory convenience = activity.getCategories()[7];
		assertEquals(activity.getString(R.string.txt_search_category_convinence_store), convenience.categoryName);
		assertEquals("편의점", ObnUiHelper.getCategoryString(convenience.categoryCode));
	}

	/** The map's centre, within a tenth of a second of arc. */
	private static void assertMapCentre(double lon, double lat) {
		LonLat centre = EngineManager.getInstance().getUtilsController()
				.convertLocationToLonLat(EngineManager.getInstance().getMapController().getCenterLocation());
		assertEquals(lon * 360000, centre.Lon, 36);
		assertEquals(lat * 360000, centre.Lat, 36);
	}

	@Test
	public void filterOpensTheOilChoicesAndLpgListsTheLpgStations() {
		Application application = RuntimeEnvironment.getApplication();
		Activity activity = SearchResultActivityTest.start(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
				application, application.getString(R.string.gas_oil_station), "0xC300", 1, true));

		activity.findViewById(R.id.id_search_category_around_filter_image_button).performClick();
		PopupWindow popup = shadowOf(application).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View choices = popup.getContentView();
		// the car's oil type (gasoline) is the chosen one; LPG shows the E1 brand in place of NH and the economical one
		assertTrue(choices.findViewById(R.id.id_search_category_around_filter_oil_type_gasoline_text).isSelected());
		choices.findViewById(R.id.id_search_category_around_filter_oil_type_lpg_text).performClick();
		assertEquals(View.VISIBLE, choices.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_E1_text).getVisibility());
		assertEquals(View.GONE, choices.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_nh_text).getVisibility());
		// a brand must be chosen too, or closing the choices keeps the list
		choices.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_E1_text).performClick();
		popup.dismiss();
		SearchResultActivityTest.idle();

		assertEquals(3, SearchCategoryManager.getInstance().getOilType());
		assertEquals("[여의도LPG충전소]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_addr_text).toString());
	}

	@Test
	public void chosenBrandStaysChosenWhenTheScreenIsRecreated() {
		Application application = RuntimeEnvironment.getApplication();
		ActivityController<SearchCategoryResultMapActivity> screen = Robolectric.buildActivity(SearchCategoryResultMapActivity.class,
				SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
						application, application.getString(R.string.gas_oil_station), "0xC300", 1, true)).setup();
		SearchResultActivityTest.idle();
		screen.get().findViewById(R.id.id_search_category_around_filter_image_button).performClick();
		PopupWindow popup = shadowOf(application).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_sk_text).performClick();
		popup.dismiss();
		SearchResultActivityTest.idle();

		// Android recreates the screen (an unhandled configuration change): its filter still has SK chosen
		Activity again = screen.recreate().get();
		SearchResultActivityTest.idle();
		again.findViewById(R.id.id_search_category_around_filter_image_button).performClick();
		assertTrue(shadowOf(application).getLatestPopupWindow().getContentView()
				.findViewById(R.id.id_search_category_around_filter_oil_brand_gas_station_sk_text).isSelected());
	}

	@Test
	public void evFilterOpensTheConnectorAndOperatorChoicesAndKeepsTheChosenOnes() {
		Application application = RuntimeEnvironment.getApplication();
		Activity activity = SearchResultActivityTest.start(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(
				application, application.getString(R.string.common_home_more_charging_station), "0xC340", 1, true));

		activity.findViewById(R.id.id_search_category_around_filter_image_button).performClick();
		PopupWindow popup = shadowOf(application).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View choices = popup.getContentView();
		// all four connectors are chosen by default (mask 15); taking DC combo (bit 4) off leaves 11,
		// and COEX's place, which has DC combo only, goes
		View combo = choices.findViewById(R.id.id_search_category_around_filter_elec_connector_dc_combo_text);
		assertTrue(combo.isSelected());
		combo.performClick();
		assertFalse(combo.isSelected());
		popup.dismiss();
		SearchResultActivityTest.idle();

		assertEquals(11, SearchCategoryManager.getInstance().getEVChargeType());
		assertEquals("[서울역 전기차충전소(공영주차장)]", SearchResultActivityTest.texts(activity, R.id.id_poi_item_name_text).toString());
	}
}
