package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.ContactNew;

import java.util.List;

/**
 * Response listing ContactNew candidates in nbest. The list is kept by reference, not copied, so
 * the caller and this object share it.
 */
public class RequestRecipientResponse extends IdsCommand {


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


    private List<ContactNew> nbest;


    /** 
     * gets the Nbest value. 
     */
    public List<ContactNew> getNbest() {
        return nbest;
    }

    /** 
     * sets the Nbest value. 
     */
    public void setNbest(List<ContactNew> value) {
        nbest = value;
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
        return "RequestRecipientResponse{"  + 
            "action='" + action + "', " +
            "status='" + status + "', " +
            "nbest=" + nbest + ", " +
            "type='" + type + "'"  + "}";
    }



    /**
     * nbest starts null here, not empty. Code reading getNbest must check for null before
     * iterating.
     */
    public RequestRecipientResponse() {
    }


    /**
     * All four values are stored unchecked. An empty nbest list is kept as empty and is distinct
     * from null.
     */
    public RequestRecipientResponse(String action, String status, List<ContactNew> nbest, String type) {
        this.action = action;
        this.status = status;
        this.nbest = nbest;
        this.type = type;
    }

}
