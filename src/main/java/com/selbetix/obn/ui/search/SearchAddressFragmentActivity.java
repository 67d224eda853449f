/*
 * Runs a drill-down address picker. A level-1 list fragment is shown first. Each item picked in an
 * AddressCodeListFragment creates or reloads the next level's fragment, swaps it into the one list
 * container and records the pick in mSelectedAddressList. SearchAddressLevelControl tracks the
 * current level and lets the user jump back to any level whose fragment still reports valid data,
 * while a name field filters the visible list. When a level-3 or level-4 pick has no deeper list,
 * the screen moves to an input level with a text control and the soft keyboard. Search, map and
 * input requests leave through protected hooks, and mIsStreetAddress plus the SHOW_* bits in
 * mShowControls decide which tab or toggle buttons appear at each step.
 */
package com.selbetix.obn.ui.search;

import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import com.selbetix.calvevel.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.AddressCode;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.search.list.AddressCodeListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;

public abstract class SearchAddressFragmentActivity extends BaseFragmentActivity implements SearchAddressLevelControl.LevelButtonListener, SearchAddressInputControl.SearchButtonListener, View.OnClickListener  {

    /**
     * Level ids passed to SearchAddressLevelControl. The same int values also serve as ArrayList
     * indices and list sizes when mSelectedAddressList is trimmed, so they must keep the values 0
     * to 4. ADDRESS_LEVEL_INPUT marks the detail-input step that follows the last list.
     */
    private static final int ADDRESS_LEVEL_INPUT = 0;
    private static final int ADDRESS_LEVEL_1 = 1;
    private static final int ADDRESS_LEVEL_2 = 2;
    private static final int ADDRESS_LEVEL_3 = 3;
    private static final int ADDRESS_LEVEL_4 = 4;

    /**
     * Bit flags tested as (mShowControls & FLAG) == FLAG. With the toggle flag set, initViews4
     * binds the bottom toggle layout and its two buttons; without it those fields stay null, and
     * later code checks for null or repeats the same flag test before using them.
     */
    public static final int SHOW_ADDRESS_TYPE_TOGGLE_BUTTON = 0x1020;
    /**
     * When set, the level handlers route detail-input layout changes through updateInputLayout
     * instead of relabelling the tab buttons.
     */
    public static final int SHOW_ADDRESS_DETAIL_LIST_LAYOUT = 0x1040;   // 상세 번지가 있는 layout 전용
    
    /**
     * Assigned in initViews4. The list listeners and level-button handlers use it without null
     * checks, so initViews4 must run before any list callback arrives.
     */
    protected SearchAddressLevelControl mSearchAddressLevelControl = null;
    
    /**
     * One fragment per list level. Each is created on the first pick that needs it and reloaded in
     * place with updateFragment afterwards, so each level has at most one instance and its result
     * listener is attached only once.
     */
    protected AddressCodeListFragment   mLevel1AddressCodeFragment = null;
    protected AddressCodeListFragment   mLevel2AddressCodeFragment = null;
    protected AddressCodeListFragment   mLevel3AddressCodeFragment = null;
    protected AddressCodeListFragment   mLevel4AddressCodeFragment = null;

    /**
     * Overlay that holds the detail-input control. It is visible only at the input level and
     * swallows touches on its background (see initViews4).
     */
    protected FrameLayout                           mSearchAddressInputControlLayout = null;
    protected SearchAddressInputControl             mSearchAddressInputControl = null;
    protected LinearLayout mTabButtonLayout;
    protected Button mFirstTabButton;
    protected Button mSecondTabButton;
    protected LinearLayout                          mBottomButtonLayout  = null;
    protected Button mAddressChangeButtonL;         // 표준 주소, 도로명 주소 Toggle Button - 좌
    protected Button mAddressChangeButtonR;         // 표준 주소, 도로명 주소 Toggle Button - 우
    /**
     * Read from settings in onCreate and flipped by the tab and toggle buttons. It decides whether
     * onSearchButtonTouched sends RoadCode or AddressCode, and which level-3 title and hint are
     * shown.
     */
    protected boolean                               mIsStreetAddress;   // 표준 주소, 도로명 주소 Toggle Flag
    protected SearchAddressNameControl mSearchAddressNameControl;
    protected FrameLayout                           mSearchAddressNameControlLayout;

    /**
     * Column count given to the level-2, level-3 and level-4 fragments when they are first
     * created; fragments that already exist keep their count. The level-1 list uses 3 or 6 columns
     * by orientation instead.
     */
    protected int mColumnCount = 2;
    /**
     * When true, arrangeLevelButtons resizes the level bar to two or three visible buttons per
     * path, and mButtonPixelSize drives its scrolling. initViews4 reads it during onCreate, so it
     * has effect there only if it is set before that.
     */
    protected boolean mUseDynamicAddressLevelControl = false;
    /**
     * Per-button width returned by arrangeLevelButtons. A value of 0 means the level bar is never
     * scrolled.
     */
    protected int mButtonPixelSize = 0;

    /**
     * Path of picks. Index 0 holds the level-1 item, followed by one entry per deeper pick. Each
     * listener trims the list back to its own level before appending; for example [A, B, C, D]
     * becomes [A], then [A, E], when a new level-2 item E is picked. The last element supplies the
     * code and location for search, map and input requests.
     */
    protected ArrayList<AddressCode> mSelectedAddressList = new ArrayList<AddressCode>();
    /**
     * Static, so one guard is shared by all instances of this class. onSearchButtonTouched sets
     * it; openMainMap, initViews4 and every level-button handler clear it.
     */
    protected static boolean clickAddressSearch = false;    // 검색 버튼 중복 터치 방지 플래그
    /**
     * Set through setPOIPickingMode and read only by openMainMap.
     */
    private boolean poiPickingMode = false;

    /**
     * Content root, looked up in onCreate before initViews4 runs. It is passed to isKeyboardOpen
     * to test whether the soft keyboard is showing.
     */
    protected View mRootView;

    /**
     * The control flags go straight to BaseFragmentActivity; this class reads the SHOW_* bits back
     * through mShowControls.
     */
    public SearchAddressFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Location handed to the level-1 fragment when onCreate builds it.
     */
    protected abstract Location getRootLocation();
    
    /**
     * Hooks with empty bodies that subclasses override. addressName joins every picked name, each
     * followed by a space, and the code or location comes from the last element of
     * mSelectedAddressList.
     */
    protected void onMapViewRequested(String addressName, Location mapLocation){}
    protected void onAddressInputRequested(String addressCode, String addressName, boolean isStreetAddress){}
    /**
     * onSearchRequested gets the area code and the building flag; onStreetSearchRequested gets the
     * road code instead. mIsStreetAddress decides which one is called.
     */
    protected void onSearchRequested(String addressName, String addressCode, int sortType, int sortAction, boolean isBuildingAddress, Location location){}
    protected void onStreetSearchRequested(String addressName, String roadCode, int sortType, int sortAction, Location location){}
    
    /**
     * Reached through each level listener's onAddressCodeReceived. It lifts the level-bar touch
     * block that onDataLoading set. Toggle buttons disabled during loading are not re-enabled
     * here; clickDisableReset does that.
     */
    protected void onDataLoaded()
    {
        if(mSearchAddressLevelControl != null)
            mSearchAddressLevelControl.setSearchAddressLevelTouchBlock(false);
    }
    
    /**
     * Lifts the same block after a failed load, so the level bar does not stay frozen after an
     * error. responseID is left for overrides to use.
     */
    protected void onDataLoadFailed(int responseID)
    {
        if(mSearchAddressLevelControl != null)
            mSearchAddressLevelControl.setSearchAddressLevelTouchBlock(false);
    }

    /**
     * Error messages are dropped unless a subclass overrides this.
     */
    @Override
    public void onErrorMessage(String message)
    {
    }

    /**
     * Before handing back to the map, stops route guidance only when POI picking mode is on and
     * navigation is in its default mode. It also hides the keyboard and clears the static search
     * guard so a later search can run.
     */
    @Override
    protected void openMainMap() {
        if (poiPickingMode && NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_DEFAULT) {
            NavigationManager.getInstance().stopRG();
        }
        ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);
        clickAddressSearch = false;
        super.openMainMap();
    }

    /**
     * Only ADDRESS_LEVEL_INPUT changes anything; any other value, such as the View.GONE that the
     * level handlers pass, leaves the layout as it is. At the input level it applies the street or
     * area input layout chosen by mIsStreetAddress and hides the bottom toggle row and the
     * name-filter field.
     */
    protected void updateInputLayout(int newLevel) {
        if(newLevel == ADDRESS_LEVEL_INPUT){
            mSearchAddressInputControl.setLayout(mIsStreetAddress);
            // Street input gets a width of 105 and area input a width of 80, both passed to
            // setEditTextWidth.
            if (mIsStreetAddress) {
                mSearchAddressInputControl.setEditTextWidth(105);
            } else {
                mSearchAddressInputControl.setEditTextWidth(80);
            }
            mBottomButtonLayout.setVisibility(View.GONE);
            mSearchAddressNameControlLayout.setVisibility(View.GONE);

            AddressCode selectAddress = mSelectedAddressList.get(mSelectedAddressList.size() - 1);   //선택한 주소
            String selectAddressName = "";
            for(AddressCode code : mSelectedAddressList) {
                selectAddressName += String.format("%s ", code.AddressName);
            }
        }
    }

    /**
     * Looks up and wires every control on the screen. onCreate calls it after setContentView,
     * after mRootView is found and after mIsStreetAddress is read, because this method uses all
     * three. The toggle buttons are bound only under SHOW_ADDRESS_TYPE_TOGGLE_BUTTON.
     */
    protected void initViews4() {
        mSearchAddressLevelControl = (SearchAddressLevelControl)findViewById(R.id.id_search_address_fragment_activity_search_address_level_control);
        mSearchAddressLevelControl.setSearchAddressLevelListener(this);

        mTabButtonLayout = findViewById(R.id.id_search_address_fragment_activity_tab_button_layout);
        mFirstTabButton = findViewById(R.id.id_search_address_fragment_activity_tab1_button);
        mSecondTabButton = findViewById(R.id.id_search_address_fragment_activity_tab2_button);
        mFirstTabButton.setOnClickListener(this);
        mSecondTabButton.setOnClickListener(this);

        if ((mShowControls & SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) == SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) {
            mBottomButtonLayout = findViewById(R.id.id_search_address_fragment_activity_bottom_button_layout);
            mAddressChangeButtonL = findViewById(R.id.id_search_address_fragment_activity_calvevel3_tab1_button);
            mAddressChangeButtonL.setOnClickListener(this);
            // The left button starts selected whatever mIsStreetAddress holds; the toggle handlers
            // in onClick move the selection later.
            mAddressChangeButtonL.setSelected(true);//기본 표준주소 표시
            mAddressChangeButtonR = findViewById(R.id.id_search_address_fragment_activity_calvevel3_tab2_button);
            mAddressChangeButtonR.setOnClickListener(this);
            mAddressChangeButtonR.setSelected(false);
        }

        mSearchAddressInputControlLayout = (FrameLayout)findViewById(R.id.id_search_address_fragment_activity_search_address_input_control_layout);
        // The input overlay starts hidden and is shown only when a pick leads to the input level.
        mSearchAddressInputControlLayout.setVisibility(View.GONE);
        ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);

        // Returning true consumes every touch that reaches the overlay's own listener, so taps on
        // its background are not passed on to the list shown beneath it.
        mSearchAddressInputControlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mSearchAddressInputControl = (SearchAddressInputControl)findViewById(R.id.id_search_address_fragment_activity_search_address_input_control);
        mSearchAddressInputControl.setSearchAddressInputListener(this);
        mSearchAddressInputControl.isKeyboardOpen(mRootView);

        // Starts the level bar with three visible buttons. This only happens if
        // setUseDynamicLevelControl(true) ran before onCreate reached this point.
        if (mUseDynamicAddressLevelControl) {
            arrangeLevelButtons(3);
        }

        mSearchAddressNameControl = findViewById(R.id.id_search_address_fragment_activity_calvevel3_search_address_name_control);
        mSearchAddressNameControlLayout = (FrameLayout)findViewById(R.id.id_search_address_fragment_activity_calvevel3_edit_search_layout);
        mSearchAddressNameControlLayout.setVisibility(View.GONE);
        // Filters the list of the current level with the typed text. Levels 2, 3 and 4 are
        // handled; at level 1 and at the input level the text is ignored.
        mSearchAddressNameControl.setSearchAddressNameListener(new SearchAddressNameControl.SearchTextListener() {

            @Override
            public void onTextChanged(String text, int textCount) {
                if(mSearchAddressLevelControl.getCurrentLevel() == ADDRESS_LEVEL_2) {
                    mLevel2AddressCodeFragment.setFilterKeyWord(text);
                } else if(mSearchAddressLevelControl.getCurrentLevel() == ADDRESS_LEVEL_3) {
                    mLevel3AddressCodeFragment.setFilterKeyWord(text);
                } else if (mSearchAddressLevelControl.getCurrentLevel() == ADDRESS_LEVEL_4) {
                    mLevel4AddressCodeFragment.setFilterKeyWord(text);
                }
            }
        });

        // Clears the static search guard, so a new screen is not blocked by a search started from
        // an earlier instance.
        clickAddressSearch = false;

        // Passes 0 (ADDRESS_LEVEL_INPUT) in street mode and 1 otherwise to setLevel3Text. The
        // toggle handlers in onClick and the level listeners use the same pair.
        if(mIsStreetAddress) {
            mSearchAddressLevelControl.setLevel3Text(ADDRESS_LEVEL_INPUT);
        } else {
            mSearchAddressLevelControl.setLevel3Text(1);
        }
    }

    /**
     * Affects only fragments created after the call, because mColumnCount is read when a fragment
     * is built.
     */
    protected void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
    }

    /**
     * Invoked by every level listener's onAddressCodeRequested when a fragment starts loading.
     */
    protected void onDataLoading() {
        disableAddressButtons();
    }

    /**
     * Disables both toggle buttons and blocks touches on the level bar while data loads. It
     * returns early if any of the three is null, so without the toggle flag the level bar is not
     * blocked either.
     */
    private void disableAddressButtons() {
        if(mAddressChangeButtonL == null || mAddressChangeButtonR == null || mSearchAddressLevelControl == null)  return;
        mAddressChangeButtonL.setEnabled(false);
        mAddressChangeButtonR.setEnabled(false);
        mSearchAddressLevelControl.setSearchAddressLevelTouchBlock(true);
    }

    /**
     * Re-enables level-3 item clicks and both toggle buttons, which the toggle handlers and the
     * level listeners switch off. It is public so it can be called from outside this class.
     */
    public void clickDisableReset() {
        if (mLevel3AddressCodeFragment != null) {
            mLevel3AddressCodeFragment.setListItemClickDiable(false);
        }

        if (mAddressChangeButtonL != null)
            mAddressChangeButtonL.setEnabled(true);
        if (mAddressChangeButtonR != null)
            mAddressChangeButtonR.setEnabled(true);
    }

    /**
     * Any touch while the keyboard is open hides the keyboard first. The event is then dispatched
     * as usual, so the touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mSearchAddressInputControl != null && mSearchAddressInputControl.isKeyboardOpen(mRootView))
        {
            ObnUiHelper.hideKeyboard(this, mSearchAddressInputControl);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void setUseDynamicLevelControl(boolean useIt) {
        mUseDynamicAddressLevelControl = useIt;
    }

    /**
     * Asks the level bar, given the window manager, to fit totalCount buttons in a row. The
     * returned per-button size is kept for the smoothScrollBy calls in the level-3 listener and in
     * onLevel2ButtonTouched.
     */
    protected void arrangeLevelButtons(int totalCount) {
        mButtonPixelSize = mSearchAddressLevelControl.setVisibleLevelButtonInARow(getWindowManager(), totalCount);
    }

    /**
     * Only request code 100 is handled, by reopening the soft keyboard. Other results are ignored
     * and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 100) {
            ObnUiHelper.showKeyboard(this);
        }
    }

    /**
     * The base back handling runs first; the keyboard is hidden afterwards if it is still open.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if(mSearchAddressInputControl != null && mSearchAddressInputControl.isKeyboardOpen(mRootView))
        {
            ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);
        }
    }

    /**
     * Shared handler for the tab, toggle and action buttons. It first joins all picked names, each
     * followed by a space (["A", "B"] gives "A B "), and takes the last pick. With an empty
     * mSelectedAddressList, get(size - 1) throws IndexOutOfBoundsException, so these buttons must
     * be reachable only after a level-1 pick.
     */
    @Override
    public void onClick(View v)
    {
        int buttonId = v.getId();
        int currentLevel = mSearchAddressLevelControl.getCurrentLevel();
        AddressCode selectAddress = mSelectedAddressList.get(mSelectedAddressList.size() - 1);   //선택한 주소
        String selectAddressName = "";
        for(AddressCode code : mSelectedAddressList) {
            selectAddressName += String.format("%s ", code.AddressName);
        }
        if (buttonId == R.id.id_search_address_fragment_activity_tab1_button) {//지역 주소
            // Tab 1 switches level 3 to area listing and reloads the same code. The buttons are
            // enabled crosswise, so only the other mode can be chosen next. Outside level 3 the
            // button does nothing.
            if (currentLevel == ADDRESS_LEVEL_3) {
                mFirstTabButton.setEnabled(false);
                mSecondTabButton.setEnabled(true);
                mIsStreetAddress = false;
                mLevel3AddressCodeFragment.updateFragment(mLevel3AddressCodeFragment.getAddressCode(), ADDRESS_LEVEL_3, mIsStreetAddress);
            }
        } else if (buttonId == R.id.id_search_address_fragment_activity_tab2_button) {//도로명 주소
            // At level 3, tab 2 reloads the list in street mode. At the input level the same
            // button becomes an address-input request for the last pick instead.
            if (currentLevel == ADDRESS_LEVEL_3){
                mFirstTabButton.setEnabled(true);
                mSecondTabButton.setEnabled(false);
                mIsStreetAddress = true;
                mLevel3AddressCodeFragment.updateFragment(mLevel3AddressCodeFragment.getAddressCode(), ADDRESS_LEVEL_3, mIsStreetAddress);
            }else if (currentLevel == ADDRESS_LEVEL_INPUT){
                onAddressInputRequested(mSelectedAddressList.get(mSelectedAddressList.size() - 1).AddressCode, selectAddressName, mIsStreetAddress);
            }
        } else if (buttonId == R.id.id_search_address_fragment_activity_calvevel3_tab1_button) {
            // The left toggle switches to street mode and reports click id 20070 when a
            // back-office controller exists. It then reloads level 3 and disables list clicks and
            // both toggles until clickDisableReset re-enables them, so no second toggle can be
            // pressed before then.
            mIsStreetAddress = true;

            if(EngineManager.getInstance().getBackOfficeController() != null){
                EngineManager.getInstance().getBackOfficeController().addClickInfo(20070);
            }

            mAddressChangeButtonL.setSelected(true);
            mAddressChangeButtonR.setSelected(false);
            mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3_2) + " " + getString(R.string.str_search_address_input_control_search));
            mLevel3AddressCodeFragment.updateFragment(mLevel3AddressCodeFragment.getAddressCode(), ADDRESS_LEVEL_3, mIsStreetAddress);
            mSearchAddressLevelControl.setLevel3Text(ADDRESS_LEVEL_INPUT);
            mLevel3AddressCodeFragment.setListItemClickDiable(true);
            mAddressChangeButtonL.setEnabled(false);
            mAddressChangeButtonR.setEnabled(false);
        } else if (buttonId == R.id.id_search_address_fragment_activity_calvevel3_tab2_button) {//동(읍,면)주소
            // The right toggle mirrors the left one for area mode, with the area hint and 1 passed
            // to setLevel3Text instead of 0.
            mIsStreetAddress = false;

            if(EngineManager.getInstance().getBackOfficeController() != null){
                EngineManager.getInstance().getBackOfficeController().addClickInfo(20070);
            }

            mLevel3AddressCodeFragment.updateFragment(mLevel3AddressCodeFragment.getAddressCode(), ADDRESS_LEVEL_3, mIsStreetAddress);

            mAddressChangeButtonL.setSelected(false);
            mAddressChangeButtonR.setSelected(true);
            mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
            mSearchAddressLevelControl.setLevel3Text(1);
            mLevel3AddressCodeFragment.setListItemClickDiable(true);
            mAddressChangeButtonL.setEnabled(false);
            mAddressChangeButtonR.setEnabled(false);
        }else if(buttonId == R.id.id_search_address_fragment_activity_input_address_button){
        }
        else if(buttonId == R.id.id_search_address_fragment_activity_apartment_button){
            // The apartment button reports click id 20090 and asks for address input on the last
            // pick in the current mode.
            if(EngineManager.getInstance().getBackOfficeController() != null){
                EngineManager.getInstance().getBackOfficeController().addClickInfo(20090);
            }
            onAddressInputRequested(mSelectedAddressList.get(mSelectedAddressList.size() - 1).AddressCode, selectAddressName, mIsStreetAddress);
        }else if(buttonId == R.id.id_search_address_fragment_activity_mapview_button){
            // The map button passes the joined names and the location of the last pick.
            onMapViewRequested(selectAddressName, selectAddress.Location);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Android calls this only for configuration changes that the activity declares it handles.
        // It re-applies the level-1 column rule (3 in portrait, 6 otherwise) and resizes the
        // search button; the deeper fragments keep mColumnCount.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            mLevel1AddressCodeFragment.setColumnCount(3);
            mLevel1AddressCodeFragment.changeLayout(newConfig.orientation, 3);
        }else{
            mLevel1AddressCodeFragment.setColumnCount(6);
            mLevel1AddressCodeFragment.changeLayout(newConfig.orientation, 6);
        }


        mSearchAddressInputControl.setSearchButtonWidth(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters here. The layout and mRootView must exist before initViews4 binds
        // controls, and mIsStreetAddress is read first because initViews4 uses it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_address_fragment_activity_calvevel3);
        mRootView = findViewById(R.id.id_base_fragment_activity_content_layout);

        SettingsStore settingsController = EngineManager.getInstance().getSettingController();

        if(settingsController != null)
        {
            // A missing key reads as true. Without a settings controller the flag keeps its field
            // default, false.
            mIsStreetAddress = settingsController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);
        }

        initViews4();
        // 시도 정보 최초 요청
        mLevel1AddressCodeFragment = AddressCodeListFragment.newInstance("9900000000", ADDRESS_LEVEL_1, false, getRootLocation(), 3);

        // The level-1 column count follows orientation and overrides the 3 passed to newInstance:
        // 3 in portrait, 6 otherwise.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
            mLevel1AddressCodeFragment.setColumnCount(3);
        }else{
            mLevel1AddressCodeFragment.setColumnCount(6);
        }
        mSearchAddressInputControl.setSearchButtonWidth(config.orientation);

        // Attached before the commit, so load, error and receive events reach onDataLoading,
        // onDataLoadFailed and onDataLoaded.
        mLevel1AddressCodeFragment.setAddressCodeResultListener(level1ResultListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace, not add, so the container holds one level's list at a time. Every level handler
        // reuses this container id.
        fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel1AddressCodeFragment);
        fragmentTransaction.commit();
        mLevel1AddressCodeFragment.setIndexerDiable(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Level-1 listener. On a pick it resets the level titles, marks a deeper fragment stale,
     * restarts the path with the picked item and loads the next level. The top-level code
     * "3600000000" skips level 2: its level-2 button is hidden and the level-3 list loads directly
     * from that code, while every other code loads the level-2 list.
     */
    AddressCodeListFragment.AddressCodeListener level1ResultListener = new AddressCodeListFragment.AddressCodeListener() {

        // Every listener forwards its three loading callbacks to the same activity hooks, so each
        // level blocks and unblocks the level bar in the same way.
        @Override
        public void onAddressCodeRequested() {
            SearchAddressFragmentActivity.this.onDataLoading();
        }

        @Override
        public void onAddressCodeError(int nErrorCode) {
            SearchAddressFragmentActivity.this.onDataLoadFailed(nErrorCode);
        }

        @Override
        public void onAddressCodeReceived() {
            SearchAddressFragmentActivity.this.onDataLoaded();
        }

        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            /* 시군구 레벨 진입 */
            mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_1);
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_2, getString(R.string.str_search_address_level_control_level2));
            if (mIsStreetAddress) {
                mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, getString(R.string.str_search_address_level_control_level3_2));
            } else {
                mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, getString(R.string.str_search_address_level_control_level3));
            }
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_4, getString(R.string.str_search_address_level_control_level4));

            // Only one fragment is marked stale: level 3 if it exists, otherwise level 4. A
            // fragment whose isValidData is false makes its level-button handler return without
            // switching.
            if (mLevel3AddressCodeFragment != null) {
                mLevel3AddressCodeFragment.setValidData(false);
            } else if (mLevel4AddressCodeFragment != null) {
                mLevel4AddressCodeFragment.setValidData(false);
            }

            // Restarts the path, because a new level-1 pick discards everything chosen below it.
            mSelectedAddressList.clear();
            mSelectedAddressList.add(addressCode);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if(addressCode.AddressCode.equals("3600000000")){//세종이면...
                // With dynamic control the bar shows two buttons, since level 2 is skipped for
                // this code.
                if(mUseDynamicAddressLevelControl)
                    arrangeLevelButtons(2);
                mSearchAddressLevelControl.setVisibleLevelButton(ADDRESS_LEVEL_2, false);
                // The first visit creates the level-3 fragment and attaches its listener once;
                // later visits reload the existing fragment with the new code.
                if(mLevel3AddressCodeFragment == null) {

                    mLevel3AddressCodeFragment = AddressCodeListFragment.newInstance(addressCode.AddressCode, ADDRESS_LEVEL_3, mIsStreetAddress);
                    mLevel3AddressCodeFragment.setColumnCount(mColumnCount);
                    mLevel3AddressCodeFragment.setAddressCodeResultListener(level3ResultListener);
                }
                else {
                    mLevel3AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_3, mIsStreetAddress);
                }

                fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel3AddressCodeFragment);
                fragmentTransaction.commit();

                mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_3);

                // With the toggle flag the bottom toggles appear. In area mode the right toggle is
                // selected and level-3 item clicks stay disabled until clickDisableReset. Without
                // the flag the tab pair appears, with tab 1 enabled only in street mode and tab 2
                // only in area mode.
                if ((mShowControls & SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) == SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) {
                    mBottomButtonLayout.setVisibility(View.VISIBLE);
                    if(mIsStreetAddress == false)
                    {
                        mIsStreetAddress = false;

                        if(EngineManager.getInstance().getBackOfficeController() != null){
                            EngineManager.getInstance().getBackOfficeController().addClickInfo(20070);
                        }

                        mAddressChangeButtonL.setSelected(false);
                        mAddressChangeButtonR.setSelected(true);
                        mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
                        mSearchAddressLevelControl.setLevel3Text(1);
                        mLevel3AddressCodeFragment.setListItemClickDiable(true);
                    }
                } else {
                    mTabButtonLayout.setVisibility(View.VISIBLE);
                    mFirstTabButton.setText(R.string.str_search_address_fragment_activity_search_area);
                    mSecondTabButton.setText(R.string.str_search_address_fragment_activity_search_street);
                    mFirstTabButton.setEnabled(mIsStreetAddress);
                    mSecondTabButton.setEnabled(!mIsStreetAddress);
                }
                // The name filter becomes visible at level 3. The hint set here always uses the
                // area level-3 text and replaces any hint set above.
                mSearchAddressNameControlLayout.setVisibility(View.VISIBLE);
                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
            }
            else {
                // Ordinary codes get three bar buttons and a visible level-2 button.
                if(mUseDynamicAddressLevelControl)
                    arrangeLevelButtons(3);
                mSearchAddressLevelControl.setVisibleLevelButton(ADDRESS_LEVEL_2, true);
                // The level-2 list is always created or reloaded with street mode off.
                if(mLevel2AddressCodeFragment == null) {

                    mLevel2AddressCodeFragment = AddressCodeListFragment.newInstance(addressCode.AddressCode, ADDRESS_LEVEL_2, false);
                    mLevel2AddressCodeFragment.setColumnCount(mColumnCount);
                    mLevel2AddressCodeFragment.setAddressCodeResultListener(level2ResultListener);
                }
                else {
                    mLevel2AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_2, false);
                }

                fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel2AddressCodeFragment);
                fragmentTransaction.commit();

                mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_2);
                // Level 2 has neither tabs nor toggles, so both rows are hidden.
                mTabButtonLayout.setVisibility(View.GONE);
                if(mBottomButtonLayout != null)
                    mBottomButtonLayout.setVisibility(View.GONE);
                if ((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT)
                    updateInputLayout(View.GONE);

                mSearchAddressNameControlLayout.setVisibility(View.VISIBLE);
                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level2) + " " + getString(R.string.str_search_address_input_control_search));
            }

            // The level-1 button now shows the picked name instead of its generic title.
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_1, addressCode.AddressName);
        }
    };

    /* 동(읍,면) 레벨 진입 */
    AddressCodeListFragment.AddressCodeListener level2ResultListener = new AddressCodeListFragment.AddressCodeListener() {

        // Loading callbacks go to the shared activity hooks, as in the level-1 listener.
        @Override
        public void onAddressCodeRequested() {
            SearchAddressFragmentActivity.this.onDataLoading();
        }

        @Override
        public void onAddressCodeError(int nErrorCode) {
            SearchAddressFragmentActivity.this.onDataLoadFailed(nErrorCode);
        }

        @Override
        public void onAddressCodeReceived() {
            SearchAddressFragmentActivity.this.onDataLoaded();
        }

        // Level-2 pick. It trims the path back to the level-1 item, appends the pick, loads the
        // level-3 list for it and shows the level-3 tabs or toggles. Only the level-4 fragment is
        // marked stale, because level 3 is reloaded right away.
        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_2);
            if (mIsStreetAddress) {
                mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, getString(R.string.str_search_address_level_control_level3_2));
            } else {
                mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, getString(R.string.str_search_address_level_control_level3));
            }
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_4, getString(R.string.str_search_address_level_control_level4));

            if (mLevel4AddressCodeFragment != null) {
                mLevel4AddressCodeFragment.setValidData(false);
            }

            // The int constants select ArrayList.remove(int index), not remove(Object). Higher
            // indices are removed first so the lower ones stay valid; for an ordinary code, size 4
            // removes indices 3, 2 and 1 and leaves [first]. For the special code the switch
            // covers sizes up to 3, the longest path that code reaches.
            String tempAddressCode = mSelectedAddressList.get(0).AddressCode;
            if (tempAddressCode.equals("3600000000")) {//세종을 선택한 경우의 2레벨이면
                int selectedAddressListCount = mSelectedAddressList.size();
                switch (selectedAddressListCount) {
                    case ADDRESS_LEVEL_1:
                        break;
                    case ADDRESS_LEVEL_2:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_1);
                        break;
                    case ADDRESS_LEVEL_3:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_2);//입력블럭 주소지를 날린다.
                        mSelectedAddressList.remove(ADDRESS_LEVEL_1);//동(읍,면)주소지를 날린다.
                        break;
                    default:
                        break;
                }
            } else {//일반 도시
                int selectedAddressListCount = mSelectedAddressList.size();
                switch (selectedAddressListCount) {
                    case ADDRESS_LEVEL_1:
                        break;
                    case ADDRESS_LEVEL_2:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_1);
                        break;
                    case ADDRESS_LEVEL_3:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_2);
                        mSelectedAddressList.remove(ADDRESS_LEVEL_1);
                        break;
                    case ADDRESS_LEVEL_4:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_3);
                        mSelectedAddressList.remove(ADDRESS_LEVEL_2);
                        mSelectedAddressList.remove(ADDRESS_LEVEL_1);
                        break;
                    default:
                        break;
                }


                // The hint follows the mode only for ordinary codes.
                if (mIsStreetAddress) {
                    mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3_2) + " " + getString(R.string.str_search_address_input_control_search));
                } else {
                    mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
                }
            }

            mSelectedAddressList.add(addressCode);

            // Same lazy creation as in the level-1 listener, now keyed on the level-2 pick.
            if (mLevel3AddressCodeFragment == null) {

                mLevel3AddressCodeFragment = AddressCodeListFragment.newInstance(addressCode.AddressCode, ADDRESS_LEVEL_3, mIsStreetAddress);
                mLevel3AddressCodeFragment.setColumnCount(mColumnCount);
                mLevel3AddressCodeFragment.setAddressCodeResultListener(level3ResultListener);
            } else {
                mLevel3AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_3, mIsStreetAddress);
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel3AddressCodeFragment);
            fragmentTransaction.commit();

            mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_3);
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_2, addressCode.AddressName);
            // The keyboard is hidden because level 3 is a list, not the input step.
            ObnUiHelper.hideKeyboard(SearchAddressFragmentActivity.this, mSearchAddressInputControlLayout);

            // Shows the toggle row with the toggle flag, or otherwise the area/street tab pair
            // enabled crosswise to the current mode.
            if ((mShowControls & SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) == SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) {
                mBottomButtonLayout.setVisibility(View.VISIBLE);
            } else {
                mTabButtonLayout.setVisibility(View.VISIBLE);
                mFirstTabButton.setText(R.string.str_search_address_fragment_activity_search_area);
                mSecondTabButton.setText(R.string.str_search_address_fragment_activity_search_street);
                mFirstTabButton.setEnabled(mIsStreetAddress);
                mSecondTabButton.setEnabled(!mIsStreetAddress);
            }
            // Uses the toggle buttons, which exist only under SHOW_ADDRESS_TYPE_TOGGLE_BUTTON,
            // when that flag is set and the mode is not street.
            if ((mShowControls & SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) == SHOW_ADDRESS_TYPE_TOGGLE_BUTTON && !mIsStreetAddress) {
                mIsStreetAddress = false;

                if (EngineManager.getInstance().getBackOfficeController() != null) {
                    EngineManager.getInstance().getBackOfficeController().addClickInfo(20070);
                }

                // Selects the area toggle and blocks level-3 item clicks until clickDisableReset.
                mAddressChangeButtonL.setSelected(false);
                mAddressChangeButtonR.setSelected(true);
                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
                mSearchAddressLevelControl.setLevel3Text(1);
                mLevel3AddressCodeFragment.setListItemClickDiable(true);
            }
        }
    };

    /* 읍,면,동 레벨 진입 */
    AddressCodeListFragment.AddressCodeListener level3ResultListener = new AddressCodeListFragment.AddressCodeListener() {

        // Loading callbacks go to the shared activity hooks.
        @Override
        public void onAddressCodeRequested() {
            SearchAddressFragmentActivity.this.onDataLoading();
        }

        @Override
        public void onAddressCodeError(int nErrorCode) {
            SearchAddressFragmentActivity.this.onDataLoadFailed(nErrorCode);
        }

        @Override
        public void onAddressCodeReceived() {
            SearchAddressFragmentActivity.this.onDataLoaded();
        }

        // Level-3 pick. It trims the path to the pick's parent, appends the pick and then opens
        // either a level-4 list or the input level. The special code ends with [first, pick]; an
        // ordinary code with [first, level-2 pick, pick], so [A, B, C, D] loses indices 3 and 2,
        // and adding E gives [A, B, E].
        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_3);
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_4, getString(R.string.str_search_address_level_control_level4));
            String tempAddressCode = mSelectedAddressList.get(0).AddressCode;
            if (tempAddressCode.equals("3600000000")) {//세종을 선택한 경우의 3레벨이면
                int selectedAddressListCount = mSelectedAddressList.size();
                switch (selectedAddressListCount) {
                    case ADDRESS_LEVEL_1:
                        break;
                    case ADDRESS_LEVEL_2:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_1);
                        break;
                    case ADDRESS_LEVEL_3:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_2);
                        mSelectedAddressList.remove(ADDRESS_LEVEL_1);
                        break;
                    default:
                        break;
                }
                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level4) + " " + getString(R.string.str_search_address_input_control_search));
            } else {//일반 일경우 4레벨이면
                int selectedAddressListCount = mSelectedAddressList.size();
                switch (selectedAddressListCount) {
                    case ADDRESS_LEVEL_1:
                        break;
                    case ADDRESS_LEVEL_2:
                        break;
                    case ADDRESS_LEVEL_3:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_2);//입력블럭 주소지를 날린다.
                        break;
                    case ADDRESS_LEVEL_4:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_3);
                        mSelectedAddressList.remove(ADDRESS_LEVEL_2);
                        break;
                    default:
                        break;
                }
                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
            }

            mSelectedAddressList.add(addressCode);

            // Names that end with either suffix string from resources get a level-4 list, and any
            // other name goes straight to detail input. The test looks at the display name, not at
            // the code.
            if (addressCode.AddressName.endsWith(getString(R.string.str_search_address_level_control_eup)) || addressCode.AddressName.endsWith(getString(R.string.str_search_address_level_control_myun))) {//읍,면 에 대한 4레벨 끝 라인
                if (mUseDynamicAddressLevelControl)
                    arrangeLevelButtons(3);
                mSearchAddressLevelControl.setVisibleLevelButton(ADDRESS_LEVEL_4, true);
                if (mLevel4AddressCodeFragment == null) {

                    mLevel4AddressCodeFragment = AddressCodeListFragment.newInstance(addressCode.AddressCode, ADDRESS_LEVEL_4, mIsStreetAddress);
                    mLevel4AddressCodeFragment.setColumnCount(mColumnCount);
                    mLevel4AddressCodeFragment.setAddressCodeResultListener(level4ResultListener);
                } else {
                    mLevel4AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_4, mIsStreetAddress);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel4AddressCodeFragment);
                fragmentTransaction.commit();

                mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_4);
                mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, addressCode.AddressName);
                ObnUiHelper.hideKeyboard(SearchAddressFragmentActivity.this, mSearchAddressInputControlLayout);
                mTabButtonLayout.setVisibility(View.GONE);
                if(mBottomButtonLayout != null)
                    mBottomButtonLayout.setVisibility(View.GONE);
                if ((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT)
                    updateInputLayout(View.GONE);

                // Scrolls the level bar forward by one button width; this is skipped while
                // mButtonPixelSize is 0.
                if (mUseDynamicAddressLevelControl) {
                    if(mButtonPixelSize != 0)
                        mSearchAddressLevelControl.smoothScrollBy(mButtonPixelSize, 0);
                }
                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level4) + " " + getString(R.string.str_search_address_input_control_search));
            } else {// 읍,면이 아니면 번지 입력 단계로 이동
                // The special code keeps a two-button bar at the input step.
                if (mSelectedAddressList.get(0).AddressCode.equals("3600000000")) {//세종을 선택한 경우의 3레벨이면
                    if (mUseDynamicAddressLevelControl)
                        arrangeLevelButtons(2);
                }
                mSearchAddressLevelControl.setVisibleLevelButton(ADDRESS_LEVEL_4, false);
                // With the detail flag, updateInputLayout prepares the input. Otherwise tab 1
                // shows the building-number or lot-number label chosen by useStreetAddress and
                // stays disabled, while tab 2 (building search) is enabled.
                if ((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT) {
                    updateInputLayout(ADDRESS_LEVEL_INPUT);
                } else {
                    mTabButtonLayout.setVisibility(View.VISIBLE);
                    if (useStreetAddress) {
                        mFirstTabButton.setText(R.string.str_search_address_fragment_activity_input_detail_build_no);
                    } else {
                        mFirstTabButton.setText(R.string.str_search_address_fragment_activity_input_detail_no);
                    }
                    mSecondTabButton.setText(R.string.str_search_address_fragment_activity_search_building);
                    mFirstTabButton.setEnabled(false);
                    mSecondTabButton.setEnabled(true);
                }
                mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_INPUT);
                mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, addressCode.AddressName);
                mSearchAddressInputControlLayout.setVisibility(View.VISIBLE);
                // useStreetAddress comes from the fragment's pick. When the toggle flag is set,
                // the updateInputLayout call below runs setLayout again with mIsStreetAddress, so
                // that value takes effect last.
                mSearchAddressInputControl.setLayout(useStreetAddress);
                // The keyboard is shown before focus is requested on the input control.
                ObnUiHelper.showKeyboard(SearchAddressFragmentActivity.this);
                mSearchAddressInputControl.requestFocus();
                if ((mShowControls & SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) == SHOW_ADDRESS_TYPE_TOGGLE_BUTTON)
                    updateInputLayout(ADDRESS_LEVEL_INPUT);
            }
        }
    };

    /* 입력 블럭(이하 번지) 레벨 진입 */
    AddressCodeListFragment.AddressCodeListener level4ResultListener = new AddressCodeListFragment.AddressCodeListener() {

        // Loading callbacks go to the shared activity hooks.
        @Override
        public void onAddressCodeRequested() {
            SearchAddressFragmentActivity.this.onDataLoading();
        }

        @Override
        public void onAddressCodeError(int nErrorCode) {
            SearchAddressFragmentActivity.this.onDataLoadFailed(nErrorCode);
        }

        @Override
        public void onAddressCodeReceived() {
            SearchAddressFragmentActivity.this.onDataLoaded();
        }

        // Level-4 pick. It drops any earlier level-4 entry, appends the pick and moves to the
        // input level as the level-3 listener does for names without a suffix. For an ordinary
        // code, [A, B, C, D] loses index 3 and gets E, giving [A, B, C, E]; for the special code,
        // [A, C, D] becomes [A, C, E].
        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            String tempAddressCode = mSelectedAddressList.get(0).AddressCode;
            if (tempAddressCode.equals("3600000000")) {//세종을 선택한 경우의 4레벨이상이면
                int selectedAddressListCount = mSelectedAddressList.size();
                switch (selectedAddressListCount) {
                    case ADDRESS_LEVEL_1:
                        break;
                    case ADDRESS_LEVEL_2:
                        break;
                    case ADDRESS_LEVEL_3:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_2);//입력블럭 주소지를 날린다.
                        break;
                    default:
                        break;
                }
            } else {//일반 일경우 4레벨이면
                int selectedAddressListCount = mSelectedAddressList.size();
                switch (selectedAddressListCount) {
                    case ADDRESS_LEVEL_1:
                        break;
                    case ADDRESS_LEVEL_2:
                        break;
                    case ADDRESS_LEVEL_3:
                        break;
                    case ADDRESS_LEVEL_4:
                        mSelectedAddressList.remove(ADDRESS_LEVEL_3);//주소지(번지)를 날린다.
                        break;
                    default:
                        break;
                }
            }

            mSelectedAddressList.add(addressCode);
            // Same branch as the level-3 input step: either updateInputLayout, or relabelled tabs
            // with tab 1 disabled and building search enabled.
            if ((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT) {
                updateInputLayout(ADDRESS_LEVEL_INPUT);
            } else {
                mTabButtonLayout.setVisibility(View.VISIBLE);
                if (useStreetAddress) {
                    mFirstTabButton.setText(R.string.str_search_address_fragment_activity_input_detail_build_no);
                } else {
                    mFirstTabButton.setText(R.string.str_search_address_fragment_activity_input_detail_no);
                }
                mSecondTabButton.setText(R.string.str_search_address_fragment_activity_search_building);
                mFirstTabButton.setEnabled(false);
                mSecondTabButton.setEnabled(true);
            }

            mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_INPUT);
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_4, addressCode.AddressName);
            mSearchAddressInputControlLayout.setVisibility(View.VISIBLE);
            // Here too, updateInputLayout below runs setLayout again with mIsStreetAddress when
            // the toggle flag is set.
            mSearchAddressInputControl.setLayout(useStreetAddress);
            ObnUiHelper.showKeyboard(SearchAddressFragmentActivity.this);
            mSearchAddressInputControl.requestFocus();
            if ((mShowControls & SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) == SHOW_ADDRESS_TYPE_TOGGLE_BUTTON)
                updateInputLayout(ADDRESS_LEVEL_INPUT);
            mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level4) + " " + getString(R.string.str_search_address_input_control_search));
        }
    };

    @Override
    protected void onPause()
    {
        // Hides a keyboard that is still open once the activity pauses.
        super.onPause();
        if(mSearchAddressInputControl != null && mSearchAddressInputControl.isKeyboardOpen(mRootView))
        {
            ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reports activity type 13 to NaviEventHub on every resume, not only on first start.
        NaviEventHub.getInstance().setCurrentActivityType(13);
    }

    /**
     * Returns to the level-1 list and hides the input overlay, keyboard, tabs, toggles and name
     * filter, then restores the generic titles. mSelectedAddressList is not cleared here; the next
     * level-1 pick restarts it. The level-2 button is shown again only under dynamic control, and
     * the level-4 button is always hidden.
     */
    @Override
    public void onLevel1ButtonTouched()
    {
        // 시도 레벨로 이동한다.
        if(mLevel1AddressCodeFragment != null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel1AddressCodeFragment);
            fragmentTransaction.commit();
        }

        mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_1);
        if(mUseDynamicAddressLevelControl) {
            arrangeLevelButtons(3);
            mSearchAddressLevelControl.setVisibleLevelButton(ADDRESS_LEVEL_2, true);
        }
        mSearchAddressLevelControl.setVisibleLevelButton(ADDRESS_LEVEL_4, false);
        mSearchAddressInputControlLayout.setVisibility(View.GONE);
        ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);

        mTabButtonLayout.setVisibility(View.GONE);
        if(mBottomButtonLayout != null)
            mBottomButtonLayout.setVisibility(View.GONE);
        if((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT)
            updateInputLayout(View.GONE);

        clickAddressSearch = false;

        mSearchAddressNameControlLayout.setVisibility(View.GONE);
        mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_1, getString(R.string.str_search_address_level_control_level1));
        mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_2, getString(R.string.str_search_address_level_control_level2));

        if (mIsStreetAddress) {
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, getString(R.string.str_search_address_level_control_level3_2));
        } else {
            mSearchAddressLevelControl.setTitleLevelButton(ADDRESS_LEVEL_3, getString(R.string.str_search_address_level_control_level3));
        }
    }

    /**
     * Ignored unless the level-2 fragment exists and reports valid data. Under dynamic control it
     * scrolls the bar back by one button width, the reverse of the forward scroll in the level-3
     * listener.
     */
    @Override
    public void onLevel2ButtonTouched()
    {
        // 시-군-구 레벨로 이동한다.
        if(mLevel2AddressCodeFragment == null || mLevel2AddressCodeFragment.isValidData() == false)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel2AddressCodeFragment);
        fragmentTransaction.commit();
        if (mUseDynamicAddressLevelControl) {
            if(mButtonPixelSize != 0)
                mSearchAddressLevelControl.smoothScrollBy(-mButtonPixelSize, 0);
        }

        mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_2);
        mSearchAddressInputControlLayout.setVisibility(View.GONE);
        ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);

        mTabButtonLayout.setVisibility(View.GONE);
        if(mBottomButtonLayout != null)
            mBottomButtonLayout.setVisibility(View.GONE);
        if((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT)
            updateInputLayout(View.GONE);

        clickAddressSearch = false;

        mSearchAddressNameControlLayout.setVisibility(View.VISIBLE);
        mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level2) + " " + getString(R.string.str_search_address_input_control_search));
    }

    /**
     * Ignored unless the level-3 fragment exists and reports valid data. The input overlay is
     * hidden 100 ms later through postDelayed, after the keyboard hide request, not at once. Both
     * button rows are hidden first and then the row matching the toggle flag is shown again.
     */
    @Override
    public void onLevel3ButtonTouched()
    {
        // 읍-면-동 레벨로 이동한다.
        if(mLevel3AddressCodeFragment == null || mLevel3AddressCodeFragment.isValidData() == false)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel3AddressCodeFragment);
        fragmentTransaction.commit();
        ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);
        mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_3);
        mSearchAddressInputControlLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mSearchAddressInputControlLayout.setVisibility(View.GONE);
            }
        }, 100);
        mTabButtonLayout.setVisibility(View.GONE);
        if(mBottomButtonLayout != null)
            mBottomButtonLayout.setVisibility(View.GONE);
        // The final state follows the flag: the toggle row, or the area/street tab pair enabled
        // crosswise to the current mode.
        if ((mShowControls & SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) == SHOW_ADDRESS_TYPE_TOGGLE_BUTTON) {
            mBottomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mTabButtonLayout.setVisibility(View.VISIBLE);
            mFirstTabButton.setEnabled(mIsStreetAddress);
            mSecondTabButton.setEnabled(!mIsStreetAddress);
            mFirstTabButton.setText(R.string.str_search_address_fragment_activity_search_area);
            mSecondTabButton.setText(R.string.str_search_address_fragment_activity_search_street);
        }
        if ((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT)
            updateInputLayout(View.GONE);

        clickAddressSearch = false;

        mSearchAddressNameControlLayout.setVisibility(View.VISIBLE);
        // The hint matches the current mode, street or area.
        if(mIsStreetAddress) {
            mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3_2) + " " + getString(R.string.str_search_address_input_control_search));
        } else {
            mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
        }
    }

    /**
     * Ignored unless the level-4 fragment exists and reports valid data. Like level 3, it hides
     * the input overlay after a 100 ms delay; level 4 shows no tabs or toggles.
     */
    @Override
    public void onLevel4ButtonTouched()
    {
        if(mLevel4AddressCodeFragment == null || mLevel4AddressCodeFragment.isValidData() == false)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.id_search_address_fragment_activity_list_layout, mLevel4AddressCodeFragment);
        fragmentTransaction.commit();
        ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);

        mSearchAddressLevelControl.setCurrentLevel(ADDRESS_LEVEL_4);
        mSearchAddressInputControlLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mSearchAddressInputControlLayout.setVisibility(View.GONE);
            }
        }, 100);

        mTabButtonLayout.setVisibility(View.GONE);
        if(mBottomButtonLayout != null)
            mBottomButtonLayout.setVisibility(View.GONE);

        if ((mShowControls & SHOW_ADDRESS_DETAIL_LIST_LAYOUT) == SHOW_ADDRESS_DETAIL_LIST_LAYOUT)
            updateInputLayout(View.GONE);

        clickAddressSearch = false;

        mSearchAddressNameControlLayout.setVisibility(View.VISIBLE);
        mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level4) + " " + getString(R.string.str_search_address_input_control_search));
    }

    /**
     * Joins all picked names, for example ["A", "B", "C"] becomes "A B C ". In street mode it
     * sends the last pick's RoadCode; in area mode it sends its AddressCode together with
     * isBuildingAddress. The guard stays set after the call and only openMainMap, initViews4 or a
     * level-button handler clears it, so later touches are ignored until then.
     */
    @Override
    public void onSearchButtonTouched(int sortType, int sortAction, boolean isBuildingAddress)
    {
        if (!clickAddressSearch) {  //더블 터치 방지
            clickAddressSearch = true;

            AddressCode addressCode = mSelectedAddressList.get(mSelectedAddressList.size() - 1);
            String addressName = "";
            for (AddressCode eachAddressCode : mSelectedAddressList) {
                addressName += String.format("%s ", eachAddressCode.AddressName);
            }

            if(mIsStreetAddress) {
                onStreetSearchRequested(addressName, addressCode.RoadCode, sortType, sortAction, addressCode.Location);
            } else {
                onSearchRequested(addressName, addressCode.AddressCode, sortType, sortAction, isBuildingAddress, addressCode.Location);
            }
            ObnUiHelper.hideKeyboard(this, mSearchAddressInputControlLayout);
        }
    }

    /**
     * Read only by openMainMap, which stops route guidance on the way out when this mode is on.
     */
    public void setPOIPickingMode(boolean flag) {
        poiPickingMode = flag;
    }

}
