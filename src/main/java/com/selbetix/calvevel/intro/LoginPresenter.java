/*
 * Defines the contract between the login screens and their presenter. The presenter takes button
 * clicks, auto-login, sign-up and logout requests, plus forwarded activity and permission results.
 * It drives one of two views: LoginView for interactive login and AutoLoginView for the automatic
 * path.
 */
package com.selbetix.calvevel.intro;

import android.content.Intent;

public interface LoginPresenter {
    void performAutoLogin(String snsId, int snsType);
    void performLogout();
    void performSignUp(String snsId, int snsType);

    void onFacebookLoginButtonClicked();
    void onGoogleLoginButtonClicked();
    /**
     * Unlike the other button handlers, the Naver one returns a boolean.
     */
    boolean onNaverLoginButtonClicked();
    void onWithoutLoginButtonClicked();

    public interface LoginView {
        void showProgress();
        void hideProgress();
        void showToast(String message);
        void onSignUpSucceed();
        void onLoginSucceed();
        void onWithoutLogin();
        void startAdditionalUserProfileActivity();
    }

    public interface AutoLoginView {
        void showProgress();
        void hideProgress();
        void showToast(String message);
        void onAutoLoginSucceed();
        void onAutoLoginFailed();
        void onFailedAutoLoginBackToTermsAgreeStage();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
