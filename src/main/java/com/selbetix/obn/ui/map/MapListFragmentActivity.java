/*
 * Base activity that places a map fragment under a draggable bottom-sheet list and keeps the map's
 * uncovered area, an action button and an info card in step with the sheet. onCreate inflates the
 * layout, and initViews2 wires together the map fragment, the list fragment supplied by the
 * subclass, the sheet behavior, the header, the buttons and the controls. onPostCreate then places
 * the action button once layout has run. As the sheet slides, the callback moves and fades the
 * action button, recomputes mMapVisibleRect for the map fragment, and reports a settled rect after
 * a 100 ms pause. A configuration change removes both fragments and repeats the whole setup.
 */
package com.selbetix.obn.ui.map;

import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.BottomSheetCoordinatorLayout;
import com.selbetix.obn.ui.base.list.CoordinatorLayoutBottomSheetBehavior;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.search.SearchAddressCommonInfoCardControl;
import com.selbetix.obn.ui.search.SearchCategoryAroundFilterButtonControl;
import com.selbetix.obn.ui.search.list.PoiListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.StartProgressControl;

import java.util.ArrayList;

public abstract class MapListFragmentActivity extends BaseFragmentActivity implements SearchAddressCommonInfoCardControl.InfoCardListener, SearchCategoryAroundFilterButtonControl.FilterClickListener {
    /**
     * Flag bit tested against mShowControls in initViews2; when it is set, the action button is
     * made visible.
     */
    public static final int SHOW_CONTROL_ACTION_BUTTON = 4;
    /**
     * Used only to clear the action-button click guard after one second; the other delayed work in
     * this class goes through mHandler.
     */
    protected Handler mHanlder;
    protected MapFragment mMapFragment;
    protected RelativeLayout mActionButton;
    protected ImageButton mCurrentPositionButton;
    protected RelativeLayout mActionButtonLayout;
    /**
     * Map area left uncovered by the title bar, the sheet and the action button, minus the map
     * padding; it is rebuilt by updateMapVisibleRect and passed to the map fragment.
     */
    protected Rect mMapVisibleRect;
    private CoordinatorLayoutBottomSheetBehavior bottomSheetBehavior;
    private BottomSheetCoordinatorLayout bottomSheetLayout;
    private AppBarLayout appBarLayout;
    private Fragment listFragment;
    private TextView actionText;
    private SearchAddressCommonInfoCardControl infoCardControl;
    /**
     * Sheet position last seen in portrait, truncated to an int; onSlide and
     * setupActionButtonPosition write it, and updateMapVisibleRect reads it.
     */
    private int sheetOffset = 0;
    /**
     * Extra insets set through setMapPadding and trimmed from every visible rect.
     */
    private int mapPaddingLeft;
    private int mapPaddingTop;
    private int mapPaddingRight;
    private int mapPaddingBottom;
    private SearchCategoryAroundFilterButtonControl filterButtonControl;
    private StartProgressControl progressControl;
    private View actionButtonPadding;
    /**
     * Click guard: while it is true, further action-button clicks and progress starts are ignored.
     * A click clears it after 1000 ms; onResume and setupActionButtonPosition also clear it.
     */
    protected boolean mActionButtonClicked = false;


    /**
     * Sheet callback: on settling it scrolls the list back to its selection, and while sliding it
     * drives the action button and the map rect.
     */
    private CoordinatorLayoutBottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new CoordinatorLayoutBottomSheetBehavior.BottomSheetCallback() {

        // Notifies once the sheet has stopped sliding for a moment
        public Runnable slideDoneRun = new Runnable() {
            @Override
            public void run() {
                // Receives whichever rect the last onSlide computed.
                onMapRectSettled(mMapVisibleRect);
            }
        };

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Only sheet states 5 and 3 trigger the re-scroll.
            if (newState == 5 || newState == 3) {
                if (listFragment != null && listFragment instanceof ExpandRecyclerFragment) {
                    final ExpandRecyclerFragment fragment = (ExpandRecyclerFragment)listFragment;
                    int sel = fragment.getSelection();
                    if (sel >= 0) {
                        final int selection = sel;
                        // The 400 ms delay gives the state change time before the list scrolls to
                        // the selected item.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.scrollToItem(selection, false);
                            }
                        }, 400);
                    }
                }
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            // In landscape the button position and the rect do not follow the sheet.
            if (isLandscape())
                return;

            sheetOffset = (int)slideOffset;

            int actionButtonHeight = mActionButtonLayout.getHeight();

            int mapHalfHeight = (mMapFragment.getRect().height() / 2);

            // Once the sheet top is at or below the map's middle, the button sits directly on top
            // of the sheet at full opacity.
            if (slideOffset >= mapHalfHeight) {
                ViewCompat.setY(mActionButtonLayout, slideOffset - actionButtonHeight);
                ViewCompat.setAlpha(mActionButtonLayout, 1.f);
            } else {
                // Above the middle, the button fades over one button height. With a half height of
                // 800 and a button 100 high, an offset of 750 gives (750-700)/100 = 0.5, and 700
                // or less gives 0.
                float value = (slideOffset - (mapHalfHeight - actionButtonHeight)) / actionButtonHeight;
                value = Math.min(value, 1.f);
                value = Math.max(value, 0.f);
                ViewCompat.setAlpha(mActionButtonLayout, value);
            }

            updateMapVisibleRect();
            // Each slide resets the 100 ms timer, so onMapRectSettled fires only after the sheet
            // has paused.
            mHandler.removeCallbacks(slideDoneRun);
            mHandler.postDelayed(slideDoneRun, 100);
        }
    };

    public MapListFragmentActivity(int controlFlags)
    {
        super(controlFlags);

        mHanlder = new Handler();
    }

    /**
     * Finds and configures every view. It runs from onCreate and again after each configuration
     * change, so it must not rely on earlier state.
     */
    private void initViews2() {
        super.initViews();

        mMapFragment = (MapFragment) getSupportFragmentManager().
                findFragmentById(R.id.id_map_list_fragment_activity_map_fragment);
        mMapFragment.initMap(1);

        bottomSheetLayout = findViewById(R.id.id_map_list_fragment_coordinator_layout);

        // Runs before bottomSheetBehavior is assigned below, so showListFragment skips
        // restoreState on this path.
        showListFragment();

        ViewGroup.LayoutParams params = bottomSheetLayout.getLayoutParams();
        //BottomSheetBehavior
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams)params).getBehavior();
            // A non-null behavior is cast to the custom sheet behavior and given its peek height,
            // anchor point, top padding and this activity's callback.
            if (behavior instanceof CoordinatorLayout.Behavior) {
                bottomSheetBehavior = (CoordinatorLayoutBottomSheetBehavior) behavior;
                bottomSheetBehavior.setPeekHeight(this.getPeekHeight());
                bottomSheetBehavior.setAnchorPoint(this.getAnchorPointHeight());
                // SHOW_CONTROL_TITLE_BAR decides whether the title bar height is passed to the
                // sheet.
                if ((mShowControls&SHOW_CONTROL_TITLE_BAR) == SHOW_CONTROL_TITLE_BAR) {
                    int height = (int) getThemeDimension(R.attr.base_activity_title_height);
                    bottomSheetBehavior.setTitleBarHeight(height);
                }
                int paddingTop = getTopPadding();
                bottomSheetBehavior.setTopPadding(paddingTop);
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
            }
        } else {
            // A null behavior makes setBottomSheetState, collapseForNextPage and the state queries
            // do nothing or return false.
            bottomSheetBehavior = null;
        }

        View headerControl = getHeaderControl();
        if (headerControl != null) {
            // An Android view can have only one parent, so the header is detached before it is
            // added to the app bar.
            if (headerControl.getParent() != null) {
                ((ViewGroup)headerControl.getParent()).removeView(headerControl);
            }
        }
        appBarLayout = findViewById(R.id.bottom_sheet_appbar);
        if (headerControl != null) {
            appBarLayout.addView(headerControl);
        }

        progressControl = findViewById(R.id.id_map_list_fragment_start_progress);
        mActionButtonLayout = findViewById(R.id.id_map_list_fragment_action_button_layout);
        mActionButton = findViewById(R.id.id_map_list_fragment_action_button);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard drops repeated taps until the posted reset runs one second later.
                if (!mActionButtonClicked) {
                    mActionButtonClicked = true;
                    onActionButtonClicked();
                    if (mHanlder != null) {
                        mHanlder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mActionButtonClicked = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
        actionText = findViewById(R.id.id_map_list_fragment_action_text);
        if ((mShowControls & SHOW_CONTROL_ACTION_BUTTON) == SHOW_CONTROL_ACTION_BUTTON) {
            mActionButton.setVisibility(View.VISIBLE);
    	}
        actionButtonPadding = findViewById(R.id.id_map_list_fragment_action_button_layout_padding);

        progressControl.setStartProgressControlListener(new StartProgressControl.StartProgressControlListener() {
            @Override
            public void onStart() {
                // Starting progress triggers the same action as a tap but schedules no reset, so
                // the guard stays set until onResume or setupActionButtonPosition clears it.
                if (!mIsDestroyed) {
                    if (!mActionButtonClicked) {
                        mActionButtonClicked = true;
                        onActionButtonClicked();
                    }
                }
            }
        });

        mCurrentPositionButton = (ImageButton)findViewById(R.id.id_map_list_fragment_fit_button);
        mCurrentPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFitButtonClicked();
            }
        });

        infoCardControl = (SearchAddressCommonInfoCardControl)findViewById(R.id.id_search_address_common_info_card_control);
        infoCardControl.setSearchAddressCommonInfoCardListener(this);

        filterButtonControl = (SearchCategoryAroundFilterButtonControl)findViewById(R.id.id_search_catetgory_around_filter_button_control);
        filterButtonControl.setSearchCategoryAroundFilterButtonControlListener(this);

        ProductConfig.setTypeFace((ViewGroup) getWindow().getDecorView());
    }

    @Override
    public void onShareInfoCardClick() {
        onShareClicked();
    }

    @Override
    public void onFavoriteAddInfoCardClick() {
        onFavoriteAddClicked2();
    }

    @Override
    public void onErrorReportInfoCardClick() {
        onErrorReportInfoCardClicked();
    }

    @Override
    public void onRoadViewInfoCardClick() {
        onRoadViewClicked();
    }

    @Override
    public abstract void onTelePhoneInfoCardClick(POIItem item);

    @Override
    public void onOilTypeElectricTypeBrandTypeFilterClick(View v, String tag) {
        handleFilterClick(v, tag);
    }

    /**
     * Placement is posted so that it runs after layout, when view heights are known.
     */
    private void setupActionButtonPosition() {
        if (mActionButtonLayout != null) {
            this.mActionButtonLayout.post(new Runnable() {

                @Override
                public void run() {
                    if (!isLandscape()) {
                        int buttonHeight = mActionButtonLayout.getHeight();
                        if (buttonHeight == 0) {
                            // Falls back to 43 dp when the button has not been measured yet.
                            buttonHeight = ObnUiHelper.getPixelFromDIP(MapListFragmentActivity.this, 43);
                        }
                        // Puts the button just above the peek line. With a layout 1600 high, a
                        // peek of 300 and a button 129 high, Y is 1171 and sheetOffset becomes
                        // 1300.
                        ViewCompat.setY(mActionButtonLayout, bottomSheetLayout.getHeight() - getPeekHeight()
                                - buttonHeight);
                        sheetOffset = bottomSheetLayout.getHeight() - getPeekHeight();
                    }
                    updateMapVisibleRect();
                    onMapVisibleRectChanged(mMapVisibleRect);
                }
            });
        }
        mActionButtonClicked = false;
    }

    /**
     * Builds the visible map rect from the fragment's rect and the title height, then applies the
     * padding and pushes the result to the map fragment.
     */
    private void updateMapVisibleRect() {
        int titleHeight = (int)getThemeDimension(R.attr.base_activity_title_height);

        if (!isLandscape()) {
            mMapVisibleRect = mMapFragment.getRect();
            mMapVisibleRect.top = titleHeight;
            // The bottom never rises above half of the rect height as measured after top is set.
            // With top 100 and bottom 1600, the half is 750, so a sheetOffset of 1200 gives 1200,
            // less half the button height when the button is visible.
            int yPos = Math.max(sheetOffset, mMapVisibleRect.height() / 2);
            if (mActionButton != null && mActionButton.getVisibility() == View.VISIBLE)
                mMapVisibleRect.bottom = yPos - mActionButtonLayout.getHeight() / 2;
            else
                mMapVisibleRect.bottom = yPos;
        } else {
            mMapVisibleRect = mMapFragment.getRect();
            mMapVisibleRect.top = titleHeight;
            // In landscape only the right half of the map counts, and the sheet offset is ignored.
            mMapVisibleRect.left = mMapVisibleRect.width() / 2;
            mMapVisibleRect.bottom = mMapVisibleRect.bottom - mActionButtonLayout.getHeight() / 2;
        }
        mMapVisibleRect.left += mapPaddingLeft;
        mMapVisibleRect.right -= mapPaddingRight;
        mMapVisibleRect.bottom -= mapPaddingBottom;
        mMapVisibleRect.top += mapPaddingTop;
        mMapFragment.setMapVisibleRect(mMapVisibleRect);
    }

    /**
     * Returns only the POIItem entries among the fragment's current items; the list is empty when
     * the fragment has none.
     */
    private ArrayList collectPoiItems(ExpandRecyclerFragment fragment) {
        final ArrayList ret = new ArrayList();
        int count = fragment.getCurrentItemCount();
        for (int i = 0; i < count; i++) {
            Object obj = fragment.getItem(i);
            if (obj instanceof POIItem) {
                ret.add((POIItem)obj);
            }
        }
        return ret;
    }

    /**
     * Scrolls the list by one visible page and publishes the outcome through NaviEventHub, unless
     * the sheet first has to collapse or a PoiListFragment has taken over the paging.
     */
    protected void moveListPage(ExpandRecyclerFragment fragment, boolean isNext) {
        boolean hasNext = false;
        if (fragment != null) {
            boolean requested = false;
            int pageSize = fragment.getVisibleListCount();
            int topItemIndex = fragment.findFirstVisibleItemPosition();

            int currentCount = fragment.getCurrentItemCount();
            int moveIndex;

            if (isNext) {
                // When collapseForNextPage returns true, its delayed task publishes the result
                // instead.
                if (collapseForNextPage(fragment, topItemIndex, pageSize, currentCount)) {
                    return;
                }
                if (fragment instanceof PoiListFragment) {
                    requested = ((PoiListFragment) fragment).movePage(isNext);
                }
                hasNext = (topItemIndex + pageSize) < fragment.getTotalItemCount();
                // Steps a full page or whatever remains. With a page of 5, top 10 and a total of
                // 22, the step is min(5, 7) = 5, so the target is 15 and hasNext is true. With a
                // total of 15, the step is 0 and hasNext is false.
                moveIndex = Math.min(pageSize, fragment.getTotalItemCount() - topItemIndex - pageSize);
                hasNext = hasNext && moveIndex != 0;
                moveIndex = topItemIndex + moveIndex;
            } else {
                hasNext = topItemIndex > 0;
                // Going back from top 3 with a page of 5 gives -2, which the clamp below turns
                // into 0; hasNext stays true because the top was above 0.
                moveIndex = topItemIndex - pageSize;
            }
            moveIndex = moveIndex < 0 ? 0 : moveIndex;
            fragment.scrollToItem(moveIndex);

            final ArrayList items = collectPoiItems(fragment);
            // When movePage returned true, the result is left for the PoiListFragment path to
            // publish.
            if (!requested) {
                NaviEventHub.getInstance().setListNextPageResult(hasNext, moveIndex, pageSize, items);
            }
        }
    }

    /**
     * Swaps in a new list fragment from the subclass and commits it at once, so the sheet can be
     * re-attached and its state restored right away.
     */
    protected void showListFragment() {
        listFragment = createListFragment();
        if (!mIsDestroyed && listFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.id_map_list_fragment_layout, listFragment);
            transaction.commitNowAllowingStateLoss();
            if (bottomSheetLayout != null) {
                bottomSheetLayout.onAttachedToWindow();
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.restoreState();
                }
            }
        }
    }

    protected abstract Fragment createListFragment();
    protected abstract void onFavoriteAddClicked2();
    protected abstract void onErrorReportInfoCardClicked();
    protected abstract int getTopPadding();
    protected abstract int getPeekHeight();
    protected abstract BaseControl getHeaderControl();
    protected abstract void onShareClicked();
    protected abstract void onRoadViewClicked();
    protected abstract void handleFilterClick(View v, String tag);

    protected void setActionTextRes(int resId) {
        if (actionText != null) {
            actionText.setText(resId);
        }
    }

    protected void setActionText(String text) {
        if (actionText != null) {
            actionText.setText(text);
        }
    }

    protected void expandAndScrollToSelection() {
        // Asks for sheet state 3, then scrolls to the selection 400 ms later so the sheet has time
        // to change.
        setBottomSheetState(3); //전체 화면으로 확대
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listFragment != null && listFragment instanceof ExpandRecyclerFragment) {
                    final ExpandRecyclerFragment fragment = (ExpandRecyclerFragment)listFragment;
                    int sel = fragment.getSelection();
                    if (sel >= 0) {
                        final int selection = sel;
                        fragment.scrollToItem(selection);
                    }
                }
            }
        }, 400);
    }

    /**
     * The state change is marshalled to the UI thread and skipped if the sheet is already in that
     * state. The bottom margin is restored before each change.
     */
    protected void setBottomSheetState(int state) {
        if (bottomSheetBehavior == null)
            return;

        final int theState = state;
        MapListFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomSheetBehavior != null) {
                    if (bottomSheetBehavior.getState() == theState)
                        return;
                    bottomSheetBehavior.restoreBottomMargin();
                    bottomSheetBehavior.setState(theState);
                }
            }
        });
    }

    protected void onMapVisibleRectChanged(Rect rect) {
    }

    protected void onMapRectSettled(Rect rect) {
    }

    protected void setMapPadding(int left, int top, int right, int bottom) {
        mapPaddingLeft = left;
        mapPaddingTop = top;
        mapPaddingRight = right;
        mapPaddingBottom = bottom;
        updateMapVisibleRect();
    }

    /**
     * Half the screen height plus 30 dp. On a 1920 px screen at density 3, that is 960 + 90 =
     * 1050.
     */
    protected int getAnchorPointHeight() {
        return getResources().getDisplayMetrics().heightPixels / 2 + ObnUiHelper.getPixelFromDIP(this, 30);
    }

    /**
     * Shows the padding view while progress runs, and hideProgress removes it again.
     */
    protected void showProgress2(int percent) {
        if (progressControl != null) {
            progressControl.start(percent);
        }
        if (actionButtonPadding != null) {
            actionButtonPadding.setVisibility(View.VISIBLE);
        }
    }
    protected void hideProgress() {
        if (progressControl != null) {
            progressControl.stop();
        }
        if (actionButtonPadding != null) {
            actionButtonPadding.setVisibility(View.GONE);
        }
    }

    protected boolean isBottomSheetHidden() {
        if (bottomSheetBehavior != null) {
            return bottomSheetBehavior.getState() == 5;
        }
        return false;
    }

    protected boolean isBottomSheetCollapsed() {
        if (bottomSheetBehavior != null) {
            return bottomSheetBehavior.getState() == 4;
        }
        return false;
    }

    /**
     * Returns true when the next-page request is handled here instead. That happens only when the
     * sheet is in state 5 or 3 and the list holds more items than one page.
     */
    boolean collapseForNextPage(final ExpandRecyclerFragment expandFragment, int topItemIndex, final int pageSize, final int currentCount) {
        if (bottomSheetBehavior == null) {
            return false;
        }
        int state = bottomSheetBehavior.getState();
        if (!(state == 5 || state == 3)) {
            return false;
        }
        if (currentCount <= pageSize) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.restoreBottomMargin();
                    // Moves the sheet to state 4 first; the task 400 ms later then restores the
                    // selection and reports hasNext as true together with the new first visible
                    // position.
                    bottomSheetBehavior.setState(4);
                }
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = expandFragment;
                // The fragment may have been detached during the delay, so the task stops early in
                // that case.
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                int sel = expandFragment.getSelection();
                if (sel >= 0) {
                    final int selection = sel;
                    expandFragment.scrollToItem(selection);
                }
                final ArrayList items = collectPoiItems(expandFragment);
                NaviEventHub.getInstance().setListNextPageResult(true, expandFragment.findFirstVisibleItemPosition(), expandFragment.getVisibleListCount(), items);
            }
        }, 400);
        return true;
    }

    protected void onActionButtonClicked() {
    }

    /**
     * Only recomputes the rect; subclasses override this to move the map.
     */
    protected void onFitButtonClicked() {
        updateMapVisibleRect();
    }

    @Override
    public void onConfigurationChanged(final android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The old behavior is detached so that its callback stops firing once initViews2 rebinds
        // to a new one.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setBottomSheetCallback(null);
            bottomSheetBehavior = null;
        }
        String actionButtonText = null;

        if (mActionButton != null) {
            // The action text is saved before re-inflation and written back after initViews2,
            // because the new layout creates a new TextView.
            actionButtonText = actionText.getText().toString();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mMapFragment != null) {
            mMapFragment.prepareParentViewRemoving();
            transaction.remove(mMapFragment);
            mMapFragment = null;
        }

        if (listFragment != null) {
            transaction.remove(listFragment);
            listFragment = null;
        }
        // Both fragments are removed and committed at once, before the layout is inflated again
        // and initViews2 looks up the map fragment anew.
        transaction.commitNowAllowingStateLoss();

        this.setContentView(R.layout.map_list_fragment_activity, false, true);

        initViews2();

        setActionText(actionButtonText);
        setupActionButtonPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.map_list_fragment_activity, false, true);
        initViews2();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupActionButtonPosition();
    }

    public void setCarFuelChargingTyped(String type) {
        // The filter button appears only for categories that the helper reports as oil/LPG or
        // electric.
        if (!ObnUiHelper.isOilLPGCategory(type) && !ObnUiHelper.isElectrincCategory(type)) {
            filterButtonControl.setVisibility(View.GONE);
        } else {
            filterButtonControl.setVisibility(View.VISIBLE);
            filterButtonControl.setCarFuelChargingType(type);
        }
    }

    public void setEnabledActionButton(boolean enabled) {

        if (mActionButton != null) {
            mActionButton.setEnabled(enabled);
        }
    }

    public void setFavoriteItemEnable(boolean enable) {
        if (infoCardControl != null) {
            infoCardControl.setFavoriteItemEnable(enable);
        }
    }

    public void setFavoriteOnOffStatus(boolean isON) {
        if (infoCardControl != null) {
            infoCardControl.setFavoriteItemOnOffStatus(isON);
        }
    }

    public void setPOIItem(POIItem item) {
        if (mMapFragment != null && item != null)
            mMapFragment.setPOIItem(item);
    }

    public void setVisibilityCurrentPositionButton(int visibility) {
        // Taken together, the two branches apply the visibility whenever the button exists.
        if (mCurrentPositionButton != null && mCurrentPositionButton.getVisibility() != View.VISIBLE) {
            mCurrentPositionButton.setVisibility(visibility);
        } else if (mCurrentPositionButton != null && mCurrentPositionButton.getVisibility() != View.GONE) {
            mCurrentPositionButton.setVisibility(visibility);
        }
    }

    /**
     * A null item hides the info card; otherwise the card is shown and refilled with the item and
     * the route data.
     */
    public void updateCardControl(POIItem item, int routeCount, boolean startInCurrentLocation) {
        if (item != null) {
            if (infoCardControl != null) {
                infoCardControl.setVisibility(View.VISIBLE);
                infoCardControl.updateControl(item, routeCount, startInCurrentLocation);
            }
        } else {
            if (infoCardControl != null) {
                infoCardControl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActionButtonClicked = false;
    }

    protected void showListItem(ExpandRecyclerFragment listFragment, int selection) {
        if (listFragment == null) {
            return;
        }
        // A sheet in state 4 is moved to state 3 before the list is scrolled.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == 4) {
            bottomSheetBehavior.restoreBottomMargin();
            bottomSheetBehavior.setState(3);
        }
        if (!listFragment.isAdded()) {
            return;
        }

        // Scrolling is skipped when the fragment's own selection is already the first visible row.
        if (listFragment.findFirstVisibleItemPosition() == listFragment.getSelection()) {
            return;
        }
        listFragment.scrollToItem(selection, false);
    }
}
