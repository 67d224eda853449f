package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.api.DownloadController2;
import app.calvevel.EngineManager;

/**
 * Job 12, downloads: the map download screen, as the settings open it, lists the map parts the download
 * server offers with their state; a download started from a row runs through its progress to the
 * installed state, shown on the row and answered by the download controller.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = BehindLicence.behindIntro();
	}

	@Test
	public void mapPartDownloadsToInstalled() throws Exception {
		// Settings, map download: with map parts missing the app says so first, and OK opens the map download.
		Activity settings = StartProgram.start(SettingMainActivity.class.getName(), SettingMainActivity.getSettingMainActivity(app));
		SettingMainActivityTest.row(settings, settings.getString(R.string.download_file_map_title)).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment notice = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("download_category_map_dialog");
		assertNotNull(SettingMainActivityTest.text(notice.getView(), settings.getString(R.string.download_map_not_exist)));
		notice.getView().findViewById(R.id.id_dialog_fragment_ok_button).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(DownloadMapActivity.class.getName(), intent.getComponent().getClassName());

		Activity activity = StartProgram.start(DownloadMapActivity.class.getName(), intent);
		DownloadController2 controller = EngineManager.getInstance().getDownloadController();
		// The map parts with the state the server and the device give: the capital area is not installed.
		View capital = row(activity, activity.getString(R.string.str_download_category_map_item_1_title));
		assertNotNull(SettingMainActivityTest.text(capital, activity.getString(R.string.str_download_state_text1)));
		assertNotNull(SettingMainActivityTest.text(capital, "150MB, " + activity.getString(R.string.str_download_category_map_item_1_description)));
		assertEquals(-1, controller.getDownloadStatus(1, 0));
		assertNotNull(row(activity, activity.getString(R.string.str_download_category_map_item_6_title)));
		// the list's edit buttons stay folded away (the list is not in edit mode)
		assertFalse(activity.findViewById(R.id.id_recyclerview_button1).isShown());

		// What the download controller reports to its listeners while the part downloads.
		Recorder recorder = new Recorder();
		controller.addListener(recorder);
		Button download = (Button) capital.findViewById(R.id.id_list_item_download_btn_download);
		assertEquals(View.VISIBLE, download.getVisibility());
		assertEquals(activity.getString(R.string.str_download), download.getText().toString());
		download.performClick();
		ShadowLooper.idleMainLooper();
		// its progress reaches the row: a bar that fills and the cancel button, before it is installed
		long deadline = System.currentTimeMillis() + 10000;
		while (!capital.findViewById(R.id.id_list_item_download_btn_cancel).isShown() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			capital = row(activity, activity.getString(R.string.str_download_category_map_item_1_title));
		}
		assertTrue(SettingMainActivityTest.find(capital, ProgressBar.class).getProgress() > 0);
		while (!recorder.completed && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(recorder.completed);
		assertTrue(recorder.success);
		assertEquals(100, recorder.lastPercent);
		assertTrue(recorder.progressCalls >= 2);
		assertTrue(recorder.installing);

		assertEquals(1, controller.getDownloadStatus(1, 0));
		assertTrue(controller.existDownloadItem(1, 0));
		capital = row(activity, activity.getString(R.string.str_download_category_map_item_1_title));
		assertNotNull(SettingMainActivityTest.text(capital, activity.getString(R.string.str_download_state_text2)));
		assertEquals(View.VISIBLE, capital.findViewById(R.id.id_list_item_download_btn_delete).getVisibility());
		assertEquals(View.GONE, capital.findViewById(R.id.id_list_item_download_btn_download).getVisibility());
		controller.removeListener(recorder);
	}

	@Test
	public void deleteReturnsPartToNotInstalled() throws Exception {
		Activity activity = StartProgram.start(DownloadMapActivity.class.getName(), DownloadMapActivity.getDownloadMapActivity(app));
		DownloadController2 controller = EngineManager.getInstance().getDownloadController();
		// Jeolla is on the device in an older version than the server's: update or delete.
		View jeolla = row(activity, activity.getString(R.string.str_download_category_map_item_4_title));
		assertNotNull(SettingMainActivityTest.text(jeolla, activity.getString(R.string.str_download_state_text3)));
		assertEquals(0, controller.getDownloadStatus(1, 3));
		assertTrue(controller.existDownloadItem(1, 3));
		jeolla.findViewById(R.id.id_list_item_download_btn_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(controller.existDownloadItem(1, 3));
		assertEquals(-1, controller.getDownloadStatus(1, 3));
		jeolla = row(activity, activity.getString(R.string.str_download_category_map_item_4_title));
		assertNotNull(SettingMainActivityTest.text(jeolla, activity.getString(R.string.str_download_state_text1)));
		assertEquals(View.VISIBLE, jeolla.findViewById(R.id.id_list_item_download_btn_download).getVisibility());
	}

	private static View row(Activity activity, String title) {
		RecyclerView list = SettingMainActivityTest.find(activity.getWindow().getDecorView(), RecyclerView.class);
		SettingMainActivityTest.layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (SettingMainActivityTest.text(list.getChildAt(i), title) != null) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + title);
	}

	/** A peer of the download controller: records its callbacks for the capital area part (1, 0). */
	static class Recorder implements app.listener.DownloadListener {
		volatile int lastPercent = -1;
		volatile int progressCalls;
		volatile boolean installing;
		volatile boolean completed;
		volatile boolean success;

		@Override public void onDownloadStarted(int category, int index) { }
		@Override public void onDownloadProgressChanged(int category, int index, int percent) {
			if (category == 1 && index == 0) { lastPercent = percent; progressCalls++; }
		}
		@Override public void onDownloadCompleted(int category, int index, boolean result, int reason) {
			if (category == 1 && index == 0) { success = result; completed = true; }
		}
		@Override public void onDownloadInstalling(int category, int index, boolean result) {
			if (category == 1 && index == 0 && result) installing = true;
		}
		@Override public void onDownloadDeleted(int category, int index) { }
		@Override public void onDownloadCancel(int category, int index) { }
		@Override public void onDownloadConnectionLost(int category, int index, int reason) { }
	}
}
