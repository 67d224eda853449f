/*
 * Runs a voice dialog engine (idsEngine) inside an Android service and links it to the navigation
 * app. Three things start or stop a voice session: the speech button of a floating IndicatorView,
 * push-to-talk broadcasts and NaviEventHub events. The engine then sends named commands to the
 * controllers in the three maps built by setupActionControllers, and those controllers call the
 * listener methods here. Those methods either launch a screen, or register a one-shot NaviEventHub
 * response listener and then send the request. They turn the returned POI list into SearchResult
 * pages for the engine's callback and keep it in poiItems for later index lookups. Foreground,
 * background and phone call events pause or resume the engine.
 */
package com.selbetix.mappyobn.ids;

import app.api.DownloadController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.RouteGuidance;
import app.api.RoutePlanner;
import app.api.SearchService;
import app.api.SettingsStore;

import app.controller.CommandController;
import app.controller.ControllerMapProvider;

import app.error.Logger;

import app.ids2.IdsAppController;
import app.ids2.IdsAppInfo;
import app.ids2.IdsContextHolder;

import app.listener.TTSListener;

import app.login.CalvevelUser;

import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;
import app.calvevel.SearchCategoryManager;
import app.calvevel.ShareLocationHandler;

import app.resourceids.DefaultIdsManager;
import app.resourceids.IdsEngine;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.CategorySearchResponse;
import com.selbetix.ids.protocol.commands.FavoriteListResponse;
import com.selbetix.ids.protocol.commands.GlobalSearchResponse;
import com.selbetix.ids.protocol.commands.HomeListResponse;
import com.selbetix.ids.protocol.commands.internal.PlaySound;
import com.selbetix.ids.protocol.commands.RecentListResponse;
import com.selbetix.ids.protocol.commands.UpdateStatus;
import com.selbetix.ids.protocol.commands.data.SearchResult;
import com.selbetix.ids.util.Preference;
import com.selbetix.calvevel.FavoriteMainActivity;
import com.selbetix.calvevel.NoticeActivity;
import com.selbetix.calvevel.RouteInfoActivity;
import com.selbetix.calvevel.RouteOverviewActivity;
import com.selbetix.calvevel.SearchAddressActivity;
import com.selbetix.calvevel.SearchCategoryResultMapActivity;
import com.selbetix.calvevel.SearchMainActivity;
import com.selbetix.calvevel.SearchResultActivity;
import com.selbetix.calvevel.SendFeedbackActivity;
import com.selbetix.calvevel.SettingMainActivity;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.rg.RGDrivingStatus;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rp.RouteDiffInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.aot.AotInitializer;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class IndicatorService extends Service implements ControllerMapProvider,
        ActionController.GlobalSearchListener,
        IdsViewController.ViewControllerListener,
        ActionController.RoutePlanListener,
        ActionController.RouteGuideListener,
        IdsDataController.DataControllerListener,
        IdsDataController.DataControllerCallback,
        ActionController.CategorySearchListener,
        ActionController.FavoriteListener,
        ActionController.RecentListener,
        ActionController.ActionListener,
        ActionController.DialListener,
        SpeechButton.SpeechButtonListener,
        ActionController.SearchOnRouteListener,
        ActionController.HomeModeListener,
        ActionController.TimeOutListener
{
    public static final String PREF_IDS = "PREF_IDS";
    public static final String PREF_IDS_X = "PREF_IDS_X";
    public static final String PREF_IDS_Y = "PREF_IDS_Y";

    /**
     * Level passed to the logging calls in this service; getLogLevel reads the same static value
     * for code that reaches it through the static accessor.
     */
    private static int logLevel = 2;

    /**
     * Floating view holding the speech button and a text line. Its button state, read through
     * isIdsButtonActive, decides whether a click starts a session or stops the running one.
     */
    private IndicatorView indicatorView;

    /**
     * Context holder handed to idsEngine.initialize. It is built in initIds and built again in
     * restartEngine, each time with the same app controller and with this service as the
     * controller container.
     */
    private IdsContextHolder idsConfig;

    /**
     * Supplies sound playback and the app status snapshot (user id, favorite names, screen name,
     * driving condition) to the engine. It is created once in initIds and reused unchanged by
     * restartEngine.
     */
    private IdsAppController idsAppController;

    /**
     * Created in setupActionControllers; this single ActionController instance is registered under
     * every action command name.
     */
    private ActionController actionController;
    private IdsDataController dataController;
    private IdsViewController viewController;

    /**
     * Raw item list from the most recent search, page move, favorite or recent lookup.
     * onRoutePlanSeek calls poiItems.get(index), so an index sent by the engine must refer to
     * whichever list was stored last.
     */
    private List poiItems;
    /**
     * Exponentially smoothed microphone level; onRMSUpdate is the only writer.
     */
    private double rmsLevel;

    /**
     * Maps from command name to controller, returned to the engine through the
     * ControllerMapProvider getters. They are filled in setupActionControllers before the engine
     * is initialized with this service as container.
     */
    private Map actionControllerMap = new HashMap();
    private Map dataControllerMap = new HashMap();
    private Map viewControllerMap = new HashMap();

    /**
     * Null until initIds or readWakeUpMode fills it, and null again after onDestroy. The listeners
     * below check it before touching the engine.
     */
    private IdsEngine idsEngine = null;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * service, which for an Android service is the main thread. Posted work therefore runs there
     * in order.
     */
    Handler handler = new Handler();

    /**
     * Set by resetActivityForIds when a session starts from a screen other than types 0 and 1.
     * onHomeListOpen passes it to the engine's callback.
     */
    private boolean subScreenOpen = false;

    /**
     * Last state reported by callStateListener. onBecameForeground leaves the engine paused while
     * this is true.
     */
    private boolean callActive = false;

    /**
     * Returning null makes this a started-only service that clients cannot bind to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Without a valid EngineManager instance the service stops at once, before any engine, view,
     * listener or receiver exists. Otherwise the engine is built before the IndicatorView because
     * initSpeechButton needs idsEngine. After that, hub listeners and the push-to-talk receiver
     * are registered, and the hub is marked initialized last.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if (!EngineManager.isValidInstance()) {
            stopSelf();
            return;
        }

        // Lets appStateListener pause the session when the app goes to the background and resume
        // it in the foreground; onDestroy removes it again.
        AotInitializer.get(getApplication()).addListener(appStateListener);

        initIds();

        indicatorView = new IndicatorView(this);
        indicatorView.setIndicatorViewListener(new IndicatorView.WakeUpListener() {
            @Override
            public void onIdsWakeUp() {
                // The view's wake-up is posted instead of run inline, so onSpeechButtonClicked
                // runs on the handler thread after the view's own callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSpeechButtonClicked();
                    }
                });
            }
        });

        // Standard View flag: touches are discarded while another window covers the indicator.
        indicatorView.setFilterTouchesWhenObscured(true);
        indicatorView.initSpeechButton(idsEngine);
        indicatorView.setSpeechButtonListener(this);
        NaviEventHub.getInstance().addActivityActionListener(activityActionListener);
        // The hub can ask for a restart with a new wake-up mode; restartEngine ignores the request
        // until an engine exists.
        NaviEventHub.getInstance().setRequestRestartListener(new NaviEventHub.RestartRequestListener() {
            @Override
            public void onRequestRestart(int wakeUpMode) {
                restartEngine(wakeUpMode);
            }
        });
        // The hub reads the wake-up mode through readWakeUpMode, which can create the engine
        // instance if it is still null.
        NaviEventHub.getInstance().setRequestGetWakeUpModeListener(new NaviEventHub.WakeUpModeProvider() {
            @Override
            public int getWakeUpMode() {
                return readWakeUpMode();
            }
        });
        NaviEventHub.getInstance().addUpdateStatusListener(updateStatusListener);
        NaviEventHub.getInstance().setRefreshListListener(refreshListListener);
        NaviEventHub.getInstance().setIndicatorViewListener(new NaviEventHub.IndicatorViewListener() {
            @Override
            public View onNeedIndicatorView() {
                // Lends the single indicator view to whichever screen asks. The view is first
                // detached from its current parent, because Android lets a view have only one
                // parent, and adding it elsewhere while still attached would throw.
                if(indicatorView != null) {
                    ViewParent parent = indicatorView.getParent();
                    if(parent != null) {
                        ((ViewGroup)parent).removeView(indicatorView);
                    }
                    return indicatorView;
                }
                return null;
            }

            @Override
            public void onNeedStartIds() {
                // This toggles like the button, so a start request during an active session stops
                // that session.
                onSpeechButtonClicked();
            }
        });

        // Push-to-talk broadcasts toggle the voice session the same way the button does. They come
        // from other apps, so the receiver is exported.
        IntentFilter filter = new IntentFilter("com.selbetix.mappyobn.ids.ptt");
        // ContextCompat applies the export flag in the form the running platform version expects.
        ContextCompat.registerReceiver(this, pttReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        // Initialization is flagged only after every listener and the receiver are in place;
        // onDestroy clears the flag as its last step.
        NaviEventHub.getInstance().setInitialized(true);
        NaviEventHub.getInstance().setCallStateListener(callStateListener);
    }

    @Override
    public void onDestroy() {
        // Teardown also runs when onCreate stopped early. In that case unregisterReceiver throws
        // for a receiver that was never registered, and the try block catches it.
        super.onDestroy();

        AotInitializer.get(getApplication()).removeListener(appStateListener);
        NaviEventHub.getInstance().removeActivityActionListener(activityActionListener);

        NaviEventHub.getInstance().removeUpdateStatusListener(updateStatusListener);
        NaviEventHub.getInstance().setCallStateListener(null);

        try {
            if (idsEngine != null) {
                idsEngine.destroy();
            }
            // Clearing the reference makes pending handler tasks and late hub callbacks that check
            // idsEngine skip their work.
            idsEngine = null;

            unregisterReceiver(pttReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NaviEventHub.getInstance().setInitialized(false);
    }

    private AotInitializer.AppStateListener appStateListener = new AotInitializer.AppStateListener() {
        // Delayed background check. It is re-run after one second so that a foreground report
        // arriving within that second can cancel it.
        Runnable backgroundCheck = new Runnable() {
            @Override
            public void run() {
                // The state is checked again when the task runs. Only if the app is still in the
                // background does the session stop and the engine pause.
                if (ObnUiHelper.isBackground(IndicatorService.this)) {
                    stopIds();
                    if (idsEngine != null) {
                        idsEngine.pause();
                    }
                }
            }
        };

        @Override
        public void onBecameForeground() {
            // Without CALL_PHONE permission the whole service stops instead of just pausing, the
            // same rule onSpeechButtonClicked applies.
            if (!hasCallPermission()) {
                stopSelf();
                return;
            }

            DownloadController2 dcCtrl = EngineManager.getInstance().getDownloadController();
            // This is the same download check as checkTtsDownload, but a missing item stops the
            // service instead of requesting a download. A null download controller lets the check
            // pass.
            if (dcCtrl != null && !dcCtrl.existDownloadItem(3, 0)) {
                stopSelf();
                return;
            }

            if (idsEngine != null) {
                // During a call the engine stays paused; callStateListener resumes it when the
                // call ends.
                if (isCallActive()) {
                    Logger.crashlytics(getLogLevel(), "IDS", "onBecameForeground calling now");
                } else {
                    idsEngine.resume();
                    Logger.crashlytics(getLogLevel(), "IDS", "onBecameForeground");
                }
            }
            // Coming back to the foreground cancels a pending background check, so a background
            // report quickly followed by a foreground report leaves the session running.
            handler.removeCallbacks(backgroundCheck);
        }

        @Override
        public void onBecameBackground() {
            Logger.crashlytics(getLogLevel(), "IDS", "onBecameBackground");
            // Removing before posting keeps at most one pending check, and each new background
            // report restarts the one-second wait.
            handler.removeCallbacks(backgroundCheck);
            handler.postDelayed(backgroundCheck, 1000);
        }
    };

    /**
     * Pauses the engine for the length of a phone call and resumes it afterwards. The recorded
     * flag lets onBecameForeground avoid resuming in the middle of a call.
     */
    NaviEventHub.CallStateListener callStateListener = new NaviEventHub.CallStateListener() {
        @Override
        public void onCallStateChanged(boolean callActive) {
            if(idsEngine != null) {
                if (callActive) {
                    idsEngine.pause();
                } else {
                    idsEngine.resume();
                }
            }
            setCallActive(callActive);
        }
    };

    /**
     * Touch, screen-off, alert and move-back events all end the session in the same way, posted so
     * that stopIds runs on the handler thread. onStartIds and onStopIds do nothing here.
     */
    private NaviEventHub.ActivityActionListener activityActionListener = new NaviEventHub.ActivityActionListener() {

        @Override
        public void onTouch() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("IDS", "Stop Ids - onTouch");
                    stopIds();
                }
            });
        }

        @Override
        public void onWakeupIDS() {
            // Always starts a session; it never toggles. It returns quietly without CALL_PHONE
            // permission, and when the download is missing after checkTtsDownload has asked the
            // hub for it. Unlike onSpeechButtonClicked, a missing permission does not stop the
            // service.
            Logger.d("IDS", "onWakeupIDS");

            if (!hasCallPermission()) {
                return;
            }

            if(!checkTtsDownload()) {
                return;
            }

            int activityType = NaviEventHub.getInstance().getCurrentActivityType();

            // Types 0 and 1 are the screens getCurrentScreenName reports as main or homeMode and
            // routeGuide. Any other screen is replaced by the main activity, and route guidance is
            // stopped first when the type is 30 (routePlan). Unlike resetActivityForIds, this path
            // neither switches to home mode nor updates subScreenOpen.
            if(activityType != 1 && activityType != 0) {
                if(activityType == 30) {
                    NavigationManager.getInstance().stopRG();
                }
                NaviEventHub.getInstance().setCurrentActivityType(0);
                NaviEventHub.getInstance().closeNBestPopup();
                Intent intent = new Intent(IndicatorService.this, EngineManager.getInstance().getMainActivityClass());
                // NEW_TASK is needed because startActivity is called from a service context.
                // CLEAR_TOP removes screens stacked above an existing main activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Unlike onSpeechButtonClicked, guidance TTS is not stopped before the session starts.
            indicatorView.setText("");
            indicatorView.setIdsButtonState(true);
            // The button is activated before smartClick, so the view is already in its active
            // state when the click is handled.
            indicatorView.smartClick();
        }

        @Override
        public void onScreenOff() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("IDS", "Stop Ids - onScreenOff");
                    stopIds();
                }
            });
        }

        @Override
        public void onStartIds() {

        }

        @Override
        public void onStopIds() {

        }

        @Override
        public void onAlert() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("IDS", "Stop Ids - onAlert");
                    stopIds();
                }
            });
        }

        @Override
        public void onRequestMoveBack() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("IDS", "Stop Ids - onRequestMoveBack");
                    stopIds();
                }
            });
        }
    };

    NaviEventHub.UpdateStatusListener updateStatusListener = new NaviEventHub.UpdateStatusListener() {
        @Override
        public void onUpdateStatus(int type) {
            // The engine receives a status command for route start, arrival or cancellation by the
            // user. Other status types, and every type while the engine is missing, are ignored.
            if(idsEngine == null) {
                return;
            }
            switch (type) {
                case NaviEventHub.STATUS_START_RG: {
                    RoutePlanner rpCtrl = EngineManager.getInstance().getRPController();
                    RouteInfo routeInfo = null;
                    String message = null;
                    // message stays null when there is no planner or no selected route, and the
                    // command is still sent. Otherwise the spoken start text gets both major road
                    // names, only the first, or neither. Example: first name non-empty and second
                    // empty gives the one-name form. A second name without a first is never used.
                    if (rpCtrl != null && (routeInfo = rpCtrl.getSelectedRouteInfo()) != null) {
                        if(!TextUtils.isEmpty(routeInfo.MajorRoadName1) && !TextUtils.isEmpty(routeInfo.MajorRoadName2)) {
                            message = String.format("음성 안내를 시작합니다. 실제의 교통규제에 따라 주행하세요. %s, %s를 경유하는 경로입니다.", routeInfo.MajorRoadName1, routeInfo.MajorRoadName2);
                        } else if(!TextUtils.isEmpty(routeInfo.MajorRoadName1)) {
                            message = String.format("음성 안내를 시작합니다. 실제의 교통규제에 따라 주행하세요. %s를 경유하는 경로입니다.", routeInfo.MajorRoadName1);
                        } else {
                            message = "음성 안내를 시작합니다. 실제의 교통규제에 따라 주행하세요.";
                        }
                    }
                    idsEngine.start(new UpdateStatus("routeGuide", message));
                    break;
                }
                case NaviEventHub.STATUS_ARRIVE:
                    idsEngine.start(new UpdateStatus("arrival"));
                    break;
                case NaviEventHub.STATUS_CANCEL_ROUTE_BY_USER:
                    idsEngine.start(new UpdateStatus("routeCancel"));
                    break;
            }
        }
    };

    private NaviEventHub.RefreshListListener refreshListListener = new NaviEventHub.RefreshListListener() {
        @Override
        public void onNeedToRefreshList() {
            // The refreshed list goes to the engine only while the hub reports an active session
            // and an engine exists. buildIdsCommand returns null for an empty list or an unhandled
            // screen type, and then nothing is sent.
            NaviEventHub.ListInfo listInfo = NaviEventHub.getInstance().requestListInfo();
            if(listInfo != null && idsEngine != null && NaviEventHub.getInstance().isActive()) {
                IdsCommand command = buildIdsCommand(listInfo);
                if (command != null) {
                    // Guidance TTS and the engine's own TTS are both silenced before the list
                    // command is delivered through stop(command).
                    EngineManager.getInstance().getRGController().stopTTS();
                    idsEngine.stopTts();
                    idsEngine.stop(command);
                }
            }
        }
    };

    BroadcastReceiver pttReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A push-to-talk broadcast toggles the session exactly like a button click, but only
            // once the engine exists.
            if (idsEngine != null) {
                onSpeechButtonClicked();
            }
        }
    };

    /**
     * Ends the session and always stops guidance TTS as well.
     */
    private void stopIds() {
        stopIds(true);
    }

    private void stopIds(boolean stopTts) {
        // The hub is notified, and guidance TTS optionally stopped, only when a session was
        // actually active, so repeated calls make no extra hub calls. The button reset and the
        // engine stop run on every call, and the engine's TTS is stopped before stop().
        if (indicatorView != null) {
            if(indicatorView.isIdsButtonActive()) {
                if (stopTts) {
                    RouteGuidance rgCtrl = EngineManager.getInstance().getRGController();
                    if (rgCtrl != null) {
                        rgCtrl.stopTTS();
                    }
                }
                Logger.crashlytics(logLevel, "IDS", "onStopIds ");
                NaviEventHub.getInstance().onStopIds();

            }
            indicatorView.setIdsButtonState(false);
        }
        if(idsEngine != null) {
            idsEngine.stopTts();
            idsEngine.stop();
        }
    }

    private boolean hasCallPermission() {
        // Only CALL_PHONE is checked. The service's lifetime depends on it: onBecameForeground and
        // onSpeechButtonClicked stop the service when it is denied.
        String[] CALL_PERMISSIONS = new String[]{
                Manifest.permission.CALL_PHONE,
        };
        return checkSelfPermission(CALL_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
    }

    private static int getLogLevel() {
        return logLevel;
    }

    private boolean isCallActive() {
        return callActive;
    }

    private void setCallActive(boolean callActive) {
        this.callActive = callActive;
    }

    private void resetActivityForIds() {
        // Called when the button starts a session. On types 0 and 1 nothing changes except
        // subScreenOpen being cleared. On any other type, subScreenOpen is set and route guidance
        // stops on type 30. Home mode is chosen when no route exists, then type 0 is set and the
        // main activity is brought back.
        int activityType = NaviEventHub.getInstance().getCurrentActivityType();
        subScreenOpen = false;
        if(activityType != 1 && activityType != 0) {
            subScreenOpen = true;
            if(activityType == 30) {
                NavigationManager.getInstance().stopRG();
            }
            if(!NavigationManager.getInstance().hasRouteInfo()) {
                NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_HOME);
            }
            // Type 0 is recorded before the launch, so commands arriving while the activity starts
            // already see the main screen type.
            NaviEventHub.getInstance().setCurrentActivityType(0);
            NaviEventHub.getInstance().closeNBestPopup();
            Intent intent = new Intent(IndicatorService.this, EngineManager.getInstance().getMainActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * TTS 파일 다운로드 여부
     */
    private boolean checkTtsDownload() {
        // Returns true only when existDownloadItem(3, 0) holds. Otherwise it asks the hub for a
        // download and returns false. A null download controller also yields false, but without a
        // download request.
        DownloadController2 dcCtrl = EngineManager.getInstance().getDownloadController();
        if (dcCtrl != null) {
            if (dcCtrl.existDownloadItem(3, 0)) {
                return true;
            }
            NaviEventHub.getInstance().requestTTSDownload();
        }
        return false;
    }

    private String getCondition() {
        // Value sent to the engine as the condition field of getAppInfo.
        if(NaviEventHub.getInstance().isDriving()) {
            return "driving";
        } else {
            return "idle";
        }
    }

    private String getCurrentScreenName() {
        // Maps the hub's current activity type to the screen name sent as status in getAppInfo.
        // Type 0 becomes homeMode or main depending on the navigation mode, and the listed
        // sub-screen types all collapse into subMenu. Any unlisted type reports main. Example:
        // type 83, set by onActionMoveToMenu mode 5, reports subMenu.
        int activityType = NaviEventHub.getInstance().getCurrentActivityType();
        switch (activityType) {
            case 0:
                if(NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                    return "homeMode";
                }
                return "main";
            case 1:
                return "routeGuide";
            case 10:
                return "globalSearch";
            case 11:
                return "recentList";
            case 12:
                return "globalSearchResult";
            case 30:
                return "routePlan";
            case 50:
                return "categorySearch";
            case 51:
                return "categorySearchResult";
            case 60:
                return "favoriteList";
            case 13:
            case 14:
            case 31:
            case 32:
            case 61:
            case 70:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
                return "subMenu";
            default:
                return "main";
        }
    }

    /**
     * Returns the IDS wake up mode, creating the engine if needed.
     */
    private int readWakeUpMode() {
        // Called by the hub through the provider registered in onCreate. When the engine is null
        // it fetches the instance without calling initialize, which only initIds and restartEngine
        // do.
        if(idsEngine == null) {
            idsEngine = DefaultIdsManager.getInstance();
        }
        return idsEngine.getWakeUpMode();
    }

    private void setupActionControllers() {
        // Every listener interface is implemented by this service, so the ActionController calls
        // straight back into the methods below.
        actionController = new ActionController();
        actionController.setGlobalSearchListener(this);
        actionController.setRoutePlanListener(this);
        actionController.setRouteGuideListener(this);
        actionController.setCategorySearchListener(this);
        actionController.setFavoriteListener(this);
        actionController.setRecentListener(this);
        actionController.setActionListener(this);
        actionController.setDialListener(this);
        actionController.setSearchOnRouteListener(this);
        actionController.setHomeModeListener(this);
        actionController.setTimeOutListener(this);

        // Keys are the command names the engine dispatches on. Every action name maps to the same
        // instance, so the instance must handle all of them.
        actionControllerMap.put("globalSearch", actionController);
        actionControllerMap.put("routePlan", actionController);
        actionControllerMap.put("routeGuide", actionController);
        actionControllerMap.put("categorySearch", actionController);
        actionControllerMap.put("favoriteList", actionController);
        actionControllerMap.put("recentList", actionController);
        actionControllerMap.put("requestAction", actionController);
        actionControllerMap.put("dial", actionController);
        actionControllerMap.put("requestFavoriteStatus", actionController);
        actionControllerMap.put("requestRecentStatus", actionController);
        actionControllerMap.put("searchOnRoute", actionController);
        actionControllerMap.put("favoriteRoutePlan", actionController);
        actionControllerMap.put("recentRoutePlan", actionController);
        actionControllerMap.put("homeRouteGuide", actionController);
        actionControllerMap.put("homeList", actionController);

        viewController = new IdsViewController();
        viewController.setViewControllerListener(this);

        // Display commands (user text, response text, shown items) reach onUserSpeech and
        // onIDSSpeech through viewController.
        viewControllerMap.put("userText", viewController);
        viewControllerMap.put("responseText", viewController);
        viewControllerMap.put("showItem", viewController);

        // The data controller gets this service both as alternative-route listener and as
        // driving-status source, matching the DataControllerListener and DataControllerCallback it
        // implements.
        dataController = new IdsDataController();
        dataController.setAltRoutePlanListener(this);
        dataController.setDrivingStatusListener(this);

        dataControllerMap.put("requestDrivingStatus", dataController);
        dataControllerMap.put("requestAltRoutePlan", dataController);
        dataControllerMap.put("requestCurrentStatus", dataController);
        dataControllerMap.put("requestHomeRouteStatus", dataController);
    }

    private void showIdsGuide() {
        // The session is stopped before the guide activity opens; NEW_TASK is needed to start an
        // activity from a service.
        stopIds();
        Intent intent = IDSGuideActivity.getIDSGuideActivityIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void playTts(String text) {
        // Unit words surrounded by spaces are replaced with Korean spoken unit words. Example: "in
        // 500 m ahead" is rewritten, but "500m" or a trailing " km" without a following space is
        // left as is.
        if (!TextUtils.isEmpty(text)) {
            text = text.replace(" km ", " 킬로미터 ")
                    .replace(" m ", " 미터 ");
        }

        Logger.crashlytics(logLevel, "IDS", "playTTS " + text);
        // Without a guidance controller nothing is spoken and the method returns at once.
        RouteGuidance rgCtrl = EngineManager.getInstance().getRGController();
        if (rgCtrl != null) {
            // The calling thread waits on this latch until onTTSEnd fires. onTTSStart switches the
            // view to its speaking status first. An interrupt ends the wait early, with only a
            // printed stack trace.
            final CountDownLatch latch = new CountDownLatch(1);
            rgCtrl.playTTSText(text, new TTSListener() {
                @Override
                public void onTTSStart() {
                    indicatorView.changeStatus(IndicatorView.STATUS_SPEAKING);
                }

                @Override
                public void onTTSEnd() {
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void restartEngine(int wakeUpMode) {
        // Does nothing before an engine exists. Otherwise it destroys the engine, takes the
        // instance again and initializes it with a fresh context holder that keeps the same app
        // controller. It then applies the requested wake-up mode and rebinds the speech button.
        // The Preference values set in initIds are not set again here.
        if(idsEngine != null) {
            idsEngine.destroy();

            idsEngine = DefaultIdsManager.getInstance();
            idsConfig = new IdsContextHolder();
            idsConfig.setContext(IndicatorService.this);
            idsConfig.setIdsAppController(idsAppController);
            idsConfig.setIdsControllerContainer(this);
            idsEngine.initialize(idsConfig);

            idsEngine.setWakeUpMode(wakeUpMode);
            indicatorView.initSpeechButton(idsEngine);
        }
    }

    IdsCommand buildIdsCommand(NaviEventHub.ListInfo listInfo) {
        // Converts the hub's current list into the response command for the screen the list came
        // from. It returns null for a null or empty list and for activity types other than 60, 12,
        // 2, 51 and 11.
        IdsCommand command = null;
        if(listInfo == null) {
            return null;
        }
        if(listInfo.totalPOItems == null || listInfo.totalPOItems.size() == 0) {
            return command;
        }

        // One page of results, starting at firstItemIndex and capped at countPerPage; see
        // toSearchResults.
        ArrayList results = toSearchResults(listInfo);

        switch (listInfo.activityType) {
            case 60:
                // Favorite, global search and category results are sent with action select. Home
                // and recent lists use open. All use status success.
                FavoriteListResponse favoriteResponse = new FavoriteListResponse();
                favoriteResponse.setResults(results);
                favoriteResponse.setStatus("success");
                favoriteResponse.setAction("select");
                command=favoriteResponse;
                break;
            case 12:
                GlobalSearchResponse searchResponse = new GlobalSearchResponse();
                searchResponse.setResults(results);
                searchResponse.setStatus("success");
                searchResponse.setAction("select");
                command=searchResponse;
                break;
            case 2:
                command = new HomeListResponse("open", "success", results);
                break;
            case 51:
                CategorySearchResponse categoryResponse = new CategorySearchResponse();
                categoryResponse.setResults(results);
                categoryResponse.setStatus("success");
                categoryResponse.setAction("select");
                command=categoryResponse;
                break;
            case 11:
                RecentListResponse recentResponse = new RecentListResponse();
                recentResponse.setResults(results);
                recentResponse.setAction("open");
                recentResponse.setStatus("success");
                command=recentResponse;
                break;
        }

        return command;
    }

    /**
     * ActionController Listener
     */

    @Override
    public void onGlobalSearchOpen(String address, final ActionController.OpenCompletedListener callback) {
        // Switches to the search main screen only when the type is not already 10. The callback
        // runs immediately either way, without waiting for the screen to appear.
        Logger.crashlytics(logLevel, "IDS", "onGlobalSearchOpen ");
        if (NaviEventHub.getInstance().getCurrentActivityType() != 10) {
            NaviEventHub.getInstance().setCurrentActivityType(10);
            Intent intent = SearchMainActivity.getSearchMainActivityIntentMoveToMain(IndicatorService.this, NavigationManager.getInstance().getLastLocation(), true, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Logger.d("IDS", "onGlobalSearchOpen startActivity");
        }
        if (callback != null) {
            callback.openCompleted();
        }
    }

    @Override
    public void onGlobalSearchSearch(String keyword, int order, String regionCode, String regionName, final ActionController.SearchCallback callback) {
        // The response listener is registered before the request so the result reaches this
        // callback on both paths: an in-place search when the results screen (type 12) is showing,
        // or a newly launched results activity.
        Logger.crashlytics(logLevel, "IDS", "onGlobalSearchSearch " + keyword + " sortOption " + order + " region " + regionCode);

        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setSearchResponseListener(new NaviEventHub.SearchResponseListener() {
            @Override
            public void onSearchCanceled() {
                if (callback != null) {
                    callback.onSearchCanceled();
                }
            }

            @Override
            public void onSearchEnded(boolean success, String keyword, int totalCount, int startIdx, int countPerPage, List<POIItem> resultList) {
                // The full list is kept even when callback is null, so a later onRoutePlanSeek can
                // index into it.
                setPoiItems(resultList);

                GPSLocation current = NavigationManager.getInstance().getNaviStatus().currentLocation;
                LocationHelper util = EngineManager.getInstance().getUtilsController();

                // A negative start index is treated as 0.
                if (startIdx < 0) {
                    startIdx = 0;
                }

                if (callback != null) {
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    if (resultList != null) {
                        // Example: startIdx 10, countPerPage 10 and 25 results give indexes 10 to
                        // 19; startIdx 20 gives 20 to 24. Each SearchResult keeps its index in the
                        // full list, not its position on the page.
                        for (int i = startIdx; i < resultList.size(); i++) {
                            SearchResult item = new SearchResult(resultList.get(i).getNameWithBranch(), i);
                            if (util != null && current != null) {
                                // Straight-line distance in kilometres from getDistanceMeter,
                                // replaced by a POIItemKOR's own non-zero disTance. Example: 1500
                                // m computed but disTance 2300 gives 2.3. Without a current
                                // location or utils controller no distance is set.
                                item.setDistance(util.getDistanceMeter(current, resultList.get(i).location) / 1000.0);
                                if (resultList.get(i) instanceof POIItemKOR) {
                                    int distanceMeter = ((POIItemKOR) resultList.get(i)).disTance;
                                    if(distanceMeter != 0) {
                                        item.setDistance(distanceMeter / 1000.0);
                                    }
                                }

                            }
                            searchResults.add(item);
                            if (searchResults.size() >= countPerPage) {
                                break;
                            }
                        }
                    }
                    // An empty page is reported as failure even when the search itself succeeded.
                    success = searchResults.size() == 0 ? false : success;
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });

        if (NaviEventHub.getInstance().getCurrentActivityType() == 12) {
            NaviEventHub.getInstance().requestSearch(keyword, order, regionCode, regionName);
        } else {
            // Order 1 is passed through as 1; every other order value is passed as 3.
            Intent intent = SearchResultActivity.getSearchResultActivityIntent(IndicatorService.this, keyword, NavigationManager.getInstance().getLastLocation(), order == 1 ? 1 : 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Logger.d("IDS", "onGlobalSearchSearch startActivity ");
        }
    }

    @Override
    public void onGlobalSearchPageMove(boolean isNext, final ActionController.SearchCallback callback) {
        // Same conversion and empty-page rule as onGlobalSearchSearch. The response comes through
        // the list next-page listener, and requestListNextPage moves forward or back according to
        // isNext.
        Logger.crashlytics(logLevel, "IDS", "onGlobalSearchPageMove " + isNext);
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setListNextPageListener(new NaviEventHub.ListNextPageResponseListener() {
            @Override
            public void onListNextPageEnded(boolean success, int startIdx, int countPerPage, List<POIItem> poiItems) {
                setPoiItems(poiItems);
                GPSLocation current = NavigationManager.getInstance().getNaviStatus().currentLocation;
                LocationHelper util = EngineManager.getInstance().getUtilsController();

                if (callback != null) {
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    if (poiItems != null) {
                        for (int i = startIdx; i < poiItems.size(); i++) {
                            SearchResult item = new SearchResult(poiItems.get(i).getNameWithBranch(), i);
                            if (util != null && current != null) {
                                item.setDistance(util.getDistanceMeter(current, poiItems.get(i).location) / 1000.0);
                                if (poiItems.get(i) instanceof POIItemKOR) {
                                    int distanceMeter = ((POIItemKOR) poiItems.get(i)).disTance;
                                    if(distanceMeter != 0) {
                                        item.setDistance(distanceMeter / 1000.0);
                                    }
                                }
                            }
                            searchResults.add(item);
                            if (searchResults.size() >= countPerPage) {
                                break;
                            }
                        }
                    }
                    success = searchResults.size() == 0 ? false : success;
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });
        eventHub.requestListNextPage(isNext);
    }

    @Override
    public void onGlobalSearchSelect(final int index, final ActionController.SearchCallback callback) {
        // The selection runs on the handler thread. Index 0 answers at once with null results. Any
        // other index rereads the hub's list info one second after selectItem and returns that
        // page.
        Logger.crashlytics(logLevel, "IDS", "onGlobalSearchSelect " + index);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().selectItem(index);
                if(index == 0) {
                    callback.onSearchEnded(true, null);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NaviEventHub.ListInfo listInfo = NaviEventHub.getInstance().requestListInfo();
                            ArrayList searchResults = toSearchResults(listInfo);
                            callback.onSearchEnded(true, searchResults);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onCategorySearchOpen(final ActionController.OpenCompletedListener callback) {
        // Same flow as onGlobalSearchOpen, but the screen type is 50 and the callback again runs
        // right away.
        Logger.crashlytics(logLevel, "IDS", "onCategorySearchOpen ");
        if (NaviEventHub.getInstance().getCurrentActivityType() != 50) {
            NaviEventHub.getInstance().setCurrentActivityType(50);
            Intent intent = SearchMainActivity.getSearchMainActivityIntentMoveToMain(IndicatorService.this, NavigationManager.getInstance().getLastLocation(), true, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (callback != null) {
            callback.openCompleted();
        }
    }

    @Override
    public void onCategorySearchSearch(String code, int order, final ActionController.SearchCallback callback) {
        // Results carry name and distance only; oil price and brand are added only by the
        // gas-station paths.
        Logger.crashlytics(logLevel, "IDS", "onCategorySearchSearch " + code + " order " + order);

        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setCategorySearchResponseListener(new NaviEventHub.CategorySearchResponseListener() {
            @Override
            public void onCategorySearchEnded(boolean success, String searchString, int gasStationBrand, int oilKind, int startIdx, int countPerPage, List<POIItem> resultList) {
                setPoiItems(resultList);

                GPSLocation current = NavigationManager.getInstance().getNaviStatus().currentLocation;
                LocationHelper util = EngineManager.getInstance().getUtilsController();

                if (callback != null) {
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    if (resultList != null) {
                        for (int i = startIdx; i < resultList.size(); i++) {
                            SearchResult item = new SearchResult(resultList.get(i).getNameWithBranch(), i);
                            if (util != null && current != null) {
                                item.setDistance(util.getDistanceMeter(current, resultList.get(i).location) / 1000.0);
                                if (resultList.get(i) instanceof POIItemKOR) {
                                    int distanceMeter = ((POIItemKOR) resultList.get(i)).disTance;
                                    if(distanceMeter != 0) {
                                        item.setDistance(distanceMeter / 1000.0);
                                    }
                                }
                            }
                            searchResults.add(item);
                            if (searchResults.size() >= countPerPage) {
                                break;
                            }
                        }
                    }
                    success = searchResults.size() == 0 ? false : success;
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });

        // On type 51 the search runs in place with brand and oil kind 0. Otherwise type 51 is set
        // before the map activity launches, so the next call searches in place.
        if (NaviEventHub.getInstance().getCurrentActivityType() == 51) {
            NaviEventHub.getInstance().requestCategorySearch(code, order, 0, 0);
        } else {
            NaviEventHub.getInstance().setCurrentActivityType(51);
            NavigationManager.getInstance().getLastLocation();
            Intent intent = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(IndicatorService.this, ObnUiHelper.getCategoryString(code), code, 1, true, 12);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCategorySearchGasStation(int gasStationBrand, int orderType, int oilKind, ActionController.SearchCallback callback) {
        // Registers a category listener that adds oil price and brand, then either searches in
        // place with a fixed category code plus brand, order and oil kind, or launches the
        // gas-station map. The launch passes hasRouteInfo along.
        Logger.crashlytics(logLevel, "IDS", "onCategorySearchGasStation brand " + gasStationBrand + " order " + orderType + " oilKind " + oilKind);
        NaviEventHub eventHub = NaviEventHub.getInstance();

        eventHub.setCategorySearchResponseListener(new NaviEventHub.CategorySearchResponseListener() {
            @Override
            public void onCategorySearchEnded(boolean success, String searchString, int gasStationBrand, int oilKind, int startIdx, int countPerPage, List<POIItem> resultList) {
                setPoiItems(resultList);
                GPSLocation current = NavigationManager.getInstance().getNaviStatus().currentLocation;
                LocationHelper util = EngineManager.getInstance().getUtilsController();

                if (startIdx < 0) {
                    startIdx = 0;
                }

                if (callback != null) {
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    if (resultList != null) {
                        for (int i = startIdx; i < resultList.size(); i++) {
                            SearchResult item = new SearchResult(resultList.get(i).getNameWithBranch(), i);
                            if (util != null && current != null) {
                                item.setDistance(util.getDistanceMeter(current, resultList.get(i).location) / 1000.0);
                                if (resultList.get(i) instanceof POIItemKOR) {
                                    int distanceMeter = ((POIItemKOR) resultList.get(i)).disTance;
                                    if(distanceMeter != 0) {
                                        item.setDistance(distanceMeter / 1000.0);
                                    }

                                }
                            }
                            // Each result carries the requested oil kind. The price comes from the
                            // POIItemKOR field matching that kind, and an unmatched kind leaves
                            // the price unset.
                            item.setType(oilKind);
                            if(resultList.get(i) instanceof POIItemKOR) {
                                POIItemKOR poiItem = (POIItemKOR) resultList.get(i);
                                if(oilKind == SearchService.CATEGORY_OIL_TYPE_GASOLINE) {
                                    item.setPrice(poiItem.OilGasoline);
                                } else if(oilKind == SearchService.CATEGORY_OIL_TYPE_DIESEL) {
                                    item.setPrice(poiItem.OilDiesel);
                                } else if(oilKind == SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE) {
                                    item.setPrice(poiItem.OilHgGasoline);
                                } else if(oilKind == SearchService.CATEGORY_OIL_TYPE_LPG) {
                                    item.setPrice(poiItem.OilLPG);
                                }

                                // Brand from BranchName: the first candidate is compared exactly
                                // and the rest ignoring case. A null or unmatched name becomes the
                                // ETC brand.
                                String branchName = resultList.get(i).BranchName;
                                if("SK".equals(branchName)) {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_SK);
                                } else if("GS".equalsIgnoreCase(branchName)) {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_GS);
                                } else if("현대오일뱅크".equalsIgnoreCase(branchName)) {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
                                } else if("S-OIL".equalsIgnoreCase(branchName)) {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_SOIL);
                                } else if("NH-OIL".equalsIgnoreCase(branchName)) {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_NH);
                                } else if("알뜰".equalsIgnoreCase(branchName)) {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_FRUGAL);
                                } else if("E1".equalsIgnoreCase(branchName)) {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_E1);
                                } else {
                                    item.setBrand(SearchService.CATEGORY_OIL_BRAND_ETC);
                                }
                            }
                            searchResults.add(item);
                            if (searchResults.size() >= countPerPage) {
                                break;
                            }
                        }
                    }
                    success = searchResults.size() == 0 ? false : success;
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });

        if (NaviEventHub.getInstance().getCurrentActivityType() == 51) {
            NaviEventHub.getInstance().requestCategorySearch("0xC300", orderType, gasStationBrand, oilKind);
        } else {
            NaviEventHub.getInstance().setCurrentActivityType(51);
            Intent intent = SearchCategoryResultMapActivity.getGasStationSearchCategoryResultMapActivity(IndicatorService.this, NavigationManager.getInstance().hasRouteInfo(), orderType, gasStationBrand, oilKind, true, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCategorySearchPageMove(boolean isNext, final ActionController.SearchCallback callback) {
        // The oil type is read from SearchCategoryManager because the page response does not carry
        // it. Apart from that, items are converted like the gas-station search.
        Logger.crashlytics(logLevel, "IDS", "onCategorySearchPageMove next " + isNext);
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setListNextPageListener(new NaviEventHub.ListNextPageResponseListener() {
            @Override
            public void onListNextPageEnded(boolean success, int startIdx, int countPerPage, List<POIItem> poiItems) {
                setPoiItems(poiItems);
                if (callback != null) {
                    GPSLocation current = NavigationManager.getInstance().getNaviStatus().currentLocation;
                    LocationHelper util = EngineManager.getInstance().getUtilsController();

                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    int type = SearchCategoryManager.getInstance().getOilType();
                    // An exception while converting ends the loop, but the items converted so far
                    // are still returned.
                    try {
                        if (poiItems != null) {
                            for (int i = startIdx; i < poiItems.size(); i++) {
                                SearchResult item = new SearchResult(poiItems.get(i).getNameWithBranch(), i);
                                if (util != null && current != null) {
                                    item.setDistance(util.getDistanceMeter(current, poiItems.get(i).location) / 1000.0);
                                    if (poiItems.get(i) instanceof POIItemKOR) {
                                        int distanceMeter = ((POIItemKOR) poiItems.get(i)).disTance;
                                        if(distanceMeter != 0) {
                                            item.setDistance(distanceMeter / 1000.0);
                                        }
                                    }
                                }
                                item.setType(type);
                                if(poiItems.get(i) instanceof POIItemKOR) {
                                    POIItemKOR poiItem = (POIItemKOR) poiItems.get(i);
                                    if(type == SearchService.CATEGORY_OIL_TYPE_GASOLINE) {
                                        item.setPrice(poiItem.OilGasoline);
                                    } else if(type == SearchService.CATEGORY_OIL_TYPE_DIESEL) {
                                        item.setPrice(poiItem.OilDiesel);
                                    } else if(type == SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE) {
                                        item.setPrice(poiItem.OilHgGasoline);
                                    } else if(type == SearchService.CATEGORY_OIL_TYPE_LPG) {
                                        item.setPrice(poiItem.OilLPG);
                                    }

                                    String branchName = poiItems.get(i).BranchName;
                                    if("SK".equals(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_SK);
                                    } else if("GS".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_GS);
                                    } else if("현대오일뱅크".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
                                    } else if("S-OIL".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_SOIL);
                                    } else if("NH-OIL".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_NH);
                                    } else if("알뜰".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_FRUGAL);
                                    } else if("E1".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_E1);
                                    } else {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_ETC);
                                    }
                                }
                                searchResults.add(item);
                                if (searchResults.size() >= countPerPage) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    success = searchResults.size() == 0 ? false : success;
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });
        eventHub.requestListNextPage(isNext);
    }

    @Override
    public void onCategorySearchSelect(final int index, final ActionController.SearchCallback callback) {
        // Same timing as onGlobalSearchSelect: index 0 answers at once with null, any other index
        // rereads the list one second later.
        Logger.crashlytics(logLevel, "IDS", "onCategorySearchSelect " + index);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().selectItem(index);
                if(index == 0) {
                    callback.onSearchEnded(true, null);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NaviEventHub.ListInfo listInfo = NaviEventHub.getInstance().requestListInfo();
                            ArrayList searchResults = toSearchResults(listInfo);
                            callback.onSearchEnded(true, searchResults);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onCategoryTabMove(int index, ActionController.SearchCallback callback) {
        // The tab change answers through the category response listener, so the page gets oil
        // price and brand when the response's oilKind matches a known kind.
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setCategorySearchResponseListener(new NaviEventHub.CategorySearchResponseListener() {
            @Override
            public void onCategorySearchEnded(boolean success, String searchString, int gasStationBrand, int oilKind, int startIdx, int countPerPage, List<POIItem> resultList) {
                setPoiItems(resultList);

                if (callback != null) {
                    GPSLocation current = NavigationManager.getInstance().getNaviStatus().currentLocation;
                    LocationHelper util = EngineManager.getInstance().getUtilsController();

                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    try {
                        if (resultList != null) {
                            for (int i = startIdx; i < resultList.size(); i++) {
                                SearchResult item = new SearchResult(resultList.get(i).getNameWithBranch(), i);
                                if (util != null && current != null) {
                                    item.setDistance(util.getDistanceMeter(current, resultList.get(i).location) / 1000.0);
                                    if (resultList.get(i) instanceof POIItemKOR) {
                                        int distanceMeter = ((POIItemKOR) resultList.get(i)).disTance;
                                        if(distanceMeter != 0) {
                                            item.setDistance(distanceMeter / 1000.0);
                                        }
                                    }
                                }
                                item.setType(oilKind);
                                if(resultList.get(i) instanceof POIItemKOR) {
                                    POIItemKOR poiItem = (POIItemKOR) resultList.get(i);
                                    if(oilKind == SearchService.CATEGORY_OIL_TYPE_GASOLINE) {
                                        item.setPrice(poiItem.OilGasoline);
                                    } else if(oilKind == SearchService.CATEGORY_OIL_TYPE_DIESEL) {
                                        item.setPrice(poiItem.OilDiesel);
                                    } else if(oilKind == SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE) {
                                        item.setPrice(poiItem.OilHgGasoline);
                                    } else if(oilKind == SearchService.CATEGORY_OIL_TYPE_LPG) {
                                        item.setPrice(poiItem.OilLPG);
                                    }

                                    String branchName = resultList.get(i).BranchName;
                                    if("SK".equals(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_SK);
                                    } else if("GS".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_GS);
                                    } else if("현대오일뱅크".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
                                    } else if("S-OIL".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_SOIL);
                                    } else if("NH-OIL".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_NH);
                                    } else if("알뜰".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_FRUGAL);
                                    } else if("E1".equalsIgnoreCase(branchName)) {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_E1);
                                    } else {
                                        item.setBrand(SearchService.CATEGORY_OIL_BRAND_ETC);
                                    }
                                }
                                searchResults.add(item);
                                if (searchResults.size() >= countPerPage) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    success = searchResults.size() == 0 ? false : success;
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });
        // The listener must already be set when requestChangeTab runs, since the response arrives
        // through it.
        eventHub.requestChangeTab(index);
    }


    @Override
    public void onFavoriteListOpen(final ActionController.OpenCompleteListener callback) {
        // Unlike the search open methods, the callback waits 2000 ms and then receives the hub's
        // current list info as its first page. Without a callback no delayed read is scheduled.
        Logger.crashlytics(logLevel, "IDS", "onFavoriteListOpen ");
        if (NaviEventHub.getInstance().getCurrentActivityType() != 60) {
            NaviEventHub.getInstance().setCurrentActivityType(60);
            Intent intent = FavoriteMainActivity.getFavoriteMainActivityIntent(IndicatorService.this, NavigationManager.getInstance().getLastLocation());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NaviEventHub.ListInfo listInfo = NaviEventHub.getInstance().requestListInfo();
                    ArrayList searchResults = toSearchResults(listInfo);
                    callback.onOpenComplete(searchResults, true);
                }
            }, 2000);
        }
    }

    @Override
    public void onFavoriteListPageMove(boolean isNext, final ActionController.SearchCallback callback) {
        // Favorite pages carry names only, with no distance or price. success is passed unchanged
        // even for an empty page, unlike the search page moves.
        Logger.crashlytics(logLevel, "IDS", "onFavoriteListPageMove next " + isNext);
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setListNextPageListener(new NaviEventHub.ListNextPageResponseListener() {
            @Override
            public void onListNextPageEnded(boolean success, int startIdx, int countPerPage, List<POIItem> poiItems) {
                setPoiItems(poiItems);
                if (callback != null) {
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    try {
                        if (poiItems != null) {
                            for (int i = startIdx; i < poiItems.size(); i++) {
                                SearchResult item = new SearchResult(poiItems.get(i).getNameWithBranch(), i);
                                searchResults.add(item);
                                if (searchResults.size() >= countPerPage) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });
        eventHub.requestListNextPage(isNext);
    }

    @Override
    public void onFavoriteSelect(final int index, final ActionController.SearchCallback callback) {
        // Same timing as onGlobalSearchSelect, using the favorite list shown by the hub.
        Logger.crashlytics(logLevel, "IDS", "onFavoriteSelect " + index);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().selectItem(index);
                if(index == 0) {
                    callback.onSearchEnded(true, null);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NaviEventHub.ListInfo listInfo = NaviEventHub.getInstance().requestListInfo();
                            ArrayList searchResults = toSearchResults(listInfo);
                            callback.onSearchEnded(true, searchResults);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onRecentListOpen(final ActionController.OpenCompleteListener callback) {
        // Opens the recent screen when it is not already type 11, then loads recent destinations
        // without home and office on its own. With no user data controller it returns without
        // calling the callback.
        Logger.crashlytics(logLevel, "IDS", "onRecentListOpen  ");
        if (NaviEventHub.getInstance().getCurrentActivityType() != 11) {
            NaviEventHub.getInstance().setCurrentActivityType(11);
            Intent intent = SearchMainActivity.getSearchMainRecentDestinationActivityIntent(IndicatorService.this, NavigationManager.getInstance().getLastLocation());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        FavoriteDestinationApi favoriteController = EngineManager.getInstance().getUserDataController();
        if (favoriteController == null) {
            return;
        }
        Bundle options = new Bundle();
        options.putBoolean("OPTION_EXCLUDE_HOME_OFFICE", true);

        favoriteController.getRecentDestinationItems(options, new FavoriteDestinationApi.RecentDestinationListListener() {
            @Override
            public void onRecentDestinationListResult(boolean success, int startIdx, List<RecentDestItem> recentDestItemList) {
                ArrayList<SearchResult> searchResults = new ArrayList<>();

                // poiItems receives every recent item while the first page holds at most ten.
                // Because items are added in order, index i in a result equals position i in
                // poiItems.
                setPoiItems(new ArrayList<POIItem>());
                if(recentDestItemList != null) {
                    for(int i = 0; i < recentDestItemList.size(); i++) {
                        RecentDestItem item = recentDestItemList.get(i);
                        getPoiItems().add(item);
                        if (searchResults.size() < 10) {
                            searchResults.add(new SearchResult(item.getNameWithBranch(), i));
                        }
                    }
                }
                if(callback != null) {
                    callback.onOpenComplete(searchResults, true);
                }
            }
        });
    }

    @Override
    public void onRecentListPageMove(boolean isNext, final ActionController.SearchCallback callback) {
        // Same names-only paging as onFavoriteListPageMove, with success passed through unchanged.
        Logger.crashlytics(logLevel, "IDS", "onRecentListPageMove next " + isNext);
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setListNextPageListener(new NaviEventHub.ListNextPageResponseListener() {
            @Override
            public void onListNextPageEnded(boolean success, int startIdx, int countPerPage, List<POIItem> poiItems) {
                setPoiItems(poiItems);
                if (callback != null) {
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    try {
                        if (poiItems != null) {
                            for (int i = startIdx; i < poiItems.size(); i++) {
                                SearchResult item = new SearchResult(poiItems.get(i).getNameWithBranch(), i);
                                searchResults.add(item);
                                if (searchResults.size() >= countPerPage) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });
        eventHub.requestListNextPage(isNext);
    }

    @Override
    public void onRecentListSelect(final int index) {
        // Selection only; no result is sent back for a recent item.
        Logger.crashlytics(logLevel, "IDS", "onRecentListSelect  " + index);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().selectItem(index);
            }
        });
    }

    @Override
    public void onRouteGuideStart() {
        // Type 1 is set immediately, so getCurrentScreenName reports routeGuide before startRG
        // runs on the handler thread.
        NaviEventHub.getInstance().setCurrentActivityType(1);
        Logger.crashlytics(logLevel, "IDS", "onRouteGuideStart ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                NaviEventHub eventHub = NaviEventHub.getInstance();
                eventHub.startRG();
            }
        });
    }

    @Override
    public void onRouteGuideCancel() {
        // Route guidance is stopped one second after the command, on the handler thread.
        Logger.crashlytics(logLevel, "IDS", "onRouteGuideCancel ");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().stopRG();
            }
        }, 1000);
    }

    @Override
    public void onRouteGuideChangeRouteOption(final int option) {
        // The option change waits on the handler, while startRG runs directly on the calling
        // thread whenever the screen type is not 0.
        Logger.crashlytics(logLevel, "IDS", "onRouteGuideChangeRouteOption " + option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().changeRouteOption(option);
            }
        });
        if (NaviEventHub.getInstance().getCurrentActivityType() != 0) {
            NaviEventHub.getInstance().startRG();
        }
    }


    @Override
    public void onRoutePlanOptionPopup() {
        Logger.crashlytics(logLevel, "IDS", "onRoutePlanOptionPopup ");
        NaviEventHub.getInstance().showRouteOptionPopup();
    }

    @Override
    public void onRoutePlanSeek(final int index, final int option, final ActionController.RoutePlanCallback callback) {
        // The route-plan listener is registered first, and its response sets type 30 before
        // forwarding. Route info opens only when not already on type 30 and index lies inside
        // poiItems. Otherwise no request is made here, and the callback depends on the hub
        // reporting a route plan.
        Logger.crashlytics(logLevel, "IDS", "onRoutePlanSeek index " + index + " option " + option);
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setRoutePlanResponseListener(new NaviEventHub.RoutePlanResponseListener() {
            @Override
            public void onRPEnded(boolean success, RouteInfo[] routeInfos) {
                NaviEventHub.getInstance().setCurrentActivityType(30);
                if (callback != null) {
                    callback.onRoutePlanEnded(success, routeInfos);
                }
            }
        });
        if (NaviEventHub.getInstance().getCurrentActivityType() != 30) {
            if (poiItems != null && index < poiItems.size()) {
                NaviEventHub.getInstance().setCurrentActivityType(30);
                // The item comes from whichever list was stored last in poiItems, so the index
                // must refer to that list.
                Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(IndicatorService.this, null, (POIItem) poiItems.get(index), false, false, false, true, false, 30180);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRoutePlanView(final int option) {
        Logger.crashlytics(logLevel, "IDS", "onRoutePlanView option " + option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NaviEventHub.getInstance().selectRouteOption(option);
            }
        });
    }

    @Override
    public void onRoutePlanShareLocation(final String url, final ActionController.RoutePlanCallback callback) {
        // The route-plan listener forwards any plan result. The shared text is cut from its last
        // plain-http prefix onward: with two such prefixes only the second and what follows it are
        // used. Text without the prefix requests nothing.
        Logger.crashlytics(logLevel, "IDS", "onRoutePlanShareLocation " + url);
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setRoutePlanResponseListener(new NaviEventHub.RoutePlanResponseListener() {
            @Override
            public void onRPEnded(boolean success, RouteInfo[] routeInfos) {
                if (callback != null) {
                    callback.onRoutePlanEnded(success, routeInfos);
                }
            }
        });
        final int idx = url.lastIndexOf("http://");
        if (idx >= 0) {
            final String shareLoc = url.substring(idx);
            // Errors and map-view results are ignored. Only onRoutePlan opens route info, marking
            // type 30 before the launch.
            ShareLocationHandler.getInstance().processShareLocation(shareLoc, true, new ShareLocationHandler.ShareLocationListener() {
                @Override
                public void onError(int errorCode) {
                }

                @Override
                public void onViewMap(Location location, String posName) {
                }

                @Override
                public void onRoutePlan(POIItem poiItem) {
                    Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(IndicatorService.this, null, poiItem, false, false, false, true, false, 30180);
                    NaviEventHub.getInstance().setCurrentActivityType(30);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onActionVolume(final int volume) {
        // The volume is applied only when a guidance controller exists. It goes to the guidance
        // engine and the hub, and is stored under the VOLUME preference key.
        Logger.crashlytics(logLevel, "IDS", "onActionVolume " + volume);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(EngineManager.getInstance().getRGController() != null) {
                    EngineManager.getInstance().getRGController().setVolume(volume);
                    NaviEventHub.getInstance().changeVolume(volume);
                    PreferenceHelper.setValue(IndicatorService.this, "VOLUME", volume);
                }
            }
        });
    }

    @Override
    public void onActionVolumePopup() {
        NaviEventHub.getInstance().volumePopup();
    }

    @Override
    public void onActionZoom(int level) {
        Logger.crashlytics(logLevel, "IDS", "onActionZoom " + level);
        // The level goes straight to the map controller with its second argument true; the engine
        // does no range check here.
        EngineManager.getInstance().getMapController().setMapLevel(level, true);
    }

    @Override
    public void onActionMapViewMode(int mode) {
        Logger.crashlytics(logLevel, "IDS", "onActionMapViewMode " + mode);
        EngineManager.getInstance().getMapController().setViewMode(mode, 0, true);
    }

    @Override
    public void onActionHelp() {
        // Posted so showIdsGuide, which stops the session before opening the guide, runs on the
        // handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showIdsGuide();
            }
        });
    }

    @Override
    public void onActionClose() {
        NaviEventHub.getInstance().finishActivity();
    }

    @Override
    public void onActionMoveBack() {
        // The n-best popup is closed before the back request, so it does not stay over the
        // previous screen.
        Logger.crashlytics(logLevel, "IDS", "onActionMoveBack ");
        NaviEventHub.getInstance().closeNBestPopup();
        NaviEventHub.getInstance().requestMoveBack();
    }

    @Override
    public void onActionMoveToMain() {
        // Type 0 is set before the launch, with the same flags used elsewhere to return to the
        // main activity.
        Logger.crashlytics(logLevel, "IDS", "onActionMoveToMain ");
        NaviEventHub.getInstance().setCurrentActivityType(0);
        NaviEventHub.getInstance().closeNBestPopup();
        Intent intent = new Intent(IndicatorService.this, EngineManager.getInstance().getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onActionMoveToMenu(int mode) {
        // Modes 1, 3, 4, 5 and 7 open a screen and set a type that getCurrentScreenName reports as
        // subMenu. Mode 3 needs an existing route; without one, and for any other mode, nothing
        // opens, the type stays unchanged and false is returned.
        Logger.crashlytics(logLevel, "IDS", "onActionMoveToMenu " + mode);
        Location location = NavigationManager.getInstance().getLastLocation();
        Intent intent = null;
        switch (mode) {
            case 1:
                intent = SearchAddressActivity.getSearchAddressActivityIntent(this, location);
                NaviEventHub.getInstance().setCurrentActivityType(13);
                break;
            case 3:
                if(NavigationManager.getInstance().hasRouteInfo()) {
                    intent = new Intent(IndicatorService.this, RouteOverviewActivity.class);
                    NaviEventHub.getInstance().setCurrentActivityType(31);
                } else {
                    intent = null;
                }
                break;
            case 4:
                intent = NoticeActivity.getNotificationActivityIntent(IndicatorService.this);
                NaviEventHub.getInstance().setCurrentActivityType(81);
                break;
            case 5:
                intent = SendFeedbackActivity.getSendFeedbackActivityIntent(IndicatorService.this);
                NaviEventHub.getInstance().setCurrentActivityType(83);
                break;
            case 7:
                NaviEventHub.getInstance().setCurrentActivityType(80);
                intent = SettingMainActivity.getSettingMainActivity(IndicatorService.this);
                break;
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestFavoriteStatus(String name, final ActionController.StatusCheckListener callback) {
        // Loads up to 500 favorites from the first page, home and office included, sorted by the
        // user's setting (default 2) with a forced update. It then refills poiItems with the whole
        // list. A missing user data controller answers -1 at once.
        Logger.crashlytics(logLevel, "IDS", "onRequestFavoriteStatus " + name);

        final SettingsStore settingsCtrl = EngineManager.getInstance().getSettingController();
        FavoriteDestinationApi favoriteController = EngineManager.getInstance().getUserDataController();
        int sortType = 2;
        if(settingsCtrl != null) {
            sortType = settingsCtrl.getIntValue("SETTING_FAVORITE_SORTING_OPTION", 2);
        }
        if (favoriteController == null) {
            callback.onStatusCheckEnded(-1);
            return;
        }

        Bundle options = new Bundle();
        options.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
        options.putInt("OPTION_PAGE", 1);
        options.putInt("OPTION_COUNT", 500);
        options.putBoolean("OPTION_FORCE_UPDATE", true);
        options.putInt("OPTION_SORTING", sortType);

        favoriteController.getFavoriteItems(options, new FavoriteDestinationApi.FavoriteListListener() {
            @Override
            public void onFavoriteListResult(boolean success, int startIdx, List<FavoriteItem> favoriteItemList) {
                setPoiItems(new ArrayList<POIItem>());
                int resultIndex = -1;
                int indexForSameName = -1;
                if(favoriteItemList != null) {
                    for(int i = 0; i < favoriteItemList.size(); i++) {
                        FavoriteItem item = favoriteItemList.get(i);

                        // Both matches require a valid guide location. An exact Name match wins
                        // over the first containing match. Example: searching "Home" in "My Home",
                        // "Home" returns 1; with only "My Home" it returns 0; with neither it
                        // returns -1.
                        if(resultIndex == -1 && item.getNameWithBranch().contains(name)) {
                            if(EngineManager.getInstance().getUtilsController().checkValidLocation(item.GuideLocation)) {
                                resultIndex = i;
                            }
                        }

                        if(indexForSameName == -1 && item.Name != null) {
                            if (item.Name.equals(name) && EngineManager.getInstance().getUtilsController().checkValidLocation(item.GuideLocation)) {
                                indexForSameName = i;
                            }
                        }
                        getPoiItems().add(item);
                    }
                }
                if(callback != null) {
                    callback.onStatusCheckEnded(indexForSameName == -1 ? resultIndex : indexForSameName);
                }
            }
        });
    }

    @Override
    public void onRequestRecentListStatus(String name, ActionController.RecentStatusListener callback) {
        // Searches recent destinations without home and office for the first Name containing the
        // spoken name. The index and item go back in a RecentStatus, with index -1 when none
        // matches or no user data controller exists.
        Logger.crashlytics(logLevel, "IDS", "onRequestRecentListStatus recentListName " + name);
        ActionController.RecentStatus status = new ActionController.RecentStatus();
        FavoriteDestinationApi favoriteController = EngineManager.getInstance().getUserDataController();
        if (favoriteController == null) {
            status.index = -1;
            callback.onRequestListStatus(status);
            return;
        }
        Bundle options = new Bundle();
        options.putBoolean("OPTION_EXCLUDE_HOME_OFFICE", true);

        favoriteController.getRecentDestinationItems(options, new FavoriteDestinationApi.RecentDestinationListListener() {
            @Override
            public void onRecentDestinationListResult(boolean success, int startIdx, List<RecentDestItem> recentDestItemList) {
                setPoiItems(new ArrayList<POIItem>());
                status.index = -1;
                if(recentDestItemList != null) {
                    for(int i = 0; i < recentDestItemList.size(); i++) {
                        RecentDestItem item = recentDestItemList.get(i);
                        getPoiItems().add(item);
                        if(item.Name != null && item.Name.contains(name)) {
                            status.index = i;
                            status.poiItem = item;
                            // The break also stops filling poiItems, so after a match it holds
                            // only the items up to and including it.
                            break;
                        }
                    }
                }
                callback.onRequestListStatus(status);
            }
        });
    }

    @Override
    public void onDialCall(String number) {
        // Without CALL_PHONE permission the request is only logged; no permission prompt is shown
        // from the service.
        Logger.crashlytics(logLevel, "IDS", "onDialCall " + number);

        final String requestPermissions[] = new String[]{
                Manifest.permission.CALL_PHONE,
        };
        if(ContextCompat.checkSelfPermission(this, requestPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            Logger.crashlytics(logLevel, "IDS", "onDialCall no permission");
            return;
        }

        // ACTION_CALL places the call directly instead of opening the dialer; NEW_TASK is needed
        // from a service context.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onSearchOnRouteSearchSA(ActionController.SearchCallback callback) {
        // Distance to each highway facility ahead is the remaining route distance minus the
        // facility's distance to the goal. Example: 50000 m remaining and 30000 m to goal gives
        // 20.0 km. Zero or negative values are dropped.
        Logger.crashlytics(logLevel, "IDS", "onSearchOnRouteSearchSA ");
        List<RGHighwayInfo> rgHighwayInfos = NavigationManager.getInstance().getRemainHighwayInfos(3);
        if (rgHighwayInfos != null && rgHighwayInfos.size() > 0) {
            NavigationManager.NaviStatus status = NavigationManager.getInstance().getNaviStatus();
            ArrayList<SearchResult> results = new ArrayList<>();
            try {

                for (int i = 0; i < rgHighwayInfos.size(); i++) {
                    RGHighwayInfo info = rgHighwayInfos.get(i);
                    double distance = (status.remainInfo.distanceMeter - info.distanceMeterToGoal) / 1000.0;
                    SearchResult result = new SearchResult(info.name, i, distance, 0, 0, 0);
                    if (distance > 0) {
                        results.add(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty highway list always reports success, even when every item was dropped or
            // an exception cut the loop short. A null or empty list reports failure with null.
            callback.onSearchEnded(true, results);
        } else {
            callback.onSearchEnded(false, null);
        }
    }

    @Override
    public RGDrivingStatus onDrivingStatusRequest() {
        // Answered synchronously on the caller's thread from the guidance controller.
        return EngineManager.getInstance().getRGController().getDrivingStatus();
    }

    @Override
    public NavigationManager.NaviStatus onNaviStatusRequest() {
        return NavigationManager.getInstance().getNaviStatus();
    }

    @Override
    public void onAltRoutePlanRequested(int rpOption, final IdsDataController.AltRouteCallback callback) {
        Logger.crashlytics(logLevel, "IDS", "onAltRoutePlanRequested " + rpOption);
        NaviEventHub.getInstance().requestAltRoute(rpOption, new NaviEventHub.AltRouteListener() {
            @Override
            public void onRPEnded(boolean success, RouteDiffInfo routeDiffInfo) {
                // The callback gets success only together with a non-null diff info; every other
                // outcome is sent as false with null.
                if(callback != null) {
                    if(success && routeDiffInfo != null) {
                        callback.onResponseRouteInfo(success, routeDiffInfo);
                    } else {
                        callback.onResponseRouteInfo(false, null);
                    }
                }
            }
        });
    }

    /**
     * ViewController Listener
     */
    @Override
    public void onIDSSpeech(String text, String hint) {
        // A non-empty hint is shown instead of the spoken text, and it also starts a hub session
        // when none is active. The button is switched on and the label is set through the view's
        // own queue. playTts then holds the calling thread until speech ends.
        Logger.crashlytics(logLevel, "IDS","onIDSSpeech text "+text+" hint "+hint);
        if(!TextUtils.isEmpty(hint) && !NaviEventHub.getInstance().isActive()) {
            NaviEventHub.getInstance().onStartIds();
        }
        if (!indicatorView.isIdsButtonActive()) {
            indicatorView.setIdsButtonState(true);
        }
        indicatorView.post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(hint)) {
                    indicatorView.setText(hint);
                } else {
                    indicatorView.setText(text);
                }
            }
        });
        playTts(text);
    }

    @Override
    public void onUserSpeech(String text) {
        // Any recognized user speech starts a hub session when none is active. The text is shown
        // through the view's queue so it is applied on the view's thread.
        if(!NaviEventHub.getInstance().isActive()) {
            NaviEventHub.getInstance().onStartIds();
        }
        Logger.crashlytics(logLevel, "IDS", "onUserSpeech "+text);
        indicatorView.post(new Runnable() {
            @Override
            public void run() {
                indicatorView.setText(text);
            }
        });
    }

    @Override
    public Map<String, CommandController> getActionControllerMap() {
        return actionControllerMap;
    }

    @Override
    public Map<String, CommandController> getDataControllerMap() {
        return dataControllerMap;
    }

    @Override
    public Map<String, CommandController> getViewControllerMap() {
        return viewControllerMap;
    }

    public void initIds() {
        // Builds the app controller and fills the command maps before initializing the engine with
        // this service as the container. The recognizer and TTS preferences are set before
        // initialize, and the call flag starts false.
        idsAppController = new IdsAppController() {
            @Override
            public void playSound(PlaySound sound) {
                // Sounds are played by a PlaySoundRunnable posted to the handler thread.
                handler.post(new PlaySoundRunnable(IndicatorService.this, sound));
            }


            @Override
            public IdsAppInfo getAppInfo() {
                // Favorite names with a valid location are sent as they are. Home and office
                // entries without one add fixed marker strings instead, and other invalid entries
                // are skipped. Without a user data controller both markers are sent. The list is
                // filled inside the listener, and the request carries a NON_THREAD option.
                List favorites = new ArrayList();

                final SettingsStore settingsCtrl = EngineManager.getInstance().getSettingController();
                int sortType = 2;
                if(settingsCtrl != null) {
                    sortType = settingsCtrl.getIntValue("SETTING_FAVORITE_SORTING_OPTION", 2);
                }
                FavoriteDestinationApi favoriteDestApi = EngineManager.getInstance().getUserDataController();
                if(favoriteDestApi != null) {
                    Bundle options = new Bundle();
                    options.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
                    options.putInt("OPTION_PAGE", 1);
                    options.putInt("OPTION_COUNT", 500);
                    options.putInt("OPTION_SORTING", sortType);
                    options.putBoolean("NON_THREAD", true);
                    favoriteDestApi.getFavoriteItems(options, new FavoriteDestinationApi.FavoriteListListener() {
                        @Override
                        public void onFavoriteListResult(boolean success, int startIdx, List<FavoriteItem> list) {
                            if(list == null) {
                                return;
                            }
                            for(FavoriteItem favoriteItem : list) {
                                if(EngineManager.getInstance().getUtilsController().checkValidLocation(favoriteItem.location)) {
                                    favorites.add(favoriteItem.getNameWithBranch());
                                } else {
                                    if(favoriteItem.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME) {
                                        favorites.add("***");
                                    } else if(favoriteItem.FavoriteType == FavoriteItem.FAVORITE_TYPE_OFFICE) {
                                        favorites.add("**");
                                    }
                                }
                            }
                        }
                    });
                } else {
                    favorites.add("***");
                    favorites.add("**");
                }

                CalvevelUser userInfo = CalvevelUser.sharedInstance();

                String email = userInfo.getEmail();
                IdsAppInfo info = new IdsAppInfo();

                // The user id is the signed-in email when non-empty, otherwise the device UUID
                // from the utils controller. Without that controller no id is set.
                if (!TextUtils.isEmpty(email)) {
                    info.setUserId(email);
                } else {
                    LocationHelper util = EngineManager.getInstance().getUtilsController();
                    if (util != null) {
                        info.setUserId(util.getUUID(IndicatorService.this));
                    }
                }

                info.setAuthCode("authcode0123456789");
                info.setFavorites(favorites);

                // The status and condition sent to the engine are recomputed on every call from
                // the hub's current screen type and driving state.
                String calvevelStatus = getCurrentScreenName();
                Logger.crashlytics(getLogLevel(), "IDS", "calvevelStatus " + calvevelStatus);
                info.setStatus(calvevelStatus);
                info.setCondition(getCondition());

                return info;
            }
        };

        setupActionControllers();

        idsEngine = DefaultIdsManager.getInstance();
        idsConfig = new IdsContextHolder();
        idsConfig.setContext(IndicatorService.this);
        idsConfig.setIdsAppController(idsAppController);
        idsConfig.setIdsControllerContainer(this);
        Preference.set("use_custom_recognizer", false);
        Preference.set("use_custom_tts", true);
        idsEngine.initialize(idsConfig);
        callActive = false;
    }

    @Override
    public void onHomeModeFavoriteRoutePlan(int index, NaviEventHub.HomeRoutePlanCallback callback) {
        // Home-mode route plans from favorites and recents are handed straight to the hub together
        // with the engine's callback.
        NaviEventHub.getInstance().homeModeFavoriteRoutePlan(index, callback);
    }

    @Override
    public void onHomeModeRecentRoutePlan(int index, NaviEventHub.HomeRoutePlanCallback callback) {
        NaviEventHub.getInstance().homeModeRecentRoutePlan(index, callback);
    }

    @Override
    public void onHomeModeRouteGuide(ActionController.RoutePlanCallback callback) {
        // Without a callback nothing happens. Guidance starts only when the planner holds at least
        // one route, and the hub call comes before the success callback. Otherwise the callback
        // gets false and null.
        if(callback == null) {
            return;
        }
        RoutePlanner rpCtrl = EngineManager.getInstance().getRPController();
        if(rpCtrl != null) {
            RouteInfo[] info = rpCtrl.getRPInfo();
            if(info != null && info.length > 0) {
                NaviEventHub.getInstance().homeModeRouteGuide();
                callback.onRoutePlanEnded(true, info);
                return;
            }
        }
        callback.onRoutePlanEnded(false, null);

    }

    @Override
    public void onHomeListOpen(final ActionController.OpenCompleteListener callback) {
        // Unlike the page-move methods, the home list is not stored in poiItems. The callback
        // receives the subScreenOpen value set by the last resetActivityForIds.
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setListNextPageListener(new NaviEventHub.ListNextPageResponseListener() {
            @Override
            public void onListNextPageEnded(boolean success, int startIdx, int countPerPage, List<POIItem> poiItems) {
                ArrayList<SearchResult> searchResults = new ArrayList<>();
                if (startIdx < 0) {
                    startIdx = 0;
                }
                if (poiItems != null) {
                    for (int i = startIdx; i < poiItems.size(); i++) {
                        SearchResult item = new SearchResult(poiItems.get(i).getNameWithBranch(), i);
                        searchResults.add(item);
                        if (searchResults.size() >= countPerPage) {
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onOpenComplete(searchResults, isSubScreenOpen());
                }

            }
        });
        eventHub.requestHomeModeList();
    }

    @Override
    public void onHomeListPageMove(boolean isNext, final ActionController.SearchCallback callback) {
        // Same names-only paging as the favorite and recent lists, but for the home-mode list.
        NaviEventHub eventHub = NaviEventHub.getInstance();
        eventHub.setListNextPageListener(new NaviEventHub.ListNextPageResponseListener() {
            @Override
            public void onListNextPageEnded(boolean success, int startIdx, int countPerPage, List<POIItem> poiItems) {
                setPoiItems(poiItems);
                if (callback != null) {
                    ArrayList<SearchResult> searchResults = new ArrayList<>();
                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    try {
                        if (poiItems != null) {
                            for (int i = startIdx; i < poiItems.size(); i++) {
                                SearchResult item = new SearchResult(poiItems.get(i).getNameWithBranch(), i);
                                searchResults.add(item);
                                if (searchResults.size() >= countPerPage) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSearchEnded(success, searchResults);
                }
            }
        });
        eventHub.requestListNextPage(isNext);
    }

    @Override
    public void onSpeechButtonClicked() {
        // Toggles the session. A missing CALL_PHONE permission stops the whole service. A missing
        // download returns after checkTtsDownload has asked for it. An active session stops and
        // closes the n-best popup; otherwise the screen is reset, guidance TTS silenced, the label
        // cleared and the button activated before smartClick.
        Logger.crashlytics(logLevel, "IDS", "onSpeechButtonClicked start");
        if(!hasCallPermission()) {
            Logger.crashlytics(logLevel, "IDS", "onSpeechButtonClicked verifyPermission false");
            stopSelf();
            return;
        }
        if(!checkTtsDownload()) {
            Logger.crashlytics(logLevel, "IDS", "onSpeechButtonClicked checkTTSDownload false");
            return;
        }

        if(indicatorView.isIdsButtonActive()) {
            Logger.crashlytics(logLevel, "IDS", "onSpeechButtonClicked onStopIds");
            stopIds();
            NaviEventHub.getInstance().closeNBestPopup();
        } else {
            Logger.crashlytics(logLevel, "IDS", "onSpeechButtonClicked smartClick");
            resetActivityForIds();
            RouteGuidance rgCtrl = EngineManager.getInstance().getRGController();
            if(rgCtrl != null) {
                rgCtrl.stopTTS();
            }
            indicatorView.setText("");
            indicatorView.setIdsButtonState(true);
            indicatorView.smartClick();
        }
    }

    @Override
    public void onActionControllerTimeout() {
        if(handler == null) {
            return;
        }
        // A controller timeout ends the session through the handler thread, like the touch and
        // screen-off events.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopIds();
            }
        });
    }

    @Override
    public void onNBestShow(String title, int selectedIdx, List<String> items) {
        // The n-best popup is shown, selected and closed by the hub; nothing is kept here.
        NaviEventHub.getInstance().showNBestPopup(title, selectedIdx, items);
    }

    @Override
    public void onNBestSelect(int index) {
        NaviEventHub.getInstance().selectNBestPopup(index);
    }

    @Override
    public void onNBestClose() {
        NaviEventHub.getInstance().closeNBestPopup();
    }

    @Override
    public void onRMSUpdate(int rms) {
        // Exponential smoothing that gives the new sample a weight of 0.2. Example: rmsLevel 10
        // and rms 20 give 10 × 0.8 + 20 × 0.2 = 12.
        rmsLevel = rmsLevel * 0.8 + (rms * 0.2);
    }

    boolean isSubScreenOpen() {
        return subScreenOpen;
    }

    List getPoiItems() {
        return poiItems;
    }

    void setPoiItems(List poiItems) {
        this.poiItems = poiItems;
    }

    ArrayList toSearchResults(NaviEventHub.ListInfo listInfo) {
        // Always returns a list, which is empty for null info or a null item list.
        ArrayList results = new ArrayList();
        if(listInfo == null) {
            return results;
        }
        // A first index of -1 is rewritten to 0 in the passed ListInfo itself, so later readers of
        // the same object see 0.
        if(listInfo.firstItemIndex == -1) {
            listInfo.firstItemIndex = 0;
        }
        LocationHelper util = EngineManager.getInstance().getUtilsController();
        GPSLocation current = NavigationManager.getInstance().getNaviStatus().currentLocation;
        if(listInfo.totalPOItems == null) {
            return results;
        }

        for(int i = listInfo.firstItemIndex; i < listInfo.totalPOItems.size(); i++) {
            POIItem item = listInfo.totalPOItems.get(i);
            SearchResult result = new SearchResult(item.getNameWithBranch(), i);
            if (util != null && current != null) {
                result.setDistance(util.getDistanceMeter(current, item.location) / 1000.0);
                if (item instanceof POIItemKOR) {
                    int distanceMeter = ((POIItemKOR) item).disTance;
                    if(distanceMeter != 0) {
                        result.setDistance(distanceMeter / 1000.0);
                    }
                }
            }
            // The oil type comes from the list info. A type matching none of the known kinds
            // leaves the price unset but still records the type.
            int type = listInfo.oilType;
            result.setType(type);
            if(item instanceof POIItemKOR) {
                POIItemKOR poiItem = (POIItemKOR) item;
                if(type == SearchService.CATEGORY_OIL_TYPE_GASOLINE) {
                    result.setPrice(poiItem.OilGasoline);
                } else if(type == SearchService.CATEGORY_OIL_TYPE_DIESEL) {
                    result.setPrice(poiItem.OilDiesel);
                } else if(type == SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE) {
                    result.setPrice(poiItem.OilHgGasoline);
                } else if(type == SearchService.CATEGORY_OIL_TYPE_LPG) {
                    result.setPrice(poiItem.OilLPG);
                }

                String branchName = listInfo.totalPOItems.get(i).BranchName;
                if("SK".equals(branchName)) {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_SK);
                } else if("GS".equalsIgnoreCase(branchName)) {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_GS);
                } else if("현대오일뱅크".equalsIgnoreCase(branchName)) {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_HYUNDAI);
                } else if("S-OIL".equalsIgnoreCase(branchName)) {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_SOIL);
                } else if("NH-OIL".equalsIgnoreCase(branchName)) {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_NH);
                } else if("알뜰".equalsIgnoreCase(branchName)) {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_FRUGAL);
                } else if("E1".equalsIgnoreCase(branchName)) {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_E1);
                } else {
                    result.setBrand(SearchService.CATEGORY_OIL_BRAND_ETC);
                }
            }
            results.add(result);
            // The check follows the add, so a countPerPage of 0 or less still returns one item.
            if(results.size() >= listInfo.countPerPage) {
                break;
            }
        }
        return results;
    }

}
