/*
 * A route stop made of a Location, a name, a passed flag and a route option that the
 * WaypoinRpOption annotation limits to three constants. Every constructor starts the stop as not
 * passed.
 */
package com.selbetix.obn.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Waypoint {
	/**
	 * With source retention, the allowed values are checked only by tooling and are not enforced
	 * at run time.
	 */
	@IntDef({WAYPOINT_RP_OPTION_NEAREST_LINK, WAYPOINT_RP_OPTION_NEAREST_NO_DIR_LINK, WAYPOINT_RP_OPTION_MULTI_LINK})
	@Retention(RetentionPolicy.SOURCE)
	public @interface WaypoinRpOption {}
	public static final int WAYPOINT_RP_OPTION_NEAREST_LINK 		= 0x00;
	public static final int WAYPOINT_RP_OPTION_NEAREST_NO_DIR_LINK 	= 0x02;
	public static final int WAYPOINT_RP_OPTION_MULTI_LINK 			= 0x06;
	public Location Location;
	public String Name;
	public boolean IsPassed;
	@WaypoinRpOption
	public int WaypointRpOption = WAYPOINT_RP_OPTION_NEAREST_LINK;

	public Waypoint() {
	}

	public Waypoint(Location location, String name) {
		this.Location = location;
		this.Name = name;
		this.IsPassed = false;
	}

	public Waypoint(Location location, String name, @WaypoinRpOption int waypointRpOption) {
		this.Location = location;
		this.Name = name;
		this.IsPassed = false;
		this.WaypointRpOption = waypointRpOption;
	}
}
