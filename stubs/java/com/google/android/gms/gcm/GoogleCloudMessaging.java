/*
 * Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.GoogleCloudMessaging
 * (com.google.android.gms:play-services-gcm), which no Maven registry here serves. Registration
 * needs Google's GCM service, which cannot be reached from this build: register fails with
 * IOException("SERVICE_NOT_AVAILABLE"), as the real one does offline. getMessageType reads a
 * received GCM intent as the real one does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
	}

	/**
	 * Null for an intent that is not a received GCM message; "gcm" for a plain message.
	 */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
