/*
 * Turns a numeric condition code, passed as a string, into the id of a bundled drawable.
 * GetImageResource tests the code against fixed groups, so several codes share one drawable, and
 * any code that matches no group gets weather_na. setNight records a flag in isNight.
 */
package com.zalvolia.utils.ACWWeather;

import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;

public class ACWConditionImage implements ConditionImage {

	/**
	 * Starts false and changes only through setNight.
	 */
	boolean isNight = false;

	// maps an AccuWeather condition code to a bundled drawable
	public int GetImageResource(String conditionString) {
		// Integer.valueOf throws NumberFormatException for null, empty or non-numeric input, so
		// the caller must pass digits; for example "18" becomes 18 and lands in the showers branch
		// below.
		int conditionCode = Integer.valueOf(conditionString); 
		int mImageResource;

		// Each code appears in only one branch, so reordering these tests does not change the
		// result.
		if(conditionCode == 15){
			mImageResource = R.drawable.weather_thunderstorms;   
		}
		else if(conditionCode == 29){
		   mImageResource =R.drawable.weather_mix_rain_snow;
		}
		else if(conditionCode == 26){
	   mImageResource = R.drawable.weather_freezing_rain;
		}
		else if(conditionCode == 13 || conditionCode ==14){
mImageResource = R.drawable.weather_drizzle;
		}
		else if(conditionCode == 12 || conditionCode == 18 || conditionCode == 39 || conditionCode == 40){
		mImageResource =	R.drawable.weather_showers;
		}
		else if(conditionCode == 19 || conditionCode ==43 || conditionCode == 20 || conditionCode ==21){
   mImageResource = R.drawable.weather_snow_flurries;
		}
		else if(conditionCode == 22 || conditionCode == 23 || conditionCode ==44){
  mImageResource = R.drawable.weather_snow;
		}
		else if(conditionCode == 24){
			mImageResource = R.drawable.weather_hail;
		}
		else if(conditionCode == 25){
mImageResource = R.drawable.weather_sleet;
		}
		else if(conditionCode == 11){
			mImageResource = R.drawable.weather_foggy;
		}
		else if(conditionCode == 5 || conditionCode ==37){
  mImageResource = R.drawable.weather_haze;
		}
		else if(conditionCode == 32){
		mImageResource =	R.drawable.weather_windy;
		}
		else if(conditionCode == 31){
   mImageResource = R.drawable.weather_cold;
		}
		else if(conditionCode == 7 || conditionCode ==8){
			mImageResource = R.drawable.weather_cloudy;
		}
		else if(conditionCode == 35 || conditionCode ==36 || conditionCode ==38){
			// Night codes 35, 36 and 38 share one night drawable, while 33 and 34 further down
			// fall to weather_clear.
			mImageResource = R.drawable.weather_mostly_cloudy_night;
		}
		else if(conditionCode == 2 || conditionCode ==3 || conditionCode ==4 || conditionCode == 6){
mImageResource = R.drawable.weather_mostly_cloudy_day;
		}
		else if(conditionCode == 33 || conditionCode == 34){
			mImageResource = R.drawable.weather_clear;
		}
		else if(conditionCode == 1){
			mImageResource = R.drawable.weather_sunny;
	}
		else if(conditionCode == 30){
			mImageResource = R.drawable.weather_hot;
	}
		else if(conditionCode == 17){
			mImageResource = R.drawable.weather_thunderstorm_day;
		}
		else if(conditionCode == 41 || conditionCode ==42){
		mImageResource =	R.drawable.weather_thunderstorm_night;
		}
		else if(conditionCode == 16){
			mImageResource = R.drawable.weather_scattered_showers;
		}
		else{
   // Codes 9, 10, 27 and 28, anything above 44, and zero or negatives end up here; for example
   // "27" yields weather_na.
   mImageResource =  R.drawable.weather_na;
		}

	    return mImageResource;
	}

	public void setNight(boolean isNight) {
		this.isNight = isNight;

	}

}
