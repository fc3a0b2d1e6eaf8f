/*
 * Looks up an OpenWeatherMap location id by city name or by latitude and longitude, using the find
 * endpoint with the class's appid. Both query methods fill a URL template, fetch it through
 * Utilities.getJSONFromUrl and return the "id" of the first entry in the reply's "list". They set
 * the NWLog field before parsing, and getLocIDFromJSON logs through that field, so it needs a
 * query method to have run first on the same instance.
 */
package com.zalvolia.utils.OWMWeather;

import android.content.Context;

import com.zalvolia.Exceptions.LocationNotFoundException;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocIDUtils {
	
	public static final String TAG = "LocIDUtils";
	
    /**
     * The GPS template takes latitude, longitude and key in that order; the city template takes
     * the query and the key.
     */
    private static final String OWM_API_BASE_CITY_SEARCH = "http://api.openweathermap.org/data/2.5/find?q=%1$s&appid=%2$s";
    private static final String OWM_API_BASE_GPS_SEARCH = "http://api.openweathermap.org/data/2.5/find?lat=%1$s&lon=%2$s&appid=%3$s";
    private final static String KEY = "YOUR_OWM_API_KEY";
    private static final String LIST = "list";
    private static final String ID = "id";
    
    NWLogger NWLog;
    
    /**
     * Instance state that each query overwrites; getInstance returns a new object on every call.
     */
    private String weatherAPIsQuery;
    
	public static LocIDUtils getInstance() {
		return new LocIDUtils();
	}
	
    public String queryLocIDApiByGPS(Context context,String Lat , String Lon) throws UnsupportedEncodingException, ClientProtocolException, IOException, LocationNotFoundException, JSONException {
    	 NWLog = NWLogger.getInstance(context);
    	 
    	 // Lat and Lon go in without encoding; spaces are turned into %20, so " 12.5" becomes
    	 // "%2012.5".
    	 weatherAPIsQuery = String.format(OWM_API_BASE_GPS_SEARCH, String.valueOf(Lat),String.valueOf(Lon), KEY);
    	 weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");
    	 NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);
    	 JSONObject json = Utilities.getJSONFromUrl(weatherAPIsQuery);
    	 
    	 return getLocIDFromJSON(json);
    }
    
    public String queryLocIDApiByCityName(Context context,String CityName) throws UnsupportedEncodingException, ClientProtocolException, IOException, LocationNotFoundException, JSONException {
    	NWLog = NWLogger.getInstance(context);
    	
   	 	// The city name is URL-encoded, so commas and other characters in it stay in the q value.
   	 	weatherAPIsQuery= String.format(OWM_API_BASE_CITY_SEARCH, URLEncoder.encode(CityName, "UTF-8"), KEY);
   	 	weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");
   	 	NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);
   	 	JSONObject json = Utilities.getJSONFromUrl(weatherAPIsQuery);
   	 	
   	 	return getLocIDFromJSON(json);
    }
    
    public String getLocIDFromJSON(JSONObject object) throws LocationNotFoundException{
    	// The empty start value is never returned: the method either reads an id or throws.
    	String locId = "";
    	JSONArray list;
		try {
			list = object.getJSONArray(LIST);
			JSONObject first = list.getJSONObject(0);
			// A missing or empty list, or a first entry without "id", throws a JSONException,
			// which is reported as LocationNotFoundException. getString returns a numeric id in
			// its string form, so 123 becomes "123".
			locId = first.getString(ID);
			NWLog.i(TAG, "Location ID is = " + locId);
		} catch (JSONException e) {
			throw new LocationNotFoundException();
		}
    	
    	return locId;
    }

}
