/*
 * Carries one result of a route search as a mutable bean with setters that store values unchecked.
 * toString prints every field and also renders startTime and estimatedArrTime as HH:mm clock
 * times.
 */
package backoffice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackOfficeRouteSearchRes {
	
	/**
	 * Nothing here ties this to a BackOfficeRouteSearch; addRouteSearchRes there stores the object
	 * without comparing ids.
	 */
	private int routeSearchId;
	private byte rpType;
	private int curLongitude;
	private int curLatitude;
	/**
	 * Printed as a raw number only; toString does not format it as a time.
	 */
	private int leadTime;
	private int startTime;
	private int estimatedArrTime;	
	
	public int getCurLatitude() {
		return curLatitude;
	}
	public int getCurLongitude() {
		return curLongitude;
	}
	public int getEstimatedArrTime() {
		return estimatedArrTime;
	}
	public int getLeadTime() {
		return leadTime;
	}
	public int getRouteSearchId() {
		return routeSearchId;
	}
	public byte getRpType() {
		return rpType;
	}
	public int getStartTime() {
		return startTime;
	}
	
	public void setCurLatitude(int curLatitude) {
		this.curLatitude = curLatitude;
	}
	public void setCurLongitude(int curLongitude) {
		this.curLongitude = curLongitude;
	}
	public void setEstimatedArrTime(int estimatedArrTime) {
		this.estimatedArrTime = estimatedArrTime;
	}
	public void setLeadTime(int leadTime) {
		this.leadTime = leadTime;
	}
	public void setRouteSearchId(int routeSearchId) {
		this.routeSearchId = routeSearchId;
	}
	public void setRpType(byte rpType) {
		this.rpType = rpType;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	
	@Override
	public String toString() {

		// A new formatter per call keeps concurrent toString calls apart; times use the JVM
		// default time zone.
		DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.KOREA);
		
		// Each time is taken as epoch seconds times 1000L, so 90000 prints as 01:00, the next day
		// in UTC.
		return "BackOfficeRouteSearchRes [routeSearchId=" + routeSearchId + 
											", rpType=" + rpType + 
											", curLongitude=" + curLongitude + 
											", curLatitude=" + curLatitude + 
											", leadTime=" + leadTime + 
											", startTime=" + startTime + "(" + sdf.format(new Date(startTime * 1000L)) + ")" + 
											", estimatedArrTime=" + estimatedArrTime + "(" + sdf.format(new Date(estimatedArrTime * 1000L)) + ")" + "]";
	}
}
