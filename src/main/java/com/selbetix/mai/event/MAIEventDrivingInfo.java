/*
 * Event tagged EVENT_CODE_DRIVING_INFO that carries a departure point, a destination point, a
 * distance and a time. All four keep Java defaults until the caller sets them.
 */
package com.selbetix.mai.event;

import com.selbetix.mai.core.MAIConst;

public class MAIEventDrivingInfo extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public String departurePoint;
	public String destinationPoint;
	public int distance;
	public int time;
	
	public MAIEventDrivingInfo(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_DRIVING_INFO;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
