/*
 * Keeps the header fields and a text form built from MAIConst.HEADER_STR. Each setter rebuilds the
 * text at once, but the bytes change only in convertToBinary. A setter called after conversion
 * therefore leaves getData and getDataLength stale until the next conversion.
 */
package com.selbetix.mai.packet;

import com.selbetix.mai.core.MAIConst;

class MAIPacketHeader {
    private String mHeaderStr = "";
    private byte[] mBinary = null;
    private int mUniqId = 0;
    /**
     * Starts at 1, and MAIPacket never calls setVersion.
     */
    private int mVersion = 1;
    private int mPacketType = 0;
    private int mEventCode = 0;
    private int mBodyType = 0;
    private int mBodyLength = 0;

    public MAIPacketHeader() {
        makeHeaderStr();
    }

    private void makeHeaderStr(){
        // The format receives six name/value pairs in a fixed order: uniq_id, version,
        // packet_type, event_code, body_type, body_length.
        mHeaderStr = String.format(MAIConst.HEADER_STR,
                "uniq_id", mUniqId,
                "version", mVersion,
                "packet_type", mPacketType,
                "event_code", mEventCode,
                "body_type", mBodyType,
                "body_length", mBodyLength
        );
    }

    public void convertToBinary(){
        // Encodes with the platform default charset, so getDataLength counts encoded bytes rather
        // than characters.
        mBinary = mHeaderStr.getBytes();
    }

    public byte[] getData(){
        return mBinary;
    }

    public int getDataLength(){
        return ( null == mBinary) ? 0 : mBinary.length;
    }

    public void setBodyLength(int length){
        mBodyLength = length;
        makeHeaderStr();
    }

    public void setBodyType(int bodyType){
        mBodyType = bodyType;
        makeHeaderStr();
    }

    public void setEventCode(int eventCode){
        mEventCode = eventCode;
        makeHeaderStr();
    }

    public void setPacketType(int packetType){
        mPacketType = packetType;
        makeHeaderStr();
    }

    public void setUniqId(int uniqId){
        mUniqId = uniqId;
        makeHeaderStr();
    }

    public void setVersion(int version){
        mVersion = version;
        makeHeaderStr();
    }

    @Override
    public String toString() {
        return mHeaderStr;
    }
}
