/*
 * Looks up weather for a numeric area code on a background thread through a native call, then
 * hands the result to the listener on the main thread. init must run before getWeatherInfo because
 * it creates the main-thread Handler that the worker thread posts to.
 */
package com.selbetix.obn.contents.ko;

import com.selbetix.obn.contents.ContentsBaseController;

import app.listener.WeatherListener;

import android.content.Context;
import android.os.Handler;

import java.util.Date;

public class ContentsController extends ContentsBaseController {

    private Handler mainHandler;

    @Override
    public void init(Context context, int serviceId, String serviceHomeDir) {
        super.init(context, serviceId, serviceHomeDir);

        mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public boolean getWeatherInfo(Date date, String shortName, final WeatherListener listener) {
        // The date becomes whole seconds since the epoch, cast to int, which is the form the
        // native lookup takes.
        final int startDate =  (int)(date.getTime() / 1000L);
        // shortName must be a decimal number; anything else makes parseInt throw
        // NumberFormatException before any thread starts.
        final int areaCode = Integer.parseInt(shortName);

        // Area code 0 is rejected at once, so the listener is never called for it.
        if(areaCode == 0) {
            return false;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final WeatherKOR weather = nativeGetWeatherStatus(areaCode, startDate);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null) {
                            // The native result fills only its own fields, so these three are
                            // copied into the inherited generic fields before the listener sees
                            // the object.
                            weather.RainfallProbability = weather.rainProb;
                            weather.TemperatureCelsius = weather.temperature;
                            weather.WeatherKind = weather.weatherCode;

                            listener.onWeatherInfoReceived(true, weather);
                        }
                    }
                });
            }
        });
        thread.start();

        // True only means the lookup thread was started; the outcome arrives later through the
        // listener.
        return true;
    }

    private static native WeatherKOR nativeGetWeatherStatus(int areaCode, int startDate);
}
