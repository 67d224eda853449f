/*
 * An abstract activity that hosts the accident list fragments and keeps the title in step with
 * them. onCreate shows a root AccidentListFragment for the subclass's category type. Clicking a
 * category with accidents pushes a second fragment for that category, and a category with none
 * shows a notice. The current title doubles as the fragment tag and is saved across recreation, so
 * an existing fragment is found again instead of being added twice. Back either pops to the root
 * or finishes, a list error shows a dialog whose buttons both finish the activity, and request and
 * response events toggle the progress indicator.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.traffic.list.AccidentListFragment;

import java.util.ArrayList;

public abstract class TrafficAccidentListFragmentActivity extends BaseFragmentActivity
	implements AccidentListFragment.AccidentsListListener {

	private static final String TAG_TITLE = "TAG_TITLE";

	/**
	 * This value is both the shown title and the tag of the visible list fragment, so the two must
	 * change together.
	 */
	private String currentTitle;

	public TrafficAccidentListFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	/**
	 * The dialog is held in a field so that its own OK listener can dismiss it.
	 */
	PopupDialogFragment2 messageDialog;

	@Override
	public void onAccidentCategoryClicked(int accidentType, String categoryName, ArrayList<AccidentData> accidents) {
		// A null or empty list leaves the current fragment and title unchanged and only shows the
		// no-data popup.
		if (accidents == null || accidents.size() == 0) {
			messageDialog = PopupDialogFragment2.newInstance(
					1,
					getString(R.string.str_traffic_accident_nodata),
					new PopupDialogFragment2.OkListener() {
						@Override
						public void onOk() {
							if (messageDialog != null)
								messageDialog.dismiss();
						}
					});
			messageDialog.show(getSupportFragmentManager(), "network");
		} else {
			currentTitle = String.format("%s", categoryName);
			setTitle(currentTitle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// If a fragment already carries this category's tag, it is reused and no transaction
			// is made.
			AccidentListFragment f = (AccidentListFragment) fragmentManager.findFragmentByTag(currentTitle);
			if (f == null) {
				f = AccidentListFragment.newInstance( accidentType, categoryName, accidents, getCategoryType());
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// The category fragment goes on the back stack, so onBackPressed can pop it to
				// return to the root list.
				ft.addToBackStack(null);
				ft.add(R.id.id_traffic_accident_list_fragment_activity_list_layout, f,
						currentTitle).commit();
			}
		}
	}

	@Override
	public void onAccidentItemClicked(int index, AccidentData event) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_accident_list_fragment_activity);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// Restoring the saved title lets findFragmentByTag find the fragment the fragment manager
		// restored, instead of adding a duplicate.
		if ( savedInstanceState != null ) {
			currentTitle = savedInstanceState.getString(TAG_TITLE);
		}else {
			currentTitle = getString(R.string.str_traffic_category_accident);
		}

		setTitle( currentTitle );
		AccidentListFragment f = (AccidentListFragment) fragmentManager.findFragmentByTag(currentTitle);
		if (f == null) {
			f = AccidentListFragment.newInstance( getCategoryType());
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The root fragment is also added to the back stack, so the stack holds one entry at
			// the root, and onBackPressed tests for more than one.
			ft.addToBackStack(null);
			ft.replace(R.id.id_traffic_accident_list_fragment_activity_list_layout, f,
					currentTitle).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(TAG_TITLE, currentTitle);
	}

	protected abstract int getCategoryType();

	@Override
	public void onBackPressed() {
		// With the root and one category the count is 2, so it pops and resets the title; with
		// only the root it is 1 and the activity finishes.
		if ( getSupportFragmentManager().getBackStackEntryCount() > 1 ) {
			getSupportFragmentManager().popBackStack();
			currentTitle = getString(R.string.str_traffic_category_accident);
			setTitle(currentTitle);
		} else {
			finish();
		}
	}

	@Override
	public void onAccidentListError(int errorCode) {
		showProgress(false);
		// An error code of 0 or more shows the no-result message, a negative one shows the
		// connection-failure message, and both OK and Cancel finish the activity.
		PopupDialogFragment2.newInstance(
			1,
			errorCode >= 0 ? getString(R.string.str_search_no_result_message): getString(R.string.str_server_connection_failed),
				new PopupDialogFragment2.OkListener() {
					@Override
					public void onOk() {
						finish();
					}
				},
				new PopupDialogFragment2.CancelListener() {
					@Override
					public void onCancel() {
						finish();
					}
				}
				).show(getSupportFragmentManager(), "network");
	}

	@Override
	public void onAccidentsListReceived() {
		showProgress(false);
	}

	/**
	 * The spinner turns on when a request starts and turns off on either onAccidentsListReceived
	 * or onAccidentListError.
	 */
	@Override
	public void onAccidentsListRequested() {
		showProgress(true);
	}
}
