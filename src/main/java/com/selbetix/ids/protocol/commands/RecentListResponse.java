/*
 * Holds a reply made of an action, a status and a list of SearchResult entries, filled by the
 * constructor or the setters and printed by toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.SearchResult;

import java.util.List;

public class RecentListResponse extends IdsCommand {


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


    /**
     * Stored by reference with no copy: the list given to the setter or constructor is the same
     * object the getter returns, so a change made through either side is seen by the other.
     */
    private List<SearchResult> results;


    /** 
     * gets the Results value. 
     */
    public List<SearchResult> getResults() {
        return results;
    }

    /** 
     * sets the Results value. 
     */
    public void setResults(List<SearchResult> value) {
        results = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        // The list part uses the list's own toString, so each SearchResult prints through its
        // toString, and a null list prints as results=null.
        return "RecentListResponse{"  + 
            "action='" + action + "', " +
            "status='" + status + "', " +
            "results=" + results + "}";
    }



    public RecentListResponse() {
    }


    public RecentListResponse(String action, String status, List<SearchResult> results) {
        this.action = action;
        this.status = status;
        this.results = results;
    }

}
