/*
 * Keeps navigation settings in one keyed store and mirrors each change to a native engine and, for
 * selected keys, to Android preferences. The constructor seeds defaults into mSetting. init stores
 * the context, loads the native config and replays preference values through setValue. activate
 * applies more preference values and fixed limits, and destroy saves the native config. Each
 * setValue here runs updateNaviEngine, which turns the value into an int for a dedicated native
 * setter or the generic nativeSetValue, then super.setValue, then saveSetting. getValue falls back
 * from the stored value to preference-backed defaults and then to the engine, storing what it
 * finds.
 */
package com.selbetix.obn.setting.ko;

import app.api.SettingsStore;

import android.content.Context;

import com.selbetix.obn.setting.MapSettingController;
import com.selbetix.obn.setting.SettingPreferences;

/**
 * Builds on MapSettingController, using its mSetting map and its getValue and setValue as the
 * in-memory store that this class wraps with preference and native handling.
 */
public class SettingController extends MapSettingController {
    /**
     * Stays null until init assigns it, and saveSetting, lookupDefault and activate all read or
     * write preferences through it.
     */
    private Context context;

    /**
     * Seeds are written straight into mSetting rather than through setValue, so updateNaviEngine
     * does not send them to the engine and saveSetting does not persist them.
     */
    public SettingController() {
        this.mSetting.put("SETTING_RG_TURN_POINT_METER_TRUNCATION", 10);
        this.mSetting.put("SETTING_APP_SEARCH_BAR_HIDE_TIME_SECOND", 10);
        this.mSetting.put("SETTING_APP_CAR_SYNC_TIME_SECOND", 10);
        this.mSetting.put("SETTING_MAP_USE_VIEW_MODE_ANIMATION", true);
        // Float is immutable, so the zoom, rotate and pitch factors can share this one boxed 1.0f.
        Float unitFactor = Float.valueOf(1.0f);
        this.mSetting.put("SETTING_MAP_MULTI_TOUCH_FACTOR_ZOOM", unitFactor);
        this.mSetting.put("SETTING_MAP_MULTI_TOUCH_FACTOR_ROTATE", unitFactor);
        this.mSetting.put("SETTING_MAP_MULTI_TOUCH_FACTOR_PITCH", unitFactor);
        this.mSetting.put("SETTING_MAP_FONT_SCALE_BIRDVIEW", 0);
        this.mSetting.put("SETTING_MAP_FONT_SCALE_TOPVIEW", 0);
        this.mSetting.put("SETTING_MAP_LAST_THEME", 0);
        this.mSetting.put("SETTING_MAP_SCALE", Float.valueOf(1.7f));
        this.mSetting.put("SETTING_RG_PERIOD_REROUTE_MINUITE", 5);
        this.mSetting.put("SETTING_MAP_LAST_POSITION_WGS84_LAT", 0);
        this.mSetting.put("SETTING_MAP_LAST_POSITION_WGS84_LON", 0);
        // String seeds such as the region code and the names below would not reach the engine even
        // through setValue, because updateNaviEngine skips String values.
        this.mSetting.put("SETTING_SEARCH_DEFAULT_REGION_CODE", "9900000000");
        this.mSetting.put("SETTING_DEFAULT_REGION_NAME", "전국");
        this.mSetting.put("SETTING_APP_SERVICE_ID", 1000);
        this.mSetting.put("SETTING_APP_RECENT_ROUTE_POPUP_DISPLAY_TIME_SECOND", 0);
        this.mSetting.put("SETTING_APP_USE_WAYPOINT", false);
        this.mSetting.put("SETTING_APP_USE_LAST_ROUTE_POPUP", false);
        this.mSetting.put("SETTING_RG_WAYPOINT_ALERT_RADIUS_METER", 300);
        this.mSetting.put("SETTING_RG_WAYPOINT_ARRIVING_CRITERIA_SECOND", 2);
        this.mSetting.put("SETTING_FAVORITE_HOME_NAME", "우리집");
        this.mSetting.put("SETTING_FAVORITE_OFFICE_NAME", "회사 ");
        this.mSetting.put("SETTING_APP_USE_AOT", true);
        this.mSetting.put("SETTING_APP_USE_QFRIENDS_USE_OBD", false);
        this.mSetting.put("SETTING_APP_USE_QFRIENDS_HIDE_ICONS", false);
        this.mSetting.put("SETTING_APP_USE_QFRIENDS_AUTO_CONDITION_CHECK", true);
        this.mSetting.put("SETTING_APP_USE_QFRIENDS_ICONS", 7);
    }

    /**
     * Reads preferences through context, which only init assigns, so init has to run first. Each
     * value goes through setValue, which sends it to the engine and, for keys saveSetting knows,
     * writes it back under the same preference name.
     */
    @Override
    public void activate() {
        super.activate();
        //시작 시 preference 에 저장된 api 서버 설정 index 값 0이 아닐 경우에만 Controller에 적용
        int server_setting = SettingPreferences.getIntValue(context, "STATGING_SERVER", 0);
        // 0 is the read's default, so a stored 0 and a missing preference both leave the server
        // type alone. A stored 2 is set as 2 and then saved back under STATGING_SERVER by
        // saveSetting.
        if (server_setting != 0) {
            setValue("SETTING_APP_API_SERVER_TYPE", asInt(server_setting));
        }
        // Both limits are fixed at 300 on every activate. No dedicated setter matches these keys,
        // so nativeSetValue receives 300 unchanged, and saveSetting has no entry for them.
        setValue("SETTING_RG_HIGHWAY_SAFE_GUIDE_LIMIT_METER", 300);
        setValue("SETTING_RG_CROSSROAD_SAFE_GUIDE_LIMIT_METER", 300);
        //active 시 preference 에 저장된 ils 사용 설정 (true | false), default true
        setValue("SETTING_RG_USE_ADAS_ILS", SettingPreferences.getBooleanValue(context, "USE_ADAS_ILS", true));
        //시작 시 preference 에 저장된 음성 안내 시 차선 안내 설정(on, off)
        setValue("SETTING_RG_LANE_VOICE_GUIDE", SettingPreferences.getBooleanValue(context, "LANE_VOICE_GUIDE", true));
        //시작 시 preference 에 저장된 주행 안내 -> 본선 진입 시 차선 안내 설정(on/off)
        setValue("SETTING_RG_LANE_CAM_GUIDE", SettingPreferences.getBooleanValue(context, "LANE_CAM_GUIDE", true));
        //시작 시 preference 에 저장된 안전벨트 알림 안내
        setValue("SETTING_RG_SEATBELT_CAM_GUIDE", SettingPreferences.getBooleanValue(context, "SEATBELT_CAM_GUIDE", true));
    }

    /**
     * The superclass teardown runs first, then the engine is told to save its configuration, the
     * counterpart of nativeLoadConfig in init.
     */
    @Override
    public void destroy() {
        super.destroy();
        nativeSaveConfig();
    }

    /**
     * Resolves a key in three stages: the superclass value, then a preference-backed default from
     * lookupDefault, then the engine's integer. For a key unknown to both super and lookupDefault
     * for which the engine returns 4, the result is Integer 4, which is also stored in mSetting.
     */
    @Override
    public Object getValue(String key) {
        Object value = super.getValue(key);
        if (value == null) {
            value = lookupDefault(key);
            // A null here means lookupDefault lists no preference for this key, so the engine is
            // asked instead.
            if (value == null) {
                Integer ret = nativeGetIntValue(key);
                value = Integer.valueOf(ret.intValue());
                // -1 is taken as "no value": null is returned and nothing is stored, so the next
                // call for the same key asks the engine again.
                if (ret.intValue() == -1) {
                    return null;
                }
            }
            // Whichever fallback produced the value, it is stored in mSetting, the same map the
            // constructor seeds.
            this.mSetting.put(key, value);
        }
        return value;
    }

    /**
     * The only place context is assigned, so it must run before activate and before any setValue
     * whose key saveSetting persists.
     */
    @Override
    public void init(Context context, int serviceId, String dataPath) {
        super.init(context, serviceId, dataPath);
        // Assigned before the setValue calls below, because each one ends in saveSetting, which
        // writes preferences through this context.
        this.context = context;
        // The native config is loaded before the preference-driven setValue calls, so these values
        // reach the engine after its saved configuration is in place.
        nativeLoadConfig();//설정값 읽기
        // 교통정보 모드 보정
        if (SettingPreferences.getBooleanValue(this.context, "TRAFFIC_BAR", false)) {
            setValue("USE_TRAFFIC_BAR", Boolean.valueOf(true));
        }
        // 입체 구조물 설정
        if (SettingPreferences.getBooleanValue(this.context, "BUILDING_MESH", false)) {
            setValue("SETTING_MAP_BUILDING_MESH", Boolean.valueOf(true));
        }
        // Each read passes through setValue. That sends the value to the engine and, because
        // saveSetting maps the key back to the same preference name, writes the same value back.
        setValue("SETTING_APP_USE_AOT", SettingPreferences.getBooleanValue(this.context, "USE_AOT", true));
        setValue("SETTING_APP_USE_QFRIENDS_USE_OBD", SettingPreferences.getBooleanValue(this.context, "USE_QFRIENDS_USE_OBD", false)); //Q Friends OBD 사용 여부
        setValue("SETTING_APP_USE_QFRIENDS_HIDE_ICONS", SettingPreferences.getBooleanValue(this.context, "USE_QFRIENDS_HIDE_ICONS", false)); //Q Friends 아이콘 숨김 여부
        setValue("SETTING_APP_USE_QFRIENDS_AUTO_CONDITION_CHECK", SettingPreferences.getBooleanValue(this.context, "USE_QFRIENDS_AUTO_CONDITION_CHECK", true));//Q Friends 자동 상태 체크 여부

        // Boxed to Integer by setValue's Object parameter, the type saveSetting requires for this
        // key. 7 is returned when nothing is stored, matching the constructor's seed.
        int qfriendsIcons = SettingPreferences.getIntValue(this.context, "USE_QFRIENDS_ICONS", 7);
        setValue("SETTING_APP_USE_QFRIENDS_ICONS", qfriendsIcons);
        //Language
        setValue("SETTING_APP_LANGUAGE", SettingPreferences.getIntValue(this.context, "LANGUAGE", 0));
        //Zoom Button 표시
        setValue("SETTING_MAP_SHOW_ZOOM_BUTTON", SettingPreferences.getBooleanValue(this.context, "SHOW_ZOOM_BUTTON", false));
        //Navigation 혼잡구간 우회
        setValue("SETTING_RG_USE_CONGESTION", SettingPreferences.getBooleanValue(this.context, "USE_CONGESTION", true));
        // getLongValue is called without a default here, and saveSetting persists this key only
        // when the value arrives as a Long.
        setValue("SETTING_APP_LAST_USED_TIME_MILLI", SettingPreferences.getLongValue(this.context, "LAST_USED_TIME_MILLI"));

        setValue("SETTING_MM_TRAJECTORY_TUNING", SettingPreferences.getBooleanValue(context, "MM_TRAJECTORY_TUNING", true));
        setValue("SETTING_APP_USE_HOME_MODE", SettingPreferences.getBooleanValue(this.context, "USE_HOME_MODE", true));
        //ILS 크기 설정
        setValue("SETTING_MAP_ILS_SIZE_TYPE", SettingPreferences.getIntValue(context, "ILS_SIZE_TYPE", 0));

        //화면에 사고정보 표시 옵션
        setValue("SETTING_APP_SHOW_TRAFFIC_ACCIDENT_ON_MAP", SettingPreferences.getBooleanValue(this.context, "SHOW_TRAFFIC_ACCIDENT_ON_MAP", false));

        // Boolean false becomes 0 through asInt and goes to nativeSetRGFuelCut. saveSetting has no
        // entry for this key, so it is applied on every init but never stored in preferences.
        setValue("SETTING_RG_FUELCUT_GUIDE", false); //연료 절감형 안내 끔
    }

    /**
     * Per call the engine is updated first, then the superclass store, then preferences, so a key
     * unknown to saveSetting still reaches both the engine and the store.
     */
    @Override
    public void setValue(String key, Object value) {
        updateNaviEngine(key, value);
        super.setValue(key, value);
        saveSetting(key, value);
    }

    //설정값을 엔진에 전달 (문자열 값은 전달하지 않음)
    public void updateNaviEngine(String key, Object value) {
        // The server-info key is matched first, and only a ServerAddress is forwarded, as its
        // address and port. Any other value under this key is dropped, and the else-if keeps it
        // from falling through to nativeSetValue.
        if ("SETTING_APP_IF_SERVER_INFO".equals(key)) {
            if (value instanceof SettingsStore.ServerAddress) {
                SettingsStore.ServerAddress info = (SettingsStore.ServerAddress) value;
                nativeSetInterfaceServerInfo(info.address, info.port);
            }
        } else if (!(value instanceof String)) {
            // Keys with a dedicated native setter each get asInt(value), so a Boolean true arrives
            // as 1, false as 0, and an Integer index unchanged.
            if ("SETTING_CAR_TOLL_TYPE".equals(key)) {
                nativeSetCurrentCarType(asInt(value));
            } else if ("SETTING_CAR_OIL_TYPE".equals(key)) {
                nativeSetCurrentCarFuel(asInt(value));
            } else if ("SETTING_CAR_HIPASS".equals(key)) {
                nativeSetCurrentHiPass(asInt(value));
            } else if ("SETTING_CAR_SYMBOL".equals(key)) {
                nativeSetCurrentCarSymbolType(asInt(value));
            } else if ("SETTING_APP_USE_HFR_MODE".equals(key)) {
                nativeSetUseHFRMode(asInt(value));
            } else if ("SETTING_RG_VOICE_INDEX".equals(key)) {
                nativeSetRGVoiceIndex(asInt(value));
            } else if ("SETTING_RG_USE_REALMAP_ILS".equals(key)) {
                nativeSetUseRoadviewILS(asInt(value));
            } else if ("SETTING_RG_FIXED_SPEED_CAM".equals(key)) {
                nativeSetRGFixCam(asInt(value));
            } else if ("SETTING_RG_MOVALBLE_SPEED_CAM".equals(key)) {
                nativeSetRGMoveCam(asInt(value));
            } else if ("SETTING_RG_TRAFFIC_COLLECT_CAM".equals(key)) {
                nativeSetRGTrafficCam(asInt(value));
            } else if ("SETTING_RG_TRAFFIC_SIGNAL_CAM".equals(key)) {
                nativeSetRGSignalCam(asInt(value));
            } else if ("SETTING_RG_PARKING_CAM".equals(key)) {
                nativeSetRGParkingCam(asInt(value));
            } else if ("SETTING_RG_BUS_SPEED_CAM".equals(key)) {
                nativeSetRGBusSpeedCam(asInt(value));
            } else if ("SETTING_RG_BUS_ONLY_LANE_CAM".equals(key)) {
                nativeSetRGBusOnlyCam(asInt(value));
            } else if ("SETTING_RG_CHILDREN_PROTECTION_ZONE".equals(key)) {
                nativeSetRGChildProtect(asInt(value));
            } else if ("SETTING_RG_SPEED_BUMP".equals(key)) {
                nativeSetRGSpeedBumpMain(asInt(value));
            } else if ("SETTING_RG_INTERRUPT_CAM".equals(key)) {
                nativeSetRGInterruptCam(asInt(value));
            } else if ("SETTING_RG_ILLEGAL_TRACKING_CAM".equals(key)) {
                nativeSetRGIllegalTrackCam(asInt(value));
            } else if ("SETTING_RG_SHOULDER_ROAD_CAM".equals(key)) {
                nativeSetRGShoulderRoadCam(asInt(value));
            } else if ("SETTING_RG_RAMP_METERING_CAM".equals(key)) {
                nativeSetRGRampMeteringCam(asInt(value));
            } else if ("SETTING_RG_RAIL_CROSSING".equals(key)) {
                nativeSetRGRailCrossing(asInt(value));
            } else if ("SETTING_RG_OVER_LOAD".equals(key)) {
                nativeSetRGOverCharge(asInt(value));
            } else if ("SETTING_RG_POOR_LOAD".equals(key)) {
                nativeSetRGBadCargoStowage(asInt(value));
            } else if ("SETTING_RG_CURVE_GUIDE".equals(key)) {
                nativeSetRGCurveGuide(asInt(value));
            } else if ("SETTING_RG_NARROW_ROAD_GUIDE".equals(key)) {
                nativeSetRGNarrowWayGuide(asInt(value));
            } else if ("SETTING_MAP_SHOW_PATTERN_BUILDING".equals(key)) {
                nativeSetMapShowPatternBuilding(asInt(value));
            } else if ("SETTING_RG_FUELCUT_GUIDE".equals(key)) {
                nativeSetRGFuelCut(asInt(value));
            } else {
                // Any other key goes to the generic setter with its key name. For example,
                // SETTING_RG_USE_ADAS_ILS with true sends 1, and a safe-guide limit of 300 sends
                // 300.
                nativeSetValue(key, asInt(value));
            }
        }
    }

    //설정값을 preference 에 저장
    private void saveSetting(String key, Object value) {
        // Maps a controller key to its preference name and writes the value only when it has the
        // expected type. A value of another type, or an unlisted key, is skipped without error.
        // The names used here must match the ones lookupDefault, init and activate read, or saved
        // values are not found again.
        if ("SETTING_APP_API_SERVER_TYPE".equals(key)) {
            // STATGING_SERVER is the name activate reads, so a non-zero index saved here is
            // reapplied on the next activate.
            if (value instanceof Integer) {
                Integer index = (Integer) value;
                SettingPreferences.setValue(this.context, "STATGING_SERVER", index);
            }
        } else if ("USE_TRAFFIC_BAR".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "TRAFFIC_BAR", on);
            }
        } else if ("SETTING_MAP_BUILDING_MESH".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "BUILDING_MESH", on);
            }
        } else if ("SETTING_APP_USE_AOT".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "USE_AOT", on);
            }
        } else if ("SETTING_APP_USE_QFRIENDS_USE_OBD".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "USE_QFRIENDS_USE_OBD", on);
            }
        } else if ("SETTING_APP_USE_QFRIENDS_HIDE_ICONS".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "USE_QFRIENDS_HIDE_ICONS", on);
            }
        } else if ("SETTING_APP_USE_QFRIENDS_AUTO_CONDITION_CHECK".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "USE_QFRIENDS_AUTO_CONDITION_CHECK", on);
            }
        } else if ("SETTING_APP_USE_QFRIENDS_ICONS".equals(key)) {
            if (value instanceof Integer) {
                Integer icons = (Integer) value;
                SettingPreferences.setValue(this.context, "USE_QFRIENDS_ICONS", icons);
            }
        } else if ("SETTING_EV_CHARGE_TYPE".equals(key)) {
            // The EV values are persisted here and read back by lookupDefault, while init does not
            // replay them.
            if (value instanceof Integer) {
                Integer on = (Integer) value;
                SettingPreferences.setValue(this.context, "EV_CHARGE_TYPE", on);
            }
        } else if ("SETTING_EV_STATION_BRAND_TYPE".equals(key)) {
            // Saved under EV_BRAND, which differs from the key's own suffix. lookupDefault reads
            // the same name.
            if (value instanceof Integer) {
                Integer on = (Integer) value;
                SettingPreferences.setValue(this.context, "EV_BRAND", on);
            }
        } else if ("SETTING_APP_LANGUAGE".equals(key)) {
            if (value instanceof Integer) {
                Integer on = (Integer) value;
                SettingPreferences.setValue(this.context, "LANGUAGE", on);
            }
        } else if ("SETTING_MAP_SHOW_ZOOM_BUTTON".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "SHOW_ZOOM_BUTTON", on);
            }
        } else if ("SETTING_RG_USE_CONGESTION".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "USE_CONGESTION", on);
            }
        } else if ("SETTING_FAVORITE_SORTING_OPTION".equals(key)) {
            if (value instanceof Integer) {
                Integer sort = (Integer) value;
                SettingPreferences.setValue(this.context, "FAVORITE_SORTING_OPTION", sort);
            }
        } else if ("SETTING_APP_LAST_USED_TIME_MILLI".equals(key)) {
            // Only a Long is saved, so an Integer under this key is not persisted.
            if (value instanceof Long) {
                Long on = (Long) value;
                SettingPreferences.setValue(this.context, "LAST_USED_TIME_MILLI", on);
            }
        } else if ("SETTING_RG_USE_ADAS_ILS".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "USE_ADAS_ILS", on);
            }
        }
        else if ("SETTING_MM_TRAJECTORY_TUNING".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "MM_TRAJECTORY_TUNING", on);
            }
        }
        else if ("SETTING_APP_USE_HOME_MODE".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "USE_HOME_MODE", on);
            }
        }
        else if ("SETTING_MAP_ILS_SIZE_TYPE".equals(key)) {
            if (value instanceof Integer) {
                Integer on = (Integer) value;
                SettingPreferences.setValue(this.context, "ILS_SIZE_TYPE", on);
            }
        }
        else if ("SETTING_RG_LANE_VOICE_GUIDE".equals(key)) {
            // This key and the lane-camera and seatbelt keys below also accept an Integer and
            // store it as a Boolean: 0 becomes false and any other value becomes true, so
            // setValue(key, 2) saves true.
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "LANE_VOICE_GUIDE", on);
            } else if (value instanceof Integer) {
                int on = (Integer) value;
                if (on == 0)
                    SettingPreferences.setValue(this.context, "LANE_VOICE_GUIDE", Boolean.FALSE);
                else
                    SettingPreferences.setValue(this.context, "LANE_VOICE_GUIDE", Boolean.TRUE);
            }
        }
        else if ("SETTING_RG_LANE_CAM_GUIDE".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "LANE_CAM_GUIDE", on);
            } else if (value instanceof Integer) {
                int on = (Integer) value;
                if (on == 0)
                    SettingPreferences.setValue(this.context, "LANE_CAM_GUIDE", Boolean.FALSE);
                else
                    SettingPreferences.setValue(this.context, "LANE_CAM_GUIDE", Boolean.TRUE);
            }
        }
        else if ("SETTING_RG_SEATBELT_CAM_GUIDE".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "SEATBELT_CAM_GUIDE", on);
            } else if (value instanceof Integer) {
                int on = (Integer) value;
                if (on == 0)
                    SettingPreferences.setValue(this.context, "SEATBELT_CAM_GUIDE", Boolean.FALSE);
                else
                    SettingPreferences.setValue(this.context, "SEATBELT_CAM_GUIDE", Boolean.TRUE);
            }
        }
        //사고 정보 설정
        else if ("SETTING_APP_SHOW_TRAFFIC_ACCIDENT_ON_MAP".equals(key)) {
            if (value instanceof Boolean) {
                Boolean on = (Boolean) value;
                SettingPreferences.setValue(this.context, "SHOW_TRAFFIC_ACCIDENT_ON_MAP", on);
            }
        }

    }

    /**
     * Supplies getValue's second fallback by reading the preference that saveSetting writes for
     * the same key, with a fixed default when nothing is stored.
     */
    private Object lookupDefault(String key) {
        if ("SETTING_APP_API_SERVER_TYPE".equals(key)) {
            return Integer.valueOf(SettingPreferences.getIntValue(this.context, "STATGING_SERVER", 0));
        } else if ("USE_TRAFFIC_BAR".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "TRAFFIC_BAR", false);
        } else if ("SETTING_MAP_BUILDING_MESH".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "BUILDING_MESH", false);
        } else if ("SETTING_APP_USE_AOT".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "USE_AOT", false);
        } else if ("SETTING_APP_USE_QFRIENDS_USE_OBD".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "USE_QFRIENDS_USE_OBD", false);
        } else if ("SETTING_APP_USE_QFRIENDS_HIDE_ICONS".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "USE_QFRIENDS_HIDE_ICONS", false);
        } else if ("SETTING_APP_USE_QFRIENDS_AUTO_CONDITION_CHECK".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "USE_QFRIENDS_AUTO_CONDITION_CHECK", true);
        } else if ("SETTING_APP_USE_QFRIENDS_ICONS".equals(key)) {
            return Integer.valueOf(SettingPreferences.getIntValue(this.context, "USE_QFRIENDS_ICONS", 7));
        } else if ("SETTING_EV_CHARGE_TYPE".equals(key)) {
            // When no EV preference is stored, these fixed numbers are returned unchanged as the
            // values.
            return Integer.valueOf(SettingPreferences.getIntValue(this.context, "EV_CHARGE_TYPE", 15));
        } else if ("SETTING_EV_STATION_BRAND_TYPE".equals(key)) {
            return Integer.valueOf(SettingPreferences.getIntValue(this.context, "EV_BRAND", 1140849015));
        }
        else if ("SETTING_MAP_SHOW_ZOOM_BUTTON".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "SHOW_ZOOM_BUTTON", false);
        } else if ("SETTING_RG_USE_CONGESTION".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "USE_CONGESTION", true);
        } else if ("SETTING_FAVORITE_SORTING_OPTION".equals(key)) {
            return Integer.valueOf(SettingPreferences.getIntValue(this.context, "FAVORITE_SORTING_OPTION",2));
        } else if ("SETTING_APP_LAST_USED_TIME_MILLI".equals(key)) {
            // Unlike the other branches, this read passes no default to getLongValue.
            return Long.valueOf(SettingPreferences.getLongValue(this.context, "LAST_USED_TIME_MILLI"));
        } else if ("SETTING_RG_USE_ADAS_ILS".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "USE_ADAS_ILS", true);
        }
        else if ("SETTING_MM_TRAJECTORY_TUNING".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "MM_TRAJECTORY_TUNING", true);
        }
        else if ("SETTING_APP_USE_HOME_MODE".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "USE_HOME_MODE", true);
        }
        else if ("SETTING_MAP_ILS_SIZE_TYPE".equals(key)) {
            return Integer.valueOf(SettingPreferences.getIntValue(context, "ILS_SIZE_TYPE", 0));
        }
        else if ("SETTING_RG_LANE_VOICE_GUIDE".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "LANE_VOICE_GUIDE", false);
        }
        else if ("SETTING_APP_SHOW_TRAFFIC_ACCIDENT_ON_MAP".equals(key)) {
            return SettingPreferences.getBooleanValue(this.context, "SHOW_TRAFFIC_ACCIDENT_ON_MAP", false);
        }
        else if ("SETTING_RG_LANE_CAM_GUIDE".equals(key)) {
            return SettingPreferences.getBooleanValue(context, "LANE_CAM_GUIDE", true);
        }
        else if ("SETTING_RG_SEATBELT_CAM_GUIDE".equals(key)) {
            return SettingPreferences.getBooleanValue(context, "SEATBELT_CAM_GUIDE", true);
        }

        // Reached for each unlisted key, which sends getValue on to nativeGetIntValue.
        return null;
    }

    /**
     * Converts a setting value to the int the native setters take. An Integer keeps its value, a
     * Boolean becomes 1 or 0, and anything else, including null, a Float, a Long or a String,
     * gives 0. For example, asInt(Boolean.TRUE) is 1 and asInt(1.7f) is 0.
     */
    private int asInt(Object value) {
        int n = 0;
        if (value instanceof Integer) {
            n = 0 + ((Integer) value).intValue();
        } else if (value instanceof Boolean) {
            n = (n + (((Boolean) value).booleanValue() ? 1 : 0));
        }

        return n;
    }

    /**
     * Generic engine setter that updateNaviEngine uses for keys without a dedicated native call,
     * passing the key name with its int value.
     */
    protected static native void nativeSetValue(String key, int value);

    /**
     * Called in init before the preference values are pushed with setValue.
     */
    protected static native void nativeLoadConfig();

    /**
     * Called from destroy after the superclass teardown.
     */
    protected static native void nativeSaveConfig();

    /**
     * getValue treats a result of -1 as no value for the key.
     */
    protected static native int nativeGetIntValue(String key);

    /**
     * Like the other setters below, it receives the int that asInt derived from the stored value.
     */
    protected static native void nativeSetCurrentCarType(int index);

    protected static native void nativeSetCurrentCarFuel(int index);

    protected static native void nativeSetCurrentHiPass(int index);

    protected static native void nativeSetUseHFRMode(int on);

    protected static native void nativeSetRGVoiceIndex(int on);

    protected static native void nativeSetUseRoadviewILS(int on);

    protected static native void nativeSetRGFixCam(int on);

    protected static native void nativeSetRGMoveCam(int on);

    protected static native void nativeSetRGTrafficCam(int on);

    protected static native void nativeSetRGSignalCam(int on);

    protected static native void nativeSetRGParkingCam(int on);

    protected static native void nativeSetRGBusSpeedCam(int on);

    protected static native void nativeSetRGBusOnlyCam(int on);

    protected static native void nativeSetRGChildProtect(int on);

    protected static native void nativeSetRGSpeedBumpMain(int on);

    protected static native void nativeSetRGInterruptCam(int on);

    protected static native void nativeSetRGIllegalTrackCam(int on);

    protected static native void nativeSetRGShoulderRoadCam(int on);

    protected static native void nativeSetRGRampMeteringCam(int on);

    protected static native void nativeSetRGRailCrossing(int on);

    protected static native void nativeSetRGOverCharge(int on);

    protected static native void nativeSetRGBadCargoStowage(int on);

    protected static native void nativeSetRGCurveGuide(int on);

    protected static native void nativeSetRGNarrowWayGuide(int on);

    protected static native void nativeSetCurrentCarSymbolType(int index);

    /**
     * Receives the address and port from a ServerAddress. It is the only setter here whose value
     * is not reduced to a single int.
     */
    protected static native void nativeSetInterfaceServerInfo(String svr, int port);

    protected static native void nativeSetMapShowPatternBuilding(int on);

    //!< 연료절감형 안내
    protected static native void nativeSetRGFuelCut(int on);
}
