/*
 * Turns a numeric weather condition code into a localized description taken from the app's string
 * resources, and gives the not_available string for any code not listed. Before matching, it sets
 * the shared static isNight flag from the device's current hour, so code 800 gives the clear
 * string at night and the sunny string by day. Branches are tested top to bottom and the first
 * match wins. No code appears in two branches except 800, which is split by the flag.
 */
package com.zalvolia.utils.OWMWeather;

import android.content.Context;

import com.zalvolia.NotificationWeatherLib.R;

import java.util.Calendar;
import java.util.TimeZone;

public class ConditionDefinition {		    
	
	/**
	 * Static, so one value is shared by all callers; every getConditionByCode call rewrites it,
	 * and the hour at the latest call decides it.
	 */
	static boolean isNight = false;

	public static String getConditionByCode(int Condition , Context mContext) {
		String ConditionText = ""; 
		
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        
        // Night runs from 19:00 to 06:59: hour 19 or hour 6 sets night, and hours 7 to 18 set day.
        if(hour>18 || hour<7) {
        	setNight(true);
        }else setNight(false);
		
		// Codes 500, 501 and 520 share the drizzle string with the 300-range codes, while 502 to
		// 504, 521 and 522 map to showers. Each resource used here must be plain unstyled text for
		// the cast of getText's CharSequence to String to succeed.
		if (Condition == 900) 
			ConditionText = (String) mContext.getResources().getText(R.string.tornado);
		else if (Condition==901)
			ConditionText = (String) mContext.getResources().getText(R.string.tropical_storm);
		else if (Condition==902)
			ConditionText = (String) mContext.getResources().getText(R.string.hurricane);
		else if (Condition==212 || Condition==221)
			ConditionText = (String) mContext.getResources().getText(R.string.severe_thunderstorms);
		else if (Condition==200 || Condition==211 || Condition==230)
			ConditionText = (String) mContext.getResources().getText(R.string.thunderstorms);
		else if (Condition==500 || Condition==501 || Condition==520|| Condition==300 || Condition==301 || Condition==302|| Condition==310 || Condition==311 || Condition==312|| Condition==321)
			ConditionText = (String) mContext.getResources().getText(R.string.drizzle);
		else if (Condition==511)
			ConditionText = (String) mContext.getResources().getText(R.string.freezing_rain);
		else if (Condition==502 || Condition==503 ||Condition==504 || Condition==521 || Condition==522)
			ConditionText = (String) mContext.getResources().getText(R.string.showers);
		else if (Condition==600)
			ConditionText = (String) mContext.getResources().getText(R.string.snow_flurries);
		else if (Condition==601)
			ConditionText = (String) mContext.getResources().getText(R.string.snow);
		else if (Condition==906)
			ConditionText = (String) mContext.getResources().getText(R.string.hail);
		else if (Condition==611)
			ConditionText = (String) mContext.getResources().getText(R.string.sleet);
		else if (Condition==731)
			ConditionText = (String) mContext.getResources().getText(R.string.dust);
		else if (Condition==701 || Condition==741)
			ConditionText = (String) mContext.getResources().getText(R.string.foggy);
		else if (Condition==721)
			ConditionText = (String) mContext.getResources().getText(R.string.haze);
		else if (Condition==711)
			ConditionText = (String) mContext.getResources().getText(R.string.smoky);
		else if (Condition==905)
			ConditionText = (String) mContext.getResources().getText(R.string.windy);
		else if (Condition==903)
			ConditionText = (String) mContext.getResources().getText(R.string.cold);
		else if (Condition==804)
			ConditionText = (String) mContext.getResources().getText(R.string.cloudy);
		else if (Condition==802 || Condition==803) 
			ConditionText = (String) mContext.getResources().getText(R.string.mostly_cloudy);
		else if (Condition==801)
			ConditionText = (String) mContext.getResources().getText(R.string.partly_cloudy);
		else if (Condition==800 && isNight==true)
			ConditionText = (String) mContext.getResources().getText(R.string.clear);
		else if (Condition==800 && isNight==false)
			ConditionText = (String) mContext.getResources().getText(R.string.sunny);
		else if (Condition==904)
			ConditionText = (String) mContext.getResources().getText(R.string.hot);
		else if (Condition== 210 || Condition==231)
			ConditionText = (String) mContext.getResources().getText(R.string.isolated_thundershowers);
		else if (Condition==201 || Condition==202|| Condition==232)
			ConditionText = (String) mContext.getResources().getText(R.string.scattered_thunderstorms);
		else if (Condition==602 || Condition==622)
			ConditionText = (String) mContext.getResources().getText(R.string.heavy_snow);
		else if (Condition==621)
			ConditionText = (String) mContext.getResources().getText(R.string.snow_showers);
		else
			ConditionText = (String) mContext.getResources().getText(R.string.not_available);
		return ConditionText;
	}

	/**
	 * Public, but getConditionByCode overwrites the flag from the clock before reading it, so a
	 * value set here lasts only until the next lookup.
	 */
	public static void setNight(boolean night) {
		isNight = night;
	}
}
