/*
 * Adds no fields of its own; it only tags the base event with EVENT_CODE_CAR_INFO and an OK body
 * result code.
 */
package com.selbetix.mai.event;

import com.selbetix.mai.core.MAIConst;

public class MAIEventCarInfo extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public MAIEventCarInfo(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_CAR_INFO;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
