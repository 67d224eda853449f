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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbetix.calvevel.setting.FrontNoticeFragmentActivity;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.login.AppPreferences;

/**
 * Notices and feedback pages (job 19): web pages of servers outside this build. The screens ask for
 * the right page, keep their own state, and take the page's load failure down their error path.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = BehindLicence.device();
		BehindLicence.introEngine(app);
	}

	@Test
	public void noticeListLoadsNoticePageAndMarksNoticeSeen() {
		PreferenceHelper.setValue(app, "PREF_IS_NEW_NOTICE", true);
		MainActivity.noticeId = 17;
		Activity screen = Robolectric.buildActivity(NoticeActivity.class, NoticeActivity.getNotificationActivityIntent(app)).setup().get();
		ShadowLooper.idleMainLooper();

		assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.strObnNoticeNotfication)));
		WebView page = SettingMainActivityTest.find(screen.getWindow().getDecorView(), WebView.class);
		assertEquals(NoticeActivity.NOTICE_URL, shadowOf(page).getLastLoadedUrl());
		assertFalse(PreferenceHelper.getBooleanValue(app, "PREF_IS_NEW_NOTICE", true));
		assertEquals(17, AppPreferences.getLastListNoticeId(app));

		// the notice server cannot be reached: the error page gives way to a blank one
		fail(page);
		assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void frontNoticeAsksForItsNoticeAndRemembersDoNotShowAgain() {
		Intent intent = new Intent(app, FrontNoticeFragmentActivity.class)
				.putExtra(FrontNoticeFragmentActivity.INTENT_FRONT_NOTICE_ID, 5)
				.putExtra(FrontNoticeFragmentActivity.INTENT_FRONT_NOTICE_TYPE, FrontNoticeFragmentActivity.FRONT_NOTICE);
		Activity screen = Robolectric.buildActivity(FrontNoticeFragmentActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();

		WebView page = SettingMainActivityTest.find(screen.getWindow().getDecorView(), WebView.class);
		assertEquals(FrontNoticeFragmentActivity.URL_NOTICE_POPUP + "?id=5&mode=notice", shadowOf(page).getLastLoadedUrl());

		screen.findViewById(R.id.btnCheckBox).performClick();
		screen.findViewById(R.id.btnClose).performClick();
		assertEquals(5, AppPreferences.getLastPopUpNoticeId(app));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void feedbackPageThatCannotLoadOffersToLeave() {
		FragmentActivity screen = Robolectric.buildActivity(SendFeedbackActivity.class,
				SendFeedbackActivity.getSendFeedbackActivityIntent(app)).setup().get();
		ShadowLooper.idleMainLooper();

		assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.setting_app_opinion)));
		WebView page = SettingMainActivityTest.find(screen.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(SendFeedBackWebFragmentActivity.URL_FEED_BACK));

		fail(page);
		DialogFragment popup = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("network_notice");
		assertNotNull(popup);
		TextView message = popup.getDialog().findViewById(R.id.id_id_popup_dialog_fragment_text);
		assertEquals(screen.getString(R.string.msg_ask_network_connect), message.getText().toString());
		popup.getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button).performClick();
		assertTrue(screen.isFinishing());
	}

	/** What the WebView reports when the page's host cannot be reached. */
	static void fail(WebView page) {
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
	}

	/** The texts the screen shows. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
