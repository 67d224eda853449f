/*
 * Pairs an action string with a phone number string in a mutable value object.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class Dial extends IdsCommand {

    private String action;
    private String phoneNumber;

    public Dial(){}

    /**
     * Both values are stored as given. The phone number is not checked or normalised in any way,
     * so any string, including null, is accepted.
     */
    public Dial( String action, String phoneNumber ) {
        this.action = action;
        this.phoneNumber = phoneNumber;
    }

    public String getAction() {
        return action;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setPhoneNumber( String phoneNumber ) {
        this.phoneNumber = phoneNumber;
    }


    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "Dial{" +
            "action=\'" + action + "\'" +
            ", phoneNumber=\'" + phoneNumber + "\'" +
            "}";
    }

}
