/*
 * Traffic summary search screen showing the main menu, a search input with voice and a title bar.
 * A submitted query goes to TrafficSummarySearchResultActivity with a list count of 20, and
 * choosing an item opens TrafficSummaryViewActivity for that item alone. The recent list is
 * enabled, and the back, text-limit and text-change callbacks do nothing.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.traffic.TrafficSummarySearchFragmentActivity;

public class TrafficSummarySearchActivity extends TrafficSummarySearchFragmentActivity {
    public TrafficSummarySearchActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_SEARCH_INPUT_WITH_VOICE | SHOW_CONTROL_TITLE_BAR);
    }

    public static Intent getTrafficSummarySearchActivity(Context context) {
        return new Intent(context, TrafficSummarySearchActivity.class);
    }

    @Override
    protected void startSearch(String searchString) {
        // The 20 travels as the "list_count" extra, which the result screen reads back as its
        // search mode.
        startActivity(TrafficSummarySearchResultActivity.getTrafficSummarySearchResultActivity(this, searchString, 20));
    }

    @Override
    protected void openItem(TrafficInfoItem item) {
        startActivity(TrafficSummaryViewActivity.getTrafficSummaryViewActivityIntent(this, item));
    }

    @Override
    protected boolean isRecentListEnabled() {
        return true;
    }

    @Override
    public void onBackButtonTouched() {
    }

    @Override
    public void onSearchTextLimit() {
    }

    @Override
    public void onSearchTextChanged(String searchString) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.traffic_summary_search_title);
    }
}
