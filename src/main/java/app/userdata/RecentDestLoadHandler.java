/*
 * Passes the GetRecentDestInfo03 callback on to uiHandler by posting a RecentDestLoadPost that
 * carries the success flag and result unchanged; this class does no processing of its own.
 */
package app.userdata;

import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.GetRecentDestInfo03Result;

class RecentDestLoadHandler implements CalvevelPrivateController.OnGetRecentDestInfo03Handler {

    final RecentDestLoadTask task;

    RecentDestLoadHandler(RecentDestLoadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, GetRecentDestInfo03Result result) {
        task.controller.uiHandler.post(new RecentDestLoadPost(this, success, result));
    }
}
