/*
 * Stand-in for Google Analytics (play-services-analytics). The served 8.4.0 library can't run on the
 * play-services-basement that location and sign-in need, and the newer one needs an implementation that no
 * registry serves. Holds only what the app calls; hits stay in the tracker, since no analytics server can be
 * reached here.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	/** A tracker configured by the given xml resource (its tracking id, if any). */
	public Tracker newTracker(int configResId) {
		return new Tracker(context.getResources().getResourceEntryName(configResId));
	}
}
