/*
 * Extends the remaining-route values with driven distance and time.
 */
package com.selbetix.obn.rg;

public class RGDrivingStatus extends RGRemainInfo{
	public RGDrivingStatus() {
	}
	
	/**
	 * Copies only distance, remaining seconds, shape index, percent and address; the other
	 * inherited fields keep their defaults.
	 */
	public RGDrivingStatus(RGRemainInfo info) {
		this.distanceMeter = info.distanceMeter;
		this.remainSeconds = info.remainSeconds;
		this.currenRouteShapeIdx = info.currenRouteShapeIdx;
		this.percent = info.percent;
		this.currentAddress = info.currentAddress;
	}
	
	public int drivenMeter;

	public int totalTimeSeconds;
	public int drivenTimeSeconds;
}
