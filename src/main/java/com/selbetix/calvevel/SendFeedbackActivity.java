/*
 * Thin subclass of the feedback web screen: it adds a launch intent and sets the title after the
 * parent has built and attached the web fragment.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SendFeedbackActivity extends SendFeedBackWebFragmentActivity
{
	private static final String TAG = "SendFeedbackActivity";

	public static Intent getSendFeedbackActivityIntent(Context c)
	{
		return new Intent(c, SendFeedbackActivity.class);
	}

	public SendFeedbackActivity()
	{
		// Passes the same flags the parent's no-argument constructor uses.
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_app_opinion);
	}
}
