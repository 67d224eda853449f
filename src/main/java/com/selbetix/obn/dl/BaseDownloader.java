/*
 * Base download controller that keeps the service id and a listener list, and lets listeners
 * register only when OBNManager grants permission 1. Every download operation here is a no-op or
 * returns a neutral value (false, 0), so a subclass overrides only the operations it supports.
 */
package com.selbetix.obn.dl;

import app.api.Controller;
import app.api.DownloadController2;

import app.listener.DownloadListener;

import android.content.Context;

import com.selbetix.obn.OBNManager;

import java.util.concurrent.CopyOnWriteArrayList;

abstract public class BaseDownloader implements DownloadController2, Controller {

    protected int mServiceId;
    /**
     * A copy-on-write list lets subclasses loop over listeners to notify them while other threads
     * add or remove listeners, without ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();

    @Override
    public void addListener(DownloadListener listener) {
        // Without permission the listener is dropped silently; removeListener has no such check.
        if (!checkPermission())
            return;

        // addIfAbsent keeps a listener from being registered twice, so it gets one callback per
        // event.
        mListeners.addIfAbsent(listener);
    }

    @Override
    public boolean checkPermission() {
        return OBNManager.getInstance().checkPermission(1);
    }

    @Override
    public void init(Context context, int serviceId, String serviceHomeDir) {
        // Only the service id is kept; a subclass that overrides init must call super.init or
        // mServiceId stays 0.
        mServiceId =serviceId;
    }

    @Override
    public void removeListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void activate() {

    }

    @Override
    public void cancelDownload(int category, int fileIndex, boolean ask) {

    }

    @Override
    public void deleteItem(int category, int fileIndex, boolean deleteData, boolean deleteFile) {

    }

    @Override
    public void destroy() {

    }

    /**
     * The neutral defaults below report nothing downloadable, nothing present and zero sizes,
     * versions, percents and statuses.
     */
    @Override
    public boolean downloadItem(int category, int fileIndex) {

        return false;
    }

    @Override
    public boolean existDownloadItem(int category, int fileIndex) {

        return false;
    }

    @Override
    public int getDownloadCategoryCount(int category) {

        return 0;
    }

    @Override
    public int getDownloadItemSize(int category, int fileIndex) {

        return 0;
    }

    @Override
    public int getDownloadItemVersion(int category, int fileIndex) {

        return 0;
    }

    @Override
    public int getDownloadPercent(int category, int fileIndex) {

        return 0;
    }

    @Override
    public int getDownloadStatus(int category, int fileIndex) {

        return 0;
    }

    @Override
    public boolean existUpdateItem() {

        return false;
    }

}
