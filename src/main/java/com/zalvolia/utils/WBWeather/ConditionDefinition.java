/*
 * Maps a code to a drawable through WBConditionImage, then that drawable to a string resource, so
 * any codes that share an image also share their text.
 */
package com.zalvolia.utils.WBWeather;

import android.content.Context;

import com.zalvolia.NotificationWeatherLib.R;

/**
 * Turns a numeric condition code into localized text, by the group of codes that WBConditionImage
 * shows with one image.
 */
public class ConditionDefinition {

	/**
	 * The code is turned into its decimal text for the image lookup. Day and night images of
	 * thunderstorms and of mostly cloudy share one text. Any image not tested in the chain,
	 * whatever code led to it, gives not_available.
	 */
	public static String getConditionByCode(int Condition, Context mContext) {
		// A new WBConditionImage is made on each call.
		int image = new WBConditionImage().GetImageResource(Integer.toString(Condition));
		int text;
		if (image == R.drawable.weather_thunderstorms || image == R.drawable.weather_thunderstorm_day)
			text = R.string.thunderstorms;
		else if (image == R.drawable.weather_mix_rain_snow)
			text = R.string.mixed_rain_and_snow;
		else if (image == R.drawable.weather_freezing_drizzle)
			text = R.string.freezing_drizzle;
		else if (image == R.drawable.weather_drizzle)
			text = R.string.drizzle;
		else if (image == R.drawable.weather_freezing_rain)
			text = R.string.freezing_rain;
		else if (image == R.drawable.weather_showers)
			text = R.string.showers;
		else if (image == R.drawable.weather_snow_flurries)
			text = R.string.snow_flurries;
		else if (image == R.drawable.weather_snow)
			text = R.string.snow;
		else if (image == R.drawable.weather_sleet)
			text = R.string.sleet;
		else if (image == R.drawable.weather_foggy)
			text = R.string.foggy;
		else if (image == R.drawable.weather_haze)
			text = R.string.haze;
		else if (image == R.drawable.weather_windy)
			text = R.string.windy;
		else if (image == R.drawable.weather_cold)
			text = R.string.cold;
		else if (image == R.drawable.weather_cloudy)
			text = R.string.cloudy;
		else if (image == R.drawable.weather_mostly_cloudy_day || image == R.drawable.weather_mostly_cloudy_night)
			text = R.string.mostly_cloudy;
		else if (image == R.drawable.weather_clear)
			text = R.string.clear;
		else if (image == R.drawable.weather_sunny)
			text = R.string.sunny;
		else if (image == R.drawable.weather_hot)
			text = R.string.hot;
		else if (image == R.drawable.weather_scattered_showers)
			text = R.string.scattered_showers;
		else if (image == R.drawable.weather_scattered_snow_showers)
			text = R.string.scattered_snow_showers;
		else
			text = R.string.not_available;
		// Resolved through the given context's resources, so the text follows that context's
		// locale.
		return mContext.getResources().getString(text);
	}
}
