package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * index and option are Integer, not int, so either may be null to mean absent. The only
 * constructor takes all three values.
 */
public class RecentRoutePlan extends IdsCommand {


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


    private Integer index;


    /** 
     * gets the Index value. 
     */
    public Integer getIndex() {
        return index;
    }

    /** 
     * sets the Index value. 
     */
    public void setIndex(Integer value) {
        index = value;
    }


    private Integer option;


    /** 
     * gets the Option value. 
     */
    public Integer getOption() {
        return option;
    }

    /** 
     * sets the Option value. 
     */
    public void setOption(Integer value) {
        option = value;
    }


    /**
     * No toString override in this class, so logging falls back to the inherited one.
     */
    public RecentRoutePlan(String action, Integer index, Integer option) {
        this.action = action;
        this.index = index;
        this.option = option;
    }


}
