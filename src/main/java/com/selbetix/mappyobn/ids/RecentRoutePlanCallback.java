/*
 * Carries one recent-route-plan request through two callbacks: when planning ends it reopens the
 * home list through the controller's home mode listener, and a cancel releases the wait with no
 * response.
 */
package com.selbetix.mappyobn.ids;

import com.selbetix.ids.protocol.IdsCommand;

import app.calvevel.NaviEventHub;

import java.util.concurrent.CountDownLatch;

class RecentRoutePlanCallback implements NaviEventHub.HomeRoutePlanCallback {
    final IdsCommand[] commands;
    final CountDownLatch latch;
    final ActionController controller;

    RecentRoutePlanCallback(ActionController controller, IdsCommand[] commands, CountDownLatch latch) {
        this.controller = controller;
        this.commands = commands;
        this.latch = latch;
    }

    @Override
    public void onRPEnded(boolean success) {
        // The response is written later, by the open listener, once the home list has opened.
        ActionController.getHomeModeListener(this.controller).onHomeListOpen(new RecentRoutePlanOpenListener(this, success));
    }

    @Override
    public void onRPCanceled() {
        this.latch.countDown();
    }
}
