package com.selbetix.obn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import app.api.SearchService;
import app.calvevel.EngineManager;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.rg.ko.RGController;
import com.selbetix.obn.rp.ko.RPController;
import com.selbetix.obn.simul.gps.SimulController;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The engine as the application starts it (behind the licence check), and a search through it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private EngineManager engine;

	@Before
	public void setUp() {
		BehindLicence.appWithEngine();
		engine = EngineManager.getInstance();
	}

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	@Test
	public void initInstanceHandsOutEveryController() {
		assertTrue(EngineManager.isValidInstance());
		assertNotNull(engine.getContext());
		assertNotNull(engine.getMapController());
		assertNotNull(engine.getSearchController());
		assertNotNull(engine.getSettingController());
		assertTrue(engine.getRPController() instanceof RPController);
		assertTrue(engine.getRGController() instanceof RGController);
		assertTrue(engine.getSimulController() instanceof SimulController);
		assertNotNull(engine.getLocationController());
		assertNotNull(engine.getDownloadController());
		assertNotNull(engine.getBackOfficeController());
		assertNotNull(engine.getTrafficController());
		assertNotNull(engine.getUserDataController());
		assertNotNull(engine.getUtilsController());
		assertNotNull(engine.getContentsController());
		// released, every getter gives nothing
		EngineManager.releaseInstance();
		assertFalse(EngineManager.isValidInstance());
	}

	@Test
	public void theFirstStartUnpacksTheThemeDataAndASecondStartCopiesNothing() {
		String theme = ObnUiHelper.getRootDirPath(engine.getContext()) + "/" + OBNApplication.getDataPath();
		assertTrue(ObnUiHelper.existDefaultData(theme));
		File archive = new File(theme + "/Nation/OBN.zip");
		assertTrue(archive.delete());
		EngineManager.releaseInstance();
		BehindLicence.appWithEngine();
		assertFalse(archive.exists());
	}

	@Test
	public void keywordSearchIsSortedByDistanceFromTheGivenPlace() {
		// near 강남역: of the two stations, 강남역 comes first by distance
		LonLat gangnam = new LonLat(toUnits(127.0276), toUnits(37.4979));
		Bundle filter = new Bundle();
		filter.putParcelable("location", gangnam);
		filter.putInt("sort_order", SearchService.SORT_BY_DISTANCE);
		final List<POIItem> found = new ArrayList<>();
		final boolean[] done = { false };
		engine.getSearchController().searchPOI("역", filter, collect(found, done));
		waitFor(done);
		assertTrue(found.size() >= 2);
		assertEquals("강남역", found.get(0).Name);
		int seoulStation = -1;
		for (int i = 0; i < found.size(); i++) {
			if ("서울역".equals(found.get(i).Name)) {
				seoulStation = i;
			}
		}
		assertTrue(seoulStation > 0);
	}

	@Test
	public void parkingSearchFindsTheParkingLotWhoseClassCodeTheRoutePlanReads() {
		// the map's parking button asks for category 0xC400 around the car (here: Seoul City Hall)
		Bundle filter = new Bundle();
		filter.putParcelable("location", new LonLat(toUnits(126.9779), toUnits(37.5663)));
		final List<POIItem> found = new ArrayList<>();
		final boolean[] done = { false };
		engine.getSearchController().searchCategory("0xC400", filter, collect(found, done));
		waitFor(done);
		assertEquals(1, found.size());
		assertEquals("세종로공영주차장", found.get(0).Name);

		// a route plan to it reads the class code as a number (ObnUiHelper.isGoalMultiLink), which logs
		// a NumberFormatException for a code it cannot read
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log));
		try {
			assertFalse(ObnUiHelper.isGoalMultiLink(found.get(0).ClassCode));
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("NumberFormatException"));
	}

	/** A search's listener: keeps the places of a successful answer and marks that the answer came. */
	static SearchService.SearchResultListener collect(final List<POIItem> found, final boolean[] done) {
		return new SearchService.SearchResultListener() {
			@Override
			public void onSearchResult(boolean success, int errorcode, int searchCount, List<POIItem> searchResults) {
				if (success && searchResults != null) {
					found.addAll(searchResults);
				}
				done[0] = true;
			}
		};
	}

	static int toUnits(double degree) {
		return (int) Math.round(degree * 360000);
	}

	/** The engine answers on its own thread and reports through the main looper. */
	static void waitFor(boolean[] done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done[0] && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		assertTrue("no answer from the engine", done[0]);
		assertEquals(Looper.getMainLooper(), Looper.myLooper());
	}
}
