/*
 * Base search service that records request options, keeps a deduplicated listener list and follows
 * the default region code held in a settings store. init must come first: it looks up the store
 * for the service id, registers this object as a setting listener and reads the initial code.
 * After that, onSettingChanged keeps the code current until destroy unregisters. Every search
 * method here returns false without calling its result listener. GetJSONObject reshapes a response
 * so that a lone item or an empty list under a key becomes a JSON array.
 */
package com.selbetix.obn.search;

import app.api.Controller;
import app.api.SearchService;
import app.api.SettingsStore;

import app.listener.SearchListener;
import app.listener.SettingListener;

import android.content.Context;
import android.os.Bundle;

import com.selbetix.obn.OBNManager;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBaseController implements Controller, SearchService, SettingListener {

    /**
     * Copy-on-write, so iteration over listeners sees a stable snapshot while others are added or
     * removed.
     */
    protected CopyOnWriteArrayList<SearchListener> mSearchStateListener;
    protected Bundle mSearchOptions;
    protected SettingsStore mSettingController;
    protected String mDefaultRegionCode;

    public SearchBaseController() {
        mSearchStateListener = new CopyOnWriteArrayList<>();
    }

    @Override
    public boolean checkPermission() {
        return OBNManager.getInstance().checkPermission(256);
    }

    @Override
    public void addListener(SearchListener listener) {
        // Without permission 256 the listener is dropped silently; removeListener has no such
        // check.
        if (!checkPermission()) {
            return;
        }

        if (listener != null) {
            mSearchStateListener.addIfAbsent(listener);
        }
    }

    @Override
    public void init(Context context, int serviceId, String dataPath) {
        mSettingController = OBNManager.getInstance().getSettingController(serviceId);
        mSettingController.addListener(this);

        // The cast accepts a String or null; any other stored type throws ClassCastException here.
        mDefaultRegionCode = (String) mSettingController.getValue("SETTING_SEARCH_DEFAULT_REGION_CODE");
    }

    @Override
    public void activate() {

    }

    @Override
    public void destroy() {
        // The null check lets destroy run before init or more than once.
        if (mSettingController != null) {
            mSettingController.removeListener(this);
            mSettingController = null;
        }
    }

    @Override
    public boolean searchPOI(String strSearchKeyword, Bundle options, SearchResultListener listener) {
        // Only stores the options for subclasses; the listener is never called.
        mSearchOptions = options;
        return false;
    }

    @Override
    public boolean searchCategory(String category, Bundle options, SearchResultListener listener) {
        mSearchOptions = options;
        return false;
    }

    @Override
    public boolean searchAddress(Bundle options, AddressResultListener listener) {
        return false;
    }

    @Override
    public boolean searchAddressCode(String code, Bundle options, AddressCodeResultListener listener) {
        return false;
    }

    @Override
    public boolean getAutocompleteText(String strSearchKeyword, Bundle options, AutocompleteResultListener listener) {
        mSearchOptions = options;
        return false;
    }

    @Override
    public boolean getPOIDetailInfo(Bundle options, PoiResultListener listener) {
        return false;
    }

    @Override
    public boolean extendedSearch(int webItemType, Bundle options, SearchResultListener listener) {
        mSearchOptions = options;
        return false;
    }

    @Override
    public void removeListener(SearchListener listener) {
        if (listener != null) {
            mSearchStateListener.remove(listener);
        }
    }

    @Override
    public void onSettingChanged(String key, Object value) {
        if ("SETTING_SEARCH_DEFAULT_REGION_CODE".equals(key)) {
            mDefaultRegionCode = (String) value;
        }
    }

    public JSONObject GetJSONObject(String jsonString, String jsonPath) {
        JSONObject retObject = null;
        int nListCount = 0;
        try {
            retObject = new JSONObject(jsonString);
            nListCount = retObject.optInt("listCount");
            // With listCount 1, {"listCount":1,"poi":{...}} becomes {"listCount":1,"poi":[{...}]};
            // a value that is already an array is not a JSONObject and is left as is.
            if (nListCount == 1) {
                JSONObject loneObject = retObject.optJSONObject(jsonPath);
                if (loneObject != null) {
                    retObject.remove(jsonPath);
                    JSONArray array = new JSONArray();
                    array.put(loneObject);

                    retObject.put(jsonPath, array);
                }
            }
            else if ( nListCount == 0)
            {
                // A missing listCount also reads as 0, so the key is set to an empty array,
                // replacing any value it held.
                JSONArray array = new JSONArray();
                retObject.put(jsonPath, array);
            }
        } catch (Exception ex) {
            // Malformed JSON yields null rather than a partial object; a listCount above 1 passes
            // through unchanged.
            ex.printStackTrace();
            return null;
        }

        return retObject;
    }
}
