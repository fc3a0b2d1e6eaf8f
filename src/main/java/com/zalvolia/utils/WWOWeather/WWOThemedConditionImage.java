/*
 * Chooses the file name of a themed weather icon for a condition code given as a decimal string.
 * getImageFileName parses the code to an int, selects a name in a switch, logs it and returns it;
 * unknown codes get "weather_na.png". A per-instance isNight flag, set beforehand through setNight
 * and false until then, picks night artwork for a few codes only.
 */
package com.zalvolia.utils.WWOWeather;

import android.content.Context;
import android.util.Log;

import com.zalvolia.utils.ThemedConditionImage;

public class WWOThemedConditionImage implements ThemedConditionImage {

	boolean isNight = false;
	
	@Override
	public String getImageFileName(Context mContext, String condition) {
		
		String iconFileName;
		// Parsing means "0113" and "+113" both select case 113, unlike the string comparison in
		// WWOConditionImage. A null or non-numeric string throws NumberFormatException before any
		// name is chosen.
		int Condition = Integer.valueOf(condition);
		switch (Condition) {
		// 113 has no night variant here, so it returns the sunny file whatever isNight holds.
		case 113:
			iconFileName = "weather_sunny.png";
			break;
		case 116:
			iconFileName = "weather_intermittent_clouds.png";
			break;
		case 119:
			iconFileName = "weather_cloudy.png";
			break;
		case 122:
			iconFileName = "weather_cloudy.png";
			break;
		// Of all the cases, only 143, 176, 179, 386 and 392 read isNight, and 392 returns the same
		// name in both branches.
		case 143:
			if(!isNight)
			iconFileName = "weather_haze.png";
			else
			iconFileName = "weather_haze_night.png";
			break;	
		case 176:
			if(!isNight)
				iconFileName = "weather_partly_sunny_with_showers.png";
			else 
				iconFileName = "weather_partly_cloudy_with_showers_night.png";
			break;	
		case 179:
			if(!isNight)
				iconFileName = "weather_mostly_cloudy_with_flurries.png";
			else 
				iconFileName = "weather_partly_cloudy_with_flurries_night.png";
			break;
		case 182:
			iconFileName = "weather_ice.png";
			break;	
		case 185:
			iconFileName = "weather_ice.png";
			break;
		case 200:
			iconFileName = "weather_freezing_rain.png";
			break;
		case 227:
			iconFileName = "weather_snow.png";
			break;
		case 230:
			iconFileName = "weather_snow.png";
			break;
		case 248:
			iconFileName = "weather_foggy.png";
			break;
		case 260:
			iconFileName = "weather_foggy.png";
			break;
		case 263:
			iconFileName = "weather_rain.png";
			break;
		case 266:
			iconFileName = "weather_rain.png";
			break;
		case 281:
			iconFileName = "weather_freezing_rain.png";
			break;
		case 284:
			iconFileName = "weather_freezing_rain.png";
			break;
		case 293:
			iconFileName = "weather_rain.png";
			break;
		case 296:
			iconFileName = "weather_rain.png";
			break;
		case 299:
			iconFileName = "weather_rain.png";
			break;
		case 302:
			iconFileName = "weather_rain.png";
			break;
		case 305:
			iconFileName = "weather_rain.png";
			break;
		case 308:
			iconFileName = "weather_rain.png";
			break;
		case 311:
			iconFileName = "weather_freezing_rain.png";
			break;
		case 314:
			iconFileName = "weather_freezing_rain.png";
			break;
		case 317:
			iconFileName = "weather_ice.png";
			break;
		case 320:
			iconFileName = "weather_ice.png";
			break;
		case 323:
			iconFileName = "weather_flurries.png";
			break;
		case 326:
			iconFileName = "weather_flurries.png";
			break;
		case 329:
			iconFileName = "weather_flurries.png";
			break;
		case 332:
			iconFileName = "weather_snow.png";
			break;
		case 335:
			iconFileName = "weather_snow.png";
			break;
		case 338:
			iconFileName = "weather_snow.png";
			break;
		case 350:
			iconFileName = "weather_ice.png";
			break;
		case 353:
			iconFileName = "weather_rain.png";
			break;
		case 356:
			iconFileName = "weather_rain.png";
			break;
		case 359:
			iconFileName = "weather_rain.png";
			break;
		case 362:
			iconFileName = "weather_ice.png";
			break;
		case 365:
			iconFileName = "weather_ice.png";
			break;
		case 368:
			iconFileName = "weather_snow.png";
			break;
		case 371:
			iconFileName = "weather_snow.png";
			break;
		case 374:
			iconFileName = "weather_ice.png";
			break;
		case 377:
			iconFileName = "weather_ice.png";
			break;
		case 386:			
			if(!isNight)
				iconFileName = "weather_partly_sunny_with_thunder.png";
			else 
				iconFileName = "weather_partly_cloudy_with_thunder_showers_night.png";
			break;
		case 389:
			iconFileName = "weather_thunderstorms.png";
			break;
		case 392:
			if(!isNight)
				iconFileName = "weather_mostly_cloudy_with_thunder.png";
			else 
				iconFileName = "weather_mostly_cloudy_with_thunder.png";
			break;
		case 395:
			iconFileName = "weather_snow.png";
			break;
		// Covers every code not listed, including negative values and codes between the listed
		// ones such as 114.
		default:
			iconFileName = "weather_na.png";
		}
		// Logs the chosen name under the tag "iconFileName" on each call, so the log shows one
		// entry per lookup.
		Log.i("iconFileName", iconFileName);
		return iconFileName;
		
	}

	/**
	 * The flag is read at lookup time, so this must run before getImageFileName to affect its
	 * result.
	 */
	@Override
	public void setNight(boolean night) {
		this.isNight = night;		
	}

}
