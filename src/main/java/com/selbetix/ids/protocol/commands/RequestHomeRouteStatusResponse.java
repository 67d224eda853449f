package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * State of the route being guided: goal name, ETA ("HH:mm") and remaining distance in km.
 * status is "fail" when no route is guided.
 */
public class RequestHomeRouteStatusResponse extends IdsCommand {

    private String action;
    private String status;
    private String goalName;
    private String eta;
    private double remainDist;

    public RequestHomeRouteStatusResponse() {}

    public RequestHomeRouteStatusResponse( String action, String status, String goalName, String eta, double remainDist ) {
        this.action = action;
        this.status = status;
        this.goalName = goalName;
        this.eta = eta;
        this.remainDist = remainDist;
    }

    public String getAction() {
        return action;
    }

    public String getEta() {
        return eta;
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

    public void setEta( String eta ) {
        this.eta = eta;
    }

    public void setGoalName( String goalName ) {
        this.goalName = goalName;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RequestHomeRouteStatusResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            ", goalName=\'" + goalName + "\'" +
            ", eta=\'" + eta + "\'" +
            ", remainDist=" + remainDist +
            "}";
    }

}
