package com.selbetix.engine.shadows;

import com.selbetix.obn.calvevel.struct.CustSuggestLabResult;
import com.selbetix.obn.calvevel.struct.GetApplAuthChk01Result;
import com.selbetix.obn.calvevel.struct.GetApplLoginChk01Result;
import com.selbetix.obn.calvevel.struct.GetApplHashChkResult;
import com.selbetix.obn.calvevel.struct.GetMAIAuthPermissionResult;
import com.selbetix.obn.calvevel.struct.GetOBNVerChkResult;
import com.selbetix.obn.calvevel.struct.GetUvMapUseAuthResult;
import com.selbetix.obn.calvevel.struct.PPRResult;
import com.selbetix.obn.calvevel.struct.SetApplLoginDel01Result;
import com.selbetix.obn.calvevel.struct.SetApplLoginInst01Result;
import com.selbetix.obn.calvevel.struct.SetApplLoginUpdt01Result;
import com.selbetix.obn.search.JSONObjectResult;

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
 * The login, profile, report, notice and preferred-destination calls to the back-office server
 * answer as an unreachable server (see below).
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

    /*
     * The Calvevel back-office server (login, sign-up, profile, withdrawal, map error reports,
     * suggestions, the latest notice ids, the user's preferred destinations) is outside this build: each of its calls answers as the engine does when the
     * server cannot be reached, with its network-failure code. No account exists, nothing is sent.
     */

    /** The engine's code for a server call whose connection failed (ErrorCodeMapper: "Network Failed"). */
    private static final int NETWORK_FAILED = -1;

    @Implementation
    protected static GetApplLoginChk01Result nativeGetApplLoginChk01(String snsId, int snsType) {
        return ReflectionHelpers.callConstructor(GetApplLoginChk01Result.class,
                ClassParameter.from(int.class, NETWORK_FAILED),
                ClassParameter.from(String.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0));
    }

    @Implementation
    protected static SetApplLoginInst01Result nativeSetApplLoginInst01(String snsId, int snsType, String name,
            String email, int gender, String nickName, int ageGroup, int drivingExp, int drivingStyle, long logTimeStamp) {
        return ReflectionHelpers.callConstructor(SetApplLoginInst01Result.class,
                ClassParameter.from(int.class, NETWORK_FAILED));
    }

    @Implementation
    protected static SetApplLoginUpdt01Result nativeSetApplLoginUpdt01(String snsId, int snsType, String name,
            String email, int gender, String nickName, int ageGroup, int drivingExp, int drivingStyle, long logTimeStamp) {
        return ReflectionHelpers.callConstructor(SetApplLoginUpdt01Result.class,
                ClassParameter.from(int.class, NETWORK_FAILED));
    }

    @Implementation
    protected static SetApplLoginDel01Result nativeSetApplLoginDel01(String snsId, int snsType) {
        return ReflectionHelpers.callConstructor(SetApplLoginDel01Result.class,
                ClassParameter.from(int.class, NETWORK_FAILED));
    }

    @Implementation
    protected static PPRResult nativeCustMapError(int category, int type, int lon, int lat, int poiid, String msg) {
        return new PPRResult(NETWORK_FAILED);
    }

    @Implementation
    protected static PPRResult nativeCustSuggest(int type, String msg) {
        return new PPRResult(NETWORK_FAILED);
    }

    @Implementation
    protected static CustSuggestLabResult nativeCustSuggestLab(String msg) {
        return new CustSuggestLabResult(NETWORK_FAILED);
    }

    @Implementation
    protected static JSONObjectResult nativeGetNoticeId() {
        return ShadowSearchController.result(NETWORK_FAILED, null);
    }

    @Implementation
    protected static JSONObjectResult nativeGetUserPreferDestPOI(int poiId) {
        return ShadowSearchController.result(NETWORK_FAILED, null);
    }
}
