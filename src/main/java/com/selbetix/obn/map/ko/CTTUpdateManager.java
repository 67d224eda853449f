/*
 * Runs the CTT traffic update through the native nativeUpdateTrafficCtt call whenever the
 * UpdateManager base invokes runUpdate.
 */
package com.selbetix.obn.map.ko;

import update.UpdateManager;

public class CTTUpdateManager extends UpdateManager {
    public static native int nativeUpdateTrafficCtt();

    @Override
    protected int runUpdate() {
        return nativeUpdateTrafficCtt();
    }

}
