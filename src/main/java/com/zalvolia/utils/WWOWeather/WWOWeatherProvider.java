/*
 * Implements the WeatherProvider contract over one cached WeatherInfo snapshot, held in a static
 * field that every instance shares. getWeather builds a query string, either "lat,lon" from the
 * device location or a value LocUtils returns for a location name, and passes it to
 * WWOWeatherUtils. It swaps in the result only when one comes back. Every failure except
 * LocationTooOldException is stored as an error code on the snapshot instead of being thrown. The
 * getters then read from that snapshot, and only some of them check isNull, so the rest expect
 * getWeather to have run first. Icons come from the numeric condition code through
 * WWOConditionImage or WWOThemedConditionImage.
 */
package com.zalvolia.utils.WWOWeather;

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

public class WWOWeatherProvider implements WeatherProvider {
	
	public static final String TAG = "WWOWeatherProvider";
	/**
	 * Static, so all providers see the data from the most recent getWeather call. It persists
	 * across calls, so a failed refresh keeps the earlier values and only gains an error code.
	 */
	static WeatherInfo mWeatherInfo;
	NWLogger NWLog;
	/**
	 * Replaced on every getWeather call. The day-6 fallbacks use it to read string resources when
	 * there is no snapshot.
	 */
	Context mContext = null;

	public WWOWeatherProvider(Context context) {
		mContext = context;
	}
	
	@Override
	public void getWeather(Context context, String mLocation, Location mLoc) throws LocationTooOldException{
		
		mContext = context;
		WWOWeatherUtils WwoWeatherUtils = WWOWeatherUtils.getInstance();
		NWLog = NWLogger.getInstance(context);
		// Creates a placeholder before any lookup, so the catch blocks below have an object to
		// call setError on even when the first fetch fails.
		if (mWeatherInfo == null)
			mWeatherInfo = WwoWeatherUtils.createNAWeatherInfo(context);
		try{
			String sPosition;
			// A null or empty name means the device location is used. For example, latitude 51.5
			// and longitude -0.12 become the query "51.5,-0.12".
			if (mLocation == null || mLocation.equals("")){
				LocationProvider mLP = LocationProvider.getInstance();
				Location mPosition = mLP.GetLocation(context, mLoc);
				sPosition = Double.toString(mPosition.getLatitude()) + "," +Double.toString(mPosition.getLongitude());
			}
			else{
				LocUtils locUtil = LocUtils.getInstance();
				// A named location is first resolved through LocUtils, and the returned string is
				// used as the position in the weather query.
				sPosition = locUtil.queryLocIDApi(context, mLocation);
			}
			WeatherInfo temp = WwoWeatherUtils.queryWwoWeather(context, sPosition);
		
			// A null result leaves the previous snapshot as it was instead of clearing it.
			if (temp != null) 
				mWeatherInfo = temp;

		}catch(NetworkProviderDisabledException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.NETWORK_PROVIDER_DISABLED.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
		}
		catch(GPSProviderDisabledException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.GPS_PROVIDER_DISABLED.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
			
		}catch(UnsupportedEncodingException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
			
		}
		catch(ClientProtocolException e){
			// Both ClientProtocolException and UnsupportedEncodingException are subclasses of
			// IOException. Java requires these catches to come before the IOException catch, or
			// the code does not compile. All three map to CONNECTION_ERROR.
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
			
		}
		catch(IOException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
			
		}
		catch(LocationNotFoundException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.LOCATION_NOT_FOUND.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
		}
		catch(IllegalArgumentException e){
			// IllegalArgumentException and SecurityException, from the location or network layers,
			// are both reported as PROVIDER_NOT_AVAILABLE.
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
		}
		catch(SecurityException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
		}
		catch(DataParseException e){
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
			NWLog.e(TAG,Utilities.StackTraceToString(e));
		}
		catch(Exception e){
			// LocationTooOldException has no catch of its own, so it arrives here and is rethrown
			// unchanged. It is the only exception that leaves this method, and in that case the
			// snapshot gets no error code.
			if (e instanceof LocationTooOldException)
				throw (LocationTooOldException)e;
			else{
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.UNKNOWN_ERROR.toString());
				NWLog.e(TAG,Utilities.StackTraceToString(e));
			}
		}
	}

	@Override
	public boolean isNull() {
		// True only while no snapshot exists. Getters that skip this check throw
		// NullPointerException if called before getWeather.
		return(mWeatherInfo==null)?true:false;
	}
	
	@Override
	public String getLocation(){
		// Has no isNull guard, so the caller must have run getWeather first.
		return mWeatherInfo.getLocationCity();
	}

	@Override
	public String getCurrentTemp(boolean isTempFahrenheit) {
		// The flag picks between the Fahrenheit and Celsius integer fields, and the chosen value
		// is turned into a string. For example, a Celsius reading of 21 returns "21".
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getCurrentTempF()):Integer.toString(mWeatherInfo.getCurrentTempC());
	}

	@Override
	public String getCurrentCondition() {
		return mWeatherInfo.getCurrentText();
	}

	@Override
	public String getHighTemp(boolean isTempFahrenheit) {
		// Forecast slot 1 supplies the high and low shown for the current day. Slots 2 to 5 back
		// the getDayN methods below.
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast1TempHighF()):Integer.toString(mWeatherInfo.getForecast1TempHighC());
	}

	@Override
	public String getLowTemp(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast1TempLowF()):Integer.toString(mWeatherInfo.getForecast1TempLowC());
	}

	@Override
	public String getDay2Name() {
		return mWeatherInfo.getForecast2Day();
	}

	@Override
	public String getDay2High(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast2TempHighF()):Integer.toString(mWeatherInfo.getForecast2TempHighC());
	}

	@Override
	public String getDay2Low(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast2TempLowF()):Integer.toString(mWeatherInfo.getForecast2TempLowC());
	}

	@Override
	public String getDay3Name() {
		return mWeatherInfo.getForecast3Day();
	}

	@Override
	public String getDay3High(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast3TempHighF()):Integer.toString(mWeatherInfo.getForecast3TempHighC());

	}

	@Override
	public String getDay3Low(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast3TempLowF()):Integer.toString(mWeatherInfo.getForecast3TempLowC());

	}

	@Override
	public String getDay4Name() {
		return mWeatherInfo.getForecast4Day();
	}

	@Override
	public String getDay4High(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast4TempHighF()):Integer.toString(mWeatherInfo.getForecast4TempHighC());
	}

	@Override
	public String getDay4Low(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast4TempLowF()):Integer.toString(mWeatherInfo.getForecast4TempLowC());
	}

	@Override
	public String getDay5Name() {
		return mWeatherInfo.getForecast5Day();
	}

	@Override
	public String getDay5High(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast5TempHighF()):Integer.toString(mWeatherInfo.getForecast5TempHighC());
	}

	@Override
	public String getDay5Low(boolean isTempFahrenheit) {
		return (isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast5TempLowF()):Integer.toString(mWeatherInfo.getForecast5TempLowC());
	}

	@Override
	public String getDay6Name() {
		// Day 6 is the only forecast slot with no-data fallbacks: a resource string for the name
		// and "0" for the temperatures.
		return (!isNull())? mWeatherInfo.getForecast6Day():(String) mContext.getResources().getText(R.string.Day6) ;
	}

	@Override
	public String getDay6High(boolean isTempFahrenheit) {
		return (!isNull()) ?((isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast6TempHighF()):Integer.toString(mWeatherInfo.getForecast6TempHighC())):"0";

	}

	@Override
	public String getDay6Low(boolean isTempFahrenheit) {
		return (!isNull())? ((isTempFahrenheit)? Integer.toString(mWeatherInfo.getForecast6TempLowF()):Integer.toString(mWeatherInfo.getForecast6TempLowC())) :"0";

	}

	@Override
	public int getCurrentIcon(String condition, boolean autoDST) {
		// A new mapper is built for each call, so the night flag set below never carries over to
		// other icon lookups.
		ConditionImage conditionImage = new WWOConditionImage(); 
		// With autoDST day or night comes from the fetched data; otherwise it comes from the
		// device clock through Utilities.isDayTime.
		if(autoDST){
			conditionImage.setNight((!mWeatherInfo.isDayTime())?true:false);
		}
		else{
			conditionImage.setNight((!Utilities.isDayTime())?true:false);
		}
		// The integer condition code is turned into its decimal string, which is the key the image
		// mapper looks up.
		return conditionImage.GetImageResource( Integer.toString( mWeatherInfo.getCurrentCode()));
	}

	@Override
	public String getThemedCurrentIcon(Context mContext, String condition, boolean autoDST) {
		ThemedConditionImage themedConditionImage = new WWOThemedConditionImage();
		if(autoDST){
			themedConditionImage.setNight((!mWeatherInfo.isDayTime())?true:false);
		}
		else{
			themedConditionImage.setNight((!Utilities.isDayTime())?true:false);
		}
		// Same night-flag choice as getCurrentIcon, but it returns an image file name resolved
		// with the given context instead of a resource id.
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getCurrentCode()));
	}

	@Override
	public String getDay2condition()  {
		return mWeatherInfo.getForecast2Text();
	}

	@Override
	public int getDay2Icon(String condition) {
		ConditionImage conditionImage = new WWOConditionImage(); 
		// Forecast icons never set a night flag, so they use the mapper's default state.
		return conditionImage.GetImageResource( Integer.toString(mWeatherInfo.getForecast2Code()));
	}

	@Override
	public String getDay3condition() {
		return mWeatherInfo.getForecast3Text();
	}

	@Override
	public int getDay3Icon(String condition) {
		ConditionImage conditionImage = new WWOConditionImage(); 
		return conditionImage.GetImageResource( Integer.toString(mWeatherInfo.getForecast3Code()));

	}

	@Override
	public String getDay4condition() {
		return mWeatherInfo.getForecast4Text();
	}

	@Override
	public int getDay4Icon(String condition) {
		ConditionImage conditionImage = new WWOConditionImage(); 
		return conditionImage.GetImageResource( Integer.toString(mWeatherInfo.getForecast4Code()));

	}

	@Override
	public String getDay5condition() {
		return mWeatherInfo.getForecast5Text();
	}

	@Override
	public int getDay5Icon(String condition) {
		ConditionImage conditionImage = new WWOConditionImage(); 
		return conditionImage.GetImageResource( Integer.toString(mWeatherInfo.getForecast5Code()));

	}

	@Override
	public String getDay6condition() {
		return(!isNull())? mWeatherInfo.getForecast6Text():(String) mContext.getResources().getText(R.string.NA_condition_text) ;
	}

	@Override
	public int getDay6Icon(String condition) {
		int icon;
		if (!isNull()){

			ConditionImage conditionImage = new WWOConditionImage(); 
			icon = conditionImage.GetImageResource(Integer.toString(mWeatherInfo.getForecast6Code()));
		}
		else{
			ConditionImage conditionImage = new WWOConditionImage(); 
			// With no snapshot, the fixed code 100 is looked up so that a drawable is still
			// returned.
			icon = conditionImage.GetImageResource(Integer.toString( 100));
		}
		return icon;

	}

	@Override
	public String getWindSpeed(boolean isTempFahrenheit) {
		// The flag chooses miles per hour over km/h. The values are already strings in WeatherInfo
		// and are returned unchanged.
		return (isTempFahrenheit)?mWeatherInfo.getWindSpeedMPH():mWeatherInfo.getWindSpeedKMPH();
	}
	
	@Override
	public String getWindSpeed(String Units) {
		String result = "";
		// Matching ignores case: "km/h" or "KM/H" gives km/h, "mph" gives miles per hour, and any
		// other value, such as "m/s" or "", gives the MPS field. Units must be non-null whenever a
		// snapshot exists.
		result = (!isNull())? ((Units.equalsIgnoreCase("km/h"))?mWeatherInfo.getWindSpeedKMPH():
			((Units.equalsIgnoreCase("mph"))?
					mWeatherInfo.getWindSpeedMPH():
						mWeatherInfo.getWindSpeedMPS())):"0";
		return result;
	}

	@Override
	public String getWindchill(boolean isTempFahrenheit) {
		return (!isNull())? ((isTempFahrenheit)? Integer.toString(mWeatherInfo.getWindChillF()):Integer.toString(mWeatherInfo.getWindChillC())):"0";

	}
	
	@Override 
	public int getWindDirection(){
		// -1 means there is no snapshot, so callers must handle it before treating the value as a
		// direction.
		return !isNull()? mWeatherInfo.getWindDirection():-1;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public String getUpdateTime() {
		// A null or empty stamp skips parsing and goes straight to the empty-string return.
		String timeString = mWeatherInfo.getLastUpdateDate();
		if (timeString != null && !timeString.equalsIgnoreCase("")){
			try {
				// This reads a 12-hour stamp such as "2000-01-31 09:15 PM" and returns only "09:15
				// PM". hh takes 01–12 and needs the AM/PM marker, which the feed gives in English
				// whatever the default locale.
				DateFormat incommingFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
				// The output uses the default locale, so the AM/PM marker appears in the device's
				// language. A ParseException falls through to return "".
				DateFormat outgoingFormat = new SimpleDateFormat("hh:mm a");
				Date date = incommingFormat.parse(timeString);
				return outgoingFormat.format (date)	;
			} catch (ParseException e) 
			{
				e.printStackTrace();
			}
		}
		return "";

	}

	@Override
	public String getError() {
		// Null here means no snapshot, which is different from a snapshot that has no error.
		return (!isNull())? mWeatherInfo.getError():null;
	}

	@Override
	public String getThemedDay2Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new WWOThemedConditionImage();
		// The themed forecast icons have no isNull guard and need a snapshot, like the plain day 2
		// to 5 icons.
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast2Code()));
	}

	@Override
	public String getThemedDay3Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new WWOThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast3Code()));
	}

	@Override
	public String getThemedDay4Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new WWOThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast4Code()));
	}

	@Override
	public String getThemedDay5Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new WWOThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast5Code()));
	}

	@Override
	public String getThemedDay6Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new WWOThemedConditionImage();
		// Unlike getDay6Icon, there is no fallback code here, so a missing snapshot leads to a
		// NullPointerException.
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast6Code()));
	}

}
