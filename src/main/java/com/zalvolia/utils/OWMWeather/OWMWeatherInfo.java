/*
 * Holds weather values for one reading and its forecast, keeping Fahrenheit temperatures in step
 * with Celsius ones: each Celsius setter stores its value and derives the Fahrenheit twin through
 * turnCtoF. The wind chill setters compute their result from the stored current temperature and
 * wind speed, so those setters must run first. turnMPHtoKMPH converts a speed string but stores
 * nothing.
 */
package com.zalvolia.utils.OWMWeather;

import com.zalvolia.utils.WeatherInfo;

public class OWMWeatherInfo extends WeatherInfo {

    @Override
    public void setWindSpeedMPH(String windSpeedMPH) {
        mWindSpeedMPH = windSpeedMPH;

    }

    /**
     * Parses as a double, multiplies by 1.609 and truncates toward zero: "10" gives 16.09,
     * returned as "16", and "-3.5" gives "-5". Input that fails to parse yields the literal
     * "Error".
     */
    public String turnMPHtoKMPH(String speedMPH){

        String speedKMPH = "Error";

        try {
            double speedMPHDouble = Double.valueOf(speedMPH);
            double convertedSpeedDouble = speedMPHDouble*1.609;

            int convertedSpeedInt =  (int) convertedSpeedDouble;

            speedKMPH = Integer.toString(convertedSpeedInt);

        }catch(NumberFormatException e){}

        return speedKMPH;
    }

    @Override
    public void setWindSpeedKMPH(String windSpeedKMPH) {
        mWindSpeedKMPH = windSpeedKMPH;
    }

    @Override
    public void setCurrentTempC(int currentTempC){
        mCurrentTempC = currentTempC;
        // Fahrenheit is overwritten on every call, so both fields track the last Celsius value
        // set.
        mCurrentTempF = turnCtoF(currentTempC);
    }

    public int turnCtoF(int currentTempC){

        int currentTempF;

        // Integer division truncates toward zero before adding 32: 21 gives 189 / 5 = 37, so 69
        // rather than 69.8, and -7 gives -63 / 5 = -12, so 20 rather than 19.4.
        currentTempF = ((currentTempC*9)/5) + 32;

        return currentTempF;
    }

    /**
     * The twelve forecast setters repeat the current-temperature pattern for days 1 to 6, high and
     * low.
     */
    @Override
    public void setForecast1TempHighC(int forecast1TempHighC) {
        mForecast1TempHighC = forecast1TempHighC;
        mForecast1TempHighF = turnCtoF(forecast1TempHighC);
    }

    @Override
    public void setForecast1TempLowC(int forecast1TempLowC) {
        mForecast1TempLowC = forecast1TempLowC;
        mForecast1TempLowF = turnCtoF(forecast1TempLowC);
    }

    @Override
    public void setForecast2TempHighC(int forecast2TempHighC) {
        mForecast2TempHighC = forecast2TempHighC;
        mForecast2TempHighF = turnCtoF(forecast2TempHighC);
    }

    @Override
    public void setForecast2TempLowC(int forecast2TempLowC) {
        mForecast2TempLowC = forecast2TempLowC;
        mForecast2TempLowF = turnCtoF(forecast2TempLowC);
    }

    @Override
    public void setForecast3TempHighC(int forecast3TempHighC) {
        mForecast3TempHighC = forecast3TempHighC;
        mForecast3TempHighF = turnCtoF(forecast3TempHighC);
    }

    @Override
    public void setForecast3TempLowC(int forecast3TempLowC) {
        mForecast3TempLowC = forecast3TempLowC;
        mForecast3TempLowF = turnCtoF(forecast3TempLowC);
    }

    @Override
    public void setForecast4TempHighC(int forecast4TempHighC) {
        mForecast4TempHighC = forecast4TempHighC;
        mForecast4TempHighF = turnCtoF(forecast4TempHighC);
    }

    @Override
    public void setForecast4TempLowC(int forecast4TempLowC) {
        mForecast4TempLowC = forecast4TempLowC;
        mForecast4TempLowF = turnCtoF(forecast4TempLowC);
    }

    @Override
    public void setForecast5TempHighC(int forecast5TempHighC) {
        mForecast5TempHighC = forecast5TempHighC;
        mForecast5TempHighF = turnCtoF(forecast5TempHighC);
    }

    @Override
    public void setForecast5TempLowC(int forecast5TempLowC) {
        mForecast5TempLowC = forecast5TempLowC;
        mForecast5TempLowF = turnCtoF(forecast5TempLowC);
    }

    @Override
    public void setForecast6TempHighC(int forecast6TempHighC) {
        mForecast6TempHighC = forecast6TempHighC;
        mForecast6TempHighF = turnCtoF(forecast6TempHighC);
    }

    @Override
    public void setForecast6TempLowC(int forecast6TempLowC) {
        mForecast6TempLowC = forecast6TempLowC;
        mForecast6TempLowF = turnCtoF(forecast6TempLowC);
    }

    @Override
    public void setWindChillC(int windChillC) {

        double windChill;

        // Needs setCurrentTempC and setWindSpeedKMPH to have run; a speed string that is not a
        // whole number, such as "12.5" or "Error", makes Integer.valueOf throw
        // NumberFormatException.
        int temp = getCurrentTempC();
        int windSpeed = Integer.valueOf(getWindSpeedKMPH());

        // For example, temp 0 and speed 16 give 16^0.16 ≈ 1.56, so 13.12 - 11.37 × 1.56 ≈ -4.6,
        // stored as -4 after truncation toward zero.
        windChill = 13.12 + 0.6215*temp - 11.37*Math.pow(windSpeed,.16) + 0.3965*temp*Math.pow(windSpeed,.16);
        // The index holds from about 5 km/h; in calmer air the wind chill is the air temperature.
        if (windSpeed < 5) windChill = temp;

        mWindChillC = (int) windChill;

    }

    @Override
    public void setWindChillF(int windChillF) {

        double windChill;

        // Same preconditions as the Celsius version, reading the Fahrenheit temperature and the
        // mph speed string.
        int temp = getCurrentTempF();
        int windSpeed = Integer.valueOf(getWindSpeedMPH());

        // For example, temp 32 and speed 10 give 10^0.16 ≈ 1.445, so 35.74 + 19.89 - 51.67 + 19.77
        // ≈ 23.7, stored as 23.
        windChill = 35.74 + 0.6215*temp - 35.75*Math.pow(windSpeed,.16) + 0.4275*temp*Math.pow(windSpeed,.16);
        // The index holds from 3 mph; in calmer air the wind chill is the air temperature.
        if (windSpeed < 3) windChill = temp;

        mWindChillF = (int) windChill;

    }
}
