/*
 * Fetches current conditions and a short forecast for a location as XML from a weather widget
 * service and turns them into an ACWWeatherInfo. Both public query methods follow the same path.
 * They set the logger, getWeatherString builds and downloads the URL, Utilities converts the text
 * to a DOM Document, and parseWeatherInfo reads values by tag name. Any failure while reading the
 * document comes out as DataParseException, while download and encoding failures pass through as
 * the declared IOException types. createNAWeatherInfo builds a placeholder WeatherInfo from string
 * resources for use when no data is available.
 */
package com.zalvolia.utils.ACWWeather;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvolia.Exceptions.DataParseException;
import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WeatherInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps per-call state (logger and last query URL) in instance fields; getInstance returns a new
 * object each time, so separate callers don't share that state.
 */
public class ACWWeatherUtils {

	public final static String WORLD_WEATHER_ERROR = "World Weather Error - Error";

	/**
	 * %1$s takes the city code as the value of the location parameter.
	 */
	public final static String weatherCityCodeURL = 
			"http://thale.accu-weather.com/widget/thale/weather-data.asp?location=%1$s&metric=1";

	/**
	 * Unlike the city-code template, %1$s here is the whole query text after '?', so the caller's
	 * string must carry its own parameter names.
	 */
	public final static String weatherGPSURL = 
			"http://thale.accu-weather.com/widget/thale/weather-data.asp?%1$s&metric=1";	
	
	public static final String TAG = "ACWWeatherUtils";
	/**
	 * Names looked up in the downloaded XML: SUNRISE and SUNSET are attribute names on the sun
	 * element, and the others are element tag names.
	 */
	public static final String CODE = "weathericon";
	public static final String STATE_COUNTRY = "state";
	public static final String OBSERVATION_DATE = "observationtime";
	public static final String TEMP = "temperature";
	public static final String FEELS_LIKE = "realfeel";
	public static final String WIND_SPEED = "windspeed";
	public static final String WIND_DIRECTION = "winddirection";
	public static final String SUN = "sun";
	public static final String SUNRISE = "rise";
	public static final String SUNSET = "set";
	public static final String TEMP_HIGH = "hightemperature";
	public static final String TEMP_LOW = "lowtemperature";
	public static final String CITY = "city";
	
	/**
	 * Assigned by the two public query methods; getWeatherString and its logging rely on it, so it
	 * must only be called after one of them has set it.
	 */
	NWLogger NWLog;
	/**
	 * URL built by the most recent getWeatherString call; overwritten on every request.
	 */
	private String weatherAPIsQuery;

	public ACWWeatherUtils() {
	}

	public static ACWWeatherUtils getInstance() {
		return new ACWWeatherUtils();
	}

	/**
	 * gpsCoords is inserted as is after the '?', so it must already be a complete query fragment;
	 * only its spaces and '|' characters get percent-encoded later.
	 */
	public WeatherInfo queryAcwWeatherByGPS(Context context, String gpsCoords)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, DataParseException {

		NWLog = NWLogger.getInstance(context);

		String weatherString = getWeatherString(context, gpsCoords, true);

		Document weatherDoc = Utilities.convertStringToXMLDocument(context,
				weatherString);

		WeatherInfo weatherInfo = parseWeatherInfo(context, weatherDoc);

		return weatherInfo;
	}

	public WeatherInfo queryAcwWeatherByCityCode(Context context, String cityCode)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, DataParseException {

		NWLog = NWLogger.getInstance(context);
		NWLog.i(TAG, cityCode);
		
		String weatherString = getWeatherString(context, cityCode, false);

		Document weatherDoc = Utilities.convertStringToXMLDocument(context,
				weatherString);

		WeatherInfo weatherInfo = parseWeatherInfo(context, weatherDoc);

		return weatherInfo;
	}

	/**
	 * The GPS flag picks the template, and mLocID is substituted without general URL encoding; for
	 * example "a b|c" ends up as "a%20b%7Cc" after the two replacements below.
	 */
	private String getWeatherString(Context context, String mLocID, Boolean GPS)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException {

		if (GPS)
			weatherAPIsQuery = String.format(weatherGPSURL, mLocID); 
		else
			weatherAPIsQuery =	String.format(weatherCityCodeURL, mLocID);
		
		
		// Raw spaces and '|' aren't allowed in a URL, so these two characters are percent-encoded;
		// every other character is left untouched.
		weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");
		weatherAPIsQuery = weatherAPIsQuery.replace("|", "%7C");

		NWLog.d(TAG, "weather URL: " + weatherAPIsQuery);

		// The downloaded body comes back as a string, which both callers pass to
		// Utilities.convertStringToXMLDocument.
		return Utilities.downloadURL(context, weatherAPIsQuery);
	}


	/**
	 * Temperatures go into the Celsius setters, matching the metric=1 flag that both URL templates
	 * send.
	 */
	@SuppressLint("SimpleDateFormat")
	private WeatherInfo parseWeatherInfo(Context context, Document weatherDoc)
			throws DataParseException {
		

		ACWWeatherInfo weatherInfo = new ACWWeatherInfo();

		String tempStr;
		try {

			// getElementsByTagName searches the whole document and item(0) takes the first match;
			// if the element is missing, item(0) returns null, the later getTextContent call
			// throws NullPointerException, and the catch turns that into DataParseException.
			NodeList nl = weatherDoc.getElementsByTagName(CITY);
			Node cityNode = nl.item(0);

			nl = weatherDoc.getElementsByTagName(STATE_COUNTRY);
			Node stateCountry = nl.item(0);

			weatherInfo.setLocationCity(cityNode.getTextContent());
			weatherInfo.setLocationCountry(stateCountry.getTextContent());

			// Current Temp
			nl = weatherDoc.getElementsByTagName(TEMP);
			tempStr = nl.item(0).getTextContent();
			// The cast truncates toward zero, so "21.6" becomes 21 and "-3.7" becomes -3.
			weatherInfo.setCurrentTempC((int) Double.parseDouble(tempStr));

			// Wind Speed and Direction
			nl = weatherDoc.getElementsByTagName(WIND_SPEED);
			tempStr = nl.item(0).getTextContent();
			// Wind speed and direction are stored as raw feed text without parsing.
			weatherInfo.setWindSpeedKMPH(tempStr);
			nl = weatherDoc.getElementsByTagName(WIND_DIRECTION);
			tempStr = nl.item(0).getTextContent();
			weatherInfo.setWindDirection(tempStr);

			// Check if its Day or Night
			nl = weatherDoc.getElementsByTagName(SUN);
			// cityNode is reused here to hold the first sun element; if either attribute is
			// missing, getNamedItem returns null and the parse ends in DataParseException.
			cityNode = nl.item(0);
			String sunset = cityNode.getAttributes().getNamedItem(SUNSET).getNodeValue();
			String sunrise = cityNode.getAttributes().getNamedItem(SUNRISE).getNodeValue();	
			// Both times are parsed with a 12-hour pattern and the feed's English AM/PM marker,
			// so the values must look like "6:45 AM"; any other shape throws and becomes a
			// DataParseException.
			SimpleDateFormat s = new SimpleDateFormat("hh:mm a", Locale.US);
			Date parsedSunsetDate, parsedSunriseDate ;
			parsedSunriseDate = s.parse(sunrise);
			parsedSunsetDate = s.parse(sunset);

			// Reduce the current time to a time of day so it compares with the parsed times
			Date currentTimeDate = s.parse(s.format(new Date()));
			
			// Both comparisons are strict and all three dates carry the same calendar date, so
			// only the time of day counts. With sunrise "6:45 AM" and sunset "7:30 PM", 12:00 PM
			// is day, while exactly 6:45 AM or 9:00 PM is night.
			weatherInfo.setDayTime(currentTimeDate.after(parsedSunriseDate) && currentTimeDate.before(parsedSunsetDate));

			// Current Weather Condition
			nl = weatherDoc.getElementsByTagName(CODE);
			tempStr = nl.item(0).getTextContent();

			// Integer.valueOf rejects decimal text, so a code such as "7.0" ends in
			// DataParseException.
			int currentCode = Integer.valueOf(tempStr);

			weatherInfo.setCurrentCode(currentCode);

			// As a side effect, getConditionByCode also sets ConditionDefinition's static night
			// flag from the device clock.
			weatherInfo.setCurrentText(ConditionDefinition.getConditionByCode(
					weatherInfo.getCurrentCode(), context));

			nl = weatherDoc.getElementsByTagName(OBSERVATION_DATE);
			tempStr = nl.item(0).getTextContent();

			// The observation time is kept as the raw feed string.
			weatherInfo.setLastUpdateDate(tempStr);

			// Forecast
			weatherInfo.setForecast1Day(Utilities.getDay(0, context));
			// Day 1 takes the first high and low elements, truncating decimals like the current
			// temperature; no forecast-1 code is set here.
			nl = weatherDoc.getElementsByTagName(TEMP_HIGH);
			tempStr = nl.item(0).getTextContent();
			weatherInfo.setForecast1TempHighC((int) Double.parseDouble(tempStr));
			
			nl = weatherDoc.getElementsByTagName(TEMP_LOW);
			tempStr = nl.item(0).getTextContent();
			weatherInfo.setForecast1TempLowC((int) Double.parseDouble(tempStr));

			// Feels Like
			nl = weatherDoc.getElementsByTagName(FEELS_LIKE);
			tempStr = nl.item(0).getTextContent();
			// The realfeel value is stored through setWindChillC, truncated the same way.
			weatherInfo.setWindChillC((int)Double.parseDouble(tempStr));

			// Days 2 to 5 read indexes 3, 5, 7 and 9 of the high, low and weathericon tags. The
			// document must therefore hold at least ten of each, in that order, or item() returns
			// null and parsing fails. These values use Integer.parseInt and valueOf, so decimal
			// text such as "21.6" fails here, unlike on day 1.
			weatherInfo.setForecast2Day(Utilities.getDay(1, context));
			nl = weatherDoc.getElementsByTagName(TEMP_HIGH);
			tempStr = nl.item(3).getTextContent();
			weatherInfo.setForecast2TempHighC(Integer.parseInt(tempStr));
			nl = weatherDoc.getElementsByTagName(TEMP_LOW);
			tempStr = nl.item(3).getTextContent();
			weatherInfo.setForecast2TempLowC(Integer.parseInt(tempStr));

			nl = weatherDoc.getElementsByTagName(CODE);
			tempStr = nl.item(3).getTextContent();
			weatherInfo.setForecast2Code(Integer.valueOf(tempStr));

			weatherInfo.setForecast3Day(Utilities.getDay(2, context));
			nl = weatherDoc.getElementsByTagName(TEMP_HIGH);
			tempStr = nl.item(5).getTextContent();
			weatherInfo.setForecast3TempHighC(Integer.parseInt(tempStr));
			nl = weatherDoc.getElementsByTagName(TEMP_LOW);
			tempStr = nl.item(5).getTextContent();
			weatherInfo.setForecast3TempLowC(Integer.parseInt(tempStr));
			nl = weatherDoc.getElementsByTagName(CODE);
			tempStr = nl.item(5).getTextContent();
			weatherInfo.setForecast3Code(Integer.valueOf(tempStr));

			weatherInfo.setForecast4Day(Utilities.getDay(3, context));
			nl = weatherDoc.getElementsByTagName(TEMP_HIGH);
			tempStr = nl.item(7).getTextContent();
			weatherInfo.setForecast4TempHighC(Integer.parseInt(tempStr));
			nl = weatherDoc.getElementsByTagName(TEMP_LOW);
			tempStr = nl.item(7).getTextContent();
			weatherInfo.setForecast4TempLowC(Integer.parseInt(tempStr));
			nl = weatherDoc.getElementsByTagName(CODE);
			tempStr = nl.item(7).getTextContent();
			weatherInfo.setForecast4Code(Integer.valueOf(tempStr));

			weatherInfo.setForecast5Day(Utilities.getDay(4, context));
			nl = weatherDoc.getElementsByTagName(TEMP_HIGH);
			tempStr = nl.item(9).getTextContent();
			weatherInfo.setForecast5TempHighC(Integer.parseInt(tempStr));
			nl = weatherDoc.getElementsByTagName(TEMP_LOW);
			tempStr = nl.item(9).getTextContent();
			weatherInfo.setForecast5TempLowC(Integer.parseInt(tempStr));
			nl = weatherDoc.getElementsByTagName(CODE);
			tempStr = nl.item(9).getTextContent();
			weatherInfo.setForecast5Code(Integer.valueOf(tempStr));
			
			
			return weatherInfo;

		} catch (Exception e) {
			// Any exception (number format, null, date parse) is printed and replaced by a
			// DataParseException with no cause attached, so callers only learn that parsing
			// failed.
			e.printStackTrace();
			throw new DataParseException();
		}
	}

	/**
	 * Builds a plain WeatherInfo with N/A texts from resources, condition codes of -1, 0 °F
	 * temperatures and the current time as text for every date. No branch in ConditionDefinition
	 * matches -1, so it maps to the not-available text. It fills six forecast slots, one more than
	 * parseWeatherInfo sets.
	 */
	public static WeatherInfo createNAWeatherInfo(Context mContext) {

		WeatherInfo weatherInfo = new WeatherInfo();

		weatherInfo.setLocationCity(mContext.getResources().getString(
				R.string.NA_City));
		weatherInfo.setLocationRegion(mContext.getResources().getString(
				R.string.NA_State));
		weatherInfo.setLocationCountry(mContext.getResources().getString(
				R.string.NA_Country));

		weatherInfo.setConditionTitle(mContext.getResources().getString(
				R.string.NA_condition_text));
		weatherInfo.setCurrentCode(-1);
		weatherInfo.setCurrentText(mContext.getResources().getString(
				R.string.NA_condition_text));
		weatherInfo.setCurrentTempF(0);
		weatherInfo.setCurrentConditionDate((new Date()).toString());

		weatherInfo.setForecast1Code(-1);
		weatherInfo.setForecast1Date((new Date()).toString());
		weatherInfo.setForecast1Day(mContext.getResources().getString(
				R.string.Day1));
		weatherInfo.setForecast1TempHighF(0);
		weatherInfo.setForecast1TempLowF(0);

		weatherInfo.setForecast2Code(-1);
		weatherInfo.setForecast2Date((new Date()).toString());
		weatherInfo.setForecast2Day(mContext.getResources().getString(
				R.string.Day2));
		weatherInfo.setForecast2TempHighF(0);
		weatherInfo.setForecast2TempLowF(0);

		weatherInfo.setForecast3Code(-1);
		weatherInfo.setForecast3Date((new Date()).toString());
		weatherInfo.setForecast3Day(mContext.getResources().getString(
				R.string.Day3));
		weatherInfo.setForecast3TempHighF(0);
		weatherInfo.setForecast3TempLowF(0);

		weatherInfo.setForecast4Code(-1);
		weatherInfo.setForecast4Date((new Date()).toString());
		weatherInfo.setForecast4Day(mContext.getResources().getString(
				R.string.Day4));
		weatherInfo.setForecast4TempHighF(0);
		weatherInfo.setForecast4TempLowF(0);

		weatherInfo.setForecast5Code(-1);
		weatherInfo.setForecast5Date((new Date()).toString());
		weatherInfo.setForecast5Day(mContext.getResources().getString(
				R.string.Day5));
		weatherInfo.setForecast5TempHighF(0);
		weatherInfo.setForecast5TempLowF(0);

		weatherInfo.setForecast6Code(-1);
		weatherInfo.setForecast6Date((new Date()).toString());
		weatherInfo.setForecast6Day(mContext.getResources().getString(
				R.string.Day6));
		weatherInfo.setForecast6TempHighF(0);
		weatherInfo.setForecast6TempLowF(0);

		return weatherInfo;
	}

}
