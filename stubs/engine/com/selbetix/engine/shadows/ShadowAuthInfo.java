package com.selbetix.engine.shadows;

import com.selbetix.obn.common.AuthResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of com.selbetix.obn.AuthInfo (the engine's licence check).
 * The licence check always refuses: it answers with no permission at all, so the modules that
 * ask OBNManager.checkPermission are refused once the answer has come in.
 */
@Implements(className = "com.selbetix.obn.AuthInfo", isInAndroidSdk = false)
public class ShadowAuthInfo {

    @Implementation
    protected static AuthResult nativeGetApplAuthChk01(String authKey, String ian, String itsid, String so,
            String product, String telno) {
        return new AuthResult(-1, 0, 0);
    }

    @Implementation
    protected static boolean nativeSmartlinkInit(String phoneNum, String appVer, String osVer, String nationCode,
            String deviceId, String deviceModel, int appVerCode, int netType) {
        return true;
    }
}
