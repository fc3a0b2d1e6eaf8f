package com.zalvolia.utils.WBWeather;

import android.content.Context;

import com.zalvolia.Exceptions.LocationNotFoundException;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;

/**
 * Looks up the city code of a city name with the same provider as the weather queries.
 */
public class LocUtils {

	public static final String TAG = "LocUtils";

	/**
	 * %1$s takes the key and %2$s the encoded city name.
	 */
	private final String WEATHER_API_BASE = "http://api.wxbug.net/getLocationsXML.aspx?ACode=%1$s&SearchString=%2$s";
	private final String KEY = "YOUR_API_KEY";
	private final String LOCATION = "aws:location";
	private final String CITY_CODE = "citycode";

	NWLogger NWLog;

	/**
	 * A new object on every call; each query sets its own NWLog.
	 */
	public static LocUtils getInstance() {
		return new LocUtils();
	}

	public String queryLocIDApi(Context context, String cityName) throws UnsupportedEncodingException, ClientProtocolException, IOException, LocationNotFoundException {
		NWLog = NWLogger.getInstance(context);

		// URLEncoder turns spaces into '+', so the later replace leaves the name alone.
		String weatherAPIsQuery = String.format(WEATHER_API_BASE, KEY, URLEncoder.encode(cityName, "UTF-8")).replace(" ", "%20");
		NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);

		String locationString = Utilities.downloadURL(context, weatherAPIsQuery);
		Document locationDoc = Utilities.convertStringToXMLDocument(context, locationString);

		return getFirstMatchingCityCode(locationDoc);
	}

	/**
	 * The first location listed wins; a reply with none, or one without a city code, means the
	 * city is unknown.
	 */
	private String getFirstMatchingCityCode(Document srcDoc) throws LocationNotFoundException {
		try {
			// item(0) is null on an empty list, and the NullPointerException that follows lands in
			// the catch like any missing attribute.
			String mCityCode = srcDoc.getElementsByTagName(LOCATION).item(0).getAttributes().getNamedItem(CITY_CODE).getNodeValue();
			NWLog.i(TAG, "Location ID is = " + mCityCode);
			return mCityCode;
		} catch (Exception e) {
			throw new LocationNotFoundException();
		}
	}
}
