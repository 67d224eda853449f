/*
 * Carries the answer to a keyword search: an action, a status, a SearchResult list and a separate
 * count.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.SearchResult;

import java.util.List;

public class GlobalSearchResponse extends IdsCommand {

    /**
     * No constructor sets count, so it stays 0 until setCount is called. It is kept independently
     * of results.size(), and nothing here keeps the two in step.
     */
    private int count;
    private String action;
    private String status;
    private List<SearchResult> results;

    public GlobalSearchResponse(){}

    /**
     * Leaves results null, so getResults can return null for responses built this way.
     */
    public GlobalSearchResponse( String action, String status ) {
        this.action = action;
        this.status = status;
    }

    public GlobalSearchResponse( String action, String status, List<SearchResult> results ) {
        this.action = action;
        this.status = status;
        this.results = results;
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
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

    public void setCount( int count ) {
        this.count = count;
    }

    public void setResults( List<SearchResult> results ) {
        this.results = results;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    @Override
    public String toString() {
        // count is not included in this output, so two responses that differ only in count print
        // the same.
        return "GlobalSearchResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            ", results=" + results +
            "}";
    }

}
