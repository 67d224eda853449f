/*
 * Fetches recent destinations from the server off the UI thread. It first waits briefly for any
 * add that is in progress, then hands the answer to RecentDestLoadHandler.
 */
package app.userdata;

import app.api.FavoriteDestinationApi;
import app.device.DebugLog;

/**
 * Loads recent destinations from the server on a background thread. count is passed to
 * GetRecentDestInfo03.
 */
class RecentDestLoadTask implements Runnable {

    final UserDataController controller;
    final FavoriteDestinationApi.RecentDestinationListListener listener;
    final boolean excludeHomeOffice;
    final int count;

    RecentDestLoadTask(UserDataController ctrl,
                       int count,
                       FavoriteDestinationApi.RecentDestinationListListener listener,
                       boolean exclude) {
        controller = ctrl;
        this.count = count;
        this.listener = listener;
        excludeHomeOffice = exclude;
    }


    @Override
    public void run() {
        // Polls isUpdatingRecent up to 20 times at 100 ms intervals, about two seconds in all,
        // then fetches even if the add has not finished.
        for (int i = 0; i < 20 && controller.isUpdatingRecent; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DebugLog.error("UserDataController", "mIsUpdatingRecentDest " + i);
        }
        // If there is no controller, the task returns here and the listener is never called.
        if (controller.calvevelController == null) {
            return;
        }

        controller.calvevelController.GetRecentDestInfo03(count, new RecentDestLoadHandler(this));
    }
}
