/*
 * Provides location utilities on top of UtilBaseController: a day/night test driven by a monthly
 * sunrise/sunset table, a bounding-box check, and conversions between integer LonLat coordinates
 * and GPSLocation degree values done through three native methods. Zero in a coordinate field
 * means unset, so a conversion returns null when the coordinates it needs are zero.
 * getDistanceMeter and isSameLocation first normalize both arguments through the conversion
 * methods, so their results follow the same null, IndoorLocation and zero-coordinate rules.
 */
package com.selbetix.obn.util.ko;

import com.selbetix.obn.util.UtilBaseController;

import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.IndoorLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;

import java.util.Calendar;

public class UtilController extends UtilBaseController {
    /**
     * Zero marks an unset coordinate in every Lon/Lat and raw field check below, so a real
     * coordinate of exactly 0 is treated as missing.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Reads hour and minute of timeMil in the default time zone of Calendar.getInstance, then
     * compares minutes since midnight with the month's times. January example: sunrise 465, sunset
     * 1060; 07:30 gives 450, inside 435..465, so night; 12:00 gives 720, inside 465..1059, so day;
     * 17:40 gives 1060, not below sunset, so night.
     */
    @Override
    public boolean checkDayNight(long timeMil) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMil);

        // 월별 일몰(nSunset), 일출(nSunrise) 시각 (자정부터의 분 단위)
        int nCurTime = 0, nSunset = 0/*일몰*/, nSunrise = 0/*일출*/;
        nCurTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Calendar.MONTH는 0부터 시작하므로 1을 더함
        switch (calendar.get(Calendar.MONTH) + 1) {
            case 1:
                nSunset = 1060;
                nSunrise = 465;
                break;
            case 2:
                nSunset = 1090;
                nSunrise = 440;
                break;
            case 3:
                nSunset = 1120;
                nSunrise = 400;
                break;
            case 4:
                nSunset = 1150;
                nSunrise = 357;
                break;
            case 5:
                nSunset = 1175;
                nSunrise = 325;
                break;
            case 6:
                nSunset = 1195;
                nSunrise = 310;
                break;
            case 7:
                nSunset = 1195;
                nSunrise = 325;
                break;
            case 8:
                nSunset = 1165;
                nSunrise = 348;
                break;
            case 9:
                nSunset = 1120;
                nSunrise = 375;
                break;
            case 10:
                nSunset = 1075;
                nSunrise = 400;
                break;
            case 11:
                nSunset = 1041;
                nSunrise = 435;
                break;
            case 12:
                nSunset = 1035;
                nSunrise = 460;
                break;
            // Reached only for a month outside 1..12; both times then stay 0, the first test
            // matches only minute 0 and the day tests can never hold, so the result is night.
            default:
                break;
        }

        // Starts as night, so times matching neither test below, from sunset until 30 minutes
        // before sunrise, stay false.
        boolean bDay = false;
        // This test runs first, so the sunrise minute itself counts as night even though the day
        // test would also accept it.
        if (nCurTime >= nSunrise - 30 && nCurTime <= nSunrise) { // 일출 직전 30분부터 일출까지는 밤
            bDay = false;
        } else if ((nCurTime >= nSunset - 30 && nCurTime < nSunset) || (nCurTime >= nSunrise && nCurTime < nSunset)) { // 일출 이후부터 일몰 전까지는 낮
            bDay = true;
        }

        return bDay;
    }

    /**
     * Accepts only a LonLat whose integer Lon and Lat both lie inside the inclusive bounds below;
     * null and any other Location type give false.
     */
    @Override
    public boolean checkValidLocation(Location location) {
        if (location != null && location instanceof LonLat) {
            LonLat lonLat = (LonLat) location;

            if (lonLat.Lon >= 38880000 && lonLat.Lon <= 50400000
                    && lonLat.Lat <= 17640000 && lonLat.Lat >= 9960000) {
                return true;
            }
        }

        return false;
    }

    @Override
    public GPSLocation convertLocationToGpsLocation(Location location) {
        if (location == null) {
            return null;
        }

        // Tested before LonLat, so an IndoorLocation never reaches the conversion branches.
        if (location instanceof IndoorLocation) {
            return null;
        } else if (location instanceof LonLat) {
            LonLat lonLat = (LonLat) location;

            if (lonLat.Lon == DEFAULT_VALUE || lonLat.Lat == DEFAULT_VALUE) {
                return null;
            }

            double[] lonLatDegrees = new double[2];

            // The native call fills the caller-allocated array; index 0 is read as longitude and
            // index 1 as latitude, as the GPSLocation branch below shows.
            nativeConvertLonLatToDegree(lonLat.Lon, lonLat.Lat, lonLatDegrees);

            // A new object is returned, keeping the original integer Lon/Lat alongside the degree
            // values.
            GPSLocation gpsLocation = new GPSLocation(lonLatDegrees[0], lonLatDegrees[1]);
            gpsLocation.Lon = lonLat.Lon;
            gpsLocation.Lat = lonLat.Lat;

            // Speed, accuracy and heading are copied only when the LonLat is also a GPSLocation;
            // otherwise they stay as the constructor set them.
            if (location instanceof GPSLocation) {
                GPSLocation org = (GPSLocation) location;
                gpsLocation.SpeedKpH = org.SpeedKpH;
                gpsLocation.AccuracyMeter = org.AccuracyMeter;
                gpsLocation.HeadingDegree = org.HeadingDegree;
            }

            return gpsLocation;
        } else if (location instanceof GPSLocation) {
            GPSLocation gpsLocation = (GPSLocation) location;

            // This branch updates the caller's object in place and returns that same object.
            if (gpsLocation.RawLatitude != DEFAULT_VALUE && gpsLocation.RawLongitude != DEFAULT_VALUE)
                return gpsLocation;

            // Reached only when a raw coordinate is zero; both integer coordinates must then be
            // non-zero for the raw pair to be recomputed.
            if (gpsLocation.Lon == DEFAULT_VALUE || gpsLocation.Lat == DEFAULT_VALUE) {
                return null;
            }

            double[] lonLatDegrees = new double[2];

            nativeConvertLonLatToDegree(gpsLocation.Lon, gpsLocation.Lat, lonLatDegrees);

            // Lon/Lat 값으로 비어 있는 Raw 좌표를 채움
            gpsLocation.RawLongitude = lonLatDegrees[0];
            gpsLocation.RawLatitude = lonLatDegrees[1];

            return gpsLocation;
        } else {
            return null;
        }
    }

    /**
     * A LonLat with both coordinates non-zero is returned as the same instance, not a copy; one
     * with a zero coordinate falls through and can still be converted if it is also a GPSLocation
     * with raw values.
     */
    @Override
    public LonLat convertLocationToLonLat(Location location) {
        if (location == null) {
            return null;
        }

        if (location instanceof LonLat) {
            LonLat lonLat = (LonLat) location;

            if (lonLat.Lon != DEFAULT_VALUE && lonLat.Lat != DEFAULT_VALUE) {
                return lonLat;
            }
        }

        if (location instanceof GPSLocation) {
            GPSLocation gpsLocation = (GPSLocation) location;

            // Both raw degree values must be non-zero; the native call then writes integer
            // longitude to index 0 and latitude to index 1 of a fresh array, and a new LonLat is
            // built from them.
            if (gpsLocation.RawLongitude == DEFAULT_VALUE || gpsLocation.RawLatitude == DEFAULT_VALUE) {
                return null;
            }

            int[] lonLatArray = new int[2];

            nativeConvertDegreeToLonLat(gpsLocation.RawLongitude, gpsLocation.RawLatitude, lonLatArray);

            return new LonLat(lonLatArray[0], lonLatArray[1]);
        }

        // Other Location types, and LonLats with a zero coordinate that are not GPSLocations, end
        // here.
        return null;
    }

    /**
     * Converts both ends to integer LonLat and returns the native distance divided by 1000 with
     * truncation, e.g. 12345678 becomes 12345. If either end converts to null the result is 0, the
     * same value two identical points give.
     */
    @Override
    public int getDistanceMeter(Location startLocation, Location endLocation) {
        LonLat startLonLat = convertLocationToLonLat(startLocation);
        LonLat endLonLat = convertLocationToLonLat(endLocation);

        if (startLonLat != null && endLonLat != null) {
            long nRet = nativeGetDistance(startLonLat.Lon, startLonLat.Lat, endLonLat.Lon, endLonLat.Lat);
            return (int) (nRet / 1000);
        }

        return 0;
    }

    /**
     * Compares the raw degree pairs with exact double equality, so any tiny difference makes them
     * unequal and a null conversion on either side gives false. A GPSLocation argument that takes
     * the in-place branch gets its empty raw fields filled, so this check can change its
     * arguments.
     */
    @Override
    public boolean isSameLocation(Location location1, Location location2) {

        if (location1 == null || location2 == null) {
            return false;
        }

        // A GPSLocation is a LonLat and takes the LonLat branch, so it compares by the raw
        // coordinates computed from its Lon/Lat.
        GPSLocation gpsLocation1 = convertLocationToGpsLocation(location1);
        GPSLocation gpsLocation2 = convertLocationToGpsLocation(location2);

        if (gpsLocation1 != null && gpsLocation2 != null && gpsLocation1.RawLongitude == gpsLocation2.RawLongitude && gpsLocation1.RawLatitude == gpsLocation2.RawLatitude) {
            return true;
        }

        return false;
    }

    /**
     * Implemented in native code; fills nLonLatArray, which callers allocate with length 2.
     */
    static native void nativeConvertDegreeToLonLat(double dRawLogitude, double dRawLatitude, int[] nLonLatArray);

    /**
     * Native counterpart of the method above, filling a caller-allocated two-element double array.
     */
    static native void nativeConvertLonLatToDegree(int nLon, int nLat, double[] dLonLatArray);

    /**
     * Native distance between two integer coordinate pairs; getDistanceMeter divides its result by
     * 1000.
     */
    static native long nativeGetDistance(int nLon1, int nLat1, int nLon2, int nLat2);

}
