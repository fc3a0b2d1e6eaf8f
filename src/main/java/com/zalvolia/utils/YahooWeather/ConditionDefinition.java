/*
 * Turns a numeric weather condition code into display text from the app's string resources, using
 * a chain of equality tests on the code. Several codes share one text: 11 and 12 both give the
 * showers string, and 29, 30 and 44 all give partly cloudy. Every code from 0 to 47 has a branch.
 * Any other code, such as a negative value or anything above 47, falls to the not available
 * string, so the method always returns a text. The Context is used only to reach the resources.
 */
package com.zalvolia.utils.YahooWeather;

import android.content.Context;

import com.zalvolia.NotificationWeatherLib.R;

public class ConditionDefinition {

  /**
   * Returns the text for a code, read from mContext's resources, and is called without an
   * instance. A null mContext fails with a NullPointerException on the first getResources call.
   * Each cast to String holds only while the matching resource is plain text, because getText
   * returns a styled CharSequence for marked-up strings.
   */
  public static String getConditionByCode(int Condition,Context mContext ) {
    String ConditionText;
    
    if (Condition == 0) {
      ConditionText = (String) mContext.getResources().getText(R.string.tornado);
    } else if (Condition == 1) {
      ConditionText = (String) mContext.getResources().getText(R.string.tropical_storm);
    } else if (Condition == 2) {
      ConditionText = (String) mContext.getResources().getText(R.string.hurricane);
    } else if (Condition == 3) {
      ConditionText = (String) mContext.getResources().getText(R.string.severe_thunderstorms);
    } else if (Condition == 4) {
      ConditionText = (String) mContext.getResources().getText(R.string.thunderstorms);
    } else if (Condition == 5) {
      ConditionText = (String) mContext.getResources().getText(R.string.mixed_rain_and_snow);
    } else if (Condition == 6) {
      ConditionText = (String) mContext.getResources().getText(R.string.mixed_rain_and_sleet);
    } else if (Condition == 7) {
      ConditionText = (String) mContext.getResources().getText(R.string.mixed_snow_and_sleet);
    } else if (Condition == 8) {
      ConditionText = (String) mContext.getResources().getText(R.string.freezing_drizzle);
    } else if (Condition == 9) {
      ConditionText = (String) mContext.getResources().getText(R.string.drizzle);
    } else if (Condition == 10) {
      ConditionText = (String) mContext.getResources().getText(R.string.freezing_rain);
    } else if (Condition == 11 || Condition == 12) {
      ConditionText = (String) mContext.getResources().getText(R.string.showers);
    } else if (Condition == 13) {
      ConditionText = (String) mContext.getResources().getText(R.string.snow_flurries);
    } else if (Condition == 14) {
      ConditionText = (String) mContext.getResources().getText(R.string.light_snow_showers);
    } else if (Condition == 15) {
      ConditionText = (String) mContext.getResources().getText(R.string.blowing_snow);
    } else if (Condition == 16) {
      ConditionText = (String) mContext.getResources().getText(R.string.snow);
    } else if (Condition == 17) {
      ConditionText = (String) mContext.getResources().getText(R.string.hail);
    } else if (Condition == 18) {
      ConditionText = (String) mContext.getResources().getText(R.string.sleet);
    } else if (Condition == 19) {
      ConditionText = (String) mContext.getResources().getText(R.string.dust);
    } else if (Condition == 20) {
      ConditionText = (String) mContext.getResources().getText(R.string.foggy);
    } else if (Condition == 21) {
      ConditionText = (String) mContext.getResources().getText(R.string.haze);
    } else if (Condition == 22) {
      ConditionText = (String) mContext.getResources().getText(R.string.smoky);
    } else if (Condition == 23) {
      ConditionText = (String) mContext.getResources().getText(R.string.blustery);
    } else if (Condition == 24) {
      ConditionText = (String) mContext.getResources().getText(R.string.windy);
    } else if (Condition == 25) {
      ConditionText = (String) mContext.getResources().getText(R.string.cold);
    } else if (Condition == 26) {
      ConditionText = (String) mContext.getResources().getText(R.string.cloudy);
    } else if (Condition == 27 || Condition == 28) {
      ConditionText = (String) mContext.getResources().getText(R.string.mostly_cloudy);
    } else if (Condition == 29 || Condition == 30 || Condition == 44) {
      ConditionText = (String) mContext.getResources().getText(R.string.partly_cloudy);
    } else if (Condition == 31) {
      ConditionText = (String) mContext.getResources().getText(R.string.clear);
    } else if (Condition == 32) {
      ConditionText = (String) mContext.getResources().getText(R.string.sunny);
    } else if (Condition == 33 || Condition == 34) {
      ConditionText = (String) mContext.getResources().getText(R.string.fair);
    } else if (Condition == 35) {
      ConditionText = (String) mContext.getResources().getText(R.string.mixed_rain_and_hail);
    } else if (Condition == 36) {
      ConditionText = (String) mContext.getResources().getText(R.string.hot);
    } else if (Condition == 37 || Condition == 47) {
      ConditionText = (String) mContext.getResources().getText(R.string.isolated_thundershowers);
    } else if (Condition == 38 || Condition == 39) {
      ConditionText = (String) mContext.getResources().getText(R.string.scattered_thunderstorms);
    } else if (Condition == 40) {
      ConditionText = (String) mContext.getResources().getText(R.string.scattered_showers);
    } else if (Condition == 41 || Condition == 43) {
      ConditionText = (String) mContext.getResources().getText(R.string.heavy_snow);
    } else if (Condition == 42) {
      ConditionText = (String) mContext.getResources().getText(R.string.scattered_snow_showers);
    } else if (Condition == 45) {
      ConditionText = (String) mContext.getResources().getText(R.string.thundershowers);
    } else if (Condition == 46) {
      ConditionText = (String) mContext.getResources().getText(R.string.snow_showers);
    } else {
      ConditionText = (String) mContext.getResources().getText(R.string.not_available);
    }

    return ConditionText;

  }
}
