/*
 * Adds no fields; it only tags the base event with EVENT_CODE_FINISH and an OK body result code.
 */
package com.selbetix.mai.event.app;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventFinish extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public MAIEventFinish(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_FINISH;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
