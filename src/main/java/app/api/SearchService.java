/*
 * Declares the place search contract: free-text and category POI search, extended searches,
 * address and address-code lookups, autocomplete and POI detail retrieval. Each request method
 * takes an Android Bundle of filter options and a result listener for that one call, and returns a
 * boolean. The data comes back through the listener's callback with a success flag and, for all
 * but PoiResultListener, an error code. SearchListener objects are added and removed for the
 * service as a whole. The constants give category codes, sort orders, fuel types, bit flags for
 * fuel brands, charger kinds and charger brands, extended search types and option keys.
 */
package app.api;

import android.os.Bundle;

import com.selbetix.obn.common.AddressCode;
import com.selbetix.obn.common.AddressItem;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;

import java.util.List;

import app.listener.SearchListener;

public interface SearchService {

    /**
     * searchCount is passed apart from the list, so callers should not assume it equals
     * searchResults.size().
     */
    public interface SearchResultListener {
        public void onSearchResult(boolean success, int errorcode, int searchCount, List<POIItem> searchResults);
    }

    /**
     * Unlike the other result listeners, this one carries no error code, only the success flag and
     * a single POIItem.
     */
    public interface PoiResultListener {
        public void onPOIResult(boolean success, POIItem poi);
    }

    /**
     * One best text comes with three separate lists (plain text, recent destinations, favorites),
     * and each list has to be handled on its own.
     */
    public interface AutocompleteResultListener {
        public void onAutocompleteTextResult(boolean success, int errorcode, String besttext,
                                             List<String> textArray,
                                             List<RecentDestItem> recentArray,
                                             List<FavoriteItem> favoriteArray);
    }

    public interface AddressCodeResultListener {
        public void onAddressCodeResult(boolean success, int errorcode, List<AddressCode> searchResults);
    }

    public interface AddressResultListener {
        public void onAddressResult(boolean success, int errorcode, List<AddressItem> searchResults);
    }

    /**
     * Category codes are strings, so compare them with equals. CATEGORY_CODE_EV_SLOW and
     * CATEGORY_CODE_EV_FAST end in the same C340 as CATEGORY_CODE_EV and differ only in the second
     * character, so a suffix match on C340 accepts all three.
     */
    public static final String CATEGORY_CODE_OIL = "0xC300";
    public static final String CATEGORY_CODE_LPG = "0xC330";
    public static final String CATEGORY_CODE_EV = "0xC340";
    public static final String CATEGORY_CODE_EV_SLOW = "0zC340";
    public static final String CATEGORY_CODE_EV_FAST = "0yC340";

    /**
     * These sort values start at 0, while the SORT_BY_* set below starts at 1. Here 1 means price,
     * but SORT_BY_DISTANCE is 1, so the two sets must not be mixed.
     */
    public static final int CATEGORY_SORT_BY_DISTANCE = 0;
    public static final int CATEGORY_SORT_BY_PRICE = 1;

    /**
     * These values 1 to 4 equal SettingsStore.CAR_OIL_TYPE_* 1 to 4. SettingsStore also defines 5
     * for EV, which has no fuel type code here.
     */
    public static final int CATEGORY_OIL_TYPE_GASOLINE = 1;
    public static final int CATEGORY_OIL_TYPE_DIESEL = 2;
    public static final int CATEGORY_OIL_TYPE_LPG = 3;
    public static final int CATEGORY_OIL_TYPE_HG_GASOLINE = 4;

    /**
     * Brand values are single-bit flags meant to be OR-ed together. ALL is 0, not the union of the
     * flags, so (mask & flag) != 0 is false for every flag when ALL is passed, and ALL has to be
     * checked for separately.
     */
    public static final int CATEGORY_OIL_BRAND_ALL = 0x00000000;
    public static final int CATEGORY_OIL_BRAND_SK = 0x00000001;
    public static final int CATEGORY_OIL_BRAND_GS = 0x00000002;
    public static final int CATEGORY_OIL_BRAND_HYUNDAI = 0x00000004;
    public static final int CATEGORY_OIL_BRAND_SOIL = 0x00000008;
    public static final int CATEGORY_OIL_BRAND_NH = 0x00000010;
    public static final int CATEGORY_OIL_BRAND_FRUGAL = 0x00000020;
    public static final int CATEGORY_OIL_BRAND_E1 = 0x00000040;
    /**
     * ETC is 0x10000000, far above the 0x40 of the last named brand, so the bits between them stay
     * free.
     */
    public static final int CATEGORY_OIL_BRAND_ETC = 0x10000000;

    public static final int CATEGORY_EV_CHARGE_DC_CHADEMO = 0x00000001;
    public static final int CATEGORY_EV_CHARGE_AC3 = 0x00000002;
    public static final int CATEGORY_EV_CHARGE_DC_COMBO = 0x00000004;
    public static final int CATEGORY_EV_CHARGE_AC_SLOW = 0x00000008;
    /**
     * This is 0x1 | 0x2 | 0x4 | 0x8 = 0xF, or 15, so unlike CATEGORY_OIL_BRAND_ALL it is a real
     * union and any single charger flag tests nonzero against it.
     */
    public static final int CATEGORY_EV_CHARGE_ALL = (CATEGORY_EV_CHARGE_DC_CHADEMO | CATEGORY_EV_CHARGE_AC3 | CATEGORY_EV_CHARGE_DC_COMBO | CATEGORY_EV_CHARGE_AC_SLOW);

    public static final int CATEGORY_EV_BRAND_ALL = 0x43FFF977;
    public static final int CATEGORY_EV_BRAND_MINISTRY_OF_ENVIRONMENT = 0x00000001;
    public static final int CATEGORY_EV_BRAND_KOREA_ELECTRIC_VEHICLE_SERVICE = 0x00000002;
    public static final int CATEGORY_EV_BRAND_POSCO_ICT = 0x00000004;
    public static final int CATEGORY_EV_BRAND_HYUNDAI_KIA = 0x00000008;
    public static final int CATEGORY_EV_BRAND_JEJU_ELECTRIC_VEHICLE_SERVICE = 0x00000010;
    public static final int CATEGORY_EV_BRAND_KEPCO = 0x00000020;
    public static final int CATEGORY_EV_BRAND_JEJU_PROVINCIAL_OFFICE = 0x00000040;
    public static final int CATEGORY_EV_BRAND_BEGINS = 0x00000080;
    public static final int CATEGORY_EV_BRAND_SEOUL_CITY = 0x00000100;
    public static final int CATEGORY_EV_BRAND_POWERCUBE = 0x00000200;
    public static final int CATEGORY_EV_BRAND_CITYCAR = 0x00000400;
    public static final int CATEGORY_EV_BRAND_HYUNDAI = 0x00000800;
    public static final int CATEGORY_EV_BRAND_KIA = 0x00001000;
    public static final int CATEGORY_EV_BRAND_GNTEL = 0x00002000;
    public static final int CATEGORY_EV_BRAND_EVERON = 0x00004000;
    public static final int CATEGORY_EV_BRAND_KT = 0x00008000;
    public static final int CATEGORY_EV_BRAND_DEAGU_EIC = 0x00010000;
    public static final int CATEGORY_EV_BRAND_DEAYOUNG_CHAEVI = 0x00020000;
    public static final int CATEGORY_EV_BRAND_BMW = 0x00040000;
    public static final int CATEGORY_EV_BRAND_SIGNET = 0x00080000;
    public static final int CATEGORY_EV_BRAND_STRAFFIC = 0x00100000;
    public static final int CATEGORY_EV_BRAND_KLINELEX = 0x00400000;
    public static final int CATEGORY_EV_BRAND_ECARPLUG = 0x00200000;
    public static final int CATEGORY_EV_BRAND_BOTARI = 0x00800000;
    public static final int CATEGORY_EV_BRAND_BUSAN_ULSAN = 0x01000000;
    public static final int CATEGORY_EV_BRAND_SUWON_CITY = 0x02000000;
    /**
     * ETC is bit 30, the highest bit below the sign bit, so an int mask that includes it stays
     * positive.
     */
    public static final int CATEGORY_EV_BRAND_ETC = 0x40000000;

    public static final int ENGINE_CALVEVEL = 1;
    public static final int ENGINE_NAVER = 2;

    public static final int SORT_BY_DISTANCE = 1;
    public static final int SORT_BY_NAME = 2;
    public static final int SORT_BY_ACCURACY = 3;
    public static final int SORT_BY_REVERSE_NAME = 4;

    /**
     * These are bytes, while extendedSearch takes an int type; Java widens them automatically when
     * they are passed in.
     */
    public static final byte NONE_EXTENDED_SEARCH = 0;
    public static final byte EXTENDED_SEARCH_GROUP_POI = 1;
    public static final byte EXTENDED_SEARCH_LOW_POI = 2;
    public static final byte EXTENDED_SEARCH_POI_BY_ADDRESS = 3;
    public static final byte EXTENDED_SEARCH_APT = 4;
    public static final byte EXTENDED_SEARCH_POI_DETAIL = 5;
    public static final byte EXTENDED_SEARCH_LOW_POI_ETC = 6;

    /**
     * String keys of the kind a Bundle uses, such as the filter argument the search methods take.
     */
    public static final String OPTION_LIST_COUNT = "list_count";
    public static final String OPTION_ADDRESS_SHORT_NAME = "address_short_name";
    public static final String OPTION_INCLUDE_RECENT_LIST = "include_recent_list";

    public static final byte SEARCH_CATEGORY_POI_ON_ROUTE = 0;

    @Deprecated
    public static final byte SEARCH_CATEGORY_POI_ROUTE_AROUND = 1;

    public void addListener(SearchListener listener);
    public void removeListener(SearchListener listener);

    /**
     * search POI
     * @param name
     * @param filter
     * @param listener
     * @return success
     */
    public boolean searchPOI(String name, Bundle filter, SearchResultListener listener);

    /**
     * search POI by category
     * @param category
     * @param filter
     * @param listener
     * @return success
     */
    public boolean searchCategory(String category, Bundle filter, SearchResultListener listener);

    /**
     * extended search
     * @param type
     * @param filter
     * @param listener
     * @return success
     */
    public boolean extendedSearch(int type, Bundle filter, SearchResultListener listener);

    /**
     * search Address
     * @param filter
     * @param listener
     * @return success
     */
    public boolean searchAddress(Bundle filter, AddressResultListener listener);

    /**
     * search Address Code
     * @param code
     * @param filter
     * @param listener
     * @return success
     */
    public boolean searchAddressCode(String code, Bundle filter, AddressCodeResultListener listener);

    /**
     * get autocomplete text list
     * @param text
     * @param filter
     * @param listener
     * @return success
     */
    public boolean getAutocompleteText(String text, Bundle filter, AutocompleteResultListener listener);

    /**
     * get POI detail info
     * @param filter
     * @param listener
     */
    public boolean getPOIDetailInfo(Bundle filter, PoiResultListener listener);

}
