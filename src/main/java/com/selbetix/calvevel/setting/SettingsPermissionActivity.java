/*
 * Shows the app-permission settings screen: a button that opens the system page for this app, and
 * a notification-permission row that is visible only on Android 13 and later. When onCreate finds
 * no valid engine instance, it re-initializes it through the application and marks the IDS
 * permission as changed. onIdsButtonClicked reads that flag: when it is clear it only checks IDS
 * availability and starts IDS; when it is set it checks the CALL_PHONE permission, then whether
 * TTS exists, and only then starts MainActivity's IDS intent and clears the flag.
 */
package com.selbetix.calvevel.setting;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.error.Logger;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

import com.selbetix.calvevel.IDSPermissionActivity;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class SettingsPermissionActivity extends BaseFragmentActivity {
    /**
     * Request code under which IDSPermissionActivity is started.
     */
    private static final int IDS_PERMISSION_REQ_CODE = 12346;

    public SettingsPermissionActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Opens this app's details page through a "package:" URI; if that launch throws, it falls back
     * to the general list of applications.
     */
    private void openAppDetailsSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    @Override
    protected void onIdsButtonClicked() {
        // Without a permission change, IDS starts only when checkIDSAvaialable(true) reports it
        // available; otherwise nothing happens.
        if (!NaviEventHub.getInstance().isIdsPermissionChanged()) {
            boolean idsAvailable = true;
            if (!NaviEventHub.getInstance().checkIDSAvaialable(true)) {
                idsAvailable = false;
            }
            if (idsAvailable) {
                NaviEventHub.getInstance().startIds();
            }
            return;
        }
        PermissionInfo[] idsPermission = {new PermissionInfo(Manifest.permission.CALL_PHONE, getString(R.string.common_permission_phone_deny_msg))};
        // Only the final branch clears the flag, so after a permission request or a TTS download
        // request the next press runs these checks again.
        if (!hasAllPermissions(idsPermission)) {
            startActivityForResult(IDSPermissionActivity.getIDSPermissionActivity(this, idsPermission), IDS_PERMISSION_REQ_CODE);
        } else if (!ObnUiHelper.existTTS()) {
            NaviEventHub.getInstance().requestTTSDownload();
        } else {
            startActivity(MainActivity.getStartIDSIntent(this));
            NaviEventHub.getInstance().setIdsPermissionChanged(false);
        }
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EngineManager.isValidInstance()) {
            Logger.crashlytics(Log.VERBOSE, "SettingsPermissionActivity", "onCreate invalid instance");
            // The return value of initInstance(true, null) is only written to the log.
            Logger.crashlytics(Log.VERBOSE, "SettingsPermissionActivity", "onCreate initInstance ret " + OBNApplication.getInstance().initInstance(true, null));
            NaviEventHub.getInstance().setIdsPermissionChanged(true);
        }
        setContentView(R.layout.activity_setting_item);
        setTitle(R.string.common_app_permission_settings_title);

        Button btnSettings = (Button) findViewById(R.id.permission_settings_btn);

        View notificationSettings = findViewById(R.id.notification_permission_layout);
        // TIRAMISU is API 33, the level that added the runtime notification permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationSettings.setVisibility(View.VISIBLE);
        } else {
            notificationSettings.setVisibility(View.GONE);
        }

        btnSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAppDetailsSettings();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Reports this screen to the hub as the current activity each time it comes to the front.
        NaviEventHub.getInstance().setCurrentActivityType(80);
    }

}
