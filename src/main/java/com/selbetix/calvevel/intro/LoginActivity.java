/*
 * Hosts the login screen and routes its choices to a LoginPresenterImpl. The Facebook, Google and
 * Naver buttons (after a network check), the continue-without-login button, and activity and
 * permission results all go to the presenter, which answers through the LoginView methods. Each
 * way out sets its own result code: 3063 after login, 3068 after sign-up, 3062 after confirming
 * use without login, and 3065 when the user confirms leaving with back. A sign-up detour opens the
 * additional-profile screen with request code 7002. That result either completes sign-up with the
 * returned SNS id and type or logs out. The walkthrough flag is set on entry and cleared on the
 * login, sign-up and without-login exits, but not on the back exit.
 */
package com.selbetix.calvevel.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.login.AppPreferences;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.MessageDialogFragment;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.utils.NetworkHelper;

public class LoginActivity extends BaseFragmentActivity
		implements View.OnClickListener,
					LoginPresenter.LoginView {
	@SuppressWarnings("unused")
	private static String TAG = "[LOGIN][LoginActivity]";
	/**
	 * Any result for this request code closes the screen without a transition animation, whatever
	 * the result code.
	 */
	public static final int WELCOME_REQ_CODE = 12351;

	/**
	 * Extra keys read from the 7002 result; a missing type defaults to 0.
	 */
	public static final String LOG_IN_ACTIVITY_KEY_SNS_ID = "LOG_IN_ACTIVITY_KEY_SNS_ID";
	public static final String LOG_IN_ACTIVITY_KEY_SNS_TYPE = "LOG_IN_ACTIVITY_KEY_SNS_TYPE";
	public static final String LOG_IN_ACTIVITY_KEY_AUTO_LOGIN = "LOG_IN_ACTIVITY_KEY_AUTO_LOGIN";

	private LoginPresenterImpl presenter;

	private ProgressBar progressBar;

	public LoginActivity() {
		super(0);
	}

	private boolean isNetworkConnected() {
		// Shows the network error toast itself, so callers just return on false.
		if (!new NetworkHelper(this).isConnectedNetwork()) {
			Toast.makeText(this, getString(R.string.login_error_network), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void showNaverLoginError() {
		final PopupDialogFragment2 popup = PopupDialogFragment2.newInstance(
				1,
				getString(R.string.login_2_naver_login_failed),
				new PopupDialogFragment2.OkListener() {
					@Override
					public void onOk() {
					}
				});
		popup.show(getSupportFragmentManager(), "naver_login_sdk_exception");
	}


	@Override
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 7002) {
			// A non-OK result or missing data logs out instead of signing up.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String snsId = data.getStringExtra(LOG_IN_ACTIVITY_KEY_SNS_ID);
				int snsType = data.getIntExtra(LOG_IN_ACTIVITY_KEY_SNS_TYPE, 0);
				presenter.performSignUp(snsId, snsType);

			} else {
				presenter.performLogout();
			}

		} else if (requestCode == WELCOME_REQ_CODE) {
			finish();
			overridePendingTransition(0, 0);

		} else {
			// Every other request code is passed to the presenter unchanged.
			if (null != presenter) {
				presenter.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes directly: only the dialog's OK finishes with 3065, and cancel leaves
		// the screen open.
		PopupDialogFragment2 popup = PopupDialogFragment2.newInstance(
				12,
				getString(R.string.ok_btn),
				getString(R.string.cancel_btn),
				0,
				new PopupDialogFragment2.OkListener() {
					@Override
					public void onOk() {
						setResult(3065);
						finish();
					}
				},
				new PopupDialogFragment2.CancelListener() {
					@Override
					public void onCancel() {
					}
				}
		);
		popup.show(getSupportFragmentManager(), "login_back_button");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebookLoginButton:
			if (!isNetworkConnected()) {
				return;
			}
			if (null != presenter) {
				presenter.onFacebookLoginButtonClicked();
			}
			break;
		case R.id.googleLoginButton:
			if (!isNetworkConnected()) {
				return;
			}
			if (null != presenter) {
				presenter.onGoogleLoginButtonClicked();
			}
			break;
		case R.id.naverLoginButton:
			if (!isNetworkConnected()) {
				return;
			}
			if (null != presenter) {
				// A false return from the presenter shows the Naver failure popup here.
				if (!presenter.onNaverLoginButtonClicked()) {
					showNaverLoginError();
				}
			}
			break;
		// Unlike the SNS buttons, this path needs no network, and performLogout is called before
		// onWithoutLoginButtonClicked.
		case R.id.withoutLoginButton:
			if (null != presenter) {
				presenter.performLogout();
				presenter.onWithoutLoginButtonClicked();
			}
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unused")
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.superOnCreate(savedInstanceState, true);

		// Creates the engine instance first if none is valid yet.
		if (!EngineManager.isValidInstance()) {
			OBNApplication.getInstance().initInstance(false, null);
		}

		setContentView(R.layout.login_view, false, true);

		presenter = new LoginPresenterImpl(this);
		presenter.setViewForLogin(this);

		RelativeLayout googleButton = findViewById(R.id.googleLoginButton);
		RelativeLayout facebookButton = findViewById(R.id.facebookLoginButton);
		RelativeLayout naverButton = findViewById(R.id.naverLoginButton);
		RelativeLayout withoutButton = findViewById(R.id.withoutLoginButton);

		// Each button is optional in the layout; a missing one just gets no listener.
		if (googleButton != null) {
			googleButton.setOnClickListener(this);
		}
		if (naverButton != null) {
			naverButton.setOnClickListener(this);
		}
		if (facebookButton != null) {
			facebookButton.setOnClickListener(this);
		}
		if (withoutButton != null) {
			withoutButton.setOnClickListener(this);
		}

		// showProgress and hideProgress depend on this view being found here.
		progressBar = findViewById(R.id.progressBar);

		// Set to true on entry so the walkthrough stays pending unless a later exit clears it.
		AppPreferences.setNeedToShowWalkThrough(this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoginSucceed() {
		AppPreferences.setNeedToShowWalkThrough(this, false);

		setResult(3063);
		finish();
		// Zero animations close the screen without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permission, grantResults);

		if (null != presenter) {
			presenter.onRequestPermissionsResult(requestCode, permission, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSignUpSucceed() {
		AppPreferences.setNeedToShowWalkThrough(this, false);

		setResult(3068);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onWithoutLogin() {
		// Leaving without login needs confirmation; only OK clears the walkthrough flag and
		// returns 3062.
		MessageDialogFragment popup = MessageDialogFragment.newInstance(
				3,
				getString(R.string.ok_btn),
				getString(R.string.ok_regist_device),
				0,
				getString(R.string.regist_1_confirm_btn),
				getString(R.string.regist_1_cancel_btn),
				new MessageDialogFragment.OnOkListener(){
					@Override
					public void onOk() {
						AppPreferences.setNeedToShowWalkThrough(LoginActivity.this, false);

						setResult(3062);
						finish();
					}
				},
				new MessageDialogFragment.OnCancelListener() {
					@Override
					public void onCancel() {
					}
				});
		popup.show(getSupportFragmentManager(), "login_without_login");
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startAdditionalUserProfileActivity() {
		// The result comes back to onActivityResult under 7002.
		AppPreferences.startAdditionalUserProfileActivityForResult(this, 7002);
	}
}
