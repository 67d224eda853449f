package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Message details with the time split into an ampm flag, hour and min. No range is enforced, so
 * hour and min hold whatever is supplied, negative values included.
 */
public class ReceivedMessage extends IdsCommand {


    private String sender;


    /** 
     * gets the Sender value. 
     */
    public String getSender() {
        return sender;
    }

    /** 
     * sets the Sender value. 
     */
    public void setSender(String value) {
        sender = value;
    }


    private String phoneNumber;


    /** 
     * gets the PhoneNumber value. 
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** 
     * sets the PhoneNumber value. 
     */
    public void setPhoneNumber(String value) {
        phoneNumber = value;
    }


    /**
     * Which half of the day true stands for is not fixed by this class. With the no-argument
     * constructor it starts false.
     */
    private boolean ampm;


    /** 
     * gets the Ampm value. 
     */
    public boolean getAmpm() {
        return ampm;
    }

    /** 
     * sets the Ampm value. 
     */
    public void setAmpm(boolean value) {
        ampm = value;
    }


    private int hour;


    /** 
     * gets the Hour value. 
     */
    public int getHour() {
        return hour;
    }

    /** 
     * sets the Hour value. 
     */
    public void setHour(int value) {
        hour = value;
    }


    private int min;


    /** 
     * gets the Min value. 
     */
    public int getMin() {
        return min;
    }

    /** 
     * sets the Min value. 
     */
    public void setMin(int value) {
        min = value;
    }


    private String location;


    /** 
     * gets the Location value. 
     */
    public String getLocation() {
        return location;
    }

    /** 
     * sets the Location value. 
     */
    public void setLocation(String value) {
        location = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        // location is printed without quotes, unlike sender and phoneNumber.
        return "ReceivedMessage{"  + 
            "sender='" + sender + "', " +
            "phoneNumber='" + phoneNumber + "', " +
            "ampm=" + ampm + ", " +
            "hour=" + hour + ", " +
            "min=" + min + ", " +
            "location=" + location + "}";
    }



    public ReceivedMessage() {
    }


    /**
     * Stores all six values unchecked. The no-argument constructor instead leaves the strings
     * null, ampm false, and hour and min 0.
     */
    public ReceivedMessage(String sender, String phoneNumber, boolean ampm, int hour, int min, String location) {
        this.sender = sender;
        this.phoneNumber = phoneNumber;
        this.ampm = ampm;
        this.hour = hour;
        this.min = min;
        this.location = location;
    }

}
