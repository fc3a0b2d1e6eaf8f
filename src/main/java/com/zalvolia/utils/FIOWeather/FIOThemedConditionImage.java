/*
 * Maps a condition code string to the PNG file name of a themed weather icon, logging each chosen
 * name at info level under the tag iconFileName before returning it. Matching ignores case, hail
 * reuses the sleet file, and any unmatched code gives weather_na.png.
 */
package com.zalvolia.utils.FIOWeather;

import android.content.Context;
import android.util.Log;

import com.zalvolia.utils.ThemedConditionImage;

public class FIOThemedConditionImage implements ThemedConditionImage
{
	/**
	 * Set through setNight; getImageFileName picks its name from the code string alone.
	 */
	boolean isNight = false;
	
	
	public String getImageFileName(Context mContext, String Condition)
	{
		String iconFileName;
		
		// Calling with a null Condition throws NullPointerException before any name is chosen.
		if (Condition.equalsIgnoreCase("clear-day"))
			iconFileName = "weather_sunny.png";

		else if (Condition.equalsIgnoreCase("clear-night"))
			iconFileName = "weather_clear.png";
			
		else if (Condition.equalsIgnoreCase("rain"))
			iconFileName = "weather_rain.png";
			
		else if (Condition.equalsIgnoreCase("snow"))
			iconFileName = "weather_snow.png";
			
		else if (Condition.equalsIgnoreCase("sleet"))
			iconFileName = "weather_sleet.png";
			
		else if (Condition.equalsIgnoreCase("wind"))
			iconFileName = "weather_windy.png";
			
		else if (Condition.equalsIgnoreCase("fog"))
			iconFileName = "weather_foggy.png";
			
		else if (Condition.equalsIgnoreCase("cloudy"))
			iconFileName = "weather_cloudy.png";
			
		else if (Condition.equalsIgnoreCase("partly-cloudy-day"))
			iconFileName = "weather_mostly_cloudy.png";
			
		else if (Condition.equalsIgnoreCase("partly-cloudy-night"))
			iconFileName = "weather_mostly_cloudey_night.png";
			
		else if (Condition.equalsIgnoreCase("hail"))
			iconFileName = "weather_sleet.png";
			
		else if (Condition.equalsIgnoreCase("thunderstorm"))
			iconFileName = "weather_thunderstorms.png";
			
		else if (Condition.equalsIgnoreCase("tornado"))
			iconFileName = "weather_tornado.png";
			
		else 
			iconFileName = "weather_na.png";

		// Runs on every call, including the fallback, so each lookup leaves one log line.
		Log.i("iconFileName",iconFileName);
		
		return iconFileName;
	}

	public void setNight(boolean isNight) 
	{
		this.isNight = isNight;
	}

}
