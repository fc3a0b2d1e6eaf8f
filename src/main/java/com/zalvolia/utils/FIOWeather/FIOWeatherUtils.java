/*
 * Fetches a forecast from the forecast.io API and turns its JSON into a WeatherInfo, and also
 * builds the placeholder report used before any data exists. queryFioWeather is the entry point:
 * it takes a resolved location's position string and city name, builds the request URL with the
 * API key, fetches the JSON, parses the current conditions and six daily entries, then stamps the
 * city name. Parsing is all-or-nothing: any missing field or short array becomes a
 * DataParseException. Each instance must go through queryFioWeather first, since that call sets
 * the logger the query step writes to.
 */
package com.zalvolia.utils.FIOWeather;

import android.content.Context;

import com.zalvolia.Exceptions.DataParseException;
import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WeatherInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIOWeatherUtils {

	public static final String TAG = "FIOWeatherUtils";
	/**
	 * Set by queryFioWeather and null until then; queryWeatherApi depends on it being set.
	 */
	NWLogger NWLog;
	
	/**
	 * Holds the last built request URL, including the real key.
	 */
	private String weatherAPIsQuery;
	/**
	 * %1$s takes the API key and %2$s the position; units=ca gives wind speed in km/h, which
	 * parseWeatherInfo relies on for its conversions.
	 */
	private final String WEATHER_API_BASE = "https://api.forecast.io/forecast/%1$s/%2$s?units=ca";
	private final String	ERROR = "error";
	private final String	CURRENT = "currently";
	private final String	DAILY = "daily";
	private final String	DAILY_DATA = "data";
	
	private final String TEMP = "temperature";
	private final String FEELS_LIKE = "apparentTemperature";
	private final String WIND_SPEED = "windSpeed";
	private final String WIND_DIRECTION = "windBearing";
	/**
	 * Current and daily entries both read their condition code from the same "icon" key.
	 */
	private final String CURRENT_CONDITION = "icon";
	private final String TIME = "time";
	private final String TEMP_MIN = "temperatureMin";
	private final String TEMP_MAX = "temperatureMax";
	private final String CONDITION = "icon";
	

	/**
	 * Returns a fresh object on every call, so queries share no instance state.
	 */
	public static FIOWeatherUtils getInstance(){

		return new FIOWeatherUtils();
	}
	
	public WeatherInfo queryFioWeather(Context context, LocUtils.FIOLocation mFIOLocation, String mApiKey) throws UnsupportedEncodingException, ClientProtocolException, IOException, DataParseException, JSONException{
		NWLog = NWLogger.getInstance(context);
		
		// The logger is assigned above before this call because queryWeatherApi logs through it.
		JSONObject weatherJSON = queryWeatherApi(mFIOLocation.getPosition(), mApiKey);
		WeatherInfo mWeatherInfo = parseWeatherInfo(context, weatherJSON);
		mWeatherInfo.setLocationCity(mFIOLocation.getCityName());
		return mWeatherInfo;
	}

	
	private JSONObject queryWeatherApi(String position, String mApiKey)
			throws UnsupportedEncodingException, ClientProtocolException, IOException, JSONException {
		// E.g. key K and position "45.5,-73.6" give .../forecast/K/45.5,-73.6?units=ca; spaces are
		// then encoded as %20.
		weatherAPIsQuery = String.format(WEATHER_API_BASE, mApiKey, position);
		weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");
		// the API key is masked in the log
		NWLog.d(TAG, "weather API Query: " + String.format(WEATHER_API_BASE, "****", position).replace(" ", "%20"));
		JSONObject json = Utilities.getJSONFromUrl(weatherAPIsQuery); 
		return json;
		
	}

	/**
	 * Reads "currently" and "daily.data" and fills only Celsius temperatures, the three wind-speed
	 * strings, direction, condition codes and day names.
	 */
	private WeatherInfo parseWeatherInfo(Context context, JSONObject weatherJSON) throws DataParseException {
		FIOWeatherInfo weatherInfo = new FIOWeatherInfo();
		try {
			JSONObject currentObject = weatherJSON.getJSONObject(CURRENT);
			JSONArray dailyData = weatherJSON.getJSONObject(DAILY).getJSONArray(DAILY_DATA);
			
			
			// The (int) cast truncates toward zero: 12.7 gives 12 and -3.6 gives -3.
			weatherInfo.setCurrentTempC((int) currentObject.getDouble(TEMP));
			weatherInfo.setWindChillC((int) currentObject.getDouble(FEELS_LIKE));
			
			// the API reports wind speed in km/h (units=ca)
			weatherInfo.setWindSpeedKMPH(Integer.toString((int) currentObject.getDouble(WIND_SPEED)));
			// E.g. 20 km/h gives 20/1.609 ≈ 12.4, stored as "12" mph, and 20*0.278 = 5.56, stored
			// as "5" m/s.
			weatherInfo.setWindSpeedMPH(Integer.toString((int) (currentObject.getDouble(WIND_SPEED)/1.609)));
			weatherInfo.setWindSpeedMPS(Integer.toString((int) (currentObject.getDouble(WIND_SPEED)*0.278)));
			// The bearing is left out when the wind is calm; -1 then means no direction.
			weatherInfo.setWindDirection((int) (currentObject.optDouble(WIND_DIRECTION, -1)));

			weatherInfo.setCurrentCodeText(currentObject.getString(CURRENT_CONDITION));
			// The condition text is derived from the code just stored, so the code must be set
			// first.
			weatherInfo.setCurrentText(ConditionDefinition.getConditionByCode(weatherInfo.getCurrentCodeText(), context));
			// The epoch-seconds value is kept as a string; getUpdateTime multiplies it by 1000 to
			// get milliseconds.
			weatherInfo.setLastUpdateDate(currentObject.getString(TIME));
			
			// Day names come from offsets 0 to 5, one per forecast slot.
			weatherInfo.setForecast1Day(Utilities.getDay(0,context));
			weatherInfo.setForecast2Day(Utilities.getDay(1,context));
			weatherInfo.setForecast3Day(Utilities.getDay(2,context));
			weatherInfo.setForecast4Day(Utilities.getDay(3,context));
			weatherInfo.setForecast5Day(Utilities.getDay(4,context));
			weatherInfo.setForecast6Day(Utilities.getDay(5,context));

			// Entry 0 fills slot 1 with only low and high; entries 1 to 5 fill slots 2 to 6 along
			// with their condition codes, so daily.data needs at least six entries.
			JSONObject data = dailyData.getJSONObject(0);
			weatherInfo.setForecast1TempLowC((int) data.getDouble(TEMP_MIN));
			weatherInfo.setForecast1TempHighC((int) data.getDouble(TEMP_MAX));

			data = dailyData.getJSONObject(1);
			weatherInfo.setForecast2TempLowC((int) data.getDouble(TEMP_MIN));
			weatherInfo.setForecast2TempHighC((int) data.getDouble(TEMP_MAX));
			weatherInfo.setForecast2CodeText(data.getString(CONDITION));
			
			data = dailyData.getJSONObject(2);
			weatherInfo.setForecast3TempLowC((int) data.getDouble(TEMP_MIN));
			weatherInfo.setForecast3TempHighC((int) data.getDouble(TEMP_MAX));
			weatherInfo.setForecast3CodeText(data.getString(CONDITION));

			data = dailyData.getJSONObject(3);
			weatherInfo.setForecast4TempLowC((int) data.getDouble(TEMP_MIN));
			weatherInfo.setForecast4TempHighC((int) data.getDouble(TEMP_MAX));
			weatherInfo.setForecast4CodeText(data.getString(CONDITION));

			data = dailyData.getJSONObject(4);
			weatherInfo.setForecast5TempLowC((int) data.getDouble(TEMP_MIN));
			weatherInfo.setForecast5TempHighC((int) data.getDouble(TEMP_MAX));
			weatherInfo.setForecast5CodeText(data.getString(CONDITION));			

			data = dailyData.getJSONObject(5);
			weatherInfo.setForecast6TempLowC((int) data.getDouble(TEMP_MIN));
			weatherInfo.setForecast6TempHighC((int) data.getDouble(TEMP_MAX));
			weatherInfo.setForecast6CodeText(data.getString(CONDITION));			
			
		} catch (Exception e) {
			// Every failure here, from a missing key to a short array, becomes DataParseException,
			// so no half-filled report is returned.
			e.printStackTrace();
			throw new DataParseException();
		}     	
		return weatherInfo;
	}
	
	
	/**
	 * Builds the placeholder report: NA resource strings for place and condition, code -1 with
	 * empty code text, zero Fahrenheit temperatures, and the current time as each date.
	 */
	public static WeatherInfo createNAWeatherInfo(Context mContext){
		WeatherInfo weatherInfo = new WeatherInfo();
		
		weatherInfo.setLocationCity(mContext.getResources().getString(R.string.NA_City));
		weatherInfo.setLocationRegion(mContext.getResources().getString(R.string.NA_State));
		weatherInfo.setLocationCountry(mContext.getResources().getString(R.string.NA_Country));
		weatherInfo.setConditionTitle(mContext.getResources().getString(R.string.NA_condition_text));
		weatherInfo.setCurrentCode(-1);
		weatherInfo.setCurrentCodeText("");
		weatherInfo.setCurrentText(mContext.getResources().getString(R.string.NA_condition_text));
		weatherInfo.setCurrentTempF(0);
		weatherInfo.setCurrentConditionDate(new Date().toString());
		weatherInfo.setForecast1Code(-1);
		weatherInfo.setForecast1CodeText("");
		weatherInfo.setForecast1Date(new Date().toString());
		weatherInfo.setForecast1Day(mContext.getResources().getString(R.string.Day1));
		weatherInfo.setForecast1TempHighF(0);
		weatherInfo.setForecast1TempLowF(0);
		weatherInfo.setForecast2Code(-1);
		weatherInfo.setForecast2CodeText("");
		weatherInfo.setForecast2Date(new Date().toString());
		weatherInfo.setForecast2Day(mContext.getResources().getString(R.string.Day2));
		weatherInfo.setForecast2TempHighF(0);
		weatherInfo.setForecast2TempLowF(0);
		weatherInfo.setForecast3Code(-1);
		weatherInfo.setForecast3CodeText("");
		weatherInfo.setForecast3Date(new Date().toString());
		weatherInfo.setForecast3Day(mContext.getResources().getString(R.string.Day3));
		weatherInfo.setForecast3TempHighF(0);
		weatherInfo.setForecast3TempLowF(0);
		weatherInfo.setForecast4Code(-1);
		weatherInfo.setForecast4CodeText("");
		weatherInfo.setForecast4Date(new Date().toString());
		weatherInfo.setForecast4Day(mContext.getResources().getString(R.string.Day4));
		weatherInfo.setForecast4TempHighF(0);
		weatherInfo.setForecast4TempLowF(0);
		weatherInfo.setForecast5Code(-1);
		weatherInfo.setForecast5CodeText("");
		weatherInfo.setForecast5Date(new Date().toString());
		weatherInfo.setForecast5Day(mContext.getResources().getString(R.string.Day5));
		weatherInfo.setForecast5TempHighF(0);
		weatherInfo.setForecast5TempLowF(0);
		weatherInfo.setForecast6Code(-1);
		weatherInfo.setForecast6CodeText("");
		weatherInfo.setForecast6Date(new Date().toString());
		weatherInfo.setForecast6Day(mContext.getResources().getString(R.string.Day6));
		weatherInfo.setForecast6TempHighF(0);
		weatherInfo.setForecast6TempLowF(0);
		
		return weatherInfo;
		
	}
	
}
