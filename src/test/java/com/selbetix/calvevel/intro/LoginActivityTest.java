package com.selbetix.calvevel.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.MyInfoActivity;
import com.selbetix.calvevel.NoticeActivityTest;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.StartProgram;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.login.AppPreferences;

/**
 * Login (job 18): the screen the intro's login step starts for a result. Skipping and backing out
 * answer the codes the intro reads; the sign-in services are outside, so a sign-in ends on its
 * failure or cancel path and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = BehindLicence.device();
		// Android creates the manifest's providers when the process starts; the Facebook SDK initialises from its own
		StartProgram.createProviders(app);
		// the engine as the intro leaves it before its login step
		BehindLicence.introEngine(app);
	}

	private LoginActivity start() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private static DialogFragment popup(LoginActivity screen, String tag) {
		ShadowLooper.idleMainLooper();
		DialogFragment popup = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, popup);
		return popup;
	}

	@Test
	public void skipAndBackAnswerTheResultsTheIntroReads() {
		LoginActivity screen = start();
		assertTrue(AppPreferences.getNeedToShowWalkThrough(app));
		screen.findViewById(R.id.withoutLoginButton).performClick();
		DialogFragment confirm = popup(screen, "login_without_login");
		assertEquals(screen.getString(R.string.ok_regist_device),
				((TextView) confirm.getDialog().findViewById(R.id.id_id_popup_dialog_fragment_text)).getText().toString());
		confirm.getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(3062, shadowOf(screen).getResultCode());
		assertFalse(AppPreferences.getNeedToShowWalkThrough(app));

		// back asks first; OK leaves with 3065 and the walk-through stays due
		screen = start();
		screen.onBackPressed();
		popup(screen, "login_back_button").getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(3065, shadowOf(screen).getResultCode());
		assertTrue(AppPreferences.getNeedToShowWalkThrough(app));
	}

	@Test
	public void signInsThatDoNotHappenLeaveTheScreenOpen() {
		LoginActivity screen = start();
		// only the app's rows show; the Facebook library's own button, which starts its login, stays hidden
		assertFalse(screen.findViewById(R.id.btn_fb_login).isShown());
		View progress = screen.findViewById(R.id.progressBar);

		// Naver: its sign-in server cannot be reached; the progress ends and nothing is answered
		screen.findViewById(R.id.naverLoginButton).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, progress.getVisibility());
		assertFalse(screen.isFinishing());

		// Google: the sign-in screen comes back with no account chosen
		screen.findViewById(R.id.googleLoginButton).performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(GoogleLoginController.RC_SIGN_IN, signIn.requestCode);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, progress.getVisibility());
		assertFalse(screen.isFinishing());

		// Facebook: its login screen comes back cancelled
		screen.findViewById(R.id.facebookLoginButton).performClick();
		ShadowActivity.IntentForResult facebook = shadowOf(screen).getNextStartedActivityForResult();
		assertNotNull(facebook);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(screen).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, progress.getVisibility());
		assertFalse(screen.isFinishing());

		// offline: each sign-in is refused at once with the network message
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.naverLoginButton).performClick();
		assertEquals(screen.getString(R.string.login_error_network), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void myInfoFirstSliderIsTheDrivingExperience() {
		// My info as the main menu opens it for a signed-in user: the first slider is the one its list reads as
		// the driving experience, with that scale
		Activity screen = Robolectric.buildActivity(MyInfoActivity.class, new Intent(app, MyInfoActivity.class).putExtra("loginOk", true)).setup().get();
		ShadowLooper.idleMainLooper();
		List<String> texts = NoticeActivityTest.texts(screen.getWindow().getDecorView());
		assertTrue(texts.contains(screen.getString(R.string.driving_experience_title)));
		assertTrue(texts.contains(screen.getString(R.string.driving_experience_low)));
	}

	@Test
	public void myInfoRowsShowEveryChoiceAndTheirWords() {
		Activity screen = Robolectric.buildActivity(MyInfoActivity.class, new Intent(app, MyInfoActivity.class).putExtra("loginOk", true)).setup().get();
		ShadowLooper.idleMainLooper();
		View list = screen.findViewById(R.id.recyclerview_login);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 40000);
		List<String> texts = NoticeActivityTest.texts(list);
		// the age row offers all six age groups (the first two sat in a hidden row)
		assertTrue(texts.contains("10대"));
		// the last row's withdrawal and save controls read their words
		assertTrue(texts.contains("회원 탈퇴"));
		assertTrue(texts.contains("저장"));
		// the logout question's yes button reads as a yes, not as the reset question
		for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
			View row = ((android.view.ViewGroup) list).getChildAt(i);
			if (NoticeActivityTest.texts(row).contains(screen.getString(R.string.my_info_logout))) row.performClick();
		}
		ShadowLooper.idleMainLooper();
		DialogFragment logout = (DialogFragment) ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("myinfo_logout");
		assertEquals(screen.getString(R.string.confirm_str), ((TextView) logout.getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button)).getText().toString());
	}
}
