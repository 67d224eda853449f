package com.selbetix.obn.location.gps;

import android.location.GpsStatus;

/**
 * NMEA listener before API 24; hands every sentence to the location service.
 */
@SuppressWarnings("deprecation")
class NmeaListenerLegacy implements GpsStatus.NmeaListener {
    private final LocationService mService;

    NmeaListenerLegacy(LocationService service) {
        mService = service;
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        mService.onNmeaMessage(nmea, timestamp);
    }
}
