/*
 * Wraps the system connectivity, Wi-Fi and power services to query the network state and to switch
 * Wi-Fi off and back on. Both switching methods first read SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE
 * from the engine's settings store. They do nothing when that setting is present and false. The
 * query methods read the active network once per call and log the result, and the three
 * isConnected checks report true when the lookup throws. The handler, bound to the constructing
 * thread, delays the toast shown after Wi-Fi is turned off.
 */
package com.selbetix.obn.ui.utils;

import app.api.SettingsStore;
import app.device.DebugLog;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

public class NetworkHelper {

    private Context context;
    private ConnectivityManager connectivityManager = null;
    private WifiManager wifiManager;
    private Handler handler;

    public NetworkHelper(Context c) {
        context = c;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        handler = new Handler();
    }

    /**
     * 와이파이 강제로 꺼버리기
     * @return : 와이파이 상태 (켜져 있으면 true 아니면 false)
     */
    public boolean forceConnectingToMobile() {

        // A null store or a missing key both let the method go on, because the default passed here
        // is true.
        SettingsStore settingsStore = EngineManager.getInstance().getSettingController();
        if(settingsStore != null && !settingsStore.getBooleanValue(
                "SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE", true)) {
            return false;
        }

        // Returns true when wifi was on at the call and the platform did not refuse to turn it
        // off, even if turning it off threw.
        if (isWifiEnabled()) {
            boolean changed = true;
            try{
                changed = wifiManager.setWifiEnabled(false);
            } catch (Exception e){
                e.printStackTrace();
            }
            if (!changed) {
                return false;
            }
            // The notice appears five seconds later on the handler's thread, and it is still shown
            // if Wi-Fi comes back on before then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.str_wifi_off_msg), Toast.LENGTH_SHORT).show();
                }
            }, 5 * 1000);
            return true;
        }
        return false;
    }

    /**
     * 와이파이를 켜준다.
     */
    public void forceConnectionToWifi() {

        SettingsStore settingsStore = EngineManager.getInstance().getSettingController();
        if(settingsStore != null && !settingsStore.getBooleanValue(
                "SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE", true)) {
            return;
        }

        if (!isWifiEnabled()) // 없는 경우 켜 줍니다.
        {
            try {
                // The result of the switch is ignored, so a caller cannot tell whether Wi-Fi
                // actually came on.
                wifiManager.setWifiEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isAvaiableWifi() {
        // Looks at the Wi-Fi network whether or not it is the active one, unlike isConnectedWiFi.
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetwork.isAvailable();
    }

    public boolean isConnectedMobile() {
        boolean status = false;
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                    status = true;
            }
            DebugLog.d("NetworkUtils", "isConnectedMobile : " + status);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup is treated as connected, so callers go on as if the network were
            // usable.
            status = true;
        }

        return status;
    }

    public boolean isConnectedNetwork() {
        boolean status = false;
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Any active network, of any type, counts as connected.
            if (info != null) status = true;
            DebugLog.d("NetworkUtils", "isConnectedNetwork : " + status);
        } catch (Exception e) {
            e.printStackTrace();
            status = true;
        }
        return status;
    }

    public boolean isConnectedWiFi() {
        boolean status = false;
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI)
                    status = true;
            }
            DebugLog.d("NetworkUtils", "isConnectedWifi : " + status);
        } catch (Exception e) {
            e.printStackTrace();
            status = true;
        }
        return status;
    }
    /**
     * Uses the context passed in rather than the one the helper holds.
     */
    public boolean isPowerSavingMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);


        if( pm .isPowerSaveMode() == true){
            return true;
        }else{
            return false;
        }
    }
    public boolean isRestrictBackgroundData() {
        // Before Android N the check is skipped and false is returned; an exception inside it also
        // ends in false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                boolean networkMeter = connectivityManager.isActiveNetworkMetered();
                int status = connectivityManager.getRestrictBackgroundStatus();

                DebugLog.e("network", "networkMeter " + networkMeter + " status " + status);

                // Both conditions must hold: a metered active network and a restrict-background
                // status of exactly 3. Any other status, or an unmetered network, gives false.
                if(networkMeter == true && status == 3){
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

}
