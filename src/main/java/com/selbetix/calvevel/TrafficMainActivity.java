/*
 * Main traffic screen. onCreate makes sure the engine is ready, logs the visit, then lets the base
 * build the view. Each of the four menu entries built by getTrafficMenu maps to a list screen.
 * Taps on the title, list button, interest section and summaries open their screens only after
 * availability checks. Search entry points and downloads go to their own activities, and several
 * callbacks are left empty.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.api.TrafficSummaryApi;
import app.error.Logger;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.traffic.TrafficMainFragmentActivity;
import com.selbetix.obn.ui.traffic.TrafficMenuItem;

import java.util.ArrayList;
import app.calvevel.EngineManager;
import app.api.BackOfficeController2;

public class TrafficMainActivity extends TrafficMainFragmentActivity {
    public TrafficMainActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    public static Intent getTrafficMainActivity(Context context) {
        return new Intent(context, TrafficMainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When EngineManager has no valid instance, reinitialize before anything below uses it.
        // Both the attempt and its result are logged.
        if (!EngineManager.isValidInstance()) {
            Logger.crashlytics(Log.VERBOSE, "TrafficMainActivity", "onCreate invalid instance");
            boolean ret = OBNApplication.getInstance().initInstance(true, null);
            Logger.crashlytics(Log.VERBOSE, "TrafficMainActivity", "onCreate initInstance ret " + ret);
        }
        // Runs after any reinitialization above and before super.onCreate, so the visit log is
        // written before the base builds the screen.
        BackOfficeController2 backOfficeController = EngineManager.getInstance().getBackOfficeController();
        if (backOfficeController != null) {
            backOfficeController.addMLPLog(7001, null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTitleTouched() {
        super.onTitleTouched();
        TrafficSummaryApi trafficController = this.mTrafficController;
        // The interest list opens only when the controller exists, has at least one interest item
        // and the data is ready; otherwise only the base handling runs.
        if (trafficController != null && trafficController.getInterestSummaryItemCount() != 0 && isTrafficDataReady()) {
            startActivity(TrafficSummaryInterestListActivity.getTrafficSummaryInterestListActivity(this));
        }
    }

    @Override
    public void onListButtonTouched() {
        super.onListButtonTouched();
        TrafficSummaryApi trafficController = this.mTrafficController;
        // Same gate as onTitleTouched, so both entry points behave alike.
        if (trafficController != null && trafficController.getInterestSummaryItemCount() != 0 && isTrafficDataReady()) {
            startActivity(TrafficSummaryInterestListActivity.getTrafficSummaryInterestListActivity(this));
        }
    }

    @Override
    public void openTrafficSummaryViewWithList(ArrayList<TrafficInfoItem> list, int pos) {
        super.openTrafficSummaryViewWithList(list, pos);
        // The base handler always runs first; the summary view opens only when traffic data is
        // available.
        if (checkTrafficDataAvailable()) {
            startActivity(TrafficSummaryViewActivity.getTrafficSummaryViewActivityIntent(this, pos, list));
        }
    }

    @Override
    public void openTrafficSummaryView(TrafficInfoItem item) {
        super.openTrafficSummaryView(item);
        if (checkTrafficDataAvailable()) {
            startActivity(TrafficSummaryViewActivity.getTrafficSummaryViewActivityIntent(this, item));
        }
    }

    @Override
    protected void openTrafficMenuItem(int menuCode, TrafficMenuItem menuItem) {
        Intent intent = null;
        BackOfficeController2 bkc = EngineManager.getInstance().getBackOfficeController();
        if (bkc != null) {
            // Menu code 3 logs click 40070, and every other code, unknown ones included, logs
            // 40060.
            if (menuCode == 3) {
                bkc.addClickInfo(40070);
            } else {
                bkc.addClickInfo(40060);
            }
        }
        // Codes 0, 1 and 2 open the summary list with positions 1, 2 and 3, which that screen
        // stores as "menu_code". Code 3 opens the accident list, and any other code leaves intent
        // null so nothing starts.
        if (menuCode == 0) {
            intent = TrafficSummaryListActivity.getTrafficSummaryListActivityIntent(this, menuItem.menuName, 1);
        } else if (menuCode == 1) {
            intent = TrafficSummaryListActivity.getTrafficSummaryListActivityIntent(this, menuItem.menuName, 2);
        } else if (menuCode == 2) {
            intent = TrafficSummaryListActivity.getTrafficSummaryListActivityIntent(this, menuItem.menuName, 3);
        } else if (menuCode == 3) {
            intent = TrafficAccidentListActivity.getTrafficAccidentListActivityIntent(this);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void downloadTrafficData() {
        startActivity(DownloadTrafficSumActivity.getTrafficSumActivity(this));
    }

    @Override
    protected TrafficMenuItem[] getTrafficMenu() {
        // The order matters: the labels at indices 0 to 3 match the branches for menu codes 0 to 3
        // in openTrafficMenuItem.
        TrafficMenuItem[] menu = new TrafficMenuItem[4];
        menu[0] = new TrafficMenuItem(R.drawable.ic_traffic_menu_highway, getString(R.string.traffic_menu_highway));
        menu[1] = new TrafficMenuItem(R.drawable.ic_traffic_menu_city_highway, getString(R.string.traffic_menu_city_highway));
        menu[2] = new TrafficMenuItem(R.drawable.ic_traffic_menu_national_road, getString(R.string.traffic_menu_national_road));
        menu[3] = new TrafficMenuItem(R.drawable.ic_traffic_menu_accident, getString(R.string.traffic_menu_accident));
        return menu;
    }

    @Override
    protected void openSearchResults() {
        // Search results and search input both open the same search screen.
        startActivity(TrafficSummarySearchActivity.getTrafficSummarySearchActivity(this));
    }

    @Override
    protected void openSearchInput() {
        startActivity(TrafficSummarySearchActivity.getTrafficSummarySearchActivity(this));
    }

    @Override
    public void onInterestSectionTouched() {
        // All three checks must pass: a controller, available traffic data and an available
        // interest list.
        if (mTrafficController != null && checkTrafficDataAvailable() && checkInterestListAvailable()) {
            startActivity(TrafficSummaryInterestListActivity.getTrafficSummaryInterestListActivity(this));
        }
    }

    @Override
    public void onTopbarTouched() {
        super.onTopbarTouched();
    }

    @Override
    public void onBackButtonTouched() {
    }

    @Override
    public void onSearchTextChanged(String s) {
    }

    @Override
    public void onSearchTextLimit() {
    }
}
