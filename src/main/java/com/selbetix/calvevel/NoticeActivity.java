/*
 * Shows the notice web page in the settingLayout container and marks notices as seen as soon as
 * the screen opens. To do this it clears the "PREF_IS_NEW_NOTICE" flag and stores
 * MainActivity.noticeId as the last listed notice id.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.setting.list.SettingWebFragment;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import app.login.AppPreferences;
import app.calvevel.NaviEventHub;

public class NoticeActivity extends BaseFragmentActivity
{
    public static final String NOTICE_URL = "https://update.example/NMproduct/Live/M/notice/";
    public static Intent getNotificationActivityIntent(Context context){
        return new Intent(context, NoticeActivity.class);
    }

    public NoticeActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each creation replaces whatever is in settingLayout with a new web fragment for
        // NOTICE_URL.
        SettingWebFragment mainFragment = SettingWebFragment.newInstance(NOTICE_URL);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.settingLayout, mainFragment);
        transaction.commit();

        setTitle(R.string.strObnNoticeNotfication);

        // Runs in every onCreate, so just opening the screen clears the new-notice flag, whether
        // or not the page loads.
        PreferenceHelper.setValue(this, "PREF_IS_NEW_NOTICE", false);
        AppPreferences.setLastListNoticeId(this, MainActivity.noticeId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports 81 as the current activity type on every resume.
        NaviEventHub.getInstance().setCurrentActivityType(81);
    }
}
