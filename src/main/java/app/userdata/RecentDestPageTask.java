/*
 * The local-store counterpart of RecentDestLoadTask. It reads one page of recent destinations
 * through the controller's page-and-count overload on a background thread and posts the result as
 * a RecentDestPagePost.
 */
package app.userdata;

import app.api.FavoriteDestinationApi;

import java.util.ArrayList;

class RecentDestPageTask implements Runnable {

    final UserDataController controller;
    /**
     * Only this local path uses page; the server path passes count alone.
     */
    final int page;
    final int count;
    final FavoriteDestinationApi.RecentDestinationListListener listener;
    final boolean excludeHomeOffice;

    RecentDestPageTask(UserDataController ctrl,
                       int page, int count,
                       FavoriteDestinationApi.RecentDestinationListListener listener,
                       boolean exclude) {
        controller = ctrl;
        this.page = page;
        this.count = count;
        this.listener = listener;
        excludeHomeOffice = exclude;
    }


    @Override
    public void run() {
        ArrayList list = controller.getRecentDestinationItems(page, count);
        controller.uiHandler.post(new RecentDestPagePost(this, list));
    }
}
