package com.selbetix.mai.event;

public class MAIEventDrivingInfo extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public String departurePoint;
	public String destinationPoint;
	public int distance;
	public int time;
	
	public MAIEventDrivingInfo(int bodyType)
	{
		super(bodyType);
		// Assigned after super(), so the base default of 1000 is replaced.
		this.eventCode = 4001;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
