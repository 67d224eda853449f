/*
 * Holds an event and a snapshot of its serialized bytes, which only convertToBinary refreshes.
 * getDataLength reports 0 until the first conversion.
 */
package com.selbetix.mai.packet;

import com.selbetix.mai.event.MAIEventBase;

class MAIPacketBody {
    private MAIEventBase mEvent = null;
    private byte[] mBinary = null;

    public MAIPacketBody(){}

    /**
     * setEvent must come first, because a null mEvent throws NullPointerException here and in
     * toString.
     */
    public void convertToBinary(){
        mBinary = mEvent.getData();
    }

    public byte[] getData(){
        return mBinary;
    }

    public int getDataLength(){
        return (null == mBinary) ? 0 : mBinary.length;
    }

    public void setEvent(MAIEventBase evt){
        mEvent = evt;
    }

    @Override
    public String toString(){
        return mEvent.getString();
    }
}
