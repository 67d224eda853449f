/*
 * Static helpers that store and read simple values in one private SharedPreferences file named by
 * PREF, under the key constants declared here. Each method checks the context first. When the
 * context is null, the method does nothing or returns the caller's default, which is null for
 * strings, so callers need no null check of their own. Writes go through commit, so they finish on
 * the calling thread before setValue returns.
 */
package com.selbetix.obn.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    static String PREF = "PREF";
    public static final String VOLUME = "VOLUME";
    public static final String JEJU = "JEJU";
    public static final String VOLUME_MUTE = "VOLUME_MUTE";
    public static final String USE_IDS = "USE_IDS";
    public static final String RG_MODE = "RG_MODE";
    public static final String SHOW_DEBUG = "SHOW_DEBUG";
    public static final String REMAIN_INFO_TIME_SECOND = "REMAIN_INFO_TIME_SECOND";
    /**
     * The stored key carries a PREF_ prefix that the constant's name lacks, so code reading these
     * entries must use the constant's value, not its name.
     */
    public static final String CONFIRMED_HOME_MODE_TUTORIAL = "PREF_CONFIRMED_HOME_MODE_TUTORIAL";
    public static final String CONFIRMED_FAVORITE_TUTORIAL = "PREF_CONFIRMED_FAVORITE_TUTORIAL";

    public static final String PERMISSION_FIRST_CHECK_INTRO = "PERMISSION_FIRST_CHECK_INTRO";
    public static final String PERMISSION_FIRST_CHECK_CALL = "PERMISSION_FIRST_CHECK_CALL";
    public static final String PERMISSION_FIRST_CHECK_IDS = "PERMISSION_FIRST_CHECK_IDS";
    public static final String PERMISSION_FIRST_CHECK_GOOGLE_LOGIN = "PERMISSION_FIRST_CHECK_GOOGLE_LOGIN";

    public static final String PREF_SETTING_BATTERY_PERCENTAGE = "PREF_SETTING_BATTERY_PERCENTAGE";
    public static final String PREF_SETTING_BATTERY_SAVE_MODE = "PREF_SETTING_BATTERY_SAVE_MODE";
    public static final String PREF_SETTING_MAP_FRAME_RATE_LEVEL = "PREF_SETTING_MAP_FRAME_RATE_LEVEL";
    public static final String PREF_EXIST_UPDATE_ITEM = "PREF_EXIST_UPDATE_ITEM";
    public static final String PREF_IS_NEW_NOTICE = "PREF_IS_NEW_NOTICE";

    public static boolean contains(Context context, String key) {
        if (context == null) {
            return false;
        } else {
            return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).contains(key);
        }
    }

    /**
     * Only Boolean, Integer and String values are written. Any other type, and null, fall through
     * every branch and leave the stored value unchanged. For example, a Long of 5 is not stored,
     * so a later getIntValue still returns its default.
     */
    public static void setValue(Context context, String key, Object value) {
        if (context == null) {
            return;
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value).commit();
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value).commit();
            } else if (value instanceof String) {
                editor.putString(key, (String) value).commit();
            }
        }
    }

    public static boolean getBooleanValue(Context context, String key, boolean def) {
        if (context == null) {
            return def;
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            // Reading a key stored with another type makes SharedPreferences throw
            // ClassCastException, for example getBooleanValue on a key set with Integer 1.
            return sp.getBoolean(key, def);
        }
    }

    public static String getStringValue(Context context, String key) {
        if (context == null) {
            return null;
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            // Returns null both when the key is absent and when context is null, so a caller
            // cannot tell the two cases apart.
            return sp.getString(key, null);
        }
    }

    public static int getIntValue(Context context, String key, int def) {
        if (context == null) {
            return def;
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            return sp.getInt(key, def);
        }
    }
}
