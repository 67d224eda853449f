/*
 * Stand-in for the Naver login SDK's com.navercorp.nid.oauth.OAuthLoginCallback
 * (com.navercorp.nid:oauth), which no Maven registry here serves.
 */
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {

	void onSuccess();

	void onFailure(int httpStatus, String message);

	void onError(int errorCode, String message);
}
