/*
 * Runs the screen for adding a favorite place, which takes input from a keyword search, an address
 * search, category buttons or a quick-menu map pick. The favorite type and the center location
 * come in as Intent extras. Search and category screens are started with REQUEST_SEARCH_POI and
 * the map picker with REQUEST_VIEW_MAP. onActivityResult then either adds the returned POI at once
 * or first resolves a bare location to an address through the engine's map controller. Lifecycle
 * methods share showKeyboardTask on mHandler, so the search keyboard opens at most once after a
 * short delay and is cancelled when the screen pauses or goes back.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.favorite.FavoriteAddFragmentActivity;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.api.MapController2;
import app.api.RouteGuidance;

/**
 * 즐겨찾기 등록이다.<br>
 * 검색도 할 수 있어야 한다.<br>
 * 빠른 경로 통한 등록 등등 여러가지 등록 경로가 이 화면을 통한다.
 */
public class FavoriteAddActivity extends FavoriteAddFragmentActivity
{

    /** The Constant REQUEST_SEARCH_POI. */
    public static final int REQUEST_SEARCH_POI = 1000;
    
    /** The Constant REQUEST_VIEW_MAP. */
    public static final int REQUEST_VIEW_MAP = 1001;

    /**
     * instantiates a new favorite add activity.
     */
    public FavoriteAddActivity()
    {
        // The flags ask the base screen for a search input with voice entry and for a title bar.
        super(SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * 즐겨찾기 등록 화면의 Intent 주소를 만들어준다.<br>
     * 경우에 따라서는 location 이 null 일 수 있다.<br>
     * @param context the context
     * @param location 즐겨찾기 등록 화면 중심 위치
     * @param favoriteType the favorite type
     * @return the intent
     */
    public static Intent getFavoriteAddActivityIntent(Context context, Location location, int favoriteType)
    {
        // Both extras are read back later on this screen: favorite_type by getFavoriteType and
        // location by searchByKeyword as the search center, which may be null.
        Intent intent = new Intent(context, FavoriteAddActivity.class);
        intent.putExtra("favorite_type", favoriteType);
        intent.putExtra("location", location);
        return intent;
    }

    /**
     * 등록된 항목을 결과로 돌려주고 화면을 종료한다.
     */
    @Override
    protected void onFavoriteAdded(POIItem addedItem)
    {
        // The caller gets the added POI under "poi_item" with RESULT_OK, and the screen closes
        // right after.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("poi_item", addedItem);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.favorite.FavoriteAddFragmentActivity#getFavoriteType()
     */
    @Override
    protected int getFavoriteType()
    {
        // A missing extra yields 0, the same value that onActivityResult treats as a general
        // registration that goes on to the name entry screen.
        return getIntent().getIntExtra("favorite_type", 0);
    }

    /**
     * 주어진 키워드로 검색을 한다.
     * @param keyword the keyword
     */
    @Override
    protected void searchByKeyword(String keyword)
    {
        // The picked result returns through onActivityResult under REQUEST_SEARCH_POI, so a search
        // result goes down the same path as the address and category searches.
        startActivityForResult(SearchResultActivity.getSearchResultPickActivityIntent(this, keyword,
                (Location) getIntent().getParcelableExtra("location"),
                getString(R.string.favorite_pick_location_title)), REQUEST_SEARCH_POI);
    }

    /**
     * 빠른경로를 통해 즐겨찾기를 등록한다.
     * @param poiItem the poi item
     */
    @Override
    protected void addFavoriteFromQuickMenu(POIItem poiItem)
    {
        // A null item is ignored without any feedback; otherwise the map picker opens on the POI
        // and its answer arrives as REQUEST_VIEW_MAP.
        if (poiItem != null)
        {
            // POI를 포함한 지도를 보여준다.
            startActivityForResult(MapPickupLocationActivity.getAddFavoriteIntent(this, poiItem, true),
                    REQUEST_VIEW_MAP);
        }
    }

    /**
     * POI 검색화면에서 결과를 받았을 경우, 즐겨찾기에 등록한다.
     * 
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data the data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only OK results are handled here, and for any request code they are not passed to super;
        // cancelled or failed results all go to the base class.
        if (resultCode == RESULT_OK)
        {
            // The result Intent holds either a full POI under "poi_item" or only a "location" that
            // still has to be resolved to an address.
            if (requestCode == REQUEST_SEARCH_POI)
            {
                // 검색 결과를 보고 즐겨찾기를 등록한다.
                POIItem locPoiItem = data
                        .getParcelableExtra("poi_item");
                // A returned POI is already complete, so it is added without an address lookup.
                if (locPoiItem != null)
                {
                    addFavoriteItem(locPoiItem);
                }
                else
                {
                    Location loc = data
                            .getParcelableExtra("location");
                    // With no map controller, nothing is added and no progress is shown, so the
                    // pick is dropped.
                    final MapController2 mc = EngineManager.getInstance().getMapController();
                    if (mc != null)
                    {
                        // The progress dialog stays up until the asynchronous address callback
                        // hides it.
                        showProgress(true); // progress dialog 표시

                        // The lookup is asynchronous; the POI is built only when the callback
                        // fires.
                        mc.getAddress(loc, new MapController2.AddressCallback()
                        {

                            @Override
                            public void onAddressResponse(Location location, String value, boolean defaultvalue)
                            {
                                showProgress(false); // progress dialog 삭제

                                // A default value means no real address was found, so nothing is
                                // added, although the progress dialog has already been hidden.
                                if (!defaultvalue)
                                {
                                    // The resolved address is used both as the name and as the
                                    // address, and the same location fills both the guide point
                                    // and the display point.
                                    POIItem currentPoiItem = new POIItem();
                                    currentPoiItem.Address = value;
                                    currentPoiItem.Name = value;
                                    currentPoiItem.GuideLocation = location;
                                    currentPoiItem.location = location;

                                    addFavoriteItem(currentPoiItem);
                                }
                            }
                        });
                    }
                }
            }
            else if (requestCode == REQUEST_VIEW_MAP)
            {
                // 검색 결과를 보고 즐겨찾기를 등록한다.
                POIItem locPoiItem = data
                        .getParcelableExtra("poi_item");
                // As in the search branch, a full POI from the map picker is added directly.
                if (locPoiItem != null)
                {
                    addFavoriteItem(locPoiItem);
                }
                else
                {
                    Location loc = data
                            .getParcelableExtra("location");
                    // 일반등록은 이름 입력화면으로 넘어가준다.
                    final int favoriteType = getFavoriteType();
                    // Type 0 hands the bare location to the name entry screen; any other type is
                    // stored under an address-derived name with no name prompt.
                    if (favoriteType == 0)
                    {
                        startActivity(FavoriteNameEditActivity.getFavoriteAddActivityIntent(this, loc));
                    }
                    else
                    {
                        // This branch shows no progress dialog, unlike the search branch, and a
                        // null controller means nothing is added.
                        final MapController2 mc = EngineManager.getInstance().getMapController();
                        if (mc != null)
                        {
                            // 이름을 입력하지 않고, 바로 넣는 경우이다.
                            mc.getAddress(loc, new MapController2.AddressCallback()
                            {

                                @Override
                                public void onAddressResponse(Location location, String value, boolean defaultvalue)
                                {
                                    // Only a real, non-default address produces a favorite item.
                                    if (!defaultvalue)
                                    {
                                        // The favorite type is captured before the callback so
                                        // that the item carries the type this screen was opened
                                        // with.
                                        FavoriteItem item = FavoriteItem.fromLocation(location, "", value);
                                        item.FavoriteType = favoriteType;
                                        addFavoriteItem(item);
                                    }
                                }
                            });
                        }

                    }
                }
                // Every OK result from the map picker closes this screen, right after the name
                // screen is started or the address lookup is requested.
                finish();
            }
        }
        else
        {
            // Non-OK results go to the base class, which may handle its own request codes.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs as a delayed task on mHandler; the Runnable is kept in a field so that onResume,
     * onPause and onBackPressed can cancel this exact instance with removeCallbacks.
     */
    Runnable showKeyboardTask = new Runnable()
    {
        
        @Override
        public void run()
        {
            // The control can be null when the task runs, so the check comes before the keyboard
            // call.
            if (mSearchInputControl != null)
            {
                mSearchInputControl.showKeyboard();
            }
        }
    };
    
    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        if (mSearchInputControl != null)
        {
            // Cancelling first keeps a pending task from reopening the keyboard after it has been
            // hidden.
            mHandler.removeCallbacks(showKeyboardTask);
            mSearchInputControl.hideKeyboard();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.favorite_add_location_title);
        
        // 세로모드일때만 처리
        boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // In portrait only, the keyboard opens 500 ms after creation; in landscape it is never
        // opened automatically.
        if (isPortrait)
        {
            // 검색 키보드 올리기
            mHandler.postDelayed(showKeyboardTask, 500);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // 세로모드일때만 처리
        boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        if (isPortrait)
        {
            // onCreate and onResume both post the task; removing it first leaves a single pending
            // run. For example, a post at create and a post at resume result in one showKeyboard
            // call, 500 ms after resume.
            mHandler.removeCallbacks(showKeyboardTask);
            // 검색 키보드 올리기
            mHandler.postDelayed(showKeyboardTask, 500);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (mSearchInputControl != null)
        {
            // A pending keyboard task is dropped while paused, and onResume schedules it again.
            mHandler.removeCallbacks(showKeyboardTask);
            mSearchInputControl.hideKeyboard();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // The check runs 100 ms after creation completes, not at once, and guidance stops only
        // when the navigation mode equals NAVI_MODE_HOME.
        mHandler.postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    // 주행 모드가 4이면 경로 안내를 중지한다.
                    if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME)
                    {
                        NavigationManager.getInstance().stopRG();
                    }
                }
            }, 100);
    }
    
    /**
     * The waypoint button needs no action on this screen.
     */
    @Override
    public void onMapSelectAddWaypointButton()
    {
    }

    @Override
    public void onFavoriteLinkButton()
    {
        // The favorites main screen is centered on the last known navigation location.
        Intent favoriteMainIntent = FavoriteMainActivity.getFavoriteMainActivityIntent(this,
                NavigationManager.getInstance().getLastLocation());
        if (favoriteMainIntent != null)
        {
            // CLEAR_TOP brings an existing favorites main screen to the front and closes the
            // screens above it, instead of stacking a second copy.
            favoriteMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(favoriteMainIntent);
        }
    }

    @Override
    public void onSearchAddressLinkButton()
    {
        // The address search result comes back under REQUEST_SEARCH_POI and is handled like a
        // keyword search result.
        Intent searchAddressIntent = SearchAddressActivity.getSearchAddressPickActivityIntent(this,
                NavigationManager.getInstance().getLastLocation(), getString(R.string.favorite_pick_location_title));
        if (searchAddressIntent != null)
        {
            startActivityForResult(searchAddressIntent, REQUEST_SEARCH_POI);
        }
    }
    
    @Override
    public void onParkingButton(final String categoryCode)
    {
        // Category buttons share one rule: viewType starts at 1 and becomes 0 when the guidance
        // controller exists and holds route info. The chosen category, its label and the pick
        // title are passed to the category result screen.
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        // 경로 정보가 있으면 viewType 0 으로 연다.
        if (asRG != null && asRG.hasRouteInfo())
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_parking), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onGasStationButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        // Unlike most categories, the gas station list switches to viewType 0 only when the
        // category code equals this exact string; other codes stay at 1 even with a route.
        if (asRG != null && asRG.hasRouteInfo() && "0xC300".equals(categoryCode))
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_gas_station), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onElectrincButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        // The charging list uses the same exact-code check as gas stations, with its own code
        // string.
        if (asRG != null && asRG.hasRouteInfo() && "0xC340".equals(categoryCode))
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_ev_charging), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onBankButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        // Bank, repair, mart, hospital, food and hotel repeat the parking rule; only the label
        // string differs, and every result returns under REQUEST_SEARCH_POI.
        if (asRG != null && asRG.hasRouteInfo())
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_bank), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onRepairButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        if (asRG != null && asRG.hasRouteInfo())
        {
            viewType = 0;
        }
        
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_car_repair), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onMartButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        if (asRG != null && asRG.hasRouteInfo())
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_mart), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onHospitalButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        if (asRG != null && asRG.hasRouteInfo())
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_hospital), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onFoodButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        if (asRG != null && asRG.hasRouteInfo())
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_restaurant), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
    
    @Override
    public void onHotelButton(final String categoryCode)
    {
        RouteGuidance asRG = EngineManager.getInstance().getRGController();
        int viewType = 1;
        if (asRG != null && asRG.hasRouteInfo())
        {
            viewType = 0;
        }
        startActivityForResult(SearchCategoryResultMapActivity.getSearchCategoryResultPickActivityIntent(this, getString(R.string.category_lodging), categoryCode, viewType, true, getString(R.string.favorite_pick_location_title)),
            REQUEST_SEARCH_POI);
    }
}
