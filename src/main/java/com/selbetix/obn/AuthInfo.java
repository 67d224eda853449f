/*
 * Holds the app's authorization state as a bitmask of feature flags and answers permission queries
 * against it. Construction initializes a native device link from the manager's device info,
 * registers for setting changes, and then starts an authorization check on a background thread.
 * That thread stores the native result and caches it in shared preferences, or falls back to the
 * cached values when the native call reports failure. A change to the server-type setting re-runs
 * the check, and destroy unregisters the listener.
 */
package com.selbetix.obn;

import app.api.SettingsStore;

import app.device.DeviceInfo;

import app.listener.SettingListener;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbetix.obn.common.AuthResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AuthInfo implements SettingListener {
	public static final int PERMISSION_NONE = 0;
	public static final int PERMISSION_ROUTE_GUIDE = 1;
	public static final int PERMISSION_ROUTE_PLAN = 2;
	public static final int PERMISSION_SEARCH = 4;
	public static final int PERMISSION_MAP = 8;
	public static final int PERMISSION_SIMUL = 16;
	public static final int PERMISSION_OBD_SYNC = 32;
	public static final int PERMISSION_USER_DATA = 64;
	/**
	 * Union of the seven single-feature flags: 1+2+4+8+16+32+64 = 127 (0x7f). PERMISSION_PRIVATE,
	 * at 255, also sets the top bit.
	 */
	public static final int PERMISSION_ALL = PERMISSION_ROUTE_GUIDE|PERMISSION_ROUTE_PLAN|PERMISSION_SEARCH|PERMISSION_MAP|PERMISSION_SIMUL|PERMISSION_OBD_SYNC|PERMISSION_USER_DATA;  
	public static final int PERMISSION_PRIVATE = 255;


	private final Context	context;
	private final String  	authKey;
	
	/**
	 * Stays null until a check completes; it is written from the background thread and read by
	 * hasPermission.
	 */
	private AuthResult 		authResult = null;
	
    private final SettingsStore settingController;

	/**
	 * checkAuth runs last, so context and authKey are already assigned when it reads them.
	 */
	public AuthInfo(Context context, String authKey, int serverType) {
		initSmartLink();
		this.context = context;
		this.authKey = authKey;
		
		settingController = OBNManager.getInstance().getSettingController(serverType);
		if(settingController != null){
			settingController.addListener(this);
		}
		
		checkAuth();
	}
	
	private void initSmartLink() {
		DeviceInfo deviceInfo = OBNManager.getInstance().getSmartLinkInfo();
		if(deviceInfo != null){
			 nativeSmartlinkInit(deviceInfo.PhoneNum, deviceInfo.AppVersion, deviceInfo.OSVersion , deviceInfo.NationCode, deviceInfo.DeviceId, deviceInfo.DeviceModel, deviceInfo.AppVersionCode,deviceInfo.NetworkType);
		}
	}

	public void destroy(){
		if(settingController != null){
			settingController.removeListener(this);
		}
	}

	/**
	 * Names only exact single values, so a combination such as 3 (RouteGuide|RoutePlan), or
	 * PERMISSION_ALL, returns an empty string.
	 */
	public String getPermissionType(int permission) {
		switch (permission) {
		case PERMISSION_NONE:			return "NONE";			
		case PERMISSION_ROUTE_GUIDE:	return "RouteGuide";	
		case PERMISSION_ROUTE_PLAN:		return "RoutePlan";		
		case PERMISSION_SEARCH:			return "Search";		
		case PERMISSION_MAP:			return "MAP";			
		case PERMISSION_SIMUL:			return "Simul";			
		case PERMISSION_OBD_SYNC:		return "OBD";	
		case PERMISSION_USER_DATA:		return "UserData";	
		case PERMISSION_PRIVATE:		return "Private";	

		}
		return "";
	}

	public boolean hasPermission(int permission) {
		// Until an auth result has been stored, every permission query returns true.
		if (authResult == null) {
			return true;
		}
		// All requested bits must be set. With authType 5 (RouteGuide|Search), asking for 1 gives
		// 5&1=1, which is true, while asking for 3 gives 5&3=1, which is false.
		boolean has = (authResult.authType&permission) == permission;
		return has;
	}

	private void checkAuth() {
		// Without a context or key no check runs, and authResult keeps its current value.
		if (context == null || authKey == null) {
			return;
		}

		final String packageName = context.getPackageName(); 

		// For this one package name, while the current time is less than thirty days past the
		// parsed fixed date, a result with all seven flags (0x7f) and service id 1000 is set
		// directly, and no native check runs.
		if(packageName.equals("com.example.mappyframework.sample")){
			DateFormat df = new SimpleDateFormat("yyMMdd", Locale.US);
			Date date;
			try {
				date = df.parse("170104");
				// Thirty days in milliseconds is 2,592,000,000, which exceeds the int range, so
				// the long literals keep the product from overflowing.
				Date addDate = new Date(date.getTime() + 1000l * 60l*60l*24l*30l);
				if(addDate.getTime() > System.currentTimeMillis()){
					authResult = new AuthResult(1, 0x7f, 1000);
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		Thread t = new Thread("Smart Link") {
			@Override
			public void run() {
				try {
					// Waits 100 ms before the native call; an interrupt is only logged, and the
					// check still runs.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				try {
					AuthResult resultObj = nativeGetApplAuthChk01(authKey, "com.selbetix.mappyobn", packageName, null, "CalvevelFramework", null);
					// A negative code means the native check failed. The last cached bitmask and
					// service id are used instead, defaulting to 0 (no permissions) and 1000, with
					// resultCode 0.
					if (resultObj.resultCode < 0) {
						SharedPreferences pref = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
						int authType = pref.getInt("Auth", 0);
						int serviceId = pref.getInt("ServiceId", 1000);
						authResult = new AuthResult(0, authType, serviceId);
					}else {
						// On success the result is kept, and its flags and service id are cached
						// for later failures; commit writes synchronously on this thread.
						authResult = resultObj;
						SharedPreferences.Editor editor = context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit();
						editor.putInt("Auth", resultObj.authType);
						editor.putInt("ServiceId", resultObj.serviceId);
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	private static native AuthResult nativeGetApplAuthChk01(String authKey, String ian, String itsid, String so, String product, String telno);
	private static native boolean nativeSmartlinkInit(String szPhoneNum, String szAppVer, String szOsVer, String szNationCode, String szDeviceId, String szDeviceModel, int nAppVerCode, int nNetType);


	@Override
	public void onSettingChanged(String settingID, Object oldValue) {
		// Only the server-type setting re-runs the check, and each run starts a new thread.
		if("SETTING_APP_API_SERVER_TYPE".equals(settingID)){
			checkAuth();
		}
	}
}
