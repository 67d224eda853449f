/*
 * Opens the development settings screen. If the engine instance is not valid in onCreate, it
 * re-initialises the engine and logs the result, then sets the development title.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selbetix.calvevel.setting.SettingIDSFragmentActivity;
import app.calvevel.EngineManager;
import app.error.Logger;

public class SettingIDSActivity extends SettingIDSFragmentActivity
{
	private static final String TAG = "SettingIDSActivity";

	public static Intent getSettingIDSActivity(Context c)
	{
		return new Intent(c, SettingIDSActivity.class);
	}

	public SettingIDSActivity()
	{
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The initInstance result is only logged; the screen continues even when it returns false.
		if (!EngineManager.isValidInstance())
		{
			Logger.crashlytics(Log.VERBOSE, "SettingIDSActivity", "onCreate invalid instance");
			boolean ret = OBNApplication.getInstance().initInstance(true, null);
			Logger.crashlytics(Log.VERBOSE, "SettingIDSActivity", "onCreate initInstance ret " + ret);
		}

		setTitle(R.string.setting_title_development);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
