/*
 * The main map screen of the navigation app. It revives the navigation engine when it is missing,
 * starts and binds its background services, and listens for battery, screen and phone-call
 * changes, which drive battery saving and call-time muting. It turns view links and widget intents
 * into searches, shared-location screens or route-info screens. It also handles the base map
 * activity's callbacks for home mode, highway popups, quick menus, downloads and route statistics.
 * Several fields are shared across lifecycle calls, such as lastNaviMode, touchBlocked and
 * needClearRouteOnResume. onDestroy stops the services and releases the engine unless exitToIntro
 * has set mDoNotReleaseEngine first.
 */
package com.selbetix.calvevel;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selbetix.calvevel.aot.AOTService;
import com.selbetix.calvevel.hud.HudActivity;
import com.selbetix.calvevel.main.MapIDSStartControl;
import com.selbetix.calvevel.notification.ForegroundService;
import com.selbetix.calvevel.notification.NotificationManager;
import com.selbetix.calvevel.roadview.RoadViewRequester;
import com.selbetix.calvevel.tutorial.BubbleTutorialControl;
import com.selbetix.calvevel.tutorial.TutorialMapActivity;
import com.selbetix.calvevel.widget.TrafficWidget;
import com.selbetix.mappyobn.ids.IndicatorService;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.map.ko.KoMapController;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.GetApplAuthChk01Result;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.aot.DebugConsoleService;
import com.selbetix.obn.ui.aot.GPSSimulService;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.home.HomeModeListFragment;
import com.selbetix.obn.ui.main.DrawerMenu;
import com.selbetix.obn.ui.main.MainMapFragmentActivity;
import com.selbetix.obn.ui.map.MapButtonControl;
import com.selbetix.obn.ui.map.MapCarSyncControl;
import com.selbetix.obn.ui.popup.PopupDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.NetworkHelper;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.api.DownloadController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.RouteGuidance;
import app.api.SearchService;
import app.api.SettingsStore;
import app.api.SimulationControl;
import app.listener.DownloadListener;
import app.listener.TTSListener;
import app.error.Logger;
import app.login.AppPreferences;
import app.login.CalvevelUser;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.NavigationManager;
import app.push.PushRegistrar;
import app.share.InputDialogFragment;
import app.share.LocationShareHelper;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The screen builds on MainMapFragmentActivity, which owns the map fragment, the controllers
 * (mNavigationManager, mSettingController, mRGController and others) and mHandler, and it
 * overrides that class's hooks. The View.OnClickListener implementation has an empty onClick.
 */
public class MainActivity 
	extends 	MainMapFragmentActivity
	implements 	MapIDSStartControl.OnIDSStartClickListener
	, 			View.OnClickListener
{
	public static final String TAG = "MainActivity";

	/**
	 * The extra key for the command that onNewIntent reads; its value is one of the CMD_ strings
	 * below, and each is run on mHandler 10 ms after the intent arrives.
	 */
	private static final String INTENT_COMMAND = "command";
	private static final String CMD_START_SIMUL = "start_simul";
	private static final String CMD_START_RG = "start_rg";
	private static final String CMD_BACK_TO_INTRO = "back_to_intro";
	/**
	 * The GPS simulation command has no factory method in this class; an intent carrying it must
	 * also carry an NMEA_FILE extra, or nothing happens.
	 */
	private static final String CMD_START_SIMUL_GPS = "start_gps_simul";
	private static final String CMD_START_IDS = "start_ids";

	private static final String INTENT_ROUTE_IDX = "route_idx";

	/**
	 * The request codes share one onActivityResult dispatch, so each value has to differ from the
	 * others and from VOICE_RECOGNITION_REQUEST and REQUEST_CODE_ASK_NOTIFICATION_PERMISSIONS.
	 */
	public static final int OVERLAY_PERMISSION_REQ_CODE = 12345;
	public static final int IDS_PERMISSION_REQ_CODE = 12346;
	public static final int FAVORITE_ADD_REQ_CODE = 12347;
	/**
	 * Passed to requestPermissions for the notification permission; onRequestPermissionsResult
	 * only hands the result to the base class.
	 */
	private static final int REQUEST_CODE_ASK_NOTIFICATION_PERMISSIONS = 1001;

	public static final int WAYPOINT_POPUP_REQ_CODE = 12348;
	public static final int ROADVIEW_REQ_CODE = 12349;


	public static final int TUTORIAL_REQ_CODE = 12350;

	/**
	 * A Bundle key written as true by onSaveInstanceState. When onCreate finds it in a restored
	 * state, it hides the splash cover at once instead of waiting for the map.
	 */
	private static final String FORCE_DESTROYED = "FORCE_DESTROYED";
	/**
	 * getUriSchemeType returns these values and dispatchUri switches on them. HTTP_SCHEME_TYPE is
	 * the fallback for any URI that matches no host or scheme marker.
	 */
	private static final int HTTP_SCHEME_TYPE = 1;
	private static final int KAKAO_SCHEME_TYPE = 2;
	private static final int HMNSMAPPY_SCHEME_TYPE = 3;
	private static final int GEO_SCHEME_TYPE = 4;


	/**
	 * The request code for the speech recognizer launched by widget action 8; onActivityResult
	 * takes the first match, strips its spaces and sends it to onSearchRequested.
	 */
	private  static final int VOICE_RECOGNITION_REQUEST = 1345;

	public static int noticeId;

	/**
	 * The layer found under rl_udt by initLayout; it is looked up again on every layout inflation.
	 */
	public RelativeLayout mUDTLayer;

	/**
	 * Set by the M- branch of handleCalvevelLink before an asynchronous auth check. The auth and
	 * address callbacks read this field rather than a local copy, so they see whatever value it
	 * holds when they run.
	 */
	protected LonLat mLonLat;

	/**
	 * Set when the connector service binds and cleared when it disconnects; every call site checks
	 * it for null first and catches RemoteException.
	 */
	protected IOBNConnectorService mOBNConnectService = null;

	/**
	 * Built in onCreate before super.onCreate with only CALL_PHONE. hasAllPermissions on this
	 * array gates the IDS launch paths and the telephone info card.
	 */
	PermissionInfo[] permissionInfos;

	/**
	 * Created on the first listenPhoneState call; onDestroy unregisters phoneStateListener from it
	 * with LISTEN_NONE.
	 */
	private TelephonyManager telephonyManager;

	private PhoneStateListener phoneStateListener;

	private MapButtonControl mapButtonControl;

	/**
	 * Created in initLayout on every inflation, attached to the content layout in portrait or to
	 * the map in landscape, and hidden when home mode starts.
	 */
	private MapCarSyncControl mapCarSyncControl;

	/**
	 * Fetched from EngineManager in onCreate, which also adds downloadListener to it.
	 * processFreshUser and the progress callback use it.
	 */
	private DownloadController2 downloadController;

	/**
	 * Reassigned from EngineManager in several link and widget handlers just before use, so it
	 * follows the engine instance that is current at that moment.
	 */
	private FavoriteDestinationApi userDataController;

	/**
	 * Filled by routeToHomeOrOffice from the first item of the home/office favorite list;
	 * officeFavorite takes the second.
	 */
	private FavoriteItem homeFavorite;

	private FavoriteItem officeFavorite;

	/**
	 * Created on the first valid location, which forces a mobile data connection.
	 * connectedToMobile keeps that call's result so onDestroy can switch back to Wi-Fi.
	 */
	private NetworkHelper networkHelper;

	private FrameLayout contentLayout;

	private View routeCarSyncView;

	private boolean connectedToMobile = false;

	/**
	 * Set after the tutorial closes when home mode is turned off; the next onResume clears the
	 * route, switches to default mode and resets this flag, so it acts only once.
	 */
	private boolean needClearRouteOnResume = false;

	/**
	 * While true, dispatchTouchEvent drops every touch. startTutorialActivity sets it; it is
	 * cleared one second after the tutorial starts, on back press, in onResume and by
	 * processFreshUser's delayed task.
	 */
	private boolean touchBlocked = false;

	private boolean tutorialPending = false;

	/**
	 * Keeps the favorite slot index passed to the favorite-add screen by
	 * onHomeModeNeedToAddFavorite.
	 */
	private int pendingFavoriteIndex = -1;

	private View normalCarSyncView = null;

	/**
	 * The navigation mode saved in onPause. onResume uses it to bring home mode back, and
	 * onNewIntent resets it to -1 so an incoming command is not undone by that restore.
	 */
	private int lastNaviMode = -1;

	/**
	 * The OR of the two launch-intent handlers run in onMapFirstInit. When either consumed the
	 * intent, the mute toast and the automatic switch to home mode are skipped.
	 */
	private boolean handledIntent = false;

	/**
	 * Set only when startBackgroundServices finishes without an exception; onResume calls it again
	 * while this stays false.
	 */
	private boolean servicesStarted = false;

	/**
	 * The OR-ed SHOW_CONTROL flags tell the base activity which map overlays and fragments to
	 * build for this screen.
	 */
	public MainActivity() {
		super(SHOW_CONTROL_CONGESTION | SHOW_CONTROL_BOTTOM_SIMPLE_FRAGMENT | SHOW_CONTROL_RG_TURNPOINT_EXPAND_FRAGMENT | SHOW_CONTROL_HOME_RECENT_LIST | SHOW_CONTROL_SKIP_WAYPOINT | SHOW_CONTROL_GAS_STATION | SHOW_CONTROL_RG_SPEED_ALERT_FRAGMENT | SHOW_CONTROL_RG_LANE_FRAGMENT | SHOW_CONTROL_RG_SPEED_FRAGMENT | SHOW_CONTROL_SIMUL_FRAGMENT | SHOW_CONTROL_SEARCH_BAR);
	}

	/**
	 * Posted with a 2-second delay by startTutorialActivity and removed by onBackPressed and
	 * widget action 8. If the screen is paused or destroyed when it runs, it does nothing, and
	 * touchBlocked stays set until onResume or a back press clears it.
	 */
	Runnable tutorialRunnable = new Runnable() {
		@Override
		public void run() {
			if(mIsPaused || mIsDestroyed)
				return;

			tutorialPending = true;
			Intent intent = new Intent(MainActivity.this.getApplicationContext(), TutorialMapActivity.class);
			// Started for a result so that onActivityResult can switch to home mode, or schedule
			// the route clear, once the tutorial closes.
			startActivityForResult(intent, TUTORIAL_REQ_CODE);

			if(mHandler != null) {
				// Touches stay blocked for one more second after the tutorial launches, so taps
				// that land during the transition are dropped.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						touchBlocked = false;
					}
				}, 1000L);
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	/**
	 * SINGLE_TOP with CLEAR_TOP lets a running instance receive the command in onNewIntent, which
	 * stops route guidance in RG mode and then calls returnToIntro.
	 */
	public static Intent getBackToIntroIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(INTENT_COMMAND, CMD_BACK_TO_INTRO);
		return i;
	}

	/**
	 * IDS 실행
	 */
	public static Intent getStartIDSIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		// NEW_TASK allows this intent to be started from a non-activity context. onNewIntent runs
		// the IDS command after the usual 10 ms post plus a further 2-second delay.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(INTENT_COMMAND, CMD_START_IDS);
		return i;
	}

	/**
	 * 길안내 실행
	 */
	public static Intent getStartRGIntent(Context context) {
		// Handled in onNewIntent, which calls startRouteGuide and then tells the connector service
		// that weather info changed.
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(INTENT_COMMAND, CMD_START_RG);
		return i;
	}

	/**
	 * 모의주행 실행
	 */
	public static Intent getStartSimulIntent(Context context) {
		// Handled in onNewIntent through startSimul2, followed by the same weather notification to
		// the connector service as the route-guidance command.
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(INTENT_COMMAND, CMD_START_SIMUL);
		return i;
	}

	/**
	 * 인트로로 나감
	 */
	private void returnToIntro() {
		// Both preferences are set before the intro starts, so the intro sees the login and
		// walkthrough flags. The intro opens in a cleared task, and exitToIntro then finishes this
		// screen without releasing the engine.
		AppPreferences.setUseLoginPreference(this, true);
		AppPreferences.setNeedToShowWalkThrough(this, true);

		Intent intent = new Intent(this, CalvevelIntroActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		exitToIntro();
	}

	/**
	 * The checks use contains rather than a prefix test and run in order, so a URI holding several
	 * markers takes the first match. Anything else counts as HTTP and goes to handleCalvevelLink.
	 */
	private int getUriSchemeType(String uri) {
		String kakaoPrefix = getString(R.string.kakaomap_host);
		if(uri.contains(kakaoPrefix))
			return KAKAO_SCHEME_TYPE;

		String calvevelPrefix = getString(R.string.mappyobn_com);
		if(uri.contains(calvevelPrefix))
			return HMNSMAPPY_SCHEME_TYPE;

		String geoPrefix = getString(R.string.geo_scheme);
		if(uri.contains(geoPrefix))
			return GEO_SCHEME_TYPE;

		return HTTP_SCHEME_TYPE;
	}

	private void exitToIntro() {
		// Must be set before finish: onDestroy checks it to skip the back-office send and the
		// engine release, which keeps the engine alive for the intro.
		mDoNotReleaseEngine = true;

		NavigationManager.getInstance().stopRG();
		NavigationManager.getInstance().setMapInitListener(null);
		// Clears the listener and the init state that initLayout reads through isMapInit, so a
		// later map screen does not start out treating the map as already initialised.
		NavigationManager.getInstance().resetMapInitState();

		finish();
	}

	// ###########################################################################
	// POPUP
	// ###########################################################################
	private void showInvalidSharePoi() {
	// The shared error popup for every malformed link in the URI handlers. It shows one OK button
	// whose listeners do nothing, and each call adds another dialog under the same tag.
	PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_CANCEL,
			getString(R.string.common_information),
			getString(R.string.share_invalid_link),
			0,
			null,
			getString(R.string.common_ok),
			new PopupDialogFragment2.OkListener() {
				@Override
				public void onOk() {
				}
			},
			new PopupDialogFragment2.CancelListener() {
				@Override
				public void onCancel() {
				}
			}
	).show(getSupportFragmentManager(), "invailid_share_poi");
	}

	/**
	 * 전화 상태 리스너 등록
	 */
	private void listenPhoneState() {
		// Called once from onCreate. When the manager is first created, the current call state is
		// applied at once, so a call already in progress mutes guidance before any state change
		// arrives. Any exception is printed and ignored.
		try {
			if(telephonyManager == null) {
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				handleCallState(telephonyManager.getCallState());
			}

			if(phoneStateListener == null) {
				phoneStateListener = new PhoneStateListener() {
					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
						handleCallState(state);
					}
				};
			}

			if(telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * IDS 사용 가능 여부 콜백
	 */
	private void setupIdsAvailableListener() {
		// The listener returns true only when all permissions in permissionInfos are granted and
		// TTS data exists. startTTSDownload decides whether a missing piece also starts its remedy
		// (the permission screen or a TTS download) or is only reported. Permissions are checked
		// first, so no download is asked for until they are granted.
		NaviEventHub.getInstance().setIDSAvaliableListener(new NaviEventHub.IdsAvailableListener() {
			@Override
			public boolean onIDSAvaliable(boolean startTTSDownload) {
				if(!hasAllPermissions(permissionInfos)) {
					if(startTTSDownload) {
						Intent intent = IDSPermissionActivity.getIDSPermissionActivity(MainActivity.this, permissionInfos);
						startActivityForResult(intent, IDS_PERMISSION_REQ_CODE);
					}

					return false;
				}

				if(!ObnUiHelper.existTTS()) {
					if(startTTSDownload) {
						NaviEventHub.getInstance().requestTTSDownload();
					}

					return false;
				}

				return true;
			}
		});
	}

	/**
	 * Records that the mute was set by the call handling, so the end of a call undoes only that
	 * mute. Example: the user mutes guidance, then a call starts; isVolumeMute is already true, so
	 * this stays false and guidance stays muted after the call.
	 */
	boolean muteByCall = false;

	/**
	 * IDLE and RINGING are both treated as "not in a call"; only OFFHOOK mutes guidance, sends a
	 * touch event and marks the call state on NaviEventHub. Other values do nothing, and
	 * exceptions are swallowed.
	 */
	private void handleCallState(int callState) {
		switch(callState) {
			case TelephonyManager.CALL_STATE_IDLE:
			case TelephonyManager.CALL_STATE_RINGING: {
				try {
					if(EngineManager.isValidInstance()) {
						RouteGuidance rgController = EngineManager.getInstance().getRGController();
						if (rgController != null) {
							if (muteByCall) {
								rgController.setVolumeMute(false);
								muteByCall = false;
							}
						}
					}

					NaviEventHub.getInstance().setCallState(false);
				} catch (Exception e) {
				}
				break;
			}
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				try {
					if(EngineManager.isValidInstance()) {
						RouteGuidance rgController = EngineManager.getInstance().getRGController();
						if (rgController != null) {
							if (!rgController.isVolumeMute()) {
								rgController.setVolumeMute(true);
								muteByCall = true;
							}
						}
					}

					NaviEventHub.getInstance().sendTouchEvent();
					NaviEventHub.getInstance().setCallState(true);
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@Override
	protected void updateMapControls() {
		super.updateMapControls();

		if(mNavigationManager != null) {
			int naviMode = mNavigationManager.getNaviMode();

			if(mRGSpeedFragment != null) {
				// The speed fragment is hidden only in home mode.
				if (naviMode == NavigationManager.NAVI_MODE_HOME) {
					mRGSpeedFragment.setVisibility(View.GONE);
				}
				else {
					mRGSpeedFragment.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**********************************************************************
	 * Activity Override
	 **********************************************************************/

	public void checkNotificationPermission() {
		// A status other than 0 (PERMISSION_GRANTED) triggers the request only when no rationale
		// is pending. After a denial that makes the system ask for a rationale, this method
		// requests nothing. It is called only on API 33 and above.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != 0
				&& !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
			// 권한을 요청
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.POST_NOTIFICATIONS},
					REQUEST_CODE_ASK_NOTIFICATION_PERMISSIONS);
		}
	}

    /**********************************************************************
     * MainMapFragmentActivity, BaseFragmentActivity Override
     **********************************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false before the base dispatch means no view, the map included, receives any
        // part of the gesture while touches are blocked.
        return touchBlocked ? false : super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds this screen's own views once the base has set up the layout and its fragments;
	 * setupFragments calls it after every (re)inflation of the layout.
	 */
	private void initLayout() {
		Logger.crashlytics(Log.VERBOSE, "Main", "initLayout start");

		final View coverView = findViewById(R.id.ob_cover);
		if (coverView != null) {
			// When the map is not yet initialised, the cover is hidden after 2 seconds regardless.
			// onMapFirstInit may hide it sooner, 100 ms after the map is ready.
			if (!NavigationManager.getInstance().isMapInit()) {
				coverView.postDelayed(new Runnable() {
					@Override
					public void run() {
						coverView.setVisibility(View.GONE);
						Logger.crashlytics(Log.VERBOSE, "Main", "initLayout cover gone");
					}
				}, 2000L);
			}
		}

		contentLayout = findViewById(R.id.content_layout);

		routeCarSyncView = findViewById(R.id.v_route_car_sync);

		normalCarSyncView = findViewById(R.id.v_normal_car_sync);

		mapCarSyncControl = new MapCarSyncControl(this);

		if(!isLandscape()) {
			// 세로 모드에서는 내지도 컨트롤을
			// 액티비티뷰에 부착
			contentLayout.addView(mapCarSyncControl);
		}
		else {
			// 가로 모드에서는 내지도 컨트롤을
			// 지도뷰에 부착
			mMapFragment.addMapControl(mapCarSyncControl);
		}

		// 내지도 버튼 콜백 설정
		mMapFragment.setCustomControl(mapCarSyncControl);

		mUDTLayer = findViewById(R.id.rl_udt);

		Logger.crashlytics(Log.VERBOSE, "Main", "initLayout end");
	}

	@Override
	protected boolean isRecentPopupAllowed() {
		return false;
	}

	@Override
	protected DrawerMenu createDrawerMenu() {
		return null;
	}

	/**
	 * An empty or null keyword opens the main search screen; any other keyword goes straight to
	 * results around the current position. Voice results reach here from onActivityResult.
	 */
	@Override
	protected void onSearchRequested(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			startActivity(SearchMainActivity.getSearchMainActivityIntent(this, getCurrentLonLat()));
		}
		else {
			startActivity(SearchResultActivity.getSearchResultActivityIntent(this, keyword, getCurrentLonLat()));
		}
	}

	@Override
	protected void routeToRecentItem(POIItem poi) {
		startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, null, poi, true, false, 30180));
	}

	/**
	 * The work is posted to mHandler, so callers such as the download callbacks can use this
	 * method from any thread. Each call refreshes the map controls, starts IndicatorService and
	 * turns the arrived sound off; onSettingChanged turns that sound back on when USE_IDS is
	 * switched off.
	 */
	public void launchIndicatorService() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			    updateMapControls();

				try {

					Intent launchIntent = new Intent(MainActivity.this, IndicatorService.class);
					startService(launchIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mSettingController != null) {
					mSettingController.setValue("SETTING_RG_USE_ARRIVED_SOUND", Boolean.FALSE);
				}
			}
		});
	}

	@Override
	protected void onParkingLotRequested(Location center) {
		super.onParkingLotRequested(center);

		startActivity(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.btn_parkinglot),
				"0xC400", 1));
	}

	/**
	 * Car sync is turned off so the map stays on the requested spot. The ROADVIEW_REQ_CODE result
	 * then schedules a car re-sync 1 second after resume.
	 */
	@Override
	protected void onRoadviewRequested(Location center) {
		super.onRoadviewRequested(center);

		if(mMapFragment != null) {
			mMapFragment.syncCarPosition(false);
		}

		RoadViewRequester requester = new RoadViewRequester(this);
		requester.requestPano(center, null, ROADVIEW_REQ_CODE);
	}

	/**
	 * initLayout must follow super.setupFragments because it needs mMapFragment and the inflated
	 * views. The IDS service starts only when USE_IDS (default true), the permissions and TTS data
	 * are all present.
	 */
	@Override
	protected void setupFragments() {
		super.setupFragments();
		initLayout();

		Logger.crashlytics(Log.VERBOSE, "Main", "onUserDataLoaded");

		if (PreferenceHelper.getBooleanValue(this, "USE_IDS", true) && hasAllPermissions(permissionInfos) && ObnUiHelper.existTTS()) {
			launchIndicatorService();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// On return from the overlay settings screen, nothing happens unless drawing over apps is
		// now allowed. If it is, the same chain as the IDS button runs: permissions first, then
		// the TTS download, then the service launch.
		if(requestCode == OVERLAY_PERMISSION_REQ_CODE) {
			if(ObnUiHelper.canDrawOverlays(this)) {
				if(!hasAllPermissions(permissionInfos)) {
					Intent intent = IDSPermissionActivity.getIDSPermissionActivity(this, permissionInfos);
					startActivityForResult(intent, IDS_PERMISSION_REQ_CODE);
				}
				else {
					if(!ObnUiHelper.existTTS()) {
						NaviEventHub.getInstance().requestTTSDownload();
					}
					else {
						launchIndicatorService();
					}
				}
			}
		}
		else if(requestCode == IDS_PERMISSION_REQ_CODE) {
			// Only RESULT_OK continues. A missing TTS download is requested after a 1-second
			// delay, while an existing one launches IDS at once.
			if(resultCode == RESULT_OK) {
				if(!ObnUiHelper.existTTS()) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							NaviEventHub.getInstance().requestTTSDownload();
						}
					}, 1000L);
				}
				else {
					launchIndicatorService();
				}
			}
		}
		else if(requestCode == WAYPOINT_POPUP_REQ_CODE) {
			// 경유지 팝업
			if(resultCode == 3 || resultCode == 4) {
				if(mMainMapBottomSimpleFragment != null) {
					mMainMapBottomSimpleFragment.showScrollLayout();
				}

				// 경유지 입력에서 지도로 돌아 왔을 때는 10초 후에 현재 위치 보기
				NavigationManager.getInstance().setPendingCarSyncOnResume(10000L);
			}
		}
		else if(requestCode == ROADVIEW_REQ_CODE) {
			// 1초후 현재 자동차 위치로 이동함.
			NavigationManager.getInstance().setPendingCarSyncOnResume(1000L);
		}
		else if(requestCode == TUTORIAL_REQ_CODE) {
			// 추천루트 매뉴얼 팝업
			NavigationManager.getInstance().setPendingHomeModeRefreshOnResume(true);

			// 홈모드 동작 확인
			if(mSettingController.getBooleanValue("SETTING_APP_USE_HOME_MODE", true)) {
				// 홈모드 사용일 때는 자동 홈모드 전환
				NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_HOME);
			}
			else {
				needClearRouteOnResume = true;
			}

			// The argument is the inverse of mMapControlsVisible.
			makeMuteToast(!mMapControlsVisible);
		}
		else if(requestCode == VOICE_RECOGNITION_REQUEST && resultCode == RESULT_OK) {
			// Assumes the recognizer returned data with at least one match. Spaces are removed
			// before the search, so "city hall" is searched as "cityhall".
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String keyword = matches.get(0).replace(" ", "");

			onSearchRequested(keyword);
		}
	}

	@Override
	public void onArrived(int routeId, int arrivalType) {
		super.onArrived(routeId, arrivalType);

		if(mNavigationManager != null) {
			int naviMode = mNavigationManager.getNaviMode();

			// A route-search statistic is recorded on arrival unless it is a simulation. The time is in
			// epoch seconds: 1,500,000,000,500 ms gives 1,500,000,000.
			if(naviMode != NavigationManager.NAVI_MODE_SIMUL) {
				if (mBackOfficeController != null) {
					int statTime = (int)(System.currentTimeMillis() / 1000L);
					mBackOfficeController.addRouteSearch(statTime);
				}
			}
		}
	}

	/**
	 * Checks run in order, and each match consumes the press. First, any pending tutorial is
	 * cancelled and touches are unblocked. Outside home mode, an unsynced map is re-synced; in
	 * home mode, a visible fit button is clicked. Simulation is cancelled. Only then comes the
	 * exit path, and the "dialog_exit" tag check keeps a second exit dialog from stacking.
	 */
	@Override
	public void onBackPressed() {
		NaviEventHub.getInstance().sendTouchEvent();
		if(mHandler != null) {
			touchBlocked = false;
			mHandler.removeCallbacks(tutorialRunnable);
		}

		// 홈모드 백버튼 처리
		if(mNavigationManager != null && mNavigationManager.getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
			// Outside home mode the first back press only re-centres on the car. The exit path is
			// reached only when the map is already synced.
			if (mMapFragment != null && !mMapFragment.isCarSync()) {
				mMapFragment.syncCarPosition(true);
				return;
			}
		}
		else if(mHomeModeFitButton != null && mHomeModeFitButton.getVisibility() == View.VISIBLE) {
			mHomeModeFitButton.performClick();
			return;
		}

		if(NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_SIMUL) {
			onCancelRouteButtonClicked();
			return;
		}

		if(getSupportFragmentManager().findFragmentByTag("dialog_exit") == null) {
			// With an active route the dialog offers two ways out: the OK button stops guidance
			// and keeps the app open, and the cancel button logs and finishes. A back press inside
			// the dialog is ignored.
			if (mNavigationManager.hasRouteInfo()) {
				PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL,
						getString(R.string.common_information),
						getString(R.string.dialog_terminate_app),
						0,
						getString(R.string.common_stop),
						getString(R.string.common_exit),
						new PopupDialogFragment2.OkListener() {
							@Override
							public void onOk() {
								if (mBackOfficeController != null) {
									mBackOfficeController.setCustomLog("Exit", "StopRG", "");
								}

								stopRouteGuide();
								NaviEventHub.getInstance().updateStatus(0);
							}
						},
						new PopupDialogFragment2.CancelListener() {
							@Override
							public void onCancel() {
								if (mBackOfficeController != null) {
									mBackOfficeController.setCustomLog("Exit", "ExitApp", "RG");
									mBackOfficeController.addMLPLog(1002, null);
								}
								finish();
							}
						},
						new PopupDialogFragment2.BackPressedListener() {
							@Override
							public void onBackPressed() {
							}
						}
				).show(getSupportFragmentManager(), "dialog_exit");
			} else {
				if (mBackOfficeController != null) {
					mBackOfficeController.setCustomLog("Exit", "ExitApp", "NO-RG");
					mBackOfficeController.addMLPLog(1002, null);
				}
				finish();
			}
		}
	}

	/**
	 * The activity receives the configuration change itself, so the splash cover is hidden and
	 * open closed-day and IDS permission popups are dismissed; they are not carried into the new
	 * layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		View coverView = findViewById(R.id.ob_cover);
		if (coverView != null) {
			coverView.setVisibility(View.GONE);
		}

		// 이미 떠져있는 POI 혼잡도 팝업 dismiss
		PopupDialogFragment2 poiClosePopup = (PopupDialogFragment2) getSupportFragmentManager().findFragmentByTag("poi_close_popup");
		if(poiClosePopup != null) {
			poiClosePopup.dismissAllowingStateLoss();
		}

		// ids permission 창이 떠 있어도 가려주기
		if(getSupportFragmentManager().findFragmentByTag("ids_permission") != null) {
			PopupDialogFragment fragment = (PopupDialogFragment) getSupportFragmentManager().findFragmentByTag("ids_permission");
			fragment.dismissAllowingStateLoss();
		}
	}

	/**
	 * A missing engine is rebuilt before super.onCreate, because the base setup and the
	 * EngineManager calls below need it. The regenerated flag then hides the splash cover at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.crashlytics(Log.VERBOSE, "Main", "onCreate start");
		boolean regenerated = false;
		if (!EngineManager.isValidInstance()) {
			Logger.crashlytics(Log.VERBOSE, "Main", "onCreate invalid instance");
			
			boolean ret = OBNApplication.getInstance().initInstance(true, null);
			Logger.crashlytics(Log.VERBOSE, "Main", "onCreate initInstance ret " + ret);
			regenerated = true;
		}

		// Built before super.onCreate so that hasAllPermissions has an array to check in any
		// callback that runs during creation.
		permissionInfos = new PermissionInfo[] {
				new PermissionInfo(Manifest.permission.CALL_PHONE, getString(R.string.permission_call))
		};

		super.onCreate(savedInstanceState);

		userDataController = EngineManager.getInstance().getUserDataController();
		downloadController = EngineManager.getInstance().getDownloadController();
		if(downloadController != null) {
			downloadController.addListener(downloadListener);
		}


		// Runs after super.onCreate because it uses mHandler and mSettingController and needs
		// downloadController, which is fetched just above.
		processFreshUser();

		startBackgroundServices();
		new PushRegistrar().initGcm(this);

		registerBatteryReceiver();
		setupIdsAvailableListener();
		listenPhoneState();

		Logger.crashlytics(Log.VERBOSE, "Main", "onCreate end");

		loadProfilePicture();

		// splash hide
		boolean hideCover = regenerated;
		if (savedInstanceState != null && savedInstanceState.getBoolean(FORCE_DESTROYED, false)) {
			hideCover = true;
		}
		View coverView = findViewById(R.id.ob_cover);
		if (coverView != null) {
			if (hideCover) {
				coverView.setVisibility(View.GONE);
			}
		}
	}

	//---------------------------------------------
	// 배터리
	private BroadcastReceiver batteryReceiver = null;

	/**
	 * synchronized plus the null check register the receiver at most once; onDestroy unregisters
	 * it and resets the field. Connectivity and screen-on broadcasts are in the filter but match
	 * neither branch of onReceive.
	 */
	private synchronized void registerBatteryReceiver() {

		if(batteryReceiver == null) {
			batteryReceiver = new BroadcastReceiver() {
				long startTime = System.currentTimeMillis();
				String plugType = null;
				int lastLevel = -1;
				int level = 0;
				Handler handler = new Handler();

				@Override
				public void onReceive(Context context, Intent intent) {

					if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
						// The percentage is level divided by scale, computed as a float and then
						// truncated. Example: level 3 with scale 4 gives 75; level 45 with scale
						// 100 gives 45. A missing scale extra counts as 100.
						level = (int)(((float)(intent.getIntExtra("level", 0)) / intent.getIntExtra("scale", 100)) * 100.0F);
						Logger.d("Battery", "percent : " + level + "%");

						handleBatteryLevel(level); // 팝업 없이 조정

						if(lastLevel == -1) {
							lastLevel = level;
						}


						// Plugged values other than AC and USB, including 0 for no charger, count
						// as "bat".
						plugType = "bat";
						switch(intent.getIntExtra("plugged", 0)) {
							case BatteryManager.BATTERY_PLUGGED_AC: {
								plugType = "ac";
								break;
							}
							case BatteryManager.BATTERY_PLUGGED_USB: {
								plugType = "usb";
								break;
							}
							default: {
								plugType = "bat";
								break;
							}
						}
					} else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
						// Screen-off broadcasts are passed to NaviEventHub; the battery-level path
						// does not run for them.
						NaviEventHub.getInstance().sendScreenOff();
					}
				}
			};

			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_BATTERY_CHANGED);
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_SCREEN_ON);
				registerReceiver(batteryReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 배터리 절약 모드 설정 시 30% 이하에서 켜고, 초과하면 끈다
	private void handleBatteryLevel(int level) {
		// The level is always stored in PREF_SETTING_BATTERY_PERCENTAGE. Save mode is switched
		// only when the preference is on and the map's state differs, so each toast appears once
		// per crossing. Example: going from 31 to 30 turns it on; going from 30 to 31 turns it
		// off.
		Logger.d("CalvevelBattery", "\ubc30\ud130\ub9ac : " + level + "%");
		PreferenceHelper.setValue(this, "PREF_SETTING_BATTERY_PERCENTAGE", level);

		if (PreferenceHelper.getBooleanValue(this, "PREF_SETTING_BATTERY_SAVE_MODE", false)) {
			if (level <= 30) {
				if (mMapController != null && !mMapController.isBatterySaveMode()) {
					mMapController.setBatterySaveMode(true);
					Toast.makeText(OBNApplication.getContext(), getString(R.string.battery_save_mode_on), Toast.LENGTH_SHORT).show();
					Logger.d("CalvevelBattery",
							"\ubc30\ud130\ub9ac 30% \uc774\ud558\ub85c \ubc30\ud130\ub9ac \uc808\uc57d \ubaa8\ub4dc \uc9c4\uc785");
				}
			} else if (level > 30) {
				if (mMapController != null && mMapController.isBatterySaveMode()) {
					mMapController.setBatterySaveMode(false);
					Toast.makeText(OBNApplication.getContext(), getString(R.string.battery_save_mode_off), Toast.LENGTH_SHORT).show();
					Logger.d("CalvevelBattery",
							"\ubc30\ud130\ub9ac 30% \uc774\uc0c1\uc73c\ub85c \ubc30\ud130\ub9ac \uc808\uc57d\ubaa8\ub4dc \ud574\uc81c");
				}
			}
		}
	}

	/**
	 * Each address change refreshes the shared notification with the new address text.
	 */
	@Override
	public void onCurrentAddressChanged(String address) {
		super.onCurrentAddressChanged(address);

		NotificationManager notificationManager = NotificationManager.getInstance(this);
		notificationManager.refresh(address);
	}

	/**
	 * Teardown order: notify and unbind the connector service, release the user singleton, stop
	 * every started service, unregister the receivers, return to Wi-Fi if a mobile connection was
	 * forced, and last release the engine unless mDoNotReleaseEngine was set by exitToIntro.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.crashlytics(Log.VERBOSE, "Main", "onDestroy start");

		// OBNConnectService
		if(mOBNConnectService != null) {
			try {
				mOBNConnectService.onFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		try {
			// unbindConnectorService also unregisters the callback and stops the connector
			// service; any exception from it is printed so the rest of the teardown still runs.
			unbindConnectorService();
		} catch (Exception e) {
			e.printStackTrace();
		}

		CalvevelUser.releaseInstance();

		stopService(new Intent(this, ForegroundService.class));
		stopService(new Intent(this, IndicatorService.class));
		stopService(new Intent(this, AOTService.class));
		stopService(new Intent(this, DebugConsoleService.class));
		stopService(new Intent(this, GPSSimulService.class));
		stopService(new Intent(this, OBNExternalService.class));

		if(batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}

		if(telephonyManager != null && phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		if(connectedToMobile && networkHelper != null) {
			networkHelper.forceConnectionToWifi();
		}

		networkHelper = null;

		// The back-office data is sent before the engine is destroyed, because the controller
		// belongs to the engine's session.
		if (mDoNotReleaseEngine == false) {
			if (mBackOfficeController != null) {
				mBackOfficeController.send();
			}
			OBNApplication.getInstance().destoryInstance();
			Logger.d("MainActivity", "Engine Release..");
		}

		Logger.crashlytics(Log.VERBOSE, "Main", "onDestroy end");
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
	}

	/**
	 * Car sync is turned off and the centre line is shown before the feedback screen opens, so the
	 * map keeps the reported spot when the user returns.
	 */
	@Override
	public void onErrorReportInfoCardClicked() {
		super.onErrorReportInfoCardClicked();

		if (mMapFragment != null) {
			mMapFragment.syncCarPosition(false); // 다시 동기화 되면 안됨.
			mMapFragment.showMapCenterLine(true);
		}

		startActivity(SendFeedbackActivity.getSendFeedbackActivityIntent(this));
	}

	/**
	 * This acts only on a highway, with highway mode on, no forced exit, auto highway armed and
	 * the highway activity not open. It returns when exactly one of the safety-info (CR) and lane
	 * (ILS) layers is visible. Example: CR visible and ILS hidden returns early; both hidden
	 * disarms auto highway and calls resetNaviPopups.
	 */
	@Override
	public void onHighWayRemainInfoChanged(RGHighWayRemainInfo info) {
		if(mSettingController != null) {
			if(info.onHighWay && mSettingController.getBooleanValue("SETTING_RG_HIGHWAY_MODE", true)) {
				if(!NavigationManager.getInstance().getNaviStatus().isForceHighwayExit) {
					if (NavigationManager.getInstance().getNaviStatus().isAutoHighwayOn && !NavigationManager.getInstance().getNaviStatus().isOpendedHighwayActivity) {
						// 안전정보, 하이패스 레이어 중 하나만 떠 있으면 그대로 둔다
						if((!NavigationManager.getInstance().getNaviStatus().isVisibleCR && NavigationManager.getInstance().getNaviStatus().isVisibleILS) ||
								(NavigationManager.getInstance().getNaviStatus().isVisibleCR && !NavigationManager.getInstance().getNaviStatus().isVisibleILS)) {
							return;
						}

						NavigationManager.getInstance().getNaviStatus().isAutoHighwayOn = false;
						resetNaviPopups();
					}
				}
			}
		}
	}

	/**
	 * The highway button follows the highway state. Popups are reset on entering a highway only
	 * when highway mode is on, no exit is forced, ILS is not showing and auto highway is not
	 * already armed.
	 */
	@Override
	public void onHighwayStateChanged(boolean highway) {
		super.onHighwayStateChanged(highway);

		// 하이패스 버튼

		if(mapButtonControl != null) {
			mapButtonControl.setVisibility(highway ? View.VISIBLE : View.GONE);
		}

		if(mSettingController != null) {
			if(highway && mSettingController.getBooleanValue("SETTING_RG_HIGHWAY_MODE", true)) {
				if (!NavigationManager.getInstance().getNaviStatus().isForceHighwayExit && !mNavigationManager.getILSShowing()) {
					if (!NavigationManager.getInstance().getNaviStatus().isAutoHighwayOn) {
						resetNaviPopups();
					}
				}
			}
		}
	}

	/**
	 * The slot index is kept in pendingFavoriteIndex before the favorite-add screen opens for that
	 * slot at the current position.
	 */
	@Override
	public void onHomeModeNeedToAddFavorite(int favoriteIndex) {
		super.onHomeModeNeedToAddFavorite(favoriteIndex);

		pendingFavoriteIndex = favoriteIndex;
		startActivity(FavoriteAddActivity.getFavoriteAddActivityIntent(this, getCurrentLonLat(), favoriteIndex));
	}

	/**
	 * Only a supermarket POI with a non-zero id is looked up. Every other path, including a
	 * missing controller or a failed or negative lookup, answers (true, true). On a closed day a
	 * popup asks the user: continue answers (false, true) and cancel answers (false, false). The
	 * result is dropped if the activity was destroyed while waiting.
	 */
	@Override
	public void onHomeModePOIClosedDayCheck(final POIItem POIItem, final HomeModeListFragment.POIClosedDayListener listener) {
		if(listener == null) {
			return;
		}

		if(POIItem == null || POIItem.POIId == 0 || !ObnUiHelper.isSupermarket(POIItem)) {
			// supermarket only
			listener.onPOIClosedDayChecked(true, true);
			return;
		}

		CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
		if(controller != null) {
			controller.getPOICloseDayInfo(POIItem.POIId, new CalvevelPrivateController.OnGetPOICloseDayInfoHandler() {
				@Override
				public void onResult(boolean success, int statusCode, boolean isCloseDay, final String closeDay) {

					if(mIsDestroyed) {
						return;
					}

					if(success && isCloseDay) {
						PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL,
								POIItem.getNameWithBranch(),
								getString(R.string.common_poi_congestion_body),
								0,
								getString(R.string.common_congestion_title),
								getString(R.string.common_continue),
								getString(R.string.common_cancel),
								new PopupDialogFragment2.OkListener() {
									@Override
									public void onOk() {
										listener.onPOIClosedDayChecked(false, true);

									}
								},
								new PopupDialogFragment2.CancelListener() {
									@Override
									public void onCancel() {
										listener.onPOIClosedDayChecked(false, false);

									}
								},
								null
						).show(getSupportFragmentManager(), "poi_close_popup");
					}
					else {
						listener.onPOIClosedDayChecked(true, true);
					}
				}
			});
		}
		else {
			listener.onPOIClosedDayChecked(true, true);
		}
	}

	/**
	 * Reacts only in home mode, and only for states 3, 4 and 6; showHomeModeTutorial still returns
	 * early once its tutorial has been confirmed.
	 */
	@Override
	public void onHomeModeStateChanged(int state) {
		super.onHomeModeStateChanged(state);

		if(mNavigationManager == null || mNavigationManager.getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
			return;
		}

		if(state == 3
				|| state == 6
				|| state == 4) {
			showHomeModeTutorial();
		}
	}

	@Override
	public void onHudButtonClicked() {
		super.onHudButtonClicked();

		Intent i = HudActivity.getHudActivityIntent(this);
		startActivity(i);
	}

	/**
	 * ILS visibility is tracked only on a highway. Hiding the layer re-arms isAutoHighwayOn, which
	 * onHighWayRemainInfoChanged checks before resetting popups.
	 */
	@Override
	public void onILSShowingChanged(boolean show) {
		super.onILSShowingChanged(show);
		if (NavigationManager.getInstance().getNaviStatus().isOnHighway) {
			NavigationManager.getInstance().getNaviStatus().isVisibleILS = show;
			if (!NavigationManager.getInstance().getNaviStatus().isVisibleILS) {
				NavigationManager.getInstance().getNaviStatus().isAutoHighwayOn = true;
			}
		}
	}

	/**
	 * The first valid location creates the helper and forces a mobile connection. Later calls skip
	 * this because the helper is non-null, until onDestroy clears it after switching back to Wi-Fi
	 * if needed.
	 */
	@Override
	public void onLocationValidChanged(boolean valid, int msgCode) {
		super.onLocationValidChanged(valid, msgCode);

		if(valid) {
			if(networkHelper == null) {
				networkHelper = new NetworkHelper(this);
				connectedToMobile = networkHelper.forceConnectingToMobile();
			}
		}
	}

	@Override
	public void onMainSearchBarMenuClicked() {
		super.onMainSearchBarMenuClicked();

		Intent i = MainMenuActivity.getMainMenuActivityIntent(this);
		startActivity(i);
	}

	/**
	 * Opens the IDS permission screen for a result and clears the permission-changed flag on
	 * NaviEventHub.
	 */
	@Override
	public void onMainSearchBarNoPermission() {
		Intent i = IDSPermissionActivity.getIDSPermissionActivity(this, permissionInfos);
		startActivityForResult(i, IDS_PERMISSION_REQ_CODE);
		NaviEventHub.getInstance().setIdsPermissionChanged(false);
	}

	/**
	 * Car sync is turned off and the centre is captured before the asynchronous address lookup, so
	 * the route-info screen gets the point that was centred when the button was pressed. Its
	 * result returns with WAYPOINT_POPUP_REQ_CODE.
	 */
	@Override
	public void onMainSimpleBottomScrollButtonClicked() {
		mMapFragment.syncCarPosition(false);
		final Location center = mMapFragment.getCenterLocation();
		mMapFragment.getAddress(center, new MapController2.AddressCallback() {
			@Override
			public void onAddressResponse(Location location, String address, boolean partial) {

				Intent i = RouteInfoActivity.getRouteInfoActivityIntent(MainActivity.this, null, center, address, 30090);
				startActivityForResult(i, WAYPOINT_POPUP_REQ_CODE);
			}
		});

	}

	/**
	 * The route car-sync view replaces the normal one only in portrait simulation with the map
	 * unsynced; every other combination shows the normal view. Nothing changes until initLayout
	 * has found both views.
	 */
	@Override
	public void onMapCarSync(boolean carSync) {
		super.onMapCarSync(carSync);

		if(normalCarSyncView == null || routeCarSyncView == null) {
			return;
		}

		// 내지도 컨트롤과 중심 버튼 복합
		if(mNavigationManager != null
				&& mNavigationManager.getNaviMode() == NavigationManager.NAVI_MODE_SIMUL
				&& !carSync
				&& !isLandscape()) {
			normalCarSyncView.setVisibility(View.GONE);
			routeCarSyncView.setVisibility(View.VISIBLE);
		}
		else {
			normalCarSyncView.setVisibility(View.VISIBLE);
			routeCarSyncView.setVisibility(View.GONE);
		}
	}

	/**
	 * The search origin flag is 0 when a route exists and 1 otherwise;
	 * onMapGasStationButtonClicked and widget action 11 make the same choice for their category
	 * codes.
	 */
	@Override
	public void onMapChargingStationButtonClicked() {
		int searchFrom = 1;

		if (mRGController != null && mRGController.hasRouteInfo()) {
			searchFrom = 0;
		}

		startActivity(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.common_home_more_charging_station), "0xC340", searchFrom, true));
	}

	/**
	 * The launch intent is handled here rather than in onCreate, because the link and widget
	 * handlers need an initialised map and engine. Both handlers always run, and handledIntent
	 * records whether either used the intent.
	 */
	@Override
	public void onMapFirstInit() {
		super.onMapFirstInit();

		Logger.crashlytics(Log.VERBOSE, "Main", "onMapFirstInit");

		final View coverView = findViewById(R.id.ob_cover);
		// The cover is hidden 100 ms after the map is ready, and only if onCreate or initLayout
		// has not already hidden it.
		if (coverView != null && coverView.getVisibility() == View.VISIBLE) {
			coverView.postDelayed(new Runnable() {
				@Override
				public void run() {
					coverView.setVisibility(View.GONE);
					Logger.crashlytics(Log.VERBOSE, "Main", "onMapFirstInit cover gone");
				}
			}, 100L);
		}

		Intent intent = getIntent();
		if(intent != null) {
			handledIntent |= handleViewIntent(intent);
			handledIntent |= handleWidgetIntent(intent);
		}

		Rect rc = mMapFragment.getRect();
		NavigationManager.getInstance().setHomeModeVisbleRect(rc);

		// The mute toast is shown only when no intent was handled and the tutorial page preference
		// has already been turned off.
		if (!handledIntent && !PreferenceHelper.getBooleanValue(getApplicationContext(), "APP_SHOW_TUTORIAL_PAGE", true)) {
			makeMuteToast(true);
		}

		// 홈모드 진입
		if(!handledIntent && mSettingController.getBooleanValue("SETTING_APP_USE_HOME_MODE", true)) {
			NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_HOME);
		}
	}

	@Override
	public void onMapGasStationButtonClicked() {
		super.onMapGasStationButtonClicked();

		int searchFrom = 1;

		if (mRGController != null && mRGController.hasRouteInfo()) {
			searchFrom = 0;
		}

		Intent i = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, getString(R.string.gas_oil_station), "0xC300", searchFrom, true);
		startActivity(i);
	}

	/**
	 * Each press advances at most one step: grant permissions, then download TTS, then launch the
	 * service. The permission result and the download completion then continue the chain.
	 */
	@Override
	public void onMapIDSStartButtonClicked() {
		if(!hasAllPermissions(permissionInfos)) {
			Intent i = IDSPermissionActivity.getIDSPermissionActivity(this, permissionInfos);
			startActivityForResult(i, IDS_PERMISSION_REQ_CODE);
		}
		else if(!ObnUiHelper.existTTS()) {
			NaviEventHub.getInstance().requestTTSDownload();
		}
		else {
			launchIndicatorService();
		}
	}

	@Override
	public void onMapLongTouched() {
		super.onMapLongTouched();
	}

	/**
	 * Entering home mode hides the car-sync control; nothing here shows it again when leaving home
	 * mode.
	 */
	@Override
	public void onNaviModeChanged(int naviMode) {
		super.onNaviModeChanged(naviMode);

		if(naviMode == NavigationManager.NAVI_MODE_HOME && mapCarSyncControl != null) {
			mapCarSyncControl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNeedToAroundSearch(String code, String keyword) {
		startActivity(SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, keyword, code, 1, true));
	}

	/**
	 * Going to home mode with a route asks first, and on OK stops guidance before switching. With
	 * no route it switches at once. Leaving home mode clears any planned route and then goes to
	 * default mode.
	 */
	@Override
	public void onNeedToChangeNaviMode(boolean toHome) {
		super.onNeedToChangeNaviMode(toHome);

		// 홈모드 버튼 처리
		if(toHome) {
			if(NavigationManager.getInstance().hasRouteInfo()) {

				PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_YES_NO,
						getString(R.string.common_popup_home_mode_stop_rp),
						new PopupDialogFragment2.OkListener() {
							@Override
							public void onOk() {
								// 길안내 중지
								NaviEventHub.getInstance().updateStatus(0);
								NavigationManager.getInstance().stopRG();

								// 홈모드 진입
								NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_HOME);
							}
						}
				).show(getSupportFragmentManager(), "home_mode");
			}
			else {
				// 홈모드 진입
				NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_HOME);
			}
		}
		else {
			if(mRPController != null) {
				mRPController.clearRoute();

			}

			NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_DEFAULT);
		}
	}
	
	@Override
	public void onNeedToGoRecentList() {
		startActivity(SearchMainActivity.getSearchMainRecentDestinationActivityIntent(this, getCurrentLonLat()));
	}


	/**
	 * A POI id of 1 or less, or a POI that is not a supermarket, opens the route screen directly.
	 * For supermarkets the closed-day lookup runs first; on success its result is copied into a
	 * POIItemKOR, and on failure the original item is used unchanged.
	 */
	@Override
	public void onNeedToRP(final POIItem fromSearchResultList) {
		if(fromSearchResultList == null) {
			return;
		}

		if(fromSearchResultList.POIId <= 1 || !ObnUiHelper.isSupermarket(fromSearchResultList)) {
			startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, null, fromSearchResultList, false, false, 30180));
			return;
		}

		// supermarket only
		CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
		if(controller != null) {
			controller.getPOICloseDayInfo(fromSearchResultList.POIId, new CalvevelPrivateController.OnGetPOICloseDayInfoHandler() {
				@Override
				public void onResult(boolean success, int statusCode, boolean isCloseDay, String closeDay) {
					if(success) {
						POIItemKOR poi = new POIItemKOR(fromSearchResultList);

						poi.IsCloseDay = isCloseDay;
						poi.CloseDays = closeDay;

						startActivity(RouteInfoActivity.getRouteInfoActivityIntent(MainActivity.this, null, poi, false, false, 30180));
					}
					else {
						startActivity(RouteInfoActivity.getRouteInfoActivityIntent(MainActivity.this, null, fromSearchResultList, false, false, 30180));
					}
				}
			});
		}
		else {
			startActivity(RouteInfoActivity.getRouteInfoActivityIntent(this, null, fromSearchResultList, false, false, 30180));
		}
	}

	/**
	 * The view and widget handlers run before super and before the extras are read.
	 * MAIN_ACTIVITY_CLOSE finishes at once, MOVE_TO_MAIN re-centres and stops guidance in home
	 * mode, and any command runs 10 ms later on mHandler.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		handleViewIntent(intent);
		handleWidgetIntent(intent);
		
		super.onNewIntent(intent);
		Logger.d("CalvevelMainActivity", "onNewIntent");
        if (intent != null) {
        	if (intent.getBooleanExtra("MAIN_ACTIVITY_CLOSE", false) == true) {
        		finish();
        		return;
        	}
        	if (intent.getBooleanExtra("MOVE_TO_MAIN", false) == true) {
        		// Resetting lastNaviMode stops the onResume that follows onNewIntent from forcing
        		// home mode back over this request.
        		lastNaviMode = -1;
        		if (NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME) {
        			stopRouteGuide();
        		}
        		if (mMapFragment != null) {
					mMapFragment.syncCarPosition(true);
				}
        	}

       		// A non-null command also resets lastNaviMode, for the same reason as MOVE_TO_MAIN; a
       		// null command reaches the posted task and matches no branch.
       		final String command = intent.getStringExtra(INTENT_COMMAND);

			if(command != null) {
				lastNaviMode = -1;
			}
        	mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(CMD_START_SIMUL.equals(command)) {
						startSimul2();

						if(mOBNConnectService != null) {
							try {
								mOBNConnectService.onWeatherInfoChanged();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					else if(CMD_START_RG.equals(command)) {

						startRouteGuide();

						if(mOBNConnectService != null) {
							try {
								mOBNConnectService.onWeatherInfoChanged();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					else if(CMD_BACK_TO_INTRO.equals(command)) {
						// Route guidance is stopped only in RG mode before leaving for the intro;
						// other modes are handled by exitToIntro's stopRG.
						if(NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_RG) {
							stopRouteGuide();
						}

						returnToIntro();
					}
					else if(CMD_START_SIMUL_GPS.equals(command)) {
						final String nmeaFile = intent.getStringExtra("NMEA_FILE");

						// The GPS simulation starts only when the simulation fragment exists and
						// the NMEA_FILE extra is non-empty; otherwise the command does nothing.
						if(mSimulFragment != null && !TextUtils.isEmpty(nmeaFile)) {
							mSimulFragment.startNMEASimul(nmeaFile, false);
						}
					}
					else if(CMD_START_IDS.equals(command)) {
						// IDS waits 2 more seconds. If TTS data is still missing, a download is
						// requested instead, and downloadListener starts IDS after it completes.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (ObnUiHelper.existTTS()) {
									NaviEventHub.getInstance().startIds();
								} else {
									NaviEventHub.getInstance().requestTTSDownload();
								}
							}
						}, 2000L);
					}
				}
			}, 10L);
        }
       	
	}

	/**
	 * Binder callbacks arrive off the main thread, so the connector id is handed to mHandler and
	 * callbackOBNConnectorOBD runs on the UI thread. Nothing is posted when mHandler is null.
	 */
	OBNConnectorServiceCallback connectorCallback = new OBNConnectorServiceCallback.Stub() {
		@Override
		public void callbackOBNConnector(final int connectorId) throws RemoteException {

			if(mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callbackOBNConnectorOBD(connectorId);
					}
				});
			}
		}
	};

	public void callbackOBNConnectorOBD(int connectorId) {
	}

	/**
	 * On connection the connector is set up in order: the BT and wear connectors, then onStart,
	 * then callback registration. A RemoteException stops the remaining steps, but the interface
	 * stays assigned.
	 */
	private ServiceConnection obnServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mOBNConnectService = IOBNConnectorService.Stub.asInterface(service);

			try {
				mOBNConnectService.initBTConnector();
				mOBNConnectService.initWearConnector();
				mOBNConnectService.onStart();
				mOBNConnectService.registCallback(connectorCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mOBNConnectService = null;
		}
	};

	private void bindConnectorService() {
		Intent bindIntent = new Intent(this, OBNConnectorService.class);
		bindService(bindIntent, obnServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The callback is unregistered before unbinding. IllegalArgumentException, which unbindService
	 * throws when nothing is bound, is caught. Nulling the connection makes a second call skip
	 * straight to stopService.
	 */
	private void unbindConnectorService() {
		if(obnServiceConnection != null) {
			if(mOBNConnectService != null) {
				try {
					mOBNConnectService.unregistCallback(connectorCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			try {
				unbindService(obnServiceConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			obnServiceConnection = null;
		}

		stopService(new Intent(this, OBNConnectorService.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.crashlytics(Log.VERBOSE, "Main", "onPause");

		// Saved for onResume, which restores home mode when the screen left while in it.
		lastNaviMode = NavigationManager.getInstance().getNaviMode();
	}

	/**
	 * quickMenuBusy drops repeat presses while one is handled. For menu 0 it stays set until the
	 * asynchronous address lookup answers; the other menus set and clear it within this call, and
	 * menu 4 only clears it. Any other menu value does nothing here.
	 */
	@Override
	public void onQuickMenuClicked(int menu) {
		super.onQuickMenuClicked(menu);

		if(quickMenuBusy) {
			// 빠른 버튼 중복 호출 방지
			return;
		}

		if(menu == 0) {
			quickMenuBusy = true;
			final Location center = mMapFragment.getCenterLocation();
			mMapFragment.getAddress(center, new MapController2.AddressCallback() {
				@Override
				public void onAddressResponse(Location location, String address, boolean partial) {

					Intent i = RouteInfoActivity.getRouteInfoActivityIntent(MainActivity.this, null, center, address, 30090);
					startActivity(i);
					quickMenuBusy = false;
				}
			});
		}
		else if(menu == 4) {
			quickMenuBusy = false;
		}
		else if(menu == 3) {
			quickMenuBusy = true;
			startActivity(FavoriteNameEditActivity.getFavoriteAddActivityIntent(this, mMapFragment.getCenterLocation()));
			quickMenuBusy = false;
		}
		else if(menu == 10) {
			quickMenuBusy = true;
			startActivity(MapErrorReportActivity.getMapErrorReportActivityIntent(this, mMapFragment.getCenterLocation()));
			quickMenuBusy = false;
		}
		else if(menu == 8) {
			quickMenuBusy = true;
			shareMapCenter();
			quickMenuBusy = false;
		}
	}
	
	/**
	 * rpType 2 with periodCode 2 shows the too-long-distance toast, and rpType 9 shows the
	 * re-searched toast unless the screen is paused. Statistics then classify the type: 2, 7 and 9
	 * log click 30030 and keep roadType 1, 4 logs 30010 with roadType 2, and anything else gives
	 * roadType 0.
	 */
	@Override
	public void onRPEnded(final int rpType, boolean isSuccess, int periodCode, final RouteInfo[] routeInfo) {
		super.onRPEnded(rpType, isSuccess, periodCode, routeInfo);

		int roadType = 1;

		if (rpType == 2) {
			if (periodCode != 1 && periodCode == 2) {
				ObnUiHelper.makeToastAlignCenter(this, getString(R.string.rp_too_long_distance)).show();
			}
		}
		else if (rpType == 9 && !mIsPaused) {
			Toast.makeText(this, getString(R.string.route_researched), Toast.LENGTH_SHORT).show();
		}

		// Statistics are recorded only when isSuccess is true and at least one route came back. Only
		// the first route is used.
		if (isSuccess && routeInfo != null && routeInfo.length > 0 && mBackOfficeController != null) {
			if (rpType != 2 && rpType != 7 && rpType != 9) {
				if (rpType == 4) {
					Logger.d("BigData", "routeSearch : RP_DEROUTE");
					mBackOfficeController.addClickInfo(30010);
					roadType = 2;
				} else {
					roadType = 0;
				}
			} else {
				Logger.d("BigData", "routeSearch : RP_PERIOD");
				mBackOfficeController.addClickInfo(30030);
			}

			// Times are in whole units from the first route. Example: EstimatedTimeSecond 1830
			// gives leadTime 30 by integer division, and estArrTime is the current epoch second
			// plus 1830.
			int leadTime = routeInfo[0].EstimatedTimeSecond / 60;
			int statTime = (int) (new Date().getTime() / 1000L);
			int estArrTime = statTime + routeInfo[0].EstimatedTimeSecond;

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.KOREA);

			Logger.d("BigData", "statTime : " + simpleDateFormat.format(new Date(statTime * 1000L)));
			Logger.d("BigData", "leadTime(minute) : " + leadTime);
			Logger.d("BigData", "estArrTime : " + simpleDateFormat.format(new Date(estArrTime * 1000L)));

			mBackOfficeController.addRouteSearchRes((byte) roadType, leadTime, statTime, estArrTime);
		}
	}

	@Override
	public void onRPRequesting(int rpType, int requestId) {
		super.onRPRequesting(rpType, requestId);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Touches are unblocked on every resume. If the screen paused in home mode, that mode is
	 * restored; if it is still home mode, guidance is stopped after 100 ms. The IDS launch and the
	 * service start are retried when their conditions hold.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		touchBlocked = false;

		PreferenceHelper.getBooleanValue(getApplicationContext(), "APP_SHOW_TUTORIAL_PAGE", true);

		if(lastNaviMode == NavigationManager.NAVI_MODE_HOME) {
			if(NavigationManager.getInstance().getNaviMode() != NavigationManager.NAVI_MODE_HOME) {
				NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_HOME);
			}
			else {
				if(mHandler != null) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							stopRouteGuide();
						}
					}, 100L);
				}
			}
		}

		// Consumes the flag set after the tutorial when home mode is off: the route is cleared,
		// default mode is set and the flag is reset, so it happens once.
		if(needClearRouteOnResume) {
			if(mRPController != null) {
				mRPController.clearRoute();
			}

			NavigationManager.getInstance().setNaviMode(NavigationManager.NAVI_MODE_DEFAULT);
			needClearRouteOnResume = false;
		}

		Logger.crashlytics(Log.VERBOSE, "Main", "onResume");

		if (PreferenceHelper.getBooleanValue(this, "USE_IDS", true) && hasAllPermissions(permissionInfos) && ObnUiHelper.existTTS()) {
			launchIndicatorService();
		}

		if(!servicesStarted) {
			startBackgroundServices();
		}
	}

	/**
	 * Car sync is turned off before the panorama request, and nothing is requested for a null
	 * card. The result returns with ROADVIEW_REQ_CODE, which schedules the re-sync.
	 */
	@Override
	public void onRoadViewInfoCardClicked(POIItem infoCardData) {
		super.onRoadViewInfoCardClicked(infoCardData);

		if (mMapFragment != null) {
			mMapFragment.syncCarPosition(false); // 다시 동기화 되면 안됨.
		}

		if(infoCardData != null) {
			RoadViewRequester requester = new RoadViewRequester(this);
			requester.requestPano(infoCardData.location, null, ROADVIEW_REQ_CODE);
		}
	}

	@Override
	public void onRouteCleared() {
		super.onRouteCleared();
	}

	/**
	 * Opens the route overview after the base class has handled the click.
	 */
	@Override
	public void onRouteInfoButtonClicked() {
		super.onRouteInfoButtonClicked();

		// 현재 경로 정보 표시
		Intent intent = new Intent(this, RouteOverviewActivity.class);
		startActivity(intent);
	}

	/**
	 * The same bookkeeping as onILSShowingChanged, for the safety-info layer: visibility is
	 * tracked only on a highway, and hiding the layer re-arms auto highway.
	 */
	@Override
	public void onSafeInfoShowChange(boolean show) {
		super.onSafeInfoShowChange(show);

		if (NavigationManager.getInstance().getNaviStatus().isOnHighway) {
			NavigationManager.getInstance().getNaviStatus().isVisibleCR = show;

			if (!NavigationManager.getInstance().getNaviStatus().isVisibleCR) {
			    NavigationManager.getInstance().getNaviStatus().isAutoHighwayOn = true;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Marks that the system may recreate this activity, so onCreate can hide the splash cover
		// on restore.
		outState.putBoolean(FORCE_DESTROYED, true);
	}

	/**
	 * Only three settings are handled. SETTING_APP_USE_AOT starts or stops AOTService, with a
	 * default of true here. USE_IDS launches IDS when it is ready or else refreshes the controls,
	 * and when turned off it stops the service and restores the arrived sound. The oil type
	 * rebinds the gas station info card.
	 */
	@Override
	public void onSettingChanged(String name, Object value) {
		super.onSettingChanged(name, value);

		if(mSettingController == null) {
			return;
		}

		if(name.equals("SETTING_APP_USE_AOT")) {

			if(mSettingController != null) {
				if (mSettingController.getBooleanValue("SETTING_APP_USE_AOT", true)) {
					Intent service = new Intent(this, AOTService.class);
					startService(service);
				} else {
					Intent service = new Intent(this, AOTService.class);
					stopService(service);
				}
			}
		}
		else if(name.equals("USE_IDS")) {
			if (mSettingController.getBooleanValue("USE_IDS", true)) {
				if (hasAllPermissions(permissionInfos) && ObnUiHelper.existTTS()) {
					launchIndicatorService();
				} else {
					updateMapControls();
				}
			} else {
				Intent service = new Intent(this, IndicatorService.class);
				stopService(service);

				mSettingController.setValue("SETTING_RG_USE_ARRIVED_SOUND", Boolean.TRUE);
			}
		}
		else if(name.equals("SETTING_SEARCH_OIL_TYPE")) {
			// 기름 설정시 주유소 인포카드 바인딩
			if(mMapGasStationControl != null) {
				if(mSettingController != null) {
					int type = mSettingController.getIntValue("SETTING_SEARCH_OIL_TYPE", 1);
					mMapGasStationControl.setStationInfo(type);
				}
			}
		}

	}

	/**
	 * mIsPaused is forced true while the share dialog is open, which, for example, keeps onRPEnded
	 * from showing its re-search toast. The dismiss listener clears it and re-syncs to the car
	 * after 10 seconds. An empty name falls back to the POI name.
	 */
	@Override
	public void onShareInfoCardClicked(final POIItem POIItem) {
	    super.onShareInfoCardClicked(POIItem);

	    String title = POIItem != null ? POIItem.Name : null;

	    if (mMapFragment != null) {
	        mMapFragment.syncCarPosition(false); // 다시 동기화 되면 안됨.
	    }
	    mIsPaused = true;

	    InputDialogFragment fragment = InputDialogFragment.newInstance(title);
	    fragment.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
	        @Override
	        public void onItemClick(String name, int shareType) {
	            if (POIItem != null) {
	                name = (name == null || name.equals("")) ? POIItem.Name : name;
	                LocationShareHelper.shareLocation(MainActivity.this, shareType, name, POIItem.location, POIItem.Address, POIItem.POIId);
	            }
	        }
	    });
	    fragment.setDismissListener(new InputDialogFragment.OnDismissListener() {
	        @Override
	        public void onDismiss() {

	            if (mMapController != null) {
	                mMapController.syncCarPosition(true, 10000L);
	            }

	            mIsPaused = false;
	        }
	    });
	    fragment.show(getSupportFragmentManager(), "share_location_dialog");
	}
	
	/**
	 * After simulation stops, the route-info screen opens to plan the route again.
	 */
	@Override
	public void onStopSimul() {
		super.onStopSimul();

		startActivity(RouteInfoActivity.getRerouteAfterSimulIntent(this));
	}

	/**
	 * Without the call permission, the rationale flow runs. Either answer clears the first-check
	 * preference, and a grant calls this method again, which then passes the permission check.
	 * With permission, the statistic is logged for non-null items and a dialog opens the dialer
	 * through ACTION_DIAL with the POI's number.
	 */
	@Override
	public void onTelePhoneInfoCardClicked(final POIItem POIItem) {
		super.onTelePhoneInfoCardClicked(POIItem);

		if (!hasAllPermissions(permissionInfos)) {
			boolean firstCheck = PreferenceHelper.getBooleanValue(this, "PERMISSION_FIRST_CHECK_CALL", true);

			requestPermissionsWithRationale(permissionInfos, getString(R.string.permission_call_title), getString(R.string.permission_call_body), firstCheck,
				new BaseFragmentActivity.PermissionCallback() {
					@Override
					public void onDenyPermission() {
						PreferenceHelper.setValue(MainActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
					}

					@Override
					public void onGrantPermission() {
						PreferenceHelper.setValue(MainActivity.this, "PERMISSION_FIRST_CHECK_CALL", Boolean.FALSE);
						onTelePhoneInfoCardClicked(POIItem);
					}

					@Override
					public void showDialog(String message, boolean isNeedToSetting, final BaseFragmentActivity.ConfirmCallback callback) {
						PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL,
								message,
								new PopupDialogFragment2.OkListener() {
									@Override
									public void onOk() {
										if (callback != null) {
											callback.onOk();
										}
									}
								}
						).show(getSupportFragmentManager(), "permission_check");
					}
				});
			return;
		}
		
		if (mBackOfficeController != null && POIItem != null) {
			mBackOfficeController.addPOISearch(20020, POIItem.POIId);
		}
		if (POIItem == null) {
			return;
		}

		PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK_CANCEL,
				getString(R.string.call_dlg_msg),
				new PopupDialogFragment2.OkListener() {
					@Override
					public void onOk() {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + POIItem.Telephone));
						startActivity(intent);
					}
				}).show(getSupportFragmentManager(), "call_phone");
	}

	/**
	 * This and the three overrides below call the base class and add a crash-log breadcrumb.
	 */
	@Override
	protected void startRouteGuide() {
		super.startRouteGuide();

		Logger.crashlytics(Log.VERBOSE, "Main", "startRG");
	}

	@Override
	protected void startSimul2() {
		super.startSimul2();

		Logger.crashlytics(Log.VERBOSE, "Main", "startSimul");
	}

	@Override
	protected void stopRouteGuide() {
		super.stopRouteGuide();

		Logger.crashlytics(Log.VERBOSE, "Main", "startRG");
	}

	@Override
	protected void cancelSimul() {
		super.cancelSimul();

		Logger.crashlytics(Log.VERBOSE, "Main", "stopSimul");
	}

	/**
	 * Runs only for a logged-in user flagged as fresh. After 1 second it downloads item type 3,
	 * the one the default-TTS toast announces, when TTS is enabled and the item is missing. It
	 * then uploads local data and copies the car profile into the settings.
	 */
	public void processFreshUser() {
		if(CalvevelUser.sharedInstance().loggedIn() && CalvevelUser.sharedInstance().isFreshUser()) {

			// Start Download TTS Item
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (CalvevelUser.sharedInstance().isUseTTS() && downloadController != null
							&& !downloadController.existDownloadItem(3, 0)) {
						ObnUiHelper.makeToastAlignCenter(MainActivity.this, getString(R.string.default_tts_starting_download), Toast.LENGTH_SHORT).show();
						downloadController.downloadItem(3, 0);

						Logger.d("MainActivity", "Start Download TTS data");
					}

					touchBlocked = false;
				}
			}, 1000L);

			if (userDataController != null) {
				userDataController.uploadAllLocalDataToServer();
			}

			// 차종
			int carSymbol = CalvevelUser.sharedInstance().getCarSymbol();
			mSettingController.setValue("SETTING_CAR_SYMBOL", carSymbol);

			// 통행료
			int carType = CalvevelUser.sharedInstance().getCarType();
			// Toll and oil types are stored one above the user's values. Example: a car type of 0
			// becomes SETTING_CAR_TOLL_TYPE 1.
			mSettingController.setValue("SETTING_CAR_TOLL_TYPE", carType + 1);

			// 차량 유종
			int carFuel = CalvevelUser.sharedInstance().getCarFuel();
			mSettingController
					.setValue("SETTING_CAR_OIL_TYPE", carFuel + 1);

			// 하이패스(카드)
			int hipass = CalvevelUser.sharedInstance().isHipass() ? 1 : 0;
			mSettingController.setValue("SETTING_CAR_HIPASS", hipass);
		}
	}

	/**
	 * Touches are blocked at once and any earlier scheduled tutorial is removed, so repeated calls
	 * launch one tutorial 2 seconds after the last call. Without mHandler nothing is blocked or
	 * scheduled.
	 */
	public void startTutorialActivity() {
		if(mHandler != null) {
			touchBlocked = true;
			tutorialPending = false;
			mHandler.removeCallbacks(tutorialRunnable);
			mHandler.postDelayed(tutorialRunnable, 2000L);
		}
	}

	/**
	 * Maps the package name of the calling external app to the service id that handleWidgetIntent
	 * stores as SETTING_APP_SERVICE_ID. A null or unknown package gets 1000, and two different
	 * packages both map to 1001.
	 */
	public int getServiceIdFromExtApp(String extPackageName) {
		int serviceId;
		if (extPackageName == null) {
			serviceId = 1000;
		} else if (extPackageName.equals("com.seeon.siksin.unavi")) {
			serviceId = 7;
		} else if (extPackageName.equals("com.pkg.yesdriver")) {
			serviceId = 9;
		} else if (extPackageName.equals("kr.seoul.parkinginfo")) {
			serviceId = 10;
		} else if (extPackageName.equals("net.daum.android.map")) {
			serviceId = 1001;
		} else if (extPackageName.equals("com.example.externaltester")) {
			serviceId = 1001;
		} else if (extPackageName.equals("com.antholdings.parkhere")) {
			serviceId = 1002;
		} else if (extPackageName.equals("kt.smart")) {
			serviceId = 1005;
		} else if (extPackageName.equals("com.ktcs.whowho")) {
			serviceId = 1006;
		} else if (extPackageName.equals("kr.co.ktcs.whowhopass")) {
			serviceId = 1007;
		} else if (extPackageName.equals("com.starsoft.narmijc")) {
			serviceId = 1008;
		} else if (extPackageName.equals("com.ablar.poing")) {
			serviceId = 1009;
		} else if (extPackageName.equals("com.mobile.parkingshare")) {
			serviceId = 1010;
		} else {
			serviceId = 1000;
		}

		return serviceId;
	}

	/**
	 * Download events for the whole app. Type 3, the item processFreshUser requests, resets the
	 * voice index, reports the result and may launch IDS. Type 4 completions and deletions tell
	 * the traffic widget to refresh. Progress and cancel keep the download notification in step.
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadCompleted(int type, int ids, boolean success, int errorCode) {
			Logger.d(TAG, "onDownloadCompleted : " + type + ", " + ids + ", " + (success ? "success" : "downlfailed"));

			NotificationManager.getInstance(MainActivity.this).cancelDownloadNotification(type, ids);

			if(type == 3) {
				SettingsStore controller = EngineManager.getInstance().getSettingController();
				if (controller != null) {
					controller.setValue("SETTING_RG_VOICE_INDEX", 1);

					// The toast and TTS work are moved to the UI thread because the completion
					// callback is not assumed to arrive on it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Context context = OBNApplication.getContext();
							if (NaviEventHub.getInstance().isRequestedDownloadTTS()) {
								String startIDSMSG = getString(R.string.ids_message_auto_start);
								ObnUiHelper.makeToastAlignCenter(context, startIDSMSG, Toast.LENGTH_LONG);

								// 음성 안내로 시작되고 있음을 알림
								if(mRGController != null) {
									// IDS starts only after the spoken announcement ends; onTTSEnd
									// switches to the UI thread again before startIds.
									mRGController.playTTSText(startIDSMSG, new TTSListener() {
										@Override
										public void onTTSStart() {
										}

										@Override
										public void onTTSEnd() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													NaviEventHub.getInstance().startIds();
												}
											});
										}
									});
								}
							}
							else {
								String ttsUpdatedMSG = getString(R.string.ids_tts_updated);
								ObnUiHelper.makeToastAlignCenter(context, ttsUpdatedMSG, Toast.LENGTH_LONG);
							}
						}
					});

				}

				// Download complete
				if(PreferenceHelper.getBooleanValue(MainActivity.this, "USE_IDS", true) && hasAllPermissions(permissionInfos) && ObnUiHelper.existTTS()) {
					launchIndicatorService();
				}
			}
			else if(type == 4) {
				Intent trafficIntent = new Intent("com.selbetix.mappyobn.EVENT_UPDATE_TRAFFIC_WIDGET");
				trafficIntent.setClass(MainActivity.this, TrafficWidget.class);
				sendBroadcast(trafficIntent);
			}
		}

		@Override
		public void onDownloadInstalling(int type, int ids, boolean installing) {
			Logger.d(TAG, "onDownloadInstalling : " + type + ", " + ids + ", " + (installing ? "install" : "install failed"));
		}

		@Override
		public void onDownloadProgressChanged(int type, int ids, int percentage) {
			Logger.d(TAG, "onDownloadProgressChanged : " + type + ", " + ids + ", " + percentage);
			// The total size is read from the controller on each progress event and shown with the
			// percentage.
			int totalSize = downloadController.getDownloadItemSize(type, ids);
			NotificationManager.getInstance(MainActivity.this).notifyDownloadNotification(type, ids, percentage, totalSize);
		}

		@Override
		public void onDownloadStarted(int type, int ids) {
			Logger.d(TAG, "onDownloadStarted : " + type + ", " + ids);
		}

		@Override
		public void onDownloadCancel(int type, int ids) {
			NotificationManager.getInstance(MainActivity.this).cancelDownloadNotification(type, ids);
		}

		@Override
		public void onDownloadDeleted(int type, int ids) {
			if(type == 4) {
				Intent trafficIntent = new Intent("com.selbetix.mappyobn.EVENT_UPDATE_TRAFFIC_WIDGET");
				trafficIntent.setClass(MainActivity.this, TrafficWidget.class);
				sendBroadcast(trafficIntent);
			}
		}

		@Override
		public void onDownloadConnectionLost(int type, int ids, int errorCode) {
			Logger.d(TAG, "onDownloadConnectionLost : " + type + ", " + ids);
		}
	};

	boolean quickMenuBusy = false;

	private View.OnClickListener naviPopupResetListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			NavigationManager.getInstance().getNaviStatus().isVisibleILS = false;
			NavigationManager.getInstance().getNaviStatus().isVisibleCR = false;
			resetNaviPopups();
		}
	};

	/**
	 * The popup reset called by the highway handlers and the reset listener; it is synchronized,
	 * and its body is empty.
	 */
	private synchronized void resetNaviPopups() {
	}

	/**********************************************************************
	 * 홈모드
	 **********************************************************************/

	private void showHomeModeTutorial() {
		// Once the tutorial bubble has been tapped, the confirmed preference stops it from showing
		// again. The bubble position depends on the recent destinations other than home and
		// office.
		if(PreferenceHelper.getBooleanValue(this, "PREF_CONFIRMED_HOME_MODE_TUTORIAL", false)) {
			return;
		}

		// check favorites
		Bundle args = new Bundle();
		args.putBoolean("OPTION_EXCLUDE_HOME_OFFICE", true);

		userDataController.getRecentDestinationItems(args, new FavoriteDestinationApi.RecentDestinationListListener() {
			@Override
			public void onRecentDestinationListResult(boolean success, int statusCode, List<RecentDestItem> list) {
				BubbleTutorialControl tutorialControl = new BubbleTutorialControl(MainActivity.this);

				tutorialControl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PreferenceHelper.setValue(MainActivity.this, "PREF_CONFIRMED_HOME_MODE_TUTORIAL", Boolean.TRUE);
					}
				});

				if(!isLandscape()) {
					if (list != null && list.size() != 0) {
						// With recent items in portrait, the bubble sits half the screen height
						// minus 60 dp from the top. Example: a 1920 px screen where 60 dp is 180
						// px gives 780 px. Without items it sits 100 dp from the bottom; landscape
						// keeps the control's default.
						int pixelOffset = (getResources().getDisplayMetrics().heightPixels / 2) - ObnUiHelper.getPixelFromDIP(MainActivity.this, 60);
						tutorialControl.setVerticalPosition(RelativeLayout.ALIGN_PARENT_TOP, pixelOffset);
					}
					else {
						tutorialControl.setVerticalPosition(RelativeLayout.ALIGN_PARENT_BOTTOM, ObnUiHelper.getPixelFromDIP(MainActivity.this, 100));
					}

				}

				// The menu container is emptied first, so only one tutorial bubble is ever
				// attached.
				ViewGroup layout = findViewById(R.id.rg_menu_container);
				layout.removeAllViews();
				layout.addView(tutorialControl);
			}
		});

	}

	// 외부 서비스(위젯) 처리

	private boolean handleWidgetIntent(Intent intent) {
		// Only the widget action is handled. It is refused during simulation; otherwise the
		// caller's service id is stored and the action extra chosen. The action is rewritten to
		// MAIN and the intent stored with setIntent, so a later getIntent in onMapFirstInit does
		// not run it again. Any action value, including unknown ones, returns true except the
		// rejected case-0 inputs.
		if(intent == null) {
			return false;
		}

		if (OBNExternalService.ACTION_WIDGET.equals(intent.getAction())) {
			SimulationControl controller = EngineManager.getInstance().getSimulController();
			if(controller != null && controller.isSimulRunning()) {
				// 모의주행 중이면 실행하지 않음
				Toast.makeText(this, getString(R.string.simul_running_cant_execute_app), Toast.LENGTH_SHORT).show();
				return false;
			}

			intent.setAction(Intent.ACTION_MAIN);
			// The package name is read from the calvevel key first and the offboardnavi key
			// second; if both are missing, the default service id is used.
			String pkgName = intent.getStringExtra("com.selbetix.calvevel.extra.EXTRA_PKG_NAME");
			if (pkgName == null) {
				pkgName = intent.getStringExtra("com.selbetix.offboardnavi.extra.EXTRA_PKG_NAME");
			}
			int id = getServiceIdFromExtApp(pkgName);

			SettingsStore settingController = EngineManager.getInstance().getSettingController();
			if (settingController != null) {
				settingController.setValue("SETTING_APP_SERVICE_ID", id);
			}

			int action = intent.getIntExtra("com.selbetix.offboardnavi.action.WIDGET", -1);
			switch (action) {
				case 0: {
					LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
					KoMapController mc = (KoMapController) EngineManager.getInstance().getMapController();
					// The coordinate array holds latitude before longitude for each point: two
					// values form a goal, four form a start and a goal. Example: [37.5, 127.0]
					// becomes GPSLocation(127.0, 37.5). A zero anywhere rejects the request.
					// Missing points or engine controllers, or any other length, fall back to the
					// nested INTENT_RP_INTENT.
					double[] rpPoints = intent.getDoubleArrayExtra("INTENT_RP_LONLAT");

					Intent intentRP;
					if (rpPoints == null || utilsController == null || mc == null) {
						intentRP = intent.getParcelableExtra("INTENT_RP_INTENT");
					} else if (rpPoints.length == 2) {

						if(rpPoints[0] == 0 || rpPoints[1] == 0) {
							return false;
						}

						LonLat goal = utilsController.convertLocationToLonLat(
								new GPSLocation(rpPoints[1], rpPoints[0]));
						String address = mc.getAddress(mc.getAdminCode(goal));

						POIItem item = new POIItem();
						item.Address = address;
						item.Name = address;
						item.location = goal.cloneLocation();
						item.GuideLocation = goal.cloneLocation();

						intentRP = RouteInfoActivity.getRouteInfoActivityIntent(this, item, 30180);
					} else if (rpPoints.length == 4) {

						if(rpPoints[0] == 0 || rpPoints[1] == 0 || rpPoints[2] == 0 || rpPoints[3] == 0) {
							return false;
						}

						LonLat start = utilsController.convertLocationToLonLat(
								new GPSLocation(rpPoints[1], rpPoints[0]));
						LonLat goal = utilsController.convertLocationToLonLat(
								new GPSLocation(rpPoints[3], rpPoints[2]));

						String address = mc.getAddress(mc.getAdminCode(goal));

						POIItem item = new POIItem();
						item.Address = address;
						item.Name = address;
						item.location = goal.cloneLocation();
						item.GuideLocation = goal.cloneLocation();

						intentRP = RouteInfoActivity.getRouteInfoActivityIntent(
								this,
								start,
								item,
								false,
								false, 30180);
					} else {
						intentRP = intent.getParcelableExtra("INTENT_RP_INTENT");
					}

					// The nested intent is launched only if it resolves to an activity in this
					// package. The URI grant flags are cleared first, so a launched intent never
					// carries URI permissions from the caller.
					if (!isOwnActivityIntent(intentRP)) {
						return false;
					}

					intentRP.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
							| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
					startActivity(intentRP);
					break;
				}

				case 1: {
					startActivity(SearchResultActivity.getSearchResultActivityIntent(this,
							intent.getStringExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE), getCurrentLonLat()));
					break;
				}

				case 2: {
					// 음성 인식 결과 우선, 없으면 키워드 사용
					String keyword;

					// A speech result takes priority over the keyword extra, and a missing keyword
					// becomes "". A keyword equal to the localized home or office label routes to
					// that favorite instead of searching.
					ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					if (matches != null && matches.size() != 0) {
						keyword = matches.get(0);
					} else {
						keyword = intent.getStringExtra("INTENT_SEARCH_KEYWORD_KEY");
						if (keyword == null)
							keyword = "";
					}

					if (keyword.equals(getString(R.string.common_home)) || keyword.equals(getString(R.string.common_office))) {
						routeToHomeOrOffice(keyword);
					}
					else {
						Intent intentK = SearchResultActivity.getSearchResultActivityIntent(this, keyword, getCurrentLonLat());
						intentK.putExtra("INTENT_CALLED_FROM_WIDGET", true);
						startActivity(intentK);
					}
					break;
				}

				case 4: {
					// The destination coordinates arrive as integers with -1 defaults and are used
					// without validation. Nothing opens when the engine has no user data
					// controller.
					int poiId = intent.getIntExtra("INTENT_POI_ID", -1);
					int lon = intent.getIntExtra("INTENT_DEST_LON_KEY", -1);
					int lat = intent.getIntExtra("INTENT_DEST_LAT_KEY", -1);
					String title = intent.getStringExtra("INTENT_POI_TITLE");
					String address = intent.getStringExtra("INTENT_POI_ADDRESS");

					if ((userDataController = EngineManager.getInstance().getUserDataController()) != null) {
						POIItem item = RecentDestItem.fromLocation(new LonLat(lon, lat), address);
						item.Name = title;
						item.POIId = poiId;
						startActivity(RouteInfoActivity.getRouteInfoActivityIntent(getApplicationContext(), item, 30180));
					}
					break;
				}

				case 7: {
					Intent trafficIntent = TrafficMainActivity.getTrafficMainActivity(this);
					trafficIntent.putExtra("INTENT_CALLED_FROM_WIDGET", true);
					trafficIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					trafficIntent.putExtra("favoriteIndex", intent.getIntExtra("favoriteIndex", -1));
					startActivity(trafficIntent);
					break;
				}

				case 8: {
					if (mHandler != null) {
						// Any scheduled tutorial is cancelled so it cannot cover the IDS or voice
						// screen that this action opens.
						mHandler.removeCallbacks(tutorialRunnable);
					}

					// With USE_IDS on, IDS starts only when it is available and not already
					// active, and the speech path is skipped even if IDS cannot start. With it
					// off, the speech recognizer opens and its result comes back through
					// onActivityResult.
					if(PreferenceHelper.getBooleanValue(this, "USE_IDS", true)) {
						if(NaviEventHub.getInstance().checkIDSAvaialable(true) && !NaviEventHub.getInstance().isActive()) {
							if(NaviEventHub.getInstance().getCurrentActivityType() != 0) {
								NaviEventHub.getInstance().setCurrentActivityType(-1);
							}

							NaviEventHub.getInstance().startIds();
						}
						break;
					}

					Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					i.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_recognizer_message));
					startActivityForResult(i, VOICE_RECOGNITION_REQUEST);
					break;
				}

				case 9: {
					startActivity(SearchAddressActivity.getSearchAddressActivityIntent(this, getCurrentLonLat()));
					break;
				}

				case 10: {
					startActivity(FavoriteMainActivity.getFavoriteMainActivityIntent(this, getCurrentLonLat()));
					break;
				}

				case 11: {
					String category = intent.getStringExtra("INTENT_SEARCH_CATEGORY_NAME");
					String code = intent.getStringExtra("INTENT_SEARCH_CATEGORY_CODE");

					RouteGuidance rgController = EngineManager.getInstance().getRGController();
					// The origin flag is 0 only when a route exists and the category code equals
					// the one onMapGasStationButtonClicked uses; every other case searches around
					// the map with 1.
					boolean fromMap = rgController == null || !rgController.hasRouteInfo() || !"0xC300".equals(code);

					Intent siv = SearchCategoryResultMapActivity.getSearchCategoryResultMapActivity(this, category, code,
							(fromMap) ? 1 : 0, true);
					startActivity(siv);
					break;
				}

				case 12: {
					startActivity(SearchMainActivity.getSearchMainActivityIntent(this, getCurrentLonLat()));
					break;
				}

				default:
					break;
			}

			setIntent(intent);
			return true;
		}

		return false;
	}

	/**
	 * resolveActivity returns null when nothing handles the intent; that case, and a match in
	 * another package, give false.
	 */
	private boolean isOwnActivityIntent(Intent target) {
		if (target == null) {
			return false;
		}

		ComponentName component = target.resolveActivity(getPackageManager());
		return component != null && getPackageName().equals(component.getPackageName());
	}

	/**
	 * Picasso holds its targets only weakly, so profileTarget is a field that lives as long as the
	 * activity, which keeps the load result from being lost. A failed load stores a null bitmap.
	 */
	private void loadProfilePicture() {
		Picasso.get().load(CalvevelUser.sharedInstance().getProfilePictureURL()).into(profileTarget);
	}

	private Target profileTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			CalvevelUser.sharedInstance().setUserBitmap(bitmap);
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			CalvevelUser.sharedInstance().setUserBitmap(null);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	/**
	 * Only ACTION_VIEW is handled. The data URI is used first, then the two external extras in
	 * turn, and the URI is trimmed before dispatch. Any parsing exception, such as a bad number in
	 * a link, turns into false.
	 */
	private boolean handleViewIntent(Intent intent) {
		if(intent == null) {
			return false;
		}

		if(Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();

			if (uri == null) {
				uri = intent.getParcelableExtra(OBNExternalService.CALVEVEL_EXTERNAL_EXTRA_VALUE);
				if (uri == null)
					uri = intent.getParcelableExtra(OBNExternalService.OBN_EXTERNAL_EXTRA_VALUE);
			}

			if (uri != null) {
				try {
					return dispatchUri(uri.toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Any pending home-mode route request is cancelled first. Every scheme type reports true, even
	 * when the link later proves malformed and only the invalid-link popup appears.
	 */
	private boolean dispatchUri(String uriString) {
		boolean bResult = false;
		int uriType = getUriSchemeType(uriString);
		if (mHomeModeListFragment != null) {
			mHomeModeListFragment.cancelRP();
		}
		switch (uriType) {
			case HTTP_SCHEME_TYPE:
				handleCalvevelLink(uriString, uriType);
				bResult = true;
				break;
			case KAKAO_SCHEME_TYPE:
				handleKakaoLink(uriString);
				bResult = true;
				break;
			case HMNSMAPPY_SCHEME_TYPE:
				handleCalvevelLink(uriString, uriType);
				bResult = true;
				break;
			case GEO_SCHEME_TYPE:
				handleGeoLink(uriString);
				bResult = true;
				break;
		}

		return bResult;
	}

	private void handleGeoLink(String uriString) {

		// The query is taken from the URI before decoding; without "?" indexOf gives -1, so the
		// query is the whole URI and fails the "q=" test.
		String searchString = uriString.substring(uriString.indexOf("?") + 1);

		uriString = URLDecoder.decode(uriString);

		if (!TextUtils.isEmpty(searchString)) {
			if (!searchString.startsWith("q=")) {
				return;
			}

			if (uriString.startsWith("geo")) {
				try {
					String param = uriString.substring(uriString.indexOf("=") + 1);
					String[] points = param.split("@");
					if (points != null && points.length == 2) {
						String address = points[0];
						String[] latLon = points[1].split(",");

						if (latLon != null && latLon.length == 2) {
							double lat = Double.parseDouble(latLon[0]);
							double lon = Double.parseDouble(latLon[1]);
							shareGeoLocation(new GPSLocation(lon, lat), address);
						} else {
							showInvalidSharePoi();
						}
					} else if (points != null && points.length == 1) {
						String searchKey = points[0]; // search keyword
						startActivity(SearchResultActivity.getSearchResultActivityIntent(this, searchKey, getCurrentLonLat()));
					} else {
						showInvalidSharePoi();
					}
				} catch (Exception e) {
					showInvalidSharePoi();
				}
			} else {
				// For a URI that contains the geo marker but does not start with it, the query
				// must be exactly one key=value pair; the value is percent-decoded only when it
				// contains "%".
				String[] keyValue = searchString.split("=");
				if (keyValue != null && keyValue.length == 2) {
					String searchKey = keyValue[1];
					if (searchKey.contains("%")) {
						searchKey = Uri.decode(searchKey);
						keyValue[1] = searchKey;
					}
					startActivity(SearchResultActivity.getSearchResultActivityIntent(this, keyValue[1], getCurrentLonLat()));
				} else {
					showInvalidSharePoi();
				}
			}
		}
	}

	private void handleCalvevelLink(String uriString, int schemeType) {
		String searchString;
		if (schemeType == HMNSMAPPY_SCHEME_TYPE) {
			searchString = uriString.substring(uriString.indexOf("/") + 2);
			uriString = URLDecoder.decode(uriString);
		} else {
			searchString = uriString.substring(uriString.indexOf("?") + 1);
			uriString = URLDecoder.decode(uriString);
		}


		if (!TextUtils.isEmpty(searchString)) {
			if (searchString.startsWith("O-")) {
				// sharePoi
				String[] keyValue = searchString.split("-");
				if (keyValue != null && keyValue.length == 2) {
					int POIId = Integer.parseInt(keyValue[1]);
					if (POIId > 0) {
						sharePoi(POIId);
					} else {
						showInvalidSharePoi();
					}

				} else {
					showInvalidSharePoi();
				}

			} else if (searchString.startsWith("L-")) {
				// shareLocation
				String[] values = searchString.split("-");
				// "L-x:y" must split into exactly two parts on "-", or the link is ignored without
				// a popup. The integers go straight into a LonLat with no GPS conversion.
				if (values != null && values.length == 2) {
					String[] point = values[1].split(":");
					int longitude = Integer.parseInt(point[0]);
					int latitude = Integer.parseInt(point[1]);
					shareLocation(new LonLat(longitude, latitude));
				}

			} else if (searchString.startsWith("M-")) {
				// routeRequest
				try {
					// Parameters come from the text after the first "-", split on "&" and "=".
					// Pairs without exactly one "=" are dropped. Example:
					// "M-lonlat=127.0:37.5&from=a&auth=b" gives a lonlat, a from and an auth
					// entry.
					Map<String, String> params = new HashMap<>();
					String[] values = searchString.substring(searchString.indexOf("-") + 1).split("&");
					for (int i = 0; i < values.length; i++) {
						String[] keyValue = values[i].split("=");
						if (keyValue != null && keyValue.length == 2) {
							params.put(keyValue[0], keyValue[1]);
						}
					}

					if (params.get("lonlat") == null && (params.get("latitude") == null || params.get("longitude") == null)) {
						showInvalidSharePoi();
						return;
					}

					// lonlat takes precedence over separate latitude and longitude; either way the
					// point is longitude first and then converted and validated.
					String[] point = new String[2];
					if (params.get("lonlat") != null) {
						point = params.get("lonlat").split(":");
					} else if (params.get("latitude") != null && params.get("longitude") != null) {
						point[0] = params.get("longitude");
						point[1] = params.get("latitude");
					}

					GPSLocation gpsLocation = new GPSLocation(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
					LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
					if (utilsController == null) {
						return;
					}

					mLonLat = utilsController.convertLocationToLonLat(gpsLocation);
					if (!utilsController.checkValidLocation(mLonLat)) {
						showInvalidSharePoi();
						return;
					}

					// Both from and auth are required. A successful app-auth check stores the
					// returned service id, then the destination is saved as a recent entry and the
					// route-info screen opens without waiting for the save result.
					if (params.get("from") != null && params.get("auth") != null) {
						CalvevelPrivateController privateController = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(1);
						if (privateController == null) {
							return;
						}

						privateController.getApplAuthChk01(params.get("auth"), "com.selbetix.mappyobn",
								params.get("from"), null, null, null,
								new CalvevelPrivateController.OnGetAppAuthChk01Handler() {
							@Override
							public void onResult(boolean success, GetApplAuthChk01Result result) {
								if (success) {
									MapController2 mapController = EngineManager.getInstance().getMapController();
									userDataController = EngineManager.getInstance().getUserDataController();
									SettingsStore settingController = EngineManager.getInstance().getSettingController();
									if (settingController != null) {
										settingController.setValue("SETTING_APP_SERVICE_ID", result.serviceId);
									}
									if (mapController != null && userDataController != null) {
										mapController.getAddress(mLonLat, new MapController2.AddressCallback() {
											@Override
											public void onAddressResponse(Location location, String address, boolean partial) {
												RecentDestItem recentDestItem = RecentDestItem.fromLocation(mLonLat, address);
												Bundle args = new Bundle();
												userDataController.addRecentDestination(recentDestItem, args, new FavoriteDestinationApi.RecentDestinationResultListener() {
													@Override
													public void onRecentDestinationResult(boolean success, int statusCode) {
														if (!success) {
															Logger.e("RPRouteInfoMap", "addRecentDestination http fail");
														}
													}
												});
												startActivity(RouteInfoActivity.getRouteInfoActivityIntent(getApplicationContext(),
														recentDestItem, 30180));
											}
										});
									}
								} else {
									showInvalidSharePoi();
								}
							}
						});
					} else {
						showInvalidSharePoi();
					}
				} catch (Exception e) {
					showInvalidSharePoi();
				}

			} else if (searchString.startsWith("G")) {
				// 경로 응답 링크는 여기서 처리하지 않음
			}
		}
	}

	/**
	 * The GPS point is converted before the address lookup, and the shared-location screen opens
	 * only when the address callback answers. Nothing happens when either engine controller is
	 * missing.
	 */
	private void shareGeoLocation(GPSLocation gpsLocation, String locationName) {
		LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
		MapController2 mapController = EngineManager.getInstance().getMapController();

		if (utilsController == null || mapController == null) {
			return;
		}

		final LonLat cvtLonLat = utilsController.convertLocationToLonLat(gpsLocation);
		mapController.getAddress(cvtLonLat, new MapController2.AddressCallback() {
			@Override
			public void onAddressResponse(Location location, String address, boolean partial) {
				RecentDestItem item = null;
				item = RecentDestItem.fromLocation(cvtLonLat, address);
				if (item != null) {
					Intent intent = ShareLocationViewActivity.getShareLocationViewActivityIntent(MainActivity.this, item);
					startActivity(intent);
				}
			}
		});

	}

	private void shareLocation(LonLat location) {
		MapController2 mc = EngineManager.getInstance().getMapController();
		if (mc != null) {
			final LonLat ll = location;
			mc.getAddress(ll, new MapController2.AddressCallback() {
				@Override
				public void onAddressResponse(Location location, String address, boolean partial) {
					RecentDestItem item = null;
					item = RecentDestItem.fromLocation(ll, address);
					if (item != null) {
						Intent intent = ShareLocationViewActivity.getShareLocationViewActivityIntent(MainActivity.this, item);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * The POI detail lookup uses the street-address setting, default true, and the share screen
	 * opens only when the lookup succeeds with an item. Any other result is ignored without a
	 * popup.
	 */
	private void sharePoi(final int POIId) {
		SearchService sc = EngineManager.getInstance().getSearchController();
		SettingsStore settingController = EngineManager.getInstance().getSettingController();

		if (sc != null && settingController != null) {
			Bundle args = new Bundle();
			args.putInt("poi_id", POIId);
			boolean useStreetAddress = settingController.getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);
			args.putBoolean("use_street_address", useStreetAddress);

			sc.getPOIDetailInfo(args, new SearchService.PoiResultListener() {
				@Override
				public void onPOIResult(boolean success, final POIItem poiItem) {
					if (success && poiItem != null) {
						Intent intent = ShareLocationViewActivity.getShareLocationViewActivityIntent(MainActivity.this, poiItem);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Car sync is turned off so the centre stays put while the address resolves. A partial address
	 * shows the no-data toast instead of the share dialog; both paths hide the progress indicator.
	 */
	private void shareMapCenter() {
		if (mMapFragment == null) {
			return;
		}
		mMapFragment.syncCarPosition(false);
		mMapFragment.getAddress(mMapFragment.getCenterLocation(), new MapController2.AddressCallback() {
			@Override
			public void onAddressResponse(final Location location, final String address, boolean partial) {

				if (!partial) {
					showProgress(false);
					InputDialogFragment fragment = InputDialogFragment.newInstance(address);
					fragment.setOnItemClickListener(new InputDialogFragment.OnItemClickListener() {
						@Override
						public void onItemClick(String name, int shareType) {
							LocationShareHelper.shareLocation(MainActivity.this, shareType, location, address);

						}
					});
					fragment.show(getSupportFragmentManager(), "share_location_dialog");
				} else {
					showProgress(false);
					ObnUiHelper.makeToastAlignCenter(MainActivity.this, getString(R.string.location_select_dialog_nodata), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * The favorite list is requested with home and office only; the first item counts as home and
	 * the second as office. A failed or null list shows the load-failure popup, and an unset or
	 * invalid favorite shows the not-registered popup.
	 */
	private void routeToHomeOrOffice(final String poiName) {
		if ((userDataController = EngineManager.getInstance().getUserDataController()) != null) {
			Bundle args = new Bundle();
			args.putBoolean("OPTION_FAVORITE_ONLY_HOME_OFFICE", true);
			userDataController.getFavoriteItems(args, new FavoriteDestinationApi.FavoriteListListener() {
				@Override
				public void onFavoriteListResult(boolean success, int statusCode, final List<FavoriteItem> list) {
					LocationHelper utilsController = EngineManager.getInstance().getUtilsController();
					MapController2 mapController = EngineManager.getInstance().getMapController();

					if (!success || list == null) {
						showFavoriteRegisterResult(R.string.favorite_load_fail);
						return;
					}

					homeFavorite = list.size() > 0 ? list.get(0) : null;
					officeFavorite = list.size() > 1 ? list.get(1) : null;
					if (poiName.equals(getString(R.string.common_home))) {
						if (homeFavorite != null && utilsController.checkValidLocation(homeFavorite.GuideLocation)) {
							mapController.getAddress(homeFavorite.GuideLocation, new MapController2.AddressCallback() {
								@Override
								public void onAddressResponse(Location location, String address, boolean partial) {

									// The destination is named with the localized home label. The
									// route screen opens without waiting for the
									// recent-destination save, which only logs a failure.
									RecentDestItem recentDestItem =
											RecentDestItem.fromLocation(homeFavorite.GuideLocation, address);

									recentDestItem.Name = getString(R.string.common_home);

									Bundle args = new Bundle();
									if (userDataController != null) {
										userDataController.addRecentDestination(recentDestItem, args, new FavoriteDestinationApi.RecentDestinationResultListener() {
											@Override
											public void onRecentDestinationResult(boolean success, int statusCode) {
												if (!success) {
													Logger.e("RPRouteInfoMap", "addRecentDestination home fail");
												}
											}
										});
									}

									startActivity(RouteInfoActivity.getRouteInfoActivityIntent(getApplicationContext(), recentDestItem, 30180));
								}
							});
						} else {
							showFavoriteRegisterResult(R.string.home_not_registered);
						}
					} else if (poiName.equals(getString(R.string.common_office))) {
						if (officeFavorite != null && utilsController.checkValidLocation(officeFavorite.GuideLocation)) {
							mapController.getAddress(officeFavorite.GuideLocation, new MapController2.AddressCallback() {
								@Override
								public void onAddressResponse(Location location, String address, boolean partial) {

									RecentDestItem recentDestItem =
											RecentDestItem.fromLocation(officeFavorite.GuideLocation, address);

									recentDestItem.Name = getString(R.string.common_office);

									Bundle args = new Bundle();
									if (userDataController != null) {
										userDataController.addRecentDestination(recentDestItem, args, new FavoriteDestinationApi.RecentDestinationResultListener() {
											@Override
											public void onRecentDestinationResult(boolean success, int statusCode) {
												if (!success) {
													Logger.e("RPRouteInfoMap", "addRecentDestination office fail");
												}
											}
										});
									}

									startActivity(RouteInfoActivity.getRouteInfoActivityIntent(getApplicationContext(), recentDestItem, 30180));
								}
							});
						} else {
							showFavoriteRegisterResult(R.string.office_not_registered);
						}
					}
				}
			});
		}
	}

	/**
	 * 집/회사 즐겨찾기 등록 상태 안내 팝업
	 */
	private void showFavoriteRegisterResult(int descTextID) {
		PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,
				getString(R.string.common_information),
				getString(descTextID),
				0,
				null,
				getString(R.string.common_ok),
				new PopupDialogFragment2.OkListener() {
					@Override
					public void onOk() {

					}
				},
				new PopupDialogFragment2.CancelListener() {
					@Override
					public void onCancel() {

					}
				}
		).show(getSupportFragmentManager(), "widget_favorite_register_status");
	}

	/**
	 * The query after "?" is split into key=value pairs, and pairs without "=" are skipped. A
	 * query that starts with "dummyKey" first drops everything up to its first "=". latitude and
	 * longitude must be present and parse as integers, and fname names the destination.
	 */
	private void handleKakaoLink(String uriString) {

		String searchString = uriString.substring(uriString.indexOf("?") + 1);

		if (!TextUtils.isEmpty(searchString)) {

			if (searchString.startsWith("dummyKey")) {
				searchString = searchString.substring(searchString.indexOf("=") + 1);
			}

			String[] values = searchString.split("&");
			HashMap<String, String> hashMap = new HashMap<>();

			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					String[] keyValue = values[i].split("=");
					if (keyValue.length < 2) {
						continue;
					}
					String key = keyValue[0];
					String value = keyValue[1];
					hashMap.put(key, value);
				}

				String destinationName = hashMap.get("fname");

				String latitude = hashMap.get("latitude");
				String longitude = hashMap.get("longitude");
				String rpoption = hashMap.get("rpoption");
				if (latitude == null || longitude == null) {
					showInvalidSharePoi();
					return;
				}
				int lonInteger = Integer.parseInt(longitude);
				int latInteger = Integer.parseInt(latitude);

				addAndRouteToLocation(new LonLat(lonInteger, latInteger), destinationName);
			} else {
				showInvalidSharePoi();
			}
		}
	}

	/**
	 * Resolves the address, saves the point as a recent destination and opens the route-info
	 * screen without waiting for the save. Nothing happens when the map or user data controller is
	 * missing.
	 */
	private void addAndRouteToLocation(final LonLat lonLat, final String destinationName) {
		MapController2 mc = EngineManager.getInstance().getMapController();

		userDataController = EngineManager.getInstance().getUserDataController();

		if (mc != null && userDataController != null) {
			mc.getAddress(lonLat, new MapController2.AddressCallback() {
				@Override
				public void onAddressResponse(Location location, final String address, boolean partial) {

					RecentDestItem recentDestItem =
							RecentDestItem.fromLocation(lonLat, address);

					recentDestItem.Name = destinationName;

					Bundle args = new Bundle();
					userDataController.addRecentDestination(recentDestItem, args, new FavoriteDestinationApi.RecentDestinationResultListener() {
						@Override
						public void onRecentDestinationResult(boolean success, int statusCode) {
							if (!success) {
								Logger.e("RPRouteInfoMap", "addRecentDestination Kakao fail");
							}
						}
					});

					startActivity(RouteInfoActivity.getRouteInfoActivityIntent(MainActivity.this, recentDestItem, 30180));
				}
			});
		}
	}

	/**********************************************************************
	 * 배경 서비스 시작
	 **********************************************************************/
	private void startBackgroundServices() {
		try {
			// Order matters: the notification permission request comes first on API 33 and above,
			// then the foreground service, then the optional AOT and debug services (AOT defaults
			// to false here), and last the connector binding. servicesStarted is set only if none
			// of these threw.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				checkNotificationPermission();
			}

			Intent serviceIntent = new Intent(this, ForegroundService.class);
			startService(serviceIntent);

			if(mSettingController != null && mSettingController.getBooleanValue("SETTING_APP_USE_AOT", false)) {
				Intent service = new Intent(this, AOTService.class);
				startService(service);
			}


			if(PreferenceHelper.getBooleanValue(this, "SHOW_DEBUG", false)) {
				Intent intent = new Intent(this, DebugConsoleService.class);
				startService(intent);
			}

			bindConnectorService();

			servicesStarted = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
