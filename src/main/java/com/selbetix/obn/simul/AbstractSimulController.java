/*
 * Keeps the shared simulation state as plain flags: running, repeat, paused and speed. The
 * SimulationControl and Controller methods here either do nothing or only set or read those flags,
 * so a subclass overrides just the calls it drives. SimulController calls these base methods first
 * and then acts on its own engine.
 */
package com.selbetix.obn.simul;

import app.api.Controller;
import app.api.SimulationControl;

import android.content.Context;

import com.selbetix.obn.OBNManager;

import java.util.HashMap;

public abstract class AbstractSimulController implements SimulationControl, Controller {

    // 시뮬레이션 진행중 여부
    protected boolean mIsSimulRunning = false;
    protected boolean mIsRepeatMode = false;
    protected boolean mIsPaused = false;

    /**
     * Starts at 100. changeSpeed stores any value as given, including 0 or a negative number.
     */
    protected int mCurrentSpeed = 100;

    @Override
    public boolean checkPermission() {
        // 시뮬레이션 권한 확인
        return OBNManager.getInstance().checkPermission(512);
    }

    @Override
    public void init(Context context, int serviceId, String dataPath) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void activate() {

    }

    @Override
    public void changeRepeat(boolean isRepeat) {
        mIsRepeatMode = isRepeat;
    }

    @Override
    public boolean isRepeatMode() {
        return mIsRepeatMode;
    }

    @Override
    public void changeSpeed(int speed) {
        mCurrentSpeed = speed;
        // Only a positive speed clears the pause flag. A speed of 0 or below leaves mIsPaused as
        // it was.
        if (speed > 0) {
            mIsPaused = false;
        }
    }

    @Override
    public int getCurrentSpeed() {
        return mCurrentSpeed;
    }


    @Override
    public void startSimul(HashMap<String, Object> param) {
        mIsSimulRunning = true;
    }


    @Override
    public void stopSimul() {
        mIsSimulRunning = false;
    }


    @Override
    public void pauseSimul() {
        mIsPaused = true;
    }

    @Override
    public void changeMode(boolean isRecommndedMode) {

    }

    @Override
    public void changePos(float ratio) {

    }

    @Override
    public float getCurRatio() {
        // This default tracks no position. Subclasses that can seek return their own ratio.
        return 0;
    }


    @Override
    public boolean isSimulRunning() {
        return mIsSimulRunning;
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

}
