/*
 * Turns incoming protocol commands into calls on the navigation app's listeners, and turns what
 * those listeners report back into protocol responses. process picks a handler by the command's
 * runtime type. The handler passes a one-slot response array and a CountDownLatch into the
 * listener callbacks, and process blocks the calling thread until a callback fills the slot and
 * counts the latch down, or until 20 seconds pass. A callback that counts down without filling the
 * slot, or a handler that clears it, makes process return null. Listeners are plain fields set
 * through setters. With its listener unset, every handler except the route-guide and
 * home-route-guide ones leaves the latch closed, so the request ends in a timeout.
 */
package com.selbetix.mappyobn.ids;

import android.os.Looper;
import android.text.TextUtils;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.CategorySearch;
import com.selbetix.ids.protocol.commands.CategorySearchResponse;
import com.selbetix.ids.protocol.commands.Dial;
import com.selbetix.ids.protocol.commands.DialResponse;
import com.selbetix.ids.protocol.commands.FavoriteList;
import com.selbetix.ids.protocol.commands.FavoriteListResponse;
import com.selbetix.ids.protocol.commands.FavoriteRoutePlan;
import com.selbetix.ids.protocol.commands.FavoriteRoutePlanResponse;
import com.selbetix.ids.protocol.commands.GlobalSearch;
import com.selbetix.ids.protocol.commands.GlobalSearchResponse;
import com.selbetix.ids.protocol.commands.HomeList;
import com.selbetix.ids.protocol.commands.HomeListResponse;
import com.selbetix.ids.protocol.commands.HomeRouteGuide;
import com.selbetix.ids.protocol.commands.HomeRouteGuideResponse;
import com.selbetix.ids.protocol.commands.RecentList;
import com.selbetix.ids.protocol.commands.RecentListResponse;
import com.selbetix.ids.protocol.commands.RecentRoutePlan;
import com.selbetix.ids.protocol.commands.RequestAction;
import com.selbetix.ids.protocol.commands.RequestActionResponse;
import com.selbetix.ids.protocol.commands.RequestFavoriteStatus;
import com.selbetix.ids.protocol.commands.RequestFavoriteStatusResponse;
import com.selbetix.ids.protocol.commands.RequestRecentStatus;
import com.selbetix.ids.protocol.commands.RequestRecentStatusResponse;
import com.selbetix.ids.protocol.commands.RouteGuide;
import com.selbetix.ids.protocol.commands.RouteGuideResponse;
import com.selbetix.ids.protocol.commands.RoutePlan;
import com.selbetix.ids.protocol.commands.RoutePlanResponse;
import com.selbetix.ids.protocol.commands.SearchOnRoute;
import com.selbetix.ids.protocol.commands.SearchOnRouteResponse;
import com.selbetix.ids.protocol.commands.data.SearchResult;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import app.api.RoutePlanner;
import app.controller.CommandController;
import app.error.Logger;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * process is the CommandController entry point; each call creates its own response slot and latch,
 * so the fields hold only the listeners.
 */
public class ActionController implements CommandController {
    /**
     * Listeners set through the setters below and read on every process call; any of them may be
     * null, which makes its handler leave the latch untouched, except for route guide and home
     * route guide.
     */
    private DialListener dialListener;
    private GlobalSearchListener globalSearchListener;
    private CategorySearchListener categorySearchListener;
    private RoutePlanListener routePlanListener;
    private RouteGuideListener routeGuideListener;
    private FavoriteListener favoriteListener;
    private RecentListener recentListener;
    private ActionListener actionListener;
    private HomeModeListener homeModeListener;
    private SearchOnRouteListener searchOnRouteListener;
    /**
     * Notified only when a request runs out of time waiting, not when the hub is inactive or the
     * waiting thread is interrupted.
     */
    private ActionController.TimeOutListener timeOutListener;

    // Used by RecentRoutePlanCallback to reach the home mode listener.
    static HomeModeListener getHomeModeListener(ActionController controller) {
        return controller.homeModeListener;
    }

    /**
     * Handles open, search, select and move; any other action, or no listener, leaves the latch
     * alone so process times out. Each branch hands a callback to the listener, and the response
     * is written from that callback on whatever thread the listener calls it.
     */
    private void handleGlobalSearch(GlobalSearch globalSearch, IdsCommand[] commands, CountDownLatch latch) {
        String action = globalSearch.getAction();
        if (this.globalSearchListener != null) {
            if ("open".equalsIgnoreCase(action)) {
                // The open response is released one second after the listener reports completion,
                // holding up whichever thread calls openCompleted.
                this.globalSearchListener.onGlobalSearchOpen("GlobalSearch", new OpenCompletedListener() {
                    @Override
                    public void openCompleted() {
                        commands[0] = new GlobalSearchResponse("open", "success");
                        sleepOneSecond();
                        latch.countDown();
                    }
                });
            } else if ("search".equalsIgnoreCase(action)) {
                String keyword = globalSearch.getKeyword();
                int orderby = globalSearch.getOption();
                // The option is collapsed to two orderings: 0 becomes 3 and every other value
                // becomes 1, so options 1 and 2 both reach the listener as 1.
                orderby = orderby == 0 ? 3 : 1;
                String regionCode = globalSearch.getRegionCode();
                String regionName = globalSearch.getRegionName();
                this.globalSearchListener.onGlobalSearchSearch(keyword, orderby, regionCode, regionName, new SearchCallback() {


                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        GlobalSearchResponse response = new GlobalSearchResponse();
                        response.setAction("search");
                        // Status comes from whether any results came back, not from the success
                        // flag; an empty list gives fail while still attaching the list.
                        if (results.size() == 0) {
                            response.setStatus("fail");
                        } else {
                            response.setStatus("success");
                        }
                        response.setResults(results);
                        commands[0] = response;
                        latch.countDown();
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            } else if ("select".equalsIgnoreCase(action)) {
                int index = globalSearch.getIndex();
                this.globalSearchListener.onGlobalSearchSelect(index, new SearchCallback() {


                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        // Index 0 is answered with a bare success and no result list; any other
                        // index reports fail when the listener returns an empty list.
                        if (index == 0) {
                            commands[0] = new GlobalSearchResponse("select", "success");
                            latch.countDown();
                        } else {
                            GlobalSearchResponse response = new GlobalSearchResponse("select", "success");
                            if (results.size() == 0) {
                                response.setStatus("fail");
                            } else {
                                response.setStatus("success");
                            }
                            response.setResults(results);
                            commands[0] = response;
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            } else if ("move".equalsIgnoreCase(action)) {
                // Any page-move value other than next, compared ignoring case, is treated as
                // previous.
                boolean nextPage = "next".equalsIgnoreCase(globalSearch.getPageMove());
                this.globalSearchListener.onGlobalSearchPageMove(nextPage, new SearchCallback() {


                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        GlobalSearchResponse response = new GlobalSearchResponse();
                        response.setAction("move");
                        // On success the new page is attached; on failure no results are sent and
                        // the status names the direction that could not be moved.
                        if (success) {
                            response.setStatus("success");
                            response.setResults(results);
                        } else if (nextPage) {
                            response.setStatus("fail_move_next");
                        } else {
                            response.setStatus("fail_move_prev");
                        }
                        commands[0] = response;
                        latch.countDown();
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            }
        }
    }

    /**
     * Handles seek, view and more; seek waits for the route plan callback, while view and more
     * answer success as soon as the listener call returns.
     */
    private void handleRoutePlan(RoutePlan routePlan, IdsCommand[] commands, CountDownLatch latch) {
        String action = routePlan.getAction();
        if (this.routePlanListener != null) {
            if ("seek".equalsIgnoreCase(action)) {
                String location = routePlan.getLocation();
                int index;
                int option;
                // TextUtils.isEmpty is true for null or empty strings, so without a location the
                // route is planned from a list index and option; with one, the location string is
                // handed to the listener as it is.
                if (TextUtils.isEmpty(location)) {
                    index = routePlan.getIndex();
                    // convertRouteOption turns the protocol's 1 to 6 into planner constants; any
                    // other value arrives at the listener as -1.
                    option = convertRouteOption(routePlan.getOption());
                    this.routePlanListener.onRoutePlanSeek(index, option, new RoutePlanCallback() {


                        @Override
                        public void onRoutePlanEnded(boolean success, RouteInfo[] routeInfos) {
                            RoutePlanResponse response = new RoutePlanResponse();
                            // Only the first route's data is reported. ETA is now plus its
                            // estimated seconds, formatted as HH:mm in the device's default time
                            // zone: at 14:50 with 1500 seconds it reads 15:15. The long cast keeps
                            // the multiplication by 1000 in long arithmetic.
                            if (routeInfos != null && routeInfos.length > 0) {
                                String eta = (new SimpleDateFormat("HH:mm", Locale.ENGLISH)).format(new Date(System.currentTimeMillis() + (long) routeInfos[0].EstimatedTimeSecond * 1000L));
                                response.setEta(eta);
                                response.setFee(routeInfos[0].Fare);
                                response.setOption(RouteOptionConverter.convertRouteOptionToIds(routeInfos[0].RouteOption));
                            }

                            // Status follows the success flag alone, so a failed plan can still
                            // carry ETA, fee and option if route data came back.
                            response.setAction(action);
                            if (success) {
                                response.setStatus("success");
                            } else {
                                response.setStatus("fail");
                            }

                            commands[0] = response;
                            sleepOneSecond();
                            latch.countDown();
                        }
                    });
                } else {
                    // Builds the response the same way as the seek-by-index path, for a shared
                    // location.
                    this.routePlanListener.onRoutePlanShareLocation(location, new RoutePlanCallback() {


                        @Override
                        public void onRoutePlanEnded(boolean success, RouteInfo[] routeInfos) {
                            RoutePlanResponse response = new RoutePlanResponse();
                            if (routeInfos != null && routeInfos.length > 0) {
                                String eta = (new SimpleDateFormat("HH:mm", Locale.ENGLISH)).format(new Date(System.currentTimeMillis() + (long) routeInfos[0].EstimatedTimeSecond * 1000L));
                                response.setEta(eta);
                                response.setFee(routeInfos[0].Fare);
                                response.setOption(RouteOptionConverter.convertRouteOptionToIds(routeInfos[0].RouteOption));
                            }

                            response.setAction(action);
                            if (success) {
                                response.setStatus("success");
                            } else {
                                response.setStatus("fail");
                            }

                            commands[0] = response;
                            sleepOneSecond();
                            latch.countDown();
                        }
                    });
                }
            } else if ("view".equalsIgnoreCase(action)) {
                int ids_option = routePlan.getOption();
                // The view option goes through the same conversion; nothing comes back from the
                // listener, and success is written right after the call.
                int option = convertRouteOption(ids_option);
                this.routePlanListener.onRoutePlanView(option);
                commands[0] = new RoutePlanResponse(action, "success");
                latch.countDown();
            } else if ("more".equalsIgnoreCase(action)) {
                this.routePlanListener.onRoutePlanOptionPopup();
                commands[0] = new RoutePlanResponse(action, "success");
                latch.countDown();
            }
        }
    }

    /**
     * Unlike the other handlers it always answers success, even with no listener or an unknown
     * action, so process never times out on it. Listener calls run synchronously before the
     * response is written.
     */
    private void handleRouteGuide(RouteGuide routeGuide, IdsCommand[] commands, CountDownLatch latch) {
        String action = routeGuide.getAction();
        if (this.routeGuideListener != null) {
            if ("cancel".equalsIgnoreCase(action)) {
                this.routeGuideListener.onRouteGuideCancel();
            } else if ("start".equalsIgnoreCase(action)) {
                // start begins guidance when no route is held yet; when one exists it instead
                // replans the current route with the converted option.
                boolean hasRoute = NavigationManager.getInstance().hasRouteInfo();
                if (!hasRoute) {
                    this.routeGuideListener.onRouteGuideStart();
                    // The one-second pauses delay the response after start and reload; cancel
                    // answers without a pause.
                    this.sleepOneSecond();
                } else {
                    int ids_option = routeGuide.getOption();
                    ids_option = convertRouteOption(ids_option);
                    this.routeGuideListener.onRouteGuideChangeRouteOption(ids_option);
                    this.sleepOneSecond();
                }
            } else if ("reload".equalsIgnoreCase(action)) {
                int ids_option = routeGuide.getOption();
                ids_option = convertRouteOption(ids_option);
                this.routeGuideListener.onRouteGuideChangeRouteOption(ids_option);
                this.sleepOneSecond();
            }
        }

        commands[0] = new RouteGuideResponse(action, "success");
        latch.countDown();
    }

    /**
     * Handles open, search, select, move and tab in the pattern of handleGlobalSearch; any other
     * action, or a missing listener, leads to a timeout.
     */
    private void handleCategorySearch(CategorySearch categorySearch, IdsCommand[] commands, CountDownLatch latch) {
        String action = categorySearch.getAction();
        if (this.categorySearchListener != null) {
            if ("open".equalsIgnoreCase(action)) {
                this.categorySearchListener.onCategorySearchOpen(new OpenCompletedListener() {
                    @Override
                    public void openCompleted() {
                        commands[0] = new CategorySearchResponse("open", "success");
                        sleepOneSecond();
                        latch.countDown();
                    }
                });
            } else if ("search".equalsIgnoreCase(action)) {
                int orderby = categorySearch.getOrder();
                String bizcode = categorySearch.getBizCode();
                int brand;
                int type;
                // Two business codes, compared ignoring case, are sent to
                // onCategorySearchGasStation together with brand and type; every other code goes
                // to the plain category search with the code itself.
                if (!"0xC330".equalsIgnoreCase(bizcode) && !"0xC300".equalsIgnoreCase(bizcode)) {
                    this.categorySearchListener.onCategorySearchSearch(bizcode, orderby, new SearchCallback() {


                        @Override
                        public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                            CategorySearchResponse response = new CategorySearchResponse();
                            response.setAction("search");
                            // Here status follows the success flag and results are attached either
                            // way, unlike the global search, which judges by list size.
                            response.setStatus(success ? "success" : "fail");
                            response.setResults(results);
                            commands[0] = response;
                            sleepOneSecond();
                            latch.countDown();
                        }

                        @Override
                        public void onSearchCanceled() {
                            latch.countDown();
                        }
                    });
                } else {
                    brand = categorySearch.getBrand();
                    type = categorySearch.getType();
                    this.categorySearchListener.onCategorySearchGasStation(brand, orderby, type, new SearchCallback() {


                        @Override
                        public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                            CategorySearchResponse response = new CategorySearchResponse();
                            response.setAction("search");
                            response.setStatus(success ? "success" : "fail");
                            response.setResults(results);
                            commands[0] = response;
                            sleepOneSecond();
                            latch.countDown();
                        }

                        @Override
                        public void onSearchCanceled() {
                            latch.countDown();
                        }
                    });
                }
            } else if ("select".equalsIgnoreCase(action)) {
                int index = categorySearch.getIndex();
                this.categorySearchListener.onCategorySearchSelect(index, new SearchCallback() {


                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        // As in the global select, index 0 returns success with no list.
                        if (index == 0) {
                            commands[0] = new CategorySearchResponse("select", "success");
                            latch.countDown();
                        } else {
                            CategorySearchResponse response = new CategorySearchResponse("select", "success");
                            if (results.size() == 0) {
                                response.setStatus("fail");
                            } else {
                                response.setStatus("success");
                            }

                            response.setResults(results);
                            commands[0] = response;
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            } else if ("move".equalsIgnoreCase(action)) {
                boolean nextPage = "next".equalsIgnoreCase(categorySearch.getPageMove());
                this.categorySearchListener.onCategorySearchPageMove(nextPage, new SearchCallback() {


                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        CategorySearchResponse response = new CategorySearchResponse();
                        // The echoed action is the request's own string, so its case is kept as
                        // received even though it was matched ignoring case.
                        response.setAction(action);
                        response.setStatus("success");
                        if (success) {
                            response.setStatus("success");
                            response.setResults(results);
                        } else if (nextPage) {
                            response.setStatus("fail_move_next");
                        } else {
                            response.setStatus("fail_move_prev");
                        }

                        commands[0] = response;
                        latch.countDown();
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            } else if ("tab".equalsIgnoreCase(action)) {
                int index = categorySearch.getIndex();
                // Tab indices arrive starting at 1 and reach the listener starting at 0: tab 1
                // becomes 0.
                index -= 1;
                this.categorySearchListener.onCategoryTabMove(index, new SearchCallback() {


                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        CategorySearchResponse response = new CategorySearchResponse();
                        // A tab change is reported as a search that always succeeds; results are
                        // attached only when the listener reports success.
                        response.setAction("search");
                        response.setStatus("success");
                        if (success) {
                            response.setResults(results);
                        }

                        commands[0] = response;
                        latch.countDown();
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            }
        }

    }

    /**
     * Builds a success response holding a snapshot of volume, map level and view mode before
     * carrying out the action, so the reported state is from before the change. Without an action
     * listener the latch is never released.
     */
    private void handleRequestAction(RequestAction requestAction, IdsCommand[] commands, CountDownLatch latch) {
        if (this.actionListener != null) {
            int index;
            String action = requestAction.getAction();
            // The engine's view mode is renumbered for the protocol: 0 becomes 1, 1 becomes 2, 2
            // becomes 0, and anything else passes unchanged. setView below applies the reverse
            // mapping. index is reused later for the request's value.
            index = EngineManager.getInstance().getMapController().getViewMode(0);
            switch (index) {
                case 0:
                    index = 1;
                    break;
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 0;
                    break;
                default:
                    break;
            }
            int volume = EngineManager.getInstance().getRGController().getVolume();
            // Engine volume is reported in tenths by integer division, so 73 becomes 7; the mute
            // preference overrides it with 0.
            volume /= 10;
            boolean mute = PreferenceHelper.getBooleanValue(OBNApplication.getContext(), "VOLUME_MUTE", false);
            if (mute) {
                volume = 0;
            }

            // The literals passed alongside volume, map level and view mode are sent unchanged on
            // every request.
            commands[0] = new RequestActionResponse(action, "success",
                    volume, 10, 0, EngineManager.getInstance().getMapController().getMapLevel(),
                    13, 1, index, 0);
            // Actions are matched case-sensitively, and an action that matches no case still gets
            // the success snapshot.
            switch (action) {
                case "setMenu":
                    index = requestAction.getValue();
                    // setMenu is the only action that can turn the response into fail, which
                    // happens when the listener rejects the menu value.
                    if (!this.actionListener.onActionMoveToMenu(index)) {
                        ((RequestActionResponse) commands[0]).setStatus("fail");
                    }
                    break;
                case "moveToMain":
                    this.actionListener.onActionMoveToMain();
                    // Clearing the slot makes process return null for moveToMain and close, even
                    // though the latch is released.
                    commands[0] = null;
                    break;
                case "back":
                    this.actionListener.onActionMoveBack();
                    break;
                case "help":
                    this.actionListener.onActionHelp();
                    break;
                case "close":
                    this.actionListener.onActionClose();
                    commands[0] = null;
                    break;
                case "setZoom":
                    index = requestAction.getValue();
                    this.actionListener.onActionZoom(index);
                    break;
                case "setVolume":
                    index = requestAction.getValue();
                    // The protocol's volume step is scaled back up by 10 (7 becomes 70), the
                    // inverse of the division above, and then the volume popup is shown.
                    this.actionListener.onActionVolume(index * 10);
                    this.actionListener.onActionVolumePopup();
                    break;
                case "setView":
                    index = requestAction.getValue();
                    int mapViewMode = 1;
                    // Reverse of the read mapping: protocol 0 becomes engine 2, 1 becomes 0 and 2
                    // becomes 1; other values pass through.
                    switch (index) {
                        case 0:
                            mapViewMode = 2;
                            break;
                        case 1:
                            mapViewMode = 0;
                            break;
                        case 2:
                            mapViewMode = 1;
                            break;
                        default:
                            mapViewMode = index;
                            break;
                    }

                    this.actionListener.onActionMapViewMode(mapViewMode);
            }

            // Released synchronously, so process waits for nothing beyond the listener calls
            // themselves.
            latch.countDown();
        }
    }

    /**
     * Handles open, select and move, matching actions case-sensitively unlike the search handlers;
     * other actions, or no listener, lead to a timeout.
     */
    private void handleFavoriteList(FavoriteList favoriteList, IdsCommand[] commands, CountDownLatch latch) {
        if (this.favoriteListener != null) {
            String action = favoriteList.getAction();
            if ("open".equals(action)) {
                this.favoriteListener.onFavoriteListOpen(new OpenCompleteListener() {
                    @Override
                    public void onOpenComplete(ArrayList<SearchResult> results, boolean endAnimation) {
                        FavoriteListResponse response = new FavoriteListResponse();
                        response.setAction("open");
                        // Open always reports success, whatever the list holds.
                        response.setStatus("success");
                        response.setResults(results);
                        commands[0] = response;
                        // The one-second pause happens only when the listener asks for it through
                        // endAnimation.
                        if (endAnimation) {
                            sleepOneSecond();
                        }

                        latch.countDown();
                    }
                });
            } else if ("select".equals(action)) {
                int index = favoriteList.getIndex();
                this.favoriteListener.onFavoriteSelect(index, new SearchCallback() {

                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        // Index 0 gives success with a null list; other indices fail on an empty
                        // list but still carry it.
                        if (index == 0) {
                            commands[0] = new FavoriteListResponse("select", "success", null);
                            latch.countDown();
                        } else {
                            FavoriteListResponse response = new FavoriteListResponse("select", "success", results);
                            if (results.size() == 0) {
                                response.setStatus("fail");
                            } else {
                                response.setStatus("success");
                            }

                            commands[0] = response;
                            latch.countDown();
                        }

                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            } else if ("move".equals(action)) {
                boolean nextPage = "next".equalsIgnoreCase(favoriteList.getPageMove());
                this.favoriteListener.onFavoriteListPageMove(nextPage, new SearchCallback() {

                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        FavoriteListResponse response = new FavoriteListResponse();
                        response.setAction("move");
                        if (success) {
                            response.setStatus("success");
                            response.setResults(results);
                        } else if (nextPage) {
                            response.setStatus("fail_move_next");
                        } else {
                            response.setStatus("fail_move_prev");
                        }

                        commands[0] = response;
                        latch.countDown();
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            }
        }

    }

    /**
     * No action check: any favorite status request goes straight to the lookup when a listener is
     * set. A negative index from the listener means fail, and the index is sent back in both
     * cases.
     */
    private void handleFavoriteStatusRequest(RequestFavoriteStatus requestFavoriteStatus, IdsCommand[] commands, CountDownLatch latch) {
        String fav = requestFavoriteStatus.getFavorite();
        if (this.favoriteListener != null) {
            this.favoriteListener.onRequestFavoriteStatus(fav, new StatusCheckListener() {


                @Override
                public void onStatusCheckEnded(int index) {
                    RequestFavoriteStatusResponse response = new RequestFavoriteStatusResponse();
                    response.setAction("request");
                    response.setStatus(index >= 0 ? "success" : "fail");
                    response.setIndex(index);

                    commands[0] = response;
                    latch.countDown();
                }
            });
        }
    }

    /**
     * Handles open, select and move, matched case-sensitively; anything else, or no listener,
     * waits for the timeout.
     */
    private void handleRecentList(RecentList recentList, IdsCommand[] commands, CountDownLatch latch) {
        if (this.recentListener != null) {
            String action = recentList.getAction();
            if ("open".equals(action)) {
                this.recentListener.onRecentListOpen(new OpenCompleteListener() {


                    @Override
                    public void onOpenComplete(ArrayList<SearchResult> results, boolean endAnimation) {
                        RecentListResponse response = new RecentListResponse();
                        response.setAction("open");
                        response.setResults(results);
                        // Unlike the favorite list, an empty or null recent list opens with fail.
                        if (results != null && results.size() > 0) {
                            response.setStatus("success");
                        } else {
                            response.setStatus("fail");
                        }

                        commands[0] = response;
                        if (endAnimation) {
                            sleepOneSecond();
                        }

                        latch.countDown();
                    }
                });
            } else if ("select".equals(recentList.getAction())) {
                // Select does not wait for the listener; success with no list is sent right after
                // the call.
                this.recentListener.onRecentListSelect(recentList.getIndex());
                commands[0] = new RecentListResponse("select", "success", null);
                latch.countDown();
            } else if ("move".equals(recentList.getAction())) {
                boolean nextPage = "next".equalsIgnoreCase(recentList.getPageMove());
                this.recentListener.onRecentListPageMove(nextPage, new SearchCallback() {


                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        RecentListResponse response = new RecentListResponse();
                        response.setAction("move");
                        if (success) {
                            response.setStatus("success");
                            response.setResults(results);
                        } else if (nextPage) {
                            response.setStatus("fail_move_next");
                        } else {
                            response.setStatus("fail_move_prev");
                        }

                        commands[0] = response;
                        latch.countDown();
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            }
        }

    }

    /**
     * Only the request action is handled; any other action waits for the timeout.
     */
    private void handleRecentStatusRequest(RequestRecentStatus requestRecentStatus, IdsCommand[] commands, CountDownLatch latch) {
        if (this.recentListener != null) {
            String action = requestRecentStatus.getAction();
            if ("request".equals(action)) {
                String recent = requestRecentStatus.getRecent();
                this.recentListener.onRequestRecentListStatus(recent, new RecentStatusListener() {


                    @Override
                    public void onRequestListStatus(RecentStatus status) {
                        RequestRecentStatusResponse response = new RequestRecentStatusResponse();
                        response.setAction("request");
                        response.setStatus(status.index >= 0 ? "success" : "fail");
                        response.setIndex(status.index);
                        // The display name is filled only when the listener found a POI; a
                        // negative index means fail.
                        if (status.poiItem != null) {
                            response.setDisplayName(status.poiItem.getNameWithBranch());
                        }

                        commands[0] = response;
                        latch.countDown();
                    }
                });
            }
        }

    }

    /**
     * Only call is handled. The success response is written and the latch released before the
     * listener places the call, so the reply never reflects the call's outcome.
     */
    private void handleDial(Dial dial, IdsCommand[] commands, CountDownLatch latch) {
        if (this.dialListener != null) {
            String action = dial.getAction();
            if ("call".equals(action)) {
                commands[0] = new DialResponse("call", "success");
                latch.countDown();
                this.dialListener.onDialCall(dial.getPhoneNumber());
            }
        }

    }

    /**
     * Only the search action is handled, with status from the listener's success flag and results
     * attached either way.
     */
    private void handleSearchOnRoute(SearchOnRoute searchOnRoute, IdsCommand[] commands, CountDownLatch latch) {
        if (this.searchOnRouteListener != null) {
            String action = searchOnRoute.getAction();
            if ("search".equals(action)) {
                this.searchOnRouteListener.onSearchOnRouteSearchSA(new SearchCallback() {

                    @Override
                    public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                        commands[0] = new SearchOnRouteResponse("search", success ? "success" : "fail", results);
                        latch.countDown();
                    }

                    @Override
                    public void onSearchCanceled() {
                        latch.countDown();
                    }
                });
            }
        }

    }

    /**
     * Reports the planning outcome as a seek response without route details; a canceled plan makes
     * process return null.
     */
    private void handleFavoriteRoutePlan(FavoriteRoutePlan routePlan, IdsCommand[] commands, CountDownLatch latch) {
        if (this.homeModeListener != null) {
            int index = routePlan.getIndex();
            this.homeModeListener.onHomeModeFavoriteRoutePlan(index, new NaviEventHub.HomeRoutePlanCallback() {
                @Override
                public void onRPEnded(boolean success) {
                    commands[0] = new FavoriteRoutePlanResponse("seek", success ? "success" : "fail");
                    latch.countDown();
                }

                @Override
                public void onRPCanceled() {
                    latch.countDown();
                }
            });
        }

    }

    /**
     * Responds in two steps through RecentRoutePlanCallback: when planning ends the home list is
     * reopened and its results go into the response, so the latch opens only after both listener
     * calls finish.
     */
    private void handleRecentRoutePlan(RecentRoutePlan routePlan, IdsCommand[] commands, CountDownLatch latch) {
        if (this.homeModeListener != null) {
            int index = routePlan.getIndex();
            this.homeModeListener.onHomeModeRecentRoutePlan(index, new RecentRoutePlanCallback(this, commands, latch));
        }

    }

    /**
     * A missing home mode listener gets an immediate fail response here instead of a timeout.
     */
    private void handleHomeRouteGuide(HomeRouteGuide homeRouteGuide, IdsCommand[] commands, CountDownLatch latch) {
        if (this.homeModeListener != null) {
            this.homeModeListener.onHomeModeRouteGuide(new RoutePlanCallback() {


                @Override
                public void onRoutePlanEnded(boolean success, RouteInfo[] routeInfos) {
                    // With route data, status follows the success flag and ETA is built as in
                    // handleRoutePlan, but the option comes from getRoutePlanType rather than the
                    // RouteOption field. With no route data the answer is fail with option 0,
                    // 00:00 and fee 0, whatever the flag says.
                    if (routeInfos != null && routeInfos.length > 0) {
                        SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        String eta = sdfNow.format(new Date(System.currentTimeMillis() + (long) routeInfos[0].EstimatedTimeSecond * 1000L));
                        commands[0] = new HomeRouteGuideResponse("start", success ? "success" : "fail", null, RouteOptionConverter.convertRouteOptionToIds(routeInfos[0].getRoutePlanType()), eta, routeInfos[0].Fare);
                    } else {
                        commands[0] = new HomeRouteGuideResponse("start", "fail", null, 0, "00:00", 0);
                    }

                    latch.countDown();
                }
            });
        } else {
            commands[0] = new HomeRouteGuideResponse("start", "fail", null, 0, "00:00", 0);
            latch.countDown();
        }

    }

    /**
     * Handles open and move. A missing home-mode listener or any other action waits for the
     * timeout.
     */
    private void handleHomeList(HomeList homeList, IdsCommand[] commands, CountDownLatch latch) {
        if (this.homeModeListener == null) {
            return;
        }
        String action = homeList.getAction();
        if ("open".equals(action)) {
            this.homeModeListener.onHomeListOpen(new OpenCompleteListener() {

                @Override
                public void onOpenComplete(ArrayList<SearchResult> results, boolean endAnimation) {
                    // Open status follows whether the list is non-empty, and the pause depends on
                    // endAnimation, as in the recent list.
                    HomeListResponse response = new HomeListResponse("open", "success", results);
                    if (results != null && results.size() > 0) {
                        response.setStatus("success");
                    } else {
                        response.setStatus("fail");
                    }

                    commands[0] = response;
                    if (endAnimation) {
                        sleepOneSecond();
                    }

                    latch.countDown();
                }
            });
        } else if ("move".equals(action)) {
            boolean nextPage = "next".equalsIgnoreCase(homeList.getPageMove());
            this.homeModeListener.onHomeListPageMove(nextPage, new SearchCallback() {
                @Override
                public void onSearchEnded(boolean success, ArrayList<SearchResult> results) {
                    // The page is attached even when the move fails, unlike the other move
                    // handlers, which send no results on failure.
                    HomeListResponse response = new HomeListResponse("move", "success", results);
                    response.setAction("move");
                    if (success) {
                        response.setStatus("success");
                    } else if (nextPage) {
                        response.setStatus("fail_move_next");
                    } else {
                        response.setStatus("fail_move_prev");
                    }

                    commands[0] = response;
                    latch.countDown();
                }

                @Override
                public void onSearchCanceled() {
                    latch.countDown();
                }
            });
        }

    }

    /**
     * Blocks the calling thread, which for callbacks is whatever thread the listener uses. An
     * interrupt ends the pause early; the stack trace is printed and the interrupt flag stays
     * cleared.
     */
    private void sleepOneSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    // Dispatches the command to its handler and blocks up to 20 seconds for the response;
    // returns null on timeout or when the hub is not active.
    @Override
    public IdsCommand process(IdsCommand command) {
        Logger.d("IDS", "mainThread " + (Looper.myLooper() == Looper.getMainLooper()));
        // A one-element array lets the anonymous callbacks, which can only capture effectively
        // final locals, write the response that process returns.
        IdsCommand[] commands = new IdsCommand[1];
        commands[0] = null;
        // With a count of one, the first countDown releases the wait and later ones have no
        // effect. Writes to commands[0] made before countDown are visible once await returns, as
        // CountDownLatch guarantees.
        CountDownLatch latch = new CountDownLatch(1);
        // The handler runs on the caller's thread and some answer synchronously, so the latch may
        // already be open when the wait begins. A null command or one of any other type is never
        // answered and ends in the timeout.
        if (command instanceof GlobalSearch) {
            this.handleGlobalSearch((GlobalSearch) command, commands, latch);
        } else if (command instanceof RoutePlan) {
            this.handleRoutePlan((RoutePlan) command, commands, latch);
        } else if (command instanceof RouteGuide) {
            this.handleRouteGuide((RouteGuide) command, commands, latch);
        } else if (command instanceof CategorySearch) {
            this.handleCategorySearch((CategorySearch) command, commands, latch);
        } else if (command instanceof FavoriteList) {
            this.handleFavoriteList((FavoriteList) command, commands, latch);
        } else if (command instanceof RequestFavoriteStatus) {
            this.handleFavoriteStatusRequest((RequestFavoriteStatus) command, commands, latch);
        } else if (command instanceof RecentList) {
            this.handleRecentList((RecentList) command, commands, latch);
        } else if (command instanceof RequestRecentStatus) {
            this.handleRecentStatusRequest((RequestRecentStatus) command, commands, latch);
        } else if (command instanceof RequestAction) {
            this.handleRequestAction((RequestAction) command, commands, latch);
        } else if (command instanceof Dial) {
            this.handleDial((Dial) command, commands, latch);
        } else if (command instanceof SearchOnRoute) {
            this.handleSearchOnRoute((SearchOnRoute) command, commands, latch);
        } else if (command instanceof FavoriteRoutePlan) {
            this.handleFavoriteRoutePlan((FavoriteRoutePlan) command, commands, latch);
        } else if (command instanceof RecentRoutePlan) {
            this.handleRecentRoutePlan((RecentRoutePlan) command, commands, latch);
        } else if (command instanceof HomeRouteGuide) {
            this.handleHomeRouteGuide((HomeRouteGuide) command, commands, latch);
        } else if (command instanceof HomeList) {
            this.handleHomeList((HomeList) command, commands, latch);
        }

        try {
            // The hub's state is checked both before and after waiting; if either check finds it
            // inactive, the response is dropped even when one arrived.
            boolean active = NaviEventHub.getInstance().isActive();
            Logger.e(ActionController.class.getSimpleName(), "process " + active);
            // await returns false when the 20 seconds pass first; a callback arriving after that
            // still writes into this request's slot, but nothing reads it.
            boolean answered = latch.await(20L, TimeUnit.SECONDS);
            boolean activeAfterWait = NaviEventHub.getInstance().isActive();
            Logger.e(ActionController.class.getSimpleName(), "await  " + activeAfterWait);
            if (!active || !activeAfterWait || !answered) {
                Logger.e(ActionController.class.getSimpleName(), "return null ");
                // The timeout listener fires only for an unanswered request, not for one dropped
                // because the hub was inactive.
                if (!answered && this.timeOutListener != null) {
                    this.timeOutListener.onActionControllerTimeout();
                }

                return null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that await cleared when it threw, so code further up the
            // stack can see it.
            Thread.currentThread().interrupt();
            return null;
        }

        // Still null if the callback was a cancellation or the handler cleared the slot.
        return commands[0];
    }

    public void setDialListener(DialListener listener) {
        this.dialListener = listener;
    }

    public void setGlobalSearchListener(GlobalSearchListener listener) {
        this.globalSearchListener = listener;
    }

    public void setCategorySearchListener(CategorySearchListener listener) {
        this.categorySearchListener = listener;
    }

    public void setRoutePlanListener(RoutePlanListener listener) {
        this.routePlanListener = listener;
    }

    public void setRouteGuideListener(RouteGuideListener listener) {
        this.routeGuideListener = listener;
    }

    public void setFavoriteListener(FavoriteListener listener) {
        this.favoriteListener = listener;
    }

    public void setRecentListener(RecentListener listener) {
        this.recentListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setHomeModeListener(HomeModeListener listener) {
        this.homeModeListener = listener;
    }

    public void setSearchOnRouteListener(SearchOnRouteListener listener) {
        this.searchOnRouteListener = listener;
    }

    public void setTimeOutListener(TimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    /**
     * Maps the protocol's route options 1 to 6, in order, onto the RoutePlanner constants in the
     * cases; 0, negative numbers and anything above 6 give -1. Used by route plan seek and view
     * and by route guide start and reload.
     */
    public static int convertRouteOption(int ids_option) {
        int option = -1;
        switch (ids_option) {
            case 1:
                option = RoutePlanner.RP_OPTION_RECOMMEND;
                break;
            case 2:
                option = RoutePlanner.RP_OPTION_SHORTEST_TIME;
                break;
            case 3:
                option = RoutePlanner.RP_OPTION_FREE_AND_SHORTEST_TIME;
                break;
            case 4:
                option = RoutePlanner.RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME;
                break;
            case 5:
                option = RoutePlanner.RP_OPTION_HIWAY_AND_SHORTEST_TIME;
                break;
            case 6:
                option = RoutePlanner.RP_OPTION_SHORTEST_DISTANCE;
                break;
            default:
                option = -1;
        }

        return option;
    }

    /**
     * Called from process on the thread that waited, after the 20-second wait ran out.
     */
    public interface TimeOutListener {
        void onActionControllerTimeout();
    }

    /**
     * Delivers the lookup result as a RecentStatus; its index decides success and its POI, when
     * present, supplies the display name.
     */
    public interface RecentStatusListener {
        void onRequestListStatus(RecentStatus recentStatus);
    }

    /**
     * The reported index is sent back as it is, and a negative value turns the status into fail.
     */
    public interface StatusCheckListener {
        void onStatusCheckEnded(int index);
    }

    /**
     * endAnimation true adds a one-second delay before the response is released in the favorite,
     * recent and home list handlers; the recent-route-plan path ignores it.
     */
    public interface OpenCompleteListener {
        void onOpenComplete(ArrayList<SearchResult> results, boolean endAnimation);
    }

    /**
     * Carries no data; the open responses built from it always succeed after a one-second pause.
     */
    public interface OpenCompletedListener {
        void openCompleted();
    }

    /**
     * onSearchEnded fills the response; onSearchCanceled releases the wait without one, so process
     * returns null.
     */
    public interface SearchCallback {
        void onSearchEnded(boolean success, ArrayList<SearchResult> results);

        void onSearchCanceled();
    }

    /**
     * Only the first entry of routeInfos is read, and a null or empty array is accepted.
     */
    public interface RoutePlanCallback {
        void onRoutePlanEnded(boolean success, RouteInfo[] routeInfos);
    }

    /**
     * Called synchronously from handleRequestAction; onActionMoveToMenu is the only one whose
     * result changes the response.
     */
    public interface ActionListener {
        void onActionMapViewMode(int mode);

        void onActionVolumePopup();

        void onActionVolume(int level);

        void onActionZoom(int level);

        void onActionClose();

        void onActionHelp();

        void onActionMoveBack();

        void onActionMoveToMain();

        boolean onActionMoveToMenu(int menu);
    }

    /**
     * Called synchronously from handleRouteGuide; the success response does not depend on them.
     */
    public interface RouteGuideListener {
        void onRouteGuideStart();

        void onRouteGuideCancel();

        void onRouteGuideChangeRouteOption(int option);
    }

    /**
     * Seek and share-location answer through the callback; view and the option popup return
     * nothing and are answered at once.
     */
    public interface RoutePlanListener {
        void onRoutePlanSeek(int index, int option, RoutePlanCallback callback);

        void onRoutePlanShareLocation(String location, RoutePlanCallback callback);

        void onRoutePlanView(int option);

        void onRoutePlanOptionPopup();
    }

    public interface DialListener {
        void onDialCall(String phoneNumber);
    }

    /**
     * onRecentListSelect takes no callback, so its response does not wait for it.
     */
    public interface RecentListener {
        void onRecentListOpen(OpenCompleteListener listener);

        void onRequestRecentListStatus(String positionCode, RecentStatusListener listener);

        void onRecentListSelect(int index);

        void onRecentListPageMove(boolean next, SearchCallback callback);
    }

    /**
     * positionCode receives the request's favorite value unchanged.
     */
    public interface FavoriteListener {
        void onFavoriteListOpen(OpenCompleteListener listener);

        void onRequestFavoriteStatus(String positionCode, StatusCheckListener listener);

        void onFavoriteSelect(int index, SearchCallback callback);

        void onFavoriteListPageMove(boolean next, SearchCallback callback);
    }

    /**
     * onCategoryTabMove receives a zero-based tab index; the other methods receive the request's
     * values as they arrive.
     */
    public interface CategorySearchListener {
        void onCategorySearchOpen(OpenCompletedListener listener);

        void onCategorySearchSearch(String bizCode, int order, SearchCallback callback);

        void onCategorySearchSelect(int index, SearchCallback callback);

        void onCategorySearchGasStation(int brand, int order, int type, SearchCallback callback);

        void onCategorySearchPageMove(boolean next, SearchCallback callback);

        void onCategoryTabMove(int index, SearchCallback callback);
    }

    /**
     * onGlobalSearchOpen always receives the string GlobalSearch as its first argument, and ordby
     * arrives already reduced to 3 or 1.
     */
    public interface GlobalSearchListener {
        void onGlobalSearchOpen(String supportModePackage, OpenCompletedListener listener);

        void onGlobalSearchSearch(String keyword, int ordby, String regionCode, String regionName, SearchCallback callback);

        void onGlobalSearchSelect(int index, SearchCallback callback);

        void onGlobalSearchPageMove(boolean next, SearchCallback callback);
    }

    public interface SearchOnRouteListener {
        void onSearchOnRouteSearchSA(SearchCallback callback);
    }

    /**
     * onHomeListOpen is also called after a recent-route plan ends, to supply that response's
     * results.
     */
    public interface HomeModeListener {
        void onHomeModeFavoriteRoutePlan(int index, NaviEventHub.HomeRoutePlanCallback callback);

        void onHomeModeRecentRoutePlan(int index, NaviEventHub.HomeRoutePlanCallback callback);

        void onHomeModeRouteGuide(RoutePlanCallback callback);

        void onHomeListOpen(OpenCompleteListener listener);

        void onHomeListPageMove(boolean next, SearchCallback callback);
    }

    /**
     * Plain holder filled by the recent listener; an index below 0 signals fail, and poiItem may
     * be null.
     */
    public static class RecentStatus {
        public int index;
        public POIItem poiItem;
    }
}
