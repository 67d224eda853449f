package com.selbetix.calvevel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;


import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.login.CalvevelUser;

/**
 * Welcome popup (job 22): shows the signed-in user's driving profile and car settings, and closes on its own
 * after five seconds or on its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomePopupActivityTest {
	@Before
	public void setUp() throws Exception {
		// Android creates the manifest's providers when the process starts; Picasso takes its context from its own
		StartProgram.createProviders(RuntimeEnvironment.getApplication());
		CalvevelUser.releaseInstance();
		CalvevelUser user = CalvevelUser.sharedInstance();
		user.setCarType(2);
		user.setCarFuel(1);
		user.setCarSymbol(0);
		user.setHipass(true);
	}

	@Test
	public void showsProfileAndClosesByItself() {
		Activity popup = Robolectric.buildActivity(WelcomePopupActivity.class).setup().get();
		Resources res = popup.getResources();
		List<String> texts = NoticeActivityTest.texts(popup.getWindow().getDecorView());
		assertTrue(texts.contains(res.getStringArray(R.array.car_type_list)[2]));
		assertTrue(texts.contains(res.getStringArray(R.array.car_fuel_list)[1]));
		assertTrue(texts.contains(res.getStringArray(R.array.car_symbol_list)[0]));
		assertTrue(texts.contains(res.getString(R.string.hipass_label) + " " + res.getString(R.string.hipass_use)));
		assertTrue(texts.contains(CalvevelUser.sharedInstance().getDrivingExpString()));

		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		assertFalse(popup.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(popup.isFinishing());

		popup = Robolectric.buildActivity(WelcomePopupActivity.class).setup().get();
		popup.findViewById(R.id.bt_close).performClick();
		assertTrue(popup.isFinishing());
	}
}
