/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.share.ShareClient (com.kakao.sdk:v2-share), which no
 * Maven registry here serves. Whether KakaoTalk sharing is available is asked of the package
 * manager, as the SDK does; the share itself needs Kakao's template server, which cannot be reached
 * from this build, so shareDefault always reports a failure and the app's own failure path runs.
 */
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.FeedTemplate;

import java.io.IOException;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShareClient {

	private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
	private static final String KAKAOTALK_SHARING_URI = "kakaolink://send";

	private static final ShareClient INSTANCE = new ShareClient();

	private ShareClient() {
	}

	public static ShareClient getInstance() {
		return INSTANCE;
	}

	/**
	 * True only when an installed KakaoTalk answers the sharing intent.
	 */
	public boolean isKakaoTalkSharingAvailable(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(KAKAOTALK_SHARING_URI));
		intent.setPackage(KAKAOTALK_PACKAGE);
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	/**
	 * The callback gets (null, error) on the main thread, as the SDK delivers its failures.
	 */
	public void shareDefault(Context context, FeedTemplate defaultTemplate, Map<String, String> serverCallbackArgs,
			final Function2<? super SharingResult, ? super Throwable, Unit> callback) {
		final Throwable error = new IOException("Kakao share service is not reachable");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.invoke(null, error);
			}
		});
	}
}
