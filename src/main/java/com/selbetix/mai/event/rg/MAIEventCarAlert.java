/*
 * Event tagged EVENT_CODE_CAR_ALERT that carries one integer alert type, which is zero until the
 * caller sets it.
 */
package com.selbetix.mai.event.rg;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventCarAlert extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public int alertType;
	
	public MAIEventCarAlert(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_CAR_ALERT;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
