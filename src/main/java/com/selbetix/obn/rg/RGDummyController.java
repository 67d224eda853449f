/*
 * A do-nothing controller: its init and destroy overrides have empty bodies.
 */
package com.selbetix.obn.rg;

import android.content.Context;

public class RGDummyController extends RGBaseController {

	@Override
	public void init(Context context, int serviceId, String dataPath) {
	}
	
	@Override
	public void destroy() {
	}
}
