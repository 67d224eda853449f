/*
 * Base activity that hosts a stack of TrafficSummaryListFragment2 screens, one per menu tag, in a
 * single container, pushing each onto the fragment back stack under its tag. Subclasses supply the
 * starting tag, list position and list type through the abstract getters. The current tag doubles
 * as the screen title: it is kept in currentTag, saved across recreation, and restored in
 * onCreate. Back presses pop one screen and retitle from the entry that is then on top, and the
 * activity finishes when only the first screen remains. Menu load events from the fragment toggle
 * the progress indicator, and load errors show a dialog that closes the activity.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;
import app.calvevel.NaviEventHub;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.traffic.list.TrafficSummaryListFragment2;

import java.util.ArrayList;

public abstract class TrafficSummaryListFragmentActivity extends BaseFragmentActivity implements TrafficSummaryListFragment2.TrafficSummaryListListener {

	/**
	 * Tag of the fragment now shown; it is also the title and the key for findFragmentByTag, so it
	 * must match the tag used in replace.
	 */
	private String currentTag;
	
	/**
	 * Bundle key under which currentTag survives activity recreation.
	 */
	private static final String TAG_TITLE = "TAG_TITLE";
	
	public TrafficSummaryListFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	@Override
	public synchronized void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction add = manager.beginTransaction();
		// The first screen counts as one entry because onCreate adds it to the back stack, so a
		// count of 1 means only the starting list is left and back finishes the activity.
		int cnt = manager.getBackStackEntryCount();
		if (cnt > 1) {
			try {
				manager.popBackStack();
				// popBackStack is asynchronous, so the entry at cnt - 2 is the one that will be on
				// top after the pop; with entries [default, A, B], cnt is 3 and index 1 gives A.
				currentTag = manager.getBackStackEntryAt(cnt - 2).getName();
				setTitle(currentTag);
				add.commit();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_summary_list_fragment_activity);

		FragmentManager manager = getSupportFragmentManager();

		// On recreation the fragment manager restores the fragments itself, so the saved tag is
		// used to find the one already showing instead of adding a new one.
		if (savedInstanceState != null) {
			currentTag = savedInstanceState.getString(TAG_TITLE);
		} else {
			currentTag = getDefaultTag();
		}

		TrafficSummaryListFragment2 fragment = (TrafficSummaryListFragment2) manager.findFragmentByTag(currentTag);
		if (fragment == null) {
			// A fresh start always builds the list for the subclass's default tag, position and
			// type.
			fragment = TrafficSummaryListFragment2.newInstance(getDefaultTag(), getListPosition(), getListType());
			FragmentTransaction add = manager.beginTransaction();
			// Adding even the first fragment to the back stack is what makes onBackPressed see a
			// count of 1 on the starting screen.
			add.addToBackStack(getDefaultTag());
			add.replace(R.id.id_traffic_summary_list_fragment_activity_list_layout, fragment, currentTag).commit();
		}
		
		setTitle(currentTag);
	}

	@Override
	protected void onResume() {
		super.onResume();

		NaviEventHub.getInstance().setCurrentActivityType(70);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(TAG_TITLE, currentTag);
	}
	
	/**
	 * A non-negative error code shows the no-result message and a negative one the server
	 * connection message; either OK or cancel finishes the activity.
	 */
	@Override
	public void onTrafficMenuError(int error) {
		showProgress(false);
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

	/**
	 * Reuses a fragment already held under this tag. Otherwise it pushes a new one built from the
	 * tag and the clicked position, so revisiting a tag does not stack a duplicate.
	 */
	@Override
	public void onTrafficMenuItemClicked(String tag, int position) {
		FragmentManager manager = getSupportFragmentManager();
		this.currentTag = tag;
		TrafficSummaryListFragment2 fragment = (TrafficSummaryListFragment2) manager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = TrafficSummaryListFragment2.newInstance(currentTag, position, getListType());
			FragmentTransaction add = manager.beginTransaction();
			add.addToBackStack(tag);
			add.replace(R.id.id_traffic_summary_list_fragment_activity_list_layout, fragment, currentTag).commit();
		}
		
		setTitle(currentTag);
	}

	@Override
	public void onTrafficMenuReceived() {
		showProgress(false);
	}

	@Override
	public void onTrafficMenuRequested() {
		showProgress(true);
	}
	
	/**
	 * Intentionally empty here; item clicks are left for subclasses to override.
	 */
	@Override
	public void onTrafficSummaryItemClicked(int index, ArrayList<TrafficInfoItem> list, boolean showOnlyGroupName) {
	}

	/**
	 * 보고 싶은 교통정보 요약 메뉴의 Position을 요구한다.
	 */
	protected abstract int getListPosition();
	
	/**
	 * 보고 싶은 교통정보 요약 메뉴의 Type를 요구한다.
	 */
	protected abstract int getListType();
	
	/**
	 * 기본 태그값을 요구한다.
	 */
	protected abstract String getDefaultTag();
}
