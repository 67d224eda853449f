/*
 * Shows a terms page in a TermsWebFragment whose URL and screen title come from the launching
 * intent's terms_url and terms_title extras. onCreate inflates a theme-resolved layout, registers
 * this activity as the fragment's listener and places the fragment into the web view container.
 * When the fragment reports a loading error, a network-problem popup appears unless the activity
 * is already destroyed, and either popup button closes the screen.
 */
package com.selbetix.obn.ui.setting;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;

public class SettingTermsActivity extends BaseFragmentActivity implements TermsWebFragment.TermsWebListener {


	private static final String TAG = "SendFeedbackActivity";

	TermsWebFragment termsFragment;


	public SettingTermsActivity() {
		super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
	}

	/**
	 * Adds no extras, so callers must put terms_title and terms_url themselves; otherwise both
	 * read back as null.
	 */
	public static Intent getSettingTermsActivityIntent(Context context) {
		return new Intent(context, SettingTermsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getThemeResourceId(ResourceIds.setting_terms_layout));

		Intent intent = getIntent();

		String title = intent.getStringExtra("terms_title");
		String url = intent.getStringExtra("terms_url");

		setTitle(title);

		termsFragment = TermsWebFragment.newInstance(url);
		// The listener is set before the commit, so it is in place when the fragment starts
		// loading.
		termsFragment.setSettingTermsWebFragmentListener(this);

		setIdsButtonVisible(false);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.id_setting_webview_fragment_webview, termsFragment);
		ft.commit();
	}

	@Override
	public void onLoadingError() {
		if(mIsDestroyed) return;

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
