package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Answers a dial once the call has been handed to the dialer.
 */
public class DialResponse extends IdsCommand {

    private String action;
    private String status;

    public DialResponse() {}

    public DialResponse( String action, String status ) {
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
        return "DialResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            "}";
    }

}
