/*
 * Maps a weather condition code, passed as a string, to a drawable resource id through a chain of
 * string comparisons. Codes are matched as exact text, so a value like 05, or one with surrounding
 * spaces, matches no branch and gets the weather_na drawable. Codes outside 0 to 47 get the same
 * fallback. Day and night pictures are chosen by the code alone; for example, 27 gives the night
 * cloudy image and 28 the day one.
 */
package com.zalvolia.utils.YahooWeather;

import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;

//This class helps to interpret the condition code.
public class YahooConditionImage implements ConditionImage {

	boolean isNight = false;

	// Returns an image resource.
	@Override
	public int GetImageResource(String Condition) {
		// The weather drawable resource id.
		int mImageResource;

		// Codes 0, 1 and 2 all share the tornado drawable.
		if (Condition.equalsIgnoreCase("0")
				|| Condition.equalsIgnoreCase("1")
				|| Condition.equalsIgnoreCase("2")) {

			mImageResource = R.drawable.weather_tornado;

		} else if (Condition.equalsIgnoreCase("3")
				|| Condition.equalsIgnoreCase("4")) {

			mImageResource = R.drawable.weather_thunderstorms;

		} else if (Condition.equalsIgnoreCase("5")
				|| Condition.equalsIgnoreCase("6")
				|| Condition.equalsIgnoreCase("7")) {

			mImageResource = R.drawable.weather_mix_rain_snow;

		} else if (Condition.equalsIgnoreCase("8")) {

			mImageResource = R.drawable.weather_freezing_drizzle;

		} else if (Condition.equalsIgnoreCase("9")) {

			mImageResource = R.drawable.weather_drizzle;

		} else if (Condition.equalsIgnoreCase("10")) {

			mImageResource = R.drawable.weather_freezing_rain;

		} else if (Condition.equalsIgnoreCase("11")
				|| Condition.equalsIgnoreCase("12")) {

			mImageResource = R.drawable.weather_showers;

		} else if (Condition.equalsIgnoreCase("13")
				|| Condition.equalsIgnoreCase("14")
				|| Condition.equalsIgnoreCase("46")) {

			mImageResource = R.drawable.weather_snow_flurries;

		} else if (Condition.equalsIgnoreCase("15")) {

			mImageResource = R.drawable.weather_blowing_snow;

		} else if (Condition.equalsIgnoreCase("16")
				|| Condition.equalsIgnoreCase("41")
				|| Condition.equalsIgnoreCase("43")) {

			mImageResource = R.drawable.weather_snow;

		} else if (Condition.equalsIgnoreCase("17")) {

			mImageResource = R.drawable.weather_hail;

		} else if (Condition.equalsIgnoreCase("18")) {

			mImageResource = R.drawable.weather_sleet;

		} else if (Condition.equalsIgnoreCase("19")
				|| Condition.equalsIgnoreCase("22")) {

			// Code 22 is grouped with 19 here, so both show the dust image.
			mImageResource = R.drawable.weather_dust;

		} else if (Condition.equalsIgnoreCase("20")) {

			mImageResource = R.drawable.weather_foggy;

		} else if (Condition.equalsIgnoreCase("21")) {

			mImageResource = R.drawable.weather_haze;

		} else if (Condition.equalsIgnoreCase("23")
				|| Condition.equalsIgnoreCase("24")) {

			mImageResource = R.drawable.weather_windy;

		} else if (Condition.equalsIgnoreCase("25")) {

			mImageResource = R.drawable.weather_cold;

		} else if (Condition.equalsIgnoreCase("26")) {

			mImageResource = R.drawable.weather_cloudy;

		} else if (Condition.equalsIgnoreCase("27")
				|| Condition.equalsIgnoreCase("29")
				|| Condition.equalsIgnoreCase("44")) {

			// 27, 29 and 44 all take the night cloudy image, while 28 and 30 below take the day
			// one.
			mImageResource = R.drawable.weather_mostly_cloudy_night;

		} else if (Condition.equalsIgnoreCase("28")
				|| Condition.equalsIgnoreCase("30")) {

			mImageResource = R.drawable.weather_mostly_cloudy_day;

		} else if (Condition.equalsIgnoreCase("31")
				|| Condition.equalsIgnoreCase("33")) {

			// 31 and 33 give the clear image, and 32 and 34 the sunny one.
			mImageResource = R.drawable.weather_clear;

		} else if (Condition.equalsIgnoreCase("32")
				|| Condition.equalsIgnoreCase("34")) {

			mImageResource = R.drawable.weather_sunny;

		} else if (Condition.equalsIgnoreCase("35")) {

			mImageResource = R.drawable.weather_mix_rain_hail;

		} else if (Condition.equalsIgnoreCase("36")) {

			mImageResource = R.drawable.weather_hot;

		} else if (Condition.equalsIgnoreCase("37")
				|| Condition.equalsIgnoreCase("39")) {

			// 37 and 39 map to the day thunderstorm image, while 38 and 47 map to the night one.
			mImageResource = R.drawable.weather_thunderstorm_day;

		} else if (Condition.equalsIgnoreCase("38")
				|| Condition.equalsIgnoreCase("47")) {

			mImageResource = R.drawable.weather_thunderstorm_night;

		} else if (Condition.equalsIgnoreCase("40")) {

			mImageResource = R.drawable.weather_scattered_showers;

		} else if (Condition.equalsIgnoreCase("42")) {

			mImageResource = R.drawable.weather_scattered_snow_showers;

		} else if (Condition.equalsIgnoreCase("45")) {

			mImageResource = R.drawable.weather_thundershowers;


		} else {
			
			// Fallback for any string not matched above, including an empty one.
			mImageResource = R.drawable.weather_na;
			
		}

		return mImageResource;
	}

	@Override
	public void setNight(boolean Night) {
		isNight = Night;
		
	}

}
