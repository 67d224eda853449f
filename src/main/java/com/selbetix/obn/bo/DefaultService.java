/*
 * Implements the logging and back-office controller interfaces with empty methods, so every
 * record, send and tracker call does nothing. The working parts are a debug-log listener list, to
 * which addDebugLog fans out messages, and init, which stores only the service id. Subclasses can
 * override the empty methods and keep the listener handling.
 */
package com.selbetix.obn.bo;

import app.api.BackOfficeController2;

import app.api.Controller;

import app.listener.DebugLogListener;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultService implements Controller, BackOfficeController2 {
    /**
     * A copy-on-write list lets addDebugLog iterate while listeners are added or removed,
     * including from inside an onDebugLog callback.
     */
    protected CopyOnWriteArrayList<DebugLogListener> mListeners = new CopyOnWriteArrayList<DebugLogListener>();
    protected int mServiceId;

    @Override
    public void addAddressSearch(int seqno) {

    }


    @Override
    public void addClickInfo(int clickID) {

    }

    @Override
    public void addClickInfo(int clickID, int idx) {

    }

    @Override
    public void addMLPLog(int geocodeCode, HashMap<String, Object> param) {

    }

    @Override
    public void addPOISearch(int dataID, int seqNo) {

    }


    @Override
    public void addPortalSearch(int seqno) {

    }

    @Override
    public void addRouteSearch(int seqno) {

    }

    @Override
    public void addRouteSearchDestInfo(int seqno, int passnum, int searchtype, byte returnFlag, byte carType, byte fplusCarType) {

    }

    @Override
    public void addRouteSearchRes(byte code, int routeLen, int minTime, int maxTime) {

    }

    @Override
    public void createAddressSearch(int seqno, String requestid, int searchtype, int count, byte sendgpsyn) {

    }

    @Override
    public void createPortalSearch(String requestid, byte searchKwd) {

    }

    @Override
    public void createRouteSearch(int seqno) {

    }

    @Override
    public boolean checkPermission() {
        return true;
    }

    @Override
    public void addDebugLog(String msg) {
        // Does nothing if the protected list field has been set to null.
        if (mListeners == null) return;
        for (DebugLogListener l : mListeners) {
            l.onDebugLog(msg);
        }
    }

    @Override
    public void addListener(DebugLogListener l) {
        if (!checkPermission()) return;
        // addIfAbsent keeps each listener at most once, so a listener added twice is still called
        // once per message.
        mListeners.addIfAbsent(l);
    }

    @Override
    public void activate() {

    }

    @Override
    public void destroy() {


    }

    @Override
    public void init(Context context, int serviceId, String dataPath) {
        mServiceId = serviceId;
    }

    @Override
    public void removeListener(DebugLogListener l) {
        mListeners.remove(l);
    }

    @Override
    public void send() {

    }

    @Override
    public void setCurrentActivityName(String currentActivityName) {

    }

    @Override
    public void setCustomLog(String category, String action, String label) {

    }

    @Override
    public void setPerformanceLog(String category, String variable, long timeMillis, String label) {

    }

    @Override
    public void setTracker(Object tracker) {

    }

}
