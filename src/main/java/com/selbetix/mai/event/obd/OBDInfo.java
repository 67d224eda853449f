/*
 * Plain data holder that MAIEventOBDInfo nests. It holds live vehicle readings, trip totals,
 * scores, the time spent in high or low ranges and a list of error entries. Every field is public
 * and keeps its Java default until written.
 */
package com.selbetix.mai.event.obd;

public class OBDInfo {
	/**
	 * Non-static inner class, so each instance needs an enclosing OBDInfo, as in obdInfo.new
	 * ErrorInfo().
	 */
	public class ErrorInfo {
		public int errCode;
		public String errMsg;
	}
	
	public boolean isConnectedToOBD;
	public double throttlePositionPercent;
	public int engineOilTemperature;
	public double batteryVoltage;
	public double airFlowBar;
	public double airFlowKph;
	public int rpm;
	public int speedKph;
	public double throttlePositionVoltage;
	public double coolantTemperature;
	public double fuelConsumption;
	public int totalDrivingDistanceMeter;
	public int totalDrivingDistanceSecond;
	public int currentDrivingDistanceMeter;
	public int currentDrivingTimeSecond;
	public int averageSpeedKph;
	public int topSpeedKph;
	public int rapidAccelationCount;
	public int rapidDeaccelationCount;
	public int ecoScore;
	public int safetyScore;
	public double fuelInjectionTimeMilli;
	public int highCoolantTemperatureTimeSecond;
	public int highEngineOilTimeSecond;
	public int highBatteryTimeSecond;
	public int lowBatteryTimeSecond;
	
	/**
	 * The array starts null and errorInfoCnt is stored apart from it, so code that fills the array
	 * should set the count as well.
	 */
	public ErrorInfo[] errorInfoArr;
	public int errorInfoCnt = 0;
}
