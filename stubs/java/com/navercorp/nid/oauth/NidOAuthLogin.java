/*
 * Stand-in for the Naver login SDK's com.navercorp.nid.oauth.NidOAuthLogin
 * (com.navercorp.nid:oauth), which no Maven registry here serves. Token refresh and profile calls
 * need the Naver server, which cannot be reached from this build: both report a failure on the
 * main thread.
 */
package com.navercorp.nid.oauth;

import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

public final class NidOAuthLogin {

	public void callRefreshAccessTokenApi(final OAuthLoginCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(-1, "Naver login server is not reachable");
			}
		});
	}

	public void callProfileApi(final NidProfileCallback<NidProfileResponse> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(-1, "Naver profile server is not reachable");
			}
		});
	}
}
