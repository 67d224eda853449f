/*
 * Holds one weather lookup result as public fields filled by its constructor. ContentsController
 * receives it from the native lookup, then copies rainProb, temperature and weatherCode into the
 * inherited generic weather fields.
 */
package com.selbetix.obn.contents.ko;

import com.selbetix.obn.common.Weather;

public class WeatherKOR extends Weather {
    public int result;
    public int weatherCode;
    public int rainProb;
    public int temperature;
    public int windDir;
    public float windSpeed;
    public int humidity;
    public int maxTemperature;
    public int minTemperature;
    public int rainFall;
    public int snowFall;

    public WeatherKOR(int result, int weatherCode, int rainProb, int temperature, int windDir, float windSpeed, int humidity, int maxTemperature, int minTemperature, int rainFall, int snowFall) {
        this.result = result;
        this.weatherCode= weatherCode;
        this.rainProb= rainProb;
        this.temperature= temperature;
        this.windDir= windDir;
        this.windSpeed= windSpeed;
        this.humidity= humidity;
        this.maxTemperature= maxTemperature;
        this.minTemperature= minTemperature;
        this.rainFall= rainFall;
        this.snowFall= snowFall;
    }

}
