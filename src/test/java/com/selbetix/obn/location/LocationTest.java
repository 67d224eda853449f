package com.selbetix.obn.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import app.api.LocationController2;
import app.calvevel.EngineManager;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.RouteInfoActivityTest;
import com.selbetix.calvevel.StartProgram;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.location.gps.LocationController;
import com.selbetix.obn.location.gps.MMPos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The device's position as Android's LocationManager delivers it, through LocationController to the engine. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private Application app;
	private LocationController2 location;
	private ShadowLocationManager receiver;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app = BehindLicence.appWithEngine();
		location = EngineManager.getInstance().getLocationController();
		receiver = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The host's clock starts near 0; a device's is far past the 5 s in which NMEA takes precedence.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
	}

	@After
	public void tearDown() {
		location.stop();
		EngineManager.releaseInstance();
	}

	/** A fix as the device's GPS receiver hands it to Android's LocationManager. */
	public static void receive(double lat, double lon) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix(lat, lon));
	}

	private static Location fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void gpsFixBecomesTheEnginePosition() {
		assertTrue(location.start());
		receiver.simulateLocation(fix(37.4979, 127.0276));
		ShadowLooper.idleMainLooper();

		MMPos pos = LocationController.getMMPos();
		assertEquals(1, pos.valid);
		assertEquals(Math.round(127.0276 * 360000), pos.LonLat.Lon);
		assertEquals(Math.round(37.4979 * 360000), pos.LonLat.Lat);
		assertTrue(location.validGPSForRP());
	}

	@Test
	public void receiverNmeaTakesPrecedenceOverFrameworkFixes() {
		assertTrue(location.start());
		// 서울역, then a framework fix at 강남역 within 5 s of the sentence: the engine stays at 서울역
		receiver.simulateNmeaMessage("$GPRMC,120000.00,A,3733.3300,N,12658.3500,E,0.0,0.0,171226,,,A*00", 0);
		receiver.simulateLocation(fix(37.4979, 127.0276));
		ShadowLooper.idleMainLooper();

		MMPos pos = LocationController.getMMPos();
		assertEquals(1, pos.valid);
		assertEquals(Math.round((126 + 58.35 / 60) * 360000), pos.LonLat.Lon);
		assertEquals(Math.round((37 + 33.33 / 60) * 360000), pos.LonLat.Lat);
	}

	/** The main map behind the licence, given its surface as the window does; no route. */
	@Test
	public void mainMapAndItsBottomAddressFollowTheCar() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
		MainActivity main = (MainActivity) StartProgram.start(MainActivity.class.getName(), new Intent());
		// the map button leaves home mode for the map following the car
		main.findViewById(R.id.id_main_search_bar_control_map_button).performClick();
		TextView address = main.findViewById(R.id.id_main_simple_bottom_control_address_text);
		// the car at 서울시청 (중구), then at 강남역 (강남구): the car-synced map and the address follow it
		receive(37.5663, 126.9779);
		RouteInfoActivityTest.waitFor(() -> address.getText().toString().contains("중구"));
		receive(37.4979, 127.0276);
		RouteInfoActivityTest.waitFor(() -> address.getText().toString().startsWith("서울특별시 강남구"));
		assertTrue(address.isShown());
		LonLat center = EngineManager.getInstance().getUtilsController().convertLocationToLonLat(EngineManager.getInstance().getMapController().getCenterLocation());
		assertEquals(Math.round(127.0276 * 360000), center.Lon, 1000);
		assertEquals(Math.round(37.4979 * 360000), center.Lat, 1000);
	}
}
