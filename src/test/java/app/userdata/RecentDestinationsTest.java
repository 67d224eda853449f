package app.userdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbetix.calvevel.R;
import com.selbetix.calvevel.RouteInfoActivity;
import com.selbetix.calvevel.SearchMainActivity;
import com.selbetix.calvevel.SearchResultActivityTest;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.search.list.RecentListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9, recent destinations: a planned destination goes into the user-data store (RecentFavoriteSync over
 * UserDataLegacyController; stand-in ShadowUserDataLegacyController); SearchMainActivity's recent-destination mode
 * lists them newest first, routes to one again (RouteInfoActivity) and removes one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartProgram: text measured as drawn
@Config(qualifiers = "w360dp-h3000dp")
public class RecentDestinationsTest {

	@Before
	public void setUp() {
		SearchResultActivityTest.startEngine();
	}

	@After
	public void tearDown() {
		SearchResultActivityTest.stopEngine();
	}

	private static RecentDestItem place(int poiId, String name, String branch, String address, double lat, double lon) {
		RecentDestItem item = new RecentDestItem();
		item.POIId = poiId;
		item.Name = name;
		item.BranchName = branch;
		item.Address = address;
		item.location = item.GuideLocation = new LonLat((int) Math.round(lon * 360000), (int) Math.round(lat * 360000));
		return item;
	}

	/** As the route plan records its destination. */
	private static void addRecent(RecentDestItem item) throws InterruptedException {
		final boolean[] done = { false };
		EngineManager.getInstance().getUserDataController().addRecentDestination(item, null,
				new FavoriteDestinationApi.RecentDestinationResultListener() {
					@Override
					public void onRecentDestinationResult(boolean ok, int code) {
						assertTrue(ok);
						done[0] = true;
					}
				});
		settle(new boolean[][] { done });
		Thread.sleep(20); // the store stamps each row with the time; the next one is newer
	}

	private static void settle(boolean[][] flags) throws InterruptedException {
		for (int i = 0; i < 150 && (flags.length == 0 || !flags[0][0]); i++) {
			Thread.sleep(20);
			SearchResultActivityTest.idle();
		}
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			SearchResultActivityTest.idle();
		}
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp") // a phone-size screen
	public void listNewestFirstRouteAgainAndRemove() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		addRecent(place(1001, "서울역", null, "서울특별시 용산구 동자동 43-205", 37.5547, 126.9707));
		addRecent(place(1006, "코엑스", null, "서울특별시 강남구 삼성동 159", 37.5116, 127.0595));
		addRecent(place(1008, "김포국제공항", "국내선", "서울특별시 강서구 공항동 1373", 37.5587, 126.7945));
		// going to 서울역 again moves it to the top rather than listing it twice
		addRecent(place(1001, "서울역", null, "서울특별시 용산구 동자동 43-205", 37.5547, 126.9707));

		Activity main = SearchResultActivityTest.start(
				SearchMainActivity.getSearchMainRecentDestinationActivityIntent(app, SearchResultActivityTest.HERE));
		settle();
		// the first row on screen, and the rows the list holds
		assertEquals("서울역", SearchResultActivityTest.texts(main, R.id.id_recent_dest_list_text).get(0));
		assertEquals("[서울역, 김포국제공항(국내선), 코엑스]", names(listOf((FragmentActivity) main)).toString());
		// all three rows' names are wholly on screen in the list
		assertEquals(3, whole(views(main, R.id.id_recent_dest_list_text)));

		// edit mode, as the list's edit menu enters it: a tapped row shows its check ticked, the three rows stay on
		// screen above the edit bar, and once edit mode is left the select-all check takes no room
		main.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_edit));
		settle();
		views(main, R.id.id_expand_container).get(0).performClick();
		settle();
		CheckedTextView tick = (CheckedTextView) views(main, R.id.id_expand_item_check).get(0);
		assertTrue(tick.isChecked() && whole(views(main, R.id.id_expand_item_check)) == 3);
		assertEquals(3, whole(views(main, R.id.id_recent_dest_list_text)));
		main.findViewById(R.id.id_recyclerview_button2).performClick();
		settle();
		assertFalse(main.findViewById(R.id.id_recyclerview_check).isShown());

		// route again: a tap on the top row hands over to RouteInfoActivity
		List<View> rows = new ArrayList<View>();
		collect(main.getWindow().getDecorView(), R.id.id_expand_container, rows);
		rows.get(0).performClick();
		settle();
		Intent route = shadowOf(main).getNextStartedActivity();
		assertNotNull(route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		POIItem goal = route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM);
		assertEquals("서울역", goal.Name);
		assertEquals(1001, goal.POIId);

		// remove one: its delete lies right of the row until the row is dragged left, then a tap on it
		View delete = views(main, R.id.id_item_swipe_delete).get(0);
		assertFalse(delete.getGlobalVisibleRect(new Rect()));
		View row = views(main, R.id.id_expand_container).get(0);
		int y = center(row)[1];
		touch(main, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y);
		for (int x = row.getWidth() - 30; x > 0; x -= 20) touch(main, MotionEvent.ACTION_MOVE, x, y);
		touch(main, MotionEvent.ACTION_UP, 1, y);
		settle();
		Rect shown = new Rect();
		assertTrue(delete.getGlobalVisibleRect(shown) && shown.width() == delete.getWidth());
		touch(main, MotionEvent.ACTION_DOWN, center(delete)[0], center(delete)[1]);
		touch(main, MotionEvent.ACTION_UP, center(delete)[0], center(delete)[1]);
		settle();
		assertEquals("[김포국제공항(국내선), 코엑스]", names(listOf((FragmentActivity) main)).toString());
		assertEquals(2, EngineManager.getInstance().getUserDataController().getRecentDestinationCount());
	}

	@Test
	public void noRecentDestinationsShowsTheEmptyText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity main = SearchResultActivityTest.start(
				SearchMainActivity.getSearchMainRecentDestinationActivityIntent(app, SearchResultActivityTest.HERE));
		settle();
		assertTrue(SearchResultActivityTest.texts(main, R.id.id_recent_dest_list_text).isEmpty());
		assertTrue(SearchResultActivityTest.shows(main, app.getString(R.string.str_recent_dest_empty)));
		// the list's delete and cancel-edit buttons show only with its edit bar, not under a list in no edit mode
		assertFalse(SearchResultActivityTest.shows(main, app.getString(R.string.str_delete)));
		assertFalse(main.findViewById(R.id.id_recyclerview_button2).isShown());
		// its intent asks for no keyboard, and resuming the screen brings none up either
		InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void recentRowShowsOnAPhoneScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		addRecent(place(1006, "코엑스", null, "서울특별시 강남구 삼성동 159", 37.5116, 127.0595));
		Activity main = SearchResultActivityTest.start(
				SearchMainActivity.getSearchMainRecentDestinationActivityIntent(app, SearchResultActivityTest.HERE));
		settle();
		// the row has room to be tapped (the list's hidden-until-needed texts, check and progress took it all)
		List<View> rows = new ArrayList<View>();
		collect(main.getWindow().getDecorView(), R.id.id_expand_container, rows);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).isShown() && main.findViewById(R.id.recyclerview).getHeight() > 0);
		// the search screen as the main screen's search bar opens it: its category bar one row (이전 and 다음 beside
		// the categories), three recent rows whole
		addRecent(place(1001, "서울역", null, "서울특별시 용산구 동자동 43-205", 37.5547, 126.9707));
		addRecent(place(1008, "김포국제공항", "국내선", "서울특별시 강서구 공항동 1373", 37.5587, 126.7945));
		Activity search = SearchResultActivityTest.start(SearchMainActivity.getSearchMainActivityIntent(app, SearchResultActivityTest.HERE));
		settle();
		assertEquals(3, whole(views(search, R.id.id_recent_dest_list_text)));
	}

	@Test
	public void deleteOutcomesAreWrittenBeforeTheTaskWakes() {
		RemoveFavoriteTask favorite = new RemoveFavoriteTask(null, new ArrayList(), false, false, null);
		SeenLatch favoriteLatch = new SeenLatch(favorite);
		new RemoveFavDel01Handler(favorite, favoriteLatch).onResult(true, null);
		assertTrue(favoriteLatch.seen);

		RemoveFavoriteTask home = new RemoveFavoriteTask(null, new ArrayList(), true, false, null);
		SeenLatch homeLatch = new SeenLatch(home);
		new RemoveHomeHandler(home, homeLatch).onResult(true, null);
		assertTrue(homeLatch.seen);

		RemoveFavoriteTask office = new RemoveFavoriteTask(null, new ArrayList(), false, true, null);
		SeenLatch officeLatch = new SeenLatch(office);
		new RemoveOfficeHandler(office, officeLatch).onResult(true, null);
		assertTrue(officeLatch.seen);
	}

	/** Keeps what the task's thread reads once the last delete callback has counted down. */
	private static class SeenLatch extends CountDownLatch {
		final RemoveFavoriteTask task;
		boolean seen;

		SeenLatch(RemoveFavoriteTask task) {
			super(1);
			this.task = task;
		}

		@Override
		public void countDown() {
			seen = task.anySuccess;
			super.countDown();
		}
	}

	/** How many of the views lie wholly on screen, each with room to show. */
	private static int whole(List<View> views) {
		int whole = 0;
		for (View v : views) {
			Rect r = new Rect();
			if (v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.width() == v.getWidth() && r.width() > 0) whole++;
		}
		return whole;
	}

	private static List<View> views(Activity activity, int id) {
		List<View> out = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), id, out);
		return out;
	}

	private static int[] center(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new int[] { at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 };
	}

	/** A finger on the screen, as the window hands it to the screen's views. */
	private static void touch(Activity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		SearchResultActivityTest.idle();
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	private static List<String> names(RecentListFragment list) {
		List<String> out = new ArrayList<String>();
		for (Object o : list.getAllItem()) out.add(((RecentDestItem) o).getNameWithBranch());
		return out;
	}

	private static RecentListFragment listOf(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof RecentListFragment) return (RecentListFragment) f;
		}
		throw new AssertionError("no recent list");
	}
}
