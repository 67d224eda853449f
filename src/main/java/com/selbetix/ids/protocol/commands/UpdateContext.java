/*
 * Holds an action, a selected index, a category and two SearchResult lists, one named for display
 * and one for all results, as a mutable command built by the five-argument constructor or by
 * setters.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.SearchResult;

import java.util.List;

public class UpdateContext extends IdsCommand {

    private String action;
    /**
     * Defaults to 0, and nothing here checks it against the size of either list.
     */
    private int selectedIndex;
    private String category;
    /**
     * Both lists are stored by reference, so passing one list object for both makes them the same
     * list, and a change to it shows through both getters.
     */
    private List<SearchResult> resultsDisplay;
    private List<SearchResult> resultsAll;

    public UpdateContext() {}

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public List<SearchResult> getResultsAll() {
        return resultsAll;
    }

    public List<SearchResult> getResultsDisplay() {
        return resultsDisplay;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setResultsAll(List<SearchResult> resultsAll) {
        this.resultsAll = resultsAll;
    }

    public void setResultsDisplay(List<SearchResult> resultsDisplay) {
        this.resultsDisplay = resultsDisplay;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String toString() {
        // Prints the fields in reverse of their declaration order, starting with resultsAll and
        // ending with action.
        return "UpdateContext{" +
                "resultsAll=" + resultsAll +
                ", resultsDisplay=" + resultsDisplay +
                ", category='" + category + '\'' +
                ", selectedIndex=" + selectedIndex +
                ", action='" + action + '\'' +
                '}';
    }

    /**
     * Arguments follow declaration order, with resultsDisplay before resultsAll; both have the
     * same type, so swapping them still compiles.
     */
    public UpdateContext(String action, int selectedIndex, String category, List<SearchResult> resultsDisplay, List<SearchResult> resultsAll) {
        this.action = action;
        this.selectedIndex = selectedIndex;
        this.category = category;
        this.resultsDisplay = resultsDisplay;
        this.resultsAll = resultsAll;
    }
}
