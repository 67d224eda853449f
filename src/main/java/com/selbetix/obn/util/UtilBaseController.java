package com.selbetix.obn.util;

import app.api.Controller;
import app.api.LocationHelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Base of the util controllers. It keeps the device UUID that the engine, the back office and the
 * smart link identify this installation by; the coordinate helpers are the service's own.
 */
public abstract class UtilBaseController implements Controller, LocationHelper {
    private static final String PREF_NAME = "OBN_UTIL";
    private static final String PREF_KEY_UUID = "UUID";

    protected Context mContext;
    protected int mServiceId;

    /**
     * A random UUID made on first use and kept in the preferences, so it stays the same for the
     * life of the installation. The text has 36 characters.
     */
    @Override
    public String getUUID(Context context) {
        synchronized (UtilBaseController.class) {
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String uuid = pref.getString(PREF_KEY_UUID, null);

            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                pref.edit().putString(PREF_KEY_UUID, uuid).commit();
            }

            return uuid;
        }
    }

    @Override
    public void init(Context context, int serviceId, String dataPath) {
        mContext = context;
        mServiceId = serviceId;
    }

    @Override
    public void activate() {
    }

    @Override
    public void destroy() {
        mContext = null;
    }

    /**
     * The helpers belong to no licensed module, so they are always allowed.
     */
    @Override
    public boolean checkPermission() {
        return true;
    }
}
