/*
 * Builds a settings menu tree in which each item has a title, an optional category code from the
 * constants below, an optional intent and a list of child items. addCategory appends a child and
 * returns the parent, so several children can be added in one chained call.
 */
package com.selbetix.obn.ui.setting;

import android.content.Intent;

import java.util.ArrayList;

public class SettingItem {
	/**
	 * Codes are grouped by tens, 0 to 2, 11 to 13 and so on, and no two constants share a value.
	 */
	public static final int SETTING_CAR_TYPE = 0;
	public static final int SETTING_HIPASS = 1;
	public static final int SETTING_CAR_ICON = 2;

	public static final int SETTING_MAP_DISPLAY = 11;
	public static final int SETTING_ADDRESS_TYPE = 12;
	public static final int SETTING_MAP_OIL_TYPE = 13;

	public static final int SETTING_RG_VOLUME = 21;
	public static final int SETTING_RG_SAFE = 22;
	public static final int SETTING_AUDIO_DUCKING = 23;

	public static final int SETTING_RP_OPTION = 31;
	public static final int SETTING_RP_PERIODIC = 32;

	public static final int SETTING_ADVANCE = 41;

	public static final int SETTING_DOWNLOAD = 61;

	public static final int SETTING_QFRIENDS = 71;
	public static final int SETTING_QFRIENDS_UDCAR = 72;

	public static final int SETTING_PRODUCT_INFO = 51;
	public static final int SETTING_LEGAL = 52;
	public static final int SETTING_TERMS = 53;
	public static final int SETTING_PRODUCT_INFO_SIMPLE = 54;
	
	public static final int SETTING_DEVELOPER = 99;
	public static final int SETTING_DEVELOPER_LANGUAGE = 100;
	public static final int SETTING_DEVELOPER_GPS = 101;

	Intent intent;
	/**
	 * -1 marks an item built with the title-only constructor.
	 */
	public int Category = -1;
	public String Title;
	/**
	 * Starts empty for every item, so a leaf simply has no children.
	 */
	public ArrayList<SettingItem> ItemList = new ArrayList<SettingItem>();

	public SettingItem(String title) {
		Title = title;
	}

	public SettingItem(String title, int category) {
		Title = title;
		Category = category;
	}

	public SettingItem addCategory(SettingItem item) {
		ItemList.add(item);

		return this;
	}

	/**
	 * Only this constructor sets intent; the others leave it null.
	 */
	public SettingItem(String title, int category, Intent themeIntent) {
		Title = title;
		Category = category;
		intent = themeIntent;
	}
}
