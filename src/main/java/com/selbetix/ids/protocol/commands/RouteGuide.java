/*
 * Carries an action string plus two int values, index and option, as a mutable command; fields are
 * filled by the three-argument constructor or by setters after the no-arg one.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RouteGuide extends IdsCommand {

    private String action;
    private int index;
    private int option;

    /**
     * Index and option start at 0 here, so an unset value cannot be told apart from an explicit 0.
     */
    public RouteGuide() {}

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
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

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "RouteGuide{" +
                "action='" + action + '\'' +
                ", index=" + index +
                ", option=" + option +
                '}';
    }

    public RouteGuide(String action, int index, int option) {
        this.action = action;
        this.index = index;
        this.option = option;
    }
}
