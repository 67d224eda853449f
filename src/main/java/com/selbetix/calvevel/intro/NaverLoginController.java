/*
 * Wraps the Naver ID login SDK. The constructor initializes the SDK with client values from string
 * resources and creates a shared NidOAuthLogin; if that throws, the shared object stays null,
 * isValid returns false and every request reports failure. Auto-login refreshes the stored token
 * through loginCallback and reports a boolean to AutoLoginListener. Interactive login results
 * arrive through this object's own OAuthLoginCallback methods and reach NaverLoginListener as
 * success, cancel or error. Profile requests go through profileCallback, which saves the profile
 * id into the shared user session. Each listener is held in a field, so it must be set before its
 * request, and a later request replaces the earlier listener.
 */
package com.selbetix.calvevel.intro;

import android.app.Activity;
import android.text.TextUtils;

import app.error.Logger;

import com.selbetix.calvevel.R;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;

import java.util.Locale;
import app.login.CalvevelUser;

public class NaverLoginController implements OAuthLoginCallback {
    /**
     * Static, so every controller shares it; each constructor overwrites it, and a failed
     * initialization in a new controller disables requests on existing ones too.
     */
    private static NidOAuthLogin mOAuthLogin;

    private Activity activity;
    private AutoLoginListener autoLoginListener = null;
    private NaverLoginListener naverLoginListener = null;
    private ProfileResultListener profileListener = null;
    private String logTag = "[LOGIN][NaverLoginController]";

    /**
     * Reports through ProfileResultListener with true as the first argument in every case; the
     * code carries the outcome: 1001 once the profile is saved, 1002 on SDK error, failure or an
     * exception while saving.
     */
    private NidProfileCallback<NidProfileResponse> profileCallback = new NidProfileCallback<NidProfileResponse>() {
        @Override
        public void onError(int errorCode, String errorDescription) {
            onFailure(errorCode, errorDescription);
        }

        @Override
        public void onFailure(int errorCode, String errorDescription) {
            if (null != profileListener) profileListener.onResult(true, 1002);
        }

        @Override
        public void onSuccess(NidProfileResponse response) {
            NidProfile profile = response.getProfile();
            // A null profile or any exception from saveSnsProfile lands in the catch and is
            // reported as 1002 rather than 1001.
            try {
                saveSnsProfile(profile);
                if (null != profileListener) profileListener.onResult(true, 1001);
            } catch (Exception e) {
                e.printStackTrace();
                if (null != profileListener) profileListener.onResult(true, 1002);
            }
        }
    };

    /**
     * Result of the token refresh started by isLoggedInWithNAVER; it relies on that method having
     * stored autoLoginListener first, since neither branch checks it for null.
     */
    private OAuthLoginCallback loginCallback = new OAuthLoginCallback() {
        @Override
        public void onError(int errorCode, String errorDescription) {
            onFailure(errorCode, errorDescription);
        }

        @Override
        public void onFailure(int errorCode, String errorDescription) {
            autoLoginListener.onResult(false);
        }

        @Override
        public void onSuccess() {
            // A successful refresh still reports false if the shared NidOAuthLogin has become null
            // meanwhile.
            if (isValid()) {
                long expiresAt = NaverIdLoginSDK.INSTANCE.getExpiresAt();
                String tokenType = NaverIdLoginSDK.INSTANCE.getTokenType();
                Logger.d("LOGIN", String.format("NAVER Autologin ExpiresAt(%d), TokenType(%s)", expiresAt, tokenType));

                autoLoginListener.onResult(true);
            } else {
                autoLoginListener.onResult(false);
            }
        }
    };

    public NaverLoginController(Activity activity) {
        this.activity = activity;
        String clientId = activity.getString(R.string.naver_client_id);
        String client_secret = this.activity.getString(R.string.naver_client_secret);
        String client_name = this.activity.getString(R.string.naver_client_name);

        // Any exception from SDK initialization leaves mOAuthLogin null, which later requests
        // treat as failure.
        try {
            NaverIdLoginSDK.INSTANCE.initialize(this.activity, clientId, client_secret, client_name);
            mOAuthLogin = new NidOAuthLogin();
        } catch (Exception e) {
            e.printStackTrace();
            mOAuthLogin = null;
        }
    }

    /**
     * 네이버 로그인 성공 후 받은 프로필의 아이디를 SNS 세션에 저장한다.
     *
     * @param profile
     */
    private static void saveSnsProfile(NidProfile profile) {
        // Stores the id in the session with SNS type 2; if profile is null this throws, and
        // profileCallback turns that into code 1002.
        String id = profile.getId();
        CalvevelUser.sharedInstance().setSnsID(id);
        CalvevelUser.sharedInstance().setSnsType(2);
    }

    /**
     * 저장된 네이버 토큰의 갱신을 요청하여 자동 로그인 가능 여부를 판별한다.
     * 결과는 loginCallback을 통해 autoLoginListener로 전달된다.
     */
    public void isLoggedInWithNAVER(final AutoLoginListener autoLoginListener) {
        // Stored before the null check so the refresh result handled by loginCallback can reach
        // it.
        this.autoLoginListener = autoLoginListener;
        // NidOAuthLogin 객체는 static 변수로 한 곳에서만 생성하여 사용한다.
        if (mOAuthLogin == null) {
            // Without an initialized SDK the listener gets false at once, on the calling thread.
            autoLoginListener.onResult(false);
            return;
        }
        mOAuthLogin.callRefreshAccessTokenApi(loginCallback);
    }


    /**
     * True only when SDK initialization succeeded; it says nothing about whether a token exists.
     */
    public boolean isValid() {
        return (mOAuthLogin != null);
    }

    public void logout() {
        if (isValid()) {
            NaverIdLoginSDK.INSTANCE.logout();
            Logger.d(logTag, "Naver logout");
        } else {
            Logger.d(logTag, "Naver logout (naver login sdk exception");
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        onFailure(errorCode, message);
    }

    @Override
    public void onFailure(int httpStatus, String message) {
        // 네이버 로그인에 대한 사용자의 승인과 권한 부여의 결과
        if (isValid()) {
            // These values come from the SDK's last error state, not from the arguments.
            String errorCode
                    = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
            String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
            Logger.d(logTag, "NAVER Login Error! errorCode:" + errorCode
                    + ", errorDesc:" + errorDesc);

            // A compareTo result of 0 means the codes are equal; a server error is only logged
            // here and still reaches the listener as onError below.
            if (0 == errorCode.compareTo("server_error")) {
                Logger.d(logTag, "NaverLoginHandler 네이버 서버와의 통신에 실패하였습니다.");
            }

            if (null != naverLoginListener) {
                // Only "user_cancel" maps to onCancel; every other code maps to onError, and
                // without a listener the result is just logged.
                if (TextUtils.equals(errorCode, "user_cancel")) {
                    naverLoginListener.onCancel();
                } else {
                    naverLoginListener.onError();
                }
            }
        } else {
            // With the SDK not initialized, the error code is not read and the listener always
            // gets onError.
            if (null != naverLoginListener) naverLoginListener.onError();
        }
    }

    @Override
    public void onSuccess() {
        // 네이버 로그인에 대한 사용자의 승인과 권한 부여의 결과
        if (isValid()) {
            long expiresAt = NaverIdLoginSDK.INSTANCE.getExpiresAt();
            String tokenType = NaverIdLoginSDK.INSTANCE.getTokenType();
            Logger.d(logTag, String.format(Locale.getDefault(), "NAVER ExpiresAt(%d), TokenType(%s)", expiresAt, tokenType));

            // The listener learns only of success; expiry and token type are logged but not passed
            // on.
            if (null != naverLoginListener) naverLoginListener.onSuccess();
        } else {
            if (null != naverLoginListener) naverLoginListener.onError();
        }
    }

    /**
     * Same flow as requestNaverUserProfile: it calls the profile API and reports 1001 or 1002
     * through profileCallback.
     */
    public void requestNaverUserInfoPictureURL(ProfileResultListener profileListener) {
        this.profileListener = profileListener;
        if (null != mOAuthLogin) {
            mOAuthLogin.callProfileApi(profileCallback);
        } else {
            // No SDK means an immediate 1002, synchronously, without calling the profile API.
            if (null != this.profileListener) this.profileListener.onResult(true, 1002);
        }
    }

    public void requestNaverUserProfile(ProfileResultListener profileListener) {
        this.profileListener = profileListener;
        if (null != mOAuthLogin) {
            mOAuthLogin.callProfileApi(profileCallback);
        } else {
            if (null != this.profileListener) this.profileListener.onResult(true, 1002);
        }
    }

    public void setNaverLoginCallback(NaverLoginListener naverLoginListener) {
        this.naverLoginListener = naverLoginListener;
    }

    public interface AutoLoginListener {
        public void onResult(boolean isAutoLogin);
    }

    public interface NaverLoginListener {
        public void onSuccess();

        public void onCancel();

        public void onError();
    }

    public interface ProfileResultListener {
        public void onResult(boolean result, int code);
    }
}
