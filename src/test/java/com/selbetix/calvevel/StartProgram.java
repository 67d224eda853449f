package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's part: starts the program as Android would, under Robolectric.
 * Robolectric creates OBNApplication from the manifest; this starts an activity with the intent given by
 * system properties, lets the main looper run, and prints what the screen shows.
 * start.activity (class name; default: the launcher), start.action, start.data, start.extras (k=v,k=v),
 * start.png (file to write a picture of the screen to). An activity other than the launcher begins behind the
 * licence checks (BehindLicence).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	static final String LAUNCHER = "com.selbetix.offboardnavi.intro.CalvevelIntroActivity";

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", LAUNCHER);
		Intent intent = new Intent();
		String action = System.getProperty("start.action");
		if (action == null && name.equals(LAUNCHER)) {
			intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		} else if (action != null) {
			intent.setAction(action);
		}
		String data = System.getProperty("start.data");
		if (data != null) intent.setData(Uri.parse(data));
		String extras = System.getProperty("start.extras");
		if (extras != null && !extras.isEmpty()) {
			for (String pair : extras.split(",")) {
				String[] kv = pair.split("=", 2);
				intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// The permissions the app asks the user for, allowed as a user would.
		org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE,
				android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.POST_NOTIFICATIONS);
		if (!name.equals(LAUNCHER)) {
			BehindLicence.enter(app);
			bindConnectorService(app);
		}
		createProviders(app);
		Activity activity = start(name, intent);
		System.out.println("=== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("=== dialog: " + dialog.getClass().getName());
			print(dialog.getWindow().getDecorView(), "  ");
		}
		String png = System.getProperty("start.png");
		if (png != null) {
			View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
			write(activity.getWindow().getDecorView(), png);
			if (root != activity.getWindow().getDecorView()) write(root, png.replace(".png", "-dialog.png"));
		}
	}

	/** Starts the named activity with the intent and lets the main looper run; used by the tests too. */
	@SuppressWarnings("unchecked")
	public static Activity start(String className, Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
		intent.setClassName("com.selbetix.calvevel", className);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** Android creates the manifest's content providers when the process starts. */
	public static void createProviders(android.app.Application app) throws Exception {
		android.content.pm.ProviderInfo[] providers = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
		for (android.content.pm.ProviderInfo provider : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
			Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
		}
	}

	/** Android creates a bound service when it is bound: the main screen binds the car-interface service. */
	public static void bindConnectorService(android.app.Application app) {
		android.content.ComponentName connector = new android.content.ComponentName(app, OBNConnectorService.class);
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(connector,
				Robolectric.buildService(OBNConnectorService.class).create().get().onBind(new Intent().setComponent(connector)));
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
		}
	}

	static void write(View view, String file) throws Exception {
		int w = view.getWidth() > 0 ? view.getWidth() : 480, h = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== picture: " + file);
	}
}
