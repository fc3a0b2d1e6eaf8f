/*
 * Serves weather for display through the WeatherProvider interface, backed by one WeatherInfo held
 * in a static field and so shared by every instance. getWeather resolves a location (a named city,
 * or else the device position sent as "lat,lon"), fetches a report through FIOWeatherUtils, and
 * replaces the shared WeatherInfo only when a report comes back. A failure instead writes an error
 * code onto whatever report is already held. The accessors read that shared object, picking
 * Fahrenheit or Celsius and mph, km/h or m/s, and mapping condition codes to icon resources or
 * themed file names. getWeather must run before most accessors, which read the field without a
 * null check.
 */
package com.zalvolia.utils.FIOWeather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zalvolia.Exceptions.DataParseException;
import com.zalvolia.Exceptions.GPSProviderDisabledException;
import com.zalvolia.Exceptions.LocationNotFoundException;
import com.zalvolia.Exceptions.LocationTooOldException;
import com.zalvolia.Exceptions.NetworkProviderDisabledException;
import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;
import com.zalvolia.utils.LocationUtils.LocationProvider;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.ThemedConditionImage;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WeatherInfo;
import com.zalvolia.utils.WeatherProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class FIOWeatherProvider implements WeatherProvider{
	public static final String TAG = "FIOWeatherProvider";
    /**
     * Static, so a report fetched by one instance is seen by all; it starts null and is first set
     * in getWeather.
     */
    static WeatherInfo mWeatherInfo;
	/**
	 * Replaced on each getWeather call; the day 6 fallbacks read resources through it.
	 */
	Context mContext = null;
	/**
	 * Assigned in getWeather, so logging in the catch blocks works only after that assignment.
	 */
	NWLogger NWLog;
	/**
	 * Passed unchanged to FIOWeatherUtils.queryFioWeather on every fetch.
	 */
	String apiKey;

	public FIOWeatherProvider(Context context, String apiKey){
		mContext = context;
		this.apiKey = apiKey;
	}
	
	@Override
	public void getWeather(Context context, String mLocation, Location location) throws LocationTooOldException {
		mContext = context;
		FIOWeatherUtils fioWeatherUtils = FIOWeatherUtils.getInstance();
		NWLog = NWLogger.getInstance(context);

		// The placeholder is created before any network work so the catch blocks below always have
		// an object to record the error on, even when the very first fetch fails.
		if (mWeatherInfo == null){
			mWeatherInfo = FIOWeatherUtils.createNAWeatherInfo(context);
		}
		
		try{
			LocUtils.FIOLocation mFIOLocation;

			// a named location takes precedence over the device position
			if (mLocation != null && !mLocation.equals("")){
				LocUtils locUtil = LocUtils.getInstance();
				mFIOLocation = locUtil.queryLocIDApibyCityName(context, mLocation);
			}
			else{
				LocUtils locUtil = LocUtils.getInstance();
				LocationProvider mLP = LocationProvider.getInstance();
				Location mPosition = mLP.GetLocation(context, location);
				// The position is sent as "lat,lon" text, e.g. latitude 45.5 and longitude -73.6
				// give "45.5,-73.6".
				String sPosition = Double.toString(mPosition.getLatitude()) + "," + Double.toString(mPosition.getLongitude());
				mFIOLocation = locUtil.queryLocIDApiByGPS(context, sPosition);
			}
			
			WeatherInfo temp = fioWeatherUtils.queryFioWeather(context, mFIOLocation, apiKey);
			// A null result leaves the previously held report in place.
			if (temp != null)
				mWeatherInfo = temp;
			} catch (NetworkProviderDisabledException e) {
				// Each catch keeps the last report (or the placeholder) and only sets its error
				// code, so callers still read the older data with the error code attached.
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.NETWORK_PROVIDER_DISABLED.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (GPSProviderDisabledException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.GPS_PROVIDER_DISABLED.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (UnsupportedEncodingException e) {
				// UnsupportedEncodingException and ClientProtocolException are subclasses of
				// IOException, so Java requires them to be caught before it; all three map to
				// CONNECTION_ERROR.
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			}catch (ClientProtocolException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (IOException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (LocationNotFoundException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.LOCATION_NOT_FOUND.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (IllegalArgumentException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (SecurityException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (DataParseException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (JSONException e) {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			} catch (Exception e){
				// LocationTooOldException is not recorded as an unknown error: it is passed on to
				// the caller, and the held report's error is left as it was.
				if(e instanceof LocationTooOldException)
					throw (LocationTooOldException) e;
				
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.UNKNOWN_ERROR.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			}
	}

	@Override
	public boolean isNull(){
		// True only until the first getWeather call, since that call always leaves a placeholder
		// or a fetched report behind.
		return mWeatherInfo == null;
	}
	
	@Override
	public String getLocation(){
		return mWeatherInfo.getLocationCity();
	}

	@Override
	public String getCurrentTemp(boolean Fahrenheit) {
		// Like most accessors here, this reads the shared report directly and throws
		// NullPointerException if getWeather has not run yet.
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getCurrentTempF()) : Integer.toString(mWeatherInfo.getCurrentTempC());
	}

	@Override
	public String getCurrentCondition() {
		return mWeatherInfo.getCurrentText();
	}

	@Override
	public String getHighTemp(boolean Fahrenheit) {
		// Slot 1 holds the first daily entry of the report; its high and low are returned here.
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast1TempHighF()) : Integer.toString(mWeatherInfo.getForecast1TempHighC());
	}
	
	@Override
	public String getLowTemp(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast1TempLowF()) : Integer.toString(mWeatherInfo.getForecast1TempLowC());
	}

	@Override
	public String getDay2Name() {
		return mWeatherInfo.getForecast2Day();
	}

	@Override
	public String getDay2High(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast2TempHighF()) : Integer.toString(mWeatherInfo.getForecast2TempHighC());
	}
	
	@Override
	public String getDay2Low(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast2TempLowF()) : Integer.toString(mWeatherInfo.getForecast2TempLowC());
	}
	
	
	@Override
	public String getDay3Name() {
		return mWeatherInfo.getForecast3Day();
	}

	
	@Override
	public String getDay3High(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast3TempHighF()) : Integer.toString(mWeatherInfo.getForecast3TempHighC());
	}
	
	@Override
	public String getDay3Low(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast3TempLowF()) : Integer.toString(mWeatherInfo.getForecast3TempLowC());
	}
	
	
	@Override
	public String getDay4Name() {
		return mWeatherInfo.getForecast4Day();
	}

	@Override
	public String getDay4High(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast4TempHighF()) : Integer.toString(mWeatherInfo.getForecast4TempHighC());
	}
	
	@Override
	public String getDay4Low(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast4TempLowF()) : Integer.toString(mWeatherInfo.getForecast4TempLowC());
	}
	
	
	@Override
	public String getDay5Name() {
		return mWeatherInfo.getForecast5Day();
	}

	@Override
	public String getDay5High(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast5TempHighF()) : Integer.toString(mWeatherInfo.getForecast5TempHighC());
	}
	
	@Override
	public String getDay5Low(boolean Fahrenheit) {
		return (Fahrenheit)? Integer.toString(mWeatherInfo.getForecast5TempLowF()) : Integer.toString(mWeatherInfo.getForecast5TempLowC());
	}
	
	
	@Override
	public String getDay6Name() {
		// The day 6 accessors fall back to a resource string or "0" when no data exists.
		return !isNull()? mWeatherInfo.getForecast6Day() : (String) mContext.getResources().getText(R.string.Day6);
	}

	@Override
	public String getDay6High(boolean Fahrenheit) {
		// No report gives "0"; otherwise the flag picks the Fahrenheit or Celsius value.
		return (!isNull())? Fahrenheit? Integer.toString(mWeatherInfo.getForecast6TempHighF()) : Integer.toString(mWeatherInfo.getForecast6TempHighC()) : "0";
	}
	
	@Override
	public String getDay6Low(boolean Fahrenheit) {
		return (!isNull())? Fahrenheit? Integer.toString(mWeatherInfo.getForecast6TempLowF()) : Integer.toString(mWeatherInfo.getForecast6TempLowC()) : "0";
	}
	
	
	@Override
	public int getCurrentIcon(String condition, boolean autoDST) {
		ConditionImage CI = new FIOConditionImage();
		// With autoDST the night flag comes from the report's own daytime value; otherwise from
		// Utilities.isDayTime. The icon is looked up by the stored code text, not by the condition
		// argument.
		if(autoDST)CI.setNight(!mWeatherInfo.isDayTime());
		else CI.setNight(!Utilities.isDayTime());
		return CI.GetImageResource(mWeatherInfo.getCurrentCodeText());
	}
	
	@Override
	public String getThemedCurrentIcon(Context context, String condition, boolean autoDST) {

		ThemedConditionImage TCI = new FIOThemedConditionImage();
		// Same night rule as getCurrentIcon, but yields a themed image file name instead of a
		// resource id.
		if(autoDST)TCI.setNight(!mWeatherInfo.isDayTime());
		else TCI.setNight(!Utilities.isDayTime());
		return TCI.getImageFileName(context, mWeatherInfo.getCurrentCodeText());
	}

	@Override
	public String getDay2condition() {
		return mWeatherInfo.getForecast2Text();
	}

	@Override
	public int getDay2Icon(String condition) {
		 ConditionImage CI = new FIOConditionImage();
		 // The icon is looked up by the stored code text for that day; the condition argument
		 // plays no part in the result.
		 return CI.GetImageResource(mWeatherInfo.getForecast2CodeText());
	}

	@Override
	public String getDay3condition() {
		return mWeatherInfo.getForecast3Text();
	}

	@Override
	public int getDay3Icon(String condition) {
		 ConditionImage CI = new FIOConditionImage();
		 return CI.GetImageResource(mWeatherInfo.getForecast3CodeText());
	}
	@Override
	public String getDay4condition() {
		return mWeatherInfo.getForecast4Text();
	}
	
	@Override
	public int getDay4Icon(String condition) {
		 ConditionImage CI = new FIOConditionImage();
		return CI.GetImageResource(mWeatherInfo.getForecast4CodeText());
	}
	@Override
	public String getDay5condition() {
		return mWeatherInfo.getForecast5Text();
	}
	
	@Override
	public int getDay5Icon(String condition) {
		 ConditionImage CI = new FIOConditionImage();
		 return CI.GetImageResource(mWeatherInfo.getForecast5CodeText());
	}
	@Override
	public String getDay6condition() {
		return !isNull()? mWeatherInfo.getForecast6Text() : (String) mContext.getResources().getText(R.string.NA_condition_text);
	}
	
	@Override 
	public int getDay6Icon(String condition) {
		 ConditionImage CI = new FIOConditionImage();
		 return CI.GetImageResource(mWeatherInfo.getForecast6CodeText());
	}
	
	@Override
	public String getWindSpeed(boolean Fahrenheit) {
		// The Fahrenheit flag doubles as the unit switch: true gives mph, false gives km/h.
		return (Fahrenheit)? mWeatherInfo.getWindSpeedMPH() : mWeatherInfo.getWindSpeedKMPH();
	}
	
	@Override
	public String getWindSpeed(String Units) {
		// Matching ignores case: "KM/H" gives km/h and "MPH" gives mph, while any other string,
		// e.g. "m/s", gives metres per second. No report gives "0".
		return (!isNull())? 
				Units.equalsIgnoreCase("km/h")? mWeatherInfo.getWindSpeedKMPH() :
					Units.equalsIgnoreCase("mph")? mWeatherInfo.getWindSpeedMPH() :  mWeatherInfo.getWindSpeedMPS() : "0";
	}
	
	@Override
	public String getWindchill(boolean Fahrenheit){
		// Uses the apparent temperature stored as wind chill; no report gives "0".
		return (!isNull())? Fahrenheit? Integer.toString(mWeatherInfo.getWindChillF()) : Integer.toString(mWeatherInfo.getWindChillC()) : "0";
	}
	
	@Override
	public int getWindDirection(){
		// -1 means no direction, both here when no report exists and after parsing when the
		// bearing was absent.
		return (!isNull())? mWeatherInfo.getWindDirection() :  -1;
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	public String getUpdateTime(){
		String timeString = mWeatherInfo.getLastUpdateDate();
		String mDateString = "";
		// A null or empty stamp yields an empty string.
		if(timeString != null && !timeString.equalsIgnoreCase("")){
			DateFormat outgoingFormat = new SimpleDateFormat("hh:mm a");
			// the update time is stored in seconds since the epoch
			Date date = new Date(Long.valueOf(timeString)*1000);
			Log.i(TAG, date.toString());
			// Formatted as 12-hour time in the device's default time zone, e.g. "90" becomes 90000
			// ms, which in UTC is 00:01:30 and prints as "12:01 AM" in an English locale.
			mDateString = outgoingFormat.format(date);			
		}
		return mDateString;
	}


	@Override
	public String getError() {
		// Null when no report exists; otherwise whatever error the held report carries, which
		// stays set until a new report replaces it.
		return !isNull()? mWeatherInfo.getError() : null;
	}

	@Override
	public String getThemedDay2Icon(Context context, String condition) {
		ThemedConditionImage TCI = new FIOThemedConditionImage();
		// Themed forecast icons have no night handling; the file name comes only from that day's
		// stored code text.
		return TCI.getImageFileName(context, mWeatherInfo.getForecast2CodeText());
	}

	@Override
	public String getThemedDay3Icon(Context context, String condition) {
		ThemedConditionImage TCI = new FIOThemedConditionImage();
		return TCI.getImageFileName(context, mWeatherInfo.getForecast3CodeText());
	}

	@Override
	public String getThemedDay4Icon(Context context, String condition) {
		ThemedConditionImage TCI = new FIOThemedConditionImage();
		return TCI.getImageFileName(context, mWeatherInfo.getForecast4CodeText());		
	}

	@Override
	public String getThemedDay5Icon(Context context, String condition) {
		ThemedConditionImage TCI = new FIOThemedConditionImage();
		return TCI.getImageFileName(context, mWeatherInfo.getForecast5CodeText());		
	}

	@Override
	public String getThemedDay6Icon(Context context, String condition) {
		ThemedConditionImage TCI = new FIOThemedConditionImage();
		return TCI.getImageFileName(context, mWeatherInfo.getForecast6CodeText());		
	}
	
}
