/*
 * Bundles a feed's type and source strings with a list of DataFeedContent entries as a mutable
 * value object. It has getters, setters and a toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.DataFeedContent;

import java.util.List;

public class DataFeed extends IdsCommand {

    private String type;
    private String source;
    private List<DataFeedContent> contents;

    public DataFeed(){}

    /**
     * The contents list is kept by reference, not copied, so the caller and this object share it.
     */
    public DataFeed( String type, String source, List<DataFeedContent> contents ) {
        this.type = type;
        this.source = source;
        this.contents = contents;
    }

    public List<DataFeedContent> getContents() {
        return contents;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setContents( List<DataFeedContent> contents ) {
        this.contents = contents;
    }

    public void setSource( String source ) {
        this.source = source;
    }

    public void setType( String type ) {
        this.type = type;
    }

    @Override
    public String toString() {
        // type and source are quoted, and contents uses the list's own toString.
        return "DataFeed{" +
            "type=\'" + type + "\'" +
            ", source=\'" + source + "\'" +
            ", contents=" + contents +
            "}";
    }

}
