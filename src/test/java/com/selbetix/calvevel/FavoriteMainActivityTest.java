package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.favorite.FavoriteListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8, favourites: FavoriteNameEditActivity adds a place (or sets it as home / office) and renames a
 * favourite; FavoriteMainActivity lists them (home and office first), removes one by a swipe and routes to one.
 * The favourites live in the engine's user-data store (RecentFavoriteSync over UserDataLegacyController; stand-in:
 * ShadowUserDataLegacyController).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class FavoriteMainActivityTest {

	/** 경복궁 and 코엑스 in the stand-in's POI set. */
	static final LonLat PALACE = new LonLat(45711720, 13528656);
	static final LonLat COEX = new LonLat(45741420, 13504176);

	@Before
	public void setUp() {
		SearchResultActivityTest.startEngine();
	}

	/** Waits for the user-data worker thread and its answer on the main thread. */
	static void await(Activity activity, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			SearchResultActivityTest.idle();
		}
	}

	static List<String> favouriteNames(Activity main) throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			SearchResultActivityTest.idle();
		}
		return SearchResultActivityTest.texts(main, R.id.id_favorite_item_name_text);
	}

	private static Activity nameEdit(Intent intent, String typed) throws InterruptedException {
		Activity edit = SearchResultActivityTest.start(intent);
		((EditText) edit.findViewById(R.id.id_favorite_name_edit_activity_edit_text)).setText(typed);
		// a typed name enables the button (a tap on a disabled one does nothing)
		assertTrue(edit.findViewById(R.id.id_favorite_name_edit_activity_add_favorite_button).isEnabled());
		edit.findViewById(R.id.id_favorite_name_edit_activity_add_favorite_button).performClick();
		await(edit, 3000);
		return edit;
	}

	@After
	public void tearDown() {
		SearchResultActivityTest.stopEngine();
	}

	@Test
	public void addListRenameRemoveAndRoute() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the empty home and office slots ask to be filled
		String home = app.getString(R.string.str_not_regist_my_home), office = app.getString(R.string.str_not_regist_company);

		Activity add = nameEdit(FavoriteNameEditActivity.getFavoriteAddActivityIntent(app, PALACE), "궁궐");
		assertTrue(add.isFinishing());

		Activity main = SearchResultActivityTest.start(FavoriteMainActivity.getFavoriteMainActivityIntent(app, PALACE));
		List<String> names = favouriteNames(main);
		assertEquals("[" + home + ", " + office + ", 궁궐]", names.toString());
		assertTrue(SearchResultActivityTest.shows(main, "서울특별시 종로구 사직로 161"));
		// the tutorial bubble, until tapped once
		assertTrue(SearchResultActivityTest.shows(main, app.getString(R.string.str_favorite_tutorial_message)));
		// the add button opens the add screen, which shows no map
		tap(main.getWindow().getDecorView(), app.getString(R.string.str_add_favorite_text));
		Activity addScreen = SearchResultActivityTest.start(shadowOf(main).getNextStartedActivity());
		assertFalse(addScreen.findViewById(R.id.id_favorite_add_fragment_activity_map_fragment).isShown());

		// rename, as the list's edit menu opens it
		FavoriteItem stored = delivered(storedFavorites().get(2));
		Activity rename = nameEdit(FavoriteNameEditActivity.getFavoriteEditctivityIntent(app, stored, -1), "  경복궁 정문 ");
		assertTrue(rename.isFinishing());
		FavoriteItem renamed = shadowOf(rename).getResultIntent().getParcelableExtra("favorite_item");
		assertEquals("경복궁 정문", renamed.Name);
		main = SearchResultActivityTest.start(FavoriteMainActivity.getFavoriteMainActivityIntent(app, PALACE));
		assertEquals("[" + home + ", " + office + ", 경복궁 정문]", favouriteNames(main).toString());
		List<FavoriteItem> stored2 = storedFavorites();
		assertEquals(1, stored2.size() - 2);
		long used = stored2.get(2).UseTimeMilli;

		// set as destination: hands over to RouteInfoActivity with the favourite, and stores the favourite again
		// with its use time (updateFavorite: removed and added on a worker thread of its own, result not reported)
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		main.findViewById(R.id.id_map_list_fragment_action_button).performClick();
		Intent route = shadowOf(main).getNextStartedActivity();
		assertNotNull(route);
		assertEquals(RouteInfoActivity.class.getName(), route.getComponent().getClassName());
		POIItem goal = route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM);
		assertNotNull(goal);

		// a swipe removes it, after that store is done (a removal on its own thread between would be undone by the add)
		for (int i = 0; i < 100 && (stored2.size() < 3 || stored2.get(2).UseTimeMilli == used); i++)
			stored2 = storedFavorites();
		assertTrue(stored2.get(2).UseTimeMilli > used);
		listOf((FragmentActivity) main).removeSwipeFavoriteList(2);
		// the removal runs on the engine's thread; a busy machine may take a while
		names = favouriteNames(main);
		for (int i = 0; i < 20 && names.size() > 2; i++)
			names = favouriteNames(main);
		assertEquals("[" + home + ", " + office + "]", names.toString());
		assertEquals(app.getString(R.string.str_favorite_remove_message), ShadowToast.getTextOfLatestToast());
		assertEquals(2, storedFavorites().size());
	}

	@Test
	public void homeAndOfficeSlots() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the add screen's home and office rows, tapped by what they show
		Activity setHome = SearchResultActivityTest.start(FavoriteNameEditActivity.getFavoriteAddActivityIntent(app, PALACE));
		tap(setHome.getWindow().getDecorView(), app.getString(R.string.str_favorite_home));
		await(setHome, 3000);
		Activity setOffice = SearchResultActivityTest.start(FavoriteNameEditActivity.getFavoriteAddActivityIntent(app, COEX));
		tap(setOffice.getWindow().getDecorView(), app.getString(R.string.str_favorite_office));
		await(setOffice, 3000);

		List<FavoriteItem> items = storedFavorites();
		assertEquals(1, items.get(0).FavoriteType);
		assertEquals("서울특별시 종로구 사직로 161", items.get(0).Address);
		assertEquals(2, items.get(1).FavoriteType);
		assertEquals("서울특별시 강남구 영동대로 513", items.get(1).Address);
		assertEquals(2, items.size());

		// a long press on the home row offers no renaming (home keeps its name); its delete empties the slot
		Activity main = SearchResultActivityTest.start(FavoriteMainActivity.getFavoriteMainActivityIntent(app, PALACE));
		favouriteNames(main);
		main.findViewById(R.id.id_expand_container).performLongClick();
		SearchResultActivityTest.idle();
		Dialog menu = ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("long_clicked")).getDialog();
		assertFalse(menu.findViewById(R.id.id_popup_dialog_change_name_button).isShown());
		tap(menu.getWindow().getDecorView(), app.getString(R.string.str_delete));
		assertEquals(app.getString(R.string.str_not_regist_my_home), favouriteNames(main).get(0));
		assertFalse(EngineManager.getInstance().getUtilsController().checkValidLocation(storedFavorites().get(0).GuideLocation));

		// home and office keep their fixed names: renaming a favourite to either is refused
		Activity add = nameEdit(FavoriteNameEditActivity.getFavoriteAddActivityIntent(app, COEX), "전시장");
		FavoriteItem fair = delivered(storedFavorites().get(2));
		Activity rename = nameEdit(FavoriteNameEditActivity.getFavoriteEditctivityIntent(app, fair, -1), " " + app.getString(R.string.str_favorite_home));
		assertFalse(rename.isFinishing());
		assertEquals("전시장", storedFavorites().get(2).Name);
	}

	@Test
	public void sortByNameOrByWhenSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		nameEdit(FavoriteNameEditActivity.getFavoriteAddActivityIntent(app, PALACE), "가람");
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		nameEdit(FavoriteNameEditActivity.getFavoriteAddActivityIntent(app, COEX), "하늘");

		Activity main = SearchResultActivityTest.start(FavoriteMainActivity.getFavoriteMainActivityIntent(app, PALACE));
		String home = app.getString(R.string.str_not_regist_my_home), office = app.getString(R.string.str_not_regist_company);
		// newest saved first; home and office stay on top
		tap(main.getWindow().getDecorView(), app.getString(R.string.str_favorite_sort_by_saved));
		assertEquals("[" + home + ", " + office + ", 하늘, 가람]", favouriteNames(main).toString());
		tap(main.getWindow().getDecorView(), app.getString(R.string.str_option_sort_by_name));
		assertEquals("[" + home + ", " + office + ", 가람, 하늘]", favouriteNames(main).toString());
		assertTrue(main.findViewById(R.id.id_favorite_add_control_sorting_hanggeul_btn).isSelected());
	}

	private static void tap(View v, String text) {
		View shown = SearchResultActivityTest.find(v, text);
		assertNotNull(text, shown);
		SettingMainActivityTest.clickable(shown).performClick();
	}

	/** What the user-data store holds, as the list reads it (home, office, then the rest). */
	static List<FavoriteItem> storedFavorites() throws InterruptedException {
		final List<FavoriteItem> out = new ArrayList<FavoriteItem>();
		final boolean[] done = { false };
		EngineManager.getInstance().getUserDataController().getFavoriteItems(null, new FavoriteDestinationApi.FavoriteListListener() {
			@Override
			public void onFavoriteListResult(boolean success, int code, List<FavoriteItem> list) {
				if (list != null) out.addAll(list);
				done[0] = true;
			}
		});
		for (int i = 0; i < 150 && !done[0]; i++) {
			Thread.sleep(20);
			SearchResultActivityTest.idle();
		}
		assertTrue(done[0]);
		return out;
	}

	/** The item as another activity receives it: through a Parcel, a copy (Robolectric hands over the same object). */
	static FavoriteItem delivered(FavoriteItem item) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable(item, 0);
			parcel.setDataPosition(0);
			return parcel.readParcelable(FavoriteItem.class.getClassLoader());
		} finally {
			parcel.recycle();
		}
	}

	private static FavoriteListFragment listOf(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof FavoriteListFragment) return (FavoriteListFragment) f;
		}
		throw new AssertionError("no favourite list");
	}
}
