/*
 * Base route planner that keeps route-request state (start points, goal, waypoints, last route
 * options) and passes each change on to registered RoutePlanListener objects. Setters store the
 * new value first and then notify listeners in registration order. init fetches the settings store
 * for the service id and registers this object as its listener; destroy removes that registration,
 * so the two are meant to be paired. Most request and query methods return fixed defaults (-1, 0
 * or null), leaving subclasses to override what they support.
 */
package com.selbetix.obn.rp;

import app.api.Controller;
import app.api.RoutePlanner;
import app.api.SettingsStore;

import app.listener.RoutePlanListener;
import app.listener.SettingListener;

import android.content.Context;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.Waypoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

abstract public class AbstractRoutePlanner implements RoutePlanner, Controller, SettingListener
{
	/**
	 * Copy-on-write, so a listener can be added or removed while a notification loop runs; each
	 * loop walks a snapshot of the list.
	 */
	protected CopyOnWriteArrayList<RoutePlanListener> mRPStateListener = new CopyOnWriteArrayList<RoutePlanListener>();
	/**
	 * Holds one or more start points, but getStartLocation reports only the last element; null
	 * until a setStartInfo call stores an array.
	 */
	protected Location mStartLocationArr[] = null;
	protected String mStartName;
	protected Location mGoalLocation = null;
	protected String mGoalName;
	protected boolean mIsMultiLink;
	protected int mRequestId = 0;
	/**
	 * Waypoints in route order; a waypoint's list index is the number passed to listener
	 * callbacks.
	 */
	protected ArrayList<Waypoint> mWaypoinList = new ArrayList<Waypoint>();
	
	protected SettingsStore mSettingController;
	/**
	 * Options map from the most recent requestRP call, read by the typed get*Option helpers; null
	 * before any request.
	 */
	protected HashMap<String, Object> mRouteOptions;
	
	protected int mServiceId;

	/**
	 * Link type codes, matching the values listed on LinkInfo.linkType.
	 */
	protected final static int LT_MAIN			= 1;
	protected final static int LT_MAIN_D		= 2;
	protected final static int LT_JC			= 3;
	protected final static int LT_CROSS			= 4;
	protected final static int LT_IC			= 5;
	protected final static int LT_SA			= 7;
	protected final static int LT_COMP			= 8;
	protected final static int LT_ROT           = 9;
	protected final static int LT_PTURN         = 10;
	protected final static int LT_UTURN         = 11;

	/**
	 * Facility codes are distinct powers of two and match the values listed on LinkInfo.facility.
	 */
	protected final static int FC_UNDERPASS		= 1;
	protected final static int FC_BRIDGE		= 2;
	protected final static int FC_OVERPASS		= 4;
	protected final static int FC_TUNNER		= 8;

	/**
	 * Road type codes 0 to 11; LinkInfo.roadType lists the meanings of 0 to 9.
	 */
	protected final static int RT_HIWAY			= 0;
	protected final static int RT_CITYHIGHWAY	= 1;
	protected final static int RT_ARTERIAL		= 2;
	protected final static int RT_LOCAL			= 3;
	protected final static int RT_BRANCH		= 4;
	protected final static int RT_STREET1		= 5;
	protected final static int RT_STREET2		= 6;
	protected final static int RT_STREET3		= 7;
	protected final static int RT_ETC1			= 8;
	protected final static int RT_ETC2			= 9;
	protected final static int RT_SEDORO		= 10;
	protected final static int RT_FERRY			= 11;
	
	/**
	 * Waypoint cap; 0 here, so addWaypoint rejects every waypoint until a subclass returns a
	 * positive limit.
	 */
	protected int getMaxWaypointCount() {
		return 0;
	}

	protected boolean isValidLocation(Location location) {
		return location != null;
	}
	
	/**
	 * False for a null or empty array; otherwise true only when isValidLocation accepts every
	 * element. The loop never stops early, so each element is checked.
	 */
	protected boolean areAllLocationsValid(Location[] location_arr) {
		if (location_arr == null || location_arr.length == 0) {
			return false;
		}

		boolean ret = true;
		for (Location loc : location_arr) {
			ret &= isValidLocation(loc);
		}

		return ret;
	}
	
	/**
	 * Appends only while below the cap and when the waypoint has a location, returning the new
	 * index or -1. With a cap of 3 and two stored, the waypoint lands at index 2 and listeners get
	 * onWaypointInfoChanged(2, waypoint). A null waypoint throws when its Location is read.
	 */
	@Override
	public int addWaypoint(Waypoint waypoint) {
		int ret = -1;
		int max_cnt = getMaxWaypointCount();
		if (max_cnt > mWaypoinList.size() && waypoint.Location != null) {
			mWaypoinList.add(waypoint);
			ret = mWaypoinList.size() - 1; 
			
			for (RoutePlanListener l : mRPStateListener) {
				l.onWaypointInfoChanged(ret, waypoint);
			}
		}
		
		return ret;
	}

	@Override
	public boolean checkPermission() {
		return OBNManager.getInstance().checkPermission(2);
	}

	/**
	 * Each listener gets onWaypointRemoved for indices 0 up to count-1 before the list is emptied,
	 * so the waypoints are still readable during the callbacks.
	 */
	@Override
	public void clearAllWaypoint() {
		int cnt = mWaypoinList.size();
		for (RoutePlanListener l : mRPStateListener) {
			for (int i=0; i<cnt; i++) {
				l.onWaypointRemoved(i);
			}
		}
		
		mWaypoinList.clear();
	}

	@Override
	public void destroy() {
		
		if( mSettingController != null ) {
			mSettingController.removeListener( this );			
		}
		mSettingController = null;
	}

	/**
	 * Returns def when no request options exist, the key is absent or the value is not a Boolean;
	 * a type mismatch never throws.
	 */
	public boolean getBooleanOption( String key, boolean def ) {
		if ( mRouteOptions == null ) {
			return def;
		}

		Object value = mRouteOptions.get( key );
		if ( value != null && value instanceof Boolean ) {
			return ((Boolean)value).booleanValue();
		}

		return def;
	}

	@Override
	public Location getGoalLocation() {
		return mGoalLocation;
	}

	@Override
	public String getGoalName() {
		return mGoalName;
	}

	/**
	 * Same fallback rules as getBooleanOption, for Integer values.
	 */
	public int getIntOption( String strKey, int def ) {
		if ( mRouteOptions == null ) {
			return def;
		}

		Object value = mRouteOptions.get( strKey );
		if ( value != null && value instanceof Integer ) {
			return ((Integer)value).intValue();
		}

		return def;
	}

	@Override
	public int[] getRouteOptions() {
		return new int[0];
	}

	@Override
	public Location getStartLocation() {
		// Null when no start is set; for a multi-point start {a, b, c} this returns c.
		if (mStartLocationArr == null || mStartLocationArr.length == 0) return null;
		return mStartLocationArr[mStartLocationArr.length-1];
	}

	@Override
	public String getStartName() {
		return mStartName;
	}

	public String getStringOption( String strKey, String def ) {
		if ( mRouteOptions == null ) {
			return def;
		}

		Object value = mRouteOptions.get( strKey );
		if ( value != null && value instanceof String ) {
			return (String)value;
		}

		return def;
	}

	@Override
	public Waypoint getWaypoint(int index) {
		// An index at or past the end gives null, while a negative index still reaches
		// ArrayList.get and throws.
		if (mWaypoinList.size() > index) {
			return mWaypoinList.get(index);
		}
		return null;
	}

	@Override
	public int getWaypointCount() {
		return mWaypoinList.size();
	}

	@Override
	public void init( Context context, int serviceId, String dataPath) {
		
		// If no store is returned, the planner simply receives no setting-change events.
		mServiceId = serviceId;
		mSettingController = OBNManager.getInstance().getSettingController( mServiceId );
		
		if( mSettingController != null)
			mSettingController.addListener(this);
	}

	@Override
	public void onSettingChanged(String key, Object value) {
		
	}

	@Override
	public void removeListener(RoutePlanListener l) {
		if (l != null) {
			mRPStateListener.remove(l);
		}
	}

	@Override
	public void removeWaypoint( Waypoint waypoint ) {
		// indexOf matches with equals, so only the first equal waypoint is removed. A listener
		// exception is caught here: the removal has already happened, but the remaining listeners
		// are not notified.
		try {
			int index = mWaypoinList.indexOf(waypoint);
			if (index >= 0) {
				mWaypoinList.remove(index);
				for (RoutePlanListener l : mRPStateListener) {
					l.onWaypointRemoved(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int requestDerouteRP(HashMap<String, Object> routeOptions) {
		return -1;
	}

	@Override
	public int requestPeriodRP(HashMap<String, Object> routeOptions) {
		return -1;
	}

	@Override
	public int requestRP(HashMap<String, Object> routeOptions) {
		// Keeps the caller's map itself, not a copy, so later changes to it show through the
		// get*Option helpers.
		mRouteOptions = routeOptions;
		return -1;
	}

	@Override
	public int requestRPChangedOption(int routeOption) {
		return 0;
	}

	@Override
	public int requestRPSummary(Location start, Location goal, HashMap<String, Object> mapOptions, RoutePlanListener listener) {
		return -1;
	}

	@Override
	public void selectRoute(int index) {

	}

	@Override
	public void addListener(RoutePlanListener l) {
		// Registration is silently ignored unless checkPermission passes; addIfAbsent keeps
		// duplicates out, so each listener hears each event once.
		if (!checkPermission()) return;
		if (l != null) {
			mRPStateListener.addIfAbsent(l);
		}
	}

	@Override
	public void clearRoute() {

	}

	@Override
	public int getLinkType(LinkInfo linkInfo) {
		return 0;
	}

	@Override
	public RouteInfo[] getRPInfo() {
		return null;
	}

	@Override
	public int getSelectedRouteOption() {
		return 0;
	}

	@Override
	public String getSelectedRouteOptionString() {
		return null;
	}

	@Override
	public LinkInfo searchLinkInfo(Location location) {
		return null;
	}

	@Override
	public void activate() {
	}
	
	@Override
	public void setGoalInfo(com.selbetix.obn.common.Location location, String name) {
		// Delegates with isMultiLink set to false.
		setGoalInfo(location, name, false);
	}

	@Override
	public void setGoalInfo(com.selbetix.obn.common.Location location, String name, boolean isMultiLink) {
		mGoalLocation = location;
		mGoalName = name;
		mIsMultiLink = isMultiLink;

		for (RoutePlanListener l : mRPStateListener) {
			l.onGoalInfoChanged(location, name);
		}
	}

	@Override
	public RouteDetailInfo[] getRouteDetailInfo(int index) {
		return null;
	}

	@Override
	public void setStartInfo(com.selbetix.obn.common.Location location, String name) {
		// Replaces any multi-point start with a single-element array.
		mStartLocationArr = new com.selbetix.obn.common.Location[]{location};
		mStartName = name;
		for(RoutePlanListener l : mRPStateListener){
			l.onStartInfoChanged(location, name);
		}
	}

	@Override
	public void setStartInfoByGPS(String name) {
		// Changes only the name; the stored start locations stay and no listener is notified.
		mStartName = name;
	}

	@Override
	public RouteTrafficInfo[] getRouteTrafficInfo() {
		return null;
	}
	
	@Override
	public void setStartInfo(Location[] start, String name) {
		
		// The name is updated even when start is null, but then the old locations are kept and no
		// listener is notified.
		mStartName = name;
		
		if (start == null) {
			return;
		}
		
		// Cloned so later edits to the caller's array leave the stored start alone; the Location
		// objects are shared. Expects a non-empty array, since listeners receive its last element.
		mStartLocationArr = start.clone();

		for(RoutePlanListener l : mRPStateListener){
			l.onStartInfoChanged(mStartLocationArr[mStartLocationArr.length-1], name);
		}
	}

	@Override
	public void cancelRequest(int requestId) {

    }

	@Override
	public RouteInfo getSelectedRouteInfo() {
		return null;
	}

	@Override
	public boolean isDerouting() {
		return false;
	}
}
