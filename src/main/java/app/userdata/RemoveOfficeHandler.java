/*
 * Receives the office deletion answer for a RemoveFavoriteTask. It applies the same first-non-zero
 * resultCode rule and success merge as RemoveHomeHandler, then releases one latch count.
 */
package app.userdata;

import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.SetFavDataInfoDel02Result;

import java.util.concurrent.CountDownLatch;

class RemoveOfficeHandler implements CalvevelPrivateController.OnSetFavDataInfoDel02Handler {

    final RemoveFavoriteTask task;
    final CountDownLatch latch;

    RemoveOfficeHandler(RemoveFavoriteTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onResult(boolean success, SetFavDataInfoDel02Result result) {
        if (result != null && task.resultCode == 0) {
            task.resultCode = result.resultCode;
        }
        // The latch is counted down on every answer, even one with a null result, so the task's
        // await can finish.
        task.anySuccess |= success;
        latch.countDown();
    }
}
