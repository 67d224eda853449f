/*
 * Carries a request with an action string and a recent string, set through its constructors or
 * setters and shown by toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RequestRecentStatus extends IdsCommand {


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


    private String recent;


    /** 
     * gets the Recent value. 
     */
    public String getRecent() {
        return recent;
    }

    /** 
     * sets the Recent value. 
     */
    public void setRecent(String value) {
        recent = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        return "RequestRecentStatus{"  + 
            "action='" + action + "', " +
            "recent='" + recent + "'"  + "}";
    }



    /**
     * Both fields start null, and toString then prints action='null', recent='null'.
     */
    public RequestRecentStatus() {
    }


    /**
     * Stores the two strings as given, with no check for null or empty values.
     */
    public RequestRecentStatus(String action, String recent) {
        this.action = action;
        this.recent = recent;
    }

}
