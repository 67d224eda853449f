/*
 * Adds no fields; it only tags the base event with EVENT_CODE_STOP_RG_BROADCAST and an OK body
 * result code.
 */
package com.selbetix.mai.event.rg;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventStopRGBroadcast extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public MAIEventStopRGBroadcast(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_STOP_RG_BROADCAST;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
