/*
 * Receives n-best list events from NaviEventHub and forwards each one as a task run on the
 * activity's UI thread. mDialog holds the open list dialog and is shared by the show, select,
 * close and dismiss handlers; null means none is open.
 */
package com.selbetix.obn.ui.base;

import app.calvevel.NaviEventHub;
import com.selbetix.obn.ui.popup.NBestListDialogFragment;

import java.util.List;

class NBestBridge implements NaviEventHub.NBestListener {
	final BaseFragmentActivity activity;
	NBestListDialogFragment mDialog;

	NBestBridge(BaseFragmentActivity baseFragmentActivity) {
        this.activity = baseFragmentActivity;
		mDialog = null;
	}

	@Override
	public void onNBestClose() {
		activity.runOnUiThread(new NBestCloseTask(this));
	}

	@Override
	public void onNBestSelection(int index) {
		activity.runOnUiThread(new NBestSelectTask(this, index));
	}

	@Override
	public void onNBestShow(String title, int selectedIndex, List<String> items) {
		activity.runOnUiThread(new NBestShowTask(this, title, selectedIndex, items));
	}

}
