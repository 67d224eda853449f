/*
 * Runs the app's start-up checks as a numbered state machine and, once they pass, opens
 * MainActivity with the launching Intent. mCurrentStep holds the current step. runIntroStep either
 * advances it by one or re-runs it, then dispatches; asynchronous checks resume the chain through
 * StepCallback or through onActivityResult. The steps in order are runtime permissions, network
 * and root preconditions, device location settings, framework init, app version check,
 * walk-through, login, front notice, and the signature-and-dex hash check. Failures open a
 * MessageDialog whose buttons end in forceFinish, which stops location, services and singletons.
 * onSaveInstanceState and onRestoreInstanceState rewrite the step, resumed and restarted so that a
 * recreated activity resumes near where it stopped.
 */
package com.selbetix.offboardnavi.intro;

import com.selbetix.calvevel.R;
import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.BackOfficeController2;
import app.api.LocationController2;
import app.error.Logger;
import app.login.AppPreferences;
import app.login.CalvevelUser;
import app.login.MessageDialog;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.selbetix.calvevel.IntroPermissionActivity;
import com.selbetix.calvevel.MainActivity;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.intro.LoginPresenter;
import com.selbetix.calvevel.intro.LoginPresenterImpl;
import com.selbetix.calvevel.notification.ForegroundService;
import com.selbetix.calvevel.setting.FrontNoticeFragmentActivity;
import com.selbetix.mappyobn.ids.IndicatorService;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.GetApplHashChkResult;
import com.selbetix.obn.calvevel.struct.GetOBNVerChkResult;
import com.selbetix.obn.calvevel.struct.GetUvMapUseAuthResult;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.NetworkHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.scottyab.rootbeer.RootBeer;

import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Back presses are ignored here; the screen advances only through runIntroStep, dialog buttons and
 * activity results.
 */
public class CalvevelIntroActivity extends BaseFragmentActivity {

    /**
     * Request code for the location-settings resolution dialog. onActivityResult advances on OK or
     * cancel and force-finishes on any other result.
     */
    protected static final int                                          REQUEST_CHECK_GPS               = 1;

	public static final            String                               FRONT_NOTICE                    = "notice";
	public static final            String                               FRONT_EVENT                     = "event";

	public static final            String                               INTENT_FRONT_NOTICE_ID          = "INTENT_FRONT_NOTICE_ID";
	public static final            String                               INTENT_FRONT_NOTICE_TYPE        = "INTENT_FRONT_NOTICE_TYPE";
	private static final           int                                  REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1000;
	public static final            int                                  FRONT_NOTICE_REQ                = 7002;

	public static final String                                          INTENT_CALLED_FROM_WIDGET       = "INTENT_CALLED_FROM_WIDGET";

	public static final            long                                 UPDATE_INTERVAL_IN_MILLISECONDS = 1000L;
	public static final            long                                 FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;


    /**
     * Step numbers used by runIntroStep. The switch has no case for AUTHENTICATION (9) or
     * VERSION_CHECK (10), so any step from 9 up falls to its default branch, which launches
     * MainActivity.
     */
    final public              int   INTRO_STEP_PERMISSION_CHECK    = 0;
    final public              int   INTRO_STEP_PRECONDITION_CHECK  = 1;
    final public              int   INTRO_STEP_GPS_CHECK           = 2;
    final public              int   INTRO_STEP_INIT_FRAMEWORK      = 3;
    final public              int   INTRO_STEP_USABLE_CHECK        = 4;
    final public              int   INTRO_STEP_TERMS               = 5;
    final public              int   INTRO_STEP_LOGIN               = 6;
    final public              int   INTRO_STEP_FRONT_NOTICE        = 7;
    final public              int   INTRO_STEP_APP_HASH_CHECK      = 8;
    final public              int   INTRO_STEP_AUTHENTICATION      = 9;
    final public              int   INTRO_STEP_VERSION_CHECK       = 10;

    /**
     * Current position in the intro chain. It starts at 0. runIntroStep(true) increments it before
     * dispatch, while the terms-return paths and onRestoreInstanceState assign it directly.
     */
    public                    int   mCurrentStep                   = 0;

    /**
     * Permissions requested at step 0. onCreate fills the array per SDK level, and the permission
     * step and onRestoreInstanceState read it.
     */
    PermissionInfo[] permissionInfos;

    /**
     * Posts the delayed login-screen launch on the thread that created the activity.
     */
    private Handler handler = new Handler();

    private NetworkHelper networkChecker;
    private BackOfficeController2 backOfficeController;
    private LoginPresenterImpl autoLoginController;
    private MessageDialog popupDialog;
    private MessageDialog pendingDialog;

    /**
     * Set in onDestroy. The async result handlers check it first, so a late server or notice reply
     * does nothing once the activity is gone.
     */
    private boolean destroyed      = false;
    /**
     * When true, onActivityResult drops the next result once and clears the flag.
     * onSaveInstanceState stores it as true when the activity is saved at the front-notice step.
     */
    private boolean restarted      = false;
    /**
     * When true, the next run of the walk-through or login step does not launch its screen and
     * clears the flag. It is restored from "isResume", which is true when the activity was saved
     * at the terms or login step.
     */
    private boolean resumed = false;
    private boolean calledFromWidget = false;
    /**
     * Set after the network popup opens system settings, so that onResume re-runs the current step
     * once the user comes back.
     */
    private boolean returnedFromSettings = false;
    /**
     * Guard for checkLocationSettings; see that method's comment for when it is cleared.
     */
    private boolean locationChecking = false;

    private final int maxAttempts = 2;
	private final String logTag = "[Intro]";

	// <editor-fold desc="Root & App Hash Check">
	private RootBeer rootChecker = new RootBeer(this);

    /**
     * Callbacks from LoginPresenterImpl during auto-login. Success and failure both advance the
     * chain, so a failed auto-login still continues to the front-notice step without a login
     * screen.
     */
    public LoginPresenter.AutoLoginView mViewForAutoLogin = new LoginPresenter.AutoLoginView() {
        @Override
        public void hideProgress() {
            CalvevelIntroActivity.this.findViewById(R.id.id_intro_login_progress).setVisibility(View.GONE);
        }

        @Override
        public void onAutoLoginFailed() {
            runIntroStep(true);
        }

        @Override
        public void onAutoLoginSucceed() {
            runIntroStep(true);
        }

        @Override
        public void onFailedAutoLoginBackToTermsAgreeStage() {
            // Re-arms the walk-through and jumps to the terms step. runIntroStep(false) runs that
            // step without incrementing, so the walk-through screen is launched again.
            AppPreferences.setNeedToShowWalkThrough(CalvevelIntroActivity.this, true);
            // 월스루 화면으로 이동
            mCurrentStep = INTRO_STEP_TERMS;
            runIntroStep(false);
        }

        @Override
        public void showProgress() {
            CalvevelIntroActivity.this.findViewById(R.id.id_intro_login_progress).setVisibility(View.VISIBLE);
        }

        @Override
        public void showToast(String message) {
            ObnUiHelper.makeToastAlignCenter(CalvevelIntroActivity.this, message).show();
        }
    };

    public CalvevelIntroActivity() {
        super(0);
    }

	/**
	 * Returns the SHA-256 of the package signing certificate as standard Base64. The loop
	 * overwrites hash for each signature, so with several signers the last one's digest is
	 * returned. Base64.DEFAULT ends the text with a line break, which getMergeHashBase64 strips
	 * and getMergeHashHex does not.
	 */
	public static String appSHA256Hash(Context context) throws Exception {
		PackageInfo pckgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		String hash = "";
		// A new MessageDigest is created per signature, so each digest covers one certificate
		// only.
		for (Signature signature : pckgInfo.signatures) {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			messageDigest.update(signature.toByteArray());

			byte[] disgestedMsg = messageDigest.digest();
			hash = Base64.encodeToString(disgestedMsg, Base64.DEFAULT);
			String hexStrHash = bytesToHex(disgestedMsg);
			Log.e("MY KEY HASH:", hash);
			Log.e("MY KEY HASH Hex:", hexStrHash);
		}
		return hash;
	}

	/**
	 * Renders each byte as two lowercase hex digits. %02x on a byte formats it unsigned, e.g.
	 * (byte) -1 becomes "ff" and 10 becomes "0a". A 32-byte SHA-256 digest yields 64 characters.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder result = new StringBuilder();
		for (byte byt : bytes) {
			result.append(String.format("%02x", byt));
		}
		return result.toString();
	}

	/**
	 * Adds the ZIP CRC-32 values of classes.dex and classes2.dex from the installed APK at
	 * sourceDir and returns the sum as decimal text. Each CRC is at most 2^32-1, so the long sum
	 * cannot overflow; e.g. CRCs 100 and 250 give "350".
	 */
	public static String getDexSum(Context context) throws Exception {
		ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		ZipFile file = new ZipFile(app.sourceDir);
		ZipEntry dex1 = file.getEntry("classes.dex");
		ZipEntry dex2 = file.getEntry("classes2.dex");

		long dexSum = dex1.getCrc() + dex2.getCrc();

		return String.valueOf(dexSum);
	}

	/**
	 * Builds the integrity value sent to the server. It is the Base64 signature hash with line
	 * breaks removed, followed by the dex CRC sum. That text is hashed with SHA-256, turned into
	 * 64 lowercase hex characters, and those characters are Base64-encoded on one line with
	 * NO_WRAP.
	 */
	public static String getMergeHashBase64(Context context) throws Exception {
		String hash = appSHA256Hash(context);
		String sum = getDexSum(context);
		String merge = hash.replace("\n","") + sum;

		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		messageDigest.update(merge.getBytes("UTF-8"));

		byte[] disgestedMsg = messageDigest.digest();
		String merge_hash256 = bytesToHex(disgestedMsg);

		// getBytes() uses the platform charset here, but the input is only hex digits, so the
		// bytes are the same as with UTF-8.
		return Base64.encodeToString(merge_hash256.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Same merge as getMergeHashBase64, but the signature text keeps its trailing line break and
	 * the result is returned as hex rather than Base64. The two methods therefore hash different
	 * inputs for the same APK.
	 */
	public static String getMergeHashHex(Context context) throws Exception {
		String hash256 = appSHA256Hash(context);
		String sum = getDexSum(context);
		String merge = hash256 + sum;

		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		messageDigest.update(merge.getBytes("UTF-8"));
		byte[] disgestedMsg = messageDigest.digest();
		String merge_hash256 = bytesToHex(disgestedMsg);

		return merge_hash256;
	}

	/**
	 * Sends the merged hash with the package-derived id to the private controller;
	 * onAppHashChecked then decides between continuing and an error dialog. When no controller is
	 * available, the check is skipped and callback.onNext() runs at once. Exceptions from hashing
	 * or APK access propagate to the caller, which shows forgeryCheckFailDialog.
	 */
	private void checkAppHash(@Nullable final StepCallback callback) throws Exception {
		// Every "2" is removed from the package name before it is sent as the application id.
		String applId = this.getApplicationInfo().packageName.replace("2","");
		final String sHash = getMergeHashBase64(getApplicationContext());

		CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(1);
		if (controller != null) {
			controller.GetApplHashChk(sHash, applId, (boolean bSuccess, GetApplHashChkResult aResult) -> onAppHashChecked(callback, sHash, bSuccess, aResult));
		}
		else {
			if (callback != null) {
				callback.onNext();
			}
		}
	}
	// </editor-fold>

	private boolean checkNetworkConnection() {
        // Returns whether a network is connected. When none is, it shows a
        // non-cancellable-by-touch popup, tagged "network_check", that either opens system
        // settings or finishes the activity, and it returns false so the precondition step stops
        // there. When connected, it dismisses any such popup left on screen. The helper is created
        // lazily on the first call.
        if (networkChecker == null) {
            networkChecker = new NetworkHelper(this);
        }

        if (!networkChecker.isConnectedNetwork()) {
            if (!destroyed) {
                PopupDialogFragment2.newInstance(3, getString(R.string.app_name),
                        getString(R.string.popup_network_not_connected), 0, getString(R.string.go_to_settings), getString(R.string.android_cancel),
                        new PopupDialogFragment2.OkListener() {
                            @Override
                            public void onOk() {
                                // Falls back to the wireless settings screen if the general
                                // settings Intent cannot be started.
                                try {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                } catch (Exception exception) {
                                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                    startActivity(intent);
                                }
                                // The flag is set after startActivity, so onResume re-runs the
                                // current step when the user comes back from settings.
                                returnedFromSettings = true;
                            }
                        }, new PopupDialogFragment2.CancelListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }).setCanceledOnTouchOutside(false).show(getSupportFragmentManager(), "network_check");
            }
            return false;
        } else {
            // Lookup by the same tag used by show(); it is null when no popup is showing.
            PopupDialogFragment2 networkCheck = (PopupDialogFragment2) getSupportFragmentManager().findFragmentByTag("network_check");
            if (networkCheck != null) {
                networkCheck.dismissAllowingStateLoss();
            }
        }
        return true;
    }

    // 선행 조건 검사: 현재는 항상 통과한다.
    boolean isPreset() {
        return true;
    }


    /**
     * Asks the private controller for the app's update status. It either continues through
     * callback or shows an update or error dialog that takes over the flow. With no controller, or
     * when the request itself fails, the check is skipped and the chain continues.
     */
    private void checkAppVersion(@Nullable final StepCallback callback) {
        if (backOfficeController != null) {
            backOfficeController.setCustomLog("Intro", "Init", "Version Check");
        }

        CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(1);
        if (controller != null) {
            controller.GetApplAuthChk(new CalvevelPrivateController.OnGetOBNVerChkHandler() {
              @Override
              public void onResult(boolean isSuccess, GetOBNVerChkResult result) {
                // A reply arriving after onDestroy is ignored, so no dialog is built for a dead
                // activity.
                if (destroyed) {
                	return;
				}

                if (isSuccess) {
                  // Mapping of updateType as handled here: 0 and 5 open the optional update
                  // dialog, 1 the forced one, 2 and 3 continue, 4 and unknown values show the
                  // not-usable error with an OK button, and 6 shows the APK error with only a
                  // cancel button.
                  switch (result.updateType) {
                    case 5:
                    case 0: {
                      // 선택
                      showAppUpdateDialog(result.lastAppVer, false);
                      break;
                    }
                    case 1: {
                      // 강제
                      showAppUpdateDialog(result.lastAppVer, true);
                      break;
                    }
                    case 2:
                    case 3: {
                      // 최신
                      if (callback != null) {
                        callback.onNext();
                      }
                      break;
                    }
                    case 4: {
                      // 사용불가버전
                      authErrorDialog(String.format("%s%s", getString(R.string.popup_auth_error_not_usable_apk), "(Calvevel : Not Usable APK Version)"), true);
                      break;
                    }
                    case 6: {
                      // APK 인증에러
                      authErrorDialog(getString(R.string.popup_auth_error_apk), false);
                      break;
                    }

                    default:
                      // 사용불가
                      authErrorDialog(String.format("%s%s", getString(R.string.popup_auth_error_not_usable_apk), "(Calvevel : Not Usable APK Version)"), true);
                      break;
                  }
                } else {
                  // A failed request does not block start-up; the step passes as if the version
                  // were current.
                  if (callback != null) {
                    callback.onNext();
                  }
                }
              }
            });
        }
        else {
            if (callback != null) {
                callback.onNext();
            }
        }
    }

    /**
     * Tears down in order: location updates, the user singleton, the application instance,
     * ForegroundService and IndicatorService, then this activity. Each engine and application
     * reference is null-checked, so it can be called before initFramework has run.
     */
    private void forceFinish() {
        if (EngineManager.getInstance() != null) {
            LocationController2 locationController2 = EngineManager.getInstance().getLocationController();
            if (locationController2 != null) {
                locationController2.stop();
                Logger.d(logTag, "forceFinish : LocationController stop");
            }
        }

        CalvevelUser.releaseInstance();

        if (OBNApplication.getInstance() != null) {
            OBNApplication.getInstance().destoryInstance();
        }

        Intent intent = new Intent(this, ForegroundService.class);
        stopService(intent);

        Intent indicatorIntent = new Intent(this, IndicatorService.class);
        stopService(indicatorIntent);

        finish();
    }


    /**
     * Initialises the application's engine. On success it advances the chain, and on failure it
     * shows a dialog whose buttons end the app. With no application instance, the app is closed at
     * once.
     */
    private void initFramework() {
        if (OBNApplication.getInstance() == null) {
            forceFinish();
        } else {
            if (OBNApplication.getInstance().initInstance(false, null)) {
                // The next step starts before backOfficeController is fetched below, so any
                // synchronous logging in that step sees the field's previous value, which is null
                // on a first run.
                runIntroStep(true);

                backOfficeController = EngineManager.getInstance().getBackOfficeController();
                if (backOfficeController != null) {
                    String currentName = getClass().getSimpleName();
                    backOfficeController.setCurrentActivityName(currentName);
                    backOfficeController.setCustomLog("Intro", "Init", "CalvevelFramework init");
                }
            } else {
                initFrameworkFailDialog(String.format("%s", getString(R.string.popup_init_framework_fail)), true);
            }
        }
    }

    /**
     * Fetches the current popup id and type from the server and shows the front notice if it is
     * newer than the stored id for that type. Otherwise, or on failure, or with no controller, it
     * advances. It also records whether the notice list has a newer entry.
     */
    public void newCheckAndRunCalvevelFrontPopup() {
    	if (destroyed) {
    		return;
		}

		if (backOfficeController != null) {
    		backOfficeController.setCustomLog("Intro", "Init", "NoticeCheck");
		}

        // Stored ids are compared with the server's popupId; the popup is shown only when the
        // server id is higher, e.g. stored 12 with popupId 13 shows it, while popupId 12 skips it.
        final int lastPopUpNoticeId = AppPreferences.getLastPopUpNoticeId(this);
        final int lastListNoticeId = AppPreferences.getLastListNoticeId(this);
        final int lastPopUpEventId = AppPreferences.getLastPopUpEventId(this);
        final int lastListEventId = AppPreferences.getLastListEventId(this);

        CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(1);
        if (controller == null) {
        	runIntroStep(true);
        	return;
		}
        controller.getNoticeId(new CalvevelPrivateController.OnGetNoticeIdResultHandler() {
            @Override
            public void OnResult(boolean isSuccess, int popupId, String type, int latestNoticeNum, int latestEventNum) {
                // Assigned on both success and failure, so MainActivity sees whatever number the
                // handler received even when isSuccess is false.
                MainActivity.noticeId = latestNoticeNum; // 소식대응
                if (isSuccess) {
                    // A type other than FRONT_NOTICE or FRONT_EVENT skips the popup and continues.
                    if (type.equals(FRONT_NOTICE)) {
                        if (lastPopUpNoticeId < popupId) {
                            showFrontNotice(FRONT_NOTICE, popupId);
                        } else {
                            runIntroStep(true);
                        }
                    } else if (type.equals(FRONT_EVENT)) {
                        if (lastPopUpEventId < popupId) {
                            showFrontNotice(FRONT_EVENT, popupId);
                        } else {
                            runIntroStep(true);
                        }
                    } else {
                        runIntroStep(true);
                    }

                    // FRONT_NOTICE_LIST_LATEST_KEY
                    if (lastListNoticeId < MainActivity.noticeId) {
                        // The new-notice flag compares the stored list id with the server's latest
                        // notice number, e.g. stored 4 and latest 5 sets it true, while 5 and 5
                        // sets it false. It is written only when the request succeeds.
                        PreferenceHelper.setValue(CalvevelIntroActivity.this, "PREF_IS_NEW_NOTICE", true);
                    } else {
                        PreferenceHelper.setValue(CalvevelIntroActivity.this, "PREF_IS_NEW_NOTICE", false);
                    }
                } else {
                    runIntroStep(true);
                }
            }
        });
    }

	/**
	 * Opens the front-notice screen with the popup id and type. Whatever that screen returns,
	 * onActivityResult handles FRONT_NOTICE_REQ by advancing the chain.
	 */
	private void showFrontNotice(final String noticeType, final int popupId) {

		if (destroyed) {
			return;
		}

		final Intent oIntent = new Intent(CalvevelIntroActivity.this, FrontNoticeFragmentActivity.class);
		oIntent.putExtra(INTENT_FRONT_NOTICE_ID, popupId);
		oIntent.putExtra(INTENT_FRONT_NOTICE_TYPE, noticeType);
		startActivityForResult(oIntent, FRONT_NOTICE_REQ);
		overridePendingTransition(R.anim.slide_bottom_up, 0);
	}

	/**
	 * The locationChecking guard keeps a second client from being built while a check is in
	 * flight. It is cleared on success, on failure to connect, when the resolution dialog cannot be
	 * shown and when settings cannot be changed.
	 * It stays set while the resolution dialog is up, because the step then moves on from
	 * onActivityResult.
	 */
	private void checkLocationSettings() {
		// A repeated call while a check is pending returns without building another client or
		// advancing.
		if (locationChecking) {
			return;
		}

		locationChecking = true;

		Logger.i(logTag, "Building GoogleApiClient");
		// The connection callbacks are empty; the step moves on only from the settings result
		// below or, after a resolution dialog, from onActivityResult.
		GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(
				new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {

					}

					@Override
					public void onConnectionSuspended(int i) {
					}
				}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
				locationChecking = false;
			}
		}).addApi(LocationServices.API).build();

		// Describes the request the device must be able to serve: high accuracy, 1000 ms updates
		// and a fastest interval of 1000 / 2 = 500 ms.
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

		// The settings query is queued on the client before connect() is called at the end of the
		// method. Its callback runs once the client connects and the result arrives.
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				// Status codes other than the three cases below reach no branch, so
				// locationChecking stays set and the chain does not advance from here.
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						// All location settings are satisfied. The client can initialize location
						// requests here.
						Logger.i(logTag, "All location settings are satisfied.");
						// The flag is cleared before advancing so a later GPS check can run again.
						locationChecking = false;
						googleApiClient.disconnect();
						runIntroStep(true);
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						Logger.i(logTag, "Location settings are not satisfied. Show the user a dialog to" + "upgrade location settings ");

						try {
							// Show the dialog by calling startResolutionForResult(), and check the result
							// in onActivityResult().
							status.startResolutionForResult(CalvevelIntroActivity.this, REQUEST_CHECK_GPS);
						} catch (IntentSender.SendIntentException e) {
							Logger.i(logTag, "PendingIntent unable to execute request.");
							// If the resolution dialog cannot be started, the intro continues
							// without it instead of stopping.
							locationChecking = false;
							runIntroStep(true);
						}
						// The client is disconnected on both resolution paths; the dialog's
						// outcome arrives through onActivityResult with REQUEST_CHECK_GPS.
						googleApiClient.disconnect();
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						Logger.i(logTag, "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
						googleApiClient.disconnect();
						// Settings cannot be changed from here, so the activity finishes without
						// going through forceFinish.
						finish();
						locationChecking = false;
						break;
				}
			}
		});
		// Starts the connection that lets the queued settings check run.
		googleApiClient.connect();
	}

    /**
     * Handles the hash-check reply. A successful call with status 1 continues; any other status
     * shows the integrity error dialog, and a failed call shows the check-failed dialog. Both
     * dialogs end the app through their buttons. Nothing happens after onDestroy.
     */
    private void onAppHashChecked(final StepCallback callback, final String hash, boolean isSuccess, final GetApplHashChkResult aResult) {
        if (destroyed) {
            return;
        }

        if (isSuccess) {
            if (aResult.status == 1) {
                if (callback != null) {
                    callback.onNext();
                }
            }
            else {
                forgeryErrorDialog(String.format("%s", getString(2131886844)), true);
            }
        }
        else {
            forgeryCheckFailDialog(String.format("%s", getString(R.string.forgery_check_error_message)));
        }
    }


    /**
     * Sends a one-off request whose result is ignored, then starts MainActivity by reusing the
     * Intent that launched this screen, so its action, data and extras reach MainActivity. Finally
     * this activity finishes.
     */
    private void launchMainActivity() {
        CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(1);
        if (controller != null) {
            controller.GetUvMapUseAuth("01000000000", new CalvevelPrivateController.OnGetUvMapUseAuthHandler() {
				@Override
				public void onResult(boolean isSuccess, GetUvMapUseAuthResult result) {
					// nothing
				}
			});
        }

        Intent oIntent = getIntent();

        // setFlags replaces all flags. Any non-null action, ACTION_VIEW included, gets the
        // clear-top, new-task, single-top and reorder set.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(oIntent.getAction())) {
            oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            oIntent.setAction(oIntent.getAction());
            oIntent.setData(oIntent.getData());
        } else {
            if (oIntent.getAction() == null) {
                // A launch with no action gets FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY alone; every
                // other flag from the original Intent is dropped.
                oIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            } else {
                oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }

        // Only the target class changes; the Intent object is the one from getIntent().
        oIntent.setClass(this, MainActivity.class);
        startActivity(oIntent);
        overridePendingTransition(0, 0);

        finish();
    }

    /**
     * Used when the engine and map are already up. It scans running tasks and moves each one whose
     * base activity's short component string contains the package prefix to the front, returning
     * to home behind it. Any exception, such as a missing permission or a null base activity, is
     * printed and swallowed.
     */
    private void bringAppToFront() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < tasks.size(); i++) {
                String packageName = tasks.get(i).baseActivity.toShortString();
                if (packageName.indexOf("com.selbetix.offboardnavi") > -1) {
                    am.moveTaskToFront(tasks.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

	/**
	 * Core dispatcher for the intro chain. Passing true advances to the next step and passing
	 * false re-runs the current one, which the resume, restore and terms-return paths use. Steps
	 * reached synchronously run nested inside this call, so one call can pass several steps before
	 * an asynchronous check stops the chain.
	 */
	private void runIntroStep(boolean isSuccess) {
		if (isSuccess) {
			++mCurrentStep;
		}

		// Case order in the switch does not matter; dispatch is by value, so step 8 runs after
		// step 7 even though its case is written earlier.
		switch (mCurrentStep) {
			case INTRO_STEP_PERMISSION_CHECK:                // 0. 퍼미션 체크
				Logger.crashlytics(Log.VERBOSE, logTag, "runIntroProcess INTRO_STEP_PERMISSION_CHECK");
				// When every permission is already granted, the step passes at once.
				if (!hasAllPermissions(permissionInfos)) {
					// The preference defaults to true, so on the first run the custom permission
					// screen (request 7006) is shown instead of the system request.
					boolean firstCheck = PreferenceHelper.getBooleanValue(this, "PERMISSION_FIRST_CHECK_INTRO", true);
					if (firstCheck || shouldShowRationale(permissionInfos)) {
						Intent intent = IntroPermissionActivity.getIntroPermissionPopupActivity(this, permissionInfos);
						startActivityForResult(intent, 7006);
					} else {
						// The system-request path uses requestPermissionsWithRationale. A grant
						// advances the chain, and a denial falls back to the same custom screen
						// with request 7006.
						BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
							@Override
							public void onDenyPermission() {
								Intent intent = IntroPermissionActivity.getIntroPermissionPopupActivity(CalvevelIntroActivity.this, permissionInfos);

								CalvevelIntroActivity.this.startActivityForResult(intent, 7006);
							}

							@Override
							public void onGrantPermission() {
								runIntroStep(true);
							}

							@Override
							public void showDialog(String msg, boolean checkAppSettingYn, ConfirmCallback onConfirmCallback) {
								// Confirms at once without showing anything, so the base class
								// proceeds as if the user accepted its rationale dialog.
								onConfirmCallback.onOk();
							}
						};
						String title = "";
						String content = getString(R.string.permission_apply_setting_reason);
						requestPermissionsWithRationale(permissionInfos, title, content, firstCheck, permissionCallback);
					}
				} else {
					runIntroStep(true);
				}
				break;
			case INTRO_STEP_PRECONDITION_CHECK:                // 1. 선행조건 검사 (네트워크, 전용기, 루팅)
				// The step passes only when the network check succeeds and at least one of the two
				// root checks reports not rooted. If the result is false, no step runs from here;
				// the network case resumes through onResume.
				if (checkNetworkConnection() && isPreset() && (!rootChecker.isRooted() || !rootChecker.isRootedWithoutBusyBoxCheck())) {
					runIntroStep(true);
				}
				break;
			case INTRO_STEP_APP_HASH_CHECK:                    // 8. 어플 해쉬 체크
				Logger.crashlytics(Log.VERBOSE, logTag, "runIntroProcess INTRO_STEP_APP_HASH_CHECK");

				try {
					// Only an exception thrown while computing or sending the hash reaches the
					// catch; server-side failures are handled in onAppHashChecked.
					checkAppHash(new StepCallback() {
						@Override
						public void onNext() {
							runIntroStep(true);
						}
					});
				} catch (Exception e) {
					Logger.d(logTag, "checkAppHash : " + e);
					forgeryCheckFailDialog(String.format("%s", getString(R.string.forgery_check_error_message)));
				}
				break;
			case INTRO_STEP_GPS_CHECK:                        // 2. GPS 체크
				// Advances only from the settings callback or from onActivityResult with
				// REQUEST_CHECK_GPS.
				checkLocationSettings();
				break;
			case INTRO_STEP_INIT_FRAMEWORK:                    // 3. 엔진 초기화
				// On success, initFramework itself calls runIntroStep(true).
				initFramework();
				break;
			case INTRO_STEP_USABLE_CHECK:                    // 4. 사용 가능 여부 체크
				Logger.crashlytics(Log.VERBOSE, logTag, "runIntroProcess INTRO_STEP_USABLE_CHECK");
				// The callback runs only on the continue outcomes; the update and error dialogs
				// drive the flow from their buttons instead.
				checkAppVersion(new StepCallback() {
					@Override
					public void onNext() {
						runIntroStep(true);
					}
				});
				break;
			case INTRO_STEP_TERMS:                            // 5. 월트스루 1회 이용, 재설치,캐시 삭제된 경우 다시 진입
				Logger.crashlytics(Log.VERBOSE, logTag, "runIntroProcess INTRO_STEP_TERMS");

				// The walk-through flag is set by the terms-return paths and by login result
				// 3065/3067, and cleared at the front-notice step and on other login results.
				if (AppPreferences.getNeedToShowWalkThrough(this)) {
					if (backOfficeController != null) {
						backOfficeController.setCustomLog("Intro", "Init", "NeedToShowWalkThrough");
					}

					// Launches the walk-through with request 7005, whose OK result advances and
					// any other result force-finishes.
					if (resumed == false) {
						AppPreferences.startWalkThroughActivityForResult(this, 7005);
					} else {
						// After a restore, this run is skipped once and the flag is reset, so the
						// following run launches the screen.
						resumed = !resumed;
					}
				} else {
					runIntroStep(true);
				}
				break;
			case INTRO_STEP_LOGIN:
				Logger.crashlytics(Log.VERBOSE, logTag, "runIntroProcess INTRO_STEP_LOGIN");
				// Auto-login is tried only when both a stored SNS id and a non-zero SNS type
				// exist; otherwise the login screen is opened.
				if (AppPreferences.getUseLogin(this)) {

					final String snsId = CalvevelUser.sharedInstance().loadSNSId();
					final int snsType = CalvevelUser.sharedInstance().loadSNSType();

					if (snsId != null && snsType != 0) {
						// The presenter is created once and reused, keeping the same view
						// callbacks across retries.
						if (autoLoginController == null) {
							autoLoginController = new LoginPresenterImpl(this);
							autoLoginController.setViewForAutoLogin(mViewForAutoLogin);
						}

						if (backOfficeController != null) {
							backOfficeController.setCustomLog("Intro", "login", "on");
						}

						autoLoginController.performAutoLogin(snsId, snsType);
					} else {
						if (backOfficeController != null) {
							backOfficeController.setCustomLog("Intro", "login", "off");
						}

						// The login screen (request 7001) opens 500 ms later on the activity's
						// handler, subject to the same one-time resumed skip as the walk-through.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (resumed == false) {
									AppPreferences.startLoginActivityForResult(CalvevelIntroActivity.this, 7001);
								} else {
									resumed = !resumed;
								}
							}
						}, 500);
					}
				} else {
					if (backOfficeController != null) {
						backOfficeController.setCustomLog("Intro", "login", "off");
					}
					runIntroStep(true);
				}
				break;
			case INTRO_STEP_FRONT_NOTICE:                    // 7. 전면 공지 체크
				// Clears the walk-through flag at this point, so a later start skips the
				// walk-through once the user has got this far.
				AppPreferences.setNeedToShowWalkThrough(this, false);

				// A launch flagged from the widget skips the front notice and continues straight
				// to the hash check.
				if (calledFromWidget == false) {
					newCheckAndRunCalvevelFrontPopup();
				} else {
					runIntroStep(true);
				}
				break;
			default:
				// Reached for any step value not listed above, which in this chain means after the
				// hash check passes at step 8.
				Logger.crashlytics(Log.VERBOSE, logTag, "runIntroProcess 바로실행");

				// 메인 화면 실행
				launchMainActivity();
				break;
		}
	}


    /**
     * 초기 실패 하였을떄 호출되는 함수이다.
     *
     * @param message 팝업창안의 메세지
     * @param bRetVal 팝업창의 Button 설정
     */
    public void authErrorDialog(String message, boolean bRetVal) {
    	if (backOfficeController != null) {
    		backOfficeController.setCustomLog("Intro", "authErrorDialog", message);
		}
        // Each error dialog replaces popupDialog; the button handlers dismiss it and null the
        // field before force-finishing.
        popupDialog = new MessageDialog(this, 1); //실패에 대한 Error

        popupDialog.setPageLayoutVisibility(false); //원본 LAYOUT
        popupDialog.setPopLayoutVisibility(true); //PopUP 구조

        // The layout is chosen from the orientation at the time the dialog is shown; the message
        // goes only into the matching portrait or landscape text.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupDialog.setErrorPortLayoutVisibility(true);
            popupDialog.setErrorLandLayoutVisibility(false);
            popupDialog.setErrorPortImageVisibility(true);
            popupDialog.setPopContentPortTextVisibility(true);
            popupDialog.setPopContentPortTextMessage(message);
        } else {
            popupDialog.setErrorPortLayoutVisibility(false);
            popupDialog.setErrorLandLayoutVisibility(true);
            popupDialog.setErrorLandImageVisibility(true);
            popupDialog.setPopContentLandTextVisibility(true);
            popupDialog.setPopContentLandTextMessage(message);
        }
        popupDialog.setCheckBoxVisibility(false); //세션 표시

        // With bRetVal true, OK opens the store and ends the app. Either way, cancel ends the app,
        // and the dialog cannot be dismissed with back.
        if (bRetVal) {
            popupDialog.setOKButtonVisibility(true);
            popupDialog.setOkButtonText(R.string.android_ok);
            popupDialog.setOKButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences.loadAppStore(CalvevelIntroActivity.this);
                    popupDialog.dismiss();
                    popupDialog = null;
                    forceFinish();
                }
            });
        } else {
            popupDialog.setOKButtonVisibility(false);
        }
        popupDialog.setCancelButtonText(R.string.android_cancel);
        popupDialog.setCancelable(false);
        popupDialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                popupDialog = null;
                forceFinish();
            }
        });

        popupDialog.show();
    }

    /**
     * 초기 실패 하였을떄 호출되는 함수이다.
     *
     * @param message 팝업창안의 메세지
     */
    public void forgeryCheckFailDialog(String message) {
    	if (backOfficeController != null) {
			backOfficeController.setCustomLog("Intro", "authErrorDialog", message);
		}
        // Unlike authErrorDialog, this one has no OK button; the only action is exit, which
        // force-finishes.
        popupDialog = new MessageDialog(this, 1); //실패에 대한 Error

        popupDialog.setPageLayoutVisibility(false); //원본 LAYOUT
        popupDialog.setPopLayoutVisibility(true); //PopUP 구조

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupDialog.setErrorPortLayoutVisibility(true);
            popupDialog.setErrorLandLayoutVisibility(false);
            popupDialog.setErrorPortImageVisibility(true);
            popupDialog.setPopContentPortTextVisibility(true);
            popupDialog.setPopContentPortTextMessage(message);
        } else {
            popupDialog.setErrorPortLayoutVisibility(false);
            popupDialog.setErrorLandLayoutVisibility(true);
            popupDialog.setErrorLandImageVisibility(true);
            popupDialog.setPopContentLandTextVisibility(true);
            popupDialog.setPopContentLandTextMessage(message);
        }
        popupDialog.setCheckBoxVisibility(false); //세션 표시
        popupDialog.setOKButtonVisibility(false);
        popupDialog.setCancelButtonText(R.string.exit);
        popupDialog.setCancelable(false);
        popupDialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                popupDialog = null;
                forceFinish();
            }
        });

        popupDialog.show();
    }

    /**
     * 무결성 검사 실패시 호출되는 함수이다.
     *
     * @param message 팝업창안의 메세지
     * @param bRetVal 팝업창의 Button 설정
     */
    public void forgeryErrorDialog(String message, boolean bRetVal) {
    	if (backOfficeController != null) {
			backOfficeController.setCustomLog("Intro", "authErrorDialog", message);
		}
        popupDialog = new MessageDialog(this, 1); //실패에 대한 Error

        popupDialog.setPageLayoutVisibility(false); //원본 LAYOUT
        popupDialog.setPopLayoutVisibility(true); //PopUP 구조

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupDialog.setErrorPortLayoutVisibility(true);
            popupDialog.setErrorLandLayoutVisibility(false);
            popupDialog.setErrorPortImageVisibility(true);
            popupDialog.setPopContentPortTextVisibility(true);
            popupDialog.setPopContentPortTextMessage(message);
        } else {
            popupDialog.setErrorPortLayoutVisibility(false);
            popupDialog.setErrorLandLayoutVisibility(true);
            popupDialog.setErrorLandImageVisibility(true);
            popupDialog.setPopContentLandTextVisibility(true);
            popupDialog.setPopContentLandTextMessage(message);
        }
        popupDialog.setCheckBoxVisibility(false); //세션 표시

        // With bRetVal true, OK opens the store and then force-finishes, the same as the cancel
        // path apart from the store call.
        if (bRetVal) {
            popupDialog.setOKButtonVisibility(true);
            popupDialog.setOkButtonText(2131886617);
            popupDialog.setOKButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences.loadAppStore(CalvevelIntroActivity.this);
                    popupDialog.dismiss();
                    popupDialog = null;
                    forceFinish();
                }
            });
        } else {
            popupDialog.setOKButtonVisibility(false);
        }
        popupDialog.setCancelButtonText(R.string.exit);
        popupDialog.setCancelable(false);
        popupDialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                popupDialog = null;
                forceFinish();
            }
        });

        popupDialog.show();
    }

    /**
     * 초기 실패 하였을떄 호출되는 함수이다.
     *
     * @param message 팝업창안의 메세지
     * @param bRetVal 팝업창의 Button 설정
     */
    public void initFrameworkFailDialog(String message, boolean bRetVal) {
    	if (backOfficeController != null) {
			backOfficeController.setCustomLog("Intro", "initFrameworkFailDialog", message);
		}

        popupDialog = new MessageDialog(this, 1); //실패에 대한 Error

        popupDialog.setPageLayoutVisibility(false); //원본 LAYOUT
        popupDialog.setPopLayoutVisibility(true); //PopUP 구조

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupDialog.setErrorPortLayoutVisibility(true);
            popupDialog.setErrorLandLayoutVisibility(false);
            popupDialog.setErrorPortImageVisibility(true);
            popupDialog.setPopContentPortTextVisibility(true);
            popupDialog.setPopContentPortTextMessage(message);
        } else {
            popupDialog.setErrorPortLayoutVisibility(false);
            popupDialog.setErrorLandLayoutVisibility(true);
            popupDialog.setErrorLandImageVisibility(true);
            popupDialog.setPopContentLandTextVisibility(true);
            popupDialog.setPopContentLandTextMessage(message);
        }
        popupDialog.setCheckBoxVisibility(false); //세션 표시

        // Its OK button calls loadAppStore and then forceFinish, the same sequence as
        // authErrorDialog's OK; cancel force-finishes.
        if (bRetVal) {
            popupDialog.setOKButtonVisibility(true);
            popupDialog.setOkButtonText(R.string.intro_retry);
            popupDialog.setOKButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences.loadAppStore(CalvevelIntroActivity.this);
                    popupDialog.dismiss();
                    popupDialog = null;
                    forceFinish();
                }
            });
        } else {
            popupDialog.setOKButtonVisibility(false);
        }
        popupDialog.setCancelButtonText(R.string.exit);
        popupDialog.setCancelable(false);
        popupDialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                popupDialog = null;
                forceFinish();
            }
        });

        popupDialog.show();
    }

    /**
     * 앱 버전 업그레이드 하였을때 호출되는 함수이다.
     *
     * @param version 업데이트 버전
     * @param force   팝업창안의 Button 설정
     */
    public void showAppUpdateDialog(String version, final boolean force) {
    	if (backOfficeController != null) {
			backOfficeController.setCustomLog("Intro", "showAppUpdateDialog", version);
		}

        // Unlike the error dialogs, this one always uses the portrait content views whatever the
        // orientation, and hides the landscape ones.
        popupDialog = new MessageDialog(this, R.style.ce_dialog_style2_theme); //2.Update 알림

        popupDialog.setPageLayoutVisibility(false); //원본 LAYOUT
        popupDialog.setPopLayoutVisibility(true); //PopUP 구조

        popupDialog.setBottomButtonVisibility(false);
        popupDialog.setErrorPortLayoutVisibility(true);
        popupDialog.setErrorPortImageVisibility(false);
        popupDialog.setPopContentPortTextVisibility(true);

        String message = getString(R.string.popup_app_update_2);
        if (force) {
            message = getString(R.string.popup_app_update_1);
        }
        // The chosen message is a format string filled with an optional version suffix. Version
        // "3.1" becomes "(" + the version label + "3.1)", and a null or blank version becomes "".
        popupDialog.setPopContentPortTextMessage(
                String.format(
                        message,
                        version == null || version.trim().equals("") ? "" : "(" + getString(R.string.version) + version + ")"));
        popupDialog.setErrorLandLayoutVisibility(false);
        popupDialog.setErrorLandImageVisibility(false);
        popupDialog.setPopContentLandTextVisibility(false);

        // Button labels differ by force, but OK always opens the store and force-finishes.
        if (force) {
            popupDialog.setOkButtonText(2131886411);
            popupDialog.setCancelButtonText(R.string.add_later);
        } else {
            popupDialog.setOkButtonText(R.string.android_ok);
            popupDialog.setCancelButtonText(R.string.exit);
        }
        popupDialog.setCheckBoxVisibility(false); //세션 표시
        popupDialog.setCancelable(false);
        // forceFinish runs before dismiss here, the reverse of the other dialogs' order.
        popupDialog.setOKButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.loadAppStore(CalvevelIntroActivity.this);
                forceFinish();
                popupDialog.dismiss();
                popupDialog = null;
            }
        });
        popupDialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With force true, cancel continues the intro; with force false, cancel closes the
                // app.
                if (force) {
                    popupDialog.dismiss();
                    popupDialog = null;
                    runIntroStep(true);
                } else {
                    popupDialog.dismiss();
                    popupDialog = null;
                    forceFinish();
                }
            }
        });
        popupDialog.show();
    }


    /**
     * Resets the intro background and reapplies the new configuration with the system display
     * metrics, logging the reported width x height before and after.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		this.getWindow().setBackgroundDrawableResource(R.drawable.bg_intro);
		Logger.d(logTag ,getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels);
		getResources().updateConfiguration(newConfig, Resources.getSystem().getDisplayMetrics());
		Logger.d(logTag ,getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels);
    }

	/**
	 * Reuses a live app instead of repeating the intro when the engine is valid and the map is
	 * initialised. Otherwise it sets the layout and the SDK-specific permission list, initialises
	 * the Facebook SDK and starts the chain at step 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.superOnCreate(savedInstanceState, true);

		ProductConfig.init(getApplicationContext(), ProductConfig.PRODUCT_TYPE_CALVEVEL_3);

		if (EngineManager.isValidInstance() && NavigationManager.getInstance().isMapInit()) {
			Logger.i("Intro", "moveTaskToFront");
			bringAppToFront();
			finish();
			return;
		}



		setContentView(R.layout.activity_intro, false, true);

		// Android 14 이상 버전
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			// API 34 and up request fine location and phone state. API 33 adds READ_MEDIA_IMAGES,
			// and API 32 and below add WRITE_EXTERNAL_STORAGE instead.
			permissionInfos = new PermissionInfo[]{
					new PermissionInfo(
							Manifest.permission.ACCESS_FINE_LOCATION,
							getString(R.string.permission_location)),
					new PermissionInfo(
							Manifest.permission.READ_PHONE_STATE,
							getString(R.string.permission_read_phone_state))
			};
		}
		// Android 13 버전
		else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
			permissionInfos = new PermissionInfo[]{
					new PermissionInfo(
							Manifest.permission.ACCESS_FINE_LOCATION,
							getString(R.string.permission_location)),
					new PermissionInfo(
							Manifest.permission.READ_MEDIA_IMAGES,
							getString(R.string.permission_storage)),
					new PermissionInfo(
							Manifest.permission.READ_PHONE_STATE,
							getString(R.string.permission_read_phone_state))
			};
		}
		// Android 12 이하 버전
		else {
			permissionInfos = new PermissionInfo[]{
					new PermissionInfo(
							Manifest.permission.ACCESS_FINE_LOCATION,
							getString(R.string.permission_location)),
					new PermissionInfo(
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							getString(R.string.permission_storage)),
					new PermissionInfo(
							Manifest.permission.READ_PHONE_STATE,
							getString(R.string.permission_read_phone_state))
			};
		}


		// 페이스북 초기화
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(getApplication());

		// false runs step 0 without incrementing, since mCurrentStep starts at 0.
		runIntroStep(false);

		Intent intent = getIntent();

		if (intent != null) {
			// Read after the chain has started. It is consulted only at the front-notice step,
			// which the chain reaches after the asynchronous location check, so the value is set
			// by then.
			calledFromWidget = intent.getBooleanExtra(INTENT_CALLED_FROM_WIDGET, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after the base teardown; async handlers check it and stop.
		destroyed = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// With any permission missing, the restore restarts at step 0 whatever step was saved.
		if (!hasAllPermissions(permissionInfos)) {
			mCurrentStep = INTRO_STEP_PERMISSION_CHECK;
		} else {
			mCurrentStep = savedInstanceState.getInt("currentStep");
			// If the engine was lost with the process, it is re-initialised. initFramework also
			// advances on success, so the restored step moves up by one, e.g. a saved 4 becomes 5.
			if (!EngineManager.isValidInstance()) {
				initFramework();
			}
		}

		// A missing "isResume" key, as in the front-notice save, restores resumed as false.
		restarted = savedInstanceState.getBoolean("isRestart", false);
		resumed = savedInstanceState.getBoolean("isResume", false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This local shadows the resumed field, so the field is neither read nor changed here.
		boolean resumed = false;
		if (mCurrentStep == INTRO_STEP_PERMISSION_CHECK && pendingDialog != null && pendingDialog.isShowing()) {
			pendingDialog.dismiss();
			resumed = true;
		}

		// && binds tighter than ||, so the network is checked only after a return from settings.
		// While still offline the popup is shown again and the step is not re-run; once connected,
		// the current step re-runs without advancing.
		if (returnedFromSettings && checkNetworkConnection() || resumed) {
			returnedFromSettings = false;
			runIntroStep(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Terms and login are saved one step back with isResume true. A later runIntroStep(true)
		// then lands on the same step, e.g. LOGIN 6 saved as 5 returns to 6, and the resumed flag
		// keeps it from launching the screen a second time.
		if (mCurrentStep == INTRO_STEP_TERMS || mCurrentStep == INTRO_STEP_LOGIN) {
			savedInstanceState.putInt("currentStep", (mCurrentStep - 1) );
			savedInstanceState.putBoolean("isRestart", false);
			savedInstanceState.putBoolean("isResume", true);
		} else if (mCurrentStep == INTRO_STEP_FRONT_NOTICE) {
			// The front-notice step is saved one step ahead, 7 becomes 8, with isRestart true, so
			// the next activity result is dropped instead of advancing again.
			savedInstanceState.putInt("currentStep", (mCurrentStep + 1) );
			savedInstanceState.putBoolean("isRestart", true);
		} else {
			// Any other step is saved as 0, so a restored activity re-runs the whole chain from
			// the permission check.
			savedInstanceState.putInt("currentStep", INTRO_STEP_PERMISSION_CHECK);
			savedInstanceState.putBoolean("isRestart", false);
			savedInstanceState.putBoolean("isResume", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Drops exactly one result after a restore from the front-notice step.
		if (restarted) {
			restarted = false;
			return;
		}

		switch (requestCode) {
			// The custom permission screen: OK advances and anything else closes the app.
			case 7006: {
				// 퍼미션 화면
				if (resultCode == RESULT_OK) {
					runIntroStep(true);
				} else {
					forceFinish();
				}
				break;
			}
			case 7005:
				// 월스루 화면
				if (resultCode == RESULT_OK) {
					runIntroStep(true);
				} else {
					forceFinish();
				}
				break;
			// Login screen results: 3062 and the fallback set login off and advance, 3063 and 3068
			// set it on and advance, 3065 closes the app, and 3067 returns to the walk-through.
			// Every branch except 3065 and 3067 clears the walk-through flag.
			case 7001:
				// 로그인 화면
				if (resultCode == 3062) {
					// Skip
					AppPreferences.setNeedToShowWalkThrough(this, false);
					AppPreferences.setUseLoginPreference(this, false);
					runIntroStep(true);
				} else if (resultCode == 3065) {
					// 앱종료
					AppPreferences.setNeedToShowWalkThrough(this, true);
					AppPreferences.setUseLoginPreference(this, true);
					forceFinish();
				} else if (resultCode == 3067) {
					// 로그인 연동 여부 변경
					AppPreferences.setNeedToShowWalkThrough(this, true);
					AppPreferences.setUseLoginPreference(this, true);
					// 월스루 화면으로 이동
					mCurrentStep = INTRO_STEP_TERMS;
					// false runs the terms step itself rather than the one after it.
					runIntroStep(false);
				} else if (resultCode == 3063) {
					AppPreferences.setNeedToShowWalkThrough(this, false);
					AppPreferences.setUseLoginPreference(this, true);
					runIntroStep(true);
				} else if (resultCode == 3068) {
					AppPreferences.setNeedToShowWalkThrough(this, false);
					AppPreferences.setUseLoginPreference(this, true);
					runIntroStep(true);
				} else {
					// Any unlisted code, including RESULT_OK and RESULT_CANCELED, turns login off
					// and continues.
					AppPreferences.setNeedToShowWalkThrough(this, false);
					AppPreferences.setUseLoginPreference(this, false);
					runIntroStep(true);
				}
				break;
			case FRONT_NOTICE_REQ:
				// Advances whatever the notice screen returned.
				runIntroStep(true);
				break;
			case REQUEST_CHECK_GPS:
				// Declining the location dialog still continues; other result codes close the app.
				if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
					runIntroStep(true);
				} else {
					forceFinish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// 인트로에서는 뒤로가기를 처리하지 않는다.
	}

    /**
     * Returns false to the base class on every call.
     */
    @Override
    public boolean onNeedToCheckPermissionValidation() {
		return false;
    }


    /**
     * Called by a check when the chain may advance; each caller here passes runIntroStep(true) as
     * the continuation.
     */
    interface StepCallback {
        void onNext();
    }

}
