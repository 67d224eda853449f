/*
 * Carries a request made of an action string and a favorite string, filled through the
 * two-argument constructor or the setters and rendered by toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class RequestFavoriteStatus extends IdsCommand {


    private String action;


    /** 
     * gets the Action value. 
     */
    public String getAction() {
        return action;
    }

    /** 
     * sets the Action value. 
     */
    public void setAction(String value) {
        action = value;
    }


    private String favorite;


    /** 
     * gets the Favorite value. 
     */
    public String getFavorite() {
        return favorite;
    }

    /** 
     * sets the Favorite value. 
     */
    public void setFavorite(String value) {
        favorite = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        // Both values print inside single quotes, so a null field appears as favorite='null', the
        // same as the literal text null.
        return "RequestFavoriteStatus{"  + 
            "action='" + action + "', " +
            "favorite='" + favorite + "'"  + "}";
    }



    /**
     * Leaves both fields null until they are set.
     */
    public RequestFavoriteStatus() {
    }


    public RequestFavoriteStatus(String action, String favorite) {
        this.action = action;
        this.favorite = favorite;
    }

}
