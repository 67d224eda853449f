/*
 * Wraps Google Sign-In for one Activity. The constructor builds a client that asks for email and
 * profile, and onSignInClicked launches the sign-in screen. The host must forward onActivityResult
 * and onRequestPermissionsResult so that outcomes reach the listener set by
 * setMNGoogleLoginCallback. A successful sign-in keeps the account in signedInAccount and writes
 * its id and SNS type 3 into the CalvevelUser session. requestUserInfoGoogle reports 1001 or 1002
 * depending on whether an account is held or a silent sign-in yields one at once, and
 * isLoggedInWithGoogle keeps its callback in a static field shared by all instances before
 * answering.
 */
package com.selbetix.calvevel.intro;

import static android.Manifest.permission.GET_ACCOUNTS;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import app.error.Logger;
import app.login.CalvevelUser;

public class GoogleLoginController {
    private static final String KEY_IS_RESOLVING = "is_resolving";
    private static final String KEY_SHOULD_RESOLVE = "should_resolve";
    private String logTag = "[LOGIN][GoogleLoginController]";
    public interface LoggedInCallback {
        void onResult(boolean result);
    }

    public interface UserInfoCallback {
        void onResult(boolean result, int errorCode);
    }

    /**
     * onSuccess is used both for a completed sign-in and for the GET_ACCOUNTS permission being
     * granted.
     */
    public interface GoogleLoginListener {
        void onSuccess();
        void onError();
        void onCancel();
        void onPermissionDenied();
    }
    private GoogleLoginListener loginListener;

    private Activity activity;

    /**
     * Holds the account from the last successful sign-in; while it is non-null,
     * requestUserInfoGoogle reports 1001 without asking Google again, and logout does not reset
     * it.
     */
    GoogleSignInAccount signedInAccount = null;

    /**
     * The host Activity must route these codes back. RC_SIGN_IN and
     * RC_SETTINGS_PAGE_PERM_GET_ACCOUNTS are matched in onActivityResult, and RC_PERM_GET_ACCOUNTS
     * in onRequestPermissionsResult.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_PERM_GET_ACCOUNTS = 9002;
    public static final int RC_SETTINGS_PAGE_PERM_GET_ACCOUNTS = 9003;


    private GoogleSignInClient signInClient;

    /**
     * Static, so a callback registered through any instance is the one
     * googleConnectForAutoLoginChecking answers.
     */
    private static LoggedInCallback mGoogleLoggedinCallback;

    //주어진 Activity를 이용해 인스턴스 생성
    public GoogleLoginController(Activity activity) {
        this.activity = activity;
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        // Built from the application context rather than the Activity; nothing shown sets
        // signInClient back to null afterwards.
        signInClient = GoogleSignIn.getClient(this.activity.getApplicationContext(), gso);
    }

    private boolean hasAccountsPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                GET_ACCOUNTS);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * getResult throws ApiException for a failed task, which becomes a false return after the
     * status code is logged. On success signedInAccount is replaced, and the session gets the
     * Google account id and SNS type 3.
     */
    private boolean handleSignInResult(boolean isSilent, Task<GoogleSignInAccount> completedTask) {
        try {
            signedInAccount = completedTask.getResult(ApiException.class);
            // Signed in successfully, store the account in the session.
            String userId = signedInAccount.getId();
            String userEmail = signedInAccount.getEmail();
            String userName = signedInAccount.getDisplayName();
            Uri userThumbnail = signedInAccount.getPhotoUrl();
            String thumbnailUrl = userThumbnail == null ? "" : userThumbnail.toString();
            CalvevelUser.sharedInstance().setSnsID(userId);
            CalvevelUser.sharedInstance().setSnsType(3);
            return true;
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Logger.w(logTag, "signInResult:failed code=" + e.getStatusCode());
            return false;
        }
    }

    private static void setLoggedInCallback(LoggedInCallback callback) {
        mGoogleLoggedinCallback = callback;
    }

    private void startSignInIntent() {
        Intent signInIntent = signInClient.getSignInIntent();
        // The outcome returns through the Activity's onActivityResult with RC_SIGN_IN, which the
        // host must pass on to this class.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Answers true whenever a client exists, without checking whether an account is actually
     * signed in; it does nothing if no callback was registered.
     */
    public void googleConnectForAutoLoginChecking(){
        if (mGoogleLoggedinCallback == null){
            return;
        }
        if(signInClient == null){
            mGoogleLoggedinCallback.onResult(false);
        } else {
            mGoogleLoggedinCallback.onResult(true);
        }
    }

    public void isLoggedInWithGoogle(LoggedInCallback callback){
        setLoggedInCallback(callback);
        googleConnectForAutoLoginChecking();
    }

    public void logout()
    {
        if(signInClient !=null) {
            // signOut returns a Task that is not awaited, so sign-out may still be in progress
            // when this method returns.
            signInClient.signOut();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.d(logTag, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

        // For RC_SIGN_IN, loginListener is called without a null check, so
        // setMNGoogleLoginCallback must have been called first. A failed account task and a
        // cancelled screen both end in onCancel, never in onError.
        if(requestCode == RC_SIGN_IN){
            if(resultCode == Activity.RESULT_OK) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                boolean doesAccountExist = handleSignInResult(false, task);
                if(doesAccountExist == true){
                    loginListener.onSuccess();
                } else {
                    loginListener.onCancel();
                }
            } else {
                //cancel or other errors
                loginListener.onCancel();
            }
        } else if (requestCode == RC_SETTINGS_PAGE_PERM_GET_ACCOUNTS){
            // 설정화면 다녀옴 퍼미션 확인
            if(hasAccountsPermission()) {
                // 이제 퍼미션이 있음
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
            } else {
                // 만약 퍼미션 없음
                if (loginListener != null) {
                    loginListener.onPermissionDenied();
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d(logTag, "onRequestPermissionsResult:" + requestCode);
        if (requestCode == RC_PERM_GET_ACCOUNTS) {
            // An empty grantResults, as Android delivers when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                if(loginListener != null) {
                    loginListener.onSuccess();
                }
            } else {
                Logger.d(logTag, "GET_ACCOUNTS Permission Denied.");
                if(loginListener != null) {
                    loginListener.onPermissionDenied();
                }
            }
        }
    }

    public void onSignInClicked()
    {
        if(signInClient == null) return;

        startSignInIntent();
    }

    public void requestGoogleUserInfoPictureURL(UserInfoCallback callback){
        requestUserInfoGoogle(true, callback);
    }
    public void requestUserInfoGoogle(UserInfoCallback callback){
        requestUserInfoGoogle(false, callback);
    }

    public void setMNGoogleLoginCallback(GoogleLoginListener callback){
        loginListener = callback;
    }


    /**
     * The first callback argument is false only when there is no client. Otherwise it is true and
     * the outcome is in the code: 1001 when an account is already held or silent sign-in yields
     * one, 1002 in every other case.
     */
    public void requestUserInfoGoogle(boolean withThumbnail, UserInfoCallback callback) {
        if(signInClient == null){
            Toast.makeText(activity, " LmGoogleApiClient == null", Toast.LENGTH_LONG).show();
            callback.onResult(false, 1002);
        } else {
            if(signedInAccount == null){
                // silentSignIn may return a task that is still pending. Only a task already
                // successful at this moment is used, so a pending one is reported as 1002 with no
                // later retry.
                Task<GoogleSignInAccount> pendingResult = signInClient.silentSignIn();
                if (pendingResult.isSuccessful()) {
                    boolean doesAccountExist = handleSignInResult(true, pendingResult);
                    if(doesAccountExist){
                        callback.onResult(true, 1001);
                    } else {
                        //회원이 아닌데..
                        callback.onResult(true, 1002);
                    }
                } else {
                    // 오류 발생!
                    callback.onResult(true, 1002);
                }
            } else {
                callback.onResult(true, 1001);
            }
        }
    }
}
