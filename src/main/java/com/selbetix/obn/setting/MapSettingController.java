/*
 * In-memory settings store: values live in a HashMap, and every setValue call notifies the
 * registered listeners at once. The typed getters read the raw object and convert only certain
 * boxed types. They return the supplied default only when the key is absent or holds null, and 0
 * or false for any type they do not accept. Nothing is persisted, and init, activate and destroy
 * do nothing.
 */
package com.selbetix.obn.setting;

import app.api.Controller;
import app.api.SettingsStore;

import app.listener.SettingListener;

import android.content.Context;

import com.selbetix.obn.OBNManager;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapSettingController implements Controller, SettingsStore {
    protected CopyOnWriteArrayList<SettingListener> mSettingStateListener;
    protected HashMap<String, Object> mSetting;

    public MapSettingController() {
        mSetting = new HashMap<>();
        mSettingStateListener = new CopyOnWriteArrayList<>();
    }

    @Override
    public boolean checkPermission() {
        return OBNManager.getInstance().checkPermission(2048);
    }

    @Override
    public void init(Context context, int serviceId, String dataPath) {

    }

    @Override
    public void activate() {

    }

    @Override
    public void destroy() {

    }
    @Override
    public void addListener(SettingListener listener) {
        if (listener != null) {
            mSettingStateListener.addIfAbsent(listener);
        }
    }

    @Override
    public Object getValue(String key) {
        return mSetting.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        // Listeners run synchronously on the caller's thread, in registration order, even when the
        // new value equals the old one.
        mSetting.put(key, value);
        for (SettingListener listener : mSettingStateListener) {
            listener.onSettingChanged(key, value);
        }
    }

    @Override
    public long getLongValue(String key, long defVal) {
        Object value = getValue(key);
        if (value == null) {
            // Only Long is accepted; an Integer 5 stored under the key returns 0, not 5 or defVal.
            return defVal;
        }

        if (value instanceof Long) {
            return (long) value;
        }

        return 0;
    }

    @Override
    public int getIntValue(String key, int defVal) {
        Object value = getValue(key);
        if (value == null) {
            return defVal;
        }

        // Boolean maps to 1 for true and 0 for false; a Long or String returns 0.
        if (value instanceof Boolean) {
            if (!(boolean) value) {
                return 0;
            }

            return 1;
        }

        if (value instanceof Integer) {
            return (int) value;
        }

        return 0;
    }

    @Override
    public float getFloatValue(String key, float defVal) {
        Object value = getValue(key);
        if (value == null) {
            return defVal;
        }

        if (value instanceof Boolean) {
            if (!(boolean) value) {
                return 0;
            }

            return 1;
        }

        // Integer widens to float, so 3 reads as 3.0; a Double returns 0.
        if (value instanceof Integer) {
            return (int) value;
        }

        if (value instanceof Float) {
            return (float) value;
        }

        return 0;
    }

    @Override
    public double getDoubleValue(String key, double defVal) {
        Object value = getValue(key);
        if (value == null) {
            return defVal;
        }

        if (value instanceof Boolean) {
            if (!(boolean) value) {
                return 0;
            }

            return 1;
        }

        // Boolean, Integer, Float and Double are accepted; for example, Float 1.5f returns 1.5.
        if (value instanceof Integer) {
            return (int) value;
        }

        if (value instanceof Float) {
            return (float) value;
        }

        if (value instanceof Double) {
            return (double) value;
        }

        return 0;
    }

    @Override
    public boolean getBooleanValue(String key, boolean defVal) {
        Object value = getValue(key);
        if (value == null) {
            return defVal;
        }

        // An Integer counts as true only when it equals 1, so 2 returns false.
        if (value instanceof Integer) {
            return (int) value == 1;
        }

        if (value instanceof Boolean) {
            return (boolean) value;
        }

        // A String such as "true" is not parsed and returns false.
        return false;
    }

    @Override
    public void removeListener(SettingListener listener) {
        if (listener != null) {
            mSettingStateListener.remove(listener);
        }
    }

}
