/*
 * Runs category point-of-interest searches through the search service and reports them to a
 * caller's listener. getInstance creates one shared instance that holds the search options. It
 * seeds the persisted options from the settings store once and re-reads them at each search; page,
 * radius and list count live only in memory. search checks the engine controllers, the category
 * code and the route state, and picks a centre and destination from the car position and the route
 * goal. It then packs the options into a Bundle under the ARGUMENTS_ keys, and the service
 * callback is turned into onResult. The fuel and EV setters write through to the settings store,
 * so later searches read the new values back.
 */
package app.calvevel;

import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SearchService;
import app.api.SettingsStore;

import android.os.Bundle;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchCategoryManager {
    /**
     * Keys of the Bundle handed to searchCategory; ARGUMENTS_GAS_STATION_ON_ROUTE is put as true
     * only for route-based searches, false otherwise.
     */
    public static final String ARGUMENTS_DEST_LOCATION = "dest_location";
    public static final String ARGUMENTS_GAS_STATION_ON_ROUTE = "poi_on_route";
    public static final String ARGUMENTS_LIST_COUNT = "list_count";
    public static final String ARGUMENTS_LOCATION = "location";
    public static final String ARGUMENTS_OIL_TYPE = "gas_station_type";
    public static final String ARGUMENTS_PAGE_NUMBER = "page_number";
    public static final String ARGUMENTS_RADIUS = "radius";
    public static final String ARGUMENTS_SORT_ORDER = "gas_station_order";
    public static final String ARGUMENTS_STATION_BRAND = "gas_station_brand";
    public static final String ARGUMENTS_USE_STREET_ADDRESS = "use_street_address";
    public static final String ARGUMENT_EV_BRAND_TYPE = "ev_brand_type";
    public static final String ARGUMENT_EV_CHARGE_TYPE = "ev_charge_type";
    public static final String ARGUMENT_EV_SORT_ORDER = "ev_sort_order";
    /**
     * These private codes are the last argument that search passes to onResult on its own
     * failures. A failure from the search service instead forwards that service's errorCode
     * unchanged.
     */
    private static final int CATEGORY_SEARCH_EMPTY_RESULT = 1;
    private static final int CATEGORY_SEARCH_INVALID_CAR_LOCATION = 4;
    private static final int CATEGORY_SEARCH_INVALID_CATEGORY_CODE = 5;
    private static final int CATEGORY_SEARCH_INVALID_CONTROLLER = 2;
    private static final int CATEGORY_SEARCH_SUCCESS = 0;
    private static final int CATEGORY_SEARCH_WRONG_SEARCH_TYPE = 3;
    /**
     * Route-based and destination-based searches are rejected when route guidance reports no route
     * info; current-location-based searches need only the car location.
     */
    public static final int SEARCH_CATEGORY_CURRENT_LOCATION_BASED = 1;
    public static final int SEARCH_CATEGORY_DESTINATION_BASED = 2;
    public static final int SEARCH_CATEGORY_ROUTE_BASED = 0;
    private static final String TAG = "SearchCategoryManager";
    /**
     * Cleared by releaseInstance, so the next getInstance builds a fresh instance with settings
     * reloaded and in-memory options back at their defaults.
     */
    private static SearchCategoryManager ourInstance;
    private Location currentLocation;
    private Location destLocation;
    private String searchCategoryCode;
    private int sortOrder = 0;
    private int oilType = SearchService.CATEGORY_OIL_TYPE_GASOLINE;
    private boolean useStreetAddress = false;
    private int oilBrandType = 0;
    private int lpgBrandType = 0;
    /**
     * searchRadius, searchListCount and currentPage change only through their setters and are
     * never written to the settings store, so a new instance starts again at 10, 60 and 1.
     */
    private int searchRadius = 10;
    private int searchListCount = 60;
    private int currentPage = 1;
    private int evChargeType = SearchService.CATEGORY_EV_CHARGE_ALL;
    private int evSortOrder = 0;
    private int evBrandType = SearchService.CATEGORY_EV_BRAND_ALL;

    /**
     * onSearchStart fires only after every check in search passes, just before the service
     * request; onResult fires once per search call.
     */
    public interface SearchResultListener {
        void onResult(boolean success, ArrayList<POIItem> items, int count, int errorCode);

        void onSearchStart();
    }

    private SearchCategoryManager() {}

    /**
     * Skipped entirely when the settings store is missing, leaving the field initialisers in
     * place; sortOrder is reset rather than read, so it never survives a new instance.
     */
    private void loadSettings() {
        SettingsStore settingController = EngineManager.getInstance().getSettingController();
        if (settingController != null) {
            this.sortOrder = 0;
            this.useStreetAddress = settingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", false);
            this.oilType = settingController.getIntValue("SETTING_SEARCH_OIL_TYPE", SearchService.CATEGORY_OIL_TYPE_GASOLINE);
            this.oilBrandType = settingController.getIntValue("SETTING_SEARCH_OIL_STATION_BRAND_TYPE", 0);
            this.lpgBrandType = settingController.getIntValue("SETTING_SEARCH_LPG_STATION_BRAND_TYPE", 0);
            this.evBrandType = settingController.getIntValue("SETTING_EV_STATION_BRAND_TYPE", SearchService.CATEGORY_EV_BRAND_ALL);
            this.evChargeType = settingController.getIntValue("SETTING_EV_CHARGE_TYPE", SearchService.CATEGORY_EV_CHARGE_ALL);
            // A stored 0 for EV brand or charge type is treated as no filter and replaced by the
            // ALL constant, so a caller saving 0 gets the same search as saving ALL.
            if (this.evBrandType == 0) {
                this.evBrandType = SearchService.CATEGORY_EV_BRAND_ALL;
            }
            if (this.evChargeType == 0) {
                this.evChargeType = SearchService.CATEGORY_EV_CHARGE_ALL;
            }
        }
    }

    /**
     * Lazily creates the shared instance and loads its settings under the class lock, so two
     * threads cannot each build one.
     */
    public static synchronized SearchCategoryManager getInstance() {
        SearchCategoryManager searchCategoryManager;
        synchronized (SearchCategoryManager.class) {
            if (ourInstance == null) {
                ourInstance = new SearchCategoryManager();
                ourInstance.loadSettings();
            }
            searchCategoryManager = ourInstance;
        }
        return searchCategoryManager;
    }

    public static void releaseInstance() {
        ourInstance = null;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public Location getDestLocation() {
        return this.destLocation;
    }

    public int getEVBrandType() {
        return this.evBrandType;
    }

    public int getEVChargeType() {
        return this.evChargeType;
    }

    public int getLPGBrandType() {
        return this.lpgBrandType;
    }

    public Location getLocation() {
        return this.currentLocation;
    }

    public int getOilBrandType() {
        return this.oilBrandType;
    }

    public int getOilType() {
        return this.oilType;
    }

    public int getSearchListCount() {
        return this.searchListCount;
    }

    public int getSearchRadius() {
        return this.searchRadius;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Resets only the sort order; oil, LPG and EV choices stay as stored.
     */
    public void resetOptions() {
        this.sortOrder = 0;
    }

    /**
     * Results arrive asynchronously through searchResultListener; early failures call onResult
     * synchronously before this method returns.
     */
    public void search(String searchCategoryCode, int searchType, SearchResultListener searchResultListener) {
        RouteGuidance rgController = EngineManager.getInstance().getRGController();
        RoutePlanner rpController = EngineManager.getInstance().getRPController();
        MapController2 mapController = EngineManager.getInstance().getMapController();
        SearchService searchController = EngineManager.getInstance().getSearchController();
        SettingsStore settingController = EngineManager.getInstance().getSettingController();
        // Checks run in this order, so a missing controller reports code 2 even when the category
        // code is also empty.
        if (rgController == null || rpController == null ||mapController == null ||searchController == null || settingController == null) {
            searchResultListener.onResult(false, null, 0, CATEGORY_SEARCH_INVALID_CONTROLLER);
        } else if (searchCategoryCode == null || searchCategoryCode.length() == 0) {
            searchResultListener.onResult(false, null, 0, CATEGORY_SEARCH_INVALID_CATEGORY_CODE);
        } else if (!rgController.hasRouteInfo() && (searchType == SEARCH_CATEGORY_ROUTE_BASED || searchType == SEARCH_CATEGORY_DESTINATION_BASED)) {
            searchResultListener.onResult(false, null, 0, CATEGORY_SEARCH_WRONG_SEARCH_TYPE);
        } else {
            this.searchCategoryCode = searchCategoryCode;
            // An oil search is sent under the LPG category code when the manager's oil type is
            // LPG, so the caller passes the same oil code for both.
            if (SearchService.CATEGORY_CODE_OIL.equals(searchCategoryCode) && this.oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
                this.searchCategoryCode = SearchService.CATEGORY_CODE_LPG;
            }
            // Settings are re-read on every search so values saved through the setters, or
            // elsewhere, take effect at once.
            this.useStreetAddress = settingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", false);
            this.oilType = settingController.getIntValue("SETTING_SEARCH_OIL_TYPE", SearchService.CATEGORY_OIL_TYPE_GASOLINE);
            this.oilBrandType = settingController.getIntValue("SETTING_SEARCH_OIL_STATION_BRAND_TYPE", 0);
            this.lpgBrandType = settingController.getIntValue("SETTING_SEARCH_LPG_STATION_BRAND_TYPE", 0);
            this.evBrandType = settingController.getIntValue("SETTING_EV_STATION_BRAND_TYPE", SearchService.CATEGORY_EV_BRAND_ALL);
            this.evChargeType = settingController.getIntValue("SETTING_EV_CHARGE_TYPE", SearchService.CATEGORY_EV_CHARGE_ALL);
            if (this.evBrandType == 0) {
                this.evBrandType = SearchService.CATEGORY_EV_BRAND_ALL;
            } else {
                // If the bit from hex 00000008 is set it is replaced by the bits of 00001800, and
                // the 00000080 bit is cleared; for example 0x89 becomes 0x89 & ~0x8 = 0x81, then
                // 0x1881, then 0x1801.
                if ((this.evBrandType & Integer.parseInt ("00000008", 16)) == Integer.parseInt ("00000008", 16)) {
                    this.evBrandType &= ~Integer.parseInt("00000008", 16);
                    this.evBrandType |= Integer.parseInt("00001800", 16);
                }
                if ((this.evBrandType & Integer.parseInt ("00000080", 16)) == Integer.parseInt ("00000080", 16)) {
                    this.evBrandType &= ~Integer.parseInt("00000080", 16);
                }
            }
            if (this.evChargeType == 0) {
                this.evChargeType = SearchService.CATEGORY_EV_CHARGE_ALL;
            }
            Bundle arguments = new Bundle();
            Location gpsLocation = null;
            Location goalLocation = null;
            // A searchType outside the three constants matches no case, leaves gpsLocation null
            // and ends below with code 4.
            switch (searchType) {
                case SEARCH_CATEGORY_ROUTE_BASED:
                    gpsLocation = mapController.getCarLocation();
                    goalLocation = rpController.getGoalLocation();
                    break;
                case SEARCH_CATEGORY_CURRENT_LOCATION_BASED:
                    gpsLocation = mapController.getCarLocation();
                    break;
                case SEARCH_CATEGORY_DESTINATION_BASED:
                    gpsLocation = mapController.getCarLocation();
                    goalLocation = rpController.getGoalLocation();
                    break;
            }
            if (gpsLocation == null) {
                searchResultListener.onResult(false, null, 0, CATEGORY_SEARCH_INVALID_CAR_LOCATION);
                return;
            }
            this.currentLocation = gpsLocation;
            // destLocation keeps the previous goal when the planner reports none, whereas
            // currentLocation is replaced on every search that gets this far.
            if (goalLocation != null) {
                this.destLocation = goalLocation;
            }
            // A destination-based search centres on the route goal and sends no separate
            // destination; the other types centre on the car and pass the goal as destination,
            // which is null for current-location searches.
            if (searchType == SEARCH_CATEGORY_DESTINATION_BASED) {
                arguments.putParcelable(ARGUMENTS_LOCATION, goalLocation);
            } else {
                arguments.putParcelable(ARGUMENTS_LOCATION, gpsLocation);
                arguments.putParcelable(ARGUMENTS_DEST_LOCATION, goalLocation);
            }
            arguments.putBoolean(ARGUMENTS_USE_STREET_ADDRESS, this.useStreetAddress);
            arguments.putInt(ARGUMENTS_SORT_ORDER, this.sortOrder);
            // Only one brand filter is sent: the LPG brand when the oil type is LPG, otherwise the
            // oil brand.
            arguments.putInt(ARGUMENTS_STATION_BRAND, this.oilType == SearchService.CATEGORY_OIL_TYPE_LPG ? this.lpgBrandType : this.oilBrandType);
            arguments.putInt(ARGUMENTS_OIL_TYPE, this.oilType);
            arguments.putInt(ARGUMENTS_RADIUS, this.searchRadius);
            arguments.putInt(ARGUMENTS_LIST_COUNT, this.searchListCount);
            arguments.putInt(ARGUMENTS_PAGE_NUMBER, this.currentPage);
            if (searchType == SEARCH_CATEGORY_ROUTE_BASED) {
                arguments.putBoolean(ARGUMENTS_GAS_STATION_ON_ROUTE, true);
            } else {
                arguments.putBoolean(ARGUMENTS_GAS_STATION_ON_ROUTE, false);
            }
            // EV filters are added only for the EV category, so other searches never carry them.
            if (SearchService.CATEGORY_CODE_EV.equals(this.searchCategoryCode)) {
                arguments.putInt(ARGUMENT_EV_CHARGE_TYPE, this.evChargeType);
                arguments.putInt(ARGUMENT_EV_BRAND_TYPE, this.evBrandType);
                arguments.putInt(ARGUMENT_EV_SORT_ORDER, this.evSortOrder);
            }
            Locale locale = Locale.getDefault();
            String logFormat = "onSearchResult Start : CategoryCode(%s), searchType(%d";
            Object[] logArgs = new Object[2];
            logArgs[0] = this.searchCategoryCode;
            logArgs[1] = Integer.valueOf(searchType);
            String.format(locale, logFormat, logArgs);
            if (searchResultListener != null) {
                searchResultListener.onSearchStart();
            }
            searchController.searchCategory(this.searchCategoryCode, arguments, new SearchService.SearchResultListener() {
                @Override
                public void onSearchResult(boolean success, int errorCode, int listCount, List<POIItem> resultList) {
                    // A reported success with a null list or a count of zero or less is still
                    // delivered as failure, with the service's errorCode.
                    if (!success || resultList == null || listCount <= 0) {
                        searchResultListener.onResult(false, null, 0, errorCode);
                        return;
                    }
                    // The service list is copied into a new ArrayList, since onResult takes an
                    // ArrayList and the service returns a List.
                    searchResultListener.onResult(true, new ArrayList<>(resultList), listCount, CATEGORY_SEARCH_SUCCESS);
                }
            });
        }
    }

    /**
     * Like the other persisted setters, does nothing at all when the settings store is missing, so
     * the field and the stored value stay in step.
     */
    public void setEVBrandType(int brand) {
        SettingsStore controllerSettingsStore = EngineManager.getInstance().getSettingController();
        if (controllerSettingsStore != null) {
            this.evBrandType = brand;
            controllerSettingsStore.setValue("SETTING_EV_STATION_BRAND_TYPE", brand);
        }
    }

    public void setEVChargeType(int type) {
        SettingsStore controllerSettingsStore = EngineManager.getInstance().getSettingController();
        if (controllerSettingsStore != null) {
            this.evChargeType = type;
            controllerSettingsStore.setValue("SETTING_EV_CHARGE_TYPE", type);
        }
    }

    public void setLPGBrandType(int brandType) {
        SettingsStore settingController = EngineManager.getInstance().getSettingController();
        if (settingController != null) {
            this.lpgBrandType = brandType;
            settingController.setValue("SETTING_SEARCH_LPG_STATION_BRAND_TYPE", brandType);
        }
    }

    public void setOilBrandType(int brandType) {
        SettingsStore settingController = EngineManager.getInstance().getSettingController();
        if (settingController != null) {
            this.oilBrandType = brandType;
            settingController.setValue("SETTING_SEARCH_OIL_STATION_BRAND_TYPE", brandType);
        }
    }

    public void setOilType(int oilType) {
        SettingsStore settingController = EngineManager.getInstance().getSettingController();
        if (settingController != null) {
            this.oilType = oilType;
            settingController.setValue("SETTING_SEARCH_OIL_TYPE", oilType);
        }
    }

    /**
     * Page, list count, radius and sort order are held in memory only and are read by the next
     * search call.
     */
    public void setPageNumber(int pageNumber) {
        this.currentPage = pageNumber;
    }

    public void setSearchListCount(int listCount) {
        this.searchListCount = listCount;
    }

    public void setSearchRadius(int radius) {
        this.searchRadius = radius;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
