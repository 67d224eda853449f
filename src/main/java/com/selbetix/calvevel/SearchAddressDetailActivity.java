/*
 * Hosts the address-detail screen on top of SearchAddressDetailFragmentActivity and fills in its
 * hooks. Two static factories build the launching Intent, and onCreate reads the picking-mode and
 * favorite flags back from it. The overridden callbacks turn user actions on a POIItem into new
 * screens or a returned result. In picking mode the activity works as a chooser: proceedWithRPItem
 * hands the chosen item back through setResult, and the main control menu and ids button stay
 * hidden, re-applied after each configuration change. The loading state is shown through
 * showProgress, switched on by requestData and off by onDataLoaded or onDataLoadFailed.
 */
package com.selbetix.calvevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchAddressDetailFragmentActivity;

import app.error.Logger;
import app.share.LocationShareHelper;
import app.calvevel.EngineManager;
import app.share.InputDialogFragment;
import app.calvevel.NavigationManager;

public class SearchAddressDetailActivity extends SearchAddressDetailFragmentActivity {

    /**
     * Read from the "favoriteadd" extra in onCreate; false shows the favorite add/update card info
     * and true hides it.
     */
    private boolean favoriteAdd;
    /**
     * Set from the "poi_picking_mode" extra in onCreate and read again in onConfigurationChanged
     * so the hidden controls stay hidden.
     */
    private boolean poiPickingMode = false;
    /**
     * Extra key for the point type given to the pick factory; getRequestCode reads it back, with
     * -1 when it is absent.
     */
    public static final String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";

    /**
     * Records click 20060 with the back-office controller when one exists, then builds a
     * non-picking Intent that holds only the current location.
     */
    public static Intent getSearchAddressDetailActivity(Context context, Location currentLocation) {
        if(EngineManager.getInstance().getBackOfficeController() != null) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(20060);
        }
        Intent intent = new Intent(context, SearchAddressDetailActivity.class);
        intent.putExtra("location", currentLocation);

        return intent;
    }

    /**
     * Records the same click as the plain factory and adds the extras that turn on picking mode:
     * the picking flag, the favorite flag and the point type later returned by getRequestCode.
     */
    public static Intent getSearchAddressPickDetailActivity(Context context, Location currentLocation, int nPointType,boolean favoriteAdd) {
        if(EngineManager.getInstance().getBackOfficeController() != null) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(20060);
        }
        Intent intent = new Intent(context, SearchAddressDetailActivity.class);
        intent.putExtra("location", currentLocation);
        intent.putExtra("poi_picking_mode", true);
        intent.putExtra("favoriteadd", favoriteAdd);
        intent.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, nPointType);
        return intent;
    }

    /**
     * The request itself is left to the base class; this hook only turns progress on, and
     * onDataLoaded or onDataLoadFailed turns it off.
     */
    @Override
    protected void requestData() {
        showProgress(true);
    }

    @Override
    protected void requestErrorReport() {
        startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
    }

    /**
     * Opens route info with no start location, the item's location and address as the goal, and
     * code 30060; a null item does nothing.
     */
    @Override
    protected void onNeedToRP(POIItem poiItem) {
        if(poiItem == null) {
            return;
        }
        startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this,
                null, poiItem.location, poiItem.Address, 30060));
    }

    /**
     * Always ends the activity with a result: the chosen item as "poi_item" under RESULT_OK, or
     * RESULT_CANCELED with no data when the item is null.
     */
    @Override
    protected void proceedWithRPItem(POIItem poiItem) {
        Intent resultIntent = new Intent();
        if (poiItem != null) {
            resultIntent.putExtra("poi_item", poiItem);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Returns the point type stored by the pick factory, or -1 when the plain factory opened the
     * activity.
     */
    @Override
    protected int getRequestCode() {
        return getIntent().getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
    }


    /**
     * Asks RoadViewRequester for a panorama at the item's location, passing null as the second
     * argument; null items are ignored.
     */
    @Override
    protected void setStartPOI(POIItem poiItem) {
        if(poiItem != null){
            new RoadViewRequester(this).requestPano(poiItem.location, null);
        }
    }

    /**
     * Shows an input dialog prefilled with the item's name. On selection the location is shared
     * under the typed name, or under the item's name when the input is null or empty. A null item
     * still shows the dialog, but nothing is shared.
     */
    @Override
    protected void setGoalPOI(final POIItem poiItem) {
        InputDialogFragment dialog = InputDialogFragment.newInstance(poiItem != null ? poiItem.Name : null);
        dialog.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int type) {
                if(poiItem != null) {
                    String title = poiItem.Name;
                    if(name != null && !name.equals("")) {
                        title = name;
                    }
                    LocationShareHelper.shareLocation(SearchAddressDetailActivity.this, type,
                            title, poiItem.location, poiItem.Address, poiItem.POIId);
                }
            }
        });

        dialog.show(getSupportFragmentManager(), "share_location_dialog");
    }

    /**
     * The base call runs first, so in picking mode the main menu and ids button are hidden again
     * after it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(poiPickingMode)
        {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the engine instance is not valid, the application is asked to initialise it before
        // any flag is read; the outcome is only logged, and the method continues either way.
        if(!EngineManager.isValidInstance())
        {
            Logger.crashlytics(Log.VERBOSE, "SearchAddressDetailActivity", "onCreate invalid instance");
            boolean isInitialized=OBNApplication.getInstance().initInstance(true,null);
            Logger.crashlytics(Log.VERBOSE, "SearchAddressDetailActivity", "onCreate initInstance ret " + isInitialized);
        }

        Intent intent = getIntent();
        poiPickingMode = intent.getBooleanExtra("poi_picking_mode", false);
        favoriteAdd = intent.getBooleanExtra("favoriteadd",false);
        setPOIPickingMode(poiPickingMode);

        // picking mode clears this activity flag
        if(poiPickingMode){
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }

        // The card info is shown only when the activity is not adding a favorite.
        if(favoriteAdd) {
            setShowFavoriteAddUpDateCardInfo(false);
        }
        else {
            setShowFavoriteAddUpDateCardInfo(true);
        }

        // Route guidance is stopped on entry when the navigation mode is the home mode.
        if(NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME){
            NavigationManager.getInstance().stopRG();
        }
    }

    @Override
    protected void onDataLoaded() {
        showProgress(false);
    }

    /**
     * Progress is hidden before the finishing check, so it goes off even when no popup follows. A
     * non-negative error selects the no-result message and a negative one the no-result-query
     * message; either popup button closes the activity.
     */
    @Override
    protected void onDataLoadFailed(int error) {
        showProgress(false);

        if(isFinishing() || mIsDestroyed)
            return;
        String msg = null;
        if(error >= 0) {
            msg = getString(R.string.result_noresult);
        }
        else {
            msg = getString(R.string.no_result_query);
        }
        if(!TextUtils.isEmpty(msg))
        {
            PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, msg,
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
                    });
            dialog.show(getSupportFragmentManager(), "no result data");
        }
    }
}
