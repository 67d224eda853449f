/*
 * On the UI thread, creates and shows the n-best dialog with the given title, preselected index
 * and items under the tag "nbest", but only when none is open; a show event while one is open is
 * ignored. Its dismiss listener resets the bridge's reference. The item list must be an ArrayList
 * because it is cast to one.
 */
package com.selbetix.obn.ui.base;

import com.selbetix.obn.ui.popup.NBestListDialogFragment;

import java.util.ArrayList;
import java.util.List;

class  NBestShowTask implements Runnable {
	final List items;
	final String title;
	final int selectedIndex;
	final NBestBridge bridge;

	NBestShowTask(NBestBridge nbestbridge, String title, int selectedIndex, List items) {
		this.bridge = nbestbridge;
		this.title = title;
		this.selectedIndex = selectedIndex;
		this.items = items;
	}

	public void run() {
		if (bridge.mDialog == null) {
			bridge.mDialog = NBestListDialogFragment.newInstance(this.title,
					this.selectedIndex,
					(ArrayList<String>)this.items,
					new NBestDismissBridge(this));

			bridge.mDialog.show(bridge.activity.getSupportFragmentManager(), "nbest");
        }
    }
}
