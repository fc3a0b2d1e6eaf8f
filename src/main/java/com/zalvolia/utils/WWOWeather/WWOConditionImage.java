/*
 * Maps a weather condition code, passed as a string, to a drawable resource id for the condition
 * icon. GetImageResource compares the string against code groups in an if-else chain, and the
 * first match wins. For codes 116 and 113 it consults an isNight flag that the caller sets through
 * setNight beforehand. The grouping of codes into icons is kept separately from
 * ConditionDefinition's grouping into texts, so a code's icon and text are chosen independently;
 * for instance, 200 gets the scattered-showers icon here but the scattered-thunderstorms text
 * there.
 */
package com.zalvolia.utils.WWOWeather;

import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;

public class WWOConditionImage implements ConditionImage {

	/**
	 * Per-instance flag, separate from ConditionDefinition's static one. It starts false, so day
	 * icons are used until setNight(true) is called, and nothing here resets it.
	 */
	boolean isNight 			   = false;
	
	/**
	 * Matching is on the exact string, ignoring case only, so codes with spaces or leading zeros
	 * such as "0113" fall through to the not-available icon. A null Condition throws
	 * NullPointerException at the first comparison.
	 */
	public int GetImageResource(String Condition){
		
		int mImageResource;
		
		//WWO TORNADO CONDITION not existing
		if(Condition.equalsIgnoreCase("0"))
			mImageResource = R.drawable.weather_tornado;
		//WWO THUNDERSTORMS CONDITIONS 
		else if(Condition.equalsIgnoreCase("389"))
			mImageResource = R.drawable.weather_thunderstorms;
		//WWO SNOW&RAIN CONDITIONS 
		else if(Condition.equalsIgnoreCase("374") || Condition.equalsIgnoreCase("365") || Condition.equalsIgnoreCase("362"))
			mImageResource = R.drawable.weather_mix_rain_snow;
		//WWO FREEZING DRIZZLE CONDITIONS 
		else if(Condition.equalsIgnoreCase("284") || Condition.equalsIgnoreCase("281") || Condition.equalsIgnoreCase("185") || Condition.equalsIgnoreCase("182") || Condition.equalsIgnoreCase("314"))
			mImageResource = R.drawable.weather_freezing_drizzle;
		//WWO DRIZZLE CONDITIONS 
		else if(Condition.equalsIgnoreCase("353") || Condition.equalsIgnoreCase("311") || Condition.equalsIgnoreCase("266") || Condition.equalsIgnoreCase("263"))
			mImageResource = R.drawable.weather_drizzle;
		//WWO SHOWERS CONDITIONS
		else if(Condition.equalsIgnoreCase("359") || Condition.equalsIgnoreCase("356") || Condition.equalsIgnoreCase("308") || Condition.equalsIgnoreCase("305"))
			mImageResource = R.drawable.weather_showers;
		//WWO "SNOW FLURRIES" CONDITIONS
		else if(Condition.equalsIgnoreCase("368") || Condition.equalsIgnoreCase("332") || Condition.equalsIgnoreCase("329") || Condition.equalsIgnoreCase("323") || Condition.equalsIgnoreCase("326"))
			mImageResource = R.drawable.weather_snow_flurries;
		//WWO "BLOWING SNOW" CONDITIONS
		else if(Condition.equalsIgnoreCase("395") || Condition.equalsIgnoreCase("230") || Condition.equalsIgnoreCase("227"))
			mImageResource = R.drawable.weather_blowing_snow;
		//WWO "SNOW" CONDITIONS
		else if(Condition.equalsIgnoreCase("371") || Condition.equalsIgnoreCase("338") || Condition.equalsIgnoreCase("335"))
			mImageResource = R.drawable.weather_snow;
		//WWO "SLEET" CONDITIONS
		else if(Condition.equalsIgnoreCase("377") || Condition.equalsIgnoreCase("350") || Condition.equalsIgnoreCase("317") || Condition.equalsIgnoreCase("320"))
			mImageResource = R.drawable.weather_sleet;
		//WWO "FOGGY" CONDITIONS
		else if(Condition.equalsIgnoreCase("260") || Condition.equalsIgnoreCase("248"))
			mImageResource = R.drawable.weather_foggy;
		//WWO "HAZE" CONDITION
		else if(Condition.equalsIgnoreCase("143"))
			mImageResource = R.drawable.weather_haze;
		//WWO "CLOUDY" CONDITIONS
		else if(Condition.equalsIgnoreCase("122") || Condition.equalsIgnoreCase("119"))
			mImageResource = R.drawable.weather_cloudy;
		//WWO "PARTLY CLOUDY" CONDITION
		else if(Condition.equalsIgnoreCase("116") && !isNight)
			mImageResource = R.drawable.weather_mostly_cloudy_day;
		else if(Condition.equalsIgnoreCase("116") && isNight)
			mImageResource = R.drawable.weather_mostly_cloudy_night;
		//WWO "CLEAR" CONDITIONS
		else if(Condition.equalsIgnoreCase("113") && isNight)
			mImageResource = R.drawable.weather_clear;
		//WWO "SUNNY" CONDITIONS
		else if(Condition.equalsIgnoreCase("113") && !isNight)
			mImageResource = R.drawable.weather_sunny;
		//WWO SCATTERED SHOWERS CONDITIONS
		else if(Condition.equalsIgnoreCase("302") || Condition.equalsIgnoreCase("299") || Condition.equalsIgnoreCase("296") || Condition.equalsIgnoreCase("293") || Condition.equalsIgnoreCase("200") || Condition.equalsIgnoreCase("176"))
			mImageResource = R.drawable.weather_scattered_showers;
		//WWO "SCATTERED SNOW SHOWERS" CONDITIONS
		else if(Condition.equalsIgnoreCase("392") || Condition.equalsIgnoreCase("179"))
			mImageResource = R.drawable.weather_scattered_snow_showers;
		//WWO "THUNDERSHOWERS" CONDITIONS
		else if(Condition.equalsIgnoreCase("386"))
			mImageResource = R.drawable.weather_thundershowers;
		//Not available
		else
			mImageResource = R.drawable.weather_na;
				
		// Every branch assigns mImageResource, so the returned id is one of the drawables above
		// and never an unset value; unknown codes give weather_na.
		return mImageResource;
	}
	
	/**
	 * Must be called before GetImageResource so that the day or night icon chosen for 116 and 113
	 * reflects the current time.
	 */
	public void setNight(boolean night){
		this.isNight = night;
	}
	
}
