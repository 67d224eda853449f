package com.selbetix.engine.shadows;

import com.selbetix.obn.calvevel.struct.GetApplAuthChk01Result;
import com.selbetix.obn.calvevel.struct.GetApplHashChkResult;
import com.selbetix.obn.calvevel.struct.GetMAIAuthPermissionResult;
import com.selbetix.obn.calvevel.struct.GetOBNVerChkResult;
import com.selbetix.obn.calvevel.struct.GetUvMapUseAuthResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the licence and integrity natives of com.selbetix.obn.calvevel.CalvevelPrivateController
 * (the server calls of the engine's smart-link library). Every check refuses:
 * the app-version check answers "APK authentication error" (update type 6), the app
 * authentication answers no permission, the app-hash check answers a status other than 1, the
 * map-use and MAI authorisations answer status/permission 0. No key, no bypass.
 */
@Implements(className = "com.selbetix.obn.calvevel.CalvevelPrivateController", isInAndroidSdk = false)
public class ShadowCalvevelPrivateController {

    /** Update type 6: APK authentication error; the intro stops with its exit-only dialog. */
    private static final int UPDATE_TYPE_APK_AUTH_ERROR = 6;

    @Implementation
    protected static boolean nativeSmartlinkInit(String phoneNum, String appVersion, String osVersion, String nationCode,
            String deviceId, String deviceModel, int appVersionCode, int networkType) {
        return true;
    }

    @Implementation
    protected static GetOBNVerChkResult nativeGetApplAuthChk() {
        return ReflectionHelpers.callConstructor(GetOBNVerChkResult.class,
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, UPDATE_TYPE_APK_AUTH_ERROR),
                ClassParameter.from(String.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 0));
    }

    @Implementation
    protected static GetApplAuthChk01Result nativeGetApplAuthChk01(String authKey, String obnPackageName,
            String companionPackageName, String deviceSerial, String deviceModelName, String deviceUserKey) {
        return ReflectionHelpers.callConstructor(GetApplAuthChk01Result.class,
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0));
    }

    @Implementation
    protected static GetApplHashChkResult nativeGetApplHashChk(String hashKey, String companionPackageName) {
        return ReflectionHelpers.callConstructor(GetApplHashChkResult.class,
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0));
    }

    @Implementation
    protected static GetUvMapUseAuthResult nativeGetUvMapUseAuth(String telephone) {
        return ReflectionHelpers.callConstructor(GetUvMapUseAuthResult.class,
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0));
    }

    @Implementation
    protected static GetMAIAuthPermissionResult nativeGetMAIAuthPermission(String hash) {
        return new GetMAIAuthPermissionResult(0, 0);
    }
}
