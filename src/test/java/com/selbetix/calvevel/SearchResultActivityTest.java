package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3, keyword search: SearchMainActivity hands the keyword to SearchResultActivity, whose list asks the
 * engine's search (stand-in: stubs/engine/data/pois.tsv); the action button sets the chosen place as the
 * destination and hands over to RouteInfoActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SearchResultActivityTest {

	/** Near Seoul City Hall. */
	public static final LonLat HERE = new LonLat(45712044, 13523868);

	@Before
	public void setUp() {
		startEngine();
	}

	@After
	public void tearDown() {
		stopEngine();
	}

	/** The process ends with the test: the engine and the app's managers go (they are process-wide). */
	public static void stopEngine() {
		EngineManager.releaseInstance();
	}

	/** As a device behind the intro: permissions granted, licence grant kept, engine up. */
	public static void startEngine() {
		BehindLicence.behindIntro();
	}

	public static Activity start(Intent intent) {
		Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the list's delayed updates and the engine's answers run. */
	public static void idle() {
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(5); // engine answers that come from a worker thread
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowLooper.idleMainLooper();
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		}
	}

	/** Visible texts of the views with this id, in screen order. */
	public static List<String> texts(Activity activity, int id) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	public static boolean shows(Activity activity, String text) {
		return screenText(activity.getWindow().getDecorView()).contains(text);
	}

	static boolean shows(Dialog dialog, String text) {
		return dialog.isShowing() && screenText(dialog.getWindow().getDecorView()).contains(text);
	}

	private static String screenText(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(screenText(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void keywordListsMatchingPlacesAndSetsTheChosenOneAsDestination() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the search screen takes the keyword and hands it to the result screen
		Activity search = start(SearchMainActivity.getSearchMainActivityIntent(app, HERE));
		((EditText) search.findViewById(R.id.id_search_input_control_edittext)).setText("서울역");
		// the typed word's delete button and the category row's arrows read their words
		assertTrue(shows(search, app.getString(R.string.str_delete)) && shows(search, app.getString(R.string.str_next)));
		search.findViewById(R.id.id_search_input_control_search_btn).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		assertNotNull(results);
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("서울역", results.getStringExtra("keyword"));
		Activity activity = start(results);

		List<String> names = texts(activity, R.id.id_poi_item_name_text);
		// both names begin with the keyword; the nearer one comes first, as the engine orders them
		assertEquals("[서울역 전기차충전소(공영주차장), 서울역]", names.toString());

		activity.findViewById(R.id.id_map_list_fragment_action_button).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertNotNull(route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		POIItem goal = route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM);
		assertEquals("서울역 전기차충전소", goal.Name);
		assertEquals(2005, goal.POIId);
		assertTrue(route.getBooleanExtra("INTENT_REQUEST_RP", false));

		// routed to once, the place is a recent destination, which the search screen suggests for part of its name
		StartProgram.start(RouteInfoActivity.class.getName(), route);
		// the plan stores it on a user-data worker thread (answer unused); the typed word is looked up on another one
		for (int i = 0; i < 60 && EngineManager.getInstance().getUserDataController().getRecentDestinationCount() == 0; i++) idle();
		Activity again = start(SearchMainActivity.getSearchMainActivityIntent(app, HERE));
		((EditText) again.findViewById(R.id.id_search_input_control_edittext)).setText("충전소");
		for (int i = 0; i < 60 && texts(again, R.id.id_recent_dest_list_text).isEmpty(); i++) idle();
		assertEquals("서울역 전기차충전소(공영주차장)", texts(again, R.id.id_recent_dest_list_text).get(0));
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void searchButtonKeepsItsSizeOnAPhoneScreenOnceAWordIsTyped() {
		Activity search = start(SearchMainActivity.getSearchMainActivityIntent(RuntimeEnvironment.getApplication(), HERE));
		((EditText) search.findViewById(R.id.id_search_input_control_edittext)).setText("서울역");
		idle();
		// the input bar sits in the title bar, one list row high: its search button (beside 삭제) must not be squeezed to nothing
		View button = search.findViewById(R.id.id_search_input_control_search_btn);
		assertTrue(button.getWidth() + "x" + button.getHeight(), button.isShown() && button.getHeight() > 0 && button.getWidth() > 0);
	}

	@Test
	public void infoCardSharesThePlaceByTheOptionTheUserPicks() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = start(SearchResultActivity.getSearchResultActivityIntent(app, "서울역", HERE));
		activity.findViewById(R.id.id_search_address_common_info_card_control_share_text).performClick();
		idle();
		Dialog dialog = ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("share_location_dialog")).getDialog();
		// the share dialog names its options; the text message one hands the place to the chooser
		assertTrue(shows(dialog, app.getString(R.string.share_kakaotalk)));
		View sms = find(dialog.getWindow().getDecorView(), app.getString(R.string.share_sms));
		assertNotNull(sms);
		SettingMainActivityTest.clickable(sms).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("서울역 전기차충전소"));
	}

	/** The shown text view that reads text, under v. */
	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void keywordWithoutMatchShowsTheNoResultText() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = start(SearchResultActivity.getSearchResultActivityIntent(app, "없는장소", HERE));

		assertTrue(texts(activity, R.id.id_poi_item_name_text).isEmpty());
		assertTrue(shows(activity, app.getString(R.string.str_search_no_result_message)));
		activity.findViewById(R.id.id_map_list_fragment_action_button).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertFalse(next != null && RouteInfoActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void secondTabListsThePortalsPlacesOfTheKeyword() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = start(SearchResultActivity.getSearchResultActivityIntent(app, "서울역", HERE));
		// the sort option offers its orders by name
		SettingMainActivityTest.clickable(find(activity.getWindow().getDecorView(), app.getString(R.string.str_option_sort))).performClick();
		idle();
		View byDistance = find(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.str_option_sort_by_distance));
		SettingMainActivityTest.clickable(byDistance).performClick();
		idle();
		assertEquals("[서울역 전기차충전소(공영주차장), 서울역]", texts(activity, R.id.id_poi_item_name_text).toString());

		// the tabs read their names
		SettingMainActivityTest.clickable(find(activity.getWindow().getDecorView(), app.getString(R.string.str_naver_search))).performClick();
		idle();
		// the Naver place search (stand-in: the same places, in Naver's form, name and branch in one)
		assertEquals("[서울역 전기차충전소 공영주차장, 서울역]", texts(activity, R.id.id_poi_item_name_text).toString());

		// the second tab offers no region option; the first one does, and it opens the region choice
		assertFalse(shows(activity, app.getString(R.string.str_option_set_district)));
		SettingMainActivityTest.clickable(find(activity.getWindow().getDecorView(), app.getString(R.string.str_single_line_search))).performClick();
		idle();
		View region = find(activity.getWindow().getDecorView(), app.getString(R.string.str_option_set_district));
		assertNotNull(region);
		SettingMainActivityTest.clickable(region).performClick();
		Intent select = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchAddressSelectActivity.class.getName(), select.getComponent().getClassName());
		// the region chosen there (all of 서울 중구) keeps the list to its places
		Activity regions = start(select);
		pick(regions, "서울", "중구", app.getString(R.string.str_search_all_region));
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
		idle();
		assertEquals("[서울역 전기차충전소(공영주차장)]", texts(activity, R.id.id_poi_item_name_text).toString());

		// nothing matches: the tab stays empty (the screen shows its no-result text on the first tab only)
		Activity none = start(SearchResultActivity.getSearchResultActivityIntent(app, "없는장소", HERE));
		none.findViewById(R.id.id_search_result_map_control_search_select_tab_button2).performClick();
		idle();
		assertTrue(texts(none, R.id.id_poi_item_name_text).isEmpty());
	}

	@Test
	public void sortKeepsTheRegionChosenOrAskedForByVoice() {
		Application app = RuntimeEnvironment.getApplication();
		// the region chosen on the screen (all of 서울 중구) stays when the list is sorted again
		Activity activity = start(SearchResultActivity.getSearchResultActivityIntent(app, "서울역", HERE));
		SettingMainActivityTest.clickable(find(activity.getWindow().getDecorView(), app.getString(R.string.str_option_set_district))).performClick();
		Intent select = shadowOf(activity).getNextStartedActivity();
		Activity regions = start(select);
		pick(regions, "서울", "중구", app.getString(R.string.str_search_all_region));
		Intent region = shadowOf(regions).getResultIntent();
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, region);
		idle();
		sortByAccuracy(app, activity);
		assertEquals("[서울역 전기차충전소(공영주차장)]", texts(activity, R.id.id_poi_item_name_text).toString());

		// the voice assistant's search on the result screen asks for that region: sorting keeps it too
		Activity asked = start(SearchResultActivity.getSearchResultActivityIntent(app, "서울역", HERE));
		NaviEventHub.getInstance().requestSearch("서울역", 3, region.getStringExtra("address_code"), region.getStringExtra("full_address"));
		idle();
		sortByAccuracy(app, asked);
		assertEquals("[서울역 전기차충전소(공영주차장)]", texts(asked, R.id.id_poi_item_name_text).toString());
	}

	private static void sortByAccuracy(Application app, Activity activity) {
		SettingMainActivityTest.clickable(find(activity.getWindow().getDecorView(), app.getString(R.string.str_option_sort))).performClick();
		idle();
		SettingMainActivityTest.clickable(find(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.str_option_sort_by_accuracy))).performClick();
		idle();
	}

	@Test
	public void apartmentSearchListsTheComplexesOfTheChosenRegionOrSaysThereAreNone() {
		Application app = RuntimeEnvironment.getApplication();
		Activity found = start(apartmentsOf(app, "서울", "송파구", "올림픽로"));
		assertEquals("[잠실엘스아파트, 헬리오시티아파트]", texts(found, R.id.id_poi_item_name_text).toString());

		Activity none = start(apartmentsOf(app, "서울", "중구", "세종대로"));
		assertTrue(texts(none, R.id.id_poi_item_name_text).isEmpty());
		DialogFragment popup = (DialogFragment) ((FragmentActivity) none).getSupportFragmentManager().findFragmentByTag("no result data");
		assertTrue(shows(popup.getDialog(), app.getString(R.string.search_address_detail_result_not_found)));
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void apartmentTappedOnAPhoneScreenIsRoutedTo() {
		Activity found = start(apartmentsOf(RuntimeEnvironment.getApplication(), "서울", "송파구", "올림픽로"));
		// the list has the screen (no map panel, whose 경로 안내 would lie below the screen): a tap on a complex routes there
		View row = find(found.getWindow().getDecorView(), "잠실엘스아파트");
		while (row.getId() != R.id.id_expand_container) row = (View) row.getParent();
		row.performClick();
		Intent route = shadowOf(found).getNextStartedActivity();
		assertNotNull(route);
		assertEquals("잠실엘스아파트", ((POIItem) route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM)).Name);
	}

	/**
	 * The address search down to a road, then its apartment button, which hands the region to the
	 * apartment search.
	 */
	private static Intent apartmentsOf(Application app, String... path) {
		Activity address = start(SearchAddressActivity.getSearchAddressActivityIntent(app, HERE));
		pick(address, path);
		address.findViewById(R.id.id_search_address_fragment_activity_apartment_button).performClick();
		Intent next = shadowOf(address).getNextStartedActivity();
		assertEquals(SearchAddressApartmentResultActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the region list's cells that read these names, one after the other. */
	private static void pick(Activity activity, String... path) {
		for (String name : path) {
			View v = cell(activity.getWindow().getDecorView(), name);
			assertNotNull(name, v);
			while (!v.isClickable()) v = (View) v.getParent();
			v.performClick();
			idle();
		}
	}

	private static View cell(View v, String text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())
				&& (v.getId() == R.id.id_list_item_address_grid_text_text_calvevel3 || v.getId() == R.id.id_list_item_address_grid_text_text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = cell(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
