/*
 * Maps a condition code string to a drawable resource ID for the weather icon, as the
 * ConditionImage implementation for this code set. Matching ignores case and runs top to bottom,
 * so the first equal code wins. Anything unmatched, including an empty string, yields the
 * weather_na drawable.
 */
package com.zalvolia.utils.FIOWeather;

import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;

public class FIOConditionImage implements ConditionImage
{
	/**
	 * Per-instance flag written by setNight; GetImageResource takes day or night only from the
	 * code itself, such as partly-cloudy-night giving the mostly-cloudy-night drawable.
	 */
	boolean isNight = false;
	
	public int GetImageResource(String Condition)
	{
		int mImageResource;
		
		
		// A null Condition throws NullPointerException here.
		if (Condition.equalsIgnoreCase("clear-day"))
	        mImageResource = R.drawable.weather_sunny;
		
	   else if (Condition.equalsIgnoreCase("clear-night"))
	        mImageResource = R.drawable.weather_clear;
	    
	    else if (Condition.equalsIgnoreCase("rain"))
	        mImageResource = R.drawable.weather_showers;
	    
	    else if (Condition.equalsIgnoreCase("snow"))
	        mImageResource = R.drawable.weather_snow;
	    
	    else if (Condition.equalsIgnoreCase("sleet"))
	        mImageResource = R.drawable.weather_sleet;
	    
	    else if (Condition.equalsIgnoreCase("wind"))
	        mImageResource = R.drawable.weather_windy;
	    
	    else if (Condition.equalsIgnoreCase("fog"))
	        mImageResource = R.drawable.weather_foggy;
	    
	    else if (Condition.equalsIgnoreCase("cloudy"))
	        mImageResource = R.drawable.weather_cloudy;
	    
	    else if (Condition.equalsIgnoreCase("partly-cloudy-day"))
	        mImageResource = R.drawable.weather_mostly_cloudy_day;
	    
	    else if (Condition.equalsIgnoreCase("partly-cloudy-night"))
	        mImageResource = R.drawable.weather_mostly_cloudy_night;
	    
	    else if (Condition.equalsIgnoreCase("hail"))
	        mImageResource = R.drawable.weather_hail;
	    
	    else if (Condition.equalsIgnoreCase("thunderstorm"))
	        mImageResource = R.drawable.weather_thunderstorms;
	    
	    else if (Condition.equalsIgnoreCase("tornado"))
	        mImageResource = R.drawable.weather_tornado;
        
	    else
	        mImageResource = R.drawable.weather_na;
		
		
		// Always a drawable ID, since every branch assigns one.
		return mImageResource;
	}

	public void setNight(boolean isNight) 
	{
		this.isNight = isNight;
	}

}
