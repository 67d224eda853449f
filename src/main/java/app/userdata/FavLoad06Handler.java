/*
 * Receives the GetFavDataInfo06 answer for a FavoriteLoadTask. It stores the answer's list in
 * homeOfficeItems2, merges success and error code into the task, and then releases one latch
 * count.
 */
package app.userdata;

import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo06Result;

import java.util.concurrent.CountDownLatch;

class FavLoad06Handler implements CalvevelPrivateController.OnGetFavDataInfo06Handler {

    final FavoriteLoadTask task;
    final CountDownLatch latch;

    FavLoad06Handler(FavoriteLoadTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onResult(boolean success, GetFavDataInfo06Result result) {
        task.anySuccess |= success;
        if (result != null) {
            task.controller.homeOfficeItems2 = result.list;
            // Uses the same rule as FavLoad05Handler: whichever handler reports a negative
            // resultCode first sets errorCode.
            if (task.errorCode == 0
                    && result.resultCode < 0) {
                task.errorCode = result.resultCode;
            }
        }
        latch.countDown();
    }
}
