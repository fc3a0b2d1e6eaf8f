/*
 * Fetches weather for a location and serves it to callers as display strings and icon references.
 * getWeather resolves a location ID, either from a typed city name or from the device position. It
 * then queries the weather for that ID and stores the result in a static WeatherInfo shared by
 * every instance of the class. Failures other than LocationTooOldException are not thrown; they
 * are recorded as an error code on the stored WeatherInfo, so earlier readings stay readable. The
 * getters all read that shared object and fall back to "0", -1 or resource strings while it is
 * still null, which means before the first getWeather call on any instance.
 */
package com.zalvolia.utils.OWMWeather;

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

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/** This class handles caching and management of the parsed data from the OpenWeatherMap API
 * 
 * 
 */
public class OWMWeatherProvider implements WeatherProvider {
	/**
	 * Log tag passed to NWLogger when getWeather records a caught exception.
	 */
	public static final String	TAG	= "OWMWeatherProvider";

	/**
	 * Static, so a fetch made through one instance is seen by every other instance. Once
	 * getWeather runs, it is never set back to null: it starts as the N/A placeholder and is only
	 * replaced by a non-null query result.
	 */
	static WeatherInfo			mWeatherInfo	= null;

	/**
	 * Set by the constructor and on each getWeather call; the fallback getters read N/A strings
	 * from resources through it.
	 */
	Context mContext = null;
	
	/**
	 * Assigned in getWeather before the try block, so the catch handlers always have a logger when
	 * they run.
	 */
	NWLogger NWLog;

	/**
	 * Storing the context here lets the N/A getters read resource strings even if getWeather has
	 * not run yet.
	 */
	public OWMWeatherProvider(Context context) {
		mContext = context;
	}

	@Override
	public void getWeather(Context context, String mLocation, Location location) throws LocationTooOldException {
		// The passed context replaces the stored one, so later fallback lookups use the most
		// recent caller's resources.
		mContext = context;
		NWLog = NWLogger.getInstance(context);
		OWMWeatherUtils owmWeatherUtils = OWMWeatherUtils.getInstance();
		// Creating the placeholder first gives the catch blocks below an object to attach the
		// error code to, even when the very first fetch fails.
		if (mWeatherInfo == null) mWeatherInfo = OWMWeatherUtils.createNAWeatherInfo(context);
		
		try {
			String mLocID;

			// Use the manually entered location if there is one, otherwise
			// look up the location from the device position
			if (mLocation != null && !mLocation.equals("")) {
				// A non-empty typed city name takes priority, and the device position is then not
				// consulted at all.
				LocIDUtils locUtil = LocIDUtils.getInstance();
				mLocID = locUtil.queryLocIDApiByCityName(context, mLocation);
			} else {

				LocationProvider mLP = LocationProvider.getInstance();
				// GetLocation receives the caller's Location and returns the position to use. Its
				// coordinates are sent as strings from Double.toString, so a latitude of 51.5 is
				// sent as "51.5".
				Location mPosition = mLP.GetLocation(context, location);

				LocIDUtils locUtil = LocIDUtils.getInstance();
				mLocID = locUtil.queryLocIDApiByGPS(context, Double.toString(mPosition.getLatitude()), Double.toString(mPosition.getLongitude()));
			}
			WeatherInfo temp = owmWeatherUtils.queryOWMWeather(context, mLocID);
			// A null result keeps the earlier data instead of clearing it, so the getters go on
			// showing the last good reading.
			if (temp != null) mWeatherInfo = temp;
		} catch (NetworkProviderDisabledException e) {
			// Each handler marks the stored data with an error code and logs the stack trace
			// instead of rethrowing, so the caller learns of the failure only through getError.
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.NETWORK_PROVIDER_DISABLED.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (GPSProviderDisabledException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.GPS_PROVIDER_DISABLED.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException are subclasses of
			// IOException, so they must be caught before it. All three map to CONNECTION_ERROR.
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (ClientProtocolException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (IOException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (LocationNotFoundException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.LOCATION_NOT_FOUND.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException and SecurityException both become PROVIDER_NOT_AVAILABLE.
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (SecurityException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (JSONException e) {
			// JSONException and DataParseException both become PARSE_ERROR.
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (DataParseException e) {
			mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		} catch (Exception e) {
			// LocationTooOldException has no dedicated catch above, so it lands here. It is the
			// one failure passed back to the caller, as the throws clause declares, and it leaves
			// the stored error untouched.
			if (e instanceof LocationTooOldException) {
				throw (LocationTooOldException) e;
			} else {
				mWeatherInfo.setError(WeatherInfo.ERROR_CODES.UNKNOWN_ERROR.toString());
				NWLog.e(TAG, Utilities.StackTraceToString(e));
			}
		}
	}
	
	@Override
	public boolean isNull()
	{
		// True only until the first getWeather on any instance, because the static field is never
		// reset to null afterward.
		return (mWeatherInfo == null ? true: false);
	}

	@Override
	public String getLocation() {

		if (!isNull()) return mWeatherInfo.getLocationCity();
		else return (String) mContext.getResources().getText(R.string.NA_City);
	}

	@Override
	public String getCurrentTemp(boolean fahrenheit) {

		// The unbraced else pairs with the inner if, so the unit flag chooses Fahrenheit or
		// Celsius and the last else is the no-data case returning "0". Every temperature getter
		// below has the same shape.
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getCurrentTempF());
		else return Integer.toString(mWeatherInfo.getCurrentTempC());
		else
			return "0";

	}

	@Override
	public String getCurrentCondition() {

		if (!isNull()) return mWeatherInfo.getCurrentText();
		else
			return (String) mContext.getResources().getText(R.string.NA_condition_text);
	}

	@Override
	public String getHighTemp(boolean fahrenheit) {

		// Today's high and low come from the first forecast slot, not from the current reading.
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast1TempHighF());
		else return Integer.toString(mWeatherInfo.getForecast1TempHighC());
		else
			return "0";
	}

	@Override
	public String getLowTemp(boolean fahrenheit) {

		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast1TempLowF());
		else return Integer.toString(mWeatherInfo.getForecast1TempLowC());
		else
			return "0";
	}

	@Override
	public String getDay2Name() {
		// Day names come from the stored forecast. Without data, the fixed Day2 resource label is
		// returned, and days three to six do the same with their own labels.
		if (!isNull()) return mWeatherInfo.getForecast2Day();
		else
			return (String) mContext.getResources().getText(R.string.Day2);
	}

	@Override
	public String getDay2High(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast2TempHighF());
		else return Integer.toString(mWeatherInfo.getForecast2TempHighC());
		else
			return "0";
	}

	@Override
	public String getDay2Low(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast2TempLowF());
		else return Integer.toString(mWeatherInfo.getForecast2TempLowC());
		else
			return "0";
	}

	@Override
	public String getDay3Name() {
		if (!isNull()) return mWeatherInfo.getForecast3Day();
		else
			return (String) mContext.getResources().getText(R.string.Day3);
	}

	@Override
	public String getDay3High(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast3TempHighF());
		else return Integer.toString(mWeatherInfo.getForecast3TempHighC());
		else
			return "0";
	}

	@Override
	public String getDay3Low(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast3TempLowF());
		else return Integer.toString(mWeatherInfo.getForecast3TempLowC());
		else
			return "0";
	}

	@Override
	public String getDay4Name() {
		if (!isNull()) return mWeatherInfo.getForecast4Day();
		else
			return (String) mContext.getResources().getText(R.string.Day4);
	}

	@Override
	public String getDay4High(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast4TempHighF());
		else return Integer.toString(mWeatherInfo.getForecast4TempHighC());
		else
			return "0";
	}

	@Override
	public String getDay4Low(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast4TempLowF());
		else return Integer.toString(mWeatherInfo.getForecast4TempLowC());
		else
			return "0";
	}

	@Override
	public String getDay5Name() {
		if (!isNull()) return mWeatherInfo.getForecast5Day();
		else
			return (String) mContext.getResources().getText(R.string.Day5);
	}

	@Override
	public String getDay5High(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast5TempHighF());
		else return Integer.toString(mWeatherInfo.getForecast5TempHighC());
		else
			return "0";
	}

	@Override
	public String getDay5Low(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast5TempLowF());
		else return Integer.toString(mWeatherInfo.getForecast5TempLowC());
		else
			return "0";
	}

	@Override
	public int getCurrentIcon(String condition, boolean autoDST) {
		int resourceId;
		if (!isNull()) {
			ConditionImage conditionImage = new OWMConditionImage();
			// With autoDST, the day/night choice follows the isDayTime flag stored with the
			// weather data; otherwise Utilities.isDayTime decides it. Night is the negation of
			// either value.
			if (autoDST) conditionImage.setNight(!mWeatherInfo.isDayTime());
			else conditionImage.setNight(!Utilities.isDayTime());

			// The numeric condition code is converted to its decimal string, the key form
			// GetImageResource takes; a code of 5 is looked up as "5".
			resourceId = conditionImage.GetImageResource(Integer.toString(mWeatherInfo.getCurrentCode()));

		} else {
			ConditionImage conditionImage = new OWMConditionImage();
			// Without data, the image is looked up with the code -1.
			resourceId = conditionImage.GetImageResource(Integer.toString(-1));
		}
		return resourceId;
	}
	
	@Override
	public String getThemedCurrentIcon(Context mContext, String condition, boolean autoDST) {
		// The file name is resolved with the context argument, which hides the mContext field.
		// Night is chosen the same way as in getCurrentIcon.
		ThemedConditionImage themedConditionImage = new OWMThemedConditionImage();
		if (autoDST) themedConditionImage.setNight(!mWeatherInfo.isDayTime());
		else themedConditionImage.setNight(!Utilities.isDayTime());
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getCurrentCode()));
	}

	@Override
	public String getDay2condition() {
		if (!isNull()) return mWeatherInfo.getForecast2Text();
		else
			return (String) mContext.getResources().getText(R.string.NA_condition_text);
	}

	@Override
	public int getDay2Icon(String condition) {
		int resourceId;
		if (!isNull()) {
			// Forecast icons never set a night flag, so they use whatever day/night state a new
			// OWMConditionImage starts with. Days three to six follow the same pattern.
			ConditionImage conditionImage = new OWMConditionImage();

			resourceId = conditionImage.GetImageResource(Integer.toString(mWeatherInfo.getForecast2Code()));

		} else {
			ConditionImage conditionImage = new OWMConditionImage();
			resourceId = conditionImage.GetImageResource(Integer.toString(-1));
		}
		return resourceId;
	}

	@Override
	public String getDay3condition() {
		if (!isNull()) return mWeatherInfo.getForecast3Text();
		else
		return (String) mContext.getResources().getText(R.string.NA_condition_text);
	}

	@Override
	public int getDay3Icon(String condition) {
		int resourceId;
		if (!isNull()) {
			ConditionImage conditionImage = new OWMConditionImage();

			resourceId = conditionImage.GetImageResource(Integer.toString(mWeatherInfo.getForecast3Code()));

		} else {
			ConditionImage conditionImage = new OWMConditionImage();
			resourceId = conditionImage.GetImageResource(Integer.toString(-1));
		}
		return resourceId;
	}

	@Override
	public String getDay4condition() {
		if (!isNull()) return mWeatherInfo.getForecast4Text();
		else
			return (String) mContext.getResources().getText(R.string.NA_condition_text);
	}

	@Override
	public int getDay4Icon(String condition) {
		int resourceId;
		if (!isNull()) {
			ConditionImage conditionImage = new OWMConditionImage();

			resourceId = conditionImage.GetImageResource(Integer.toString(mWeatherInfo.getForecast4Code()));

		} else {
			ConditionImage conditionImage = new OWMConditionImage();
			resourceId = conditionImage.GetImageResource(Integer.toString(-1));
		}
		return resourceId;
	}

	@Override
	public String getDay5condition() {
		if (!isNull()) return mWeatherInfo.getForecast5Text();
		else
			return (String) mContext.getResources().getText(R.string.NA_condition_text);
	}

	@Override
	public int getDay5Icon(String condition) {
		int resourceId;
		if (!isNull()) {
			ConditionImage conditionImage = new OWMConditionImage();

			resourceId = conditionImage.GetImageResource(Integer.toString(mWeatherInfo.getForecast5Code()));

		} else {
			ConditionImage conditionImage = new OWMConditionImage();
			resourceId = conditionImage.GetImageResource(Integer.toString(-1));
		}
		return resourceId;
	}

	@Override
	public String getDay6Name() {
		if (!isNull()) return mWeatherInfo.getForecast6Day();
		else
		return (String) mContext.getResources().getText(R.string.Day6);
	}

	@Override
	public String getDay6High(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast6TempHighF());
		else return Integer.toString(mWeatherInfo.getForecast6TempHighC());
		else
			return "0";
	}

	@Override
	public String getDay6Low(boolean fahrenheit) {
		if (!isNull()) if (fahrenheit) return Integer.toString(mWeatherInfo.getForecast6TempLowF());
		else return Integer.toString(mWeatherInfo.getForecast6TempLowC());
		else
			return "0";
	}

	@Override
	public String getDay6condition() {
		if (!isNull()) return mWeatherInfo.getForecast6Text();
		else
			return (String) mContext.getResources().getText(R.string.NA_condition_text);
	}

	@Override
	public int getDay6Icon(String condition) {
		int resourceId;
		if (!isNull()) {
			ConditionImage conditionImage = new OWMConditionImage();

			resourceId = conditionImage.GetImageResource(Integer.toString(mWeatherInfo.getForecast6Code()));

		} else {
			ConditionImage conditionImage = new OWMConditionImage();
			resourceId = conditionImage.GetImageResource(Integer.toString(-1));
		}
		return resourceId;
	}

	@Override
	public String getWindSpeed(boolean fahrenheit) {
		// The fahrenheit flag doubles as the unit switch: true gives the mph string and false the
		// km/h string, both returned as stored.
		if (!isNull()) if (fahrenheit) return mWeatherInfo.getWindSpeedMPH();
		else return mWeatherInfo.getWindSpeedKMPH();
		else
			return "0";
	}

	@Override
	public String getWindchill(boolean fahrenheit)
	{
		// Wind chill follows the same nested if/else pattern as the temperature getters and
		// returns "0" when there is no data.
		if(!isNull())
			if(fahrenheit) return Integer.toString(mWeatherInfo.getWindChillF());
			else return Integer.toString(mWeatherInfo.getWindChillC());
		else return "0";
	}
	
	@Override
	public String getWindSpeed(String Units)
	{
		// Units are matched case-insensitively. "KM/H" yields km/h, "Mph" yields mph, and any
		// other value, such as "m/s" or "knots", yields the m/s string. Units must not be null
		// once data exists, since equalsIgnoreCase is called on it.
		if(!isNull())
			if(Units.equalsIgnoreCase("km/h")) return mWeatherInfo.getWindSpeedKMPH();
			else if(Units.equalsIgnoreCase("mph")) return mWeatherInfo.getWindSpeedMPH();
			else return mWeatherInfo.getWindSpeedMPS();
		else return "0";
	}
	

	@Override
	public int getWindDirection() {
		// Returns -1 when no data has been stored yet.
		if (!isNull()) return mWeatherInfo.getWindDirection();
		else return -1;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public String getUpdateTime() {
		String result = "";
		if (!isNull()) {
			String timeString = mWeatherInfo.getLastUpdateDate();
			// A null or empty timestamp skips parsing, and the method returns the empty string.
			if (timeString != null) if (!timeString.equalsIgnoreCase("")) try {
				// Reformats the stored 24-hour timestamp to 12-hour time with an AM/PM marker. A
				// time part of 14:05:00 becomes "02:05 PM" in an English locale. Both formats use
				// the default locale and time zone.
				DateFormat incommingFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				DateFormat outgoingFormat = new SimpleDateFormat("hh:mm a");
				Date date = incommingFormat.parse(timeString);
				return outgoingFormat.format(date);
			} catch (ParseException e) {
				// A parse failure is only printed; the method then falls through and returns the
				// empty string.
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String getError()
	{
		// Null means no data yet. After a fetch, it returns whatever error code the last failure
		// set on the stored object.
		if(!isNull()) return mWeatherInfo.getError();
		else return null;
	}

	@Override
	public String getThemedDay2Icon(Context mContext, String condition) {
		// Themed forecast icons convert the stored code the same way as getDay2Icon but return a
		// file name resolved with the context argument, with no night flag set.
		ThemedConditionImage themedConditionImage = new OWMThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast2Code()));
	}

	@Override
	public String getThemedDay3Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new OWMThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast3Code()));
	}

	@Override
	public String getThemedDay4Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new OWMThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast4Code()));
	}

	@Override
	public String getThemedDay5Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new OWMThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast5Code()));
	}

	@Override
	public String getThemedDay6Icon(Context mContext, String condition) {
		ThemedConditionImage themedConditionImage = new OWMThemedConditionImage();
		return themedConditionImage.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast6Code()));
	}

}
