package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.calvevel.ppr.MapErrorReportFragmentActivity;
import com.selbetix.obn.common.GPSLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * Map error report (job 19): the screen opened with a location shows that place's address, checks
 * the form before sending, and a report the back-office server cannot take shows the failure popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as on a device, so the form's room is as the user has it
public class MapErrorReportActivityTest {
	/** Seoul Station in the engine stand-in's POI set (stubs/engine/data/pois.tsv). */
	static final double LON = 126.9707, LAT = 37.5547;

	@Before
	public void setUp() {
		BehindLicence.introEngine(BehindLicence.device());
	}

	@Test
	public void reportShowsAddressChecksInputAndReportsUnreachableServer() throws Exception {
		MapErrorReportActivity screen = Robolectric.buildActivity(MapErrorReportActivity.class,
				MapErrorReportActivity.getMapErrorReportActivityIntent(RuntimeEnvironment.getApplication(),
						new GPSLocation(LON, LAT))).setup().get();
		ShadowLooper.idleMainLooper();

		TextView address = screen.findViewById(R.id.address_info_view);
		assertEquals("서울특별시 용산구 한강대로 405", address.getText().toString());

		// the toolbar's send item reads its word
		assertTrue(NoticeActivityTest.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.map_error_report_send)));

		// before a choice, the choice buttons read the titles of the lists they open
		assertEquals(screen.getString(R.string.map_error_report_category), ((TextView) screen.findViewById(R.id.layout_map_error_category)).getText().toString());
		assertEquals(screen.getString(R.string.map_error_report_error_type), ((TextView) screen.findViewById(R.id.layout_map_error_type)).getText().toString());
		// and lie on the screen, where they can be tapped
		for (int id : new int[] { R.id.layout_map_error_category, R.id.layout_map_error_type }) {
			assertTrue(RouteInfoActivityTest.onScreen(screen.findViewById(id)));
		}

		// sending an empty form: the first check (category) answers
		send(screen);
		assertEquals(screen.getString(R.string.map_error_report_category_empty), popupText(screen));
		dismissPopup(screen);

		// category and error type chosen from their lists, the text typed
		screen.findViewById(R.id.layout_map_error_category).performClick();
		pick(screen, 1);
		send(screen);
		assertEquals(screen.getString(R.string.map_error_report_error_type_empty), popupText(screen));
		dismissPopup(screen);
		screen.findViewById(R.id.layout_map_error_type).performClick();
		pick(screen, 2);
		send(screen);
		assertEquals(screen.getString(R.string.map_error_report_empty), popupText(screen));
		dismissPopup(screen);
		((EditText) screen.findViewById(R.id.layout_map_error_report)).setText("The road is closed");

		// the report goes to the back-office server, which is outside: the failure popup, the form stays
		send(screen);
		String text = null;
		for (int i = 0; i < 250 && text == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			text = popupText(screen);
		}
		assertEquals(screen.getString(R.string.map_error_report_fail), text);
		assertFalse(screen.isFinishing());
	}

	static void send(FragmentActivity screen) {
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_menu_edit));
		ShadowLooper.idleMainLooper();
	}

	static DialogFragment popup(FragmentActivity screen) {
		return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MapErrorReportFragmentActivity.MAP_ERROR_POPUP);
	}

	static String popupText(FragmentActivity screen) {
		DialogFragment popup = popup(screen);
		if (popup == null || popup.getDialog() == null || !popup.getDialog().isShowing()) return null;
		TextView message = popup.getDialog().findViewById(R.id.id_dialog_content_default_layout_text);
		return message == null ? null : message.getText().toString();
	}

	static void dismissPopup(FragmentActivity screen) {
		popup(screen).dismiss();
		ShadowLooper.idleMainLooper();
	}

	/** Taps row {@code index} of the list popup that is showing. */
	static void pick(FragmentActivity screen, int index) {
		ShadowLooper.idleMainLooper();
		DialogFragment popup = popup(screen);
		assertNotNull(popup);
		RecyclerView list = popup.getDialog().findViewById(R.id.id_dialog_fragment_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		ViewGroup row = (ViewGroup) list.getLayoutManager().findViewByPosition(index);
		assertTrue(row.performClick());
		ShadowLooper.idleMainLooper();
	}
}
