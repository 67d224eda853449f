/*
 * Holds an alternate route reply: the action and status, the chosen option, an ETA as hour and
 * minute ints plus etaTime and etaChange strings, a distance with its distanceChange string, and a
 * fee. Values are stored as given and no field is computed from another, so etaHour, etaMin and
 * etaTime can disagree if they are set separately.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RequestAltRoutePlanResponse extends IdsCommand {

    private String action;
    private String status;
    private int option;
    private int etaHour;
    private int etaMin;
    private String etaChange;
    /**
     * A double, so an unset distance defaults to 0.0 and prints as distance=0.0; the ETA parts and
     * the fee are ints that default to 0.
     */
    private double distance;
    private String distanceChange;
    private String etaTime;
    private int fee;

    public RequestAltRoutePlanResponse() {
    }

    public String getAction() {
        return action;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistanceChange() {
        return distanceChange;
    }

    public String getEtaChange() {
        return etaChange;
    }

    public int getEtaHour() {
        return etaHour;
    }

    public int getEtaMin() {
        return etaMin;
    }

    public String getEtaTime() {
        return etaTime;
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

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceChange(String distanceChange) {
        this.distanceChange = distanceChange;
    }

    public void setEtaChange(String etaChange) {
        this.etaChange = etaChange;
    }

    public void setEtaHour(int etaHour) {
        this.etaHour = etaHour;
    }

    public void setEtaMin(int etaMin) {
        this.etaMin = etaMin;
    }

    public void setEtaTime(String etaTime) {
        this.etaTime = etaTime;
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
        // Fields print in reverse of declaration order, fee first and action last, so readers of
        // this text must not assume the constructor's order.
        return "RequestAltRoutePlanResponse{" +
                "fee=" + fee +
                ", etaTime='" + etaTime + '\'' +
                ", distanceChange='" + distanceChange + '\'' +
                ", distance=" + distance +
                ", etaChange='" + etaChange + '\'' +
                ", etaMin=" + etaMin +
                ", etaHour=" + etaHour +
                ", option=" + option +
                ", status='" + status + '\'' +
                ", action='" + action + '\'' +
                '}';
    }

    /**
     * Arguments run action, status, option, etaHour, etaMin, etaChange, distance, distanceChange,
     * etaTime, fee. Because etaTime sits right after distanceChange and both are Strings, swapping
     * them compiles without error.
     */
    public RequestAltRoutePlanResponse(String action, String status, int option, int etaHour, int etaMin, String etaChange, double distance, String distanceChange, String etaTime, int fee) {
        this.action = action;
        this.status = status;
        this.option = option;
        this.etaHour = etaHour;
        this.etaMin = etaMin;
        this.etaChange = etaChange;
        this.distance = distance;
        this.distanceChange = distanceChange;
        this.etaTime = etaTime;
        this.fee = fee;
    }
}
