/*
 * Maps a numeric condition code, given as a string, to the file name of a themed icon. Unlike the
 * grouped branches used for bundled drawables, there is one case per supported code, so codes 33
 * to 44 get their own night-named files. Each chosen name is logged before it is returned, and
 * codes with no case get weather_na.png. setNight only records a flag in isNight.
 */
package com.zalvolia.utils.ACWWeather;

import android.content.Context;
import android.util.Log;

import com.zalvolia.utils.ThemedConditionImage;

public class ACWThemedConditionImage implements ThemedConditionImage{

	/**
	 * Starts false and changes only through setNight.
	 */
	boolean isNight = false;

	// maps an AccuWeather condition code to a themed icon file name
	public String getImageFileName(Context mContext, String conditionString) {
		
		// Integer.valueOf throws NumberFormatException on null or non-numeric text, so an
		// unparsable code propagates to the caller instead of reaching the default case.
		int conditionCode = Integer.valueOf(conditionString); 
		String iconFileName;

		// Every case ends in break, so exactly one name is picked; for example "14" selects
		// weather_partly_sunny_with_showers.png.
		switch(conditionCode){
		case 1: iconFileName = "weather_sunny.png"; break;
		case 2: iconFileName = "weather_mostly_sunny.png"; break; 
		case 3: iconFileName = "weather_partly_sunny.png"; break;
		case 4: iconFileName = "weather_intermittent_clouds.png"; break;
		case 5: iconFileName = "weather_haze.png"; break;
		case 6: iconFileName = "weather_mostly_cloudy.png"; break;
		case 7: iconFileName = "weather_cloudy.png"; break;
		case 8: iconFileName = "weather_dreary.png"; break;
		// Codes 9 and 10 have no case here and fall to the default.
		case 11: iconFileName = "weather_foggy.png"; break;
		case 12: iconFileName = "weather_showers.png"; break;
		case 13: iconFileName = "weather_mostly_cloudy_with_showers.png"; break;
		case 14: iconFileName = "weather_partly_sunny_with_showers.png"; break;
		case 15: iconFileName = "weather_thunderstorms.png"; break;
		case 16: iconFileName = "weather_mostly_cloudy_with_thunder.png"; break;
		case 17: iconFileName = "weather_partly_sunny_with_thunder.png"; break;
		case 18: iconFileName = "weather_rain.png"; break;
		case 19: iconFileName = "weather_flurries.png"; break;
		case 20: iconFileName = "weather_mostly_cloudy_with_flurries.png"; break;
		case 21: iconFileName = "weather_partly_sunny_with_flurries.png"; break;
		case 22: iconFileName = "weather_snow.png"; break;
		case 23: iconFileName = "weather_mostly_cloudy_with_snow.png"; break;
		case 24: iconFileName = "weather_ice.png"; break;
		case 25: iconFileName = "weather_sleet.png"; break;
		// Codes 27 and 28 are skipped as well and likewise yield weather_na.png.
		case 26: iconFileName = "weather_freezing_rain.png"; break;
		case 29: iconFileName = "weather_rain_and_snow_mix.png"; break;
		case 30: iconFileName = "weather_hot.png"; break;
		case 31: iconFileName = "weather_cold.png"; break;
		case 32: iconFileName = "weather_windy.png"; break;
		case 33: iconFileName = "weather_clear.png"; break;
		case 34: iconFileName = "weather_mostly_clear_night.png"; break;
		case 35: iconFileName = "weather_partly_cloudy_night.png"; break;
		case 36: iconFileName = "weather_intermittent_clouds_night.png"; break; 
		case 37: iconFileName = "weather_haze_night.png"; break;
		case 38: iconFileName = "weather_mostly_cloudey_night.png"; break;
		case 39: iconFileName = "weather_partly_cloudy_with_showers_night.png"; break;
		case 40: iconFileName = "weather_mostly_cloudy_with_showers_night.png"; break; 
		case 41: iconFileName = "weather_partly_cloudy_with_thunder_showers_night.png"; break;
		case 42: iconFileName = "weather_mostly_cloudy_with_thunder_showers_night.png";break;
		case 43: iconFileName = "weather_partly_cloudy_with_flurries_night.png"; break;
		case 44: iconFileName = "weather_partly_cloudy_with_snow_night.png"; break;
		// Also catches zero, negative values and codes above 44, such as "45".
		default: iconFileName = "weather_na.png"; break;
		}

		// Writes the chosen name to the Android log at info level, under the tag iconFileName, on
		// every call.
		Log.i("iconFileName", iconFileName);

		return iconFileName;
	}

	public void setNight(boolean isNight) {
		this.isNight = isNight;

	}

}
