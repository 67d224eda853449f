package com.selbetix.calvevel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		BehindLicence.enter(app);
		// what the intro runs: engine up and the app's default settings written
		OBNApplication.getInstance().initInstance(false, null);
		assertTrue(EngineManager.isValidInstance());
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
	public void keywordListsMatchingPlacesAndSetsTheChosenOneAsDestination() {
		Application app = RuntimeEnvironment.getApplication();
		// the search screen takes the keyword and hands it to the result screen
		Activity search = start(SearchMainActivity.getSearchMainActivityIntent(app, HERE));
		((EditText) search.findViewById(R.id.id_search_input_control_edittext)).setText("서울역");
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
}
