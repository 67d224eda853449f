/*
 * One traffic segment of a route: a distance and color level ending at EndShapeIdx.
 */
package com.selbetix.obn.rp;

public class RouteTrafficInfo {
	public int EndShapeIdx;
	public int DistanceMeter;
	public int ColorLevel;

	public RouteTrafficInfo(int endShapeIdx, int distanceMeter, int colorLevel) {
		EndShapeIdx = endShapeIdx;
		DistanceMeter = distanceMeter;
		ColorLevel = colorLevel;
	}
}
