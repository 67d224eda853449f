/*
 * Runs turn-by-turn route guidance for one navigation service. A static native callback hands each
 * guidance data frame to updateRGData, which stores it and fans it out to turn point, waypoint,
 * lane, speed, safety, junction image, remaining distance, highway and reroute handling. Each
 * handler refreshes a cached info object and posts a reused Runnable on mHandler, so
 * RouteGuidanceListener callbacks run on the handler's looper thread and read the cached fields
 * when they run. Listeners on the route planner, map and download controllers keep route totals,
 * the current address and the voice engine in step, and the per-route GISP3_* tables are reloaded
 * once for each selected route. init must come first because it registers the native callback and
 * sets the static instance that many public methods check; destroy reverses this and resets the
 * guidance state.
 */
package com.selbetix.obn.rg.ko;

import app.api.BackOfficeController2;
import app.api.DownloadController2;
import app.api.MapController2;
import app.api.RoutePlanner;
import app.api.SettingsStore;

import app.listener.DownloadListener;
import app.listener.MapListener;
import app.listener.RouteGuidanceListener;
import app.listener.RoutePlanListener;
import app.listener.TTSListener;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.map.ko.KoMapController;
import com.selbetix.obn.rg.OggManager;
import com.selbetix.obn.rg.PowerTTS;
import com.selbetix.obn.rg.RGBaseController;
import com.selbetix.obn.rg.RGCongestionInfo;
import com.selbetix.obn.rg.RGDrivingStatus;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGMapSafeIconInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.rg.SoundMgr;
import com.selbetix.obn.rp.RouteInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the process-wide receiver for native guidance callbacks through the static instance
 * field, while the public API comes from RGBaseController and IRGControllerInternal. All mutable
 * guidance state lives in instance fields, except the GISP3_* route tables, which are static and
 * therefore shared by every RGController object.
 */
public class RGController extends RGBaseController implements IRGControllerInternal {
    private static final int RG_PARAM_DESTINATION_DISTANCE = 25;
    private static final int RG_PARAM_HIGH_STSPWAN_DIST_AT_ROUTE = 102;
    private static final int RG_PARAM_LANEVOICE_GUIDE = 29;
    private static final int RG_PARAM_LEFTTURN_LANE_GUIDE = 92;
    private static final int RG_PARAM_STSPWAN_DIST_AT_ROUTE = 103;
    private static final int RG_PARAM_USE_ADAS_ILS = 104;
    public static final int RG_STATE_ARRIVE = 6;
    public static final int RG_STATE_ARRIVE_ING = 8;
    public static final int RG_STATE_DEROUTE = 5;
    public static final int RG_STATE_DEROUTE_ING = 7;
    public static final int RG_STATE_NORG = 11;
    public static final int RG_STATE_STRAIGT = 0;
    public static final int RG_STATE_TOSTART = 9;
    public static final int RG_STATE_TURN = 1;
    /**
     * Set by init and cleared by destroy. onRgDataUpdated and onRgCongestionUpdated reach the
     * controller only through this field, and many overrides below do nothing while it is null.
     */
    private static RGController instance;
    /**
     * The GISP3_* tables describe the selected route and are filled by the native side during
     * nativeGetMozenRGAddedInfo. Later code indexes them with values from the data frame:
     * iRenderingBg selects an ILS entry, iLaneCnt selects a lane entry and routeShapeIdx is
     * matched against the ADAS voice and forced reroute entries. Any table can be null, so every
     * reader checks for null and for length first.
     */
    private static GISP3_RgAdasILSInfo[] GISP3_AdasILSInfoArray;
    private static GISP3_RgAdasVoiceInfo[] GISP3_AdasVoiceInfoArray;
    private static GISP3_RgComInfo[] GISP3_COMInfoArray;
    private static GISP3_RgCongInfo[] GISP3_CongInfoArray;
    private static GISP3_RgForceReRouteInfo[] GISP3_ForceReRouteInfoArray;
    private static GISP3_RgHighWayInfo[] GISP3_HWInfoArray;
    private static GISP3_RgLaneInfo[] GISP3_LANEInfoArray;
    private static GISP3_RgCodeInfo[] GISP3_RGCodeInfoArray;
    private static GISP3_RgRenderingInfo[] GISP3_RNDInfoArray;
    private AddressUpdateRun mAddressUpdateRun;
    private CongestionUpdateRun mCongestionUpdateRun;
    private Context mContext;
    private HighwayRemainUpdateRun mHighwayRemainUpdateRun;
    private RGILSInfo mILSInfo;
    private ILSUpdateRun mILSUpdateRun;
    private LaneUpdateRun mLaneUpdateRun;
    private MapSafeIcontUpdateRun mMapSafeIconUPdateRun;
    private RGStateUpdateRun mRGStateUpdateRun;
    private RGRemainInfo mRemainInfo;
    private boolean mRequestedILS;
    private SafeInfoUpdateRun mSafeInfoUpdateRun;
    protected int mSelectedRouteIdx;
    private int mServiceId;
    private SpeedUpdateRun mSpeedUpdateRun;
    private TBTInfoUtil mTBTInfoUtil;
    private TotalRemainInfoUpdateRun mTotalRemainInfoUpdateRun;
    private TurnPointUpdateRun mTurnPointUpdateRun;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this controller, and every listener notification posted below runs on that thread in
     * FIFO order.
     */
    Handler mHandler = new Handler();
    /**
     * Holds the latest normalized frame from the native side. The update methods read it, and
     * clearRG and forceArriving overwrite some of its fields directly.
     */
    RGDataKOR mRGData = null;
    RGCongestionKOR mRGCongestionKOR = null;
    private int mSpeed = -1;
    private RGTurnPointInfo mNearTurnInfo = null;
    private RGTurnPointInfo mFarTurnInfo = null;
    private RGSafeInfo mSafeInfo = null;
    private RGHighwayInfo[] mHighwayInfos = null;
    private RGLaneInfo mLaneInfo = null;
    private RGHighWayRemainInfo mHighWayRemainInfo = null;
    private RGMapSafeIconInfo mMapSafeIconInfo = null;
    private RGCongestionInfo mCongestionInfo = null;
    /**
     * Both paths stay null until init appends the fixed sub-folders to the storage root.
     * downloadILS builds image paths from RENDER_PATH, and the TTS engine is initialized from
     * TTS_PATH here and again after a voice download.
     */
    private String RENDER_PATH = null;
    private String TTS_PATH = null;
    boolean mLoadGISP3Info = false;
    /**
     * Holds one key per ILS image that has already been requested: iRenderingBg, plus 10000 for
     * the night theme. onRouteSelected empties it, so each image and theme is requested at most
     * once per selected route.
     */
    ArrayList<String> mILSRequestList = new ArrayList<>();
    private boolean mIsStartRG = false;
    private boolean mHasRoute = false;
    private boolean mEnterAdasRegion = false;
    /**
     * The total values are captured from the route info when planning types 1 or 6 are selected,
     * and they act as the denominator for the progress percent. The "last" values hold the most
     * recent positive remaining distance and time so that frames reporting zero can reuse them.
     */
    private int mTotalRemainTimeSeconds = -1;
    private int mTotalRemainDistance = -1;
    private int mLastRemainDistance = -1;
    private int mLastRemainTimeSeconds = -1;
    /**
     * Holds the estimated arrival time in epoch seconds, sent to the route planner as
     * "init_remain_time" through getCurrentRPOption.
     */
    private int mEstimatedTimeSecondForRP = -1;
    private int mCurrentAdminCode = -1;
    private String mCurrentAddress = null;
    /**
     * Marks when the last periodic or forced reroute check fired. checkPeriodReroute measures the
     * elapsed whole minutes from this time.
     */
    private long mPeriodCheckTime = System.currentTimeMillis();
    /**
     * Holds the route shape index at which the last reroute was requested, so a forced reroute
     * entry for the same shape index does not fire twice. It is -1 after a new route or a new
     * planning result.
     */
    private int mRerouteShapedIdx = -1;
    private long mRGStartTime = 0;
    private int mMovedDistAtRGStart = 0;
    private int mILSTotalRemainDistance = -1;
    private int mCurRPType = -1;
    /**
     * Stores the position class computed in checkPeriodReroute and sent as "in_turn_point_type".
     * Values 1 to 3 mark the area of a turn point or highway junction, 0 marks open road, and
     * adding 100 marks the same places at 5 or less speed.
     */
    private int mInTurnPointType = 0;
    private boolean mHideCurrenILS = false;
    private LonLat mCurrentLonLat = new LonLat(0, 0);
    private MapController2 mMapController = null;
    private RoutePlanner mRPController = null;
    private DownloadController2 mDownloadController = null;
    /**
     * Holds the highway toll index copied from hwTollidx in updateHighwayInfo, with 65535 mapped
     * to 0. Every deroute and period reroute request sends it as "toll_idx".
     */
    private int mHighwayEnterTollId = 0;
    private int mCurrentHighwayIndex = -1;
    private long mLastMainRoadUpdatedTime = 0;
    private String mLastMainRoad = null;
    /**
     * All turn and remaining distances are rounded down to a multiple of this value. With 10, a
     * distance of 347 m shows as 340 m. onSettingChanged keeps it at 1 or more so that the integer
     * division cannot divide by zero.
     */
    private int mTurnPointMeterTruncation = 10;
    private boolean mNeedToRerouteForCongestion = false;
    /**
     * Holds the first two waypoints of the route, copied from the route planner when a route is
     * selected. Both waypoint checks and the pass detection in RGStateUpdateRun read these slots,
     * and they set IsPassed on them.
     */
    private Waypoint[] mWaypoints = new Waypoint[2];
    /**
     * Relays voice state changes from PowerTTS and SoundMgr to every guidance listener directly on
     * the calling thread, without going through mHandler.
     */
    private RGBaseController.RGVoiceStateListener mRGVoiceStatusListener = new RGBaseController.RGVoiceStateListener() {
        @Override
        public void onRGVoiceStateChanged(int state, int errorCode, boolean isStart) {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onRGVoiceStateChanged(state, errorCode, isStart);
            }
        }
    };
    /**
     * routeInfos carries the planner results from a successful onRPEnded into the next
     * onRouteSelected, which reads the selected entry and then sets routeInfos to null.
     */
    RoutePlanListener mRPStateListener = new RoutePlanListener() {
        RouteInfo[] routeInfos = null;

        @Override
        public void onGoalInfoChanged(Location location, String name) {
        }

        @Override
        public void onRouteCleared() {
            if (RGController.this.mHasRoute) {
                RGController.this.stopTTS();
                SoundMgr.getInstance().stop();
            }
            RGController.this.mHasRoute = false;
            RGController.GISP3_RGCodeInfoArray = null;
            RGController.GISP3_HWInfoArray = null;
            RGController.GISP3_RNDInfoArray = null;
            RGController.GISP3_COMInfoArray = null;
            RGController.GISP3_LANEInfoArray = null;
            RGController.GISP3_CongInfoArray = null;
            RGController.this.mLoadGISP3Info = false;
        }

        @Override
        public void onRouteSelected(int selectedIdx) {
            RGController.this.mILSRequestList.clear();
            // For planning types 1 and 6, the trip clock and the native moved-distance baseline
            // restart, and the chosen route index is kept. For all other types, index 0 is used
            // and the trip statistics carry on from the earlier start.
            if (RGController.this.mCurRPType == 1 || RGController.this.mCurRPType == 6) {
                RGController.this.mRGStartTime = System.currentTimeMillis();
                RGController.this.mMovedDistAtRGStart = RGController.nativeGetMovedDist();
                RGController.this.mSelectedRouteIdx = selectedIdx;
            } else {
                RGController.this.mSelectedRouteIdx = 0;
            }
            // Copies the first two waypoints for pass detection. The copies are the same objects
            // the planner returns, so IsPassed flags set later are set on those objects.
            if (RGController.this.mRPController != null) {
                RGController.this.mWaypoints[0] = RGController.this.mRPController.getWaypoint(0);
                RGController.this.mWaypoints[1] = RGController.this.mRPController.getWaypoint(1);
            }
            RGController.this.mPeriodCheckTime = System.currentTimeMillis();
            RGController.this.mRerouteShapedIdx = -1;
            RGController.this.mLoadGISP3Info = false;
            RGController.this.mIsStartRG = false;
            RGController.this.mHasRoute = true;
            RGController.this.mNeedToRerouteForCongestion = false;
            RouteInfo[] routeInfoArr = this.routeInfos;
            // When no planner results are held, or the index is past their end, the totals and the
            // arrival estimate stay unchanged, but the tables, turn points and congestion below
            // are still refreshed.
            if (routeInfoArr != null && routeInfoArr.length > selectedIdx) {
                RGController.this.mLastRemainDistance = this.routeInfos[selectedIdx].DistanceMeter;
                RGController.this.mLastRemainTimeSeconds = this.routeInfos[selectedIdx].EstimatedTimeSecond;
                // Writing the new totals into the current frame lets updateRemainInfo(true)
                // publish the new route's distance and time at once instead of waiting for the
                // next native frame.
                if (RGController.this.mCurRPType == 1 || RGController.this.mCurRPType == 6) {
                    RGController.this.mTotalRemainTimeSeconds = this.routeInfos[selectedIdx].EstimatedTimeSecond;
                    RGController.this.mTotalRemainDistance = this.routeInfos[selectedIdx].DistanceMeter;
                    if (RGController.this.mRGData != null) {
                        RGController.this.mRGData.remainDist = RGController.this.mTotalRemainDistance;
                        RGController.this.mRGData.remainTime = RGController.this.mTotalRemainTimeSeconds;
                        RGController.this.mRGData.remainTimeByFiltering = RGController.this.mTotalRemainTimeSeconds;
                    }
                    RGController.this.updateRemainInfo(true);
                } else {
                    if (RGController.this.mRemainInfo != null) {
                        RGController.this.mRemainInfo.currenRouteShapeIdx = -1;
                    }
                    // For type 9, the frame's remaining distance and filtered time are zeroed.
                    // updateRemainInfo then takes the "last" values just copied from the route
                    // info, because it uses frame values only when they are positive.
                    if (RGController.this.mCurRPType == 9) {
                        if (RGController.this.mRGData != null) {
                            RGController.this.mRGData.remainDist = 0;
                            RGController.this.mRGData.remainTimeByFiltering = 0;
                        }
                        RGController.this.updateRemainInfo(true);
                    }
                }
                if (RGController.this.mCurRPType == 1 || RGController.this.mCurRPType == 4 || RGController.this.mCurRPType == 6 || RGController.this.mCurRPType == 9) {
                    // Adds the route's estimated duration to the current time in epoch seconds.
                    // For example, now = 1,700,000,000 s and EstimatedTimeSecond = 1,800 give
                    // 1,700,001,800.
                    RGController.this.mEstimatedTimeSecondForRP = ((int) (System.currentTimeMillis() / 1000)) + this.routeInfos[selectedIdx].EstimatedTimeSecond;
                }
            }
            // The tables load first because loading also rebuilds the turn-by-turn list, and
            // updateTurnPoint(true) can fall back to that list when there is no usable frame. The
            // congestion call with null clears the stored congestion data and forces a reset
            // notification.
            RGController.this.loadGISP3Infos();
            RGController.this.updateTurnPoint(true);
            RGController.this.updateRGCongestion(null, true);
            this.routeInfos = null;
            // The main road text is spoken only after a type 4 planning result and only when the
            // voice index setting is 1, which is the same condition playEffectSound uses to choose
            // TTS over OGG effects.
            if (RGController.this.mCurRPType == 4 && OBNManager.getInstance().getSettingController(RGController.this.mServiceId).getIntValue("SETTING_RG_VOICE_INDEX", 0) == 1) {
                String mainRoadTTS = RGController.nativeRPGetMainRoadText();
                // repeat the main road announcement at most once a minute unless the road changed
                if (RGController.this.mLastMainRoadUpdatedTime + 60000 < System.currentTimeMillis()) {
                    PowerTTS.getInstance().playTTS(mainRoadTTS, true, null);
                    RGController.this.mLastMainRoadUpdatedTime = System.currentTimeMillis();
                } else if (mainRoadTTS != null && !mainRoadTTS.equals(RGController.this.mLastMainRoad)) {
                    PowerTTS.getInstance().playTTS(mainRoadTTS, true, null);
                    RGController.this.mLastMainRoadUpdatedTime = System.currentTimeMillis();
                }
                RGController.this.mLastMainRoad = mainRoadTTS;
            }
        }

        @Override
        public void onRPEnded(int routeType, boolean isSuccess, int periodCode, RouteInfo[] routeInfos) {
            // onRouteSelected reads the planning type stored here, so a selection is handled
            // according to the most recent planning result.
            RGController.this.mCurRPType = routeType;
            if (isSuccess) {
                this.routeInfos = routeInfos;
                // The condition as written is true only for types 1 and 6, so the highway toll
                // index is reset after a successful plan of those types and kept for type 4.
                if ((routeType == 1 || routeType == 6 || routeType == 4) && routeType != 4) {
                    RGController.this.mHighwayEnterTollId = 0;
                }
            }
            // For types 1 and 6, mHasRoute stays false until onRouteSelected sets it again. Until
            // then checkPeriodReroute does nothing, and a route clear in that window skips
            // stopping the voice.
            if (routeType == 1 || routeType == 6) {
                RGController.this.mHasRoute = false;
            }
            RGController.this.mPeriodCheckTime = System.currentTimeMillis();
            RGController.this.mRerouteShapedIdx = -1;
        }

        @Override
        public void onRPRequesting(int routeType, int requestId) {
        }

        @Override
        public void onRPError(int routeType, int errorCode, String msg) {
        }

        @Override
        public void onStartInfoChanged(Location location, String name) {
        }

        @Override
        public void onWaypointInfoChanged(int index, Waypoint waypoint) {
        }

        @Override
        public void onWaypointRemoved(int index) {
        }
    };
    private MapListener mMapStateListener = new MapListener() {
        @Override
        public void onMapInit() {
        }

        @Override
        public void onMapTouched() {
        }

        @Override
        public void onMapLongTouched() {
        }

        @Override
        public void onMapSizeChanged(int width, int height) {
        }

        @Override
        public void onMapLevelChanged(int newLevel, int oldLevel) {
        }

        @Override
        public void onMapSymbolTouched(int itemIndex, Location location) {
        }

        @Override
        public void onMapMoving() {
        }

        @Override
        public void onMapCarSynced() {
        }

        @Override
        public void onMapRouteHighlighted(int routeIndex) {
        }

        @Override
        public void onMapMoved(Location centerLocation, int bounds) {
            // Handles only bounds value 1 with a LonLat center. With KoMapController, the address
            // is looked up only when the administrative code at the center is positive and differs
            // from the current one, so moving inside one region costs a single code lookup and
            // posts nothing.
            if (bounds == 1 && (centerLocation instanceof LonLat) && (RGController.this.mMapController instanceof KoMapController)) {
                LonLat llCenter = (LonLat) centerLocation;
                KoMapController controller = (KoMapController) RGController.this.mMapController;
                int newAdminCode = controller.getAdminCode(llCenter);
                if (newAdminCode > 0 && RGController.this.mCurrentAdminCode != newAdminCode) {
                    String newAddress = controller.getAddress(newAdminCode);
                    // An empty lookup keeps the previous address and code. The remain info and
                    // listeners are still updated with the old address, and the next move retries
                    // because the code was not stored.
                    if (!TextUtils.isEmpty(newAddress)) {
                        RGController.this.mCurrentAddress = newAddress;
                        RGController.this.mCurrentAdminCode = newAdminCode;
                    }
                    if (RGController.this.mRemainInfo != null) {
                        RGController.this.mRemainInfo.currentAddress = RGController.this.mCurrentAddress;
                    }
                    if (RGController.this.mAddressUpdateRun == null) {
                        RGController.this.mAddressUpdateRun = new AddressUpdateRun();
                    }
                    RGController.this.mHandler.post(RGController.this.mAddressUpdateRun);
                    return;
                }
                return;
            }
            // Other map controllers offer no administrative code, so the address is looked up on
            // every qualifying move, and mCurrentAdminCode keeps whatever value it had.
            if (bounds == 1 && (centerLocation instanceof LonLat) && !(RGController.this.mMapController instanceof KoMapController)) {
                RGController.this.mCurrentAddress = RGController.this.mMapController.getAddress(centerLocation);
                if (RGController.this.mRemainInfo != null) {
                    RGController.this.mRemainInfo.currentAddress = RGController.this.mCurrentAddress;
                }
                if (RGController.this.mAddressUpdateRun == null) {
                    RGController.this.mAddressUpdateRun = new AddressUpdateRun();
                }
                RGController.this.mHandler.post(RGController.this.mAddressUpdateRun);
            }
        }

        @Override
        public void onParcelDownloadProgressChanged(int progress) {
            // At the start or end of a parcel download (progress 0 or 100), retries the address at
            // the car position when no code is known yet or the shown address is empty, since the
            // newly downloaded map data may now resolve it. It posts only when the lookup gives a
            // non-empty address.
            if ((progress == 0 || progress == 100) && ((RGController.this.mCurrentAdminCode == 0 || (RGController.this.mRemainInfo != null && TextUtils.isEmpty(RGController.this.mRemainInfo.currentAddress))) && (RGController.this.mMapController instanceof KoMapController))) {
                KoMapController controller = (KoMapController) RGController.this.mMapController;
                int newAdminCode = controller.getAdminCode(controller.getCarLocation());
                if (newAdminCode > 0) {
                    String newAddress = controller.getAddress(newAdminCode);
                    if (!TextUtils.isEmpty(newAddress)) {
                        RGController.this.mCurrentAddress = newAddress;
                        RGController.this.mCurrentAdminCode = newAdminCode;
                        if (RGController.this.mRemainInfo != null) {
                            RGController.this.mRemainInfo.currentAddress = RGController.this.mCurrentAddress;
                        }
                        if (RGController.this.mAddressUpdateRun == null) {
                            RGController.this.mAddressUpdateRun = new AddressUpdateRun();
                        }
                        RGController.this.mHandler.post(RGController.this.mAddressUpdateRun);
                    }
                }
            }
        }
    };
    private DownloadListener mDownloadStateListener = new DownloadListener() {
        @Override
        public void onDownloadCompleted(int type, int status, boolean isSuccess, int errorCode) {
            int version;
            if (isSuccess) {
                // Type 3 replaces the voice engine. The new instance needs the context, state
                // listener and volume applied again, and a failed init turns the voice index
                // setting to 0 so that playEffectSound falls back to OGG effects. Type 6 resets
                // the camera data and deletes rendering files of the installed item version when
                // that version is positive.
                switch (type) {
                    case 3:
                        PowerTTS.releaseInstance();
                        if (!PowerTTS.getInstance().initTTS(RGController.this.TTS_PATH) && RGController.this.mSettingController != null) {
                            RGController.this.mSettingController.setValue("SETTING_RG_VOICE_INDEX", 0);
                        }
                        PowerTTS.getInstance().setContext(RGController.this.mContext, RGController.this.mServiceId);
                        PowerTTS.getInstance().setStateListener(RGController.this.mRGVoiceStatusListener);
                        RGController.this.setVolume(RGController.this.mVolume);
                        break;
                    case 6:
                        RGController.nativeResetCamera();
                        if (RGController.this.mDownloadController != null && (version = RGController.this.mDownloadController.getDownloadItemVersion(8, 0)) > 0) {
                            RGController.nativeDeleteRNDFilesByVersion(version);
                        }
                        break;
                }
            }
        }

        @Override
        public void onDownloadDeleted(int type, int result) {
        }

        @Override
        public void onDownloadProgressChanged(int type, int index, int progress) {
        }

        @Override
        public void onDownloadStarted(int type, int status) {
        }

        @Override
        public void onDownloadInstalling(int type, int result, boolean isSuccess) {
        }

        @Override
        public void onDownloadCancel(int type, int result) {
        }

        @Override
        public void onDownloadConnectionLost(int type, int index, int errorCode) {
        }
    };
    /**
     * mDistanceFromPrevIC accumulates how far the remaining distance has dropped while the same
     * highway item stays current, and mPrevRemainDist holds the previous frame's remaining
     * distance for that difference. Both are used only in checkPeriodReroute.
     */
    int mDistanceFromPrevIC = 0;
    int mPrevRemainDist = 0;

    /**
     * Native bridge. nativeRGInitRGDataCallback must run before any frame can reach
     * onRgDataUpdated, and nativeRGReleaseRGDataCallback and nativeRGDestroy end that connection
     * during destroy.
     */
    private native boolean nativeRGInitRGDataCallback();

    private native void nativeRGReleaseRGDataCallback();

    private static native void nativeSetRGParam(int param, int value);

    private static native String nativeRPGetMainRoadText();

    private static native String nativeRPGetChangedRoadText();

    private static native int nativeGetWayPtVertex(int waypoint);

    private static native int nativeGetMovedDist();

    private static native int nativeGetInWayPtNum(int radius);

    private static native int nativeGetWayPtRemainDist(int waypoint);

    private static native int nativeGetMozenRGAddedInfo(int routeIndex);

    private static native boolean nativeCheckRealILS(String code);

    private static native boolean nativeDownloadRenderingImage(int renderingBg, int renderingArrow, boolean isDayTheme);

    private static native void nativeDeleteRNDFilesByVersion(int version);

    private static native void nativeResetCamera();

    private native void nativeRGDestroy();

    private static native void nativeSetRGOption(int option, int value);

    /**
     * Each *UpdateRun below is created once, reused for every post and reads the controller fields
     * only when the handler runs it. If several posts queue up before they run, listeners receive
     * the latest cached value each time, not a snapshot from the moment of posting.
     */
    class TotalRemainInfoUpdateRun implements Runnable {
        TotalRemainInfoUpdateRun() {
        }

        @Override
        public void run() {
            if (RGController.this.mRemainInfo == null) {
                return;
            }
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onTotalRemainInfoChanged(RGController.this.mRemainInfo);
            }
        }
    }

    /**
     * Turn points are reported only in pairs. Nothing is sent until both the near and far info
     * objects exist, and clearRG sets both to null.
     */
    class TurnPointUpdateRun implements Runnable {
        TurnPointUpdateRun() {
        }

        @Override
        public void run() {
            if (RGController.this.mNearTurnInfo == null || RGController.this.mFarTurnInfo == null) {
                return;
            }
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onTurnPointChanged(RGController.this.mNearTurnInfo, RGController.this.mFarTurnInfo);
            }
        }
    }

    class MapSafeIcontUpdateRun implements Runnable {
        MapSafeIcontUpdateRun() {
        }

        @Override
        public void run() {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onSafeIconOnMapChanged(RGController.this.mMapSafeIconInfo);
            }
        }
    }

    class AddressUpdateRun implements Runnable {
        AddressUpdateRun() {
        }

        @Override
        public void run() {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onAddressChanged(RGController.this.mCurrentAdminCode, RGController.this.mCurrentAddress);
            }
        }
    }

    /**
     * Runs on the handler thread with the frame that is current at run time, not necessarily the
     * frame that posted it. It checks for missed waypoints first, then handles deroute and arrival
     * according to the guidance mode.
     */
    class RGStateUpdateRun implements Runnable {
        RGStateUpdateRun() {
        }

        @Override
        public void run() {
            RGDataKOR data = RGController.this.mRGData;
            if (data == null) {
                return;
            }
            // reroute when a waypoint was driven past without being reached
            if (data.isSimul == 0 && data.curSpeed >= 5 && RGController.this.mWaypoints != null) {
                if (RGController.this.mWaypoints.length > 0 && RGController.this.mWaypoints[0] != null) {
                    Waypoint waypoint = RGController.this.mWaypoints[0];
                    // Gets the vertex of the first waypoint on the route shape, where 0 is treated
                    // as unknown. For example, vertex 120 with routeShapeIdx 135 and IsPassed
                    // false means the car went past the waypoint, so listeners get onDerouting and
                    // a deroute request is sent that includes the car heading. The return skips
                    // the mode handling for this run.
                    int waypointVertex = RGController.nativeGetWayPtVertex(1);
                    if (!waypoint.IsPassed && waypointVertex != 0 && RGController.this.mRGData.routeShapeIdx > waypointVertex) {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("toll_idx", Integer.valueOf(RGController.this.mHighwayEnterTollId));
                        param.put("use_car_heading", Boolean.TRUE);
                        for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                            listener.onDerouting();
                        }
                        if (RGController.this.mRPController != null) {
                            RGController.this.mRPController.requestDerouteRP(param);
                        }
                        return;
                    }
                }
                // Checks the second waypoint the same way, but only after the first is marked
                // passed and while the second is not.
                if (RGController.this.mWaypoints.length > 1 && RGController.this.mWaypoints[0] != null && RGController.this.mWaypoints[1] != null) {
                    Waypoint firstWaypoint = RGController.this.mWaypoints[0];
                    Waypoint secondWaypoint = RGController.this.mWaypoints[1];
                    int waypointVertex = RGController.nativeGetWayPtVertex(2);
                    if (firstWaypoint.IsPassed && !secondWaypoint.IsPassed && waypointVertex != 0 && RGController.this.mRGData.routeShapeIdx > waypointVertex) {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("toll_idx", Integer.valueOf(RGController.this.mHighwayEnterTollId));
                        param.put("use_car_heading", Boolean.TRUE);
                        for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                            listener.onDerouting();
                        }
                        if (RGController.this.mRPController != null) {
                            RGController.this.mRPController.requestDerouteRP(param);
                        }
                        return;
                    }
                }
            }
            RGDataKOR currentData = RGController.this.mRGData;
            byte rgMode = currentData.cRGMode;
            // Modes other than RG_STATE_ARRIVE (6) and RG_STATE_ARRIVE_ING (8) are checked for
            // deroute. A request goes out only in RG_STATE_DEROUTE (5) or RG_STATE_DEROUTE_ING
            // (7), with mmDeferCount 0 and more than 20 to the crossroad, and this request carries
            // no car heading parameter.
            if (rgMode != 6 && rgMode != 8) {
                if (currentData.mmDeferCount == 0 && currentData.remainToCrossRoad > 20 && (rgMode == 7 || rgMode == 5)) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("toll_idx", Integer.valueOf(RGController.this.mHighwayEnterTollId));
                    for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                        listener.onDerouting();
                    }
                    if (RGController.this.mRPController != null) {
                        RGController.this.mRPController.requestDerouteRP(param);
                    }
                }
            } else {
                // The arrival sound plays only for RG_STATE_ARRIVE in a real drive and only while
                // the arrived sound setting is on, which is its default.
                if (rgMode == 6 && currentData.isSimul != 1 && RGController.this.mSettingController != null && RGController.this.mSettingController.getBooleanValue("SETTING_RG_USE_ARRIVED_SOUND", true)) {
                    RGController.this.playEffectSound("GD000819");
                }
                // Trip statistics are measured from the mRGStartTime and mMovedDistAtRGStart
                // baseline. For example, moved 15,300 with baseline 2,300 gives 13,000 m. A result
                // of zero or less falls back to the planned total distance. onArrived is sent only
                // in mode 6, so mode 8 computes the values without reporting them.
                int drivingPassedSeconds = (int) ((System.currentTimeMillis() - RGController.this.mRGStartTime) / 1000);
                int drivingPassedDistance = RGController.nativeGetMovedDist() - RGController.this.mMovedDistAtRGStart;
                if (drivingPassedDistance <= 0) {
                    drivingPassedDistance = RGController.this.mTotalRemainDistance;
                }
                if (RGController.this.mRGData.cRGMode == 6) {
                    for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                        listener.onArrived(drivingPassedSeconds, drivingPassedDistance);
                    }
                }
            }
        }
    }

    class ILSUpdateRun implements Runnable {
        ILSUpdateRun() {
        }

        @Override
        public void run() {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onILSInfoChanged(RGController.this.mILSInfo);
            }
        }
    }

    class SpeedUpdateRun implements Runnable {
        SpeedUpdateRun() {
        }

        @Override
        public void run() {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onSpeedChanged(RGController.this.mSpeed);
            }
        }
    }

    class CongestionUpdateRun implements Runnable {
        CongestionUpdateRun() {
        }

        @Override
        public void run() {
            if (RGController.this.mSettingController != null && !RGController.this.mSettingController.getBooleanValue("SETTING_RG_USE_CONGESTION", true)) {
                return;
            }
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onCongestionInfoChanged(RGController.this.mCongestionInfo);
            }
        }
    }

    class LaneUpdateRun implements Runnable {
        LaneUpdateRun() {
        }

        @Override
        public void run() {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onLaneInfoChanged(RGController.this.mLaneInfo);
            }
        }
    }

    class HighwayRemainUpdateRun implements Runnable {
        HighwayRemainUpdateRun() {
        }

        @Override
        public void run() {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                if (RGController.this.mRGData != null) {
                    listener.onHighWayRemainInfoChanged(RGController.this.mHighWayRemainInfo);
                }
            }
        }
    }

    class SafeInfoUpdateRun implements Runnable {
        SafeInfoUpdateRun() {
        }

        @Override
        public void run() {
            for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                listener.onSafeInfoChanged(RGController.this.mSafeInfo);
            }
        }
    }

    /**
     * A null or empty image code counts as success because no file is needed for it. Otherwise the
     * file must exist: code "" gives true, while a set code with no file on disk gives false.
     */
    private boolean checkSuccessFile(File path, String fileName) {
        return fileName == null || fileName.length() == 0 || (path != null && path.exists());
    }

    /**
     * Sub-folder precedence is ADAS, then real map, then day, then night, so ADAS images ignore
     * the theme and the real map setting when choosing a folder.
     */
    private String getILSFolderName(boolean isRealMap, boolean isDayTheme, boolean isADAS) {
        if (isADAS) {
            return ".ADAS/";
        }
        if (isRealMap) {
            return ".REAL/";
        }
        if (isDayTheme) {
            return ".DAY/";
        }
        return ".NIGHT/";
    }

    /**
     * Picks the junction image table from iRenderingBg, builds the background and arrow paths
     * under RENDER_PATH and returns true only when every needed file exists. Missing images are
     * requested from the native side once per request key. The caller must have created mILSInfo,
     * which updateILS does before calling this method.
     */
    private boolean downloadILS() {
        boolean isDayTheme;
        boolean isSuccess = false;
        int themeOffset = 0;
        RGDataKOR rGDataKOR = this.mRGData;
        if (rGDataKOR == null || instance == null) {
            return false;
        }
        int renderingBg = rGDataKOR.iRenderingBg;
        if (renderingBg < 0) {
            return false;
        }
        if (this.mMapController == null) {
            this.mMapController = OBNManager.getInstance().getMapController(this.mServiceId);
        }
        MapController2 mapController2 = this.mMapController;
        if (mapController2 != null) {
            isDayTheme = mapController2.isDayTheme();
        } else {
            isDayTheme = true;
        }
        File backImgFile = null;
        // Values of 2000 and above index the ADAS table at iRenderingBg - 2000, values below 1000
        // index the RND table directly, and 1000 to 1999 index the COM table at iRenderingBg -
        // 1000. For example, 2003 selects ADAS entry 3 and 1005 selects COM entry 5. An index past
        // the end of the table returns false without touching the paths.
        if (renderingBg >= 2000) {
            int adasIndex = renderingBg - 2000;
            if (GISP3_AdasILSInfoArray == null || GISP3_AdasILSInfoArray.length <= adasIndex) {
                return false;
            }
            boolean isRealMap = false;
            SettingsStore settingsStore = this.mSettingController;
            // The real map variant is used only when the setting is on and nativeCheckRealILS
            // accepts the arrow code. The result chooses the folder for both the background and
            // the arrow image.
            if (settingsStore != null && settingsStore.getBooleanValue("SETTING_RG_USE_REALMAP_ILS", false)) {
                isRealMap = nativeCheckRealILS(GISP3_AdasILSInfoArray[adasIndex].strCRDA_CODE);
            }
            backImgFile = new File(this.RENDER_PATH + getILSFolderName(isRealMap, isDayTheme, true) + GISP3_AdasILSInfoArray[adasIndex].strCRD_CODE + ".jpg");
            boolean backSuccess = checkSuccessFile(backImgFile, GISP3_AdasILSInfoArray[adasIndex].strCRD_CODE);
            File going1ImgFile = new File(this.RENDER_PATH + getILSFolderName(isRealMap, isDayTheme, true) + GISP3_AdasILSInfoArray[adasIndex].strCRDA_CODE + ".jpg");
            boolean going1Success = checkSuccessFile(going1ImgFile, GISP3_AdasILSInfoArray[adasIndex].strCRDA_CODE);
            if (backSuccess && going1Success) {
                isSuccess = true;
            }
            if (!isDayTheme) {
                themeOffset = 10000;
            }
            // mRequestedILS is true when the files are present or a request for this key was
            // already made. Otherwise the key is recorded and the native download result is
            // stored. For example, COM entry 1005 at night gives key "11005".
            if (isSuccess) {
                this.mRequestedILS = true;
            } else if (this.mILSRequestList.contains(String.valueOf(this.mRGData.iRenderingBg + themeOffset))) {
                this.mRequestedILS = true;
            } else {
                this.mILSRequestList.add(String.valueOf(this.mRGData.iRenderingBg + themeOffset));
                this.mRequestedILS = nativeDownloadRenderingImage(this.mRGData.iRenderingBg, this.mRGData.iRenderingArrow, isDayTheme);
            }
            // Paths are set even when the files are still missing. The false return keeps the
            // image hidden until a later frame finds them on disk.
            this.mILSInfo.BackImageFilePath = backImgFile.getAbsolutePath();
            this.mILSInfo.ArrowImageFilePath1 = going1ImgFile.getAbsolutePath();
            this.mILSInfo.ArrowImageFilePath2 = null;
            return isSuccess;
        } else if (renderingBg < 1000) {
            if (GISP3_RNDInfoArray == null || GISP3_RNDInfoArray.length <= renderingBg) {
                return false;
            }
            boolean isRealMap2 = false;
            SettingsStore settingsStore2 = this.mSettingController;
            if (settingsStore2 != null && settingsStore2.getBooleanValue("SETTING_RG_USE_REALMAP_ILS", false)) {
                isRealMap2 = nativeCheckRealILS(GISP3_RNDInfoArray[renderingBg].strRDA_CODE1);
            }
            backImgFile = new File(this.RENDER_PATH + getILSFolderName(isRealMap2, isDayTheme, false) + GISP3_RNDInfoArray[renderingBg].strRD_CODE + ".jpg");
            boolean backSuccess2 = checkSuccessFile(backImgFile, GISP3_RNDInfoArray[renderingBg].strRD_CODE);
            // RND entries have two arrow codes, so this is the only branch that fills
            // ArrowImageFilePath2. The other two branches clear it.
            File going1ImgFile2 = new File(this.RENDER_PATH + getILSFolderName(isRealMap2, isDayTheme, false) + GISP3_RNDInfoArray[renderingBg].strRDA_CODE1 + ".jpg");
            boolean going1Success2 = checkSuccessFile(going1ImgFile2, GISP3_RNDInfoArray[renderingBg].strRDA_CODE1);
            File going2ImgFile2 = new File(this.RENDER_PATH + getILSFolderName(isRealMap2, isDayTheme, false) + GISP3_RNDInfoArray[renderingBg].strRDA_CODE2 + ".jpg");
            boolean going2Success = checkSuccessFile(going2ImgFile2, GISP3_RNDInfoArray[renderingBg].strRDA_CODE2);
            if (backSuccess2 && going1Success2 && going2Success) {
                isSuccess = true;
            }
            if (!isDayTheme) {
                themeOffset = 10000;
            }
            if (isSuccess) {
                this.mRequestedILS = true;
            } else if (this.mILSRequestList.contains(String.valueOf(this.mRGData.iRenderingBg + themeOffset))) {
                this.mRequestedILS = true;
            } else {
                this.mILSRequestList.add(String.valueOf(this.mRGData.iRenderingBg + themeOffset));
                this.mRequestedILS = nativeDownloadRenderingImage(this.mRGData.iRenderingBg, this.mRGData.iRenderingArrow, isDayTheme);
            }
            this.mILSInfo.BackImageFilePath = backImgFile.getAbsolutePath();
            this.mILSInfo.ArrowImageFilePath1 = going1ImgFile2.getAbsolutePath();
            this.mILSInfo.ArrowImageFilePath2 = going2ImgFile2.getAbsolutePath();
            return isSuccess;
        } else {
            int comIndex = renderingBg - 1000;
            if (GISP3_COMInfoArray == null || GISP3_COMInfoArray.length <= comIndex) {
                return false;
            }
            boolean isRealMap3 = false;
            SettingsStore settingsStore3 = this.mSettingController;
            if (settingsStore3 != null && settingsStore3.getBooleanValue("SETTING_RG_USE_REALMAP_ILS", false)) {
                isRealMap3 = nativeCheckRealILS(GISP3_COMInfoArray[comIndex].strCRDA_CODE);
            }
            backImgFile = new File(this.RENDER_PATH + getILSFolderName(isRealMap3, isDayTheme, false) + GISP3_COMInfoArray[comIndex].strCRD_CODE + ".jpg");
            boolean backSuccess3 = checkSuccessFile(backImgFile, GISP3_COMInfoArray[comIndex].strCRD_CODE);
            File going1ImgFile3 = new File(this.RENDER_PATH + getILSFolderName(isRealMap3, isDayTheme, false) + GISP3_COMInfoArray[comIndex].strCRDA_CODE + ".jpg");
            boolean going1Success3 = checkSuccessFile(going1ImgFile3, GISP3_COMInfoArray[comIndex].strCRDA_CODE);
            if (backSuccess3 && going1Success3) {
                isSuccess = true;
            }
            if (!isDayTheme) {
                themeOffset = 10000;
            }
            if (isSuccess) {
                this.mRequestedILS = true;
            } else if (this.mILSRequestList.contains(String.valueOf(this.mRGData.iRenderingBg + themeOffset))) {
                this.mRequestedILS = true;
            } else {
                this.mILSRequestList.add(String.valueOf(this.mRGData.iRenderingBg + themeOffset));
                this.mRequestedILS = nativeDownloadRenderingImage(this.mRGData.iRenderingBg, this.mRGData.iRenderingArrow, isDayTheme);
            }
            this.mILSInfo.BackImageFilePath = backImgFile.getAbsolutePath();
            this.mILSInfo.ArrowImageFilePath1 = going1ImgFile3.getAbsolutePath();
            this.mILSInfo.ArrowImageFilePath2 = null;
            return isSuccess;
        }
    }

    /**
     * Static setter for the callback target, used by init with this object and by destroy with
     * null.
     */
    private static void setRGInstance(RGController self) {
        instance = self;
    }

    private String getRGStartVoiceString() {
        // Builds the start announcement from the selected route option and the arrival clock time,
        // which is now plus mRemainInfo.remainSeconds, formatted as hour and minute with a Korean
        // locale pattern. For example, 1,800 s left at 14:10 gives 2:40 in the 12-hour pattern. It
        // reads mRemainInfo without a null check, so mRemainInfo must exist when this is called,
        // and it returns an empty string when there is no planner or no option text.
        RoutePlanner routePlanner = this.mRPController;
        if (routePlanner != null) {
            String routeOption = routePlanner.getSelectedRouteOptionString();
            Date arrivalTime = new Date((((long) this.mRemainInfo.remainSeconds) * 1000) + System.currentTimeMillis());
            DateFormat hhmmTimeFormat = new SimpleDateFormat("h시 m분", Locale.KOREA);
            if (!TextUtils.isEmpty(routeOption)) {
                return String.format("%s로 안내합니다. 도착 예정시각은 %s 입니다", routeOption, hhmmTimeFormat.format(arrivalTime));
            }
            return "";
        }
        return "";
    }

    private synchronized void loadGISP3Infos() {
        // The flag together with synchronized makes repeated calls for one route do nothing. Every
        // table is nulled before the native fill so that a table left unset for this route cannot
        // keep entries from the previous one.
        if (!this.mLoadGISP3Info) {
            this.mLoadGISP3Info = true;
            GISP3_RGCodeInfoArray = null;
            GISP3_HWInfoArray = null;
            GISP3_RNDInfoArray = null;
            GISP3_COMInfoArray = null;
            GISP3_LANEInfoArray = null;
            GISP3_CongInfoArray = null;
            GISP3_AdasILSInfoArray = null;
            GISP3_AdasVoiceInfoArray = null;
            GISP3_ForceReRouteInfoArray = null;
            // the native side fills the GISP3_* arrays for the selected route
            nativeGetMozenRGAddedInfo(this.mSelectedRouteIdx);
            // Highway info is rebuilt only when the native side supplied highway entries. The
            // turn-by-turn list is rebuilt in any case, then the congestion item count and items
            // are written to the debug log, or a single line saying there are none.
            if (GISP3_HWInfoArray != null) {
                updateHighwayInfo();
            }
            updateTBTItems();
            BackOfficeController2 backOfficeController = OBNManager.getInstance().getBackOfficeController(this.mServiceId);
            if (backOfficeController != null) {
                if (GISP3_CongInfoArray != null) {
                    backOfficeController.addDebugLog("정체 구간 아이템 수 " + GISP3_CongInfoArray.length);
                    int i = 0;
                    while (i < GISP3_CongInfoArray.length) {
                        backOfficeController.addDebugLog(GISP3_CongInfoArray[i].toString());
                        i++;
                    }
                    return;
                }
                backOfficeController.addDebugLog("정체 구간 없음");
            }
        }
    }

    private void updateTBTItems() {
        // Feeds the route code and highway tables plus the planner's route detail into
        // TBTInfoUtil, so the list is rebuilt synchronously here. The posted Runnable then reads
        // the finished list. With no planner, listeners receive a null list instead.
        if (this.mTBTInfoUtil == null) {
            this.mTBTInfoUtil = new TBTInfoUtil();
        }
        if (this.mRPController != null) {
            this.mTBTInfoUtil.setRGDataList(GISP3_RGCodeInfoArray, GISP3_HWInfoArray, this.mRPController.getRouteDetailInfo(this.mSelectedRouteIdx));
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RGTurnByTurnItemInfo[] tbtItemInfos = RGController.this.mTBTInfoUtil.getTBTItemInfos();
                    for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                        listener.onTurnByTurnListChanged(tbtItemInfos);
                    }
                }
            });
            return;
        }
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                    listener.onTurnByTurnListChanged(null);
                }
            }
        });
    }

    private void updateHighwayInfo() {
        // With no highway table, listeners and getHighwayItems get an empty array rather than
        // null.
        if (GISP3_HWInfoArray == null) {
            this.mHighwayInfos = new RGHighwayInfo[0];
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                        listener.onHighWayInfoChanged(RGController.this.mHighwayInfos);
                    }
                }
            });
            return;
        }
        RGDataKOR rGDataKOR = this.mRGData;
        if (rGDataKOR != null) {
            // A frame value of 65535 becomes toll index 0, and any other value is kept as the toll
            // index sent with later reroute requests. With no frame, the previous index stays.
            if (rGDataKOR.hwTollidx == 65535) {
                this.mHighwayEnterTollId = 0;
            } else {
                this.mHighwayEnterTollId = this.mRGData.hwTollidx;
            }
        }
        this.mHighwayInfos = new RGHighwayInfo[GISP3_HWInfoArray.length];
        for (int i = 0; i < GISP3_HWInfoArray.length; i++) {
            this.mHighwayInfos[i] = new RGHighwayInfo();
            this.mHighwayInfos[i].name = GISP3_HWInfoArray[i].pName;
            this.mHighwayInfos[i].distanceMeterToGoal = GISP3_HWInfoArray[i].nStartDist;
            this.mHighwayInfos[i].IOType = GISP3_HWInfoArray[i].byIOType;
            this.mHighwayInfos[i].SACount = GISP3_HWInfoArray[i].bySACount;
            this.mHighwayInfos[i].serviceType = GISP3_HWInfoArray[i].byServiceType;
            this.mHighwayInfos[i].groupNum = GISP3_HWInfoArray[i].groupNum;
            this.mHighwayInfos[i].fee = GISP3_HWInfoArray[i].nHighFee;
            this.mHighwayInfos[i].startVertex = GISP3_HWInfoArray[i].shVertexIndex;
            this.mHighwayInfos[i].endVertex = GISP3_HWInfoArray[i].shEvertexIndex;
            this.mHighwayInfos[i].groupStartVertex = GISP3_HWInfoArray[i].shGVertexIndex;
            this.mHighwayInfos[i].groupEndVertex = GISP3_HWInfoArray[i].shGEvertexIndex;
            this.mHighwayInfos[i].sectionSpeed = GISP3_HWInfoArray[i].shSpeed;
            this.mHighwayInfos[i].farDirName = GISP3_HWInfoArray[i].pFarName;
            this.mHighwayInfos[i].nearDirName = GISP3_HWInfoArray[i].pNearName;
            if (GISP3_HWInfoArray[i].pServiceData != null && GISP3_HWInfoArray[i].pServiceData.length > 0) {
                this.mHighwayInfos[i].serviceData = new String[GISP3_HWInfoArray[i].pServiceData.length];
                // Service codes are turned into lowercase hexadecimal strings without padding. For
                // example, 26 becomes "1a" and 4096 becomes "1000".
                for (int j = 0; j < GISP3_HWInfoArray[i].pServiceData.length; j++) {
                    this.mHighwayInfos[i].serviceData[j] = Integer.toHexString(GISP3_HWInfoArray[i].pServiceData[j].shServiceData);
                }
            }
        }
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                    listener.onHighWayInfoChanged(RGController.this.mHighwayInfos);
                }
            }
        });
    }

    private void updateTurnPoint(boolean force) {
        // A forced call always posts, and it rebuilds from the turn-by-turn list when there is no
        // frame, the mode is RG_STATE_TOSTART (9) or there is no current icon (255). A normal call
        // skips RG_STATE_NORG, RG_STATE_DEROUTE and RG_STATE_DEROUTE_ING frames and posts only on
        // change. Exceptions are printed and dropped, so one bad frame cannot stop the later
        // update steps.
        try {
            if (this.mNearTurnInfo == null) {
                this.mNearTurnInfo = new RGTurnPointInfo();
            }
            if (this.mFarTurnInfo == null) {
                this.mFarTurnInfo = new RGTurnPointInfo();
            }
            if (this.mTurnPointUpdateRun == null) {
                this.mTurnPointUpdateRun = new TurnPointUpdateRun();
            }
            if (force) {
                if (this.mRGData == null || this.mRGData.cRGMode == 9 || this.mRGData.curIcon == 255) {
                    updateTurnPointInfoFromTBTList();
                }
                this.mHandler.post(this.mTurnPointUpdateRun);
            } else if (this.mRGData == null || this.mRGData.cRGMode == 11 || this.mRGData.cRGMode == 5 || this.mRGData.cRGMode == 7) {
                return;
            } else {
                boolean isChanged = true;
                if (this.mRGData.cRGMode != 9 && this.mRGData.curIcon != 255) {
                    LonLat curDir = null;
                    LonLat nextDir = null;
                    // A zero longitude or latitude means no icon position, so the turn info gets a
                    // null location.
                    if (!(this.mRGData.curIconPosLon == 0 || this.mRGData.curIconPosLat == 0)) {
                        curDir = new LonLat(this.mRGData.curIconPosLon, this.mRGData.curIconPosLat);
                    }
                    if (!(this.mRGData.nextIconPosLon == 0 || this.mRGData.nextIconPosLat == 0)) {
                        nextDir = new LonLat(this.mRGData.nextIconPosLon, this.mRGData.nextIconPosLat);
                    }
                    // Distances are truncated, not rounded. For example, 347 m with truncation 10
                    // gives 340, and with truncation 50 gives 300.
                    int nearDistance = (this.mRGData.curDistance / this.mTurnPointMeterTruncation) * this.mTurnPointMeterTruncation;
                    int farDistance = (this.mRGData.nextDistance / this.mTurnPointMeterTruncation) * this.mTurnPointMeterTruncation;
                    boolean isNearChanged = this.mNearTurnInfo.update(this.mRGData.curIcon, curDir, nearDistance, this.mRGData.nodeName, this.mRGData.nearDirName, this.mRGData.farDirName, null, this.mRGData.curTollFare, this.mRGData.nCurIdx);
                    // The non-short-circuit | makes sure the far turn info is always updated, even
                    // when the near one already changed.
                    boolean isTurnChanged = isNearChanged | this.mFarTurnInfo.update(this.mRGData.nextIcon, nextDir, farDistance, this.mRGData.nodeName2, this.mRGData.nearDirName2, this.mRGData.farDirName2, null, this.mRGData.nextTollFare, this.mRGData.nNextIdx);
                    this.mNearTurnInfo.VirtualDrive = this.mRGData.virtualPos == 1;
                    this.mFarTurnInfo.VirtualDrive = this.mRGData.virtualPos == 1;
                    // A far turn with zero distance, no icon and the valid flag still set is
                    // marked invalid. isChanged stays true, so exactly one post carries the
                    // invalidated far turn.
                    if (this.mFarTurnInfo.RemainDistanceMeterToTurn == 0 && this.mFarTurnInfo.TurnIcon == 255 && this.mFarTurnInfo.IsValid) {
                        this.mFarTurnInfo.IsValid = false;
                    } else {
                        isChanged = isTurnChanged;
                    }
                } else {
                    updateTurnPointInfoFromTBTList();
                }
                if (isChanged) {
                    this.mHandler.post(this.mTurnPointUpdateRun);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTurnPointInfoFromTBTList() {
        // Builds the near and far turns from the first two list items. Each distance is the last
        // known remaining route distance minus the item's TotalDistanceMeter, truncated. For
        // example, 12,000 - 11,253 = 747 gives 740 with truncation 10.
        RGTurnByTurnItemInfo[] tbtItemInfos;
        if (this.mTBTInfoUtil != null && (tbtItemInfos = this.mTBTInfoUtil.getTBTItemInfos()) != null && tbtItemInfos.length > 0) {
            if (tbtItemInfos.length > 0) {
                int rem_dist = this.mLastRemainDistance - tbtItemInfos[0].TotalDistanceMeter;
                int remainDistanceMeter = (rem_dist / this.mTurnPointMeterTruncation) * this.mTurnPointMeterTruncation;
                if (this.mNearTurnInfo != null) {
                    this.mNearTurnInfo.update(tbtItemInfos[0].TurnIcon, null, remainDistanceMeter, tbtItemInfos[0].InterSectionName, tbtItemInfos[0].NearDirName, tbtItemInfos[0].FarDirName, tbtItemInfos[0].FacilityName, 0, tbtItemInfos[0].ShapeIndex);
                }
            }
            if (tbtItemInfos.length > 1) {
                int rem_dist2 = this.mLastRemainDistance - tbtItemInfos[1].TotalDistanceMeter;
                int remainDistanceMeter2 = (rem_dist2 / this.mTurnPointMeterTruncation) * this.mTurnPointMeterTruncation;
                SettingsStore settingsStore = this.mSettingController;
                // When the setting says the next turn distance is not measured from the current
                // location, the far distance is made relative to the near turn. For example, 2,100
                // - 740 = 1,360.
                if (settingsStore != null && !settingsStore.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true)) {
                    remainDistanceMeter2 -= this.mNearTurnInfo.RemainDistanceMeterToTurn;
                }
                if (this.mFarTurnInfo != null) {
                    this.mFarTurnInfo.update(tbtItemInfos[1].TurnIcon, null, remainDistanceMeter2, tbtItemInfos[1].InterSectionName, tbtItemInfos[1].NearDirName, tbtItemInfos[1].FarDirName, tbtItemInfos[1].FacilityName, 0, tbtItemInfos[1].ShapeIndex);
                }
            } else {
                this.mFarTurnInfo = new RGTurnPointInfo();
            }
        }
    }

    private void updateHighwayRemainInfo(boolean force) {
        if (this.mRGData != null) {
            if (this.mHighWayRemainInfo == null) {
                this.mHighWayRemainInfo = new RGHighWayRemainInfo();
            }
            // RGHighWayRemainInfo.update reports whether the highway flag, the current highway
            // index or the passed distance changed, and only a change or a forced call posts. The
            // posted Runnable skips every listener while the frame is null.
            boolean isChanged = this.mHighWayRemainInfo.update(this.mRGData.onExpressWay == 1, this.mRGData.hwCurIdx, this.mRGData.hwPassedDist);
            if (isChanged || force) {
                if (this.mHighwayRemainUpdateRun == null) {
                    this.mHighwayRemainUpdateRun = new HighwayRemainUpdateRun();
                }
                this.mHandler.post(this.mHighwayRemainUpdateRun);
            }
        }
    }

    private void updateILS() {
        // Showing requires a route shape index of 0 or more, a nonzero rendering type, the image
        // files on disk and no hide request. Index is iRenderingBg, plus 10000 at night, the same
        // key that downloadILS stores.
        if (this.mRGData != null) {
            if (this.mILSInfo == null) {
                this.mILSInfo = new RGILSInfo();
            }
            if (this.mRGData.routeShapeIdx < 0 || this.mRGData.cRenderingType == 0) {
                this.mILSInfo.Showing = false;
            } else {
                this.mILSInfo.Showing = downloadILS() && !this.mHideCurrenILS;
            }
            int curILSIndex = this.mILSInfo.Index;
            if (this.mMapController == null) {
                this.mMapController = OBNManager.getInstance().getMapController(this.mServiceId);
            }
            MapController2 mapController2 = this.mMapController;
            boolean isDayTheme = true;
            if (mapController2 != null) {
                isDayTheme = mapController2.isDayTheme();
            }
            this.mILSInfo.Index = this.mRGData.iRenderingBg + (isDayTheme ? 0 : 10000);
            int distanceMeter = (this.mRGData.curDistance / 10) * 10;
            // While the same image stays shown, the largest distance seen is the denominator. For
            // example, first 800 m gives 100%, then 200 m gives 25%. Any larger distance resets
            // the denominator and gives 100%. If both values are 0, the NaN quotient casts to 0.
            if (this.mILSInfo.Showing && curILSIndex == this.mILSInfo.Index) {
                if (this.mILSTotalRemainDistance < distanceMeter) {
                    this.mILSTotalRemainDistance = distanceMeter;
                }
                double percent = (((double) distanceMeter) / ((double) this.mILSTotalRemainDistance)) * 100.0d;
                this.mILSInfo.RemainDistancePercent = (int) (percent > 100.0d ? 100.0d : percent);
            } else {
                this.mILSInfo.RemainDistancePercent = 100;
                this.mILSTotalRemainDistance = distanceMeter;
            }
            // A new image index clears the hide request from hideCurrentILS, so hiding lasts only
            // for the image that was showing. ILS info is posted on every call, even without
            // change.
            if (curILSIndex != this.mILSInfo.Index) {
                this.mHideCurrenILS = false;
            }
            if (this.mILSUpdateRun == null) {
                this.mILSUpdateRun = new ILSUpdateRun();
            }
            this.mHandler.post(this.mILSUpdateRun);
        }
    }

    private void updateRGCongestion(RGCongestionKOR data, boolean force) {
        // With congestion turned off, the call returns before storing anything, so
        // mRGCongestionKOR keeps its earlier value. With it on, the passed data, even null,
        // replaces the stored data.
        if (this.mSettingController == null || this.mSettingController.getBooleanValue("SETTING_RG_USE_CONGESTION", true)) {
            this.mRGCongestionKOR = data;
            if (this.mCongestionInfo == null) {
                this.mCongestionInfo = new RGCongestionInfo();
            }
            // A congestion start farther than 2500 m arms a single reroute, which
            // checkPeriodReroute fires once the start is closer than 2500 m.
            if (data != null && data.remainDistanceToStart > 2500) {
                this.mNeedToRerouteForCongestion = true;
            }
            if (this.mCongestionInfo.update(data) || force) {
                if (this.mCongestionUpdateRun == null) {
                    this.mCongestionUpdateRun = new CongestionUpdateRun();
                }
                this.mHandler.post(this.mCongestionUpdateRun);
            }
        }
    }

    private void updateLaneInfo(boolean force) {
        // Lane info is skipped in RG_STATE_NORG and both deroute modes. iLaneCnt is used as an
        // index into GISP3_LANEInfoArray, and a negative or too large value, or no table, sends
        // null lane info on every such frame.
        if (this.mRGData != null && this.mRGData.cRGMode != 11 && this.mRGData.cRGMode != 5 && this.mRGData.cRGMode != 7) {
            int laneCount = this.mRGData.iLaneCnt;
            int laneDistance = this.mRGData.iLaneJCTDist;
            // The car counts as on a highway only when onExpressWay is nonzero and hwCurIdx is not
            // 255.
            boolean isOnHighway = this.mRGData.onExpressWay != 0 && this.mRGData.hwCurIdx != 255;
            if (this.mLaneUpdateRun == null) {
                this.mLaneUpdateRun = new LaneUpdateRun();
            }
            if (GISP3_LANEInfoArray == null || GISP3_LANEInfoArray.length <= laneCount || laneCount < 0) {
                this.mLaneInfo = null;
                this.mHandler.post(this.mLaneUpdateRun);
                return;
            }
            if (this.mLaneInfo == null) {
                this.mLaneInfo = new RGLaneInfo();
            }
            if (this.mLaneInfo.update(GISP3_LANEInfoArray[laneCount], laneDistance, isOnHighway) || force) {
                this.mHandler.post(this.mLaneUpdateRun);
            }
        }
    }

    private void updateSpeed(boolean force) {
        if (this.mRGData != null) {
            boolean isVirtual = this.mRGData.virtualPos == 1;
            // In simulation, speed is posted on every frame even when unchanged. A virtual
            // position reporting speed 0 is ignored, so the last real speed stays.
            if (this.mSpeed != this.mRGData.curSpeed || this.mRGData.isSimul == 1 || force) {
                if (this.mSpeedUpdateRun == null) {
                    this.mSpeedUpdateRun = new SpeedUpdateRun();
                }
                if (!isVirtual || this.mRGData.curSpeed != 0) {
                    this.mSpeed = this.mRGData.curSpeed;
                    this.mHandler.post(this.mSpeedUpdateRun);
                }
            }
        }
    }

    private void updateSafeInfo(boolean force) {
        if (this.mRGData != null) {
            if (this.mSafeInfo == null) {
                this.mSafeInfo = new RGSafeInfo();
            }
            LonLat camPos = new LonLat(this.mRGData.camPosLon1, this.mRGData.camPosLat1);
            // In simulation with no camera average speed, the current speed is written back into
            // the frame, so later readers of iCamAvgSpeed see it as well.
            if (this.mRGData.iCamAvgSpeed == 0 && this.mRGData.isSimul == 1) {
                this.mRGData.iCamAvgSpeed = this.mRGData.curSpeed;
            }
            if (this.mSafeInfo.update(this.mRGData.iCamIcon, this.mRGData.iSafeIcon, this.mRGData.iSpeedLimit, this.mRGData.curSpeed, this.mRGData.iCamAvgSpeed, this.mRGData.iCamRemainDist, this.mRGData.iCamRemainTime, this.mRGData.iOverSpeed == 1, camPos, this.mRGData.curveAngle, this.mRGData.fuelCutSlope, this.mRGData.seatBeltCamRemainDist) || force) {
                if (this.mSafeInfoUpdateRun == null) {
                    this.mSafeInfoUpdateRun = new SafeInfoUpdateRun();
                }
                this.mHandler.post(this.mSafeInfoUpdateRun);
            }
        }
    }

    private void updateRemainInfo(boolean force) {
        // Without a frame, or in RG_STATE_TOSTART, the remain info shows the last known distance
        // and time with no road or shape index, and the address at the car position. Otherwise
        // only positive frame values replace the stored last values. Exceptions are printed and
        // dropped.
        try {
            if (this.mRemainInfo == null) {
                this.mRemainInfo = new RGRemainInfo();
            }
            if (this.mRGData == null || this.mRGData.cRGMode == 9) {
                if (this.mMapController != null) {
                    this.mRemainInfo.currentAddress = this.mMapController.getAddress(this.mMapController.getCarLocation());
                }
                this.mRemainInfo.distanceMeter = this.mLastRemainDistance;
                this.mRemainInfo.distanceMeterReal = this.mLastRemainDistance;
                this.mRemainInfo.remainSeconds = this.mLastRemainTimeSeconds;
                this.mRemainInfo.currenRouteShapeIdx = -1;
                this.mRemainInfo.currentRoadName = null;
                this.mRemainInfo.currentRoadKind = 0;
            } else {
                if (this.mRGData.remainDist > 0) {
                    this.mRemainInfo.distanceMeter = this.mRGData.remainDist;
                    this.mLastRemainDistance = this.mRGData.remainDist;
                } else {
                    this.mRemainInfo.distanceMeter = this.mLastRemainDistance;
                }
                if (this.mRGData.remainTimeByFiltering > 0) {
                    this.mRemainInfo.remainSeconds = this.mRGData.remainTimeByFiltering;
                    this.mLastRemainTimeSeconds = this.mRGData.remainTimeByFiltering;
                } else {
                    this.mRemainInfo.remainSeconds = this.mLastRemainTimeSeconds;
                }
                this.mRemainInfo.currenRouteShapeIdx = this.mRGData.routeShapeIdx;
                // The percent uses the untruncated distance. For example, total 50,000 and
                // remaining 12,345 give 37,655 / 50,000 = 75.31, so 75, while distanceMeter shows
                // 12,340 and distanceMeterReal keeps 12,345. With no positive total, percent and
                // total are left unchanged.
                if (this.mTotalRemainDistance > 0) {
                    this.mRemainInfo.percent = (int) (((float) (this.mTotalRemainDistance - this.mRemainInfo.distanceMeter)) / ((float) this.mTotalRemainDistance) * 100.0f);
                    this.mRemainInfo.totalDistanceMeter = this.mTotalRemainDistance;
                }
                int realDistance = this.mRemainInfo.distanceMeter;
                this.mRemainInfo.distanceMeterReal = realDistance;
                this.mRemainInfo.distanceMeter = realDistance / this.mTurnPointMeterTruncation * this.mTurnPointMeterTruncation;
                this.mRemainInfo.currentRoadName = this.mRGData.currentRoadName;
                this.mRemainInfo.currentRoadKind = this.mRGData.currentRoadKind;
                // The address is looked up again when the frame's admin code differs or no address
                // is known. The code is stored only with a non-empty address, so a failed lookup
                // repeats on every frame, and the address callback is posted in both cases.
                if (this.mCurrentAdminCode != this.mRGData.adminCode || TextUtils.isEmpty(this.mCurrentAddress) || this.mRemainInfo.currentAddress == null) {
                    if (this.mMapController != null) {
                        String newAddress = this.mMapController.getAddress(this.mMapController.getCarLocation());
                        if (!TextUtils.isEmpty(newAddress)) {
                            this.mCurrentAddress = newAddress;
                            this.mRemainInfo.currentAddress = this.mCurrentAddress;
                            this.mCurrentAdminCode = this.mRGData.adminCode;
                        }
                    }
                    if (this.mAddressUpdateRun == null) {
                        this.mAddressUpdateRun = new AddressUpdateRun();
                    }
                    this.mHandler.post(this.mAddressUpdateRun);
                }
            }
            if (this.mTotalRemainInfoUpdateRun == null) {
                this.mTotalRemainInfoUpdateRun = new TotalRemainInfoUpdateRun();
            }
            this.mHandler.post(this.mTotalRemainInfoUpdateRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMapSafeIcon() {
        // Both map camera icons and positions are copied from the frame, and a post is made on
        // every call, even when there is no frame and the old values stay.
        if (this.mMapSafeIconInfo == null) {
            this.mMapSafeIconInfo = new RGMapSafeIconInfo();
        }
        if (this.mRGData != null) {
            this.mMapSafeIconInfo.SafeIcon1 = this.mRGData.camIcon1;
            this.mMapSafeIconInfo.SafePos1 = new LonLat(this.mRGData.camPosLon1, this.mRGData.camPosLat1);
            this.mMapSafeIconInfo.SafeIcon2 = this.mRGData.camIcon2;
            this.mMapSafeIconInfo.SafePos2 = new LonLat(this.mRGData.camPosLon2, this.mRGData.camPosLat2);
        }
        if (this.mMapSafeIconUPdateRun == null) {
            this.mMapSafeIconUPdateRun = new MapSafeIcontUpdateRun();
        }
        this.mHandler.post(this.mMapSafeIconUPdateRun);
    }

    private void checkPeriodReroute() {
        // Runs only during a real drive with an active route and a registered instance. Beyond the
        // base class period reroute switch, it also runs when stored congestion data reports
        // highway or city highway and the route has congestion items.
        boolean isCongestion;
        if (this.mRGData != null && this.mRGData.isSimul != 1 && this.mHasRoute && instance != null) {
            if (this.mRGCongestionKOR == null || !this.mRGCongestionKOR.onHighwayCityHighway() || GISP3_CongInfoArray == null || GISP3_CongInfoArray.length <= 0) {
                isCongestion = false;
            } else {
                isCongestion = true;
            }
            if (mUsePeriodReroute || isCongestion) {
                // types of 100 and above mark a car that is (nearly) standing still
                this.mInTurnPointType = 0;
                // Positive when the car moved toward the goal since the last frame.
                int remainDrop = this.mPrevRemainDist - this.mRGData.remainDist;
                // Off the highway, being within 150 m of the crossroad gives type 1, or 101 at 5
                // or less speed. A current turn between 1 and 499 m away replaces that with type
                // 2, or 102. For example, curDistance 300 at speed 40 gives 2.
                if (this.mRGData.onExpressWay == 0 || this.mRGData.hwCurIdx == 255) {
                    this.mDistanceFromPrevIC = 0;
                    if (this.mRGData.remainToCrossRoad < 150) {
                        if (this.mRGData.curSpeed > 5) {
                            this.mInTurnPointType = 1;
                        } else {
                            this.mInTurnPointType = 101;
                        }
                    }
                    if (this.mRGData.curDistance > 0 && this.mRGData.curDistance < 500) {
                        if (this.mRGData.curSpeed > 5) {
                            this.mInTurnPointType = 2;
                        } else {
                            this.mInTurnPointType = 102;
                        }
                    }
                } else {
                    // Counts the highway item from the start of the list. For example, hwTotCnt 8
                    // and hwCurIdx 5 give item 2. On the same item the drops add up: 300 + 250 =
                    // 550, which is under 700 and gives type 3.
                    int curHighwayIdx = (this.mRGData.hwTotCnt - 1) - this.mRGData.hwCurIdx;
                    if (curHighwayIdx == this.mCurrentHighwayIndex) {
                        this.mDistanceFromPrevIC += remainDrop;
                    } else {
                        this.mDistanceFromPrevIC = 0;
                        this.mCurrentHighwayIndex = curHighwayIdx;
                    }
                    if (this.mRGData.hwPassedDist < 2000 || (this.mDistanceFromPrevIC > 0 && this.mDistanceFromPrevIC < 700)) {
                        if (this.mRGData.curSpeed > 5) {
                            this.mInTurnPointType = 3;
                        } else {
                            this.mInTurnPointType = 103;
                        }
                    }
                }
                if (this.mInTurnPointType == 0) {
                    if (this.mRGData.curSpeed > 5) {
                        this.mInTurnPointType = 0;
                    } else {
                        this.mInTurnPointType = 100;
                    }
                }
                // Stored before the early returns below so that the next frame's drop is measured
                // from this frame.
                this.mPrevRemainDist = this.mRGData.remainDist;
                // No reroute is requested while a camera or safety icon is active, while the
                // position is virtual, or at facility 1 or 8.
                if (this.mRGData.iCamIcon != 255 || this.mRGData.iSafeIcon != 255 || this.mRGData.virtualPos == 1) {
                    return;
                }
                if (this.mRGData.facility == 1 || this.mRGData.facility == 8) {
                    return;
                }
                // Counts whole minutes since the last check. For example, 119 s gives 1 and 59 s
                // gives 0.
                long periodMinute = (System.currentTimeMillis() - this.mPeriodCheckTime) / 1000 / 60;
                // The armed congestion reroute fires once, at least a minute after the last check,
                // and asks the planner to plan again with the currently selected option. It does
                // not return, so the checks below still run in the same frame.
                if (this.mNeedToRerouteForCongestion && this.mRGCongestionKOR != null && this.mRGCongestionKOR.remainDistanceToStart < 2500 && periodMinute >= 1) {
                    this.mNeedToRerouteForCongestion = false;
                    this.mPeriodCheckTime = System.currentTimeMillis();
                    this.mRerouteShapedIdx = this.mRGData.routeShapeIdx;
                    BackOfficeController2 backOfficeController = OBNManager.getInstance().getBackOfficeController(this.mServiceId);
                    if (backOfficeController != null) {
                        backOfficeController.addDebugLog(String.format("정체 구간 강제 재탐색 %d m", this.mRGCongestionKOR.remainDistanceToStart));
                    }
                    this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (RGController.this.mRPController != null) {
                                RGController.this.mRPController.requestRPChangedOption(RGController.this.mRPController.getSelectedRouteOption());
                            }
                        }
                    });
                }
                Log.i("RGController", "route shape " + this.mRGData.routeShapeIdx);
                // Forced reroute entries fire when the car reaches their shape index, unless a
                // reroute was already requested at that index. A match under one minute is only
                // logged. A match after a minute requests a period reroute and returns.
                final GISP3_RgForceReRouteInfo[] infoArray = GISP3_ForceReRouteInfoArray;
                if (infoArray != null) {
                    for (int i = 0; i < infoArray.length; i++) {
                        int shapeIdx = infoArray[i].shapeIdx;
                        if (shapeIdx != this.mRerouteShapedIdx && shapeIdx == this.mRGData.routeShapeIdx) {
                            BackOfficeController2 backOfficeController2 = OBNManager.getInstance().getBackOfficeController(this.mServiceId);
                            if (backOfficeController2 != null) {
                                backOfficeController2.addDebugLog(String.format("강제 재탐색 %d time %d 분", this.mRGData.routeShapeIdx, periodMinute));
                            }
                            if (periodMinute >= 1) {
                                this.mPeriodCheckTime = System.currentTimeMillis();
                                this.mRerouteShapedIdx = this.mRGData.routeShapeIdx;
                                this.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, Object> param = RGController.this.getCurrentRPOption();
                                        if (RGController.this.mRPController != null) {
                                            RGController.this.mRPController.requestPeriodRP(param);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }
                }
                if (this.mSettingController != null) {
                    boolean isUseHiPass = this.mSettingController.getBooleanValue("SETTING_CAR_HIPASS", true);
                    HashMap<String, Object> param = getCurrentRPOption();
                    // On an expressway with the hi-pass setting on, icon 50 within 1000 m makes a
                    // reroute due after one minute instead of the full period from the base class.
                    // The parameters are built now, but the timestamp and the shape index are
                    // written when the Runnable runs.
                    if (this.mRGData.onExpressWay == 1 && isUseHiPass && this.mRGData.curIcon == 50 && this.mRGData.curDistance < 1000) {
                        if (periodMinute >= 1) {
                            this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    RGController.this.mPeriodCheckTime = System.currentTimeMillis();
                                    if (RGController.this.mRGData != null) {
                                        RGController.this.mRerouteShapedIdx = RGController.this.mRGData.routeShapeIdx;
                                    } else {
                                        RGController.this.mRerouteShapedIdx = -1;
                                    }
                                    if (RGController.this.mRPController != null) {
                                        RGController.this.mRPController.requestPeriodRP(param);
                                    }
                                }
                            });
                        }
                    } else if (periodMinute >= mPeriodRouteMinuite) {
                        this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RGController.this.mPeriodCheckTime = System.currentTimeMillis();
                                if (RGController.this.mRGData != null) {
                                    RGController.this.mRerouteShapedIdx = RGController.this.mRGData.routeShapeIdx;
                                } else {
                                    RGController.this.mRerouteShapedIdx = -1;
                                }
                                if (RGController.this.mRPController != null) {
                                    RGController.this.mRPController.requestPeriodRP(param);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void updateWaypoint() {
        // Runs two waypoint checks that need the settings, the util controller and a frame. The
        // first applies to a real drive and uses the alert radius. The second uses an icon and the
        // travel time, and it applies whenever the current or next icon is a waypoint icon.
        if (this.mSettingController != null && this.mUtilController != null && this.mRGData != null) {
            if (this.mRGData.isSimul == 0) {
                int alertRadius = this.mSettingController.getIntValue("SETTING_RG_WAYPOINT_ALERT_RADIUS_METER", 0);
                // nativeGetInWayPtNum returns 1 or 2 when that waypoint lies within the given
                // radius, and that number picks slot 0 or 1 of mWaypoints.
                int inWayNum = nativeGetInWayPtNum(alertRadius);
                if (inWayNum == 1 || inWayNum == 2) {
                    if (this.mWaypoints == null) {
                        return;
                    }
                    final int inWayIndex = inWayNum - 1;
                    if (this.mWaypoints.length <= inWayIndex) {
                        return;
                    }
                    final Waypoint waypoint = this.mWaypoints[inWayIndex];
                    // the second waypoint is only announced once the first one has been passed
                    if (inWayNum == 2) {
                        Waypoint firstWaypoint = this.mWaypoints[0];
                        if (firstWaypoint != null && !firstWaypoint.IsPassed) {
                            return;
                        }
                    }
                    // Listeners decide whether the waypoint counts as reached, and any one
                    // listener returning true is enough. Then the waypoint is marked passed, the
                    // sound plays, a deroute with the waypoint flag replans the rest of the route
                    // and onWaypointArrived follows. Until a listener agrees, onWaypointArriving
                    // is posted on every frame inside the radius.
                    if (waypoint != null && !waypoint.IsPassed) {
                        final int remainDist = this.mUtilController.getDistanceMeter(this.mCurrentLonLat, waypoint.Location);
                        this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isPassed = false;
                                for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                                    isPassed |= listener.onWaypointArriving(inWayIndex, waypoint, remainDist);
                                }
                                if (isPassed) {
                                    waypoint.IsPassed = true;
                                    RGController.this.playEffectSound("GD000908");
                                    HashMap<String, Object> param = new HashMap<>();
                                    param.put("toll_idx", Integer.valueOf(RGController.this.mHighwayEnterTollId));
                                    param.put("waypoint", Boolean.TRUE);
                                    if (RGController.this.mRPController != null) {
                                        RGController.this.mRPController.requestDerouteRP(param);
                                    }
                                    for (RouteGuidanceListener listener2 : RGController.this.mRGStateListener) {
                                        listener2.onWaypointArrived(inWayIndex, waypoint);
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // Icons 104 and 105, current or next, trigger the automatic check. Its radius is the
            // distance covered in the configured seconds. For example, 72 km/h is 20 m/s, and 20 ×
            // 10 s gives 200 m.
            boolean isInWayCurIcon = this.mRGData.curIcon == 104 || this.mRGData.curIcon == 105;
            if (this.mRGData.nextIcon == 104 || this.mRGData.nextIcon == 105) {
                isInWayCurIcon = true;
            }
            if (isInWayCurIcon) {
                int inWayArrivingCriteriaSecond = this.mSettingController.getIntValue("SETTING_RG_WAYPOINT_ARRIVING_CRITERIA_SECOND", 0);
                int inWayNum2 = nativeGetInWayPtNum((int) (this.mSpeed / 3.6d * inWayArrivingCriteriaSecond));
                if (inWayNum2 == 1 || inWayNum2 == 2) {
                    final Waypoint waypoint = this.mWaypoints[inWayNum2 - 1];
                    // Unlike the listener path, the waypoint is marked passed at once on this
                    // thread, before the post, so the next frame cannot announce it again. No
                    // deroute is requested here.
                    if (waypoint != null && !waypoint.IsPassed && this.mRGData.isSimul == 0) {
                        waypoint.IsPassed = true;
                        playEffectSound("GD000908");
                        this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                                    listener.onWaypointArrived(inWayNum2 - 1, waypoint);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void updateRGData(RGDataKOR data) {
        // Receives every normalized frame. The display position is copied for waypoint distance
        // checks, and exceptions are printed and dropped so that one bad frame does not stop later
        // frames.
        try {
            if (data != null) {
                this.mCurrentLonLat.Lon = data.mmDispLon;
                this.mCurrentLonLat.Lat = data.mmDispLat;
            }
            // When next turn distances are not measured from the current location, nextDistance is
            // made relative to the current turn inside the passed frame. For example, cur 300 and
            // next 1,100 give 800. It is left unchanged when next is smaller than cur.
            if (!(this.mSettingController == null || this.mSettingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true) || data == null || data.nextDistance < data.curDistance)) {
                data.nextDistance -= data.curDistance;
            }
            // While a route exists, an RG_STATE_NORG frame replaces only the mode and speed of the
            // stored frame, so the last turn, remaining and highway values stay available for
            // display.
            if (data == null || !this.mHasRoute || data.cRGMode != 11 || this.mRGData == null) {
                this.mRGData = data;
            } else {
                this.mRGData.cRGMode = 11;
                this.mRGData.curSpeed = data.curSpeed;
            }
            // Each step reads the frame stored above. checkPeriodReroute runs last, so any reroute
            // it posts is queued after every notification from this frame.
            updateRGState();
            updateTurnPoint(false);
            updateWaypoint();
            updateLaneInfo(false);
            updateSpeed(false);
            updateSafeInfo(false);
            updateILS();
            updateRemainInfo(false);
            updateHighwayRemainInfo(false);
            updateMapSafeIcon();
            checkPeriodReroute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onRgDataUpdated(RGDataKOR data) {
        // Called by the native side for each frame, and it does nothing until init has set the
        // instance. A frame with no turn distances and no icon takes the remaining route distance
        // as its turn distance. Then an empty icon with a distance, outside RG_STATE_DEROUTE,
        // becomes icon 103. For example, remainDist 4,200 gives curDistance 4,200 and curIcon 103.
        // data must not be null.
        RGController controller = instance;
        if (!(controller == null || controller.mRGStateListener == null)) {
            if (data.nextDistance == 0 && data.curDistance == 0 && data.curIcon == 255) {
                data.curDistance = data.remainDist;
            }
            if (data.curIcon == 255 && data.curDistance != 0 && data.cRGMode != 5) {
                data.curIcon = 103;
            }
            controller.updateRGData(data);
        }
    }

    static void onRgCongestionUpdated(RGCongestionKOR data) {
        // Native entry for congestion updates, which are never forced, so listeners hear only
        // about changes.
        RGController controller = instance;
        if (!(controller == null || controller.mRGStateListener == null)) {
            controller.updateRGCongestion(data, false);
        }
    }

    @Override
    public HashMap<String, Object> getCurrentRPOption() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("toll_idx", Integer.valueOf(this.mHighwayEnterTollId));
        param.put("init_remain_time", Integer.valueOf(this.mEstimatedTimeSecondForRP));
        param.put("current_remain_time", Integer.valueOf(this.mRGData != null ? this.mRGData.remainTimeByFiltering : this.mEstimatedTimeSecondForRP));
        param.put("in_turn_point_type", Integer.valueOf(this.mInTurnPointType));
        return param;
    }

    @Override
    public void init(Context context, int serviceId, String path) {
        super.init(context, serviceId, path);
        this.RENDER_PATH = String.valueOf(path) + "/UserData/OBN/Route/";
        this.TTS_PATH = String.valueOf(path) + "/Nation/OBN/Sound/";
        this.mContext = context;
        nativeRGInitRGDataCallback();
        setRGInstance(this);
        if (!PowerTTS.getInstance().initTTS(this.TTS_PATH) && this.mSettingController != null) {
            this.mSettingController.setValue("SETTING_RG_VOICE_INDEX", 0);
        }
        SoundMgr.getInstance().setContext(context, serviceId);
        PowerTTS.getInstance().setContext(context, serviceId);
        SoundMgr.getInstance().setStateListener(this.mRGVoiceStatusListener);
        PowerTTS.getInstance().setStateListener(this.mRGVoiceStatusListener);
        this.mRPController = OBNManager.getInstance().getRPController(this.mServiceId);
        if (this.mRPController != null) {
            this.mRPController.addListener(this.mRPStateListener);
        }
        this.mMapController = OBNManager.getInstance().getMapController(this.mServiceId);
        if (this.mMapController != null) {
            this.mMapController.addListener(this.mMapStateListener);
        }
        this.mDownloadController = OBNManager.getInstance().getDownloadController(this.mServiceId);
        this.mDownloadController.addListener(this.mDownloadStateListener);
    }

    @Override
    public void playEffectSound(String effectName) {
        if (instance != null) {
            super.playEffectSound(effectName);
            SettingsStore settingsStore = OBNManager.getInstance().getSettingController(this.mServiceId);
            if (settingsStore == null || settingsStore.getIntValue("SETTING_RG_VOICE_INDEX", 0) != 1) {
                OggManager.playOGGEffectSound(effectName);
                return;
            }
            if ("GD000863".equals(effectName)) {
                PowerTTS.getInstance().playTTS("음성 안내를 시작합니다. 실제의 교통규제에 따라 주행하세요.", true, null);
                // The main road announcement here also resets the repeat timer used by
                // onRouteSelected, so the same road is not announced again within a minute.
                String mainRoadTTS = nativeRPGetMainRoadText();
                PowerTTS.getInstance().playTTS(mainRoadTTS, true, null);
                this.mLastMainRoad = mainRoadTTS;
                this.mLastMainRoadUpdatedTime = System.currentTimeMillis();
            } else if ("GD000895".equals(effectName)) {
                PowerTTS.getInstance().playTTS("교통 정보를 반영한 새로운 경로가 탐색되었습니다.", true, null);
                String changedRoadTTS = nativeRPGetChangedRoadText();
                PowerTTS.getInstance().playTTS(changedRoadTTS, true, null);
            } else if ("GD001900".equals(effectName)) {
                PowerTTS.getInstance().playTTS("GPS가 연결되었습니다.", true, null);
            } else if ("GD000862".equals(effectName)) {
                PowerTTS.getInstance().playTTS("경로를 이탈하여 재탐색 합니다.", true, null);
            } else if ("GD000819".equals(effectName)) {
                PowerTTS.getInstance().playTTS("목적지에 도착하였습니다.", true, null);
            } else if ("GD000908".equals(effectName)) {
                PowerTTS.getInstance().playTTS("경유지에 도착하였습니다. 다음 목적지로 안내합니다.", true, null);
            } else {
                OggManager.playOGGEffectSound(effectName);
            }
        }
    }

    @Override
    public boolean hasRouteInfo() {
        return this.mHasRoute;
    }

    @Override
    public boolean isOnHighway() {
        if (instance == null || this.mRGData == null || this.mRGData.onExpressWay != 1) {
            return false;
        }
        return true;
    }

    @Override
    public void clearRG() {
        if (instance != null) {
            super.clearRG();
            GISP3_RGCodeInfoArray = null;
            GISP3_HWInfoArray = null;
            GISP3_RNDInfoArray = null;
            GISP3_COMInfoArray = null;
            GISP3_LANEInfoArray = null;
            GISP3_CongInfoArray = null;
            GISP3_AdasVoiceInfoArray = null;
            GISP3_ForceReRouteInfoArray = null;
            if (this.mHasRoute) {
                stopTTS();
                SoundMgr.getInstance().stop();
            }
            this.mRGCongestionKOR = null;
            this.mEnterAdasRegion = false;
            this.mLoadGISP3Info = false;
            this.mNearTurnInfo = null;
            this.mFarTurnInfo = null;
            this.mRemainInfo = null;
            if (this.mMapSafeIconInfo != null) {
                this.mMapSafeIconInfo.SafeIcon1 = 255;
                this.mMapSafeIconInfo.SafeIcon2 = 255;
            }
            if (this.mRGData != null) {
                this.mRGData.curSpeed = 0;
                this.mRGData.nextDistance = 0;
                this.mRGData.curDistance = 0;
                this.mRGData.adminCode = 0;
                this.mRGData.roadName = null;
                this.mRGData.nodeName = null;
                this.mRGData.nearDirName = null;
                this.mRGData.farDirName = null;
                // The frame gets the route totals back, so the remaining display shows the whole
                // route, while icons and lanes get their empty values: 255 for icons, -1 for shape
                // index, lanes and rendering.
                this.mRGData.remainDist = this.mTotalRemainDistance;
                this.mRGData.remainTime = this.mTotalRemainTimeSeconds;
                this.mRGData.remainTimeByFiltering = this.mTotalRemainTimeSeconds;
                this.mRGData.routeShapeIdx = -1;
                this.mRGData.iLaneCnt = -1;
                this.mRGData.curIcon = 255;
                this.mRGData.iCamIcon = 255;
                this.mRGData.iSafeIcon = 255;
                this.mRGData.camIcon1 = 255;
                this.mRGData.camIcon2 = 255;
                this.mRGData.onExpressWay = 0;
                this.mRGData.iRenderingBg = -1;
                this.mLastRemainDistance = 0;
                this.mLastRemainTimeSeconds = 0;
                this.mIsStartRG = false;
                notifyAllInfo();
            }
            if (this.mMapController != null) {
                this.mMapController.removeMapSymbolByImageIndex(3, 0);
            }
        }
    }

    @Override
    public void setVolume(int volume) {
        if (instance != null) {
            super.setVolume(volume);
            PowerTTS.getInstance().setVolume(volume * 3);
            SoundMgr.getInstance().SetVolume(((float) volume) / 100.0f);
        }
    }

    @Override
    public void setVolumeMute(boolean isMute) {
        if (instance != null) {
            super.setVolumeMute(isMute);
            OggManager.setMute(isMute);
            PowerTTS.getInstance().setMute(isMute);
        }
    }

    @Override
    public void forceArriving() {
        super.forceArriving();
        SettingsStore settingsStore = this.mSettingController;
        if (settingsStore != null && settingsStore.getBooleanValue("SETTING_RG_USE_ARRIVED_SOUND", true)) {
            playEffectSound("GD000819");
        }
        int drivingPassedSeconds = (int) ((System.currentTimeMillis() - this.mRGStartTime) / 1000);
        int drivingPassedDistance = nativeGetMovedDist() - this.mMovedDistAtRGStart;
        if (drivingPassedDistance <= 0) {
            drivingPassedDistance = this.mTotalRemainDistance;
        }
        if (this.mRemainInfo != null) {
            this.mRemainInfo.distanceMeter = 0;
        }
        if (this.mRGData != null) {
            this.mRGData.remainDist = 0;
        }
        this.mTotalRemainDistance = 0;
        this.mLastRemainDistance = 0;
        for (RouteGuidanceListener listener : this.mRGStateListener) {
            listener.onArrived(drivingPassedSeconds, drivingPassedDistance);
        }
    }

    @Override
    public void stopTTS() {
        super.stopTTS();
        PowerTTS.getInstance().clearQueue();
    }

    @Override
    public void playTTSText(String text, TTSListener listener) {
        super.playTTSText(text, listener);
        PowerTTS.getInstance().playTTS(text, false, listener);
    }

    @Override
    public RGHighwayInfo[] getHighwayItems() {
        return this.mHighwayInfos;
    }

    @Override
    public void notifyAllInfo() {
        if (instance != null) {
            super.notifyAllInfo();
            notifySafeInfo();
            updateTBTItems();
            notifyRemainInfo();
            notifyTurnInfo();
            notifyHighwayInfo();
            notifyILSInfo();
            notifySpeedInfo();
            notifyLaneInfo();
            notifyCongestionInfo();
        }
    }

    @Override
    public void notifyCongestionInfo() {
        super.notifyCongestionInfo();
        updateRGCongestion(this.mRGCongestionKOR, true);
    }

    @Override
    public void notifyHighwayInfo() {
        if (instance != null) {
            super.notifyHighwayInfo();
            updateHighwayInfo();
            updateHighwayRemainInfo(true);
        }
    }

    @Override
    public void notifyILSInfo() {
        if (instance != null) {
            super.notifyILSInfo();
            updateILS();
        }
    }

    @Override
    public void notifyLaneInfo() {
        if (instance != null) {
            super.notifyLaneInfo();
            updateLaneInfo(true);
        }
    }

    @Override
    public void notifyRemainInfo() {
        if (instance != null) {
            super.notifyRemainInfo();
            updateRemainInfo(true);
        }
    }

    @Override
    public void notifySafeInfo() {
        if (instance != null) {
            super.notifySafeInfo();
            updateSafeInfo(true);
        }
    }

    @Override
    public void notifyTurnByTurnListInfo() {
        if (instance != null) {
            super.notifyTurnByTurnListInfo();
            updateTBTItems();
        }
    }

    @Override
    public void notifyTurnInfo() {
        if (instance != null) {
            super.notifyTurnInfo();
            updateTurnPoint(true);
        }
    }

    @Override
    public void notifySpeedInfo() {
        if (instance != null) {
            super.notifySpeedInfo();
            updateSpeed(true);
        }
    }

    @Override
    public void notifyWaypoint() {
        super.notifyWaypoint();
        updateWaypoint();
    }

    @Override
    public void hideCurrentILS() {
        super.hideCurrentILS();
        this.mHideCurrenILS = true;
        updateILS();
    }

    @Override
    public RGDrivingStatus getDrivingStatus() {
        RGDrivingStatus status = this.mRemainInfo != null ? new RGDrivingStatus(this.mRemainInfo) : new RGDrivingStatus();
        int drivingPassedSeconds = (int) ((System.currentTimeMillis() - this.mRGStartTime) / 1000);
        int drivingPassedDistance = nativeGetMovedDist() - this.mMovedDistAtRGStart;
        if (drivingPassedDistance <= 0) {
            drivingPassedDistance = this.mTotalRemainDistance - (this.mRemainInfo != null ? this.mRemainInfo.distanceMeter : this.mLastRemainDistance);
        }
        status.totalDistanceMeter = this.mTotalRemainDistance;
        status.totalTimeSeconds = this.mTotalRemainTimeSeconds;
        status.drivenTimeSeconds = drivingPassedSeconds;
        status.drivenMeter = drivingPassedDistance;
        return status;
    }

    @Override
    public void onSettingChanged(String key, Object value) {
        if (instance != null) {
            if ("SETTING_RG_GOAL_DISTANCE_METER".equals(key)) {
                nativeSetRGParam(25, this.mSettingController.getIntValue(key, 10));
            } else if ("SETTING_RG_TURN_POINT_METER_TRUNCATION".equals(key)) {
                // A value of zero or less becomes 1, because every truncation divides by this
                // field and integer division by zero would throw.
                this.mTurnPointMeterTruncation = this.mSettingController.getIntValue(key, 10);
                if (this.mTurnPointMeterTruncation <= 0) {
                    this.mTurnPointMeterTruncation = 1;
                }
            } else if ("SETTING_RG_HIGHWAY_SAFE_GUIDE_LIMIT_METER".equals(key)) {
                nativeSetRGOption(102, this.mSettingController.getIntValue(key, 300));
            } else if ("SETTING_RG_CROSSROAD_SAFE_GUIDE_LIMIT_METER".equals(key)) {
                nativeSetRGOption(103, this.mSettingController.getIntValue(key, 1000));
            } else if ("SETTING_RG_USE_CONGESTION".equals(key)) {
                // Turning congestion off clears the shown congestion at once on the caller's
                // thread, because the posted congestion Runnable skips its listeners while the
                // setting is off.
                if (!this.mSettingController.getBooleanValue("SETTING_RG_USE_CONGESTION", false)) {
                    for (RouteGuidanceListener listener : this.mRGStateListener) {
                        listener.onCongestionInfoChanged(null);
                    }
                }
            } else if ("SETTING_RG_USE_ADAS_ILS".equals(key)) {
                nativeSetRGOption(104, this.mSettingController.getBooleanValue("SETTING_RG_USE_ADAS_ILS", true) ? 1 : 0);
            } else if ("SETTING_RG_LANE_VOICE_GUIDE".equals(key)) {
                // The one lane voice setting drives two native options with the same value.
                nativeSetRGOption(29, this.mSettingController.getIntValue(key, 0));
                nativeSetRGOption(92, this.mSettingController.getIntValue(key, 0));
            }
            super.onSettingChanged(key, value);
        }
    }

    protected void updateRGState() {
        // Posts the mode handling for each frame, and sends onRGStarting once per route start when
        // a positive remaining distance first appears. mIsStartRG is cleared by onRouteSelected
        // and clearRG.
        if (this.mRGData == null) {
            return;
        }
        if (this.mRGStateUpdateRun == null) {
            this.mRGStateUpdateRun = new RGStateUpdateRun();
        }
        this.mHandler.post(this.mRGStateUpdateRun);
        if (!this.mIsStartRG && this.mRGData.remainDist > 0) {
            this.mIsStartRG = true;
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (RouteGuidanceListener listener : RGController.this.mRGStateListener) {
                        listener.onRGStarting();
                    }
                }
            });
        }
        SettingsStore settingsStore = OBNManager.getInstance().getSettingController(this.mServiceId);
        if (settingsStore != null && settingsStore.getIntValue("SETTING_RG_VOICE_INDEX", 0) == 1) {
            if (this.mRGData != null && this.mRGData.routeShapeIdx >= 0) {
                if (GISP3_AdasVoiceInfoArray != null && GISP3_AdasVoiceInfoArray.length > 0) {
                    // announce entering and leaving the high-precision map section
                    boolean isInAdasRegion = false;
                    // With the voice index at 1, the car is inside an ADAS region when
                    // routeShapeIdx lies within any entry's vertex range, bounds included. Only
                    // the change between inside and outside triggers an announcement. Without ADAS
                    // entries the flag resets to false, and with a negative shape index it is left
                    // as it was.
                    for (int i = 0; i < GISP3_AdasVoiceInfoArray.length; i++) {
                        GISP3_RgAdasVoiceInfo info = GISP3_AdasVoiceInfoArray[i];
                        int routeShapeIdx = this.mRGData.routeShapeIdx;
                        if (info.shVertexIndex <= routeShapeIdx && routeShapeIdx <= info.shEVertexIndex) {
                            isInAdasRegion = true;
                        }
                    }
                    if (!this.mEnterAdasRegion && isInAdasRegion) {
                        playTTSText("정밀지도 서비스 구간에 진입하였습니다. 예시내비가 만든 정밀지도의 상세한 안내를 경험해보세요.", null);
                    }
                    if (this.mEnterAdasRegion && !isInAdasRegion) {
                        playTTSText("정밀지도 서비스 구간이 종료되었습니다.", null);
                    }
                    this.mEnterAdasRegion = isInAdasRegion;
                    return;
                }
                this.mEnterAdasRegion = false;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.mRPController != null) {
            this.mRPController.removeListener(this.mRPStateListener);
            this.mRPController = null;
        }
        if (this.mMapController != null) {
            this.mMapController.removeListener(this.mMapStateListener);
            this.mMapController = null;
        }
        if (this.mDownloadController != null) {
            this.mDownloadController.removeListener(this.mDownloadStateListener);
            this.mDownloadController = null;
        }
        nativeRGReleaseRGDataCallback();
        PowerTTS.releaseInstance();
        SoundMgr.releaseInstance();
        this.mRGData = null;
        clearRG();
        setRGInstance(null);
        nativeRGDestroy();
    }
}
