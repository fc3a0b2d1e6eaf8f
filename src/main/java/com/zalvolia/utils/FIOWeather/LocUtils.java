/*
 * Turns a city name or a "lat,lng" string into a place by querying the Google geocoding service,
 * then reduces the JSON reply to a FIOLocation holding a "lat,lng" position and a locality name.
 * Both query methods fill a URL template, fetch it through Utilities.getJSONFromUrl and pass the
 * object to getLocIDFromJSON, which reads only the first result. Each query method sets the NWLog
 * field before parsing, and getLocIDFromJSON logs through that field, so it needs a query method
 * to have run first on the same instance. Any JSON read failure during parsing comes out as
 * LocationNotFoundException.
 */
package com.zalvolia.utils.FIOWeather;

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

public class LocUtils {

	/**
	 * Both templates take one positional argument (%1$s), which the query methods fill; the latlng
	 * form expects the caller to pass the coordinate pair already formatted.
	 */
	private final String WEATHER_API_ADDRESS = "http://maps.googleapis.com/maps/api/geocode/json?address=%1$s&sensor=true";
	private final String WEATHER_API_LATLONG = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$s&sensor=true";

	/**
	 * Keys read from the reply: results[0].address_components[].types and long_name give the city,
	 * and results[0].geometry.location.lat and lng give the position.
	 */
	private final String  RESULTS = "results";
	private final String  ADDRESS = "address_components";
	private final String  TYPES = "types";
	private final String  LOCALITY = "locality";
	private final String  NAME = "long_name";
	private final String  GEOMETRY = "geometry";
	private final String  LOCATION = "location";
	private final String  LONG = "lng";
	private final String  LAT = "lat";
	
	public static final String TAG = "LocUtils";
	
	NWLogger NWLog;
	
	/**
	 * Returns a new object on every call, so the logger field is never shared between callers.
	 */
	public static LocUtils getInstance() {
		return new LocUtils();
	}
	
	public FIOLocation queryLocIDApibyCityName(Context context,String CityName) throws UnsupportedEncodingException, ClientProtocolException, IOException, LocationNotFoundException, JSONException {
		NWLog = NWLogger.getInstance(context);
		
		// The city name is URL-encoded as UTF-8 before it is put into the template, so "New York"
		// becomes "New+York".
		final String weatherAPIsQuery = String.format(WEATHER_API_ADDRESS, URLEncoder.encode(CityName, "UTF-8")).replace(" ", "%20");
		NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);
		JSONObject json = Utilities.getJSONFromUrl(weatherAPIsQuery);
		return getLocIDFromJSON(json);
	}
	
	public FIOLocation queryLocIDApiByGPS(Context context,String LatLong) throws UnsupportedEncodingException, ClientProtocolException, IOException, LocationNotFoundException, JSONException {
		NWLog = NWLogger.getInstance(context);
		
		// LatLong goes in without encoding; any spaces in it, as in "40.7, -74.0", become %20.
		final String weatherAPIsQuery = String.format(WEATHER_API_LATLONG, LatLong).replace(" ", "%20");
		NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);
		JSONObject json = Utilities.getJSONFromUrl(weatherAPIsQuery);
		return getLocIDFromJSON(json);
	}
	
	public FIOLocation getLocIDFromJSON(JSONObject object) throws LocationNotFoundException {
		
		String cityName;
		String position;

		try {
			JSONArray results = object.getJSONArray(RESULTS);
			// Only the first match is used; an empty results array makes get(0) throw a
			// JSONException, which is rethrown as LocationNotFoundException.
			JSONObject result = (JSONObject) results.get(0);

			// Find City Name
			cityName = getCityName(result);

			// Find Position
			position = getPosition(result);
			NWLog.i(TAG, "cityName is = " + cityName);
			NWLog.i(TAG, "position is = " + position);
			return new FIOLocation(position, cityName);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new LocationNotFoundException();
		}
	}
	
	/**
	 * Scans every address component and keeps the long_name of the last one tagged "locality". It
	 * returns "" when no component has that tag, so such a reply still yields a location, with an
	 * empty city name.
	 */
	private String getCityName(JSONObject result) throws JSONException{
		
		String cityName = "";
		JSONArray components = result.getJSONArray(ADDRESS);
		for (int j = 0; j < components.length(); j++) {
			JSONObject component = components.getJSONObject(j);
			JSONArray types  = component.getJSONArray(TYPES);
			for (int k = 0; k < types.length(); k++) {
				if (((String) types.get(k)).equals(LOCALITY)) {
					cityName = component.getString(NAME);
				}
			}
		}
		return cityName;
	}

	/**
	 * Produces "lat,lng"; for example, lat 51.5 and lng -0.12 give "51.5,-0.12", the same form the
	 * latlng query takes. getString returns the numeric values in their string form.
	 */
	private String getPosition(JSONObject result) throws JSONException{
		JSONObject geomentory = result.getJSONObject(GEOMETRY);
		JSONObject loc = geomentory.getJSONObject(LOCATION);
		String lng = loc.getString(LONG);
		String lat = loc.getString(LAT);
		return lat +","+lng;
	}
	
	/**
	 * A plain value holder; it is a non-static inner class, so each instance is tied to a
	 * LocUtils.
	 */
	protected class FIOLocation{
		
		private String position;
		private String cityName;
		
		public FIOLocation(String position , String cityName){
			this.position = position;
			this.cityName = cityName;
		}
		
		public String getPosition() {
			return position;
		}
		public void setPosition(String position) {
			this.position = position;
		}
		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
	}

}
