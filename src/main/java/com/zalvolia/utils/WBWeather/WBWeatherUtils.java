/*
 * Fetches live weather and a multi-day forecast from a remote RSS weather API and turns both XML
 * replies into one WeatherInfo. A caller uses either query method: it sets the logger, builds and
 * downloads the live-weather URL and then the forecast URL, parses both strings into DOM
 * Documents, and hands them to parseWeatherInfo. That method reads day 1 and the current
 * conditions from the live reply and days 2 to 6 from the forecast reply. createNAWeatherInfo
 * builds a placeholder WeatherInfo with no network access.
 */
package com.zalvolia.utils.WBWeather;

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
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WBWeatherUtils{
	/**
	 * Assigned at the start of each query method; the private URL builders log through it, so they
	 * rely on being called only after that assignment.
	 */
	NWLogger NWLog;
	/**
	 * In all four templates %1$s takes KEY and %2$s the location; the city-code forms send the
	 * location as the citycode value, while the GPS forms splice it in as raw query text after
	 * "&", so the caller supplies whole name=value pairs.
	 */
	public static final String forecastCityCodeURL = "http://api.wxbug.net/getForecastRSS.aspx?ACode=%1$s&citycode=%2$s&unittype=1";
	public static final String forecastGPSURL =      "http://api.wxbug.net/getForecastRSS.aspx?ACode=%1$s&%2$s&unittype=1";
	public static final String weatherCityCodeURL =  "http://api.wxbug.net/getLiveWeatherRSS.aspx?ACode=%1$s&citycode=%2$s&unittype=1";
	public static final String weatherGPSURL = 		 "http://api.wxbug.net/getLiveWeatherRSS.aspx?ACode=%1$s&%2$s&unittype=1";
	public static final String TAG = "WBWeatherProvider";
	/**
	 * Fills the %1$s slot of every request URL.
	 */
	private final String KEY = "YOUR_API_KEY";
	/**
	 * Holds only the URL most recently built; each getter overwrites it completely before reading
	 * it, so nothing carries over between the weather and forecast requests.
	 */
	private String weatherAPIsQuery;
	public static final String OBSERVATION_DATE = "observationDate";
	public static final String ICON = "icon";
	public static final String CODE = "code";
	public static final String CONDITION_2 = "Condition 2";
	public static final String CONDITION_3 = "Condition 3";
	public static final String CONDITION_4 = "Condition 4";
	public static final String CONDITION_5 = "Condition 5";
	public static final String CONDITION_6 = "Condition 6";
	
	/**
	 * These names include the "aws:" prefix because getElementsByTagName matches the literal
	 * qualified tag name, so the prefix must appear exactly as it does in the reply.
	 */
	public static final String CITY_STATE = "aws:city-state";
	public static final String COUNTRY = "aws:country";
	public static final String TEMP = "aws:temp";
	public static final String TEMP_HIGH = "aws:temp-high";
	public static final String FEELS_LIKE = "aws:feels-like";
	public static final String CURRENT_CONDITION = "aws:current-condition";
	public static final String WIND_SPEED = "aws:wind-speed";
	public static final String WIND_DIRECTION = "aws:wind-direction-degrees";
	/**
	 * NUMBER and ABBREVIATION are attribute names read from the date and time elements, not
	 * element names.
	 */
	public static final String NUMBER = "number";
	public static final String ABBREVIATION = "abbrv";
	public static final String YEAR = "aws:year";
	public static final String MONTH = "aws:month";
	public static final String DAY = "aws:day";
	public static final String HOUR = "aws:hour";
	public static final String MINUTE = "aws:minute";
	public static final String AMPM = "aws:am-pm";
	public static final String TEMP_LOW = "aws:temp-low";
	public static final String IMAGE = "aws:image";
	public static final String HIGH = "aws:high";
	public static final String LOW = "aws:low";
	/**
	 * Marks where the three-digit condition code ends inside an icon file name.
	 */
	public static final String GIF = ".gif";
	public static final String WORLD_WEATHER_ERROR = "World Weather Error - Error";

	/**
	 * Returns a new object on every call, not a shared one, so NWLog and weatherAPIsQuery belong
	 * to a single caller.
	 */
	public static WBWeatherUtils getInstance() {
		return new WBWeatherUtils();
		
	}
	
	/**
	 * The live reply is downloaded before the forecast, and both finish before any parsing, so a
	 * network failure surfaces as an IO exception and nothing is parsed.
	 */
	public WeatherInfo queryWbWeatherByGPS(Context context, String GPSCoords) 
											throws UnsupportedEncodingException, 
											ClientProtocolException, IOException, DataParseException {
		Document weather;
		Document forecast;

		NWLog = NWLogger.getInstance(context);

		String weatherString = getWeatherString(context, GPSCoords, true);
		String forecastString = getForecastString(context, GPSCoords, true);

		weather = Utilities.convertStringToXMLDocument(context, weatherString);
		forecast = Utilities.convertStringToXMLDocument(context, forecastString);

		WeatherInfo weatherInfo = parseWeatherInfo(context, weather, forecast);
		return weatherInfo;
	}
	
	/**
	 * Same flow as the GPS query, but the code is sent as the citycode parameter value.
	 */
	public WeatherInfo queryWbWeatherByCityCode(Context context, String cityCode) 
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, DataParseException {
		Document weather;
		Document forecast;

		NWLog = NWLogger.getInstance(context);
		String weatherString = getWeatherString(context, cityCode, false);
		String forecastString = getForecastString(context, cityCode, false);

		weather = Utilities.convertStringToXMLDocument(context, weatherString);
		forecast = Utilities.convertStringToXMLDocument(context, forecastString);

		WeatherInfo weatherInfo = parseWeatherInfo(context, weather, forecast);
		return weatherInfo;
	}
	
	private String getWeatherString(Context context, String mLocID, Boolean GPS) 
											throws UnsupportedEncodingException,
											ClientProtocolException, IOException{ 
		
		// Picks the GPS or city-code template from the flag.
		if (GPS == true) weatherAPIsQuery = String.format(weatherGPSURL, KEY, mLocID);	
		else weatherAPIsQuery = String.format(weatherCityCodeURL, KEY, mLocID);
		
		// Only spaces are escaped: "New York" becomes "New%20York", and every other character
		// passes through as given.
		weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");

		NWLog.d(TAG, "weather URL: " + weatherAPIsQuery);
		return (Utilities.downloadURL(context, weatherAPIsQuery));
	}
	
	private String getForecastString(Context context, String mLocID, Boolean GPS) 
											throws UnsupportedEncodingException,
											ClientProtocolException, IOException {
		// Mirrors getWeatherString against the forecast endpoint and reuses the same field.
		if (GPS == true) weatherAPIsQuery = String.format(forecastGPSURL, KEY, mLocID);
		else weatherAPIsQuery = String.format(forecastCityCodeURL, KEY, mLocID);
		
		weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");
		
		NWLog.d(TAG, "Forecast URL: " + weatherAPIsQuery);
		return (Utilities.downloadURL(context, weatherAPIsQuery));
	}

	/**
	 * Every failure inside the try (a missing element that makes item() return null, an unparsable
	 * number, a missing comma) reaches the final catch, so callers see only DataParseException.
	 * The result is a WBWeatherInfo returned as a WeatherInfo.
	 */
	private WeatherInfo parseWeatherInfo(Context context, Document weather, Document forecast)
            throws DataParseException {
        WBWeatherInfo weatherInfo = new WBWeatherInfo();
        try {
            Node node = weather.getElementsByTagName(CITY_STATE).item(0);
            // The city is the text before the first comma: "Springfield, XY" gives "Springfield".
            // With no comma, indexOf returns -1, substring throws, and the parse fails.
            weatherInfo.setLocationCity(node.getTextContent().substring(0,
                    node.getTextContent().indexOf(",")));
            weatherInfo.setLocationRegion(node.getTextContent().substring(
                    node.getTextContent().indexOf(","),
                    node.getTextContent().length()));
            weatherInfo.setLocationCountry(weather
                    .getElementsByTagName(COUNTRY).item(0).getTextContent());

            // The cast truncates toward zero: "21.7" becomes 21 and "-3.6" becomes -3.
            weatherInfo.setCurrentTempC((int) Double.parseDouble(weather
                    .getElementsByTagName(TEMP).item(0).getTextContent()));

            // speed in km/h 
            weatherInfo.setWindSpeedKMPH(weather
                    .getElementsByTagName(WIND_SPEED).item(0).getTextContent());
            weatherInfo.setWindDirection(weather
                    .getElementsByTagName(WIND_DIRECTION).item(0)
                    .getTextContent());

            // The icon attribute holds an image file name; the condition code is read from its
            // last three characters before ".gif".
            String Condition = weather.getElementsByTagName(CURRENT_CONDITION)
                    .item(0).getAttributes().getNamedItem(ICON)
                    .getTextContent();
            int code;
            try {
                // For "cond012.gif", ".gif" sits at index 7, so substring(4, 7) yields "012",
                // which Integer.valueOf reads as 12, leading zeros included.
                Condition = Condition.substring(
                        Condition.indexOf(GIF) - 3,
                        Condition.indexOf(GIF));
            } catch (StringIndexOutOfBoundsException e) {
                // With no ".gif", indexOf is -1 and substring(-4, -1) throws, so the code becomes
                // -1, the value createNAWeatherInfo also uses. Three non-digit characters are not
                // caught here; their NumberFormatException goes to the outer catch.
                Condition = "-1";
            } // no condition code supplied

            code = Integer.valueOf(Condition);

            weatherInfo.setCurrentCode(code);
            // The text is looked up from the code just stored, so this must follow setCurrentCode.
            weatherInfo.setCurrentText(ConditionDefinition.getConditionByCode(
                    weatherInfo.getCurrentCode(), context));
            

            // Last Update Date Information
            String year = weather.getElementsByTagName(YEAR).item(0)
                    .getAttributes().getNamedItem(NUMBER).getNodeValue();
            String month = weather.getElementsByTagName(MONTH).item(0)
                    .getAttributes().getNamedItem(NUMBER).getNodeValue();
            String day = weather.getElementsByTagName(DAY).item(0)
                    .getAttributes().getNamedItem(NUMBER).getNodeValue();
            String hour = weather.getElementsByTagName(HOUR).item(0)
                    .getAttributes().getNamedItem(NUMBER).getNodeValue();
            String minute = weather.getElementsByTagName(MINUTE).item(0)
                    .getAttributes().getNamedItem(NUMBER).getNodeValue();
            String amPm = weather.getElementsByTagName(AMPM).item(0)
                    .getAttributes().getNamedItem(ABBREVIATION).getNodeValue();
            // Attribute values are joined as they arrive, with no padding or validation, in the
            // form "year-month-day hour:minute am/pm".
            String day_month_year_str = year + "-" + month + "-" + day;
            String time_str = hour + ":" + minute + " " + amPm;

            String observationDate = day_month_year_str + " " + time_str;

            weatherInfo.setLastUpdateDate(observationDate);
            
            // Day 1 high, low and "feels like" temperature come from the live weather response
            weatherInfo.setForecast1Day(Utilities.getDay(0, context));// mon,
                                                               // tue, ...
            weatherInfo.setForecast1TempHighC((int) Double.parseDouble(weather
                    .getElementsByTagName(TEMP_HIGH).item(0).getTextContent()));
            weatherInfo.setForecast1TempLowC((int) Double.parseDouble(weather
                    .getElementsByTagName(TEMP_LOW).item(0).getTextContent()));
            weatherInfo.setWindChillC((int) Double.parseDouble(weather
                    .getElementsByTagName(FEELS_LIKE).item(0).getTextContent()));

            // Days 2-6 come from the forecast response; the condition code is taken from the icon file name
            weatherInfo.setForecast2Day(Utilities.getDay(1, context));// mon,
                                                               // tue, ...
            weatherInfo.setForecast2TempHighC(Integer.parseInt(forecast
                    .getElementsByTagName(HIGH).item(1).getTextContent()));
            weatherInfo.setForecast2TempLowC(Integer.parseInt(forecast
                    .getElementsByTagName(LOW).item(1).getTextContent()));

            Condition = forecast.getElementsByTagName(IMAGE).item(1)
                    .getAttributes().getNamedItem(ICON).getTextContent();
            // The same three-character extraction as the current code, but with no fallback: an
            // icon name without ".gif" fails the whole parse.
            weatherInfo.setForecast2Code(Integer.valueOf(Condition.substring(
                    Condition.indexOf(GIF) - 3,
                    Condition.indexOf(GIF))));

            weatherInfo.setForecast3Day(Utilities.getDay(2, context));// mon,
                                                               // tue, ...
            weatherInfo.setForecast3TempHighC(Integer.parseInt(forecast
                    .getElementsByTagName(HIGH).item(2).getTextContent()));
            weatherInfo.setForecast3TempLowC(Integer.parseInt(forecast
                    .getElementsByTagName(LOW).item(2).getTextContent()));

            Condition = forecast.getElementsByTagName(IMAGE).item(2)
                    .getAttributes().getNamedItem(ICON).getTextContent();
            weatherInfo.setForecast3Code(Integer.valueOf(Condition.substring(
                    Condition.indexOf(GIF) - 3,
                    Condition.indexOf(GIF))));

            weatherInfo.setForecast4Day(Utilities.getDay(3, context));// mon,
                                                               // tue, ...
            weatherInfo.setForecast4TempHighC(Integer.parseInt(forecast
                    .getElementsByTagName(HIGH).item(3).getTextContent()));
            weatherInfo.setForecast4TempLowC(Integer.parseInt(forecast
                    .getElementsByTagName(LOW).item(3).getTextContent()));

            Condition = forecast.getElementsByTagName(IMAGE).item(3)
                    .getAttributes().getNamedItem(ICON).getTextContent();
            weatherInfo.setForecast4Code(Integer.valueOf(Condition.substring(
                    Condition.indexOf(GIF) - 3,
                    Condition.indexOf(GIF))));

            weatherInfo.setForecast5Day(Utilities.getDay(4, context));// mon,
                                                               // tue, ...
            weatherInfo.setForecast5TempHighC(Integer.parseInt(forecast
                    .getElementsByTagName(HIGH).item(4).getTextContent()));
            weatherInfo.setForecast5TempLowC(Integer.parseInt(forecast
                    .getElementsByTagName(LOW).item(4).getTextContent()));

            Condition = forecast.getElementsByTagName(IMAGE).item(4)
                    .getAttributes().getNamedItem(ICON).getTextContent();
            weatherInfo.setForecast5Code(Integer.valueOf(Condition.substring(
                    Condition.indexOf(GIF) - 3,
                    Condition.indexOf(GIF))));

            weatherInfo.setForecast6Day(Utilities.getDay(5, context));// mon,
                                                               // tue, ...
            weatherInfo.setForecast6TempHighC(Integer.parseInt(forecast
                    .getElementsByTagName(HIGH).item(5).getTextContent()));
            weatherInfo.setForecast6TempLowC(Integer.parseInt(forecast
                    .getElementsByTagName(LOW).item(5).getTextContent()));
            Condition = forecast.getElementsByTagName(IMAGE).item(5)
                    .getAttributes().getNamedItem(ICON).getTextContent();
            weatherInfo.setForecast6Code(Integer.valueOf(Condition.substring(
                    Condition.indexOf(GIF) - 3,
                    Condition.indexOf(GIF))));

            // Reached only after all six days are set, so a partly filled object never leaves this
            // method.
            return weatherInfo;

        } catch (Exception e) {
            // The original exception is not attached, so the cause is lost.
            throw new DataParseException();
        }
    }

	/**
	 * @return a default weatherInfo for when there is no weather info available
	 */
	public static WeatherInfo createNAWeatherInfo(Context mContext){
		// A plain WeatherInfo, not a WBWeatherInfo, and no fields come from any network reply.
		WeatherInfo weatherInfo = new WeatherInfo();
		weatherInfo.setLocationCity(mContext.getResources().getString(R.string.NA_City));
		weatherInfo.setLocationRegion(mContext.getResources().getString(R.string.NA_State));
		weatherInfo.setLocationCountry(mContext.getResources().getString(R.string.NA_Country));
		
		weatherInfo.setConditionTitle(mContext.getResources().getString(R.string.NA_condition_text));
		// -1 matches the fallback code that parsing uses when an icon name has no code.
		weatherInfo.setCurrentCode(-1);
		weatherInfo.setCurrentText(mContext.getResources().getString(R.string.NA_condition_text));
		// Temperatures here go through the Fahrenheit setters as zero, while parsing fills the
		// Celsius setters.
		weatherInfo.setCurrentTempF(0);
		// Each date field is the current time's Date.toString() at the moment of the call.
		weatherInfo.setCurrentConditionDate(new Date().toString());
		
	    // Each of the six forecast slots gets code -1, zero Fahrenheit high and low, and a fixed
	    // label from the Day1 to Day6 resources, in place of the computed day names.
	    weatherInfo.setForecast1Code(-1);
	    weatherInfo.setForecast1Date(new Date().toString());
	    weatherInfo.setForecast1Day(mContext.getResources().getString(R.string.Day1));
	    weatherInfo.setForecast1TempHighF(0);
	    weatherInfo.setForecast1TempLowF(0);
	    
	    weatherInfo.setForecast2Code(-1);
	    weatherInfo.setForecast2Date(new Date().toString());
	    weatherInfo.setForecast2Day(mContext.getResources().getString(R.string.Day2));
	    weatherInfo.setForecast2TempHighF(0);
	    weatherInfo.setForecast2TempLowF(0);

	    weatherInfo.setForecast3Code(-1);
	    weatherInfo.setForecast3Date(new Date().toString());
	    weatherInfo.setForecast3Day(mContext.getResources().getString(R.string.Day3));
	    weatherInfo.setForecast3TempHighF(0);
	    weatherInfo.setForecast3TempLowF(0);
	    
	    weatherInfo.setForecast4Code(-1);
	    weatherInfo.setForecast4Date(new Date().toString());
	    weatherInfo.setForecast4Day(mContext.getResources().getString(R.string.Day4));
	    weatherInfo.setForecast4TempHighF(0);
	    weatherInfo.setForecast4TempLowF(0);

	    weatherInfo.setForecast5Code(-1);
	    weatherInfo.setForecast5Date(new Date().toString());
	    weatherInfo.setForecast5Day(mContext.getResources().getString(R.string.Day5));
	    weatherInfo.setForecast5TempHighF(0);
	    weatherInfo.setForecast5TempLowF(0);
	    
	    weatherInfo.setForecast6Code(-1);
	    weatherInfo.setForecast6Date(new Date().toString());
	    weatherInfo.setForecast6Day(mContext.getResources().getString(R.string.Day6));
	    weatherInfo.setForecast6TempHighF(0);
	    weatherInfo.setForecast6TempLowF(0);
		return weatherInfo;
	}
}
