package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Asks where the car is and whether a route is being guided. Answered by IdsDataController.
 */
public class RequestCurrentStatus extends IdsCommand {

    private String action;

    public RequestCurrentStatus() {}

    public RequestCurrentStatus( String action ) {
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
        return "RequestCurrentStatus{" +
            "action=\'" + action + "\'" +
            "}";
    }

}
