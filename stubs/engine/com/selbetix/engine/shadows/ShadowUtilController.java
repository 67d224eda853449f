package com.selbetix.engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of com.selbetix.obn.util.ko.UtilController: conversion
 * between WGS84 degrees and the engine's integer LonLat (degrees x 360000) and the distance
 * between two LonLat points (great circle, in thousandths of a meter as the engine reports it).
 */
@Implements(className = "com.selbetix.obn.util.ko.UtilController", isInAndroidSdk = false)
public class ShadowUtilController {

    @Implementation
    protected static void nativeConvertDegreeToLonLat(double rawLongitude, double rawLatitude, int[] lonLatArray) {
        lonLatArray[0] = EngineStandIn.toUnits(rawLongitude);
        lonLatArray[1] = EngineStandIn.toUnits(rawLatitude);
    }

    /** Fills [longitude, latitude] in degrees. */
    @Implementation
    protected static void nativeConvertLonLatToDegree(int lon, int lat, double[] latLonArray) {
        latLonArray[0] = EngineStandIn.toDegree(lon);
        latLonArray[1] = EngineStandIn.toDegree(lat);
    }

    @Implementation
    protected static long nativeGetDistance(int lon1, int lat1, int lon2, int lat2) {
        return Math.round(EngineStandIn.distanceMeter(lon1, lat1, lon2, lat2) * 1000.0);
    }
}
