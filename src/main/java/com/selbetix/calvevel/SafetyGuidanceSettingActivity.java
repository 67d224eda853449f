/*
 * Safety-guidance settings screen built on the base settings activity; it requests the main menu
 * and title bar, then sets its title after the base onCreate has run.
 */
package com.selbetix.calvevel;

import android.os.Bundle;

import com.selbetix.calvevel.setting.SafetyGuidanceSettingFragmentActivity;

/*
 * 내용 : 안전운전 가이드 환경 설정 Activity
 */

public class SafetyGuidanceSettingActivity extends SafetyGuidanceSettingFragmentActivity
{
    public SafetyGuidanceSettingActivity()
    {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_safety_guidance_setting_default);
    }

}
