/*
 * On the UI thread, closes the open n-best dialog through closeNBestWithSelection and clears the
 * bridge's reference; it does nothing when no dialog is open.
 */
package com.selbetix.obn.ui.base;

import com.selbetix.obn.ui.popup.NBestListDialogFragment;

class NBestCloseTask implements Runnable
{
	final NBestBridge bridge;

	NBestCloseTask(NBestBridge nbestbridge)
	{
		super();
		bridge = nbestbridge;
	}

	public void run() {
		NBestListDialogFragment dialog = bridge.mDialog;
		if(dialog != null) {
			dialog.closeNBestWithSelection();
			bridge.mDialog = null; 
		}
	}
}
