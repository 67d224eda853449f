/*
 * Finishes a recent-route-plan request: once the home list opens, it writes a seek response whose
 * status comes from the planning outcome and whose results are the opened list, then releases the
 * wait; endAnimation is ignored.
 */
package com.selbetix.mappyobn.ids;

import com.selbetix.ids.protocol.commands.RecentRoutePlanResponse;
import com.selbetix.ids.protocol.commands.data.SearchResult;

import java.util.ArrayList;

class RecentRoutePlanOpenListener implements ActionController.OpenCompleteListener {
    final boolean success;
    final RecentRoutePlanCallback owner;

    RecentRoutePlanOpenListener(RecentRoutePlanCallback owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void onOpenComplete(ArrayList<SearchResult> results, boolean endAnimation) {
        this.owner.commands[0] = new RecentRoutePlanResponse("seek", this.success ? "success" : "fail", results);
        this.owner.latch.countDown();
    }
}
