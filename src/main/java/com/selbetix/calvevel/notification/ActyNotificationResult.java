/*
 * Activity with no layout, started by the allow and deny actions of the overlay-permission
 * notification. When the admit extra is true it opens the system overlay-permission screen for
 * this app; in both cases it cancels the notification whose id came in the extras and finishes at
 * once.
 */
package com.selbetix.calvevel.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class ActyNotificationResult extends Activity {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String IS_NOTIFICATION_OVERLAY_ADMIT = "IS_NOTIFICATION_OVERLAY_ADMIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isNotificationOverlayAdmit = getIntent().getBooleanExtra(IS_NOTIFICATION_OVERLAY_ADMIT, false);

        if (isNotificationOverlayAdmit) {
            Intent overlayIntent = new Intent();
            // NEW_TASK lets the settings screen open in its own task, since this activity finishes
            // right after starting it.
            overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            overlayIntent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            overlayIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(overlayIntent);
        }

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        // A missing id defaults to -1, so the cancel then targets id -1 instead of the prompt.
        notificationManager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));
        finish();
    }
}
