/*
 * Picks a themed image file name for a weather condition code, choosing day or night pictures for
 * some codes based on the current hour. getImageFileName first sets isNight from the device clock,
 * then parses the code as an integer and switches on it. Codes 19, 21, 22, 40, 42, 44 and 47 have
 * separate day and night names; every other code has a single name whatever the hour. Codes
 * outside 0 to 47 give weather_na.png.
 */
package com.zalvolia.utils.YahooWeather;

import android.content.Context;

import com.zalvolia.utils.ThemedConditionImage;

import java.util.Calendar;

//This class helps to interpret the condition code.
public class YahooThemedConditionImage implements ThemedConditionImage {

	/**
	 * Overwritten on each getImageFileName call from the device clock, so a value passed to setNight
	 * beforehand has no effect on that call.
	 */
	boolean isNight = false;

	// Returns the file name of the themed image.
	@Override
	public String getImageFileName(Context mContext, String Condition) {
		// The weather image file name.
		String mImageFileName;
		// The hour is read in the device's default time zone. Hours 7 through 18 count as day, so
		// 18:59 is still day while 19:00 and 06:59 are night.
		Calendar calendar = Calendar.getInstance();
		java.util.TimeZone tz = java.util.TimeZone.getDefault();
		calendar.setTimeZone(tz);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		if (currentHour <= 18 && currentHour >= 7) {
			setNight(false);
		} else {
			setNight(true);
		}

		// Integer.valueOf accepts leading zeros, so 05 maps like 5. A null or non-numeric code
		// throws NumberFormatException out of this method.
		int mCondition = Integer.valueOf(Condition);

		switch (mCondition) {
		// Each case assigns a name and breaks, so no case falls through into the next.
		case 0:
			mImageFileName = "weather_tornado.png";
			break;
		case 1:
			mImageFileName = "weather_tornado.png";
			break;
		case 2:
			mImageFileName = "weather_tornado.png";
			break;
		case 3:
			mImageFileName = "weather_thunderstorms.png";
			break;
		case 4:
			mImageFileName = "weather_thunderstorms.png";
			break;
		case 5:
			mImageFileName = "weather_rain_and_snow_mix.png";
			break;
		case 6:
			mImageFileName = "weather_rain_and_snow_mix.png";
			break;
		case 7:
			mImageFileName = "weather_rain_and_snow_mix.png";
			break;
		case 8:
			mImageFileName = "weather_freezing_rain.png";
			break;
		case 9:
			mImageFileName = "weather_rain.png";
			break;
		case 10:
			mImageFileName = "weather_freezing_rain.png";
			break;
		case 11:
			mImageFileName = "weather_rain.png";
			break;
		case 12:
			mImageFileName = "weather_rain.png";
			break;
		case 13:
			mImageFileName = "weather_flurries.png";
			break;
		case 14:
			mImageFileName = "weather_flurries.png";
			break;
		case 15:
			mImageFileName = "weather_snow.png";
			break;
		case 16:
			mImageFileName = "weather_snow.png";
			break;
		case 17:
			mImageFileName = "weather_sleet.png";
			break;
		case 18:
			mImageFileName = "weather_sleet.png";
			break;
		case 19:
			// 19, 21 and 22 share the haze pictures and differ only between day and night.
			if (!isNight)
				mImageFileName = "weather_haze.png";
			else
				mImageFileName = "weather_haze_night.png";
			break;
		case 20:
			mImageFileName = "weather_foggy.png";
			break;
		case 21:
			if (!isNight)
				mImageFileName = "weather_haze.png";
			else
				mImageFileName = "weather_haze_night.png";
			break;
		case 22:
			if (!isNight)
				mImageFileName = "weather_haze.png";
			else
				mImageFileName = "weather_haze_night.png";
			break;
		// Code 23 gives the cold picture, not the windy one used for 24.
		case 23:
			mImageFileName = "weather_cold.png";
			break;
		case 24:
			mImageFileName = "weather_windy.png";
			break;
		case 25:
			mImageFileName = "weather_cold.png";
			break;
		case 26:
			mImageFileName = "weather_cloudy.png";
			break;
		case 27:
			mImageFileName = "weather_mostly_cloudey_night.png";
			break;
		case 28:
			mImageFileName = "weather_mostly_cloudy.png";
			break;
		case 29:
			mImageFileName = "weather_partly_cloudy_night.png";
			break;
		case 30:
			mImageFileName = "weather_mostly_sunny.png";
			break;
		case 31:
			mImageFileName = "weather_clear.png";
			break;
		case 32:
			mImageFileName = "weather_sunny.png";
			break;
		case 33:
			mImageFileName = "weather_clear.png";
			break;
		case 34:
			mImageFileName = "weather_sunny.png";
			break;
		case 35:
			mImageFileName = "weather_rain_and_snow_mix.png";
			break;
		case 36:
			mImageFileName = "weather_hot.png";
			break;
		case 37:
			mImageFileName = "weather_partly_sunny_with_thunder.png";
			break;
		case 38:
			mImageFileName = "weather_mostly_cloudy_with_thunder.png";
			break;
		case 39:
			mImageFileName = "weather_mostly_cloudy_with_thunder.png";
			break;
		case 40:
			if (!isNight)
				mImageFileName = "weather_mostly_cloudy_with_showers.png";
			else
				mImageFileName = "weather_mostly_cloudy_with_showers_night.png";
			break;
		case 41:
			mImageFileName = "weather_snow.png";
			break;
		case 42:
			if (!isNight)
				mImageFileName = "weather_mostly_cloudy_with_snow.png";
			else
				mImageFileName = "weather_partly_cloudy_with_snow_night.png";
			break;
		case 43:
			mImageFileName = "weather_snow.png";
			break;
		case 44:
			// 44 uses the same day and night snow pictures as 42.
			if (!isNight)
				mImageFileName = "weather_mostly_cloudy_with_snow.png";
			else
				mImageFileName = "weather_partly_cloudy_with_snow_night.png";
			break;
		case 45:
			mImageFileName = "weather_thunderstorms.png";
			break;
		case 46:
			mImageFileName = "weather_snow.png";
			break;
		case 47:
			// In the day, 47 shares the thunder image of 38 and 39; at night it switches to the
			// thunder showers picture.
			if (!isNight)
				mImageFileName = "weather_mostly_cloudy_with_thunder.png";
			else
				mImageFileName = "weather_mostly_cloudy_with_thunder_showers_night.png";
			break;
		default:
			// Also reached for any negative code.
			mImageFileName = "weather_na.png";
			break;

		}

		return mImageFileName;
	}

	@Override
	public void setNight(boolean Night) {
		isNight = Night;

	}

}
