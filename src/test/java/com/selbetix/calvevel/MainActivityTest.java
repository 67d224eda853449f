package com.selbetix.calvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.calvevel.EngineManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main map screen, started behind the licence checks as the intro hands over to it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		EngineManager.releaseInstance();
	}

	@Test
	public void mainMapShowsItsControlsAndTheSearchBarOpensTheSearch() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE);
		BehindLicence.enter(app);
		StartProgram.createProviders(app);
		StartProgram.bindConnectorService(app);
		Activity main = StartProgram.start(MainActivity.class.getName(), new Intent());

		assertFalse(main.isFinishing());
		assertTrue(EngineManager.isValidInstance());
		// The search bar shows its hint; the menu and search buttons are on screen.
		TextSwitcher hint = main.findViewById(R.id.id_main_search_bar_control_search_text_switcher);
		assertEquals(app.getString(R.string.str_input_keyword_hint_message), ((TextView) hint.getCurrentView()).getText().toString());
		View menu = main.findViewById(R.id.id_main_search_bar_control_menu_button);
		assertNotNull(menu);
		assertEquals(View.VISIBLE, menu.getVisibility());

		main.findViewById(R.id.id_main_search_bar_control_search_button).performClick();
		ShadowLooper.idleMainLooper();
		Intent next;
		String started = null;
		while ((next = shadowOf(main).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(SearchMainActivity.class.getName())) {
				started = next.getComponent().getClassName();
			}
		}
		assertEquals(SearchMainActivity.class.getName(), started);
	}
}
