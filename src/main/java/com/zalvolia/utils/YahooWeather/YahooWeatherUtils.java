/*
 * Fetches a weather feed for one location ID and turns it into a YahooWeatherInfo.
 * queryYahooWeather builds the request URL, downloads the text through Utilities, converts it to a
 * DOM Document and hands that to parseWeatherInfo. The parser reads the location, wind, astronomy
 * and condition elements plus the first six forecast elements, and fills the info object field by
 * field. Any failure while parsing is logged and surfaces as a DataParseException. The logger it
 * uses is the instance field that queryYahooWeather sets, so parsing depends on a query having run
 * on the same instance.
 */
package com.zalvolia.utils.YahooWeather;

import android.content.Context;

import com.zalvolia.Exceptions.DataParseException;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WWOWeather.WWOWeatherUtils;
import com.zalvolia.utils.WeatherInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Downloads the weather feed for a location ID from LocIDUtils, in imperial units, and parses the
 * current conditions and six daily forecasts into a YahooWeatherInfo.
 */
public class YahooWeatherUtils {

	public static final String TAG = "YahooWeatherUtils";
	private static final String YAHOO_WEATHER_BASE_URL = "http://weather.yahooapis.com/forecastrss?p=%1$s&u=f";
	/**
	 * Tag names are matched as written, prefix included, so these lookups find elements only where
	 * the feed uses the yweather prefix.
	 */
	private static final String LOCATION = "yweather:location";
	private static final String WIND = "yweather:wind";
	private static final String ASTRONOMY = "yweather:astronomy";
	private static final String CONDITION = "yweather:condition";
	private static final String FORECAST = "yweather:forecast";

	/**
	 * Set from the context on each queryYahooWeather call and read by parseWeatherInfo's error
	 * path; it stays null until a query runs.
	 */
	NWLogger NWLog;

	/**
	 * Each call returns a new instance, so callers holding separate instances do not share the
	 * logger field.
	 */
	public static YahooWeatherUtils getInstance() {
		return new YahooWeatherUtils();
	}

	public WeatherInfo queryYahooWeather(Context context, String locId) throws UnsupportedEncodingException, ClientProtocolException, IOException, DataParseException {
		NWLog = NWLogger.getInstance(context);
		// Only spaces are escaped, and only after the ID is put into the query, so an ID such as
		// "AB 12" becomes p=AB%2012; any other character reaches the URL unchanged.
		String weatherAPIsQuery = String.format(YAHOO_WEATHER_BASE_URL, locId).replace(" ", "%20");
		NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);
		// Exceptions from the download and from the XML conversion are not caught in this method
		// and reach the caller directly.
		String weatherString = Utilities.downloadURL(context, weatherAPIsQuery);
		return parseWeatherInfo(context, Utilities.convertStringToXMLDocument(context, weatherString));
	}

	/**
	 * The update time is the condition's date as given ("EEE, dd MMM yyyy hh:mm a z"), which
	 * YahooWeatherProvider.getUpdateTime reads; it is day time between sunrise and sunset.
	 */
	private WeatherInfo parseWeatherInfo(Context context, Document doc) throws DataParseException {
		YahooWeatherInfo weatherInfo = new YahooWeatherInfo();
		try {
			// item(0) is null when an element is absent; the later getAttribute call then throws a
			// NullPointerException, which the catch turns into a DataParseException.
			Element location = (Element) doc.getElementsByTagName(LOCATION).item(0);
			Element wind = (Element) doc.getElementsByTagName(WIND).item(0);
			Element astronomy = (Element) doc.getElementsByTagName(ASTRONOMY).item(0);
			Element condition = (Element) doc.getElementsByTagName(CONDITION).item(0);
			NodeList forecast = doc.getElementsByTagName(FORECAST);
			// Fewer than six forecasts fail the whole parse, and any beyond the sixth are ignored.
			// The exception thrown here is itself caught below, logged, and replaced by a new
			// DataParseException.
			if (forecast.getLength() < 6) throw new DataParseException();

			weatherInfo.setLocationCity(location.getAttribute("city"));
			weatherInfo.setLocationRegion(location.getAttribute("region"));
			weatherInfo.setLocationCountry(location.getAttribute("country"));

			// The speed may carry a fraction and is truncated toward zero, so "12.87" is stored as
			// "12". Chill and the temperatures go through Integer.parseInt instead, so a
			// fractional value there fails the parse.
			weatherInfo.setWindSpeedMPH(Integer.toString((int) Double.parseDouble(wind.getAttribute("speed"))));
			weatherInfo.setWindDirection(wind.getAttribute("direction"));
			weatherInfo.setWindChillF(Integer.parseInt(wind.getAttribute("chill")));

			weatherInfo.setCurrentCode(Integer.parseInt(condition.getAttribute("code")));
			// The condition text is derived from the numeric code through ConditionDefinition and
			// the context.
			weatherInfo.setCurrentText(ConditionDefinition.getConditionByCode(weatherInfo.getCurrentCode(), context));
			weatherInfo.setCurrentTempF(Integer.parseInt(condition.getAttribute("temp")));
			String date = condition.getAttribute("date");
			weatherInfo.setLastUpdateDate(date);

			// The condition time, sunrise and sunset are all reduced to an "h:mm a" time on the
			// same default-zone epoch day, so only the time of day is compared. parse(String)
			// stops after the pattern's fields, so a trailing zone in the date is ignored.
			SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
			long now = timeFormat.parse(timeFormat.format(new SimpleDateFormat("EEE, dd MMM yyyy h:mm a", Locale.US).parse(date))).getTime();
			// Example: a 5:30 PM reading with sunrise at 7:10 AM and sunset at 4:45 PM is >= 7:10
			// AM but not < 4:45 PM, so it counts as night. A reading exactly at sunrise is day,
			// and one exactly at sunset is night.
			weatherInfo.setDayTime(now >= timeFormat.parse(astronomy.getAttribute("sunrise")).getTime()
					&& now < timeFormat.parse(astronomy.getAttribute("sunset")).getTime());

			Element day = (Element) forecast.item(0);
			// The day name comes from Utilities.getDay with offset 0, not from the forecast
			// element, while the date is copied from the element. The five blocks below repeat
			// this for items 1 to 5 with offsets 1 to 5.
			weatherInfo.setForecast1Day(Utilities.getDay(0, context));
			weatherInfo.setForecast1Date(day.getAttribute("date"));
			weatherInfo.setForecast1Code(Integer.parseInt(day.getAttribute("code")));
			weatherInfo.setForecast1Text(ConditionDefinition.getConditionByCode(weatherInfo.getForecast1Code(), context));
			weatherInfo.setForecast1TempHighF(Integer.parseInt(day.getAttribute("high")));
			weatherInfo.setForecast1TempLowF(Integer.parseInt(day.getAttribute("low")));
			day = (Element) forecast.item(1);
			weatherInfo.setForecast2Day(Utilities.getDay(1, context));
			weatherInfo.setForecast2Date(day.getAttribute("date"));
			weatherInfo.setForecast2Code(Integer.parseInt(day.getAttribute("code")));
			weatherInfo.setForecast2Text(ConditionDefinition.getConditionByCode(weatherInfo.getForecast2Code(), context));
			weatherInfo.setForecast2TempHighF(Integer.parseInt(day.getAttribute("high")));
			weatherInfo.setForecast2TempLowF(Integer.parseInt(day.getAttribute("low")));
			day = (Element) forecast.item(2);
			weatherInfo.setForecast3Day(Utilities.getDay(2, context));
			weatherInfo.setForecast3Date(day.getAttribute("date"));
			weatherInfo.setForecast3Code(Integer.parseInt(day.getAttribute("code")));
			weatherInfo.setForecast3Text(ConditionDefinition.getConditionByCode(weatherInfo.getForecast3Code(), context));
			weatherInfo.setForecast3TempHighF(Integer.parseInt(day.getAttribute("high")));
			weatherInfo.setForecast3TempLowF(Integer.parseInt(day.getAttribute("low")));
			day = (Element) forecast.item(3);
			weatherInfo.setForecast4Day(Utilities.getDay(3, context));
			weatherInfo.setForecast4Date(day.getAttribute("date"));
			weatherInfo.setForecast4Code(Integer.parseInt(day.getAttribute("code")));
			weatherInfo.setForecast4Text(ConditionDefinition.getConditionByCode(weatherInfo.getForecast4Code(), context));
			weatherInfo.setForecast4TempHighF(Integer.parseInt(day.getAttribute("high")));
			weatherInfo.setForecast4TempLowF(Integer.parseInt(day.getAttribute("low")));
			day = (Element) forecast.item(4);
			weatherInfo.setForecast5Day(Utilities.getDay(4, context));
			weatherInfo.setForecast5Date(day.getAttribute("date"));
			weatherInfo.setForecast5Code(Integer.parseInt(day.getAttribute("code")));
			weatherInfo.setForecast5Text(ConditionDefinition.getConditionByCode(weatherInfo.getForecast5Code(), context));
			weatherInfo.setForecast5TempHighF(Integer.parseInt(day.getAttribute("high")));
			weatherInfo.setForecast5TempLowF(Integer.parseInt(day.getAttribute("low")));
			day = (Element) forecast.item(5);
			weatherInfo.setForecast6Day(Utilities.getDay(5, context));
			weatherInfo.setForecast6Date(day.getAttribute("date"));
			weatherInfo.setForecast6Code(Integer.parseInt(day.getAttribute("code")));
			weatherInfo.setForecast6Text(ConditionDefinition.getConditionByCode(weatherInfo.getForecast6Code(), context));
			weatherInfo.setForecast6TempHighF(Integer.parseInt(day.getAttribute("high")));
			weatherInfo.setForecast6TempLowF(Integer.parseInt(day.getAttribute("low")));
		} catch (Exception e) {
			// Every exception in the try is logged here with its stack trace and rethrown as a
			// DataParseException. That includes the short-forecast check, missing elements, and
			// number or date parse errors.
			NWLog.e(TAG, Utilities.StackTraceToString(e));
			throw new DataParseException();
		}
		return weatherInfo;
	}

	/**
	 * @return a default weatherInfo for when there is no weather info available
	 */
	public static WeatherInfo createNAWeatherInfo(Context mContext) {
		// Returns whatever WWOWeatherUtils.createNAWeatherInfo builds for the context, so this
		// provider has no placeholder of its own.
		return WWOWeatherUtils.createNAWeatherInfo(mContext);
	}
}
