package app.api;

import app.listener.WeatherListener;

import java.util.Date;

/**
 * Contents served by the engine besides map data: the weather at a destination.
 */
public interface ContentsController2 {

    /**
     * Asks for the weather of an area at the given date. The answer comes to the listener.
     *
     * @param shortName area code as decimal text
     * @return false when the request was not started
     */
    public boolean getWeatherInfo(Date date, String shortName, WeatherListener listener);
}
