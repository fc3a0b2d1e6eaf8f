/*
 * Fetches weather for either a typed place name or a device position, caches the result, and
 * exposes it as strings and icon references for display. getWeather must run first. It puts a
 * placeholder into a static WeatherInfo shared by every instance, replaces it only when a query
 * returns non-null, and on failure writes an error code onto whatever info is cached. The getters
 * read that shared object. The day-6, wind-by-unit, windchill, direction and error getters check
 * isNull and return defaults; the rest read it directly and so rely on getWeather having run.
 * Icons are looked up by condition code through ACWConditionImage or ACWThemedConditionImage.
 */
package com.zalvolia.utils.ACWWeather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zalvolia.Exceptions.DataParseException;
import com.zalvolia.Exceptions.GPSProviderDisabledException;
import com.zalvolia.Exceptions.LocationNotFoundException;
import com.zalvolia.Exceptions.LocationTooOldException;
import com.zalvolia.Exceptions.NetworkProviderDisabledException;
import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;
import com.zalvolia.utils.LocationUtils.LocationProvider;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.ThemedConditionImage;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WeatherInfo;
import com.zalvolia.utils.WeatherProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class ACWWeatherProvider implements WeatherProvider  {

    public static final String TAG = "ACWWeatherProvider";


    /**
     * Static, so every instance reads and writes the same info. When a refresh fails, the
     * previously fetched data stays here with an error code set on it.
     */
    static WeatherInfo mWeatherInfo;
    /**
     * Replaced on every getWeather call. It is used for the string resources that the day-6
     * getters fall back to when nothing is cached.
     */
    Context mContext=null;
    /**
     * Assigned only in getWeather; the constructor leaves it null.
     */
    NWLogger NWLog;

    public ACWWeatherProvider(Context context) {
        mContext = context;
    }

    @Override
    public void getWeather(Context context, String mLocation, Location location) throws LocationTooOldException {
        mContext=context;
        ACWWeatherUtils mACWWeatherUtils = ACWWeatherUtils.getInstance();
        NWLog = NWLogger.getInstance(mContext);
        // Creating the placeholder before the try block means the catch blocks below always have
        // an object to record an error on, even when the very first fetch fails.
        if (mWeatherInfo==null){
            mWeatherInfo = ACWWeatherUtils.createNAWeatherInfo(context);
        }

        try {
            WeatherInfo temp;
            // A null or empty place name selects the position-based query; any other text is first
            // resolved to a location id.
            if ((mLocation == null) || mLocation.isEmpty()) {
                //use GPS location and query the weather by position
                LocationProvider mLP = LocationProvider.getInstance();
                // GetLocation may throw the provider, location and age exceptions handled below.
                // LocationTooOldException is the only one passed on to the caller.
                Location mPosition = mLP.GetLocation(context, location);
                // The position is sent as query parameters. For example, latitude 48.85 and
                // longitude 2.35 give "slat=48.85&slon=2.35".
                String sPosition = ("slat=" + Double.toString(mPosition.getLatitude()) + "&slon=" + Double.toString(mPosition.getLongitude()));
                temp = mACWWeatherUtils.queryAcwWeatherByGPS(mContext, sPosition);
            } else {
                //get LocationId from user location
                LocUtils locUtil = LocUtils.getInstance();
                // The typed text is resolved to a location id, and that id, not the text, is what
                // the weather query uses.
                String mCityCode = locUtil.queryLocIDApi(context, mLocation);
                NWLog.i(TAG, "Location ID is = " + mCityCode);
                temp = mACWWeatherUtils.queryAcwWeatherByCityCode(mContext, mCityCode);
            }

            // A null result keeps the cached info and sets no new error, so the caller sees the
            // previous data unchanged.
            if (temp != null){
                mWeatherInfo=temp;
            }
        }catch (NetworkProviderDisabledException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.NETWORK_PROVIDER_DISABLED.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }catch (GPSProviderDisabledException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.GPS_PROVIDER_DISABLED.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }catch (UnsupportedEncodingException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }
        catch (ClientProtocolException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        } catch (IOException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.CONNECTION_ERROR.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }catch (LocationNotFoundException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.LOCATION_NOT_FOUND.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }catch (IllegalArgumentException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }catch (SecurityException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PROVIDER_NOT_AVAILABLE.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }catch (DataParseException e) {
            mWeatherInfo.setError(WeatherInfo.ERROR_CODES.PARSE_ERROR.toString());
            NWLog.e(TAG, Utilities.StackTraceToString(e));
        }catch (Exception e) {
            // LocationTooOldException would otherwise end up in this general handler. Rethrowing
            // it lets it reach the caller, as the method signature declares, and leaves the cached
            // info without an error code.
            if (e instanceof LocationTooOldException) {
                throw (LocationTooOldException) e;
            }
            else {
                mWeatherInfo.setError(WeatherInfo.ERROR_CODES.UNKNOWN_ERROR.toString());
                NWLog.e(TAG, Utilities.StackTraceToString(e));
            }
        }
    }

    @Override
    public boolean isNull() {
        return mWeatherInfo == null;
    }

    @Override
    public String getLocation() {
        return mWeatherInfo.getLocationCity();
    }

    @Override
    public String getCurrentTemp(boolean fahrenheit) {
        // Both units are stored as separate ints, and the flag only picks which one is returned;
        // no conversion happens here.
        return fahrenheit ? Integer.toString(mWeatherInfo.getCurrentTempF()) : Integer.toString(mWeatherInfo.getCurrentTempC());
    }

    @Override
    public String getCurrentCondition() {
        return mWeatherInfo.getCurrentText();
    }

    @Override
    public String getHighTemp(boolean fahrenheit) {
        // Today's high and low come from forecast slot 1, so the day-2 getters start at slot 2.
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast1TempHighF()) : Integer.toString(mWeatherInfo.getForecast1TempHighC());
    }

    @Override
    public String getLowTemp(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast1TempLowF()) : Integer.toString(mWeatherInfo.getForecast1TempLowC());
    }

    @Override
    public String getDay2Name() {
        return mWeatherInfo.getForecast2Day();
    }

    @Override
    public String getDay2High(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast2TempHighF()) : Integer.toString(mWeatherInfo.getForecast2TempHighC());
    }

    @Override
    public String getDay2Low(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast2TempLowF()) : Integer.toString(mWeatherInfo.getForecast2TempLowC());
    }

    @Override
    public String getDay3Name() {
        return mWeatherInfo.getForecast3Day();
    }

    @Override
    public String getDay3High(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast3TempHighF()) : Integer.toString(mWeatherInfo.getForecast3TempHighC());
    }

    @Override
    public String getDay3Low(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast3TempLowF()) : Integer.toString(mWeatherInfo.getForecast3TempLowC());
    }

    @Override
    public String getDay4Name() {
        return mWeatherInfo.getForecast4Day();
    }

    @Override
    public String getDay4High(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast4TempHighF()) : Integer.toString(mWeatherInfo.getForecast4TempHighC());
    }

    @Override
    public String getDay4Low(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast4TempLowF()) : Integer.toString(mWeatherInfo.getForecast4TempLowC());
    }

    @Override
    public String getDay5Name() {
        return mWeatherInfo.getForecast5Day();
    }

    @Override
    public String getDay5High(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast5TempHighF()) : Integer.toString(mWeatherInfo.getForecast5TempHighC());
    }

    @Override
    public String getDay5Low(boolean fahrenheit) {
        return fahrenheit ? Integer.toString(mWeatherInfo.getForecast5TempLowF()) : Integer.toString(mWeatherInfo.getForecast5TempLowC());
    }

    @Override
    public String getDay6Name() {
        // With nothing cached, the day-6 getters fall back to the Day6 name resource, the N/A
        // condition text, and "0" for temperatures.
        return (!isNull())? mWeatherInfo.getForecast6Day() : (String) mContext.getResources().getText(R.string.Day6);
    }

    @Override
    public String getDay6High(boolean fahrenheit) {
        return (!isNull())? ((fahrenheit)? Integer.toString(mWeatherInfo.getForecast6TempHighF()) : Integer.toString(mWeatherInfo.getForecast6TempHighC())) : "0";
    }

    @Override
    public String getDay6Low(boolean fahrenheit) {
        return (!isNull())? ((fahrenheit)? Integer.toString(mWeatherInfo.getForecast6TempLowF()) : Integer.toString(mWeatherInfo.getForecast6TempLowC())) : "0";
    }

    @Override
    public int getCurrentIcon(String condition, boolean autoDST) {
        int rID=0;
        ConditionImage CI = new ACWConditionImage();
        // autoDST picks the source of night: true uses the feed's daytime flag, false uses the
        // device clock through Utilities.isDayTime.
        if (autoDST) {
            CI.setNight((!mWeatherInfo.isDayTime()));
        }else {
            CI.setNight((!Utilities.isDayTime()));
        }
        // The numeric condition code is passed as its decimal string, so code 7 becomes "7".
        rID = CI.GetImageResource(Integer.toString(mWeatherInfo.getCurrentCode()));
        return rID;
    }

    @Override
    public String getThemedCurrentIcon(Context mContext, String condition, boolean autoDST) {
        String Str64;
        ThemedConditionImage TCI = new ACWThemedConditionImage();
        // Both values are logged on every call, including the device-clock night state even when
        // autoDST uses the feed's flag instead.
        Log.i("autoDST",Boolean.toString(autoDST));
        Log.i("night-time",Boolean.toString(!Utilities.isDayTime()));
        if (autoDST) {
            TCI.setNight((!mWeatherInfo.isDayTime()));
        }else {
            TCI.setNight((!Utilities.isDayTime()));
        }
        Str64 = TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getCurrentCode()));
        return Str64;
    }

    @Override
    public String getDay2condition() {
        return mWeatherInfo.getForecast2Text();
    }

    @Override
    public int getDay2Icon(String condition) {
        int rID=0;
        ConditionImage CI = new ACWConditionImage();
        // setNight is never called for forecast icons, and the condition argument is ignored; only
        // the forecast code decides the image.
        rID = CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast2Code()));
        return rID;
    }

    @Override
    public String getDay3condition() {
        return mWeatherInfo.getForecast3Text();
    }

    @Override
    public int getDay3Icon(String condition) {
        int rID=0;
        ConditionImage CI = new ACWConditionImage();
        rID = CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast3Code()));
        return rID;
    }

    @Override
    public String getDay4condition() {
        return mWeatherInfo.getForecast4Text();
    }

    @Override
    public int getDay4Icon(String condition) {
        int rID=0;
        ConditionImage CI = new ACWConditionImage();
        rID = CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast4Code()));
        return rID;
    }

    @Override
    public String getDay5condition() {
        return mWeatherInfo.getForecast5Text();
    }

    @Override
    public int getDay5Icon(String condition) {
        int rID=0;
        ConditionImage CI = new ACWConditionImage();
        rID = CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast5Code()));
        return rID;
    }

    @Override
    public String getDay6condition() {
        return !isNull()? mWeatherInfo.getForecast6Text(): (String) mContext.getResources().getText(R.string.NA_condition_text);
    }

    @Override
    public int getDay6Icon(String condition) {
        int rID=0;
        if (!isNull()){
            ConditionImage CI = new ACWConditionImage();
            rID = CI.GetImageResource(Integer.toString(mWeatherInfo.getForecast6Code()));
        }
        else
        {
            ConditionImage CI = new ACWConditionImage();
            // With nothing cached, the image for code 100 is returned instead of reading a
            // forecast code.
            rID=CI.GetImageResource(Integer.toString(100));
        }
        return rID;
    }

    @Override
    public String getWindSpeed(boolean fahrenheit) {
        // A true flag returns the MPH string and false returns KMPH. The parameter name refers to
        // temperature, but here it chooses the speed unit.
        return fahrenheit ? mWeatherInfo.getWindSpeedMPH() : mWeatherInfo.getWindSpeedKMPH();
    }

    @Override
    public String getWindSpeed(String Units) {
        // Units are compared ignoring case. "KM/H" returns KMPH, "mph" returns MPH, and any other
        // text, such as "m/s", returns the metres-per-second value. With nothing cached the result
        // is "0".
        return (!isNull())? (Units.equalsIgnoreCase("km/h") ? mWeatherInfo.getWindSpeedKMPH() : (Units.equalsIgnoreCase("mph") ? mWeatherInfo.getWindSpeedMPH() : mWeatherInfo.getWindSpeedMPS())) : "0";
    }

    @Override
    public String getWindchill(boolean fahrenheit) {
        return (!isNull())? ((fahrenheit) ? Integer.toString(mWeatherInfo.getWindChillF()) : Integer.toString(mWeatherInfo.getWindChillC()) ) : "0";
    }

    @Override
    public int getWindDirection() {
        // -1 marks "no data", since a valid direction comes from the cached info.
        return (!isNull())? mWeatherInfo.getWindDirection() : -1;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public String getUpdateTime() {
        String Str = mWeatherInfo.getLastUpdateDate();
        // Null or empty text returns "", and so does text that fails to parse.
        if(Str!=null && !Str.equalsIgnoreCase("")){
            try{
                // Parsing and formatting with the same pattern normalises the text, e.g. "9:05 PM"
                // becomes "09:05 PM". The feed's AM/PM markers are English whatever the default
                // locale; the output follows the default locale.
                DateFormat inputFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
                DateFormat outputFormatter = new SimpleDateFormat("hh:mm a");
                // parse(String) reads from the start of the text and ignores anything after the
                // matched time. For example, "9:05 PM EDT" parses to 9:05 PM, while text that does
                // not begin with a time throws ParseException.
                Date date = inputFormatter.parse(Str);
                String output = outputFormatter.format(date);
                return output;
            }catch(ParseException pe){
                // The failure is printed rather than logged through NWLog, and the method then
                // falls through to return "".
                pe.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public String getError() {
        // Null here means nothing is cached, not that there was no error.
        return (!isNull())? mWeatherInfo.getError() : null;
    }

    /**
     * Themed icons are returned as a string from getImageFileName, keyed by the forecast code. The
     * condition argument is not used.
     */
    @Override
    public String getThemedDay2Icon(Context mContext, String condition) {
        String Str64;
        ThemedConditionImage TCI = new ACWThemedConditionImage();
        Str64 = TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast2Code()));
        return Str64;
    }

    @Override
    public String getThemedDay3Icon(Context mContext, String condition) {
        String Str64;
        ThemedConditionImage TCI = new ACWThemedConditionImage();
        Str64 = TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast3Code()));
        return Str64;
    }

    @Override
    public String getThemedDay4Icon(Context mContext, String condition) {
        String Str64;
        ThemedConditionImage TCI = new ACWThemedConditionImage();
        Str64 = TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast4Code()));
        return Str64;
    }

    @Override
    public String getThemedDay5Icon(Context mContext, String condition) {
        String Str64;
        ThemedConditionImage TCI = new ACWThemedConditionImage();
        Str64 = TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast5Code()));
        return Str64;
    }

    /**
     * This reads forecast slot 6 directly, unlike the other day-6 getters, so it needs cached info
     * to exist.
     */
    @Override
    public String getThemedDay6Icon(Context mContext, String condition) {
        String Str64;
        ThemedConditionImage TCI = new ACWThemedConditionImage();
        Str64 = TCI.getImageFileName(mContext, Integer.toString(mWeatherInfo.getForecast6Code()));
        return Str64;
    }

}
