/*
 * Weather snapshot event for MAIConst.EVENT_CODE_WEATHER: an area name, integer readings for
 * temperature and its range, humidity, rain, snow and wind direction, and a float wind speed. It
 * starts with BODY_RESULT_CODE_OK.
 */
package com.selbetix.mai.event.rp;

import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.event.MAIEventBase;

public class MAIEventWeatherInfo extends MAIEventBase {
    public static final int BODY_RESULT_CODE_OK = 1000;
    public static final int BODY_RESULT_CODE_FAIL = 1001;

    public int weatherCode;
    /**
     * adminName is the only reference field and stays null until set, while every numeric field
     * starts at zero.
     */
    public String adminName;
    public int rainFall;
    public float windSpeed;
    public int windDir;
    public int temperature;
    public int minTemperature;
    public int maxTemperature;
    public int humidity;
    public int rainProb;
    public int snowFall;

    public MAIEventWeatherInfo(int bodyType) {
        super(bodyType);
        this.eventCode = MAIConst.EVENT_CODE_WEATHER;
        this.bodyResultCode = BODY_RESULT_CODE_OK;
    }
}
