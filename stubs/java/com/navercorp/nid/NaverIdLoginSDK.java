/*
 * Stand-in for the Naver login SDK's com.navercorp.nid.NaverIdLoginSDK (com.navercorp.nid:oauth),
 * which no Maven registry here serves. The Naver sign-in service cannot be reached from this
 * build: every sign-in answers as one that did not happen (onFailure, last error
 * "connection_error"), no token is ever held, and logout clears the (empty) login state.
 */
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public final class NaverIdLoginSDK {

	public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

	private Context applicationContext;
	private String clientId;
	private String clientSecret;
	private String clientName;

	private String tokenType;
	private long expiresAt;
	private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;
	private String lastErrorDescription;

	private NaverIdLoginSDK() {
	}

	public void initialize(Context context, String clientId, String clientSecret, String clientName) {
		this.applicationContext = context.getApplicationContext();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.clientName = clientName;
	}

	/**
	 * The sign-in page cannot be reached: the callback gets onFailure on the main thread.
	 */
	public void authenticate(Context context, OAuthLoginCallback callback) {
		reportUnreachable(callback);
	}

	public void logout() {
		tokenType = null;
		expiresAt = 0;
		lastErrorCode = NidOAuthErrorCode.NONE;
		lastErrorDescription = null;
	}

	/**
	 * Expiry of the access token in seconds since the epoch; 0 while no token is held.
	 */
	public long getExpiresAt() {
		return expiresAt;
	}

	/**
	 * Null while no token is held.
	 */
	public String getTokenType() {
		return tokenType;
	}

	public NidOAuthErrorCode getLastErrorCode() {
		return lastErrorCode;
	}

	public String getLastErrorDescription() {
		return lastErrorDescription;
	}

	/**
	 * Records the connection error as the last error and reports it, as the SDK does when its
	 * server does not answer.
	 */
	private void reportUnreachable(final OAuthLoginCallback callback) {
		lastErrorCode = NidOAuthErrorCode.CLIENT_ERROR_CONNECTION_ERROR;
		lastErrorDescription = "Naver login server is not reachable";
		final String description = lastErrorDescription;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(-1, description);
			}
		});
	}
}
