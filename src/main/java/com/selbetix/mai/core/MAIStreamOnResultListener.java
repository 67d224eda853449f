package com.selbetix.mai.core;

import com.selbetix.mai.event.MAIEventBase;

/**
 * Receives every packet that MAIPacketParser.parseFromStream finds in a byte stream, one call a
 * packet, whatever its packet type.
 */
public interface MAIStreamOnResultListener
{
	public void onResult(MAIEventBase event);
}
