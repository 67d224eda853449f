/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.share.model.SharingResult (com.kakao.sdk:v2-share),
 * which no Maven registry here serves: the intent that opens KakaoTalk with a prepared share.
 */
package com.kakao.sdk.share.model;

import android.content.Intent;

public final class SharingResult {

	private final Intent intent;

	public SharingResult(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
