/*
 * Singleton that wraps one WeatherProvider chosen from the "Provider" preference and turns its raw
 * values into display strings with unit labels. Call setup(Context) first: it is the only place
 * the context and preferences used by the getters are assigned. getWeather reloads the selected
 * location and unit settings, asks the provider to fetch, and sets the setup flag only when the
 * provider reports data. The getters then format from the provider using mFahrenheit, degreeSymbol
 * and windSymbol as last loaded. getError returns the provider's message only while that flag is
 * set.
 */
package com.zalvolia.NotificationWeather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.zalvolia.Exceptions.LocationTooOldException;
import com.zalvolia.utils.FIOWeather.FIOWeatherProvider;
import com.zalvolia.utils.LocationUtils.LocationManager;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.OWMWeather.OWMWeatherProvider;
import com.zalvolia.utils.WWOWeather.WWOWeatherProvider;
import com.zalvolia.utils.WeatherProvider;
import com.zalvolia.utils.YahooWeather.YahooWeatherProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherContainer {


	public static final String TAG = "WeatherContainer";
	public WeatherProvider mWP = null;
	Context mContext = null;
	SharedPreferences mySharedPreferences = null;
	String degreeSymbol = null;
	String windSymbol = null;
	boolean mFahrenheit = false;
	String mLocation = null;
	/**
	 * Cleared at the start of both setup and getWeather, and set only after a fetch that leaves
	 * the provider non-null.
	 */
	boolean setup = false;
	
	private static WeatherContainer instance;
	/**
	 * Created on the first call and returned unchanged afterwards, so state stored by setup is
	 * shared by all callers.
	 */
	public static WeatherContainer getInstance(){
		if(instance == null){
			instance = new WeatherContainer();
			
		}
		return instance;
	}
		
	LocationManager mLocationManager;
	NWLogger NWLog;
	


	public void setup(Context context){

		mContext = context;
		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		NWLog = NWLogger.getInstance(mContext);
		setSetup(false);
		// Matched case-insensitively. A missing value gives OWM, and any unrecognised value also
		// falls back to OWM in the final else.
		final String selectedProvider = mySharedPreferences.getString("Provider", "OWM");

		NWLog.i(TAG, "Selected Provider is"+ selectedProvider);
		if (selectedProvider.equalsIgnoreCase("YAHOO")){
			mWP = new YahooWeatherProvider(mContext);
		} else if (selectedProvider.equalsIgnoreCase("WWO")){
			mWP = new WWOWeatherProvider(mContext);
		} else if (selectedProvider.equalsIgnoreCase("OWM")){
			mWP = new OWMWeatherProvider(mContext);
		} else if (selectedProvider.equalsIgnoreCase("FIO")){
			
		
		// The FIO provider takes its API key from the "ForecastIOAPIKey" preference, with a fixed
		// default when the preference is unset.
		mWP = new FIOWeatherProvider(mContext, mySharedPreferences.getString("ForecastIOAPIKey", "0000000000000000"));
		
		} else {
			mWP = new OWMWeatherProvider(mContext);
		}	
	}

		
	public void getWeather(Location location) throws LocationTooOldException {

		// Location and units are reloaded on every fetch, so preference changes take effect at the
		// next getWeather.
		LoadLocationSettings();
		LoadDegreeSettings();
		setSetup(false);

		if (mWP == null)
			if (mContext != null)
				setup(mContext);
		
	    mWP.getWeather(mContext, mLocation, location);
	    if(!mWP.isNull()) {
	    	setSetup(true);
	    }
		
	
	}
	
	
	public void LoadLocationSettings(){
		mLocationManager = LocationManager.getInstance(mContext);
		mLocation = mLocationManager.getSelectedLocation();

	}

	public void LoadDegreeSettings(){
		if (mContext != null) {
			// Any TempUnits value other than "C" selects Fahrenheit.
			mFahrenheit =  (mySharedPreferences.getString("TempUnits", "C").equals("C"))?false:true;

			degreeSymbol = (mySharedPreferences.getString("TempUnits", "C").equals("C"))?(String) mContext.getResources().getText(R.string.Celcius):(String) mContext.getResources().getText(R.string.Imperial);

			// "mps" and "mph" get their own labels; any other value, including the default "kmh",
			// uses the km/h label.
			if (mySharedPreferences.getString("WindUnits", "kmh").equals("mps")) {
				windSymbol = (String) mContext.getResources().getText(R.string.wind_mps);
			} else if (mySharedPreferences.getString("WindUnits", "kmh").equals("mph")) {
				windSymbol = (String) mContext.getResources().getText(R.string.wind_mph);
			} else {	
				windSymbol = (String) mContext.getResources().getText(R.string.wind_kmh);
			}

		}
	}


	public String getLocation(){
		String loc = mWP.getLocation();
		// A null or empty name from the provider is replaced by the generic location string.
		if (loc == null || loc.equals(""))
			loc = mContext.getResources().getString(R.string.location);
		return loc;
	}


	public String getTemprature(){
		// With a current temperature of 21 in Celsius, the result is "21", then the degree symbol,
		// then the Celsius label.
		return String.valueOf(mWP.getCurrentTemp(mFahrenheit)) + mContext.getString(R.string.Degree_Symbol) + degreeSymbol;
	}

	public String getCurrentCondition(){
		return mWP.getCurrentCondition();
	}

	public String getDailyForcast() {

		return mWP.getHighTemp(mFahrenheit) + mContext.getString(R.string.Degree_Symbol) + " / " 
		+ mWP.getLowTemp(mFahrenheit) +  mContext.getString(R.string.Degree_Symbol);
	}
	
	public String getDay2Name(){
		return mWP.getDay2Name();
	}

	public String getDay2Forcast() {

		return mWP.getDay2High(mFahrenheit) + mContext.getString(R.string.Degree_Symbol) + " / " 
		+ mWP.getDay2Low(mFahrenheit) +  mContext.getString(R.string.Degree_Symbol);
	}
	
	public String getDay3Name(){
		return mWP.getDay3Name();
	}

	public String getDay3Forcast() {

		return mWP.getDay3High(mFahrenheit) + mContext.getString(R.string.Degree_Symbol) + " / " 
		+ mWP.getDay3Low(mFahrenheit) +  mContext.getString(R.string.Degree_Symbol);
	}
	
	public String getDay4Name(){
		return mWP.getDay4Name();
	}

	public String getDay4Forcast() {

		return mWP.getDay4High(mFahrenheit) + mContext.getString(R.string.Degree_Symbol) + " / " 
		+ mWP.getDay4Low(mFahrenheit) +  mContext.getString(R.string.Degree_Symbol);
	}
	
	public String getDay5Name(){
		return mWP.getDay5Name();
	}

	public String getDay5Forcast() {

		return mWP.getDay5High(mFahrenheit) + mContext.getString(R.string.Degree_Symbol) + " / " 
		+ mWP.getDay5Low(mFahrenheit) +  mContext.getString(R.string.Degree_Symbol);
	}
	
	public String getDay6Name(){
		return mWP.getDay6Name();
	}

	public String getDay6Forcast() {

		return mWP.getDay6High(mFahrenheit) + mContext.getString(R.string.Degree_Symbol) + " / " 
		+ mWP.getDay6Low(mFahrenheit) +  mContext.getString(R.string.Degree_Symbol);
	}
	
	public int getConditionImage(){
		// autoDST is the inverse of the "dayLightSavigsTime" preference; with the default false,
		// day and night follow the weather data.
		boolean autoDST =  !mySharedPreferences.getBoolean("dayLightSavigsTime", false);
		return mWP.getCurrentIcon(this.getCurrentCondition(), autoDST);
	}
	
	
	public int getDay2Icon(){
		
		return mWP.getDay2Icon(mWP.getDay2condition());
	}
	
	public int getDay3Icon(){
		
		return mWP.getDay3Icon(mWP.getDay3condition());
	}
	
	public int getDay4Icon(){
		
		return mWP.getDay4Icon(mWP.getDay4condition());
	}
	
	
	public int getDay5Icon(){
		
		return mWP.getDay5Icon(mWP.getDay5condition());
	}
	
	
	public int getDay6Icon(){
		
		return mWP.getDay6Icon(mWP.getDay6condition());
	}

	

	
	

	@SuppressLint("SimpleDateFormat")
	public String getUpdateTime(){
		String prefix;
		String time;
		// "AsOf" uses the provider's update time, and "On" uses the device clock formatted as
		// "hh:mm a". Any other value returns an empty string.
		if (mySharedPreferences.getString("TimeFormat", "AsOf").equals("AsOf")) {
			prefix = mContext.getResources().getString(R.string.As_Of) + " ";
			time = mWP.getUpdateTime();
		}
		else if (mySharedPreferences.getString("TimeFormat", "AsOf").equals("On")) {
			prefix = mContext.getResources().getString(R.string.On) + " ";
			time = new SimpleDateFormat("hh:mm a").format(new Date());
		} else {
			return "";
		}
		// A time shorter than three characters yields a single space, unlike the empty string
		// returned above.
		if (time.length() <3) {
			return " ";
		} else if (!mySharedPreferences.getBoolean("HourFormat", false)){
			return prefix + time;
		} else{
			SimpleDateFormat incommingFormat = new SimpleDateFormat("hh:mm a");
			SimpleDateFormat outgoingFormat = new SimpleDateFormat("HH:mm");
			try {
				   
				Date date = incommingFormat.parse(time);
				return prefix + outgoingFormat.format(date);
			} catch (ParseException e) {
		
				e.printStackTrace();
				return prefix + time;
			}
		}
	}

	public String getWindSpeed(){

		// The provider receives the wind symbol. A null result or "Error" in any letter case
		// becomes the literal "Error"; otherwise the symbol is appended.
		String windSpeed = mWP.getWindSpeed(windSymbol);

		if (windSpeed != null && !windSpeed.equalsIgnoreCase("Error"))
			return windSpeed + " " + windSymbol ;
		else
			return "Error";
	}

	public String getWindchill(){

		return mContext.getString(R.string.WindChillOption)+ " " + mWP.getWindchill(mFahrenheit)+ mContext.getString(R.string.Degree_Symbol);
	}

    public String getWindDirection() {
        int windDirection = mWP.getWindDirection();
        String direction = "";
        // A negative direction yields an empty string. Otherwise each label covers a 45-degree
        // band around its compass point: for example, 100 falls below 113 and gives E, and 340
        // passes every test and wraps back to N.
        if (windDirection >= 0) {
            int valId;
            if (windDirection < 23) {
                valId = R.string.weather_N;
            } else if (windDirection < 68) {
                valId = R.string.weather_NE;
            } else if (windDirection < 113) {
                valId = R.string.weather_E;
            } else if (windDirection < 158) {
                valId = R.string.weather_SE;
            } else if (windDirection < 203) {
                valId = R.string.weather_S;
            } else if (windDirection < 248) {
                valId = R.string.weather_SW;
            } else if (windDirection < 293) {
                valId = R.string.weather_W;
            } else if (windDirection < 338) {
                valId = R.string.weather_NW;
            } else {
                valId = R.string.weather_N;
            }

            direction = " " + mContext.getString(valId);
        }
        return direction;
    }

	public String getError(){
		if (isSetup()){
			return mWP.getError();
		} else {
			return "";
		}
	}
	
	
	public boolean isEmergency(){
		// Reports an emergency only when the current condition maps to the tornado drawable.
		if (R.drawable.weather_tornado == getConditionImage()) {
			return true;
		} else {
			return false;
		}

	}


	public boolean isSetup() {
		return setup;
	}


	public void setSetup(boolean setup) {
		this.setup = setup;
	}
	
}
