/*
 * Turns a numeric weather condition code, supplied as text, into the drawable resource id used to
 * show that condition, and falls back to a not-available image for codes outside its table. Each
 * lookup first recomputes a day/night flag from the device's current hour and stores it in the
 * isNight field, which setNight from the ConditionImage interface also writes. The image choice
 * itself depends only on the code.
 */
package com.zalvolia.utils.WBWeather;

import com.zalvolia.NotificationWeatherLib.R;
import com.zalvolia.utils.ConditionImage;

import java.util.Calendar;
import java.util.TimeZone;

public class WBConditionImage implements ConditionImage {
	/**
	 * Last day/night state; true means the hour read at the most recent lookup was outside 7 to 18
	 * inclusive.
	 */
	boolean isNight = false;

	/***
	 * Maps a numeric weather condition code to a drawable resource. Also
	 * updates the night flag from the current hour (night is before 7:00 or
	 * after 18:59).
	 * 
	 * @param conditionCode
	 */
	@Override
	public int GetImageResource(String conditionCode) {

		// Hour of day in the device's default time zone, 0-23. For example, 19 or 6 sets the flag
		// to true, while 7 and 18 keep it false.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		if (currentHour <= 18 && currentHour >= 7) {
			setNight(false);
		} else
			setNight(true);

		int resourceCode;
		// Integer.valueOf throws NumberFormatException for null, blank or non-numeric text such as
		// "12a", so callers must pass digits. The default branch only covers well-formed numbers
		// that match no case.
		int code = Integer.valueOf(conditionCode);
		switch (code) {
		// Thunderstorms
		case 6:
		case 18:
		case 93:
		case 94:
		case 95:
		case 105:
		case 106:
		case 107:
		case 143:
		case 147:
			resourceCode = R.drawable.weather_thunderstorms;
			break;

		// Mixed Snow/Rain
		case 21:
		case 25:
		case 28:
		case 36:
		case 57:
		case 129:
		case 130:
		case 131:
		case 155:
		case 161:
		case 164:
		case 169:
		case 172:
		case 175:
			resourceCode = R.drawable.weather_mix_rain_snow;
			break;

		// Freezing Drizzle
		case 60:
		case 62:
		case 135:
		case 136:
		case 137:
		case 157:
		case 166:
		case 168:
		case 171:
		case 174:
			resourceCode = R.drawable.weather_freezing_drizzle;
			break;

		// Drizzle
		case 15:
		case 20:
		case 38:
		case 42:
		case 58:
		case 59:
		case 132:
		case 133:
		case 134:
		case 156:
		case 162:
		case 165:
		case 167:
		case 170:
		case 173:
			resourceCode = R.drawable.weather_drizzle;
			break;

		// Freezing Rain
		case 46:
		case 47:
		case 48:
		case 49:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 152:
		case 153:
			resourceCode = R.drawable.weather_freezing_rain;
			break;

		// Shower
		case 5:
		case 14:
		case 22:
		case 30:
		case 41:
		case 45:
		case 63:
		case 81:
		case 82:
		case 83:
		case 87:
		case 88:
		case 89:
		case 108:
		case 109:
		case 110:
		case 114:
		case 115:
		case 116:
		case 139:
		case 141:
		case 148:
		case 150:
		case 163:
			resourceCode = R.drawable.weather_showers;
			break;

		// Snow Flurries
		case 9:
		case 19:
		case 27:
		case 29:
		case 32:
		case 39:
		case 84:
		case 85:
		case 86:
		case 96:
		case 97:
		case 98:
		case 126:
		case 127:
		case 128:
		case 140:
		case 144:
		case 176:
			resourceCode = R.drawable.weather_snow_flurries;
			break;

		// Snow
		case 43:
		case 54:
		case 55:
		case 78:
		case 79:
		case 80:
		case 102:
		case 103:
		case 104:
		case 154:
		case 160:
		case 8:
		case 11:
		case 12:
		case 138:
		case 146:

			resourceCode = R.drawable.weather_snow;
			break;

		// Sleet
		case 90:
		case 91:
		case 92:
		case 99:
		case 100:
		case 101:
		case 142:
		case 145:
			resourceCode = R.drawable.weather_sleet;
			break;

		// Foggy
		case 51:
		case 159:
			resourceCode = R.drawable.weather_foggy;
			break;

		// Haze
		case 23:
		case 33:
			resourceCode = R.drawable.weather_haze;
			break;

		// Windy
		case 50:
		case 158:
			resourceCode = R.drawable.weather_windy;
			break;

		// Cold
		case 69:
		case 74:
			resourceCode = R.drawable.weather_cold;
			break;

		// Cloudy
		case 1:
		case 13:
			resourceCode = R.drawable.weather_cloudy;
			break;

		// Mostly Cloudy (day)
		case 24:
		// Day and night cloud images are chosen by code value alone; the isNight flag set above
		// plays no part in picking between them.
		case 66:
		case 68:
		case 3:
		case 4:
		case 26:
		case 67:
			resourceCode = R.drawable.weather_mostly_cloudy_day;
			break;

		// Mostly Cloudy (night)
		case 34:
		case 71:
		case 73:
		case 2:
		case 16:
		case 70:
		case 72:
			resourceCode = R.drawable.weather_mostly_cloudy_night;
			break;

		// Clear
		case 17:
		case 31:
		case 35:
			resourceCode = R.drawable.weather_clear;
			break;

		// Sunny
		case 0:
		case 7:
			resourceCode = R.drawable.weather_sunny;
			break;

		// Hot
		case 64:
		case 65:
		case 75:
			resourceCode = R.drawable.weather_hot;
			break;

		// Thunderstorm
		case 53:
			resourceCode = R.drawable.weather_thunderstorm_day;
			break;

		// Scattered Showers
		case 52:
			resourceCode = R.drawable.weather_scattered_showers;
			break;
		// Scattered Snow Showers
		case 40:
		case 44:
		case 111:
		case 112:
		case 113:
		case 117:
		case 118:
		case 119:
		case 149:
		case 151:
			resourceCode = R.drawable.weather_scattered_snow_showers;
			break;

		default:
			// Reached by any number missing from the cases above, for example 10 or 37, and by any
			// negative value.
			resourceCode = R.drawable.weather_na;
		}

		return resourceCode;

	}

	@Override
	public void setNight(boolean isNight) {
		// Only stores the flag. GetImageResource overwrites it on each call, so a value set here
		// lasts until the next lookup.
		this.isNight = isNight;
	}

}
