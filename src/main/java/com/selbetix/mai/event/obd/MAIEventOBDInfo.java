/*
 * Event tagged EVENT_CODE_OBD_INFO that wraps a single OBDInfo snapshot.
 */
package com.selbetix.mai.event.obd;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventOBDInfo extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	/**
	 * Left null by the constructor, so an OBDInfo must be attached before the event has any
	 * vehicle data to send.
	 */
	public OBDInfo obdInfo;
	
	public MAIEventOBDInfo(int bodyType) {
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_OBD_INFO;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
