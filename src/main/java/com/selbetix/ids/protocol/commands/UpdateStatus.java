package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Tells the server about a change in guidance: "routeGuide" (with a message), "arrival" or
 * "routeCancel". It starts a dialogue in place of a spoken request.
 */
public class UpdateStatus extends IdsCommand {

    private String status;
    private String message;

    public UpdateStatus() {}

    public UpdateStatus( String status ) {
        this.status = status;
    }

    public UpdateStatus( String status, String message ) {
        this.status = status;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage( String message ) {
        this.message = message;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "UpdateStatus{" +
            "status=\'" + status + "\'" +
            ", message=\'" + message + "\'" +
            "}";
    }

}
