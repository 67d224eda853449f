package com.selbetix.offboardnavi.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.IntroPermissionActivity;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.StartProgram;

import app.calvevel.EngineManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's intro steps, started as Android starts the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CalvevelIntroActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return StartProgram.start(CalvevelIntroActivity.class.getName(), intent);
	}

	@Test
	public void withPermissionsAllowed_theIntroEndsInTheRootCheckRefusal() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_MEDIA_IMAGES);
		Activity intro = launch();

		// Step 0 passes without asking; the root check (RootBeer) refuses on this host, which has su, and the
		// intro goes no further: no permission screen, no main screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.str_root_permission_error)));
		Intent next;
		while ((next = shadowOf(intro).getNextStartedActivity()) != null) {
			String started = next.getComponent() == null ? "" : next.getComponent().getClassName();
			assertFalse(started.equals(MainActivity.class.getName()));
			assertFalse(started.equals(IntroPermissionActivity.class.getName()));
		}
	}

	@Test
	public void permissionStep_asksFirstAndEndsTheIntroWhenRefused() throws Exception {
		Activity intro = launch();

		ShadowActivity shadow = shadowOf(intro);
		ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
		assertNotNull(asked);
		assertEquals(IntroPermissionActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(7006, asked.requestCode);

		// The asked screen, refused as a user would: its button asks, the system answers "deny". Its second button
		// then shows, reading 다음에.
		Activity screen = StartProgram.start(IntroPermissionActivity.class.getName(), asked.intent);
		// a row's title carries its required/optional mark once
		assertEquals("위치 (필수)", ((TextView) screen.findViewById(R.id.permission_item_title_txt_view)).getText().toString());
		screen.findViewById(R.id.mn_permission_okButton).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		int[] denied = new int[request.requestedPermissions.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
		Button later = screen.findViewById(R.id.mn_permission_cancelButton);
		assertTrue(later.isShown());
		assertEquals(app.getString(R.string.permission_later), later.getText().toString());

		shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void frontNoticeStep_getsTheNoticeServersAnswerAndGoesOn() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_MEDIA_IMAGES);
		CalvevelIntroActivity intro = (CalvevelIntroActivity) launch();
		// This host stops the intro at the root check; the steps up to the notice are taken as passed:
		// the engine up behind the licence checks, terms and login done.
		BehindLicence.appWithEngine();
		MainActivity.noticeId = 17;
		intro.mCurrentStep = intro.INTRO_STEP_FRONT_NOTICE;
		intro.newCheckAndRunCalvevelFrontPopup();

		long end = System.currentTimeMillis() + 5000;
		while (intro.mCurrentStep == intro.INTRO_STEP_FRONT_NOTICE && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// No notice server here: the answer is a failure, which shows no notice, and the intro goes on.
		assertEquals(-1, MainActivity.noticeId);
		assertEquals(intro.INTRO_STEP_APP_HASH_CHECK, intro.mCurrentStep);
		EngineManager.releaseInstance();
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}
}
