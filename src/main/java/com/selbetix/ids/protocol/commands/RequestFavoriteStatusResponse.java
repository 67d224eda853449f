package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * index is a primitive int, so an instance built without arguments reports index 0. That is
 * indistinguishable from a real first position.
 */
public class RequestFavoriteStatusResponse extends IdsCommand {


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


    /** 
     * To String. 
     */
    public String toString() {
        return "RequestFavoriteStatusResponse{"  + 
            "action='" + action + "', " +
            "status='" + status + "', " +
            "index=" + index + "}";
    }



    public RequestFavoriteStatusResponse() {
    }


    /**
     * Arguments are stored unchecked. Null action or status are kept and print as 'null'.
     */
    public RequestFavoriteStatusResponse(String action, String status, int index) {
        this.action = action;
        this.status = status;
        this.index = index;
    }

}
