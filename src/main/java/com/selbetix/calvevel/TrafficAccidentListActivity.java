/*
 * Lists traffic accidents for category 1 and, after the base handler runs, opens the detail screen
 * for the tapped accident.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.ui.traffic.TrafficAccidentListFragmentActivity;

public class TrafficAccidentListActivity extends TrafficAccidentListFragmentActivity {
    public TrafficAccidentListActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected int getCategoryType() {
        // The base list uses this value to choose which accident category to show.
        return 1;
    }

    public static Intent getTrafficAccidentListActivityIntent(Context context) {
        return new Intent(context, TrafficAccidentListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAccidentItemClicked(int pos, AccidentData accident) {
        super.onAccidentItemClicked(pos, accident);
        // Passes the tapped accident itself, which the detail screen reads back from the
        // "accident_data" extra.
        startActivity(TrafficAccidentDetailActivity.getTrafficAccidentDetailActivityIntent(this, accident));
    }
}
