package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Answers a showItem once the list is shown or closed.
 */
public class ShowItemResponse extends IdsCommand {

    private String action;
    private String status;

    public ShowItemResponse() {}

    public ShowItemResponse( String action, String status ) {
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
        return "ShowItemResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            "}";
    }

}
