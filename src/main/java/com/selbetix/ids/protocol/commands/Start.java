package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

import java.util.List;

/**
 * Opens a dialogue. It carries the user's favourite names so the server can recognise them.
 */
public class Start extends IdsCommand {

    private List<String> favorites;

    public Start() {}

    public Start( List<String> favorites ) {
        this.favorites = favorites;
    }

    public List<String> getFavorites() {
        return favorites;
    }

    public void setFavorites( List<String> favorites ) {
        this.favorites = favorites;
    }

    @Override
    public String toString() {
        return "Start{" +
            "favorites=" + favorites +
            "}";
    }

}
