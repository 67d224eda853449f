/*
 * Adds no fields; it only tags the base event with EVENT_CODE_STOP_OBD_BORADCAST and an OK body
 * result code.
 */
package com.selbetix.mai.event.obd;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventStopOBDBroadcast extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public MAIEventStopOBDBroadcast(int bodyType) {
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_STOP_OBD_BORADCAST;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
