/*
 * Turns a numeric weather condition code into a localized description string taken from the app's
 * resources. Each call of getConditionByCode first reads the device clock to set the shared static
 * isNight flag. It then walks an if-else chain of code groups, and the first match picks the
 * string. Only code 113 reads isNight, choosing between the clear and sunny texts, and any code
 * outside the listed groups yields the not-available text.
 */
package com.zalvolia.utils.WWOWeather;

import android.content.Context;

import com.zalvolia.NotificationWeatherLib.R;

import java.util.Calendar;
import java.util.TimeZone;

public class ConditionDefinition {
	
	/**
	 * Static, so one flag is shared by every caller; getConditionByCode overwrites it on each
	 * call, so a value set through setNight lasts only until the next lookup.
	 */
	static boolean isNight = false;

	/**
	 * Needs a Context whose resources hold the condition strings; the result depends on both the
	 * code and the current local hour.
	 */
	public static String getConditionByCode(int Condition, Context mContext){
		
		String ConditionText = null;
		//return if it is day or night by checking the device clock
		Calendar calendar = Calendar.getInstance();
    	calendar.setTimeZone(TimeZone.getDefault());
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	// Night spans 19:00 through 06:59 local time: hour 18 counts as day, while hour 19 and
    	// hour 6 count as night.
    	if(hour>18 || hour<7)
    		setNight(true);
    	else
    		setNight(false);
		
    	// Each code appears in only one group, so the order of the branches matters only for 113,
    	// whose two branches split on isNight.
    	if(Condition==389)
    		ConditionText = (String) mContext.getResources().getText(R.string.thunderstorms); 
    	else if(Condition==374 || Condition==365 || Condition==362)
    		ConditionText = (String) mContext.getResources().getText(R.string.mixed_rain_and_snow);
    	else if(Condition==311 || Condition==284 || Condition==281 || Condition==185 || Condition==182)
    		ConditionText = (String) mContext.getResources().getText(R.string.freezing_drizzle);
    	else if(Condition==353 || Condition==266 || Condition==263)
    		ConditionText = (String) mContext.getResources().getText(R.string.drizzle);
    	else if(Condition==314)
    		ConditionText = (String) mContext.getResources().getText(R.string.freezing_rain);
    	else if(Condition==359 || Condition==356 || Condition==308 || Condition==305)
    		ConditionText = (String) mContext.getResources().getText(R.string.showers);
    	else if(Condition==368 || Condition==332 || Condition==329 || Condition==326 || Condition==323)
    		ConditionText = (String) mContext.getResources().getText(R.string.snow_flurries);
    	else if(Condition==395 || Condition==230 || Condition==227)
    		ConditionText = (String) mContext.getResources().getText(R.string.blowing_snow);
    	else if(Condition==371 || Condition==338 || Condition==335)
    		ConditionText = (String) mContext.getResources().getText(R.string.snow);
    	else if(Condition==377 || Condition==350 || Condition==320 || Condition==317)
    		ConditionText = (String) mContext.getResources().getText(R.string.sleet);
    	else if(Condition==260 || Condition==248)
    		ConditionText = (String) mContext.getResources().getText(R.string.foggy);
    	else if(Condition==143)
    		ConditionText = (String) mContext.getResources().getText(R.string.haze);
    	else if(Condition==122 || Condition==119)
    		ConditionText = (String) mContext.getResources().getText(R.string.cloudy);
    	else if(Condition==116)
    		ConditionText = (String) mContext.getResources().getText(R.string.partly_cloudy);
    	else if(Condition==113 && isNight)
    		ConditionText = (String) mContext.getResources().getText(R.string.clear);
    	else if(Condition==113 && !isNight)
    		ConditionText = (String) mContext.getResources().getText(R.string.sunny);
    	else if(Condition==200)
    		ConditionText = (String) mContext.getResources().getText(R.string.scattered_thunderstorms);
    	else if(Condition==302 || Condition==299 || Condition==296 || Condition==293 || Condition==176)
    		ConditionText = (String) mContext.getResources().getText(R.string.scattered_showers);
    	else if(Condition==392 || Condition==179)
    		ConditionText = (String) mContext.getResources().getText(R.string.scattered_snow_showers);
    	else if(Condition==386)
    		ConditionText = (String) mContext.getResources().getText(R.string.thundershowers);
    	else {
    		// Reached for any code not listed above, for example 0 or a negative number, so the
    		// method returns the not-available text rather than leaving ConditionText null.
    		ConditionText = (String) mContext.getResources().getText(R.string.not_available);
    	}
    	
		return ConditionText;
	}
	
	/**
	 * @param night the night variable to set
	 */
	public static void setNight(boolean night) {
		// Because getConditionByCode resets the flag from the clock before reading it, calling
		// this first has no effect on that method's result.
		isNight = night;
	}
}
