/*
 * Carries a route plan reply made of action and status strings plus a list of SearchResult items,
 * set by the constructor or the setters and rendered by toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.SearchResult;

import java.util.List;

public class RecentRoutePlanResponse extends IdsCommand {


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
     * Kept as the caller's list reference with no copy, so a list changed after setResults changes
     * this reply too; null is accepted and stays null.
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
        // Elements are rendered by List.toString, so two items appear as results=[a, b], each
        // shown through its own toString.
        return "RecentRoutePlanResponse{"  + 
            "action='" + action + "', " +
            "status='" + status + "', " +
            "results=" + results + "}";
    }



    public RecentRoutePlanResponse() {
    }


    public RecentRoutePlanResponse(String action, String status, List<SearchResult> results) {
        this.action = action;
        this.status = status;
        this.results = results;
    }


}
