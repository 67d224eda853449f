/*
 * Static native bindings for this engine variant; init also takes a data path, and uncompress
 * reports success.
 */
package com.selbetix.obn;

abstract class NativeEngineKOR {
	public static native boolean nativeIEngineInit(String apiKey, int nationnType, String dataPath);
	public static native void nativeIEngineDestroy();
	public static native boolean nativeUncompress(String szPath, String szDestRootPath);
}
