/*
 * Holds parsed weather in protected fields, so subclasses can read every value directly, including
 * those that have only a setter here. In this class every setter stores its argument unchanged.
 * Celsius and Fahrenheit values are separate fields that stay independent unless a subclass links
 * them. Fields that are never set keep Java defaults: 0, null or false.
 */
package com.zalvolia.utils;

/**
 * Parsed weather of one place: location, current conditions and six days of forecast, plus the
 * error code of the last failed fetch. Subclasses derive the other unit from the one a provider
 * supplies.
 */
public class WeatherInfo {

	/**
	 * Nothing in this class stores one of these values; the error it keeps is the text in mError.
	 */
	public enum ERROR_CODES {
		CONNECTION_ERROR, LOCATION_NOT_FOUND, PARSE_ERROR, NETWORK_PROVIDER_DISABLED, GPS_PROVIDER_DISABLED,
		PROVIDER_NOT_AVAILABLE, UNKNOWN_ERROR
	}

	/**
	 * Numeric condition code as the provider's reply gives it, for example the weather id read by
	 * OWMWeatherUtils.
	 */
	protected int mCurrentCode;
	/**
	 * Setting the Celsius value here leaves the Fahrenheit one untouched, and the reverse.
	 */
	protected int mCurrentTempC;
	protected int mCurrentTempF;
	protected int mWindChillC;
	/**
	 * Wind chill in both units, with the same independence as the temperatures.
	 */
	protected int mWindChillF;
	/**
	 * Degrees as given by the reply, with no range check.
	 */
	protected int mWindDirection;
	/**
	 * Six forecast blocks follow, each with a code and high and low temperatures in both units;
	 * day 1 is today in OWMWeatherUtils.
	 */
	protected int mForecast1Code;
	protected int mForecast1TempHighC;
	protected int mForecast1TempHighF;
	protected int mForecast1TempLowC;
	protected int mForecast1TempLowF;
	protected int mForecast2Code;
	protected int mForecast2TempHighC;
	protected int mForecast2TempHighF;
	protected int mForecast2TempLowC;
	protected int mForecast2TempLowF;
	protected int mForecast3Code;
	protected int mForecast3TempHighC;
	protected int mForecast3TempHighF;
	protected int mForecast3TempLowC;
	protected int mForecast3TempLowF;
	protected int mForecast4Code;
	protected int mForecast4TempHighC;
	protected int mForecast4TempHighF;
	protected int mForecast4TempLowC;
	protected int mForecast4TempLowF;
	protected int mForecast5Code;
	protected int mForecast5TempHighC;
	protected int mForecast5TempHighF;
	protected int mForecast5TempLowC;
	protected int mForecast5TempLowF;
	protected int mForecast6Code;
	protected int mForecast6TempHighC;
	protected int mForecast6TempHighF;
	protected int mForecast6TempLowC;
	protected int mForecast6TempLowF;
	/**
	 * City, region and country are kept apart; only the city has a getter here.
	 */
	protected String mLocationCity;
	protected String mLocationRegion;
	protected String mLocationCountry;
	protected String mConditionTitle;
	/**
	 * Condition text, with the code's own text kept in a separate field.
	 */
	protected String mCurrentText;
	protected String mCurrentCodeText;
	protected String mCurrentConditionDate;
	/**
	 * Text whose format is set by the provider; OWMWeatherUtils writes "yyyy-MM-dd HH:mm:ss".
	 */
	protected String mLastUpdateDate;
	/**
	 * Wind speeds are kept as text in three units, such as "21" km/h, so no arithmetic is done on
	 * them here.
	 */
	protected String mWindSpeedKMPH;
	protected String mWindSpeedMPH;
	protected String mWindSpeedMPS;
	/**
	 * Atmosphere values are stored as text and have only setters here.
	 */
	protected String mAtmosphereHumidity;
	protected String mAtmosphereVisibility;
	protected String mAtmospherePressure;
	/**
	 * Null until setError is called.
	 */
	protected String mError;
	/**
	 * For each forecast day: condition text, code text, date and day name.
	 */
	protected String mForecast1Text;
	protected String mForecast1CodeText;
	protected String mForecast1Date;
	protected String mForecast1Day;
	protected String mForecast2Text;
	protected String mForecast2CodeText;
	protected String mForecast2Date;
	protected String mForecast2Day;
	protected String mForecast3Text;
	protected String mForecast3CodeText;
	protected String mForecast3Date;
	protected String mForecast3Day;
	protected String mForecast4Text;
	protected String mForecast4CodeText;
	protected String mForecast4Date;
	protected String mForecast4Day;
	protected String mForecast5Text;
	protected String mForecast5CodeText;
	protected String mForecast5Date;
	protected String mForecast5Day;
	protected String mForecast6Text;
	protected String mForecast6CodeText;
	protected String mForecast6Date;
	protected String mForecast6Day;
	/**
	 * False until set, so an info whose provider never sets it reads as night.
	 */
	protected boolean mDayTime;

	public int getCurrentCode() {
		return mCurrentCode;
	}

	public void setCurrentCode(int currentCode) {
		mCurrentCode = currentCode;
	}

	public int getCurrentTempC() {
		return mCurrentTempC;
	}

	/**
	 * Only the Celsius field changes here.
	 */
	public void setCurrentTempC(int currentTempC) {
		mCurrentTempC = currentTempC;
	}

	public int getCurrentTempF() {
		return mCurrentTempF;
	}

	/**
	 * Stored as given; nothing here converts it from Celsius.
	 */
	public void setCurrentTempF(int currentTempF) {
		mCurrentTempF = currentTempF;
	}

	public int getWindChillC() {
		return mWindChillC;
	}

	/**
	 * Stored unchanged, so a call with 0, as OWMWeatherUtils makes, leaves 0 unless a subclass
	 * overrides this setter.
	 */
	public void setWindChillC(int windChillC) {
		mWindChillC = windChillC;
	}

	public int getWindChillF() {
		return mWindChillF;
	}

	/**
	 * Same as the Celsius chill: stored unchanged here.
	 */
	public void setWindChillF(int windChillF) {
		mWindChillF = windChillF;
	}

	public int getWindDirection() {
		return mWindDirection;
	}

	/**
	 * Any int is accepted, including values outside 0 to 359.
	 */
	public void setWindDirection(int windDirection) {
		mWindDirection = windDirection;
	}

	public int getForecast1Code() {
		return mForecast1Code;
	}

	/**
	 * Day-1 code; the text for that code is a separate field with its own setter.
	 */
	public void setForecast1Code(int forecast1Code) {
		mForecast1Code = forecast1Code;
	}

	public int getForecast1TempHighC() {
		return mForecast1TempHighC;
	}

	/**
	 * Highs and lows are not checked against each other, so a high below the low is stored as
	 * given.
	 */
	public void setForecast1TempHighC(int forecast1TempHighC) {
		mForecast1TempHighC = forecast1TempHighC;
	}

	public int getForecast1TempHighF() {
		return mForecast1TempHighF;
	}

	/**
	 * Fahrenheit day-1 high, kept apart from the Celsius one.
	 */
	public void setForecast1TempHighF(int forecast1TempHighF) {
		mForecast1TempHighF = forecast1TempHighF;
	}

	public int getForecast1TempLowC() {
		return mForecast1TempLowC;
	}

	public void setForecast1TempLowC(int forecast1TempLowC) {
		mForecast1TempLowC = forecast1TempLowC;
	}

	public int getForecast1TempLowF() {
		return mForecast1TempLowF;
	}

	public void setForecast1TempLowF(int forecast1TempLowF) {
		mForecast1TempLowF = forecast1TempLowF;
	}

	public int getForecast2Code() {
		return mForecast2Code;
	}

	/**
	 * Day-2 block, laid out like day 1 with the same unchecked values.
	 */
	public void setForecast2Code(int forecast2Code) {
		mForecast2Code = forecast2Code;
	}

	public int getForecast2TempHighC() {
		return mForecast2TempHighC;
	}

	public void setForecast2TempHighC(int forecast2TempHighC) {
		mForecast2TempHighC = forecast2TempHighC;
	}

	public int getForecast2TempHighF() {
		return mForecast2TempHighF;
	}

	public void setForecast2TempHighF(int forecast2TempHighF) {
		mForecast2TempHighF = forecast2TempHighF;
	}

	public int getForecast2TempLowC() {
		return mForecast2TempLowC;
	}

	public void setForecast2TempLowC(int forecast2TempLowC) {
		mForecast2TempLowC = forecast2TempLowC;
	}

	public int getForecast2TempLowF() {
		return mForecast2TempLowF;
	}

	public void setForecast2TempLowF(int forecast2TempLowF) {
		mForecast2TempLowF = forecast2TempLowF;
	}

	public int getForecast3Code() {
		return mForecast3Code;
	}

	/**
	 * Day-3 block, laid out like day 1.
	 */
	public void setForecast3Code(int forecast3Code) {
		mForecast3Code = forecast3Code;
	}

	public int getForecast3TempHighC() {
		return mForecast3TempHighC;
	}

	public void setForecast3TempHighC(int forecast3TempHighC) {
		mForecast3TempHighC = forecast3TempHighC;
	}

	public int getForecast3TempHighF() {
		return mForecast3TempHighF;
	}

	public void setForecast3TempHighF(int forecast3TempHighF) {
		mForecast3TempHighF = forecast3TempHighF;
	}

	public int getForecast3TempLowC() {
		return mForecast3TempLowC;
	}

	public void setForecast3TempLowC(int forecast3TempLowC) {
		mForecast3TempLowC = forecast3TempLowC;
	}

	public int getForecast3TempLowF() {
		return mForecast3TempLowF;
	}

	public void setForecast3TempLowF(int forecast3TempLowF) {
		mForecast3TempLowF = forecast3TempLowF;
	}

	public int getForecast4Code() {
		return mForecast4Code;
	}

	/**
	 * Day-4 block, laid out like day 1.
	 */
	public void setForecast4Code(int forecast4Code) {
		mForecast4Code = forecast4Code;
	}

	public int getForecast4TempHighC() {
		return mForecast4TempHighC;
	}

	public void setForecast4TempHighC(int forecast4TempHighC) {
		mForecast4TempHighC = forecast4TempHighC;
	}

	public int getForecast4TempHighF() {
		return mForecast4TempHighF;
	}

	public void setForecast4TempHighF(int forecast4TempHighF) {
		mForecast4TempHighF = forecast4TempHighF;
	}

	public int getForecast4TempLowC() {
		return mForecast4TempLowC;
	}

	public void setForecast4TempLowC(int forecast4TempLowC) {
		mForecast4TempLowC = forecast4TempLowC;
	}

	public int getForecast4TempLowF() {
		return mForecast4TempLowF;
	}

	public void setForecast4TempLowF(int forecast4TempLowF) {
		mForecast4TempLowF = forecast4TempLowF;
	}

	public int getForecast5Code() {
		return mForecast5Code;
	}

	/**
	 * Day-5 block, laid out like day 1.
	 */
	public void setForecast5Code(int forecast5Code) {
		mForecast5Code = forecast5Code;
	}

	public int getForecast5TempHighC() {
		return mForecast5TempHighC;
	}

	public void setForecast5TempHighC(int forecast5TempHighC) {
		mForecast5TempHighC = forecast5TempHighC;
	}

	public int getForecast5TempHighF() {
		return mForecast5TempHighF;
	}

	public void setForecast5TempHighF(int forecast5TempHighF) {
		mForecast5TempHighF = forecast5TempHighF;
	}

	public int getForecast5TempLowC() {
		return mForecast5TempLowC;
	}

	public void setForecast5TempLowC(int forecast5TempLowC) {
		mForecast5TempLowC = forecast5TempLowC;
	}

	public int getForecast5TempLowF() {
		return mForecast5TempLowF;
	}

	public void setForecast5TempLowF(int forecast5TempLowF) {
		mForecast5TempLowF = forecast5TempLowF;
	}

	public int getForecast6Code() {
		return mForecast6Code;
	}

	/**
	 * Day-6 block, the last of the six that OWMWeatherUtils fills.
	 */
	public void setForecast6Code(int forecast6Code) {
		mForecast6Code = forecast6Code;
	}

	public int getForecast6TempHighC() {
		return mForecast6TempHighC;
	}

	public void setForecast6TempHighC(int forecast6TempHighC) {
		mForecast6TempHighC = forecast6TempHighC;
	}

	public int getForecast6TempHighF() {
		return mForecast6TempHighF;
	}

	public void setForecast6TempHighF(int forecast6TempHighF) {
		mForecast6TempHighF = forecast6TempHighF;
	}

	public int getForecast6TempLowC() {
		return mForecast6TempLowC;
	}

	public void setForecast6TempLowC(int forecast6TempLowC) {
		mForecast6TempLowC = forecast6TempLowC;
	}

	/**
	 * Stays 0 unless set, since nothing here derives it from the Celsius low.
	 */
	public int getForecast6TempLowF() {
		return mForecast6TempLowF;
	}

	public void setForecast6TempLowF(int forecast6TempLowF) {
		mForecast6TempLowF = forecast6TempLowF;
	}

	/**
	 * Null until set; OWMWeatherUtils fills it from the reply's name.
	 */
	public String getLocationCity() {
		return mLocationCity;
	}

	public void setLocationCity(String locationCity) {
		mLocationCity = locationCity;
	}

	/**
	 * No getter here; subclasses read the field directly.
	 */
	public void setLocationRegion(String locationRegion) {
		mLocationRegion = locationRegion;
	}

	public void setLocationCountry(String locationCountry) {
		mLocationCountry = locationCountry;
	}

	/**
	 * Write-only here, like the region and country.
	 */
	public void setConditionTitle(String conditionTitle) {
		mConditionTitle = conditionTitle;
	}

	public String getCurrentText() {
		return mCurrentText;
	}

	public void setCurrentText(String currentText) {
		mCurrentText = currentText;
	}

	/**
	 * Kept apart from the condition text above.
	 */
	public String getCurrentCodeText() {
		return mCurrentCodeText;
	}

	public void setCurrentCodeText(String currentCodeText) {
		mCurrentCodeText = currentCodeText;
	}

	/**
	 * Write-only here.
	 */
	public void setCurrentConditionDate(String currentConditionDate) {
		mCurrentConditionDate = currentConditionDate;
	}

	/**
	 * Returns the text exactly as stored, in the provider's format.
	 */
	public String getLastUpdateDate() {
		return mLastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		mLastUpdateDate = lastUpdateDate;
	}

	public String getWindSpeedKMPH() {
		return mWindSpeedKMPH;
	}

	/**
	 * Each of the three speeds is set on its own; setting one leaves the others unchanged.
	 */
	public void setWindSpeedKMPH(String windSpeedKMPH) {
		mWindSpeedKMPH = windSpeedKMPH;
	}

	public String getWindSpeedMPH() {
		return mWindSpeedMPH;
	}

	public void setWindSpeedMPH(String windSpeedMPH) {
		mWindSpeedMPH = windSpeedMPH;
	}

	public String getWindSpeedMPS() {
		return mWindSpeedMPS;
	}

	/**
	 * Metres per second, as text.
	 */
	public void setWindSpeedMPS(String windSpeedMPS) {
		mWindSpeedMPS = windSpeedMPS;
	}

	/**
	 * The three atmosphere values have setters only.
	 */
	public void setAtmosphereHumidity(String atmosphereHumidity) {
		mAtmosphereHumidity = atmosphereHumidity;
	}

	public void setAtmosphereVisibility(String atmosphereVisibility) {
		mAtmosphereVisibility = atmosphereVisibility;
	}

	public void setAtmospherePressure(String atmospherePressure) {
		mAtmospherePressure = atmospherePressure;
	}

	/**
	 * Null when nothing has been recorded.
	 */
	public String getError() {
		return mError;
	}

	public void setError(String error) {
		mError = error;
	}

	/**
	 * The day-1 text, code text, date and day name have only setters here, while days 2 to 6 have
	 * getters for text, code text and day.
	 */
	public void setForecast1Text(String forecast1Text) {
		mForecast1Text = forecast1Text;
	}

	public void setForecast1CodeText(String forecast1CodeText) {
		mForecast1CodeText = forecast1CodeText;
	}

	public void setForecast1Date(String forecast1Date) {
		mForecast1Date = forecast1Date;
	}

	public void setForecast1Day(String forecast1Day) {
		mForecast1Day = forecast1Day;
	}

	public String getForecast2Text() {
		return mForecast2Text;
	}

	public void setForecast2Text(String forecast2Text) {
		mForecast2Text = forecast2Text;
	}

	public String getForecast2CodeText() {
		return mForecast2CodeText;
	}

	public void setForecast2CodeText(String forecast2CodeText) {
		mForecast2CodeText = forecast2CodeText;
	}

	/**
	 * Forecast dates for every day are write-only here.
	 */
	public void setForecast2Date(String forecast2Date) {
		mForecast2Date = forecast2Date;
	}

	/**
	 * Filled by OWMWeatherUtils from the day name one day after today.
	 */
	public String getForecast2Day() {
		return mForecast2Day;
	}

	public void setForecast2Day(String forecast2Day) {
		mForecast2Day = forecast2Day;
	}

	public String getForecast3Text() {
		return mForecast3Text;
	}

	public void setForecast3Text(String forecast3Text) {
		mForecast3Text = forecast3Text;
	}

	public String getForecast3CodeText() {
		return mForecast3CodeText;
	}

	public void setForecast3CodeText(String forecast3CodeText) {
		mForecast3CodeText = forecast3CodeText;
	}

	public void setForecast3Date(String forecast3Date) {
		mForecast3Date = forecast3Date;
	}

	/**
	 * The day name is text as given by Utilities.getDay.
	 */
	public String getForecast3Day() {
		return mForecast3Day;
	}

	public void setForecast3Day(String forecast3Day) {
		mForecast3Day = forecast3Day;
	}

	public String getForecast4Text() {
		return mForecast4Text;
	}

	public void setForecast4Text(String forecast4Text) {
		mForecast4Text = forecast4Text;
	}

	public String getForecast4CodeText() {
		return mForecast4CodeText;
	}

	public void setForecast4CodeText(String forecast4CodeText) {
		mForecast4CodeText = forecast4CodeText;
	}

	public void setForecast4Date(String forecast4Date) {
		mForecast4Date = forecast4Date;
	}

	/**
	 * Day-4 name, stored as given.
	 */
	public String getForecast4Day() {
		return mForecast4Day;
	}

	public void setForecast4Day(String forecast4Day) {
		mForecast4Day = forecast4Day;
	}

	public String getForecast5Text() {
		return mForecast5Text;
	}

	public void setForecast5Text(String forecast5Text) {
		mForecast5Text = forecast5Text;
	}

	public String getForecast5CodeText() {
		return mForecast5CodeText;
	}

	public void setForecast5CodeText(String forecast5CodeText) {
		mForecast5CodeText = forecast5CodeText;
	}

	public void setForecast5Date(String forecast5Date) {
		mForecast5Date = forecast5Date;
	}

	/**
	 * Day-5 name, stored as given.
	 */
	public String getForecast5Day() {
		return mForecast5Day;
	}

	public void setForecast5Day(String forecast5Day) {
		mForecast5Day = forecast5Day;
	}

	public String getForecast6Text() {
		return mForecast6Text;
	}

	public void setForecast6Text(String forecast6Text) {
		mForecast6Text = forecast6Text;
	}

	public String getForecast6CodeText() {
		return mForecast6CodeText;
	}

	public void setForecast6CodeText(String forecast6CodeText) {
		mForecast6CodeText = forecast6CodeText;
	}

	/**
	 * Like the other dates, this has no getter here.
	 */
	public void setForecast6Date(String forecast6Date) {
		mForecast6Date = forecast6Date;
	}

	/**
	 * The last forecast day name, five days after today in OWMWeatherUtils.
	 */
	public String getForecast6Day() {
		return mForecast6Day;
	}

	public void setForecast6Day(String forecast6Day) {
		mForecast6Day = forecast6Day;
	}

	/**
	 * False for an info that was never given a day flag.
	 */
	public boolean isDayTime() {
		return mDayTime;
	}

	/**
	 * OWMWeatherUtils sets this from the sunrise and sunset comparison.
	 */
	public void setDayTime(boolean dayTime) {
		mDayTime = dayTime;
	}
}
