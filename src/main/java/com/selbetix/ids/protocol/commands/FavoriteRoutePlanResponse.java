package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Answers a favoriteRoutePlan with the outcome of the route plan.
 */
public class FavoriteRoutePlanResponse extends IdsCommand {

    private String action;
    private String status;

    public FavoriteRoutePlanResponse() {}

    public FavoriteRoutePlanResponse( String action, String status ) {
        this.action = action;
        this.status = status;
    }

    public String getAction() {
        return action;
    }

    public String getStatus() {
        return status;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FavoriteRoutePlanResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            "}";
    }

}
