/*
 * Bridges Android location sources to a native positioning engine and to the registered app
 * listeners, keeping one shared GPSLocation as the current state. NMEA sentences are decoded
 * natively and win over framework GPS fixes for NMEA_VALID_TIME after each valid sentence;
 * framework fixes then only refresh raw values. Each valid update notifies listeners, records a
 * map-matched position and re-arms mTimeoutRunnable, which marks the position invalid once fixes
 * stop. init() must run before start(), because start() needs mContext and the timeout path needs
 * mHandler. A successful start() opens a native traffic session, and stop() closes it, unregisters
 * every listener and clears the state.
 */
package com.selbetix.obn.location.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.format.DateFormat;

import app.device.DebugLog;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.service.BaseLocationService;
import app.api.LocationHelper;

import java.util.ArrayList;
import java.util.Date;

public class LocationController extends BaseLocationService implements LocationService {
    /**
     * Window in ms after a valid NMEA sentence during which framework GPS fixes only update the
     * raw coordinates and accuracy.
     */
    private static final int NMEA_VALID_TIME = 5000;
    private static final int GPS_TIMEOUT_INVALID = 10000;
    /**
     * Delay in ms from the last valid update to the first timeout tick; later ticks follow every
     * 1000 ms.
     */
    private static final int GPS_TIMEOUT_VIRTUAL_POS = 2000;
    private static final int GPS_PERIOD = 0;

    /**
     * Ten minutes in ms (600000); a last known GPS fix older than this is not used to seed the
     * position in start().
     */
    public static final int LOCATION_TIMEOUT = 10 * 60 * 1000;

    Context mContext = null;
    private int mControllerId;

    private LocationManager mLocationManager;
    private boolean mGpsStarted = false;
    GPSLocation gpsLocation = null;

    private long lastNmeaTime = 0;
    private Handler mHandler;

    private boolean simulMode=false;
    /**
     * Last map-matched position kept by recordMMPos(); the timeout runnable and validGPSForRP()
     * read its facility, validity and coordinates.
     */
    private MMPos lastMMPos;
    /**
     * Up to 15 recent map-matched positions, oldest first, each more than 2 m from the one stored
     * before it.
     */
    ArrayList<MMPos> lastGpsList = new ArrayList<>();

    private boolean isSavingLog=false;

    LocationHelper utilController = null;
    NmeaListener24 nmeaListener24 = null;
    NmeaListenerLegacy nmeaListenerLegacy = null;

    /**
     * Registered only below API 31; a stop event forces the state invalid with reason 4 and
     * reports a timeout to each listener before the validity change.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            // Events that arrive after stop() or before start() has created the state are ignored.
            if (mLocationManager == null || gpsLocation == null)
                return;

            if (event == GpsStatus.GPS_EVENT_STARTED) {
                DebugLog.i("GPS", "GPS_EVENT_STARTED");
            } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                DebugLog.i("GPS", "GPS_EVENT_STOPPED");
                gpsLocation.IsValid = false;
                gpsLocation.InvalidReason = 4;
                for (app.listener.LocationListener locListener : mLocationStateListener) {
                    locListener.onLocationTimeout();
                    locListener.onLocationValidChanged(false, 4);
                }
            } else if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
                DebugLog.i("GPS", "GPS_EVENT_FIRST_FIX");
            }
        }
    };

    /**
     * Receives framework GPS fixes requested in start() with zero minimum time and distance, so
     * every fix arrives here.
     */
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (gpsLocation == null)
                return;

            // NMEA data is still fresh, so only the raw values are taken from this fix
            if (System.currentTimeMillis() < lastNmeaTime + NMEA_VALID_TIME) {
                gpsLocation.AccuracyMeter = (int) location.getAccuracy();
                gpsLocation.RawLongitude = location.getLongitude();
                gpsLocation.RawLatitude = location.getLatitude();
                return;
            }

            // Reached when no valid NMEA sentence came within the last NMEA_VALID_TIME, so the
            // whole state is rebuilt from this fix.
            updateGpsFromLocation(location);

            // The change to valid is reported before IsValid is set to true below, so listeners
            // see it only on the invalid-to-valid edge.
            if (!gpsLocation.IsValid) {
                gpsLocation.InvalidReason = 0;
                for (app.listener.LocationListener locListener : mLocationStateListener) {
                    locListener.onLocationValidChanged(true, 0);
                }
            }

            gpsLocation.TimeMillis = location.getTime();
            gpsLocation.IsAGPS = false;
            gpsLocation.IsValid = true;
            // On this path both satellite counts are set to the constant 5 instead of being read
            // from the fix.
            gpsLocation.FixSatellites = 5;
            gpsLocation.TotalSatellites = 5;

            Date date = new Date(gpsLocation.TimeMillis);
            // DateFormat.format uses the default time zone; the digits parse as integers, so a
            // leading zero is lost.
            int gpsDate = Integer.parseInt((String) DateFormat.format("yyMMdd", date));
            // Time is packed as HHmmss times 1000, e.g. "093015" parses to 93015 and becomes
            // 93015000.
            int gpsTime = Integer.parseInt((String) DateFormat.format("HHmmss", date)) * 1000;
            // Heading and speed are passed scaled by ten; altitude is always 0 on this path.
            nativeSetGPSPosition(gpsLocation.Lon, gpsLocation.Lat, 0, gpsLocation.HeadingDegree * 10, gpsLocation.SpeedKpH * 10,
                    gpsDate, gpsTime, gpsLocation.AccuracyMeter, gpsLocation.TotalSatellites, gpsLocation.FixSatellites, gpsLocation.IsValid);

            for (app.listener.LocationListener locListener : mLocationStateListener) {
                locListener.onLocationChanged(gpsLocation);
            }

            recordMMPos();

            // A valid fix resets the miss counter and restarts the timeout, so the first tick
            // comes 2 s after the latest fix.
            timeoutCount = 0;
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler.postDelayed(mTimeoutRunnable, GPS_TIMEOUT_VIRTUAL_POS);
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Gives a coarse position only while the state is still seeded from a last known location
     * (IsAGPS); such updates stay invalid and are not sent to the native engine.
     */
    private LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (gpsLocation == null)
                return;

            if (gpsLocation.IsAGPS) {
                // Satellite counts are cleared and IsAGPS kept true so listeners can tell this
                // coarse update from a real fix.
                updateGpsFromLocation(location);
                gpsLocation.FixSatellites = 0;
                gpsLocation.TotalSatellites = 0;
                gpsLocation.IsValid = false;
                gpsLocation.IsAGPS = true;
                for (app.listener.LocationListener locListener : mLocationStateListener) {
                    locListener.onLocationChanged(gpsLocation);
                }
            } else {
                // a real GPS position is available, network updates are no longer needed
                mLocationManager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Reads the native map-matching result as 12 ints in a fixed order; when the native call
     * fails, valid becomes 0 and routeShapeIdx -1, and the remaining fields keep their defaults.
     */
    public static MMPos getMMPos() {
        MMPos mmPos = new MMPos();
        int[] out = new int[12];
        if(nativeGetMMInfo(out)) {
            mmPos.LonLat = new LonLat(out[0], out[1]);
            mmPos.angle = out[2];
            mmPos.speed = out[3];
            mmPos.valid = out[4];
            mmPos.routeShapeIdx = out[5];
            mmPos.linkType = out[6];
            mmPos.roadType = out[7];
            mmPos.facility = out[8];
            mmPos.hdop = out[9];
            mmPos.isSucceed = out[10];
            mmPos.time = out[11];
        }
        else {
            mmPos.valid = 0;
            mmPos.routeShapeIdx = -1;
        }
        return mmPos;
    }

    /**
     * Stores the position only when it is valid and more than 2 m from the last stored one; the
     * result of getMMPos() is returned either way so callers can read its facility.
     */
    private MMPos recordMMPos() {
        MMPos pos = getMMPos();
        if(pos.valid == 1
                && (lastMMPos == null || utilController.getDistanceMeter(lastMMPos.LonLat, pos.LonLat) > 2)) {
            //lastMMPos 값 세팅
            lastMMPos = pos;
            lastGpsList.add(pos);
            // Drops the oldest entry so the list holds at most 15 positions.
            if(lastGpsList.size() > 15) {
                lastGpsList.remove(0);
            }
        }
        return pos;
    }

    /**
     * Fills speed, accuracy, heading and projected coordinates from an Android Location; a fix
     * with a longitude or latitude of exactly 0 is skipped entirely.
     */
    private void updateGpsFromLocation(Location loc) {
        if (gpsLocation == null || loc == null || loc.getLongitude() == 0 || loc.getLatitude() == 0)
            return;

        gpsLocation.RawLongitude = loc.getLongitude();
        gpsLocation.RawLatitude = loc.getLatitude();

        // m/s to km/h, truncated: 10 m/s gives 36, and 2.9 m/s gives 10.44, stored as 10.
        gpsLocation.SpeedKpH = (int) (loc.getSpeed() * 3.6);
        gpsLocation.AccuracyMeter = (int) loc.getAccuracy();
        gpsLocation.HeadingDegree = (int) loc.getBearing();
        if (utilController != null) {
            // Lon and Lat are zeroed first, so a failed conversion leaves 0 rather than the
            // previous coordinates; without utilController they keep their old values.
            gpsLocation.Lon = 0;
            gpsLocation.Lat = 0;
            LonLat lonLat = utilController.convertLocationToLonLat(gpsLocation);
            if (lonLat != null) {
                gpsLocation.Lon = lonLat.Lon;
                gpsLocation.Lat = lonLat.Lat;
            }
        }
    }

    /**
     * Decodes one NMEA sentence natively into 8 ints: lon, lat, speed in tenths, heading,
     * accuracy, fix and total satellites, and a validity flag at index 7.
     */
    private void handleNmea(long timestamp, String nmea) {
        // In GPS simulation mode the played sentences are taken although the receiver is stopped.
        if(!mGpsStarted && !simulMode)
            return;

        boolean posChanged = false;

        int[] out = new int[8];
        // A false return means the sentence produced no output, and the state stays unchanged.
        if (nativeSetNMEA(nmea, out)) {
            int validGps = out[7];
            boolean isValidGpsData = (validGps == 1);
            // Updated before the null check, so a valid sentence still suppresses full framework
            // fixes while no state exists.
            if(isValidGpsData)
                lastNmeaTime = System.currentTimeMillis();

            if(gpsLocation == null)
                return;

            // 0 means valid; 2 and 3 come from the map-matched facility code below.
            int inVldReason = 0;

            if (isValidGpsData) {
                if (gpsLocation.Lon != out[0]) {
                    gpsLocation.Lon = out[0];
                    posChanged = true;
                }

                if (gpsLocation.Lat != out[1]) {
                    gpsLocation.Lat = out[1];
                    posChanged = true;
                }

                // Speed arrives in tenths, e.g. 365 becomes 36; only lon, lat, speed and heading
                // changes count as movement for listener notification.
                if (gpsLocation.SpeedKpH != out[2] / 10) {
                    gpsLocation.SpeedKpH = out[2] / 10;
                    posChanged = true;
                }

                if (gpsLocation.HeadingDegree != out[3]) {
                    gpsLocation.HeadingDegree = out[3];
                    posChanged = true;
                }

                gpsLocation.AccuracyMeter = out[4];
                gpsLocation.FixSatellites = out[5];
                gpsLocation.TotalSatellites = out[6];
                gpsLocation.IsAGPS=false;
            }

            // Recorded even for invalid sentences, so its facility can decide the invalid reason
            // below.
            MMPos pos = this.recordMMPos();

            if (!gpsLocation.IsValid) {
                if(validGps== 1) {
                    // GPS 정상상태로 변화
                    inVldReason = 0;
                    gpsLocation.IsValid = true;
                    gpsLocation.InvalidReason = inVldReason;
                    for (app.listener.LocationListener locListener : mLocationStateListener) {
                        locListener.onLocationValidChanged(true, inVldReason);
                    }
                }
            }
            else {
                // An invalid sentence flips the state to invalid only for facility 1 (reason 3) or
                // 8 (reason 2); otherwise the state stays valid until the timeout runnable acts.
                if(!isValidGpsData && pos != null) {
                    // the map-matched facility decides the invalid reason
                    int facility = pos.facility;
                    if (facility == 1) {
                        inVldReason = 3;
                    } else if (facility == 8) {
                        inVldReason = 2;
                    }

                    if (inVldReason > 0) { // GPS 정상상태에서 비정상 상태로 변화된 경우임.
                        gpsLocation.IsValid = false;
                        gpsLocation.InvalidReason = inVldReason;
                        for (app.listener.LocationListener locListener : mLocationStateListener) {
                            locListener.onLocationValidChanged(false, inVldReason);
                        }
                    }
                }
            }

            if(posChanged) {
                for (app.listener.LocationListener locListener : mLocationStateListener) {
                    locListener.onLocationChanged(gpsLocation);
                }
            }

            // Only valid sentences re-arm the timeout, so a run of invalid sentences lets the
            // timeout ticks start.
            if(isValidGpsData) {
                timeoutCount = 0;
                mHandler.removeCallbacks(mTimeoutRunnable);
                mHandler.postDelayed(mTimeoutRunnable, GPS_TIMEOUT_VIRTUAL_POS);
            }
            if(lastGpsList.size() > 15)
                lastGpsList.remove(0);
        }
    }

    @Override
    public void onNmeaMessage(final String nmea, final long timestamp) {
        handleNmea(timestamp, nmea); }

    /**
     * This creates gpsLocation if it is missing. The GPS log player (SimulController) feeds its
     * sentences through this listener on every API level, so it is created here when start() has
     * not made one (before start(), after stop(), and on API 24 and later).
     */
    public GpsStatus.NmeaListener getNmeaListener() {
        // Each getter below creates only what is missing, so repeated calls reuse the same state
        // and listener.
        if(gpsLocation == null)
            gpsLocation = new GPSLocation();
        if(utilController == null)
            utilController = OBNManager.getInstance().getUtilController(mControllerId);
        if(nmeaListenerLegacy == null)
            nmeaListenerLegacy = new NmeaListenerLegacy(this);

        return nmeaListenerLegacy;
    }

    @Override
    public void addListener(app.listener.LocationListener locationStateListener) {
        // A new listener immediately receives the current state, if any, instead of waiting for
        // the next update.
        super.addListener(locationStateListener);

        if(locationStateListener != null && gpsLocation != null) {
            locationStateListener.onLocationChanged(gpsLocation);
        }
    }

    @Override
    public void destroy() {
        // An active native log is stopped first so the logging flag is cleared.
        if (isSavingLog) {
            stopLog();
        }

        // With the context cleared, a later start() returns false.
        mContext = null;
        mHandler = null;

        utilController = null;
        super.destroy();
    }

    @Override
    public boolean endTraffic() {
        nativeEndTraffic();

        return super.endTraffic();
    }

    public ArrayList<MMPos> getLastGPSList() { return lastGpsList; }

    @Override
    public com.selbetix.obn.common.Location getLastLocation() {
        // Returns the result of cloneLocation(), or null before start() or after stop().
        return gpsLocation != null ? gpsLocation.cloneLocation() : null;
    }

    @Override
    public void init(Context context, int serviceId, String dataPath) {
        super.init(context, serviceId, dataPath);
        mContext = context;
        mControllerId = serviceId;
        // The no-argument Handler binds to the calling thread's Looper, so init() must run on a
        // looper thread; timeout ticks run on that thread.
        mHandler = new Handler();
    }

    @Override
    public boolean isSavingLog() {
        return isSavingLog;
    }

    @Override
    public void saveLog(String path) {
        nativeSaveLog(path);
        // The flag lets destroy() know it must call stopLog().
        isSavingLog = true;
    }

    /**GPS simulation mode*/
    public void setGPSSimulMode(boolean flag) { simulMode = flag; }

    @Override
    public boolean start() {
        // Called even when the method later returns false.
        super.start();

        boolean ret = false;
        boolean gpsIsBest = false;

        if(mContext == null) {
            DebugLog.w("LocationController", "mContext is null");
            return false;
        }

        utilController = OBNManager.getInstance().getUtilController(mControllerId);

        try {
            // The manager is fetched once per start/stop cycle; the XTRA injection command goes
            // only with that first fetch, and any failure of it is ignored.
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                // Force XTRA data injection at start
                try {
                    Bundle bundle = new Bundle();
                    mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", bundle);
                } catch (Exception e) {
                }
            }

            if (mLocationManager == null) {
                DebugLog.w("LocationController", "mLocationManager is null");
                return false;
            }

            // Without fine location permission nothing is registered and start() returns false.
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                return false;

            // The status listener is removed before it is added, so repeated start() calls leave a
            // single registration, even on the already-started path below. From API 31 on,
            // LocationManager refuses the GpsStatus APIs, so the listener is only used below 31.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                mLocationManager.removeGpsStatusListener(gpsStatusListener);
                mLocationManager.addGpsStatusListener(gpsStatusListener);
            }

            // An already running controller returns true without registering again or reopening
            // the traffic session.
            if (mGpsStarted){
                DebugLog.w("LocationController", "already initialized");
                return true;
            }

            // Old registrations are removed first, so a retry after a start that returned false
            // leaves one registration per listener.
            mLocationManager.removeUpdates(gpsLocationListener);
            mLocationManager.removeUpdates(networkLocationListener);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(nmeaListener24 != null) {
                    mLocationManager.removeNmeaListener(nmeaListener24);
                    nmeaListener24 = null;
                }
            }
            else {
                if(nmeaListenerLegacy != null) {
                    mLocationManager.removeNmeaListener(nmeaListenerLegacy);
                    nmeaListenerLegacy = null;
                }
            }

            if (gpsLocation == null)
                gpsLocation = new GPSLocation();

            Criteria fineCrit = new Criteria();
            fineCrit.setAccuracy(Criteria.ACCURACY_FINE);
            // GPS updates are requested in both branches; only when GPS is the best enabled fine
            // provider do mGpsStarted and the return value become true.
            String provider = mLocationManager.getBestProvider(fineCrit, true);
            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_PERIOD, 0, gpsLocationListener);
                gpsIsBest = true;
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_PERIOD, 0, gpsLocationListener);
            }


            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nmeaListener24 = new NmeaListener24(this);
                mLocationManager.addNmeaListener(nmeaListener24);
            } else {
                nmeaListenerLegacy = new NmeaListenerLegacy(this);
                mLocationManager.addNmeaListener(nmeaListenerLegacy);
            }

            Location lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A GPS fix at most ten minutes old seeds the state; otherwise the newer of the
            // network and stale GPS fixes is used.
            if(lastKnownLocation != null && System.currentTimeMillis() - lastKnownLocation.getTime() <= LOCATION_TIMEOUT ) {
                updateGpsFromLocation(lastKnownLocation);
                // Seeded positions stay invalid and are flagged IsAGPS, which lets
                // networkLocationListener keep refining them until a real fix arrives.
                gpsLocation.IsValid=false;
                gpsLocation.IsAGPS=true;
            }
            else {
                Location locationNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (locationNetwork != null) {
                    if (lastKnownLocation != null
                            && locationNetwork.getTime() < lastKnownLocation.getTime()) {
                        updateGpsFromLocation(lastKnownLocation);
                    } else {
                        updateGpsFromLocation(locationNetwork);
                    }
                    gpsLocation.IsValid = false;
                    gpsLocation.IsAGPS = true;
                }
            }

            // While mGpsStarted is false, handleNmea() drops sentences unless simulation mode is
            // on.
            if(gpsIsBest) {
                mGpsStarted = true;
                DebugLog.d("LocationController", "start");
            }
            if(gpsLocation.IsAGPS) {
                for(app.listener.LocationListener listener : mLocationStateListener) {
                    listener.onLocationChanged(gpsLocation);
                }
            }

            // Network updates at most every 1000 ms or 1 m; networkLocationListener unregisters
            // itself on the first call after a real fix.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, networkLocationListener);
            ret = gpsIsBest;
        } catch (IllegalArgumentException e) {
                ret = gpsIsBest;
                e.printStackTrace();
                DebugLog.e("LocationController", "GPS error");
        }  catch (Exception e) {
            e.printStackTrace();
            DebugLog.e("LocationController", e.getLocalizedMessage());
        }

        // The native traffic session is opened only on a successful start.
        if(ret) startTraffic();

        DebugLog.w("LocationController", "start "+ret);
        return ret;
    }

    /**
     * Number of timeout ticks since the last valid update; reset to 0 by every valid fix or
     * sentence.
     */
    int timeoutCount = 0;
    /**
     * Fires 2 s after the last valid update, then every 1000 ms while GPS or simulation runs; each
     * tick reports a timeout and clears the native position.
     */
    Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if(gpsLocation==null)
                return;

            timeoutCount++;

            // The count first exceeds 8 on the ninth tick, 2 s + 8 x 1 s = 10 s after the last
            // update, and only then can reason 1 be reported.
            if(timeoutCount > 8 && gpsLocation.IsValid) {

                gpsLocation.IsValid=false;
                gpsLocation.InvalidReason=1;

                int inVldReason =1;
                if(lastMMPos != null ) {
                    int facility = lastMMPos.facility;
                    if (facility == 1) {
                        inVldReason = 3;
                    } else if (facility == 8) {
                        inVldReason = 2;
                    }
                }

                gpsLocation.InvalidReason=inVldReason;
                for (app.listener.LocationListener locListener : mLocationStateListener) {
                    locListener.onLocationValidChanged(false, inVldReason);
                }
            }

            for (app.listener.LocationListener locListener : mLocationStateListener) {
                locListener.onLocationTimeout();
            }

            // Before that, a still valid state becomes invalid at once when the last map-matched
            // facility is 1 (reason 3) or 8 (reason 2); reason 1 alone does not act here.
            if(gpsLocation.IsValid) {
                int inVldReason = 1;
                if(lastMMPos != null ) {
                    int facility = lastMMPos.facility;
                    if (facility == 1) {
                        inVldReason = 3;
                    } else if (facility == 8) {
                        inVldReason = 2;
                    }
                }
                if(inVldReason > 1) {
                    gpsLocation.InvalidReason=inVldReason;
                    gpsLocation.IsValid=false;
                    for (app.listener.LocationListener locListener : mLocationStateListener) {
                        locListener.onLocationValidChanged(false, inVldReason);
                    }
                }
            }

            // All zero values with valid false tell the native engine there is no current
            // position.
            nativeSetGPSPosition(0,0,0,0,0,0,0,0,0,0,false);

            // The chain stops once both GPS and simulation are off; stop() also removes any
            // pending tick.
            if(mGpsStarted || simulMode) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public boolean startTraffic() {
        OBNManager overlapAppManager = OBNManager.getInstance();
        // The session is keyed by the UUID from the utility controller for this service id.
        nativeStartTraffic(overlapAppManager.getUtilController(mControllerId).getUUID(mContext));
        return super.startTraffic();
    }

    @Override
    public void stop() {
        super.stop();

        // The traffic session is closed before the listeners are removed.
        endTraffic();

        if (mLocationManager != null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                mLocationManager.removeGpsStatusListener(gpsStatusListener);
            mLocationManager.removeUpdates(gpsLocationListener);
            mLocationManager.removeUpdates(networkLocationListener);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(nmeaListener24 != null) {
                    mLocationManager.removeNmeaListener(nmeaListener24);
                    nmeaListener24 = null;
                }
            }
            else {
                if(nmeaListenerLegacy != null) {
                    mLocationManager.removeNmeaListener(nmeaListenerLegacy);
                    nmeaListenerLegacy = null;
                }
            }
        }

        // Clearing the manager makes the next start() fetch it again and resend the XTRA command.
        mLocationManager = null;
        mHandler.removeCallbacks(mTimeoutRunnable);

        // With the state gone, listener callbacks and timeout ticks that still arrive return
        // early, and the next start() builds a fresh state.
        gpsLocation = null;
        mGpsStarted = false;

        DebugLog.w("LocationController", "stop");
    }

    @Override
    public void stopLog() {
        nativeStopLog();
        isSavingLog = false;
    }

    @Override
    public boolean validGPSForRP() {
        // True only for a real, valid fix, not a seeded one, with a valid map-matched position
        // that the utility controller accepts.
        if (gpsLocation == null
                || gpsLocation.IsAGPS
                || !gpsLocation.IsValid
                || lastMMPos == null
                || lastMMPos.valid != 1
                || !OBNManager.getInstance().getUtilController(mControllerId).checkValidLocation(lastMMPos.LonLat)) {
            return false;
        } else
            return true;
    }

    /**
     * Native entry points; nativeGetMMInfo fills a 12-int array and nativeSetNMEA an 8-int array,
     * in the orders read by getMMPos() and handleNmea().
     */
    private static native boolean nativeEndTraffic();
    private static native boolean nativeGetMMInfo(int[] pos);
    private static native void nativeSaveLog(final String logPath);
    private static native void nativeSetGPSPosition(int x, int y, int altitude, int course, int speed, long GPSDate, long GPSTime, int accuracy, int satCount, int fix, boolean valid);
    private static native boolean nativeSetNMEA(String gpsMsg, int[] retval);
    private static native boolean  nativeStartTraffic(String UUID);
    private static native void nativeStopLog();

}
