package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Where the car is (address text) and whether a route is being guided, with the goal's name when
 * one is.
 */
public class RequestCurrentStatusResponse extends IdsCommand {

    private String action;
    private String status;
    private String address;
    private boolean routeGuide;
    private String goalName;

    public RequestCurrentStatusResponse() {}

    public RequestCurrentStatusResponse( String action, String status, String address, boolean routeGuide, String goalName ) {
        this.action = action;
        this.status = status;
        this.address = address;
        this.routeGuide = routeGuide;
        this.goalName = goalName;
    }

    public String getAction() {
        return action;
    }

    public String getAddress() {
        return address;
    }

    public String getGoalName() {
        return goalName;
    }

    public String getStatus() {
        return status;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setAddress( String address ) {
        this.address = address;
    }

    public void setGoalName( String goalName ) {
        this.goalName = goalName;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RequestCurrentStatusResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            ", address=\'" + address + "\'" +
            ", routeGuide=" + routeGuide +
            ", goalName=\'" + goalName + "\'" +
            "}";
    }

}
