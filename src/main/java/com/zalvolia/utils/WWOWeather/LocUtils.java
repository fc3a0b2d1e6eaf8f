/*
 * Looks up a free-text location on the weather service's search endpoint and reduces the XML
 * answer to a "latitude,longitude" string. queryLocIDApi builds and logs the request URL,
 * downloads the response, parses it into a DOM Document and hands it to getFirstMatchingLocID.
 * That method reads the first latitude and longitude elements. The logger is an instance field
 * that queryLocIDApi assigns, so the private parser relies on being called from there.
 */
package com.zalvolia.utils.WWOWeather;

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

public class LocUtils {

	public static final String TAG = "LocUtils";
	NWLogger NWLog;
	private final String WEATHER_API_BASE = "https://api.worldweatheronline.com/premium/v1/search.ashx?key=%1$s&query=%2$s&num_of_results=1&format=xml";
	private final String KEY ="YOUR_WWO_API_KEY"; // Weather API Key.
	private final String LONG = "longitude";
	private final String LAT = "latitude";
		
	// Error string.
	public static final String LOCATION_NOT_FOUND = "LOCATION_ID_NOT_FOUND";
	public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";

	/**
	 * Returns a new object on each call, so the logger field is not shared between lookups.
	 */
	public static LocUtils getInstance() {
		return new LocUtils();
	}


	/**
	 * Must run before getFirstMatchingLocID, which uses the NWLog set here. The location is
	 * URL-encoded.
	 */
	public String queryLocIDApi(Context context, String Location) throws UnsupportedEncodingException, ClientProtocolException, IOException,
	LocationNotFoundException {

		NWLog = NWLogger.getInstance(context);
		
		// Build url for LocationID search.
		String weatherAPIsQuery = String.format(WEATHER_API_BASE, KEY, URLEncoder.encode(Location, "UTF-8")).replace(" ", "%20");
		NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery );

		//Perform query
		String locationString = Utilities.downloadURL(context, weatherAPIsQuery);
		
		// Convert locationString to document.
		Document locationDoc = Utilities.convertStringToXMLDocument(context,locationString);

		// Parse returned string
		return getFirstMatchingLocID(locationDoc);
	}



	/**
	 * Any failure here, including a missing element or a null document, ends as a
	 * LocationNotFoundException after its stack trace is printed. Example: latitude text 45.46 and
	 * longitude text 9.19 give "45.46,9.19".
	 */
	private String getFirstMatchingLocID(Document srcDoc) throws LocationNotFoundException {

		try{
			String sLatitude = new String(), sLongitude = new String();

			NodeList nodeListDescription = srcDoc.getElementsByTagName(LAT);
			if(nodeListDescription.getLength() > 0){
				Node node = nodeListDescription.item(0);
				sLatitude = node.getTextContent();
			}else
				throw new LocationNotFoundException();

			nodeListDescription = srcDoc.getElementsByTagName(LONG);
			if(nodeListDescription.getLength() > 0){
				Node node = nodeListDescription.item(0);
				sLongitude = node.getTextContent();
			}else
				throw new LocationNotFoundException();

			NWLog.i(TAG, "Location is = " + sLatitude +","+sLongitude);
			return  sLatitude+","+sLongitude;
		}catch(Exception e){
			e.printStackTrace();
			throw new LocationNotFoundException();
		}

	}

}
