/*
 * Shows the favorites folder list on top of FavoriteInfoMapListFragmentActivity and supplies the
 * app-specific actions the base class calls back into: adding and renaming favorites in child
 * activities, phone calls, location sharing, road view, route info and home-screen shortcuts. Two
 * factory methods build the launching Intent, and the "location", "poi_picking_mode" and
 * route-point-type extras they put are read back later by getCurrentLocation, openFavoriteAdd,
 * onCreate and getRouteSearchType. In picking mode the main menu and IDS button are hidden after
 * creation and again after every configuration change. Results from the add and rename screens
 * come back through onActivityResult and are passed to base-class setters. A bubble tutorial is
 * shown on creation and rotation until the user dismisses it, which is remembered in preferences.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.calvevel.tutorial.BubbleTutorialControl;
import com.selbetix.calvevel.tutorial.BubbleTutorialPortControl;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.favorite.FavoriteInfoMapListFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;
import com.selbetix.offboardnavi.DispatcherActivity;

import app.api.FavoriteDestinationApi;
import app.error.Logger;

import java.util.List;
import java.util.Locale;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.api.LocationHelper;
import app.share.InputDialogFragment;
import app.share.LocationShareHelper;
import app.api.BackOfficeController2;

/**
 * 즐겨찾기폴더목록 화면을 보여주는 액티비티.
 */
public class FavoriteMainActivity extends FavoriteInfoMapListFragmentActivity {

    /**
     * Intent extra key for the route-point type; getRouteSearchType reads it with -1 as the
     * default, and the value is forwarded to the rename screen.
     */
    public static final String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";

    /**
     * Request codes that onActivityResult matches to tell an add result from a rename result.
     */
    public static final int REQUEST_FAVORITE_POI_ADD = 1000;
    public static final int REQUEST_FAVORITE_POI_NAME_CHANGE = 2000;

    /**
     * Set from the "poi_picking_mode" extra in onCreate and checked again in
     * onConfigurationChanged so the menu and IDS button stay hidden after rotation.
     */
    boolean pickingMode = false;
    /**
     * Filled in onCreate with the single CALL_PHONE entry; callPhone checks and requests exactly
     * this array, so it depends on onCreate having run.
     */
    PermissionInfo[] permissions;

    /**
     * {@link FavoriteMainActivity}시작 intent생성.
     *
     * @param context {@link android.content.Context}
     * @param location 즐겨찾기 추가버튼을 눌렀을때 넘어갈 현재지도 센터위치
     * @return {@link Intent}
	 */
    public static Intent getFavoriteMainActivityIntent(Context context, Location location) {
        // The click is logged only when the engine has a back-office controller; both factory
        // methods log the same code.
        if (EngineManager.getInstance().getBackOfficeController() != null) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(40000);
        }

        Intent intent = new Intent(context, FavoriteMainActivity.class);
        // Read back by getCurrentLocation and forwarded to the add screen by openFavoriteAdd.
        intent.putExtra("location", location);
        return intent;
    }

    /**
     * {@link FavoriteMainActivity}시작 intent생성.
     *
     * @param context {@link android.content.Context}
     * @param location 즐겨찾기 추가버튼을 눌렀을때 넘어갈 현재지도 센터위치
     * @return {@link Intent}
     */
    public static Intent getFavoriteMainPickActivityIntent(Context context, Location location, int rpPointType) {
        if (EngineManager.getInstance().getBackOfficeController() != null) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(40000);
        }

        Intent intent = new Intent(context, FavoriteMainActivity.class);
        // Read in onCreate; the plain factory above never puts it, so that screen opens with
        // picking mode false.
        intent.putExtra("poi_picking_mode", true);
        intent.putExtra("location", location);
        // Read back by getRouteSearchType; a screen opened without this extra reports -1.
        intent.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, rpPointType);
        return intent;
    }

    @Override
    protected Location getCurrentLocation() {
        Intent intent = getIntent();
        // getParcelableExtra returns null when the activity was started without a "location"
        // extra.
        return intent.getParcelableExtra("location");
    }

    @Override
    protected void openFavoriteAdd(int rpPointType) {
        // The add screen's result returns to onActivityResult under REQUEST_FAVORITE_POI_ADD.
        Intent intent = FavoriteAddActivity.getFavoriteAddActivityIntent(this,
                (Location) getIntent().getParcelableExtra("location"), rpPointType);
        startActivityForResult(intent, REQUEST_FAVORITE_POI_ADD);
    }

    @Override
    protected void callPhone(POIItem item) {
        // Without CALL_PHONE the method only starts the permission request and returns; after a
        // grant, onTelePhoneInfoCardClick is called with the same item instead of showing the dial
        // popup here.
        if (!hasAllPermissions(permissions)) {
            // PERMISSION_FIRST_CHECK_CALL defaults to true and is passed as isFirst; it is cleared
            // to false after the first grant or denial.
            boolean isFirst = PreferenceHelper.getBooleanValue(this, "PERMISSION_FIRST_CHECK_CALL", true);

            requestPermissionsWithRationale(permissions, getString(R.string.menu_call), getString(R.string.permission_phone_call_reason), isFirst, new PermissionCallback() {
                @Override
                public void showDialog(String message, boolean goSettings, final ConfirmCallback callback) {
                    // Rationale popup; only OK forwards to the callback, a cancel does nothing
                    // here.
                    PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, message, new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            if (callback != null) {
                                callback.onOk();
                            }
                        }
                    }).show(getSupportFragmentManager(), "permission_check");
                }

                @Override
                public void onDenyPermission() {
                    // Both outcomes clear the first-check flag, so every later request is made
                    // with isFirst false.
                    PreferenceHelper.setValue(FavoriteMainActivity.this, "PERMISSION_FIRST_CHECK_CALL", false);
                }

                @Override
                public void onGrantPermission() {
                    PreferenceHelper.setValue(FavoriteMainActivity.this, "PERMISSION_FIRST_CHECK_CALL", false);
                    onTelePhoneInfoCardClick(item);
                }
            });
            return;
        } else {
            // 전화걸기
            if (EngineManager.getInstance().getBackOfficeController() != null && item != null) {
                // The call attempt is logged only for a non-null item and only when a back-office
                // controller exists.
                EngineManager.getInstance().getBackOfficeController().addPOISearch(20020, item.POIId);
            }
            // A null item shows no popup and dials nothing.
            if (item == null) {
                return;
            }

            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL,
                    getString(R.string.route_start_popup_msg_call),
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            // OK버튼 클릭시
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            callIntent.setData(Uri.parse("tel:" + item.Telephone));
                            startActivity(callIntent);
                        }
                    }).show(getSupportFragmentManager(), "call_phone");
        }
    }

    @Override
    protected void showEditFavorite(FavoriteItem item) {
        // Opens the rename screen in edit mode with the current route-point type; its result
        // returns under REQUEST_FAVORITE_POI_NAME_CHANGE.
        Intent intent = FavoriteNameEditActivity.getFavoriteEditctivityIntent(this, item, getRouteSearchType());
        startActivityForResult(intent, REQUEST_FAVORITE_POI_NAME_CHANGE);
    }

    @Override
    protected void reportError() {
        Intent intent = SendFeedbackActivity.getSendFeedbackActivityIntent(this);
        startActivity(intent);
    }

    @Override
    protected void addFavorite(POIItem item) {
        // Returns the chosen POI to the caller under "poi_item" with RESULT_OK; a null item closes
        // the screen with RESULT_CANCELED instead.
        Intent returnIntent = new Intent();
        if (item != null) {
            returnIntent.putExtra("poi_item", item);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected int getRouteSearchType() {
        Intent intent = getIntent();
        // Screens opened by getFavoriteMainActivityIntent carry no route-point type and so return
        // -1.
        return intent.getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
    }

    @Override
    protected void startNavigation(POIItem poiItem) {
        if (poiItem != null) {
            // Requests a road-view panorama at the POI's location; a null item does nothing.
            new RoadViewRequester(this).requestPano(poiItem.location, null);

        }
    }

    /**
     * 위치 공유 방법 선택 창 표시.
     *
     * @param poiItem {@link POIItem}
     */
    @Override
    protected void showRouteOption(final POIItem poiItem) {
        // The POI name is the dialog's default title; with a null POI the dialog still opens but
        // choosing an option shares nothing.
        InputDialogFragment dialog = InputDialogFragment.newInstance(poiItem != null ? poiItem.Name : null);
        dialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String shareTitle, int optionNumber) {
                if (poiItem != null) {
                    String title = poiItem.Name;
                    // A null or empty title typed by the user falls back to the POI name.
                    if (shareTitle != null && !shareTitle.equals("")) {
                        title = shareTitle;
                    }

                    LocationShareHelper.shareLocation(FavoriteMainActivity.this, optionNumber, title, poiItem.location, poiItem.Address, poiItem.POIId);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "favorite_share_location_dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; every result, including cancelled ones, still
        // reaches the base class afterwards.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FAVORITE_POI_ADD) {
                POIItem poiData = data.getParcelableExtra("poi_item");
                // The add screen returns its item under "poi_item" and it is cast to FavoriteItem,
                // so that screen must put a FavoriteItem there or the cast throws.
                setAddFavoriteNormalItem((FavoriteItem) poiData);
            } else if (requestCode == REQUEST_FAVORITE_POI_NAME_CHANGE) {
                // Matches the "favorite_item" extra that
                // FavoriteNameEditActivity.onFavoriteNameUpdated puts into its result.
                FavoriteItem item = data.getParcelableExtra("favorite_item");
                setPoiNameChangeComplete(item);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Picking mode hides the main menu and IDS button again after each configuration change,
        // as onCreate does.
        if (pickingMode) {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }

        // Rebuilds the tutorial so its position fits the new orientation; returns at once if the
        // tutorial was already dismissed.
        showFavoriteTutorial();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the engine singleton is not valid, the application is initialised again and the
        // init return value is logged.
        if (!EngineManager.isValidInstance()) {
            Logger.crashlytics(Log.VERBOSE, "FavoriteMainActivity",
                    "onCreate invalid instance");
            Logger.crashlytics(Log.VERBOSE, "FavoriteMainActivity",
                    "onCreate initInstance ret " + OBNApplication.getInstance().initInstance(true, null));
        }

        permissions = new PermissionInfo[] {
                new PermissionInfo(android.Manifest.permission.CALL_PHONE, getString(R.string.permission_phone_call))
        };

        setTitle(R.string.favorite_title);

        // Defaults to false, which is what getFavoriteMainActivityIntent produces by omitting the
        // extra.
        pickingMode = getIntent().getBooleanExtra(
                "poi_picking_mode", false);
        setPOIPickingMode(pickingMode);

        // Outside picking mode, route guidance is stopped only when the navigation manager is in
        // NAVI_MODE_HOME.
        if (!pickingMode) {
            // 안내종료
            if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
                NavigationManager.getInstance().stopRG();
            }
        } else {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }

        showFavoriteTutorial();

        // Logs MLP event 6001 on every creation, only when a back-office controller exists.
        final BackOfficeController2 controller = EngineManager.getInstance().getBackOfficeController();
        if (controller != null)
            controller.addMLPLog(6001, null);
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int error) {
        super.onDataLoadFailed(fragment, error);

        // The tag lookup keeps a repeated load failure from stacking a second popup; both OK and
        // cancel close the screen.
        if (getSupportFragmentManager().findFragmentByTag("favorite_error") == null) {
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,
                    getString(R.string.favorite_load_fail_msg),
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    },
                    new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    }
            ).show(getSupportFragmentManager(), "favorite_error");
        }
    }

    /**
     * Shows the bubble tutorial until the user taps the bubble or the hint overlay, either of
     * which stores PREF_CONFIRMED_FAVORITE_TUTORIAL as true; called from onCreate and every
     * configuration change.
     */
    private void showFavoriteTutorial() {
        // 설정 값 확인
        boolean used = PreferenceHelper.getBooleanValue(this, "PREF_CONFIRMED_FAVORITE_TUTORIAL", false);
        if (used) {
            return;
        }

        // May be null; every use of rootView is guarded.
        View rootView = findViewById(R.id.tutorialHintView);

        // Tapping the bubble hides the hint view and stores the seen flag; only the hint view's
        // handler also clears tutorialLayout.
        final BubbleTutorialControl tutorial = new BubbleTutorialPortControl(this);
        // Click 리스너 추가
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != rootView) {
                    rootView.setVisibility(View.GONE);
                }

                PreferenceHelper.setValue(FavoriteMainActivity.this, "PREF_CONFIRMED_FAVORITE_TUTORIAL", true);
            }
        });

        if (!isLandscape()) {
            // 세로 화면: 지도 영역 중간 높이 기준으로 배치
            int height = mMapFragment.getRect().height()/2 - ObnUiHelper.getPixelFromDIP(this, 5);
            tutorial.setVerticalPosition(10, height);
        } else {
            // 가로 화면
            tutorial.setVerticalPosition(10, ObnUiHelper.getPixelFromDIP(this, 5));
        }

        final RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.tutorialLayout);
        // Clearing first keeps a single bubble when the method runs again on rotation.
        parentLayout.removeAllViews();
        parentLayout.addView(tutorial);

        // rootView 의 Click 리스너 추가
        if (null != rootView) {
            // Making the hint view visible and clickable lets one tap remove both the overlay and
            // the bubble.
            rootView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.setVisibility(View.GONE);
                    parentLayout.removeAllViews();
                    PreferenceHelper.setValue(FavoriteMainActivity.this, "PREF_CONFIRMED_FAVORITE_TUTORIAL", true);
                }
            });
        }
    }

    @Override
    protected void addFavoriteWithName(String name, POIItem poi) {
        // Returns quietly for a null POI or when the engine has no utils controller, because the
        // controller is needed to turn the guide location into lon/lat.
        if (poi == null) {
            return;
        }

        final LocationHelper controller = EngineManager.getInstance().getUtilsController();

        if (controller == null) {
            return;
        }

        if (EngineManager.getInstance().getBackOfficeController() != null) {
            EngineManager.getInstance().getBackOfficeController().addPOISearch(20030, poi.POIId);
        }

        // API 26 and later pin the shortcut through ShortcutManager; older versions send launcher
        // install broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent shortCutIntent = new Intent(getApplicationContext(), FavoriteMainActivity.class);
            shortCutIntent.setAction(OBNExternalService.ACTION_WIDGET);

            LonLat lonlat = controller.convertLocationToLonLat(poi.GuideLocation);
            // The intent first targets FavoriteMainActivity but is retargeted here, so the
            // shortcut opens DispatcherActivity with ACTION_WIDGET and the URI as data.
            shortCutIntent.setClass(getApplicationContext(), DispatcherActivity.class);
            String shortCutUri = String.format(Locale.getDefault(), "%s%d%s%d%s%s%s%d%s%d%s%s", "obn_shortcut://", 4
                    , "//O//B//N//", poi.POIId, "//O//B//N//", name, "//O//B//N//", lonlat.Lon
                    , "//O//B//N//", lonlat.Lat, "//O//B//N//", poi.Address
            );


            ShortcutInfo.Builder builder = ShortcutBuilderFactory.createShortcutBuilder(this, shortCutUri);
            // Both labels are the favorite name, which the duplicate check below compares against.
            builder.setShortLabel(name);
            builder.setLongLabel(name);

            builder.setIcon(Icon.createWithResource(this, R.drawable.ic_launcher));
            shortCutIntent.setData(Uri.parse(shortCutUri));
            builder.setIntent(shortCutIntent);

            final ShortcutInfo shortcut = builder.build();

            // With no ShortcutManager nothing is pinned and no message is shown.
            final ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            if (mShortcutManager != null) {
                // Duplicates are found by label only: any pinned shortcut with the same name
                // blocks the request and shows a toast, even if it leads to another place.
                List<ShortcutInfo> list = mShortcutManager.getPinnedShortcuts();
                boolean bSameExist = false;
                if (list != null) {
                    for (ShortcutInfo shortcutInfo : list) {
                        if (name.equals(shortcutInfo.getShortLabel())) {
                            bSameExist = true;
                            break;
                        }
                    }
                }
                if (bSameExist) {
                    Toast.makeText(this, R.string.favorite_shortcut_exist, Toast.LENGTH_SHORT).show();
                } else {
                    // The launcher shows its own confirmation; no callback is registered, so this
                    // method never learns whether the user accepted.
                    mShortcutManager.requestPinShortcut(shortcut, null);
                }
            }
        } else {
            LonLat lonlat = controller.convertLocationToLonLat(poi.GuideLocation);
            Intent shortcutIntent = new Intent();
            shortcutIntent.setClass(getApplicationContext(), DispatcherActivity.class);
            shortcutIntent.setAction(OBNExternalService.ACTION_WIDGET);
            String shortcutUri = String.format(Locale.getDefault(), "%s%d%s%d%s%s%s%d%s%d%s%s", "obn_shortcut://", 4
                    , "//O//B//N//", poi.POIId, "//O//B//N//", name, "//O//B//N//", lonlat.Lon
                    , "//O//B//N//", lonlat.Lat, "//O//B//N//", poi.Address
            );

            shortcutIntent.setData(Uri.parse(shortcutUri));

            // The same broadcast is sent first as UNINSTALL_SHORTCUT and then, with only the
            // action changed, as INSTALL_SHORTCUT, so a shortcut with the same name and intent is
            // removed before a new one is added.
            Intent newIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            newIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            newIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            newIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this,
                            R.drawable.ic_launcher));

            // Asks the launcher not to add a second shortcut with the same name.
            newIntent.putExtra("duplicate", false);
            getApplicationContext().sendBroadcast(newIntent);

            newIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(newIntent);
        }
    }

    @Override
    protected void onNeedToRP(POIItem item) {
        if (item == null) return;

        // The close-day lookup runs only for supermarkets with POIId > 1. Route info then opens
        // from the asynchronous callback, or directly when no private controller is available.
        if (item.POIId > 1 && ObnUiHelper.isSupermarket(item)) {
            // Private controller for the SERVICE_KOR_OBN service; without it the close-day lookup
            // is skipped.
            final CalvevelPrivateController controller = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
            if (controller != null) {
                controller.getPOICloseDayInfo(item.POIId, new CalvevelPrivateController.OnGetPOICloseDayInfoHandler() {
                    @Override
                    public void onResult(boolean success, int resultCode, boolean isCloseDay, String closeDays) {
                        if (success) {
                            // On success the item is copied into a POIItemKOR carrying the
                            // close-day flag and days; on failure the original item is used, so
                            // route info opens either way.
                            POIItemKOR poi = new POIItemKOR(item);
                            poi.IsCloseDay = isCloseDay;
                            poi.CloseDays = closeDays;
                            openRouteInfoFor(FavoriteMainActivity.this, poi);
                        } else {
                            openRouteInfoFor(FavoriteMainActivity.this, item);
                        }
                    }
                });
            } else {
                startRouteInfoForItem(item);
            }
        } else {
            startRouteInfoForItem(item);
        }

    }

    /**
     * Static entry point the anonymous callback uses to reach the private startRouteInfoForItem of
     * the given activity.
     */
    static void openRouteInfoFor(FavoriteMainActivity activity, POIItem poiItem) {
        activity.startRouteInfoForItem(poiItem);
    }

    private void startRouteInfoForItem(POIItem poiItem) {
        // Stays 0 for items that are not FavoriteItem.
        int favoriteType = 0;
        if (poiItem instanceof FavoriteItem) {
            FavoriteItem fItem = (FavoriteItem) poiItem;
            FavoriteDestinationApi userDataCtrl = EngineManager.getInstance().getUserDataController();
            if (userDataCtrl != null) {
                Bundle options = new Bundle();
                // The favorite is saved again with its current name-with-branch as the
                // original-name option before route info opens.
                options.putString("OPTION_FAVORITE_ORIGINAL_NAME", poiItem.getNameWithBranch());

                // 결과는 사용하지 않음
                userDataCtrl.updateFavorite(fItem, options, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean resultSuccess, int resultCode) {
                    }
                });
            }
            favoriteType = fItem.FavoriteType;
        }
        // Opens route info for the item with fixed flags and code 30080, passing the favorite type
        // last.
        Intent intent = RouteInfoActivity.getRouteInfoActivityIntent(this, null, poiItem, false, true, true, false, false, 30080, favoriteType);
        startActivity(intent);
    }
}
