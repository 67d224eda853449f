package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.calvevel.EngineManager;

import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.map.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Map screens other than the main map, started as the program starts them: the start gives the screen's map its
 * surface, the first frame arrives, and the map's onMapInit shows the map's heading on its compass button.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		SearchResultActivityTest.startEngine();
	}

	@After
	public void tearDown() {
		SearchResultActivityTest.stopEngine();
	}

	/** Seoul Station as a search result gives it. */
	private POIItem seoulStation() {
		LonLat at = EngineManager.getInstance().getUtilsController().convertLocationToLonLat(new GPSLocation(126.9707, 37.5547));
		POIItem poi = new POIItem();
		poi.POIId = 1001;
		poi.Name = "서울역";
		poi.location = at;
		poi.GuideLocation = at;
		return poi;
	}

	@Test
	public void routeInfoOfASearchResult() throws Exception {
		// as SearchResultActivity hands the chosen place on
		showsMapHeading(StartProgram.start(RouteInfoActivity.class.getName(), RouteInfoActivity.getRouteInfoActivityIntent(app, seoulStation(), 30040)));
	}

	@Test
	public void mapErrorReport() throws Exception {
		// at a map centre, as MainActivity.onQuickMenuClicked(10) would open it; that quick menu is in
		// the bottom bar that MainActivity's flags leave out, so no control of the program opens it
		showsMapHeading(StartProgram.start(MapErrorReportActivity.class.getName(), MapErrorReportActivity.getMapErrorReportActivityIntent(app, new GPSLocation(126.9707, 37.5547))));
	}

	@Test
	public void sharedLocation() throws Exception {
		showsMapHeading(StartProgram.start(ShareLocationViewActivity.class.getName(), ShareLocationViewActivity.getShareLocationViewActivityIntent(app, seoulStation())));
	}

	/** The compass button shows the map as onMapInit found it: heading up, north at the top, no GPS fix yet. */
	private static void showsMapHeading(Activity screen) throws InterruptedException {
		MapFragment map = null;
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) map = (MapFragment) f;
		}
		assertNotNull(map);
		ImageButton compass = map.getView().findViewById(R.id.id_map_compass_car_sync_control_compass_button);
		// (set up once the map's thread has drawn)
		RouteInfoActivityTest.waitFor(() -> compass.isShown() && compass.getDrawable() != null
				&& shadowOf(compass.getDrawable()).getCreatedFromResId() == R.drawable.ico_compass1_d);
		assertEquals(R.drawable.ico_compass1_d, shadowOf(compass.getDrawable()).getCreatedFromResId());
	}
}
