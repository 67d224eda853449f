package app.api;

import app.listener.DebugLogListener;

import java.util.HashMap;

/**
 * Usage statistics for the back office: click records, search records and route records, plus the
 * analytics tracker and a debug log that listeners can follow.
 */
public interface BackOfficeController2 {

    public void addAddressSearch(int resultCode);

    public void addClickInfo(int eventCode);

    public void addClickInfo(int eventCode, int clickTime);

    public void addMLPLog(int eventCode, HashMap<String, Object> params);

    public void addPOISearch(int eventCode, int poiId);

    public void addPortalSearch(int resultCode);

    public void addRouteSearch(int realArriveTime);

    public void addRouteSearchDestInfo(int poiId, int destLongitude, int destLatitude, byte linkType, byte roadType, byte facilType);

    public void addRouteSearchRes(byte rpType, int leadTime, int startTime, int estimatedArrTime);

    public void createAddressSearch(int eventCode, String adminCode, int juBunji, int buBunji, byte settingSan);

    public void createPortalSearch(String keyword, byte searchType);

    public void createRouteSearch(int eventCode);

    public boolean checkPermission();

    public void addDebugLog(String msg);

    public void addListener(DebugLogListener listener);

    public void removeListener(DebugLogListener listener);

    public void send();

    public void setCurrentActivityName(String currentActivityName);

    public void setCustomLog(String category, String action, String label);

    public void setPerformanceLog(String category, String variable, long timeMillis, String label);

    public void setTracker(Object tracker);
}
