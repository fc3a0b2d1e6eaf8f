/*
 * Fetches a weather report for a location from the World Weather Online XML API and turns it into
 * a WeatherInfo holding the place name, current conditions and six daily forecasts.
 * queryWwoWeather sets up the logger, downloads the reply through getWeatherString, converts it to
 * a DOM Document through Utilities, then hands it to parseWeatherInfo. A reply containing an error
 * element yields null, while any failure while reading tags is rethrown as DataParseException.
 * createNAWeatherInfo separately builds a filler object from string resources, with -1 condition
 * codes and zero Fahrenheit temperatures, for callers that have no real data.
 */
package com.zalvolia.utils.WWOWeather;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WWOWeatherUtils {
    public static final String WORLD_WEATHER_ERROR = "World Weather Error - Error";
    public static final String TAG = "WWOWeatherUtils";
    /**
     * Set only by queryWwoWeather, so getWeatherString, which logs through it, must not run before
     * that assignment on the same instance.
     */
    NWLogger NWLog;

    /**
     * Format template where %1$s takes the key and %2$s takes the location query; num_of_days=6
     * matches the six weather elements parseWeatherInfo reads, and parseWeatherInfo also expects
     * nearest_area, localObsDateTime and isdaytime, which the includeLocation and extra options
     * ask for.
     */
    private final String WEATHER_API_BASE = "https://api.worldweatheronline.com/premium/v1/weather.ashx?key=%1$s&q=%2$s&num_of_days=6&tp=24&format=xml&includeLocation=yes&extra=localObsTime,isDayTime";
    private final String KEY = "YOUR_WWO_API_KEY";
    private final String ERROR = "error";
    private final String AREA_NAME = "areaName";
    private final String COUNTRY = "country";
    private final String REGION = "region";
    private final String CURRENT_CONDITION = "current_condition";
    private final String OBSEVATION_DATE = "localObsDateTime";
    private final String WIND_DIRECTION = "winddirDegree";
    private final String WIND_KMH = "windspeedKmph";
    private final String WIND_MILES = "windspeedMiles";
    private final String HUMIDITY = "humidity";
    private final String VISIBILITY = "visibility";
    private final String PRESSURE = "pressure";
    private final String CODE = "weatherCode";
    private final String TEMP_C = "temp_C";
    private final String TEMP_F = "temp_F";
    private final String WEATHER = "weather";
    /**
     * Holds the same tag text as CODE; CODE is used inside current_condition and this one inside
     * each weather element.
     */
    private final String WEATHER_CODE = "weatherCode";
    private final String WEATHER_DESC = "weatherDesc";
    private final String TEMP_MAX_C = "maxtempC";
    private final String TEMP_MAX_F = "maxtempF";
    private final String TEMP_MIN_C = "mintempC";
    private final String TEMP_MIN_F = "mintempF";
    private final String DATE = "date";
    private final String IS_DAY_TIME = "isdaytime";

    /**
     * Returns a fresh object on every call, so no logger or other field state is shared between
     * callers.
     */
    public static WWOWeatherUtils getInstance() {
        return new WWOWeatherUtils();

    }

    /**
     * Downloads, converts and parses in that order; the logger is assigned first because
     * getWeatherString writes to it. The raw reply is logged only after XML conversion succeeds,
     * so a reply that cannot be converted is not logged here. Network and encoding failures pass
     * straight through as the declared exceptions, and parse failures arrive as DataParseException
     * from parseWeatherInfo.
     */
    public WeatherInfo queryWwoWeather(Context context, String GPSCoords)
            throws UnsupportedEncodingException, ClientProtocolException, IOException, DataParseException {

        NWLog = NWLogger.getInstance(context);
        String weatherString = getWeatherString(context, GPSCoords);
        Document weatherDoc = Utilities.convertStringToXMLDocument(context, weatherString);

        NWLog.i("weatherString", weatherString);


        return parseWeatherInfo(context, weatherDoc);
    }

    /**
     * Builds the request URL from the template and downloads it; only spaces are percent-encoded,
     * other characters in the location pass through unchanged.
     */
    private String getWeatherString(Context context, String mGPSCoords)
            throws UnsupportedEncodingException, ClientProtocolException,
            IOException {

        // For example, with coordinates "48.85,2.35" the q parameter becomes q=48.85,2.35 and the
        // rest of the template is kept as written.
        String weatherAPIsQuery = String.format(WEATHER_API_BASE, KEY, mGPSCoords);
        // A location such as "New York" becomes "New%20York" so the URL contains no raw spaces.
        weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");

        // the API key is masked so it never reaches the log
        NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery.replace(KEY, "***"));

        return Utilities.downloadURL(context, weatherAPIsQuery);
    }

    /**
     * Reads the DOM tree into a WWOWeatherInfo. Each section is located by tag name and index, and
     * every value is the first child node of the first matching descendant tag. Returns null when
     * the reply holds an error element, otherwise the filled object.
     */
    private WeatherInfo parseWeatherInfo(Context context, Document doc)
            throws DataParseException {
        WWOWeatherInfo weatherInfo = new WWOWeatherInfo();

        Node WWOWeatherIndicator;
        Element docEle;
        try {
            // Searches the whole document, not just the root element, so an error element anywhere
            // in the reply is found.
            WWOWeatherIndicator = doc.getElementsByTagName(ERROR).item(0);
            if (WWOWeatherIndicator != null) {
                // An API-reported error is signalled by returning null rather than throwing, so
                // callers must check for null as well as catch DataParseException.
                weatherInfo = null;
            } else {

                docEle = doc.getDocumentElement();

                // Only the first nearest_area is used; if none exists, item(0) returns null and
                // the getNodeType call throws, which the catch below turns into
                // DataParseException.
                WWOWeatherIndicator = docEle.getElementsByTagName("nearest_area").item(0);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;

                    // Each value is the first child of the first matching tag; a tag with no
                    // children makes item(0) return null and the call throws, ending the whole
                    // parse.
                    weatherInfo.setLocationCity(e.getElementsByTagName(AREA_NAME).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setLocationCountry(e.getElementsByTagName(COUNTRY).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setLocationRegion(e.getElementsByTagName(REGION).item(0).getChildNodes().item(0).getNodeValue());
                }


                // Only the first current_condition element is read.
                WWOWeatherIndicator = docEle.getElementsByTagName(CURRENT_CONDITION).item(0);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;
                    weatherInfo.setLastUpdateDate(e.getElementsByTagName(OBSEVATION_DATE).item(0).getChildNodes().item(0).getNodeValue());
                    boolean isDayTime = false;
                    // The day flag is true only for "yes" in any letter case; any other text, such
                    // as "no", leaves it false.
                    if (e.getElementsByTagName(IS_DAY_TIME).item(0).getChildNodes().item(0).getNodeValue()
                            .equalsIgnoreCase("yes")) {
                        isDayTime = true;
                    }
                    weatherInfo.setDayTime(isDayTime);
                    weatherInfo.setWindDirection(e.getElementsByTagName(WIND_DIRECTION).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setWindSpeedKMPH(e.getElementsByTagName(WIND_KMH).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setWindSpeedMPH(e.getElementsByTagName(WIND_MILES).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setAtmosphereHumidity(e.getElementsByTagName(HUMIDITY).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setAtmosphereVisibility(e.getElementsByTagName(VISIBILITY).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setAtmospherePressure(e.getElementsByTagName(PRESSURE).item(0).getChildNodes().item(0).getNodeValue());

                    // A non-numeric code makes Integer.parseInt throw NumberFormatException, which
                    // the catch below turns into DataParseException.
                    weatherInfo.setCurrentCode(Integer.parseInt(e.getElementsByTagName(CODE).item(0).getChildNodes().item(0).getNodeValue()));
                    // The current description comes from ConditionDefinition keyed by the numeric
                    // code, unlike the forecasts, which take their text from the weatherDesc tag.
                    weatherInfo.setCurrentText(ConditionDefinition.getConditionByCode(weatherInfo.getCurrentCode(), context));
                    weatherInfo.setCurrentTempC(Integer.parseInt(e.getElementsByTagName(TEMP_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setCurrentTempF(Integer.parseInt(e.getElementsByTagName(TEMP_F).item(0).getChildNodes().item(0).getNodeValue()));
                    // Wind chill is always set to zero in both units for this source.
                    weatherInfo.setWindChillC(0);
                    weatherInfo.setWindChillF(0);
                }

                // Forecast blocks use the weather elements in document order, index 0 through 5,
                // each filling the matching numbered forecast fields.
                WWOWeatherIndicator = docEle.getElementsByTagName(WEATHER).item(0);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;
                    // These lookups search only inside this weather element, so tags with the same
                    // names in current_condition or other days are not picked up.
                    weatherInfo.setForecast1Code(Integer.parseInt(e.getElementsByTagName(WEATHER_CODE).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast1Text(e.getElementsByTagName(WEATHER_DESC).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast1TempHighC(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast1TempHighF(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast1TempLowC(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast1TempLowF(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast1Date(e.getElementsByTagName(DATE).item(0).getChildNodes().item(0).getNodeValue());
                    // The day label is taken from Utilities with the block's zero-based position,
                    // 0 here and 5 for the sixth block.
                    weatherInfo.setForecast1Day(Utilities.getDay(0, context));
                }

                // Second weather element; if the reply has fewer than six days, a missing index
                // makes item return null and the following getNodeType throws, so the parse fails
                // instead of leaving later days empty.
                WWOWeatherIndicator = docEle.getElementsByTagName(WEATHER).item(1);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;
                    weatherInfo.setForecast2Code(Integer.parseInt(e.getElementsByTagName(WEATHER_CODE).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast2Text(e.getElementsByTagName(WEATHER_DESC).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast2TempHighC(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast2TempHighF(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast2TempLowC(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast2TempLowF(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast2Date(e.getElementsByTagName(DATE).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast2Day(Utilities.getDay(1, context));
                }

                // Third weather element, filling forecast 3 with day position 2.
                WWOWeatherIndicator = docEle.getElementsByTagName(WEATHER).item(2);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;
                    weatherInfo.setForecast3Code(Integer.parseInt(e.getElementsByTagName(WEATHER_CODE).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast3Text(e.getElementsByTagName(WEATHER_DESC).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast3TempHighC(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast3TempHighF(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast3TempLowC(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast3TempLowF(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast3Date(e.getElementsByTagName(DATE).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast3Day(Utilities.getDay(2, context));
                }

                // Fourth weather element, filling forecast 4 with day position 3.
                WWOWeatherIndicator = docEle.getElementsByTagName(WEATHER).item(3);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;
                    weatherInfo.setForecast4Code(Integer.parseInt(e.getElementsByTagName(WEATHER_CODE).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast4Text(e.getElementsByTagName(WEATHER_DESC).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast4TempHighC(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast4TempHighF(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast4TempLowC(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast4TempLowF(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast4Date(e.getElementsByTagName(DATE).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast4Day(Utilities.getDay(3, context));
                }

                // Fifth weather element, filling forecast 5 with day position 4.
                WWOWeatherIndicator = docEle.getElementsByTagName(WEATHER).item(4);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;
                    weatherInfo.setForecast5Code(Integer.parseInt(e.getElementsByTagName(WEATHER_CODE).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast5Text(e.getElementsByTagName(WEATHER_DESC).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast5TempHighC(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast5TempHighF(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast5TempLowC(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast5TempLowF(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast5Date(e.getElementsByTagName(DATE).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast5Day(Utilities.getDay(4, context));
                }

                // Sixth and last weather element read; any further weather elements in the reply
                // are ignored.
                WWOWeatherIndicator = docEle.getElementsByTagName(WEATHER).item(5);
                if (WWOWeatherIndicator.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) WWOWeatherIndicator;
                    weatherInfo.setForecast6Code(Integer.parseInt(e.getElementsByTagName(WEATHER_CODE).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast6Text(e.getElementsByTagName(WEATHER_DESC).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast6TempHighC(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast6TempHighF(Integer.parseInt(e.getElementsByTagName(TEMP_MAX_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast6TempLowC(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_C).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast6TempLowF(Integer.parseInt(e.getElementsByTagName(TEMP_MIN_F).item(0).getChildNodes().item(0).getNodeValue()));
                    weatherInfo.setForecast6Date(e.getElementsByTagName(DATE).item(0).getChildNodes().item(0).getNodeValue());
                    weatherInfo.setForecast6Day(Utilities.getDay(5, context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataParseException();
        }

        // Reached either with the filled object or with null after an error element.
        return weatherInfo;
    }

    /**
     * Builds a plain WeatherInfo, not a WWOWeatherInfo, from string resources, with -1 for the
     * current code and for each forecast code. Only Fahrenheit temperatures are set, all to zero;
     * Celsius values and wind or atmosphere fields are left at whatever WeatherInfo defaults to.
     */
    public static WeatherInfo createNAWeatherInfo(Context mContext) {
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setLocationCity(mContext.getResources().getString(R.string.NA_City));
        weatherInfo.setLocationRegion(mContext.getResources().getString(R.string.NA_State));
        weatherInfo.setLocationCountry(mContext.getResources().getString(R.string.NA_Country));
        weatherInfo.setConditionTitle(mContext.getResources().getString(R.string.NA_condition_text));
        weatherInfo.setCurrentCode(-1);
        weatherInfo.setCurrentText(mContext.getResources().getString(R.string.NA_condition_text));
        weatherInfo.setCurrentTempF(0);
        // Each date is the current time rendered by Date.toString, so every date field holds
        // roughly the same moment rather than successive days.
        weatherInfo.setCurrentConditionDate(new Date().toString());
        weatherInfo.setForecast1Code(-1);
        weatherInfo.setForecast1Date(new Date().toString());
        // Day labels come from the fixed Day1 to Day6 resources, not from Utilities.getDay as in
        // parsed data.
        weatherInfo.setForecast1Day(mContext.getResources().getString(R.string.Day1));
        weatherInfo.setForecast1TempHighF(0);
        weatherInfo.setForecast1TempLowF(0);
        // Forecasts 2 through 6 repeat the pattern of forecast 1: code -1, current-time date,
        // fixed day label and zero high and low.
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
