/*
 * Turns a weather condition code string into localized display text from the app's string
 * resources, and on each call also records whether the device's local hour counts as night.
 * getConditionByCode reads the clock and stores the day/night flag through setNight into the
 * static isNight. It then matches the code case-insensitively against a fixed list, falling back
 * to a not-available string.
 */
package com.zalvolia.utils.FIOWeather;

import android.content.Context;

import com.zalvolia.NotificationWeatherLib.R;

import java.util.Calendar;
import java.util.TimeZone;

public class ConditionDefinition
{
    /**
     * Static, so one flag is shared by every caller; it holds the result of the most recent
     * getConditionByCode call.
     */
    static boolean isNight = false;

    public static String getConditionByCode(String Condition, Context mContext)
    {
        String ConditionText;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // 24-hour value in the default time zone, from 0 to 23.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Hours 7 through 18 inclusive are day, so 18:59 is still day and 19:00 to 6:59 is night.
        if (hour <= 18 && hour >= 7)
        {
            setNight(false);
        }

        else
        {
            setNight(true);
        }

        // Condition must not be null, since equalsIgnoreCase is called on it; an empty or unknown
        // code reaches the final else, and both partly-cloudy codes share one text.
        if (Condition.equalsIgnoreCase("clear-day"))
            ConditionText = (String) mContext.getResources().getText(R.string.sunny);

        else if (Condition.equalsIgnoreCase("clear-night"))
            ConditionText = (String) mContext.getResources().getText(R.string.clear);

        else if (Condition.equalsIgnoreCase("rain"))
            ConditionText = (String) mContext.getResources().getText(R.string.showers);

        else if (Condition.equalsIgnoreCase("snow"))
            ConditionText = (String) mContext.getResources().getText(R.string.snow);

        else if (Condition.equalsIgnoreCase("sleet"))
            ConditionText = (String) mContext.getResources().getText(R.string.sleet);

        else if (Condition.equalsIgnoreCase("wind"))
            ConditionText = (String) mContext.getResources().getText(R.string.windy);

        else if (Condition.equalsIgnoreCase("fog"))
            ConditionText = (String) mContext.getResources().getText(R.string.foggy);

        else if (Condition.equalsIgnoreCase("cloudy"))
            ConditionText = (String) mContext.getResources().getText(R.string.cloudy);

        else if (Condition.equalsIgnoreCase("partly-cloudy-day"))
            ConditionText = (String) mContext.getResources().getText(R.string.partly_cloudy);

        else if (Condition.equalsIgnoreCase("partly-cloudy-night"))
            ConditionText = (String) mContext.getResources().getText(R.string.partly_cloudy);

        else if (Condition.equalsIgnoreCase("hail"))
            ConditionText = (String) mContext.getResources().getText(R.string.hail);

        else if (Condition.equalsIgnoreCase("thunderstorm"))
            ConditionText = (String) mContext.getResources().getText(R.string.thunderstorms);

        else if (Condition.equalsIgnoreCase("tornado"))
            ConditionText = (String) mContext.getResources().getText(R.string.tornado);

        else
            ConditionText = (String) mContext.getResources().getText(R.string.not_available);
        
       
        
        
        return ConditionText;
    }

    public static void setNight(boolean isnight)
    {
        isNight = isnight;
    }
}
