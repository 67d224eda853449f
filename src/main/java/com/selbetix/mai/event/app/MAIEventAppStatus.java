/*
 * Event tagged EVENT_CODE_APP_STATUS that reports an application state through one integer field,
 * with the APP_STATUS_ constants as its named values.
 */
package com.selbetix.mai.event.app;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventAppStatus extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	//application status
	public static final int APP_STATUS_NOT_RUNNING = 0;
	public static final int APP_STATUS_STARTED = 1;
	public static final int APP_STATUS_RUNNING = 2;
	public static final int APP_STATUS_FINISHED = 3;
	
	/**
	 * Starts at 0, the same value as APP_STATUS_NOT_RUNNING, and nothing here checks that it holds
	 * one of the constants above.
	 */
	public int status;
	
	public MAIEventAppStatus(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_APP_STATUS;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
