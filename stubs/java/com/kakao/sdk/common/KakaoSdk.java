/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.common.KakaoSdk (com.kakao.sdk:v2-common), which no
 * Maven registry here serves. It keeps the app key that the app registers at start-up; the other
 * Kakao stand-ins (share, template model) hold only what the app calls.
 */
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {

	private static Context applicationContext;
	private static String appKey;

	private KakaoSdk() {
	}

	/**
	 * Registers the native app key. Nothing is sent anywhere: the Kakao services are not reached
	 * from this build.
	 */
	public static void init(Context context, String appKey) {
		KakaoSdk.applicationContext = context.getApplicationContext();
		KakaoSdk.appKey = appKey;
	}
}
