/*
 * Shows traffic summary items from a list carried in the launching intent, starting at the index
 * stored beside it. Each of the three intent builders fills the same "list" and "index" extras:
 * one wraps a single item, and one adds a "detour" flag. The callbacks read those extras back, and
 * index changes are written into the intent so later reads see them. Toggling a favorite also
 * sends an explicit broadcast to TrafficWidget.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;

import com.selbetix.calvevel.widget.TrafficWidget;
import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.traffic.TrafficSummaryViewFragmentActivity;

import java.util.ArrayList;

public class TrafficSummaryViewActivity extends TrafficSummaryViewFragmentActivity {
    public TrafficSummaryViewActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Wraps the single item in a new one-element list at index 0, so the view screen always
     * receives the list form.
     */
    public static Intent getTrafficSummaryViewActivityIntent(Context context, TrafficInfoItem trafficInfoItem) {
        ArrayList<TrafficInfoItem> trafficInfoList = new ArrayList();
        trafficInfoList.add(trafficInfoItem);
        Intent intent = new Intent(context, TrafficSummaryViewActivity.class);
        intent.putExtra("index", 0);
        intent.putParcelableArrayListExtra("list", trafficInfoList);
        return intent;
    }

    public static Intent getTrafficSummaryViewActivityIntent(Context context, int index, ArrayList<TrafficInfoItem> list) {
        Intent intent = new Intent(context, TrafficSummaryViewActivity.class);
        intent.putExtra("index", index);
        intent.putParcelableArrayListExtra("list", list);
        return intent;
    }

    /**
     * Same as the list variant plus the detour flag, which onNeedShowDetourItem reads with a
     * default of false.
     */
    public static Intent getTrafficSummaryViewActivityIntent(Context context, int index, ArrayList<TrafficInfoItem> list, boolean isDetour) {
        Intent intent = new Intent(context, TrafficSummaryViewActivity.class);
        intent.putExtra("index", index);
        intent.putParcelableArrayListExtra("list", list);
        intent.putExtra("detour", isDetour);
        return intent;
    }

    @Override
    public void onFavoriteButtonClicked(boolean isFavorite) {
        super.onFavoriteButtonClicked(isFavorite);
        // The update action is sent to TrafficWidget by class, after the superclass has handled
        // the favorite change.
        Intent intent = new Intent("com.selbetix.mappyobn.EVENT_UPDATE_TRAFFIC_WIDGET");
        intent.setClass(this, TrafficWidget.class);
        sendBroadcast(intent);
    }

    @Override
    public ArrayList<TrafficInfoItem> onNeedTrafficInfoList() {
        // Null when the activity was started without a "list" extra.
        return getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    public int onNeedCurrentIndex() {
        return getIntent().getIntExtra("index", 0);
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        // Writing the index into the intent and calling setIntent makes later onNeedCurrentIndex
        // calls return the item now shown rather than the starting index.
        Intent intent = getIntent();
        intent.putExtra("index", index);
        setIntent(intent);
    }

    @Override
    public boolean onNeedShowDetourItem() {
        return getIntent().getBooleanExtra("detour", false);
    }
}
