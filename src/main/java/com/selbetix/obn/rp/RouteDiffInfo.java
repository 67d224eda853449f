/*
 * Route totals plus distance, time and fare differences against another route; neither constructor
 * sets the Diff fields, so they stay 0 until the caller fills them.
 */
package com.selbetix.obn.rp;

public class RouteDiffInfo extends RouteInfo {
	
	public int DiffDistanceMeter;
	public int DiffTimeSecond;
	public int DiffFare;

	public RouteDiffInfo(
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
		super(
				distanceMeter, 
				estimatedTimeSecond, 
				fare, 
				existHiPassOnlyTG, 
				RPType, 
				freeWayOnly, 
				preferRoad, 
				goalAdminCode, 
				majorRoadName1, 
				majorRoadName2);
	}
	
	/**
	 * Passes the ten base values from info to the base constructor, so the protocol version
	 * becomes 300 and TrafficDate, the ferry flags and RouteOption are not taken from info.
	 */
	public RouteDiffInfo(RouteInfo info) {
		super(
				info.DistanceMeter,
				info.EstimatedTimeSecond,
				info.Fare,
				info.ExistHiPassOnlyTG,
				info.RPType,
				info.FreeWayOnly,
				info.PreferRoad,
				info.GoalAdminCode,
				info.MajorRoadName1,
				info.MajorRoadName2);
	}
}
