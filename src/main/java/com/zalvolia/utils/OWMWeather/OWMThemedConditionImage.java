/*
 * Maps a numeric weather condition code, passed as a string, to the file name of a condition
 * image, choosing a night variant for some codes when the night flag is set. setNight stores the
 * flag on the instance and getImageFileName reads it on every later call, so callers set day or
 * night before asking for an image. Parsed codes not listed in the switch map to a fallback image.
 */
package com.zalvolia.utils.OWMWeather;

import android.content.Context;

import com.zalvolia.utils.ThemedConditionImage;

public class OWMThemedConditionImage implements ThemedConditionImage {

    /**
     * Defaults to false, so an instance returns day images until setNight(true) is called; the
     * flag then holds for all later lookups on the same instance.
     */
    boolean isNight = false;

    /**
     * Returns a file name only and loads nothing; the lookup is a single switch on the parsed
     * code.
     */
    @Override
    public String getImageFileName(Context context, String condition) {


        // Integer.valueOf throws NumberFormatException for null or non-numeric input such as
        // "800.0", so that input never reaches the default branch and the exception goes to the
        // caller.
        int conditionCode = Integer.valueOf(condition);
        String imageURL;

        // Cases are grouped by image rather than in numeric order; several codes share one image,
        // and only some groups depend on the night flag.
        switch(conditionCode) {
            // Codes 200, 201, 202, 210, 230, 231 and 232 all share this day/night pair; for
            // example 230 with the flag set yields the thunder-showers night image.
            case 200:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy_with_thunder.png";
                }
                else{
                    imageURL = "weather_mostly_cloudy_with_thunder_showers_night.png";
                }
                break;
            case 201:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy_with_thunder.png";
                }
                else{
                    imageURL = "weather_mostly_cloudy_with_thunder_showers_night.png";
                }
                break;
            case 230:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy_with_thunder.png";
                }
                else{
                    imageURL = "weather_mostly_cloudy_with_thunder_showers_night.png";
                }
                break;
            case 231:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy_with_thunder.png";
                }
                else{
                    imageURL = "weather_mostly_cloudy_with_thunder_showers_night.png";
                }
                break;
            case 232:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy_with_thunder.png";
                }
                else{
                    imageURL = "weather_mostly_cloudy_with_thunder_showers_night.png";
                }
                break;
            case 202:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy_with_thunder.png";
                }
                else{
                    imageURL = "weather_mostly_cloudy_with_thunder_showers_night.png";
                }
                break;
            // Codes 221, 212 and 211 ignore the night flag and give the thunderstorm image at any
            // time.
            case 221:
                imageURL = "weather_thunderstorms.png";
                break;
            case 212:
                imageURL = "weather_thunderstorms.png";
                break;
            case 211:
                imageURL = "weather_thunderstorms.png";
                break;
            case 210:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy_with_thunder.png";
                }
                else{
                    imageURL = "weather_mostly_cloudy_with_thunder_showers_night.png";
                }
                break;
            // Every 3xx code listed here, plus 500 to 504 and 520 to 522, gives the same rain
            // image regardless of the flag; 511 is split out below.
            case 321:
                imageURL = "weather_rain.png";
                break;
            case 300:
                imageURL = "weather_rain.png";
                break;
            case 301:
                imageURL = "weather_rain.png";
                break;
            case 302:
                imageURL = "weather_rain.png";
                break;
            case 310:
                imageURL = "weather_rain.png";
                break;
            case 311:
                imageURL = "weather_rain.png";
                break;
            case 312:
                imageURL = "weather_rain.png";
                break;
            case 500:
                imageURL = "weather_rain.png";
                break;
            case 501:
                imageURL = "weather_rain.png";
                break;
            case 502:
                imageURL = "weather_rain.png";
                break;
            case 503:
                imageURL = "weather_rain.png";
                break;
            case 504:
                imageURL = "weather_rain.png";
                break;
            case 520:
                imageURL = "weather_rain.png";
                break;
            case 521:
                imageURL = "weather_rain.png";
                break;
            case 522:
                imageURL = "weather_rain.png";
                break;
            case 511:
                imageURL = "weather_freezing_rain.png";
                break;
            // 611 shares the sleet image with 906 further down.
            case 611:
                imageURL = "weather_sleet.png";
                break;
            case 621:
                imageURL = "weather_rain_and_snow_mix.png";
                break;
            // 900, 901 and 902 all give the tornado image.
            case 900:
                imageURL = "weather_tornado.png";
                break;
            // 804 has no night variant, while 803 and 802 share a day/night pair.
            case 804:
                imageURL = "weather_cloudy.png";
                break;
            case 803:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy.png";
                }
                else{
                    imageURL = "weather_mostly_cloudey_night.png";
                }
                break;
            case 802:
                if(!isNight) {
                    imageURL = "weather_mostly_cloudy.png";
                }
                else{
                    imageURL = "weather_mostly_cloudey_night.png";
                }
                break;
            // 801 has its own pair: mostly sunny by day, mostly clear at night.
            case 801:
                if(!isNight) {
                    imageURL = "weather_mostly_sunny.png";
                }
                else{
                    imageURL = "weather_mostly_clear_night.png";
                }
                break;
            // 601 and 602 share the snow image, while 600 gets flurries instead.
            case 601:
                imageURL = "weather_snow.png";
                break;
            case 602:
                imageURL = "weather_snow.png";
                break;
            case 600:
                imageURL = "weather_flurries.png";
                break;
            // 701, 711, 721 and 731 share the haze day/night pair, while 741 below maps to fog
            // with no night variant.
            case 701:
                if(!isNight) {
                    imageURL = "weather_haze.png";
                }
                else{
                    imageURL = "weather_haze_night.png";
                }
                break;
            case 711:
                if(!isNight) {
                    imageURL = "weather_haze.png";
                }
                else{
                    imageURL = "weather_haze_night.png";
                }
                break;
            case 721:
                if(!isNight) {
                    imageURL = "weather_haze.png";
                }
                else{
                    imageURL = "weather_haze_night.png";
                }
                break;
            case 731:
                if(!isNight) {
                    imageURL = "weather_haze.png";
                }
                else{
                    imageURL = "weather_haze_night.png";
                }
                break;
            case 741:
                imageURL = "weather_foggy.png";
                break;
            // 800 gives the sunny image by day and the clear image at night.
            case 800:
                if(!isNight) {
                    imageURL = "weather_sunny.png";
                }
                else {
                    imageURL = "weather_clear.png";
                }
                break;
            case 905:
                imageURL = "weather_windy.png";
                break;
            case 906:
                imageURL = "weather_sleet.png";
                break;
            case 901:
                imageURL = "weather_tornado.png";
                break;
            case 902:
                imageURL = "weather_tornado.png";
                break;
            // 903 and 904 pick the cold and hot images.
            case 903:
                imageURL = "weather_cold.png";
                break;
            case 904:
                imageURL = "weather_hot.png";
                break;

            // Any parsed code not matched above, such as 100 or 999, falls back to the
            // not-available image.
            default:
                imageURL = "weather_na.png";
        }

        return imageURL;
    }



    /**
     * Only updates the flag; it changes later getImageFileName results, not any name already
     * returned.
     */
    @Override
    public void setNight(boolean night){
        isNight = night;
    }
}
