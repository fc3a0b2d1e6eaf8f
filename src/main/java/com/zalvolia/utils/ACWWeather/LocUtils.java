/*
 * Looks up a location identifier for a city name. queryLocIDApi URL-encodes the name into a city
 * search query, downloads the XML reply, parses it into a DOM Document and returns the location
 * attribute of the first location element. Any failure while reading the reply becomes
 * LocationNotFoundException, while download errors pass through as IOException types.
 */
package com.zalvolia.utils.ACWWeather;

import android.content.Context;

import com.zalvolia.Exceptions.LocationNotFoundException;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocUtils 
{
	public static final String TAG = "LocUtils";

	public static final String LOCATION_NOT_FOUND = "LOCATION_ID_NOT_FOUND";
	public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";

	private final String WEATHER_API_BASE = "http://thale.accu-weather.com/widget/thale/city-find.asp?location=%1$s";
	/**
	 * Element and attribute share the name "location": the value is read from the attribute of
	 * that name on the element of that name.
	 */
	private final String LOCATION = "location";
	private final String LOCATION_ATR = "location";

	/**
	 * Set by queryLocIDApi and used for logging in getFirstMatchingCityCode, so the latter depends
	 * on that call order.
	 */
	NWLogger NWLog;
	private String weatherAPIsQuery;


	public LocUtils(){
	}

	public static LocUtils getInstance(){
		return new LocUtils();
	}				


	public String queryLocIDApi(Context context, String cityName) throws UnsupportedEncodingException, ClientProtocolException, IOException, LocationNotFoundException
	{
		NWLog = NWLogger.getInstance(context);
		
		// URLEncoder turns a name such as "New York" into "New+York" and writes non-ASCII
		// characters as UTF-8 percent escapes.
		weatherAPIsQuery = String.format(WEATHER_API_BASE, URLEncoder.encode(cityName, "UTF-8"));
		weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");		

		NWLog.d(TAG, "weather API Query: "+weatherAPIsQuery);

		String locationString = Utilities.downloadURL(context, weatherAPIsQuery); 

		Document locationDoc = Utilities.convertStringToXMLDocument(context, locationString);

		return getFirstMatchingCityCode(locationDoc);
	}


	private String getFirstMatchingCityCode(Document srcDoc) throws LocationNotFoundException
	{
		try{

			Node locationNode = null;
			NodeList nl;

			nl = srcDoc.getElementsByTagName(LOCATION);

			// Only the first match is used, even when the reply lists several places. With no
			// location element, item(0) returns null, and that or a missing attribute ends in
			// LocationNotFoundException.
			locationNode = nl.item(0);

			String mCityCode = locationNode.getAttributes().getNamedItem(LOCATION_ATR).getNodeValue();

			NWLog.i(TAG, "Location ID is = "+mCityCode);

			return mCityCode;
		}

		catch (Exception e){
			throw new LocationNotFoundException();
		}


	}


}
