/*
 * On the UI thread, passes a selected index to the open n-best dialog through seletIndex; the
 * event is dropped when no dialog is open.
 */
package com.selbetix.obn.ui.base;

import com.selbetix.obn.ui.popup.NBestListDialogFragment;

class NBestSelectTask implements Runnable
{
	final int index;
	final NBestBridge bridge;

	NBestSelectTask(NBestBridge nbestbridge, int index)
	{
		super();
		bridge = nbestbridge;
		this.index = index;
	}

	public void run() {
        NBestListDialogFragment dialog = bridge.mDialog;
        if(dialog != null) {
            dialog.seletIndex(this.index);
        }
    }
}
