package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * index is a primitive int, so an instance built without it reads index 0. That cannot be told
 * apart from an explicit first entry.
 */
public class RecentList extends IdsCommand {


    private String action;


    /** 
     * gets the Action value. 
     */
    public String getAction() {
        return action;
    }

    /** 
     * sets the Action value. 
     */
    public void setAction(String value) {
        action = value;
    }


    private int index;


    /** 
     * gets the Index value. 
     */
    public int getIndex() {
        return index;
    }

    /** 
     * sets the Index value. 
     */
    public void setIndex(int value) {
        index = value;
    }


    private String pageMove;


    /** 
     * gets the PageMove value. 
     */
    public String getPageMove() {
        return pageMove;
    }

    /** 
     * sets the PageMove value. 
     */
    public void setPageMove(String value) {
        pageMove = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        return "RecentList{"  + 
            "action='" + action + "', " +
            "index=" + index + ", " +
            "pageMove='" + pageMove + "'"  + "}";
    }



    public RecentList() {
    }


    /**
     * Arguments are stored as given. pageMove is a free string and is not matched against any
     * fixed values here.
     */
    public RecentList(String action, int index, String pageMove) {
        this.action = action;
        this.index = index;
        this.pageMove = pageMove;
    }

}
