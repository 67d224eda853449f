/*
 * Hosts a web fragment that loads the legal-notice URL from a string resource and reacts to its
 * callbacks. onCreate inflates a theme-resolved layout, creates the fragment with this activity as
 * its callback, and places it into the layout's container. The fragment later calls onOK, onCancel
 * or onError. A flag set in onDestroy stops a late onOK from calling finish, and onError shows a
 * network-problem popup in which OK and cancel both close the screen.
 */
package com.selbetix.obn.ui.setting;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.setting.list.SettingWebFragment;

public class SettingLegalNoticeWebFragmentActivity extends BaseFragmentActivity implements SettingWebFragment.WebCallback {

	private SettingWebFragment webFragment;

	private Boolean destroyed = false;
	
	public SettingLegalNoticeWebFragmentActivity() {
		super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
	}

	/**
	 * Lets subclasses pick their own control flags; the no-argument constructor uses title bar
	 * plus main menu.
	 */
	public SettingLegalNoticeWebFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is resolved through the theme lookup, so every themed variant must contain
		// the container id used in the replace below.
		setContentView(getThemeResourceId(ResourceIds.setting_legal_activity_layout));

		webFragment = SettingWebFragment.newInstance(getString(R.string.str_setting_legal_web_url), this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.id_setting_legal_notice_web_fragment_activity_layout, webFragment);

		transaction.commit();
		setIdsButtonVisible(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		destroyed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onOK() {
		if(destroyed) return;
		finish();
	}

	/**
	 * Cancel from the web fragment is ignored and the screen stays open.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onError() {
		PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.str_popup_dialog_title), getString(R.string.str_unstable_network), 0,
				new PopupDialogFragment2.OkListener() {
					@Override
					public void onOk() {
						finish();
					}
				},	new PopupDialogFragment2.CancelListener() {
					@Override
					public void onCancel() {
						finish();
					}
				}).show(getSupportFragmentManager(), "network_notice");
	}
}
