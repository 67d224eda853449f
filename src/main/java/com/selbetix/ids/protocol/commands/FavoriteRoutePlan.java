/*
 * Holds an action with a nullable index and option for planning a route to a favorite.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class FavoriteRoutePlan extends IdsCommand {

    private String action;
    private Integer index;
    private Integer option;

    /**
     * This is the only constructor, so every instance needs an action, index and option at
     * creation. The Integer types let index and option be null.
     */
    public FavoriteRoutePlan( String action, Integer index, Integer option ) {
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
        // With no toString override, printing this object gives Object's default class-and-hash
        // form.
        this.option = option;
    }

}
