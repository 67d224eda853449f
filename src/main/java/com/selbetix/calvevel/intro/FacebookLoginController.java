/*
 * Wraps the Facebook SDK for the login screen. The constructor initialises the SDK; after that,
 * callers can check for a current, unexpired access token, fetch the user's Graph profile, or log
 * out. Both profile requests go through requestUserInfo, which asks the Graph me endpoint for the
 * id field. On success it records the id and SNS type 1 on the shared CalvevelUser and reports
 * result code 1001. A missing or expired token, a null response object or a parse failure reports
 * false with 1002.
 */
package com.selbetix.calvevel.intro;

import android.app.Activity;
import android.os.Bundle;

import app.error.Logger;
import app.login.CalvevelUser;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginController {
	private String logTag = "[LOGIN][FacebookLoginController]";
	private Activity activity;

	public FacebookLoginController(Activity activity) {
		this.activity = activity;
		// Initialising here means the SDK is ready before any token check or Graph request made
		// through this object.
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
	}

	private void requestUserInfo(final boolean getImageURL, final UserInfoCallback callback) {
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Fails without any network call, and in this case the callback runs synchronously, unlike
		// the asynchronous Graph path below.
		if (accessToken == null || accessToken.isExpired()) {
			callback.onResult(false, 1002);
			return;
		}

		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// A null object counts as failure; the GraphResponse, which carries any request
				// error, is not inspected.
				if (object == null) {
					Logger.d(logTag, "requestFacebookUserInfo : JSONObject is null");
					callback.onResult(false, 1002);
					return;
				}
				try {
					storeUserInfo(getImageURL, object);
					callback.onResult(true, 1001);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onResult(false, 1002);
				}
			}
		});


		Bundle parameters = new Bundle();
		// Only id is requested, so the email, gender and birthday checks in storeUserInfo find
		// those keys null and skip them.
		parameters.putString("fields", "id");	

		request.setParameters(parameters);
		request.executeAsync();
	}

	// Only the id and the SNS type are stored; the other fields are read but not kept
	private void storeUserInfo(boolean getImageURL, JSONObject object) throws JSONException {
		// getString throws JSONException when id is absent, and requestUserInfo turns that into
		// result code 1002.
		final String id = object.getString("id");

		if (!object.isNull("email")) {
			String email = object.getString("email");
		}
		String gender = "";
		if (!object.isNull("gender")) {
			gender = object.getString("gender");
		}

		if (!object.isNull("birthday")) {
			String birthday = object.getString("birthday");
			String[] separated = birthday.split("/");
			if ((separated[2] != null) && (separated[2].length() != 0)) {
				int birthdayYear = Integer.parseInt(separated[2]);
				Calendar now = Calendar.getInstance();
				int year = now.get(Calendar.YEAR);
			}
		}
		final boolean isFemale = gender.equals("female");

		// These two writes to the shared user are the only lasting effect of a successful request.
		CalvevelUser.sharedInstance().setSnsID(id);
		CalvevelUser.sharedInstance().setSnsType(1);
	}

	public void isLoggedInWithFacebook(final LoginStatusCallback callback) {
		// A null callback makes this a no-op, since the answer is delivered only through it.
		if (callback == null) {
			return;
		}

		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()) {
			callback.onResult(false);
		}
		else {
			callback.onResult(true);
		}
	}

	public void logout() {
		try {
			// Logout is skipped before the SDK is initialised, and any exception it raises is
			// printed instead of thrown.
			if(FacebookSdk.isInitialized() == true) {
				LoginManager.getInstance().logOut();
				Logger.d(logTag, "Facebook logout");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestFacebookUserInfo(UserInfoCallback callback) {
		requestUserInfo(false, callback);
	}

	/**
	 * Same request as requestFacebookUserInfo, but it passes true for the image flag.
	 */
	public void requestFacebookUserInfoPictureURL(UserInfoCallback callback) {
		requestUserInfo(true, callback);
	}

	public interface LoginStatusCallback {
		public void onResult(boolean loggedIn);
	}

	public interface UserInfoCallback {
		public void onResult(boolean success, int resultCode);
	}
}
