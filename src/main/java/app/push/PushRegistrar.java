/*
 * Obtains a GCM registration ID for the device and keeps it, together with the app version code,
 * in private shared preferences. initGcm first checks Google Play services, then reuses a stored
 * ID if it was saved under the current version code; otherwise it registers on an AsyncTask
 * background thread, passes the new ID to the app's private controller and stores it. Registration
 * errors are only logged, so a failed attempt stores nothing and the next initGcm call tries
 * again.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.calvevel.CalvevelPrivateController;

public class PushRegistrar {

    private GoogleCloudMessaging gcm = null;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    private String regId = null;

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Request code that the Play services resolution dialog reports back with.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    private boolean checkPlayServices(Context context)
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (ConnectionResult.SUCCESS != resultCode)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                // The context must be an Activity here because the error dialog needs one; any
                // other Context makes this cast throw ClassCastException.
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i("XQZ", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail, so the checked
            // exception is rethrown unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        // The file is named by MainActivity's simple class name, so renaming that class leaves a
        // previously stored ID unread.
        return context.getSharedPreferences( MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private String getStoredRegId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i("XQZ", "Registration not found.");
            return "";
        }
        // An ID stored under another app version is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("XQZ", "App version changed.");
            return "";
        }
        return registrationId;
    }

    private void sendRegIdToBackend(String registrationId)
    {
        if (null != registrationId)
        {
            // Sends only when the manager returns a controller for id 1; otherwise the ID is still
            // stored below without being sent.
            CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(1);
            if ( null != controller)
            {
                controller.sendGCMReqId(registrationId);
            }

            Log.e("XQZ", this.getClass().getName() + ".sendRegistrationIdToBackend");
        }
        else
        {
            Log.e("XQZ", this.getClass().getName() + ".sendRegistrationIdToBackend NULL");
        }
    }

    private void storeRegId(Context context, String regId)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("XQZ", "Saving regId on app version " + appVersion);
        Log.e("XQZ", this.getClass().getName() + ".storeRegistrationId");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which is acceptable because this is only called from the
        // background task.
        editor.commit();
    }

    private void registerInBackground(final Context context)
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                String msg = "";
                try
                {
                    if (null == gcm)
                    {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // register blocks on the network, which is why this runs in doInBackground
                    // rather than on the calling thread.
                    regId = gcm.register(SENDER_ID);

                    Log.e("XQZ", this.getClass().getName() + ".doInBackground - Device registered");

                    sendRegIdToBackend(regId);

                    // Stored after sending, so if registering or sending throws, nothing is stored
                    // and the next start registers again.
                    storeRegId(context, regId);
                }
                catch (Exception ex)
                {
                    Log.e("XQZ", this.getClass().getName() + ".doInBackground - Device cannot registered : " + ex.getMessage());
                }
                // The returned string is always empty and nothing reads it, as no onPostExecute is
                // defined.
                return msg;
            }

        }.execute(null, null, null);
    }

    public void initGcm(Context context)
    {
        if(checkPlayServices(context))
        {
            gcm = GoogleCloudMessaging.getInstance(context);
            // An empty result means either no stored ID or one saved under a different version
            // code, and both lead to a fresh registration.
            regId = getStoredRegId(context);

            if (regId.isEmpty())
            {
                registerInBackground(context);
            }
            else
            {
                Log.e("XQZ", this.getClass().getName() + ".onCreate - mRegId found");
            }
        } else
        {
            Log.i("XQZ", "No valid Google Play Services APK found.");
        }
    }
}
