/*
 * Plain holder for a weather kind code, a temperature in Celsius and a rain probability.
 */
package com.selbetix.obn.common;

public class Weather {
	public int WeatherKind;
	public int TemperatureCelsius;
	public int RainfallProbability;
}
