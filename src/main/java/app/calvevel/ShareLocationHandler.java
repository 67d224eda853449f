/*
 * Turns a shared-location URL, a coordinate or a POI id into a call on a ShareLocationListener,
 * either to show a place on the map or to plan a route to it. processShareLocation classifies the
 * URL and picks a parser. The HTTP parser reads the text after '?' and branches on its prefix:
 * "O-" leads to a POI lookup through the search service, and "L-" to a coordinate. Outcomes reach
 * the caller only through the listener, and for POI lookups this happens from the search service
 * callback. The singleton is cleared by EngineManager.releaseInstance.
 */
package app.calvevel;

import app.api.SearchService;
import app.api.SettingsStore;

import android.os.Bundle;
import android.text.TextUtils;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;

import java.util.HashMap;
import java.util.Map;

public class ShareLocationHandler {

    /**
     * Matched anywhere in the URL, not only as a prefix.
     */
    private static final String KAKAO_SCHEME = "kakaoYOUR_KAKAO_APP_KEY";
    private static final String GEO_SCHEME = "geo";
    private static final String HMNS_CALVEVEL_SCHEME = "hmnsmappy";

    private static final int SHARE_LOCATION_URL_TYPE_HTTP = 1;
    private static final int SHARE_LOCATION_URL_TYPE_KAKAO = 2;
    private static final int SHARE_LOCATION_URL_TYPE_HMNSMAPPY = 3;
    private static final int SHARE_LOCATION_URL_TYPE_GEO = 4;


    public static final int ERROR_INVALID_SHARE_URL = 0;

    private static ShareLocationHandler mInstance = null;

    public static ShareLocationHandler getInstance() {
        if (mInstance == null){
            mInstance = new ShareLocationHandler();
        }

        return mInstance;
    }

    public static void releaseInstance(){
        mInstance = null;
    }

    /**
     * Order matters: the two contains checks run before the geo prefix check, so a URL holding one
     * of those strings is classified by it first. Anything unmatched counts as HTTP, and a null
     * url throws NullPointerException.
     */
    private int getUrlType(String url){
        if (url.contains(KAKAO_SCHEME)){
            return SHARE_LOCATION_URL_TYPE_KAKAO;
        }else if (url.contains(HMNS_CALVEVEL_SCHEME)){
            return SHARE_LOCATION_URL_TYPE_HMNSMAPPY;
        }else if (url.startsWith(GEO_SCHEME)){
            return SHARE_LOCATION_URL_TYPE_GEO;
        }else{
            return SHARE_LOCATION_URL_TYPE_HTTP;
        }
    }

    public void processShareLocation(String url, boolean routePlan, ShareLocationListener listener){
        int type = getUrlType(url);

        switch (type){
            case SHARE_LOCATION_URL_TYPE_KAKAO:
                processKakaoShareUrl(url, routePlan, listener);
                break;
            case SHARE_LOCATION_URL_TYPE_HTTP:
                processHttpShareUrl(url, routePlan, listener);
                break;
        }
    }



    /**
     * Does nothing without a listener. Route planning looks up the address through EngineManager's
     * map controller, so the engine must be initialized first.
     */
    public void processShareLocationByLonLat(LonLat lonLat, boolean routePlan, ShareLocationListener listener){
        if (listener != null){
            if (routePlan){
                POIItem item = RecentDestItem.fromLocation(lonLat, EngineManager.getInstance().getMapController().getAddress(lonLat));
                listener.onRoutePlan(item);
            }else{
                listener.onViewMap(lonLat, null);
            }
        }
    }

    /**
     * Returns without any listener call when either controller is null, which happens whenever the
     * engine is not initialized.
     */
    public void processShareLocationByPoiId(final int poiId, final boolean routePlan, final ShareLocationListener listener){
        SearchService searchSvc = EngineManager.getInstance().getSearchController();
        SettingsStore settingSvc = EngineManager.getInstance().getSettingController();

        if (searchSvc == null || settingSvc == null)
            return;

        Bundle bundle = new Bundle();

        bundle.putInt("poi_id", poiId);
        // The lookup asks for street-address form according to the stored search setting, with
        // true passed as the second argument.
        bundle.putBoolean("use_street_address", settingSvc.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true));

        searchSvc.getPOIDetailInfo(bundle, new SearchService.PoiResultListener() {
            @Override
            public void onPOIResult(boolean success, POIItem poiItem) {
                // Runs inside the search service callback, so the listener call may come after
                // this method has returned.
                if (listener != null){
                    if (routePlan){
                        listener.onRoutePlan(poiItem);
                    }else{
                        listener.onViewMap(poiItem.GuideLocation, poiItem.getNameWithBranch());
                    }
                }
            }
        });
    }

    private boolean processKakaoShareUrl(String url, boolean routePlan, ShareLocationListener listener){
        // indexOf returns -1 when there is no '?', and adding 1 gives 0, so the whole URL is
        // treated as the query.
        String extra = url.substring(url.indexOf("?") + 1);

        if (!TextUtils.isEmpty(extra)){
            // For a query beginning with "dummyKey", everything up to and including the first '='
            // is dropped.
            if (extra.startsWith("dummyKey")){
                extra = extra.substring(extra.indexOf("=") + 1);
            }

            String[] values = extra.split("&");;
            Map<String, String> idmap = new HashMap<>();

            if (values != null){
                for (int i = 0; i < values.length; i++){
                    // Pieces without '=' are skipped. For "a=b=c" the split gives three parts and
                    // only "b" is stored under "a".
                    String[] keyVal = values[i].split("=");
                    if (keyVal.length >= 2){
                        idmap.put(keyVal[0], keyVal[1]);
                    }
                }

                String title = idmap.get("fname");
                String latitude = idmap.get("latitude");
                String longitude = idmap.get("longitude");
                String rpOption = idmap.get("rpoption");
                try {
                    int lng = Integer.parseInt(longitude);
                    int lat = Integer.parseInt(latitude);
                } catch (NumberFormatException ex) {
                }
            }
        }

        if (listener != null){
            listener.onError(ERROR_INVALID_SHARE_URL);
        }

        return false;
    }

    private boolean processHttpShareUrl(String url, boolean routePlan, ShareLocationListener listener){
        String extra = url.substring(url.indexOf("?") + 1);

        if (!TextUtils.isEmpty(extra)){
            String[] values = null;
            int id = 0;
            int lat = 0;
            int lng = 0;

            // "O-1234" splits into ["O", "1234"], id 1234 is above 0, so the POI lookup runs.
            // "O-0", "O-x" and "O-1-2" fall through to the error at the end.
            if (extra.startsWith("O-")){
                values = extra.split("-");

                if (values != null && values.length == 2) {
                    try {
                        id = Integer.parseInt(values[1]);
                    } catch (NumberFormatException ex) {
                        id = 0;
                    }
                    if (id > 0) {
                        processShareLocationByPoiId(id, routePlan, listener);
                        return true;
                    }
                }
            }else if (extra.startsWith("L-")){
                values = extra.split("-");

                if (values != null && values.length == 2){
                    // "L-100:200" gives values ["100", "200"], so lng is 100 and lat is 200.
                    // Longitude comes first, and parts after the second are ignored.
                    values = values[1].split(":");
                    boolean parsed = false;
                    if (values.length >= 2){
                        try {
                            lng = Integer.parseInt(values[0]);
                            lat = Integer.parseInt(values[1]);
                            parsed = true;
                        } catch (NumberFormatException ex) {
                            parsed = false;
                        }
                    }

                    if (parsed){
                        LonLat lonLat = new LonLat(lng, lat);

                        processShareLocationByLonLat(lonLat, routePlan, listener);
                        return true;
                    }
                }
            }else if (extra.startsWith("M-")){
                try{
                    Map<String, String> idmap = new HashMap<>();

                    // Drops everything up to the first '-' and splits the rest on '&'. Unlike the
                    // other key/value parser, only pairs with exactly one '=' are kept, so "a=b=c"
                    // is discarded.
                    values = extra.substring(extra.indexOf("-") + 1).split("&");

                    for (int i = 0; i < values.length; i++){
                        String keyVal[] = values[i].split("=");
                        if (keyVal != null && keyVal.length == 2){
                            idmap.put(keyVal[0], keyVal[1]);
                        }
                    }

                    // Requires either "lonlat" or both "latitude" and "longitude"; otherwise the
                    // error is reported and the method returns false at once.
                    if (idmap.get("lonlat") != null || (idmap.get("latitude") != null && idmap.get("longitude") != null)){
                        String latStr = null, lngStr = null;
                        if (idmap.get("lonlat") != null){
                            values = idmap.get("lonlat").split(":");
                        }else if (idmap.get("latitude") != null && idmap.get("longitude") != null){
                            lngStr = idmap.get("longitude");
                            latStr = idmap.get("latitude");
                        }
                    }else{
                        if (listener != null){
                            listener.onError(ERROR_INVALID_SHARE_URL);
                        }

                        return false;
                    }
                }catch (Exception ex){

                }
            }
        }

        // Each path that has not returned earlier ends here, so one onError with
        // ERROR_INVALID_SHARE_URL is sent when a listener is given.
        if (listener != null){
            listener.onError(ERROR_INVALID_SHARE_URL);
        }

        return false;
    }

    /**
     * onViewMap gets the LonLat and a null name for coordinate shares, or the POI's GuideLocation
     * and name with branch for id shares. onRoutePlan gets a POIItem in both cases.
     */
    public interface ShareLocationListener{
        public void onViewMap(Location pos, String posName);
        public void onRoutePlan(POIItem dest);
        public void onError(int errorCode);
    }
}
