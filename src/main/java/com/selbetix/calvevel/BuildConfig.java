package com.selbetix.calvevel;

/**
 * The build's settings, which an Android build generates under the app's package; DebugLog reads
 * DEBUG from it by name. This is the release build: no debug logging.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
