/*
 * Carries the parameters of a keyword search (keyword, option, index, region name and code,
 * pageMove and an action) as a mutable value object. It can be built empty, with only an action,
 * or with every field at once.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class GlobalSearch extends IdsCommand {

    private String action;
    private String keyword;
    private int option;
    private int index;
    private String regionName;
    private String regionCode;
    private String pageMove;

    /**
     * Strings start null and option and index start at 0, ready to be filled through the setters.
     */
    public GlobalSearch(){
    }

    /**
     * Only the action is set; the keyword and region fields stay null, and option and index stay
     * 0.
     */
    public GlobalSearch(String action) {
        this.action = action;
    }

    /**
     * regionName precedes regionCode and both are Strings, so swapping them compiles without
     * error. The argument order must follow this signature.
     */
    public GlobalSearch(String action, String keyword, int option, int index, String regionName, String regionCode, String pageMove) {
        this.action = action;
        this.keyword = keyword;
        this.option = option;
        this.index = index;
        this.regionName = regionName;
        this.regionCode = regionCode;
        this.pageMove = pageMove;
    }

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOption() {
        return option;
    }

    public String getPageMove() {
        return pageMove;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setIndex( int index ) {
        this.index = index;
    }

    public void setKeyword( String keyword ) {
        this.keyword = keyword;
    }

    public void setOption( int option ) {
        this.option = option;
    }

    public void setPageMove( String pageMove ) {
        this.pageMove = pageMove;
    }

    public void setRegionCode( String regionCode ) {
        this.regionCode = regionCode;
    }

    public void setRegionName( String regionName ) {
        this.regionName = regionName;
    }


    @Override
    public String toString() {
        // option and index print as bare numbers and every string is quoted, so a null keyword
        // shows as 'null'.
        return "GlobalSearch{" +
            "action=\'" + action + "\'" +
            ", keyword=\'" + keyword + "\'" +
            ", option=" + option +
            ", index=" + index +
            ", regionName=\'" + regionName + "\'" +
            ", regionCode=\'" + regionCode + "\'" +
            ", pageMove=\'" + pageMove + "\'" +
            "}";
    }

}
