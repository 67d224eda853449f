/*
 * Clears the bridge's dialog reference when the n-best dialog is dismissed, so the next show event
 * creates a new dialog.
 */
package com.selbetix.obn.ui.base;

import com.selbetix.obn.ui.popup.NBestListDialogFragment;

class NBestDismissBridge implements NBestListDialogFragment.OnDismissListener
{
	final NBestShowTask showTask;
	
	NBestDismissBridge(NBestShowTask nbestshowtask)
	{
		super();
		showTask = nbestshowtask;
	}

	public void onDismiss() {
        showTask.bridge.mDialog = null;
    }
}
