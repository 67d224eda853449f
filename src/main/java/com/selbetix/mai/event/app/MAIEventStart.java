package com.selbetix.mai.event.app;

import com.selbetix.mai.event.MAIEventBase;

public class MAIEventStart extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public MAIEventStart(int bodyType)
	{
		super(bodyType);
		// Set after super(), replacing the base default of 1000.
		this.eventCode = 1004;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
