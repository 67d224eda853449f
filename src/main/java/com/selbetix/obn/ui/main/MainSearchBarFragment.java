/*
 * Hosts the main screen's search bar control and passes its button events on to a registered
 * MainSearchBarListener. It also reacts to navigation mode, map/car sync, setting and IDS
 * start/stop events. onCreateView reads the auto-hide time and oil type from the settings store
 * and registers with the map controller, NavigationManager and NaviEventHub; onDestroyView removes
 * each of those registrations, so the two must stay paired. Mode and sync changes flow into
 * updateSearchBarState, which sets home mode and the around layout from the current navi mode,
 * carSync and oilType. The voice button either starts IDS or launches the platform speech
 * recognizer, whose first match comes back through onActivityResult.
 */
package com.selbetix.obn.ui.main;

import app.api.MapController2;
import app.api.SettingsStore;
import app.listener.MapListenerAdapter;
import app.listener.SettingListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MainSearchBarFragment extends BaseFragment implements MainSearchBarControl.SearchBarListener, NavigationManager.NaviModeListener, NavigationManager.MapCarSyncListener, SettingListener {
    /**
     * Request code that ties the speech recognizer result in onActivityResult back to the launch
     * in onVoiceSearchButtonClicked.
     */
    private static final int VOICE_RECOGNITION_REQUEST = 5000;
    private MapController2 mapController;
    private SettingsStore settingController;
    private MainSearchBarControl searchBarControl;
    private ViewGroup indicatorLayout;
    /**
     * Last value reported by onMapCarSync. It starts true, so default mode can pass true to
     * showAroundLayout before any sync event arrives.
     */
    private boolean carSync = true;
    /**
     * Set by setForceHide and cleared by setForceVisible or startAutoHide; onStart applies the
     * invisibility again when the fragment restarts.
     */
    private boolean forceHide = false;
    /**
     * Read from the "menu_mode" argument; while true, updateSearchBarState leaves the control
     * untouched.
     */
    private boolean menuMode = false;
    /**
     * True between onStartIds and onStopIds; onStopIds uses it to decide whether to request an
     * auto-hide.
     */
    private boolean idsActive = false;
    /**
     * Blocks updateSearchBarState for the 500 ms after setForceVisible, until hideRunnable clears
     * it.
     */
    private boolean ignoreUpdate = false;
    private MainSearchBarListener searchBarListener;
    /**
     * Oil type setting, default 1. Comparing it with SettingsStore.CAR_OIL_TYPE_EV gives the first
     * argument of every showAroundLayout call here, and onSettingChanged keeps it current.
     */
    private int oilType;

    public interface MainSearchBarListener {
        void onMainSearchBarVoiceSearch(String s);

        void onMainSearchBarClicked();

        void onMainSearchBarAutoHide();

        void onMainSearchBarNoPermission();

        void onMainSearchBarMenuClicked();

        void onMainSearchBarAroundMoreShowing();

        void onNeedToChangeNaviMode(boolean isBackRoute);
    }

    public void setMainSearchBarListener(MainSearchBarListener listener) {
        searchBarListener = listener;
    }

    /**
     * Stores menuMode in the arguments bundle so it survives re-creation of the fragment;
     * onCreateView reads it back.
     */
    public static MainSearchBarFragment newInstance(boolean menuMode) {
        Bundle args = new Bundle();
        args.putBoolean("menu_mode", menuMode);
        MainSearchBarFragment fragment = new MainSearchBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_search_bar_fragment, container, false);
        searchBarControl = (MainSearchBarControl) view.findViewById(R.id.id_main_search_bar_fragment_search_bar_control);
        indicatorLayout = (ViewGroup) view.findViewById(R.id.id_main_search_bar_fragment_indicator_layout);
        // The settings store may be null, in which case hide time and oilType keep their defaults
        // and no setting listener is registered.
        settingController = EngineManager.getInstance().getSettingController();
        if (settingController != null) {
            settingController.addListener(this);
            // Auto-hide delay in seconds, default 0 when the setting is absent.
            int hideTime = settingController.getIntValue("SETTING_APP_SEARCH_BAR_HIDE_TIME_SECOND", 0);
            searchBarControl.setAutoTimeSecond(hideTime);
            oilType = settingController.getIntValue("SETTING_SEARCH_OIL_TYPE", 1);
        }
        searchBarControl.setMainSearchBarListener(this);
        mapController = EngineManager.getInstance().getMapController();
        if (mapController != null) {
            mapController.addListener(mapLevelListener);
        }
        // Menu mode is applied only after searchBarControl has been found, because setMenuBtn does
        // nothing while it is null.
        Bundle args = getArguments();
        if (args != null) {
            menuMode = args.getBoolean("menu_mode");
            if (menuMode) {
                setMenuBtn();
            }
        }
        NavigationManager.getInstance().addNaviModeListener(this);
        NavigationManager.getInstance().addMapCarSyncListener(this);
        NaviEventHub.getInstance().addActivityActionListener(idsListener);

        ProductConfig.setTypeFace((ViewGroup) view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A force-hide requested earlier is applied again each time the fragment starts.
        if (searchBarControl != null && forceHide) {
            searchBarControl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceHelper.getBooleanValue(getContext(), "USE_IDS", true);
        // Without the IDS search-button option the voice button is hidden; with it, its visibility
        // is left unchanged.
        if (!ProductConfig.MainScreenSettings.UseSearchButtonForIDS) {
            if (searchBarControl != null) {
                searchBarControl.showVoiceButton(false);
            }
        }
        if (searchBarControl != null) {
            searchBarControl.onResume();
        }
        // onStartIds only acts while the fragment is resumed, so a session already active at
        // resume is applied here.
        if (NaviEventHub.getInstance().isActive()) {
            idsListener.onStartIds();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes every registration made in onCreateView and stops the auto-hide timer before the
        // view goes away.
        if (mapController != null) {
            mapController.removeListener(mapLevelListener);
        }
        if (searchBarControl != null) {
            searchBarControl.stopAutoHide();
        }
        if (settingController != null) {
            settingController.removeListener(this);
            settingController = null;
        }
        NavigationManager.getInstance().removeNaviModeListener(this);
        NavigationManager.getInstance().removeMapCarSyncListener(this);
        NaviEventHub.getInstance().removeActivityActionListener(idsListener);
        super.onDestroyView();
    }

    @Override
    public void onSearchButtonClicked() {
        if (searchBarListener != null) {
            searchBarListener.onMainSearchBarClicked();
        }
    }

    @Override
    public void onVoiceSearchButtonClicked() {
        // The IDS path needs the product option, a listener and the USE_IDS preference (default
        // true); otherwise the platform speech recognizer is launched.
        boolean usedIds = ProductConfig.MainScreenSettings.UseSearchButtonForIDS;
        if (usedIds && searchBarListener != null
                && PreferenceHelper.getBooleanValue(getContext(), "USE_IDS", true)) {
            // A changed IDS permission is reported to the listener instead of starting IDS;
            // otherwise startIds runs only if checkIDSAvaialable(true) returns true.
            if (!NaviEventHub.getInstance().isIdsPermissionChanged()) {
                boolean available = NaviEventHub.getInstance().checkIDSAvaialable(true);
                if (available)
                    NaviEventHub.getInstance().startIds();

            } else {
                if (searchBarListener != null) {
                    searchBarListener.onMainSearchBarNoPermission();
                }
            }
        } else {
            // Any exception, such as no activity handling ACTION_RECOGNIZE_SPEECH, is only
            // printed, and the click then has no visible effect.
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getStringOrEmpty(R.string.str_voice_speak_destination));
                startActivityForResult(intent, VOICE_RECOGNITION_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMenuButtonClicked() {
        if (searchBarControl != null) {
            // A closed menu gets false as the second showAroundLayout argument; an open one gets
            // true, but only in default navi mode. The listener hears of the click in every case.
            if (!searchBarControl.isMenuOpen()) {
                searchBarControl.showAroundLayout(oilType != SettingsStore.CAR_OIL_TYPE_EV, false);
            } else if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_DEFAULT) {
                searchBarControl.showAroundLayout(oilType != SettingsStore.CAR_OIL_TYPE_EV, true);
            }
        }
        if (searchBarListener != null) {
            searchBarListener.onMainSearchBarMenuClicked();
        }
    }

    @Override
    public void onAroundMoreShowing() {
        if (searchBarListener != null) {
            searchBarListener.onMainSearchBarAroundMoreShowing();
        }
    }

    @Override
    public void onMapCarSync(boolean sync) {
        carSync = sync;
        updateSearchBarState();
    }

    @Override
    public void onNaviModeChanged(int mode) {
        updateSearchBarState();
    }

    @Override
    public void onModeChangeButtonClicked(boolean followCar) {
        if (searchBarListener != null) {
            searchBarListener.onNeedToChangeNaviMode(followCar);
        }
    }

    /**
     * Recomputes home mode and the around layout from the current navi mode. Example: mode DEFAULT
     * with carSync true passes true as the second showAroundLayout argument, while the same mode
     * after onMapCarSync(false) passes false. Skipped in menu mode and while ignoreUpdate is set.
     */
    protected void updateSearchBarState() {
        if (ignoreUpdate) {
            return;
        }
        int mode = NavigationManager.getInstance().getNaviMode();
        if (searchBarControl != null && !menuMode) {
            searchBarControl.setHomeMode(mode == NavigationManager.NAVI_MODE_HOME);
            searchBarControl.showAroundLayout(
                    oilType != SettingsStore.CAR_OIL_TYPE_EV,
                    (mode == NavigationManager.NAVI_MODE_DEFAULT && carSync)
            );
        }
    }

    public void stopAutoHide() {
        if (searchBarControl != null) {
            searchBarControl.stopAutoHide();
        }
    }

    public void startAutoHide() {
        if (searchBarControl != null) {
            searchBarControl.startAutoHide();
            // forceHide is cleared only when the control exists.
            forceHide = false;
        }
    }

    @Override
    public void onAutoHideTime() {
        // The timer can fire after the fragment is detached; the listener is not called then.
        if (!isAdded()) return;
        if (searchBarListener != null) {
            searchBarListener.onMainSearchBarAutoHide();
        }
    }

    public void setForceHide() {
        forceHide = true;
        if (searchBarControl != null) {
            searchBarControl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the bar, closes the around-more layout and blocks updateSearchBarState for 500 ms.
     * Removing a pending hideRunnable first restarts that window on repeated calls: calls at 0 and
     * 300 ms end the block at 800 ms.
     */
    public void setForceVisible() {
        forceHide = false;
        if (searchBarControl != null) {
            searchBarControl.setVisibility(View.VISIBLE);
            searchBarControl.showAroundMoreLayout(View.GONE);
            ignoreUpdate = true;
            searchBarControl.removeCallbacks(hideRunnable);
            searchBarControl.postDelayed(hideRunnable, 500);
        }
    }

    public void setMenuBtn() {
        if (searchBarControl != null) {
            searchBarControl.setMenuBtn();
        }
    }

    public void setCloseBtn() {
        if (searchBarControl != null) {
            searchBarControl.setCloseBtn();
        }
    }

    public void hideAroundLayout() {
        if (searchBarControl != null) {
            searchBarControl.showAroundLayout(oilType != SettingsStore.CAR_OIL_TYPE_EV, false);
            searchBarControl.requestLayout();
        }
    }

    public void hideAroundMoreLayout() {
        if (searchBarControl != null) {
            searchBarControl.showAroundMoreLayout(View.GONE);
        }
    }

    /**
     * Ends the block started by setForceVisible and applies any mode or sync change that arrived
     * during it.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ignoreUpdate = false;
            updateSearchBarState();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of this fragment's own speech request is handled.
        if (requestCode == VOICE_RECOGNITION_REQUEST
                && resultCode == android.app.Activity.RESULT_OK) {

            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the first recognizer match and strips all spaces, so "city hall" becomes
            // "cityhall", before passing it on.
            String searchKeyword = matches.get(0).replace(" ", "");
            if (searchBarListener != null) {
                searchBarListener.onMainSearchBarVoiceSearch(searchKeyword);
            }
        }
    }

    @Override
    public void onSettingChanged(String key, Object value) {
        if ("SETTING_SEARCH_OIL_TYPE".equals(key)) {
            // Only the oil type is tracked; the value is unboxed with an int cast, so it must be
            // an Integer.
            oilType = (int) value;
        }
    }

    /**
     * Any map zoom level change restarts the search bar's auto-hide timer.
     */
    MapListenerAdapter mapLevelListener = new MapListenerAdapter() {
        @Override
        public void onMapLevelChanged(int oldLevel, int newLevel) {
            if (searchBarControl != null) {
                searchBarControl.startAutoHide();
            }
        }
    };

    private NaviEventHub.ActivityActionListener idsListener = new NaviEventHub.ActivityActionListener() {
        @Override
        public void onStartIds() {
            // Acts only while resumed with an attached activity, and posts the UI work to the UI
            // thread. The NaviEventHub indicator view is added unless indicatorLayout is already
            // its parent, and auto-hide is stopped for the IDS session.
            if (isResumed() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idsActive = true;
                        searchBarControl.changeIdsMode(true);
                        View indicator = NaviEventHub.getInstance().getIndicatorView();
                        if (indicator != null && indicatorLayout != null && indicator.getParent() != indicatorLayout) {
                            indicatorLayout.addView(indicator);
                        }
                        stopAutoHide();
                    }
                });
            }
        }

        @Override
        public void onStopIds() {
            // Leaves IDS mode and drops the indicator.
            if (searchBarControl != null) {
                searchBarControl.changeIdsMode(false);
            }
            if (indicatorLayout != null) {
                indicatorLayout.removeAllViews();
            }
            // If this fragment saw IDS start and the map follows the car, auto-hide is stopped and
            // the listener is asked to auto-hide 100 ms later; idsActive is reset either way.
            if (idsActive && NavigationManager.getInstance().isCarSync()) {
                if (searchBarControl != null) {
                    searchBarControl.stopAutoHide();
                    searchBarControl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (searchBarListener != null) {
                                searchBarListener.onMainSearchBarAutoHide();
                            }
                        }
                    }, 100);
                }
            }
            idsActive = false;
        }

        @Override
        public void onTouch() {
        }

        @Override
        public void onAlert() {

        }

        @Override
        public void onWakeupIDS() {

        }

        @Override
        public void onScreenOff() {

        }

        @Override
        public void onRequestMoveBack() {

        }
    };
}
