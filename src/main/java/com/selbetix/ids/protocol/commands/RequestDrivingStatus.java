package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Asks for the driving status of the current guidance (ETA, travel time, distances). Answered by IdsDataController.
 */
public class RequestDrivingStatus extends IdsCommand {

    private String action;

    public RequestDrivingStatus() {}

    public RequestDrivingStatus( String action ) {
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
        return "RequestDrivingStatus{" +
            "action=\'" + action + "\'" +
            "}";
    }

}
