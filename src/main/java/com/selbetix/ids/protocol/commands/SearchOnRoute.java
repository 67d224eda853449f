/*
 * Pairs an action string with an int type as a mutable command; the no-arg constructor leaves
 * action null and type 0.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class SearchOnRoute extends IdsCommand {

    private String action;
    private int type;

    public SearchOnRoute() {}

    public String getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SearchOnRoute{" +
                "action='" + action + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Stores both values as passed, accepting any int for type, including negatives.
     */
    public SearchOnRoute(String action, int type) {
        this.action = action;
        this.type = type;
    }
}
