/*
 * Event tagged EVENT_CODE_HEALTH that carries one heart-rate value, which stays zero until the
 * caller sets it.
 */
package com.selbetix.mai.event;

import com.selbetix.mai.core.MAIConst;

public class MAIEventHealthInfo extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public int heartRatePerMin;
	
	public MAIEventHealthInfo(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_HEALTH;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
