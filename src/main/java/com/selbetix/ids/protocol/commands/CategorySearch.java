/*
 * Carries the parameters of a category search as a mutable value object with getters, setters and
 * a readable toString, and holds no logic of its own. It can be built empty, with only an action,
 * or with every field at once.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class CategorySearch extends IdsCommand {

    private String action;
    private String bizCode;
    private int order;
    private int brand;
    private int type;
    private String pageMove;
    private int index;

    /**
     * Leaves the strings null and the ints at 0, so fields must be filled through the setters.
     */
    public CategorySearch(){
    }

    /**
     * Only the action is set; bizCode and pageMove stay null, and order, brand, type and index
     * stay 0.
     */
    public CategorySearch(String action) {
        this.action = action;
    }

    /**
     * Every argument is stored as given without checks. The three leading ints after bizCode are
     * easy to swap, since the compiler cannot tell them apart.
     */
    public CategorySearch(String action, String bizCode, int order, int brand, int type, String pageMove, int index) {
        this.action = action;
        this.bizCode = bizCode;
        this.order = order;
        this.brand = brand;
        this.type = type;
        this.pageMove = pageMove;
        this.index = index;
    }

    public String getAction() {
        return action;
    }

    public String getBizCode() {
        return bizCode;
    }

    public int getBrand() {
        return brand;
    }

    public int getIndex() {
        return index;
    }

    public int getOrder() {
        return order;
    }

    public String getPageMove() {
        return pageMove;
    }

    public int getType() {
        return type;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setBizCode( String bizCode ) {
        this.bizCode = bizCode;
    }

    public void setBrand( int brand ) {
        this.brand = brand;
    }

    public void setIndex( int index ) {
        this.index = index;
    }

    public void setOrder( int order ) {
        this.order = order;
    }

    public void setPageMove( String pageMove ) {
        this.pageMove = pageMove;
    }

    public void setType( int type ) {
        this.type = type;
    }

    @Override
    public String toString() {
        // action and pageMove are wrapped in single quotes, but bizCode is printed bare. A null
        // action therefore shows as 'null', while a null bizCode shows as null.
        return "CategorySearch{" +
            "action=\'" + action + "\'" +
            ", bizCode=" + bizCode +
            ", order=" + order +
            ", brand=" + brand +
            ", type=" + type +
            ", pageMove=\'" + pageMove + "\'" +
            ", index=" + index +
            "}";
    }
    
}
