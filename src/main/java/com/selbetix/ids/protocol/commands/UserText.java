package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * What the recognizer heard, shown to the user by the view controller.
 */
public class UserText extends IdsCommand {

    private String text;

    public UserText() {}

    public UserText( String text ) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText( String text ) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "UserText{" +
            "text=\'" + text + "\'" +
            "}";
    }

}
