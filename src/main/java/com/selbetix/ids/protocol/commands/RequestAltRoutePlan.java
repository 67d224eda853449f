/*
 * Carries a request for an alternate route as an action string and an int option, set through a
 * constructor or the setters and printed by toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RequestAltRoutePlan extends IdsCommand {

    private String action;
    private int option;

    /**
     * Leaves action null and option 0 until the setters run.
     */
    public RequestAltRoutePlan() {
    }

    public String getAction() {
        return action;
    }

    public int getOption() {
        return option;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "RequestAltRoutePlan{" +
                "action='" + action + '\'' +
                ", option=" + option +
                '}';
    }

    public RequestAltRoutePlan(String action, int option) {
        this.action = action;
        this.option = option;
    }
}
