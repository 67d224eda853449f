package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Asks for the state of the route to the current goal (goal name, ETA, remaining distance). Answered by IdsDataController.
 */
public class RequestHomeRouteStatus extends IdsCommand {

    private String action;

    public RequestHomeRouteStatus() {}

    public RequestHomeRouteStatus( String action ) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "RequestHomeRouteStatus{" +
            "action=\'" + action + "\'" +
            "}";
    }

}
