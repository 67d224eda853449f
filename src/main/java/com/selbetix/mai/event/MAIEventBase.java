/*
 * Base event that each subclass shown builds by passing a body type to this constructor and then
 * overwriting eventCode and bodyResultCode in its own constructor. getData and getString both
 * serialize the whole object through MAIJsonUtils.getJsonStr, but only when bodyType is
 * BODY_TYPE_JSON. uniqId and packetType start at zero and change only through their setters.
 */
package com.selbetix.mai.event;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.core.MAIJsonUtils;

public class MAIEventBase {
	public String resultMsg = "";
	public int bodyResultCode = 0;
	public int version = 0;
	public int resultCode = MAIConst.RESULT_CODE_OK;
	
	protected int eventCode = MAIConst.EVENT_CODE_BASE;
	
	private int uniqId = 0;
	
	private int packetType = 0;
	
	protected int bodyType = 0;
	
	public MAIEventBase(int bodyType)
	{
		this.bodyType = bodyType;
	}
	
	public int getBodyType()
	{
		return this.bodyType;
	}
	
	public byte[] getData()
	{
		String jsonStr = "";
		// only the JSON body type (1000) carries a serialized body
		switch (this.bodyType)
		{
		case MAIConst.BODY_TYPE_JSON:
			jsonStr = MAIJsonUtils.getJsonStr(this);
			break;
		}
		
		// String.getBytes() uses the platform default charset, and any other body type yields a
		// zero-length array.
		return jsonStr.getBytes();
	}
	
	public int getEventCode() {
		return this.eventCode;
	}
	
	public int getPacketType() {
		return this.packetType;
	}
	
	public String getString() {
		String jsonStr = "";
		switch (this.bodyType)
		{
		case MAIConst.BODY_TYPE_JSON:
			jsonStr = MAIJsonUtils.getJsonStr(this);
			break;
		}
		
		// The class name is prefixed, so a non-JSON event still prints as, for example,
		// "MAIEventStart -> ".
		return this.getClass().getSimpleName() + " -> " + jsonStr;
	}
	
	public int getUniqId() {
		return this.uniqId;
	}

	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}
	
	public void setUniqId(int uniqId) {
		this.uniqId = uniqId;
	}
}
