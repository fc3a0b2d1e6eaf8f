/*
 * Implements ConditionImage by turning a condition code, given as a string, into a drawable
 * resource id, with weather_na for any code not listed. The day/night choice comes from an
 * instance flag that callers set through setNight, and it affects codes 800 to 803 and the group
 * 200, 210 and 230. Branches are tested in order and the first match wins. The groups differ from
 * ConditionDefinition's text mapping: 211 and 212 both use the thunderstorm image, while 221 falls
 * in the thundershowers group and 711 uses the foggy image.
 */
package com.zalvolia.utils.OWMWeather;

import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;

public class OWMConditionImage implements ConditionImage{

	/**
	 * Starts as day until setNight is called. The flag belongs to each instance, unlike
	 * ConditionDefinition's static flag, which is derived from the clock.
	 */
	boolean isNight = false;
	
	@Override
	public int GetImageResource(String Condition) {
		int mImageResource;
		// For digit strings, equalsIgnoreCase acts like equals. A null Condition throws
		// NullPointerException on the first comparison, and a padded value such as " 800" matches
		// no branch and gives weather_na.
		if (Condition.equalsIgnoreCase("900") ||
			Condition.equalsIgnoreCase("901") ||
			Condition.equalsIgnoreCase("902")) 
			mImageResource = R.drawable.weather_tornado;
		else if (Condition.equalsIgnoreCase("211") ||
				 Condition.equalsIgnoreCase("212") ||
				 Condition.equalsIgnoreCase("213"))
			mImageResource = R.drawable.weather_thunderstorms;
		else if (Condition.equalsIgnoreCase("300") ||
				 Condition.equalsIgnoreCase("301") ||
				 Condition.equalsIgnoreCase("302")||
				 Condition.equalsIgnoreCase("310") ||
				 Condition.equalsIgnoreCase("311") ||
				 Condition.equalsIgnoreCase("312")||
				 Condition.equalsIgnoreCase("321") ||
				 Condition.equalsIgnoreCase("520"))
			mImageResource = R.drawable.weather_drizzle;
		else if (Condition.equalsIgnoreCase("500") ||
				 Condition.equalsIgnoreCase("501") ||
				 Condition.equalsIgnoreCase("502") ||
				 Condition.equalsIgnoreCase("503") ||
				 Condition.equalsIgnoreCase("504") ||
				 Condition.equalsIgnoreCase("511") ||
				 Condition.equalsIgnoreCase("521") ||
				 Condition.equalsIgnoreCase("522"))
			mImageResource = R.drawable.weather_showers;
		else if (Condition.equalsIgnoreCase("600")) 
			mImageResource = R.drawable.weather_snow_flurries;
		else if (Condition.equalsIgnoreCase("621")) 
			mImageResource = R.drawable.weather_blowing_snow;
		else if (Condition.equalsIgnoreCase("601")||
				 Condition.equalsIgnoreCase("602") ||
				 Condition.equalsIgnoreCase("622"))
			mImageResource = R.drawable.weather_snow;
		else if (Condition.equalsIgnoreCase("906")) 
			mImageResource = R.drawable.weather_hail;
		else if (Condition.equalsIgnoreCase("611")) 
			mImageResource = R.drawable.weather_sleet;
		else if (Condition.equalsIgnoreCase("731")) 
			mImageResource = R.drawable.weather_dust;
		else if (Condition.equalsIgnoreCase("701")||
				 Condition.equalsIgnoreCase("711") ||
				 Condition.equalsIgnoreCase("741"))
			mImageResource = R.drawable.weather_foggy;
		else if (Condition.equalsIgnoreCase("721")) 
			mImageResource = R.drawable.weather_haze;
		else if (Condition.equalsIgnoreCase("905")) 
			mImageResource = R.drawable.weather_windy;
		else if (Condition.equalsIgnoreCase("903")) 
			mImageResource = R.drawable.weather_cold;
		else if (Condition.equalsIgnoreCase("804")) 
			mImageResource = R.drawable.weather_cloudy;
		else if ((Condition.equalsIgnoreCase("801")||
					Condition.equalsIgnoreCase("802") || 
					Condition.equalsIgnoreCase("803")) && 
					isNight==true) 
			mImageResource = R.drawable.weather_mostly_cloudy_night;
		else if ((Condition.equalsIgnoreCase("801")|| 
					Condition.equalsIgnoreCase("802")||
					Condition.equalsIgnoreCase("803"))&&
					isNight==false)
			mImageResource = R.drawable.weather_mostly_cloudy_day;
		else if (Condition.equalsIgnoreCase("800") && 
				isNight==true) 
			mImageResource = R.drawable.weather_clear;
		else if (Condition.equalsIgnoreCase("800") && 
				isNight==false)
			mImageResource = R.drawable.weather_sunny;
		else if (Condition.equalsIgnoreCase("904")) 
			mImageResource = R.drawable.weather_hot;
		else if ((Condition.equalsIgnoreCase("200")|| 
					Condition.equalsIgnoreCase("210")|| 
					Condition.equalsIgnoreCase("230"))&&
					isNight==false)
			mImageResource = R.drawable.weather_thunderstorm_day;
		else if ((Condition.equalsIgnoreCase("200")|| 
					Condition.equalsIgnoreCase("210")|| 
					Condition.equalsIgnoreCase("230"))&&
					isNight==true)
			mImageResource = R.drawable.weather_thunderstorm_night;
		else if (Condition.equalsIgnoreCase("201") || 
				 Condition.equalsIgnoreCase("202") || 
				 Condition.equalsIgnoreCase("231") || 
				 Condition.equalsIgnoreCase("221") || 
				 Condition.equalsIgnoreCase("232"))
			mImageResource = R.drawable.weather_thundershowers;		
		
		else
			mImageResource =R.drawable.weather_na;
		// Examples: "800" with isNight true gives weather_clear, "801" by day gives
		// weather_mostly_cloudy_day, and "213" gets the thunderstorm image even though
		// ConditionDefinition gives it not_available.
		return mImageResource;
	}
	
	/**
	 * Only stores the flag; it takes effect on the next GetImageResource call and stays until
	 * changed.
	 */
	@Override
	public void setNight(boolean night){
		isNight = night;
	}
}
