/*
 * Deletes general favorites, home and office on the server from a background thread, then reloads
 * the favorite list so RemoveFavListCallback can answer the listener. Up to three requests run in
 * parallel against a latch of three. Each kind that is not requested counts down at once, so the
 * await returns only after every started request has answered. Each started request first clears
 * its cache, which makes the later getFavoriteItems call fetch from the server.
 */
package app.userdata;

import app.api.FavoriteDestinationApi;

import com.selbetix.obn.common.FavoriteItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class RemoveFavoriteTask implements Runnable {

    final UserDataController controller;
    final ArrayList favoriteIds;
    final boolean removeHome;
    final boolean removeOffice;
    final FavoriteDestinationApi.FavoriteResultListener listener;

    boolean anySuccess;
    /**
     * The first non-zero code from the three handlers; it stays 0 until one arrives.
     */
    int resultCode;

    RemoveFavoriteTask(UserDataController ctrl,
                       ArrayList favIds,
                       boolean removeHome,
                       boolean removeOffice,
                       FavoriteDestinationApi.FavoriteResultListener listener) {
        controller = ctrl;
        favoriteIds = favIds;
        this.removeHome = removeHome;
        this.removeOffice = removeOffice;
        this.listener = listener;
        anySuccess = false;
        resultCode = 0;
    }


    @Override
    public void run() {
        CountDownLatch latch = new CountDownLatch(3);
        //일반 삭제
        if (favoriteIds.size() > 0) {
            controller.favoriteCache2 = null;
            controller.calvevelController
                    .SetFavDataInfoDel01(favoriteIds,
                            new RemoveFavDel01Handler(this, latch));
        } else
            latch.countDown();

        //집, 회사는 한번만 삭제한다
        if (removeHome) {
            // Home and office share homeOfficeItems2, so either removal clears it.
            controller.homeOfficeItems2 = null;
            controller
                    .calvevelController
                    .SetFavDataInfoDel02(FavoriteItem.FAVORITE_TYPE_HOME,
                            new RemoveHomeHandler(this, latch));
        } else {
            latch.countDown();
        }

        if (removeOffice) {
            controller.homeOfficeItems2 = null;
            controller.calvevelController
                    .SetFavDataInfoDel02(FavoriteItem.FAVORITE_TYPE_OFFICE,
                            new RemoveOfficeHandler(this, latch));
        } else {
            latch.countDown();
        }

        try {
            latch.await();
            // If no request was started, the caches are untouched and getFavoriteItems may answer
            // from them directly on this thread.
            controller
                    .getFavoriteItems(null,
                            new RemoveFavListCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
