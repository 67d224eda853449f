/*
 * Holds a driving status reply: the action and status, an ETA split into hour, minute and an
 * etaGmt int, elapsed travel time as hour and minute, three travel distances and a RouteOption
 * object. Every field is set as given by the full constructor or by the setters, and none is
 * derived from or checked against another.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.RouteOption;

public class RequestDrivingStatusResponse extends IdsCommand {

    private String action;
    private String status;
    private int etaHour;
    private int etaMin;
    /**
     * Stored beside etaHour and etaMin without being applied to them; no time conversion happens
     * here.
     */
    private int etaGmt;
    private int travelHour;
    private int travelMin;
    /**
     * Remaining distance is not computed from total and current. With total 30.0 and current 12.5,
     * travelRemainDist stays 0.0 unless 17.5 is set explicitly, and nothing flags a mismatch.
     */
    private double travelTotalDist;
    private double travelCurrentDist;
    private double travelRemainDist;
    /**
     * Held by reference; toString prints it through its own toString, or as routeOption=null when
     * unset.
     */
    private RouteOption routeOption;

    public RequestDrivingStatusResponse() {
    }

    public String getAction() {
        return action;
    }

    public int getEtaGmt() {
        return etaGmt;
    }

    public int getEtaHour() {
        return etaHour;
    }

    public int getEtaMin() {
        return etaMin;
    }

    public RouteOption getRouteOption() {
        return routeOption;
    }

    public String getStatus() {
        return status;
    }

    public double getTravelCurrentDist() {
        return travelCurrentDist;
    }

    public int getTravelHour() {
        return travelHour;
    }

    public int getTravelMin() {
        return travelMin;
    }

    public double getTravelRemainDist() {
        return travelRemainDist;
    }

    public double getTravelTotalDist() {
        return travelTotalDist;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEtaGmt(int etaGmt) {
        this.etaGmt = etaGmt;
    }

    public void setEtaHour(int etaHour) {
        this.etaHour = etaHour;
    }

    public void setEtaMin(int etaMin) {
        this.etaMin = etaMin;
    }

    public void setRouteOption(RouteOption routeOption) {
        this.routeOption = routeOption;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTravelCurrentDist(double travelCurrentDist) {
        this.travelCurrentDist = travelCurrentDist;
    }

    public void setTravelHour(int travelHour) {
        this.travelHour = travelHour;
    }

    public void setTravelMin(int travelMin) {
        this.travelMin = travelMin;
    }

    public void setTravelRemainDist(double travelRemainDist) {
        this.travelRemainDist = travelRemainDist;
    }

    public void setTravelTotalDist(double travelTotalDist) {
        this.travelTotalDist = travelTotalDist;
    }

    @Override
    public String toString() {
        return "RequestDrivingStatusResponse{" +
                "action='" + action + '\'' +
                ", status='" + status + '\'' +
                ", etaHour=" + etaHour +
                ", etaMin=" + etaMin +
                ", etaGmt=" + etaGmt +
                ", travelHour=" + travelHour +
                ", travelMin=" + travelMin +
                ", travelTotalDist=" + travelTotalDist +
                ", travelCurrentDist=" + travelCurrentDist +
                ", travelRemainDist=" + travelRemainDist +
                ", routeOption=" + routeOption +
                '}';
    }

    /**
     * Five ints follow the two strings in the order etaHour, etaMin, etaGmt, travelHour,
     * travelMin, then three doubles: total, current and remain. Neighbours of the same type can be
     * swapped without a compile error.
     */
    public RequestDrivingStatusResponse(String action, String status, int etaHour, int etaMin, int etaGmt, int travelHour, int travelMin, double travelTotalDist, double travelCurrentDist, double travelRemainDist, RouteOption routeOption) {
        this.action = action;
        this.status = status;
        this.etaHour = etaHour;
        this.etaMin = etaMin;
        this.etaGmt = etaGmt;
        this.travelHour = travelHour;
        this.travelMin = travelMin;
        this.travelTotalDist = travelTotalDist;
        this.travelCurrentDist = travelCurrentDist;
        this.travelRemainDist = travelRemainDist;
        this.routeOption = routeOption;
    }
}
