/*
 * Holds the data for one row of a settings list: a row-type code, a position within its group, and
 * whatever text, image, switch, button or click-handler data that row type uses. An item is built
 * either with one of the constructors or by calling an init method, which sets itemType and only
 * the fields that type needs, then returns this so it can be chained after new SettingItem().
 * Fields an init method does not touch keep their earlier values, so reusing an item for another
 * type can carry over old data.
 */
package com.selbetix.calvevel.setting;

import android.os.Handler;

public class SettingItem {

    /**
     * Values for posType, placing a row within its visual group; 10 (GROUP_POS_ALONE) is the
     * field's default.
     */
    public static final int GROUP_POS_ALONE = 10;
    public static final int GROUP_POS_MIDDLE = 11;
    public static final int GROUP_POS_TOP = 12;
    public static final int GROUP_POS_BOTTOM = 13;

    /**
     * Values for itemType, covering every number from 0 to 16 exactly once; 10 to 13 also appear
     * among the GROUP_POS values, so itemType and posType must not be swapped.
     */
    public static final int ITEM_BOTTOM_DESCRIPTION = 2;
    public static final int ITEM_BUTTON = 10;
    public static final int ITEM_CHECK = 9;
    public static final int ITEM_FOOTER = 5;
    public static final int ITEM_LAST = 11;
    public static final int ITEM_NEXT = 13;
    public static final int ITEM_PROFILE = 14;
    public static final int ITEM_RIGHT_DESCRIPTION = 1;
    public static final int ITEM_RIGHT_DESCRIPTION_NEXT = 15;
    public static final int ITEM_RIGHT_IMAGE = 3;
    public static final int ITEM_SEEKBAR = 6;
    public static final int ITEM_SIMPLE = 0;
    public static final int ITEM_SPACING = 4;
    public static final int ITEM_SUBTITLE = 8;
    public static final int ITEM_SWITCH = 7;
    public static final int ITEM_TEXTS = 12;

    public static final int ITEM_BOTTOM_RIGHT_DESCRIPTION_NEXT = 16;

    public int itemType;
    /**
     * The field initializer runs before every constructor, so rows start alone unless a
     * constructor or init method sets posType.
     */
    public int posType = 10;
    public String title;
    public String description;
    public String rightDescription;
    /**
     * Set only by initLast.
     */
    public boolean loginOk;
    public int buttonLayerType;
    public int buttonResId;
    public boolean clickable;
    public boolean switchOn;
    public boolean disable;
    public Handler clickHandler;

    /**
     * Option labels and selected index for a button row, set only by initButton.
     */
    public String[] sub;
    public int select;
    /**
     * Height for spacing rows; the int constructor sets it to 5.
     */
    public int spacingHeight;

    /**
     * Produces a simple row (type 0) with the defaults below.
     */
    public SettingItem() {
        this(0);
    }

    /**
     * Starts title and description as empty strings rather than null; rightDescription, sub and
     * clickHandler stay null until an init method sets them.
     */
    public SettingItem(int viewType) {
        this.itemType = viewType;
        this.title = "";
        this.description = "";
        this.buttonResId = 0;
        this.clickable = false;
        this.switchOn = false;
        this.disable = false;
        this.spacingHeight = 5;
    }

    /**
     * Sets both type and height in one call, unlike initSpacingType.
     */
    public SettingItem initSpacingTypeWithHeight(int spacingHeight) {
        this.itemType = ITEM_SPACING;
        this.spacingHeight = spacingHeight;
        return this;
    }

    /**
     * Keeps whatever spacingHeight is set, which is 5 after the int constructor.
     */
    public SettingItem initSpacingType() {
        this.itemType = ITEM_SPACING;
        return this;
    }

    /**
     * Sets posType, unlike initSubtitle, initNext and initButton, which leave it unchanged.
     */
    public SettingItem initSimpleType(String title, boolean clickable, int posType) {
        this.itemType = ITEM_SIMPLE;
        this.title = title;
        this.clickable = clickable;
        this.posType = posType;
        return this;
    }

    public SettingItem initRightDescription(String title, String description, boolean clickable, int posType) {
        this.itemType = ITEM_RIGHT_DESCRIPTION;
        this.title = title;
        this.description = description;
        this.clickable = clickable;
        this.posType = posType;
        return this;
    }

    public SettingItem initRightDescriptionNext(String title, String description, boolean clickable, int posType) {
        this.itemType = ITEM_RIGHT_DESCRIPTION_NEXT;
        this.title = title;
        this.description = description;
        this.clickable = clickable;
        this.posType = posType;
        return this;
    }

    /**
     * The only init method that sets rightDescription, next to the bottom description.
     */
    public SettingItem initBottomRightDescription(String title, String description, String rightDescription, boolean clickable, int posType) {
        this.itemType = ITEM_BOTTOM_RIGHT_DESCRIPTION_NEXT;
        this.title = title;
        this.description = description;
        this.rightDescription = rightDescription;
        this.clickable = clickable;
        this.posType = posType;
        return this;
    }

    public SettingItem initBottomDescription(String title, String description, boolean clickable, int posType) {
        this.itemType = ITEM_BOTTOM_DESCRIPTION;
        this.title = title;
        this.description = description;
        this.clickable = clickable;
        this.posType = posType;
        return this;
    }

    public SettingItem initRightImage(String title, int buttonResId, boolean clickable, int posType) {
        this.itemType = ITEM_RIGHT_IMAGE;
        this.title = title;
        this.buttonResId = buttonResId;
        this.clickable = clickable;
        this.posType = posType;
        return this;
    }

    /**
     * Switch rows are forced non-clickable; the toggle state comes from switchOn.
     */
    public SettingItem initSwitch(String title, boolean switchOn, int posType) {
        this.itemType = ITEM_SWITCH;
        this.title = title;
        this.posType = posType;
        this.clickable = false;
        this.switchOn = switchOn;
        return this;
    }

    /**
     * Same as the three-argument switch, but also sets the description text.
     */
    public SettingItem initSwitch(String title, String description, boolean switchOn, int posType) {
        this.itemType = ITEM_SWITCH;
        this.title = title;
        this.posType = posType;
        this.clickable = false;
        this.switchOn = switchOn;
        this.description = description;
        return this;
    }

    /**
     * A check row stores its checked state in switchOn as well.
     */
    public SettingItem initCheck(String title, boolean switchOn, int posType) {
        this.itemType = ITEM_CHECK;
        this.title = title;
        this.posType = posType;
        this.clickable = false;
        this.switchOn = switchOn;
        return this;
    }

    public SettingItem initSubtitle(String title) {
        this.itemType = ITEM_SUBTITLE;
        this.title = title;
        return this;
    }

    /**
     * Button rows are forced non-clickable; select is expected to be an index into sub.
     */
    public SettingItem initButton(String title, int buttonLayerType, String[] sub, int select) {
        this.itemType = ITEM_BUTTON;
        this.title = title;
        this.clickable = false;
        this.buttonLayerType = buttonLayerType;
        this.sub = sub;
        this.select = select;

        return this;
    }

    /**
     * The footer-like last row keeps a Handler for clicks and the login flag.
     */
    public SettingItem initLast(Handler clickHandler, boolean loginOk) {
        this.itemType = ITEM_LAST;
        this.clickHandler = clickHandler;
        this.loginOk = loginOk;
        return this;
    }

    /**
     * Text rows take only a click Handler; title keeps its previous value.
     */
    public SettingItem initTexts(Handler clickHandler) {
        this.itemType = ITEM_TEXTS;
        this.clickHandler = clickHandler;
        return this;
    }

    public SettingItem initNext(String title) {
        this.itemType = ITEM_NEXT;
        this.title = title;
        return this;
    }

    public SettingItem initProfile() {
        this.itemType = ITEM_PROFILE;
        return this;
    }

    /**
     * These constructors skip the int constructor, so spacingHeight stays 0 instead of 5, and
     * title or description are null if passed null.
     */
    public SettingItem(int itemType, int posType, String title, String description, int buttonResId) {
        this.posType = posType;
        this.itemType = itemType;
        this.title = title;
        this.description = description;
        this.buttonResId = buttonResId;
        this.clickable = false;
    }

    /**
     * Same as the constructor above, with the clickable flag given by the caller.
     */
    public SettingItem(int itemType, int posType, String title, String description, int buttonResId, boolean clickable) {
        this.posType = posType;
        this.itemType = itemType;
        this.title = title;
        this.description = description;
        this.buttonResId = buttonResId;
        this.clickable = clickable;
    }

    /**
     * The only constructor that also stores a click Handler.
     */
    public SettingItem(int itemType, int posType, String title, String description, int buttonResId, boolean clickable, Handler clickHandler) {
        this.posType = posType;
        this.itemType = itemType;
        this.title = title;
        this.description = description;
        this.buttonResId = buttonResId;
        this.clickable = clickable;
        this.clickHandler = clickHandler;
    }
}
