package com.selbetix.obn.rg;

/**
 * One highway facility of the route ahead (toll gate, service area, junction...), as RGController
 * copies it from the engine's GISP3_RgHighWayInfo table.
 */
public class RGHighwayInfo {
	public String name;
	public String nearDirName;
	public String farDirName;
	/** Distance from the facility to the goal; the remaining distance minus this is the distance to the facility. */
	public int distanceMeterToGoal;
	/** 1 entrance, 2 exit, 3 main road, 4 ramp, 5 interchange. */
	public int IOType;
	/** On the main road: 1 rest stop, 2 toll gate, 3 service area, 5 gas station, 6 shelter. */
	public int serviceType;
	/** Number of entries of serviceData. */
	public int SACount;
	public int groupNum;
	/** Fee accumulated from the start. */
	public int fee;
	public int startVertex;
	public int endVertex;
	public int groupStartVertex;
	public int groupEndVertex;
	/** Average speed of the section. */
	public int sectionSpeed;
	/** Service codes of the service area as lowercase hex text, e.g. "3" for dining and restroom. */
	public String[] serviceData;
}
