/*
 * Fills the shared WeatherInfo fields from Celsius and km/h source values, and derives the
 * Fahrenheit, mph and m/s counterparts whenever a base value is set. Each Celsius setter stores
 * its input and then the converted value from turnCtoF, so both units stay paired. Wind speed
 * arrives as text and every derived speed is computed from that string.
 */
package com.zalvolia.utils.WBWeather;

import com.zalvolia.utils.WeatherInfo;

public class WBWeatherInfo extends WeatherInfo {

	public void setWindDirection(String windDirection) {
		// Text degrees are parsed to int and handed to the int overload; non-numeric text throws
		// NumberFormatException.
		int windDegrees = Integer.valueOf(windDirection);
		setWindDirection(windDegrees);
	}
	
	@Override
	public void setWindSpeedKMPH(String windSpeed) {
		mWindSpeedKMPH = windSpeed;
		// The m/s value is km/h divided by 3.6 and truncated: "20" gives 5.55 and stores "5",
		// while turnKMPHtoMPH gives "12" for mph.
		Double windSpeedMPS = Double.parseDouble(mWindSpeedKMPH) / 3.6;
		mWindSpeedMPS = Integer.toString(windSpeedMPS.intValue());
		mWindSpeedMPH = turnKMPHtoMPH(mWindSpeedKMPH);
	}

	public String turnKMPHtoMPH(String mWindSpeedKMPH) {
		int returnInt = 0;
		String returnString = "Error";

		// A non-numeric string leaves the result as "Error" instead of throwing.
		try {
			returnInt = (int) (Double.valueOf(mWindSpeedKMPH) / 1.609);
			returnString = Integer.toString(returnInt);
		} catch (NumberFormatException e) {
		}
		return returnString;
	}
	
	@Override
	public void setCurrentTempC(int tempC) {
		mCurrentTempC = tempC;
		mCurrentTempF = turnCtoF(tempC);
	}
	
	public int turnCtoF(int tempC) {
		int tempF;

		// Integer math multiplies before dividing and truncates toward zero. For example, 21 gives
		// 189/5 = 37, plus 32 = 69 (exact 69.8), and -3 gives -27/5 = -5, so 27.
		tempF = tempC * 9 / 5 + 32;

		return tempF;
	}
	
	@Override
	public void setForecast1TempHighC(int fTempHigh) {
		mForecast1TempHighC = fTempHigh;
		mForecast1TempHighF = turnCtoF(fTempHigh);
	}

	@Override
	public void setForecast1TempLowC(int fTempLow) {
		mForecast1TempLowC = fTempLow;
		mForecast1TempLowF = turnCtoF(fTempLow);
	}
	
	@Override
	public void setForecast2TempHighC(int fTempHigh) {
		mForecast2TempHighC = fTempHigh;
		mForecast2TempHighF = turnCtoF(fTempHigh);
	}

	@Override
	public void setForecast2TempLowC(int fTempLow) {
		mForecast2TempLowC = fTempLow;
		mForecast2TempLowF = turnCtoF(fTempLow);
	}
	
	@Override
	public void setForecast3TempHighC(int fTempHigh) {
		mForecast3TempHighC = fTempHigh;
		mForecast3TempHighF = turnCtoF(fTempHigh);
	}

	@Override
	public void setForecast3TempLowC(int fTempLow) {
		mForecast3TempLowC = fTempLow;
		mForecast3TempLowF = turnCtoF(fTempLow);
	}
	
	@Override
	public void setForecast4TempHighC(int fTempHigh) {
		mForecast4TempHighC = fTempHigh;
		mForecast4TempHighF = turnCtoF(fTempHigh);
	}

	@Override
	public void setForecast4TempLowC(int fTempLow) {
		mForecast4TempLowC = fTempLow;
		mForecast4TempLowF = turnCtoF(fTempLow);
	}

	@Override
	public void setForecast5TempHighC(int fTempHigh) {
		mForecast5TempHighC = fTempHigh;
		mForecast5TempHighF = turnCtoF(fTempHigh);
	}

	@Override
	public void setForecast5TempLowC(int fTempLow) {
		mForecast5TempLowC = fTempLow;
		mForecast5TempLowF = turnCtoF(fTempLow);
	}
	
	@Override
	public void setForecast6TempHighC(int fTempHigh) {
		mForecast6TempHighC = fTempHigh;
		mForecast6TempHighF = turnCtoF(fTempHigh);
	}

	@Override
	public void setForecast6TempLowC(int fTempLow) {
		mForecast6TempLowC = fTempLow;
		mForecast6TempLowF = turnCtoF(fTempLow);
	}
	
	@Override
	public void setWindChillC(int windchill) {
		mWindChillC = windchill;
		// Fahrenheit goes through setWindChillF rather than a direct field write, so that setter's
		// own handling applies.
		setWindChillF(turnCtoF(mWindChillC));
	}

}
