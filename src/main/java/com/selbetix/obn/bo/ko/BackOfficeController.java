/*
 * Collects usage statistics for the back office and passes them to native functions that record,
 * save and send them. Clicks and POI lookups are recorded at once. Address, portal and route
 * searches are built in three static pending objects: a create call fills one, detail calls add to
 * it, and the matching add call writes it natively and sets it back to null. When a Tracker has
 * been supplied, clicks, screens, custom events and timings are also sent to it as analytics hits.
 * A separate MLP log path builds small JSON strings from a device id, a timestamp and an event
 * code. The required order is init, which starts the native back office, then activate, which
 * starts the retry and MLP threads, and finally send, which saves, releases and uploads on a
 * background thread.
 */
package com.selbetix.obn.bo.ko;

import backoffice.BackOfficeAddressSearch;
import backoffice.BackOfficePortalSearch;
import backoffice.BackOfficeRouteSearch;
import backoffice.BackOfficeRouteSearchRes;

import app.api.LocationController2;
import app.api.LocationHelper;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.bo.DefaultService;
import com.selbetix.obn.common.LonLat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extends DefaultService and overrides its hooks. Most overrides call the super method first and
 * then add native recording or tracker hits.
 */
public class BackOfficeController extends DefaultService {
    public static final int DEFAULT_CODE = 0;
    /**
     * The three pending search records are static, so every instance shares them. Null means no
     * search of that kind is open: a create method allocates the record and the matching add
     * method writes it out and clears it.
     */
    private static BackOfficeAddressSearch mAddressSearch;
    private static BackOfficePortalSearch mPortalSearch;
    private static BackOfficeRouteSearch mRouteSearch;
    private Context mContext;
    /**
     * Device id placed in every MLP log as "di". It is set in startMLPInit before the logging
     * thread starts, and stays null if no LocationHelper was found.
     */
    private String mUuid;
    /**
     * Set only through setTracker. While it is null, every analytics call is skipped and only the
     * native recording happens.
     */
    private Tracker mTracker = null;
    /**
     * Product type byte passed with every native search and click record. Nothing in this class
     * assigns it after this initialiser.
     */
    private static byte mProductType = 1;

    /**
     * Maps a numeric event code to the action name used for tracker events. Codes are grouped by
     * their leading digits and mostly step by 10: 2xxxx are searches, 3xxxx route searches, 4xxxx
     * convenience features, 5xxxx the group function and 7000x in-house ads. For example, 30090
     * gives STATS_ROUTE_SEARCH_MAP. An unknown code gives an empty string, and addClickInfo then
     * sends no tracker hit.
     */
    private static String getStatsName(int eventCode) {
        switch (eventCode) {
            case 20000 :                            return "STATS_SEARCH_DETAIL_INFO";
            case 20010 :                            return "STATS_SEARCH_DETAIL_INFO_SHARE_LOCATION";
            case 20020 :                            return "STATS_SEARCH_DETAIL_INFO_CALL";
            case 20030 :                            return "STATS_SEARCH_DETAIL_INFO_SHORTCUT";
            case 20040 :                            return "STATS_SEARCH_SHOW_MAP";
            case 20060 :                            return "STATS_SEARCH_ADDRESS";
            case 20070 :                            return "STATS_SEARCH_ADDRESS_NEW";
            case 20080 :                            return "STATS_SEARCH_ADDRESS_BUNJI";
            case 20090 :                            return "STATS_SEARCH_ADDRESS_APARTMENT";
            case 20100 :                            return "STATS_SEARCH_CATEGORY_CAR_GASSTATION_OIL";
            case 20110 :                            return "STATS_SEARCH_CATEGORY_CAR_GASSTATION_LPG";
            case 20120 :                            return "STATS_SEARCH_CATEGORY_CAR_SERVICE_CENTER";
            case 20130 :                            return "STATS_SEARCH_CATEGORY_CAR_CAR_WASH";
            case 20140 :                            return "STATS_SEARCH_CATEGORY_CAR_PARK";
            case 20150 :                            return "STATS_SEARCH_CATEGORY_CAR_OFFICE";
            case 20160 :                            return "STATS_SEARCH_CATEGORY_CAR_INSPECTION_STATION";
            case 20170 :                            return "STATS_SEARCH_CATEGORY_CAR_STORE";
            case 20180 :                            return "STATS_SEARCH_CATEGORY_CAR_RENTAL";
            case 20190 :                            return "STATS_SEARCH_CATEGORY_CAR_PUBLIC";
            case 20200 :                            return "STATS_SEARCH_CATEGORY_FOOD_KOREAN";
            case 20210 :                            return "STATS_SEARCH_CATEGORY_FOOD_JAPANESE";
            case 20220 :                            return "STATS_SEARCH_CATEGORY_FOOD_CHINESE";
            case 20230 :                            return "STATS_SEARCH_CATEGORY_FOOD_WESTERN";
            case 20240 :                            return "STATS_SEARCH_CATEGORY_FOOD_ASIA";
            case 20250 :                            return "STATS_SEARCH_CATEGORY_FOOD_FAMILY";
            case 20260 :                            return "STATS_SEARCH_CATEGORY_FOOD_FASTFOOD";
            case 20270 :                            return "STATS_SEARCH_CATEGORY_FOOD_BUFFET";
            case 20280 :                            return "STATS_SEARCH_CATEGORY_FOOD_SNACKBAR";
            case 20290 :                            return "STATS_SEARCH_CATEGORY_FOOD_BAKERY";
            case 20300 :                            return "STATS_SEARCH_CATEGORY_FOOD_CAFE";
            case 20310 :                            return "STATS_SEARCH_CATEGORY_FOOD_COFFEE";
            case 20320 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_GENERAL";
            case 20330 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_ORIENTAL";
            case 20340 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_ORIENTAL_CLINIC";
            case 20350 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_NORMAL";
            case 20360 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_EMERGENCY";
            case 20370 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_PUBLIC_CLINIC";
            case 20380 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_PHARMACY";
            case 20390 :                            return "STATS_SEARCH_CATEGORY_MEDICAL_ETC";
            case 20400 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_DEPARTMENT";
            case 20410 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_DISCOUNT";
            case 20420 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_CENTER";
            case 20430 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_DUTY_FREE";
            case 20440 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_SUPERMARKET";
            case 20450 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_CONVENIENCE";
            case 20460 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_MARKET";
            case 20470 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_HOME_APPLIANCES";
            case 20480 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_BOOKSTORE";
            case 20490 :                            return "STATS_SEARCH_CATEGORY_SHOPPING_SPORTS_SHOP";
            case 20500 :                            return "STATS_SEARCH_CATEGORY_CULTURE_THEATER";
            case 20510 :                            return "STATS_SEARCH_CATEGORY_CULTURE_CONVENTION";
            case 20520 :                            return "STATS_SEARCH_CATEGORY_CULTURE_CENTER";
            case 20530 :                            return "STATS_SEARCH_CATEGORY_CULTURE_INSTITUTE";
            case 20540 :                            return "STATS_SEARCH_CATEGORY_CULTURE_EXHIBIT";
            case 20550 :                            return "STATS_SEARCH_CATEGORY_CULTURE_RELIGION";
            case 20560 :                            return "STATS_SEARCH_CATEGORY_TOUR_PARK";
            case 20570 :                            return "STATS_SEARCH_CATEGORY_TOUR_HISTORIC";
            case 20580 :                            return "STATS_SEARCH_CATEGORY_TOUR_THEME_SPOT";
            case 20590 :                            return "STATS_SEARCH_CATEGORY_TOUR_NATURE";
            case 20600 :                            return "STATS_SEARCH_CATEGORY_TOUR_THEME_PARK";
            case 20610 :                            return "STATS_SEARCH_CATEGORY_TOUR_TICKET";
            case 20620 :                            return "STATS_SEARCH_CATEGORY_STAY_HOTEL";
            case 20630 :                            return "STATS_SEARCH_CATEGORY_STAY_CONDOMINIUM";
            case 20640 :                            return "STATS_SEARCH_CATEGORY_STAY_YOUTH_HOSTEL";
            case 20650 :                            return "STATS_SEARCH_CATEGORY_STAY_PENSION";
            case 20660 :                            return "STATS_SEARCH_CATEGORY_STAY_MOTEL";
            case 20670 :                            return "STATS_SEARCH_CATEGORY_STAY_INN";
            case 20680 :                            return "STATS_SEARCH_CATEGORY_STAY_MOUNTAIN_CABIN";
            case 20690 :                            return "STATS_SEARCH_CATEGORY_STAY_HOME";
            case 20700 :                            return "STATS_SEARCH_CATEGORY_LEISURE_STADIUMS";
            case 20710 :                            return "STATS_SEARCH_CATEGORY_LEISURE_LIFE";
            case 20720 :                            return "STATS_SEARCH_CATEGORY_LEISURE_SEASON";
            case 20730 :                            return "STATS_SEARCH_CATEGORY_LEISURE_MARTIAL";
            case 20740 :                            return "STATS_SEARCH_CATEGORY_LEISURE_EXTREME";
            case 20750 :                            return "STATS_SEARCH_CATEGORY_LEISURE_GOLF";
            case 20760 :                            return "STATS_SEARCH_CATEGORY_LEISURE_FISHING";
            case 20770 :                            return "STATS_SEARCH_CATEGORY_LEISURE_CAMPING";
            case 20780 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_ORDER";
            case 20790 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_LAW";
            case 20800 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_CITY_HALL";
            case 20810 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_DONG_OFFICE";
            case 20820 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_FIRE_STATION";
            case 20830 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_REGISTER_OFFICE";
            case 20840 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_TAX_OFFICE";
            case 20850 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_POST_OFFICE";
            case 20860 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_CULTURAL";
            case 20870 :                            return "STATS_SEARCH_CATEGORY_PUBLIC_HALL";
            case 20880 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_UNIVERSITY";
            case 20890 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_HIGH";
            case 20900 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_MIDDLE";
            case 20910 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_ELEMENTARY";
            case 20920 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_PRESCHOOL";
            case 20930 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_SPECIAL";
            case 20940 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_INTERNATIONAL";
            case 20950 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_LIBRARY";
            case 20960 :                            return "STATS_SEARCH_CATEGORY_EDUCATIONAL_ETC";
            case 20970 :                            return "STATS_SEARCH_CATEGORY_FINANCE_BANK";
            case 20980 :                            return "STATS_SEARCH_CATEGORY_FINANCE_ATM";
            case 20990 :                            return "STATS_SEARCH_CATEGORY_FINANCE_STOCK";
            case 21000 :                            return "STATS_SEARCH_CATEGORY_FINANCE_INSURANCE";
            case 21010 :                            return "STATS_SEARCH_CATEGORY_FINANCE_GUARANTEE_FUND";
            case 21020 :                            return "STATS_SEARCH_CATEGORY_FINANCE_NONBANK";
            case 21030 :                            return "STATS_SEARCH_CATEGORY_FINANCE_CREDIT";
            case 21040 :                            return "STATS_SEARCH_CATEGORY_LIFE_WEDDING";
            case 21050 :                            return "STATS_SEARCH_CATEGORY_LIFE_SERVICE";
            case 21060 :                            return "STATS_SEARCH_PREDICTIVE";
            case 21070 :                            return "STATS_SEARCH_ACCURACY";
            case 21080 :                            return "STATS_SEARCH_ACCURACY_SET_AREA";
            case 21090 :                            return "STATS_SEARCH_DISTANCE";
            case 21100 :                            return "STATS_SEARCH_ADDRESS_BUILDING_NUMBER";
            case 30000 :                            return "STATS_ROUTE_SEARCH_ALL";
            case 30010 :                            return "STATS_ROUTE_RESEARCH_LEAVE";
            case 30020 :                            return "STATS_ROUTE_RESEARCH_MAPMATCHING";
            case 30030 :                            return "STATS_ROUTE_RESEARCH_TRAFFIC";
            case 30040 :                            return "STATS_ROUTE_SEARCH_NAME";
            case 30050 :                            return "STATS_ROUTE_SEARCH_RECENT";
            case 30060 :                            return "STATS_ROUTE_SEARCH_ADDRESS";
            case 30070 :                            return "STATS_ROUTE_SEARCH_CATEGORY";
            case 30080 :                            return "STATS_ROUTE_SEARCH_BOOKMARK";
            case 30090 :                            return "STATS_ROUTE_SEARCH_MAP";
            case 30100 :                            return "STATS_ROUTE_SEARCH_ROUTE_1";
            case 30110 :                            return "STATS_ROUTE_SEARCH_ROUTE_2";
            case 30120 :                            return "STATS_ROUTE_SEARCH_DETAIL_INFO";
            case 30130 :                            return "STATS_ROUTE_SEARCH_DETAIL_INFO_TBT";
            case 30150 :                            return "STATS_ROUTE_SEARCH_DETAIL_INFO_CCTV";
            case 30160:                             return "STATS_ROUTE_SEARCH_HIGHWAY_REST_AREA";
            case 30170:                             return "STATS_ROUTE_SEARCH_ROUTE_FREE";
            case 30180:                             return "STATS_ROUTE_SEARCH_ETC";
            case 40000 :                            return "STATS_USER_CONVENIENCE_BOOKMARK";
            case 40010 :                            return "STATS_USER_CONVENIENCE_COMPASS";
            case 40020 :                            return "STATS_USER_CONVENIENCE_FIXMAP";
            case 40030 :                            return "STATS_USER_CONVENIENCE_ROTATEMAP";
            case 40040 :                            return "STATS_USER_CONVENIENCE_BIRDVIEW";
            case 40050 :                            return "STATS_USER_CONVENIENCE_3DBUILDING";
            case 40060 :                            return "STATS_USER_CONVENIENCE_TRAFFIC";
            case 40070 :                            return "STATS_USER_CONVENIENCE_TRAFFIC_YUGO";
            case 40080 :                            return "STATS_USER_CONVENIENCE_TRAFFIC_BOOKMARK";
            case 40090 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_MAP_SEOUL";
            case 40100 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_MAP_KWANGWON";
            case 40110 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_MAP_CHUNGCHEONG";
            // 40120 has no return of its own, so it falls through to the case below and shares the
            // name mapped for 40130.
            case 40120 :
            case 40130 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_MAP_GYEONGSANGBUK";
            case 40140 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_MAP_GYEONGSANGNAM";
            case 40150 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_3D";
            case 40160 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_TTS";
            case 40170 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_TRAFFIC";
            case 40180 :                            return "STATS_USER_CONVENIENCE_DOWNLOAD_STAR_VOICE_KIMJUNHYUN";
            case 40190 :                            return "STATS_USER_CONVENIENCE_NOTICE";
            case 40200 :                            return "STATS_USER_CONVENIENCE_EVENT_INFO";
            case 40210 :                            return "STATS_USER_CONVENIENCE_MANUAL_INFO";
            case 40220 :                            return "STATS_USER_CONVENIENCE_TERMS_INFO";
            case 40230 :                            return "STATS_USER_CONVENIENCE_SET_CARINFO_CLASS";
            case 40240 :                            return "STATS_USER_CONVENIENCE_SET_CARINFO_FUEL";
            case 40250 :                            return "STATS_USER_CONVENIENCE_SET_CARINFO_HIGHPASS";
            case 40260 :                            return "STATS_USER_CONVENIENCE_SET_MAP";
            case 40270 :                            return "STATS_USER_CONVENIENCE_SET_RG";
            case 50000 :                            return "STATS_SPECIAL_FUNCTION_GROUP";
            case 50010 :                            return "STATS_SPECIAL_FUNCTION_GROUP_SMS";
            case 50020 :                            return "STATS_SPECIAL_FUNCTION_GROUP_GUIDE";
            case 50030 :                            return "STATS_SPECIAL_FUNCTION_GROUP_ADD_FRIEND";
            // These two ad codes differ by 1, not by the usual 10.
            case 70000 :                            return "STATS_AD_INHOUSE_VIEW";
            case 70001 :                            return "STATS_AD_INHOUSE_VIEW_CLICK";
            // The empty result is the "no tracker name" signal that addClickInfo tests with
            // TextUtils.isEmpty.
            default: return "";
        }
    }

    /**
     * Returns the latitude of the last known location as the integer field of LonLat. Both
     * controllers are looked up through OBNManager by service id on every call. If either
     * controller is missing, or the conversion yields null, the result is 0, so callers cannot
     * tell a failed lookup from a real zero.
     */
    private int getLatitude() {
        LocationController2 locationController = OBNManager.getInstance().getLocationController(mServiceId);
        LocationHelper utilController = OBNManager.getInstance().getUtilController(mServiceId);
        if (null != locationController && null != utilController)
        {
            LonLat aLonLat = utilController.convertLocationToLonLat(locationController.getLastLocation());
            if (null != aLonLat) {
                return aLonLat.Lat;
            }
        }
        return 0;
    }

    /**
     * Same lookup as getLatitude but returns the longitude. Each caller calls both methods, so the
     * last location is read and converted twice, once per axis.
     */
    private int getLongitude() {
        LocationController2 locationController = OBNManager.getInstance().getLocationController(mServiceId);
        LocationHelper utilController = OBNManager.getInstance().getUtilController(mServiceId);
        if (null != locationController && null != utilController)
        {
            LonLat aLonLat = utilController.convertLocationToLonLat(locationController.getLastLocation());
            if (null != aLonLat) {
                return aLonLat.Lon;
            }
        }
        return 0;
    }

    /**
     * Reads the device UUID on the calling thread first, so mUuid is set before the background
     * thread builds any log. The thread then initialises MLP and sends the activation event.
     */
    private void startMLPInit() {
        LocationHelper utilController = OBNManager.getInstance().getUtilController(mServiceId);
        if (null != utilController)
        {
            mUuid = utilController.getUUID(mContext);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server type comes from the app settings and defaults to 0. Initialisation
                // runs before sendMLPLog on the same thread, so the first log is never sent ahead
                // of the init call.
                nativeInitMLP(OBNManager.getInstance().getSettingController(mServiceId).
                        getIntValue("SETTING_APP_API_SERVER_TYPE", 0));
                // Event code sent once each time activate runs, to mark activation.
                final int activeEcValue = 1001;
                sendMLPLog(activeEcValue);
            }
        }).start();
    }

    /**
     * Builds a JSON object by hand: "di", then "ut" in whole seconds, then "ec", then one member
     * per map entry. With ec 1001 and no params the result is {"di":"<uuid>", "ut":T, "ec":1001}.
     * Param members follow HashMap iteration order, not insertion order.
     */
    private String buildLogJson(int ec, HashMap params) {
        StringBuffer log = new StringBuffer();
        log.append("{");
        log.append(String.format("\"di\":\"%s\"", mUuid));
        // Milliseconds are divided by 1000 and cast to int, giving Unix seconds. The same
        // conversion is used for every click time in this class.
        log.append(String.format(", \"ut\":%d", (int) (System.currentTimeMillis() / 1000)));
        log.append(String.format(", \"ec\":%d", ec));

        if (null != params) {
            // The raw map is cast to entries, and each key is cast to String, so a non-String key
            // throws ClassCastException while the log is being built.
            for (Map.Entry param : (Set<Map.Entry>)params.entrySet()) {
                String key = (String)param.getKey();
                Object value = param.getValue();
                log.append(String.format(", \"%s\":", key));
                // Integers are written bare and Strings inside quotes. Any other value goes
                // through StringBuffer.append(Object), which writes its toString output, or the
                // text null.
                if (value instanceof Integer) {
                    log.append((int) value);
                } else if (value instanceof String) {
                    log.append(String.format("\"%s\"", value));
                } else {
                    log.append(value);
                }
            }
        }

        log.append("}");
        return log.toString();
    }

    /**
     * Runs nativeRetrySend for data type 0 on a thread named "BigData", so the retry never blocks
     * activate.
     */
    private void startBigDataRetry() {
        new Thread("BigData") {
            @Override
            public void run() {
                nativeRetrySend((byte)0);
            }
        }.start();
    }

    /**
     * Sends a log that carries only the event code. The length passed is the Java char count of
     * the string.
     */
    private void sendMLPLog(int ec) {
        final String logString = buildLogJson(ec, null);
        nativeSendMLP(logString.length(), logString);
    }

    /**
     * Same as sendMLPLog but adds the given params to the JSON. It runs on the caller's thread.
     */
    private void sendMLPLogWithParams(int ec, HashMap params) {
        final String logString = buildLogJson(ec, params);
        nativeSendMLP(logString.length(), logString);
    }

    /**
     * Calls super first, then starts two independent threads: the retry and the MLP init. Nothing
     * orders one thread relative to the other.
     */
    @Override
    public void activate() {
        super.activate();
        startBigDataRetry();
        startMLPInit();
    }

    /**
     * Closes the pending address search. It does nothing if createAddressSearch has not opened
     * one. Unlike addPortalSearch, the result code is passed through unconverted. The record is
     * cleared afterwards, so a second call without a new create is a no-op.
     */
    @Override
    public void addAddressSearch(int resultCode) {
        if (null == mAddressSearch) {
            return;
        }
        mAddressSearch.setResultCode(resultCode);
        nativeAddAddressSearch(mAddressSearch.getEventCode(), mAddressSearch.getClickTime(), mAddressSearch.getAdminCode(),
                mAddressSearch.getSettingSan(), mAddressSearch.getJuBunji(),
                mAddressSearch.getBuBunji(), mAddressSearch.getCurLongitude(), mAddressSearch.getCurLatitude(),
                resultCode);
        mAddressSearch = null;
    }

    /**
     * Stamps the click with the current time in seconds and delegates to the two-argument
     * overload.
     */
    @Override
    public void addClickInfo(int eventCode) {
        addClickInfo(eventCode, (int) (System.currentTimeMillis() / 1000));
    }

    /**
     * Adds an MLP log with extra fields, built and sent synchronously on the calling thread.
     */
    @Override
    public void addMLPLog(int ec, HashMap<String, Object> params) {
        sendMLPLogWithParams(ec, params);
    }

    /**
     * POI lookups use no pending object and are recorded immediately. One timestamp is taken and
     * used for both the native POI record and the click record, so the two always carry the same
     * second.
     */
    @Override
    public void addPOISearch(int eventCode, int poiId) {
        int longitude = getLongitude();
        int latitude = getLatitude();
        int curTime = (int) (System.currentTimeMillis() / 1000);
        nativeAddPOISearch(eventCode, poiId, curTime, longitude, latitude, mProductType);
        addClickInfo(eventCode, curTime);
    }

    /**
     * Closes the pending portal search. The app result code is first mapped by
     * convertAppErrorCode, for example -3 becomes 9003 and 1 becomes 9012. The event code is fixed
     * at 22000, which matches the click that createPortalSearch records.
     */
    @Override
    public void addPortalSearch(int resultCode) {
        if (null == mPortalSearch) {
            return;
        }
        resultCode = convertAppErrorCode(resultCode);
        mPortalSearch.setResultCode(resultCode);
        nativeAddPortalSearch(mPortalSearch.getKeywordLength(), mPortalSearch.getKeyword(),
                mPortalSearch.getResultCode(), 22000, mPortalSearch.getClickTime(),
                mPortalSearch.getSearchType(), mPortalSearch.getLongitude(),
                mPortalSearch.getLatitude(), mProductType);
        mPortalSearch = null;
    }

    /**
     * Closes the pending route search. It writes one header record, then one result record per
     * entry that addRouteSearchRes collected. The loop relies on createRouteSearch having set the
     * result list. The record is cleared afterwards, so later detail calls are dropped until a new
     * route search is created.
     */
    @Override
    public void addRouteSearch(int realArriveTime) {
        if (null == mRouteSearch) {
            return;
        }
        mRouteSearch.setRealArriveTime(realArriveTime);
        nativeAddRouteSearch(mRouteSearch.getRouteSearchId(), mRouteSearch.getEventCode(), mRouteSearch.getClickTime(),
                mRouteSearch.getPoiId(), mRouteSearch.getDestLongitude(),
                mRouteSearch.getDestLatitude(), mRouteSearch.getLinkType(), mRouteSearch.getRoadType(),
                mRouteSearch.getFacilType(), mRouteSearch.getRealArriveTime(),
                mProductType);
        for (BackOfficeRouteSearchRes res : mRouteSearch.getRouteSearchResArr()) {
            nativeAddRouteSearchRes(res.getRouteSearchId(), res.getRpType(),
                        res.getCurLongitude(), res.getCurLatitude(),
                        res.getLeadTime(), res.getStartTime(), res.getEstimatedArrTime());
        }
        mRouteSearch = null;
    }

    /**
     * Fills in the destination details of the open route search. This must come between
     * createRouteSearch and addRouteSearch; otherwise the call is silently dropped.
     */
    @Override
    public void addRouteSearchDestInfo(int nPoiId, int nDestLongitude, int nDestLatitude, byte linkType, byte roadType, byte facilType) {
        if (null == mRouteSearch) {
            return;
        }
        mRouteSearch.setPoiId(nPoiId);
        mRouteSearch.setDestLongitude(nDestLongitude);
        mRouteSearch.setDestLatitude(nDestLatitude);
        mRouteSearch.setLinkType(linkType);
        mRouteSearch.setRoadType(roadType);
        mRouteSearch.setFacilType(facilType);
    }

    /**
     * Appends one route result to the open route search. Each result copies the search id so the
     * native side can link it to the header, and it takes the current position at the time the
     * result arrives.
     */
    @Override
    public void addRouteSearchRes(byte rpType, int leadTime, int startTime, int estimatedArrTime) {
        if (null == mRouteSearch) {
            return;
        }
        BackOfficeRouteSearchRes routeSearchRes = new BackOfficeRouteSearchRes();
        routeSearchRes.setRouteSearchId(mRouteSearch.getRouteSearchId());
        routeSearchRes.setRpType(rpType);
        routeSearchRes.setLeadTime(leadTime);
        routeSearchRes.setStartTime(startTime);
        routeSearchRes.setEstimatedArrTime(estimatedArrTime);
        routeSearchRes.setCurLongitude(getLongitude());
        routeSearchRes.setCurLatitude(getLatitude());
        mRouteSearch.addRouteSearchRes(routeSearchRes);
        // The arrival time is in seconds and is multiplied by a long 1000. An int product would
        // overflow for any value above 2,147,483 seconds, because 2,147,484 × 1000 is past the int
        // maximum of 2,147,483,647. The debug line shows the lead time in minutes and the arrival
        // time as HH:mm.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", java.util.Locale.KOREA);
        addDebugLog(String.format("소요시간 %d분, 도착 시간 %s", leadTime, formatter.format(new Date(estimatedArrTime * ((long) 1000)))));
    }

    /**
     * Opens or reuses the pending address search. If one is already open, its fields are
     * overwritten rather than a second record being queued. It stores the current position and
     * time, and also records a click with the same timestamp.
     */
    @Override
    public void createAddressSearch(int eventCode, String adminCode, int juBunji, int buBunji, byte settingSan) {
        if (null == mAddressSearch) {
            mAddressSearch = new BackOfficeAddressSearch();
        }
        mAddressSearch.setEventCode(eventCode);
        mAddressSearch.setAdminCode(adminCode);
        mAddressSearch.setSettingSan(settingSan);
        mAddressSearch.setJuBunji(juBunji);
        mAddressSearch.setBuBunji(buBunji);
        mAddressSearch.setCurLongitude(getLongitude());
        mAddressSearch.setCurLatitude(getLatitude());
        int curTime = (int) (System.currentTimeMillis() / 1000);
        mAddressSearch.setClickTime(curTime);
        addClickInfo(eventCode, curTime);
    }

    /**
     * Opens or reuses the pending portal search. The keyword length is its Java char count, and a
     * null keyword throws NullPointerException on the first line. The click is recorded under the
     * fixed code 22000.
     */
    @Override
    public void createPortalSearch(String keyword, byte searchType) {
        if (null == mPortalSearch) {
            mPortalSearch = new BackOfficePortalSearch();
        }
        mPortalSearch.setKeywordLength(keyword.length());
        mPortalSearch.setKeyword(keyword);
        mPortalSearch.setSearchType(searchType);
        mPortalSearch.setLongitude(getLongitude());
        mPortalSearch.setLatitude(getLatitude());
        int curTime = (int) (System.currentTimeMillis() / 1000);
        mPortalSearch.setClickTime(curTime);
        addClickInfo(22000, curTime);
    }

    /**
     * Opens or reuses the pending route search. The search id is the click time in seconds, so two
     * route searches created in the same second get the same id.
     */
    @Override
    public void createRouteSearch(int eventCode) {
        if (null == mRouteSearch) {
            mRouteSearch = new BackOfficeRouteSearch();
        }
        final int curTime = (int) (System.currentTimeMillis() / 1000);
        mRouteSearch.setRouteSearchId(curTime);
        mRouteSearch.setClickTime(curTime);
        mRouteSearch.setEventCode(eventCode);

        // Results from an earlier, unfinished route search are cleared, so addRouteSearch only
        // writes results that belong to this search.
        if (null == mRouteSearch.getRouteSearchResArr()) {
            mRouteSearch.setRouteSearchResArr(new ArrayList<BackOfficeRouteSearchRes>());
        } else {
            mRouteSearch.getRouteSearchResArr().clear();
        }
        addClickInfo(eventCode, curTime);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Keeps the context so startMLPInit can read the UUID, then starts the native back office.
     */
    @Override
    public void init(Context context, int serviceId, String dataPath) {
        super.init(context, serviceId, dataPath);
        mContext = context;
        initBackOffice();
    }

    /**
     * Uses the current Unix seconds as the back office id passed to native code.
     */
    public void initBackOffice() {
        int backOfficeId = (int) ( System.currentTimeMillis() / 1000 );
        nativeInitBackOffice(backOfficeId);
    }

    /**
     * Saves the collected data to file and releases the back office on the calling thread, then
     * sends data type 0 on a "BigData" thread. The save comes before the release, and records
     * added after this call need a new initBackOffice.
     */
    @Override
    public void send() {
        super.send();
        nativeSaveToFile();
        nativeReleaseBackOffice();
        new Thread("BigData") {
            @Override
            public void run() {
                nativeSend((byte)0);
            }
        }.start();
    }

    /**
     * Sets the tracker's screen name and sends a screen view hit. With the Analytics SDK the name
     * stays set on the tracker, so it also applies to later hits.
     */
    @Override
    public void setCurrentActivityName(String activityName) {
        super.setCurrentActivityName(activityName);
        if (null != mTracker) {
            mTracker.setScreenName(activityName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Mirrors a custom log to the tracker as an event hit with the same category, action and
     * label.
     */
    @Override
    public void setCustomLog(String category, String action, String label) {
        super.setCustomLog(category, action, label);
        if (null != mTracker){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    /**
     * Mirrors a performance log to the tracker as a timing hit, with timeMillis as the timing
     * value.
     */
    @Override
    public void setPerformanceLog(String category, String variable, long timeMillis, String label) {
        super.setPerformanceLog(category, variable, timeMillis, label);
        if (null != mTracker){
            /**
             * category 카테고리
             * variable 작업명
             * timeMillis 걸린 시가 (밀리세컨드 단위)
             * label label 정보
             */
            mTracker.send(new HitBuilders.TimingBuilder()
                    .setCategory(category)
                    .setVariable(variable)
                    .setLabel(label)
                    .setValue(timeMillis)
                    .build());
        }
    }

    /**
     * Keeps the object only if it is a Tracker. A null or any other type leaves the previous
     * tracker in place, so this call cannot clear it.
     */
    @Override
    public void setTracker(Object tracker) {
        super.setTracker(tracker);
        if (null != tracker && tracker instanceof Tracker) {
            mTracker = (Tracker) tracker;
        }
    }


    /**
     * Sends a tracker event in category "EventCode" only when a tracker is set and getStatsName
     * knows the code. The native click record is written in every case, using the given clickTime.
     */
    @Override
    public void addClickInfo(int eventCode, int clickTime) {
        if (null != mTracker) {
            String strTrackName = getStatsName(eventCode);
            if (!TextUtils.isEmpty(strTrackName)){
                mTracker.send(new HitBuilders.EventBuilder().setCategory("EventCode").setAction(strTrackName).build());
            }
        }
        nativeAddClickInfo(eventCode, clickTime, mProductType);
    }


    /**
     * These native methods are static, so they take no instance. Records added between
     * nativeInitBackOffice and nativeReleaseBackOffice are the ones that send saves.
     */
    public static native void nativeReleaseBackOffice();

    private static native void nativeInitBackOffice(int backOfficeId);

    private static native int nativeSend(byte dataType);

    private static native boolean nativeSaveToFile();

    /**
     * Argument order must match the native signature exactly. addAddressSearch passes the pending
     * record's fields in this order, with the result code last.
     */
    private static native void nativeAddAddressSearch(int eventCode, int clickTime, String adminCode,
                                                      byte settingSan, int juBunji, int buBunji,
                                                      int curLongitude, int curLatitude, int resultCode);

    private static native void nativeAddClickInfo(int eventCode, int clickTime, byte productType);

    /**
     * The fourth argument is the event code, which addPortalSearch always passes as 22000.
     */
    private static native void nativeAddPortalSearch(int keywordLength, String keyword, int resultCode,
                                             int eventCode, int clickTime, byte searchType,
                                             int longitude, int latitude, byte productType);

    private static native void nativeAddPOISearch(int eventCode, int poiId, int clickTime,
                                                  int longitude, int latitude, byte productType);

    private static native void nativeAddRouteSearch(int searchId, int eventCode, int clickTime, int poiId,
                                                    int longitude, int latitude, byte linkType, byte roadType,
                                                    byte facilType, int realArrTime, byte productType);

    /**
     * nSearchId must equal the route search id passed to nativeAddRouteSearch so the results link
     * to their search.
     */
    private static native void nativeAddRouteSearchRes(int nSearchId, byte rpType, int curLongitude,
                                                       int curLatitude, int leadTime, int startTime,
                                                       int estimatedArrTime);

    private static native void nativeRetrySend(byte dataType);

    public static native void nativeInitMLP(int serverType);

    public static native void nativeSendMLP(int size, String log);

    // Maps app result codes to the back office error codes; other values pass through unchanged.
    public int convertAppErrorCode(int resultCode) {
        // For example, -100 becomes 9011, -99 becomes 9010 and 100 becomes 9013. An unlisted code
        // such as 0 or -1 is returned as it is.
        switch (resultCode) {
            case -1000: return 9014;
            case 1:     return 9012;
            case 100:   return 9013;
            case -100:  return 9011;
            case -99:   return 9010;
            case -9:    return 9009;
            case -8:    return 9008;
            case -7:    return 9007;
            case -6:    return 9006;
            case -5:    return 9005;
            case -4:    return 9004;
            case -3:    return 9003;
            case -2:    return 9002;
            default:    return resultCode;
        }
    }
}
