package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.selbetix.calvevel.partners.PartnersAppFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Partner apps (job 22): the list shows the partner services; with no partner app installed a tap
 * opens its store page.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnersAppActivityTest {
	@Test
	public void listsPartnersAndOpensStorePageOfMissingApp() {
		Application app = BehindLicence.device();
		BehindLicence.introEngine(app);

		Activity screen = Robolectric.buildActivity(PartnersAppActivity.class, PartnersAppActivity.getPartnersAppActivityIntent(app)).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(NoticeActivityTest.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.partners)));
		GridView grid = screen.findViewById(R.id.layout_partners_app_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(NoticeActivityTest.texts(grid.getAdapter().getView(0, null, grid)).contains(screen.getString(R.string.partners_app_item_parkhere)));

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// the Parkhere item's own store page
		assertEquals("market://details?id=" + PartnersAppFragmentActivity.EXTERAL_APP_PKG_PARK_HERE, store.getDataString());
	}

	@Test
	public void tapOnMissingAppOnADeviceWithoutAStoreKeepsTheListOpen() {
		Application app = BehindLicence.device();
		BehindLicence.introEngine(app);
		shadowOf(app).checkActivities(true); // nothing on this device opens a market:// link

		Activity screen = Robolectric.buildActivity(PartnersAppActivity.class, PartnersAppActivity.getPartnersAppActivityIntent(app)).setup().get();
		ShadowLooper.idleMainLooper();
		GridView grid = screen.findViewById(R.id.layout_partners_app_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertFalse(screen.isFinishing());
	}
}
