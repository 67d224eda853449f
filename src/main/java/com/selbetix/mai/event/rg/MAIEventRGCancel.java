/*
 * Event tagged EVENT_CODE_RG_CANCEL. It defines two error body codes next to the OK code, but the
 * constructor always sets OK. A caller reports a failure by overwriting the public bodyResultCode.
 */
package com.selbetix.mai.event.rg;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventRGCancel extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	public static final int BODY_RESULT_CODE_ERR_DEACTIVATED = 1001;
	public static final int BODY_RESULT_CODE_ERR_NO_ROUTE = 1002;
	
	public MAIEventRGCancel(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_RG_CANCEL;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
