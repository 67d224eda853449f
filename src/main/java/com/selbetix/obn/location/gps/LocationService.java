package com.selbetix.obn.location.gps;

/**
 * Receiver of the NMEA sentences that the GPS chip reports, whichever framework listener delivered
 * them.
 */
public interface LocationService {
    public void onNmeaMessage(String nmea, long timestamp);
}
