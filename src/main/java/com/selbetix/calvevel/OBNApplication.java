/*
 * Holds the process-wide application object and starts the navigation engine when asked. The
 * constructor stores itself in a static field, so the static getters work before onCreate.
 * initInstance must be called explicitly. It checks the theme files, initializes EngineManager
 * with fixed service, module and path values, and writes default settings. It can also switch the
 * locale and attaches an analytics tracker. When loginCheck is set, it checks the saved SNS login
 * and reports the outcome through LoginCallback. destoryInstance releases the engine again.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.kakao.sdk.common.KakaoSdk;
import com.selbetix.calvevel.intro.CalvevelLoginController;
import com.selbetix.obn.ui.aot.AotInitializer;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import app.api.BackOfficeController2;
import app.api.LocationController2;
import app.api.SettingsStore;
import app.login.AppPreferences;
import app.login.CalvevelUser;

import java.util.Locale;

public class OBNApplication extends MultiDexApplication {

	/**
	 * Set in the constructor, so it stays null only until the framework creates the Application
	 * object.
	 */
	private static OBNApplication mInstance = null;
    private static final String DATA_PATH = "CalvevelOBN/Data";

	private static final String AUTHKEY = "YOUR_AUTH_KEY";

    private static final int SERVICE = 1;
	private static final int PRIVATE_MODULE = 1 << 15;
	private static final int MODULES = 0x1FF53;

    public static OBNApplication getInstance()
	{
		return mInstance;
	}
	
	public static Context getContext()
	{
		// Returns null instead of throwing when called before the application exists.
		return mInstance != null ? mInstance.getApplicationContext() : null;
	}

	public static String getDataPath()
	{
		return DATA_PATH;
	}

	public OBNApplication()
	{
		// Registering before AotInitializer.init means getInstance and getContext already return
		// this object while that call runs, and for every later caller.
		setInstance(this);
		AotInitializer.init(this);
	}
	
	private static void setInstance(OBNApplication application)
	{   
		mInstance = application;
	}

	public void destoryInstance()
	{
		// Only releases the engine; mInstance is left in place.
		EngineManager.releaseInstance();
	}

	/**
	 * EngineManager 초기화
	 *
	 * @param loginCheck 로그인 동작을 하여야 하는 경우는 true
	 * @param callback 콜백
	 * @return 정상이면 true
	 */
	public boolean initInstance(boolean loginCheck, final LoginCallback callback )
	{
		// Runs before engine init, against the same DATA_PATH that the engine is given.
		ObnUiHelper.checkThemeFile(getApplicationContext(), DATA_PATH, "ver", "calvevel.png");

        // res gates every later step: the settings, the tracker and the login check all run only
        // when engine init succeeded.
        boolean res =  EngineManager.getInstance().init(getApplicationContext(), MainActivity.class, SERVICE, MODULES, DATA_PATH, AUTHKEY);

		// Product 구분
		ProductConfig.init(getApplicationContext(), ProductConfig.PRODUCT_TYPE_CALVEVEL_3);

        if(res) {
            final SettingsStore settingController = EngineManager.getInstance().getSettingController();
            if(settingController != null) {
				// These values are written on every successful init, so anything stored under
				// these keys is replaced each time.
				settingController.setValue( "SETTING_APP_USE_LAST_ROUTE_POPUP", false );
				settingController.setValue( "SETTING_APP_RECENT_ROUTE_POPUP_DISPLAY_TIME_SECOND", 0);
				settingController.setValue( "SETTING_APP_USE_WAYPOINT", true);
				settingController.setValue( "SETTING_FAVORITE_HOME_NAME", getString(R.string.favorite_home) );
				settingController.setValue( "SETTING_FAVORITE_OFFICE_NAME", getString(R.string.favorite_office) );
				settingController.setValue( "SETTING_MAP_USE_DRIVE_TRAFFIC_ROUTE_MODE",true);
				settingController.setValue( "SETTING_RG_HIGHWAY_MODE", false );
				// USE_IDS is turned off in both the UI preference store and the engine settings.
				PreferenceHelper.setValue(getContext(), "USE_IDS", false);
                settingController.setValue( "USE_IDS", false);

                // Type 0, the default, shows nothing; types 1 and 2 each show a short toast naming
                // the selected server.
                int apiServerType = settingController.getIntValue( "SETTING_APP_API_SERVER_TYPE", 0 ) ;
                if ( apiServerType == 1 ) {
                	Toast.makeText(this, "검증서버", Toast.LENGTH_SHORT).show();
				} else if ( apiServerType == 2) {
					Toast.makeText(this, "개발서버", Toast.LENGTH_SHORT).show();
				}
				// GPS logging starts only if the setting is on and a location controller exists;
				// the log file name comes from ObnUiHelper.getNewGpsFileName.
				boolean useGpsLog = settingController.getBooleanValue("SETTING_GPS_LOG", false);
				if(useGpsLog){
				    LocationController2 locationController2 = EngineManager.getInstance().getLocationController();
				    if(locationController2 != null) {
						locationController2.saveLog(ObnUiHelper.getNewGpsFileName(getContext()));
						Toast.makeText(getContext(), "Save GPS Log Start", Toast.LENGTH_SHORT).show();
					}
                }

				Configuration config = getBaseContext().getResources().getConfiguration();
				Locale loc = null;
				// 0 keeps the system locale, 1 forces Korean and 2 forces English; any other value
				// leaves loc null and the configuration untouched.
				int languageinfo = settingController.getIntValue("SETTING_APP_LANGUAGE", 0);
				if(languageinfo == 1)
				{
					loc = Locale.KOREA;
				}
				else if(languageinfo == 2)
				{
					loc = Locale.ENGLISH;
				}
				if( loc != null)
				{
					// The JVM default locale and the base context resources are both updated, so
					// formatting and resource lookups use the chosen language.
					Locale.setDefault(loc);
					config.locale = loc;
					getBaseContext().getResources().updateConfiguration( config,getBaseContext().getResources().getDisplayMetrics());
				}
            }
			// Runs whenever engine init succeeded, even if the settings controller was null.
			BackOfficeController2 backOfficeController = EngineManager.getInstance().getBackOfficeController();
            if(backOfficeController != null) {
                final Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
                backOfficeController.setTracker(tracker);
            }

        }
		// The login check needs both a successful init and loginCheck true; otherwise the callback
		// is not invoked at all.
		if ( res == true && loginCheck == true )
		{
	        /* login 관련 설정 */
	        boolean useLogin = AppPreferences.getUseLogin(this);
	        if ( useLogin == true )
	        {
	        	// 로그인 관련
	        	String calvevelId = CalvevelUser.sharedInstance().loadSNSId();
	        	int snsType = CalvevelUser.sharedInstance().loadSNSType();
	        	// A missing SNS id or an SNS type of 0 is treated as not logged in, and the caller
	        	// is told to go to the intro screen.
	        	if ( calvevelId == null || snsType == 0 )
	        	{
					if (callback != null)
						callback.onNeedToMoveIntro();
	        	}
	        	else
	        	{
	    			CalvevelLoginController calvevelLoginController = new CalvevelLoginController();
	        		// Only the success flag reaches the caller; resultCode and resultMessage are
	        		// dropped.
	        		calvevelLoginController.requestCalvevelUserInfo(calvevelId, snsType, new CalvevelLoginController.LoginCheckCallback() {
					
						@Override
						public void onResult(boolean isSuccess, int resultCode, String resultMessage) {
							if ( callback != null )
								callback.onLoginResult(isSuccess);
						}
					});
	        	}
	        }
	        else
	        {
				// When login is disabled in preferences, the caller gets false instead of a move
				// to the intro.
				if ( callback != null )
					callback.onLoginResult(false);
	        }
			
		}


		return res;
	}

	/**
	 * Receives the outcome of the login check in initInstance: either a login result or a request
	 * to go to the intro screen.
	 */
	public interface LoginCallback {
		void onLoginResult(boolean result);
		void onNeedToMoveIntro();
	}

	@Override
	public void onCreate()
	{
		// The Kakao SDK is initialized at process start, independent of initInstance, with the key
		// taken from string resources.
		super.onCreate();

		//kakao init
		KakaoSdk.init(this, getResources().getString(R.string.kakaotalk_authkey));
	}

}
