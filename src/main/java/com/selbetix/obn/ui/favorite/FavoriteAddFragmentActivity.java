/*
 * Base screen for adding a favorite destination: a search input in the title bar, category and
 * link bars, a list area that swaps between recent destinations and keyword auto-completion, and
 * an optional map. Control flags from the subclass decide whether the map, the search input and
 * the voice button show. Subclasses supply the keyword search, the favorite type, quick-menu adds
 * and the handling after a save. Typing switches the list to auto-completion and clearing the text
 * switches it back. Tapping a recent item either marks it on the map or, when there is no map,
 * saves it at once through the engine's user-data controller.
 */
package com.selbetix.obn.ui.favorite;

import app.api.FavoriteDestinationApi;
import app.api.MapController2;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.search.SearchAddressOrFavoriteLinkControl;
import com.selbetix.obn.ui.search.SearchCategoryHorizontalScrollControl;
import com.selbetix.obn.ui.search.SearchInputControl;
import com.selbetix.obn.ui.search.list.AutoCompleteListFragment;
import com.selbetix.obn.ui.search.list.RecentListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.List;

public abstract class FavoriteAddFragmentActivity extends BaseFragmentActivity implements ExpandRecyclerFragment.ExpandRecyclerListener, View.OnClickListener, SearchInputControl.SearchInputListener, AutoCompleteListFragment.AutoCompleteListener, SearchAddressOrFavoriteLinkControl.LinkButtonListener, SearchCategoryHorizontalScrollControl.SearchCategoryListener {

    /**
     * mListMode holds one of these values and so records which fragment currently fills the list
     * container.
     */
    public static final int LIST_MODE_RECENT = 0;
    public static final int LIST_MODE_AUTO_COMPLETE = 1;

    /**
     * This request code links the speech recognizer started in onVoiceButtonTouched to its result
     * in onActivityResult.
     */
    private static final int VOICE_RECOGNITION_REQUEST = 5002;

    /**
     * These bits are tested against mShowControls in onCreate; WITH_VOICE on its own also keeps
     * the search input visible, and the voice button shows only when that bit is set.
     */
    protected static final int SHOW_CONTROL_MAP = 0x00000100;
    protected static final int SHOW_CONTROL_SEARCH_INPUT  = 0x00000200;
    protected static final int SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE = 0x00000400;

    protected View mRootView;

    /**
     * Stays null when the layout has no list container.
     */
    RecentListFragment recentListFragment = null;
    /**
     * This is non-null only when SHOW_CONTROL_MAP is set and the layout holds the map fragment;
     * whether it is null decides what a tap on a list item does.
     */
    MapFragment mapFragment = null;

    /**
     * Created once in onCreate and used again each time the list switches to auto-complete mode.
     */
    private AutoCompleteListFragment autoCompleteFragment;

    protected int mListMode = LIST_MODE_RECENT;

    /**
     * Holds the last non-empty query and becomes the empty string once the text is cleared; it is
     * saved and restored with the instance state.
     */
    private String searchText;

    private SearchAddressOrFavoriteLinkControl addressFavoriteLinkControl;
    private SearchCategoryHorizontalScrollControl categoryScrollControl;
    protected SearchInputControl mSearchInputControl;

    public FavoriteAddFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    public void onAddFavorite(View view) {
    }

    public void onViewMap(View view) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while the soft keyboard is open closes it, and the event is still dispatched
        // as usual, so the touch also reaches its target.
        if (null != mSearchInputControl) {
            if (mSearchInputControl.isKeyboardOpen(mRootView)) {
                ObnUiHelper.hideKeyboard(this, mSearchInputControl);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the voice request is handled: spaces are removed from the
        // first candidate before the search, so a spoken "city hall" searches for "cityhall".
        if (requestCode == VOICE_RECOGNITION_REQUEST && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0).replace(" ", "");

            searchByKeyword(spokenText);
        }
    }

    @Override
    public void onAutoCompleteDataLoaded() {

    }

    @Override
    public void onAutoCompleteItemClicked(int position, String item) {
        // 자동검색 키워드 선택
        searchByKeyword(item);
    }

    @Override
    public void onAutoCompletePlusButtonClicked(int position, String item) {
        // 자동검색 키워드 우측 +버튼 선택
        if (null != mSearchInputControl) {
            // This only fills the input box with the suggestion; unlike tapping the suggestion
            // itself, no search runs here.
            mSearchInputControl.setKeyword(item);
        }
    }

    @Override
    public void onBackButtonTouched() {
    }

    @Override
    public abstract void onBankButton(String categoryCode);

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.favorite_add_fragment_activity_calvevel3);
        // The root content view is kept so that dispatchTouchEvent can pass it to isKeyboardOpen.
        mRootView = findViewById(R.id.id_base_fragment_activity_content_layout);

        View listLayout = findViewById(R.id.id_favorite_add_fragment_activity_list_layout);
        View mapLayout = findViewById(R.id.id_favorite_add_fragment_activity_map_layout);

        mSearchInputControl = new SearchInputControl(this);
        mSearchInputControl.setSearchInputListener(this);
        // The search input is placed in the title bar at full width, not in the content layout.
        addTitleBarView(mSearchInputControl, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mSearchInputControl.isKeyboardOpen(mRootView);

        categoryScrollControl = findViewById(R.id.id_favorite_add_fragment_activity_search_category_horizontal_scroll_view_control);
        categoryScrollControl.setSearchCategoryHorizontalScrollListener(this);

        addressFavoriteLinkControl = findViewById(R.id.id_favorite_add_fragment_activity_search_address_or_favorite_link_control);
        addressFavoriteLinkControl.setSearchAddressorFavoriteListener(this);
        addressFavoriteLinkControl.showFavoriteLButton(false);

        // The listener is attached now, although this fragment enters the list container only once
        // text is typed.
        autoCompleteFragment = new AutoCompleteListFragment();
        autoCompleteFragment.setAutoCompleteListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The recent list is created only when the layout has a list container, and the
        // transaction is committed in either case.
        if (null != listLayout) {
            recentListFragment = RecentListFragment.newInstance(true);
            recentListFragment.setExpandRecyclerFragmentListener(this);
            transaction.replace(R.id.id_favorite_add_fragment_activity_list_layout, recentListFragment);
        }

        transaction.commit();

        // With the map flag set, the map fragment is looked up in the layout rather than added,
        // then initialised; without the flag, the map area is set to GONE.
        if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP) {
            if (null != mapLayout) {
                mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_favorite_add_fragment_activity_map_fragment);
                if (null != mapFragment) {
                    mapFragment.initMap(1);
                }
            }
        } else {
            if (null != mapLayout) {
                mapLayout.setVisibility(View.GONE);
            }
        }

        // The input stays visible if either input flag is set and is hidden otherwise; with only
        // SHOW_CONTROL_SEARCH_INPUT set, the input shows but the next check hides its voice
        // button.
        if (((mShowControls & SHOW_CONTROL_SEARCH_INPUT) == SHOW_CONTROL_SEARCH_INPUT)
                || ((mShowControls & SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) == SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE)) {

        } else {
            mSearchInputControl.setVisibility(View.GONE);
        }

        if ((mShowControls & SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) != SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE) {
            mSearchInputControl.hideVoiceButton();
        }
    }

    /**
     * The category and link button callbacks are left abstract, so each subclass decides where
     * they lead.
     */
    @Override
    public abstract void onElectrincButton(String categoryCode);

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        if (recentListFragment == null) {
            return;
        }

        // After each load the first recent entry is selected, so when a map is shown, that entry
        // is marked on the map and highlighted in the list.
        RecentDestItem item = (RecentDestItem) recentListFragment.getItem(0);
        if (item != null) {
            // 지도상에 POI 아이콘 표기
            selectListItem(0, item);
        } else {
            recentListFragment.mDataSource.getCurrentItemCount();
        }
    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int position, Object item) {
        // With a map, a tap shows the item on the map; without one, the tap saves it as a favorite
        // straight away.
        if (mapFragment != null) {
            selectListItem(position, (RecentDestItem) item);
        } else {
            POIItem poiItem = (POIItem) item;
            addFavoriteItem(poiItem);
        }
    }

    @Override
    public void onItemLongClicked(String title, int position) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any open swipe menu so the list is not left half-swiped when the screen comes
        // back.
        if (recentListFragment != null) {
            recentListFragment.smoothCloseSwipeMenu();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int action, Object item) {
        addFavoriteFromQuickMenu((POIItem) item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (null != savedInstanceState) {
            // Puts the saved query back into the input box; if no query was saved, nothing is
            // restored.
            searchText = savedInstanceState.getString("searchText");
            if (null != searchText) {
                if (null != mSearchInputControl){
                    mSearchInputControl.setKeyword(searchText);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets this screen's type on the shared hub again at every resume.
        NaviEventHub.getInstance().setCurrentActivityType(61);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (null != outState) {
            // The key is written only when searchText is not null, so it is absent until text has
            // been entered at least once.
            if (null != searchText) {
                outState.putString("searchText", searchText);
            }
        }
    }

    @Override
    public void onSearchButtonTouched(String keyword) {
        searchByKeyword(keyword);
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        // Non-empty text switches to auto-complete and null or empty text switches back to recent,
        // but the fragment is swapped only when the mode actually changes. Example: typing "a"
        // swaps in auto-complete and queries "a"; typing "ab" only queries "ab"; deleting both
        // letters puts the recent list back and shows the link and category bars again.
        if (null != searchText && searchText.length() > 0) {
            if (mListMode != LIST_MODE_AUTO_COMPLETE) {
                mListMode = LIST_MODE_AUTO_COMPLETE;
                // No transaction runs after the activity is destroyed; commitAllowingStateLoss
                // lets the swap go through even after the state has been saved, though that swap
                // is then not kept in the saved state.
                if (mIsDestroyed == false) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    transaction.replace(R.id.id_favorite_add_fragment_activity_list_layout, autoCompleteFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
            this.searchText = searchText;
            if (searchText.length() >= 1) {
                autoCompleteFragment.getAutoCompleteKeyword(searchText);
                addressFavoriteLinkControl.setVisibility(View.GONE);
                categoryScrollControl.setVisibility(View.GONE);
            }
        } else if (mListMode != LIST_MODE_RECENT) {
            mListMode = LIST_MODE_RECENT;
            if (mIsDestroyed == false) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.id_favorite_add_fragment_activity_list_layout, recentListFragment);
                transaction.commitAllowingStateLoss();
            }
            // Set to the empty string rather than null, so onSaveInstanceState still stores it.
            this.searchText = "";

            addressFavoriteLinkControl.setVisibility(View.VISIBLE);
            categoryScrollControl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchTextLimit() {
    }

    @Override
    public void onVoiceButtonTouched() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // "free_form" is the free-form language model value of RecognizerIntent.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.str_voice_speak_destination));
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public abstract void onFoodButton(String categoryCode);

    @Override
    public abstract void onGasStationButton(String categoryCode);

    @Override
    public abstract void onHospitalButton(String categoryCode);

    @Override
    public abstract void onHotelButton(String categoryCode);

    @Override
    public abstract void onMapSelectAddWaypointButton();

    @Override
    public abstract void onMartButton(String categoryCode);

    @Override
    public abstract void onParkingButton(String categoryCode);

    @Override
    public abstract void onRepairButton(String categoryCode);

    @Override
    public abstract void onFavoriteLinkButton();

    @Override
    public abstract void onSearchAddressLinkButton();

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean immediately) {
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode) {
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object item) {
    }

    /**
     * Does nothing unless a recent list and a map exist and the index is below the list's current
     * item count; a null item still highlights the list row but does not set a POI on the map.
     */
    public void selectListItem(int index, RecentDestItem favoriteItem) {
        if (recentListFragment != null) {
            int itemCount = recentListFragment.mDataSource.getCurrentItemCount();
            if (itemCount > index) {
                if (mapFragment != null) {
                    if (favoriteItem != null) {
                        mapFragment.setPOIItem(favoriteItem);
                    }
                    recentListFragment.setListSelection(index);
                }
            }
        }
    }

    /**
     * Wraps a plain POI as a favorite and tags it with the subclass's favorite type before it is
     * saved.
     */
    public void addFavoriteItem(POIItem poiItem) {
        FavoriteItem favoriteItem = new FavoriteItem(poiItem);
        favoriteItem.FavoriteType = getFavoriteType();

        addFavoriteItem(favoriteItem);
    }

    /**
     * Saves through the engine's user-data controller and does nothing if either engine controller
     * is missing. The result comes back in a callback: on success the subclass is told, a toast
     * appears, and a normal-type favorite moves the map to its guide location; on failure only the
     * duplicate-item error code shows a message, and other errors stay silent.
     */
    public void addFavoriteItem(final FavoriteItem favoriteItem) {
        FavoriteDestinationApi favoriteDestinationApi = EngineManager.getInstance().getUserDataController();
        final MapController2 mapController = EngineManager.getInstance().getMapController();

        if (favoriteDestinationApi != null && mapController != null) {
            Bundle bundle = new Bundle();
            favoriteDestinationApi.addFavorite(favoriteItem, bundle, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean isSuccess, int errCode) {
                    if (isSuccess) {
                        onFavoriteAdded(favoriteItem);
                        ObnUiHelper.makeToastAlignCenter(FavoriteAddFragmentActivity.this, getString(R.string.str_favorite_add_message));
                        if (favoriteItem != null && favoriteItem.FavoriteType == FavoriteItem.FAVORITE_TYPE_NORMAL) {
                            mapController.moveMap(favoriteItem.GuideLocation, false);
                        }
                    } else {
                        // 8001: 이미 등록된 즐겨찾기
                        if (errCode == FavoriteDestinationApi.ERROR_CODE_DUPLICATED_FAVORITE_ITEM) {
                            ObnUiHelper.makeToastAlignCenter(FavoriteAddFragmentActivity.this, getString(R.string.str_duplicate_favorite_message));
                        }
                    }
                }
            });
        }
    }

    /**
     * Subclass hooks: running a keyword search, giving the favorite type that addFavoriteItem
     * stores, handling quick-menu adds and reacting after a successful save.
     */
    protected abstract void searchByKeyword(String keyword);
    protected abstract int getFavoriteType();
    protected abstract void addFavoriteFromQuickMenu(POIItem poiItem);
    protected abstract void onFavoriteAdded(POIItem poiItem);
}
