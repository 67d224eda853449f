package com.selbetix.obn.location.gps;

import android.annotation.TargetApi;
import android.location.OnNmeaMessageListener;

/**
 * NMEA listener of API 24 and later; hands every sentence to the location service.
 */
@TargetApi(24)
class NmeaListener24 implements OnNmeaMessageListener {
    private final LocationService mService;

    NmeaListener24(LocationService service) {
        mService = service;
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        mService.onNmeaMessage(message, timestamp);
    }
}
