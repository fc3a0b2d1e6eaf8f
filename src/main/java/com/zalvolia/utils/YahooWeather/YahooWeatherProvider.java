/*
 * Fetches weather for a place name or a device position and serves it through the WeatherProvider
 * getters as strings, icon resource ids and themed icon file names. getWeather resolves a location
 * id by querying the name, or by a reverse query on a LocationProvider position. It then queries
 * YahooWeatherUtils and replaces the stored info only when a result comes back. On failure it
 * keeps the old data and records an error code, except for LocationTooOldException, which reaches
 * the caller. The info sits in a static field shared by all instances, and most getters fall back
 * to placeholder values when it is null.
 */
package com.zalvolia.utils.YahooWeather;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class YahooWeatherProvider implements WeatherProvider {
	public static final String TAG = "YahooWeatherProvider";

	/**
	 * Static, so the last result is shared by every provider instance; most getters use isNull on
	 * this field to choose between live values and fallbacks.
	 */
	static WeatherInfo mWeatherInfo = null;
	/**
	 * Assigned only in getWeather, where the catch blocks log through it.
	 */
	NWLogger NWLog; //debugging
	Context mContext = null;

	/**
	 * The context kept here backs the resource-string fallbacks used when no info exists.
	 */
	public YahooWeatherProvider(Context context) {
		mContext = context;
	}

    @Override
    public void getWeather(Context context, String mLocation, Location location) throws LocationTooOldException {
    	// Replaces the constructor's context, so later fallbacks read resources through the most
    	// recent one.
    	mContext = context;
		YahooWeatherUtils yahooWeatherUtils = YahooWeatherUtils.getInstance();
		NWLog = NWLogger.getInstance(context);
		
		// Seeds a placeholder from createNAWeatherInfo before any lookup, so the catch blocks
		// below have an object to record an error on even if the very first fetch fails.
		if (mWeatherInfo == null) {
			mWeatherInfo = YahooWeatherUtils.createNAWeatherInfo(context);
		}

		String mLocID;
    	try {
			LocIDUtils locUtil = LocIDUtils.getInstance();
    		// A non-empty place name is looked up directly; null or "" switches to the device
    		// position.
    		if (mLocation != null && !mLocation.equals("")) {
            	mLocID = locUtil.queryWEOIDApi(context, mLocation);
    		} else {
    			LocationProvider mLP = LocationProvider.getInstance();
    			Location mPosition = mLP.GetLocation(context, location);
    			
				// Builds a "latitude,longitude" query with Double.toString, so 48.85 and 2.35 give
				// "48.85,2.35".
				String sPosition = Double.toString(mPosition.getLatitude()) + "," + Double.toString(mPosition.getLongitude());
				mLocID = locUtil.queryWEOIDReverseApi(context, sPosition);
    		}

            // The id from either branch feeds the same weather query.
            WeatherInfo temp = yahooWeatherUtils.queryYahooWeather(context, mLocID);

        	Log.d("mLocID", mLocID);
        	Log.d("City Name", LocIDUtils.getCityName());
            
            if (temp != null) { // keep the previous info if the query returned nothing
                mWeatherInfo = temp;
			}
    	} catch (NetworkProviderDisabledException npd) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.NETWORK_PROVIDER_DISABLED.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(npd));
    	} catch (GPSProviderDisabledException gpd) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.GPS_PROVIDER_DISABLED.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(gpd));
    	} catch (UnsupportedEncodingException e) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(e));
    	} catch (ClientProtocolException e) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(e));
    	} catch (IOException e) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(e));
    	} catch (LocationNotFoundException lnf) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.LOCATION_NOT_FOUND.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(lnf));
    	} catch (IllegalArgumentException iae) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(iae));
    	} catch (SecurityException s) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(s));
    	} catch (DataParseException dpe) {
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(dpe));
    	} catch (Exception e) {
    		// The catch-all also receives LocationTooOldException, which is the one failure passed
    		// on to the caller; it is rethrown before any error code is set.
    		if (e instanceof LocationTooOldException) {
    			throw (LocationTooOldException) e;
    		}
    		mWeatherInfo.setError(WeatherInfo.ERROR_CODES.UNKNOWN_ERROR.toString());
    		NWLog.e(TAG, Utilities.StackTraceToString(e));
    	}
    }

    @Override
    public boolean isNull() {
    	return mWeatherInfo == null;
    }
    
	/*************************************************************************************
	 * These methods come from WeatherProvider 
	 *************************************************************************************/
	@Override
	public String getLocation() {
		// The fallback reads resources through mContext, which the constructor sets.
		return (!isNull() ? mWeatherInfo.getLocationCity() : (String) mContext.getResources().getText(R.string.NA_City));
	}
	@Override
	public String getCurrentTemp(boolean fahrenheit) { 
		// The flag picks the Fahrenheit or Celsius field, and the text "0" is returned when there
		// is no info.
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getCurrentTempF()) : Integer.toString(mWeatherInfo.getCurrentTempC()))
				: "0");
	}
	@Override
	public String getCurrentCondition() {
		return (!isNull() ? mWeatherInfo.getCurrentText() : (String) mContext.getResources().getText(R.string.NA_condition_text));
	}
	@Override
	public String getHighTemp(boolean fahrenheit) { 
		// Today's high and low are read from forecast slot 1.
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast1TempHighF()): Integer.toString(mWeatherInfo.getForecast1TempHighC()))
				: "0");
	}
	@Override
	public String getLowTemp(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast1TempLowF()) : Integer.toString(mWeatherInfo.getForecast1TempLowC()))
				: "0");
	}

	@Override
	public String getDay2Name() { 
		// Forecast slots 2 to 6 each supply a day name, high and low in the same way; a missing
		// name falls back to that day's resource string.
		return (!isNull() ? mWeatherInfo.getForecast2Day() : (String) mContext.getResources().getText(R.string.Day2));
	}
	@Override
	public String getDay2High(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast2TempHighF()) : Integer.toString(mWeatherInfo.getForecast2TempHighC()))
				: "0");
	}
	@Override
	public String getDay2Low(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast2TempLowF()) : Integer.toString(mWeatherInfo.getForecast2TempLowC()))
				: "0");
	}

	@Override
	public String getDay3Name() { 
		return (!isNull() ? mWeatherInfo.getForecast3Day() : (String) mContext.getResources().getText(R.string.Day3));
	}
	@Override
	public String getDay3High(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast3TempHighF()) : Integer.toString(mWeatherInfo.getForecast3TempHighC()))
				: "0");
	}
	@Override
	public String getDay3Low(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast3TempLowF()) : Integer.toString(mWeatherInfo.getForecast3TempLowC()))
				: "0");
	}

	@Override
	public String getDay4Name() { 
		return (!isNull() ? mWeatherInfo.getForecast4Day() : (String) mContext.getResources().getText(R.string.Day4));
	}
	@Override
	public String getDay4High(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast4TempHighF()) : Integer.toString(mWeatherInfo.getForecast4TempHighC()))
				: "0");
	}
	@Override
	public String getDay4Low(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast4TempLowF()) : Integer.toString(mWeatherInfo.getForecast4TempLowC()))
				: "0");
	}

	@Override
	public String getDay5Name() { 
		return (!isNull() ? mWeatherInfo.getForecast5Day() : (String) mContext.getResources().getText(R.string.Day5));
	}
	@Override
	public String getDay5High(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast5TempHighF()) : Integer.toString(mWeatherInfo.getForecast5TempHighC()))
				: "0");
	}
	@Override
	public String getDay5Low(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast5TempLowF()) : Integer.toString(mWeatherInfo.getForecast5TempLowC()))
				: "0");
	}

	@Override
	public String getDay6Name() { 
		return (!isNull() ? mWeatherInfo.getForecast6Day() : (String) mContext.getResources().getText(R.string.Day6));
	}
	@Override
	public String getDay6High(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast6TempHighF()) : Integer.toString(mWeatherInfo.getForecast6TempHighC()))
				: "0");
	}
	@Override
	public String getDay6Low(boolean fahrenheit) { 
		return (!isNull() ? 
				(fahrenheit ? Integer.toString(mWeatherInfo.getForecast6TempLowF()) : Integer.toString(mWeatherInfo.getForecast6TempLowC()))
				: "0");
	}

	@Override
	public int getCurrentIcon(String condition, boolean autoDST) {
		// With autoDST the feed's own day flag decides whether night icons are used; otherwise
		// Utilities.isDayTime decides.
		if (!isNull()) {
			ConditionImage CI = new YahooConditionImage();
			if (autoDST) {
				CI.setNight(!(mWeatherInfo.isDayTime()));
			} else {
				CI.setNight(!(Utilities.isDayTime()));
			}
			// The condition argument is not read; the icon comes from the stored numeric code.
			return CI.GetImageResource(Integer.toString(mWeatherInfo.getCurrentCode()));
		} else {
			ConditionImage CI = new YahooConditionImage();
			// With no info, the fixed code 100 is looked up instead.
			return CI.GetImageResource(Integer.toString(100));
		}
	}
	
	@Override
	public String getThemedCurrentIcon(Context mContext, String condition, boolean autoDST) {
		// Reads mWeatherInfo without an isNull check, so getWeather must have run first; the
		// mContext parameter shadows the field.
		ThemedConditionImage TCI = new YahooThemedConditionImage();
		if (autoDST) {
			TCI.setNight(!(mWeatherInfo.isDayTime()));
		} else {
			TCI.setNight(!(Utilities.isDayTime()));
		}
		return TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getCurrentCode()));
	}
	
	@Override
	public String getDay2condition() {
		// The text and icon getters for days 2 to 6 share this shape; the icon getters fall back
		// to code 100 and ignore their condition argument.
		return 	(!isNull() ? mWeatherInfo.getForecast2Text() : (String) mContext.getResources().getText(R.string.NA_condition_text));
	}

	@Override
	public int getDay2Icon(String condition) {
		if (!isNull()) {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast2Code()));
		} else {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(100));
		}
	}

	@Override
	public String getDay3condition() {
		return 	(!isNull() ? mWeatherInfo.getForecast3Text() : (String) mContext.getResources().getText(R.string.NA_condition_text));
	}

	@Override
	public int getDay3Icon(String condition) {
		if (!isNull()) {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast3Code()));
		} else {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(100));
		}
	}

	@Override
	public String getDay4condition() {
		return 	(!isNull() ? mWeatherInfo.getForecast4Text() : (String) mContext.getResources().getText(R.string.NA_condition_text));
	}

	@Override
	public int getDay4Icon(String condition) {
		if (!isNull()) {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast4Code()));
		} else {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(100));
		}
	}

	@Override
	public String getDay5condition() {
		return 	(!isNull() ? mWeatherInfo.getForecast5Text() : (String) mContext.getResources().getText(R.string.NA_condition_text));
	}

	@Override
	public int getDay5Icon(String condition) {
		if (!isNull()) {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast5Code()));
		} else {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(100));
		}
	}

	@Override
	public String getDay6condition() {
		return (!isNull() ? mWeatherInfo.getForecast6Text() : (String) mContext.getResources().getText(R.string.NA_condition_text));
	}
	
	@Override
	public int getDay6Icon(String condition) {
		if (!isNull()) {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast6Code()));
		} else {
			ConditionImage CI = new YahooConditionImage();
			return CI.GetImageResource(Integer.toString(100));
		}
	}
	
	@Override
	public String getWindSpeed(boolean fahrenheit) {
		// The fahrenheit flag doubles as the unit switch: true gives mph and false gives km/h.
		return (!isNull() ? (fahrenheit ? mWeatherInfo.getWindSpeedMPH() : mWeatherInfo.getWindSpeedKMPH()) : "0");
	}
	@Override
	public String getWindSpeed(String Units) {
		// "km/h" and "mph" match case-insensitively; any other text, such as "m/s", returns the
		// m/s value.
		return (!isNull() ? 
				(Units.equalsIgnoreCase("km/h") ? 	mWeatherInfo.getWindSpeedKMPH() :
					(Units.equalsIgnoreCase("mph") ? mWeatherInfo.getWindSpeedMPH() : mWeatherInfo.getWindSpeedMPS()))
			: "0");
	}
	@Override
	public String getWindchill(boolean fahrenheit) { 
		return (!isNull() ? 
			(fahrenheit ? Integer.toString(mWeatherInfo.getWindChillF()) : Integer.toString(mWeatherInfo.getWindChillC()))
				  : "0");
	}
	@Override
	public int getWindDirection() {
		// -1 marks that no wind direction is available.
		return (!isNull() ? mWeatherInfo.getWindDirection() : -1);
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public String getUpdateTime() {
		// Stays empty when there is no info, no timestamp, or a timestamp that fails to parse.
		String results = "";
		if (!isNull()) {
			String timeString = mWeatherInfo.getLastUpdateDate();
			if (timeString != null && !timeString.equalsIgnoreCase("")) {
				try {
					// The feed's day and month names are English, so they are parsed in Locale.US.
					DateFormat incommingFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.US);
					// Output uses the default locale for the am/pm marker, and both formats share
					// the default time zone, so the clock time carries over unchanged.
					DateFormat outgoingFormat = new SimpleDateFormat("hh:mm a");
				
					// parse reads from the start of the string and ignores any text after the
					// am/pm marker.
					Date date = incommingFormat.parse(timeString);
					results = outgoingFormat.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		return results;
	}
	@Override
	public String getError() {
		// Returns null when there is no info at all, unlike the "0" fallbacks of the other
		// getters.
		return (!isNull() ? mWeatherInfo.getError() : null);
	}

	@Override
	public String getThemedDay2Icon(Context mContext, String condition) {
		// The themed forecast icons, like the current one, read mWeatherInfo directly and depend
		// on an earlier getWeather call.
		ThemedConditionImage TCI = new YahooThemedConditionImage();
		return TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast2Code()));
	}

	@Override
	public String getThemedDay3Icon(Context mContext, String condition) {
		ThemedConditionImage TCI = new YahooThemedConditionImage();
		return TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast3Code()));
	}

	@Override
	public String getThemedDay4Icon(Context mContext, String condition) {
		ThemedConditionImage TCI = new YahooThemedConditionImage();
		return TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast4Code()));
	}

	@Override
	public String getThemedDay5Icon(Context mContext, String condition) {
		ThemedConditionImage TCI = new YahooThemedConditionImage();
		return TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast5Code()));
	}

	@Override
	public String getThemedDay6Icon(Context mContext, String condition) {
		ThemedConditionImage TCI = new YahooThemedConditionImage();
		return TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast6Code()));
	}

	/*************************************************************************************
	 * End methods that came from WeatherProvider 
	 *************************************************************************************/
}
