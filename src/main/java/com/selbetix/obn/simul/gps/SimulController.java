/*
 * Runs either the native route simulation or a GPS replay from an NMEA file, chosen at each start
 * through mSimulMode. startSimul takes the GPS path when the parameters name a file and a location
 * controller is available. It then builds a GpsSimulator or FileGpsSimulator that feeds the
 * controller's NMEA listener, and puts the controller into simulation mode; otherwise it starts
 * the native engine. Every other control call checks mSimulMode and goes either to the native
 * methods or to the simulator. stopSimul tears the GPS path down and returns to route mode.
 */
package com.selbetix.obn.simul.gps;

import android.content.Context;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.location.gps.LocationController;
import com.selbetix.obn.simul.AbstractSimulController;

import java.util.HashMap;

/**
 * @brief 경로 시뮬레이션 컨트롤러
 */
public class SimulController extends AbstractSimulController {

    private static final int SIMUL_MODE_ROUTE = 0;
    private static final int SIMUL_MODE_GPS = 1;

    /**
     * Becomes SIMUL_MODE_GPS after a file simulator starts. stopSimul sets it back to route, so
     * later calls take the route branches again.
     */
    private int mSimulMode = SIMUL_MODE_ROUTE;

    private GpsSimulator mGpsSimulator = null;

    /**
     * Change notifications from the simulator are accepted and ignored.
     */
    private GpsSimulator.InvalidateListener mInvalidateListener = new GpsSimulator.InvalidateListener() {
        @Override
        public void invalidate() {
        }
    };

    @Override
    public void init(Context ctx, int serviceId, String dataPath) {
        super.init(ctx, serviceId, dataPath);
    }

    @Override
    public void destroy() {
        stopSimul();

        super.destroy();
    }

    /**
     * 경로 시뮬레이션 시작
     */
    @Override
    public void startSimul(HashMap<String, Object> param) {
        super.startSimul(param);

        if (!checkPermission()) {
            return;
        }

        // In GPS mode this returns the flag that super.startSimul has just set. An existing GPS
        // simulator is therefore stopped and released here, and the mode is back to route before a
        // new one is chosen.
        if (isSimulRunning()) {
            stopSimul();
        }

        if (param != null) {
            try {
                String gpsFileName = (String)param.get("NMEA_FILE");

                boolean isDr = false;
                // A missing or non-Boolean NMEA_DR throws on the cast or unboxing. The exception
                // is swallowed and isDr stays false.
                try {
                    isDr = (Boolean)param.get("NMEA_DR");
                } catch (Exception e){
                }

                LocationController lc = (LocationController)OBNManager.getInstance().getLocationController(1);
                if (null != lc) {
                    if (null != mGpsSimulator) {
                        mGpsSimulator.release();
                        mGpsSimulator = null;
                    }

                    // NMEA_DR picks the fixed-rate FileGpsSimulator. Otherwise GpsSimulator paces
                    // lines by their NMEA timestamps.
                    if (!isDr) {
                        mGpsSimulator = new GpsSimulator(gpsFileName, lc.getNmeaListener(), mInvalidateListener);
                    } else {
                        mGpsSimulator = new FileGpsSimulator(gpsFileName, lc.getNmeaListener(), mInvalidateListener);
                    }

                    // Real positioning is stopped so that only the simulated NMEA reaches the
                    // listener. stop() also drops the fix that the listener fills, and asking for
                    // the listener again sets it up anew.
                    lc.setGPSSimulMode(true);

                    lc.stop();
                    lc.getNmeaListener();

                    mGpsSimulator.startGPSSimul();
                    // The mode switches only after the simulator has started. If the file cannot
                    // be opened, the catch below leaves route mode in place and the native route
                    // simulation starts instead.
                    mSimulMode = SIMUL_MODE_GPS;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mSimulMode == SIMUL_MODE_ROUTE) {
            mIsSimulRunning = true;
            nativeSimulStart(mCurrentSpeed);
        } else {
            //gps simul start
            mIsSimulRunning =  true;
        }
    }

    /**
     * 경로 시뮬레이션 중지
     */
    @Override
    public void stopSimul() {
        super.stopSimul();
        if (mSimulMode == SIMUL_MODE_ROUTE) {
            nativeSimulQuit();
        } else {
            ((LocationController)OBNManager.getInstance().getLocationController(1)).setGPSSimulMode(false);

            if (null != mGpsSimulator) {
                mGpsSimulator.stopGPSSimul();
                mGpsSimulator.release();
            }
            mGpsSimulator = null;
            mSimulMode = SIMUL_MODE_ROUTE;
        }

        mIsSimulRunning = false;
    }

    @Override
    public void pauseSimul() {
        super.pauseSimul();

        if (mSimulMode == SIMUL_MODE_ROUTE) {
            // A pause in route mode is sent to the native engine as speed 0.
            nativeSimulChangeSpeed(0);
        } else {
            if (null != mGpsSimulator) {
                mGpsSimulator.pauseGPSSimul();
            }
        }
    }

    @Override
    public void changeMode(boolean isRecommndedMode) {

        if (mSimulMode == SIMUL_MODE_ROUTE) {
            nativeSimulChangeMode(isRecommndedMode);
        }
    }

    @Override
    public void changePos(float ratio) {

        if (mSimulMode == SIMUL_MODE_ROUTE) {
            nativeSimulChangePos(ratio);
        } else {
            if (null != mGpsSimulator) {
                // ratio is on the same 0 to 100 scale that getCurRatio returns, and setCurIdx
                // takes per mille. For example, 25.0 becomes 250, and in the default on-load mode
                // a 20000-byte file is then seeked to byte 5000.
                mGpsSimulator.setCurIdx((int)(ratio * 10.0f));
            }
        }
    }

    @Override
    public float getCurRatio() {
        if (mSimulMode == SIMUL_MODE_ROUTE) {
            float ratio = nativeSimulGetCurRatio();
            // A finished run that reports 100 while stopped is shown as 0, and any value above 100
            // is clamped.
            if (!mIsSimulRunning && ratio == 100.0f) {
                ratio = 0.0f;
            }
            ratio = Math.min(ratio, 100.0f);
            return ratio;
        } else {
            if (null != mGpsSimulator) {
                // getCurIdx is per mille in on-load mode, so 375 becomes 37.5.
                return mGpsSimulator.getCurIdx() / 10.0f;
            }
        }
        return 0;
    }

    @Override
    public void changeSpeed(int speed) {
        super.changeSpeed(speed);

        if (mSimulMode == SIMUL_MODE_ROUTE) {
            nativeSimulChangeSpeed(speed);
        } else {
            if (null != mGpsSimulator) {
                // GpsSimulator stores speed directly as its sleep unit in milliseconds, while
                // FileGpsSimulator maps only 50, 100 and 200. Speed 0 also pauses the replay, and
                // any other value resumes it.
                mGpsSimulator.setSpeed(speed);
                if (speed == 0) {
                    mGpsSimulator.pauseGPSSimul();
                } else {
                    mGpsSimulator.resumeGPSSimul();
                }
            }
        }
    }

    @Override
    public void changeRepeat(boolean isRepeat) {
        super.changeRepeat(isRepeat);

        if (mSimulMode == SIMUL_MODE_ROUTE) {
            nativeSimulChangeRepeat(isRepeat);
        }
    }

    @Override
    public boolean isSimulRunning() {
        if (mSimulMode == SIMUL_MODE_ROUTE) {
            // In route mode the native state is read and cached in the flag. In GPS mode the flag
            // set by startSimul and cleared by stopSimul is returned.
            mIsSimulRunning = nativeIsSimulRunning();
        }

        return mIsSimulRunning;
    }

    protected static native void nativeSimulStart(int speed);
    protected static native void nativeSimulQuit();
    protected static native void nativeSimulChangeSpeed(int speed);
    protected static native void nativeSimulChangeMode(boolean mode);
    protected static native void nativeSimulChangePos(float ratio);
    protected static native float nativeSimulGetCurRatio();
    protected static native void nativeSimulChangeRepeat(boolean isRepeat);
    protected static native boolean nativeIsSimulRunning();
}
