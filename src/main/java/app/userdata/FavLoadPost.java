/*
 * Runs on uiHandler after FavoriteLoadTask has merged both lists, and gives the listener the
 * task's combined success flag, its first error code and the merged list.
 */
package app.userdata;

import java.util.ArrayList;

class FavLoadPost implements Runnable {

    final FavoriteLoadTask task;
    final ArrayList favorites;

    FavLoadPost(FavoriteLoadTask task, ArrayList favorites) {
        this.task = task;
        this.favorites = favorites;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onFavoriteListResult(task.anySuccess, task.errorCode, favorites);
        }
    }
}
