/*
 * Resolves a place, given either as a name or as coordinates, to a weather location ID in two
 * network requests. The first request goes to the Yahoo places search. getWOEID scans its XML
 * reply for a result with an accepted place type, takes that result's WOEID and remembers a city
 * name. queryLocID then requests the forecast feed for that WOEID, and getLocID cuts the location
 * ID out of the feed's first guid element. Downloading and XML parsing are done by Utilities. Each
 * instance keeps its last URL in weatherAPIsQuery and its logger in NWLog, while the city name
 * found is kept in a static field read by getCityName.
 */
package com.zalvolia.utils.YahooWeather;

import android.content.Context;

import com.zalvolia.Exceptions.LocationNotFoundException;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;

public class LocIDUtils {
    private static final String CODE = "code";
    private static final String GUID = "guid";
    private static final String NAME = "name";
    private static final String PLACETYPENAME = "placeTypeName";
    private static final String WOEID = "woeid";

    /**
     * Both place-search templates take the query text as %1$s and the app id as %2$s.
     */
    private static final String YAHOO_API_BASE_URL = "http://where.yahooapis.com/v1/places.q('%1$s');start=0;count=5?appid=%2$s";
    private static final String YAHOO_API_BASE_REV_URL = "http://where.yahooapis.com/v1/places.q('%1$s');start=0;count=5?appid=%2$s";
    /**
     * The WOEID is appended directly to this prefix to form the forecast feed URL.
     */
    private static final String YAHOO_LOCID_BASE_URL = "http://weather.yahooapis.com/forecastrss?w=";

    private final String appid = "YOUR_YAHOO_APP_ID";
    public static final String TAG = "LocIDUtils";

    private String weatherAPIsQuery;
    
    /**
     * Static, so the city name found by the latest lookup on any instance is shared; each
     * getWOEID empties it and sets it when it finds a matching place type.
     */
    private static String mCityName = "";
    /**
     * Set by queryWEOIDApi and queryWEOIDReverseApi and then used for logging by queryLocID and
     * both parsers, so one of those two methods must run before queryLocID is called on a new
     * instance.
     */
    NWLogger NWLog;
    /**
     * Returns a new instance on each call, so weatherAPIsQuery and NWLog are never shared between
     * callers.
     */
    public static LocIDUtils getInstance() {
        return new LocIDUtils();
    }

    /**
     * Looks a place up by name and returns its location ID. It throws LocationNotFoundException
     * when the replies hold no accepted place or no guid.
     */
    public String queryWEOIDApi(Context context, String CityName) throws UnsupportedEncodingException,
            ClientProtocolException, IOException, LocationNotFoundException {

        NWLog = NWLogger.getInstance(context);
        
        String XMLData;

        // The name is URL-encoded, with spaces as %20 since it sits in the path.
        weatherAPIsQuery = String.format(YAHOO_API_BASE_URL, URLEncoder.encode(CityName, "UTF-8").replace("+", "%20"), appid);
        // The encoded name has no spaces left, so this step only affects spaces in the template or
        // app id. For example, a name of New York has already become New%20York.
        weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");

        NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);

        // The reply is parsed into a DOM Document so getWOEID can read its placeTypeName, name and
        // woeid elements by tag.
        XMLData = Utilities.downloadURL(context,weatherAPIsQuery);
        Document Woeid_Doc = Utilities.convertStringToXMLDocument(context, XMLData);

        // getWOEID refreshes the static city name before the second request is made.
        return queryLocID(context, getWOEID(Woeid_Doc));
    }
    
    /**
     * Works like queryWEOIDApi, except the coordinates string is inserted without URL encoding.
     * Only its spaces are turned into %20; every other character reaches the URL as given.
     */
    public String queryWEOIDReverseApi(Context context, String GPSCoordinates) throws UnsupportedEncodingException,
    ClientProtocolException, IOException, LocationNotFoundException {

        NWLog = NWLogger.getInstance(context);

        String XMLData;

        weatherAPIsQuery = String.format(YAHOO_API_BASE_REV_URL, GPSCoordinates, appid);

        weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");

        NWLog.d(TAG, "weather API Query: " + weatherAPIsQuery);

        XMLData = Utilities.downloadURL(context,weatherAPIsQuery);
        Document Woeid_Doc = Utilities.convertStringToXMLDocument(context,XMLData);
        

        return queryLocID(context,getWOEID(Woeid_Doc));
        
    }

    /**
     * Fetches the forecast feed for a WOEID and returns the location ID from it. NWLog must
     * already be set by one of the two query methods.
     */
    public String queryLocID(Context context, String WEOID) throws UnsupportedEncodingException, ClientProtocolException,
            IOException, LocationNotFoundException{

        String XMLData;

        weatherAPIsQuery = YAHOO_LOCID_BASE_URL + WEOID;
        weatherAPIsQuery = weatherAPIsQuery.replace(" ", "%20");
        NWLog.d("tag", "weatherAPIsQuery: " + weatherAPIsQuery);

        XMLData = Utilities.downloadURL(context,weatherAPIsQuery);

        Document Locid_doc = Utilities.convertStringToXMLDocument(context,XMLData);

        return getLocID(Locid_doc);
    }

    /**
     * Makes two passes over the results, one for a city name and one for the WOEID, each testing
     * the code attribute of the i-th placeTypeName element. Both passes read the name and woeid
     * elements at the same index i, so each result is expected to hold one of each, in the same
     * order. A missing element or attribute raises an exception that is caught, and the method
     * then ends in LocationNotFoundException.
     */
    private String getWOEID(final Document srcDoc) throws LocationNotFoundException {
        boolean locationNameFound = false;
        // Cleared first so that a lookup with no accepted name leaves an empty city name instead
        // of the one from the previous search.
        mCityName = "";
        try {
            // First matching place type gives the city name
            for (int i = 0; i < srcDoc.getElementsByTagName(PLACETYPENAME).getLength(); i++) {
                
                if  ( !locationNameFound) {
                    if (  
                            (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE).getNodeValue()
                                    .equalsIgnoreCase("20")) ||
                            (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                                    .getNodeValue().equalsIgnoreCase("13")) ||
                            (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                                    .getNodeValue().equalsIgnoreCase("14")) ||
                            (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                                    .getNodeValue().equalsIgnoreCase("7"))  ||
                            (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                                    .getNodeValue().equalsIgnoreCase("22")) ||
                            (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                                    .getNodeValue().equalsIgnoreCase("9"))
                       ) { 
                     
                         NWLog.i("Found", "srcDoc.getElementsByTagName(NAME).item(i).getTextContent()");
                         mCityName = srcDoc.getElementsByTagName(NAME).item(i).getTextContent();
                         // Leaving at the first match keeps the name of the earliest accepted
                         // result.
                         break;

                     
                    }
                }
            
            }         
            // WOEID is taken from the first of the top five results with a matching place type
            for (int i = 0; i < 5; i++) {
                // The accepted codes here differ from those in the first pass, so the WOEID can
                // come from a different result than the city name. For example, if result 0 has
                // code 20 and result 1 has code 7, the name comes from result 0 and the WOEID from
                // result 1. If the index passes the last result before any match, item(i) returns
                // null and the resulting exception ends in LocationNotFoundException.
                if ( 
                     (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                            .getNodeValue().equalsIgnoreCase("7")) ||
                     (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                            .getNodeValue().equalsIgnoreCase("22")) ||
                     (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                            .getNodeValue().equalsIgnoreCase("11")) || 
                     (srcDoc.getElementsByTagName(PLACETYPENAME).item(i).getAttributes().getNamedItem(CODE)
                            .getNodeValue().equalsIgnoreCase("9")) 
                            ) 
                {
                    String woeid = srcDoc.getElementsByTagName(WOEID).item(i).getTextContent();
                    NWLog.i(TAG, "WOEID is = " + woeid);
                    return woeid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
           
        }
        // Reached when no result matched or when reading the document threw.
        throw new LocationNotFoundException();
                
    }

    /**
     * Returns the first guid element's text up to its first underscore; for example, ABCD0001_x
     * gives ABCD0001. Text without an underscore is returned whole, and a missing guid becomes
     * LocationNotFoundException.
     */
    private String getLocID(Document srcDoc) throws LocationNotFoundException {
        String LocID = "";
        
        try{
        LocID = srcDoc.getElementsByTagName(GUID).item(0).getTextContent().split("_")[0];
        NWLog.i(TAG,"Location ID is = " + LocID);
        }
        catch (Exception e){
            e.printStackTrace();
            throw new LocationNotFoundException();
        }
        
        return LocID;
        
    }
    
    /**
     * Returns the name from the most recent getWOEID on any instance, or an empty string if that
     * lookup matched no name or no lookup has run yet.
     */
    public static String getCityName(){
        return mCityName;
    }



}
