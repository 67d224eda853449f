package com.selbetix.calvevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selbetix.calvevel.aot.AOTServiceTest;
import com.selbetix.calvevel.widget.HomeWidgetTest;
import com.selbetix.mai.AuthInfo;
import com.selbetix.obn.location.LocationTest;
import com.selbetix.mai.CalvevelAppInterface;
import com.selbetix.mai.connect.MAIConnectManager;
import com.selbetix.mai.connect.MAIConnector;
import com.selbetix.mai.connect.MAIConnectorCallback;
import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.app.MAIEventAppStatus;
import com.selbetix.mai.event.app.MAIEventAuth;
import com.selbetix.mai.event.app.MAIEventFinish;
import com.selbetix.mai.event.rg.MAIEventRG;
import com.selbetix.mai.event.rg.MAIEventStartRGBroadcast;
import com.selbetix.mai.event.rp.MAIEventFavoriteRP;
import com.selbetix.mai.event.rp.MAIEventRP;
import com.selbetix.mai.event.search.CalvevelPOI;
import com.selbetix.mai.event.search.MAIEventCategorySearch;
import com.selbetix.mai.event.search.MAIEventSingleLineSearch;
import com.selbetix.mai.packet.MAIPacket;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A head unit connects to OBNConnectorService over the app-to-app link, as another program would, through
 * the client side (CalvevelAppInterface, MAIConnector, MAIPacket). The MAI authentication is the licence
 * server's check of the partner's key; its stand-in refuses (permission 0) and stays so here.
 */
@RunWith(RobolectricTestRunner.class)
public class OBNConnectorServiceTest {
	private Application app;
	private OBNConnectorService service;
	private final List<MAIEventRG> guidance = new ArrayList<>();

	@Before
	public void setUp() {
		app = BehindLicence.device();
		BehindLicence.engineUpWithLoginCheck(app);
	}

	/** The engine is process-wide: let the next test find it down, as after the app's own release. */
	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	/** The client's connect started the service: Android would create it and hand it the intent. */
	private void startService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.selbetix.offboardnavi.action.APP2APP_CONNECTOR", started.getAction());
		assertEquals(app.getPackageName(), started.getStringExtra("package"));
		service = Robolectric.buildService(OBNConnectorService.class, started).create().startCommand(0, 1).get();
	}

	/** Answers come on the main looper, the auth answer from the engine's "Smart Link" thread. */
	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	@Test
	public void headUnitAuthIsRefusedAndTheClientSendsNoRequests() throws Exception {
		final List<String> auth = new ArrayList<>();
		CalvevelAppInterface client = new CalvevelAppInterface();
		client.setAuthResultListener(new CalvevelAppInterface.AuthResultListener() {
			@Override
			public void onAuthSuccess(int permission) {
				auth.add("success " + permission);
			}

			@Override
			public void onAuthFail(int resultCode, String message) {
				auth.add("fail " + resultCode + " " + message);
			}
		});
		// No key: the app asks the server which permissions the client's package has.
		assertTrue(client.init(app, CalvevelAppInterface.CONNECTOR_TYPE_APP2APP, app.getPackageName(),
				new AuthInfo("", "com.example.headunit.STARTED", "HU-1", "SN-1", "USER-1")));
		startService();
		await(() -> !auth.isEmpty());

		assertEquals("[fail 0 no permissions]", auth.toString());
		assertEquals(1, service.connectors.size());
		assertEquals(0, service.connectors.get(0).getPermission());
		// Nothing granted: no launch action is kept, and the client refuses search and route plan itself.
		assertEquals(0, service.serviceActionStore.getAllAction().length);
		assertFalse(client.singleLineSearch("서울역", 1, 126.97, 37.55, 1, 10, (s, c, m, n, l) -> auth.add("search")));
		assertFalse(client.requestRP(127.0276, 37.4979, (s, c) -> auth.add("rp")));
		assertEquals(1, auth.size());
		client.destroy();
	}

	@Test
	public void refusedHeadUnitIsAnsweredSearchAndRoutePlanOnlyBehindTheCheck() throws Exception {
		final List<MAIEventBase> answers = new ArrayList<>();
		MAIConnector headUnit = connectHeadUnit();

		// With a key: the app checks it with its server (getApplAuthChk01), whose stand-in refuses.
		MAIEventAuth authEvent = new MAIEventAuth(1000);
		authEvent.packageName = app.getPackageName();
		authEvent.authKey = "partner-key";
		request(headUnit, authEvent, answers);
		await(() -> !answers.isEmpty());
		assertEquals(9000, answers.get(0).getEventCode());
		assertEquals(0, ((MAIEventAuth) answers.get(0)).permission);

		// The service answers a single-line search without consulting the permission.
		request(headUnit, search("서울역"), answers);
		await(() -> answers.size() > 1);
		MAIEventSingleLineSearch found = (MAIEventSingleLineSearch) answers.get(1);
		assertEquals(1000, found.resultCode);
		assertEquals(1000, found.bodyResultCode);
		assertNotNull(found.resultList);
		assertEquals("서울역", found.resultList.get(0).poiName);
		assertEquals(37.5547, found.resultList.get(0).centerLat, 0.001);
		// The head unit's second page (0-based on the wire) goes on from where the first ended.
		MAIEventSingleLineSearch second = search("역");
		second.pageNumber = 1;
		second.countPerPage = 2;
		request(headUnit, second, answers);
		await(() -> answers.size() > 2);
		assertEquals("강남역", ((MAIEventSingleLineSearch) answers.remove(2)).resultList.get(0).poiName);
		// Repair shops (11000), one a page: the second page (0-based on the wire) goes on from the first.
		List<String> shops = new ArrayList<>();
		for (int page = 0; page < 2; page++) {
			MAIEventCategorySearch repair = new MAIEventCategorySearch(1000);
			repair.catetoryId = 11000;
			repair.datumPointLon = 126.97;
			repair.datumPointLat = 37.55;
			repair.radius = 10;
			repair.pageNumber = page;
			repair.countPerPage = 1;
			request(headUnit, repair, answers);
			await(() -> answers.size() > 2);
			shops.add(((MAIEventCategorySearch) answers.remove(2)).resultList.get(0).poiName);
		}
		assertEquals("[한남카센터, 여의도자동차공업사]", shops.toString());
		// Sort order 4: by name, descending.
		MAIEventSingleLineSearch byName = search("역");
		byName.sortOrder = 4;
		request(headUnit, byName, answers);
		await(() -> answers.size() > 2);
		List<CalvevelPOI> named = ((MAIEventSingleLineSearch) answers.remove(2)).resultList;
		assertTrue(named.get(0).poiName.compareTo(named.get(1).poiName) > 0);

		// A route plan needs the route-plan bit on the service's connector: refused, nothing answers it.
		MAIEventRP rp = new MAIEventRP(1000);
		rp.longitude = 127.0276;
		rp.latitude = 37.4979;
		request(headUnit, rp, answers);
		ShadowLooper.idleMainLooper();
		assertEquals(2, answers.size());
		assertNull(shadowOf(app).getNextStartedService());

		// Behind the check: the connector holds what a granted MAI auth would have left on it (route plan).
		service.connectors.get(0).setPermission(0x2);
		MAIEventRP rp2 = new MAIEventRP(1000);
		rp2.longitude = 127.0276;
		rp2.latitude = 37.4979;
		request(headUnit, rp2, answers);
		await(() -> answers.size() > 2);
		assertEquals(1002, answers.get(2).getEventCode());
		assertEquals(1000, answers.get(2).resultCode);
		Intent external = shadowOf(app).getNextStartedService();
		assertEquals(OBNExternalService.class.getName(), external.getComponent().getClassName());
		assertEquals(65536, external.getIntExtra("com.selbetix.calvevel.action.REQUEST_TO_MAPPYSMART", 0));
		assertEquals("lonlat", external.getStringExtra("com.selbetix.calvevel.extra.EXTRA_KIND"));
		assertArrayEquals(new double[] {37.4979, 127.0276},
				external.getDoubleArrayExtra("com.selbetix.calvevel.extra.EXTRA_VALUE"), 1e-9);
		headUnit.disconnect();
	}

	/** A head unit on the client side of the app-to-app link; its connect starts the service. */
	private MAIConnector connectHeadUnit() throws Exception {
		final boolean[] connected = new boolean[1];
		MAIConnector headUnit = MAIConnectManager.getConnector(app, MAIConnectManager.CONNECTOR_TYPE_APP2APP);
		headUnit.setCallback(new MAIConnectorCallback() {
			@Override public void onConnected() { connected[0] = true; }
			@Override public void onResponse(MAIEventBase event) {
				if (event instanceof MAIEventRG) {
					guidance.add((MAIEventRG) event);
				}
			}
			@Override public void onDebugMessage(String msg) { }
			@Override public void onSendFailed(int serviceId) { }
			@Override public void onRequestFailed(int serviceId) { }
			@Override public void onConnectFailed(int connectorType) { }
		});
		assertTrue(headUnit.connect(app.getPackageName()));
		startService();
		await(() -> connected[0]);
		assertTrue(connected[0]);
		return headUnit;
	}

	/** A route from 서울역 planned, chosen and guided from a GPS fix. */
	private static void startGuidance() throws Exception {
		// A device's clock is far past the 5 s after start in which NMEA sentences take precedence over fixes.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		EngineManager.getInstance().getLocationController().start();
		LocationTest.receive(37.5547, 126.9707);
		AOTServiceTest.planRoute();
		EngineManager.getInstance().getRPController().selectRoute(0);
		NavigationManager.getInstance().startRG();
	}

	@Test
	public void guidanceIsPushedOnlyAfterTheHeadUnitAsksForIt() throws Exception {
		MAIConnector headUnit = connectHeadUnit();
		// Behind the check: the connector holds the route-guidance bit.
		service.connectors.get(0).setPermission(0x1);
		startGuidance();
		// A second of guidance cycles: nothing is pushed to a head unit that has not asked.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(guidance.isEmpty());

		// The head unit's bindRouteGuide: from then on each change of the remaining route is pushed.
		headUnit.request(new MAIPacket(new MAIEventStartRGBroadcast(1000), 1002).getData());
		ShadowLooper.idleMainLooper();
		LocationTest.receive(37.5547, 126.98);
		RouteInfoActivityTest.waitFor(() -> !guidance.isEmpty());
		assertTrue(guidance.get(0).basicInfo.remainDist > 0);
		NavigationManager.getInstance().stopRG();
		EngineManager.getInstance().getLocationController().stop();
		headUnit.disconnect();
	}

	@Test
	public void anotherClientsTurnCodesStayOutOfTheHeadUnitsGuidance() throws Exception {
		MAIConnector headUnit = connectHeadUnit();
		service.connectors.get(0).setPermission(0x1);
		// A second client under the "com.ma." prefix, behind the check and bound to guidance: its
		// goal icon (103) is sent to it as 104.
		service.serviceBinder.initApp2AppConnector("com.ma.headunit");
		ShadowLooper.idleMainLooper();
		service.connectors.get(1).setPermission(0x1);
		service.connectors.get(1).setIsRGBroadcast(true);
		startGuidance();
		headUnit.request(new MAIPacket(new MAIEventStartRGBroadcast(1000), 1002).getData());
		ShadowLooper.idleMainLooper();
		LocationTest.receive(37.5547, 126.98);
		RouteInfoActivityTest.waitFor(() -> guidance.size() > 2);
		// The route has no waypoint: the head unit, no "com.ma." client, is answered the goal as the goal.
		List<MAIEventBase> answers = new ArrayList<>();
		request(headUnit, new MAIEventRG(1000), answers);
		await(() -> !answers.isEmpty());
		assertEquals(103, ((MAIEventRG) answers.get(0)).nextTurnInfo.code);
		NavigationManager.getInstance().stopRG();
		EngineManager.getInstance().getLocationController().stop();
		headUnit.disconnect();
	}

	@Test
	public void badSearchesGetTheirErrorCodesAndWithoutAppPermissionsNothingIsServed() throws Exception {
		final List<MAIEventBase> answers = new ArrayList<>();
		MAIConnector headUnit = connectHeadUnit();

		MAIEventSingleLineSearch badOrder = search("서울역");
		badOrder.sortOrder = 9;
		request(headUnit, badOrder, answers);
		MAIEventSingleLineSearch noKeyword = search("");
		request(headUnit, noKeyword, answers);
		await(() -> answers.size() > 1);
		assertEquals(MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_INVALID_SORT_ORDER, answers.get(0).bodyResultCode);
		assertEquals(MAIEventSingleLineSearch.BODY_RESULT_CODE_ERR_INVALID_KEYWORD, answers.get(1).bodyResultCode);
		MAIEventCategorySearch badCount = new MAIEventCategorySearch(1000);
		badCount.catetoryId = 11000;
		badCount.datumPointLon = 126.97;
		badCount.datumPointLat = 37.55;
		badCount.radius = 5;
		request(headUnit, badCount, answers);
		await(() -> answers.size() > 2);
		assertEquals(MAIEventCategorySearch.BODY_RESULT_CODE_ERR_INVALID_LIST_COUNT, answers.remove(2).bodyResultCode);

		// The app's status: only the head unit started the service, so the app is not running; once Android
		// reports the service bound by a client in the app's process (the main screen), it is.
		request(headUnit, new MAIEventAppStatus(1000), answers);
		await(() -> answers.size() > 2);
		assertEquals(MAIEventAppStatus.APP_STATUS_NOT_RUNNING, ((MAIEventAppStatus) answers.remove(2)).status);
		ActivityManager.RunningServiceInfo bound = new ActivityManager.RunningServiceInfo();
		bound.process = app.getPackageName();
		bound.clientCount = 1;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(bound));
		request(headUnit, new MAIEventAppStatus(1000), answers);
		await(() -> answers.size() > 2);
		assertEquals(MAIEventAppStatus.APP_STATUS_RUNNING, ((MAIEventAppStatus) answers.remove(2)).status);
		// The head unit's finish closes the main screen, started from the service as a new task.
		assertTrue(headUnit.request(new MAIPacket(new MAIEventFinish(1000), 1000).getData()));
		final Intent[] close = new Intent[1];
		await(() -> (close[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), close[0].getComponent().getClassName());
		assertTrue(close[0].getBooleanExtra("MAIN_ACTIVITY_CLOSE", false));

		// The app lacks its own permissions: the request comes back unserved, the connector loses its
		// permissions, and the app's launcher is started for the user to grant them.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		request(headUnit, search("서울역"), answers);
		await(() -> answers.size() > 2);
		assertNull(((MAIEventSingleLineSearch) answers.get(2)).resultList);
		assertEquals(0, service.connectors.get(0).getPermission());
		Intent launcher = shadowOf(app).getNextStartedActivity();
		assertEquals("com.selbetix.offboardnavi.intro.CalvevelIntroActivity", launcher.getComponent().getClassName());
		headUnit.disconnect();
	}

	@Test
	public void homeAndOfficeRoutesOpenTheRouteScreenFromTheMainScreen() throws Exception {
		BehindLicence.deviceWithStorage();
		MAIConnector headUnit = connectHeadUnit();
		ActivityController<MainActivity> main = HomeWidgetTest.mainScreen();
		FavoriteDestinationApi favourites = EngineManager.getInstance().getUserDataController();
		favourites.setHomeItem(favourite("서울특별시 종로구 세종로 1-1", 126.9770, 37.5796));
		// No office stored: nothing opens.
		assertNull(favouriteRoute(headUnit, main, MAIEventFavoriteRP.FAVORITE_TYPE_COMPANY));
		assertEquals("서울특별시 종로구 세종로 1-1", favouriteRoute(headUnit, main, MAIEventFavoriteRP.FAVORITE_TYPE_HOME));
		favourites.setOfficeItem(favourite("서울특별시 강남구 삼성동 159", 127.0595, 37.5116));
		assertEquals("서울특별시 강남구 삼성동 159", favouriteRoute(headUnit, main, MAIEventFavoriteRP.FAVORITE_TYPE_COMPANY));
		headUnit.disconnect();
	}

	private static FavoriteItem favourite(String address, double lon, double lat) {
		FavoriteItem item = new FavoriteItem();
		item.Name = item.Address = address;
		item.location = item.GuideLocation = new LonLat((int) (lon * 360000), (int) (lat * 360000));
		return item;
	}

	/** The head unit's route home or office (1006); the goal's address on the route screen the main screen opens, or null. */
	private static String favouriteRoute(MAIConnector headUnit, ActivityController<MainActivity> main, int type) throws Exception {
		MAIEventFavoriteRP event = new MAIEventFavoriteRP(1000);
		event.favoriteType = type;
		assertTrue(headUnit.request(new MAIPacket(event, 1000).getData()));
		Intent route = HomeWidgetTest.openedFromMain(main);
		return route == null ? null : ((POIItem) route.getParcelableExtra(RouteInfoActivity.INTENT_POI_ITEM)).Address;
	}

	private static MAIEventSingleLineSearch search(String keyword) {
		MAIEventSingleLineSearch search = new MAIEventSingleLineSearch(1000);
		search.keyword = keyword;
		search.sortOrder = 1;
		search.currentLon = 126.97;
		search.currentLat = 37.55;
		search.pageNumber = 0;
		search.countPerPage = 10;
		return search;
	}

	private static void request(MAIConnector headUnit, MAIEventBase event, final List<MAIEventBase> answers) {
		MAIPacket packet = new MAIPacket(event, 1000);
		packet.setCallback(answers::add);
		assertTrue(headUnit.request(packet.getData()));
	}
}
