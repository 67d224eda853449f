package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Answers a dataFeed once its text has been spoken.
 */
public class DataFeedResponse extends IdsCommand {

    private String type;
    private String status;

    public DataFeedResponse() {}

    public DataFeedResponse( String type, String status ) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setType( String type ) {
        this.type = type;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DataFeedResponse{" +
            "type=\'" + type + "\'" +
            ", status=\'" + status + "\'" +
            "}";
    }

}
