package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Status answer carrying an int index and a displayName. index defaults to 0, and displayName
 * stays null until set.
 */
public class RequestRecentStatusResponse extends IdsCommand {


    private String action;


    /** 
     * gets the Action value. 
     */
    public String getAction() {
        return action;
    }

    /** 
     * sets the Action value. 
     */
    public void setAction(String value) {
        action = value;
    }


    private String status;


    /** 
     * gets the Status value. 
     */
    public String getStatus() {
        return status;
    }

    /** 
     * sets the Status value. 
     */
    public void setStatus(String value) {
        status = value;
    }


    private int index;


    /** 
     * gets the Index value. 
     */
    public int getIndex() {
        return index;
    }

    /** 
     * sets the Index value. 
     */
    public void setIndex(int value) {
        index = value;
    }


    private String displayName;


    /** 
     * gets the DisplayName value. 
     */
    public String getDisplayName() {
        return displayName;
    }

    /** 
     * sets the DisplayName value. 
     */
    public void setDisplayName(String value) {
        displayName = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        // Fields print in reverse of constructor order, from displayName back to action.
        return "RequestRecentStatusResponse{"  + 
            "displayName='" + displayName + "', " +
            "index=" + index + ", " +
            "status='" + status + "', " +
            "action='" + action + "'}";
    }



    public RequestRecentStatusResponse() {
    }


    /**
     * Order is action, status, index, displayName. The two leading strings can be swapped without
     * a compile error.
     */
    public RequestRecentStatusResponse(String action, String status, int index, String displayName) {
        this.action = action;
        this.status = status;
        this.index = index;
        this.displayName = displayName;
    }


}
