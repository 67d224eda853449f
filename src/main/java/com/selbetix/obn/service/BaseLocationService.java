package com.selbetix.obn.service;

import app.api.Controller;
import app.api.LocationController2;

import app.listener.LocationListener;

import android.content.Context;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.Location;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the location controllers: it keeps the position listeners and the started state. A
 * service without a position source reports no position, keeps no log and has no valid GPS.
 */
public abstract class BaseLocationService implements LocationController2, Controller {

    /**
     * Copy-on-write, so a notify loop iterates a snapshot while listeners are added or removed.
     */
    protected CopyOnWriteArrayList<LocationListener> mLocationStateListener = new CopyOnWriteArrayList<LocationListener>();
    protected int mServiceId;
    protected boolean mStarted = false;
    protected boolean mTrafficStarted = false;

    @Override
    public void init(Context context, int serviceId, String dataPath) {
        mServiceId = serviceId;
    }

    @Override
    public void activate() {
    }

    @Override
    public void destroy() {
        mLocationStateListener.clear();
    }

    @Override
    public boolean checkPermission() {
        return OBNManager.getInstance().checkPermission(OBNManager.MODULE_LOCATION);
    }

    @Override
    public void addListener(LocationListener listener) {
        if (listener != null) {
            mLocationStateListener.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(LocationListener listener) {
        mLocationStateListener.remove(listener);
    }

    @Override
    public boolean start() {
        mStarted = true;
        return true;
    }

    @Override
    public void stop() {
        mStarted = false;
    }

    @Override
    public Location getLastLocation() {
        return null;
    }

    @Override
    public boolean validGPSForRP() {
        return false;
    }

    @Override
    public boolean startTraffic() {
        mTrafficStarted = true;
        return true;
    }

    @Override
    public boolean endTraffic() {
        mTrafficStarted = false;
        return true;
    }

    @Override
    public void saveLog(String path) {
    }

    @Override
    public void stopLog() {
    }

    @Override
    public boolean isSavingLog() {
        return false;
    }
}
