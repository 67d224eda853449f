/*
 * Adds no fields; it only tags the base event with EVENT_CODE_START and an OK body result code.
 */
package com.selbetix.mai.event.app;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventStart extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public MAIEventStart(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_START;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
