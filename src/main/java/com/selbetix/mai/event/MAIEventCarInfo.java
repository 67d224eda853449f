package com.selbetix.mai.event;

public class MAIEventCarInfo extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public MAIEventCarInfo(int bodyType)
	{
		super(bodyType);
		// Subclasses set eventCode after super(), replacing the base default of 1000.
		this.eventCode = 3001;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
