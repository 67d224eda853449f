/*
 * Download controller with no downloads, always reporting no update.
 */
package com.selbetix.obn.dl;

public class DefaultDownloader extends BaseDownloader {

    @Override
    public boolean existUpdateItem() {

        return false;
    }

}
