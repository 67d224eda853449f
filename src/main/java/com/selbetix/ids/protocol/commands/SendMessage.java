/*
 * Holds three strings, action, body and phoneNumber, as a mutable command; the three-argument
 * constructor takes them in that order, and setters can change each one later.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class SendMessage extends IdsCommand {

    private String action;
    private String body;
    private String phoneNumber;

    /**
     * Leaves all three fields null until they are set.
     */
    public SendMessage() {}

    public String getAction() {
        return action;
    }

    public String getBody() {
        return body;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "SendMessage{" +
                "action='" + action + '\'' +
                ", body='" + body + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }

    /**
     * Body comes before phoneNumber; both are String, so swapping the two arguments still
     * compiles.
     */
    public SendMessage(String action, String body, String phoneNumber) {
        this.action = action;
        this.body = body;
        this.phoneNumber = phoneNumber;
    }
}
