/*
 * Plain holder of remaining-route values: distances in meters, remaining seconds, shape index,
 * address, road and progress percent.
 */
package com.selbetix.obn.rg;

public class RGRemainInfo {
	public int distanceMeter;
	public int totalDistanceMeter;
	public int distanceMeterReal;
	public int remainSeconds;			//남은 시간
	public int currenRouteShapeIdx;
	public String currentAddress;
	public String currentRoadName;
	public int currentRoadKind;
	public int percent;
}
