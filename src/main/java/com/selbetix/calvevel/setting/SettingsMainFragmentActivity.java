/*
 * Builds and runs the app's main settings screen. onCreate gets four engine controllers, reads
 * every stored value into a flat list of SettingItem rows, and gives that list to a RecyclerView
 * adapter. Row taps go to itemClickListener, which matches the row title against resource strings
 * and then opens another screen or a selection dialog; a dialog writes the chosen index back to
 * storage and updates the row. Switch toggles come in through handleMessage, which flips switchOn
 * and saves it. The list is rebuilt from storage on each onResume, a download listener turns the
 * voice switch on after a kind-3 download completes, and resetServerData clears favourites and
 * recent destinations on a worker thread before account withdrawal.
 */
package com.selbetix.calvevel.setting;

import app.api.DownloadController2;
import app.api.FavoriteDestinationApi;
import app.api.MapController2;
import app.api.SettingsStore;
import app.api.TrafficSummaryApi;
import app.error.Logger;
import app.listener.DownloadListener;
import app.login.AppPreferences;
import app.login.CalvevelUser;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.ids.util.SettingActivity;
import com.selbetix.calvevel.Download3dLandmarkActivity;
import com.selbetix.calvevel.DownloadDetailVoiceActivity;
import com.selbetix.calvevel.DownloadMapActivity;
import com.selbetix.calvevel.DownloadTrafficSumActivity;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.MyInfoActivity;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.SafetyGuidanceSettingActivity;
import com.selbetix.calvevel.intro.LoginPresenterImpl;
import com.selbetix.calvevel.intro.CalvevelLoginController;
import com.selbetix.calvevel.widget.HomeWidget;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.ListDialog;
import com.selbetix.obn.ui.popup.MessageDialog;
import com.selbetix.obn.ui.popup.MessageDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.popup.PopupRadioListDialogFragment;
import com.selbetix.obn.ui.setting.SettingLegalNoticeActivity;
import com.selbetix.obn.ui.setting.SettingProductFragmentActivity;
import com.selbetix.obn.ui.setting.SettingTabFragmentActivity;
import com.selbetix.obn.ui.setting.SettingTermsActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Subclasses supply the control flags for the base class and the title of the row to scroll to at
 * start. The activity registers itself as the adapter's switch handler, so every switch toggle in
 * the list arrives in handleMessage.
 */
public abstract class SettingsMainFragmentActivity extends BaseFragmentActivity implements SettingListAdapter.SwitchHandler {

    /**
     * Broadcast action sent after an IDS switch changes. The terminal-association branch sends it
     * without a target class, while the connect-IDS branch addresses it to HomeWidget.
     */
    public static final String WIDGET_UPDATE_IDS = "com.selbetix.mappyobn.EVENT_UPDATE_IDS";
    /**
     * Value indexOfTitle returns when no row matches. It equals the literal -1 that method
     * returns, and onCreate compares against it before scrolling.
     */
    public static final int FOCUSING_ITEM_ERR_CODE = -1;
    public static final int OVERLAY_PERMISSION_REQ_CODE = 12345;

    /**
     * Created in onCreate. logout calls performLogout on it only when it is non-null.
     */
    private LoginPresenterImpl loginPresenter;

    // 데이터를 까기위한 adpter 및 rv
    private SettingListAdapter adapter;
    /**
     * Found in onCreate. onConfigurationChanged reattaches the adapter to it.
     */
    private RecyclerView recyclerView;

    // 각 항목 구분용..
    private SettingItem tollItem, symbolItem, oilItem, voiceItem;

    /**
     * Raw list of SettingItem rows. buildItemList replaces it in onCreate, in onResume and on the
     * third long-press of the version row, and each new list is handed to the adapter with
     * setItemList.
     */
    private ArrayList itemList;
    // 엔진에 뭔가 일을 시키기 위한 Controller 변수들
    private MapController2 mapController;
    /**
     * Settings key/value store that every row reads on build and every handler writes to. It is
     * set in onCreate and nulled in onDestroy.
     */
    private SettingsStore settingsStore;
    /**
     * Only fetched for the null check in onCreate, then nulled in onDestroy.
     */
    private TrafficSummaryApi trafficSummaryApi;
    /**
     * Reports download presence and status for the voice and map rows, and carries
     * downloadListener from onCreate until onDestroy.
     */
    private DownloadController2 downloadController;

    // 음성 다운로드 화면에서 돌아오면 음성 스위치를 다운로드 여부로 갱신
    private boolean pendingVoiceDownload = false;

    /**
     * A null title, or a title that matches no row, makes onCreate skip the initial scroll.
     */
    protected abstract String getFocusingItemTitle();

    /**
     * Debounce flag for row clicks. Each accepted click sets it, and it is cleared 1000 ms later
     * or on a configuration change.
     */
    private boolean clickBlocked = false;

    /**
     * Passes controlFlags straight to BaseFragmentActivity.
     */
    public SettingsMainFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the layout and mHandler setup it owns are in place
        // before this screen builds.
        super.onCreate(savedInstanceState);

        // When the engine instance is invalid, initInstance is called again. Its return value is
        // only logged, and the IDS-permission-changed flag is raised so other code listening on
        // NaviEventHub can react.
        if(!EngineManager.isValidInstance()) {
            Logger.crashlytics(Log.VERBOSE, "SettingsMainFragmentActivity", "onCreate invalid instance");
            Logger.crashlytics(Log.VERBOSE, "SettingsMainFragmentActivity", "onCreate initInstance ret " + OBNApplication.getInstance().initInstance(true, null));
            NaviEventHub.getInstance().setIdsPermissionChanged(true);
        }

        setContentView(R.layout.a_setting_main_wrapper);

        loginPresenter = new LoginPresenterImpl(this);

        // All four controllers come from the single EngineManager instance. Any of them can be
        // null if part of the engine is not running.
        settingsStore = EngineManager.getInstance().getSettingController();
        trafficSummaryApi = EngineManager.getInstance().getTrafficController();
        mapController = EngineManager.getInstance().getMapController();
        downloadController = EngineManager.getInstance().getDownloadController();

        // Returning early here leaves adapter null. That is why onResume skips its rebuild for a
        // screen that is already finishing.
        if(settingsStore == null || mapController == null || trafficSummaryApi == null || downloadController == null) {
            // 한뎁스 아래 엔진들중 비정상적으로 꺼져있는게 있음
            finish();
            return;
        }

        // Registered here and removed in onDestroy, so completed voice downloads can update the
        // switch while the screen exists.
        downloadController.addListener(downloadListener);

        // Must come after the null check, because buildItemList reads settingsStore and, for a
        // pending voice download, downloadController.
        itemList = buildItemList();

        // The adapter gets the switch handler, the row list and the click listener before it is
        // attached, so the first layout already has working handlers.
        adapter = new SettingListAdapter(this);
        adapter.setSwitchHandler(this);
        adapter.setItemList(itemList);
        adapter.setOnClickListener(itemClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.rv_setting_list);

        // adapter was assigned just above, so this block always runs and sets up a vertical linear
        // list with the default item animations.
        if (adapter != null) {
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }

        // indexOfTitle is evaluated twice, once to check and once to scroll. For example, if the
        // subclass returns the toll-type title, the match is at index 1 because the car-profile
        // subtitle is at 0, so the list scrolls to position 1.
        if (recyclerView.getLayoutManager() != null && indexOfTitle(getFocusingItemTitle(), itemList) != FOCUSING_ITEM_ERR_CODE) {
            recyclerView.getLayoutManager().scrollToPosition(indexOfTitle(getFocusingItemTitle(), itemList));
        }
    }

    /**
     * Of all the callbacks, only completion does anything. Start, progress, install, delete,
     * cancel and connection-lost are left empty.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStarted(int downloadKind, int downloadItem) {

        }

        @Override
        public void onDownloadProgressChanged(int downloadKind, int downloadItem, int progress) {

        }

        @Override
        public void onDownloadCompleted(int downloadKind, int downloadItem, boolean result, int reason) {

            // Only kind 3 reacts, the same kind that existDownloadItem(3, 0) checks for the voice
            // row. The result and reason arguments are not consulted, so the switch is turned on
            // whenever a kind-3 completion arrives.
            if (downloadKind == 3) {     // 해당 코드 때문에 보이스 다운로드시 임의적으로 true 해줌
                // Posted through mHandler so the row change and the adapter refresh run on that
                // handler's thread, not on whatever thread reports the completion.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row is looked up by title in the adapter's current list rather than
                        // through the voiceItem field, because buildItemList creates a fresh row
                        // object on each rebuild.
                        SettingItem validDownloadItem = findItemByTitle(getString(R.string.voice_setting_download));
                        if (validDownloadItem != null) {
                            validDownloadItem.switchOn = true;
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        @Override
        public void onDownloadInstalling(int downloadKind, int downloadItem, boolean result) {

        }
        @Override
        public void onDownloadDeleted(int downloadKind, int downloadItem) {

        }
        @Override
        public void onDownloadCancel(int downloadKind, int downloadItem) {

        }
        @Override
        public void onDownloadConnectionLost(int downloadKind, int downloadItem, int reason) {

        }
    };


    /**
     * Opens the product settings screen. It is reached from the version-info row.
     */
    protected void openProductSettings() {
        Intent intent = new Intent(this, SettingProductFragmentActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the safety guidance screen. It is reached from the calvevel_setting_view_maintain row.
     */
    protected void openSafetyGuidance() {
        Intent intent = new Intent(this, SafetyGuidanceSettingActivity.class);
        startActivity(intent);
    }

    protected void openMyInfoOrLogin() {
        // A logged-in user goes to MyInfoActivity with a loginOk extra. Anyone else gets an
        // OK/Cancel prompt that leads back to the intro and login flow.
        CalvevelUser calvevelUser = CalvevelUser.sharedInstance();
        if (calvevelUser.loggedIn()) {
            Intent intent = new Intent(this, MyInfoActivity.class);
            // SINGLE_TOP reuses an existing MyInfoActivity at the top of the task instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("loginOk", true);
            startActivity(intent);

        }
        else {
            // On OK the screen closes, route guidance is stopped through NavigationManager, and
            // the intro screen is started. Cancel does nothing.
            PopupDialogFragment2.OkListener okListener = new PopupDialogFragment2.OkListener() {
                @Override
                public void onOk() {
                    finish();
                    NavigationManager.getInstance().stopRG();
                    Intent i = MainActivity.getBackToIntroIntent(SettingsMainFragmentActivity.this);
                    SettingsMainFragmentActivity.this.startActivity(i);

                }
            };

            PopupDialogFragment2.CancelListener cancelListener = new PopupDialogFragment2.CancelListener() {
                @Override
                public void onCancel() {
                }
            };

            //로그인화면으로 이동
            PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, getString(R.string.calvevel_title),
                    getString(R.string.str_loing_info_text3),0, getString(R.string.str_ok), getString(R.string.str_cancel),okListener,cancelListener);
            // The prompt is shown as a fragment through the support fragment manager under this
            // tag.
            dialog.show(getSupportFragmentManager(), "audio_ducking");

        }

    }

    /**
     * Walks the adapter's items in order and returns the first row whose title equals titleStr. It
     * returns null when the adapter is null or nothing matches. Titles act as row keys, so with
     * duplicate titles only the first row is found.
     */
    private SettingItem findItemByTitle(String titleStr) {
        if (adapter == null) { return null; }

        SettingItem settingitem = null;

        for(int i = 0; i < adapter.getItemCount(); i++) {
            SettingItem item = (SettingItem)adapter.getItem(i);
            // Each row must have a non-null title; a null title would throw here.
            if(item.title.equals(titleStr)) {
                settingitem = item;
                break;
            }
        }

        return settingitem;
    }

    /**
     * Logs out through the presenter if there is one, starts the intro screen, and then finishes
     * this activity so it does not stay in the back stack.
     */
    private void logout() {
        LoginPresenterImpl presenter = loginPresenter;
        if (presenter != null) {
            presenter.performLogout();
        }
        startActivity(MainActivity.getBackToIntroIntent(this));
        finish();
    }


    /**
     * Creates fresh row objects from the values stored right now, in display order, with subtitle
     * rows between the groups. Positions in this list are what indexOfTitle returns for the
     * initial scroll. The tollItem, symbolItem, oilItem and voiceItem fields are reassigned here,
     * so dialog callbacks update rows in the newest list.
     */
    private ArrayList buildItemList() {
        ArrayList itemList = new ArrayList();

        itemList.add(new SettingItem().initSubtitle(getString(R.string.car_profile)));

        String[] tollTypeList = getResources().getStringArray(R.array.str_car_toll_list);   //  Toll Type.
        // The toll type is stored 1-based, with a default of 1. Subtracting 1 gives the array
        // index, so a stored 1 shows the first entry of str_car_toll_list. An index at or past the
        // end of the array shows a fixed fallback label instead.
        int tollType = settingsStore.getIntValue("SETTING_CAR_TOLL_TYPE", 1) -1;
        String tollDesc = tollType < tollTypeList.length ? tollTypeList[tollType] : "1종";

        tollItem = new SettingItem(SettingItem.ITEM_RIGHT_DESCRIPTION, SettingItem.GROUP_POS_MIDDLE, getString(R.string.car_toll_type), tollDesc, 0, true );
        itemList.add(tollItem);

        String[] carSymbolTypeList = getResources().getStringArray(R.array.str_car_symbol_type);   //  Symbol Type.
        // The car symbol is stored 0-based, so it indexes str_car_symbol_type directly.
        // Out-of-range values above the array show a fixed fallback label.
        int symbolType = settingsStore.getIntValue("SETTING_CAR_SYMBOL", 0);
        String symbolDesc = symbolType < carSymbolTypeList.length ? carSymbolTypeList[symbolType] : "기본";

        symbolItem = new SettingItem(SettingItem.ITEM_RIGHT_DESCRIPTION, SettingItem.GROUP_POS_MIDDLE, getString(R.string.car_style_type), symbolDesc, 0, true );
        itemList.add(symbolItem);

        String[] tollFuelList = getResources().getStringArray(R.array.str_car_fuel_type);   //  Fuel Type.
        // The fuel type is read from SETTING_SEARCH_OIL_TYPE and stored 1-based like the toll
        // type. A stored 2 shows the second entry of str_car_fuel_type.
        int fuelType = settingsStore.getIntValue("SETTING_SEARCH_OIL_TYPE", 1) -1;
        String fuelDesc = fuelType < tollFuelList.length ? tollFuelList[fuelType] : "휘발유";

        oilItem = new SettingItem(SettingItem.ITEM_RIGHT_DESCRIPTION, SettingItem.GROUP_POS_MIDDLE, getString(R.string.car_fuel_type), fuelDesc, 0, true );
        itemList.add(oilItem);

        // The Hi-Pass switch is read as a boolean with a default of off. handleMessage writes it
        // back as 1 or 0.
        boolean hiPass = settingsStore.getBooleanValue("SETTING_CAR_HIPASS", false);
        itemList.add(new SettingItem().initSwitch(getString(R.string.car_hipass), getString(R.string.car_hipass_desc), hiPass, SettingItem.GROUP_POS_MIDDLE));


        // Opens SettingsPermissionActivity when tapped.
        itemList.add(new SettingItem().initNext(getString(R.string.check_permission)));

        // The logout and withdrawal rows are added only when login is enabled in AppPreferences.
        // Their titles are the keys that the click handler matches.
        if(AppPreferences.getUseLogin(this)) {

            itemList.add(new SettingItem().initSimpleType(getString(R.string.str_loing_info_text7), true,  SettingItem.GROUP_POS_ALONE));
            itemList.add(new SettingItem().initSimpleType(getString(R.string.str_loing_info_text9), true,  SettingItem.GROUP_POS_ALONE));

        }

        itemList.add(new SettingItem().initSubtitle(getString(R.string.sett_navi_setting_title)));

        // Each switch row reads its key with a default that applies when the key is unset.
        // handleMessage matches the same title resource to write the flipped value back under that
        // key.
        boolean autoLevel = settingsStore.getBooleanValue("SETTING_MAP_AUTO_LEVEL", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_calvevel_title_23), getString(R.string.str_overpass_consider), autoLevel, SettingItem.GROUP_POS_MIDDLE));

        boolean showModel = settingsStore.getBooleanValue("SETTING_MAP_SHOW_PATTERN_BUILDING", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_get_3Dmap), getString(R.string.str_overpass_map), showModel, SettingItem.GROUP_POS_MIDDLE));

        boolean showCTT = settingsStore.getBooleanValue("SETTING_MAP_SHOW_CTT", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_view_target_position), getString(R.string.str_overpass_hot_view), showCTT, SettingItem.GROUP_POS_MIDDLE));

        boolean useNightTheme = settingsStore.getBooleanValue("SETTING_MAP_USE_NIGHT_THEME", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_night_mode), getString(R.string.str_overpass_night_mode), useNightTheme, SettingItem.GROUP_POS_MIDDLE));

        boolean useAdasIls = settingsStore.getBooleanValue("SETTING_RG_USE_ADAS_ILS", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.sett_adas_ils), getString(R.string.str_use_adas_ils), useAdasIls, SettingItem.GROUP_POS_MIDDLE));

        // The ILS size index is 0-based. An index beyond the array leaves the right-hand
        // description null rather than showing a fallback.
        int ilsSizeTypeIndex = settingsStore.getIntValue("SETTING_MAP_ILS_SIZE_TYPE", 0);
        String[] ilsSizeTypeStringArray = getResources().getStringArray(R.array.str_ils_size);
        String descValue = ilsSizeTypeIndex < ilsSizeTypeStringArray.length ? ilsSizeTypeStringArray[ilsSizeTypeIndex] : null;
        itemList.add(new SettingItem().initBottomRightDescription(getString(R.string.str_ils_size), getString(R.string.str_ils_size_increase), descValue, true, SettingItem.GROUP_POS_MIDDLE));

        // These three rows only navigate: to map, 3D landmark and traffic-summary downloads. Map
        // download first checks that all map items are complete.
        itemList.add(new SettingItem().initNext(getString(R.string.download_file_map_title)));
        itemList.add(new SettingItem().initNext(getString(R.string.download_file_3d_title)));
        itemList.add(new SettingItem().initNext(getString(R.string.download_file_tmc_title)));


        itemList.add(new SettingItem().initSubtitle(getString(R.string.str_navi_mode)));

        // Lane voice guide and audio ducking are read from the store with different defaults: on
        // and off respectively.
        boolean laneVoiceGuide = settingsStore.getBooleanValue("SETTING_RG_LANE_VOICE_GUIDE", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_lane_voice_guide), getString(R.string.str_use_lane_info_voice), laneVoiceGuide, SettingItem.GROUP_POS_MIDDLE));

        boolean useAudioDucking = settingsStore.getBooleanValue("SETTING_APP_USE_AUDIO_DUCKING", false);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_audio_ducking), getString(R.string.str_overpass_audio_ducking), useAudioDucking, SettingItem.GROUP_POS_MIDDLE));


        // Built with the switch off. It is added to the list only on the pending-download path
        // below; otherwise a separate row with the same title is created.
        voiceItem = new SettingItem().initSwitch(getString(R.string.voice_setting_download), getString(R.string.voice_setting_download_desc), false, SettingItem.GROUP_POS_MIDDLE);

        // pendingVoiceDownload is set when the user agrees to download voice data in
        // handleMessage. On the next rebuild, usually onResume after returning, the real download
        // state sets both the switch and SETTING_RG_VOICE_INDEX. The flag is then cleared so this
        // happens only once.
        if (pendingVoiceDownload) {
            boolean isDownloaded = downloadController.existDownloadItem(3, 0);

            voiceItem.switchOn = isDownloaded;
            settingsStore.setValue("SETTING_RG_VOICE_INDEX", isDownloaded ? 1 : 0);

            itemList.add(voiceItem);

            pendingVoiceDownload = false;
        } else {
            // On the normal path the stored voice index is read as a boolean, while the writers
            // store it as 1 or 0.
            boolean voiceIndex = settingsStore.getBooleanValue("SETTING_RG_VOICE_INDEX", false);
            itemList.add(new SettingItem().initSwitch(getString(R.string.voice_setting_download), getString(R.string.voice_setting_download_desc), voiceIndex, SettingItem.GROUP_POS_MIDDLE));
        }


        // Opens DownloadDetailVoiceActivity when tapped.
        itemList.add(new SettingItem().initNext(getString(R.string.detail_voice)));


        itemList.add(new SettingItem().initSubtitle(getString(R.string.voice_setting)));

        boolean nextTurnDistanceFromCurrentLocation = settingsStore.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_apply_position), getString(R.string.str_search_by_current_pos), nextTurnDistanceFromCurrentLocation, SettingItem.GROUP_POS_MIDDLE));

        boolean useStreetAddress = settingsStore.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_use_road_name_address), getString(R.string.str_search_by_old_new_addr), useStreetAddress, SettingItem.GROUP_POS_MIDDLE));

        boolean useTimedRoute = settingsStore.getBooleanValue("SETTING_RG_USE_PERIOD_REROUTE", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_redeploy_regular), getString(R.string.str_overpass_periodic_search), useTimedRoute, SettingItem.GROUP_POS_MIDDLE));

        boolean useHome = settingsStore.getBooleanValue("SETTING_APP_USE_HOME_MODE", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_auto_driving_mode), getString(R.string.str_overpass_driving_mode), useHome, SettingItem.GROUP_POS_MIDDLE));

        boolean useAot = settingsStore.getBooleanValue("SETTING_APP_USE_AOT", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_use_aot), getString(R.string.str_overpass_aot), useAot, SettingItem.GROUP_POS_MIDDLE));

        boolean useAutoRotate = settingsStore.getBooleanValue("SETTING_APP_USE_AUTO_ROTATE", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_auth_rotation), getString(R.string.str_overpass_rotation), useAutoRotate, SettingItem.GROUP_POS_MIDDLE));

        boolean useRealMapIls = settingsStore.getBooleanValue("SETTING_RG_USE_REALMAP_ILS", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_use_real_map_ils), useRealMapIls, SettingItem.GROUP_POS_MIDDLE));

        boolean useCongestion = settingsStore.getBooleanValue("SETTING_RG_USE_CONGESTION", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_traffic_icons), useCongestion, SettingItem.GROUP_POS_MIDDLE));


        // Navigation row that opens the safety guidance screen.
        itemList.add(new SettingItem().initNext(getString(R.string.calvevel_setting_view_maintain)));
        itemList.add(new SettingItem().initSubtitle(getString(R.string.calvevel_setting_auto_power)));



        // The frame-rate level lives in app preferences, not in the engine settings store. The 3D
        // render dialog writes it there and also pushes it to the map controller.
        int frameRate = PreferenceHelper.getIntValue(SettingsMainFragmentActivity.this,
                "PREF_SETTING_MAP_FRAME_RATE_LEVEL", 0);
        String frameRateValue = "";
        String[] frameRateTitles = getResources().getStringArray(R.array.str_map_frame_rate_title_array);
        // Levels 0, 1 and 2 pick the matching title, and any other value shows the first title; a
        // stored 5, for example, displays frameRateTitles[0]. The array must therefore have at
        // least three entries.
        if (frameRate == 0) {
            frameRateValue = frameRateTitles[0];
        } else if (frameRate == 1) {
            frameRateValue = frameRateTitles[1];
        } else if (frameRate == 2) {
            frameRateValue = frameRateTitles[2];
        } else {
            frameRateValue = frameRateTitles[0];
        }

        itemList.add(new SettingItem().initRightDescription(getString(R.string.str_3d_render), frameRateValue, true, SettingItem.GROUP_POS_MIDDLE));

        // Battery save mode is also kept in app preferences. The Wi-Fi row after it closes the
        // group with GROUP_POS_BOTTOM.
        boolean useBatterySaveMode = PreferenceHelper.getBooleanValue(SettingsMainFragmentActivity.this, "PREF_SETTING_BATTERY_SAVE_MODE", false);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_battery_save_mode), getString(R.string.str_use_battery_save_mode), useBatterySaveMode, SettingItem.GROUP_POS_MIDDLE));
        boolean useWifiDisableOnDrive = settingsStore.getBooleanValue("SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE", true);
        itemList.add(new SettingItem().initSwitch(getString(R.string.str_wifi_disable), getString(R.string.str_wifi_disable_on_drive), useWifiDisableOnDrive, SettingItem.GROUP_POS_BOTTOM));


        // -------------- Information ---------------

        itemList.add(new SettingItem().initSubtitle(getString(R.string.str_information)));

        // Stays "0.0" if the package lookup fails. Otherwise it becomes "v " followed by the
        // installed versionName.
        String version = "0.0";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = String.format("v %s", pi.versionName);

        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
        }

        // The version row is the one that long-clicks count on to unlock the developer rows.
        itemList.add(new SettingItem().initRightDescriptionNext(getString(R.string.str_version_info), version, true, SettingItem.GROUP_POS_BOTTOM));
        itemList.add(new SettingItem().initNext(getString(R.string.calvevel_setting_terms9)));
        itemList.add(new SettingItem().initNext(getString(R.string.calvevel_setting_terms1)));
        itemList.add(new SettingItem().initNext(getString(R.string.calvevel_setting_terms2)));
        itemList.add(new SettingItem().initNext(getString(R.string.calvevel_setting_terms3)));

        return itemList;
    }

    /**
     * Returns the position of the first row whose title equals title. It returns -1 when either
     * argument is null or nothing matches. Every element must be a SettingItem with a non-null
     * title, because the cast and equals run on each one until a match is found.
     */
    protected int indexOfTitle(String title, ArrayList itemList) {
        if (title == null || itemList == null) return -1;
        for (Object object : itemList) {
            SettingItem item = (SettingItem) object;
            // The matched object came from this list, so indexOf locates it and returns its
            // position.
            if (item.title.equals(title)) { return itemList.indexOf(item); }
        }
        return -1;
    }

    /**
     * Dispatches taps by row title, and counts long-presses on the version row to reveal developer
     * entries.
     */
    private SettingListAdapter.ItemClickListener itemClickListener = new SettingListAdapter.ItemClickListener() {
        // 버전 정보 롱클릭 횟수, 3번째에 개발자 메뉴 노출
        int longClickCount = 0;
        // The title of the tapped row is compared against each known title in turn. The first
        // match decides the action, and a title with no branch does nothing.
        @Override
        public void onClick(int position) {

            // 1초 동안 중복 클릭 방지
            if (clickBlocked) {
                return;
            }
            // The block is set before the work runs, so a second tap inside one second is ignored.
            // If mHandler is null the unblock is never scheduled, and taps stay blocked until
            // onConfigurationChanged clears the flag.
            clickBlocked = true;
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickBlocked = false;
                    }
                }, 1000);
            }

            // The position comes from the adapter, so the row is read from the adapter's current
            // list.
            SettingItem item = (SettingItem) adapter.getItem(position);

            if(item.title.equals(getString(R.string.sett_my_profile)))
            {
                openMyInfoOrLogin();    // 본인 정보
            }
            else if(item.title.equals(getString(R.string.car_toll_type)))
            {
                String[] typeList = getResources().getStringArray(R.array.str_car_toll_list);   //  Toll Type.
                String[] descList = getResources().getStringArray(R.array.str_car_toll_details_list);   //  Toll Desc
                // The dialog preselects the stored 1-based toll type minus 1. The detail list
                // supplies a second line for each option.
                ListDialog dialog = ListDialog.newInstance(settingsStore.getIntValue("SETTING_CAR_TOLL_TYPE", 1) -1, new ArrayList<>(Arrays.asList(typeList)), new ArrayList<>(Arrays.asList(descList)), null, null, null);
                dialog.setTitle(getString(R.string.car_toll_type));
                dialog.setListener(new ListDialog.ListItemClickListener() {
                    @Override
                    public void onClick(ListDialog d, int which) {

                        d.dismiss();

                        // Each choice from 0 to 5 maps to the same car type, and any other index
                        // keeps the user's current car type. Choosing index 2 sets car type 2 and
                        // stores 3 under SETTING_CAR_TOLL_TYPE.
                        int carType = CalvevelUser.sharedInstance().getCarType();
                        switch(which) {
                            case 0:     carType = 0;    break;
                            case 1:     carType = 1;    break;
                            case 2:     carType = 2;    break;
                            case 3:     carType = 3;    break;
                            case 4:     carType = 4;    break;
                            case 5:     carType = 5;    break;
                        }


                        CalvevelUser.sharedInstance().setCarType(carType);
                        // Written back 1-based so that buildItemList's minus-1 shows the same
                        // entry.
                        settingsStore.setValue("SETTING_CAR_TOLL_TYPE", (which + 1));

                        // tollItem points to the row in the newest list, so updating its
                        // description and refreshing the adapter shows the new choice without a
                        // rebuild.
                        tollItem.description = getResources().getStringArray(R.array.str_car_toll_list)[which];
                        adapter.notifyDataSetChanged();

                    }
                });

                // The dialog is added with commitAllowingStateLoss, so adding it does not fail
                // when the activity state has already been saved. An IllegalStateException from
                // the transaction is only printed.
                try {

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(dialog, "setting_cartype").commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            else if(item.title.equals(getString(R.string.car_style_type)))
            {
                String[] typeList = getResources().getStringArray(R.array.str_car_symbol_type);   //  Symbol Type.
                // The four sample icons line up by position with the entries of
                // str_car_symbol_type shown in the dialog.
                Integer sampleIcon[] = {R.drawable.icon_set_car, R.drawable.icon_set_taxi, R.drawable.icon_set_rv, R.drawable.icon_set_taxi2};
                ArrayList<String> typeArrayList = new ArrayList<>(Arrays.asList(typeList));

                ListDialog dialog = ListDialog.newInstance(settingsStore.getIntValue("SETTING_CAR_SYMBOL", 0), typeArrayList, null, null, new ArrayList<>(Arrays.asList(sampleIcon)), null);
                dialog.setTitle(getString(R.string.car_style_type));


                dialog.setListener(new ListDialog.ListItemClickListener() {
                    @Override
                    public void onClick(ListDialog d, int which) {

                        d.dismiss();
                        // Indexes 0 to 3 map to the same symbol value, and any other index keeps
                        // the current symbol. Unlike the toll type, the symbol is stored 0-based,
                        // so index 3 stores 3.
                        int carSymbol = CalvevelUser.sharedInstance().getCarSymbol();
                        switch(which) {
                            case 0:     carSymbol = 0;  break;
                            case 1:     carSymbol = 1;  break;
                            case 2:     carSymbol = 2;  break;
                            case 3:     carSymbol = 3;  break;
                        }
                        CalvevelUser.sharedInstance().setCarSymbol(carSymbol);
                        settingsStore.setValue("SETTING_CAR_SYMBOL", which);
                        symbolItem.description = getResources().getStringArray(R.array.str_car_symbol_type)[which];
                        adapter.notifyDataSetChanged();
                    }
                });

                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(dialog, "setting_carsymboltype").commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                e.printStackTrace();
                }

            }
            else if(item.title.equals(getString(R.string.car_fuel_type)))
            {
                String[] typeList = getResources().getStringArray(R.array.str_car_fuel_type);   //  Fuel Type.
                ArrayList<String> typeArrayList = new ArrayList<>(Arrays.asList(typeList));
                // Preselects the stored 1-based fuel type minus 1.
                int type = settingsStore.getIntValue("SETTING_SEARCH_OIL_TYPE", 1) - 1;
                PopupRadioListDialogFragment.OnItemClickListener clickListener = new PopupRadioListDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // Fuel choices 0 to 3 map to the same value, and any other position keeps
                        // the current fuel.
                        int carFuel = CalvevelUser.sharedInstance().getCarFuel();
                        switch(position) {
                            case 0:     carFuel = 0;   break;
                            case 1:     carFuel = 1;   break;

                            case 2:     carFuel = 2;   break;
                            case 3:     carFuel = 3;   break;
                        }

                        CalvevelUser.sharedInstance().setCarFuel(carFuel);

                        // Both fuel keys receive the same 1-based value. buildItemList reads the
                        // search key back, so choosing position 0 stores 1 and later displays the
                        // first fuel entry.
                        settingsStore.setValue("SETTING_CAR_OIL_TYPE", position + 1);
                        settingsStore.setValue("SETTING_SEARCH_OIL_TYPE", position + 1);
                        oilItem.description = getResources().getStringArray(R.array.str_car_fuel_type)[position];
                        adapter.notifyDataSetChanged();
                    }
                };

                PopupRadioListDialogFragment dialog = PopupRadioListDialogFragment.newInstance(getString(R.string.car_fuel_type));
                dialog.setItemList(typeArrayList, type);
                dialog.setOnItemClickListener(clickListener);
                // This dialog is shown directly with show(), without the state-loss-tolerant
                // transaction used by the list dialogs.
                dialog.show(getSupportFragmentManager(), "setting_carfuel");
            }
            else if(item.title.equals(getString(R.string.calvevel_setting_view_maintain)))
            {
                openSafetyGuidance();
            }
            else if(item.title.equals(getString(R.string.update_notice)))
            {
                // 이 항목은 선택해도 아무 동작 없음
            }
            else if(item.title.equals(getString(R.string.download_file_map_title)))	//  지도
            {
                // Map download first checks every item in download category 1. Any item whose
                // status is not 1 clears the flag. With three items in states 1, 0 and 1, the
                // message dialog appears, and its OK still opens the map download screen. If the
                // category is empty, the screen opens directly.
                if (downloadController != null) {
                    boolean isAllDownloaded = true;
                    int count = downloadController.getDownloadCategoryCount(1);
                    for (int i = 0; i < count; ++i) {
                        if (downloadController.getDownloadStatus(1, i) != 1) {
                            isAllDownloaded = false;
                        }
                    }
                    if (!isAllDownloaded) {
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setMessage(getString(R.string.download_map_not_exist));
                        dialog.setOkClickListener(new PopupDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onClick(PopupDialogFragment dialog) {
                                dialog.dismiss();

                                Intent intent = DownloadMapActivity.getDownloadMapActivity(SettingsMainFragmentActivity.this);
                                startActivity(intent);
                            }
                        });
                        dialog.setCancelClickListener(new PopupDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onClick(PopupDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "download_category_map_dialog");
                    } else {
                        Intent intent = DownloadMapActivity.getDownloadMapActivity(SettingsMainFragmentActivity.this);
                        startActivity(intent);
                    }
                }

            }
            else if(item.title.equals(getString(R.string.download_file_3d_title)))	//  3D 랜드마크
            {
                // Opens the 3D landmark download list.
                Intent intent = Download3dLandmarkActivity.getDownloadListActivity(SettingsMainFragmentActivity.this);
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.detail_voice)))
            {
                // Opens the detailed voice download list, the same screen the voice switch prompt
                // leads to.
                Intent intent = DownloadDetailVoiceActivity.getDownloadListActivity(SettingsMainFragmentActivity.this);
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.download_file_tmc_title)))	//  교통정보
            {
                Intent intent = DownloadTrafficSumActivity.getTrafficSumActivity(SettingsMainFragmentActivity.this);
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.check_permission)))
            {
                // Opens the permission check screen, reached from the row added under the car
                // profile.
                Intent intent = new Intent(SettingsMainFragmentActivity.this, SettingsPermissionActivity.class);
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.calvevel_setting_terms9)))
            {
                // Opens the legal notice screen.
                Intent intent = SettingLegalNoticeActivity.getSettingLegalNoticeActivityIntent(SettingsMainFragmentActivity.this);
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.calvevel_setting_terms1)))
            {
                // All three terms rows open the same activity and differ only in the title and URL
                // extras they pass.
                Intent intent = SettingTermsActivity.getSettingTermsActivityIntent(SettingsMainFragmentActivity.this);
                intent.putExtra("terms_title", getString(R.string.calvevel_setting_terms1));
                intent.putExtra("terms_url", getString(R.string.sett_term_url1));
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.calvevel_setting_terms2)))
            {
                Intent intent = SettingTermsActivity.getSettingTermsActivityIntent(SettingsMainFragmentActivity.this);
                intent.putExtra("terms_title", getString(R.string.calvevel_setting_terms2));
                intent.putExtra("terms_url", getString(R.string.sett_term_url2));
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.calvevel_setting_terms3)))
            {
                Intent intent = SettingTermsActivity.getSettingTermsActivityIntent(SettingsMainFragmentActivity.this);
                intent.putExtra("terms_title", getString(R.string.calvevel_setting_terms3));
                intent.putExtra("terms_url", getString(R.string.sett_term_url3));
                startActivity(intent);
            }
            else if(item.title.equals(getString(R.string.str_ils_size)))
            {
                String[] titleList = getResources().getStringArray(R.array.str_ils_size);
                String[] descList = getResources().getStringArray(R.array.str_ils_size_details);

                // The ILS size dialog preselects the stored 0-based index.
                int i = settingsStore.getIntValue("SETTING_MAP_ILS_SIZE_TYPE", 0);


                ListDialog dialog = ListDialog.newInstance(i, new ArrayList<>(Arrays.asList(titleList)), null, null, null, null); //ArrayList<String> descList값은 안쓰임.
                dialog.setTitle(getString(R.string.str_ils_size));

                dialog.setListener(new ListDialog.ListItemClickListener() {
                    @Override
                    public void onClick(ListDialog d, int which) {
                        // The row is found by title before the value is saved, and this callback
                        // expects the ILS size row to be in the adapter's list.
                        SettingItem item = findItemByTitle(getString(R.string.str_ils_size));
                        d.dismiss();
                        // The chosen index is stored 0-based, matching how buildItemList reads it.
                        settingsStore.setValue("SETTING_MAP_ILS_SIZE_TYPE", which);

                        item.rightDescription = getResources().getStringArray(R.array.str_ils_size)[which];
                        adapter.notifyDataSetChanged();
                    }
                });


                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(dialog, "setting_ils_size").commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
            else if(item.title.equals(getString(R.string.str_3d_render)))
            {
                String[] titleList = getResources().getStringArray(R.array.str_map_frame_rate_title_array);
                String[] descList = getResources().getStringArray(R.array.str_map_frame_rate_desc_array);

                // The current frame-rate level from app preferences is the dialog's preselected
                // entry.
                int i = PreferenceHelper.getIntValue(SettingsMainFragmentActivity.this, "PREF_SETTING_MAP_FRAME_RATE_LEVEL", 0);

                ListDialog dialog = ListDialog.newInstance(i, new ArrayList<>(Arrays.asList(titleList)), new ArrayList<>(Arrays.asList(descList)), null, null, null);
                dialog.setTitle(getString(R.string.str_3d_render));

                dialog.setListener(new ListDialog.ListItemClickListener() {
                    @Override
                    public void onClick(ListDialog d, int which) {
                        d.dismiss();

                        // Indexes outside the title array are ignored after the dialog closes, so
                        // no value is stored for them.
                        if (which >= titleList.length) {
                            return;
                        }

                        SettingItem item = findItemByTitle(getString(R.string.str_3d_render));
                        if (item != null) {
                            item.description = titleList[which];

                            // The level is saved to preferences and also applied to the running
                            // map at once, so the change takes effect without restarting the map.
                            PreferenceHelper.setValue(SettingsMainFragmentActivity.this, "PREF_SETTING_MAP_FRAME_RATE_LEVEL", which);
                            mapController.setMapFrameRateLevel(which);

                            adapter.notifyDataSetChanged();

                        }
                    }
                });


                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(dialog, "setting_3d_render").commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
            else if (item.title.equals(getString(R.string.str_version_info))) {
                // Tapping the version row opens the product settings. Long-pressing it is counted
                // in onLongClick.
                openProductSettings();
            }
            else if (item.title.equals("IDS Setting")) {
                startActivity(new Intent(SettingsMainFragmentActivity.this, SettingActivity.class));
            }
            else if(item.title.equals("VersionFile Download")){
                Intent intent = new Intent(SettingsMainFragmentActivity.this, DownloadVersionFileActivity.class);
                startActivity(intent);
            }
            else if (item.title.equals("Developer Setting")) {

                // Builds a root item with three child categories, given numeric ids 99 to 101, and
                // opens them in SettingTabFragmentActivity with the arguments 1 and false.
                com.selbetix.obn.ui.setting.SettingItem rootItem = new com.selbetix.obn.ui.setting.SettingItem("Developer Setting");
                rootItem.addCategory(new com.selbetix.obn.ui.setting.SettingItem("Developer Setting", 99));
                rootItem.addCategory(new com.selbetix.obn.ui.setting.SettingItem("Language", 100));
                rootItem.addCategory(new com.selbetix.obn.ui.setting.SettingItem("GPS", 101));

                Intent intent = SettingTabFragmentActivity.getSettingTabFragmentActivity(SettingsMainFragmentActivity.this, rootItem, 1,false);
                SettingsMainFragmentActivity.this.startActivity(intent);
            }
            else if (item.title.equals(getString(R.string.str_loing_info_text7))) {
                // 로그아웃
                MessageDialogFragment.newInstance(3, getString(R.string.calvevel_title), getString(R.string.str_logout_message), 0,
                        getString(R.string.str_confirm), getString(R.string.no), new MessageDialogFragment.OnOkListener() {
                            // Confirming the logout prompt calls logout. Cancelling leaves
                            // everything unchanged.
                            @Override
                            public void onOk() {
                                logout();
                            }
                        },
                        new MessageDialogFragment.OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }).show(getSupportFragmentManager(), "myinfo_logout");
            }
            else if (item.title.equals(getString(R.string.str_loing_info_text9))) {
                // 회원탈퇴: 서버 데이터 삭제 후 탈퇴 요청
                MessageDialogFragment.newInstance(3, getString(R.string.calvevel_title), getString(R.string.str_withdrawal_message), 0,
                        getString(R.string.str_confirm), getString(R.string.no), new MessageDialogFragment.OnOkListener() {
                            // Withdrawal runs in sequence: resetServerData clears favourites and
                            // recent destinations first, then the withdrawal request goes out.
                            // Success logs out, and failure shows a short toast while the user
                            // stays on this screen.
                            @Override
                            public void onOk() {
                                resetServerData(new MyInfoActivity.ResetCallback() {
                                    @Override
                                    public void onResult() {
                                        new CalvevelLoginController().withDrawal(new CalvevelLoginController.WithdrawalCallback() {
                                            @Override
                                            public void onResult(boolean success, String message) {
                                                if (success) {
                                                    logout();
                                                } else {
                                                    Context context = SettingsMainFragmentActivity.this;
                                                    Toast.makeText(context, context.getString(R.string.str_withdrawal_failed), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        },
                        new MessageDialogFragment.OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }).show(getSupportFragmentManager(), "myinfo_logout");
            }

        }

        // Counts long-presses on the version row only. At exactly the third, the list is rebuilt
        // and two developer rows are appended. The counter keeps growing afterwards, so later
        // long-presses add nothing, and the next onResume rebuild no longer contains these rows.
        @Override
        public void onLongClick(int position) {
            SettingItem item = (SettingItem) adapter.getItem(position);

            if (item.title.equals(getString(R.string.str_version_info))) {
                if (++longClickCount == 3) {
                    itemList = buildItemList();
                    itemList.add(new SettingItem().initSimpleType("Developer Setting", true, SettingItem.GROUP_POS_ALONE));

                    itemList.add(new SettingItem().initSimpleType("VersionFile Download", true, SettingItem.GROUP_POS_ALONE));

                    adapter.setItemList(itemList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    // 핸들러 처리
    @Override
    public void handleMessage(int position) {
        // Handles a toggle on the row at position. Most branches flip switchOn and write the new
        // value under the row's key, some apply it to the map at once, and a few ask for
        // confirmation first. The adapter is refreshed at the end in every case.
        SettingItem settingItem = (SettingItem) adapter.getItem(position);
        // Returns without a refresh when the adapter has no row at this position.
        if(settingItem == null) {return;}
        // Terminal association stores the flag in both app preferences and the settings store,
        // then sends the update broadcast with no explicit target.
        if(settingItem.title.equals(getString(R.string.sett_terminal_association))) {
            settingItem.switchOn = !settingItem.switchOn;

            PreferenceHelper.setValue(SettingsMainFragmentActivity.this, "USE_IDS", settingItem.switchOn);
            settingsStore.setValue("USE_IDS", settingItem.switchOn);
            sendBroadcast(new Intent(WIDGET_UPDATE_IDS));
        }
        else if(settingItem.title.equals(getString(R.string.car_hipass))) {
            settingItem.switchOn = !settingItem.switchOn;
            // Hi-Pass is written as an int, 1 or 0, while most other switches write the boolean
            // itself.
            settingsStore.setValue("SETTING_CAR_HIPASS", settingItem.switchOn ? 1 : 0);
        }

        else if(settingItem.title.equals(getString(R.string.str_night_mode))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_MAP_USE_NIGHT_THEME", settingItem.switchOn);
        }
        else if(settingItem.title.equals(getString(R.string.sett_adas_ils))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_RG_USE_ADAS_ILS", settingItem.switchOn);
        }
        else if(settingItem.title.equals(getString(R.string.str_calvevel_title_23))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_MAP_AUTO_LEVEL", settingItem.switchOn);
        }
        else if(settingItem.title.equals(getString(R.string.str_auth_rotation))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_APP_USE_AUTO_ROTATE", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.str_auto_driving_mode))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_APP_USE_HOME_MODE", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.str_instant_off))) {
            settingItem.switchOn = !settingItem.switchOn;
            // This title writes the SETTING_RG_HIGHWAY_MODE key.
            settingsStore.setValue("SETTING_RG_HIGHWAY_MODE", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.str_get_3Dmap))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_MAP_SHOW_PATTERN_BUILDING", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.str_view_target_position))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_MAP_SHOW_CTT", settingItem.switchOn);

            // The CTT line is shown or hidden on the map immediately, in addition to saving the
            // value.
            mapController.showCTTLine(settingItem.switchOn);

        }
        else if (settingItem.title.equals(getString(R.string.str_apply_position))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.str_use_road_name_address))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_SEARCH_STREET_ADDRESS", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.voice_setting_download))) {

            // If no voice data exists, the switch is not flipped. The user is offered the download
            // screen instead, and accepting sets pendingVoiceDownload so the next rebuild reflects
            // whether the download actually happened. When data exists, the switch toggles and the
            // index is stored as 1 or 0.
            if (!downloadController.existDownloadItem(3, 0)) {
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(3, getString(R.string.calvevel_title), getString(R.string.voice_setting_download_dialog_message), 0,
                        getString(R.string.yes), getString(R.string.no), new MessageDialogFragment.OnOkListener() {
                    @Override
                    public void onOk() {
                        Intent intent = DownloadDetailVoiceActivity.getDownloadListActivity(SettingsMainFragmentActivity.this);
                                startActivity(intent);

                                pendingVoiceDownload = true;
                            }
                        },
                        new MessageDialogFragment.OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });

                dialog.show(getSupportFragmentManager(), "voice_download");
            }
            else {

                settingItem.switchOn = !settingItem.switchOn;
                settingsStore.setValue("SETTING_RG_VOICE_INDEX", settingItem.switchOn ? 1 : 0);

            }
        }
        else if (settingItem.title.equals(getString(R.string.str_lane_voice_guide))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_RG_LANE_VOICE_GUIDE", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.str_audio_ducking))) {
            // 켤 때만 확인 팝업을 띄움
            if (settingItem.switchOn == false) {


                PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, getString(R.string.calvevel_title), getString(R.string.audio_ducking_dialog_message), 0,
                        getString(R.string.ok), getString(R.string.cancel), new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                                SettingItem item = findItemByTitle(getString(R.string.str_audio_ducking));
                                if (item != null) {
                                    item.switchOn = true;

                                    settingsStore.setValue("SETTING_APP_USE_AUDIO_DUCKING", item.switchOn);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        },
                        new PopupDialogFragment2.CancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });

                dialog.show(getSupportFragmentManager(), "audio_ducking");
            } else {

                settingItem.switchOn = !settingItem.switchOn;
                settingsStore.setValue("SETTING_APP_USE_AUDIO_DUCKING", settingItem.switchOn);
            }

        }
        else if (settingItem.title.equals(getString(R.string.str_connect_ids))) {
            settingItem.switchOn = !settingItem.switchOn;
            PreferenceHelper.setValue(SettingsMainFragmentActivity.this, "USE_IDS", settingItem.switchOn);
            settingsStore.setValue("USE_IDS", settingItem.switchOn);
            Intent intent = new Intent(WIDGET_UPDATE_IDS);
            intent.setClass(this, HomeWidget.class);
            sendBroadcast(intent);
        }
        else if (settingItem.title.equals(getString(R.string.str_redeploy_regular))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_RG_USE_PERIOD_REROUTE", settingItem.switchOn);
        }
        else if (settingItem.title.equals(getString(R.string.str_use_aot))) {
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_APP_USE_AOT", settingItem.switchOn);
        }
        else if(settingItem.title.equals(getString(R.string.str_wifi_disable))) {

            // Only turning this setting off, from a current state of on, asks for confirmation. OK
            // re-finds the row and flips it, and turning it on flips it directly.
            if(settingItem.switchOn == true) {

                PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, getString(R.string.calvevel_title), getString(R.string.str_wifi_disable_dialog), 0,
                        getString(R.string.ok), getString(R.string.cancel), new PopupDialogFragment2.OkListener() {
                            @Override
                            public void onOk() {
                                SettingItem item = findItemByTitle(getString(R.string.str_wifi_disable));
                                if (item != null) {
                                    item.switchOn = !item.switchOn;
                                    settingsStore.setValue("SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE", item.switchOn);

                                    adapter.notifyDataSetChanged();
                                }
                            }
                        },
                        new PopupDialogFragment2.CancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });

                dialog.show(getSupportFragmentManager(), "wifi_setting");
            } else {

                settingItem.switchOn = !settingItem.switchOn;
                settingsStore.setValue("SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE", settingItem.switchOn);
            }


        }
        else if (settingItem.title.equals(getString(R.string.str_use_wear_navigate_guide))) {

            // Switching the wearable guide off disables the vibration row, and switching it on
            // enables it again. The vibration row keeps its own switch value either way.
            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_APP_USE_WEARABLE_GUIDE", settingItem.switchOn);

            SettingItem item = findItemByTitle(getString(R.string.str_use_wear_vibration_guide));
            if (item != null) {
                if (settingItem.switchOn == false) {
                    item.disable = true;
                } else {
                    item.disable = false;
                }

            }
        }
        else if (settingItem.title.equals(getString(R.string.str_use_wear_vibration_guide))) {

            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_APP_USE_WEARABLE_VIBRATION_NOTI", settingItem.switchOn);
        }
        else if(settingItem.title.equals(getString(R.string.str_battery_save_mode))) {

            // Battery save is stored in app preferences. Turning it off always disables the map's
            // battery mode and shows a toast. Turning it on enables the map mode only when the
            // last stored battery percentage is between 1 and 30: a stored 25 enables it, while 0
            // or 45 only saves the preference.
            settingItem.switchOn = !settingItem.switchOn;
            PreferenceHelper.setValue(SettingsMainFragmentActivity.this, "PREF_SETTING_BATTERY_SAVE_MODE", settingItem.switchOn);

            if(!settingItem.switchOn) {

                mapController.setBatterySaveMode(false);
                ObnUiHelper.makeToastAlignCenter(this, getString(R.string.calvevel_setting_battery_save), Toast.LENGTH_SHORT).show();
            }
            else {

                int batteryPercent = PreferenceHelper.getIntValue(SettingsMainFragmentActivity.this, "PREF_SETTING_BATTERY_PERCENTAGE", 0);
                if(batteryPercent <= 30 && batteryPercent != 0)   {

                    mapController.setBatterySaveMode(true);
                    ObnUiHelper.makeToastAlignCenter(this, getString(R.string.calvevel_setting_battery_save2), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(settingItem.title.equals(getString(R.string.str_use_real_map_ils))) {

            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_RG_USE_REALMAP_ILS", settingItem.switchOn);
        }
        else if(settingItem.title.equals(getString(R.string.str_traffic_icons))) {

            settingItem.switchOn = !settingItem.switchOn;
            settingsStore.setValue("SETTING_RG_USE_CONGESTION", settingItem.switchOn);
        }


        // One refresh here covers every branch, including those that only opened a dialog.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs on first show and on every return from a child screen. Rebuilding from storage picks up
     * values those screens changed and applies any pending voice download.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // adapter is null only when onCreate returned early, and in that case there is no list to
        // rebuild.
        if (adapter != null) {

            itemList = buildItemList();
            adapter.setItemList(itemList);
            adapter.notifyDataSetChanged();
        }
        // Reports this screen to NaviEventHub with activity type 80.
        NaviEventHub.getInstance().setCurrentActivityType(80);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes straight to the base class; this screen handles no request codes itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the download listener before dropping the controller, so no completion callback
        // keeps this activity's listener registered. All controller references are cleared
        // afterwards.
        super.onDestroy();
        if (downloadController != null) {
            downloadController.removeListener(downloadListener);
            downloadController = null;
        }

        trafficSummaryApi = null;
        mapController = null;
        settingsStore = null;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the same adapter again makes the RecyclerView rebind its rows after the
        // configuration change, and clickBlocked is cleared so taps work again at once.
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);

        }
        clickBlocked = false;
    }

    /**
     * Shows progress, then on a worker thread deletes every favourite, including home and office,
     * and every recent destination. When both have finished, the progress is hidden and the
     * callback runs on the main thread. If the user data controller is null, neither the progress
     * hide nor the callback runs.
     */
    public void resetServerData(final MyInfoActivity.ResetCallback callback) {

        showProgress(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts one for the favourites branch and one for the recent-destination branch.
                // Each counts down after its removal result, or at once when its fetch fails or
                // returns a null list.
                final CountDownLatch latch = new CountDownLatch(2);

                final FavoriteDestinationApi userController = EngineManager.getInstance().getUserDataController();
                if (userController != null) {

                    Bundle favoriteIncludeOption = new Bundle();
                    // Asks for home and office entries too and forces a fresh list, so the removal
                    // sees every stored favourite.
                    favoriteIncludeOption.putBoolean("OPTION_FAVORITE_INCLUDE_HOME_OFFICE", true);
                    favoriteIncludeOption.putBoolean("OPTION_FORCE_UPDATE", true);
                    userController.getFavoriteItems(favoriteIncludeOption, new FavoriteDestinationApi.FavoriteListListener() {
                        @Override
                        public void onFavoriteListResult(boolean success, int errCode, List<FavoriteItem> favoriteList) {
                            if (success && favoriteList != null) {
                                // The removal call takes an array, so the fetched list is copied
                                // into one of the same size.
                                FavoriteItem[] items = new FavoriteItem[favoriteList.size()];
                                items = favoriteList.toArray(items);
                                userController.removeFavorite(items, new FavoriteDestinationApi.FavoriteResultListener() {
                                    @Override
                                    public void onFavoriteResult(boolean success, int errCode) {
                                        latch.countDown();
                                    }
                                });
                            } else {
                                latch.countDown();
                            }
                        }
                    });
                    // Recent destinations are fetched with null options, and the result is
                    // converted and removed the same way as the favourites.
                    userController.getRecentDestinationItems(null, new FavoriteDestinationApi.RecentDestinationListListener() {
                        @Override
                        public void onRecentDestinationListResult(boolean success, int errCode, List<RecentDestItem> recentList) {
                            if (success && recentList != null) {
                                RecentDestItem[] items = new RecentDestItem[recentList.size()];
                                items = recentList.toArray(items);
                                userController.removeRecentDestination(items, new FavoriteDestinationApi.RecentDestinationResultListener() {
                                    @Override
                                    public void onRecentDestinationResult(boolean success, int errCode) {
                                        latch.countDown();
                                    }
                                });
                            } else {
                                latch.countDown();
                            }
                        }
                    });

                    try {
                        // Blocks the worker until both branches have counted down. An interrupt or
                        // other exception is only printed, and the code continues to the
                        // main-thread post.
                        latch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted to the main looper because showProgress and the callback, which goes
                    // on to the withdrawal request and then logout or a toast, touch the UI.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            if (callback != null) {
                                callback.onResult();
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }


}
