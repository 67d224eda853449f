package com.selbetix.calvevel;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import app.calvevel.EngineManager;

/**
 * Tests and tries of the jobs begin behind the licence checks, whose stand-ins always refuse.
 * The intro's checks are left behind by starting the screen it would hand over to (MainActivity).
 * The engine's own check (com.selbetix.obn.AuthInfo) runs again on every engine start; its stand-in
 * answers that the licence server refuses to answer, and the engine then keeps the grant that an
 * earlier, passed check left on the device. A test begins behind it as such a device: this writes that
 * grant. Only tests and the start class call this; the program and its stand-ins never do.
 * The set-ups the tests share behind it are here too: the device, and the engine as it is brought up.
 */
public final class BehindLicence {
	/** AuthInfo.PERMISSION_ALL: route guide, route plan, search, map, simulation, OBD, user data. */
	static final int GRANTED = 0x7f;

	private BehindLicence() {
	}

	public static void enter(Context context) {
		context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putInt("Auth", GRANTED).commit();
	}

	/** A user's device behind the checks: the location and phone permissions allowed as the user would. */
	public static Application device() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		enter(app);
		return app;
	}

	/** device(), with its storage mounted (the engine's data lives there). */
	public static Application deviceWithStorage() {
		Application app = device();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	/** As a device behind the intro: permissions granted, licence grant kept, engine up. */
	public static Application behindIntro() {
		Application app = device();
		// what the intro runs before it hands over: engine up and the app's default settings written
		OBNApplication.getInstance().initInstance(false, null);
		assertTrue(EngineManager.isValidInstance());
		return app;
	}

	/** The engine as the intro leaves it (OBNApplication.initInstance's own values). */
	public static void introEngine(Context context) {
		EngineManager.getInstance().init(context, MainActivity.class, 1, 0x1FF53, "CalvevelOBN/Data", "YOUR_AUTH_KEY");
	}

	/** The engine up as the app's screens and services bring it up: initInstance with its login check. */
	public static void engineUpWithLoginCheck(Application app) {
		((OBNApplication) app).initInstance(true, null);
	}

	/** Behind the licence check, the engine up as the application starts it; the application. */
	public static OBNApplication appWithEngine() {
		OBNApplication app = (OBNApplication) RuntimeEnvironment.getApplication();
		enter(app);
		assertTrue(app.initInstance(false, null));
		return app;
	}
}
