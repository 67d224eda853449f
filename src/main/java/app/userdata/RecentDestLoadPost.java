/*
 * Runs on uiHandler to deliver a server recent-destination answer to the task's listener, then
 * replaces recentDestCache2 with the full, unfiltered list.
 */
package app.userdata;

import com.selbetix.obn.calvevel.struct.GetRecentDestInfo03Result;

import java.util.ArrayList;

class RecentDestLoadPost implements Runnable {

    final RecentDestLoadHandler handler;
    final boolean success;
    final GetRecentDestInfo03Result result;

    RecentDestLoadPost(RecentDestLoadHandler handler,
                       boolean success, GetRecentDestInfo03Result result) {
        this.handler = handler;
        this.success = success;
        this.result = result;
    }

    @Override
    public void run() {
        if (handler.task.listener != null) {
            // The listener sees the list filtered by the task's excludeHomeOffice flag. The cache
            // keeps every entry, so later reads can apply a different filter.
            handler.task.listener
                    .onRecentDestinationListResult(success,
                            result.resultCode,
                            handler.task.controller.excludeHomeOffice(result.list,
                                    handler.task.excludeHomeOffice));
            // A null list leaves an empty cache, which makes the next getRecentDestinationItems
            // call fetch again. The cache is replaced only inside the listener check.
            handler.task.controller.recentDestCache2 = new ArrayList();
            if (result.list != null) {
                handler.task.controller.recentDestCache2.addAll(result.list);
            }
        }
    }
}
