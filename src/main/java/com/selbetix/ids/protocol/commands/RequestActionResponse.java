/*
 * Holds a reply with an action and a status plus a snapshot of settings: the current, max and min
 * values for volume and for zoom, and the current view and menu numbers. Fields are plain storage
 * with no range checks, so nothing forces min <= current <= max, and a reader must check that
 * itself.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RequestActionResponse extends IdsCommand {

    private String action;
    private String status;
    /**
     * The volume triple and the zoom triple are independent ints; each defaults to 0 when the
     * no-arg constructor is used, so min, current and max all start at 0.
     */
    private int currentVolume;
    private int maxVolume;
    private int minVolume;
    private int currentZoom;
    private int maxZoom;
    private int minZoom;
    private int currentView;
    private int currentMenu;

    /**
     * Leaves both strings null and every int at 0; callers fill the fields through the setters.
     */
    public RequestActionResponse() {
    }

    public String getAction() {
        return action;
    }

    public int getCurrentMenu() {
        return currentMenu;
    }

    public int getCurrentView() {
        return currentView;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public int getCurrentZoom() {
        return currentZoom;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getMinVolume() {
        return minVolume;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public String getStatus() {
        return status;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCurrentMenu(int currentMenu) {
        this.currentMenu = currentMenu;
    }

    public void setCurrentView(int currentView) {
        this.currentView = currentView;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public void setCurrentZoom(int currentZoom) {
        this.currentZoom = currentZoom;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinVolume(int minVolume) {
        this.minVolume = minVolume;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints in constructor order, for example currentVolume=5, maxVolume=10, minVolume=0, not
        // in the order the getters and setters appear.
        return "RequestActionResponse{" +
                "action='" + action + '\'' +
                ", status='" + status + '\'' +
                ", currentVolume=" + currentVolume +
                ", maxVolume=" + maxVolume +
                ", minVolume=" + minVolume +
                ", currentZoom=" + currentZoom +
                ", maxZoom=" + maxZoom +
                ", minZoom=" + minZoom +
                ", currentView=" + currentView +
                ", currentMenu=" + currentMenu +
                '}';
    }

    /**
     * Order is current, max, min for volume and then for zoom, followed by view and menu. All
     * eight ints are positional, so swapped values still compile: passing 5, 0, 10 stores
     * currentVolume 5, maxVolume 0 and minVolume 10.
     */
    public RequestActionResponse(String action, String status, int currentVolume, int maxVolume, int minVolume, int currentZoom, int maxZoom, int minZoom, int currentView, int currentMenu) {
        this.action = action;
        this.status = status;
        this.currentVolume = currentVolume;
        this.maxVolume = maxVolume;
        this.minVolume = minVolume;
        this.currentZoom = currentZoom;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
        this.currentView = currentView;
        this.currentMenu = currentMenu;
    }
}
