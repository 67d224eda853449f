/*
 * Holds a result code and response text; non-null text is logged through DebugLog along with its
 * UTF-8 byte length, and logging failures are printed, never thrown to the caller.
 */
package com.selbetix.obn.search;

import app.device.DebugLog;

import java.io.UnsupportedEncodingException;

public class JSONObjectResult {
	public int ResultCode;
	public String Result;
	JSONObjectResult(int resultCode, String result)
	{
		ResultCode = resultCode;
		Result = result;
		if(Result != null) {
			try {
				DebugLog.debug("SmartLinkAPI", String.format("[SmartLinkAPI] JSONObjectResult(%d) = %s", Result.getBytes("UTF-8").length, Result));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
