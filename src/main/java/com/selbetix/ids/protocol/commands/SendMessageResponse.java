package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Answers a sendMessage with the outcome of the send.
 */
public class SendMessageResponse extends IdsCommand {

    private String action;
    private String status;

    public SendMessageResponse() {}

    public SendMessageResponse( String action, String status ) {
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
        return "SendMessageResponse{" +
            "action=\'" + action + "\'" +
            ", status=\'" + status + "\'" +
            "}";
    }

}
