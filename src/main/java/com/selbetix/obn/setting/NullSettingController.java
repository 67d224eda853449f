/*
 * Settings store that does nothing: it reports no permission, ignores listeners and writes, and
 * returns null, 0 or false from every getter whatever the key.
 */
package com.selbetix.obn.setting;

import app.api.Controller;
import app.api.SettingsStore;

import app.listener.SettingListener;

import android.content.Context;

public class NullSettingController implements Controller, SettingsStore
{
    @Override
    public boolean checkPermission() {
        return false;
    }

    @Override
    public void addListener(SettingListener listener)
    {

    }


    @Override
    public boolean getBooleanValue(String key, boolean defVal) {
        // Ignores defVal, so a default of true still comes back false; the numeric getters
        // likewise ignore theirs and return 0.
        return false;
    }

    @Override
    public double getDoubleValue(String key, double defVal) {
        return 0;
    }

    @Override
    public float getFloatValue(String key, float defVal) {
        return 0;
    }

    @Override
    public int getIntValue(String key, int defVal) {
        return 0;
    }

    @Override
    public long getLongValue(String key, long defVal) {
        return 0;
    }


    @Override
    public void removeListener(SettingListener listener)
    {

    }

    /**
     * 설정값을 확인한다
     * @param key
     *         설정키
     * @return 설정값
     */
    @Override
    public Object getValue(String key)
    {
        // Returns null for every key, so a caller that casts the result, as
        // SearchBaseController.init does, receives null.
        return null;
    }

    /**
     * 설정값을 저장한다
     * @param key
     *         설정키
     * @param value
     *          설정값
     */
    @Override
    public void setValue(String key, Object value)
    {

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
}
