/*
 * Opens the main settings screen. An optional string in the intent is handed to the parent through
 * getFocusingItemTitle. The screen also decides what its IDS button does, depending on whether
 * NaviEventHub reports a permission change.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.calvevel.setting.SettingsMainFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import app.calvevel.NaviEventHub;

public class SettingMainActivity extends SettingsMainFragmentActivity
{
	public static Intent getSettingMainActivity(Context c)
	{
		return new Intent(c, SettingMainActivity.class);
	}

	/**
	 * searchType is stored under INTENT_TUTORIAL and returned by getFocusingItemTitle. The one-argument
	 * overload leaves it null.
	 */
	public static Intent getSettingMainActivity(Context c, String searchType)
	{
		Intent i = new Intent(c, SettingMainActivity.class);
		i.putExtra(INTENT_TUTORIAL, searchType);
		return i;
	}

	public SettingMainActivity()
	{
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_title_setting);

	}

	@Override
	protected void onIdsButtonClicked()
	{
		// If the permission state is unchanged, it only checks availability and starts IDS. If it
		// changed, it checks CALL_PHONE, then TTS, and only then launches through MainActivity.
		// Example: with the permission missing, the permission screen opens and the flag stays set
		// for the next click.
		if (!NaviEventHub.getInstance().isIdsPermissionChanged())
		{
			if (NaviEventHub.getInstance().checkIDSAvaialable(true))
			{
				NaviEventHub.getInstance().startIds();
			}
		}
		else
		{
			PermissionInfo[] permissionInfos = new PermissionInfo[] { new PermissionInfo(android.Manifest.permission.CALL_PHONE, getString(R.string.noti_permission_phone)) };

			if (!hasAllPermissions(permissionInfos))
			{
				startActivityForResult(IDSPermissionActivity.getIDSPermissionActivity(this, permissionInfos), IDS_PERMISSION_REQ_CODE);
			}
			else
			{
				if (!ObnUiHelper.existTTS())
				{
					NaviEventHub.getInstance().requestTTSDownload();
				}
				else
				{
					Intent intent = MainActivity.getStartIDSIntent(this);
					startActivity(intent);
					// The flag is cleared only on the path that launches IDS, so the permission
					// and TTS-download paths re-check on the next click.
					NaviEventHub.getInstance().setIdsPermissionChanged(false);
				}
			}

		}

	}

	private static final String INTENT_TUTORIAL = "INTENT_TUTORIAL";
	private static final int IDS_PERMISSION_REQ_CODE = 12346;

	@Override
	protected String getFocusingItemTitle()
	{
		// Returns null when the one-argument factory built the intent.
		return getIntent().getStringExtra(INTENT_TUTORIAL);
	}

}
