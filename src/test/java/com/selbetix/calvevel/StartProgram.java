package com.selbetix.calvevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The host's part: starts the program as Android would, under Robolectric.
 * Robolectric creates OBNApplication from the manifest; this starts an activity with the intent given by
 * system properties, lets the main looper run, and prints what the screen shows.
 * start.activity (class name; default: the launcher), start.action, start.data, start.extras (k=v,k=v),
 * start.png (file to write a picture of the screen to). An activity other than the launcher begins behind the
 * licence checks (BehindLicence). As Android's window does when a screen is shown, the screen's SurfaceViews get
 * their surface (SurfaceHolder callbacks surfaceCreated and surfaceChanged with the view's size); a map's GL thread
 * then draws on it through the EGL stand-in (stubs/engine, com.google.android.gles_jni.EGLImpl).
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
		// What the screen went on to open, as Android would bring it up next.
		for (Intent next; (next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("=== started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.toString()));
		}
		// The dialog on top: the last one shown that is still showing.
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing()) dialog = shown;
		}
		if (dialog != null) {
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
		if (createSurfaces(controller.get().getWindow().getDecorView())) {
			runUntilQuiet();
		}
		return controller.get();
	}

	/**
	 * Android's window gives each shown SurfaceView of the screen its surface: surfaceCreated, then surfaceChanged
	 * with the view's size, to the callbacks added to its holder. True when there was one.
	 */
	static boolean createSurfaces(View view) {
		if (!view.isShown()) return false;
		boolean created = false;
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
			holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
			created = true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) created |= createSurfaces(group.getChildAt(i));
		}
		return created;
	}

	/**
	 * What a surface's GL thread draws reaches the main looper from that thread: let the main looper run (its clock
	 * going with the time that passes) until nothing more has come for a while, at most a few seconds.
	 */
	static void runUntilQuiet() {
		long end = System.currentTimeMillis() + 5000;
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			quiet = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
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
