/*
 * Fetches weather into one static WeatherInfo shared by every instance of this provider, then
 * hands its fields out as display strings, numbers and icon resource ids. getWeather must run
 * before the getters: it seeds the shared object with a placeholder, queries either by device
 * position or by a city code resolved from a place name, and swaps in the result only when one
 * comes back. Failures do not propagate; each caught exception is turned into an error code string
 * stored on the shared object and logged, while the general catch rethrows
 * LocationTooOldException. Some getters guard with isNull and fall back to resources, "0" or -1;
 * the others assume data is present.
 */
package com.zalvolia.utils.WBWeather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.zalvolia.Exceptions.DataParseException;
import com.zalvolia.Exceptions.GPSProviderDisabledException;
import com.zalvolia.Exceptions.LocationNotFoundException;
import com.zalvolia.Exceptions.LocationTooOldException;
import com.zalvolia.Exceptions.NetworkProviderDisabledException;
import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;
import com.zalvolia.utils.LocationUtils.LocationProvider;
import com.zalvolia.utils.NWLogger;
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

public class WBWeatherProvider implements WeatherProvider {

	/**
	 * Static, so every instance reads and writes the same data; it stays null until the first
	 * getWeather call and is never reset to null here, so the unguarded getters need that call to
	 * have happened.
	 */
	static WeatherInfo	mWeatherInfo;
	public static final String TAG = "WBWeatherProvider";
	/**
	 * Set by the constructor and replaced on each getWeather call; the guarded getters use it to
	 * load fallback strings from resources.
	 */
	Context mContext = null;
	/**
	 * Assigned at the start of getWeather, before any of its catch blocks log through it.
	 */
	NWLogger NWLog;

	public WBWeatherProvider(Context context) {
		mContext = context;
	}

	@Override
	public void getWeather(Context context, String mLocation, Location location) throws LocationTooOldException {
		
		mContext = context;

		WBWeatherUtils WbWeatherUtils = WBWeatherUtils.getInstance();
		
		NWLog = NWLogger.getInstance(mContext);

		// Seeding a placeholder first means every catch block below has an object to attach its
		// error code to; on later calls the last good data stays and only the error is updated.
		if (mWeatherInfo == null) {
			mWeatherInfo = WbWeatherUtils.createNAWeatherInfo(context);
		}

		try {
			WeatherInfo temp = null;
			// A null or empty place name means the device position is used instead of a named
			// location.
			if (mLocation == null || mLocation.length() == 0) {
				LocationProvider mLP = LocationProvider.getInstance();
				Location mPosition = mLP.GetLocation(context, location);
				// Builds a query fragment from the fix, e.g. latitude 51.5 and longitude -0.12
				// give "lat=51.5&long=-0.12".
				String sPosition = "lat=" + Double.toString(mPosition.getLatitude()) + "&long=" + Double.toString(mPosition.getLongitude());
				temp = WbWeatherUtils.queryWbWeatherByGPS(mContext, sPosition);
			} else {
				// The place name is resolved to a city code first, and the weather is then fetched
				// by that code.
				LocUtils locUtil = LocUtils.getInstance();
				String mCityCode = locUtil.queryLocIDApi(context, mLocation);
				temp = WbWeatherUtils.queryWbWeatherByCityCode(mContext, mCityCode);
			}
			// A null result leaves the previous WeatherInfo, or the placeholder, in place instead
			// of clearing it.
			if(temp != null){
				mWeatherInfo = temp;
			}
		} catch (NetworkProviderDisabledException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.NETWORK_PROVIDER_DISABLED.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (GPSProviderDisabledException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.GPS_PROVIDER_DISABLED.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (UnsupportedEncodingException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (ClientProtocolException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch(IOException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (LocationNotFoundException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.LOCATION_NOT_FOUND.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch(IllegalArgumentException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch(SecurityException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (DataParseException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));			
		} catch (Exception e) {
			if(e instanceof LocationTooOldException){
				throw (LocationTooOldException)e;
			}else{
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.UNKNOWN_ERROR.toString());	
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			}
			
		}
	}

	/**
	 * True only before the first getWeather call in the process, since the shared object is never
	 * set back to null.
	 */
	@Override
	public boolean isNull() {
		if (mWeatherInfo == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getLocation() {
		return mWeatherInfo.getLocationCity();
	}

	/**
	 * The flag picks the Fahrenheit or Celsius field, and the int is turned into text, e.g. 21
	 * gives "21"; there is no isNull guard here.
	 */
	@Override
	public String getCurrentTemp(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getCurrentTempF());
		}else{
			return Integer.toString(mWeatherInfo.getCurrentTempC());
		}
	}

	@Override
	public String getCurrentCondition() {
		return mWeatherInfo.getCurrentText();
	}

	/**
	 * Today's high and low come from forecast slot 1; the Day2 to Day6 getters read slots 2 to 6
	 * the same way.
	 */
	@Override
	public String getHighTemp(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast1TempHighF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast1TempHighC());
		}
	}

	@Override
	public String getLowTemp(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast1TempLowF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast1TempLowC());
		}
	}

	@Override
	public String getDay2Name() {
		return mWeatherInfo.getForecast2Day();
	}

	@Override
	public String getDay2High(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast2TempHighF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast2TempHighC());
		}
	}

	@Override
	public String getDay2Low(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast2TempLowF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast2TempLowC());
		}
	}

	@Override
	public String getDay3Name() {
		return mWeatherInfo.getForecast3Day();
	}

	@Override
	public String getDay3High(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast3TempHighF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast3TempHighC());
		}
	}

	@Override
	public String getDay3Low(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast3TempLowF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast3TempLowC());
		}
	}

	@Override
	public String getDay4Name() {
		return mWeatherInfo.getForecast4Day();
	}

	@Override
	public String getDay4High(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast4TempHighF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast4TempHighC());
		}
	}

	@Override
	public String getDay4Low(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast4TempLowF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast4TempLowC());
		}
	}

	@Override
	public String getDay5Name() {
		return mWeatherInfo.getForecast5Day();
	}

	@Override
	public String getDay5High(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast5TempHighF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast5TempHighC());
		}
	}

	@Override
	public String getDay5Low(boolean fahrenheit) {
		if(fahrenheit){
			return Integer.toString(mWeatherInfo.getForecast5TempLowF());
		}else{
			return Integer.toString(mWeatherInfo.getForecast5TempLowC());
		}
	}

	/**
	 * The day 6 getters, the condition text getters and the remaining wind getters fall back to
	 * resources or "0" when there is no data. They read mContext, which the constructor sets.
	 */
	@Override
	public String getDay6Name() {
		if(!isNull()){
			return mWeatherInfo.getForecast6Day();	
		}else{return (String) mContext.getResources().getText(R.string.Day6);}
		
		
	}

	@Override
	public String getDay6High(boolean fahrenheit) {
		if(!isNull()){
			if(fahrenheit){
				return Integer.toString(mWeatherInfo.getForecast6TempHighF());
			}else{
				return Integer.toString(mWeatherInfo.getForecast6TempHighC());
			}			
		}else{return "0";}

	}

	@Override
	public String getDay6Low(boolean fahrenheit) {
		if(!isNull()){
			if(fahrenheit){
				return Integer.toString(mWeatherInfo.getForecast6TempLowF());
			}else{
				return Integer.toString(mWeatherInfo.getForecast6TempLowC());
			}
		}else{return "0";}
	}

	/**
	 * The condition argument is not used; the icon comes from the numeric current code. With
	 * autoDST the feed's own day flag decides night mode, otherwise the device clock does, and the
	 * nested comparison just negates it, so isDayTime true gives setNight(false).
	 */
	@Override
	public int getCurrentIcon(String condition, boolean autoDST) {
		
		ConditionImage CI = new WBConditionImage();
		if(autoDST){
			CI.setNight((mWeatherInfo.isDayTime() == true)==true?false:true); 	
		}else{
			CI.setNight((Utilities.isDayTime() == true)==true?false:true); 
		}
		return CI.GetImageResource(Integer.toString(mWeatherInfo.getCurrentCode()));
	}

	@Override
	public String getThemedCurrentIcon(Context mContext, String condition, boolean autoDST) {
		return null;
	}

	@Override
	public String getDay2condition() {
		if(!isNull()){
			return mWeatherInfo.getForecast2Text();	
		}else{ return (String) mContext.getResources().getText(R.string.NA_condition_text);}
	}

	/**
	 * The condition argument is ignored; the forecast code is turned into text, e.g. 32 gives
	 * "32", and WBConditionImage maps that text to a resource.
	 */
	@Override
	public int getDay2Icon(String condition) {
		ConditionImage CI = new WBConditionImage();
		return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast2Code()));
	}

	@Override
	public String getDay3condition() {
		if(!isNull()){
			return mWeatherInfo.getForecast3Text();	
		}else{ return (String) mContext.getResources().getText(R.string.NA_condition_text);}
	}

	@Override
	public int getDay3Icon(String condition) {
		ConditionImage CI = new WBConditionImage();
		return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast3Code()));
	}

	@Override
	public String getDay4condition() {
		if(!isNull()){
			return mWeatherInfo.getForecast4Text();	
		}else{ return (String) mContext.getResources().getText(R.string.NA_condition_text);}
	}

	@Override
	public int getDay4Icon(String condition) {
		ConditionImage CI = new WBConditionImage();
		return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast4Code()));	}

	@Override
	public String getDay5condition() {
		if(!isNull()){
			return mWeatherInfo.getForecast5Text();	
		}else{ return (String) mContext.getResources().getText(R.string.NA_condition_text);}
	}

	@Override
	public int getDay5Icon(String condition) {
		ConditionImage CI = new WBConditionImage();
		return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast5Code()));	
	}

	@Override
	public String getDay6condition() {
		if(!isNull()){
			return mWeatherInfo.getForecast6Text();	
		}else{ return (String) mContext.getResources().getText(R.string.NA_condition_text);}
	}

	@Override
	public int getDay6Icon(String condition) {
		if(!isNull()){
			ConditionImage CI = new WBConditionImage();
			return CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast6Code()));		
		}else{
			// Without data the icon is looked up for the code text "100".
			ConditionImage CI = new WBConditionImage();
			return CI.GetImageResource(Integer.toString(100));		
		}

	}

	/**
	 * The flag named fahrenheit selects mph when true and km/h when false; unlike the String
	 * overload there is no isNull guard.
	 */
	@Override
	public String getWindSpeed(boolean fahrenheit) {
		if(fahrenheit){
			return mWeatherInfo.getWindSpeedMPH();
		}else{
			return mWeatherInfo.getWindSpeedKMPH();
		}
	}

	/**
	 * Units are matched ignoring case, so "KM/H" gives km/h and "MPH" gives mph; any other text,
	 * such as "m/s", falls through to metres per second.
	 */
	@Override
	public String getWindSpeed(String Units) {
		if(!isNull()){
			if(Units.equalsIgnoreCase("km/h")){
				return mWeatherInfo.getWindSpeedKMPH();
			}else if(Units.equalsIgnoreCase("mph")){
				return mWeatherInfo.getWindSpeedMPH();
			}else{
				return mWeatherInfo.getWindSpeedMPS();
			}
		}else{
			return "0";
		}

	}

	@Override
	public String getWindchill(boolean fahrenheit) {
		if(!isNull()){
			if(fahrenheit){
				return Integer.toString(mWeatherInfo.getWindChillF());
			}else{
				return Integer.toString(mWeatherInfo.getWindChillC());
			}	
		}else{return "0";}
	}

	/**
	 * -1 stands for no data, since no wind reading is available before the first fetch.
	 */
	@Override
	public int getWindDirection() {
		if(!isNull()){
			return mWeatherInfo.getWindDirection();	
		}else{return -1;}

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public String getUpdateTime() {

		// No isNull guard, so this needs getWeather to have run first.
		String timeString = mWeatherInfo.getLastUpdateDate();

		// A null or empty timestamp skips parsing and returns "".
		if(timeString != null  && !(timeString.equalsIgnoreCase(""))){

			try {
				// These formats are created on every call because SimpleDateFormat is not thread
				// safe. The feed's AM/PM markers are English, so they are parsed in Locale.US.
				DateFormat incommingFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
				// The output uses the default locale, so the AM/PM marker follows the device
				// language, and only the time of day is kept, e.g. a date followed by "02:30 PM"
				// becomes "02:30 PM".
				DateFormat outgoingFormat = new SimpleDateFormat("hh:mm a");

				Date date = incommingFormat.parse(timeString);

				return outgoingFormat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Override
	public String getError() {
		// Null before the first fetch; afterwards the last error code string set by getWeather, or
		// whatever the placeholder or the fetched object carries.
		return (!isNull())?mWeatherInfo.getError():null;
	}
	
	
	@Override
	public String getThemedDay2Icon(Context mContext, String condition) {
		return null;
	}

	@Override
	public String getThemedDay3Icon(Context mContext, String condition) {
		return null;
	}

	@Override
	public String getThemedDay4Icon(Context mContext, String condition) {
		return null;
	}

	@Override
	public String getThemedDay5Icon(Context mContext, String condition) {
		return null;
	}

	@Override
	public String getThemedDay6Icon(Context mContext, String condition) {
		return null;
	}
}
