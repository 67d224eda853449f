package com.selbetix.mai.event.obd;

import com.selbetix.mai.event.MAIEventBase;

public class MAIEventOBDAlert extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	/**
	 * errCode defaults to 0 and errMsg to null until they are assigned.
	 */
	public int errCode;
	public String errMsg;
	
	public MAIEventOBDAlert(int bodyType) {
		super(bodyType);
		this.eventCode = 10001;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
