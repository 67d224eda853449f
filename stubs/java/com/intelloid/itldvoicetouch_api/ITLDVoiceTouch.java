/*
 * Stand-in for the Intelloid voice-touch wake-word engine (com.intelloid.itldvoicetouch_api,
 * a vendor SDK with no registry coordinates). A plain engine that listens between start and stop
 * but never hears a wake word, so it never reports a result. The SDK's own name for the result
 * listener is not known; it is called OnResultListener here.
 */
package com.intelloid.itldvoicetouch_api;

import android.os.Message;

public class ITLDVoiceTouch {

	/**
	 * Gets the engine's results: msg.what is a score of 0 or more, or a negative error code.
	 */
	public interface OnResultListener {
		void onResult(Message msg);
	}

	private final int mode;
	private final int sensitivity;
	private final int level;
	private final OnResultListener listener;

	private boolean listening;
	private boolean released;

	public ITLDVoiceTouch(int mode, int sensitivity, int level, OnResultListener listener) {
		this.mode = mode;
		this.sensitivity = sensitivity;
		this.level = level;
		this.listener = listener;
	}

	public void start() {
		if (released) {
			throw new IllegalStateException("ITLDVoiceTouch released");
		}
		listening = true;
	}

	public void stop() {
		listening = false;
	}

	public void release() {
		listening = false;
		released = true;
	}
}
