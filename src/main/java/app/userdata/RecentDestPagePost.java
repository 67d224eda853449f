/*
 * Delivers a page of recent destinations read from the local store on uiHandler. It always reports
 * success with code 0 and filters by the task's excludeHomeOffice flag; a null list passes through
 * unchanged.
 */
package app.userdata;

import java.util.ArrayList;

class RecentDestPagePost implements Runnable {

    final RecentDestPageTask task;
    final ArrayList items;

    RecentDestPagePost(RecentDestPageTask task, ArrayList items) {
        this.task = task;
        this.items = items;
    }


    @Override
    public void run() {
        if (task.listener != null) {
            task.listener
                    .onRecentDestinationListResult(true,
                            0,
                            task.controller.excludeHomeOffice(items,
                                    task.excludeHomeOffice));
        }
    }
}
