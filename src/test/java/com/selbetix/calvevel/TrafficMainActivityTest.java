package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.calvevel.widget.TrafficWidget;
import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.common.TrafficInfoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.api.DownloadController2;
import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;

/**
 * Job 11, traffic: the traffic screen as the main menu opens it. Without the traffic summary data a road
 * menu asks for the download and leads to the traffic data download; once it is installed the highway
 * summary list shows the roads the traffic server lists, a search finds a road by a place on it, and the
 * accident menu leads through its categories to an accident's detail. The search field, a result row and the
 * interest section are tapped where the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMainActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = BehindLicence.behindIntro();
	}

	@Test
	public void summaryListAndSearchAfterTrafficDataDownload() throws Exception {
		Activity main = StartProgram.start(TrafficMainActivity.class.getName(), TrafficMainActivity.getTrafficMainActivity(app));
		assertNotNull(SettingMainActivityTest.text(main.getWindow().getDecorView(), main.getString(R.string.str_traffic_list)));

		// No traffic data yet: the highway menu asks to download it, and yes opens the traffic data download.
		menu(main, R.string.traffic_menu_highway).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(SettingMainActivityTest.text(ask.getWindow().getDecorView(), main.getString(R.string.str_traffic_no_datafile_message)));
		SettingMainActivityTest.clickable(SettingMainActivityTest.text(ask.getWindow().getDecorView(), main.getString(R.string.yes))).performClick();
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadTrafficSumActivity.class.getName(), download.getComponent().getClassName());

		Activity downloads = StartProgram.start(DownloadTrafficSumActivity.class.getName(), download);
		RecyclerView rows = SettingMainActivityTest.find(downloads.getWindow().getDecorView(), RecyclerView.class);
		SettingMainActivityTest.layOut(rows);
		rows.getChildAt(0).findViewById(R.id.id_list_item_download_btn_download).performClick();
		DownloadController2 controller = EngineManager.getInstance().getDownloadController();
		long deadline = System.currentTimeMillis() + 10000;
		while (controller.getDownloadStatus(4, 0) != 1 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertEquals(1, controller.getDownloadStatus(4, 0));
		// with all installed, the download-all button says so
		downloads.findViewById(R.id.id_download_list_fragment_activity_download_button).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(SettingMainActivityTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "모든 데이터가 이미 설치되어 있습니다."));

		// The highway summaries, the nationwide one first.
		menu(main, R.string.traffic_menu_highway).performClick();
		ShadowLooper.idleMainLooper();
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(TrafficSummaryListActivity.class.getName(), listIntent.getComponent().getClassName());
		Activity list = StartProgram.start(TrafficSummaryListActivity.class.getName(), listIntent);
		RecyclerView roads = waitForRows(list);
		assertEquals("전국 고속도로", title(roads.getChildAt(0)));
		assertNotNull(SettingMainActivityTest.text(roads, "경부고속도로"));
		assertNotNull(SettingMainActivityTest.text(roads, "서해안고속도로"));
		assertNull(SettingMainActivityTest.text(roads, "올림픽대로"));

		// A search by a place finds the roads through it: a tap on the main screen's search field opens the search.
		tap(main, main.findViewById(R.id.id_search_input_control_edittext));
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(TrafficSummarySearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		Activity search = StartProgram.start(TrafficSummarySearchActivity.class.getName(), searchIntent);
		EditText input = SettingMainActivityTest.find(search.getWindow().getDecorView(), EditText.class);
		input.setText("신갈");
		// with a word typed (its delete button shown), the search button is tapped where the screen shows it
		ShadowLooper.idleMainLooper();
		tap(search, search.findViewById(R.id.id_search_input_control_search_btn));
		Intent resultIntent = shadowOf(search).getNextStartedActivity();
		assertEquals(TrafficSummarySearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
		assertEquals("신갈", resultIntent.getStringExtra("keyword"));
		Activity result = StartProgram.start(TrafficSummarySearchResultActivity.class.getName(), resultIntent);
		RecyclerView found = waitForRows(result);
		assertNotNull(SettingMainActivityTest.text(found, "경부고속도로"));
		assertNotNull(SettingMainActivityTest.text(found, "영동고속도로"));
		assertNull(SettingMainActivityTest.text(found, "서해안고속도로"));

		// A tapped result opens its summary; marked as interest there, the main screen's interest section lists it.
		tap(result, SettingMainActivityTest.text(found, "영동고속도로"));
		Intent viewIntent = shadowOf(result).getNextStartedActivity();
		assertEquals(TrafficSummaryViewActivity.class.getName(), viewIntent.getComponent().getClassName());
		Activity view = StartProgram.start(TrafficSummaryViewActivity.class.getName(), viewIntent);
		assertNotNull(SettingMainActivityTest.text(view.getWindow().getDecorView(), "영동고속도로"));
		tap(view, SettingMainActivityTest.text(view.getWindow().getDecorView(), main.getString(R.string.str_traffic_favorite_on)));
		// And a road of the highway list opens its summary with next/prev to the others; its 관심 등록 is tapped on this phone-size screen.
		tap(list, SettingMainActivityTest.text(roads, "경부고속도로"));
		Activity road = StartProgram.start(TrafficSummaryViewActivity.class.getName(), shadowOf(list).getNextStartedActivity());
		View next = road.findViewById(R.id.id_traffic_summary_view_fragment_next_btn);
		assertTrue(next.isShown() && next.getHeight() > 0);
		tap(road, SettingMainActivityTest.text(road.getWindow().getDecorView(), main.getString(R.string.str_traffic_favorite_on)));
		tap(main, SettingMainActivityTest.text(main.getWindow().getDecorView(), main.getString(R.string.str_traffic_category_mytraffic)));
		Intent interestIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(TrafficSummaryInterestListActivity.class.getName(), interestIntent.getComponent().getClassName());
		RecyclerView interest = waitForRows(StartProgram.start(TrafficSummaryInterestListActivity.class.getName(), interestIntent));
		assertNotNull(SettingMainActivityTest.text(interest, "영동고속도로"));
		assertNotNull(SettingMainActivityTest.text(interest, "경부고속도로"));
		// The screen opened again shows the first interest on its top bar; a tap on its 목록 word opens that summary.
		Activity again = StartProgram.start(TrafficMainActivity.class.getName(), TrafficMainActivity.getTrafficMainActivity(app));
		tap(again, SettingMainActivityTest.text(again.getWindow().getDecorView(), main.getString(R.string.str_traffic_list)));
		assertEquals(TrafficSummaryViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// The traffic widget shows the interest section's name over its summary, once the summary has come.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(TrafficWidget.class, R.layout.appwidget);
		deadline = System.currentTimeMillis() + 10000;
		while (((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_detail)).getDrawable() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		View widget = widgets.getViewFor(widgetId);
		for (View shown = SettingMainActivityTest.text(widget, "영동고속도로"); shown != widget; shown = (View) shown.getParent()) {
			assertEquals(View.VISIBLE, shown.getVisibility());
		}
	}

	@Test
	public void accidentListToDetail() throws Exception {
		Activity main = StartProgram.start(TrafficMainActivity.class.getName(), TrafficMainActivity.getTrafficMainActivity(app));
		// The accident menu needs no summary data.
		menu(main, R.string.traffic_menu_accident).performClick();
		ShadowLooper.idleMainLooper();
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(TrafficAccidentListActivity.class.getName(), listIntent.getComponent().getClassName());

		Activity list = StartProgram.start(TrafficAccidentListActivity.class.getName(), listIntent);
		RecyclerView categories = waitForRows(list);
		assertNotNull(SettingMainActivityTest.text(categories, "전체(3)"));
		assertNotNull(SettingMainActivityTest.text(categories, "공사(1)"));
		assertNotNull(SettingMainActivityTest.text(categories, "행사(0)"));
		// a category row has no detour button
		assertFalse(categories.getChildAt(0).findViewById(R.id.id_trafficsum_list_item_detour_btn).isShown());
		SettingMainActivityTest.clickable(SettingMainActivityTest.text(categories, "전체(3)")).performClick();
		ShadowLooper.idleMainLooper();

		// All accidents, the latest first.
		RecyclerView accidents = waitForRows(list);
		assertEquals("국도1호선 수원 부근 차량고장", title(accidents.getChildAt(0)));
		// opened over the category list, it covers it (the categories' words do not show through its rows)
		android.graphics.drawable.Drawable cover = ((View) accidents.getParent()).getBackground();
		assertTrue(cover != null && cover.getOpacity() == android.graphics.PixelFormat.OPAQUE);
		View works = SettingMainActivityTest.text(accidents, "올림픽대로 여의도 부근 도로공사");
		assertNotNull(works);
		SettingMainActivityTest.clickable(works).performClick();
		ShadowLooper.idleMainLooper();
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(TrafficAccidentDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		AccidentData data = detailIntent.getParcelableExtra("accident_data");
		assertEquals(2, data.Type);

		Activity detail = StartProgram.start(TrafficAccidentDetailActivity.class.getName(), detailIntent);
		View screen = detail.getWindow().getDecorView();
		assertNotNull(SettingMainActivityTest.text(screen, "올림픽대로 여의도 부근 도로공사"));
		assertNotNull(SettingMainActivityTest.text(screen, "잠실 방향 1차로 포장 공사로 차로 부분 통제"));
		assertNotNull(SettingMainActivityTest.text(screen, "2026-12-17 06:15 ~ 2026-12-17 18:00"));
	}

	@Test
	public void widgetFavoriteRemovedSinceOpensLastInterest() throws Exception {
		// The traffic data installed, and two interests of which the widget's last one is then removed.
		DownloadController2 controller = EngineManager.getInstance().getDownloadController();
		boolean installed = controller.getDownloadStatus(4, 0) == 1;
		controller.downloadItem(4, 0);
		long deadline = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(20);
		} while (controller.getDownloadStatus(4, 0) != 1 && System.currentTimeMillis() < deadline);
		ShadowLooper.idleMainLooper();
		TrafficSummaryApi traffic = EngineManager.getInstance().getTrafficController();
		TrafficInfoItem west = new TrafficInfoItem();
		west.Name = "서해안고속도로";
		west.SummaryID = 103;
		TrafficInfoItem olympic = new TrafficInfoItem();
		olympic.Name = "올림픽대로";
		olympic.SummaryID = 201;
		traffic.addInterestSummaryItem(west, false);
		traffic.addInterestSummaryItem(olympic, false);
		int widgetIndex = traffic.getInterestSummaryItemCount() - 1;
		traffic.removeInterestSummaryItem(olympic, false);
		try {
			// The widget's tap, as the main screen passes it on.
			Intent fromWidget = TrafficMainActivity.getTrafficMainActivity(app);
			fromWidget.putExtra("INTENT_CALLED_FROM_WIDGET", true);
			fromWidget.putExtra("favoriteIndex", widgetIndex);
			Activity main = StartProgram.start(TrafficMainActivity.class.getName(), fromWidget);
			assertNotNull(SettingMainActivityTest.text(main.getWindow().getDecorView(), "서해안고속도로"));
		} finally {
			traffic.removeInterestSummaryItem(west, false);
			if (!installed) {
				controller.deleteItem(4, 0, true, true);
			}
		}
	}

	@Test
	public void interestRowConfirmKeyAsTheListComesBack() throws Exception {
		// A road found by a place and marked as interest on its summary.
		Activity result = StartProgram.start(TrafficSummarySearchResultActivity.class.getName(),
				TrafficSummarySearchResultActivity.getTrafficSummarySearchResultActivity(app, "당진", 0));
		tap(result, SettingMainActivityTest.text(waitForRows(result), "서해안고속도로"));
		Activity view = StartProgram.start(TrafficSummaryViewActivity.class.getName(), shadowOf(result).getNextStartedActivity());
		tap(view, SettingMainActivityTest.text(view.getWindow().getDecorView(), view.getString(R.string.str_traffic_favorite_on)));

		// On the interest list the car's confirm key opens the row the knob moved to; back from the summary the list
		// is read again, and the same key pressed before the list is laid out again is dropped, not a crash; a tap
		// then opens the summary.
		org.robolectric.android.controller.ActivityController<TrafficSummaryInterestListActivity> interest =
				org.robolectric.Robolectric.buildActivity(TrafficSummaryInterestListActivity.class,
						TrafficSummaryInterestListActivity.getTrafficSummaryInterestListActivity(app)).setup();
		View row = SettingMainActivityTest.clickable(SettingMainActivityTest.text(waitForRows(interest.get()), "서해안고속도로"));
		assertTrue(row.requestFocusFromTouch());
		confirmKey(interest.get());
		assertEquals(TrafficSummaryViewActivity.class.getName(), shadowOf(interest.get()).getNextStartedActivity().getComponent().getClassName());
		interest.pause().stop().restart().start().resume().postResume();
		confirmKey(interest.get());
		assertNull(shadowOf(interest.get()).getNextStartedActivity());
		tap(interest.get(), SettingMainActivityTest.text(waitForRows(interest.get()), "서해안고속도로"));
		Intent summary = shadowOf(interest.get()).getNextStartedActivity();
		assertEquals(TrafficSummaryViewActivity.class.getName(), summary.getComponent().getClassName());
		// unmarked again there, so the interest list stays as the other cases leave it
		Activity again = StartProgram.start(TrafficSummaryViewActivity.class.getName(), summary);
		tap(again, SettingMainActivityTest.text(again.getWindow().getDecorView(), again.getString(R.string.str_traffic_favorite_off)));
		assertNotNull(SettingMainActivityTest.text(again.getWindow().getDecorView(), again.getString(R.string.str_traffic_favorite_on)));
	}

	/** The confirm key (a head unit's knob press) on the screen's focused view. */
	private static void confirmKey(Activity activity) {
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}

	/** A finger's tap on the screen where the view is shown: it reaches whatever lies on top there. */
	static void tap(Activity activity, View view) {
		tap(activity.getWindow().getDecorView(), view);
	}

	/** The same on a window's root view (a dialog's). */
	static void tap(View root, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + Math.min(view.getWidth() / 2f, 20), y = at[1] + view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static View menu(Activity main, int name) {
		RecyclerView grid = SettingMainActivityTest.find(main.getWindow().getDecorView(), RecyclerView.class);
		SettingMainActivityTest.layOut(grid);
		return SettingMainActivityTest.clickable(SettingMainActivityTest.text(grid, main.getString(name)));
	}

	/** The screen's list once the traffic module's worker has answered (bounded wait). */
	private static RecyclerView waitForRows(Activity activity) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		RecyclerView list = null;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			list = lastList(activity.getWindow().getDecorView());
			if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) break;
			Thread.sleep(20);
		}
		SettingMainActivityTest.layOut(list);
		return list;
	}

	private static RecyclerView lastList(View view) {
		RecyclerView found = null;
		if (view instanceof RecyclerView && view.isShown()) found = (RecyclerView) view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				RecyclerView inner = lastList(((android.view.ViewGroup) view).getChildAt(i));
				if (inner != null) found = inner;
			}
		}
		return found;
	}

	private static String title(View row) {
		TextView text = SettingMainActivityTest.find(row, TextView.class);
		return text.getText().toString();
	}
}
