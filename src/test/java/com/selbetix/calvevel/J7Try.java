package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helper J7's temporary try harness (removed before hand-over): StartProgram with permissions granted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J7Try {
	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
		BehindLicence.enter(application);
		if (System.getProperty("start.engine") != null)
			app.calvevel.EngineManager.getInstance().init(application, MainActivity.class, 1, 0x1FF53, "CalvevelOBN/Data", "YOUR_AUTH_KEY");
		String name = System.getProperty("start.activity");
		Intent intent = new Intent();
		String extras = System.getProperty("start.extras");
		if (extras != null && !extras.isEmpty()) {
			for (String pair : extras.split(",")) {
				String[] kv = pair.split("=", 2);
				intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		Activity activity = StartProgram.start(name, intent);
		for (int i = 0; i < 10; i++) { Thread.sleep(100); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
		System.out.println("=== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		StartProgram.print(activity.getWindow().getDecorView(), "  ");
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("=== dialog: " + dialog.getClass().getName());
			StartProgram.print(dialog.getWindow().getDecorView(), "  ");
		}
		System.out.println("=== next started: " + shadowOf(activity).getNextStartedActivity());
		String png = System.getProperty("start.png");
		if (png != null) StartProgram.write(activity.getWindow().getDecorView(), png);
	}
}
