/*
 * Shows search results as a map plus a bottom-sheet list with two tabs. `mainListFragment` serves
 * tabIndex 0 and `naverListFragment` serves tabIndex 1, and each is created lazily in
 * `createListFragment`. Search requests from `NaviEventHub`, sort-popup clicks and tab buttons
 * push the title, keyword, sort option and region into these fragments. The fragments answer
 * through `onDataLoaded` and `onDataLoadFailed`, which restore or reset the selection and report
 * the visible page back to `NaviEventHub`. The selection fields (`selectedItem`,
 * `selectedItemIndex`, `childItemSelected`, `selectedKorItem`, `selectedChildIndex`) are shared by
 * the card, favorite, fit, share and action handlers. The `pending*Refresh` flags are raised
 * before another screen opens and are consumed in `onResume` to select the same item again, while
 * subclasses supply the search inputs and route actions through the abstract methods.
 */
package com.selbetix.obn.ui.search;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.SettingsStore;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapListFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.list.PoiListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 맵 탭을 가지고 있는 검색 결과 화면
 * 네이버 탭과 탭 전환 뷰를 제공
 */
public abstract class SearchResultMapTabFragmentActivity extends MapListFragmentActivity
        implements ExpandRecyclerFragment.FilteringModeListener, SearchResultMapTabControl.TabControlListener, MapListener {

    /**
     * Assigned each time the sort popup is built in onOptionSortingButton, so it stays null until
     * the popup has been opened once; the click listener uses it only from inside that popup.
     */
    private RelativeLayout sortAccuracyButton;
    /**
     * Assigned together with sortAccuracyButton when the sort popup is inflated; only its selected
     * state and click listener are set.
     */
    private RelativeLayout sortDistanceButton;
    /**
     * Fetched in createListFragment and registered with this activity as MapListener; onDestroy
     * unregisters it and sets it to null, so every use checks for null first.
     */
    protected MapController2 mMapController;
    /**
     * Fetched in createListFragment; the favorite lookups and the add or remove toggles do nothing
     * while it is null.
     */
    protected FavoriteDestinationApi mUserDataController;

    /**
     * 리스트 / 상세 화면에 사용하는 검색 제목
     */
    private String searchTitle = null;

    /**
     * 검색 결과 정렬 옵션
     */
    private int sortingOption = -1;

    /**
     * 검색 키워드
     */
    private String searchKeyword = null;

    /**
     * 검색 지역
     */
    private String searchRegion = null;


    /**
     * Rebuilt on every press of the sort option button; it is dismissed after an option click and
     * on a configuration change.
     */
    private PopupWindow sortPopupWindow;

    /**
     * List for tabIndex 0, created on the first createListFragment call for that tab and then
     * reused; it is the only list that handles child items, low-level POI searches and parking
     * searches.
     */
    private PoiListFragment mainListFragment;
    /**
     * List for tabIndex 1, created lazily like mainListFragment; it is never asked for child
     * items, so only the plain selection fields apply to it.
     */
    private PoiListFragment naverListFragment;
    /**
     * Points to whichever fragment createListFragment returned last or which last reported a load
     * result; the NaviEventHub list actions page and select through it, not through tabIndex.
     */
    private PoiListFragment currentListFragment;
    /**
     * Created in getHeaderControl; the sort click listener, onConfigurationChanged, the tab
     * buttons and updateSearchResult call it without a null check, so they rely on the header
     * having been built.
     */
    private SearchResultMapTabControl searchTabControl;

    /**
     * Read once per createListFragment call to fetch the street-address setting.
     */
    private SettingsStore settingController;


    /**
     * When true, the action button sets a route point (after the same-location check) instead of
     * calling onNeedToRP, and onDestroy leaves the selection symbol on the map.
     */
    private boolean poiPickingMode = false;
    /**
     * Read from SETTING_SEARCH_STREET_ADDRESS with a default of true; it is passed to new list
     * fragments and to every updateCardControl call.
     */
    private boolean useStreetAddress;
    /**
     * 현재 선택된 리스트 아이템 인덱스
     */
    private int selectedItemIndex;
    /**
     * 자식 아이템 선택 여부
     */
    private boolean childItemSelected;
    /**
     * 선택된 자식 아이템
     */
    private POIItemKOR selectedKorItem;
    /**
     * 선택한 자식 아이템의 인덱스
     */
    private int selectedChildIndex;
    /**
     * 선택된 아이템
     */
    private POIItem selectedItem;
    /**
     * 경로 지점 유형
     */
    private int routePointType;
    /**
     * 0 selects the main list and 1 selects the second list; almost every handler branches on this
     * value, and other values fall through both branches and do nothing.
     */
    public int tabIndex = 0;

    /**
     * Set to true in onDataLoaded when a server type 1 list returns at least one item; both result
     * flags start as true.
     */
    private boolean hasPortalResult = true;
    /**
     * Set to true in onDataLoaded when a server type 2 list returns at least one item.
     */
    private boolean hasNaverResult = true;

    /**
     * While true, the next onDataLoaded selects item 0 instead of searching for the previous
     * selection and then clears the flag; setSearchResultPOIItem passes its negation to the map
     * fragment.
     */
    private boolean firstLoadPending = true;
    /**
     * 다른 화면에서 돌아왔을 때 선택 상태 복원 여부
     */
    private boolean pendingErrorReportRefresh;
    /**
     * Set before the route-point or waypoint action opens another screen; onResume clears it
     * together with the other three pending flags.
     */
    private boolean pendingRouteActionRefresh;
    /**
     * Set at the end of onActionButtonClicked, so returning to this screen selects the same list
     * item again.
     */
    private boolean pendingLogRefresh;
    /**
     * Set when the region picker opens from onOptionRegionButton.
     */
    private boolean pendingRegionRefresh;

    /**
     * Holds the last errCode from onDataLoadFailed until onDataLoaded resets it to 0; any positive
     * value makes createListFragment refresh an existing fragment instead of doing the delayed
     * update.
     */
    private int dataLoadErrorCode;

    /**
     * Set by onCalvevelTabButton so that the next createListFragment for tab 0 refreshes an
     * existing list; it is cleared when the list is created or refreshed.
     */
    private boolean needsReloadMainList;
    /**
     * Set by onNaverTabButton, with the same effect for the tab 1 list.
     */
    private boolean needsReloadNaverList;
    /**
     * 주차 검색 진행 여부
     */
    private boolean transferParkingSearch;
    /**
     * Holds the type last passed to requestSearchTransferParking, so that createListFragment can
     * repeat the same low-level POI search when the main list reloads during a parking search.
     */
    private int transferParkingOption;
    /**
     * 상세 정보 카드 표시 여부
     */
    private boolean showFavoriteAddUpdateCard;

    /**
     * Forwards the control flags unchanged to MapListFragmentActivity.
     */
    public SearchResultMapTabFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Shared by both buttons of the sort popup; it is attached in onOptionSortingButton after the
     * popup is inflated.
     */
    private View.OnClickListener sortOptionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // sort popup option 클릭 (3: 정확도순, 1: 거리순)
            if (v.getId() == R.id.id_list_item_drop_down_popup_sort_by_accuracy_btn) {
                // The reload setup (first-load flag, hidden position button, disabled action,
                // progress) and the click log run only when the option actually changes, so
                // onDataLoaded will select item 0 of the re-sorted list.
                if (sortingOption != 3) {
                    sortingOption = 3;
                    firstLoadPending = true;
                    setVisibilityCurrentPositionButton(View.GONE);
                    setEnabledActionButton(false);
                    showProgress(true);
                    if (EngineManager.getInstance().getBackOfficeController() != null) {
                        EngineManager.getInstance().getBackOfficeController().addClickInfo(21070);
                    }
                }

            } else if (v.getId() == R.id.id_list_item_drop_down_popup_sort_by_distance_btn) {
                // Mirrors the accuracy branch for sorting option 1, with its own click-info code.
                if (sortingOption != 1) {
                    sortingOption = 1;
                    firstLoadPending = true;
                    setVisibilityCurrentPositionButton(View.GONE);
                    setEnabledActionButton(false);
                    sortAccuracyButton.setSelected(true);
                    showProgress(true);

                    if (EngineManager.getInstance().getBackOfficeController() != null) {
                        EngineManager.getInstance().getBackOfficeController().addClickInfo(21090);
                    }
                }
            }

            // The update runs even when the tapped option was already active, so both existing
            // lists are asked to load again with the current option and keyword.
            if (mainListFragment != null) {
                mainListFragment.updateFragment(sortingOption, searchKeyword);
            }
            if (naverListFragment != null) {
                naverListFragment.updateFragment(sortingOption, searchKeyword);
            }
            // The sort option stays disabled until onDataLoaded() enables it again, which it skips
            // during a parking search.
            setEnabledActionButton(false);
            searchTabControl.setOptionEnable(false);
            searchTabControl.setSelectOptionSorting(false);

            // Passing a null item clears the info card while the lists reload.
            updateCardControl(null, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);

            // Removes the selection symbol at image index 507; the same call follows every place
            // in this class that clears the selection.
            if (mMapController != null)
                mMapController.removeMapSymbolByImageIndex(507, 1);
            // Non-null here, because this listener is attached only to buttons that live inside
            // the popup.
            sortPopupWindow.dismiss();
        }
    };

    /**
     * Restores a child-item selection on the main tab; the list is positioned at the flat index,
     * while the card, map item and favorite icon come from selectedKorItem rather than from the
     * list item at that index.
     */
    private void selectMainListItem(final int index) {
        if (tabIndex == 0 && mainListFragment != null) {
            mainListFragment.setSelection(index);

            if (selectedKorItem != null) {
                updateCardControl(selectedKorItem, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
                setSearchResultPOIItem(selectedKorItem);
                updateFavoriteStatus();
                setEnabledActionButton(true);
                // When the fragment reports next-page status, the flag is consumed and the bottom
                // sheet is left as it is; the next selection will post state 3 again.
                if (mainListFragment.getNextPageStatus()) {
                    mainListFragment.setNextPageStatus(false);
                    return;
                }

                // Posted to mHandler so the bottom-sheet change runs after the current message has
                // finished.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBottomSheetState(3);
                    }
                });
            }
        }
    }

    /**
     * 선택 아이템 변경 시 어떤 탭을 선택 하냐에 따라 UI 변경
     */
    private void selectListItem(final int index) {

        // The list selection moves even if getItem returns null, but the selection fields, card
        // and map change only for a non-null item.
        if (tabIndex == 0 && mainListFragment != null) {
            final POIItem item = (POIItem) mainListFragment.getItem(index);
            mainListFragment.setSelection(index);

            if (item != null) {
                selectedItemIndex = index;
                selectedItem = item;
                // Clearing the child flag makes the fit, favorite, share and action handlers use
                // this list item instead of selectedKorItem.
                childItemSelected = false;
                updateCardControl(item, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
                setSearchResultPOIItem(item);
                updateFavoriteStatus();
                setEnabledActionButton(true);

                if (mainListFragment.getNextPageStatus()) {
                    mainListFragment.setNextPageStatus(false);
                    return;
                }

                // Scrolls 600 ms later through scrollToListItemDelayed; with next-page status set,
                // neither this scroll nor the sheet change happens.
                scrollToListItemDelayed(index, false);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBottomSheetState(3);
                    }
                });
            }
        }

        // Same steps for the second tab, except that childItemSelected is not touched here.
        if (tabIndex == 1 && naverListFragment != null) {
            final POIItem item = (POIItem) naverListFragment.getItem(index);
            naverListFragment.setSelection(index);
            if (item != null) {
                selectedItemIndex = index;
                selectedItem = item;

                updateCardControl(item, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
                setSearchResultPOIItem(item);
                updateFavoriteStatus();
                setEnabledActionButton(true);

                if (naverListFragment.getNextPageStatus()) {
                    naverListFragment.setNextPageStatus(false);
                    return;
                } else {
                    scrollToListItemDelayed(index, false);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBottomSheetState(3);
                        }
                    });
                }
            }
        }
    }

    /**
     * 현재 탭 리스트의 검색 결과를 전달
     */
    private void reportSearchResult(boolean success) {

        // Chooses the fragment by tabIndex, which can differ from currentListFragment after a tab
        // switch.
        PoiListFragment fragment = null;

        if (tabIndex == 0) {
            fragment = mainListFragment;
        } else {
            fragment = naverListFragment;
        }

        // With no list for the active tab, a failed result with index and count 0 and no items is
        // reported.
        if (fragment == null) {
            NaviEventHub.getInstance().setSearchResult(false, searchTitle, sortingOption, 0, 0, null);
            return;
        }

        // A null item list counts as 0 items.
        int itemCount = fragment.getAllItem() != null ? fragment.getAllItem().size() : 0;
        int index = fragment.findFirstVisibleItemPosition();
        // A negative first visible position, for example -1 when nothing is laid out yet, is
        // reported as index 0 and turns the result into a failure.
        if (index < 0) {
            index = 0;
            success = false;
        }
        int listCount = fragment.getVisibleListCount();

        // The same success flag, first index, page size and item list go to both the search-result
        // and the next-page notifications.
        NaviEventHub.getInstance().setSearchResult(success, searchTitle, sortingOption, index, listCount, fragment.getAllItem());
        NaviEventHub.getInstance().setListNextPageResult(success,index,listCount,fragment.getAllItem());
    }

    /**
     * Reads tabIndex when the 600 ms delay ends, not when it starts, so a tab switch in between
     * scrolls the newly active list.
     */
    private void scrollToListItemDelayed(final int index, final boolean isFilteringMode) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabIndex == 0 && mainListFragment != null) {
                    mainListFragment.scrollToItem(index, isFilteringMode);
                } else if (tabIndex == 1 && naverListFragment != null) {
                    naverListFragment.scrollToItem(index, isFilteringMode);
                }
            }
        }, 600L);
    }

    /**
     * Sets the favorite icon for the current selection: selectedKorItem for a child selection on
     * tab 0, otherwise the item at the fragment's selection; with no such item the icon is left
     * unchanged.
     */
    private void updateFavoriteStatus() {
        if (mUserDataController == null)
            return;

        if (tabIndex == 0 && mainListFragment != null) {
            boolean isFav = false;

            if (childItemSelected) {

                if (selectedKorItem == null)
                    return;

                isFav = mUserDataController.isFavoriteItem(selectedKorItem);
            } else {

                POIItem item = (POIItem) mainListFragment.getItem(mainListFragment.getSelection());

                if (item == null)
                    return;

                isFav = mUserDataController.isFavoriteItem(item);
            }

            if (isFav)
                setFavoriteOnOffStatus(true);
            else
                setFavoriteOnOffStatus(false);
        }

        if (tabIndex == 1 && naverListFragment != null) {
            POIItem item = (POIItem) naverListFragment.getItem(naverListFragment.getSelection());

            if (item == null)
                return;

            if (mUserDataController.isFavoriteItem(item))
                setFavoriteOnOffStatus(true);
            else
                setFavoriteOnOffStatus(false);
        }
    }

    /**
     * Returns false when either location is null or the utils controller is unavailable; otherwise
     * it delegates the comparison to that controller.
     */
    boolean isSameLocation(Location lo1, Location lo2) {

        if (lo1 == null || lo2 == null)
            return false;

        LocationHelper UtilsCtrl = EngineManager.getInstance().getUtilsController();

        if (UtilsCtrl != null)
            return UtilsCtrl.isSameLocation(lo1, lo2);

        return false;
    }

    /**
     * After the IDS start, mIsDestroyed is set to true, which makes any later onDataLoaded cancel
     * the search instead of updating the list.
     */
    @Override
    protected void onIdsButtonClicked() {

        if (NaviEventHub.getInstance().checkIDSAvaialable(true)) {
            NaviEventHub.getInstance().startIds();
            mIsDestroyed = true;
        }
    }

    /**
     * Clears all map symbols before the base class opens the main map.
     */
    @Override
    protected void openMainMap() {

        if (mMapController != null) {
            mMapController.removeAllMapSymbol();
        }
        super.openMainMap();
    }

    /**
     * Checks a candidate route point against the current route before setting it: type 0 is the
     * start, 3 the goal, and 1 and 2 the first and second waypoint, per the inline comments. The
     * specific message chosen only decides whether the popup appears, since the popup always shows
     * the generic same-location text.
     */
    public void isRPSameLocationCheck(int type, POIItem poiItem) {
        String strMsg = "";

        WaypointManager pathMgr = WaypointManager.getInstance(this);
        Location startLo = pathMgr.getStartLocation();
        Location desLo = pathMgr.getGoalLocation();
        Waypoint wp1 = pathMgr.getWaypoint(0);
        Waypoint wp2 = pathMgr.getWaypoint(1);

        // With a null poiItem no comparison runs, strMsg stays empty and setRoutePoint receives
        // null.
        if (poiItem != null) {

            // A new start is compared with the goal only when there are no waypoints, and
            // otherwise with the first waypoint only.
            if (type == 0) {  // start
                if (wp1 == null && wp2 == null && isSameLocation(poiItem.GuideLocation, desLo)) {
                    strMsg = getString(R.string.str_error_same_rp_start_goal);
                } else if (wp1 != null && isSameLocation(poiItem.GuideLocation, wp1.Location)) {
                    strMsg = getString(R.string.str_error_same_rp_start_way1);
                }
            } else if (type == 3) {  // goal
                // A new goal is compared with the nearest point before it: the start with no
                // waypoints, wp1 with one waypoint, or wp2 with two.
                if (wp1 == null && wp2 == null && isSameLocation(startLo, poiItem.GuideLocation)) {
                    strMsg = getString(R.string.str_error_same_rp_start_goal);
                } else if (wp1 != null && wp2 == null && isSameLocation(poiItem.GuideLocation, wp1.Location)) {
                    strMsg = getString(R.string.str_error_same_rp_goal_way1);
                } else if (wp1 != null && wp2 != null && isSameLocation(poiItem.GuideLocation, wp2.Location)) {
                    strMsg = getString(R.string.str_error_same_rp_goal_way2);
                }
            } else if (type == 1) { // way1
                // The first two branches both compare with the start, so a way1 candidate is
                // always checked against the start first.
                if (wp1 != null && isSameLocation(startLo, poiItem.GuideLocation)) {    // 출발지와 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_start_way1);
                } else if (wp1 == null && isSameLocation(poiItem.GuideLocation, startLo)) { // way1 이 없는데 출발지와 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_start_way1);
                } else if (wp1 != null && wp2 == null && isSameLocation(poiItem.GuideLocation, desLo)) {    // 목적지와 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_goal_way1);
                } else if (wp1 == null && isSameLocation(poiItem.GuideLocation, desLo)) {    // way1 이 없는데 목적지와 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_goal_way1);
                } else if (wp1 != null && wp2 != null && isSameLocation(poiItem.GuideLocation, wp2.Location)) {    // way2 와 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_way1_way2);
                }
            } else if (type == 2) { // way2
                // A way2 candidate is checked only when wp1 exists: first against wp1, then
                // against the goal. With no wp1, nothing is compared.
                if (wp1 != null && wp2 == null && isSameLocation(wp1.Location, poiItem.GuideLocation)) {    // way1 과 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_way1_way2);
                } else if (wp1 != null && wp2 != null && isSameLocation(wp1.Location, poiItem.GuideLocation)) {    // way1 과 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_way1_way2);
                } else if (wp1 != null && wp2 != null && isSameLocation(desLo, poiItem.GuideLocation)) {    // 목적지와 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_goal_way2);
                } else if (wp1 != null && wp2 == null && isSameLocation(desLo, poiItem.GuideLocation)) {    // 목적지와 같을 경우
                    strMsg = getString(R.string.str_error_same_rp_goal_way2);
                }
            }
        }

        // The OK handler is empty, so on a conflict the dialog only informs the user and no route
        // point is set.
        if (!TextUtils.isEmpty(strMsg)) {
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_error_same_rp_location),
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {

                        }
                    }, null).show(getSupportFragmentManager(), "rp_search_result_same_error");
        } else {
            setRoutePoint(poiItem);
        }
    }

    /**
     * Clears every map symbol before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {

        if (mMapController != null) {
            mMapController.removeAllMapSymbol();
        }

        super.onBackPressed();
    }

    /**
     * Handles a tap on a child row under a POIItemKOR group; rows under any other item class are
     * ignored.
     */
    @Override
    public void onChildItemClicked(ExpandRecyclerFragment fragment, int groupPosition, int childPosition, Object item) {

        if (item.getClass() == POIItemKOR.class) {
            POIItemKOR groupItem = (POIItemKOR) item;

            // A childPosition of -1 or a group without LowPOIList leaves the current selection
            // unchanged.
            if (childPosition != -1 && groupItem.LowPOIList != null && childPosition <= groupItem.LowPOIList.size()) {
                try {
                    POIItemKOR childItem = groupItem.LowPOIList.get(childPosition).getCloneItem();   //선택된 자식 아이템
                    String label = groupItem.Name;

                    if (!TextUtils.isEmpty(groupItem.BranchName)) {
                        // The child is shown with its group name as a prefix; for example, group
                        // "Station" with branch "East" and child "Gate 2" gives "Station(East)
                        // [Gate 2]".
                        label += String.format("(%s)", groupItem.BranchName);
                    }

                    if (childItem != null) {
                        childItem.Name = String.format("%s [%s]", label, childItem.Name);
                    }
                    else
                        return;

                    childItemSelected = true;
                    selectedKorItem = childItem;
                    // Stored as a flat position: group 2 with child 0 gives 3. selectMainListItem
                    // positions the list with it, and the action log reports it as the list index.
                    selectedChildIndex = (groupPosition + childPosition + 1);

                    updateCardControl(selectedKorItem, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
                    setSearchResultPOIItem(selectedKorItem);
                    updateFavoriteStatus();
                    setVisibilityCurrentPositionButton(View.GONE);

                    // The bottom sheet is raised only when it is collapsed; otherwise it stays
                    // where it is.
                    if (isBottomSheetCollapsed()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setBottomSheetState(3);
                            }
                        });
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the tab header and registers this activity for its callbacks; sorting stays disabled
     * until the first load, and during a parking search the IDS button and the second tab with its
     * options are disabled too.
     */
    @Override
    protected BaseControl getHeaderControl() {
        searchTabControl = new SearchResultMapTabControl(this);
        searchTabControl.setSearchResultMapTabControlListener(this);
        searchTabControl.setOptionEnable(false);

        if (transferParkingSearch) {
            setIdsButtonEnabled(false);
            searchTabControl.setNaverTabAndOptionEnable(false);
        }

        return searchTabControl;
    }

    /**
     * A configuration change drops any child selection and resets the tab header according to the
     * current list's server type. It also closes the sort popup and asks NaviEventHub to refresh
     * its list 2 seconds later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        childItemSelected = false;

        if (currentListFragment != null) {
            if (currentListFragment.getServerType() == 1) {

                if (transferParkingSearch == true) {
                    // 주차 검색 중에는 네이버 탭과 옵션 비활성 유지
                    searchTabControl.setNaverTabAndOptionEnable(false);
                } else {
                    searchTabControl.setShowTabChange(false, true);
                }
                setEnabledActionButton(false);
            } else if (currentListFragment.getServerType() == 2) {
                searchTabControl.setShowOptionRegion(View.GONE);
                searchTabControl.setShowTabChange(true, false);
                setEnabledActionButton(false);
            }
        }

        if (sortPopupWindow != null)
            sortPopupWindow.dismiss();

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NaviEventHub.getInstance().refreshList();
                }
            }, 2000L);
        }
    }

    /**
     * Centers the map on the car and registers the search request listener, which onDestroy
     * removes again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mMapFragment != null)
            mMapFragment.moveMap(mMapFragment.getCarLocation(), false);

        setEnabledActionButton(false);
        NaviEventHub.getInstance().addSearchRequestListener(searchRequestListener);
    }

    /**
     * The search fields are written on the calling thread, and the title and list updates are then
     * run on the UI thread; each list that already exists receives the same four values.
     */
    private NaviEventHub.SearchRequestListener searchRequestListener = new NaviEventHub.SearchRequestListener() {
        @Override
        public void onSearchRequest(String title, int type, String keyword, String regionCode) {
            searchTitle = title;
            sortingOption = type;
            searchKeyword = keyword;
            searchRegion = regionCode;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitle(searchTitle);

                    if (mainListFragment != null) {
                        mainListFragment.updateFragment(searchTitle, sortingOption, searchKeyword, searchRegion);
                    }

                    if (naverListFragment != null) {
                        naverListFragment.updateFragment(searchTitle, sortingOption, searchKeyword, searchRegion);
                    }

                    supportInvalidateOptionsMenu();
                }
            });
        }
    };


    /**
     * Subclasses supply the search inputs below; createListFragment reads them only where the
     * matching field is still unset, and updateSearchResult reads them again.
     */
    protected abstract Location getSearchLocation();
    protected abstract String getSearchKeyword();
    protected abstract String getSearchTitle();
    protected abstract String getSearchRegion();
    protected abstract int getSearchType();
    /**
     * 요청 반경
     */
    protected abstract int getSearchRadius();
    /**
     * Called by the action button outside picking mode with the selected item or child.
     */
    protected abstract void onNeedToRP(POIItem item);
    /**
     * Called in picking mode, after isRPSameLocationCheck finds no conflict, or directly for a
     * selected child item.
     */
    protected abstract void setRoutePoint(POIItem poiItem);
    protected abstract int getRoutePointType();
    /**
     * Called from onRoadViewClicked with the current selection.
     */
    protected abstract void addWaypointItem(POIItem item);
    /**
     * Called from the phone info card only when the item has a telephone number.
     */
    protected abstract void callPoi(POIItem item);
    protected abstract void showRegionSelect();
    /**
     * Called from onShareClicked with the current selection.
     */
    protected abstract void showPoiDetail(POIItem poiItem);
    protected abstract void showErrorReport();

    /**
     * Returns the list for the active tab. Title, sort option and keyword fall back to the
     * subclass getters only while still unset, so values from a search request or a sort click
     * survive a rebuild.
     */
    @Override
    protected Fragment createListFragment() {
        if (TextUtils.isEmpty(searchTitle)) {
            searchTitle = getSearchTitle();
        }

        if (sortingOption == -1) {
            sortingOption = getSearchType();
        }

        if (TextUtils.isEmpty(searchKeyword)) {
            searchKeyword = getSearchKeyword();
        }
        Location location = getSearchLocation();

        settingController = EngineManager.getInstance().getSettingController();
        mUserDataController = EngineManager.getInstance().getUserDataController();

        // The controllers are fetched again and the map listener is added on every call.
        mMapController = EngineManager.getInstance().getMapController();
        if (mMapController != null)
            mMapController.addListener(this);

        if (settingController != null)
            useStreetAddress = settingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);

        // Progress is shown here and hidden again by onDataLoaded or onDataLoadFailed.
        showProgress(true);

        boolean isMainList = tabIndex == 0 ? true : false;

        if (isMainList) {
            // The first call for a tab creates its list with the current parameters, listener,
            // picking mode and selection mode.
            if (mainListFragment == null) {
                needsReloadMainList = false;
                mainListFragment = PoiListFragment.newInstance(searchTitle, searchKeyword, sortingOption, getSearchRadius(), location, isMainList, useStreetAddress);
                mainListFragment.setExpandRecyclerFragmentListener(this);
                mainListFragment.setPOIPickingMode(poiPickingMode);
                mainListFragment.setSelectionMode(true);
            } else {
                // An existing list reloads only after a positive load error or a tab switch;
                // during a parking search the stored parking option is repeated and
                // needsReloadMainList stays set.
                if (dataLoadErrorCode > 0 || needsReloadMainList == true) {
                    if (transferParkingSearch) {
                        mainListFragment.requestSearchLowPOIEtc(transferParkingOption);
                    } else {
                        needsReloadMainList = false;
                        mainListFragment.refreshFragment();
                    }
                } else {
                    // With no reason to reload, the existing list gets a plain update after 1
                    // second, and the null check covers a list removed in the meantime.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mainListFragment != null) {
                                mainListFragment.updateFragment();
                            }
                        }
                    }, 1000L);
                }
            }
            currentListFragment = mainListFragment;

        } else {
            if (naverListFragment == null) {
                needsReloadNaverList = false;
                naverListFragment = PoiListFragment.newInstance(searchTitle, searchKeyword, sortingOption, getSearchRadius(), location, isMainList, useStreetAddress);
                naverListFragment.setExpandRecyclerFragmentListener(this);
                naverListFragment.setPOIPickingMode(poiPickingMode);
                naverListFragment.setSelectionMode(true);
            } else {
                if (dataLoadErrorCode > 0 || needsReloadNaverList == true) {
                    needsReloadNaverList = false;
                    naverListFragment.refreshFragment();
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (naverListFragment != null) {
                                naverListFragment.updateFragment();
                            }
                        }
                    }, 1000L);
                }
            }
            currentListFragment = naverListFragment;
        }
        return currentListFragment;
    }

    /**
     * Centers the map on the selected item's guide location, using selectedKorItem for a child
     * selection, or on the car when nothing is selected; the position button is hidden in both
     * cases.
     */
    @Override
    protected void onFitButtonClicked() {
        super.onFitButtonClicked();
        if (tabIndex == 0) {
            if (mainListFragment != null) {
                if (childItemSelected) {
                    POIItem item = selectedKorItem;
                    if (item != null && mMapFragment != null) {
                        mMapFragment.moveMap(item.GuideLocation, true, false);
                        setVisibilityCurrentPositionButton(View.GONE);
                    } else if (mMapFragment != null) {
                        mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
                        setVisibilityCurrentPositionButton(View.GONE);
                    }
                } else {
                    POIItem item = (POIItem) mainListFragment.getItem(mainListFragment.getSelection());
                    if (item != null && mMapFragment != null) {
                        mMapFragment.moveMap(item.GuideLocation, true, false);
                        setVisibilityCurrentPositionButton(View.GONE);
                    } else if (mMapFragment != null) {
                        mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
                        setVisibilityCurrentPositionButton(View.GONE);
                    }
                }
            }
        } else if (tabIndex == 1) {
            if (naverListFragment != null) {
                POIItem item = (POIItem) naverListFragment.getItem(naverListFragment.getSelection());
                if (item != null && mMapFragment != null) {
                    mMapFragment.moveMap(item.GuideLocation, true, false);
                    setVisibilityCurrentPositionButton(View.GONE);
                } else if (mMapFragment != null) {
                    mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
                    setVisibilityCurrentPositionButton(View.GONE);
                }
            }
        }
    }

    /**
     * Runs the main action for the current selection and records the chosen list index and item
     * for the back-office log; index stays -1 in paths that do not set it.
     */
    @Override
    protected void onActionButtonClicked() {
        int index = -1;
        POIItem item = null;

        if (tabIndex == 0 && mainListFragment != null) {
            if (poiPickingMode) {
                // A selected child in picking mode is set as a route point without the
                // same-location check, and index stays -1, so no action log is written for it.
                if (childItemSelected) {
                    if (selectedKorItem != null)
                        setRoutePoint(selectedKorItem);
                } else {
                    index = mainListFragment.getSelection();
                    item = (POIItem) mainListFragment.getItem(index);
                    if (item != null) {
                        routePointType = getRoutePointType();
                        isRPSameLocationCheck(routePointType, item);
                    }
                }
            } else {
                // Outside picking mode the flat child index from onChildItemClicked is logged.
                if (childItemSelected) {
                    index = selectedChildIndex; // LBS 확인용
                    item = selectedKorItem;
                    if (item != null)
                        onNeedToRP(selectedKorItem);
                } else {
                    index = mainListFragment.getSelection(); // LBS 확인용
                    item = (POIItem) mainListFragment.getItem(index);
                    if (item != null)
                        onNeedToRP(item);
                }
            }

        } else if (tabIndex == 1 && naverListFragment != null) {
            index = naverListFragment.getSelection(); // LBS 확인용
            item = (POIItem) naverListFragment.getItem(index);
            if (item != null) {
                if (poiPickingMode) {
                    routePointType = getRoutePointType();
                    isRPSameLocationCheck(routePointType, item);
                } else
                    onNeedToRP(item);
            }
        }

        if (mMapController != null) {
            mMapController.removeMapSymbolByImageIndex(507, 1);
        }

        // LBS 관련 백오피스 로그
        BackOfficeController2 backOfficeController = EngineManager.getInstance().getBackOfficeController();
        // The log is written only when both controllers exist and an item with a valid index was
        // chosen.
        LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
        if (backOfficeController != null && utilsController != null) {
            if (index != -1 && item != null) {
                int distance = 0;

                if (item instanceof POIItemKOR) {
                    distance = ((POIItemKOR) item).disTance;
                }

                // A distance of 0 is recomputed in meters from the guide location to the search
                // location, or to the last known location when no search location is given.
                if (distance == 0) {
                    Location searchLocation = getSearchLocation();

                    if (searchLocation == null) {
                        searchLocation = NavigationManager.getInstance().getLastLocation();
                    }

                    distance = utilsController.getDistanceMeter(item.GuideLocation, searchLocation);
                }

                // Keys are lo for the list index, dp for the POI id and dc for the distance in
                // meters.
                HashMap<String, Object> polLog = new HashMap<>();
                polLog.put("lo", index);
                polLog.put("dp", item.POIId);
                polLog.put("dc", distance);

                backOfficeController.addMLPLog(3005, polLog);
            }
        }

        // Makes onResume select the same list item again after returning from the screen the
        // action opened.
        pendingLogRefresh = true;
    }

    @Override
    public void onGroupButtonClicked() {
    }

    /**
     * A groupPosition of -1 means the list selection was cleared; card, symbol, action button and
     * selection fields are reset only when the map fragment and the controller both exist.
     */
    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int groupPosition, Object item) {
        POIItem poiItem = (POIItem) item;
        if (groupPosition == -1) {
            if (mMapFragment != null && mMapController != null) {
                updateCardControl(null, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
                mMapController.removeMapSymbolByImageIndex(507, 1);
                setEnabledActionButton(false);

                selectedItem = null;
                selectedItemIndex = -1;
            }
            return;
        }

        // A tap on a top-level row always ends any child selection.
        if (item != null) {
            selectedItem = poiItem;
            selectedItemIndex = groupPosition;
            childItemSelected = false;

            updateCardControl(poiItem, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
            setSearchResultPOIItem(poiItem);
            updateFavoriteStatus();
            setVisibilityCurrentPositionButton(View.GONE);
            setEnabledActionButton(true);
        }

        // A collapsed sheet is expanded by expandAndScrollToSelection; otherwise the list scrolls
        // to the row after 600 ms in filtering mode.
        if (isBottomSheetCollapsed())
            expandAndScrollToSelection();
        else
            scrollToListItemDelayed(groupPosition, true);
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int groupPosition, Object memoryItem) {

    }

    @Override
    public void onItemLongClicked(String type, int groupPosition) {

    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int action, Object memoryItem) {

    }

    /**
     * Toggles the favorite state of the current selection: it adds the item when isFavoriteItem is
     * false and removes it otherwise. Each callback updates the icon, shows a toast and enables
     * the item again only when done is true, and errCode is not read.
     */
    @Override
    protected void onFavoriteAddClicked2() {
        if (tabIndex == 0 && mainListFragment != null) {
            if (mUserDataController != null) {
                // A child selection on tab 0 toggles selectedKorItem rather than the list row.
                if (childItemSelected) {
                    if (!mUserDataController.isFavoriteItem(selectedKorItem)) {
                        if (mUserDataController != null && selectedKorItem != null) {
                            FavoriteItem faItem = new FavoriteItem(selectedKorItem);
                            faItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

                            Bundle result = new Bundle();
                            mUserDataController.addFavorite(faItem, result, new FavoriteDestinationApi.FavoriteResultListener() {
                                @Override
                                public void onFavoriteResult(boolean done, int errCode) {
                                    if (done) {
                                        setFavoriteOnOffStatus(true);
                                        ObnUiHelper.makeToastAlignCenter(SearchResultMapTabFragmentActivity.this,
                                                getString(R.string.str_favorite_add_message));
                                        setFavoriteItemEnable(true);
                                    }
                                }
                            });
                        }
                    } else {
                        FavoriteItem faItem = new FavoriteItem(selectedKorItem);
                        faItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

                        mUserDataController.removeFavorite(new FavoriteItem[]{faItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                            @Override
                            public void onFavoriteResult(boolean done, int errCode) {
                                if (done) {
                                    setFavoriteOnOffStatus(false);
                                    ObnUiHelper.makeToastAlignCenter(SearchResultMapTabFragmentActivity.this,
                                            getString(R.string.str_favorite_remove_message));
                                    setFavoriteItemEnable(true);
                                }
                            }
                        });
                    }
                } else {
                    // Without a child selection, the row at the main list's selection is used.
                    POIItem item = (POIItem) mainListFragment.getItem(mainListFragment.getSelection());
                    if (!mUserDataController.isFavoriteItem(item)) {
                        if (mUserDataController != null && item != null) {
                            FavoriteItem faItem = new FavoriteItem(item);
                            faItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

                            Bundle result = new Bundle();
                            mUserDataController.addFavorite(faItem, result, new FavoriteDestinationApi.FavoriteResultListener() {
                                @Override
                                public void onFavoriteResult(boolean done, int errCode) {
                                    if (done) {
                                        setFavoriteOnOffStatus(true);
                                        ObnUiHelper.makeToastAlignCenter(SearchResultMapTabFragmentActivity.this,
                                                getString(R.string.str_favorite_add_message));
                                        setFavoriteItemEnable(true);
                                    }
                                }
                            });
                        }
                    } else {
                        FavoriteItem faItem = new FavoriteItem(item);
                        faItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

                        mUserDataController.removeFavorite(new FavoriteItem[]{faItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                            @Override
                            public void onFavoriteResult(boolean done, int errCode) {
                                if (done) {
                                    setFavoriteOnOffStatus(false);
                                    ObnUiHelper.makeToastAlignCenter(SearchResultMapTabFragmentActivity.this,
                                            getString(R.string.str_favorite_remove_message));
                                    setFavoriteItemEnable(true);
                                }
                            }
                        });
                    }
                }
            }
        }
        // Same toggle for the second tab, always using the row at its selection.
        if (tabIndex == 1 && naverListFragment != null && mUserDataController != null) {
            POIItem item = (POIItem) naverListFragment.getItem(naverListFragment.getSelection());
            if (!mUserDataController.isFavoriteItem(item)) {
                if (mUserDataController != null && item != null) {
                    FavoriteItem faItem = new FavoriteItem(item);
                    faItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

                    Bundle result = new Bundle();
                    mUserDataController.addFavorite(faItem, result, new FavoriteDestinationApi.FavoriteResultListener() {
                        @Override
                        public void onFavoriteResult(boolean done, int errCode) {
                            if (done) {
                                setFavoriteOnOffStatus(true);
                                ObnUiHelper.makeToastAlignCenter(SearchResultMapTabFragmentActivity.this,
                                        getString(R.string.str_favorite_add_message));
                                setFavoriteItemEnable(true);
                            }
                        }
                    });
                }
            } else {
                FavoriteItem faItem = new FavoriteItem(item);
                faItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;

                mUserDataController.removeFavorite(new FavoriteItem[]{faItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean done, int errCode) {
                        if (done) {
                            setFavoriteOnOffStatus(false);
                            ObnUiHelper.makeToastAlignCenter(SearchResultMapTabFragmentActivity.this,
                                    getString(R.string.str_favorite_remove_message));
                            setFavoriteItemEnable(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens showPoiDetail for the current selection, using selectedKorItem for a child selection
     * on tab 0.
     */
    @Override
    protected void onShareClicked() {
        if (tabIndex == 0 && mainListFragment != null) {
            if (childItemSelected) {
                if (selectedKorItem != null) {
                    showPoiDetail(selectedKorItem);
                }
            } else {
                POIItem item = (POIItem) mainListFragment.getItem(mainListFragment.getSelection());
                if (item != null) {
                    showPoiDetail(item);
                }
            }
        } else if (tabIndex == 1 && naverListFragment != null) {
            POIItem item = (POIItem) naverListFragment.getItem(naverListFragment.getSelection());
            if (item != null) {
                showPoiDetail(item);
            }
        }
    }

    /**
     * Passes the current selection to addWaypointItem and raises pendingRouteActionRefresh, so the
     * selection is restored after returning.
     */
    @Override
    protected void onRoadViewClicked() {
        if (tabIndex == 0 && mainListFragment != null) {
            if (childItemSelected) {
                if (selectedKorItem != null)
                    addWaypointItem(selectedKorItem);
            } else {
                POIItem item = (POIItem) mainListFragment.getItem(mainListFragment.getSelection());
                if (item != null)
                    addWaypointItem(item);
            }
        } else if (tabIndex == 1 && naverListFragment != null) {
            POIItem item = (POIItem) naverListFragment.getItem(naverListFragment.getSelection());
            if (item != null)
                addWaypointItem(item);
        }
        pendingRouteActionRefresh = true;
    }

    @Override
    protected void handleFilterClick(View btn, String tag) {

    }

    /**
     * Switches to tab 0. needsReloadMainList makes the next createListFragment refresh an existing
     * main list, and firstLoadPending makes the reloaded list select item 0; the region option is
     * shown again for this tab.
     */
    @Override
    public void onCalvevelTabButton() {
        tabIndex = 0;
        needsReloadMainList = true;
        firstLoadPending = true;
        setEnabledActionButton(false);
        showListFragment();
        updateCardControl(null, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
        searchTabControl.setShowOptionRegion(View.VISIBLE);
        searchTabControl.setOptionEnable(false);
        setVisibilityCurrentPositionButton(View.GONE);

        if (mMapController != null)
            mMapController.removeMapSymbolByImageIndex(507, 1);
    }

    /**
     * Switches to tab 1 with the same reset, but hides the region option, which this tab does not
     * use.
     */
    @Override
    public void onNaverTabButton() {
        tabIndex = 1;
        needsReloadNaverList = true;
        firstLoadPending = true;
        setEnabledActionButton(false);
        showListFragment();
        updateCardControl(null, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
        searchTabControl.setShowOptionRegion(View.GONE);
        searchTabControl.setOptionEnable(false);
        setVisibilityCurrentPositionButton(View.GONE);

        if (mMapController != null)
            mMapController.removeMapSymbolByImageIndex(507, 1);
    }

    /**
     * Calls expandAndScrollToSelection when the sheet is not collapsed, then builds and shows the
     * sort popup 150 ms later, anchored below the tapped view.
     */
    @Override
    public void onOptionSortingButton(final View anchor) {

        if (!isBottomSheetCollapsed()) {
            expandAndScrollToSelection();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sortPopupWindow = new PopupWindow(anchor);
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                View popupView = layoutInflater.inflate(R.layout.list_item_drop_down_popup, null);
                ProductConfig.setTypeFace((ViewGroup) popupView);

                if (sortPopupWindow == null)
                    return;

                sortPopupWindow.setContentView(popupView);

                sortPopupWindow.setWindowLayoutMode(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                sortPopupWindow.setTouchable(true);
                // A background drawable together with outside-touchable lets taps outside the
                // popup dismiss it.
                sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                sortPopupWindow.setOutsideTouchable(true);
                sortPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Any ACTION_DOWN on the popup clears the sort button's selected look;
                        // returning false lets the touch continue to the popup as usual.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (searchTabControl != null)
                                searchTabControl.setSelectOptionSorting(false);
                        }
                        return false;
                    }
                });

                sortPopupWindow.setFocusable(true);
                sortPopupWindow.showAsDropDown(anchor);

                sortAccuracyButton = (RelativeLayout) popupView.findViewById(R.id.id_list_item_drop_down_popup_sort_by_accuracy_btn);
                sortDistanceButton = (RelativeLayout) popupView.findViewById(R.id.id_list_item_drop_down_popup_sort_by_distance_btn);

                // Only sorting options 3 and 1 mark a button; for any other value, neither
                // button's selected state is set here.
                if (sortingOption == 3) {
                    sortAccuracyButton.setSelected(true);
                    sortDistanceButton.setSelected(false);
                } else if (sortingOption == 1) {
                    sortDistanceButton.setSelected(true);
                    sortAccuracyButton.setSelected(false);
                }

                sortAccuracyButton.setOnClickListener(sortOptionClickListener);
                sortDistanceButton.setOnClickListener(sortOptionClickListener);
            }
        }, 150);
    }

    /**
     * Logs the click when the back office is available, opens the subclass region picker and
     * raises pendingRegionRefresh for the return.
     */
    @Override
    public void onOptionRegionButton() {
        if (EngineManager.getInstance().getBackOfficeController() != null) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(21080);
        }
        showRegionSelect();
        pendingRegionRefresh = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Marks this screen to NaviEventHub as activity type 12, installs the list action listener,
     * sets the map's top padding and level, and then restores the selection if another screen was
     * opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        NaviEventHub.getInstance().setCurrentActivityType(12);
        NaviEventHub.getInstance().setListActionListener(listActionListener);
        setMapPadding(0, ObnUiHelper.getPixelFromDIP(this, 130), 0, 0);

        if (mMapFragment != null)
            mMapFragment.setMapLevel(12, false);

        // All four flags are cleared together, so any one of them causes a single restore 100 ms
        // later: of the child item or the plain item on tab 0, or of the plain item on tab 1.
        if (pendingErrorReportRefresh || pendingRouteActionRefresh ||
                pendingLogRefresh || pendingRegionRefresh) {
            pendingErrorReportRefresh = false;
            pendingRouteActionRefresh = false;

            pendingLogRefresh = false;
            pendingRegionRefresh = false;

            if (tabIndex == 0 && mainListFragment != null) {

                if (childItemSelected) {
                    if (selectedChildIndex != -1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setVisibilityCurrentPositionButton(View.GONE);
                                selectMainListItem(selectedChildIndex);
                            }
                        }, 100L);
                    }
                } else {
                    if(selectedItemIndex != -1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setVisibilityCurrentPositionButton(View.GONE);
                                selectListItem(selectedItemIndex);
                            }
                        }, 100L);
                    }
                }
            } else if (tabIndex == 1 && naverListFragment != null) {
                if(selectedItemIndex != -1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setVisibilityCurrentPositionButton(View.GONE);
                            selectListItem(selectedItemIndex);
                        }
                    }, 100L);
                }
            }
        }
    }

    /**
     * Lets NaviEventHub page and select in currentListFragment; selection failures, including a
     * null current list, are printed and ignored.
     */
    private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener() {
        @Override
        public void onNextPage(boolean isDown) {
            moveListPage(currentListFragment, isDown);
        }

        @Override
        public void onItemSelected(int index) {
            try {
                currentListFragment.setSelection(index);
                final POIItem item = (POIItem) currentListFragment.getItem(index);

                updateCardControl(item, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
                selectedItem = item;
                setSearchResultPOIItem(item);
                updateFavoriteStatus();
                setVisibilityCurrentPositionButton(View.GONE);

                // showListItem runs before the -1 check, so a cleared selection also goes through
                // it before the symbol and selection fields are reset.
                showListItem(currentListFragment, index);

                if (index == -1) {
                    if (mMapController != null) {
                        mMapController.removeMapSymbolByImageIndex(507, 1);
                        setEnabledActionButton(false);

                        selectedItem = null;
                        selectedItemIndex = -1;
                    }
                } else {
                    setEnabledActionButton(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public NaviEventHub.ListInfo onUpdateListInfo() {
            if (currentListFragment == null) {
                return null;
            }

            NaviEventHub.ListInfo listInfo = new NaviEventHub.ListInfo();
            listInfo.countPerPage = currentListFragment.getVisibleListCount();
            listInfo.firstItemIndex = currentListFragment.findFirstVisibleItemPosition();
            listInfo.selectedItemIndex = currentListFragment.getSelection();
            listInfo.activityType = 12;
            listInfo.totalPOItems = currentListFragment.getAllItem();
            return listInfo;
        }

        @Override
        public void onChangeTab(int tabType) {

        }
    };

    @Override
    public void onParcelDownloadProgressChanged(int percent) {

    }

    @Override
    public void onTelePhoneInfoCardClick(POIItem poi) {
        // The phone card does nothing for an item without a telephone number.
        if (!TextUtils.isEmpty(poi.Telephone)) {
            callPoi(poi);
        }
    }

    /**
     * The flag is raised before the error report opens, so the selection is restored when the
     * screen resumes.
     */
    @Override
    protected void onErrorReportInfoCardClicked() {
        pendingErrorReportRefresh = true;
        showErrorReport();
    }

    /**
     * The bottom-sheet peek height is 117 dp converted to pixels for this display.
     */
    @Override
    protected int getPeekHeight() {
        return ObnUiHelper.getPixelFromDIP(this, 117);
    }

    /**
     * The top padding is 49 dp converted to pixels.
     */
    @Override
    protected int getTopPadding() {
        return ObnUiHelper.getPixelFromDIP(this, 49);
    }

    /**
     * Of the map callbacks, only onMapMoving reacts in this class; the rest are left empty.
     */
    @Override
    public void onMapInit() {

    }

    /**
     * Shows the current position button once the user moves the map, provided the active tab's
     * list exists; the selection handlers hide it again.
     */
    @Override
    public void onMapMoving() {
        if (tabIndex == 0 && mainListFragment != null) {
            setVisibilityCurrentPositionButton(View.VISIBLE);
        } else if (tabIndex == 1 && naverListFragment != null) {
            setVisibilityCurrentPositionButton(View.VISIBLE);
        }
    }

    @Override
    public void onMapMoved(Location reqLoc, int moveReason) {
    }

    @Override
    public void onMapTouched() {

    }

    @Override
    public void onMapLongTouched() {

    }

    @Override
    public void onMapRouteHighlighted(int routeIndex) {

    }

    @Override
    public void onMapSymbolTouched(int symbol, Location symbolLocation) {

    }

    @Override
    public void onMapSizeChanged(int newWidth, int newHeight) {

    }

    @Override
    public void onMapLevelChanged(int newLevel, int oldLevel) {

    }

    @Override
    public void onMapCarSynced() {

    }

    /**
     * Forwards to the public onDataRequested(boolean), which does nothing here and can be
     * overridden.
     */
    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean isNextPage) {
        onDataRequested(isNextPage);
    }

    public void onDataRequested(boolean isNextPage) {

    }

    /**
     * Stores the error code and hides progress; a failing PoiListFragment becomes the current
     * list. A failed next page is only reported, and a negative code shows a dialog that finishes
     * the activity on OK or cancel.
     */
    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errCode) {
        onDataLoadFailed(errCode);
        showProgress(false);

        if (fragment instanceof PoiListFragment) {
            currentListFragment = (PoiListFragment) fragment;
            if (currentListFragment.isNextPageLoading()) {
                reportSearchResult(false);
                return;
            }

            if (errCode < 0) {
                reportSearchResult(false);
                PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_server_connection_failed),
                        new PopupDialogFragment2.OkListener() {
                            @Override
                            public void onOk() {
                                finish();
                            }
                        }, new PopupDialogFragment2.CancelListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), "search_error");
                return;
            }

            // Other codes are handled only for a server type 1 list on tab 0: the code is logged
            // and the list shows the no-result text.
            if (currentListFragment.getServerType() == 1 && tabIndex == 0) {
                if (EngineManager.getInstance().getBackOfficeController() != null) {
                    EngineManager.getInstance().getBackOfficeController().addPortalSearch(errCode);
                    EngineManager.getInstance().getBackOfficeController().addClickInfo(22001);
                }

                // For a parking search without results, the card and selection are also cleared,
                // and after 300 ms the progress is hidden and the map moves back to the car.
                if (transferParkingSearch == true) {
                    // 주차 검색 결과 없음: 하단 카드 초기화 후 지도를 현재 위치로 이동
                    currentListFragment.setCenterListTopText(R.string.str_search_no_result_message);
                    reportSearchResult(false);

                    if (mMapController != null) {
                        updateCardControl(null, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
                        mMapController.removeMapSymbolByImageIndex(507, 1);
                        setEnabledActionButton(false);
                        selectedItem = null;
                        selectedItemIndex = -1;
                    }

                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mMapFragment != null) {
                                    showProgress(false);
                                    mMapFragment.moveMap(mMapFragment.getCarLocation(), false);
                                    setVisibilityCurrentPositionButton(View.GONE);
                                }
                            }
                        }, 300L);
                    }
                } else {
                    currentListFragment.setCenterListTopText(R.string.str_search_no_result_message);
                }
            }
        }
    }

    /**
     * Applies a finished load: the search is cancelled if the screen is marked destroyed or the
     * fragment is no longer added. Otherwise it either selects item 0 on a first load or finds the
     * earlier selection in the new items, and reports the result after 1 second.
     */
    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
        if (mIsDestroyed) {
            NaviEventHub.getInstance().setSearchCancel();
            return;
        }

        if (fragment == null || !fragment.isAdded()) {
            NaviEventHub.getInstance().setSearchCancel();
            return;
        }

        // Enables sorting and the action button and clears dataLoadErrorCode before the selection
        // is restored.
        onDataLoaded();

        if (fragment instanceof PoiListFragment) {
            currentListFragment = (PoiListFragment) fragment;

            if (currentListFragment.getServerType() == 1 && currentListFragment.getAllItem().size() > 0) {
                hasPortalResult = true;
                if (EngineManager.getInstance().getBackOfficeController() != null)
                    EngineManager.getInstance().getBackOfficeController().addPortalSearch(0);
            }

            if (currentListFragment.getServerType() == 2 && currentListFragment.getAllItem().size() > 0) {
                hasNaverResult = true;
            }
        }


        // A first load selects item 0 and clears the flag, so later loads on the same list try to
        // keep the user's selection instead.
        if (firstLoadPending) {
            setVisibilityCurrentPositionButton(View.GONE);
            showProgress(false);
            selectListItem(0);
            firstLoadPending = false;
        } else {
            if (tabIndex == 0 && mainListFragment != null) {
                List<POIItem> poiItems = mainListFragment.getAllItem();
                if (poiItems != null) {

                    // Matching needs equal location, guide location, name and branch name; the
                    // loop never stops early, so with identical entries at 2 and 5 the index
                    // becomes 5.
                    for (int i = 0; i < poiItems.size(); i++) {
                        POIItem item = poiItems.get(i);

                        if (childItemSelected) {
                            if (item != null && selectedKorItem != null && item.location != null && selectedKorItem.location != null
                                    && item.GuideLocation != null && selectedKorItem.GuideLocation != null) {
                                if (item.location.equalLocation(selectedKorItem.location) &&
                                        item.GuideLocation.equalLocation(selectedKorItem.GuideLocation) &&
                                        item.Name.equals(selectedKorItem.Name) && TextUtils.equals(item.BranchName, selectedKorItem.BranchName)) {
                                    selectedChildIndex = i;
                                }
                            }
                        } else {
                            if (item != null && selectedItem != null && item.location != null && selectedItem.location != null
                                    && item.GuideLocation != null && selectedItem.GuideLocation != null) {
                                if (item.location.equalLocation(selectedItem.location) &&
                                        item.GuideLocation.equalLocation(selectedItem.GuideLocation) &&
                                        item.Name.equals(selectedItem.Name) && TextUtils.equals(item.BranchName, selectedItem.BranchName)) {
                                    selectedItemIndex = i;
                                }
                            }
                        }
                    }
                }
            } else if(tabIndex == 1) {
                // On the second tab only plain selections are searched for, and branch names are
                // not compared.
                if(naverListFragment != null) {
                    List<POIItem> poiItems = naverListFragment.getAllItem();
                    if (selectedItem != null && poiItems != null) {
                        for (int i = 0; i < poiItems.size(); i++) {
                            POIItem item = poiItems.get(i);
                            if (item != null && item.location != null && selectedItem.location != null) {
                                if (item.location.equalLocation(selectedItem.location) &&
                                        item.GuideLocation.equalLocation(selectedItem.GuideLocation) &&
                                        item.Name.equals(selectedItem.Name)){
                                    selectedItemIndex = i;
                                }
                            }
                        }
                    }
                }
            }

            // If nothing matches, the indices keep their previous values, so the same position is
            // selected again; -1 skips the restore.
            if (childItemSelected) {
                if(selectedChildIndex != -1) {
                    setVisibilityCurrentPositionButton(View.GONE);
                    showProgress(false);
                    selectMainListItem(selectedChildIndex);
                }
            } else {
                if(selectedItemIndex != -1) {
                    setVisibilityCurrentPositionButton(View.GONE);
                    showProgress(false);
                    selectListItem(selectedItemIndex);
                }
            }
        }

        // Always reports success after 1 second; reportSearchResult turns it into a failure when
        // the list has no visible position.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportSearchResult(true);
            }
        }, 1000L);
    }

    /**
     * Leaves the selection symbol on the map in picking mode, then unregisters from the map
     * controller and NaviEventHub so that no callback reaches this activity afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapController != null) {
            if (!poiPickingMode) {
                mMapController.removeMapSymbolByImageIndex(507, 1);
            }
            mMapController.removeListener(this);
        }

        mMapController = null;
        NaviEventHub.getInstance().removeSearchRequestListener(searchRequestListener);
        NaviEventHub.getInstance().removeListActionListener(listActionListener);
    }

    /**
     * Re-enables the sort option outside parking searches and resets dataLoadErrorCode; the action
     * button is enabled only while a selected item with a valid index exists, and progress is
     * otherwise hidden here.
     */
    public void onDataLoaded() {
        if (searchTabControl != null && transferParkingSearch == false) {
            searchTabControl.setOptionEnable(true);
        }

        dataLoadErrorCode = 0;
        if (selectedItem != null && selectedItemIndex != -1) {
            setEnabledActionButton(true);
        } else {
            setEnabledActionButton(false);
            showProgress(false);
        }
    }

    /**
     * Kept so that createListFragment can refresh an existing list after a positive error code.
     */
    public void onDataLoadFailed(int errCode) {
        dataLoadErrorCode = errCode;
    }

    /**
     * Ignores a null item; the second argument is false while the first load is pending and true
     * afterwards.
     */
    public void setSearchResultPOIItem(POIItem LPoiItem) {
        if (mMapFragment != null && LPoiItem != null)
            mMapFragment.setPOIItem(LPoiItem, !firstLoadPending);
    }

    /**
     * 상세 정보 카드 표시 옵션 설정
     */
    public void setShowFavoriteAddUpDateCardInfo(boolean value) {
        showFavoriteAddUpdateCard = value;
    }

    /**
     * Must be called before createListFragment to take effect there, because only -1 is replaced
     * with getSearchType.
     */
    public void setSortingOption(int sortingOption) {
        this.sortingOption = sortingOption;
    }

    /**
     * Enabling picking mode relabels the action button as OK; disabling it leaves the label
     * unchanged.
     */
    public void setPOIPickingMode(boolean poiPickingMode) {
        this.poiPickingMode = poiPickingMode;

        if (poiPickingMode) {
            setActionTextRes(R.string.str_button_ok);
        }
    }

    /**
     * 주차 관련 하위 POI 검색 요청
     */
    public void requestSearchTransferParking(int type) {
        // Runs only on tab 0 with an existing main list and header and a nonzero type; for
        // example, type 0 is ignored and leaves the list unchanged.
        if (tabIndex == 0 && mainListFragment != null && searchTabControl != null && type != 0) {
            firstLoadPending = true;
            transferParkingSearch = true;
            setIdsButtonEnabled(false);
            setEnabledActionButton(false);

            updateCardControl(null, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);

            searchTabControl.setNaverTabAndOptionEnable(false);
            showProgress(true);

            if (mMapController != null) {
                mMapController.removeMapSymbolByImageIndex(507, 1);
            }
            // Stored before the request so that createListFragment can repeat this search when the
            // main list reloads.
            transferParkingOption = type;
            mainListFragment.requestSearchLowPOIEtc(type);
        }
    }

    /**
     * Re-runs the main list search with fresh values from the subclass getters and selects item 0
     * of the result; it does nothing before the main list exists.
     */
    public void updateSearchResult() {
        if (mainListFragment != null) {
            firstLoadPending = true;
            setEnabledActionButton(false);
            searchTabControl.setOptionEnable(false);
            updateCardControl(null, showFavoriteAddUpdateCard ? View.VISIBLE : View.GONE, useStreetAddress);
            showProgress(true);

            if (mMapController != null) {
                mMapController.removeMapSymbolByImageIndex(507, 1);
            }
            // Kept for the sort buttons, which search again with this region code.
            searchKeyword = getSearchKeyword();
            // The sort type and region come straight from the getters; searchRegion is not updated
            // here, while searchKeyword is, so a later sort click reuses this keyword.
            mainListFragment.updateFragment(getSearchType(), getSearchKeyword(), getSearchRegion());
        }
    }


    @Override
    public void onRegionButtonClicked() {

    }
}
