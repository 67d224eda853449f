/*
 * Holds three strings, action, status and text, as a mutable command; one constructor fills the
 * first two, another fills all three, and the no-arg one leaves all null for setters to fill.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RouteGuideResponse extends IdsCommand {

    private String action;
    private String status;
    private String text;

    public RouteGuideResponse() {}

    public String getAction() {
        return action;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "RouteGuideResponse{" +
                "action='" + action + '\'' +
                ", status='" + status + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    /**
     * Leaves text null, so with action "a" and status "ok" toString prints
     * RouteGuideResponse{action='a', status='ok', text='null'}.
     */
    public RouteGuideResponse(String action, String status) {
        this.action = action;
        this.status = status;
    }

    public RouteGuideResponse(String action, String status, String text) {
        this.action = action;
        this.status = status;
        this.text = text;
    }
}
