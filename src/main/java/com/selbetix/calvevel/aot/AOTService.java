/*
 * Implements the three screen hooks of the base overlay service. When the foreground view is
 * shown, the overlay-permission notification is cleared. The permission guide is shown by posting
 * that same notification. Opening the navigation view launches the intro activity through an
 * immutable pending intent.
 */
package com.selbetix.calvevel.aot;

import app.error.PendingIntents;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.notification.NotificationManager;
import com.selbetix.obn.ui.aot.AOTBaseService;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;

public class AOTService extends AOTBaseService {

    @Override
    protected void showForegroundView() {
        NotificationManager.getInstance(this).cancelOverlayPermsissionNotification();
    }

    @Override
    protected void openNaviView() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the launch comes from a service rather than an activity, and
        // SINGLE_TOP reuses the intro screen if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        String runAc = CalvevelIntroActivity.class.getCanonicalName();
        intent.setComponent(new ComponentName(AOTService.this, runAc));

        PendingIntent pi;
        try {
            // Any failure while creating or sending the pending intent is printed and swallowed,
            // so the navigation screen simply does not open.
            pi = PendingIntents.getPendingIntentGetActivityImmutable(OBNApplication.getContext().getApplicationContext(), 0, intent, 0);
            pi.send();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void showOverlayPermissionGuide() {
        NotificationManager.getInstance(this).notifyOverlayPermissionNotification();
    }
}
