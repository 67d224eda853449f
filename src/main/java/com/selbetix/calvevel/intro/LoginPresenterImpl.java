/*
 * Drives the login screen's sign-in flows for Facebook, Naver and Google, plus auto-login, and
 * reports each outcome to a login view or an auto-login view. A provider button click signs
 * everything out, sets the in-progress flag and starts that provider's flow. The provider's
 * listener then fetches the SNS profile into the shared CalvevelUser, and the stored snsID and
 * snsType are checked with the Calvevel server. Every outcome ends in onLoginResult with an
 * snsType (1 Facebook, 2 Naver, 3 Google) and a result code, and that method decides between
 * success, sign-up or logging out. The views must be attached through the setters before results
 * arrive, or the results are dropped.
 */
package com.selbetix.calvevel.intro;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.selbetix.calvevel.R;
import com.navercorp.nid.NaverIdLoginSDK;

import java.util.Arrays;

import app.device.DebugLog;
import app.login.LoginResultListener;
import app.login.CalvevelUser;

/**
 * Acts both as the presenter the screen calls and as the LoginResultListener through which every
 * flow in this class reports its end state.
 */
public class LoginPresenterImpl implements LoginPresenter, LoginResultListener {

    private Activity                activity;
    private LoginView               loginView;
    private AutoLoginView           autoLoginView;
    private FacebookLoginController facebookLoginController;
    private NaverLoginController    naverLoginController;
    private GoogleLoginController   googleLoginController;
    private CalvevelLoginController    calvevelLoginController;
    /**
     * Taken from the activity layout in initialize; clicking it programmatically is how a Facebook
     * login is started.
     */
    private LoginButton             facebookLoginButton;
    /**
     * Receives the raw Facebook activity result from onActivityResult and passes it on to
     * facebookCallback.
     */
    private CallbackManager         callbackManager;
    /**
     * Blocks a second provider login while one is running; only onLoginResult clears it, so a flow
     * that never reports back leaves it set.
     */
    private boolean                 loginInProgress  = false;
    /**
     * Chooses which view hears about success or failure in onLoginResult; set by performAutoLogin,
     * cleared by each manual provider click.
     */
    private boolean                 autoLoginMode    = false;

    private String logTag    = "[LOGIN]" + "[LoginPresenterImpl]";

    /**
     * The activity must already have its content view set, because initialize looks up the
     * Facebook button with findViewById.
     */
    public LoginPresenterImpl(Activity activity) {
        this.activity = activity;
        initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google request codes go to the Google controller and every other code goes to the
        // Facebook CallbackManager, so a Facebook result reaches facebookCallback only through
        // this default branch.
        switch (requestCode) {
            // Google sign-in requests
            case 9001:
            case 9003:
                if (googleLoginController != null)
                    googleLoginController.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                // Facebook Login 결과
                if (callbackManager != null)
                    callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 9002 is handled and goes to the Google controller; other permission
        // results are ignored.
        switch(requestCode) {
            case 9002: {
                googleLoginController.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } break;
        }
    }

    /**
     * Result of requestSNSUserProfile; errorNo carries the provider's error code, or 1003 for an
     * unknown snsType, and the callers here check only result.
     */
    public interface SnsProfileCallback {
        void onResult(boolean result, int errorNo);
    }

    /**
     * Result of requestCalvevelUserPictureInfo; the auto-login callers report success whatever
     * value arrives.
     */
    public interface PictureResultCallback {
        void onResult(boolean result);
    }

    // Facebook CallBack
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            String accessToken = loginResult.getAccessToken().getToken();
            // Only "null" or "***" is logged, so the token itself never reaches the log.
            DebugLog.debug(logTag, "FacebookCallback Login Success - accessToken(" + (accessToken == null ? "null" : "***") + ")");


            // Request Facebook User Information
            requestSNSUserProfile(1, new SnsProfileCallback() {
                @Override
                public void onResult(boolean result, int errorNo) {
                    if (result) {

                        // requestSNSUserProfile has just filled CalvevelUser, so the ID and type
                        // read here belong to the Facebook account that signed in.
                        String snsID    = CalvevelUser.sharedInstance().getSnsID();
                        int snsType     = CalvevelUser.sharedInstance().getSnsType();

                        if (calvevelLoginController != null) {
                            // Request CalvevelUserInfo
                            calvevelLoginController.requestCalvevelUserInfo(snsID, snsType, new CalvevelLoginController.LoginCheckCallback() {
                                @Override
                                public void onResult(boolean result, int errorNo, String errorMsg) {
                                    if (result) {
                                        // 2000 is the success code; with autoLoginMode false,
                                        // onLoginResult sends it to loginView.onLoginSucceed.
                                        onLoginResult(1, true, 2000, null);
                                    }
                                    else {
                                        // 218103829: user not registered at the Calvevel server
                                        if (errorNo == 218103829) {
                                            // 3002 makes onLoginResult start performSignUp with
                                            // the snsID just stored in CalvevelUser.
                                            onLoginResult(1, false, 3002, null);
                                        }
                                        else {
                                            // Facebook passes the server's error text through; the
                                            // Naver and Google branches pass null for the same
                                            // case.
                                            onLoginResult(1, false, 3001, errorMsg);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    else {
                        // Get Facebook User Information Failed
                        onLoginResult(1, false, 3003, null);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            // 2001 lands in onLoginResult's default branch, so a manual cancel logs out of every
            // provider.
            onLoginResult(1, false, 2001, "");
        }

        @Override
        public void onError(FacebookException error) {
            String errMesg = null;
            // A message is taken only when the exception has a cause; otherwise onLoginResult
            // receives null for 2002.
            if (error != null && error.getCause() != null) {
                errMesg = error.getLocalizedMessage();
                DebugLog.error(logTag, "Facebook login error : " + error.getCause().toString());
            }

            onLoginResult(1, false, 2002, errMesg);
        }
    };


    // Naver CallBack
    private NaverLoginController.NaverLoginListener naverLoginCallback = new NaverLoginController.NaverLoginListener() {
        // Same chain as the Facebook success path with snsType 2: profile fetch, then server
        // check, then 2000, 3002 or 3001.
        @Override
        public void onSuccess() {

            requestSNSUserProfile(2, new SnsProfileCallback() {
                @Override
                public void onResult(boolean result, int errorNo) {
                    if (result) {
                        String snsID = CalvevelUser.sharedInstance().getSnsID();
                        int snsType = CalvevelUser.sharedInstance().getSnsType();

                        if (calvevelLoginController != null) {
                            calvevelLoginController.requestCalvevelUserInfo(snsID, snsType, new CalvevelLoginController.LoginCheckCallback() {
                                @Override
                                public void onResult(boolean result, int errorNo, String errorMsg) {
                                    if (result) {
                                        onLoginResult(2, true, 2000, null);
                                    }
                                    else {
                                        if (errorNo == 218103829) {
                                            onLoginResult(2, false, 3002, null);
                                        }
                                        else {
                                            // 3001 reaches the default branch of onLoginResult,
                                            // which logs out here because autoLoginMode is false.
                                            onLoginResult(2, false, 3001, null);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    else {
                        onLoginResult(2, false, 3003, null);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            // 네이버 로그인 창에서 사용자가 취소해서 callback 이 호출된 경우
            onLoginResult(2, false, 2001, null);
        }

        @Override
        public void onError() {
            // 네이버 로그인 오류가 발생한 경우
            onLoginResult(2, false, 3001, null);
        }
    };

    /**
     * Google counterpart of the other listeners with snsType 3; it also has a permission-denied
     * outcome.
     */
    private GoogleLoginController.GoogleLoginListener googleLoginListener = new GoogleLoginController.GoogleLoginListener() {
        @Override
        public void onSuccess() {

            requestSNSUserProfile(3, new SnsProfileCallback() {
                @Override
                public void onResult(boolean result, int errorNo) {
                    if (result) {

                        String snsID    = CalvevelUser.sharedInstance().getSnsID();
                        int snsType     = CalvevelUser.sharedInstance().getSnsType();

                        if (calvevelLoginController != null) {
                            calvevelLoginController.requestCalvevelUserInfo(snsID, snsType, new CalvevelLoginController.LoginCheckCallback() {
                                @Override
                                public void onResult(boolean result, int errorNo, String errorMsg) {
                                    if (result) {
                                        onLoginResult(3, true, 2000, null);
                                    }
                                    else {
                                        if (errorNo == 218103829) {
                                            onLoginResult(3, false, 3002, null);
                                        }
                                        else {
                                            onLoginResult(3, false, 3001, null);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    else {
                        // Get Google User Information Failed
                        onLoginResult(3, false, 3003, null);
                    }
                }
            });
        }

        @Override
        public void onError() {
            onLoginResult(3, false, 3001, null);
        }

        @Override
        public void onCancel() {
            onLoginResult(3, false, 2001, null);
        }

        @Override
        public void onPermissionDenied() {
            // 3004 has no case of its own in onLoginResult, so in a manual login it ends in
            // logOutAll.
            onLoginResult(3, false, 3004, null);
        }
    };

    /**
     * Called from the constructor after field initializers have run, so the three anonymous
     * listeners already exist when they are registered here.
     */
    private void initialize() {
        calvevelLoginController    = new CalvevelLoginController();
        facebookLoginController = new FacebookLoginController(activity);
        callbackManager         = CallbackManager.Factory.create();

        // If the layout lacks this button, findViewById returns null and Facebook login stays
        // unwired; a later click then leaves loginInProgress set.
        facebookLoginButton = activity.findViewById(R.id.btn_fb_login);
        if (facebookLoginButton != null && facebookCallback != null && callbackManager != null) {
            facebookLoginButton.registerCallback(callbackManager, facebookCallback);
            // Only the public profile permission is asked of Facebook.
            facebookLoginButton.setPermissions(Arrays.asList("public_profile"));
        }

        naverLoginController = new NaverLoginController(activity);
        // Naver outcomes arrive through naverLoginCallback, registered with the controller here.
        naverLoginController.setNaverLoginCallback(naverLoginCallback);

        googleLoginController = new GoogleLoginController(activity);
        // Google outcomes arrive through googleLoginListener, registered here.
        googleLoginController.setMNGoogleLoginCallback(googleLoginListener);
    }

    /**
     * Signs out of all three providers and then clears the shared CalvevelUser, so no profile from
     * an earlier provider is left for the next login.
     */
    private void logOutAll() {
        if (facebookLoginController != null)
            facebookLoginController.logout();
        if (naverLoginController != null)
            naverLoginController.logout();
        if (googleLoginController != null)
            googleLoginController.logout();

        // The shared user is cleared after the providers, so any snsID or snsType in CalvevelUser
        // afterwards must come from a new profile fetch.
        CalvevelUser.sharedInstance().logOut();
    }

    @Override
    public void onFacebookLoginButtonClicked() {
        // Logout happens before the in-progress check, so a click during a running login still
        // signs everything out while starting nothing new.
        logOutAll();

        if (loginInProgress)
            return;

        // Set before the SDK flow starts; the Facebook callbacks clear it through onLoginResult.
        loginInProgress = true;
        if (loginView != null)
            loginView.showProgress();

        autoLoginMode = false;

        // performClick makes the SDK LoginButton start its own login; the result comes back
        // through onActivityResult and the CallbackManager.
        if (facebookLoginButton != null)
            facebookLoginButton.performClick();
    }

    @Override
    public void onGoogleLoginButtonClicked() {
        // Same order as the Facebook click: logout, guard, progress, then start the Google flow.
        logOutAll();

        if (loginInProgress)
            return;

        loginInProgress = true;
        if (loginView != null)
            loginView.showProgress();

        autoLoginMode = false;

        // The Google result comes back through onActivityResult on the Google request codes and
        // then googleLoginListener.
        if (googleLoginController != null)
            googleLoginController.onSignInClicked();
    }


    @Override
    public void onWithoutLoginButtonClicked() {
        // Drops any provider session and shared user but leaves loginInProgress as it is.
        logOutAll();

        if (loginView != null)
            loginView.onWithoutLogin();
    }

    @Override
    public boolean onNaverLoginButtonClicked() {
        // Returns false, doing nothing and not logging out, when the Naver controller is missing
        // or not valid; that lets the caller know Naver login is unavailable.
        boolean requested = false;
        if (naverLoginController != null && naverLoginController.isValid()) {
            logOutAll();

            requested = true;

            // Still returns true while another login is running, although no new Naver request is
            // made.
            if (loginInProgress)
                return requested;

            loginInProgress = true;
            if (loginView != null)
                loginView.showProgress();

            autoLoginMode = false;

            // The controller itself is passed as the SDK callback target; results come back
            // through the listener registered on it in initialize.
            NaverIdLoginSDK.INSTANCE.authenticate(activity, naverLoginController);
        }

        return requested;
    }

    @Override
    public void performLogout() {
        // Public entry point for the same full logout used on failures.
        logOutAll();
    }

    /**
     * Auto-login skips the SNS profile step and checks the stored snsID and snsType directly with
     * the Calvevel server. autoLoginMode sends later results to autoLoginView.
     */
    @Override
    public void performAutoLogin(String snsID, int snsType) {
        autoLoginMode = true;

        if (autoLoginView != null)
            autoLoginView.showProgress();

        // No logOutAll here, unlike the manual clicks, because the stored snsID and snsType are
        // all this path has.
        loginInProgress = true;

        if (calvevelLoginController != null) {
            calvevelLoginController.requestCalvevelUserInfo(snsID, snsType, new CalvevelLoginController.LoginCheckCallback(){
                @Override
                public void onResult(boolean result, int errorNo, String errorMsg) {
                    // Once the server accepts the user, the provider SDK is asked whether its own
                    // session is still live; both answers end in success code 2000.
                    if (result) {
                        // snsType selects the provider: 2 Naver, 3 Google, 1 Facebook.
                        if (snsType == 2) {
                            if (naverLoginController != null) {
                                naverLoginController.isLoggedInWithNAVER(new NaverLoginController.AutoLoginListener() {
                                    @Override
                                    public void onResult(boolean result) {
                                        if (result) {
                                            // With a live SDK session the picture URL is refreshed
                                            // first; success is reported after the request whether
                                            // or not the picture was found.
                                            requestCalvevelUserPictureInfo(snsType, new PictureResultCallback() {
                                                @Override
                                                public void onResult(boolean result) {
                                                    onLoginResult(snsType, true, 2000, null);
                                                }
                                            });
                                        }
                                        else {
                                            // Without a live SDK session the server check alone
                                            // counts as a successful auto-login, with no picture
                                            // refresh.
                                            onLoginResult(snsType, true, 2000, null);
                                        }
                                    }
                                });
                            }
                        }
                        else if (snsType == 3) {
                            if (googleLoginController != null) {
                                googleLoginController.isLoggedInWithGoogle(new GoogleLoginController.LoggedInCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        if (result) {
                                            requestCalvevelUserPictureInfo(snsType, new PictureResultCallback() {
                                                @Override
                                                public void onResult(boolean result) {
                                                    onLoginResult(snsType, true, 2000, null);
                                                }
                                            });
                                        }
                                        else {
                                            onLoginResult(snsType, true, 2000, null);
                                        }
                                    }
                                });
                            }
                        }
                        else if (snsType == 1) {
                            if (facebookLoginController != null) {
                                // SNS SDK 로부터 현재 사용자의 로그인 상태를 확인한다.
                                facebookLoginController.isLoggedInWithFacebook(new FacebookLoginController.LoginStatusCallback(){
                                    @Override
                                    public void onResult(boolean result) {
                                        if (result) {
                                            requestCalvevelUserPictureInfo(snsType, new PictureResultCallback() {
                                                @Override
                                                public void onResult(boolean result) {
                                                    onLoginResult(snsType, true, 2000, null);
                                                }
                                            });
                                        }
                                        else {
                                            onLoginResult(snsType, true, 2000, null);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    else {
                        // In auto-login the not-registered error maps to 3005, not the 3002 of
                        // manual login, so the user is sent back to terms agreement rather than
                        // straight to sign-up.
                        if (errorNo == 218103829) {
                            // SNS 회원가입이 진행되지 않는 사용자이기 때문에 가입 약관 동의화면을 열어줄 필요가 있음.
                            onLoginResult(snsType, false, 3005, null);
                        }
                        else {
                            onLoginResult(snsType, false, 3001, errorMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLoginResult(int snsType, boolean login, int errorNo, String resultMesg) {
        // Every flow ends here, so this is the single place the in-progress flag is cleared and
        // both views' progress is hidden.
        loginInProgress = false;

        if (loginView != null)
            loginView.hideProgress();
        if (autoLoginView != null)
            autoLoginView.hideProgress();

        // On success, autoLoginMode alone picks the view: example, performAutoLogin with snsType 2
        // and no Naver session still reaches autoLoginView.onAutoLoginSucceed.
        if (login) {
            if (autoLoginMode) {
                if (autoLoginView != null)
                    autoLoginView.onAutoLoginSucceed();
            }
            else {
                if (loginView != null)
                    loginView.onLoginSucceed();
            }
        }
        else {
            switch (errorNo) {
                // not registered yet: sign up
                case 3002:
                    // Sign-up runs only with a manual login view attached; snsID and snsType are
                    // re-read from CalvevelUser rather than taken from the arguments.
                    if (loginView != null) {

                        String snsID          = CalvevelUser.sharedInstance().getSnsID();
                        int sessionSnsType    = CalvevelUser.sharedInstance().getSnsType();

                        performSignUp(snsID, sessionSnsType);
                    }
                    break;
                // A failed profile fetch drops all sessions and the shared user without telling
                // either view.
                case 3003:
                    logOutAll();
                    break;
                // back to the terms agreement stage
                case 3005:
                    logOutAll();
                    // Sent to the auto-login view only, after the logout, so the terms screen
                    // starts from no session.
                    if (autoLoginView != null)
                        autoLoginView.onFailedAutoLoginBackToTermsAgreeStage();
                    break;
                default:
                    // A failed auto-login keeps provider sessions and tells autoLoginView; a
                    // failed manual login, including cancel and 3004, logs out silently.
                    if (autoLoginMode) {
                        if (autoLoginView != null)
                            autoLoginView.onAutoLoginFailed();
                    }
                    else {
                        logOutAll();
                    }
            }
        }
    }

    @Override
    public void performSignUp(String snsID, int snsType) {
        // Called from onLoginResult after loginInProgress was cleared, so this step is not guarded
        // against another click.
        if (loginView != null)
            loginView.showProgress();

        if (calvevelLoginController != null) {
            // signUpUser takes no snsID or type here; the parameters of this method are not passed
            // on.
            calvevelLoginController.signUpUser(new CalvevelLoginController.SignUpCallback() {
                @Override
                public void onResult(boolean result, String errorMsg) {
                    // Progress is hidden before either branch so the spinner never outlives the
                    // request.
                    if (loginView != null)
                        loginView.hideProgress();

                    if (result) {
                        if (loginView != null)
                            loginView.onSignUpSucceed();
                    }
                    else {
                        // A failed sign-up clears all sessions and the shared user, and the view
                        // is not told.
                        logOutAll();
                    }
                }
            });
        }
    }


    // SNSType : Facebook/Naver/Google
    public void requestCalvevelUserPictureInfo(int snsType, PictureResultCallback callback) {
        DebugLog.debug(logTag, "requestCalvevelUserPictureInfo : SNSType - " + snsType);
        // Each provider case maps the controller's result to true or false and drops its error
        // code.
        switch (snsType) {
            case 1:
                facebookLoginController.requestFacebookUserInfoPictureURL(new FacebookLoginController.UserInfoCallback() {
                    @Override
                    public void onResult(boolean result, int errorCode) {
                        if (result) {
                            DebugLog.debug(logTag, "requestCalvevelUserPictureInfo : Facebook success");
                            callback.onResult(true);
                        }
                        else {
                            DebugLog.debug(logTag, "requestCalvevelUserPictureInfo : Facebook failed");
                            callback.onResult(false);
                        }
                    }
                });
                break;
            case 2:
                naverLoginController.requestNaverUserInfoPictureURL(new NaverLoginController.ProfileResultListener() {
                    @Override
                    public void onResult(boolean result, int errorCode) {
                        if (result) {
                            DebugLog.debug(logTag, "requestCalvevelUserPictureInfo : NAVER success");
                            callback.onResult(true);
                        }
                        else {
                            DebugLog.debug(logTag, "requestCalvevelUserPictureInfo : NAVER failed");
                            callback.onResult(false);
                        }
                    }
                });
                break;
            case 3:
                googleLoginController.requestGoogleUserInfoPictureURL(new GoogleLoginController.UserInfoCallback() {

                    @Override
                    public void onResult(boolean result, int errorCode) {
                        if (result) {
                            DebugLog.debug(logTag, "requestCalvevelUserPictureInfo : Google success");
                            callback.onResult(true);
                        }
                        else {
                            DebugLog.debug(logTag, "requestCalvevelUserPictureInfo : Google failed");
                            callback.onResult(false);
                        }
                    }
                });
                break;
            default:
                // An snsType outside 1 to 3 answers false at once, with no provider call.
                callback.onResult(false);
        }
    }


    /**
     * Fetches the provider's user profile, which the login callbacks then read back from
     * CalvevelUser. An unknown snsType reports failure with error 1003 and makes no provider call.
     */
    public void requestSNSUserProfile(int snsType, SnsProfileCallback profileCallback) {
        DebugLog.debug(logTag, "requestSNSUserProfile : SNSType - " + snsType);
        // Both branches pass the provider's errorCode through, so callers see the same code on
        // success and failure.
        switch (snsType) {
            case 1:
                facebookLoginController.requestFacebookUserInfo(new FacebookLoginController.UserInfoCallback() {
                    @Override
                    public void onResult(boolean result, int errorCode) {
                        if (result) {
                            DebugLog.debug(logTag, "requestSNSUserProfile : Facebook success");
                            profileCallback.onResult(true, errorCode);
                        }
                        else {
                            DebugLog.debug(logTag, "requestSNSUserProfile : Facebook failed");
                            profileCallback.onResult(false, errorCode);
                        }
                    }
                });
                break;
            case 2:
                naverLoginController.requestNaverUserProfile(new NaverLoginController.ProfileResultListener() {
                    @Override
                    public void onResult(boolean result, int errorCode) {
                        if (result) {
                            DebugLog.debug(logTag, "requestSNSUserProfile : NAVER success");
                            profileCallback.onResult(true, errorCode);
                        }
                        else {
                            DebugLog.debug(logTag, "requestSNSUserProfile : NAVER failed");
                            profileCallback.onResult(false, errorCode);
                        }
                    }
                });
                break;
            case 3:
                googleLoginController.requestUserInfoGoogle(new GoogleLoginController.UserInfoCallback() {

                    @Override
                    public void onResult(boolean result, int errorCode) {
                        if (result) {
                            DebugLog.debug(logTag, "requestSNSUserProfile : Google success");
                            profileCallback.onResult(true, errorCode);
                        }
                        else {
                            DebugLog.debug(logTag, "requestSNSUserProfile : Google failed");
                            profileCallback.onResult(false, errorCode);
                        }
                    }
                });
                break;
            default:
                // 1003 is only produced here, for an snsType outside 1 to 3.
                profileCallback.onResult(false, 1003);

        }
    }


    /**
     * Must be set before a manual login finishes; while null, success, sign-up and progress
     * updates for manual logins are skipped.
     */
    public void setViewForLogin(LoginView view) {
        loginView = view;
    }
    /**
     * Must be set before performAutoLogin; while null, auto-login results are dropped after the
     * in-progress flag is cleared.
     */
    public void setViewForAutoLogin(AutoLoginView view) {
        autoLoginView = view;
    }
}
