/*
 * Legal notice screen that reuses its parent, which loads the legal URL into a web fragment; this
 * subclass passes the title-bar and main-menu flags and sets the legal title.
 */
package com.selbetix.obn.ui.setting;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingLegalNoticeActivity extends SettingLegalNoticeWebFragmentActivity {


	public SettingLegalNoticeActivity() {
		super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
	}

	/**
	 * Builds an explicit intent with no extras; the page URL comes from a string resource read in
	 * the parent.
	 */
	public static Intent getSettingLegalNoticeActivityIntent(Context context) {
		return new Intent(context, SettingLegalNoticeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.str_setting_legal);
	}
}
