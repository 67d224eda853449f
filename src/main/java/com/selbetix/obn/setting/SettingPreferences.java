/*
 * Static helpers over one private SharedPreferences file named by PREF, plus the key names stored
 * in it. Every method takes a Context and treats a null one as a no-op: setValue writes nothing,
 * and each getter returns its default, null or 0. Each call opens the preferences and reads or
 * writes directly; this class caches nothing.
 */
package com.selbetix.obn.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreferences {
    
    /**
     * Not final, so reassigning it would point every later call at a different preference file.
     */
    static String PREF = "PREF_SETTING";

    /**
     * Key names for use with the methods below; whoever calls setValue decides the stored type for
     * each one.
     */
    public static final String MM_TRAJECTORY_TUNING = "MM_TRAJECTORY_TUNING";
    public static final String SEATBELT_CAM_GUIDE = "SEATBELT_CAM_GUIDE";
    public static final String FAVORITE_SORTING_OPTION = "FAVORITE_SORTING_OPTION";
    public static final String USE_HOME_MODE = "USE_HOME_MODE";
    public static final String LANGUAGE = "LANGUAGE";;
    public static final String EV_CHARGE_TYPE = "EV_CHARGE_TYPE";
    public static final String ILS_SIZE_TYPE = "ILS_SIZE_TYPE";
    public static final String EV_BRAND = "EV_BRAND";
    public static final String LAST_USED_TIME_MILLI = "LAST_USED_TIME_MILLI";
    public static final String USE_ADAS_ILS = "USE_ADAS_ILS";
    public static final String USE_QFRIENDS_ICONS = "USE_QFRIENDS_ICONS";
    public static final String USE_QFRIENDS_HIDE_ICONS = "USE_QFRIENDS_HIDE_ICONS";

    public static final String BUILDING_MESH = "BUILDING_MESH";
    public static final String SHOW_ZOOM_BUTTON = "SHOW_ZOOM_BUTTON";

    public static final String TRAFFIC_BAR = "TRAFFIC_BAR";

    public static final String USE_CONGESTION = "USE_CONGESTION";
    public static final String LANE_VOICE_GUIDE = "LANE_VOICE_GUIDE";
    public static final String LANE_CAM_GUIDE = "LANE_CAM_GUIDE";
    public static final String SHOW_TRAFFIC_ACCIDENT_ON_MAP = "SHOW_TRAFFIC_ACCIDENT_ON_MAP";

    public static final String USE_QFRIENDS_AUTO_CONDITION_CHECK = "USE_QFRIENDS_AUTO_CONDITION_CHECK";
    public static final String USE_QFRIENDS_USE_OBD = "USE_QFRIENDS_USE_OBD";
    public static final String STATGING_SERVER = "STATGING_SERVER";
    public static final String USE_AOT = "USE_AOT";

    public static boolean contains(Context context, String key) {
        if (context == null) {
            return false;
        }
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);

        return pref.contains(key);
    }

    public static void setValue(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        // Only Boolean, Integer, String and Long are written; a Float, Double or null value is
        // ignored and any existing entry stays.
        if (value instanceof Boolean) {
            // commit writes synchronously and returns whether it succeeded; that result is
            // discarded.
            editor.putBoolean(key, (boolean) value).commit();
        }
        else if (value instanceof Integer) {
            editor.putInt(key, (int) value).commit();
        }
        else if (value instanceof String) {
            editor.putString(key, (String) value).commit();
        }
        else if (value instanceof Long) {
            editor.putLong(key, (long) value).commit();
        }
    }

    public static boolean getBooleanValue(Context context, String key, boolean defVal) {
        if (context == null) {
            return defVal;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds another type, such as an
        // int written by setValue.
        return pref.getBoolean(key, defVal);
    }

    public static int getIntValue(Context context, String key, int defVal) {
        if (context == null) {
            return defVal;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return pref.getInt(key, defVal);
    }

    /**
     * There is no default parameter: a missing key and a null context both give null.
     */
    public static String getStringValue(Context context, String key) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    public static long getLongValue(Context context, String key) {
        if (context == null) {
            return 0;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // A stored 0 and a missing key both read as 0, so use contains to tell them apart.
        return pref.getLong(key, 0);
    }
}
