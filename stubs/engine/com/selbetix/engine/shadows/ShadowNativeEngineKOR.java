package com.selbetix.engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of com.selbetix.obn.NativeEngineKOR (the Korean engine
 * library iEngine_OBN): init loads the stand-in's POI data and remembers the data path, destroy
 * clears the engine state.
 */
@Implements(className = "com.selbetix.obn.NativeEngineKOR", isInAndroidSdk = false)
public class ShadowNativeEngineKOR {

    /** OBNManager passes (data path, module flags, package name). */
    @Implementation
    protected static boolean nativeIEngineInit(String dataPath, int modules, String packageName) {
        return EngineStandIn.init(dataPath);
    }

    @Implementation
    protected static void nativeIEngineDestroy() {
        EngineStandIn.destroy();
    }
}
