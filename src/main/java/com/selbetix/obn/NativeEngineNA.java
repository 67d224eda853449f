/*
 * Static native bindings for initializing and destroying this engine variant.
 */
package com.selbetix.obn;

abstract class NativeEngineNA {
	public static native boolean nativeIEngineInit(String apiKey, int nationType);
	public static native void nativeIEngineDestroy();
}
