package app.api;

import app.listener.LocationListener;

import com.selbetix.obn.common.Location;

/**
 * The device position: start and stop of the positioning, its listeners, the last known position,
 * the GPS log and the traffic session that goes with a running position.
 */
public interface LocationController2 {

    public void addListener(LocationListener listener);

    public void removeListener(LocationListener listener);

    public boolean start();

    public void stop();

    public Location getLastLocation();

    /**
     * Whether the position is good enough to plan a route from it.
     */
    public boolean validGPSForRP();

    public boolean startTraffic();

    public boolean endTraffic();

    public void saveLog(String path);

    public void stopLog();

    public boolean isSavingLog();
}
