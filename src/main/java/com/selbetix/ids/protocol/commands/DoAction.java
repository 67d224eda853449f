package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Asks the client to do something with the dialogue itself: "startRecog" listens again, "stop"
 * ends the session and "moveToMain" returns to the main screen first (DoActionController).
 */
public class DoAction extends IdsCommand {

    private String action;

    public DoAction() {}

    public DoAction( String action ) {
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
        return "DoAction{" +
            "action=\'" + action + "\'" +
            "}";
    }

}
