/*
 * Frames one event into a wire packet. The constructor links the event to a body and a header and
 * settles one id shared by both. getData then serializes everything into prefix, lengths, header,
 * XOR-masked body and CRC32. The same id string keys the body mask and the callback registration
 * made by setCallback or setCallbackWithTime.
 */
package com.selbetix.mai.packet;

import com.selbetix.mai.core.MAICallbackMgr;
import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.core.MAIOnResultListener;
import com.selbetix.mai.core.MAIXor;
import com.selbetix.mai.event.MAIEventBase;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class MAIPacket {
    public MAIPacketHeader mHeader = null;
    public MAIPacketBody mBody = null;
    private String mHashCode = "";

    public MAIPacket(MAIEventBase evtBase, int packetType) {
        mBody = new MAIPacketBody();
        evtBase.setPacketType(packetType);

        mBody.setEvent(evtBase);
        mHeader = new MAIPacketHeader();
        // An id of 0 means the event has none yet, so the header object's hash code is used;
        // otherwise the event's own id is reused. A negative hash such as "-42" still parses back
        // through Integer.parseInt.
        if (0 == evtBase.getUniqId()) {
            mHashCode = String.valueOf(mHeader.hashCode());
        } else {
            mHashCode = String.valueOf(evtBase.getUniqId());
        }
        evtBase.setUniqId(Integer.parseInt(mHashCode));
        mHeader.setUniqId(Integer.parseInt(mHashCode));


        mHeader.setPacketType(packetType);
        mHeader.setEventCode(evtBase.getEventCode());
        mHeader.setBodyType(evtBase.getBodyType());
        // This is 0 here because the body has not been converted yet; getData writes the real
        // length.
        mHeader.setBodyLength(mBody.getDataLength());
    }

    public byte[] getData() {
        // The body must be converted before its length goes into the header, and the header text
        // must be rebuilt before it is turned into bytes, or the header length would be stale.
        mBody.convertToBinary();
        mHeader.setBodyLength(mBody.getDataLength());
        mHeader.convertToBinary();

        // Prefix, 4-byte total, 4-byte header length, header, body and 8-byte CRC: a P-byte
        // prefix, 120-byte header and 50-byte body give P + 186.
        int packetTotalLength = MAIConst.PACKET_PREFIX.getBytes().length + 4 + 4 + mHeader.getDataLength() + mBody.getDataLength() + 8;

        ByteBuffer packetBuffer = ByteBuffer.allocate(packetTotalLength);
        packetBuffer.put(MAIConst.PACKET_PREFIX.getBytes());// packet prefix
        packetBuffer.putInt(packetTotalLength);	// total packet length	: 4byte
        packetBuffer.putInt(mHeader.getDataLength());	// header length			: 4byte
        packetBuffer.put(mHeader.getData());	// header data
        byte[] bodyData = mBody.getData();
        packetBuffer.put(MAIXor.xor(bodyData, bodyData.length, mHashCode));	// body data

        Checksum checksum = new CRC32();
        // The CRC covers every byte already written, which is the whole buffer except the final 8
        // bytes reserved for the checksum itself.
        checksum.update(packetBuffer.array(), 0, packetBuffer.array().length-8);

        packetBuffer.putLong(checksum.getValue());	// checksum value		: 8byte

        return packetBuffer.array();
    }

    /**
     * Registers the listener under the packet id, then a daemon Timer delivers RESULT_CODE_TIMEOUT
     * to that id after MAIConst.CALLBACK_TIMEOUT and cancels itself after that single run.
     */
    public void setCallback(MAIOnResultListener callback) {
        MAICallbackMgr.getInstance().add(mHashCode, callback);
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MAIEventBase evtBase = new MAIEventBase(MAIConst.BODY_TYPE_JSON);
                evtBase.setPacketType(MAIConst.PACKET_TYPE_RESP);

                MAICallbackMgr.getInstance().throwErrorMsg(mHashCode, evtBase, MAIConst.RESULT_CODE_TIMEOUT, "time out!!");
                timer.cancel();
            }
        }, MAIConst.CALLBACK_TIMEOUT);
    }

    /**
     * Same as setCallback except that the delay is the given timeout in milliseconds.
     */
    public void setCallbackWithTime(MAIOnResultListener callback, int timeout) {
        MAICallbackMgr.getInstance().add(mHashCode, callback);
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MAIEventBase evtBase = new MAIEventBase(MAIConst.BODY_TYPE_JSON);
                evtBase.setPacketType(MAIConst.PACKET_TYPE_RESP);

                MAICallbackMgr.getInstance().throwErrorMsg(mHashCode, evtBase, MAIConst.RESULT_CODE_TIMEOUT, "time out!!");
                timer.cancel();
            }
        }, timeout);
    }

    @Override
    public String toString() {
        return new StringBuffer().append(mHeader).append(mBody).toString();
    }
}
