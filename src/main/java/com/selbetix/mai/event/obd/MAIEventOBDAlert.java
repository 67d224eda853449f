/*
 * Event tagged EVENT_CODE_OBD_ALERT that carries one error code and its message. Both keep Java
 * defaults until the caller sets them.
 */
package com.selbetix.mai.event.obd;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventOBDAlert extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public int errCode;
	public String errMsg;
	
	public MAIEventOBDAlert(int bodyType) {
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_OBD_ALERT;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
