/*
 * Adds an optional location string to the action, index and option values, held as a mutable
 * command whose fields are set through constructors or setters; the no-arg constructor starts
 * index and option at 0.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RoutePlan extends IdsCommand {

    private String action;
    private int index;
    private int option;
    private String location;

    public RoutePlan() {}

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public String getLocation() {
        return location;
    }

    public int getOption() {
        return option;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "RoutePlan{" +
                "action='" + action + '\'' +
                ", index=" + index +
                ", option=" + option +
                ", location='" + location + '\'' +
                '}';
    }

    /**
     * Leaves location null, so toString ends with location='null'; index and option are stored as
     * given with no range check.
     */
    public RoutePlan(String action, int index, int option) {
        this.action = action;
        this.index = index;
        this.option = option;
    }

    /**
     * Same as the three-argument form plus location; passing null for location gives the same
     * state as the shorter constructor.
     */
    public RoutePlan(String action, int index, int option, String location) {
        this.action = action;
        this.index = index;
        this.option = option;
        this.location = location;
    }
}
