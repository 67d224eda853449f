/*
 * Builds an RG event, wraps it in a request MAIPacket, logs it and parses its bytes back with
 * MAIPacketParser to show the round trip.
 */
package com.selbetix.mai.core;

import android.util.Log;

import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.rg.MAIEventRG;
import com.selbetix.mai.packet.MAIPacket;

import java.io.IOException;
import java.math.BigInteger;

public class MAISampleCode
{
	public static void test()
	{
		MAIEventRG eventRG = new MAIEventRG(MAIConst.BODY_TYPE_JSON);

		eventRG.resultCode = 100;
		eventRG.resultMsg = "Hello World!";
		eventRG.curTurnInfo.code = 2000;

		MAIPacket packet = new MAIPacket(eventRG, MAIConst.PACKET_TYPE_REQ);
		byte[] bytes = packet.getData();

		packet.setCallback(new MAIOnResultListener() {
			@Override
			public void onResult(MAIEventBase eventBase) {
			}
		});

		Log.i(MAIConst.TAG_OBNExt, "Packet String : " + packet);
		// BigInteger reads the bytes as one signed number, so leading zero bytes do not appear in
		// the hex.
		Log.i(MAIConst.TAG_OBNExt, "Packet Binary : " + new BigInteger(bytes).toString(16));

		MAIPacketParser parser = new MAIPacketParser();
		try {
			// The packet is a request, so the parser looks up no listener and the callback set
			// above is not called from here.
			MAIEventBase event = parser.parseFromPacket(bytes);
			Log.i(MAIConst.TAG_OBNExt, "success to parse packet (code:" + event.resultCode + ")");
		} catch (IOException e) {
			Log.e(MAIConst.TAG_OBNExt, "failed to parse packet", e);
		}
	}
}
