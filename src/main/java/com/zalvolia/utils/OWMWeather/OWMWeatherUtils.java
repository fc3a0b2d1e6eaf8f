/*
 * Builds two request URLs for one location ID, fetches both JSON replies in turn and fills an
 * OWMWeatherInfo from them. Any failure to read the JSON ends in DataParseException, while network
 * errors pass through to the caller unchanged. queryOWMWeather sets the logger used by the private
 * helpers, so they must only run after it.
 */
package com.zalvolia.utils.OWMWeather;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvolia.Exceptions.DataParseException;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WWOWeather.WWOWeatherUtils;
import com.zalvolia.utils.WeatherInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the current weather and six daily forecasts for a location ID from LocIDUtils and
 * parses them into an OWMWeatherInfo. Both requests ask for metric units.
 */
public class OWMWeatherUtils {

	public static final String TAG = "OWMWeatherUtils";

	/**
	 * %1$s takes the location ID and %2$s the API key.
	 */
	private static final String OWM_API_BASE_WEATHER = "http://api.openweathermap.org/data/2.5/weather?id=%1$s&units=metric&appid=%2$s";
	/**
	 * cnt=6 asks for exactly the six daily entries that parseWeatherInfo requires.
	 */
	private static final String OWM_API_BASE_FORECAST = "http://api.openweathermap.org/data/2.5/forecast/daily?id=%1$s&cnt=6&units=metric&appid=%2$s";
	private final static String KEY = "YOUR_OWM_API_KEY";

	/**
	 * Reassigned on each queryOWMWeather call; getQuery and parseWeatherInfo use it.
	 */
	NWLogger NWLog;

	/**
	 * Returns a new instance on every call, so no state is kept between queries.
	 */
	public static OWMWeatherUtils getInstance() {
		return new OWMWeatherUtils();
	}

	public WeatherInfo queryOWMWeather(Context context, String locId) throws UnsupportedEncodingException, ClientProtocolException, IOException, DataParseException {
		NWLog = NWLogger.getInstance(context);
		JSONObject weather;
		JSONObject forecast;
		try {
			weather = Utilities.getJSONFromUrl(getQuery(OWM_API_BASE_WEATHER, locId));
			// The forecast is fetched only after the current weather succeeds; a JSON error in
			// either reply becomes DataParseException.
			forecast = Utilities.getJSONFromUrl(getQuery(OWM_API_BASE_FORECAST, locId));
		} catch (JSONException e) {
			throw new DataParseException();
		}
		return parseWeatherInfo(context, weather, forecast);
	}

	private String getQuery(String base, String locId) {
		// The location ID goes in unencoded; only spaces are replaced, each with %20.
		String weatherAPIsQuery = String.format(base, locId, KEY).replace(" ", "%20");
		// The key is masked before logging, so logs show the query without it.
		NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery.replace(KEY, "***"));
		return weatherAPIsQuery;
	}

	/**
	 * Wind comes in m/s and is stored truncated in all three units; the update time is the
	 * observation time as "yyyy-MM-dd HH:mm:ss", which OWMWeatherProvider.getUpdateTime reads.
	 */
	@SuppressLint("SimpleDateFormat")
	private WeatherInfo parseWeatherInfo(Context context, JSONObject weather, JSONObject forecast) throws DataParseException {
		OWMWeatherInfo weatherInfo = new OWMWeatherInfo();
		try {
			JSONObject sys = weather.getJSONObject("sys");
			JSONObject wind = weather.getJSONObject("wind");
			long time = weather.getLong("dt");
			weatherInfo.setLocationCity(weather.getString("name"));
			weatherInfo.setLocationCountry(sys.getString("country"));
			// Day means sunrise ≤ dt < sunset. For example, with dt 1000, sunrise 900 and sunset
			// 2000 it is day, but dt equal to 2000 is night.
			weatherInfo.setDayTime(time >= sys.getLong("sunrise") && time < sys.getLong("sunset"));
			// dt is in seconds and Date takes milliseconds; the text uses the device's default
			// time zone.
			weatherInfo.setLastUpdateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000)));

			// Only the first entry of the weather array gives the condition code.
			weatherInfo.setCurrentCode(weather.getJSONArray("weather").getJSONObject(0).getInt("id"));
			weatherInfo.setCurrentText(ConditionDefinition.getConditionByCode(weatherInfo.getCurrentCode(), context));
			// Rounded to the nearest degree: 21.6 becomes 22 and 21.4 becomes 21.
			weatherInfo.setCurrentTempC((int) Math.round(weather.getJSONObject("main").getDouble("temp")));

			double speedMPS = wind.getDouble("speed");
			// For example, 5.9 m/s is stored as "5", with 21.24 km/h giving "21" and 13.198 mph
			// giving "13".
			weatherInfo.setWindSpeedMPS(Integer.toString((int) speedMPS));
			weatherInfo.setWindSpeedKMPH(Integer.toString((int) (speedMPS * 3.6)));
			weatherInfo.setWindSpeedMPH(Integer.toString((int) (speedMPS * 2.237)));
			// A reply without deg makes getInt throw, which fails the whole parse.
			weatherInfo.setWindDirection(wind.getInt("deg"));
			// both recompute the wind chill from the temperature and wind speed set above
			weatherInfo.setWindChillC(0);
			weatherInfo.setWindChillF(0);

			JSONArray list = forecast.getJSONArray("list");
			// Fewer than six days throws here; the catch below logs it and throws a new
			// DataParseException.
			if (list.length() < 6) throw new DataParseException();
			int[] codes = new int[6];
			int[] highs = new int[6];
			int[] lows = new int[6];
			for (int i = 0; i < 6; i++) {
				JSONObject day = list.getJSONObject(i);
				codes[i] = day.getJSONArray("weather").getJSONObject(0).getInt("id");
				highs[i] = (int) Math.round(day.getJSONObject("temp").getDouble("max"));
				lows[i] = (int) Math.round(day.getJSONObject("temp").getDouble("min"));
			}
			// Day names come from offsets 0 to 5 counted from today, not from the dates in the
			// entries.
			weatherInfo.setForecast1Day(Utilities.getDay(0, context));
			weatherInfo.setForecast1Code(codes[0]);
			weatherInfo.setForecast1Text(ConditionDefinition.getConditionByCode(codes[0], context));
			weatherInfo.setForecast1TempHighC(highs[0]);
			weatherInfo.setForecast1TempLowC(lows[0]);
			weatherInfo.setForecast2Day(Utilities.getDay(1, context));
			weatherInfo.setForecast2Code(codes[1]);
			weatherInfo.setForecast2Text(ConditionDefinition.getConditionByCode(codes[1], context));
			weatherInfo.setForecast2TempHighC(highs[1]);
			weatherInfo.setForecast2TempLowC(lows[1]);
			weatherInfo.setForecast3Day(Utilities.getDay(2, context));
			weatherInfo.setForecast3Code(codes[2]);
			weatherInfo.setForecast3Text(ConditionDefinition.getConditionByCode(codes[2], context));
			weatherInfo.setForecast3TempHighC(highs[2]);
			weatherInfo.setForecast3TempLowC(lows[2]);
			weatherInfo.setForecast4Day(Utilities.getDay(3, context));
			weatherInfo.setForecast4Code(codes[3]);
			weatherInfo.setForecast4Text(ConditionDefinition.getConditionByCode(codes[3], context));
			weatherInfo.setForecast4TempHighC(highs[3]);
			weatherInfo.setForecast4TempLowC(lows[3]);
			weatherInfo.setForecast5Day(Utilities.getDay(4, context));
			weatherInfo.setForecast5Code(codes[4]);
			weatherInfo.setForecast5Text(ConditionDefinition.getConditionByCode(codes[4], context));
			weatherInfo.setForecast5TempHighC(highs[4]);
			weatherInfo.setForecast5TempLowC(lows[4]);
			weatherInfo.setForecast6Day(Utilities.getDay(5, context));
			weatherInfo.setForecast6Code(codes[5]);
			weatherInfo.setForecast6Text(ConditionDefinition.getConditionByCode(codes[5], context));
			weatherInfo.setForecast6TempHighC(highs[5]);
			weatherInfo.setForecast6TempLowC(lows[5]);
		} catch (Exception e) {
			NWLog.e(TAG, Utilities.StackTraceToString(e));
			throw new DataParseException();
		}
		return weatherInfo;
	}

	/**
	 * @return a default weatherInfo for when there is no weather info available
	 */
	public static WeatherInfo createNAWeatherInfo(Context mContext) {
		// Delegates to the WWO provider's placeholder, so both providers show the same
		// not-available info.
		return WWOWeatherUtils.createNAWeatherInfo(mContext);
	}
}
