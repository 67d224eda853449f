package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Screen and map action: setMenu, moveToMain, back, help, close, setZoom, setVolume or setView.
 * value carries the menu, zoom level, volume or view mode for the set actions.
 */
public class RequestAction extends IdsCommand {

    private String action;
    private int value;

    public RequestAction() {}

    public RequestAction( String action, int value ) {
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setValue( int value ) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RequestAction{" +
            "action=\'" + action + "\'" +
            ", value=" + value +
            "}";
    }

}
