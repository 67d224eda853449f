/*
 * Receives the GetFavDataInfo05 answer for a FavoriteLoadTask. It stores the answer's list in
 * favoriteCache2, merges the outcome into the task's anySuccess and errorCode, and releases one of
 * the task's two latch counts.
 */
package app.userdata;

import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.GetFavDataInfo05Result;

import java.util.concurrent.CountDownLatch;

class FavLoad05Handler implements CalvevelPrivateController.OnGetFavDataInfo05Handler {

    final FavoriteLoadTask task;
    final CountDownLatch latch;

    FavLoad05Handler(FavoriteLoadTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }


    @Override
    public void onResult(boolean success, GetFavDataInfo05Result result) {
        if (result != null) {
            task.controller.favoriteCache2 = result.list;
            // Only the first negative code from either handler is kept; zero means no failure has
            // been seen yet.
            if (task.errorCode == 0
                    && result.resultCode < 0) {
                task.errorCode = result.resultCode;
            }
        }
        task.anySuccess |= success;
        latch.countDown();
    }
}
