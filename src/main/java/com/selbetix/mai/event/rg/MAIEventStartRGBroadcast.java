/*
 * Event tagged EVENT_CODE_START_RG_BROADCAST that carries an auth key, an app package name and an
 * app version. All three start as null.
 */
package com.selbetix.mai.event.rg;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventStartRGBroadcast extends MAIEventBase {
	public static final int BODY_RESULT_CODE_OK = 1000;
	
	public String authKey;
	public String appPackageName;
	public String appVersion;
	
	public MAIEventStartRGBroadcast(int bodyType)
	{
		super(bodyType);
		this.eventCode = MAIConst.EVENT_CODE_START_RG_BROADCAST;
		this.bodyResultCode = BODY_RESULT_CODE_OK;
	}
}
