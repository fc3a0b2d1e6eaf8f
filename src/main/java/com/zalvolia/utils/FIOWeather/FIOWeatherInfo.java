/*
 * Weather record that derives Fahrenheit values and wind speed in metres per second as it stores
 * source values. Each Celsius setter keeps the inherited C field and its F partner in step by
 * routing through turnCtoF, so after one setter call either unit gives matching numbers. String
 * setters parse their input before storing, so bad text fails when it is set rather than when it
 * is read.
 */
package com.zalvolia.utils.FIOWeather;

import com.zalvolia.utils.WeatherInfo;

public class FIOWeatherInfo extends WeatherInfo
{
	/**
	 * Integer arithmetic truncates toward zero: 21 gives 189 / 5 = 37, plus 32 = 69; -3 gives -27
	 * / 5 = -5, plus 32 = 27.
	 */
	public int turnCtoF(int tempC)
    {
        int tempF = ((tempC * 9 / 5) + 32);
        return tempF;
    }
	
    public void setWindDirection(String Direction)
    {
            // Throws NumberFormatException for null or non-integer text such as "225.5"; the
            // parsed value goes to the int overload.
            int dir = Integer.valueOf(Direction);
            setWindDirection(dir);
    }

    @Override
    public void setWindSpeedKMPH(String WindSpeedKMPH)
    {
            // The raw text is kept unchanged, so the km/h field keeps the caller's formatting.
            mWindSpeedKMPH = WindSpeedKMPH;
            
            // parseDouble throws on null or non-numeric text after mWindSpeedKMPH has already been
            // assigned.
            Double MPS = (Double.parseDouble(mWindSpeedKMPH)/3.6);
            
            // intValue truncates, so "20" km/h becomes 5.55… and is stored as "5".
            mWindSpeedMPS = Integer.toString(MPS.intValue());
    }
    
    @Override
    public void setWindChillC(int windChillC)
    {
            mWindChillC = windChillC;
            // Same pairing as the other Celsius setters: F is recomputed on each call from the new
            // C value.
            mWindChillF = turnCtoF(windChillC);
    }
    
    @Override
    public void setCurrentTempC(int currentTempC)
    {
            mCurrentTempC = currentTempC;
            mCurrentTempF = turnCtoF(currentTempC);
    }
    
    @Override
    public void setForecast1TempHighC(int forecast1TempHighC)
    {
            mForecast1TempHighC = forecast1TempHighC;
            mForecast1TempHighF = turnCtoF(forecast1TempHighC);
    }
    
    @Override
    public void setForecast1TempLowC(int forecast1TempLowC)
    {
            mForecast1TempLowC = forecast1TempLowC;
            mForecast1TempLowF = turnCtoF(forecast1TempLowC);
    }
    
    @Override
    public void setForecast2TempHighC(int forecast2TempHighC)
    {
            mForecast2TempHighC = forecast2TempHighC;
            mForecast2TempHighF = turnCtoF(forecast2TempHighC);
    }
    
    @Override
    public void setForecast2TempLowC(int forecast2TempLowC)
    {
            mForecast2TempLowC = forecast2TempLowC;
            mForecast2TempLowF = turnCtoF(forecast2TempLowC);
    }
    
    @Override
    public void setForecast3TempHighC(int forecast3TempHighC)
    {
            mForecast3TempHighC = forecast3TempHighC;
            mForecast3TempHighF = turnCtoF(forecast3TempHighC);
    }
    
    @Override
    public void setForecast3TempLowC(int forecast3TempLowC)
    {
            mForecast3TempLowC = forecast3TempLowC;
            mForecast3TempLowF = turnCtoF(forecast3TempLowC);
    }
    
    @Override
    public void setForecast4TempHighC(int forecast4TempHighC)
    {
            mForecast4TempHighC = forecast4TempHighC;
            mForecast4TempHighF = turnCtoF(forecast4TempHighC);
    }
    
    @Override
    public void setForecast4TempLowC(int forecast4TempLowC)
    {
            mForecast4TempLowC = forecast4TempLowC;
            mForecast4TempLowF = turnCtoF(forecast4TempLowC);
    }
    
    @Override
    public void setForecast5TempHighC(int forecast5TempHighC)
    {
            mForecast5TempHighC = forecast5TempHighC;
            mForecast5TempHighF = turnCtoF(forecast5TempHighC);
    }
    
    @Override
    public void setForecast5TempLowC(int forecast5TempLowC)
    {
            mForecast5TempLowC = forecast5TempLowC;
            mForecast5TempLowF = turnCtoF(forecast5TempLowC);
    }
    
    @Override
    public void setForecast6TempHighC(int forecast6TempHighC)
    {
            mForecast6TempHighC = forecast6TempHighC;
            mForecast6TempHighF = turnCtoF(forecast6TempHighC);
    }
    
    @Override
    public void setForecast6TempLowC(int forecast6TempLowC)
    {
            mForecast6TempLowC = forecast6TempLowC;
            mForecast6TempLowF = turnCtoF(forecast6TempLowC);
    }
}
