/*
 * Holds one planned route's totals and search conditions and derives a route option code from
 * them. getRoutePlanType caches its answer in RouteOption. The first call maps the combination of
 * RPType, FreeWayOnly and PreferRoad to a code, using a separate table for protocol versions below
 * 300. Constructors only fill fields; the copy constructor leaves RouteOption at -1, so the copy
 * computes its own code on first use.
 */
package com.selbetix.obn.rp;

public class RouteInfo {

	public int DistanceMeter;
	public int EstimatedTimeSecond;
	public int Fare;
	public boolean ExistHiPassOnlyTG;
	public int RPType;
	public boolean FreeWayOnly;
	public int PreferRoad;
	public int GoalAdminCode;
	public int TrafficDate;

	public String MajorRoadName1;
	public String MajorRoadName2;

	public boolean UseShipFerry;
	public boolean UseTrainFerry;

	public int ProtocolVersion = 0;

	/**
	 * -1 marks the code as not yet computed; any other value is returned unchanged by
	 * getRoutePlanType.
	 */
	public int RouteOption = -1;

	public RouteInfo(
			int distanceMeter,
			int estimatedTimeSecond,
			int fare,
			boolean existHiPassOnlyTG,
			int RPType,
			boolean freeWayOnly,
			int preferRoad,
			int goalAdminCode,
			String majorRoadName1,
			String majorRoadName2) {
		// Defaults the protocol version to 300, which selects the second mapping table in
		// getRoutePlanType.
		this(distanceMeter, estimatedTimeSecond, fare, existHiPassOnlyTG, RPType, freeWayOnly, preferRoad, goalAdminCode, majorRoadName1, majorRoadName2, 300);
	}

	public RouteInfo(
			int distanceMeter,
			int estimatedTimeSecond,
			int fare,
			boolean existHiPassOnlyTG,
			int RPType,
			boolean freeWayOnly,
			int preferRoad,
			int goalAdminCode,
			String majorRoadName1,
			String majorRoadName2,
			int protocolVersion) {
		DistanceMeter = distanceMeter;
		EstimatedTimeSecond = estimatedTimeSecond;
		Fare = fare;
		ExistHiPassOnlyTG = existHiPassOnlyTG;
		this.RPType = RPType;
		FreeWayOnly = freeWayOnly;
		PreferRoad = preferRoad;
		GoalAdminCode = goalAdminCode;
		// TrafficDate always starts at 0 and both ferry flags at false; callers set them
		// afterwards.
		TrafficDate = 0;
		MajorRoadName1 = majorRoadName1;
		MajorRoadName2 = majorRoadName2;
		ProtocolVersion = protocolVersion;
	}
	
	public RouteInfo(RouteInfo info) {
		DistanceMeter = info.DistanceMeter;
		EstimatedTimeSecond = info.EstimatedTimeSecond;
		Fare = info.Fare;
		ExistHiPassOnlyTG = info.ExistHiPassOnlyTG;
		RPType = info.RPType;
		FreeWayOnly = info.FreeWayOnly;
		PreferRoad = info.PreferRoad;
		GoalAdminCode = info.GoalAdminCode;
		TrafficDate = info.TrafficDate;
		MajorRoadName1 = info.MajorRoadName1;
		MajorRoadName2 = info.MajorRoadName2;
		UseShipFerry = info.UseShipFerry;
		UseTrainFerry = info.UseTrainFerry;
		ProtocolVersion = info.ProtocolVersion;

	}

	public int getRoutePlanType() {

		// A value set from outside or by an earlier call wins, so changing RPType or the flags
		// later does not refresh it.
		if(RouteOption != -1) return RouteOption;

		// Conditions are tested top-down and the first match wins. Here RPType 0, not freeway
		// only, PreferRoad 0 gives 1, and RPType 3 with PreferRoad 0 gives 64.
		if(ProtocolVersion < 300){
			if(RPType == 0 && FreeWayOnly && PreferRoad == 0) {
				RouteOption = 128;
				
			} else if(RPType == 2
					&& !FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 8;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 1) {
				RouteOption = 256;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 3) {
				RouteOption = 512;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 1;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 4) {
				RouteOption = 32;
				
			} else if(RPType == 3 
					&& !FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 64;
				
			} else if(RPType == 0 
					&& FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 128;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 1) {
				RouteOption = 256;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 3) {
				RouteOption = 512;
				
			} else if(RPType == 3 
					&& !FreeWayOnly 
					&& PreferRoad == 4) {
				RouteOption = 1024;
			} else {
				// Any unmatched combination falls back to 1; for example RPType 2 with FreeWayOnly
				// true matches no branch.
				RouteOption = 1; //DEFAULT값 설정!
			}

		}
		else{
			// Version 300 and up swaps those two results: RPType 3 with PreferRoad 0 gives 1, and
			// RPType 0, not freeway only, PreferRoad 0 gives 64. Every other combination maps as
			// in the older table.
			if(RPType == 0 && FreeWayOnly && PreferRoad == 0) {
				RouteOption = 128;
				
			} else if(RPType == 2
					&& !FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 8;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 1) {
				RouteOption = 256;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 3) {
				RouteOption = 512;
				
			} else if(RPType == 3
					&& !FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 1;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 4) {
				RouteOption = 32;
				
			} else if(RPType == 0 
					&& !FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 64;
				
			} else if(RPType == 0 
					&& FreeWayOnly 
					&& PreferRoad == 0) {
				RouteOption = 128;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 1) {
				RouteOption = 256;
				
			} else if(RPType == 0
					&& !FreeWayOnly 
					&& PreferRoad == 3) {
				RouteOption = 512;
				
			} else if(RPType == 3 
					&& !FreeWayOnly 
					&& PreferRoad == 4) {
				RouteOption = 1024;
			} else {
				RouteOption = 1; //DEFAULT값 설정!
			}
		}
		

		return RouteOption;
	}
}
