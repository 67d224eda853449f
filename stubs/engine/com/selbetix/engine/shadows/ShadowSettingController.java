package com.selbetix.engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of com.selbetix.obn.setting.ko.SettingController (the
 * engine's configuration): every value the app hands the engine is kept under its setting key,
 * read back by nativeGetIntValue (-1 for a key the engine does not hold, as the engine answers),
 * and saved to and loaded from a file under the engine's data path.
 */
@Implements(className = "com.selbetix.obn.setting.ko.SettingController", isInAndroidSdk = false)
public class ShadowSettingController {

    @Implementation
    protected static void nativeSetValue(String key, int value) {
        EngineStandIn.setSetting(key, value);
    }

    @Implementation
    protected static int nativeGetIntValue(String key) {
        return EngineStandIn.getSetting(key);
    }

    @Implementation
    protected static void nativeLoadConfig() {
        EngineStandIn.loadSettings();
    }

    @Implementation
    protected static void nativeSaveConfig() {
        EngineStandIn.saveSettings();
    }

    @Implementation
    protected static void nativeSetInterfaceServerInfo(String svr, int port) {
        EngineStandIn.setSetting("SETTING_APP_IF_SERVER_INFO_PORT", port);
    }

    // The dedicated setters keep their value under the key SettingController.updateNaviEngine
    // sends through them.

    @Implementation
    protected static void nativeSetCurrentCarType(int index) {
        EngineStandIn.setSetting("SETTING_CAR_TOLL_TYPE", index);
    }

    @Implementation
    protected static void nativeSetCurrentCarFuel(int index) {
        EngineStandIn.setSetting("SETTING_CAR_OIL_TYPE", index);
    }

    @Implementation
    protected static void nativeSetCurrentHiPass(int index) {
        EngineStandIn.setSetting("SETTING_CAR_HIPASS", index);
    }

    @Implementation
    protected static void nativeSetCurrentCarSymbolType(int index) {
        EngineStandIn.setSetting("SETTING_CAR_SYMBOL", index);
    }

    @Implementation
    protected static void nativeSetUseHFRMode(int on) {
        EngineStandIn.setSetting("SETTING_APP_USE_HFR_MODE", on);
    }

    @Implementation
    protected static void nativeSetRGVoiceIndex(int on) {
        EngineStandIn.setSetting("SETTING_RG_VOICE_INDEX", on);
    }

    @Implementation
    protected static void nativeSetUseRoadviewILS(int on) {
        EngineStandIn.setSetting("SETTING_RG_USE_REALMAP_ILS", on);
    }

    @Implementation
    protected static void nativeSetRGFixCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_FIXED_SPEED_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGMoveCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_MOVALBLE_SPEED_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGTrafficCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_TRAFFIC_COLLECT_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGSignalCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_TRAFFIC_SIGNAL_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGParkingCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_PARKING_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGBusSpeedCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_BUS_SPEED_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGBusOnlyCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_BUS_ONLY_LANE_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGChildProtect(int on) {
        EngineStandIn.setSetting("SETTING_RG_CHILDREN_PROTECTION_ZONE", on);
    }

    @Implementation
    protected static void nativeSetRGSpeedBumpMain(int on) {
        EngineStandIn.setSetting("SETTING_RG_SPEED_BUMP", on);
    }

    @Implementation
    protected static void nativeSetRGInterruptCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_INTERRUPT_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGIllegalTrackCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_ILLEGAL_TRACKING_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGShoulderRoadCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_SHOULDER_ROAD_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGRampMeteringCam(int on) {
        EngineStandIn.setSetting("SETTING_RG_RAMP_METERING_CAM", on);
    }

    @Implementation
    protected static void nativeSetRGRailCrossing(int on) {
        EngineStandIn.setSetting("SETTING_RG_RAIL_CROSSING", on);
    }

    @Implementation
    protected static void nativeSetRGOverCharge(int on) {
        EngineStandIn.setSetting("SETTING_RG_OVER_LOAD", on);
    }

    @Implementation
    protected static void nativeSetRGBadCargoStowage(int on) {
        EngineStandIn.setSetting("SETTING_RG_POOR_LOAD", on);
    }

    @Implementation
    protected static void nativeSetRGCurveGuide(int on) {
        EngineStandIn.setSetting("SETTING_RG_CURVE_GUIDE", on);
    }

    @Implementation
    protected static void nativeSetRGNarrowWayGuide(int on) {
        EngineStandIn.setSetting("SETTING_RG_NARROW_ROAD_GUIDE", on);
    }

    @Implementation
    protected static void nativeSetMapShowPatternBuilding(int on) {
        EngineStandIn.setSetting("SETTING_MAP_SHOW_PATTERN_BUILDING", on);
    }

    @Implementation
    protected static void nativeSetRGFuelCut(int on) {
        EngineStandIn.setSetting("SETTING_RG_FUELCUT_GUIDE", on);
    }
}
