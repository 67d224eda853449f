/*
 * Plans routes through native calls and turns their results into listener callbacks. The request
 * methods fill in the start samples, goal and option fields, and startRouteRequest copies them
 * into a RoutePlanThread. That thread blocks on the native planner, then posts a
 * RoutePlanResultTask to the handler, which maps result codes to error types, stores routeInfos
 * and posts a success or error notifier. Summary requests follow the same thread, result-task and
 * notifier chain, but report only to the listener passed in. The derouting flag blocks new
 * deroute, periodic and option-change requests until the result task or a failure clears it.
 */
package com.selbetix.obn.rp.ko;

import app.api.BackOfficeController2;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import com.selbetix.obn.location.gps.MMPos;
import app.listener.RoutePlanListener;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.location.gps.LocationController;
import com.selbetix.obn.rg.ko.IRGControllerInternal;
import com.selbetix.obn.rp.AbstractRoutePlanner;
import com.selbetix.obn.rp.LinkInfo;
import com.selbetix.obn.rp.RPResult;
import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.rp.RouteSummaryInfo;
import com.selbetix.obn.rp.RouteTrafficInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RPController extends AbstractRoutePlanner {

	public static final String TAG = "RPControllerKOR";

	BackOfficeController2 backOfficeController;

	/**
	 * Created with no Looper argument, so it posts to the thread that builds the controller, and
	 * result tasks run there. It is also the lock for reading and writing routeInfos.
	 */
	Handler handler = new Handler();

	/**
	 * Package-private so that the SummaryRequestThread constructor can copy it. Filled from
	 * settings, then from per-request options.
	 */
	int carType;
	boolean useHipass;
	/**
	 * Request kind sent to the native planner and passed to listener callbacks, for example 1
	 * initial, 2 periodic, 3 summary, 4 deroute, 7 deroute with a waypoint and 9 option change.
	 */
	private int routeType;
	private int tollIdx;
	private int goalNonStop;
	private int goalLinkType;
	private int goalRoadType;
	private int goalFacilType;
	/**
	 * Start link, road and facility types. They come from the newest GPS sample through the
	 * convert methods, or from request options as given.
	 */
	private int startLinkType;
	private int startRoadType;
	private int startFacilType;
	private int routePreferType1;
	private int routePreferType2;
	private int inTurnPointType;
	private int initRemainTime;
	private int currentRemainTime;
	private boolean showGoalSelectPopup = false;
	private boolean homeMode = false;
	
	/**
	 * Last index passed to selectRoute; selectRoute(-1) selects it again.
	 */
	private int selectedRouteIndex = 0;

	private RouteInfo selectedRoute;

	/**
	 * Route alternatives from the latest successful plan. Written under the handler lock by the
	 * result task and by clearRoute.
	 */
	RouteInfo[] routeInfos;

	/**
	 * Busy flag for a running plan. It is set before the worker thread starts and cleared at the
	 * end of RoutePlanResultTask.run or when starting fails.
	 */
	boolean derouting = false;

	/**
	 * Set in init and cleared in destroy. While it is null, both start loaders return false.
	 */
	private LocationController locationController;
	
	/**
	 * The native session is set up from the device info only when the manager has one; otherwise
	 * nothing native is set up here.
	 */
	public RPController() {
		DeviceInfo deviceInfo = OBNManager.getInstance().getSmartLinkInfo();
		
		if(deviceInfo != null) {
			nativeSmartlinkInit(
					deviceInfo.PhoneNum,
					deviceInfo.AppVersion,
					deviceInfo.OSVersion,
					deviceInfo.NationCode,
					deviceInfo.DeviceId, 
					deviceInfo.DeviceModel, 
					deviceInfo.AppVersionCode, 
					deviceInfo.NetworkType);

		}
	}

	/**
	 * Returns true only when loc is a LonLat instance. A GPSLocation whose Lon or Lat is zero is
	 * first converted through the util controller and overwritten in place, so the caller's object
	 * changes; if conversion fails, the result is false.
	 */
	@Override
	protected boolean isValidLocation(Location loc) {

		super.isValidLocation(loc);
		
		if (loc == null) {
			return false;
		} else if (loc instanceof GPSLocation
				&& (((GPSLocation) loc).Lon == 0 || ((GPSLocation) loc).Lat == 0)) {
			LocationHelper util = OBNManager.getInstance().getUtilController(
					mServiceId);
			LonLat converted = util.convertLocationToLonLat(((GPSLocation) loc));
			if (converted == null) {
				return false;
			} else {
				((GPSLocation) loc).Lon = converted.Lon;
				((GPSLocation) loc).Lat = converted.Lat;
			}
		}

		if (loc instanceof LonLat) {
			LonLat lonlat = (LonLat) loc;

			return true;
		}
		return false;
	}

	/**
	 * Replaces mStartLocationArr with one GPSLocation per recent sample, oldest first. Accuracy is
	 * hdop times 6, so hdop 4 gives 24. A sample counts as valid only when isSucceed is 1 and time
	 * is positive. The start link, road and facility types come from the newest sample. With no
	 * controller or an empty list it returns false and leaves the array as it was.
	 */
	private boolean loadStartFromGps() {
		if (locationController == null) {
			return false;
		}
		ArrayList<MMPos> list = locationController.getLastGPSList();

		if (list.size() == 0) {
			return false;
		}

		mStartLocationArr = new Location[list.size()];
		MMPos sampleLast = list.get(list.size() - 1);
		int i = 0;
		for (MMPos sample : list) {
			GPSLocation newLoc = new GPSLocation();
			newLoc.Lon = sample.LonLat.Lon;
			newLoc.Lat = sample.LonLat.Lat;
			newLoc.SpeedKpH = sample.speed;
			newLoc.HeadingDegree = sample.angle;
			newLoc.AccuracyMeter = sample.hdop * 6;
			newLoc.IsValid = sample.isSucceed == 1 && sample.time > 0;
			newLoc.TimeMillis = sample.time;
			mStartLocationArr[i++] = newLoc;
		}

		startLinkType = convertLinkTypeByLocal(sampleLast.linkType);
		startRoadType = convertRoadTypeByLocal(sampleLast.roadType);
		startFacilType = convertFacilTypeByLocal(sampleLast.facility);
		return true;
	}

	/**
	 * Maps a local link code to a single-bit value, for example 5 to 8 and 11 to 1024. Any code
	 * not listed, including 1 and 6, gives 0x8000.
	 */
	public int convertLinkTypeByLocal(int type) {
		switch (type) {
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 4;
		case 5:
			return 8;
		case 7:
			return 16;
		case 8:
			return 32;
		case 9:
			return 64;
		case 10:
			return 512;
		case 11:
			return 1024;
		}
		return 0x8000;
	}

	/**
	 * Facility codes 1, 2, 4 and 8 map to 4, 1, 3 and 2; every other code gives 0.
	 */
	public int convertFacilTypeByLocal(int facility) {
		switch (facility) {
		case 1:
			return 4;
		case 2:
			return 1;
		case 4:
			return 3;
		case 8:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Codes 0, 1 and 3 to 11 pass through unchanged; anything else, including 2 and negatives,
	 * gives 2.
	 */
	public int convertRoadTypeByLocal(int roadType) {
		switch (roadType) {
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		case 6:
			return 6;
		case 7:
			return 7;
		case 8:
			return 8;
		case 9:
			return 9;
		case 10:
			return 10;
		case 11:
			return 11;
		case 1:
			return 1;
		case 0:
			return 0;
		}
		return 2;
	}

	// distance bucket used for the performance log
	final String formatDistanceRange(int dist) {
		// Upper bounds are inclusive: 1000 gives "~1km" and 12000 gives "10km~25km". Negative
		// values fall in the first bucket, and anything above 500000 gets the last label.
		if (dist <= 1000)
			return "~1km";
		else if (dist <= 5000)
			return "1km~5km";
		else if (dist <= 10000)
			return "5km~10km";
		else if (dist <= 25000)
			return "10km~25km";
		else if (dist <= 50000)
			return "25km~50km";
		else if (dist <= 100000)
			return "50km~100km";
		else if (dist <= 200000)
			return "100km~200km";
		else if (dist <= 300000)
			return "200km~300km";
		else if (dist <= 400000)
			return "300km~400km";
		else if (dist <= 500000)
			return "400km~500km";
		else
			return "500km~1000km";
	}

	/**
	 * Matches the request builders, which read only the first two entries of mWaypoinList.
	 */
	@Override
	protected int getMaxWaypointCount() {
		return 2;
	}

	/**
	 * backOfficeController stays null until this runs, which is why every logging site checks it
	 * for null.
	 */
	@Override
	public void activate() {
		super.activate();
		backOfficeController = OBNManager.getInstance()
				.getBackOfficeController(mServiceId);
	}

	/**
	 * The location controller is dropped first, so later GPS loads fail instead of reading it.
	 * clearRoute then resets native and listener state.
	 */
	@Override
	public void destroy() {
		locationController = null;

		this.clearRoute();
	}

	@Override
	public int addWaypoint(Waypoint waypoint) {
		int ret = super.addWaypoint(waypoint);

		return ret;
	}

	@Override
	public void cancelRequest(int requestId) {
		super.cancelRequest(requestId);

		// -1 cancels the request most recently started.
		nativeCancelRequest(requestId == -1 ? mRequestId : requestId);

		// Listeners hear the cancel here with error type 18, because the result task sends no
		// notice for a cancelled plan.
		synchronized (handler) {
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 18,
						"rp request cancel");
			}
		}

		// Clearing the flag here lets a new request start before the cancelled thread's result
		// arrives.
		derouting = false;
	}

	@Override
	public void clearAllWaypoint() {
		super.clearAllWaypoint();
	}

	@Override
	public void clearRoute() {
		super.clearRoute();

		// Holding the handler lock keeps this from interleaving with a result task that is storing
		// routeInfos.
		synchronized (handler) {

			nativeRPClearRoute();

			routeInfos = null;

			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRouteCleared();
			}
		}

		// Start, goal and waypoints are reset only after listeners have seen onRouteCleared.
		this.setGoalInfo(null, null);
		this.setStartInfo((Location) null, (String) null);
		this.clearAllWaypoint();

		selectedRoute = null;
	}

	/**
	 * Road type comes first: roadType 0 gives 1 and 1 gives 2. After that, facilities 1, 4, 8 and
	 * 2 give 4, 3, 5 and 6. A link with roadType 5 and facility 0 gives 0, which searchLinkInfo
	 * treats as no link.
	 */
	@Override
	public int getLinkType(LinkInfo linkInfo) {
		if (linkInfo != null
				&& (linkInfo.roadType == 0 || linkInfo.roadType == 1 || linkInfo.facility != 0)) {
			if (linkInfo.roadType == 0) {
				return 1;
			} else if (linkInfo.roadType == 1) {
				return 2;
			} else if (linkInfo.facility == 1) {
				return 4;
			} else if (linkInfo.facility == 4) {
				return 3;
			} else if (linkInfo.facility == 8) {
				return 5;
			} else if (linkInfo.facility == 2) {
				return 6;
			}
		}
		return 0;
	}

	@Override
	public RouteInfo[] getRPInfo() {
		return routeInfos;
	}

	@Override
	public RouteDetailInfo[] getRouteDetailInfo(int routeIndex) {
		RouteDetailInfo[] ret = nativeRPGetRouteDetail(routeIndex);
		// Names are replaced only when there are at least two entries; the first entry takes the
		// start name and the last takes the goal name, each only when not empty.
		if (ret != null && ret.length > 1) {
			if (!TextUtils.isEmpty(mStartName)) {
				ret[0].roadName = mStartName;
			}
			if (!TextUtils.isEmpty(mGoalName)) {
				ret[ret.length - 1].roadName = mGoalName;
			}
		}
		return ret;
	}

	/**
	 * Returns prefer types 1 and 2 in that order.
	 */
	@Override
	public int[] getRouteOptions() {
		return new int[] { routePreferType1, routePreferType2 };
	}

	@Override
	public RouteTrafficInfo[] getRouteTrafficInfo() {
		return nativeGetTraLink();
	}

	@Override
	public RouteInfo getSelectedRouteInfo() {
		return selectedRoute;
	}

	@Override
	public int getSelectedRouteOption() {
		return routePreferType1;
	}

	/**
	 * Gives a display label for prefer type 1; codes not listed give an empty string.
	 */
	@Override
	public String getSelectedRouteOptionString() {
		switch (routePreferType1) {
		case 1:
			return "맵피추천";

		case 8:
			return "최단 경로";

		case 64:
			return "최소시간";

		case 128:
			return "무료 경로";

		case 256:
			return "고속도로 우선 경로";

		case 512:
			return "자동차 전용도로 제외 경로";
		}

		return "";
	}

	/**
	 * The location controller is looked up after base init, so it uses the service id that base
	 * init stores.
	 */
	@Override
	public void init(Context context, int serviceId, String dataPath) {
		super.init(context, serviceId, dataPath);
		this.locationController = (LocationController) OBNManager.getInstance()
				.getLocationController(serviceId);
	}

	@Override
	public boolean isDerouting() {
		return derouting;
	}

	@Override
	public void removeWaypoint(Waypoint waypoint) {
		super.removeWaypoint(waypoint);
	}

	/**
	 * Returns -1 while a plan is running or when no GPS samples load. Otherwise it returns the id
	 * given by startRouteRequest, or the previous id if the goal could not be resolved.
	 */
	@Override
	public int requestDerouteRP(HashMap<String, Object> option) {
		if (derouting) {
			return -1;
		}

		super.requestDerouteRP(option);

		// The GPS history becomes the start. Car type, prefer type 1 and goal types keep the
		// values left by the previous request.
		if (!loadStartFromGps()) {
			return -1;
		}

		this.routeType = 4;
		this.routePreferType2 = 0;
		this.tollIdx = 0;
		this.homeMode = false;
		
		if (option != null) {
			Object value = option.get("toll_idx");
			if (value != null && value instanceof Integer) {
				this.tollIdx = (Integer) value;
			}

			// A true "waypoint" option turns the deroute into type 7.
			value = option.get("waypoint");
			if (value != null && value instanceof Boolean && (Boolean) value) {
				this.routeType = 7;
			}

			// Replaces the GPS history with two copies of one location built from the newest
			// sample; the boolean result is not checked.
			value = option.get("use_car_heading");
			if (value != null && value instanceof Boolean && (Boolean) value) {
				this.loadStartFromCarLocation();
			}

		}

		// Set before the worker starts. A thrown Exception or Error clears it again and reports
		// error 14 to every listener.
		derouting = true;

		try {
			startRouteRequest();
		} catch (Exception e) {
			e.printStackTrace();
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 14,
						"out of memory");
			}
			derouting = false;
		} catch (Error e) {
			e.printStackTrace();
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 14,
						"out of memory");
			}
			derouting = false;
		}
		return mRequestId;
	}

	/**
	 * Same guards as requestDerouteRP, with type 2. The remain times and toll index are reset to 0
	 * and then read from the options. inTurnPointType is overwritten only when the option is
	 * present.
	 */
	@Override
	public int requestPeriodRP(HashMap<String, Object> option) {
		if (derouting) {
			return -1;
		}

		super.requestPeriodRP(option);

		if (!loadStartFromGps()) {
			return -1;
		}

		this.routeType = 2;
		this.routePreferType2 = 0;
		this.derouting = true;
		this.homeMode = false;

		initRemainTime = 0;
		currentRemainTime = 0;
		tollIdx = 0;
		if (option != null) {
			Object value = option.get("init_remain_time");
			if (value != null && value instanceof Integer) {
				this.initRemainTime = (Integer) value;
			}

			value = option.get("current_remain_time");
			if (value != null && value instanceof Integer) {
				this.currentRemainTime = (Integer) value;
			}

			value = option.get("toll_idx");
			if (value != null && value instanceof Integer) {
				this.tollIdx = (Integer) value;
			}

			value = option.get("in_turn_point_type");
			if (value != null && value instanceof Integer) {
				this.inTurnPointType = (Integer) value;
			}
		}

		try {
			startRouteRequest();
		} catch (Exception e) {
			e.printStackTrace();
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 14,
						"out of memory");
			}
			derouting = false;
		} catch (Error e) {
			e.printStackTrace();
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 14,
						"out of memory");
			}
			derouting = false;
		}

		return mRequestId;
	}

	/**
	 * The start must pass validation, or error 1 is reported and -1 is returned. The goal and the
	 * options are checked next and may both report errors, but the method then returns the
	 * unchanged mRequestId without planning.
	 */
	@Override
	public int requestRP(HashMap<String, Object> option) {
		super.requestRP(option);

		// routeType still holds the previous request's kind here, because loadRequestOptions has
		// not yet run; error codes 1 and 2 are reported with that value.
		boolean valid = areAllLocationsValid(mStartLocationArr);

		if (!valid) {
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 1,
						"invalid start position");
			}
			return -1;
		}

		valid &= isValidLocation(mGoalLocation);

		if (!valid) {
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 2,
						"invalid goal position");
			}
		}
		// Also reads the settings and all request fields. It fails, with error 3, only when
		// route_prefer_type1 is missing.
		valid &= loadRequestOptions();

		if (valid) {
			try {
				// An initial search first drops the selected route and the native route and
				// cancels the previous request id, so an older result cannot overwrite the new
				// one.
				if (routeType == 1) {
					this.selectedRoute = null;
					nativeRPClearRoute();
					nativeCancelRequest(mRequestId);
				}
				startRouteRequest();
			} catch (Exception e) {
				e.printStackTrace();
				for (RoutePlanListener listener : mRPStateListener) {
					listener.onRPError(routeType, 14,
							"out of memory");
				}
				derouting = false;
			} catch (Error e) {
				e.printStackTrace();
				for (RoutePlanListener listener : mRPStateListener) {
					listener.onRPError(routeType, 14,
							"out of memory");
				}
				derouting = false;
			}
		}

		return mRequestId;
	}

	/**
	 * Re-plans with a new prefer type. With a selected route the start is reloaded from GPS and
	 * the type is 9. Otherwise the type is 1, and GPS is loaded only if the current start array is
	 * invalid.
	 */
	@Override
	public int requestRPChangedOption(int option) {
		if (derouting) {
			return -1;
		}

		if (this.selectedRoute != null) {
			loadStartFromGps();
			routeType = 9;
		} else {
			if (!this.areAllLocationsValid(mStartLocationArr)) {

				loadStartFromGps();
			}

			routeType = 1;
		}

		// An option of 0 or below keeps the current prefer type 1.
		if (option > 0) {
			this.routePreferType1 = option;
		}
		this.routePreferType2 = 0;

		derouting = true;

		// reset
		initRemainTime = 0;
		currentRemainTime = 0;
		tollIdx = 0;
		this.homeMode = false;

		// The remain times, toll index and turn type are taken from the guidance controller's
		// current request options, when that controller provides them.
		RouteGuidance rgController = OBNManager.getInstance()
				.getRGController(this.mServiceId);
		if (rgController != null && rgController instanceof IRGControllerInternal) {
			HashMap<String, Object> rgOption = ((IRGControllerInternal) rgController)
					.getCurrentRPOption();
			if (rgOption != null) {

				Object value = rgOption.get("init_remain_time");
				if (value != null && value instanceof Integer) {
					this.initRemainTime = (Integer) value;
				}

				value = rgOption.get("current_remain_time");
				if (value != null && value instanceof Integer) {
					this.currentRemainTime = (Integer) value;
				}

				value = rgOption.get("toll_idx");
				if (value != null && value instanceof Integer) {
					this.tollIdx = (Integer) value;
				}

				value = rgOption.get("in_turn_point_type");
				if (value != null && value instanceof Integer) {
					this.inTurnPointType = (Integer) value;
				}

			}
		}

		try {
			startRouteRequest();
		} catch (Exception e) {
			e.printStackTrace();
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 14,
						"out of memory");
			}
			derouting = false;
		} catch (Error e) {
			e.printStackTrace();
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 14,
						"out of memory");
			}
			derouting = false;
		}

		return mRequestId;
	}

	@Override
	public int requestRPSummary(Location start, Location goal,
			HashMap<String, Object> option, RoutePlanListener listener) {

		// This sets the shared routeType field, so later error reports from requestRP carry type 3
		// until loadRequestOptions runs again.
		this.routeType = 3;
		this.routePreferType2 = 0;

		SettingsStore config = this.mSettingController;
		// The default prefer type 1 is used unless the "route_prefer_type1" option gives another.
		int routePreferType = 1;
		boolean includeWaypoint = false;
		if (config != null) {
			this.carType = config.getIntValue("SETTING_CAR_TOLL_TYPE", 1);
			this.useHipass = this.mSettingController.getBooleanValue("SETTING_CAR_HIPASS", false);
		} else {
			this.carType = 1;
			this.useHipass = false;
		}

		// With no start given, the GPS samples are loaded into mStartLocationArr, and the summary
		// starts from the newest sample.
		if (start == null) {
			if (!loadStartFromGps()) {
				return -1;
			}
			start = mStartLocationArr[mStartLocationArr.length - 1];
		}

		if (option != null) {
			Object value = option.get("car_type");
			if (value != null && value instanceof Integer) {
				this.carType = (Integer) value;
			}

			value = option.get("use_hipass");
			if (value != null && value instanceof Boolean) {
				this.useHipass = (Boolean) value;
			}

			value = option.get("route_prefer_type1");
			if (value != null && value instanceof Integer) {
				routePreferType = (Integer) value;
			}

			value = option.get("include_waypoint");
			if (value != null && value instanceof Boolean) {
				includeWaypoint = (Boolean) value;
			}

		}

		startSummaryRequest(start, goal, routePreferType, includeWaypoint,
				listener);

		return mRequestId;
	}

	/**
	 * Both ends must resolve to LonLat. If either cannot, no thread starts, no listener is called
	 * and mRequestId is unchanged.
	 */
	private void startSummaryRequest(Location start, Location goal,
			int routePreferType, boolean includeWaypoint,
			RoutePlanListener listener) {
		LonLat startLonLat = null;
		if (start instanceof LonLat) {
			startLonLat = (LonLat) start;
		}
		if (start instanceof GPSLocation) {
			LocationHelper converter = (OBNManager.getInstance()
					.getUtilController(mServiceId));
			startLonLat = converter.convertLocationToLonLat(((GPSLocation) start));
		}

		LonLat goalLonLat = null;
		if (goal instanceof LonLat) {
			goalLonLat = (LonLat) goal;
		}
		// Heading is taken only from a GPSLocation goal; otherwise 0 is sent.
		int goalHeading = 0;
		if (goal instanceof GPSLocation) {
			LocationHelper converter = OBNManager.getInstance()
					.getUtilController(mServiceId);
			goalLonLat = converter
					.convertLocationToLonLat(((GPSLocation) goal));
			GPSLocation goalGps = (GPSLocation) goal;
			goalHeading = goalGps.HeadingDegree;
		}

		// Holds two 7-int waypoint slots. The first waypoint that is not passed and is valid goes
		// into slot one. For example, if waypoint 1 is passed and waypoint 2 is valid, indices 0
		// to 6 hold waypoint 2 with index 2.
		int waypointCount = 0;
		int[] wpts = new int[2 * 7];
		int inTurnType = 0;
		if (includeWaypoint) {

			IRGControllerInternal rg = ((IRGControllerInternal) OBNManager
					.getInstance().getRGController(this.mServiceId));
			HashMap<String, Object> rgOption = rg.getCurrentRPOption();
			inTurnType = 0;

			if (rgOption != null) {
				Object value = rgOption.get("in_turn_point_type");
				if (value != null && value instanceof Integer) {
					inTurnType = (Integer) value;
				}
			}

			int[] waypointParams = null;
			if (mWaypoinList.size() > 0 && !mWaypoinList.get(0).IsPassed) {
				waypointParams = this.toWaypointParams(mWaypoinList.get(0), 1);

				if (waypointParams != null) {
					wpts[0] = waypointParams[0];
					wpts[1] = waypointParams[1];
					wpts[2] = waypointParams[2];
					wpts[3] = waypointParams[3];
					wpts[4] = waypointParams[4];
					wpts[5] = waypointParams[5];
					wpts[6] = waypointParams[6];
					waypointCount++;
				}
			}

			if (mWaypoinList.size() > 1 && !mWaypoinList.get(1).IsPassed) {
				waypointParams = this.toWaypointParams(mWaypoinList.get(1), 2);
				if (waypointParams != null) {
					if (waypointCount == 0) {
						wpts[0] = waypointParams[0];
						wpts[1] = waypointParams[1];
						wpts[2] = waypointParams[2];
						wpts[3] = waypointParams[3];
						wpts[4] = waypointParams[4];
						wpts[5] = waypointParams[5];
						wpts[6] = waypointParams[6];
					} else {
						wpts[7] = waypointParams[0];
						wpts[8] = waypointParams[1];
						wpts[9] = waypointParams[2];
						wpts[10] = waypointParams[3];
						wpts[11] = waypointParams[4];
						wpts[12] = waypointParams[5];
						wpts[13] = waypointParams[6];
					}
					waypointCount++;
				}

			}

		}

		if (startLonLat != null && goalLonLat != null) {
			int startLon = startLonLat.Lon;
			int startLat = startLonLat.Lat;

			int goalLon = goalLonLat.Lon;
			int goalLat = goalLonLat.Lat;

			int type = this.routeType;
			// Summary and route requests share one id counter.
			int reqId = ++mRequestId;

			if (listener != null) {
				listener.onRPRequesting(type, reqId);
			}

			new SummaryRequestThread(this, "Smart Link", reqId, startLon,
					startLat, goalHeading, goalLon, goalLat, routePreferType,
					waypointCount, Arrays.copyOfRange(wpts, 0, 7),
					Arrays.copyOfRange(wpts, 7, 14), inTurnType, listener,
					type).start();
		}

	}

	/**
	 * Returns null when the util controller is missing, when the location cannot be converted, or
	 * when the nearest link's getLinkType is 0.
	 */
	@Override
	public LinkInfo searchLinkInfo(Location loc) {
		LocationHelper util = OBNManager.getInstance().getUtilController(
				mServiceId);
		if (util == null) {
			return null;
		}

		LonLat lonlat = util.convertLocationToLonLat(loc);
		if (lonlat == null) {
			return null;
		}
		LinkInfo foundLink = findNearestLink(lonlat);

		int type = this.getLinkType(foundLink);

		if (type == 0) {
			return null;
		} else {
			return foundLink;
		}
	}

	/**
	 * Does nothing before a plan has produced routeInfos. The native select gets the index even
	 * when it is out of range, but prefer types and selectedRoute change only for a valid index.
	 */
	@Override
	public void selectRoute(int index) {
		super.selectRoute(index);

		synchronized (handler) {
			if (routeInfos != null) {
				if (index == -1) {
					index = this.selectedRouteIndex;
				}
				this.selectedRouteIndex = index;
				nativeRPSelectRoute(selectedRouteIndex);

				if (index >= 0 && index < routeInfos.length) {
					this.routePreferType1 = this.routeInfos[index]
							.getRoutePlanType();
					this.routePreferType2 = 0;

					selectedRoute = routeInfos[index];
				}

				// Listeners get the stored index, so a call with -1 reports the previous
				// selection.
				for (RoutePlanListener listener : mRPStateListener) {
					listener.onRouteSelected(this.selectedRouteIndex);
				}
			}
		}
	}

	@Override
	public void setStartInfoByGPS(String name) {
		this.mStartName = name;
		// If the GPS samples cannot be loaded, the last location is used, then the map car
		// location when that is null or invalid (or there is no location controller). Only this
		// branch calls super.setStartInfo.
		if (!this.loadStartFromGps()) {
			Location loc = locationController != null ? locationController.getLastLocation() : null;
			if (loc == null
					|| (loc instanceof GPSLocation && ((GPSLocation) loc).IsValid == false)) {
				MapController2 mapctrl = OBNManager.getInstance()
						.getMapController(mServiceId);
				if (mapctrl != null) {
					loc = mapctrl.getCarLocation();
				}
			}
			super.setStartInfo(loc, name);
		} else 	if (mStartLocationArr != null && mStartLocationArr.length > 0) {
			Location loc = mStartLocationArr[mStartLocationArr.length - 1];
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onStartInfoChanged(loc, name);
			}
		}
	}

	/**
	 * Asks the native search for up to 8 candidate links near the point and returns null when it
	 * finds none.
	 */
	private LinkInfo findNearestLink(LonLat lonlat) {
		int MAX_LINK = 8;
		int[] linkId = new int[MAX_LINK];
		int[] linkType = new int[MAX_LINK];
		int[] roadType = new int[MAX_LINK];
		int[] facil = new int[MAX_LINK];
		int[] dist = new int[MAX_LINK];
		int[] laneCount = new int[MAX_LINK];

		int ret = nativeSearchLink(lonlat.Lon, lonlat.Lat, linkId, linkType,
				roadType, facil, dist, laneCount);

		if (ret == 0) {
			return null;
		}

		LinkInfo linkInfo = null;
		// The first candidate is kept. A later one replaces it only while the kept facility is 0
		// and the candidate has facility 2 within distance 30000. After one swap the kept facility
		// is 2, so among candidates with facilities 0, 0 and 2 at distance 12000, the third wins.
		for (int i = 0; i < ret; ++i) {

			if (linkInfo == null) {
				linkInfo = new LinkInfo();
				linkInfo.linkId = linkId[i];
				linkInfo.linkType = linkType[i];
				linkInfo.roadType = roadType[i];
				linkInfo.facility = facil[i];
				linkInfo.distance = dist[i];
				Log.e("RPController",
						"searchLink " + linkInfo.linkType + " dist "
								+ linkInfo.distance + " " + laneCount[i] + " "
								+ (laneCount[i] * 3.5));
			} else {
				if (linkInfo.facility == 0 && facil[i] == 2 && dist[i] <= 30000) {
					linkInfo.linkId = linkId[i];
					linkInfo.linkType = linkType[i];
					linkInfo.roadType = roadType[i];
					linkInfo.facility = facil[i];
					linkInfo.distance = dist[i];
				}
			}
		}

		return linkInfo;
	}

	/**
	 * Builds a two-element start array whose elements are the same object.
	 */
	private boolean loadStartFromCarLocation() {
		if (locationController == null) {
			return false;
		}

		mStartLocationArr = new Location[2];;
		ArrayList<MMPos> list = locationController.getLastGPSList();

		// With no GPS samples both elements take the map car location when that is a GPSLocation,
		// and may stay null otherwise; the method returns false either way.
		if (list.size() == 0) {
			MapController2 map = OBNManager.getInstance().getMapController(
					this.mServiceId);
			if (map != null) {
				Location loc = map.getCarLocation();
				if (loc != null && loc instanceof GPSLocation) {
					mStartLocationArr[0] = mStartLocationArr[1] = ((GPSLocation) loc);
				}
			}

			return false;
		}

		MMPos sampleLast = list.get(list.size() - 1);

		// When the map has a GPSLocation car location, that object itself is reused and
		// overwritten. HeadingDegree is never set below, so the heading comes from the car
		// location, or is 0 for a new GPSLocation.
		GPSLocation newLoc = new GPSLocation();
		MapController2 map = OBNManager.getInstance().getMapController(
				this.mServiceId);
		if (map != null) {
			Location loc = map.getCarLocation();
			if (loc != null && loc instanceof GPSLocation) {
				newLoc = (GPSLocation) loc;
			}
		}
		
		newLoc.Lon = sampleLast.LonLat.Lon;
		newLoc.Lat = sampleLast.LonLat.Lat;
		newLoc.SpeedKpH = sampleLast.speed;
		newLoc.AccuracyMeter = sampleLast.hdop * 6;
		newLoc.IsValid = sampleLast.isSucceed == 1 && sampleLast.time > 0;
		newLoc.TimeMillis = sampleLast.time;

		this.mStartLocationArr[0] = this.mStartLocationArr[1] = newLoc;
		startLinkType = convertLinkTypeByLocal(sampleLast.linkType);
		startRoadType = convertRoadTypeByLocal(sampleLast.roadType);
		startFacilType = convertFacilTypeByLocal(sampleLast.facility);

		return true;
	}

	/**
	 * Packs a waypoint as {lon, lat, linkType, roadType, facility, index, rpOption}.
	 */
	private int[] toWaypointParams(Waypoint waypoint, int index) {
		// Returns null for a null waypoint or one whose location fails isValidLocation; callers
		// then leave that slot empty.
		if (waypoint != null && isValidLocation(waypoint.Location)) {
			int[] params = new int[7];
			Location loc = waypoint.Location;
			if (loc instanceof GPSLocation) {
				// Zero coordinates are converted through the util controller. If that fails, both
				// stay 0.
				if (((LonLat) loc).Lon != 0 && ((LonLat) loc).Lat != 0) {
					params[0] = ((LonLat) loc).Lon;
					params[1] = ((LonLat) loc).Lat;
				} else {
					LonLat converted = OBNManager.getInstance()
							.getUtilController(mServiceId)
							.convertLocationToLonLat((GPSLocation) waypoint.Location);
					if (converted != null) {
						params[0] = converted.Lon;
						params[1] = converted.Lat;
					}
				}
			} else if (loc instanceof LonLat) {
				params[0] = ((LonLat) loc).Lon;
				params[1] = ((LonLat) loc).Lat;
			} else {
				params[0] = 0;
				params[1] = 0;
			}

			// Link, road and facility are sent as -1 when no usable link is found near the
			// waypoint.
			LinkInfo linkInfo = searchLinkInfo(waypoint.Location);
			if (linkInfo != null) {
				params[2] = convertLinkTypeByLocal(linkInfo.linkType);
				params[3] = convertRoadTypeByLocal(linkInfo.roadType);
				params[4] = convertFacilTypeByLocal(linkInfo.facility);
			} else {
				params[2] = -1;
				params[3] = -1;
				params[4] = -1;
			}
			params[5] = index;
			params[6] = waypoint.WaypointRpOption;
			return params;
		}
		return null;
	}

	/**
	 * Settings give the defaults for car type and hipass, and mRouteOptions can override them.
	 * Every field below is then read through getIntOption with its default.
	 */
	private boolean loadRequestOptions() {
		SettingsStore config = this.mSettingController;
		if (config != null) {
			this.carType = config.getIntValue("SETTING_CAR_TOLL_TYPE", 1);
			this.useHipass = this.mSettingController.getBooleanValue("SETTING_CAR_HIPASS", false);
		}

		HashMap<String, Object> routeOptions = this.mRouteOptions;
		if (routeOptions != null) {
			Object value = routeOptions.get("car_type");
			if (value != null && value instanceof Integer) {
				this.carType = (Integer) value;
			}

			value = this.mRouteOptions.get("use_hipass");
			if (value != null && value instanceof Boolean) {
				this.useHipass = (Boolean) value;
			}
		}

		// Start types are stored as given; only the goal types below go through the convert
		// methods.
		this.routeType = getIntOption("route_type", 0);
		this.tollIdx = getIntOption("toll_idx", 0);
		this.goalNonStop = getIntOption("goal_non_stop", 0);
		this.startLinkType = getIntOption("start_link_type", -1);
		this.startRoadType = getIntOption("start_road_type", -1);
		this.startFacilType = getIntOption("start_facil_type", -1);
		this.routePreferType1 = getIntOption("route_prefer_type1", -1);
		this.routePreferType2 = getIntOption("route_prefer_type2", 0);
		this.goalLinkType = getIntOption("goal_link_type", -1);
		this.goalRoadType = getIntOption("goal_road_type", -1);
		this.goalFacilType = getIntOption("goal_facil_type", -1);
		this.inTurnPointType = getIntOption("in_turn_point_type", 0);

		// -1 means not given and is sent to the native planner unchanged.
		if (this.goalLinkType != -1) {
			this.goalLinkType = convertLinkTypeByLocal(this.goalLinkType);
		}
		if (this.goalRoadType != -1) {
			this.goalRoadType = convertRoadTypeByLocal(this.goalRoadType);
		}
		if (this.goalFacilType != -1) {
			this.goalFacilType = convertFacilTypeByLocal(this.goalFacilType);
		}

		// Fails before the remain times and flags are read, so those keep their earlier values.
		if (this.routePreferType1 == -1) {
			for (RoutePlanListener listener : mRPStateListener) {
				listener.onRPError(routeType, 3,
						"route_prefer_types is required ");
			}
			return false;
		}

		this.initRemainTime = getIntOption("init_remain_time", 0);
		this.currentRemainTime = getIntOption("current_remain_time", 0);
		this.homeMode = getBooleanOption("homemode", false);
		this.showGoalSelectPopup = getBooleanOption("show_goal_select_popup", false);
		return true;
	}

	/**
	 * Flattens the start samples into parallel arrays, one entry per sample.
	 */
	private void startRouteRequest() {
		int locCnt = mStartLocationArr.length;
		int[] startXList = new int[locCnt];
		int[] startYList = new int[locCnt];
		int[] startHead = new int[locCnt];
		int[] startSpeed = new int[locCnt];
		int[] startHdop = new int[locCnt];
		int[] startMM = new int[locCnt];
		int[] startTime = new int[locCnt];

		// Entries that are neither GPSLocation nor LonLat stay all zero.
		for (int i = 0; i < locCnt; ++i) {
			Location loc = mStartLocationArr[i];
			if (loc instanceof GPSLocation) {
				GPSLocation gpsLoc = (GPSLocation) loc;

				startHead[i] = gpsLoc.HeadingDegree;
				startSpeed[i] = gpsLoc.SpeedKpH;
				startHdop[i] = gpsLoc.AccuracyMeter;
				startMM[i] = gpsLoc.IsValid ? 1 : 0;
				startTime[i] = (int) gpsLoc.TimeMillis;

				// Coordinates of 0 are converted; if conversion fails, both stay 0 for this
				// sample.
				if (gpsLoc.Lon == 0 || gpsLoc.Lat == 0) {
					LocationHelper converter = (OBNManager.getInstance()
							.getUtilController(mServiceId));
					LonLat converted = converter.convertLocationToLonLat(((GPSLocation) loc));

					if (converted != null) {

						startXList[i] = converted.Lon;
						startYList[i] = converted.Lat;
					}
				} else {
					startXList[i] = gpsLoc.Lon;
					startYList[i] = gpsLoc.Lat;
				}

				Log.e("RPController", "GPSLocation lon " + startXList[i]
						+ " lat " + startYList[i] + " speed " + startSpeed[i]
						+ " Hdop " + startHdop[i] + " MM " + startMM[i]
						+ " time " + startTime[i] + " head " + startHead[i]);

			} else if (loc instanceof LonLat) {

				LonLat lonlat = (LonLat) loc;

				startXList[i] = lonlat.Lon;
				startYList[i] = lonlat.Lat;

				// A plain LonLat start sends speed -1, and its heading stays 0.
				startSpeed[i] = -1;
				startHdop[i] = 0;
				startMM[i] = 0;
				startTime[i] = 0;

				Log.e("RPController", "LonLat lon " + startXList[i] + " lat "
						+ startYList[i] + " speed " + startSpeed[i] + " Hdop "
						+ startHdop[i] + " MM " + startMM[i] + " time "
						+ startTime[i] + " head " + startHead[i]);
			}
		}

		LonLat goalLonLat = null;
		if (mGoalLocation instanceof LonLat) {
			goalLonLat = (LonLat) mGoalLocation;
		}
		if (mGoalLocation instanceof GPSLocation) {
			LocationHelper converter = (OBNManager.getInstance()
					.getUtilController(mServiceId));
			goalLonLat = converter
					.convertLocationToLonLat(((GPSLocation) mGoalLocation));
		}

		// With no goal it returns with derouting cleared and without telling listeners; callers
		// then return the old mRequestId.
		if (goalLonLat == null) {

			this.derouting = false;
			return;
		}

		int x2 = goalLonLat.Lon;
		int y2 = goalLonLat.Lat;

		// Fields are copied into locals so the worker gets values fixed when the request was made.
		int type = this.routeType;
		int carType = this.carType;
		int tollIdx = this.tollIdx;
		boolean useHipass = this.useHipass;
		int goalNonStop = this.goalNonStop;
		int goalLinkType = this.goalLinkType;
		int goalRoadType = this.goalRoadType;
		int goalFacilType = this.goalFacilType;
		int linkType = this.startLinkType;
		int roadType = this.startRoadType;
		int facilType = this.startFacilType;
		int routePreferType1 = this.routePreferType1;
		int routePreferType2 = this.routePreferType2;
		int inTurnPointType = this.inTurnPointType;
		int initRemainTime = this.initRemainTime;
		int currentRemainTime = this.currentRemainTime;
		boolean multi = mIsMultiLink;
		boolean goalSelect = showGoalSelectPopup;

		int waypointCount = 0;
		// Room for four 7-int slots, but only the first two are ever filled, so slots three and
		// four are always zero.
		int[] wpts = new int[4 * 7];

		int[] waypointParams = null;
		if (mWaypoinList.size() > 0 && !mWaypoinList.get(0).IsPassed) {
			waypointParams = this.toWaypointParams(mWaypoinList.get(0), 1);

			if (waypointParams != null) {
				wpts[0] = waypointParams[0];
				wpts[1] = waypointParams[1];
				wpts[2] = waypointParams[2];
				wpts[3] = waypointParams[3];
				wpts[4] = waypointParams[4];
				wpts[5] = waypointParams[5];
				wpts[6] = waypointParams[6];
				waypointCount++;
			}
		}

		if (mWaypoinList.size() > 1 && !mWaypoinList.get(1).IsPassed) {
			waypointParams = this.toWaypointParams(mWaypoinList.get(1), 2);
			if (waypointParams != null) {
				if (waypointCount == 0) {
					wpts[0] = waypointParams[0];
					wpts[1] = waypointParams[1];
					wpts[2] = waypointParams[2];
					wpts[3] = waypointParams[3];
					wpts[4] = waypointParams[4];
					wpts[5] = waypointParams[5];
					wpts[6] = waypointParams[6];
				} else {
					wpts[7] = waypointParams[0];
					wpts[8] = waypointParams[1];
					wpts[9] = waypointParams[2];
					wpts[10] = waypointParams[3];
					wpts[11] = waypointParams[4];
					wpts[12] = waypointParams[5];
					wpts[13] = waypointParams[6];
				}
				waypointCount++;
			}

		}

		// The new id is raised and announced on the caller's thread before the worker starts.
		mRequestId++;

		derouting = true;

		for (RoutePlanListener listener : mRPStateListener) {
			listener.onRPRequesting(type, mRequestId);
		}

		new RoutePlanThread(this, "Smart Link", type, mRequestId, locCnt,
				startXList, startYList, startHead, startSpeed, startHdop,
				startMM, startTime, x2, y2, carType, useHipass, tollIdx,
				goalNonStop, goalLinkType, goalRoadType, goalFacilType,
				linkType, roadType, facilType, routePreferType1,
				routePreferType2, inTurnPointType, initRemainTime,
				currentRemainTime, waypointCount, Arrays.copyOfRange(wpts, 0, 7),
				Arrays.copyOfRange(wpts, 7, 14),
			    Arrays.copyOfRange(wpts, 14, 21),
				Arrays.copyOfRange(wpts, 21, 28),multi, goalSelect, this.homeMode).start();
	}

	/**
	 * Labels used in the back-office debug log for each request kind; kinds not listed, such as 5,
	 * give an empty string.
	 */
	String getRequestTypeName(int type) {
		switch (type) {
		case 1:
			return "초기탐색";

		case 2:
			return "주기적재탐색";

		case 3:
			return "경로요약탐색";

		case 4:
			return "이탈재탐색";

		case 6:
			return "출발지 지정 초기탐색";

		case 7:
			return "사용자재탐색";

		case 8:
			return "경유지재탐색";

		case 9:
			return "강제재탐색";
			
		}
		
		return "";
	}
	
	
	/**
	 * Holds a fixed copy of every request value. run executes the blocking native plan off the
	 * caller's thread and hands the result back to the handler with the elapsed time.
	 */
	private static class RoutePlanThread extends Thread {
		final int type;
		final int requestId;
		final int x1length;
		final int[] x1;
		final int[] y1;
		final int[] head;
		final int[] speed;
		final int[] hdop;
		final int[] MM;
		final int[] time;
		final int x2;
		final int y2;
		private final int carType;
		private final boolean useHipass;
		private final int tollIdx;
		private final int goalNonStop;
		private final int linkType;
		private final int roadType;
		private final int facilType;
		private final int routePreferType1;
		private final int routePreferType2;
		private final int inTurnPointType;
		private final int initRemainTime;
		private final int currentRemainTime;
		private final int goalLinkType;
		private final int goalRoadType;
		private final int goalFacilType;
		private final int[] wpts;
		private final int[] wpts2;
		private final int[] wpts3;
		private final int[] wpts4;
		private final int waypointCount;
		private final RPController controller;
		private final boolean homeMode;
		private final boolean multi;
		private final boolean goalSelect;

		RoutePlanThread(RPController controller, String name, int type,
				int requestId, int x1length, int[] x1, int[] y1, int[] head,
				int[] speed, int[] hdop, int[] MM, int[] time, int x2, int y2,
				int carType, boolean useHipass, int tollIdx, int goalNonStop,
				int goalLinkType, int goalRoadType, int goalFacilType,
				int linkType, int roadType, int facilType,
				int routePreferType1, int routePreferType2, int inTurnPointType,
				int initRemainTime, int currentRemainTime, int waypointCount,
				int[] wpts, int[] wpts2, int[] wpts3, int[] wpts4,
				boolean multi, boolean goalSelect, boolean homeMode) {

			super(name);

			this.controller = controller;

			this.type = type;
			this.requestId = requestId;
			this.x1length = x1length;
			this.x1 = x1;
			this.y1 = y1;
			this.head = head;
			this.speed = speed;
			this.hdop = hdop;
			this.MM = MM;
			this.time = time;
			this.x2 = x2;
			this.y2 = y2;
			this.carType = carType;
			this.useHipass = useHipass;
			this.tollIdx = tollIdx;
			this.goalNonStop = goalNonStop;
			this.goalLinkType = goalLinkType;
			this.goalRoadType = goalRoadType;
			this.goalFacilType = goalFacilType;
			this.linkType = linkType;
			this.roadType = roadType;
			this.facilType = facilType;
			this.routePreferType1 = routePreferType1;
			this.routePreferType2 = routePreferType2;
			this.inTurnPointType = inTurnPointType;
			this.initRemainTime = initRemainTime;
			this.currentRemainTime = currentRemainTime;
			this.wpts = wpts;
			this.wpts2 = wpts2;
			this.wpts3 = wpts3;
			this.wpts4 = wpts4;
			this.waypointCount = waypointCount;
			this.multi = multi;
			this.goalSelect = goalSelect;
			this.homeMode = homeMode;
			
		}

		public void run() {

			if (controller.backOfficeController != null) {
				controller.backOfficeController
						.addDebugLog("RP  "
								+ controller.getRequestTypeName(this.type));
			}
			
			long startTime = System.currentTimeMillis();
			RPResult result = controller.nativeRequestOBNRoutePlan(
					this.requestId, this.x1length, this.x1, this.y1,
					this.head, this.speed, this.hdop, this.MM, this.time,
					this.x2, this.y2, this.type, this.carType, this.useHipass,
					this.tollIdx,  this.goalNonStop, this.goalLinkType,
					this.goalRoadType, this.goalFacilType, this.linkType,
					this.roadType, this.facilType, this.routePreferType1,
					this.routePreferType2, this.inTurnPointType,
					this.initRemainTime, this.currentRemainTime,
					this.waypointCount, this.wpts, this.wpts2, this.wpts3,
					this.wpts4, this.multi, this.goalSelect);

			long endTime = System.currentTimeMillis();
			// The result is always posted, so derouting is cleared on the handler thread even
			// after a cancel.
			controller.handler.post(new RoutePlanResultTask(this,
					result, endTime - startTime));
		}
	}



	/**
	 * Runs on the handler thread. It turns the native result into a stored route and a success
	 * notice, or into an error type and message.
	 */
	private static class RoutePlanResultTask implements Runnable {
		final RoutePlanThread routePlanThread;
		final RPResult result;
		final long elapsedMillis;

		RoutePlanResultTask(RoutePlanThread routePlanThread,
				RPResult result, long elapsed) {
			this.routePlanThread = routePlanThread;
			this.result = result;
			this.elapsedMillis = elapsed;
		}

		@Override
		public void run() {

			// Code 0 and 150995075 both take the success branch.
			if (result.ResultCode != 0 && result.ResultCode != 150995075) {
				String errorMsg = "";
				int errorType = 5;
				// Listed codes with no errorType keep the default 5, and codes not listed get 10
				// with an empty message. For example, -2 gives type 13 and "RP Response time out".
				switch (result.ResultCode) {
				case -1000:
					errorType = 17;
					errorMsg = "RP Response Err network disconnected";
					break;
				case -100:
					errorType = 8;
					errorMsg = "RP Response write file fail";
					break;
				case -8:
					errorType = 18;
					errorMsg = "RP Cancled.";
					break;
				case -7:
					errorType = 11;
					errorMsg = "RP Response is empty. (time out or server error)";
					break;
				case -6:
					errorType = 14;
					errorMsg = "RP Request fail while connecting server";
					break;
				case -5:
					errorType = 15;
					errorMsg = "RP Request fail while initialize network";
					break;
				case -4:
					errorType = 16;
					errorMsg = "RP Request fail while sending data";
					break;
				case -3:
					errorType = 15;
					errorMsg = "RP Request fail while creating socket fail)";
					break;
				case -2:
					errorType = 13;
					errorMsg = "RP Response time out";
					break;
				case 1:
					errorType = 12;
					errorMsg = "RP Response file error";
					break;
				case 150994961:
					errorMsg = "RP Response ErrFormat";
					break;
				case 150994962:
					errorMsg = "RP Response VerUpdateNeed";
					break;
				case 150994963:
					errorType = 3;
					errorMsg = "RP Response ErrRPOption";
					break;
				case 150994993:
					errorMsg = "RP Response ErrETC";
					break;
				case 150995009:
					errorType = 10;
					errorMsg = "RP Response ErrDBSystem";
					break;
				case 150995041:
					errorType = 6;
					errorMsg = "RP Response ErrInvalidRegion";
					break;
				case 150995042:
					errorMsg = "RP Response ErrLocation";
					break;
				case 150995073:
					errorType = 10;
					errorMsg = "RP Response ErrRPSearch";
					break;
				case 150995074:
					errorType = 10;
					errorMsg = "RP Response ErrRGData";
					break;
				case 150995075:
					errorType = 9;
					errorMsg = "RP Response ErrSameRPData";
					break;
				case 150995076:
					errorType = 7;
					errorMsg = "RP Response ErrSameStartGoal";
					break;
				case 150995077:
					errorType = 19;
					errorMsg = "RP Response ErrCannotFindLink";
					break;
				case 234946577:
					errorType = 10;
					errorMsg = "SLIS CLOSED";
					break;
				case 234946578:
					errorType = 10;
					errorMsg = "SLIS No Response";
					break;
				case 234946580:
					errorType = 10;
					errorMsg = "Biz Server Connect fail";
					break;
				case 234946581:
					errorMsg = "Wrong Body Data Compress";
					break;
				case 234946582:
					errorMsg = "Wrong Body Data Encrypt";
					break;
				case 234946583:
					errorMsg = "Wrong Body Data Format";
					break;
				default:
					errorType = 10;
					break;
				}

				// Type 18 (code -8) is silent here; cancelRequest has already told listeners.
				if (errorType != 18) {
					if (routePlanThread.controller.backOfficeController != null) {
						routePlanThread.controller.backOfficeController
								.setPerformanceLog("Error", "RP-Route",
										elapsedMillis, errorMsg);
					}

					// A failed initial search, type 1 or 6, drops the old alternatives unless home
					// mode is set.
					if ((routePlanThread.type == 1 || routePlanThread.type == 6) && !routePlanThread.homeMode) {
						routePlanThread.controller.routeInfos = null;
					}

					// Posted again instead of run inline, so listeners hear about the error in a
					// later handler message.
					routePlanThread.controller.handler
							.post(new RoutePlanErrorNotifier(this,
									errorType, errorMsg));
				}
			} else {
				synchronized (routePlanThread.controller.handler) {
					RouteInfo[] infos = new RouteInfo[1];
					// For 150995075 the native route is not set. Listeners get a one-element array
					// holding null, with success false because the code is not 0.
					if (result.ResultCode != 150995075) {
						RPController controller = routePlanThread.controller;
						// The route is set from the first start sample and the goal. Each returned
						// alternative is then stamped with the native traffic date.
						infos = controller.nativeRPSetRoute(routePlanThread.x1[0],
								routePlanThread.y1[0], routePlanThread.x2,
								routePlanThread.y2);
						controller.routeInfos = infos;
						if (controller.routeInfos != null) {
							for (int i = 0; i < controller.routeInfos.length; ++i) {
								if (controller.routeInfos[i] != null) {
									controller.routeInfos[i].TrafficDate = controller
											.nativeGetTrafficDate();
								}
							}
						}

						// The performance log buckets only the first alternative's distance.
						if (controller.backOfficeController != null
								&& controller.routeInfos != null
								&& controller.routeInfos.length > 0
								&& controller.routeInfos[0] != null) {
							controller.backOfficeController.setPerformanceLog(
									"RP", "Route", elapsedMillis,
									controller.formatDistanceRange(controller.routeInfos[0].DistanceMeter));
						}
					}

					routePlanThread.controller.handler
							.post(new RoutePlanSuccessNotifier(this, infos));
				}
			}

			// Cleared after either branch, so the next deroute, periodic or option-change request
			// can start.
			routePlanThread.controller.derouting = false;
		}
	}



	/**
	 * Reports one error to every registered listener, using the request type stored in the thread.
	 */
	private static class RoutePlanErrorNotifier implements Runnable {
		final String message;
		final RoutePlanResultTask resultTask;
		final int errorType;

		RoutePlanErrorNotifier(RoutePlanResultTask task, int errorType,
				String message) {
			this.resultTask = task;
			this.errorType = errorType;
			this.message = message;
		}

		@Override
		public void run() {
			for (RoutePlanListener listener : resultTask.routePlanThread.controller.mRPStateListener) {
				listener.onRPError(resultTask.routePlanThread.type,
						errorType, message);
			}
		}
	}

	/**
	 * success is true only for code 0. CodePeriodRP comes straight from the native result.
	 */
	private static class RoutePlanSuccessNotifier implements Runnable {
		final RPController.RoutePlanResultTask resultTask;
		final RouteInfo[] infos;

		RoutePlanSuccessNotifier(RoutePlanResultTask task, RouteInfo[] infos) {
			this.resultTask = task;
			this.infos = infos;
		}

		@Override
		public void run() {
			for (RoutePlanListener listener : resultTask.routePlanThread.controller.mRPStateListener) {
				listener.onRPEnded(resultTask.routePlanThread.type,
						resultTask.result.ResultCode == 0,
						resultTask.result.CodePeriodRP, infos);
			}
		}
	}

	/**
	 * carType and useHipass are copied from the controller when the request is made, not when
	 * the thread runs.
	 */
	private static class SummaryRequestThread extends Thread {
		final RPController controller;
		final int requestId;
		final int startLon;
		final int startLat;
		final int head;
		final int goalLon;
		final int goalLat;
		private final int routePreferType;
		private final int waypointCount;
		private final int[] wpts;
		private final RoutePlanListener listener;
		private final int type;
		private final int[] wpts2;
		private final int inTurnPointType;
		private final int carType;
		private final boolean useHipass;

		SummaryRequestThread(RPController controller, String name, int reqId,
				int startLon, int startLat, int head, int goalLon, int goalLat,
				int routePreferType, int waypointCount, int[] wpts, int[] wpts2,
				int inTurnPointType, RoutePlanListener listener, int type) {

			super(name);

			this.controller = controller;
			this.requestId = reqId;
			this.startLon = startLon;
			this.startLat = startLat;
			this.head = head;
			this.goalLon = goalLon;
			this.goalLat = goalLat;
			this.routePreferType = routePreferType;
			this.waypointCount = waypointCount;
			this.wpts = wpts;
			this.wpts2 = wpts2;
			this.listener = listener;
			this.type = type;
			this.inTurnPointType = inTurnPointType;
			this.carType = controller.carType;
			this.useHipass = controller.useHipass;
		}

		/**
		 * Runs the blocking native summary with the copied values and always posts the result to
		 * the controller's handler.
		 */
		public void run() {
			long startTime = System.currentTimeMillis();
			RouteSummaryInfo result = controller.nativeGetRouteInfoSummary(
					this.requestId, this.startLon, this.startLat, this.head,
					this.goalLon, this.goalLat, this.routePreferType,
					this.carType, this.useHipass,
					this.waypointCount, this.wpts, this.wpts2,
					this.inTurnPointType);

			long endTime = System.currentTimeMillis();
			controller.handler.post(new SummaryResultTask(this, result,
					endTime - startTime));
		}
	}

	/**
	 * Uses the same code mapping as route results, except that 150995075 is an error here. Type 18
	 * only skips the performance log; the listener is still told. It does not touch routeInfos or
	 * derouting.
	 */
	private static class SummaryResultTask implements Runnable {
		final RPController.SummaryRequestThread requestThread;
		final RouteSummaryInfo summaryInfo;
		final long elapsedMillis;

		SummaryResultTask(SummaryRequestThread requestThread,
				RouteSummaryInfo summaryInfo, long elapsed) {
			this.requestThread = requestThread;
			this.summaryInfo = summaryInfo;
			this.elapsedMillis = elapsed;
		}

		public void run() {
			if (summaryInfo.ResultCode != 0) {
				String errorMsg = "";
				int errorType = 5;
				switch (summaryInfo.ResultCode) {
				case -1000:
					errorType = 17;
					errorMsg = "RP Response Err network disconnected";
					break;
				case -100:
					errorType = 8;
					errorMsg = "RP Response write file fail";
					break;
				case -8:
					errorType = 18;
					errorMsg = "RP Cancled.";
					break;
				case -7:
					errorType = 11;
					errorMsg = "RP Response is empty. (time out or server error)";
					break;
				case -6:
					errorType = 14;
					errorMsg = "RP Request fail while connecting server";
					break;
				case -5:
					errorType = 15;
					errorMsg = "RP Request fail while initialize network";
					break;
				case -4:
					errorType = 16;
					errorMsg = "RP Request fail while sending data";
					break;
				case -3:
					errorType = 15;
					errorMsg = "RP Request fail while creating socket fail)";
					break;
				case -2:
					errorType = 13;
					errorMsg = "RP Response time out";
					break;
				case 1:
					errorType = 12;
					errorMsg = "RP Response file error";
					break;
				case 150994961:
					errorMsg = "RP Response ErrFormat";
					break;
				case 150994962:
					errorMsg = "RP Response VerUpdateNeed";
					break;
				case 150994963:
					errorType = 3;
					errorMsg = "RP Response ErrRPOption";
					break;
				case 150994993:
					errorMsg = "RP Response ErrETC";
					break;
				case 150995009:
					errorType = 10;
					errorMsg = "RP Response ErrDBSystem";
					break;
				case 150995041:
					errorType = 6;
					errorMsg = "RP Response ErrInvalidRegion";
					break;
				case 150995042:
					errorMsg = "RP Response ErrLocation";
					break;
				case 150995073:
					errorType = 10;
					errorMsg = "RP Response ErrRPSearch";
					break;
				case 150995074:
					errorType = 10;
					errorMsg = "RP Response ErrRGData";
					break;
				case 150995075:
					errorType = 9;
					errorMsg = "RP Response ErrSameRPData";
					break;
				case 150995076:
					errorType = 7;
					errorMsg = "RP Response ErrSameStartGoal";
					break;
				case 150995077:
					errorType = 19;
					errorMsg = "RP Response ErrCannotFindLink";
					break;
				case 234946577:
					errorType = 10;
					errorMsg = "SLIS CLOSED";
					break;
				case 234946578:
					errorType = 10;
					errorMsg = "SLIS No Response";
					break;
				case 234946580:
					errorType = 10;
					errorMsg = "Biz Server Connect fail";
					break;
				case 234946581:
					errorMsg = "Wrong Body Data Compress";
					break;
				case 234946582:
					errorMsg = "Wrong Body Data Encrypt";
					break;
				case 234946583:
					errorMsg = "Wrong Body Data Format";
					break;
				default:
					errorType = 10;
					errorMsg = "";
					break;
				}

				if (errorType != 18
						&& this.requestThread.controller.backOfficeController != null) {
					this.requestThread.controller.backOfficeController
							.setPerformanceLog("Error", "RP-Summary",
									this.elapsedMillis, errorMsg);
				}

				requestThread.controller.handler.post(new SummaryErrorNotifier(
						this, errorType, errorMsg));
			} else {
				// On success only the distance bucket of the summary is logged.
				if (this.requestThread.controller.backOfficeController != null) {
					String kateg = this.requestThread.controller
							.formatDistanceRange(this.summaryInfo.DistanceMeter);
					this.requestThread.controller.backOfficeController
							.setPerformanceLog("RP", "Summary",
									this.elapsedMillis, kateg);
				}

				this.requestThread.controller.handler
						.post(new SummarySuccessNotifier(this));
			}
		}
	}

	/**
	 * Tells only the listener passed to requestRPSummary, and only when that listener is not null.
	 */
	private static class SummaryErrorNotifier implements Runnable {
		final String message;
		final RPController.SummaryResultTask resultTask;
		final int errorType;

		SummaryErrorNotifier(SummaryResultTask task, int errorType,
				String message) {
			this.resultTask = task;
			this.errorType = errorType;
			this.message = message;
		}

		@Override
		public void run() {
			RoutePlanListener listener = this.resultTask.requestThread.listener;
			if (listener != null) {
				listener.onRPError(this.resultTask.requestThread.type,
						errorType, message);
			}
		}
	}

	private static class SummarySuccessNotifier implements Runnable {
		final RPController.SummaryResultTask resultTask;

		SummarySuccessNotifier(SummaryResultTask task) {
			this.resultTask = task;
		}

		@Override
		public void run() {
			// The summary itself is placed in a one-element RouteInfo array and reported as a
			// success with code 0.
			RouteInfo[] routes = { this.resultTask.summaryInfo };
			RoutePlanListener listener = this.resultTask.requestThread.listener;
			if (listener != null) {
				listener.onRPEnded(
						this.resultTask.requestThread.type,
						true, 0, routes);
			}
		}
	}
	

	// native
	private native boolean nativeSmartlinkInit(
        String telno,
        String kateokey,
        String osver,
        String simVal,
        String dvcid,
        String modelName,
        int appCode,
        int netmode
		
		);

	/**
	 * Called by cancelRequest and by requestRP before a new initial search.
	 */
	private native void nativeCancelRequest(int requestId);

	/**
	 * Blocks until the plan finishes. In this class it is called only from RoutePlanThread.run.
	 */
	final native RPResult nativeRequestOBNRoutePlan(int requestId,
			int x1length, int[] x1, int[] y1, int[] head,

			int[] speed, int[] hdop, int[] MM, int[] time,

			int x2, int y2,

			int type, int carType, boolean useHipass,
			int tollIdx,
			int goalNonStop, int goalLinkType, int goalRoadType,
			int goalFacilType, int linkType, int roadType, int facilType,
			int routePreferType1, int routePreferType2, int inTurnPointType,
			int initRemainTime, int currentRemainTime, int waypointCount,
			int[] wpts, int[] wpts2, int[] wpts3, int[] wpts4, boolean multi,
			boolean showGoalSelectPopup);

	final native RouteSummaryInfo nativeGetRouteInfoSummary(int reqId,
			int startLon, int startLat, int head, int goalLon, int goalLat,
			int routePreferType, int carType, boolean useHipass,
			int waypointCount, int[] wp, int[] wp2, int inTurnPointType);

	/**
	 * Fills each array at the same index for every candidate and returns how many it found;
	 * findNearestLink reads that many entries.
	 */
	private native int nativeSearchLink(int x, int y, int[] linkId,
			int[] linkType, int[] roadType, int[] facil, int[] dist,
			int[] laneCount);

	private native RouteDetailInfo[] nativeRPGetRouteDetail(int index);

	private native boolean nativeRPSelectRoute(int index);

	/**
	 * Called only from the result task on success; its array becomes routeInfos.
	 */
	final native RouteInfo[] nativeRPSetRoute(int x1, int y1, int x2, int y2);

	private native void nativeRPClearRoute();

	private native RouteTrafficInfo[] nativeGetTraLink();

	/**
	 * Stamped onto every stored route alternative after a successful plan.
	 */
	final native int nativeGetTrafficDate();

}
