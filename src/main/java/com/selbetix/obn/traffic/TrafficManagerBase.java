/*
 * Implements the controller and traffic-summary interfaces with default results: request and query
 * methods return false, counts and times return zero, and item lists and the data path return
 * null. The working parts are a JSON helper that turns a listed field into an array, a permission
 * check routed through the OBNManager singleton, and a listener registry that admits listeners
 * only while that check passes.
 */
package com.selbetix.obn.traffic;

import app.api.Controller;
import app.api.TrafficSummaryApi;

import app.listener.TrafficStateListener;

import android.content.Context;
import android.os.Bundle;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.TrafficInfoItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficManagerBase implements Controller, TrafficSummaryApi {

    protected Bundle mSearchOptions;
    protected CopyOnWriteArrayList<TrafficStateListener> mTrafficStateListener = new CopyOnWriteArrayList<>();

    // Makes the value under key always a JSONArray: a single object is wrapped, an empty list becomes [].
    public JSONObject GetJSONObject(String szData, String key) {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(szData);
            // A missing or non-numeric listCount reads as 0, so the key is then replaced by an
            // empty array even if it held data; counts above 1 leave the value untouched.
            int listCnt = jObj.optInt("listCount");
            JSONObject jo;
            JSONArray joArray;
            if (listCnt == 1) {
                // Example: {"listCount":1,"item":{"id":7}} with key "item" becomes
                // {"listCount":1,"item":[{"id":7}]}; if the value is already an array,
                // optJSONObject yields null and nothing changes.
                jo = jObj.optJSONObject(key);
                if (jo != null) {
                    jObj.remove(key);
                    joArray = new JSONArray();
                    joArray.put(jo);
                    jObj.put(key, joArray);
                }
            } else if (listCnt == 0) {
                joArray = new JSONArray();
                jObj.put(key, joArray);
            }

        } catch (Exception pe) {
            pe.printStackTrace();
            // Malformed input is logged and yields null rather than a partial object, so callers
            // must null-check.
            return null;
        }
        return jObj;
    }

    @Override
    public void init(Context context, int serviceId, String dataPath) {

    }

    @Override
    public boolean checkPermission() {
        // Delegates to the shared OBNManager instance with the fixed argument 64; addListener
        // depends on this result.
        return OBNManager.getInstance().checkPermission(64);
    }

    @Override
    public boolean updateTrafficSummaryData(UpdateTrafficSummaryListener l) {
        return false;
    }

    @Override
    public boolean searchTrafficSummary(String query, Bundle options, TrafficSummaryListener l) {
        return false;
    }

    @Override
    public boolean getTrafficInfoMenu(int menu, TrafficInfoMenuListener l) {
        return false;
    }

    @Override
    public boolean getTrafficSummaryBitmap(int menu, TrafficSummaryBitmapListener l) {
        return false;
    }

    @Override
    public boolean getAccidentData(AccidentsResultListener l) {
        return false;
    }

    @Override
    public long getTrafficSummaryRequestedTime() {
        return 0;
    }

    @Override
    public int getTrafficSummaryUpdatedVersion() {
        return 0;
    }

    @Override
    public void activate() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void addListener(TrafficStateListener l) {
        // Without permission the listener is dropped, with no error reported to the caller.
        if (!checkPermission()) {
            return;
        }

        if (l != null) {
            // addIfAbsent keeps each listener registered once even if added repeatedly; the
            // copy-on-write list lets registration run while other threads iterate it.
            mTrafficStateListener.addIfAbsent(l);
        }
    }

    @Override
    public void removeListener(TrafficStateListener l) {
        // Removal skips the permission check, so losing permission does not block unregistering.
        if (l != null) {
            mTrafficStateListener.remove(l);
        }
    }

    @Override
    public boolean isTPEGDataIntialized() {
        return false;
    }

    @Override
    public boolean isInterestSummaryItem(TrafficInfoItem item, boolean isFree) {
        return false;
    }

    @Override
    public void addInterestSummaryItem(TrafficInfoItem item, boolean isFree) {

    }

    @Override
    public void removeInterestSummaryItem(TrafficInfoItem item, boolean isFree) {

    }

    @Override
    public int getInterestSummaryItemCount() {
        return 0;
    }

    @Override
    public ArrayList<TrafficInfoItem> getInterestSummaryItems() {
        // Returns null rather than an empty list, so callers must guard before iterating.
        return null;
    }

    @Override
    public void addRecentSummartItem(TrafficInfoItem item) {

    }

    @Override
    public void removeRecentSummaryItem(TrafficInfoItem item) {

    }

    @Override
    public int getRecentSummaryItemCount() {
        return 0;
    }

    @Override
    public ArrayList<TrafficInfoItem> getRecentSummaryItems() {
        return null;
    }

    @Override
    public String getTPEGDataPath() {
        return null;
    }
}
