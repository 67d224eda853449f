/*
 * Routes events through a singleton that sits between the activity and service side and the
 * navigation side. Requests fan out to lists of listeners, and results come back through
 * single-slot response listeners that are cleared after one delivery or cancel. Multi-subscriber
 * lists are CopyOnWriteArrayLists, so a listener may add or remove itself while an event is being
 * dispatched, and addIfAbsent keeps one entry per listener. Some dispatches are posted to the main
 * thread and the rest run on the caller's thread. Flags such as active and callState are kept so
 * that later queries or late listeners can read them.
 */
package app.calvevel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.listener.RoutePlanListener;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rp.RouteDiffInfo;
import com.selbetix.obn.rp.RouteInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IDS 액티비티와 ICS 간 통신을 담당하는 클래스 (IDS 쪽 Activity,Service 와 통신하는 역할)
 */
public class NaviEventHub {
    /* Network */
    CopyOnWriteArrayList searchRequestListeners
            = new CopyOnWriteArrayList();
    /**
     * Subscribers for category search requests, filled by addCategorySearchRequestListener; every
     * entry is called by requestCategorySearch.
     */
    CopyOnWriteArrayList categorySearchRequestListeners
            = new CopyOnWriteArrayList();
    /**
     * One-shot slot: setSearchResult or setSearchCancel calls it once and then sets it to null, so
     * each search needs a fresh setSearchResponseListener beforehand.
     */
    SearchResponseListener searchResponseListener = null;
    /**
     * One-shot slot, cleared by setCategorySearchResult after delivery.
     */
    CategorySearchResponseListener categorySearchResponseListener = null;
    /**
     * One-shot slot, cleared by setListNextPageResult after delivery.
     */
    ListNextPageResponseListener listNextPageResponseListener = null;
    /**
     * One-shot slot, cleared by setRoutePlanEnded after delivery.
     */
    RoutePlanResponseListener routePlanResponseListener = null;
    CopyOnWriteArrayList routeSelectListeners
            = new CopyOnWriteArrayList();
    CopyOnWriteArrayList routeGuideListeners
            = new CopyOnWriteArrayList();
    /**
     * Lazily created by getInstance and dropped by releaseInstance.
     */
    private static NaviEventHub mInstance;

    /* Activity View */
    ListActionListener listActionListener = null;
    /**
     * Receivers of touch, alert, start/stop, wake-up, screen-off and move-back events; some are
     * dispatched synchronously and some are posted to the main thread.
     */
    CopyOnWriteArrayList activityActionListeners
            = new CopyOnWriteArrayList();
    /**
     * Stays 0 until setCurrentActivityType is called; the hub stores it and does not interpret it.
     */
    private int currentActivityType = 0;

    /* NBest */
    CopyOnWriteArrayList nBestListeners = new CopyOnWriteArrayList();

    /* Volume */
    CopyOnWriteArrayList volumeListeners = new CopyOnWriteArrayList();

    /* Update */
    CopyOnWriteArrayList updateStatusListeners = new CopyOnWriteArrayList();

    RestartRequestListener restartRequestListener = null;
    WakeUpModeProvider wakeUpModeProvider = null;

    TtsDownloadListener ttsDownloadListener = null;

    RefreshListListener refreshListListener = null;

    IndicatorViewListener indicatorViewListener = null;

    CopyOnWriteArrayList homeModeListeners = new CopyOnWriteArrayList();

    IdsAvailableListener idsAvailableListener = null;

    CallStateListener callStateListener = null;

    VolumePopupListener volumePopupListener = null;

    FinishActivityListener finishActivityListener = null;

    public static final int STATUS_CANCEL_ROUTE_BY_USER = 0;
    public static final int STATUS_START_RG = 1;
    public static final int STATUS_ARRIVE = 2;

    /**
     * Set true by onStartIds, false by onStopIds, and overwritten directly by setState; read
     * through isActive.
     */
    private boolean active = false;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * called the posting method.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Remembered so that setCallStateListener can replay an ongoing call to a listener registered
     * after the call started.
     */
    private boolean callState = false;

    /**
     * Synchronized so that two threads calling this at once cannot each create a hub; after
     * releaseInstance the next call builds a new hub with empty listener lists and default flags.
     */
    public static synchronized NaviEventHub getInstance() {
        if (mInstance == null) {
            mInstance = new NaviEventHub();
        }

        return mInstance;
    }

    /**
     * Only drops the static reference: objects still holding the old hub keep using it, and
     * listeners registered there get no events from the hub that getInstance creates next.
     */
    public static void releaseInstance() {
        mInstance = null;
    }

    private boolean initialized = false;

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }

    /**
     * Set to true by requestTTSDownload even when no TtsDownloadListener is registered, so a
     * screen created later can still see the request through isRequestedDownloadTTS.
     */
    private boolean requestedDownloadTts = false;

    public boolean isRequestedDownloadTTS() {
        return requestedDownloadTts;
    }

    private boolean idsPermissionChanged = false;

    public boolean isIdsPermissionChanged() {
        return idsPermissionChanged;
    }

    public void setIdsPermissionChanged(boolean permissionChanged) {
        idsPermissionChanged = permissionChanged;
    }

    /**
     * The current listener is told about the new state before it is stored; storing it lets a
     * listener registered later be replayed by setCallStateListener.
     */
    public void setCallState(boolean state) {
        if (callStateListener != null) {
            callStateListener.onCallStateChanged(state);
        }
        callState = state;
    }

    /**
     * IDS 앱으로부터 네트워크 작업 결과를 전달하는 클래스
     */
    //==============================================================================================
    // interfaces
    //==============================================================================================

    /*
        네트워크 리스너
     */
    public interface SearchResponseListener {
        /**
         * Called by setSearchResult with the paging values passed through unchanged, and only on
         * the listener registered at that moment.
         */
        public void onSearchEnded(boolean success, String keyword, int resultCount, int countPerPage, int page, List<POIItem> list
        );
        /**
         * Called by setSearchCancel; after it the slot is emptied, so no result follows for that
         * listener.
         */
        public void onSearchCanceled();
    }

    public interface CategorySearchResponseListener {
        public void onCategorySearchEnded(boolean success, String category, int resultCount,
                                          int countPerPage, int page, int type, List<POIItem> list
        );
    }

    public interface ListNextPageResponseListener {
        public void onListNextPageEnded(boolean success, int startIdx, int countPerPage, List<POIItem> list);
    }

    public interface RoutePlanResponseListener {
        public void onRPEnded(boolean success, RouteInfo[] route_infos
        );
    }

    public interface AltRouteListener {
        public void onRPEnded(boolean success, RouteDiffInfo route_info
        );
    }

    public interface TtsDownloadListener {
        public void onNeedToDownloadTTS(
        );
    }

    public interface RefreshListListener {
        public void onNeedToRefreshList(
        );
    }

    public interface IndicatorViewListener {
        public View onNeedIndicatorView(
        );
        public void onNeedStartIds(
        );
    }

    public interface CallStateListener {
        public void onCallStateChanged(boolean callState);
    }

    public interface VolumePopupListener {
        public void onVolumePopup(
        );
    }

    public interface FinishActivityListener {
        public void onFinishActivity(
        );
    }

    public interface IdsAvailableListener {
        /**
         * The returned boolean is passed straight back to callers of checkIDSAvaialable.
         */
        public boolean onIDSAvaliable(boolean bAvailable);
    }

    public interface HomeModeListener {
        public void onHomeModeListRequest(

        );

        public void onHomeModeRouteGuide(

        );

        /**
         * The callback is passed through from homeModeRecentRoutePlan so the handler can report
         * completion or cancel to the original caller.
         */
        public void onHomeModeRecentRoutePlan(

                int pos, HomeRoutePlanCallback result

        );

        public void onHomeHomeFavoriteRoutePlan(

                int pos, HomeRoutePlanCallback result

        );
    }

    public interface SearchRequestListener {
        public void onSearchRequest(String target_map, int target, String address_args, String searchWord);
    }

    public interface CategorySearchRequestListener {
        public void onCateogrySearchRequest(String target_map, int target, int searchType, int phoneType);
    }

    /**
     * IDS 가 보내야할 이벤트 리스너(IDS -> ICS)
     * RouteGuide : 경로 안내 시작 - 멈춤, 경로 옵션 팝업 Request
     * ActivityActionListener : 현재 ICS 상태를 IDS 로 전달. 터치, 알람, 스크린 OFF
     * NBestListner : N Best 관련 이벤트 리스너 - Show, Select, Close
     * VolumeListner : Volume 관련 이벤트 리스너 - Volume 변경, mute 처리
     */

    public interface RouteSelectListener {
        public void onRouteSelect(int result);
    }

    public interface RouteGuideListener {
        public void onRouteGuideStart();
        public void onRouteGuideStop();
        public void onRouteOptionPopup();
    }

    // List Quick Action
    public interface ListActionListener {
        /**
         * Its return value is what requestListInfo gives back, so the list screen decides what
         * snapshot is exposed.
         */
        public ListInfo onUpdateListInfo();
        public void onNextPage(boolean bNext);
        public void onChangeTab(int nTabIndex);
        public void onItemSelected(int pos);
    }

    // RG Active Action(Quick)
    public interface ActivityActionListener {
        public void onTouch();
        public void onAlert();
        public void onStartIds();
        public void onStopIds();
        public void onWakeupIDS();
        public void onScreenOff();
        public void onRequestMoveBack();
    }

    public interface RestartRequestListener {
        public void onRequestRestart(int type);
    }

    public interface WakeUpModeProvider {
        public int getWakeUpMode();
    }

    //==============================================================================================
    // Properties
    //==============================================================================================

    public int getWakeUpMode() {
        // -1 means no provider is registered; callers must not treat it as a real mode.
        if (wakeUpModeProvider != null) return wakeUpModeProvider.getWakeUpMode();
        else return -1;
    }

    public void requestRestart(int option) {
        // The request is dropped silently when no restart listener is set.
        if (restartRequestListener != null)
            restartRequestListener.onRequestRestart(option);
    }

    public interface VolumeListener {
        public void onVolumeChanged(int volume);

        public void onMuteChanged(boolean isMute);
    }

    public boolean checkIDSAvaialable(boolean bAvailable) { // IDS를 실행하기 전에 IDS를 실행 가능한지 판단
        // With no listener registered the hub answers "not available" instead of guessing.
        if (idsAvailableListener == null) {
            return false;
        }
        return idsAvailableListener.onIDSAvaliable(bAvailable);
    }

    public interface UpdateStatusListener {
        public void onUpdateStatus(int status);
    }

    public interface NBestListener {
        public void onNBestShow(String sourceName, int count, List<String> items);

        public void onNBestSelection(int nIndex);

        public void onNBestClose();
    }

    /**
     * IDS가 주어진 작업을 완료하고 결과를 전달해주는 콜백 인터페이스
     */
    public interface HomeRoutePlanCallback {
        void onRPEnded(boolean result);

        void onRPCanceled();
    }

    /**
     * Mutable holder filled by the ListActionListener; firstItemIndex and selectedItemIndex are
     * positions within totalPOItems, and oilType defaults to 0.
     */
    public static class ListInfo {
        // 현재 리스트 정보
        public String category;
        public List<POIItem> totalPOItems;
        public int countPerPage;
        public int firstItemIndex;
        public int selectedItemIndex;
        public int activityType;
        public int oilType = 0;
    }

    //==============================================================================================
    // Network
    //==============================================================================================

    public void requestSearch(String target_map, int target, String address_args, String searchWord) {
        // Runs on the caller's thread over the list's snapshot: a listener added during this loop
        // is not called for this request, and one removed during it may still be called.
        for (SearchRequestListener listener : (CopyOnWriteArrayList<SearchRequestListener>)searchRequestListeners) {
            listener.onSearchRequest(target_map, target, address_args, searchWord);
        }
    }

    public void requestCategorySearch(String target_map, int target, int searchType, int phoneType) {
        for (CategorySearchRequestListener listener : (CopyOnWriteArrayList<CategorySearchRequestListener>)categorySearchRequestListeners) {
            listener.onCateogrySearchRequest(target_map, target, searchType, phoneType);
        }
    }

    public void setSearchCancel() {
        // Logged at error level so the cancel shows up in logs even with low verbosity filters.
        Log.e("IDS", "Network setSearchCancel");

        // The pending listener hears the cancel before the slot is emptied; without a listener,
        // the call only clears the slot.
        if (searchResponseListener != null) {
            searchResponseListener.onSearchCanceled();
        }

        searchResponseListener = null;
    }

    public void setSearchResult(boolean success, String keyword, int resultCount,
                                int countPerPage, int page, List<POIItem> poiList) {
        // Delivers to whoever is pending right now; a result that arrives with no listener
        // registered is dropped.
        if (searchResponseListener != null) {
            searchResponseListener.onSearchEnded(success, keyword,
                    resultCount, countPerPage, page, poiList);
        }
        // Emptying the slot makes delivery one-shot, so a late duplicate result cannot reach a
        // screen that already handled one.
        searchResponseListener = null;

    }

    public void setCategorySearchResult(boolean success, String keyword, int resultCount,
                                        int countPerPage, int page, int type, List<POIItem> poiList) {
        // The keyword argument arrives as the listener's category parameter.
        if (categorySearchResponseListener != null) {
            categorySearchResponseListener.onCategorySearchEnded(success, keyword, resultCount, countPerPage, page, type, poiList);
        }
        categorySearchResponseListener = null;
    }

    public void setListNextPageResult(boolean success, int startIdx,
                                      int countPerPage, List<POIItem> poiList) {
        // Same one-shot pattern as the search result: deliver if pending, then clear.
        if (listNextPageResponseListener != null) {
            listNextPageResponseListener.onListNextPageEnded(success, startIdx, countPerPage, poiList);
        }
        listNextPageResponseListener = null;
    }

    /**
     * Replaces any pending listener; the one replaced receives neither the result nor the cancel.
     */
    public void setSearchResponseListener(SearchResponseListener listener) {
        searchResponseListener = listener;
    }

    public void setCategorySearchResponseListener(CategorySearchResponseListener listener) {
        categorySearchResponseListener = listener;
    }

    public void setListNextPageListener(ListNextPageResponseListener listener) {
        listNextPageResponseListener = listener;
    }

    // Route
    public void setRoutePlanResponseListener(RoutePlanResponseListener listener) {
        routePlanResponseListener = listener;
    }

    /**
     * Passes the whole RouteInfo array through; null or empty arrays are not filtered here.
     */
    public void setRoutePlanEnded(boolean success, RouteInfo[] route_infos) {
        if (routePlanResponseListener != null) {
            routePlanResponseListener.onRPEnded(success, route_infos);
        }
        routePlanResponseListener = null;
    }


    //==============================================================================================
    // plain event receivers
    //==============================================================================================
    /**
     * IDS 에서 필요한 데이터 Request - List, RouteGuide 활성화, Alert
     */
    public void requestTTSDownload() {
        // The flag is set before the listener is notified, so a listener that reads
        // isRequestedDownloadTTS inside its callback already sees true.
        requestedDownloadTts = true;
        if (ttsDownloadListener != null) {
            ttsDownloadListener.onNeedToDownloadTTS();
        }
    }

    public void refreshList() {
        if (refreshListListener != null) {
            refreshListListener.onNeedToRefreshList();
        }
    }

    /**
     * Returns null when no IndicatorViewListener is registered, so callers must handle a missing
     * view.
     */
    public View getIndicatorView() {
        if (indicatorViewListener != null) {
            return indicatorViewListener.onNeedIndicatorView();
        }
        return null;
    }

    public void startIds() {
        if (indicatorViewListener != null) {
            indicatorViewListener.onNeedStartIds();
        }
    }

    public int getCurrentActivityType() {
        return currentActivityType;
    }


    //==============================================================================================
    // Activity Event Source
    //==============================================================================================

    public void sendTouchEvent() {
        // Dispatched synchronously on the caller's thread, unlike onStartIds and onStopIds, which
        // post to the main thread.
        for (ActivityActionListener listener : (CopyOnWriteArrayList<ActivityActionListener>)activityActionListeners) {
            listener.onTouch();
        }
    }
    public void sendAlertEvent() {
        for (ActivityActionListener listener : (CopyOnWriteArrayList<ActivityActionListener>)activityActionListeners) {
            listener.onAlert();
        }
    }
    public void sendScreenOff() {
        for (ActivityActionListener listener : (CopyOnWriteArrayList<ActivityActionListener>)activityActionListeners) {
            listener.onScreenOff();
        }
    }

    //==============================================================================================
    // Requests & Queries
    //==============================================================================================

    public void onStartIds() {
        // The flag is updated right away on the caller's thread, but listeners are notified later
        // on the main thread, so isActive can already be true before any onStartIds callback has
        // run.
        active = true;

        // Posting lets this method be called from a non-UI thread while listeners still touch
        // views on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ActivityActionListener listener : (CopyOnWriteArrayList<ActivityActionListener>)activityActionListeners) {
                    listener.onStartIds();
                }
            }
        });
    }
    public void onStopIds() {
        // As in onStartIds, the flag changes before the posted notifications run.
        active = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ActivityActionListener listener : (CopyOnWriteArrayList<ActivityActionListener>)activityActionListeners) {
                    listener.onStopIds();
                }
            }
        });

    }
    /**
     * Unlike start and stop, the wake-up event is delivered synchronously and does not change the
     * active flag.
     */
    public void wakeUpIds() {
        for (ActivityActionListener listener : (CopyOnWriteArrayList<ActivityActionListener>)activityActionListeners) {
            listener.onWakeupIDS();
        }
    }

    /**
     * Posted to the main thread so listeners can move their task back from any calling thread.
     */
    public void requestMoveBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ActivityActionListener listener : (CopyOnWriteArrayList<ActivityActionListener>)activityActionListeners) {
                    listener.onRequestMoveBack();
                }
            }
        });

    }

    /**
     * Synchronous fan-out; the volume value is forwarded without range checks.
     */
    public void changeVolume(int volume) {
        for (VolumeListener listener : (CopyOnWriteArrayList<VolumeListener>)volumeListeners) {
            listener.onVolumeChanged(volume);
        }
    }
    public void changeVolumeMute(boolean mute) {
        for (VolumeListener listener : (CopyOnWriteArrayList<VolumeListener>)volumeListeners) {
            listener.onMuteChanged(mute);
        }
    }

    /**
     * Judged from the navigation status rather than the active flag: true only when a status
     * exists and it holds route info.
     */
    public boolean isDriving() {
        NavigationManager.NaviStatus status = NavigationManager.getInstance().getNaviStatus();
        return (status != null && status.hasRouteInfo);
    }

    // ICS -> IDS
    public void setState(boolean isDriving) {
        StringBuilder sb = new StringBuilder();
        sb.append("setState ").append(isDriving);
        // Overwrites active directly and notifies no ActivityActionListener, unlike onStartIds and
        // onStopIds.
        active = isDriving;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * All three list actions do nothing when no list screen has registered.
     */
    public void requestListNextPage(boolean bNext) {
        if (listActionListener != null)
            listActionListener.onNextPage(bNext);
    }

    public void requestChangeTab(int nTab) {
        if (listActionListener != null)
            listActionListener.onChangeTab(nTab);
    }

    public void selectItem(int nSelectIndex) {
        if (listActionListener != null)
            listActionListener.onItemSelected(nSelectIndex);
    }

    // List Action
    public void setListActionListener(ListActionListener listener) {
        // Single slot: a new list screen replaces the previous listener.
        listActionListener = listener;
    }

    public void removeListActionListener(ListActionListener listener) {
        // Clears only when the caller still owns the slot, so an old screen being destroyed after
        // a new one registered does not remove the newer listener.
        if (listActionListener != null && listActionListener == listener)
            listActionListener = null;
    }

    public ListInfo requestListInfo() {
        // Null either when no list listener is registered or when the listener itself returns
        // null.
        return ((listActionListener == null) ? null : listActionListener.onUpdateListInfo());
    }



    //==============================================================================================
    // ActivityActionListener Listener Management
    //==============================================================================================

    public void addActivityActionListener(ActivityActionListener listener) {
        // addIfAbsent ignores a second registration of the same object, so each listener is called
        // once per event.
        activityActionListeners.addIfAbsent(listener);
    }

    public void removeActivityActionListener(ActivityActionListener listener) {
        activityActionListeners.remove(listener);
    }
    public void setCurrentActivityType(int activityType) {
        currentActivityType = activityType;
    }
    /**
     * Asks the engine for a route summary from the car's current location to the current goal,
     * then reports how the first candidate route compares with what remains of the active route.
     * Results arrive through the RoutePlanListener callbacks, or immediately when the request is
     * refused.
     */
    public void requestAltRoute(int rpOption, final AltRouteListener listener) {
        Location start = EngineManager.getInstance().getMapController().getCarLocation();
        Location goal = EngineManager.getInstance().getRPController().getGoalLocation();

        // Parameters for the summary request: the route preference comes from the caller's
        // rpOption, and waypoints are included.
        HashMap<String, Object> additionalParamMap = new HashMap<String, Object>();
        additionalParamMap.put("route_prefer_type1", rpOption);
        additionalParamMap.put("include_waypoint", true);

        // A negative return means the request was not accepted; otherwise the outcome comes later
        // through onRPEnded or onRPError.
        int result = EngineManager.getInstance().getRPController().requestRPSummary(
                start, goal, additionalParamMap, new RoutePlanListener() {
                    @Override
                    public void onStartInfoChanged(final Location loc, final String text) {
                    }

                    @Override
                    public void onGoalInfoChanged(final Location loc, final String text) {
                    }

                    @Override
                    public void onRPRequesting(final int routeType, final int requestId) {
                    }

                    @Override
                    public void onRouteCleared() {
                    }

                    @Override
                    public void onRPEnded(
                            final int routeType, final boolean isSuccess, final int periodCode, final RouteInfo[] routeInfos) {
                        // With a null listener there is nobody to report to, so the callback does
                        // nothing.
                        if (listener != null) {
                            NavigationManager nm = NavigationManager.getInstance();
                            // Remaining distance and time of the current guidance are the baseline
                            // for the differences.
                            RGRemainInfo remain_info = nm.getRemainInfo();

                            // Failure, a null array or an empty array are all reported the same
                            // way: false with no info.
                            if (!isSuccess || routeInfos == null || routeInfos.length == 0) {
                                listener.onRPEnded(false, null);
                                return;
                            }
                            // Only the first route is compared. For example, a route of 12000 m
                            // and 900 s against a remaining 10000 m and 1000 s gives
                            // DiffDistanceMeter 2000 and DiffTimeSecond -100, meaning the
                            // alternative is longer by 2 km but shorter by 100 seconds.
                            RouteDiffInfo info = new RouteDiffInfo(routeInfos[0]);
                            info.DiffDistanceMeter = info.DistanceMeter - remain_info.distanceMeter;
                            info.DiffTimeSecond = info.EstimatedTimeSecond - remain_info.remainSeconds;
                            // Fare is not compared here; the difference is always reported as 0.
                            info.DiffFare = 0;

                            StringBuilder sb = new StringBuilder();
                            sb.append("AltRoute Dist ").append(info.DiffDistanceMeter).append(" ").append(remain_info.distanceMeter).append(" time ")
                                    .append(info.EstimatedTimeSecond).append(" ").append(remain_info.remainSeconds);

                            listener.onRPEnded(true, info);
                        }
                    }

                    @Override
                    public void onRPError(int id, int errorCode, String text) {
                        // Engine errors reach the caller as a plain failure; the error code and
                        // text are not forwarded.
                        if (listener != null) {
                            listener.onRPEnded(false, null);
                        }
                    }

                    @Override
                    public void onRouteSelected(int id) {
                    }

                    @Override
                    public void onWaypointInfoChanged(int orderWaypoint, Waypoint waypoint) {

                    }

                    @Override
                    public void onWaypointRemoved(int orderWaypoint) {

                    }
                });

        // Handles refusal synchronously so that the caller still gets exactly a failure report
        // when no callback will come.
        if (result < 0 && listener != null) {
            listener.onRPEnded(false, null);
        }
    }

    public void addCategorySearchRequestListener(CategorySearchRequestListener listener) {
        this.categorySearchRequestListeners.addIfAbsent(listener);
    }

    public void removeCategorySearchRequestListener(CategorySearchRequestListener listener) {
        categorySearchRequestListeners.remove(listener);
    }

    public void addSearchRequestListener(SearchRequestListener listener) {
        this.searchRequestListeners.addIfAbsent(listener);
    }

    public void removeSearchRequestListener(SearchRequestListener listener) {
        searchRequestListeners.remove(listener);
    }

    //==============================================================================================
    // RouteSelectListener Listener Management
    //==============================================================================================

    public void addRouteSelectListener(RouteSelectListener listener) {
        this.routeSelectListeners.addIfAbsent(listener);
    }

    public void removeRouteSelectListener(RouteSelectListener listener) {
        routeSelectListeners.remove(listener);
    }

    /**
     * Synchronous fan-out of the chosen option to every route select listener.
     */
    public void selectRouteOption(int result) {
        for (RouteSelectListener listener : (CopyOnWriteArrayList<RouteSelectListener>)routeSelectListeners) {
            listener.onRouteSelect(result);
        }
    }

    public void changeRouteOption(int rpOption) {
        // Goes straight to the engine's route controller; no hub listener is notified of the
        // change.
        EngineManager.getInstance().getRPController().requestRPChangedOption(rpOption);
    }

    //==============================================================================================
    // RouteGuideListener Listener Management
    //==============================================================================================

    public void addRouteGuideListener(RouteGuideListener listener) {
        this.routeGuideListeners.addIfAbsent(listener);
    }

    public void removeRouteGuideListener(RouteGuideListener listener) {
        this.routeGuideListeners.remove(listener);
    }

    public void startRG() {
        // Start, stop and popup events run synchronously on the caller's thread over a snapshot of
        // the list.
        for (RouteGuideListener listener : (CopyOnWriteArrayList<RouteGuideListener>)routeGuideListeners) {
            listener.onRouteGuideStart();
        }
    }
    public void stopRG() {
        for (RouteGuideListener listener : (CopyOnWriteArrayList<RouteGuideListener>)routeGuideListeners) {
            listener.onRouteGuideStop();
        }
    }
    public void showRouteOptionPopup() {
        for (RouteGuideListener listener : (CopyOnWriteArrayList<RouteGuideListener>)routeGuideListeners) {
            listener.onRouteOptionPopup();
        }
    }

    //==============================================================================================
    // NBestListener Listener Management
    //==============================================================================================

    public void addNBestListener(NBestListener listener) {
        this.nBestListeners.addIfAbsent(listener);
    }

    public void removeNBestListener(NBestListener listener) {
        nBestListeners.remove(listener);
    }

    /**
     * The count is forwarded as given and is not checked against the size of the list.
     */
    public void showNBestPopup(String sourceName, int nStringInfoCount, List<String> arrStringInfo) {
        for (NBestListener listener : (CopyOnWriteArrayList<NBestListener>)nBestListeners) {
            listener.onNBestShow(sourceName, nStringInfoCount, arrStringInfo);
        }
    }

    public void selectNBestPopup(int nIndex) {
        for (NBestListener listener : (CopyOnWriteArrayList<NBestListener>)nBestListeners) {
            listener.onNBestSelection(nIndex);
        }
    }

    public void closeNBestPopup() {
        for (NBestListener listener : (CopyOnWriteArrayList<NBestListener>)nBestListeners) {
            listener.onNBestClose();
        }
    }

    //==============================================================================================
    // Volume Listener Management
    //==============================================================================================

    public void addVolumeListener(VolumeListener listener) {
        this.volumeListeners.addIfAbsent(listener);
    }

    public void removeVolumeListener(VolumeListener listener) {
        volumeListeners.remove(listener);
    }

    //==============================================================================================
    // UpdateStatusListener Listener Management
    //==============================================================================================

    public void addUpdateStatusListener(UpdateStatusListener listener) {
        this.updateStatusListeners.addIfAbsent(listener);
    }

    public void removeUpdateStatusListener(UpdateStatusListener listener) {
        this.updateStatusListeners.remove(listener);
    }

    public void updateStatus(int status) {
        // The status value is forwarded unchanged to each listener.
        for (UpdateStatusListener listener : (CopyOnWriteArrayList<UpdateStatusListener>)updateStatusListeners) {
            listener.onUpdateStatus(status);
        }
    }

    /**
     * This setter and the single-slot setters below replace any previous listener; passing null
     * turns the matching call into a no-op.
     */
    public void setRequestRestartListener(RestartRequestListener listener) {
        restartRequestListener = listener;
    }

    public void setRequestGetWakeUpModeListener(WakeUpModeProvider listener) {
        wakeUpModeProvider = listener;
    }

    public void setTTSDownloadListener(TtsDownloadListener listener) {
        ttsDownloadListener = listener;
    }

    public void setRefreshListListener(RefreshListListener listener) {
        refreshListListener = listener;
    }

    public void setIndicatorViewListener(IndicatorViewListener listener) {
        indicatorViewListener = listener;
    }

    /**
     * Duplicate registrations are ignored, as with the other listener lists.
     */
    public void addHomeModeListener(HomeModeListener listener) {
        this.homeModeListeners.addIfAbsent(listener);
    }

    public void removeHomeModeListener(HomeModeListener listener) {
        this.homeModeListeners.remove(listener);
    }

    public void setIDSAvaliableListener(IdsAvailableListener listener) {
        idsAvailableListener = listener;
    }

    public void requestHomeModeList() {
        // Home mode requests are posted to the main thread, so listeners run after this method has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (HomeModeListener listener : (CopyOnWriteArrayList<HomeModeListener>)homeModeListeners) {
                    listener.onHomeModeListRequest();
                }
            }
        });
    }

    public void homeModeRouteGuide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (HomeModeListener listener : (CopyOnWriteArrayList<HomeModeListener>)homeModeListeners) {
                    listener.onHomeModeRouteGuide();
                }
            }
        });
    }

    public void homeModeRecentRoutePlan(final int pos, final HomeRoutePlanCallback result) {

        // Every registered HomeModeListener receives the same callback object, so with more than
        // one listener the callback may be invoked more than once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (HomeModeListener listener : (CopyOnWriteArrayList<HomeModeListener>) homeModeListeners) {
                    listener.onHomeModeRecentRoutePlan(pos, result);
                }
            }
        });
    }

    public void homeModeFavoriteRoutePlan(final int pos, final HomeRoutePlanCallback result) {
        // Same posting and shared-callback behaviour as homeModeRecentRoutePlan, for a favourite
        // entry.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (HomeModeListener listener : (CopyOnWriteArrayList<HomeModeListener>) homeModeListeners) {
                    listener.onHomeHomeFavoriteRoutePlan(pos, result);
                }
            }
        });
    }

    public void setCallStateListener(CallStateListener listener) {
        callStateListener = listener;

        // Replays an ongoing call so that a listener registered mid-call does not miss it; an idle
        // state is not replayed.
        if (listener != null && callState) {
            listener.onCallStateChanged(true);
        }
    }

    public void volumePopup() {
        // Ignored when no popup listener is set.
        if (volumePopupListener != null) {
            volumePopupListener.onVolumePopup();
        }
    }

    public void setVolumePopupListener(VolumePopupListener listener) {
        volumePopupListener = listener;
    }

    public void setFinishActivity(FinishActivityListener listener) {
        finishActivityListener = listener;
    }

    public void finishActivity() {
        if (finishActivityListener != null) {
            // Asks the single registered listener to finish its activity; the hub keeps the
            // reference until it is replaced.
            finishActivityListener.onFinishActivity();
        }
    }
}
