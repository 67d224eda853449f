/*
 * Declares the route guidance contract: integer codes for highway entry and exit kinds, highway
 * facility kinds, guidance and warning icons, sound types and sound states, string codes for
 * effect sounds and service area facilities, and the operations a guidance implementation offers.
 * Callers register RouteGuidanceListener objects through addListener and removeListener. The
 * notify methods take no arguments and return nothing, so whatever they publish has to reach
 * callers another way, such as those listeners. Spoken text goes through playTTSText with a
 * TTSListener given for that call, and stopTTS cuts it off. Volume level and mute are two separate
 * settings, each with its own getter.
 */
package app.api;

import com.selbetix.obn.rg.RGDrivingStatus;
import com.selbetix.obn.rg.RGHighwayInfo;

import app.listener.RouteGuidanceListener;
import app.listener.TTSListener;

public interface RouteGuidance {
    /**
     * 0x00FF is 255, one more than the largest icon code declared here (RG_ICON_CAM_ILLEGALTRACK,
     * 254), so it never equals any icon code.
     */
    public static final int RGC_NEARGOAL = 0x00FF;

    /**
     * Entry and exit kinds run 1 to 7 and overlap in value with the facility kinds below without
     * matching in meaning: SA is 7 here but 3 there, and TG is 6 here but 4 there, so the two sets
     * must not be interchanged.
     */
    public static final int RG_HIGHWAY_IO_TYPE_IN = 1;
    public static final int RG_HIGHWAY_IO_TYPE_OUT = 2;
    public static final int RG_HIGHWAY_IO_TYPE_PASS = 3;
    public static final int RG_HIGHWAY_IO_TYPE_LEFT = 4;
    public static final int RG_HIGHWAY_IO_TYPE_RIGHT = 5;
    public static final int RG_HIGHWAY_IO_TYPE_TG = 6;
    public static final int RG_HIGHWAY_IO_TYPE_SA = 7;

    /**
     * Facility kinds run 1 to 5, and neither highway set assigns 0, so a zero value matches no
     * named kind.
     */
    public static final int RG_HIGHWAY_SVC_TYPE_IC = 1;
    public static final int RG_HIGHWAY_SVC_TYPE_JC = 2;
    public static final int RG_HIGHWAY_SVC_TYPE_SA = 3;
    public static final int RG_HIGHWAY_SVC_TYPE_TG = 4;
    public static final int RG_HIGHWAY_SVC_TYPE_DA = 5;

    /**
     * Every icon code below is unique, but the codes are not contiguous (nothing between 52 and
     * 86, for example), so a table keyed by them needs a map or a sparse array rather than a dense
     * index from 0.
     */
    public static final int RG_ICON_TURN_STR = 0;
    public static final int RG_ICON_TURN_LEFT = 1;
    public static final int RG_ICON_TURN_RIGHT = 2;
    public static final int RG_ICON_TURN_LEFT_SIDE = 3;
    public static final int RG_ICON_TURN_RIGHT_SIDE = 4;
    public static final int RG_ICON_TURN_UTURN = 5;
    public static final int RG_ICON_TURN_PTURN = 6;
    /**
     * Clock turns cover odd hours only, stepping by one from 7, so the code for hour h is 7 + (h -
     * 1) / 2; for 9 o'clock that gives 7 + 4 = 11.
     */
    public static final int RG_ICON_TURN_1_CLOCK = 7;
    public static final int RG_ICON_TURN_3_CLOCK = 8;
    public static final int RG_ICON_TURN_5_CLOCK = 9;
    public static final int RG_ICON_TURN_7_CLOCK = 10;
    public static final int RG_ICON_TURN_9_CLOCK = 11;
    public static final int RG_ICON_TURN_11_CLOCK = 12;
    public static final int RG_ICON_ENTER_TOLEFT = 13;
    public static final int RG_ICON_ENTER_TORIGHT = 14;

    /**
     * Rotary codes run up from 15 in clock order, starting at 7 o'clock and wrapping past 12 to 1
     * and 2, so 12 o'clock is 20 and 1 o'clock is 21. Deriving a code from an hour has to handle
     * that wrap, and hours 3 to 6 have no rotary code.
     */
    public static final int ROTARY_7_ICON = 15;
    public static final int ROTARY_8_ICON = 16;
    public static final int ROTARY_9_ICON = 17;
    public static final int ROTARY_10_ICON = 18;
    public static final int ROTARY_11_ICON = 19;
    public static final int ROTARY_12_ICON = 20;
    public static final int ROTARY_1_ICON = 21;
    public static final int ROTARY_2_ICON = 22;

    public static final int RG_ICON_ENTER_EXP = 23;
    public static final int RG_ICON_ENTER_EXP_LEFT = 24;
    public static final int RG_ICON_ENTER_EXP_RIGHT = 25;
    public static final int RG_ICON_EXIT_EXP = 26;
    public static final int RG_ICON_EXIT_EXP_LEFT = 27;
    public static final int RG_ICON_EXIT_EXP_RIGHT = 28;
    public static final int RG_ICON_JUNCTION = 29;
    public static final int RG_ICON_JUNCTION_LEFT = 30;
    public static final int RG_ICON_JUNCTION_RIGHT = 31;
    public static final int RG_ICON_JUNCTION_JOIN_LEFT_SIDE = 32;
    public static final int RG_ICON_JUNCTION_JOIN_RIGHT_SIDE = 33;
    public static final int RG_ICON_OVERPASS = 34;
    public static final int RG_ICON_OVERPASS_LEFT = 35;
    public static final int RG_ICON_OVERPASS_RIGHT = 36;
    public static final int RG_ICON_OVERPASS_LEFT_SIDE = 37;
    public static final int RG_ICON_OVERPASS_RIGHT_SIDE = 38;
    public static final int RG_ICON_UNDERPASS = 39;
    public static final int RG_ICON_UNDERPASS_LEFT = 40;
    public static final int RG_ICON_UNDERPASS_RIGHT = 41;
    public static final int RG_ICON_UNDERPASS_LEFT_SIDE = 42;
    public static final int RG_ICON_UNDERPASS_RIGHT_SIDE = 43;
    public static final int RG_ICON_ENTER_TUR_HI = 44;
    public static final int RG_ICON_ENTER_TUR = 45;
    public static final int RG_ICON_ENTER_BRI_HI = 46;
    public static final int RG_ICON_ENTER_BRI = 47;
    /**
     * RG_ICON_ENTER_SA (49) is declared before RG_ICON_SA (48), so match on the constants, not on
     * their declaration order.
     */
    public static final int RG_ICON_ENTER_SA = 49;
    public static final int RG_ICON_SA = 48;
    public static final int RG_ICON_TG = 50;
    public static final int RG_ICON_IC = 51;
    public static final int RG_ICON_JC = 52;

    public static final int RG_ICON_ENTER_FERRY = 86;
    public static final int RG_ICON_EXIT_FERRY = 87;

    public static final int RG_ICON_DA = 95;
    public static final int RG_ICON_DIVIDE_AND_JOIN = 96;

    public static final int RG_ICON_TURN_LEFT_CAUTION = 97;
    public static final int RG_ICON_SEAT_BELT = 99;

    public static final int RG_ICON_GUIDE_END = 103;
    public static final int RG_ICON_GUIDE_WAYPOINT = 104;

    // 안전운전 정보 아이콘
    public static final int RG_ICON_SAFE_CURVE_RIGHT = 111;
    /**
     * Safety warning codes lie between 111 and 131 but are declared out of numeric order, and some
     * values in that range (114 to 116, and 128) have no constant here.
     */
    public static final int RG_ICON_SAFE_CURVE_LEFT = 112;
    public static final int RG_ICON_SAFE_CURVE_CONTD = 113;
    public static final int RG_ICON_SAFE_NARROW = 122;
    public static final int RG_ICON_SAFE_RAIL = 123;
    public static final int RG_ICON_SAFE_CHILDR = 118;
    public static final int RG_ICON_SAFE_SPEEDBUMP = 124;
    public static final int RG_ICON_SAFE_DOWNHILL = 125;
    public static final int RG_ICON_SAFE_ROCKS = 119;
    public static final int RG_ICON_SAFE_FOG = 120;
    public static final int RG_ICON_SAFE_SLIP = 121;
    public static final int RG_ICON_SAFE_ACCI = 117;
    public static final int RG_ICON_SAFE_STOPPARKING = 129;
    public static final int RG_ICON_SAFE_FUELCUT = 131;
    public static final int RG_ICON_SAFE_ROADKILL = 126;
    public static final int RG_ICON_SAFE_SCHOOLZONE = 127;
    public static final int RG_ICON_SAFE_WORK_HW = 130;

    // 단속카메라 아이콘
    public static final int RG_ICON_CAM_MOV_PTB = 150;
    /**
     * Camera codes are spread from 135 to 254. RG_ICON_CAM_SPEED_BUS (135) sits below the 150 of
     * RG_ICON_CAM_MOV_PTB, so a range test that starts at 150 would miss it.
     */
    public static final int RG_ICON_CAM_SECTION = 165;
    public static final int RG_ICON_CAM_VARIABLE_SECTION = 197;
    public static final int RG_ICON_CAM_SPEED_VARIABLE = 195;

    public static final int RG_ICON_CAM_LANE_START = 198;
    public static final int RG_ICON_CAM_LANE_END = 199;

    public static final int RG_ICON_CAM_SPEED = 200;
    public static final int RG_ICON_CAM_TRAFFIC = 231;
    public static final int RG_ICON_CAM_SPEED_BUS = 135;
    public static final int RG_ICON_CAM_BUS = 246;

    public static final int RG_ICON_CAM_OVERLOAD = 247;
    public static final int RG_ICON_CAM_COLLECT = 248;
    public static final int RG_ICON_CAM_INTRUDE = 249;
    public static final int RG_ICON_CAM_SIDE_LANE = 250;
    public static final int RG_ICON_CAM_BAD_LOAD = 251;
    public static final int RG_ICON_RAMP_METER = 253;
    public static final int RG_ICON_CAM_ILLEGALTRACK = 254;

    /**
     * Sound types and sound states both use 1 and 2, so a bare 1 means OGG or PLAY depending on
     * which field it came from, and neither set defines 0.
     */
    public static final int SOUND_TYPE_OGG = 1;
    public static final int SOUND_TYPE_TTS = 2;

    public static final int SOUND_STATE_PLAY = 1;
    public static final int SOUND_STATE_STOP = 2;

    // 사운드 코드 정의
    public static final String SOUND_CODE_ARRIVE = "GD000819";                // 도착안내
    /**
     * Effect sound codes are Strings, matching the String soundCode parameter of playEffectSound,
     * so compare them with equals rather than ==.
     */
    public static final String SOUND_CODE_GPS_CONNECTED = "GD001900";                // GPS신호양호
    public static final String SOUND_CODE_GPS_CONNECTED_START_RG = "GD000863";       // GPS신호양호(안내 시작)
    public static final String SOUND_CODE_TRAFFIC_REROUTE = "GD000895";               // 교통상황에 따른 재탐색
    public static final String SOUND_CODE_OFFROUTE = "GD000862";                    // 경로이탈안내
    public static final String SOUND_CODE_WAYPOINT_ARRIVAL = "GD000908";                // 경유지 도착
    public static final String SOUND_CODE_CAMERA_PASSING_SOUND = "GE000003";            // 단속카메라 지나갔습니다.

    //	휴게소 아이콘 타입
    public static final String SERVICE_AREA_TYPE_RESTAURANT = "1000";            // 식당
    /**
     * Facility types are four-character strings. SERVICE_AREA_TYPE_ATM begins with a letter, so
     * Integer.parseInt would throw NumberFormatException on it; keep these as strings.
     */
    public static final String SERVICE_AREA_TYPE_COFFEE = "1600";            // 커피
    public static final String SERVICE_AREA_TYPE_ATM = "A680";            // 은행
    public static final String SERVICE_AREA_TYPE_CVS = "2080";            // 편의점
    public static final String SERVICE_AREA_TYPE_REPAIR_SHOP = "4480";            // 정비소

    /**
     * Fuel station codes group by their first three characters: the plain station type ends in 0
     * and brand variants change only the last digit, 4081 up to 4086, while self-service variants
     * use 4091 to 4095.
     */
    public static final String SERVICE_AREA_TYPE_GAS_STATION = "4080";            // 주유소
    public static final String SERVICE_AREA_TYPE_GAS_SK = "4081";            // 주유소 - SK
    public static final String SERVICE_AREA_TYPE_GAS_GS = "4082";            // 주유소 - GS
    public static final String SERVICE_AREA_TYPE_GAS_SOIL = "4083";            // 주유소 - S-OIL
    public static final String SERVICE_AREA_TYPE_GAS_HYUNDAI = "4084";            // 주유소 - Hyundai OilBank
    public static final String SERVICE_AREA_TYPE_GAS_ECONOMICAL = "4086";            // 주유소 - ECONOMICAL

    public static final String SERVICE_AREA_TYPE_GAS_SELF_SK = "4091";            // 주유소 - 셀프 - SK
    public static final String SERVICE_AREA_TYPE_GAS_SELF_GS = "4092";            // 주유소 - 셀프 - GS
    public static final String SERVICE_AREA_TYPE_GAS_SELF_SOIL = "4093";            // 주유소 - 셀프 - S-OIL
    public static final String SERVICE_AREA_TYPE_GAS_SELF_HYUNDAI = "4094";            // 주유소 - 셀프 - Hyundai OilBank
    public static final String SERVICE_AREA_TYPE_GAS_SELF_ECONOMICAL = "4095";            // 주유소 - 셀프 - ECONOMICAL

    /**
     * LPG codes share the 460 prefix with the plain LPG station type 4600; 4605 and 4606 have no
     * constant.
     */
    public static final String SERVICE_AREA_TYPE_LPG_STATION = "4600";            // LPG 충전소
    public static final String SERVICE_AREA_TYPE_LPG_SK = "4601";            // LPG - SK
    public static final String SERVICE_AREA_TYPE_LPG_E1 = "4602";            // LPG - E1
    public static final String SERVICE_AREA_TYPE_LPG_SOIL = "4603";            // LPG - S-OIL
    public static final String SERVICE_AREA_TYPE_LPG_HYUNDAI = "4604";            // LPG - Hyundai OilBank
    public static final String SERVICE_AREA_TYPE_LPG_GS = "4607";            // LPG - GS

    /**
     * The listener is supplied with each call and is a TTSListener, a different type from the
     * RouteGuidanceListener objects kept through addListener.
     */
    void playTTSText(String text, TTSListener listener);

    void setVolume(int nLevel);
    int getVolume();

    /**
     * Mute has its own getter, isVolumeMute, and nothing in this interface ties setVolumeMute to
     * the value getVolume returns.
     */
    void setVolumeMute(boolean bMute);
    boolean isVolumeMute();

    void notifyAllInfo();

    void notifyCongestionInfo();

    void notifySafeInfo();
    void notifyLaneInfo();
    void notifyHighwayInfo();
    void notifySpeedInfo();
    void notifyRemainInfo();
    void notifyTurnByTurnListInfo();
    void notifyTurnInfo();

    /** 경로 주행중 Waypoint Event를 수신
    */
    void notifyWaypoint();

    void notifyILSInfo();

    boolean isOnHighway();

    /** 경로가 있는지를 알려준다.
     *  @return 경로탐색 여부(true : 경로설정됨, false : 경로미설정)
     */
    boolean hasRouteInfo();

    void clearRG();
    void playEffectSound(String soundCode);
    RGHighwayInfo[] getHighwayItems();

    /**
     * Pair each addListener with a removeListener call on the same object once the caller no
     * longer needs guidance events.
     */
    void addListener(RouteGuidanceListener listener);
    void removeListener(RouteGuidanceListener listener);

    RGDrivingStatus getDrivingStatus();

    void forceArriving();

    void hideCurrentILS();
    void stopTTS();
}
