/*
 * Abstracts a weather source behind one set of calls. getWeather fetches for a context, location
 * name and Location, and may throw LocationTooOldException. The other methods give the current
 * conditions and forecasts for days 2 to 6 as strings, with unit choice passed as a fahrenheit
 * flag or a units string. Icons come either as an int resource id or, in the themed variants, as a
 * file name resolved with a Context.
 */
package com.zalvolia.utils;

import android.content.Context;
import android.location.Location;

import com.zalvolia.Exceptions.LocationTooOldException;

/**
 * This is a generic <code>WeatherProvider</code> interface layer
 * This layer will be responsible for abstracting the weather provider and will take in multiple weather providers
 *
 */
public interface WeatherProvider {
		
	/**
	 * Callers must handle the checked LocationTooOldException.
	 */
	public void getWeather(Context mContext, String locationName, Location location) throws LocationTooOldException;
	
	public String getLocation();
	
	public String getCurrentTemp(boolean fahrenheit);
	
	public String getCurrentCondition();
	
	public String getHighTemp(boolean fahrenheit);
	
	public String getLowTemp(boolean fahrenheit);
	
	/**
	 * Two wind-speed forms exist: one picks units by boolean, the other by a units string.
	 */
	public String getWindSpeed(boolean fahrenheit);
	
	public String getUpdateTime();
	
	public String getWindSpeed(String units);
	
	public int getWindDirection();
	
	public String getWindchill(boolean farenheit);
	
	public String getError();
	
	public boolean isNull();
	
	/**
	 * The int form takes no Context, while the themed form below takes one and returns a file
	 * name.
	 */
	public int getCurrentIcon(String condition, boolean autoDST);
	
	public String getThemedCurrentIcon(Context myContext, String condition, boolean autoDST);
	
	/**
	 * Days 2 through 6 each repeat the same group: condition, high, low, icon id, day name and
	 * themed icon file name.
	 */
	public String getDay2condition();
	
	public String getDay2High(boolean fahrenheit);
	
	public String getDay2Low(boolean fahrenheit);
	
	public int getDay2Icon(String condition);
	
	public String getDay2Name();
	
	public String getThemedDay2Icon(Context myContext, String condition);
	
	public String getDay3condition();
	
	public String getDay3High(boolean fahrenheit);
	
	public String getDay3Low(boolean fahrenheit);
	
	public int getDay3Icon(String condition);
	
	public String getDay3Name();
	
	public String getThemedDay3Icon(Context myContext, String condition);
	
	public String getDay4condition();
	
	public String getDay4High(boolean fahrenheit);
	
	public String getDay4Low(boolean fahrenheit);
	
	public int getDay4Icon(String condition);
	
	public String getDay4Name();
	
	public String getThemedDay4Icon(Context myContext, String condition);
	
	public String getDay5condition();
	
	public String getDay5High(boolean fahrenheit);
	
	public String getDay5Low(boolean fahrenheit);
	
	public int getDay5Icon(String condition);
	
	public String getDay5Name();
	
	public String getThemedDay5Icon(Context myContext, String condition);
	
	public String getDay6condition();
	
	public String getDay6High(boolean fahrenheit);
	
	public String getDay6Low(boolean fahrenheit);
	
	public int getDay6Icon(String condition);
	
	public String getDay6Name();
	
	public String getThemedDay6Icon(Context myContext, String condition);
	
}
