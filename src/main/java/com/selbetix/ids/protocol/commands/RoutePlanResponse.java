/*
 * Holds action and status strings, an int option, an eta string and an int fee as a mutable
 * command; the two-argument constructor covers only action and status, while the five-argument one
 * covers every field.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RoutePlanResponse extends IdsCommand {
    private String action;
    private String status;
    private int option;
    private String eta;
    /**
     * Plain int, so a fee that was never set stays 0 and reads the same as a zero fee.
     */
    private int fee;

    public RoutePlanResponse() {}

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

    @Override
    public String toString() {
        return "RoutePlanResponse{" +
                "action='" + action + '\'' +
                ", status='" + status + '\'' +
                ", option=" + option +
                ", eta='" + eta + '\'' +
                ", fee='" + fee + '\'' +
                '}';
    }

    /**
     * Leaves option and fee at 0 and eta null, so toString shows option=0 and eta='null'.
     */
    public RoutePlanResponse(String action, String status) {
        this.action = action;
        this.status = status;
    }

    /**
     * Stores all five values as given, taking them in the same order as the fields are declared.
     */
    public RoutePlanResponse(String action, String status, int option, String eta, int fee) {
        this.action = action;
        this.status = status;
        this.option = option;
        this.eta = eta;
        this.fee = fee;
    }
}
