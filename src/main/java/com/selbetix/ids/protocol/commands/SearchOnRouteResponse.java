/*
 * Holds action and status strings together with a list of SearchResult entries as a mutable
 * command, filled by the three-argument constructor or by setters.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.SearchResult;

import java.util.List;

public class SearchOnRouteResponse extends IdsCommand {

    private String action;
    private String status;
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show
     * through getResults and toString.
     */
    private List<SearchResult> results;

    public SearchOnRouteResponse() {}

    public String getAction() {
        return action;
    }

    public List<SearchResult> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setResults(List<SearchResult> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so a list that was never set shows as
        // results=null.
        return "SearchOnRouteResponse{" +
                "action='" + action + '\'' +
                ", status='" + status + '\'' +
                ", results=" + results +
                '}';
    }

    public SearchOnRouteResponse(String action, String status, List<SearchResult> results) {
        this.action = action;
        this.status = status;
        this.results = results;
    }
}
