/*
 * Event tagged EVENT_CODE_AUTH that carries permission and service numbers along with package and
 * device strings. The strings start as null until the caller fills them.
 */
package com.selbetix.mai.event.app;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventAuth extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public int permission;
	public int serviceId;
	public String serviceLaunchAction;
	public String authKey;
	
	public String packageName;
	public String deviceUserKey;
	public String deviceSerial;
	public String deviceModelName;
	
	
	public MAIEventAuth(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_AUTH;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
