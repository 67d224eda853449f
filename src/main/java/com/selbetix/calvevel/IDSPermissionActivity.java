/*
 * Permission screen for the IDS feature on MNPermissionActivity: its launch Intent carries a
 * PermissionInfo array, it lists contacts and microphone items, and getPermissionType returns 1
 * where the intro screen returns 0. After a grant it either schedules a TTS download or, depending
 * on the activity type recorded in NaviEventHub, resets navigation state and starts MainActivity's
 * IDS entry. Each grant ends with RESULT_OK and finish, a cancel with RESULT_CANCELED.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.utils.ObnUiHelper;


import java.util.ArrayList;
import app.calvevel.NavigationManager;
import app.calvevel.NaviEventHub;

public class IDSPermissionActivity extends MNPermissionActivity {
    public static Intent getIDSPermissionActivity(Context context, PermissionInfo[] permissionInfos) {
        Intent intent = new Intent(context, IDSPermissionActivity.class);
        intent.putExtra("permissionInfos", permissionInfos);
        return intent;
    }

    @Override
    protected void onCancel2() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPermissionGranted() {
        // With no TTS present and the permission-changed flag unset, the download is requested
        // 1000 ms later through mHandler while this screen finishes at once.
        if (!ObnUiHelper.existTTS() && !NaviEventHub.getInstance().isIdsPermissionChanged()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NaviEventHub.getInstance().requestTTSDownload();
                }
            }, 1000);
        } else {
            int currentActivityType = NaviEventHub.getInstance().getCurrentActivityType();
            // Types 0 and 1 skip the restart; e.g. type 30 also stops guidance, while type 5 skips
            // stopRG but still resets state and starts IDS.
            if (currentActivityType != 1 && currentActivityType != 0) {

                if (currentActivityType == 30) {
                    // 안내종료
                    NavigationManager.getInstance().stopRG();
                }

                if (!NavigationManager.getInstance().hasRouteInfo()) {
                    NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_HOME);
                }

                // Resetting the activity type to 0 makes a later grant skip this block.
                NaviEventHub.getInstance().setIdsPermissionChanged(false);
                NaviEventHub.getInstance().setCurrentActivityType(0);
                NaviEventHub.getInstance().closeNBestPopup();

                startActivity(MainActivity.getStartIDSIntent(this));
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPermissionDenied() {
    }

    @Override
    protected int getPermissionType() {
        return 1;
    }

    @Override
    protected PermissionInfo[] getPermissionInfos() {
        Parcelable[] parcelables = getIntent().getParcelableArrayExtra("permissionInfos");
        ArrayList<PermissionInfo> list = new ArrayList<>();
        // getParcelableArrayExtra returns a Parcelable[], which cannot be cast to PermissionInfo[]
        // as a whole, so each element is cast and copied.
        for(int i = 0 ; i < parcelables.length ; i ++) {
            list.add((PermissionInfo) parcelables[i]);
        }
        return list.toArray(new PermissionInfo[list.size()]);
    }

    @Override
    protected ArrayList getPermissionItems() {
        ArrayList<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(android.Manifest.permission.READ_CONTACTS, getString(R.string.permssion_tutorial_contacts_tag), getString(R.string.permssion_tutorial_contacts_desc), R.drawable.img_access_icon_address_book, false));
        items.add(new PermissionItem(android.Manifest.permission.RECORD_AUDIO, getString(R.string.permission_title_voice), getString(R.string.permission_body_voice), R.drawable.img_access_icon_mic, false));
        return items;
    }
}
