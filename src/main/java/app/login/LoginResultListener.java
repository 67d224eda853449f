/*
 * Callback for login outcomes. resultCode uses the constants here: RESULT_* values span 1001–1004,
 * LOGIN_SUCCESS/CANCELED/ERROR span 2000–2002, and LOGIN_FAILED* values span 3001–3005. Interface
 * fields are implicitly public static final.
 */
package app.login;

public interface LoginResultListener {
	int LOGIN_CANCELED = 2001;
	int LOGIN_ERROR = 2002;
	int LOGIN_FAILED = 3001;
	int LOGIN_FAILED_AUTO_LOGIN_CALVEVEL_USER_ACCOUNT_NOT_FOUND = 3005;
	int LOGIN_FAILED_GOOGLE_PERMISSION_DENIED = 3004;
	int LOGIN_FAILED_CALVEVEL_USER_ACCOUNT_NOT_FOUND = 3002;
	int LOGIN_FAILED_SNS_USER_PROFILE_REQUEST_FAILED = 3003;
	int LOGIN_SUCCESS = 2000;
	int RESULT_CALVEVEL_USER_ACCOUNT_NOT_FOUND = 1004;
	int RESULT_SNS_PROFILE_FAILED = 1002;
	int RESULT_SNS_PROFILE_SUCCESS = 1001;
	int RESULT_UNKNOWN_SNS_TYPE = 1003;
	void onLoginResult(int method, boolean isFirstLogin, int resultCode, String detail);
}
