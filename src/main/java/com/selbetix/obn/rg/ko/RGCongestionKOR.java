/*
 * Holds one congestion section on the route: its start and end coordinates and vertices, the
 * remaining distances and time, entry and validity flags stored as bytes, and the current road
 * type.
 */
package com.selbetix.obn.rg.ko;

public class RGCongestionKOR {
	public int startPosLon;
	
	public int startPosLat;
	
	public int endPosLon;
	
	public int endPosLat;
	
	public int startVertex;
	
	public int endVertex;
	
	public int remainDistanceToStart;
	
	public int remainDistanceToEnd;
	
	public int remainTimeToEnd;
	
	/**
	 * The constructor always overwrites this 0 default, and the same holds for valid.
	 */
	public byte entered = 0;
	
	public byte valid = 0;
	
	public int currentRoadType;

	public RGCongestionKOR(int startPosLon, int startPosLat
			, int endPosLon, int endPosLat
			, int startVertex, int endVertex
			, int remainDistanceToStart, int remainDistanceToEnd
			, int remainTimeToEnd, byte entered, byte valid
			, int currentRoadType) {
		
		this.startPosLon = startPosLon;
		this.startPosLat = startPosLat;
		this.endPosLon = endPosLon;
		this.endPosLat = endPosLat;
		this.startVertex = startVertex;
		this.endVertex = endVertex;
		this.remainDistanceToStart = remainDistanceToStart;
		this.remainDistanceToEnd = remainDistanceToEnd;
		this.remainTimeToEnd = remainTimeToEnd;
		this.entered = entered;
		this.valid = valid;
		this.currentRoadType = currentRoadType;
	}
	
	/**
	 * 현재 고속도로, 자동차전용도로인지 구분
	 * @return true : 고속도로, 자동차전용도로 주행 중
	 */
	boolean onHighwayCityHighway() {
		// Returns true only for road type codes 0 and 1 from the code list beside the return.
		return (currentRoadType == 0 || currentRoadType == 1);	// 0 = 고속국도, 1 = 자동차전용도로, 2 = 도시고속도로, 3 = 국도, 4 = 지방도 
	}
}
