/*
 * Base screen that shows a SearchTrafficListFragment built from the subclass's keyword and search
 * mode and acts as that fragment's listener. A tapped result goes to the subclass's openItem and
 * is then recorded as a recent item through the traffic controller. A failed load shows a message
 * dialog whose OK and cancel both close the screen. Of the remaining list callbacks, only onResume
 * does anything, reporting the current activity type to NaviEventHub.
 */
package com.selbetix.obn.ui.traffic;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.traffic.list.SearchTrafficListFragment;

public abstract class TrafficSummarySearchResultFragmentActivity extends BaseFragmentActivity implements ExpandRecyclerFragment.ExpandRecyclerListener {
	
	/**
	 * Created in onCreate, which runs the search through getSearchKeyword and getSearchMode, so
	 * those must return valid values by then.
	 */
	protected SearchTrafficListFragment mSearchTrafficSummaryResultFragment;

	public TrafficSummarySearchResultFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_summary_search_result_fragment_activity);

		mSearchTrafficSummaryResultFragment = SearchTrafficListFragment.newInstance(getSearchKeyword(), getSearchMode());
		// Registers this activity before the fragment is committed, so the fragment's load and
		// click callbacks come back here.
		mSearchTrafficSummaryResultFragment.setExpandRecyclerFragmentListener(this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction add = fm.beginTransaction();
		add.replace(R.id.id_traffic_summary_search_result_fragment_activity_list_layout, mSearchTrafficSummaryResultFragment);
		add.commit();
	}

	@Override
	public void onDataRequested(ExpandRecyclerFragment fragment, boolean page) {
	}
	
	/**
	 * A non-negative error shows the no-result message and a negative one the server connection
	 * message; both dialog buttons finish the activity, so the user returns to the previous
	 * screen.
	 */
	@Override
	public void onDataLoadFailed(ExpandRecyclerFragment fragment, int error) {
		PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, error >= 0 ? getString(R.string.str_search_no_result_message) : getString(R.string.str_server_connection_failed), new PopupDialogFragment2.OkListener() {
			@Override
			public void onOk() {
				finish();
			}
		}, new PopupDialogFragment2.CancelListener() {
			@Override
			public void onCancel() {
				finish();
			}
		}).show(getSupportFragmentManager(), "network");
	}
	
	@Override
	public void onDataLoaded(ExpandRecyclerFragment fragment) {
	}
	
	/**
	 * Null data is ignored. Otherwise the subclass opens the item first and it is then added to
	 * the recent list, so the recent list on the search screen picks it up when that screen
	 * resumes.
	 */
	@Override
	public void onItemClicked(ExpandRecyclerFragment fragment, int index, Object data) {
		if (data != null) {
			TrafficInfoItem item = (TrafficInfoItem) data;
			openItem(item);

			EngineManager.getInstance().getTrafficController().addRecentSummartItem(item);
		}
	}
	
	@Override
	public void onItemLongClicked(String label, int count) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NaviEventHub.getInstance().setCurrentActivityType(70);
	}
	
	@Override
	public void onItemRemoved(ExpandRecyclerFragment fragment, int index, Object data) {
	}

	@Override
	public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int index, Object data) {
	}
	/**
	 * 사용자가 입력한 키워드를 반환한다.
	 */
	protected abstract String getSearchKeyword();

	/**
	 * Keyword 검색과 화면번호 검색에 대한 정보를 요구한다.
	 */
	protected abstract int getSearchMode();
	
	/**
	 * 선택한 Item을 보여준다.
	 * 
	 * @param item
	 * 				사용자가 선택한 Item
	 */
	protected abstract void openItem(TrafficInfoItem item);
}
