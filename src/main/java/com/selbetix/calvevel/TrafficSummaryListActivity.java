/*
 * Shows traffic summaries for one road category. The factory stores the title under "name" and the
 * category under "menu_code", and the base reads both back through getDefaultTag and
 * getListPosition. Clicking a summary opens the summary view with the list and its isAll flag.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.traffic.TrafficSummaryListFragmentActivity;

import java.util.ArrayList;

public class TrafficSummaryListActivity extends TrafficSummaryListFragmentActivity {
    public TrafficSummaryListActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    public static Intent getTrafficSummaryListActivityIntent(Context context, String title, int position) {
        Intent intent = new Intent(context, TrafficSummaryListActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("menu_code", position);
        return intent;
    }

    @Override
    protected int getListType() {
        return 1;
    }

    @Override
    protected int getListPosition() {
        // Falls back to 0 when the extra is missing.
        return getIntent().getIntExtra("menu_code", 0);
    }

    @Override
    protected String getDefaultTag() {
        String tag = getIntent().getStringExtra("name");
        // Sets the screen title as a side effect each time the base asks for the tag.
        setTitle(tag);
        return tag;
    }

    @Override
    public void onTrafficSummaryItemClicked(int pos, ArrayList<TrafficInfoItem> itemList, boolean isAll) {
        super.onTrafficSummaryItemClicked(pos, itemList, isAll);
        // Forwards isAll so the viewer knows whether the list holds every entry.
        startActivity(TrafficSummaryViewActivity.getTrafficSummaryViewActivityIntent(this, pos, itemList, isAll));
    }

    @Override
    public void onTrafficMenuItemClicked(String tag, int position) {
        super.onTrafficMenuItemClicked(tag, position);
        // Keeps the title in step with the menu entry chosen inside the list.
        setTitle(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
