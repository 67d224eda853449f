/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics). Hits are built as the library builds them and
 * kept, since no analytics server can be reached here.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String config;
	private final Map<String, String> fields = new HashMap<>();
	/** Hits waiting for a dispatch that can't happen here. */
	private final List<Map<String, String>> hits = new ArrayList<>();

	Tracker(String config) {
		this.config = config;
	}

	public void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		hits.add(hit);
	}
}
