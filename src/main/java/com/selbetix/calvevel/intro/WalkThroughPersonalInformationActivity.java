/*
 * Shows the personal-information terms screen in portrait. Its back button finishes the screen,
 * and its policy link opens the privacy policy URL from a string resource in an ACTION_VIEW
 * intent. getActivityIntent builds the explicit intent that WalkThroughPageFragment uses to open
 * it.
 */
package com.selbetix.calvevel.intro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragmentActivity;

public class WalkThroughPersonalInformationActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View backButton = null;
	private View policyLink = null;

	public WalkThroughPersonalInformationActivity() {
		super(0);
	}

	public static Intent getActivityIntent(Context context) {
		return new Intent(context, WalkThroughPersonalInformationActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.policyLink:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.superOnCreate(savedInstanceState, true);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_walkthrough_personalinfo, false, true);

		backButton = findViewById(R.id.backButton);
		policyLink = findViewById(R.id.policyLink);

		// The back button is shown selected from the start; both views must be in the layout, or
		// these calls throw.
		backButton.setSelected(true);
		backButton.setOnClickListener(this);
		policyLink.setOnClickListener(this);
	}
}
