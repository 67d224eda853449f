/*
 * Abstract activity that hosts a TrafficSummaryListFragment in the mode given by getListMode and
 * hands item clicks, together with the fragment's full list, to the subclass. It closes itself
 * after resuming whenever the list fragment reports no items.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.traffic.list.TrafficSummaryListFragment;

import java.util.ArrayList;

public abstract class TrafficSummaryInterestListFragmentActivity extends BaseFragmentActivity implements TrafficSummaryListFragment.TrafficSummaryItemListener {
	
	private TrafficSummaryListFragment listFragment;
	
	public TrafficSummaryInterestListFragmentActivity(int controlFlags) {
		super(controlFlags);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_summary_list_fragment_activity);
		this.setTitle(R.string.str_traffic_category_mytraffic);

		listFragment = TrafficSummaryListFragment.newInstance(getListMode());
		listFragment.setInterestTrafficSummaryListListener(this);

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.id_traffic_summary_list_fragment_activity_list_layout, listFragment).commit();
	}


	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs after super.onPostResume so the fragment has resumed; a null list keeps the
		// activity open, and only an empty one finishes it.
		ArrayList<TrafficInfoItem> items = listFragment.getAllListItem();
		if (items != null && items.size() == 0)
			finish();
	}

	@Override
	public void onTrafficSummaryItemClicked(int index, TrafficInfoItem item) {
		openTrafficSummaryItem(index, item, listFragment.getAllListItem());
	}
	
	protected abstract int getListMode();
	protected abstract void openTrafficSummaryItem(int index, TrafficInfoItem item, ArrayList items);
	
}
