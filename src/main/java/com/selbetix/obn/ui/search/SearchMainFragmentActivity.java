/*
 * Drives a search screen whose list area swaps between a recent-destination list and an
 * autocomplete list as the user types, with concrete subclasses supplying the actual search, route
 * and pick actions through abstract hooks. Bit flags passed to the constructor decide which
 * controls, menus and list variant are built in onCreate. Keyword input from typing, the search
 * button, an autocomplete row, voice recognition or a NaviEventHub search request all end in
 * searchKeyword. Selecting a recent item either goes to onNeedToRP or, in POI pick mode, to
 * onPoiPicked, with isRPSameLocationCheck first rejecting a location that matches the start, goal
 * or a waypoint. NaviEventHub listeners registered in onResume let outside callers page through
 * and select items in the recent list.
 */
package com.selbetix.obn.ui.search;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;

import com.selbetix.calvevel.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.BackOfficeController2;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import app.calvevel.WaypointManager;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.popup.PopupCheckItem;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.popup.OptionMenuDialogFragment;
import com.selbetix.obn.ui.search.list.AutoCompleteListFragment;
import com.selbetix.obn.ui.search.list.AutoCompleteListFragment2;
import com.selbetix.obn.ui.search.list.RecentListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SearchMainFragmentActivity
    extends BaseFragmentActivity
    implements SearchInputControl.SearchInputEditListener,
               AutoCompleteListFragment2.AutoCompleteListener,
               MapFragment.MapBottomMenuListener,
               SearchAddressOrFavoriteLinkControl.LinkButtonListener,
               SearchCategoryHorizontalScrollControl.SearchCategoryListener
{
    //-----------
    // Constants
    //-----------

    public static final int  LIST_MODE_RECENT             = 0;
    /**
     * Values for mListMode; onSearchTextChanged compares against them so the list fragment is
     * replaced only when the mode actually changes.
     */
    public static final int  LIST_MODE_AUTO_COMPLETE      = 1;

    /**
     * Bit flags tested against mShowControls with a mask-equals-mask check, so several can be
     * combined in one int; for example 0x00000100 | 0x00000800 enables the map behaviour and the
     * AutoCompleteListFragment2 variant.
     */
    protected static final int SHOW_CONTROL_MAP             = 0x00000100;
    protected static final int SHOW_CONTROL_SEARCH_INPUT    = 0x00000200;
    /**
     * Turns on the search input and also keeps its voice button; without this flag onCreate hides
     * the voice button even when the input is shown.
     */
    protected static final int SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE    = 0x00000400;
    protected static final int SHOW_CONTROL_AUTO_RECENT_COMPLETE    = 0x00000800;
    protected static final int SHOW_CONTROL_MENU_EDIT = 0x04000000;

    /**
     * Request code given to startActivityForResult in onVoiceButtonTouched and matched in
     * onActivityResult to recognise the speech result.
     */
    private static final int VOICE_RECOGNITION_REQUEST = 5001;

    //--------
    // Fields
    //--------

    protected View                               mRootView                   = null;
    /**
     * Created in onCreate and placed in the list container first; it stays alive while the
     * autocomplete fragment replaces it and is put back when the query is cleared.
     */
    protected RecentListFragment                 mRecentListFragment         = null;
    /**
     * Holds either AutoCompleteListFragment or its subtype AutoCompleteListFragment2, depending on
     * SHOW_CONTROL_AUTO_RECENT_COMPLETE.
     */
    protected AutoCompleteListFragment           mAutoCompleteFragment       = null;
    protected MapFragment                        mMapFragment                = null;
    protected SearchInputControl                 mSearchInputControl         = null;
    /**
     * Tracks which fragment currently occupies the list container, so repeated text changes do not
     * run redundant fragment transactions.
     */
    protected int                                mListMode                   = LIST_MODE_RECENT;
    /**
     * Copied from isPoiPickMode() once in onCreate; every later selection path reads this field
     * rather than calling the hook again.
     */
    protected boolean                            mPoiPickMode                = false;
    protected Button                             mListSelectButton           = null;
    protected SearchAddressOrFavoriteLinkControl mSearchAddressOrFavoriteLinkControl;
    protected SearchCategoryHorizontalScrollControl mSearchCategoryHorizontalScrollControl;
    /**
     * Read by onCreateOptionsMenu; change it through setMenuButtonVisible so the menu is rebuilt.
     */
    protected boolean                            mIsVisibleMenuButton        = true;

    private   View                               mapButtonLayout             = null;
    /**
     * Last non-blank query text, saved to and restored from the instance state under the key
     * "searchText".
     */
    private   String                             searchText;
    private   int                                rpType;
    private   BackOfficeController2              backOfficeController;
    /**
     * Index of the last item chosen through selectListItem; -1 means none. onPostResume selects it
     * again whenever it is zero or more.
     */
    private   int pendingSelectionIndex = -1;

    //-------------
    // Constructor
    //-------------

    public SearchMainFragmentActivity(int controlFlags)
    {
        super(controlFlags);
    }

    protected abstract boolean isPoiPickMode();
    protected abstract void onPoiPicked(POIItem item);
    protected abstract int getRpType();

    /**
     * In POI pick mode, when the navigation mode is NAVI_MODE_DEFAULT, route guidance is stopped
     * before the base class opens the main map; outside pick mode the base call runs unchanged.
     */
    @Override
    protected void openMainMap()
    {
        if (mPoiPickMode)
        {
            if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_DEFAULT)
            {
                NavigationManager.getInstance().stopRG();
            }
        }

        super.openMainMap();
    }
    //--------
    // Method
    //--------
    boolean isSameLocation(Location loc1, Location loc2)
    {
        // A null on either side counts as different locations, and so does a missing utils
        // controller, so callers never get a match without both locations and the engine helper
        // being present.
        if (loc1 == null || loc2 == null)
            return false;

        LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();
        if (locationHelper != null)
        {
            return locationHelper.isSameLocation(loc1, loc2);
        }
        
        return false;
    }

    /**
     * Empty hook run by the list select button with the recent list's selected item; subclasses
     * override it to act on that item.
     */
    protected void onItemSelectButtonClicked(POIItem item)
    {

    }

    /**
     * Returns false for every touch event so the activity itself never consumes one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Runs before normal dispatch so that any touch anywhere closes an open soft keyboard; the
        // event is still passed on afterwards.
        if(mSearchInputControl != null)
        {
            if(mSearchInputControl.isKeyboardOpen(mRootView))
                ObnUiHelper.hideKeyboard(SearchMainFragmentActivity.this, mSearchInputControl);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Invalidating the options menu makes onCreateOptionsMenu run again and apply the new
     * visibility.
     */
    protected void setMenuButtonVisible(boolean visible)
    {
        mIsVisibleMenuButton = visible;
        supportInvalidateOptionsMenu();
    }

    /**
     * Collects the current start, goal and the first two waypoints, then compares the chosen
     * item's GuideLocation with the point(s) relevant to rpType. A non-empty checkeRPValue shows a
     * single OK dialog titled str_error_same_rp_location and stops there; otherwise the item goes
     * to onPoiPicked. A null selectedItem skips every comparison and is passed to onPoiPicked as
     * is.
     */
    public void isRPSameLocationCheck(final int rpType, final POIItem selectedItem)
    {
        WaypointManager waypointManager = WaypointManager.getInstance(this);
        Location startLocation = waypointManager.getStartLocation();
        Location goalLocation = waypointManager.getGoalLocation();
        Waypoint firstWaypoint  =  waypointManager.getWaypoint(0);
        Waypoint secondWaypoint  =  waypointManager.getWaypoint(1);

        String checkeRPValue = "";
        if(selectedItem != null)
        {
            // rpType 0: with no waypoints the item is checked against the goal, and with a first
            // waypoint it is checked against that waypoint.
            if(rpType == 0)
            {
                if((firstWaypoint == null) && (secondWaypoint == null))
                {
                    if(isSameLocation(selectedItem.GuideLocation, goalLocation))
                    {
                        checkeRPValue = getString(R.string.str_error_same_rp_start_goal);
                    }
                }
                else if(firstWaypoint != null)
                {
                    if(isSameLocation(selectedItem.GuideLocation, firstWaypoint.Location))
                    {
                        checkeRPValue = getString(R.string.str_error_same_rp_start_way1);
                    }
                }
            }
            else if(rpType == 3)
            {
                if((firstWaypoint == null) && (secondWaypoint == null))
                {
                    if(isSameLocation(startLocation, selectedItem.GuideLocation))
                    {
                        checkeRPValue = getString(R.string.str_error_same_rp_start_goal);
                    }
                }
                else if(firstWaypoint != null && secondWaypoint == null)
                {
                    if(isSameLocation(selectedItem.GuideLocation, firstWaypoint.Location))
                    {
                        checkeRPValue = getString(R.string.str_error_same_rp_goal_way1);
                    }
                }
                else if(firstWaypoint != null && secondWaypoint != null)
                {
                    if(isSameLocation(selectedItem.GuideLocation, secondWaypoint.Location))
                    {
                        checkeRPValue = getString(R.string.str_error_same_rp_goal_way2);
                    }
                }
            }
            else if(rpType == 1)
            {
                if(firstWaypoint != null && isSameLocation(startLocation, selectedItem.GuideLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_start_way1);
                }
                else if(firstWaypoint == null && isSameLocation(selectedItem.GuideLocation, startLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_start_way1);
                }
                else if(firstWaypoint != null && secondWaypoint == null && isSameLocation(selectedItem.GuideLocation, goalLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_goal_way1);
                }
                else if(firstWaypoint == null && isSameLocation(selectedItem.GuideLocation, goalLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_goal_way1);
                }
                else if(firstWaypoint != null && secondWaypoint != null && isSameLocation(selectedItem.GuideLocation, secondWaypoint.Location))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_way1_way2);
                }
            }
            else if(rpType == 2)
            {
                if(firstWaypoint != null && secondWaypoint == null && isSameLocation(firstWaypoint.Location, selectedItem.GuideLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_way1_way2);
                }
                else if(firstWaypoint != null && secondWaypoint != null && isSameLocation(firstWaypoint.Location, selectedItem.GuideLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_way1_way2);
                }
                else if(firstWaypoint != null && secondWaypoint != null && isSameLocation(goalLocation, selectedItem.GuideLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_goal_way2);
                }
                else if(firstWaypoint != null && secondWaypoint == null && isSameLocation(goalLocation, selectedItem.GuideLocation))
                {
                    checkeRPValue = getString(R.string.str_error_same_rp_goal_way2);
                }
            }
        }
        // The specific message decides only whether the dialog appears; its OK listener does
        // nothing, so the user stays on this screen to choose again.
        if(!TextUtils.isEmpty(checkeRPValue))
        {

            PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(
                PopupDialogFragment2.SHOW_OK,
                getString(R.string.str_error_same_rp_location),
                new PopupDialogFragment2.OkListener()
                {
                    @Override
                    public void onOk()
                    {}
                }, null);
            dialog.show(getSupportFragmentManager(), "rp_search_same_error");
        }
        else
        {
            onPoiPicked(selectedItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes the first recognition result and strips every space before searching; for example
        // "city hall" becomes "cityhall".
        if (requestCode == VOICE_RECOGNITION_REQUEST && resultCode == RESULT_OK)
        {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String inputKeyword = matches.get(0).replace(" ","");
            searchKeyword(inputKeyword);
        }
    }

    @Override
    public void onAutoCompleteDataLoaded()
    {

    }

    /**
     * Logs the tapped word under key "sn" with code 3003 when a back-office controller exists,
     * then searches it.
     */
    @Override
    public void onAutoCompleteItemClicked(int position, String word)
    {
        if(backOfficeController != null)
        {
            HashMap<String, Object> logMap = new HashMap<>();
            logMap.put("sn", word);
            backOfficeController.addMLPLog(3003, logMap);
        }

        searchKeyword(word);
    }

    /**
     * Fills the input with the word without searching; the resulting text change can switch the
     * list mode through onSearchTextChanged.
     */
    @Override
    public void onAutoCompletePlusButtonClicked(int position, String word)
    {
        if (mSearchInputControl != null)
            mSearchInputControl.setKeyword(word);
    }

    @Override
    public void onBackButtonTouched()
    {

    }

    /**
     * Category and link button callbacks are left to subclasses; the category control supplies the
     * keyword for each button.
     */
    @Override
    public abstract void onBankButton(String keyword);

    @Override
    public abstract void onElectrincButton(String keyword);

    @Override
    public abstract void onFavoriteLinkButton();

    @Override
    public abstract void onFoodButton(String keyword);

    @Override
    public abstract void onGasStationButton(String keyword);

    @Override
    public abstract void onHospitalButton(String keyword);

    @Override
    public abstract void onHotelButton(String keyword);

    @Override
    public abstract void onMapSelectAddWaypointButton();

    @Override
    public abstract void onMartButton(String keyword);

    @Override
    public abstract void onParkingButton(String keyword);

    @Override
    public abstract void onRepairButton(String keyword);

    @Override
    public abstract void onSearchAddressLinkButton();

    /**
     * Waits 2000 ms through mHandler before asking NaviEventHub to refresh the list, giving the
     * new configuration time to be applied first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                NaviEventHub.getInstance().refreshList();
            }
        }, 2000);
    }

    /**
     * Builds the title-bar input, link and category controls, chooses the autocomplete variant,
     * prepares the recent list with its listener, and commits it into the list container. Control
     * visibility is applied last, from the flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_main_fragment_activity);

        mRootView = findViewById(R.id.id_base_fragment_activity_content_layout);

        //Search Input title bar
        mSearchInputControl = new SearchInputControl(this);
        mSearchInputControl.setSearchInputListener(this);
        addTitleBarView(mSearchInputControl, new  ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));        
        // The return value is ignored here.
        mSearchInputControl.isKeyboardOpen(mRootView);

        //Address or Favorite link
        mSearchAddressOrFavoriteLinkControl = (SearchAddressOrFavoriteLinkControl) findViewById(R.id.id_search_main_fragment_activity_search_address_or_favorite_link_control);
        mSearchAddressOrFavoriteLinkControl.setSearchAddressorFavoriteListener(this);

        //Search Category
        mSearchCategoryHorizontalScrollControl = (SearchCategoryHorizontalScrollControl) findViewById(R.id.id_search_main_fragment_activity_search_category_horizontal_scroll_view_control);
        mSearchCategoryHorizontalScrollControl.setSearchCategoryHorizontalScrollListener(this);

        // fragments
        if ((mShowControls & SHOW_CONTROL_AUTO_RECENT_COMPLETE) == (SHOW_CONTROL_AUTO_RECENT_COMPLETE))
            mAutoCompleteFragment = new AutoCompleteListFragment2();
        else
            mAutoCompleteFragment = new AutoCompleteListFragment();
        backOfficeController = EngineManager.getInstance().getBackOfficeController();

        // This activity implements AutoCompleteListFragment2.AutoCompleteListener, so row taps and
        // plus buttons come back to onAutoCompleteItemClicked and onAutoCompletePlusButtonClicked.
        mAutoCompleteFragment.setAutoCompleteListener(this);

        if (isPoiPickMode())
            mPoiPickMode = true;
        else
            mPoiPickMode = false;

        // The pick-mode flag has to be settled before this line because the recent list is created
        // with it.
        mRecentListFragment = RecentListFragment.newInstance(mPoiPickMode);

        // Selection mode in the recent list needs both the map flag and the product setting.
        if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP)
        {
            if(ProductConfig.RouteListSettings.UseSelectionMode)
                mRecentListFragment.setSelectionMode(true);
        }

        mRecentListFragment.setExpandRecyclerFragmentListener(new ExpandRecyclerFragment.EditModeListener()
        {
            // With the map flag, a non-empty list auto-selects row 0 when nothing is selected and
            // shows the right-side layout and the menu button; an empty list hides both. An empty
            // or null list also leaves edit mode, and the menu is rebuilt so the edit or cancel
            // item matches the new state.
            @Override
            public void onDataLoaded(ExpandRecyclerFragment fragment)
            {
                if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP)
                {
                    if (mRecentListFragment.getItem(0) != null)
                    {
                        if (mRecentListFragment.getSelection() == -1)
                            selectListItem(0);

                        View rightView = findViewById(R.id.id_search_main_fragment_activity_right_layout);
                        if(rightView != null)
                            rightView.setVisibility(View.VISIBLE);
                        setMenuButtonVisible(true);
                    }
                    else
                    {
                        View rightView = findViewById(R.id.id_search_main_fragment_activity_right_layout);
                        if(rightView != null)
                            rightView.setVisibility(View.GONE);
                        setMenuButtonVisible(false);
                    }
                }

                if(mRecentListFragment.getAllItem() == null || mRecentListFragment.getAllItem().size() == 0)
                {
                    mRecentListFragment.setEditMode(false);
                }
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDataLoadFailed(ExpandRecyclerFragment fragment, int rescode)
            {
                mRecentListFragment.setEditMode(false);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDataRequested(ExpandRecyclerFragment fragment, boolean request_prev)
            {

            }

            @Override
            public void onEditModeChanged(ExpandRecyclerFragment fragment, boolean edit)
            {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onItemRemoved(ExpandRecyclerFragment fragment, int srcIndex, Object item)
            {

            }

            // In selection mode the tap only selects the row. Otherwise a RecentDestItem goes
            // through isRPSameLocationCheck in pick mode or to onNeedToRP; taps on any other item
            // type are ignored.
            @Override
            public void onItemClicked(ExpandRecyclerFragment fragment, int itemPosition, Object item)
            {
                if(ProductConfig.RouteListSettings.UseSelectionMode)
                {
                    selectListItem(itemPosition);
                }
                else
                {
                    if (item != null && item instanceof RecentDestItem )
                    {
                        if (mPoiPickMode)
                        {
                            // Stores the subclass's current rpType in the field before running the
                            // same-location check with it.
                            rpType = getRpType();
                            isRPSameLocationCheck(rpType, (RecentDestItem) item);
                        }
                        else
                            onNeedToRP((RecentDestItem) item);
                    }
                }

            }

            // Menu codes 1, 2, 8 and 7 map to favorite, detail, route option and route; any other
            // code does nothing. The item is cast with no type check.
            @Override
            public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int menu, Object item)
            {
                switch(menu)
                {
                    case 1:
                        onQuickMenuFavorite((POIItem) item);
                        break;

                    case 2:
                        onQuickMenuDetail((POIItem) item);
                        break;

                    case 8:
                        onQuickMenuRouteOption((POIItem) item);
                        break;

                    case 7:
                        onNeedToRP((RecentDestItem) item);
                        break;


                }
            }

            // Asks for confirmation with the item name above the delete prompt; only OK removes
            // the row at the given position, and cancel does nothing.
            @Override
            public void onItemLongClicked(final String name, final int position)
            {
                final String msg = name + "\n\n" + getString(R.string.str_delete_poi_confirm);
                PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(
                    PopupDialogFragment2.SHOW_OK_CANCEL,
                    getString(R.string.str_popup_dialog_title),
                    msg,
                    0,
                    "삭제", "취소",
                    new PopupDialogFragment2.OkListener()
                    {
                        @Override
                        public void onOk()
                        {
                            mRecentListFragment.onItemSwipeRemoveClick(position);
                        }
                    }, new PopupDialogFragment2.CancelListener()
                    {
                        @Override
                        public void onCancel()
                        {}
                    });


                dialog.show(getSupportFragmentManager(), "long_clicked");
            }
        });

        mListSelectButton = (Button) findViewById(R.id.id_search_main_fragment_activity_button);

        // The select button is optional in the layout; when present it hands the recent list's
        // selected item to onItemSelectButtonClicked and ignores taps while nothing is selected.
        if(mListSelectButton != null)
        {
            mListSelectButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(mRecentListFragment != null)
                    {
                        POIItem item = (POIItem) mRecentListFragment.getSelectedItem();
                        if(item != null)
                            onItemSelectButtonClicked(item);
                    }
                }

            });
        }

        mapButtonLayout = findViewById(R.id.id_search_main_map_fragment_activity_button_layout);

        //ListView Fragment
        FragmentManager manager = getSupportFragmentManager();
        // Uses commit() here, unlike the commitAllowingStateLoss calls in onSearchTextChanged,
        // which can run later in the lifecycle.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.id_search_main_fragment_activity_list_layout, mRecentListFragment);
        transaction.commit();

        // Set visibility by flags
        if ((mShowControls & SHOW_CONTROL_SEARCH_INPUT) != SHOW_CONTROL_SEARCH_INPUT &&
            (mShowControls & SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) != SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE
            )
            mSearchInputControl.setVisibility(View.GONE);

        if ((mShowControls & SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE)  != SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE)
        {
            mSearchInputControl.hideVoiceButton();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Two independent inflations can add to the same menu: the option menu from the product
        // setting and the edit or cancel item from SHOW_CONTROL_MENU_EDIT, both gated by
        // mIsVisibleMenuButton.
        if (ProductConfig.RouteListSettings.UseEditOptionMenu && mIsVisibleMenuButton)
            getMenuInflater().inflate(R.menu.toolbar_option, menu);

        if(((mShowControls & SHOW_CONTROL_MENU_EDIT) == SHOW_CONTROL_MENU_EDIT) &&
            mIsVisibleMenuButton)
        {
            MenuInflater mInflater = getMenuInflater();
            if(mRecentListFragment != null)
            {
                if(mRecentListFragment.isEditMode())
                    mInflater.inflate(R.menu.toolbar_cancel, menu);
                else
                    mInflater.inflate(R.menu.toolbar_edit, menu);
                // getItem(0) is the first item of the whole menu, which comes from toolbar_option
                // when that menu was also inflated; it is disabled while the recent list is null
                // or empty.
                if(mRecentListFragment.getAllItem() == null ||
                   mRecentListFragment.getAllItem().size() <= 0)
                    menu.getItem(0).setEnabled(false);
                else
                    menu.getItem(0).setEnabled(true);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The list action listener is removed here rather than in onPause, so it stays registered
        // while the activity is paused.
        NaviEventHub.getInstance().removeListActionListener(mActionListener);
    }

    @Override
    public void onEditTextTouched()
    {
        if(mRecentListFragment != null)
            mRecentListFragment.setEditMode(false);
    }

    /**
     * Shows detail for the recent list's selected item, and does nothing while no item is
     * selected.
     */
    @Override
    public void onMapBottomMenuDetailButtonClicked()
    {
        RecentDestItem item = (RecentDestItem) mRecentListFragment.getSelectedItem();
        if (item != null)
        {
            onQuickMenuDetail(item);
        }
    }

    /**
     * true adds the selected item as a normal favorite and false removes it; the result callbacks
     * are empty, so failures are not reported. Missing selection or user data controller makes it
     * a no-op.
     */
    @Override
    public void onMapBottomMenuFavoriteClicked(boolean favorited)
    {
        RecentDestItem item = (RecentDestItem) mRecentListFragment.getSelectedItem();
        if (item == null)
            return;

        FavoriteDestinationApi udc = EngineManager.getInstance().getUserDataController();
        if (udc == null)
            return;

        if (favorited == true)
        {
            FavoriteItem fi_new = new FavoriteItem(item);
            fi_new.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            Bundle extra_info = new Bundle();

            udc.addFavorite(fi_new, extra_info, new FavoriteDestinationApi.FavoriteResultListener()
            {
                @Override
                public void onFavoriteResult(boolean isAdd, int errCode)
                {

                }
            });
        }
        else
        {
            // remove favorite
            FavoriteItem fi = new FavoriteItem(item);
            fi.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
            udc.removeFavorite(new FavoriteItem[] {fi}, new FavoriteDestinationApi.FavoriteResultListener()
            {
                @Override
                public void onFavoriteResult(boolean isAdd, int errCode)
                {

                }
            });
        }
    }

    @Override
    public void onMapBottomMenuRPButtonClicked()
    {
        RecentDestItem item = (RecentDestItem) mRecentListFragment.getSelectedItem();
        if (item != null)
        {
            onNeedToRP(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // The option menu opens a dialog with sort-by-recent (0) and sort-by-name (1) checks plus
        // a delete action. The toolbar icon is switched to the down state while the dialog is
        // shown, and each dialog callback restores it.
        if (item.getItemId() == R.id.id_menu_option)
        {
            int option = mRecentListFragment.getSortOption();

            OptionMenuDialogFragment dialog = OptionMenuDialogFragment.newInstance(
                    getString(R.string.str_option_sort),
                    getString(R.string.str_option_delete),
                    new PopupCheckItem(getString(R.string.str_option_sort_by_recent), option == 0),
                    new PopupCheckItem(getString(R.string.str_option_sort_by_name), option == 1),
                    null,
                    null,
                    new OptionMenuDialogFragment.OptionMenuListener()
                    {
                        @Override
                        public void onBottomMenuClicked()
                        {
                            item.setIcon(R.drawable.drw_btn_top_option);
                            mRecentListFragment.removeSelectedItem();

                        }

                        @Override
                        public void onCancel()
                        {
                            item.setIcon(R.drawable.drw_btn_top_option);
                        }

                        @Override
                        public void onCheckClicked(int index, boolean isChecked)
                        {
                            if(mRecentListFragment != null)
                                mRecentListFragment.setSortOption(index == 0 ? 0 : 1);
                            item.setIcon(R.drawable.drw_btn_top_option);
                        }

                    });
            dialog.show(getSupportFragmentManager(), "option");
            item.setIcon(R.drawable.btn_top_menu_down);
        }else if(item.getItemId() == R.id.id_menu_edit){
            if(!mRecentListFragment.isEditMode()){
                mRecentListFragment.setEditMode(true);

                ObnUiHelper.hideKeyboard(SearchMainFragmentActivity.this, mSearchInputControl);

                item.setTitle(R.string.str_cancel_edit);

            }else{
                mRecentListFragment.setEditMode(false);
                item.setTitle(R.string.str_edit);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The search request listener is removed on pause, so NaviEventHub search requests reach
        // only a resumed screen.
        NaviEventHub.getInstance().removeSearchRequestListener(mSearchRequestListener);

        if (mRecentListFragment != null)
        {
            // Closes any open swipe menu on the recent list before the screen goes away.
            mRecentListFragment.smoothCloseSwipeMenu();
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        // Re-applies the last index given to selectListItem after every resume, which runs the
        // pick or route action for that item again.
        if (pendingSelectionIndex >= 0)
        {
            selectListItem(pendingSelectionIndex);
        }
    }

    /**
     * Unlike onItemClicked, pick mode here calls onPoiPicked directly, without the same-location
     * check.
     */
    @Override
    public void onRecentItemClicked(RecentDestItem item)
    {
        if (mPoiPickMode)
        {
            onPoiPicked(item);
        }
        else
            onNeedToRP(item);

    }

    @Override
    public void onRecentItemQuickMenuClicked(int menu, Object item)
    {
        // Handles codes 2, 8 and 7 like onQuickMenuClicked; code 1 (favorite) is not handled on
        // this path.
        switch(menu)
        {
            case 2:
                onQuickMenuDetail((POIItem) item);
                break;

            case 8:
                onQuickMenuRouteOption((POIItem) item);
                break;

            case 7:
                onNeedToRP((RecentDestItem) item);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the last query into the input; setting the keyword can trigger
        // onSearchTextChanged and so switch to the autocomplete list.
        if (savedInstanceState != null)
            searchText = savedInstanceState.getString("searchText");

        if (searchText != null && mSearchInputControl != null)
            mSearchInputControl.setKeyword(searchText);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Marks this screen to NaviEventHub with type 10 and registers the listeners through which
        // it receives outside search requests and list navigation.
        NaviEventHub.getInstance().setCurrentActivityType(10);
        NaviEventHub.getInstance().addSearchRequestListener(mSearchRequestListener);
        NaviEventHub.getInstance().setListActionListener(mActionListener);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only a non-null searchText is saved, so an untouched input leaves no "searchText" entry
        // to restore.
        if (outState != null && searchText != null)
            outState.putString("searchText", searchText);
    }

    @Override
    public void onSearchButtonTouched(String keyword)
    {
        if (keyword.equals("clearAllData"))
            EngineManager.getInstance().getUserDataController().clearAllData();

        // Logs the keyword under key "sn" with code 3002 before running the search.
        if(backOfficeController != null)
        {
            HashMap<String, Object> logMap = new HashMap<>();
            logMap.put("sn", keyword);
            backOfficeController.addMLPLog(3002, logMap);
        }

        searchKeyword(keyword);
    }

    @Override
    public void onSearchTextChanged(String keyword)
    {
        // Text change callbacks can still arrive after the activity is destroyed, and fragment
        // transactions must not run then.
        if (mIsDestroyed == true)
            return;

        // Non-empty text swaps in the autocomplete fragment once and hides the link and category
        // controls; empty or null text swaps the recent list back and shows them again. Each swap
        // also hides or shows the menu button.
        if (keyword != null && keyword.length() > 0)
        {
            if (mListMode != LIST_MODE_AUTO_COMPLETE)
            {
                mListMode = LIST_MODE_AUTO_COMPLETE;
                setMenuButtonVisible(false);

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.id_search_main_fragment_activity_list_layout, mAutoCompleteFragment);
                transaction.commitAllowingStateLoss();
            }

            // Whitespace-only text such as "  " still switches to autocomplete and is passed on
            // for lookup, but it is stored as an empty searchText.
            if(keyword.trim().length() >= 1)
                searchText = keyword;
            else
                searchText = "";

            mAutoCompleteFragment.getAutoCompleteKeyword(keyword);

            mSearchAddressOrFavoriteLinkControl.setVisibility(View.GONE);
            mSearchCategoryHorizontalScrollControl.setVisibility(View.GONE);
        }
        else
        {
            if (mListMode != LIST_MODE_RECENT)
            {
                mListMode = LIST_MODE_RECENT;
                setMenuButtonVisible(true);

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.id_search_main_fragment_activity_list_layout, mRecentListFragment);
                transaction.commitAllowingStateLoss();
            }

            searchText = "";

            mSearchAddressOrFavoriteLinkControl.setVisibility(View.VISIBLE);
            mSearchCategoryHorizontalScrollControl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchTextLimit()
    {

    }

    @Override
    public void onVoiceButtonTouched()
    {
        // Any exception while starting recognition, for example when no speech recognizer activity
        // is installed, is printed and swallowed, so the voice button just does nothing.
        try
        {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.str_voice_speak_destination));
            this.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless the product uses selection mode, and an index at or beyond the current
     * item count is ignored. A valid index is remembered for onPostResume and its item is picked
     * at once, or routed outside pick mode.
     */
    public void selectListItem(int index)
    {
        if(!ProductConfig.RouteListSettings.UseSelectionMode)
            return;
        if ( mRecentListFragment.mDataSource.getCurrentItemCount() > index ) {
            pendingSelectionIndex = index;
            RecentDestItem select = (RecentDestItem) mRecentListFragment.mDataSource.getItem(index);

            if (mPoiPickMode)
                onPoiPicked(select);
            else
                onNeedToRP(select);
        }
    }

    abstract protected void onNeedToRP(POIItem item);

    abstract protected void onQuickMenuRouteOption(POIItem item);
    abstract protected void onQuickMenuFavorite(POIItem item);
    abstract protected  void onQuickMenuDetail(POIItem item);

    abstract protected void searchKeyword(String keyword);

    /**
     * Search requests arriving through NaviEventHub use only the text; rpType, userTagId and
     * targetItemKey are ignored.
     */
    private NaviEventHub.SearchRequestListener mSearchRequestListener = new NaviEventHub.SearchRequestListener()
    {
        @Override
        public void onSearchRequest(String searchText, int rpType, String userTagId, String targetItemKey)
        {
            searchKeyword(searchText);
        }
    };

    private NaviEventHub.ListActionListener mActionListener = new NaviEventHub.ListActionListener()
    {
        @Override
        public void onChangeTab(int tabIndex)
        {


        }

        // Moves the recent list's selection only; unlike selectListItem it starts no pick or route
        // action.
        @Override
        public void onItemSelected(int index)
        {
            if(mRecentListFragment != null)
            {
                mRecentListFragment.setSelection(index);
            }
        }

        // Scrolls the recent list by one visible page and reports the new start, whether more
        // pages exist, the page size and every item back through NaviEventHub. Forward example
        // with 12 items and 5 per page: from 0 the start becomes 5, from 5 it moves by min(5,
        // 12-5-5)=2 to 7, and from 7 the step is 0 so no next page is reported.
        @Override
        public void onNextPage(boolean next)
        {
            if(mRecentListFragment != null && mRecentListFragment.getAllItem() != null)
            {
                final int countPerPage = mRecentListFragment.getVisibleListCount();
                final int firstVisibleItemIndex = mRecentListFragment.findFirstVisibleItemPosition();
                boolean hasNextPage = false;
                int nextPageStartItemIndex = 0;

                if (next)
                {
                    hasNextPage = (firstVisibleItemIndex + countPerPage >= mRecentListFragment.getAllItem().size()) ? false : true;
                    int delta = Math.min(countPerPage, ((mRecentListFragment.getAllItem().size())-firstVisibleItemIndex)-(countPerPage));
                    if(delta == 0) hasNextPage = false;
                    nextPageStartItemIndex = firstVisibleItemIndex + delta;
                }
                else
                {
                    // Going back subtracts one page and clamps at 0; from index 3 with 5 per page
                    // the start becomes 0. A first visible index of 0 reports that no previous
                    // page exists.
                    hasNextPage = (firstVisibleItemIndex <= 0) ? false : true;
                    nextPageStartItemIndex = firstVisibleItemIndex - countPerPage;
                }

                if (nextPageStartItemIndex < 0)
                    nextPageStartItemIndex = 0;

                mRecentListFragment.scrollToItem(nextPageStartItemIndex);
                ArrayList<POIItem> items = new ArrayList<POIItem>();
                for(RecentDestItem item : mRecentListFragment.getAllItem())
                {
                    items.add((POIItem) item);
                }

                NaviEventHub.getInstance().setListNextPageResult(hasNextPage, nextPageStartItemIndex, countPerPage, items);
            }
        }

        // Snapshots page size, first visible index, selection and all recent items for
        // NaviEventHub, and returns null while the recent list is not yet created. The activity
        // type reported here is 11.
        @Override
        public NaviEventHub.ListInfo onUpdateListInfo()
        {
            if(mRecentListFragment == null)
                return null;

            NaviEventHub.ListInfo listInfo = new NaviEventHub.ListInfo();
            listInfo.countPerPage = mRecentListFragment.getVisibleListCount();
            listInfo.firstItemIndex = mRecentListFragment.findFirstVisibleItemPosition();
            listInfo.selectedItemIndex = mRecentListFragment.getSelection();
            listInfo.activityType = 11;

            listInfo.totalPOItems = new ArrayList<POIItem>();

            List<RecentDestItem> items = mRecentListFragment.getAllItem();

            if (items != null)
            {
                for (RecentDestItem item : items)
                {
                    listInfo.totalPOItems.add((POIItem) item);
                }
            }

            return listInfo;
        }
    };

    /**
     * Forwards the visibility value to the link control, and does nothing before onCreate has
     * found that control.
     */
    public void showMapSelectAddWaypointBtn(int visible)
    {
        if(mSearchAddressOrFavoriteLinkControl != null)
            mSearchAddressOrFavoriteLinkControl.showMapSelectAddWaypointButton(visible);
    }
}
