/*
 * Route totals from a summary request plus its ResultCode; both road names are null and the
 * protocol version is 300, set by the base constructor.
 */
package com.selbetix.obn.rp;

public class RouteSummaryInfo extends RouteInfo {
	
	public int ResultCode;

	public RouteSummaryInfo(
			int distanceMeter,
			int estimatedTimeSecond,
			int fare,
			boolean existHiPassOnlyTG,
			int RPType,
			boolean freeWayOnly,
			int preferRoad,
			int goalAdminCode,
			int resultCode) {
		super(distanceMeter, estimatedTimeSecond, fare, existHiPassOnlyTG, RPType, freeWayOnly, preferRoad, goalAdminCode, null, null);
		
		ResultCode = resultCode;
	}
}
