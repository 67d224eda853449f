package com.selbetix.calvevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Helper J6's temporary try harness (removed before hand-over). */
@RunWith(RobolectricTestRunner.class)
public class J6Try {
	@Test
	public void tryAll() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
		BehindLicence.enter(application);
		app.calvevel.EngineManager.getInstance().init(application, MainActivity.class, 1, 0x1FF53, "CalvevelOBN/Data", "YOUR_AUTH_KEY");
		String[] names = System.getProperty("try.list").split(";");
		for (String spec : names) {
			String[] p = spec.split("\\|");
			Intent intent = new Intent();
			if (p.length > 1) {
				for (String kv : p[1].split(",")) {
					String[] a = kv.split("=", 2);
					if (a[0].equals("category_code") || a[0].equals("list_column_count")) intent.putExtra(a[0], Integer.parseInt(a[1]));
					else if (a[0].equals("sub_category_code_list")) { ArrayList<Integer> l = new ArrayList<>(); for (String x : a[1].split("/")) l.add(Integer.parseInt(x)); intent.putIntegerArrayListExtra(a[0], l); }
					else if (a[0].equals("sub_category_title_list")) { ArrayList<String> l = new ArrayList<>(); for (String x : a[1].split("/")) l.add(x); intent.putStringArrayListExtra(a[0], l); }
					else intent.putExtra(a[0], a[1]);
				}
			}
			try {
				Activity a = StartProgram.start(p[0], intent);
				for (int i = 0; i < 5; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
				System.out.println("=== " + p[0] + (a.isFinishing() ? " (finishing)" : ""));
				StartProgram.print(a.getWindow().getDecorView(), "  ");
			} catch (Throwable t) {
				System.out.println("=== " + p[0] + " FAILED: " + t);
				StackTraceElement[] st = t.getStackTrace();
				for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("      at " + st[i]);
				Throwable c = t.getCause();
				while (c != null) { System.out.println("    cause " + c); StackTraceElement[] cs = c.getStackTrace(); for (int i = 0; i < Math.min(8, cs.length); i++) System.out.println("      at " + cs[i]); c = c.getCause(); }
			}
		}
	}

	@Test
	public void trySummaryView() throws Exception {
		if (System.getProperty("try.view") == null) return;
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
		BehindLicence.enter(application);
		app.calvevel.EngineManager.getInstance().init(application, MainActivity.class, 1, 0x1FF53, "CalvevelOBN/Data", "YOUR_AUTH_KEY");
		app.api.DownloadController2 dc = app.calvevel.EngineManager.getInstance().getDownloadController();
		dc.downloadItem(4, 0);
		long deadline = System.currentTimeMillis() + 10000;
		while (dc.getDownloadStatus(4, 0) != 1 && System.currentTimeMillis() < deadline) Thread.sleep(20);
		ShadowLooper.idleMainLooper();
		com.selbetix.obn.common.TrafficInfoItem item = new com.selbetix.obn.common.TrafficInfoItem("경부고속도로", 101);
		app.calvevel.EngineManager.getInstance().getTrafficController().addInterestSummaryItem(item, false);
		Intent intent = TrafficSummaryViewActivity.getTrafficSummaryViewActivityIntent(application, item);
		try {
			Activity a = StartProgram.start(TrafficSummaryViewActivity.class.getName(), intent);
			for (int i = 0; i < 40; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
			System.out.println("=== view" + (a.isFinishing() ? " (finishing)" : ""));
			StartProgram.print(a.getWindow().getDecorView(), "  ");
			Activity m = StartProgram.start(TrafficMainActivity.class.getName(), new Intent());
			for (int i = 0; i < 40; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
			System.out.println("=== main" + (m.isFinishing() ? " (finishing)" : ""));
			StartProgram.print(m.getWindow().getDecorView(), "  ");
			Activity il = StartProgram.start(TrafficSummaryInterestListActivity.class.getName(), new Intent());
			for (int i = 0; i < 40; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
			System.out.println("=== interest" + (il.isFinishing() ? " (finishing)" : ""));
			StartProgram.print(il.getWindow().getDecorView(), "  ");
			android.appwidget.AppWidgetManager awm = android.appwidget.AppWidgetManager.getInstance(application);
			int id = shadowOf(awm).createWidget(com.selbetix.calvevel.widget.TrafficWidget.class, R.layout.appwidget);
			for (int i = 0; i < 40; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
			System.out.println("=== widget " + id);
			StartProgram.print(shadowOf(awm).getViewFor(id), "  ");
		} catch (Throwable t) {
			System.out.println("=== FAILED: " + t);
			t.printStackTrace(System.out);
		}
	}
}
