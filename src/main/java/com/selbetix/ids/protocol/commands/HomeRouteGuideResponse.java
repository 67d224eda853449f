/*
 * Carries an action, a status, a text, an int option, an ETA string and an int fee as a mutable
 * holder: each value is set by the constructor or a setter, read back unchanged, and rendered
 * together by toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class HomeRouteGuideResponse extends IdsCommand {

    private String action;
    private String status;
    private String text;
    /**
     * Primitive ints default to 0, so an option or fee that was never supplied reads as 0 and
     * cannot be told apart from an explicit 0.
     */
    private int option;
    private String eta;
    private int fee;

    public String getAction() {
        return action;
    }

    public String getEta() {
        return eta;
    }

    public int getFee() {
        return fee;
    }

    public int getOption() {
        return option;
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

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, but a null one still prints as 'null', so a null
        // and the literal text null look the same here.
        return "HomeRouteGuideResponse{" +
                "action='" + action + '\'' +
                ", status='" + status + '\'' +
                ", text='" + text + '\'' +
                ", option=" + option +
                ", eta='" + eta + '\'' +
                ", fee=" + fee +
                '}';
    }

    /**
     * This is the only constructor, so every new instance must be given all six values at once.
     */
    public HomeRouteGuideResponse(String action, String status, String text, int option, String eta, int fee) {
        this.action = action;
        this.status = status;
        this.text = text;
        this.option = option;
        this.eta = eta;
        this.fee = fee;
    }

}
