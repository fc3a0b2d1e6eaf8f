/*
 * Maps numeric weather codes from the feed to condition text taken from string resources. As a
 * side effect, it records in a static flag whether the device's local hour counts as night.
 * ACWWeatherUtils calls getConditionByCode while parsing the current condition.
 */
package com.zalvolia.utils.ACWWeather;

import android.content.Context;

import com.zalvolia.NotificationWeatherLib.R;

import java.util.Calendar;
import java.util.TimeZone;

public class ConditionDefinition {

	/**
	 * Static, so every caller sees the value written by the most recent getConditionByCode or
	 * setNight call.
	 */
	static boolean isNight = false;

	/**
	 * The code is matched against an if-else chain, and several codes share one text; for example,
	 * 2, 4, 35 and 36 all give partly cloudy. Codes 9, 10, 27 and 28, anything below 1 or above
	 * 44, and the -1 used in placeholder data all fall through to the not-available text.
	 */
	public static String getConditionByCode(int Condition, Context mContext) {

		String ConditionText;

		Calendar c = Calendar.getInstance();
		TimeZone tz = TimeZone.getDefault();
		c.setTimeZone(tz);
		// HOUR_OF_DAY runs from 0 to 23 in the device's default time zone.
		int hour = c.get(Calendar.HOUR_OF_DAY);

		// Night covers hours 19 through 6: 18:59 has hour 18 and counts as day, 19:00 is night,
		// 6:59 is night and 7:00 is day. This uses the device clock, not the sunrise and sunset
		// times that ACWWeatherUtils parses.
		if (hour > 18 || hour < 7)
			setNight(true);
		else
			setNight(false);

		if (Condition == 2 || Condition == 4 || Condition == 35 || Condition == 36) { // Partly Cloudy
			ConditionText = (String) mContext.getResources().getText(R.string.partly_cloudy);
			
		} else if (Condition == 15) { // Thunderstorms
			ConditionText = (String) mContext.getResources().getText(R.string.thunderstorms);
			
		} else if (Condition == 29) { // Mixed Rain And Snow
			ConditionText = (String) mContext.getResources().getText(R.string.mixed_rain_and_snow);
			
		} else if ((Condition == 13) || (Condition == 14)) { // Drizzle
			ConditionText = (String) mContext.getResources().getText(R.string.drizzle);
			
		} else if (Condition == 26) { // Freezing Rain
			ConditionText = (String) mContext.getResources().getText(R.string.freezing_rain);
			
		} else if (Condition == 12 || Condition == 18 || Condition == 39 || Condition == 40) { // Showers
			ConditionText = (String) mContext.getResources().getText(R.string.showers);
			
		} else if (Condition == 19 || Condition == 43) { // Snow Flurries
			ConditionText = (String) mContext.getResources().getText(R.string.snow_flurries);
			
		} else if (Condition == 20 || Condition == 21) { // Light Snow Showers
			ConditionText = (String) mContext.getResources().getText(R.string.light_snow_showers);
			
		} else if (Condition == 22 || Condition == 23 || Condition == 44) { // Snow
			ConditionText = (String) mContext.getResources().getText(R.string.snow);
			
		} else if (Condition == 24) { // Hail
			ConditionText = (String) mContext.getResources().getText(R.string.hail);
			
		} else if (Condition == 25) { // Sleet
			ConditionText = (String) mContext.getResources().getText(R.string.sleet);
			
		} else if (Condition == 11) { // Foggy
			ConditionText = (String) mContext.getResources().getText(R.string.foggy);
			
		} else if (Condition == 5 || Condition == 37) { // Haze
			ConditionText = (String) mContext.getResources().getText(R.string.haze);
			
		} else if (Condition == 32) { // Windy
			ConditionText = (String) mContext.getResources().getText(R.string.windy);
			
		} else if (Condition == 31) { // Cold
			ConditionText = (String) mContext.getResources().getText(R.string.cold);
			
		} else if (Condition == 7 || Condition == 8) { // Cloudy
			ConditionText = (String) mContext.getResources().getText(R.string.cloudy);
			
		} else if (Condition == 3 || Condition == 6 || Condition == 38) { // Mostly Cloudy
			ConditionText = (String) mContext.getResources().getText(R.string.mostly_cloudy);
			
		} else if (Condition == 33 || Condition == 34) { // Clear
			ConditionText = (String) mContext.getResources().getText(R.string.clear);
			
		} else if (Condition == 1) { // Sunny
			ConditionText = (String) mContext.getResources().getText(R.string.sunny);
			
		} else if (Condition == 30) { // Hot
			ConditionText = (String) mContext.getResources().getText(
					R.string.hot);
			
		} else if (Condition == 17 || Condition == 41) { // Isolated Thundershowers
			ConditionText = (String) mContext.getResources()   .getText(R.string.isolated_thundershowers);
			
		} else if (Condition == 42) { // Scattered Thunderstorms
			ConditionText = (String) mContext.getResources().getText(R.string.scattered_thunderstorms);
			
		} else if (Condition == 16) { // Thundershowers
			ConditionText = (String) mContext.getResources().getText(R.string.thundershowers);
			
		} else { // N/A
			ConditionText = (String) mContext.getResources().getText(R.string.not_available);
			
		}

		return ConditionText;
	}

	/**
	 * Public and static, so any code can overwrite the shared flag between getConditionByCode
	 * calls.
	 */
	public static void setNight(boolean isnight) {

		isNight = isnight;
	}

}
