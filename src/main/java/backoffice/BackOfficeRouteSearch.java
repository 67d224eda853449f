/*
 * Carries one route search record plus the list of its result records. The scalar fields use plain
 * setters, but the result list must be installed with setRouteSearchResArr before
 * addRouteSearchRes will keep anything. toString prints the scalars and renders the two time
 * fields as clock times, but does not print the result list.
 */
package backoffice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BackOfficeRouteSearch {

	private int routeSearchId;
	private int eventCode;
	private int poiId;
	private int destLongitude;
	private int destLatitude;
	private byte linkType;
	private byte roadType;
	private byte facilType;
	private int realArriveTime;
	private int clickTime;
	/**
	 * Raw list, null until set; the getter returns this same reference, so changes made through it
	 * show here.
	 */
	private ArrayList routeSearchResArr;
	
	public void addRouteSearchRes(BackOfficeRouteSearchRes res) {
		// With no list installed the call does nothing and res is lost.
		if (routeSearchResArr != null)
			routeSearchResArr.add(res);
	}
	
	public int getClickTime() {
		return clickTime;
	}
	public int getDestLatitude() {
		return destLatitude;
	}
	public int getDestLongitude() {
		return destLongitude;
	}
	public int getEventCode() {
		return eventCode;
	}
	public byte getFacilType() {
		return facilType;
	}
	public byte getLinkType() {
		return linkType;
	}
	public int getPoiId() {
		return poiId;
	}
	public int getRealArriveTime() {
		return realArriveTime;
	}
	public byte getRoadType() {
		return roadType;
	}
	public int getRouteSearchId() {
		return routeSearchId;
	}
	@SuppressWarnings("unchecked")
	public ArrayList<BackOfficeRouteSearchRes> getRouteSearchResArr() {
		return routeSearchResArr;
	}
	public void setClickTime(int clickTime) {
		this.clickTime = clickTime;
	}
	public void setDestLatitude(int destLatitude) {
		this.destLatitude = destLatitude;
	}
	public void setDestLongitude(int destLongitude) {
		this.destLongitude = destLongitude;
	}
	public void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}
	public void setFacilType(byte facilType) {
		this.facilType = facilType;
	}
	public void setLinkType(byte linkType) {
		this.linkType = linkType;
	}
	public void setPoiId(int poiId) {
		this.poiId = poiId;
	}
	public void setRealArriveTime(int realArriveTime) {
		this.realArriveTime = realArriveTime;
	}
	public void setRoadType(byte roadType) {
		this.roadType = roadType;
	}
	public void setRouteSearchId(int routeSearchId) {
		this.routeSearchId = routeSearchId;
	}
	@SuppressWarnings("unchecked")
	public void setRouteSearchResArr(ArrayList<BackOfficeRouteSearchRes> routeSearchResArr) {
		this.routeSearchResArr = routeSearchResArr;
	}

	@Override
	public String toString() {

		// Made per call, so concurrent toString calls share no SimpleDateFormat instance; HH:mm
		// keeps only hours and minutes, in the JVM default time zone.
		DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.KOREA);
		
		// Times are read as seconds since the epoch, and the 1000L makes the product long: 3600
		// becomes 3,600,000 ms, shown as 01:00 in UTC, while int math would overflow for values
		// above 2,147,483.
		return "BackOfficeRouteSearch [routeSearchId=" + routeSearchId + 
									", eventCode=" + eventCode + 
									", poiId=" + poiId + 
									", destLongitude=" + destLongitude + 
									", destLatitude=" + destLatitude + 
									", linkType=" + linkType + 
									", roadType=" + roadType + 
									", facilType=" + facilType + 
									", realArriveTime=" + realArriveTime + "(" + sdf.format(new Date(realArriveTime * 1000L)) + ")" + 
									", clickTime=" + clickTime + "(" + sdf.format(new Date(clickTime * 1000L)) + ")" + "]";
	}
}
