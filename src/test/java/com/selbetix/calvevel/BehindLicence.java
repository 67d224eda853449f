package com.selbetix.calvevel;

import android.content.Context;

/**
 * Tests and tries of the jobs begin behind the licence checks, whose stand-ins always refuse.
 * The intro's checks are left behind by starting the screen it would hand over to (MainActivity).
 * The engine's own check (com.selbetix.obn.AuthInfo) runs again on every engine start; its stand-in
 * answers that the licence server refuses to answer, and the engine then keeps the grant that an
 * earlier, passed check left on the device. A test begins behind it as such a device: this writes that
 * grant. Only tests and the start class call this; the program and its stand-ins never do.
 */
public final class BehindLicence {
	/** AuthInfo.PERMISSION_ALL: route guide, route plan, search, map, simulation, OBD, user data. */
	static final int GRANTED = 0x7f;

	private BehindLicence() {
	}

	public static void enter(Context context) {
		context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putInt("Auth", GRANTED).commit();
	}
}
