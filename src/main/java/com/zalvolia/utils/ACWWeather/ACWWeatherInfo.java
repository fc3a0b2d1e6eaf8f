/*
 * Adapts source readings onto the shared WeatherInfo fields. Compass strings become degrees, a
 * km/h wind speed string also yields m/s and mph strings, and each Celsius setter also fills the
 * matching Fahrenheit value. The paired fields stay in step only if callers use these setters
 * rather than writing the Celsius fields directly. Conversions truncate to whole numbers
 * throughout.
 */
package com.zalvolia.utils.ACWWeather;

import com.zalvolia.utils.WeatherInfo;

public class ACWWeatherInfo extends WeatherInfo {
	
	/**
	 * Maps 16-point compass names, ignoring case, onto eight 45-degree steps. Each in-between
	 * point is rounded back to the principal point just before it going clockwise, so "ENE" gives
	 * 45 and "NNW" gives 315. Any unlisted string leaves dir at 0, the same as "N", and a null
	 * Direction throws NullPointerException.
	 */
	public void setWindDirection(String Direction){
		// takes a compass direction string rather than degrees
		int dir = 0;
		if (Direction.equalsIgnoreCase("N") ||
			Direction.equalsIgnoreCase("NNE")) {
			dir = 0;
		} else if (Direction.equalsIgnoreCase("NE") ||
				Direction.equalsIgnoreCase("ENE")){
			dir = 45;
		} else if (Direction.equalsIgnoreCase("E") ||
				Direction.equalsIgnoreCase("ESE")){
			dir = 90;
		} else if (Direction.equalsIgnoreCase("SE") ||
				Direction.equalsIgnoreCase("SSE")){
			dir = 135;
		} else if (Direction.equalsIgnoreCase("S") ||
				Direction.equalsIgnoreCase("SSW")){
			dir = 180;
		} else if (Direction.equalsIgnoreCase("SW") ||
				Direction.equalsIgnoreCase("WSW")) {
			dir = 225;
		} else if (Direction.equalsIgnoreCase("W") ||
				Direction.equalsIgnoreCase("WNW")){
			dir = 270;
		} else if (Direction.equalsIgnoreCase("NW") ||
				Direction.equalsIgnoreCase("NNW")){
			dir = 315;
		}
		// Passes the degrees to the int overload, which is a different method from this one, so
		// the call is not recursive.
		this.setWindDirection(dir);

	}
	@Override
	public void setWindSpeedKMPH(String WindSpeedKMPH){
		
		// The raw string is stored before parsing. A non-numeric value therefore stays stored
		// while parseDouble throws NumberFormatException, and the m/s and mph fields keep their
		// old values.
		this.mWindSpeedKMPH = WindSpeedKMPH;
		// Dividing km/h by 3.6 gives m/s; intValue truncates, so "20" gives 5.56 and then "5".
		Double MPS = Double.parseDouble(this.mWindSpeedKMPH) / 3.6;
		// convert to integer
		this.mWindSpeedMPS = Integer.toString(MPS.intValue());
		
		// Bad input has already thrown above, so the "Error" result of turnKMPHtoMPH cannot arise
		// on this path; "20" gives 12.43 and then "12".
		this.mWindSpeedMPH = turnKMPHtoMPH(this.mWindSpeedKMPH);
	}
	
	/**
	 * Divides by 1.609 and truncates toward zero, so "100" gives 62.15 and then "62". Non-numeric
	 * text returns "Error" instead of throwing, but null still throws NullPointerException from
	 * Double.valueOf.
	 */
	public String turnKMPHtoMPH(String KMPH){
		String MPH;
		
		try { // strict filtering of invalid string data
			int converted = (int) (Double.valueOf(KMPH) / 1.609);
			MPH = Integer.toString(converted);
					
		} catch (NumberFormatException e){
			MPH="Error";
		}
		return MPH;
	}
	
	@Override
	public void setCurrentTempC(int currentTempC){
		this.mCurrentTempC = currentTempC;
		this.mCurrentTempF = turnCtoF(currentTempC);
	}
	
	public int  turnCtoF(int tempC){
		int tempF;
		// Integer arithmetic multiplies before dividing, so precision is lost only once, and the
		// division truncates toward zero. For example 21 gives 189/5 = 37 and then 69 (exactly
		// 69.8), and -7 gives -12 and then 20 (exactly 19.4).
		tempF = (tempC*9/5) + 32;
		return tempF;
	}

	/**
	 * Each forecast setter stores the Celsius value and derives Fahrenheit from it in the same
	 * call, so a day's two fields match whenever they are set this way.
	 */
	public void setForecast1TempHighC(int forecast1TempHighC) {
		this.mForecast1TempHighC = forecast1TempHighC;
		this.mForecast1TempHighF = turnCtoF(mForecast1TempHighC);
	}

	public void setForecast1TempLowC(int forecast1TempLowC) {	
		this.mForecast1TempLowC = forecast1TempLowC;
		this.mForecast1TempLowF = turnCtoF(mForecast1TempLowC);
	}
	
	public void setForecast2TempHighC(int forecast2TempHighC) {
		this.mForecast2TempHighC = forecast2TempHighC;
		this.mForecast2TempHighF = turnCtoF(mForecast2TempHighC);
	}
	public void setForecast2TempLowC(int forecast2TempLowC) {
		this.mForecast2TempLowC = forecast2TempLowC;
		this.mForecast2TempLowF = turnCtoF(mForecast2TempLowC);
	}
	
	public void setForecast3TempHighC(int forecast3TempHighC) {
		this.mForecast3TempHighC = forecast3TempHighC;
		this.mForecast3TempHighF = turnCtoF(mForecast3TempHighC);
	}
	public void setForecast3TempLowC(int forecast3TempLowC) {
		this.mForecast3TempLowC = forecast3TempLowC;
		this.mForecast3TempLowF = turnCtoF(mForecast3TempLowC);
	}
	
	public void setForecast4TempHighC(int forecast4TempHighC) {
		this.mForecast4TempHighC = forecast4TempHighC;
		this.mForecast4TempHighF = turnCtoF(mForecast4TempHighC);
	}
	public void setForecast4TempLowC(int forecast4TempLowC) {
		this.mForecast4TempLowC = forecast4TempLowC;
		this.mForecast4TempLowF = turnCtoF(mForecast4TempLowC);
	}
	
	public void setForecast5TempHighC(int forecast5TempHighC) {
		this.mForecast5TempHighC = forecast5TempHighC;
		this.mForecast5TempHighF = turnCtoF(mForecast5TempHighC);
	}
	public void setForecast5TempLowC(int forecast5TempLowC) {
		this.mForecast5TempLowC = forecast5TempLowC;
		this.mForecast5TempLowF = turnCtoF(mForecast5TempLowC);
	}
	
	public void setForecast6TempHighC(int forecast6TempHighC) {
		this.mForecast6TempHighC = forecast6TempHighC;
		this.mForecast6TempHighF = turnCtoF(mForecast6TempHighC);
	}
	public void setForecast6TempLowC(int forecast6TempLowC) {
		this.mForecast6TempLowC = forecast6TempLowC;
		this.mForecast6TempLowF = turnCtoF(mForecast6TempLowC);
	}
	@Override
	public void setWindChillC(int windChillC){
		mWindChillC = windChillC;
		// Unlike the other temperatures, the Fahrenheit value goes through the inherited
		// setWindChillF setter rather than a direct field write.
		this.setWindChillF(turnCtoF(mWindChillC));
	}

}
