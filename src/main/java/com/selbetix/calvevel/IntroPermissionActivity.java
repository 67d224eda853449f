/*
 * Startup permission screen on MNPermissionActivity, locked to portrait, with permission type 0.
 * getPermissionItems lists location, a storage permission chosen by API level, phone state,
 * notifications from API 33 and overlay display; the last constructor argument is true for
 * location, storage and phone and false for the rest. A grant finishes with RESULT_OK, while a
 * cancel closes every activity of the task and ends the process.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityCompat;

import com.selbetix.obn.ui.base.PermissionInfo;

import java.util.ArrayList;

public class IntroPermissionActivity extends MNPermissionActivity {
    public static Intent getIntroPermissionPopupActivity(Context context, PermissionInfo[] permissionInfos) {
        Intent intent = new Intent(context, IntroPermissionActivity.class);
        intent.putExtra("permissionInfos", permissionInfos);
        return intent;
    }

    @Override
    protected void onCancel2() {
        setResult(RESULT_CANCELED);
        finish();
        // finishAffinity closes the other activities of this task, then System.exit(0) ends the
        // process, so a cancel here leaves the app entirely.
        ActivityCompat.finishAffinity(this);
        System.runFinalization();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait 로 고정 시켜 줌
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPermissionGranted() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPermissionDenied() {
    }

    @Override
    protected int getPermissionType() {
        return 0;
    }

    @Override
    protected PermissionInfo[] getPermissionInfos() {
        // Each element is cast and copied because the extra comes back as a Parcelable[], not a
        // PermissionInfo[].
        Parcelable[] parcelables = getIntent().getParcelableArrayExtra("permissionInfos");
        ArrayList<PermissionInfo> list = new ArrayList<>();
        for(int i = 0 ; i < parcelables.length ; i ++) {
            list.add((PermissionInfo) parcelables[i]);
        }
        return list.toArray(new PermissionInfo[list.size()]);
    }

    @Override
    protected ArrayList getPermissionItems() {
        ArrayList<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(android.Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.permission_title_location), getString(R.string.permission_body_location), R.drawable.img_access_icon_loc, true));
        // Storage is listed only below API 34: READ_MEDIA_IMAGES on API 33, WRITE_EXTERNAL_STORAGE
        // below it; e.g. API 34 gets no storage item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                items.add(new PermissionItem(android.Manifest.permission.READ_MEDIA_IMAGES, getString(R.string.permission_tag_storage), getString(R.string.permission_body_storage), R.drawable.img_access_icon_storage, true));
            } else {
                items.add(new PermissionItem(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_tag_storage), getString(R.string.permission_body_storage), R.drawable.img_access_icon_storage, true));
            }
        }
        items.add(new PermissionItem(android.Manifest.permission.READ_PHONE_STATE, getString(R.string.permission_title_phone), getString(R.string.permission_body_phone), R.drawable.img_access_icon_phone, true));
        // POST_NOTIFICATIONS exists as a runtime permission only from API 33, so older versions
        // omit it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            items.add(new PermissionItem(android.Manifest.permission.POST_NOTIFICATIONS, getString(R.string.permission_title_push), getString(R.string.permission_body_push), R.drawable.ic_push_blue, false));
        }
        // SYSTEM_ALERT_WINDOW is granted through a system settings screen rather than the runtime
        // permission dialog.
        items.add(new PermissionItem(android.Manifest.permission.SYSTEM_ALERT_WINDOW, getString(R.string.permission_title_float), getString(R.string.permission_body_float), R.drawable.ic_push_blue, false));
        return items;
    }
}
