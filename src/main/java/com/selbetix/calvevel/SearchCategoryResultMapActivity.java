/*
 * Opens a map screen of search results for one place category, and builds the Intents that launch
 * it in browse, waypoint-picking or gas-station form. Each factory stores extras under fixed
 * string keys, and the overridden getters read those same keys back, with defaults, when the base
 * screen asks for category, search type, filters, sort and zoom. onCreate reads the picking flag
 * and the select-button label, then hides controls or the favorite card to match.
 * onConfigurationChanged applies the same hiding again. The call, route, road-view, share and pick
 * callbacks each act on the POIItem that the base screen hands them. The phone call path asks for
 * CALL_PHONE first and dials only after a confirm dialog.
 */
package com.selbetix.calvevel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchCategoryMapResultListFragmentActivity;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import app.calvevel.SearchCategoryManager;
import app.error.Logger;
import app.share.LocationShareHelper;

import java.util.List;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.share.InputDialogFragment;

public class SearchCategoryResultMapActivity extends SearchCategoryMapResultListFragmentActivity {

    /**
     * Written only by the int overload of getSearchCategoryResultPickActivityIntent;
     * getRpRequestType reads it back and falls back to -1 when it is absent.
     */
    public static final String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";

    public SearchCategoryResultMapActivity() {
        // The control flags are OR-ed into one mask; picking mode clears SHOW_CONTROL_MENU_MAIN
        // again in onCreate and onConfigurationChanged.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_ACTION_BUTTON | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * The keys category_name, category_code and search_type must match the getters below, or the
     * screen falls back to their defaults, such as search type 1. FLAG_ACTIVITY_CLEAR_TOP reuses
     * an instance already in the task and closes the activities above it.
     */
    public static Intent getSearchCategoryResultMapActivity(Context context, String name, String code, int resultType) {
        Intent intent = new Intent(context, SearchCategoryResultMapActivity.class);
        intent.putExtra("category_name", name);
        intent.putExtra("category_code", code);
        intent.putExtra("search_type", resultType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getSearchCategoryResultMapActivity(Context context, String name, String code, int resultType, boolean clearPersistOption) {
        // Resets the shared SearchCategoryManager options before the intent is built, so the new
        // screen starts without options kept from an earlier search.
        if (clearPersistOption)
            SearchCategoryManager.getInstance().resetOptions();

        Intent intent = new Intent(context, SearchCategoryResultMapActivity.class);
        intent.putExtra("category_name", name);
        intent.putExtra("category_code", code);
        intent.putExtra("search_type", resultType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    public static Intent getSearchCategoryResultMapActivity(Context context, String name, String code, int resultType, boolean clearPersistOption, int zoomLevel) {
        if (clearPersistOption)
            SearchCategoryManager.getInstance().resetOptions();

        Intent intent = new Intent(context, SearchCategoryResultMapActivity.class);
        intent.putExtra("category_name", name);
        intent.putExtra("category_code", code);
        intent.putExtra("search_type", resultType);
        // Read by getMapLevelExtra; intents from the other factories leave it out, and that getter
        // then returns 0.
        intent.putExtra("zoom_level", zoomLevel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Picking intent for adding a waypoint; unlike most other factories it sets no CLEAR_TOP flag,
     * and it stores the point type that getRpRequestType returns.
     */
    public static Intent getSearchCategoryResultPickActivityIntent(Context context, String name, String code, int resultType, boolean clearPersistOption, int addWaypointType) {
        if (clearPersistOption)
            SearchCategoryManager.getInstance().resetOptions();

        Intent intent = new Intent(context, SearchCategoryResultMapActivity.class);
        intent.putExtra("category_name", name);
        intent.putExtra("category_code", code);
        intent.putExtra("search_type", resultType);
        intent.putExtra("poi_picking_mode", true);
        intent.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, addWaypointType);
        return intent;
    }

    public static Intent getSearchCategoryResultPickActivityIntent(Context context, String name, String code, int resultType, boolean clearPersistOption, String selectButton) {
        if (clearPersistOption)
            SearchCategoryManager.getInstance().resetOptions();

        Intent intent = new Intent(context, SearchCategoryResultMapActivity.class);
        intent.putExtra("category_name", name);
        intent.putExtra("category_code", code);
        intent.putExtra("search_type", resultType);
        // onCreate compares this label with the selected_set_location string, and hides the
        // favorite add/update card when they are equal.
        intent.putExtra("select_button_string", selectButton);
        intent.putExtra("poi_picking_mode", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getGasStationSearchCategoryResultMapActivity(Context context, boolean bHiGas, int sort, int brant, int oilType, boolean initSearchType, boolean backToMain) {

        String name;
        String code = "0xC300";

        name = context.getString(R.string.title_gasstation);

        Intent intent = new Intent(context, SearchCategoryResultMapActivity.class);
        intent.putExtra("category_name", name);
        intent.putExtra("category_code", code);
        // bHiGas true stores search_type 0 and false stores 1, which is also the getter's default
        // when the extra is missing.
        if (bHiGas)
            intent.putExtra("search_type", 0);
        else
            intent.putExtra("search_type", 1);
        // sort, brant and oilType are stored as given and read by getSortOptionExtra,
        // getBrandTypeExtra and getOilTypeExtra, each defaulting to 0.
        intent.putExtra("sort_order", sort);
        intent.putExtra("brand", brant);
        intent.putExtra("oil_kind", oilType);

        intent.putExtra("auto_change_tab", initSearchType);
        intent.putExtra("back_to_main", backToMain);
        return intent;
    }

    public static Intent getGasStationbSearchCategoryResultMapActivity(Context context, int resultType) {
        final String name = context.getString(R.string.title_gasstation);
        final String code = "0xC300";
        Intent intent = new Intent(context, SearchCategoryResultMapActivity.class);
        intent.putExtra("category_name", name);
        intent.putExtra("category_code", code);
        // Always stores search_type 1, the same fixed category code as the factory above, and
        // CLEAR_TOP.
        intent.putExtra("search_type", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected String getCategoryNameExtra() {
        return getIntent().getStringExtra("category_name");
    }

    @Override
    protected String getCategoryCodeExtra() {
        return getIntent().getStringExtra("category_code");
    }

    @Override
    protected int getSearchTypeExtra() {
        // A default of 1 matches the value a non-HiGas gas station intent writes, so a missing
        // extra behaves like that case.
        return getIntent().getIntExtra("search_type", 1);
    }

    @Override
    protected int getBrandTypeExtra() {
        return getIntent().getIntExtra("brand", 0);
    }

    @Override
    protected int getOilTypeExtra() {
        return getIntent().getIntExtra("oil_kind", 0);
    }

    @Override
    protected int getSortOptionExtra() {
        return getIntent().getIntExtra("sort_order", 0);
    }

    /**
     * Asks for phone permission first, logs the lookup to the back office, then confirms before
     * opening the dialer.
     */
    @Override
    protected void onTelephoneCall(final POIItem poiItem) {

        if (!hasAllPermissions(permissionInfos)) {
            // The flag starts true and is set to false after either a grant or a denial, so it is
            // true only for the first request and is passed to requestPermissionsWithRationale as
            // such.
            boolean first = PreferenceHelper.getBooleanValue(this, "PERMISSION_FIRST_CHECK_CALL", true);
            requestPermissionsWithRationale(permissionInfos, getString(R.string.certification_phone_call), getString(R.string.certification_phone_call_msg), first,
                    new BaseFragmentActivity.PermissionCallback() {

                        @Override
                        public void onGrantPermission() {
                            PreferenceHelper.setValue(SearchCategoryResultMapActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
                            // After a grant the flow goes on through onTelePhoneInfoCardClick
                            // instead of coming back into this method.
                            onTelePhoneInfoCardClick(poiItem);
                        }

                        @Override
                        public void onDenyPermission() {
                            PreferenceHelper.setValue(SearchCategoryResultMapActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
                        }

                        @Override
                        public void showDialog(String message, boolean permanently, BaseFragmentActivity.ConfirmCallback confirmCallback) {
                            // The rationale dialog calls confirmCallback only on OK and checks it
                            // for null first; cancelling does nothing.
                            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, message, new PopupDialogFragment2.OkListener() {

                                @Override
                                public void onOk() {
                                    if (confirmCallback != null) {
                                        confirmCallback.onOk();
                                    }
                                }
                            })
                                    .show(getSupportFragmentManager(), "permission_check");
                        }
                    });

            // Stops here while permission is missing; the grant callback is the only way this
            // request continues.
            return;
        }

        if ((EngineManager.getInstance().getBackOfficeController() != null) && (poiItem != null)) {
            // Logs event 20020 with the POI id only when a back office controller exists and
            // poiItem is not null, before any dialog is shown.
            EngineManager.getInstance().getBackOfficeController().addPOISearch(20020, poiItem.POIId);
        }
        if (poiItem == null) {
            return;
        }

        PopupDialogFragment2 popupDialogFragment = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL, getString(R.string.popup_call_phone_msg),
                new PopupDialogFragment2.OkListener() {

                    @Override
                    public void onOk() {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + poiItem.Telephone));
                        startActivity(intent);
                    }

                });
        popupDialogFragment.show(getSupportFragmentManager(), "call_phone");
    }

    @Override
    protected void onNeedToRP(POIItem poiItem) {
        if (poiItem == null) {
            return;
        }
        // Passes false and 30070 to RouteInfoActivity as given; a null POI starts nothing.
        Intent routeIntent = RouteInfoActivity.getRouteInfoActivityIntent(SearchCategoryResultMapActivity.this, poiItem, false, 30070);
        startActivity(routeIntent);
    }

    @Override
    protected void onRoadViewClicked(POIItem poiItem) {
        if (poiItem != null) {
            // Asks for a panorama at the POI location with a null second argument; a null POI is
            // ignored.
            new RoadViewRequester(this).requestPano(poiItem.location, null);
        }
    }

    /**
     * Share flow: the dialog opens prefilled with the POI name, and the text returned on item
     * click replaces that name unless it is null or empty. For example, an empty string keeps
     * poiItem.Name, while "Home" shares under "Home". The chosen type is passed to shareLocation
     * with the POI's location, address and id.
     */
    @Override
    protected void onDetailInfoClick(final POIItem poiItem) {

        String query = (poiItem != null) ? poiItem.Name : null;
        final InputDialogFragment itemPickerDialog = InputDialogFragment.newInstance(query);
        itemPickerDialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {

            @Override
            public void onItemClick(String query, int type) {

                if (poiItem != null) {
                    String name = poiItem.Name;
                    if (query != null && !query.equals(""))
                        name = query;

                    LocationShareHelper.shareLocation(SearchCategoryResultMapActivity.this, type, name, poiItem.location, poiItem.Address, poiItem.POIId);
                }
            }
        });

        itemPickerDialog.show(getSupportFragmentManager(), "search_category_around_share_location_dialog");
    }

    /**
     * Set from the intent in onCreate and read again on each configuration change.
     */
    private boolean pickingMode = false;
    private String selectButtonString;
    /**
     * Set in onCreate and used by onTelephoneCall both to check and to request CALL_PHONE.
     */
    PermissionInfo[] permissionInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When EngineManager is not valid, initialization is retried and its result logged. The
        // screen carries on either way.
        if (!EngineManager.isValidInstance()) {
            Logger.crashlytics(Log.VERBOSE, "SearchCategoryResultMapActivity", "onCreate invalid instance");
            Logger.crashlytics(Log.VERBOSE, "SearchCategoryResultMapActivity", "onCreate initInstance ret " + OBNApplication.getInstance().initInstance(true, null));
        }
        
        // Built in onCreate because getString needs the activity's resources, which a field
        // initializer could not use yet.
        permissionInfos = new PermissionInfo[] {
                new PermissionInfo(Manifest.permission.CALL_PHONE, getString(R.string.permission_phone))
        };

        if (EngineManager.getInstance().getBackOfficeController() != null) {
            // Logs the category name from the intent when the back office controller is present.
            EngineManager.getInstance().getBackOfficeController().setCustomLog("CategorySearchMap", "Name", getCategoryNameExtra());
        }

        // 1. POI Picking Mode 입니까
        Intent intent = getIntent();

        pickingMode = intent.getBooleanExtra("poi_picking_mode", false);
        selectButtonString = intent.getStringExtra("select_button_string");

        // The picking flag is passed to the base class before the control flags below are changed.
        setPOIPickingMode(pickingMode);

        if (pickingMode) {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }
        
        // A null label shows the favorite card, a label equal to selected_set_location hides it,
        // and any other label leaves the card as the base class set it.
        if (selectButtonString != null) {
            if (selectButtonString.equals(getString(R.string.selected_set_location))) {
                setShowFavoriteAddUpDateCardInfo(false);
            }
        } else {
            setShowFavoriteAddUpDateCardInfo(true);
        }

        // Calls stopRG only when the navigation mode is NAVI_MODE_HOME; other modes are left
        // running.
        if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
            NavigationManager.getInstance().stopRG();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the picking-mode hiding again after the base class handles the change, so the
        // main menu and IDS button stay hidden.
        if (pickingMode) {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }
    }

    @Override
    protected int getMapLevelExtra() {
        return getIntent().getIntExtra("zoom_level", 0);
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment expandRecyclerFragment, int returnCode) {
        super.onDataLoadFailed(expandRecyclerFragment, returnCode);

        // Logs the failure code as an error for category search when a controller exists.
        if ((EngineManager.getInstance().getBackOfficeController() != null)) {
            EngineManager.getInstance().getBackOfficeController().setCustomLog("Error", "CategorySearch", String.valueOf(returnCode));
        }
    }

    @Override
    protected void updateListInfo(boolean isSuccess, List searchResult, int totalCount) {

        // Only a failed update is logged, and it sends totalCount as the value; a successful
        // update does nothing here.
        if (!isSuccess) {
            if (EngineManager.getInstance().getBackOfficeController() != null) {
                EngineManager.getInstance().getBackOfficeController().setCustomLog("Error", "CategorySearch", String.valueOf(totalCount));
            }
        }
    }

    @Override
    protected void onErrorReportDetail() {
        startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
    }

    @Override
    protected void onRpItemSelected(POIItem poiItem) {
        // Only a POIItemKOR is returned with RESULT_OK under poi_item; any other item, or null,
        // gives RESULT_CANCELED. The activity finishes in both cases.
        final POIItemKOR poiItemKOR = (poiItem instanceof POIItemKOR) ? (POIItemKOR) poiItem : null;
        
        Intent intent = new Intent();
        if (poiItemKOR != null) {
            intent.putExtra("poi_item", poiItem);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected int getRpRequestType() {
        return getIntent().getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
    }
}
