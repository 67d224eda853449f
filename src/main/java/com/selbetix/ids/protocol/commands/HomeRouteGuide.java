/*
 * Holds an action with a nullable index and option for route guidance to a home entry. It is a
 * mutable value object with a toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class HomeRouteGuide extends IdsCommand {

    private String action;
    private Integer index;
    private Integer option;

    /**
     * This is the only constructor, so every instance is created with all three values. Integer
     * lets index and option be null, unlike the int fields used in the list requests.
     */
    public HomeRouteGuide( String action, Integer index, Integer option ) {
        this.action = action;
        this.index = index;
        this.option = option;
    }

    public String getAction() {
        return action;
    }

    public Integer getIndex() {
        return index;
    }

    public Integer getOption() {
        return option;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setIndex( Integer index ) {
        this.index = index;
    }

    public void setOption( Integer option ) {
        this.option = option;
    }
    
    @Override
    public String toString() {
        // A null index or option prints as the bare word null, since these numbers are not quoted.
        return "HomeRouteGuide{" +
            "action=\'" + action + "\'" +
            ", index=" + index +
            ", option=" + option +
            "}";
    }


}
