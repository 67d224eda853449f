package com.selbetix.mai.core;

import com.selbetix.mai.event.MAIEventBase;

/**
 * Waits for the answer to one request packet. MAIPacket.setCallback files it in MAICallbackMgr
 * under the packet's uniq_id; the parser calls it once when the RESP packet with that id arrives,
 * or MAIPacket's timer calls it with RESULT_CODE_TIMEOUT when none came in time.
 */
public interface MAIOnResultListener
{
	public void onResult(MAIEventBase eventBase);
}
