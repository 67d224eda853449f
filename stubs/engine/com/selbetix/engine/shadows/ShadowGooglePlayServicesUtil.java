// Stand-in for Google Play services on the device, as the served library's availability check (GooglePlayServicesUtil) sees it: the device has it.
package com.selbetix.engine.shadows;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GooglePlayServicesUtil.class, isInAndroidSdk = false)
public class ShadowGooglePlayServicesUtil {

    /** PushRegistrar asks before it registers with GCM: Play services is installed, enabled and up to date. */
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
