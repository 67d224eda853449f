/*
 * Holds a list of item strings with an action, type, title, index and select value as a mutable
 * command. The four-argument constructor sets only action, type, index and items, so title and
 * select must come from setters.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

import java.util.List;

public class ShowItem extends IdsCommand {

    /**
     * Stays 0 unless setSelect is called, and nothing here checks that it lies within items.
     */
    private int select;
    private String title;
    private String action;
    private String type;
    private int index;
    /**
     * Stored by reference, so edits to the list passed in appear in this command.
     */
    private List<String> items;

    public ShowItem() {}

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getItems() {
        return items;
    }

    public int getSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declarations, with action first and
        // items last.
        return "ShowItem{" +
                "action='" + action + '\'' +
                ", type='" + type + '\'' +
                ", index=" + index +
                ", title='" + title + '\'' +
                ", select=" + select +
                ", items=" + items +
                '}';
    }

    public ShowItem(String action, String type, int index, List<String> items) {
        this.action = action;
        this.type = type;
        this.index = index;
        this.items = items;
    }
}
