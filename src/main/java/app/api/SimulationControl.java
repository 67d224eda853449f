/*
 * Declares drive-simulation control: start with an options map, pause and stop, adjust speed,
 * position ratio, route mode and repeat, and query the current state.
 */
package app.api;

import java.util.HashMap;

public interface SimulationControl {
    void startSimul(HashMap<String, Object> options);

    boolean isSimulRunning();

    void pauseSimul();

    boolean isPaused();

    void stopSimul();

    void changeSpeed(int nSpeed);

    void changePos(float fPos);

    float getCurRatio();

    void changeMode(boolean bIgnoreRoute);

    void changeRepeat(boolean bRepeatMode);

    boolean isRepeatMode();

    int getCurrentSpeed();
}
