package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Carries a recognized name and a type, both free strings that are not checked here. Without
 * arguments, all three fields are null.
 */
public class RequestRecipient extends IdsCommand {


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


    private String recogName;


    /** 
     * gets the RecogName value. 
     */
    public String getRecogName() {
        return recogName;
    }

    /** 
     * sets the RecogName value. 
     */
    public void setRecogName(String value) {
        recogName = value;
    }


    private String type;


    /** 
     * gets the Type value. 
     */
    public String getType() {
        return type;
    }

    /** 
     * sets the Type value. 
     */
    public void setType(String value) {
        type = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        return "RequestRecipient{"  + 
            "action='" + action + "', " +
            "recogName='" + recogName + "', " +
            "type='" + type + "'"  + "}";
    }



    public RequestRecipient() {
    }


    /**
     * Stored as given. recogName and type sit next to each other as strings, so swapping them
     * still compiles.
     */
    public RequestRecipient(String action, String recogName, String type) {
        this.action = action;
        this.recogName = recogName;
        this.type = type;
    }

}
