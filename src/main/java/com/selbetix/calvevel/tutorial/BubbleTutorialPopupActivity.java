/*
 * Shows a tutorial message that arrives in its starting intent and closes when a view calls
 * onClick. The enter animation is turned off by the intent flag, and the exit animation is turned
 * off in onPause. The typeface is applied to the whole window once the content is set.
 */
package com.selbetix.calvevel.tutorial;

import app.calvevel.ProductConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbetix.calvevel.R;

public class BubbleTutorialPopupActivity extends Activity {

	private static final String INTENT_MESSAGE = "INTENT_MESSAGE";

	/**
	 * Builds the launch intent, with the message stored under INTENT_MESSAGE; the message may be
	 * null.
	 */
	public static Intent getBubbleTutorialPopupActivityIntent(Context context, String message) {
		Intent intent = new Intent(context, BubbleTutorialPopupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(INTENT_MESSAGE, message);
		return intent;
	}

	private String message;
	private TextView messageView;

	public void onClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubble_tutorial_popup);
		message = getIntent().getStringExtra(INTENT_MESSAGE);
		messageView = (TextView) findViewById(R.id.control_bubble_message);
		// With a null or empty message, the text from the layout stays.
		if(!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		ProductConfig.setTypeFace((ViewGroup) getWindow().getDecorView());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing 0 for both transitions stops the activity from animating away.
		overridePendingTransition(0, 0);
	}
}
