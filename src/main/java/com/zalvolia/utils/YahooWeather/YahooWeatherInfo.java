/*
 * Stores weather readings given in imperial units (Fahrenheit, mph) and fills in the metric fields
 * as each one is set, so callers only need to supply the imperial side. Every Fahrenheit setter in
 * this class stores its value and overwrites the Celsius field with the truncated result of
 * turnFtoC. The mph setter chains its conversions as strings: mph to km/h, then km/h to m/s, with
 * "Error" standing in for any value that will not parse. The Celsius and km/h setters store only
 * what they are given.
 */
package com.zalvolia.utils.YahooWeather;

import com.zalvolia.utils.WeatherInfo;

public class YahooWeatherInfo extends WeatherInfo {
	// Yahoo reports imperial units; derived metric values are truncated to whole numbers
	@Override
	public void setWindSpeedMPH(String WindSpeedMPH) {
		mWindSpeedMPH = WindSpeedMPH;
		mWindSpeedKMPH = turnMPHtoKMPH(WindSpeedMPH);
		// Order matters here: m/s is derived from the km/h string just computed, so an unparsable
		// mph value makes both derived fields "Error".
		mWindSpeedMPS = turnKMPHtoMPS(mWindSpeedKMPH);
    }
    /**
     * Truncates rather than rounds: "10" gives 16.09 and so "16"; text that Double cannot parse
     * leaves the "Error" result.
     */
    public String turnMPHtoKMPH(String MPH) {
    	String result = "Error";
    	try {
    		// change to kilometers per hour
        	double dMPH = Double.valueOf(MPH);
        	int converted = (int) (dMPH * 1.609);
        	result = Integer.toString(converted);
    	}
    	catch (NumberFormatException nfe) {
    	}
    	return result;
    }
    /**
     * "16" gives 4.44 and so "4"; an "Error" input fails to parse and comes back as "Error" again.
     */
    public String turnKMPHtoMPS(String KMPH) {
    	String result = "Error";
    	try {
    		// change to meters per second
        	int converted = (int) (Double.valueOf(KMPH) / 3.6);
        	result = Integer.toString(converted);
    	}
    	catch (NumberFormatException nfe) {
    	}
    	return result;
    }
	@Override
    public void setWindSpeedKMPH(String WindSpeedKMPH) {
		// Sets km/h alone; the mph and m/s fields keep their previous values.
		mWindSpeedKMPH = WindSpeedKMPH;
    }
	@Override
	public void setCurrentTempF(int currentTempF) {
		mCurrentTempF = currentTempF;
		mCurrentTempC = turnFtoC(currentTempF);
	}
	@Override
	public void setCurrentTempC(int currentTempC) {
		// Sets Celsius only; mCurrentTempF is left as it was.
		mCurrentTempC = currentTempC;
	}
	
	/**
	 * Integer arithmetic truncates toward zero: 50 gives 18*5/9 = 10, 33 gives 5/9 = 0, and 0
	 * gives -160/9 = -17 rather than about -17.8.
	 */
	public int turnFtoC (int tempF) {
		int C = ((tempF - 32) * 5 / 9);
		return  C;
	}
	@Override
	public void setForecast1TempHighF(int forecast1TempHighF) {
		mForecast1TempHighF = forecast1TempHighF;
		mForecast1TempHighC = turnFtoC(forecast1TempHighF);
	}
	@Override
	public void setForecast1TempLowF(int forecast1TempLowF) {
		mForecast1TempLowF = forecast1TempLowF;
		mForecast1TempLowC = turnFtoC(forecast1TempLowF);
	}
	@Override
	public void setForecast2TempHighF(int forecast2TempHighF) {
		mForecast2TempHighF = forecast2TempHighF;
		mForecast2TempHighC = turnFtoC(forecast2TempHighF);
	}
	@Override
	public void setForecast2TempLowF(int forecast2TempLowF) {
		mForecast2TempLowF = forecast2TempLowF;
		mForecast2TempLowC = turnFtoC(forecast2TempLowF);
	}
	@Override
	public void setForecast3TempHighF(int forecast3TempHighF) {
		mForecast3TempHighF = forecast3TempHighF;
		mForecast3TempHighC = turnFtoC(forecast3TempHighF);
	}
	@Override
	public void setForecast3TempLowF(int forecast3TempLowF) {
		mForecast3TempLowF = forecast3TempLowF;
		mForecast3TempLowC = turnFtoC(forecast3TempLowF);
	}
	@Override
	public void setForecast4TempHighF(int forecast4TempHighF) {
		mForecast4TempHighF = forecast4TempHighF;
		mForecast4TempHighC = turnFtoC(forecast4TempHighF);
	}
	@Override
	public void setForecast4TempLowF(int forecast4TempLowF) {
		mForecast4TempLowF = forecast4TempLowF;
		mForecast4TempLowC = turnFtoC(forecast4TempLowF);
	}
	@Override
	public void setForecast5TempHighF(int forecast5TempHighF) {
		mForecast5TempHighF = forecast5TempHighF;
		mForecast5TempHighC = turnFtoC(forecast5TempHighF);
	}
	@Override
	public void setForecast5TempLowF(int forecast5TempLowF) {
		mForecast5TempLowF = forecast5TempLowF;
		mForecast5TempLowC = turnFtoC(forecast5TempLowF);
	}
	@Override
	public void setForecast6TempHighF(int forecast6TempHighF) {
		mForecast6TempHighF = forecast6TempHighF;
		mForecast6TempHighC = turnFtoC(forecast6TempHighF);
	}
	@Override
	public void setForecast6TempLowF(int forecast6TempLowF) {
		mForecast6TempLowF = forecast6TempLowF;
		mForecast6TempLowC = turnFtoC(forecast6TempLowF);
	}
	public void setWindDirection(String Direction) {
		// Integer.valueOf throws NumberFormatException for text such as "12.5" or "", and nothing
		// here catches it.
		int dir = Integer.valueOf(Direction);
        setWindDirection(dir);
    }
	@Override
	public void setWindChillF(int windChillF) {
		mWindChillF = windChillF;
		// Wind chill uses the same truncating conversion, but stores Celsius through setWindChillC
		// instead of writing the field directly.
		setWindChillC(turnFtoC(mWindChillF));
	}
	
}
