package com.selbetix.calvevel.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.selbetix.calvevel.BehindLicence;
import com.selbetix.calvevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Walk-through and consent (job 18): agreeing needs every box, answers RESULT_OK to the intro, and
 * the personal-information terms open on their own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkThroughActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = BehindLicence.device();
	}

	private WalkThroughActivity start() {
		WalkThroughActivity screen = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	@Test
	public void consentNeedsEveryBoxAndAnswersOk() {
		WalkThroughActivity screen = start();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
		View all = screen.findViewById(R.id.allAgreeCheckView);
		View agree = screen.findViewById(R.id.agreeButton);
		int[] children = {R.id.childAgreeCheckView, R.id.serviceAgreeCheckView, R.id.locationAgreeCheckView, R.id.personalAgreeCheckView};
		assertFalse(agree.isEnabled());
		// each box names what it agrees to
		assertEquals(screen.getString(R.string.calvevel_setting_terms3), ((TextView) screen.findViewById(R.id.locationAgreeCheckView)).getText().toString());

		// "all" ticks every box; one box taken back clears "all" and the agreement
		all.performClick();
		for (int id : children) assertTrue(screen.findViewById(id).isSelected());
		assertTrue(agree.isEnabled());
		screen.findViewById(R.id.locationAgreeCheckView).performClick();
		assertFalse(all.isSelected());
		assertFalse(agree.isEnabled());
		screen.findViewById(R.id.locationAgreeCheckView).performClick();
		assertTrue(all.isSelected());
		assertTrue(agree.isEnabled());

		// the personal-information terms open on their own screen
		screen.findViewById(R.id.personalAgreeView).performClick();
		Intent terms = shadowOf(screen).getNextStartedActivity();
		assertEquals(WalkThroughPersonalInformationActivity.class.getName(), terms.getComponent().getClassName());
		WalkThroughPersonalInformationActivity termsScreen = Robolectric.buildActivity(WalkThroughPersonalInformationActivity.class, terms).setup().get();
		termsScreen.findViewById(R.id.policyLink).performClick();
		Intent policy = shadowOf(termsScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals(termsScreen.getString(R.string.privacy_policy_link), policy.getDataString());
		termsScreen.findViewById(R.id.backButton).performClick();
		assertTrue(termsScreen.isFinishing());

		agree.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void backConfirmedLeavesWithTheExitCode() {
		WalkThroughActivity screen = start();
		screen.onBackPressed();
		ShadowLooper.idleMainLooper();
		DialogFragment popup = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("login_back_button");
		popup.getDialog().findViewById(R.id.id_popup_dialog_fragment_ok_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(3065, shadowOf(screen).getResultCode());
	}
}
