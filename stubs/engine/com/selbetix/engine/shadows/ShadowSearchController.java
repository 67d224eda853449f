package com.selbetix.engine.shadows;

import app.api.SearchService;

import com.selbetix.obn.search.JSONBinaryObjectResult;
import com.selbetix.obn.search.JSONObjectResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the search natives of com.selbetix.obn.search.ko.SearchController (the engine's
 * search server calls). They search the stand-in's POI set (stubs/engine/data/pois.tsv) and answer
 * in the engine's JSON form ({"listCount","totCount","groupFlag","searchInfo":[...]}):
 * - keyword search: every word of the keyword must occur in the name, branch or an address,
 *   and the place must lie in the asked region (a code of the lot-number tree; 9900000000 or
 *   none is the whole country); sort order 1 sorts by distance from the given position, 2 and 4 by name (ascending,
 *   descending), others put names that start with the keyword first, then by distance;
 * - category search: places of that class code within the radius (km), nearest first; the oil
 *   searches keep the stations of the asked brands (CATEGORY_OIL_BRAND_* mask, 0 = all) and, for
 *   the price order (oilOrder 1-4, the fuel type; 5-8 is that type's distance order), put the
 *   cheapest of that fuel first and the stations that do not sell it last; the EV searches keep
 *   the places with one of the asked charger kinds and operators (CATEGORY_EV_CHARGE_* and
 *   CATEGORY_EV_BRAND_* masks, 0 = all), and 0yC340 (fast) and 0zC340 (slow) the places with a
 *   fast (DC CHAdeMO, AC 3-phase, DC combo) or a slow (AC) charger;
 * - oil search on the route: the stations of that class code and the asked brands within
 *   ON_ROUTE_METER of the guided route (or, without one, of the line from the car to the
 *   destination) and not behind the car, nearest first or by the asked fuel's price as above;
 * - autocomplete: names that contain the word;
 * - address search: the region/road tree and the house numbers of the POI addresses
 *   (AddressIndex);
 * - POI detail: the place of that id, or ERRCD_KONAN_RESULT_NOROWS for an id it does not hold;
 * - apartment search: the apartment complexes (class APARTMENT) of a region of the lot-number
 *   or road tree, in name order;
 * - the Naver place search (a portal server, no network here): the keyword search over the same
 *   set, answered in Naver's form (message.result.items, degrees); sort 1 by distance, 2 as the
 *   keyword search's own order.
 * Each place is a single place (gubun 1) and carries no group code (groupCode), which the app's
 * lists keep for group rows; its class code in pois.tsv only selects it for category searches.
 * Pages are zero-based as the controller passes them. Nothing is grouped (groupFlag 0).
 */
@Implements(className = "com.selbetix.obn.search.ko.SearchController", isInAndroidSdk = false)
public class ShadowSearchController {

    /** Result code the engine gives for a request it cannot run (bad arguments). */
    private static final int RESULT_INVALID_ARGUMENT = 1;

    /** ERRCD_KONAN_RESULT_NOROWS (ErrorCodeMapper): the search server found nothing. */
    private static final int RESULT_NO_ROWS = 0x0B00000C;

    /** How far from the route the oil search on the route looks. */
    private static final double ON_ROUTE_METER = 1000.0;

    /** The stand-in's class code of an apartment complex (see pois.tsv). */
    private static final String APARTMENT = "0xB100";

    // ------------------------------------------------------------------ keyword search

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchKonanBrd02(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchKonanNoGrp02(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchNewBrd02(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchNewNoGrp02(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchKonanBrd(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchKonanNoGrp(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchNewBrd(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUnifiedSearchNewNoGrp(String keyWord, String rCode, int sortOrder, int lon, int lat, int pageNum, int listNum) {
        return keywordSearch(keyWord, rCode, sortOrder, lon, lat, pageNum, listNum);
    }

    // ------------------------------------------------------------------ category search

    @Implementation
    protected static JSONObjectResult nativeGetSearchCategoryRadius(int lon, int lat, int radius, String category, int pageNumber, int listCount) {
        return categorySearch(lon, lat, radius, category, pageNumber, listCount);
    }

    @Implementation
    protected static JSONObjectResult nativeGetSearchCategoryRadiusNew(int lon, int lat, int radius, String category, int pageNumber, int listCount) {
        return categorySearch(lon, lat, radius, category, pageNumber, listCount);
    }

    @Implementation
    protected static JSONObjectResult nativeGetSearchCategoryRadius02(int lon, int lat, int radius, String category, int pageNumber, int listCount) {
        return categorySearch(lon, lat, radius, category, pageNumber, listCount);
    }

    @Implementation
    protected static JSONObjectResult nativeGetSearchCategoryRadiusNew02(int lon, int lat, int radius, String category, int pageNumber, int listCount) {
        return categorySearch(lon, lat, radius, category, pageNumber, listCount);
    }

    @Implementation
    protected static JSONObjectResult nativeGetSearchCategoryRadiusOil(int lon, int lat, int radius, int brand, int oilOrder, String category, int pageNumber, int listCount) {
        return categorySearch(lon, lat, radius, category, brand, 0, oilOrder, pageNumber, listCount);
    }

    @Implementation
    protected static JSONObjectResult nativeGetSearchCategoryRadiusOilNew(int lon, int lat, int radius, int brand, int oilOrder, String category, int pageNumber, int listCount) {
        return categorySearch(lon, lat, radius, category, brand, 0, oilOrder, pageNumber, listCount);
    }

    @Implementation
    protected static JSONBinaryObjectResult nativeGetSearchCategoryRadiusEVKonan(int lon, int lat, int radius, int chargeType, int brandType, int sortOrder, String category, int pageNumber, int listCount) {
        return binary(categorySearch(lon, lat, radius, category, brandType, chargeType, 0, pageNumber, listCount));
    }

    @Implementation
    protected static JSONBinaryObjectResult nativeGetSearchCategoryRadiusEVNew(int lon, int lat, int radius, int chargeType, int brandType, int sortOrder, String category, int pageNumber, int listCount) {
        return binary(categorySearch(lon, lat, radius, category, brandType, chargeType, 0, pageNumber, listCount));
    }

    // ------------------------------------------------------------------ oil search on the route

    @Implementation
    protected static JSONBinaryObjectResult nativeGetRouteOilSearchBinary(int pageNum, int listCount, int lon, int lat, int desLon, int desLat, byte gubun,
            int gas, int oilOrder, String category, int type) {
        return binary(routeOilSearch(pageNum, listCount, lon, lat, desLon, desLat, gas, oilOrder, category));
    }

    @Implementation
    protected static JSONBinaryObjectResult nativeGetRouteOilSearchBinaryNew(int pageNum, int listCount, int lon, int lat, int desLon, int desLat, byte gubun,
            int gas, int oilOrder, String category, int type) {
        return binary(routeOilSearch(pageNum, listCount, lon, lat, desLon, desLat, gas, oilOrder, category));
    }

    private static JSONObjectResult routeOilSearch(int page, int count, int lon, int lat, int desLon, int desLat, int brands, int oilOrder, String category) {
        EngineStandIn.PlannedRoute route = ShadowRGController.selectedRoute();
        if (route == null) {
            route = new EngineStandIn.PlannedRoute(0, 0, new int[] { lon, desLon }, new int[] { lat, desLat }, new int[] { 1, 3 });
        }
        double car = ShadowRGController.match(route, lon, lat)[1];
        List<EngineStandIn.Poi> along = new ArrayList<EngineStandIn.Poi>();
        for (EngineStandIn.Poi p : EngineStandIn.pois()) {
            double[] m = ShadowRGController.match(route, p.lon, p.lat);
            if (m[2] <= ON_ROUTE_METER && m[1] >= car) {
                along.add(p);
            }
        }
        return categorySearch(along, lon, lat, Integer.MAX_VALUE, category, brands, 0, oilOrder, page, count);
    }

    // ------------------------------------------------------------------ autocomplete

    @Implementation
    protected static JSONObjectResult nativeGetAutoCompleteString(String word, int count) {
        if (word == null || word.trim().isEmpty()) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
        String needle = normalize(word);
        List<String> names = new ArrayList<String>();
        for (EngineStandIn.Poi p : EngineStandIn.pois()) {
            if (normalize(p.name).contains(needle) && !names.contains(p.name)) {
                names.add(p.name);
            }
        }
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < names.size() && (count <= 0 || i < count); i++) {
                array.put(new JSONObject().put("str", names.get(i)));
            }
            json.put("listCount", array.length());
            json.put("autoCompleteInfo", array);
            return result(0, json.toString());
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    // ------------------------------------------------------------------ address search

    /**
     * Lot-number regions under the given code at the given depth (1 province, 2 district, 3
     * neighbourhood); an empty code lists from the top.
     */
    @Implementation
    protected static JSONObjectResult nativeGetAddressCode(String code, int level) {
        String parent = code == null ? "" : code.trim();
        if (parent.equals("9900000000")) {
            // the engine's code for the whole country (SearchAddressFragmentActivity's first level)
            parent = "";
        }
        try {
            JSONArray array = new JSONArray();
            for (AddressIndex.Node n : AddressIndex.regions()) {
                if (n.depth == level && n.code.startsWith(parent)) {
                    array.put(regionJson(n, false));
                }
            }
            return listResult("addressInfo", array);
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    /**
     * Road-address tree: the children of the code (provinces for an empty code, districts for a
     * province, roads for a district).
     */
    @Implementation
    protected static JSONObjectResult nativeGetNewAddressCode(String code) {
        String parent = code == null ? "" : code.trim();
        int depth = parent.isEmpty() ? 1 : parent.length() == 2 ? 2 : 3;
        try {
            JSONArray array = new JSONArray();
            for (AddressIndex.Node n : AddressIndex.roadTree()) {
                if (n.depth == depth && n.code.startsWith(parent)) {
                    array.put(regionJson(n, depth == 3));
                }
            }
            return listResult("gilInfo", array);
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    /**
     * Lot numbers in a neighbourhood: main number (0 = every lot), sub number (0 = any), and
     * whether a mountain lot ('1' or 2) is asked for.
     */
    @Implementation
    protected static JSONObjectResult nativeGetSearchAddress(String bCode, int jibunUnit, int roadUnit, byte san) {
        boolean mountain = san == '1' || san == 1 || san == 2;
        try {
            JSONArray array = new JSONArray();
            for (AddressIndex.Node n : AddressIndex.regions()) {
                if (n.depth != 3 || !n.code.equals(bCode)) {
                    continue;
                }
                for (EngineStandIn.Poi p : n.pois) {
                    int[] num = AddressIndex.number(p.address);
                    if (num == null || (jibunUnit > 0 && (num[0] != jibunUnit || (roadUnit > 0 && num[1] != roadUnit)
                            || (num[2] == 1) != mountain))) {
                        continue;
                    }
                    JSONObject o = new JSONObject();
                    o.put("address", num[0] + "/" + num[1] + "/" + (num[2] == 1 ? 2 : 1));
                    o.put("dongCode", n.code);
                    o.put("lon", p.lon);
                    o.put("lat", p.lat);
                    o.put("matchPoiCount", 1);
                    array.put(o);
                }
            }
            return listResult("poiInfo", array);
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    /**
     * Building numbers on a road (code from nativeGetNewAddressCode): main number (0 = every
     * building) and sub number (0 = any). Each answer carries the lot number too.
     */
    @Implementation
    protected static JSONObjectResult nativeGetSearchNewAddress(String bCode, int jibunUnit, int roadUnit) {
        try {
            JSONArray array = new JSONArray();
            for (AddressIndex.Node n : AddressIndex.roadTree()) {
                if (n.depth != 3 || !n.code.equals(bCode)) {
                    continue;
                }
                for (EngineStandIn.Poi p : n.pois) {
                    int[] num = AddressIndex.number(p.roadAddress);
                    if (num == null || (jibunUnit > 0 && (num[0] != jibunUnit || (roadUnit > 0 && num[1] != roadUnit)))) {
                        continue;
                    }
                    int[] lot = AddressIndex.number(p.address);
                    JSONObject o = new JSONObject();
                    o.put("address", num[0] + "/" + num[1] + "/1/" + (lot != null ? lot[0] : 0) + "/" + (lot != null ? lot[1] : 0));
                    o.put("dongCode", n.code);
                    o.put("lon", p.lon);
                    o.put("lat", p.lat);
                    o.put("matchPoiCount", 1);
                    array.put(o);
                }
            }
            return listResult("poiInfo", array);
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    private static JSONObject regionJson(AddressIndex.Node n, boolean road) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("dongCode", road ? n.code.substring(0, 5) : n.code);
        o.put("gilCode", road ? n.code : "");
        o.put(road ? "gilName" : "dongName", n.name);
        o.put("lon", n.lon());
        o.put("lat", n.lat());
        return o;
    }

    private static JSONObjectResult listResult(String key, JSONArray array) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("listCount", array.length());
        json.put(key, array);
        return result(0, json.toString());
    }

    // ------------------------------------------------------------------ POI detail

    @Implementation
    protected static JSONObjectResult nativeGetPOIDetailInfo(int POIID) {
        for (EngineStandIn.Poi p : EngineStandIn.pois()) {
            if (p.id == POIID) {
                try {
                    return result(0, toJson(p, p.lon, p.lat).toString());
                } catch (JSONException e) {
                    return result(RESULT_INVALID_ARGUMENT, null);
                }
            }
        }
        return result(RESULT_NO_ROWS, null);
    }

    // ------------------------------------------------------------------ apartment search

    /** Apartment complexes of a lot-number region (nativeGetAddressCode's codes). */
    @Implementation
    protected static JSONObjectResult nativeGetSearchAPT(String bCode) {
        return apartments(AddressIndex.regions(), bCode);
    }

    /** Apartment complexes of a road-tree region (nativeGetNewAddressCode's dongCode). */
    @Implementation
    protected static JSONObjectResult nativeGetSearchAPTNew(String bCode) {
        return apartments(AddressIndex.roadTree(), bCode);
    }

    private static JSONObjectResult apartments(List<AddressIndex.Node> tree, String bCode) {
        if (bCode == null || bCode.trim().isEmpty()) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
        List<EngineStandIn.Poi> found = new ArrayList<EngineStandIn.Poi>();
        for (AddressIndex.Node n : tree) {
            if (n.code.equals(bCode.trim())) {
                for (EngineStandIn.Poi p : n.pois) {
                    if (sameCategory(p.category, APARTMENT)) {
                        found.add(p);
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<EngineStandIn.Poi>() {
            @Override
            public int compare(EngineStandIn.Poi a, EngineStandIn.Poi b) {
                return a.name.compareTo(b.name);
            }
        });
        try {
            JSONArray array = new JSONArray();
            for (EngineStandIn.Poi p : found) {
                array.put(toJson(p, p.lon, p.lat));
            }
            JSONObject json = new JSONObject();
            json.put("listCount", array.length());
            json.put("totCount", array.length());
            json.put("groupFlag", 0);
            json.put("searchInfo", array);
            return result(0, json.toString());
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    // ------------------------------------------------------------------ Naver place search

    /** The query comes URL-encoded (UTF-8), as SearchController encodes it. */
    @Implementation
    protected static JSONObjectResult nativeGetNaverSearchPlace(String query, int sortType, int currentLon, int currentLat, int page, int count) {
        String keyword;
        try {
            keyword = query == null ? null : URLDecoder.decode(query, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            keyword = null;
        }
        if (keyword == null || keyword.trim().isEmpty() || count <= 0 || page < 0) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
        List<EngineStandIn.Poi> found = find(keyword, sortType, currentLon, currentLat);
        try {
            JSONArray items = new JSONArray();
            for (int i = page * count; i < found.size() && i < (page + 1) * count; i++) {
                EngineStandIn.Poi p = found.get(i);
                JSONObject o = new JSONObject();
                o.put("name", p.branch.isEmpty() ? p.name : p.name + " " + p.branch);
                o.put("address", p.address);
                o.put("roadAddress", p.roadAddress);
                o.put("phoneNo", p.phone);
                o.put("longitude", EngineStandIn.toDegree(p.lon));
                o.put("latitude", EngineStandIn.toDegree(p.lat));
                o.put("distance", (int) Math.round(EngineStandIn.distanceMeter(currentLon, currentLat, p.lon, p.lat)));
                items.put(o);
            }
            JSONObject result = new JSONObject();
            result.put("totalCount", found.size());
            result.put("items", items);
            return result(0, new JSONObject().put("message", new JSONObject().put("result", result)).toString());
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    // ------------------------------------------------------------------ the search

    private static JSONObjectResult keywordSearch(String keyword, String rCode, int sortOrder, final int lon, final int lat, int page, int count) {
        if (keyword == null || keyword.trim().isEmpty() || count <= 0 || page < 0) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
        List<EngineStandIn.Poi> found = find(keyword, sortOrder, lon, lat);
        String region = rCode == null ? "" : rCode.trim();
        if (!region.isEmpty() && !region.equals("9900000000")) {
            // a region of the lot-number tree (the region option's codes): its places only
            List<EngineStandIn.Poi> inRegion = new ArrayList<EngineStandIn.Poi>();
            for (AddressIndex.Node n : AddressIndex.regions()) {
                if (n.code.equals(region)) {
                    inRegion.addAll(n.pois);
                }
            }
            found.retainAll(inRegion);
        }
        if (sortOrder == 2 || sortOrder == 4) {
            final int direction = sortOrder == 2 ? 1 : -1;
            Collections.sort(found, new Comparator<EngineStandIn.Poi>() {
                @Override
                public int compare(EngineStandIn.Poi a, EngineStandIn.Poi b) {
                    return direction * a.name.compareTo(b.name);
                }
            });
        }
        return page(found, lon, lat, page, count);
    }

    /** The places that hold every word of the keyword, in the order the sort asks for. */
    private static List<EngineStandIn.Poi> find(String keyword, int sortOrder, final int lon, final int lat) {
        String[] words = keyword.trim().toLowerCase(Locale.ROOT).split("\\s+");
        final String whole = normalize(keyword);

        List<EngineStandIn.Poi> found = new ArrayList<EngineStandIn.Poi>();
        for (EngineStandIn.Poi p : EngineStandIn.pois()) {
            String text = normalize(p.name + " " + p.branch + " " + p.address + " " + p.roadAddress);
            boolean all = true;
            for (String w : words) {
                if (!text.contains(normalize(w))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                found.add(p);
            }
        }

        final boolean byDistance = sortOrder == 1;
        Collections.sort(found, new Comparator<EngineStandIn.Poi>() {
            @Override
            public int compare(EngineStandIn.Poi a, EngineStandIn.Poi b) {
                if (!byDistance) {
                    boolean pa = normalize(a.name).startsWith(whole);
                    boolean pb = normalize(b.name).startsWith(whole);
                    if (pa != pb) {
                        return pa ? -1 : 1;
                    }
                }
                return Double.compare(EngineStandIn.distanceMeter(lon, lat, a.lon, a.lat),
                        EngineStandIn.distanceMeter(lon, lat, b.lon, b.lat));
            }
        });
        return found;
    }

    private static JSONObjectResult categorySearch(final int lon, final int lat, int radiusKm, String category, int page, int count) {
        return categorySearch(lon, lat, radiusKm, category, 0, 0, 0, page, count);
    }

    private static JSONObjectResult categorySearch(final int lon, final int lat, int radiusKm, String category,
            int brands, int chargers, int oilOrder, int page, int count) {
        return categorySearch(EngineStandIn.pois(), lon, lat, (radiusKm > 0 ? radiusKm : 10) * 1000.0, category, brands, chargers, oilOrder, page, count);
    }

    /**
     * The places of pois within the radius (meters) of lon/lat: brands is the brand or operator
     * mask and chargers the charger-kind mask to keep (0 keeps all); oilOrder 1-4 sorts by that
     * fuel's price (gasoline, diesel, LPG, premium gasoline), anything else by distance.
     */
    private static JSONObjectResult categorySearch(List<EngineStandIn.Poi> pois, final int lon, final int lat, double radiusMeter,
            String category, int brands, int chargers, int oilOrder, int page, int count) {
        if (category == null || count <= 0 || page < 0) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
        if (category.equalsIgnoreCase(SearchService.CATEGORY_CODE_EV_FAST)) {
            chargers = (chargers != 0 ? chargers : SearchService.CATEGORY_EV_CHARGE_ALL) & ~SearchService.CATEGORY_EV_CHARGE_AC_SLOW;
        } else if (category.equalsIgnoreCase(SearchService.CATEGORY_CODE_EV_SLOW)) {
            chargers = (chargers != 0 ? chargers : SearchService.CATEGORY_EV_CHARGE_ALL) & SearchService.CATEGORY_EV_CHARGE_AC_SLOW;
        }
        List<EngineStandIn.Poi> found = new ArrayList<EngineStandIn.Poi>();
        for (EngineStandIn.Poi p : pois) {
            if (sameCategory(p.category, category)
                    && (brands == 0 || (p.brand & brands) != 0)
                    && (chargers == 0 || (p.chargers & chargers) != 0)
                    && EngineStandIn.distanceMeter(lon, lat, p.lon, p.lat) <= radiusMeter) {
                found.add(p);
            }
        }
        final int fuel = oilOrder >= 1 && oilOrder <= 4 ? oilOrder - 1 : -1;
        Collections.sort(found, new Comparator<EngineStandIn.Poi>() {
            @Override
            public int compare(EngineStandIn.Poi a, EngineStandIn.Poi b) {
                if (fuel >= 0 && a.prices[fuel] != b.prices[fuel]) {
                    // a station that does not sell the fuel (price 0) goes last
                    return a.prices[fuel] == 0 ? 1 : b.prices[fuel] == 0 ? -1 : Integer.compare(a.prices[fuel], b.prices[fuel]);
                }
                return Double.compare(EngineStandIn.distanceMeter(lon, lat, a.lon, a.lat),
                        EngineStandIn.distanceMeter(lon, lat, b.lon, b.lat));
            }
        });
        return page(found, lon, lat, page, count);
    }

    /**
     * The EV codes 0yC340 (fast) and 0zC340 (slow) narrow 0xC340: all three find the charging
     * places, and categorySearch keeps those with the fast or slow charger kinds.
     */
    private static boolean sameCategory(String poiCategory, String asked) {
        if (poiCategory.equalsIgnoreCase(asked)) {
            return true;
        }
        return asked.length() == 6 && poiCategory.length() == 6
                && asked.substring(2).equalsIgnoreCase(poiCategory.substring(2))
                && asked.startsWith("0") && poiCategory.startsWith("0")
                && asked.substring(2).equalsIgnoreCase("C340");
    }

    private static JSONObjectResult page(List<EngineStandIn.Poi> found, int lon, int lat, int page, int count) {
        try {
            JSONArray array = new JSONArray();
            int from = page * count;
            for (int i = from; i < found.size() && i < from + count; i++) {
                array.put(toJson(found.get(i), lon, lat));
            }
            JSONObject json = new JSONObject();
            json.put("listCount", array.length());
            json.put("totCount", found.size());
            json.put("groupFlag", 0);
            json.put("searchInfo", array);
            return result(0, json.toString());
        } catch (JSONException e) {
            return result(RESULT_INVALID_ARGUMENT, null);
        }
    }

    private static JSONObject toJson(EngineStandIn.Poi p, int lon, int lat) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("gubun", 1);
        o.put("poiId", p.id);
        o.put("title", p.name);
        o.put("branch", p.branch);
        o.put("addr", p.address);
        o.put("newAddress", p.roadAddress);
        o.put("phone", p.phone);
        o.put("lonGuide", p.lon);
        o.put("latGuide", p.lat);
        o.put("lonCenter", p.lon);
        o.put("latCenter", p.lat);
        o.put("distance", (int) Math.round(EngineStandIn.distanceMeter(lon, lat, p.lon, p.lat)));
        o.put("gasPrice", p.prices[0]);
        o.put("dieselPrice", p.prices[1]);
        o.put("lpgPrice", p.prices[2]);
        o.put("highGradeGasPrice", p.prices[3]);
        return o;
    }

    private static String normalize(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replace(" ", "");
    }

    static JSONObjectResult result(int code, String json) {
        return ReflectionHelpers.callConstructor(JSONObjectResult.class,
                ClassParameter.from(int.class, code),
                ClassParameter.from(String.class, json));
    }

    private static JSONBinaryObjectResult binary(JSONObjectResult r) {
        byte[] bytes = r.Result != null ? r.Result.getBytes(Charset.defaultCharset()) : null;
        return ReflectionHelpers.callConstructor(JSONBinaryObjectResult.class,
                ClassParameter.from(int.class, r.ResultCode),
                ClassParameter.from(byte[].class, bytes));
    }
}
