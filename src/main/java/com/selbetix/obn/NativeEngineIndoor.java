/*
 * Static native bindings for initializing, destroying and uncompressing files in one engine
 * variant.
 */
package com.selbetix.obn;

abstract class NativeEngineIndoor {
	public static native boolean nativeIEngineInit(String apiKey, int nationType);
	public static native void nativeIEngineDestroy();
	public static native void nativeUncompress(String srcFilePath, String trgFilePath);
}
