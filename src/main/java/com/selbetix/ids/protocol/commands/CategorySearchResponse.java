/*
 * Carries the answer to a category search: an action, a status string and a list of SearchResult
 * entries. It is a plain mutable value object with no logic beyond a readable toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.SearchResult;

import java.util.List;

public class CategorySearchResponse extends IdsCommand {

    private String action;
    private String status;
    private List<SearchResult> results;

    public CategorySearchResponse(){}

    /**
     * This form leaves results null, so getResults can return null and callers must handle that.
     */
    public CategorySearchResponse( String action, String status ) {
        this.action = action;
        this.status = status;
    }

    /**
     * The list reference is stored as passed, with no copy, so later changes the caller makes to
     * it show up here.
     */
    public CategorySearchResponse( String action, String status, List<SearchResult> results ) {
        this.action = action;
        this.status = status;
        this.results = results;
    }

    public String getAction() {
        return action;
    }

    public List<SearchResult> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setResults( List<SearchResult> results ) {
        this.results = results;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    @Override
    public String toString() {
        // results is printed through the list's own toString, which in turn relies on each
        // SearchResult's toString.
        return "CategorySearchResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            ", results=" + results +
            "}";
    }

}
