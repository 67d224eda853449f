/*
 * Fetches favorites and home/office entries from the server on a background thread and gives the
 * merged list to the listener on uiHandler. Both requests go out at once, each with a handler that
 * fills one controller cache and counts down a shared latch of two. Once both have answered, the
 * task reads the refreshed caches, puts home/office entries first and appends a sorted copy of the
 * favorites, then posts FavLoadPost. The handlers write anySuccess and errorCode, and FavLoadPost
 * reads them.
 */
package app.userdata;

import app.api.FavoriteDestinationApi;

import com.selbetix.obn.common.FavoriteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

class FavoriteLoadTask implements Runnable {

    final UserDataController controller;
    final boolean includeHomeOffice;
    final boolean onlyHomeOffice;
    final int sorting;
    final FavoriteDestinationApi.FavoriteListListener listener;

    /**
     * True if either request reported success.
     */
    boolean anySuccess;
    /**
     * The first negative resultCode from either handler, or 0 if there was none.
     */
    int errorCode;

    FavoriteLoadTask(UserDataController ctrl,
                     boolean includeHomeOffice,
                     boolean onlyHomeOffice,
                     int sorting,
                     FavoriteDestinationApi.FavoriteListListener listener) {
        controller = ctrl;
        this.includeHomeOffice = includeHomeOffice;
        this.onlyHomeOffice = onlyHomeOffice;
        this.sorting = sorting;
        this.listener = listener;
        anySuccess = false;
        errorCode = 0;
    }


    @Override
    public void run() {
        CountDownLatch latch = new CountDownLatch(2);
        controller.calvevelController.GetFavDataInfo06(new FavLoad06Handler(this, latch));
        controller.calvevelController.GetFavDataInfo05("0", new FavLoad05Handler(this, latch));
        try {
            // If interrupted, the task carries on with whatever the caches hold at that moment.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 결과를 구성
        ArrayList list = new ArrayList();

        // onlyHomeOffice brings home/office entries in even when includeHomeOffice is false.
        if ((includeHomeOffice || onlyHomeOffice) && controller.homeOfficeItems2 != null) {
            list.addAll(controller.homeOfficeItems2);
        }
        if (controller.favoriteCache2 != null && !onlyHomeOffice) {
            try {
                // Sorting a copy keeps the cached list in server order. An unknown sorting value
                // leaves the copy unsorted, and if sorting throws, the unsorted cache is appended
                // instead.
                ArrayList temp = new ArrayList(controller.favoriteCache2);
                switch (sorting) {
                    case FavoriteItem.SORT_BY_TIME:
                        Collections.sort(temp,
                                FavoriteItem.ComparatorBySavedTime);
                        break;
                    case FavoriteItem.SORT_BY_NAME:
                        Collections.sort(temp,
                                FavoriteItem.ComparatorAscByName);
                        break;
                    case FavoriteItem.SORT_BY_RECENT_USED_TIME:
                        Collections.sort(temp,
                                FavoriteItem.CompartorByUsedTime);
                        break;
                }
                list.addAll(temp);
            } catch (Exception e) {
                e.printStackTrace();
                list.addAll(controller.favoriteCache2);
            }
        }

        //리스너 결과 호출부
        controller.uiHandler.post(new FavLoadPost(this, list));
    }
}
