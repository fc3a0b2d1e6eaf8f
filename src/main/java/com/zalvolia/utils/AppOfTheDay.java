/*
 * Keeps a sticky "AppOfTheDay" flag in default shared preferences. setAppOfTheDay sets it to true
 * when called inside a fixed promotion window, and it stays true on every later call.
 * setAppOfTheDay returns true only when the flag was not yet set and the current time falls inside
 * the window. isAppOfTheDay just reads the stored flag, defaulting to false.
 */
package com.zalvolia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AppOfTheDay {
	
	static SharedPreferences mySharedPreferences;
	
	public static boolean isAppOfTheDay(Context mContext) {
		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		return mySharedPreferences.getBoolean("AppOfTheDay", false);
	}
	
	
	public static boolean setAppOfTheDay(Context mContext) {
		boolean firstAppOfTheDay = false;
		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		SharedPreferences.Editor prefEditor;
		prefEditor = mySharedPreferences.edit();
		
		Date today = new Date();
		Log.i("iswithinrange",Boolean.toString(isWithinRange(today)));
		// Flag unset and inside the window: this is the first hit, and the else branch below then
		// stores true.
		if (!isAppOfTheDay(mContext) && isWithinRange(today)){
			firstAppOfTheDay = true;
		}
		// The flag is written false only when it was unset and the time is outside the window; in
		// every other case it is written true.
		if (!isAppOfTheDay(mContext) && !isWithinRange(today)) {
			prefEditor.putBoolean("AppOfTheDay", false);
			prefEditor.commit();
		}
		else {
			prefEditor.putBoolean("AppOfTheDay", true);
			prefEditor.commit();
		}
		return firstAppOfTheDay;
	}
	
	private static boolean isWithinRange(Date testDate) {
		// Picks the first zone ID whose raw offset is one hour and ends the whole process if none
		// exists.
		String[] ids = TimeZone.getAvailableIDs(1 * 60 * 60 * 1000);
		if (ids.length == 0)
	            System.exit(0);
        // A SimpleTimeZone built from an offset alone has a fixed offset with no daylight-saving
        // rules.
        SimpleTimeZone cet = new SimpleTimeZone(1 * 60 * 60 * 1000, ids[0]);

        // Calendar months are zero-based, so 9 is the tenth month.
        Calendar startDate = new GregorianCalendar(2013, 9, 25, 11, 00);
        startDate.setTimeZone(cet);
        Date promotionStartDate = startDate.getTime();

        Calendar endDate = new GregorianCalendar(2013, 9, 28, 11, 00);
        endDate.setTimeZone(cet);
        Date promotionEndDate = endDate.getTime();

        // Both bounds are exclusive; a time exactly at start or end is outside the window.
        return testDate.after(promotionStartDate) && testDate.before(promotionEndDate);
	}
}
