/*
 * Lists traffic summaries of interest, using list mode 1, and opens the summary view at the tapped
 * position with the whole list, so the viewer can move between entries.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.traffic.TrafficSummaryInterestListFragmentActivity;

import java.util.ArrayList;

public class TrafficSummaryInterestListActivity extends TrafficSummaryInterestListFragmentActivity {
    public TrafficSummaryInterestListActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected int getListMode() {
        // The base uses this mode to choose what kind of list it builds.
        return 1;
    }

    public static Intent getTrafficSummaryInterestListActivity(Context context) {
        return new Intent(context, TrafficSummaryInterestListActivity.class);
    }

    @Override
    protected void openTrafficSummaryItem(int pos, TrafficInfoItem item, ArrayList items) {
        // Passes the position and the full list; the tapped item itself is not used.
        startActivity(TrafficSummaryViewActivity.getTrafficSummaryViewActivityIntent(this, pos, items));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
