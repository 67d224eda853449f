/*
 * Stand-in for the Naver login SDK's com.navercorp.nid.profile.NidProfileCallback
 * (com.navercorp.nid:oauth), which no Maven registry here serves.
 */
package com.navercorp.nid.profile;

public interface NidProfileCallback<T> {

	void onSuccess(T result);

	void onFailure(int httpStatus, String message);

	void onError(int errorCode, String message);
}
