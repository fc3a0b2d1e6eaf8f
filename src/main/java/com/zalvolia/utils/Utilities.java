/*
 * Stateless static helpers. They check network connectivity, turn a day offset into a localized
 * weekday name and parse a string into an XML Document. They also fetch a URL as text or as a
 * JSONObject, turn an exception's stack trace into a string, open an email chooser with the
 * NWLogger file attached, and test a fixed 6-to-18 daytime window. The int and String constants
 * are plain identifiers with no behaviour here.
 */
package com.zalvolia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zalvolia.NotificationWeatherLib.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Utilities {
	 
	/**
	 * Values are unique but not in declaration order: LOCATION_COUNT is 7 and THEME_PACKAGE is 8.
	 */
	public final static int WEATHER_PROVIDER = 1;
	public final static int SETTING_TEMP_UNIT = 2;
	public final static int SETTING_WIND_UNIT = 3;
	public final static int SETTING_GPS_MODE = 4;
	public final static int SETTING_NOTIFICATION_ICON = 5;
	public final static int SETTING_DISMISSIBLE = 6;
	public final static int  THEME_PACKAGE = 8;
	public final static int LOCATION_COUNT = 7;
	
	public final static String WEATHER = "Weather";
	public final static String SETTINGS = "Settings";
	public final static String NOTIFICATION_WEATHER_THEMES = "NWPT";
	
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    // No active network gives null, which yields false.
	    return ni != null && ni.isAvailable() && ni.isConnected();
	}
	
	public static String getDay(int dayNum, Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		String day = null;
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the modulo maps Saturday to 0,
		// e.g. Friday (6) plus 2 gives 8 % 7 = 1, Sunday. A negative sum leaves a negative
		// remainder that no case matches, and null is returned.
		int today = calendar.get(Calendar.DAY_OF_WEEK);
		switch ((today + dayNum) % 7){
		case 1:
			day = (String) context.getResources().getText(R.string.Sun);
			break;
		case 2:
			day = (String) context.getResources().getText(R.string.Mon);
			break;
		case 3:
			day = (String) context.getResources().getText(R.string.Tue);
			break;
		case 4:
			day = (String) context.getResources().getText(R.string.Wed);
			break;
		case 5:
			day = (String) context.getResources().getText(R.string.Thu);
			break;
		case 6:
			day = (String) context.getResources().getText(R.string.Fri);
			break;
		case 0:
			day = (String) context.getResources().getText(R.string.Sat);
			break;
		}
		return day;
		
	}
	
	public static Document convertStringToXMLDocument(Context context, String src) {
		
		Document dest = null;
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try {
			parser = dbFactory.newDocumentBuilder();
			// getBytes uses the platform default charset. Parse and configuration errors are
			// printed and give null; a null src throws outside the catch blocks.
			dest = parser.parse(new ByteArrayInputStream(src.getBytes()));
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return dest;
	}
	
	/**
	 * Network exceptions propagate to the caller, and the status code is not examined, so any
	 * response body is returned.
	 */
	public static String downloadURL(Context context, String queryString) throws UnsupportedEncodingException, ClientProtocolException, IOException{
		String qResult = "";
		HttpGet httpGet = new HttpGet(queryString);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		// With no entity the result is the empty string; otherwise each line is followed by "\n",
		// so non-empty output ends with a newline.
		if (httpEntity != null) {
			InputStream inputStream = httpEntity.getContent();
			// The reader uses the platform default charset, unlike getJSONFromUrl, which reads
			// UTF-8.
			Reader in = new InputStreamReader(inputStream);
			BufferedReader bufferedreader = new BufferedReader(in);
			StringBuilder stringBuilder = new StringBuilder();
		
			String stringReadLine = null;
			
			try {
				while ((stringReadLine = bufferedreader.readLine()) != null) {
					stringBuilder.append(stringReadLine + "\n");
				}
			} finally {
				bufferedreader.close();
			}
			qResult = stringBuilder.toString();
		}
		return qResult;
	}
	
	public static JSONObject getJSONFromUrl(String url) throws UnsupportedEncodingException, ClientProtocolException, IOException, JSONException {
		InputStream is = null;
		String json = "";
		JSONObject jObj = null;

		// Making HTTP request
		// defaultHttpClient
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		HttpResponse httpResponse = httpClient.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		is = httpEntity.getContent();

		// reader object used to get data from the stream obj (is)
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 8);

		StringBuilder sb = new StringBuilder();

		String line = null;
		// loop through the buffered reader until we are at the end of the stream (line will be null)
		try {
			while ((line = reader.readLine()) != null) {
				// save the data from each line in the json string object
				sb.append(line + "\n");
			}
		} finally {
			// Closing the raw stream in finally releases it even when reading fails.
			is.close();
		}
		// the json string object will be a concatenation of all the data read
		// from the stream
		json = sb.toString();
		// Throws JSONException when the body is not a single JSON object.
		jObj = new JSONObject(json);
		return jObj;
	}
	
	public static String StackTraceToString (Exception exception){
		StringWriter sw = new StringWriter();
		// printStackTrace includes the cause chain, so the returned string carries the same text
		// as the console trace.
		exception.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	public static void sendEmail(Activity mActivity){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The new-task flag lets the intent start outside the caller's task.
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@app-support.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log File");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Description: \n\n\n" + "Steps to reproduce: \n\n\n" + "What are  your relevant settings: (weather provider, update frequency, etc) \n\n\n" + "Any other information that seems relevent: (specific location, time of day) \n\n");
		// getFilePath trims the log before it is attached, and the attachment is a file URI to
		// that external storage path.
		File attachmentPath = NWLogger.getFilePath();
		Uri emailUri = Uri.fromFile(attachmentPath);
		emailIntent.putExtra(Intent.EXTRA_STREAM, emailUri);
		emailIntent.setType("plain/text");
		mActivity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		
		
	}
	
	public static boolean isDayTime(){
		// Each calendar starts at the current time, so setting only the hour keeps the current
		// minutes and seconds. In effect hours 6 through 17 count as daytime, e.g. at 05:59
		// sunrise is 06:59 and the result is false.
		Calendar sunrise = new GregorianCalendar();
		Calendar sunset = new GregorianCalendar();
		sunrise.set(Calendar.HOUR_OF_DAY, 6);
		sunset.set(Calendar.HOUR_OF_DAY, 18);
		Date now = new Date();
		return (now.after(sunrise.getTime()) && now.before(sunset.getTime()));
	}

}
