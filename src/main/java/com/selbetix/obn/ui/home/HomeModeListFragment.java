/*
 * Runs the home-mode screen: a card with home and office favorites above a bottom-sheet list of
 * recent destinations, plus route planning to whichever entry is picked. Picks arrive from card
 * taps, list taps via RecentListListener, and NaviEventHub requests, and all of them end in
 * routeToPoi, which cancels the previous full route request and issues a new one through
 * RoutePlanner. requestRouteSummary fills the other favorite's card with a lighter summary
 * request. Results come back on rpListener and the map listener, go into the card, and reach a
 * HomeModeListener as HOME_MODE_STATE_* values. goalType, selectedPoi, requestId, rpSuccess and
 * paused are shared by all these callbacks, and paused makes late results be dropped after
 * onPause. refresh needs the views from onCreateView and can replay a HomeModeStatus snapshot
 * taken by getHomeModeStatus.
 */
package com.selbetix.obn.ui.home;

import app.api.BackOfficeController2;
import app.api.ContentsController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RoutePlanner;
import app.api.SettingsStore;

import app.listener.MapListener;
import app.listener.MapListenerAdapter;
import app.listener.RoutePlanAdapter;
import app.listener.RoutePlanListener;
import app.listener.WeatherListener;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;

import app.device.DebugLog;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Weather;
import com.selbetix.obn.rp.LinkInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.base.list.BottomSheetCoordinatorLayout;
import com.selbetix.obn.ui.base.list.CoordinatorLayoutBottomSheetBehavior;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.LongClickDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.rp.RPRouteSelectMapListFragmentActivity;
import com.selbetix.obn.ui.search.list.RecentListFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Only the delete action of LongClickDialogFragment.PopupActionListener does work here;
 * onAddHomeClicked, onCancelClicked and onChangeNameClicked are empty.
 */
public class HomeModeListFragment extends BaseFragment implements HomeModeFavoriteControl.FavoriteClickListener,
        NavigationManager.NaviModeListener, LongClickDialogFragment.PopupActionListener {
    public static final String ARGUMENT_START_LOCATION = "ARGUMENT_START_LOCATION";
    /**
     * Values passed to HomeModeListener.onHomeModeStateChanged to report loading, route-plan
     * progress, sheet settling and the no-route case.
     */
    public static final int HOME_MODE_STATE_NONE = 0;
    public static final int HOME_MODE_STATE_USERDATA_LOADING = 1;
    public static final int HOME_MODE_STATE_RP_START = 2;
    public static final int HOME_MODE_STATE_RP_END = 3;
    public static final int HOME_MODE_STATE_RP_ERROR = 4;
    public static final int HOME_MODE_STATE_SLIDE_END = 5;
    public static final int HOME_MODE_STATE_RP_NO_ROUTE = 6;
    /**
     * Set by onPause and cancelRP, and cleared by onResume and refresh; route, favorite and
     * highlight callbacks return early while it is true, so results that arrive after pausing are
     * ignored.
     */
    private boolean paused = false;
    RecentListFragment recentListFragment;
    HomeModeFavoriteControl favoriteControl;
    private FavoriteDestinationApi userDataController;
    RoutePlanner rpController;
    private LocationHelper utilsController;
    private MapController2 mapController;
    BackOfficeController2 backOfficeController;
    private FavoriteItem homeFavorite;
    private FavoriteItem officeFavorite;
    HomeModeListener homeModeListener;
    private BottomSheetCoordinatorLayout bottomSheetLayout;
    private CoordinatorLayoutBottomSheetBehavior bottomSheetBehavior;
    POIItem selectedPoi;

    /**
     * Index of the route alternative highlighted on the map, reset to 0 on each new route request
     * and saved into HomeModeStatus.
     */
    private int highlightIndex = 0;

    /**
     * 0 means the home favorite is the goal, 1 the office favorite, and 2 a recent destination;
     * rpListener and the map listener use it to choose which card gets route info.
     */
    int goalType;
    /**
     * Id of the last full route request, or -1 when none has been made or cancelRP dropped it;
     * hasLocationChanged treats -1 as a reason to plan again.
     */
    int requestId = -1;
    /**
     * Snapshot handed in by setHomeModeStatus; refresh consumes it once and then sets it back to
     * null.
     */
    HomeModeStatus homeModeStatus = null;
    /**
     * True only after a successful full route result; cleared when a new request starts, the route
     * is cleared or the navigation mode leaves home.
     */
    private boolean rpSuccess = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * delayed scrolls, sheet changes, the slide debounce and the click guard all run through it.
     */
    Handler handler = new Handler();
    /**
     * A single reused task, so a newer routeToRecentItem overwrites selectionIndex before a
     * pending run happens and the run uses the latest index.
     */
    private PendingScrollTask pendingScrollTask = new PendingScrollTask();

    /**
     * Callback from a NaviEventHub route request; it is completed at most once by the route
     * listener or an early failure and then set to null.
     */
    private NaviEventHub.HomeRoutePlanCallback pendingRPCallback;

    /**
     * Receives results of full route requests made through rpController; summary requests use
     * their own adapter inside requestRouteSummary.
     */
    private RoutePlanListener rpListener = new RoutePlanAdapter() {
        @Override
        public void onRPEnded(int routeType, boolean success, int periodCode, RouteInfo[] routeInfos) {
            // Results that arrive after onPause are dropped, including the pending NaviEventHub
            // callback, which stays set.
            if (paused) {
                return;
            }

            // The external requester is told about the outcome before any check below, so it gets
            // an answer even when the card cannot be updated.
            if (pendingRPCallback != null) {
                pendingRPCallback.onRPEnded(success);
            }
            pendingRPCallback = null;

            // A missing card, a failed request or an empty result array all count as an error, so
            // routeInfos[0] below is only read when at least one route exists.
            if (favoriteControl == null || !success || routeInfos == null || routeInfos.length == 0) {
                if (homeModeListener != null) {
                    homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_ERROR);
                }
                return;
            }

            rpSuccess = true;

            // Only favorite goals write into the card; for a recent destination (goalType 2) the
            // result only sets rpSuccess and reports the end state.
            if (goalType == 0) {
                favoriteControl.setHomeRouteInfo(routeInfos[0]);
            } else if (goalType == 1) {
                favoriteControl.setOfficeRouteInfo(routeInfos[0]);
            }
            if (homeModeListener != null) {
                homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_END);
            }
        }

        @Override
        public void onRouteCleared() {
            super.onRouteCleared();
            rpSuccess = false;
        }

        @Override
        public void onRPError(int id, int errorCode, String message) {
            super.onRPError(id, errorCode, message);

            // Error code 18 is excluded here and in the toast below, so that code neither
            // completes the pending callback nor shows a message.
            if (pendingRPCallback != null && errorCode != 18) {
                pendingRPCallback.onRPEnded(false);
                pendingRPCallback = null;
            }

            // The toast is only shown while the screen is attached and the navigator is still in
            // home mode.
            if (errorCode != 18
                    && getContext() != null && NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                String msg;
                // Code 7 selects the same-route message, and for a favorite goal it also blanks
                // that card's route info with an all-zero RouteInfo.
                if (errorCode == 7) {
                    msg = getStringOrEmpty(R.string.str_error_same_rp);
                    if (selectedPoi != null && favoriteControl != null) {
                        // route preview 화면 routeInfo 정보 초기화 및 길안내 버튼 정보 초기화 하도록 한다.
                        RouteInfo routeInfo = new RouteInfo(0,0,0,false,0,false,0, 0, null, null);
                        // Identity comparison, so only the exact favorite objects held by this
                        // fragment match, not an equal copy.
                        if (selectedPoi == homeFavorite) {
                            favoriteControl.setHomeRouteInfo(routeInfo);
                        } else if (selectedPoi == officeFavorite){
                            favoriteControl.setOfficeRouteInfo(routeInfo);
                        }
                    }
                } else {
                    msg = getStringOrEmpty(R.string.str_error_retry_rp_fail_9002);
                }

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * RecentListListener receives the fragment itself and reaches its package-private fields such
     * as handler, goalType and recentListFragment.
     */
    private ExpandRecyclerFragment.ExpandRecyclerListener expandListener = new RecentListListener(this);

    /**
     * Serves list and route requests coming through NaviEventHub; registered in onCreateView and
     * removed in onDestroyView.
     */
    private NaviEventHub.HomeModeListener homeModeListener2 = new NaviEventHub.HomeModeListener() {
        @Override
        public void onHomeModeListRequest() {
            if (recentListFragment == null) {
                return;
            }

            ArrayList<POIItem> totalItems = collectPoiItems(recentListFragment);
            final int countPerPage = recentListFragment.getVisibleListCount();
            final int firstItemIndex = recentListFragment.findFirstVisibleItemPosition();

            // When the list already holds items they are reported at once with the current first
            // visible index and page size.
            if (totalItems != null && totalItems.size() > 0) {
                NaviEventHub.getInstance().setListNextPageResult(true, firstItemIndex, countPerPage, totalItems);
            } else {
                // With an empty list, recent destinations other than home and office are fetched
                // and reported after they arrive. A failed fetch still reports, with an empty
                // list, and no report is sent when userDataController is null.
                Bundle param = new Bundle();
                param.putBoolean(FavoriteDestinationApi.OPTION_EXCLUDE_HOME_OFFICE, true);
                if (userDataController != null) {
                    userDataController.getRecentDestinationItems(param, new FavoriteDestinationApi.RecentDestinationListListener() {
                        @Override
                        public void onRecentDestinationListResult(boolean success, int resultCode, List<RecentDestItem> recentDestItems) {
                            if (success && recentDestItems != null) {
                                totalItems.addAll(recentDestItems);
                            }
                            NaviEventHub.getInstance().setListNextPageResult(true, firstItemIndex, countPerPage, totalItems);
                        }
                    });
                }
            }
        }

        @Override
        public void onHomeHomeFavoriteRoutePlan(int goal, NaviEventHub.HomeRoutePlanCallback callback) {
            // Stored first so that rpListener, or an early failure here, can complete it.
            pendingRPCallback = callback;

            // goal 0 plans to the home favorite and goal 1 to the office favorite, each only when
            // that favorite has a valid guide location; the list selection is cleared because the
            // goal is no longer a list row.
            if (goal == 0 && homeFavorite != null
                    && utilsController.checkValidLocation(homeFavorite.GuideLocation) ) {
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_HOME);
                goalType = 0;
                if (recentListFragment != null) {
                    recentListFragment.setSelection(-1);
                }
                routeToPoi(homeFavorite);
            } else if (goal == 1 && officeFavorite != null
                    && utilsController.checkValidLocation(officeFavorite.GuideLocation)) {
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_OFFICE);
                goalType = 1;
                if (recentListFragment != null) {
                    recentListFragment.setSelection(-1);
                }
                routeToPoi(officeFavorite);
            } else {
                // Any other goal value, or a missing or invalid favorite, fails the request at
                // once.
                callback.onRPEnded(false);
                pendingRPCallback = null;
            }
        }

        @Override
        public void onHomeModeRecentRoutePlan(int selectIndex, NaviEventHub.HomeRoutePlanCallback callback) {
            pendingRPCallback = callback;

            if (recentListFragment == null || favoriteControl == null) {
                return;
            }

            // The item at selectIndex is cast to RecentDestItem, and a null item fails the request
            // in the else branch below.
            RecentDestItem item = (RecentDestItem) recentListFragment.getItem(selectIndex);
            if (item != null) {
                recentListFragment.setSelection(selectIndex);
                recentListFragment.scrollToItem(selectIndex);

                goalType = 2;
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_RECENT_DEST);
                // Items with POIId above 1 that ObnUiHelper.isSupermarket accepts first go through
                // the listener's closed-day check; the current route is cancelled and cleared so
                // nothing stale shows while the check runs.
                if (item.POIId > 1 && ObnUiHelper.isSupermarket(item)) {

                    selectedPoi = null;
                    if (rpController != null) {
                        rpController.cancelRequest(requestId);
                        rpController.clearRoute();
                    }

                    if (homeModeListener != null) {
                        homeModeListener.onHomeModePOIClosedDayCheck(item, new POIClosedDayListener() {
                            @Override
                            public void onPOIClosedDayChecked(boolean result, boolean isOpen) {
                                // A false result cancels the external request and sends a touch
                                // event; isOpen is still evaluated afterwards, so both parts can
                                // run for one answer.
                                if (!result) {
                                    if (pendingRPCallback != null) {
                                        pendingRPCallback.onRPCanceled();
                                    }
                                    pendingRPCallback = null;
                                    NaviEventHub.getInstance().sendTouchEvent();
                                }

                                if (isOpen) {
                                    routeToRecentItem(item, selectIndex);
                                } else {
                                    if (homeModeListener != null) {
                                        homeModeListener.onHomeModeStateChanged(HomeModeListFragment.HOME_MODE_STATE_RP_NO_ROUTE);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    routeToPoi(item);

                    // When the sheet is in state 4 it is moved to state 3, and the scroll is
                    // repeated 400 ms later without animation, after the sheet has changed size.
                    if (bottomSheetBehavior != null) {
                        if (bottomSheetBehavior.getState() == 4) {
                            bottomSheetBehavior.restoreBottomMargin();
                            bottomSheetBehavior.setState(3);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recentListFragment.scrollToItem(selectIndex, false);
                                }
                            }, 400);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onRPEnded(false);
                }
                pendingRPCallback = null;
            }
        }

        @Override
        public void onHomeModeRouteGuide() {

        }
    };

    private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener() {
        @Override
        public void onNextPage(boolean forward) {
            // Pages the list for NaviEventHub by a visible page. Example forward: page 4, first
            // visible 8, total 14 gives hasNext true (12 < 14), step min(4, 2) = 2 and scrollIndex
            // 10.
            boolean hasNext = true;

            final int countPerPage = recentListFragment.getVisibleListCount();
            final int currentPosition = recentListFragment.findFirstVisibleItemPosition();

            int itemCount = recentListFragment.getCurrentItemCount();
            int scrollIndex = 0;
            if (forward) {
                // When the sheet first has to be resized to show more items, this call only
                // resizes it and reports later, and no paging happens.
                if (expandSheetForMore(currentPosition, countPerPage, itemCount)) {
                    return;
                }

                hasNext = currentPosition + countPerPage < recentListFragment.getTotalItemCount();
                int step = Math.min(countPerPage, recentListFragment.getTotalItemCount() - currentPosition - countPerPage);
                // A step of 0 means the last page is already shown, so hasNext is false and the
                // list stays where it is.
                if (step == 0) {
                    hasNext = false;
                }
                scrollIndex = currentPosition + step;
            } else {
                // Example backward: first visible 2 and page 4 give scrollIndex -2, which is
                // clamped to 0 below, with hasNext true because 2 > 0.
                hasNext = currentPosition > 0;
                scrollIndex = currentPosition - countPerPage;
            }

            if (scrollIndex < 0) {
                scrollIndex = 0;
            }

            recentListFragment.scrollToItem(scrollIndex);
            ArrayList<POIItem> totalPOIItems = collectPoiItems(recentListFragment);
            NaviEventHub.getInstance().setListNextPageResult(hasNext, scrollIndex, countPerPage, totalPOIItems);
        }

        // Opens the sheet when more items exist than fit on the current page
        boolean expandSheetForMore(final int currentPosition, final int countPerPage, int itemCount) {
            // In sheet state 5 or 3 with more items than one page holds, the sheet is switched to
            // state 4. After 400 ms the page result is reported from the range that is visible
            // then, so the counts match the resized list.
            int sheetState = bottomSheetBehavior.getState();
            if (sheetState == 5
                    || sheetState == 3) {
                if (itemCount > countPerPage) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomSheetBehavior.restoreBottomMargin();
                            bottomSheetBehavior.setState(4);
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<POIItem> totalPOIItems = collectPoiItems(recentListFragment);
                            NaviEventHub.getInstance().setListNextPageResult(true, recentListFragment.findFirstVisibleItemPosition(),
                                    recentListFragment.getVisibleListCount(), totalPOIItems);
                        }
                    }, 400);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onChangeTab(int tab) {

        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public NaviEventHub.ListInfo onUpdateListInfo() {
            if (recentListFragment == null) {
                return null;
            }

            // Builds a fresh snapshot on each call from the list's page size, first visible row,
            // selection and all recent items; it returns null before the list fragment is
            // attached.
            NaviEventHub.ListInfo listInfo = new NaviEventHub.ListInfo();

            listInfo.countPerPage = recentListFragment.getVisibleListCount();
            listInfo.firstItemIndex = recentListFragment.findFirstVisibleItemPosition();
            listInfo.selectedItemIndex = recentListFragment.getSelection();
            listInfo.totalPOItems = new ArrayList<POIItem>();

            listInfo.activityType = 2;

            DebugLog.d("HomeMode", "onUpdateListInfo Position " + listInfo.firstItemIndex);

            List<RecentDestItem> items = recentListFragment.getAllItem();
            if (items != null) {
                for (RecentDestItem item : items) {
                    listInfo.totalPOItems.add(item);
                }
            }

            return listInfo;
        }
    };

    private CoordinatorLayoutBottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new CoordinatorLayoutBottomSheetBehavior.BottomSheetCallback() {
        // Each slide event removes and reposts this runnable, so SLIDE_END fires 100 ms after the
        // last slide, and only when a route succeeded. Example: slides at 0, 40 and 80 ms lead to
        // one report at about 180 ms.
        Runnable stateChangeRunnable = new Runnable() {
            @Override
            public void run() {
                if (homeModeListener != null && rpSuccess) {
                    homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_SLIDE_END);
                }
            }
        };

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            if (homeModeListener != null) {
                // The float offset is truncated to int before it is passed on.
                homeModeListener.onHomeModeOffsetChanged((int) slideOffset);
            }

            handler.removeCallbacks(stateChangeRunnable);
            handler.postDelayed(stateChangeRunnable, 100);
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // When the sheet reaches state 5, the selected row is scrolled back into view after
            // 300 ms; no scroll happens with no selection (-1).
            if (newState == 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int position = recentListFragment.getSelection();
                        if (position >= 0) {
                            recentListFragment.scrollToItem(position);
                        }
                    }
                }, 300);
            }
        }
    };

    private MapListener mapListener = new MapListenerAdapter() {
        @Override
        public void onMapRouteHighlighted(int index) {
            super.onMapRouteHighlighted(index);

            if (paused) {
                return;
            }
            // Keeps the favorite card in step with the route alternative picked on the map; the
            // length check ignores an index outside the stored results.
            if (goalType == 0) {
                RouteInfo[] rpInfo = rpController.getRPInfo();
                if (favoriteControl != null && rpInfo != null && rpInfo.length > index) {
                    favoriteControl.setHomeRouteInfo(rpInfo[index]);
                }
            } else if (goalType == 1) {
                RouteInfo[] rpInfo = rpController.getRPInfo();
                if (favoriteControl != null && rpInfo != null && rpInfo.length > index) {
                    favoriteControl.setOfficeRouteInfo(rpInfo[index]);
                }
            }
            // Stored even for recent-destination goals, so getHomeModeStatus and the next route
            // request see it.
            highlightIndex = index;
        }
    };


    /**
     * Returns true when a route must be planned again: the unfinished-guidance setting is on, a
     * home or office guide location was added, removed or moved, or no request has been made yet
     * (requestId -1). It then replaces the stored favorites, so the comparison has to happen
     * before the replacement and a second call with the same items returns false unless another
     * condition holds.
     */
    private boolean hasLocationChanged(FavoriteItem home, FavoriteItem office) {
        boolean result = false;

        SettingsStore settingsController = EngineManager.getInstance().getSettingController();
        if (settingsController != null
                && settingsController.getBooleanValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", false)) {
            // 프로세스 종료 등의 이유로 목적지 안내 종료 처리 안되었다 하더라도 홈 오피스 route 정보를 다시 받아와야한다.
            result = true;
        }

        // Four cases per favorite: new location and none before, new location differing from the
        // old one (or the old one missing), location removed, or both absent, which is the only
        // case that changes nothing.
        if (home != null && home.GuideLocation != null) {
            if (homeFavorite != null) {
                if (homeFavorite.GuideLocation == null
                        || !home.GuideLocation.equalLocation(homeFavorite.GuideLocation)) {
                    result = true;
                }
            } else {
                result = true;
            }
        } else {
            if (homeFavorite != null && homeFavorite.GuideLocation != null) {
                result = true;
            }
        }

        if (office != null && office.GuideLocation != null) {
            if (officeFavorite != null) {
                if (officeFavorite.GuideLocation == null
                        || !office.GuideLocation.equalLocation(officeFavorite.GuideLocation)) {
                    result = true;
                }
            } else {
                result = true;
            }
        } else {
            if (officeFavorite != null && officeFavorite.GuideLocation != null) {
                result = true;
            }
        }

        if (requestId == -1) {
            result = true;
        }


        homeFavorite = home;
        officeFavorite = office;

        return result;
    }


    /**
     * Returns a new list, never null; entries that are not POIItem are skipped, and a null
     * fragment gives an empty list.
     */
    private ArrayList<POIItem> collectPoiItems(ExpandRecyclerFragment fragment) {
        ArrayList<POIItem> totalItems = new ArrayList<POIItem>();
        if (fragment != null) {
            int count = fragment.getCurrentItemCount();
            for (int i = 0; i < count; i++) {
                Object obj = fragment.getItem(i);
                if (obj instanceof POIItem) {
                    totalItems.add((POIItem) obj);
                }
            }
        }
        return totalItems;
    }

    private Location getCurrentLocation() {
        return NavigationManager.getInstance().getNaviStatus().currentLocation;
    }

    /**
     * Does nothing outside home mode. Otherwise it reports loading and fetches only the home and
     * office favorites, then sizes the sheet from the recent list and either plans new routes or
     * reuses the current result.
     */
    private void loadHomeOfficeFavorites() {
        if (NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
            return;
        }

        if (homeModeListener != null) {
            homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_USERDATA_LOADING);
        }

        if (userDataController != null && favoriteControl != null) {
            Bundle param = new Bundle();
            param.putBoolean(FavoriteDestinationApi.OPTION_FAVORITE_ONLY_HOME_OFFICE, true);
            // Card route info is cleared before the fetch, so only results from this round reach
            // the card.
            favoriteControl.setClearRouteInfo();
            userDataController.getFavoriteItems(param, new FavoriteDestinationApi.FavoriteListListener() {
                @Override
                public void onFavoriteListResult(boolean result, int resultCode, List<FavoriteItem> items) {
                    if (paused) {
                        return;
                    }

                    // Fewer than two favorites leaves everything unchanged; otherwise the first
                    // item is treated as home and the second as office, by position.
                    if (items == null || items.size() < 2) {
                    } else {
                        // Must run before the validity checks below because it replaces
                        // homeFavorite and officeFavorite.
                        boolean locationChanged = hasLocationChanged(items.get(0), items.get(1));
                        if (bottomSheetBehavior != null) {
                            Bundle param = new Bundle();
                            param.putInt(FavoriteDestinationApi.OPTION_COUNT, 1);
                            param.putBoolean(FavoriteDestinationApi.OPTION_EXCLUDE_HOME_OFFICE, true);
                            if (userDataController != null) {
                                userDataController.getRecentDestinationItems(param, new FavoriteDestinationApi.RecentDestinationListListener() {
                                    @Override
                                    public void onRecentDestinationListResult(boolean resultSuccess, int code, List<RecentDestItem> items) {
                                        // The sheet may be gone by the time the reply arrives.
                                        if (bottomSheetBehavior == null) {
                                            return;
                                        }

                                        // With no other recent destination the sheet goes to state
                                        // 5; if it is already there, the bottom margin is
                                        // force-collapsed and the listener gets the behavior's max
                                        // offset, because no state change will report one.
                                        if (items == null || items.size() == 0) {
                                            if (bottomSheetBehavior.getState() != 5) {
                                                bottomSheetBehavior.restoreBottomMargin();
                                                bottomSheetBehavior.setState(5);
                                            } else {
                                                bottomSheetBehavior.forceCollapseBottomMargin();
                                                if (homeModeListener != null) {
                                                    homeModeListener.onHomeModeOffsetChanged(bottomSheetBehavior.getMaxOffset());
                                                }
                                            }
                                        } else {
                                            // With at least one recent destination the sheet goes
                                            // to state 3; if it is already there, the anchor point
                                            // is reported as the offset.
                                            if (bottomSheetBehavior.getState() != 3) {
                                                bottomSheetBehavior.restoreBottomMargin();
                                                bottomSheetBehavior.setState(3);
                                            } else {
                                                if (homeModeListener != null) {
                                                    homeModeListener.onHomeModeOffsetChanged(bottomSheetBehavior.getAnchorPoint());
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        // A changed or new location plans fresh routes. Otherwise only card
                        // validity is refreshed and the last result's state is reported again:
                        // RP_ERROR when no route succeeded or a request is still running, RP_END
                        // otherwise.
                        if (locationChanged) {
                            updateHomeOfficeRoute();
                        } else {
                            if (homeFavorite != null && utilsController != null
                                    && utilsController.checkValidLocation(homeFavorite.GuideLocation) ) {
                                favoriteControl.setHomeValid(true);
                            } else {
                                favoriteControl.setHomeValid(false);
                            }

                            if (officeFavorite != null && utilsController != null
                                    && utilsController.checkValidLocation(officeFavorite.GuideLocation) ) {
                                favoriteControl.setOfficeValid(true);
                            } else {
                                favoriteControl.setOfficeValid(false);
                            }

                            if (homeModeListener != null) {
                                if (!rpSuccess || NavigationManager.getInstance().isRPRequesting()) {
                                    homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_ERROR);
                                } else {
                                    homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_END);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    final void notifyRecentLongClick(String poiId, int position) {
        if (homeModeListener != null) {
            homeModeListener.onHomeModeListLongClick(poiId, position);
        }
    }


    /**
     * Chooses the automatic goal. With the unfinished-guidance setting or a pending home-mode
     * refresh it reuses the most recent destination; otherwise it routes to the farther valid
     * favorite and fetches only a summary for the other one.
     */
    private void updateHomeOfficeRoute() {
        SettingsStore settingsController = EngineManager.getInstance().getSettingController();
        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();

        // It returns without doing anything if any controller or the card is missing, so the
        // validity flags below are only set when a route can be planned.
        if (utilsController == null
                || rpController == null
                || settingsController == null
                || userDataController == null
                || favoriteControl == null) {
            return;
        }

        Location currentLocation = getCurrentLocation();
        int homeDistance = 0;
        int officeDistance = 0;

        // A distance stays 0 when that favorite is missing or invalid, which the comparison
        // further down depends on.
        if (homeFavorite != null && utilsController.checkValidLocation(homeFavorite.GuideLocation) ) {
            homeDistance = utilsController.getDistanceMeter(currentLocation, homeFavorite.GuideLocation);
            favoriteControl.setHomeValid(true);
        } else {
            favoriteControl.setHomeValid(false);
        }

        if (officeFavorite != null && utilsController.checkValidLocation(officeFavorite.GuideLocation) ) {
            officeDistance = utilsController.getDistanceMeter(currentLocation, officeFavorite.GuideLocation);
            favoriteControl.setOfficeValid(true);
        } else {
            favoriteControl.setOfficeValid(false);
        }

        DebugLog.e("HomeMode", "home " + homeDistance + " office " + officeDistance);

        boolean useRecentDest = settingsController.getBooleanValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", false);
        boolean pendingRPRefresh = NavigationManager.getInstance().isPendingHomeModeRefresh();
        if (useRecentDest || pendingRPRefresh) {
            // 최근 목적지 정보를 이용해서 Route Plan함
            DebugLog.e("HomeMode", "useRecentDest ");

            // The pending-refresh flag is cleared before the request, so the same refresh is not
            // handled twice.
            if (pendingRPRefresh) {
                NavigationManager.getInstance().setPendingHomeModeRefreshOnResume(false);
            }

            // The setting is reset to false here, so a repeated call from the reply below no
            // longer enters this branch because of it.
            settingsController.setValue("SETTING_RG_ROUTE_GUIDE_NOT_COMPLETED", false);
            final String home = (String) settingsController.getValue("SETTING_FAVORITE_HOME_NAME");
            final String office = (String) settingsController.getValue("SETTING_FAVORITE_OFFICE_NAME");

            // Set before the reply so a plain recent destination keeps goalType 2; the home and
            // office cases below overwrite it.
            goalType = 2;

            Bundle param = new Bundle();
            param.putInt(FavoriteDestinationApi.OPTION_COUNT, 1);
            userDataController.getRecentDestinationItems(param, new FavoriteDestinationApi.RecentDestinationListListener() {
                @Override
                public void onRecentDestinationListResult(boolean result, int resultCode, List<RecentDestItem> items) {
                    if (paused) {
                        return;
                    }
                    if (result && items.size() > 0) {
                        RecentDestItem item = items.get(0);

                        // If the app was last used more than 2 hours ago (7,200,000 ms), or a
                        // pending refresh finds a recent item other than the selected one, the
                        // choice is made again from the favorites instead.
                        long lastUseTime = settingsController.getLongValue("SETTING_APP_LAST_USED_TIME_MILLI", 0);
                        long diffTime = System.currentTimeMillis() - lastUseTime;
                        DebugLog.e("HomeMode", "onRecentDestinationListResult item " + item.getNameWithBranch() + " diffTime " + (diffTime / 1000));
                        if (diffTime > 2 * 60 * 60 * 1000) {
                            updateHomeOfficeRoute();
                        } else if (pendingRPRefresh && selectedPoi != item) {
                            updateHomeOfficeRoute();
                        } else {
                            // The recent item is matched to a favorite by its Name against the
                            // stored home and office names, so a recent trip home routes to the
                            // home favorite. Any other item becomes the goal and is selected as
                            // list row 0.
                            if (item.Name.equals(home)) {
                                goalType = 0;
                                routeToPoi(homeFavorite);
                                requestRouteSummary(officeFavorite);
                                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_HOME);
                                DebugLog.e("HomeMode", "onRecentDestinationListResult 1");
                            } else if (item.Name.equals(office)) {
                                goalType = 1;
                                routeToPoi(officeFavorite);
                                requestRouteSummary(homeFavorite);
                                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_OFFICE);
                                DebugLog.e("HomeMode", "onRecentDestinationListResult 2");
                            } else {
                                routeToPoi(item);
                                requestRouteSummary(homeFavorite);
                                requestRouteSummary(officeFavorite);
                                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_RECENT_DEST);

                                if (recentListFragment != null) {
                                    recentListFragment.setSelection(0);
                                }
                                DebugLog.e("HomeMode", "onRecentDestinationListResult 3");
                            }
                            DebugLog.e("HomeMode", "onRecentDestinationListResult 4");
                        }
                    }
                }
            });
        } else {
            // 홈오피스 정보를 이용해서 Route Plan함
            DebugLog.e("HomeMode", "useFavorite ");
            // Routes to the farther favorite. Example: home 5000 m and office 1200 m pick home; an
            // invalid home (0 m) with office 800 m picks office; equal non-zero distances pick
            // office.
            if (homeDistance > officeDistance) {
                DebugLog.e("HomeMode", "useFavorite 1");
                goalType = 0;
                routeToPoi(homeFavorite);
                requestRouteSummary(officeFavorite);
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_HOME);
            } else if (officeDistance > 0) {
                DebugLog.e("HomeMode", "useFavorite 2");
                goalType = 1;
                routeToPoi(officeFavorite);
                requestRouteSummary(homeFavorite);
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_OFFICE);
            } else {
                DebugLog.e("HomeMode", "useFavorite 3");
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_RECENT_DEST);
                selectedPoi = null;
                if (rpController != null) {
                    rpController.clearRoute();
                }
                if (homeModeListener != null) {
                    homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_NO_ROUTE);
                }
            }
            // In the favorite branch, the list never keeps a selection.
            if (recentListFragment != null) {
                recentListFragment.setSelection(-1);
            }
        }
    }

    /**
     * Plans to a list item and then selects and scrolls to its row. When the sheet is in state 4
     * it first switches to state 3, and the scroll waits 400 ms so it lands after the resize;
     * otherwise the task is posted with no delay.
     */
    final void routeToRecentItem(POIItem item, final int selectedIndex) {
        goalType = 2;
        routeToPoi(item);
        favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_RECENT_DEST);

        int delay = 0;
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == 4) {

                bottomSheetBehavior.restoreBottomMargin();
                bottomSheetBehavior.setState(3);

                delay = 400;
            }
        }

        // The same task object is reused, and favorite-button clicks remove it, so a delayed
        // selection does not override a later favorite goal.
        if (pendingScrollTask != null) {
            pendingScrollTask.selectionIndex = selectedIndex;
            handler.postDelayed(pendingScrollTask, delay);
        }
    }

    /**
     * Returns true only when a full route request got a non-negative id. It returns false for an
     * invalid item, while paused, and when it first has to ask the user how to treat the goal
     * link.
     */
    private boolean routeToPoi(final POIItem item) {
        if (utilsController == null
                || rpController == null
                || item == null
                || !utilsController.checkValidLocation(item.GuideLocation)) {
            return false;
        }

        boolean result = false;
        // selectedPoi is set before the paused check, so refresh can retry this goal later through
        // its selectedPoi and rpSuccess checks.
        selectedPoi = item;

        DebugLog.e("HomeMode", "routePlan " + item.getNameWithBranch());

        if (paused) {
            DebugLog.e("HomeMode", " paused cancelRoutePlan");
            return false;
        }

        if (homeModeListener != null) {
            homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_START);
        }

        // Only positive ids are cancelled, which skips the unset value -1.
        if (requestId > 0) {
            rpController.cancelRequest(requestId);
        }

        HashMap<String, Object> preference = new HashMap<String, Object>();
        // The second route preference is added only when it is positive.
        int[] routeOption = NavigationManager.getInstance().getPreferRouteOption();
        int type1 = routeOption[0];
        int type2 = routeOption[1];
        preference.put("route_prefer_type1", type1);
        if (type2 > 0) {
            preference.put("route_prefer_type2", type2);
        }
        preference.put("route_type", 1);
        preference.put("homemode", Boolean.TRUE);

        // Home and office goals always replace the stored goal link with an invalid link; only the
        // home one allows the goal-select popup.
        if (item == homeFavorite) {
            LinkInfo link = new LinkInfo();
            link.setInvalid();
            link.showGoalSelectPopup = true;
            NavigationManager.getInstance().setGoalLinkInfo(link);
        } else if (item == officeFavorite) {
            LinkInfo link = new LinkInfo();
            link.setInvalid();
            link.showGoalSelectPopup = false;
            NavigationManager.getInstance().setGoalLinkInfo(link);
        }

        // Any stored link is applied, so a link chosen earlier, for example from the popup below,
        // is reused for this request.
        final LinkInfo pairedLink = NavigationManager.getInstance().getGoalLinkInfo();

        if (pairedLink != null) {
            preference.put("goal_link_type", pairedLink.linkType);
            preference.put("goal_road_type", pairedLink.roadType);
            preference.put("goal_facil_type", pairedLink.facility);
            preference.put("show_goal_select_popup", pairedLink.showGoalSelectPopup);
        } else if (item.POIId == 0) {
            final LinkInfo link = rpController.searchLinkInfo(item.location);
            if (link != null) {
                onGoalLocationChoose(rpController.getLinkType(link), new RPRouteSelectMapListFragmentActivity.UserSelectListener() {
                    @Override
                    public void onUserSelected(int result) {
                        // Choice 0 stores an invalid link; any other choice stores the found link.
                        // Either way a link is now stored, so the repeated routeToPoi takes the
                        // branch above and does not ask again.
                        if (result == 0) {
                            // 일반 모드
                            LinkInfo link = new LinkInfo();
                            link.setInvalid();
                            link.showGoalSelectPopup = true;
                            NavigationManager.getInstance().setGoalLinkInfo(link);
                        } else {
                            link.showGoalSelectPopup = true;
                            NavigationManager.getInstance().setGoalLinkInfo(link);
                        }

                        routeToPoi(item);
                    }
                });
                return false;
            }
        }

        // The old route is cleared and the start is the current navigation location and address,
        // so each request starts fresh.
        rpController.clearRoute();
        rpController.setStartInfo(getCurrentLocation(), NavigationManager.getInstance().getNaviStatus().currentAddress);
        boolean isMultipleGoal = ObnUiHelper.isGoalMultiLink(item.ClassCode);
        rpController.setGoalInfo(item.GuideLocation, item.getNameWithBranch(), isMultipleGoal);
        // rpSuccess and highlightIndex are reset after the request, so a result from the previous
        // request counts only for its own run.
        requestId = rpController.requestRP(preference);
        rpSuccess = false;
        highlightIndex = 0;
        // When a back-office controller is present, a route search is also started with the goal's
        // POI id and its location converted to lon/lat.
        BackOfficeController2 directions = EngineManager.getInstance().getBackOfficeController();
        if (directions != null && utilsController != null) {
            LonLat toLonLat = utilsController.convertLocationToLonLat(item.GuideLocation);
            if (toLonLat != null) {
                directions.createRouteSearch(30180);
                directions.addRouteSearchDestInfo(item.POIId, toLonLat.Lon, toLonLat.Lat, (byte)0, (byte)0, (byte)0);
            }
        }

        if (requestId >= 0) {
            result = true;
        }

        return result;
    }

    /**
     * Requests only a summary for a favorite. FavoriteType 1 fills the home card and any other
     * type fills the office card; type 0 is rejected. The new id is kept apart from requestId, so
     * later cancels still target the full route.
     */
    private boolean requestRouteSummary(final FavoriteItem item) {
        boolean result = false;
        if (utilsController == null
                || rpController == null
                || item == null
                || item.FavoriteType == FavoriteItem.FAVORITE_TYPE_NORMAL
                || !utilsController.checkValidLocation(item.GuideLocation)) {
            return false;
        }
        
        DebugLog.e("HomeMode", "routeSummary " + item.getNameWithBranch());
        // Only the first route preference is sent for a summary.
        int[] routeOption = NavigationManager.getInstance().getPreferRouteOption();
        int type1 = routeOption[0];
        HashMap<String, Object> preference = new HashMap<String, Object>();
        preference.put("route_prefer_type1", type1);

        int summaryId = rpController.requestRPSummary(getCurrentLocation(),
                item.GuideLocation,
                preference,
                new RoutePlanAdapter() {
                    @Override
                    public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] data) {
                        // Only the first route of a successful summary goes into the card.
                        if (isSuccess && data != null && favoriteControl != null) {
                            if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME) {
                                favoriteControl.setHomeRouteInfo(data[0]);
                            } else {
                                favoriteControl.setOfficeRouteInfo(data[0]);
                            }
                        }
                    }

                    @Override
                    public void onRPError(int requestId, int errorCode, String msg) {
                        super.onRPError(requestId, errorCode, msg);
                        
                        // Code 7 blanks the matching card with an all-zero RouteInfo; other errors
                        // leave the card unchanged.
                        if (errorCode == 7) {
                            // route preview 화면 routeInfo 정보 초기화 및 길안내 버튼 정보 초기화 하도록 한다.
                            RouteInfo routeInfo = new RouteInfo(0,0,0,false,0,false,0, 0, null, null);
                            if (item.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME) {
                                favoriteControl.setHomeRouteInfo(routeInfo);
                            } else {
                                favoriteControl.setOfficeRouteInfo(routeInfo);
                            }
                        }
                    }
                });

        if (summaryId >= 0) {
            result = true;
        }

        return result;
    }

    /**
     * RPInfo를 바탕으로 최근 목적지 관리에 항목 추가
     */
    public void addSelectedItemToRecentDest() {
        // The goal item comes from goalType: the home or office favorite, or for 2 the list's
        // selected item.
        final POIItem item;
        if (goalType == 0) {
            item = homeFavorite;
        } else if (goalType == 1) {
            item = officeFavorite;
        } else {
            item = (POIItem) recentListFragment.getSelectedItem();
        }

        if (item == null) {
            return;
        }

        if (userDataController == null) {
            return;
        }

        // A favorite goal also gets a favorite update, with its current name as the original-name
        // option.
        if (item instanceof FavoriteItem) {
            Bundle param = new Bundle();
            param.putString(FavoriteDestinationApi.OPTION_FAVORITE_ORIGINAL_NAME, item.getNameWithBranch());
            userDataController.updateFavorite((FavoriteItem)item, param, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean success, int resultCode) {

                }
            });
        }

        // Every goal, favorites included, is added to the recent destinations.
        RecentDestItem recentDest = RecentDestItem.fromPOI(item);
        userDataController.addRecentDestination(recentDest, null, new FavoriteDestinationApi.RecentDestinationResultListener() {
            @Override
            public void onRecentDestinationResult(boolean result, int resultCode) {
            }
        });

        ContentsController2 contentsController = EngineManager.getInstance().getContentsController();
        if (contentsController != null) {
            if (rpController != null) {
                RouteInfo[] rpInfo = rpController.getRPInfo();
                if (rpInfo != null && rpInfo.length > 0) {
                    // Arrival = now + first route's estimated seconds × 1000; 1800 s adds
                    // 1,800,000 ms. The 1000L keeps the product in long. Weather for that time at
                    // the goal's admin code is stored in NavigationManager.
                    long arrivalTimeMillis = System.currentTimeMillis() + rpInfo[0].EstimatedTimeSecond * 1000L;
                    Date date = new Date(arrivalTimeMillis);
                    contentsController.getWeatherInfo(date, String.valueOf(rpInfo[0].GoalAdminCode), new WeatherListener() {
                        @Override
                        public void onWeatherInfoReceived(boolean result, Weather weatherInfo) {
                            NavigationManager.getInstance().setGoalWeather(weatherInfo);
                        }
                    });
                }
            }
        }
    }

    public void cancelRP() {
        // An outstanding request is cancelled only while no result has succeeded. Resetting
        // requestId to -1 makes the next hasLocationChanged return true, so the route is planned
        // again later.
        if (requestId > 0 && !rpSuccess) {
            rpController.cancelRequest(requestId);
            requestId = -1;
        }

        paused = true;
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    /**
     * Captures the goal, favorites, card route infos, recent list and selection, highlight,
     * success flag, goal item and request id; refresh replays this after setHomeModeStatus.
     */
    public HomeModeStatus getHomeModeStatus() {
        HomeModeStatus status = new HomeModeStatus();

        status.goalType = goalType;
        status.homeFavorite = homeFavorite;
        status.officeFavorite = officeFavorite;
        if (favoriteControl != null) {
            status.homeRouteInfo = favoriteControl.getHomeRouteInfo();
            status.officeRouteInfo = favoriteControl.getOfficeRouteInfo();
        }
        if (recentListFragment != null) {
            status.recentItems = recentListFragment.getAllItem();
            status.recentListIndex = recentListFragment.getSelection();
        }
        status.highlightIndex = highlightIndex;
        status.rpSuccess = rpSuccess;
        status.goalPoi = selectedPoi;
        status.requestId = requestId;

        return status;
    }

    public boolean hasSelectedItem() {
        return selectedPoi != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_mode_list_fragment, container, false);

        // The coordinator and the favorite card come from the inflated layout; the card sends its
        // clicks back to this fragment.
        bottomSheetLayout = (BottomSheetCoordinatorLayout) rootView.findViewById(R.id.id_home_mode_list_fragment_coordinator_layout);

        favoriteControl = (HomeModeFavoriteControl) rootView.findViewById(R.id.id_home_mode_list_fragment_home_mode_favorite_control);
        favoriteControl.setHomeModeFavoriteControlListener(this);



        // Controllers are read from EngineManager on each view creation, and their listeners are
        // removed again in onDestroyView.
        userDataController = EngineManager.getInstance().getUserDataController();
        rpController = EngineManager.getInstance().getRPController();
        if (rpController != null) {
            rpController.addListener(rpListener);
        }
        utilsController = EngineManager.getInstance().getUtilsController();
        mapController = EngineManager.getInstance().getMapController();
        if (mapController != null) {
            mapController.addListener(mapListener);
        }
        backOfficeController = EngineManager.getInstance().getBackOfficeController();

        // The sheet stays hidden until refresh configures its behavior and makes it visible.
        bottomSheetLayout.setVisibility(View.GONE);
        NaviEventHub.getInstance().addHomeModeListener(homeModeListener2);
        NavigationManager.getInstance().addNaviModeListener(this);

        // In home mode, NaviEventHub is asked to refresh the list 2 seconds after the view is
        // created.
        if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventHub.getInstance().refreshList();
                    }
                }, 2000);
        }
        return rootView;
    }

    @Override
    public void onDeleteClicked(final int type, final boolean forFavorite, final int position) {
        if (userDataController == null) {
            return;
        }

        // forFavorite deletes the home or office favorite by type; otherwise the recent item at
        // position is deleted.
        if (forFavorite) {
            removeHomeOffice(type);
        } else {
            if (userDataController != null) {
                RecentDestItem[] items = new RecentDestItem[1];
                List<RecentDestItem> destItems = recentListFragment.getAllItem();
                // The item to delete is taken from the list by position.
                items[0] = destItems.get(position);

                userDataController.removeRecentDestination(items, new FavoriteDestinationApi.RecentDestinationResultListener() {
                    @Override
                    public void onRecentDestinationResult(boolean result, int resultCode) {
                        if (result) {
                            if (recentListFragment != null) {
                                int currentSelection = recentListFragment.getSelection();
                                // If the deleted row was the selected goal, the route is cleared,
                                // its request cancelled and NO_ROUTE reported.
                                if (currentSelection == position) {
                                    selectedPoi = null;
                                    if (rpController != null) {
                                        rpController.clearRoute();
                                        rpController.cancelRequest(requestId);
                                    }
                                    if (homeModeListener != null) {
                                        homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_NO_ROUTE);
                                    }
                                }
                                // After any successful delete the selection is cleared, the list
                                // reloaded and the adapter notified.
                                recentListFragment.setSelection(-1);
                                recentListFragment.getRecentDestList(false);

                                RecyclerView.Adapter recentAdapter =  recentListFragment.getAdapter();
                                if (recentAdapter != null) {
                                    recentAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            if (getContext() != null) {
                                String msg = getStringOrEmpty(R.string.str_error_retry_rp_fail_9002);
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        NaviEventHub.getInstance().removeHomeModeListener(homeModeListener2);
        NavigationManager.getInstance().removeNaviModeListener(this);

        // Controllers are set to null after their listeners are removed, so replies that arrive
        // later hit the null checks and do nothing.
        if (rpController != null) {
            rpController.removeListener(rpListener);
            rpController = null;
        }
        userDataController = null;
        utilsController = null;
        if (mapController != null) {
            mapController.removeListener(mapListener);
            mapController = null;
        }
        homeModeListener = null;

        super.onDestroyView();

        // After super.onDestroyView, the root view is detached from its parent.
        View rootView = getView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onFavoriteHomeButtonClicked(boolean action) {
        if (utilsController == null) {
            return;
        }

        // action true plans to the home favorite; false asks the listener to add one with type 1.
        // The click log is sent in both cases.
        if (action) {
            if (homeFavorite != null
                    && utilsController.checkValidLocation(homeFavorite.GuideLocation) ) {
                // A repeat tap while a home route is already being requested is ignored.
                if (NavigationManager.getInstance().isRPRequesting() && goalType == 0) {
                    return;
                }

                goalType = 0;
                routeToPoi(homeFavorite);
                // A pending delayed list selection is dropped so it cannot reselect a recent row
                // after this favorite becomes the goal.
                if (handler != null && pendingScrollTask != null) {
                    handler.removeCallbacks(pendingScrollTask);
                }
                if (recentListFragment != null) {
                    recentListFragment.setSelection(-1);
                }
                // The office summary is requested only when its card has no route info yet.
                if (officeFavorite != null
                        && utilsController.checkValidLocation(officeFavorite.GuideLocation)
                        && favoriteControl.getOfficeRouteInfo() == null) {
                    requestRouteSummary(officeFavorite);
                }
            }
        } else {
            if (homeModeListener != null) {
                homeModeListener.onHomeModeNeedToAddFavorite(1);
            }
        }

        if (backOfficeController != null) {
            backOfficeController.addMLPLog(2002, null);
        }
    }

    @Override
    public void onFavoriteHomeButtonLongClicked() {
        if (homeModeListener != null) {
            homeModeListener.onHomeModeHomeOfficeLongClick(0);
        }
    }

    @Override
    public void onFavoriteOfficeButtonClicked(boolean action) {
        if (utilsController == null) {
            return;
        }

        // Same flow as the home button, with goalType 1, type 2 for adding, and the home summary
        // requested if its card is empty.
        if (action) {
            if (officeFavorite != null
                    && utilsController.checkValidLocation(officeFavorite.GuideLocation) ) {

                if (NavigationManager.getInstance().isRPRequesting() && goalType == 1) {
                    return;
                }

                goalType = 1;
                routeToPoi(officeFavorite);
                if (handler != null && pendingScrollTask != null) {
                    handler.removeCallbacks(pendingScrollTask);
                }
                if (recentListFragment != null) {
                    recentListFragment.setSelection(-1);
                }
                if (homeFavorite != null
                        && utilsController.checkValidLocation(homeFavorite.GuideLocation)
                        && favoriteControl.getHomeRouteInfo() == null) {
                    requestRouteSummary(homeFavorite);
                }
            }
        } else {
            if (homeModeListener != null) {
                homeModeListener.onHomeModeNeedToAddFavorite(2);
            }
        }

        if (backOfficeController != null) {
            backOfficeController.addMLPLog(2003, null);
        }
    }

    @Override
    public void onFavoriteOfficeButtonLongClicked() {
        if (homeModeListener != null) {
            homeModeListener.onHomeModeHomeOfficeLongClick(1);
        }
    }

    /**
     * Asks how to treat a goal lying on a special road. roadType 1 to 6 picks the message pair,
     * and any other value leaves both strings empty. OK returns roadType, the cancel button
     * returns 0, and the back key abandons the route.
     */
    public void onGoalLocationChoose(final int roadType, final RPRouteSelectMapListFragmentActivity.UserSelectListener input) {
        String msgNormal = getString(R.string.str_popup_msg_button_normal);
        String mainMsg = "";
        String buttonMsg = "";

        switch (roadType) {
            case 1:
                mainMsg = getString(R.string.str_popup_msg_highway);
                buttonMsg = getString(R.string.str_popup_msg_button_highway);
                break;
            case 2:
                mainMsg = getString(R.string.str_popup_msg_cityhighway);
                buttonMsg = getString(R.string.str_popup_msg_button_cityhighway);
                break;
            case 3:
                mainMsg = getString(R.string.str_popup_msg_over);
                buttonMsg = getString(R.string.str_popup_msg_button_over);
                break;
            case 4:
                mainMsg = getString(R.string.str_popup_msg_under);
                buttonMsg = getString(R.string.str_popup_msg_button_under);
                break;
            case 5:
                mainMsg = getString(R.string.str_popup_msg_tunnel);
                buttonMsg = getString(R.string.str_popup_msg_button_tunnel);
                break;
            case 6:
                mainMsg = getString(R.string.str_popup_msg_bridge);
                buttonMsg = getString(R.string.str_popup_msg_button_bridge);
                break;
        }

        PopupDialogFragment2.newInstance(R.layout.popup_dialog_fragment_vertical_button
                , PopupDialogFragment2.SHOW_OK_CANCEL
                , null
                , mainMsg
                , 0
                , buttonMsg
                , msgNormal
                , null
                , new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                        input.onUserSelected(roadType);
                    }
                }
                , new PopupDialogFragment2.CancelListener() {
                    @Override
                    public void onCancel() {
                        input.onUserSelected(0);
                    }
                }
                , new PopupDialogFragment2.BackPressedListener() {
                    @Override
                    public void onBackPressed() {
                        // Back press drops the goal: the route is cleared and cancelled, NO_ROUTE
                        // is reported and the list selection removed.
                        selectedPoi = null;
                        if (rpController != null) {
                            rpController.clearRoute();
                            rpController.cancelRequest(requestId);
                        }
                        if (homeModeListener != null) {
                            homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_NO_ROUTE);
                        }
                        recentListFragment.setSelection(-1);
                    }
                }
        ).setCanceledOnTouchOutside(false).show(getChildFragmentManager(), "goal_select");
    }

    /**
     * Implemented by the HomeModeListener's closed-day check; result and isOpen are separate
     * flags, as the recent-route handler uses them.
     */
    public interface POIClosedDayListener {
        void onPOIClosedDayChecked(boolean result, boolean isOpen);
    }

    @Override
    public void onAddHomeClicked(int type) {

    }

    @Override
    public void onCancelClicked() {

    }

    @Override
    public void onChangeNameClicked(int d) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (recentListFragment != null) {
            recentListFragment.onHiddenChanged(hidden);
        }
    }

    public void onItemRemoveClick(int position) {
        recentListFragment.onItemSwipeRemoveClick(position);
    }

    @Override
    public void onNaviModeChanged(int mode) {
        // Leaving home mode forgets both favorites, so the next hasLocationChanged sees them as
        // new and plans again.
        if (mode != NavigationManager.NAVI_MODE_HOME) {
            homeFavorite = null;
            officeFavorite = null;
            rpSuccess = false;
            if (recentListFragment != null && isAdded()) {
                recentListFragment.setSelection(-1);
            }
            selectedPoi = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancelRP also sets paused; cancelling here keeps a running request from finishing while
        // the fragment is paused.
        paused = true;
        cancelRP();
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
        // Registered again on each resume; refresh registers it too.
        NaviEventHub.getInstance().setListActionListener(listActionListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The child list fragment is looked up here, so recentListFragment stays null until the
        // first onStart.
        recentListFragment = (RecentListFragment) this.getChildFragmentManager().findFragmentById(R.id.id_home_mode_list_fragment_recent_fragment);
        recentListFragment.setExpandRecyclerFragmentListener(expandListener);
    }

    public void refresh() {
        // Sets up the sheet behavior when the coordinator gives CoordinatorLayout params, then
        // either starts fresh or restores a saved snapshot, and finally shows the sheet.
        final ViewGroup.LayoutParams layoutParams = bottomSheetLayout.getLayoutParams();

        NaviEventHub.getInstance().setListActionListener(listActionListener);

        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams cLyoutParams = (CoordinatorLayout.LayoutParams) layoutParams;

            final CoordinatorLayoutBottomSheetBehavior behavior =
                    (CoordinatorLayoutBottomSheetBehavior) cLyoutParams.getBehavior();
            bottomSheetBehavior = behavior;
            if (behavior != null) {
                // Peek height = 66 dp converted by ObnUiHelper + the list row height dimension.
                int peekHeight = (int) (ObnUiHelper.getPixelFromDIP(getContext(), 66)
                        + HomeModeListFragment.this.getResources().getDimension(R.dimen.dim_list_height));
                behavior.setPeekHeight(peekHeight);

                // Anchor = half the screen height + 20 dp converted; with 1920 px and a conversion
                // of 60 px, the anchor is 1020.
                int anchorPoint = this.getResources().getDisplayMetrics().heightPixels / 2
                        + ObnUiHelper.getPixelFromDIP(getContext(), 20);
                behavior.setAnchorPoint(anchorPoint);
                behavior.setTopPadding(ObnUiHelper.getPixelFromDIP(getContext(), 49));
                behavior.setTitleBarHeight((int) getThemeDimension(ResourceIds.base_activity_title_height));
                behavior.setBottomSheetCallback(bottomSheetCallback);
            }
        }

		paused = false;
        // Without a snapshot: with nothing selected, favorites and the list are loaded. With a
        // goal whose route has not succeeded, that route is requested again, and a goal that
        // already succeeded is left alone.
        if (homeModeStatus == null) {
            if (selectedPoi == null) {
                loadHomeOfficeFavorites();
                if (recentListFragment != null) {
                    recentListFragment.refreshList();
                }
            } else if (!rpSuccess) {
                routeToPoi(selectedPoi);
            }
        } else {
            // Restore the state saved through setHomeModeStatus()
            DebugLog.e("HomeMode", "use HomeModeStatus");

            // Restores the saved fields first, since the validity checks and summaries below read
            // them.
            HomeModeStatus status = homeModeStatus;
            goalType = status.goalType;
            homeFavorite = status.homeFavorite;
            officeFavorite = status.officeFavorite;
            requestId = status.requestId;

            if (homeFavorite != null
                    && utilsController != null && utilsController.checkValidLocation(homeFavorite.GuideLocation)) {
                favoriteControl.setHomeValid(true);
                favoriteControl.setHomeRouteInfo(status.homeRouteInfo);
            } else {
                favoriteControl.setHomeValid(false);
            }

            if (officeFavorite != null
                    && utilsController != null && utilsController.checkValidLocation(officeFavorite.GuideLocation)) {
                favoriteControl.setOfficeRouteInfo(status.officeRouteInfo);
                favoriteControl.setOfficeValid(true);
            } else {
                favoriteControl.setOfficeValid(false);
            }

            // A saved favorite goal whose favorite is no longer valid is shown as a
            // recent-destination goal.
            if (goalType == 0 && favoriteControl.isHomeValid()) {
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_HOME);
            } else if (goalType == 1 && favoriteControl.isOfficeValid()) {
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_FAVORITE_OFFICE);
            } else {
                favoriteControl.setGoalType(HomeModeFavoriteControl.GOAL_TYPE_RECENT_DEST);
            }

            if (recentListFragment != null) {
                recentListFragment.setData(status.recentItems, status.recentListIndex);
            }

            highlightIndex = status.highlightIndex;
            rpSuccess = status.rpSuccess;

            final List<RecentDestItem> recentItems = status.recentItems;
            final boolean hasRecent = recentItems != null && recentItems.size() > 0;
            // Half a second later, after the list data is set, the sheet is set to state 3 or 5
            // and SLIDE_END is reported, followed by RP_END or RP_ERROR.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bottomSheetBehavior != null) {
                        if (hasRecent) {
                            bottomSheetBehavior.restoreBottomMargin();
                            bottomSheetBehavior.setState(3);
                        } else {
                            if (bottomSheetBehavior.getState() != 5) {
                                bottomSheetBehavior.restoreBottomMargin();
                                bottomSheetBehavior.setState(5);
                            } else {
                                bottomSheetBehavior.forceCollapseBottomMargin();
                                if (homeModeListener != null) {
                                    homeModeListener.onHomeModeOffsetChanged(bottomSheetBehavior.getMaxOffset());
                                }
                            }
                        }
                    }
                    if (homeModeListener != null) {
                        homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_SLIDE_END);

                        if (NavigationManager.getInstance().isRPRequesting() || !rpSuccess) {
                            homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_ERROR);
                        } else {
                            homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_END);
                        }

                        // A favorite goal with neither favorite valid reports RP_ERROR again after
                        // the RP_END/RP_ERROR above.
                        if (goalType != 2 && favoriteControl != null) {
                            if (!favoriteControl.isHomeValid() && !favoriteControl.isOfficeValid()) {
                                homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_ERROR);
                            }
                        }
                    }
                }
            }, 500);

            // A saved goal whose route had not succeeded is requested again.
            if (!rpSuccess) {
                routeToPoi(status.goalPoi);
            }

            // A null restored favorite is skipped, so the other favorite still gets its summary.
            try {
                if (utilsController != null) {
                    if (homeFavorite != null && utilsController.checkValidLocation(homeFavorite.GuideLocation)
                            && favoriteControl.getHomeRouteInfo() == null ) {
                        // No summary when the restored goal already is this location
                        if (homeModeStatus != null) {
                            if (homeModeStatus.goalPoi == null || !utilsController
                                    .isSameLocation(homeModeStatus.goalPoi.GuideLocation, homeFavorite.GuideLocation)) {
                                requestRouteSummary(homeFavorite);
                            }
                        } else {
                            requestRouteSummary(homeFavorite);
                        }
                    }
                    if (officeFavorite != null && utilsController.checkValidLocation(officeFavorite.GuideLocation)
                            && favoriteControl.getOfficeRouteInfo() == null ) {
                        if (homeModeStatus != null) {
                            if (homeModeStatus.goalPoi == null || !utilsController
                                    .isSameLocation(homeModeStatus.goalPoi.GuideLocation, officeFavorite.GuideLocation)) {
                                requestRouteSummary(officeFavorite);
                            }
                        } else {
                            requestRouteSummary(officeFavorite);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared so later refresh calls take the normal path.
            homeModeStatus = null;
        }

        // The sheet becomes visible only after both paths are done.
        bottomSheetLayout.setVisibility(View.VISIBLE);
    }

    public void removeHomeOffice(final int type) {
        // type 0 selects home and any other value office.
        final FavoriteItem item = type == 0 ? homeFavorite : officeFavorite;
        if (userDataController != null) {
            userDataController.removeFavorite(new FavoriteItem[]{item}, new FavoriteDestinationApi.FavoriteResultListener() {
                @Override
                public void onFavoriteResult(boolean result, int resultCode) {
                    if (result && getContext() != null) {

                        if (type == 0) {
                            favoriteControl.setHomeValid(false);
                            homeFavorite = null;
                        } else {
                            favoriteControl.setOfficeValid(false);
                            officeFavorite = null;
                        }

                        // The route is dropped only when the removed favorite is the current goal;
                        // type 0 or 1 compares directly with goalType.
                        if (recentListFragment != null && goalType == type) {
                            selectedPoi = null;
                            if (rpController != null) {
                                rpController.clearRoute();
                                rpController.cancelRequest(requestId);
                            }
                            if (homeModeListener != null) {
                                homeModeListener.onHomeModeStateChanged(HOME_MODE_STATE_RP_NO_ROUTE);
                            }
                            recentListFragment.setSelection(-1);
                        }
                    } else {
                        if (getContext() != null) {
                            String msg = getStringOrEmpty(R.string.str_error_retry_rp_fail_9002);
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

    public void setHomeModeListFragmentListener(HomeModeListener listener) {
        homeModeListener = listener;
    }

    /**
     * Only stored here; the next refresh applies it.
     */
    public void setHomeModeStatus(HomeModeStatus status) {
        homeModeStatus = status;
    }


    /**
     * Receives state changes, sheet offsets, long clicks, requests to add a favorite, and
     * closed-day checks; it is set to null in onDestroyView.
     */
    public interface HomeModeListener {
        void onHomeModeListLongClick(String poi, int type);
        void onHomeModeNeedToAddFavorite(int type);
        void onHomeModeHomeOfficeLongClick(int type);
        void onHomeModeStateChanged(int state);
        void onHomeModeOffsetChanged(int offset);

        void onHomeModePOIClosedDayCheck(POIItem poiItem, POIClosedDayListener listener);
    }

    /**
     * Plain snapshot filled by getHomeModeStatus and read back by refresh.
     */
    public static class HomeModeStatus {
        public int goalType;
        public List<RecentDestItem> recentItems;
        public int recentListIndex;
        FavoriteItem homeFavorite;
        FavoriteItem officeFavorite;
        public int requestId;
        RouteInfo homeRouteInfo;
        RouteInfo officeRouteInfo;

        int highlightIndex;
        public boolean rpSuccess;
        POIItem goalPoi;
    }

    private class PendingScrollTask implements Runnable {
        /**
         * Written by routeToRecentItem before each post.
         */
        int selectionIndex = 0;
        @Override
        public void run() {
            if (recentListFragment != null) {
                recentListFragment.setListSelection(selectionIndex);
                recentListFragment.scrollToItem(selectionIndex);
            }
            // After selecting the row, card summaries are requested for any valid favorite whose
            // card has no route info.
            if (utilsController != null && favoriteControl != null) {
                if (homeFavorite != null
                        && utilsController.checkValidLocation(homeFavorite.GuideLocation)
                        && favoriteControl.getHomeRouteInfo() == null) {
                    requestRouteSummary(homeFavorite);
                }

                if (officeFavorite != null
                        && utilsController.checkValidLocation(officeFavorite.GuideLocation)
                        && favoriteControl.getOfficeRouteInfo() == null) {
                    requestRouteSummary(officeFavorite);
                }
            }
        }
    }
}
