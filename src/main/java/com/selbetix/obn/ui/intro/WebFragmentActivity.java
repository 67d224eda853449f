/*
 * Hosts a single SettingWebFragment created from the URL that a subclass returns from getUrl,
 * placing it in the layout's container during onCreate. Subclasses supply only the URL and the
 * control flags passed on to BaseFragmentActivity.
 */
package com.selbetix.obn.ui.intro;

import com.selbetix.calvevel.R;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.setting.list.SettingWebFragment;

public abstract class WebFragmentActivity extends BaseFragmentActivity {
	public WebFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_fragment_activity);

        
        // getUrl is called here, after setContentView, so any subclass state it reads must be set
        // before onCreate runs.
        SettingWebFragment settingWebFragment = SettingWebFragment.newInstance(getUrl());
        
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); // 새로운 Transaction 을 얻어옵니다.
        // replace removes any fragment the container already holds before adding this one, and
        // commit schedules the transaction rather than running it at once.
        transaction.replace(R.id.id_web_fragment_activity_layout, settingWebFragment); //들어갈 div 를 지정해주고 들어갈 내용을 연결해줍니다.
        transaction.commit(); //다음 Transaction 적용합니다.
		
	}

	protected abstract String getUrl();
}
