/*
 * Receives the favorite list that is reloaded after RemoveFavoriteTask's deletions and turns it
 * into a single result for the task's listener.
 */
package app.userdata;

import app.api.FavoriteDestinationApi;

import com.selbetix.obn.common.FavoriteItem;

import java.util.List;

class RemoveFavListCallback implements FavoriteDestinationApi.FavoriteListListener {

    final RemoveFavoriteTask task;

    RemoveFavListCallback(RemoveFavoriteTask task) {
        this.task = task;
    }

    @Override
    public void onFavoriteListResult(boolean success, int errCode, List<FavoriteItem> listItem) {
        if (task.listener != null) {
            // If any removal call succeeded, the listener gets overall success with code 0.
            // Otherwise the listener gets the reload's errCode, not the task's resultCode.
            if (task.anySuccess) {
                task.listener
                        .onFavoriteResult(true,
                                0);
            } else {
                task.listener
                        .onFavoriteResult(false,
                                errCode);
            }
        }
    }
}
