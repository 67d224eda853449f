/*
 * Result screen for a traffic summary search that shows the main menu and a title bar. It reads
 * the keyword and a count from its launching intent and opens a chosen item in
 * TrafficSummaryViewActivity.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.traffic.TrafficSummarySearchResultFragmentActivity;

public class TrafficSummarySearchResultActivity extends TrafficSummarySearchResultFragmentActivity {
    public TrafficSummarySearchResultActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * searchMode is stored under "list_count" and read back by getSearchMode, which falls back to
     * 20 when the extra is missing.
     */
    public static Intent getTrafficSummarySearchResultActivity(Context context, String searchString, int searchMode) {
        Intent intent = new Intent(context, TrafficSummarySearchResultActivity.class);
        intent.putExtra("keyword", searchString);
        intent.putExtra("list_count", searchMode);
        return intent;
    }

    @Override
    protected String getSearchKeyword() {
        // Null when the launching intent has no "keyword" extra.
        return getIntent().getStringExtra("keyword");
    }

    @Override
    protected int getSearchMode() {
        return getIntent().getIntExtra("list_count", 20);
    }

    @Override
    protected void openItem(TrafficInfoItem item) {
        startActivity(TrafficSummaryViewActivity.getTrafficSummaryViewActivityIntent(this, item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.traffic_summary_search_title);
    }
}
