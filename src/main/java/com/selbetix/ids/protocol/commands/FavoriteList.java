/*
 * Holds a request for a page of favorites: an action, an index and a pageMove string, in a mutable
 * value object.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class FavoriteList extends IdsCommand {

    private String action;
    private int index;
    private String pageMove;

    /**
     * index defaults to 0 and both strings to null when this constructor is used.
     */
    public FavoriteList(){}

    /**
     * Arguments are stored unchecked; a negative index is kept as is.
     */
    public FavoriteList( String action, int index, String pageMove ) {
        this.action = action;
        this.index = index;
        this.pageMove = pageMove;
    }

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public String getPageMove() {
        return pageMove;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setIndex( int index ) {
        this.index = index;
    }

    public void setPageMove( String pageMove ) {
        this.pageMove = pageMove;
    }

    @Override
    public String toString() {
        // index prints unquoted as a number, while the two strings are quoted.
        return "FavoriteList{" +
            "action=\'" + action + "\'" +
            ", index=" + index +
            ", pageMove=\'" + pageMove + "\'" +
            "}";
    }

}
