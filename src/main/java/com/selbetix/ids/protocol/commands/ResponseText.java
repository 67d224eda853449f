/*
 * Holds a text and a hint string as a mutable command object; each field is set through a
 * constructor or its setter, and both start null.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class ResponseText extends IdsCommand {

    private String text;
    private String hint;

    public ResponseText() {}

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "ResponseText{" +
                "text='" + text + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }

    /**
     * Leaves hint null, so new ResponseText("Hi") prints ResponseText{text='Hi', hint='null'}.
     */
    public ResponseText(String text) {
        this.text = text;
    }

    public ResponseText(String text, String hint) {
        this.text = text;
        this.hint = hint;
    }
}
