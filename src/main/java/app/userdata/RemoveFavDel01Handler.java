/*
 * Receives the general-favorite deletion answer for a RemoveFavoriteTask. It records the answer's
 * code, merges success into anySuccess and releases one of the task's three latch counts.
 */
package app.userdata;

import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoDel01Result;

import java.util.concurrent.CountDownLatch;

class RemoveFavDel01Handler implements CalvevelPrivateController.OnSetFavDataInfoDel01Handler {

    final RemoveFavoriteTask task;
    final CountDownLatch latch;

    RemoveFavDel01Handler(RemoveFavoriteTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onResult(boolean success, SetFavDataInfoDel01Result result) {
        // resultCode is overwritten only while it is still 0, so the first non-zero code from any
        // removal handler is kept.
        if (result != null && task.resultCode == 0) {
            task.resultCode = result.resultCode;
        }
        task.anySuccess |= success;
        latch.countDown();
    }
}
