/*
 * Tests the weather providers against a local stub server started through AppHost. The four codes
 * in PROVIDERS are chosen through the "Provider" preference and read back through the
 * WeatherContainer singleton, while ACWWeatherProvider and WBWeatherProvider are built and queried
 * directly. Each case writes preferences and saved locations first, then calls setup and fetches,
 * so every assertion reads whatever state the most recent fetch left. Expected-value arrays are
 * indexed in PROVIDERS order, because the providers report slightly different numbers for the same
 * stub place. Tests that stop the stub or change the default locale restore them in finally
 * blocks, so later tests still find a running server and the original locale.
 */
package com.zalvolia.NotificationWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zalvolia.utils.ACWWeather.ACWWeatherProvider;
import com.zalvolia.utils.LocationUtils.LocationManager;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WBWeather.WBWeatherProvider;
import com.zalvolia.utils.WeatherProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The providers against stubs/WeatherStub.java and stubs/places.txt: OWM, YAHOO, WWO and FIO as
 * WeatherContainer picks and reads them, ACW and WB called directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	/**
	 * Order matters: the expected arrays in the tests are indexed in this order, and the calm-wind
	 * test relies on "FIO" being last.
	 */
	static final String[] PROVIDERS = { "OWM", "YAHOO", "WWO", "FIO" };
	Context app;

	/**
	 * Runs before every test, so a fetch with no named place always resolves to the Oslo position
	 * set here.
	 */
	@Before
	public void setUp() {
		AppHost.startStub();
		app = AppHost.app();
		// the device is in Oslo
		AppHost.givePosition(59.9, 10.7);
	}

	/**
	 * Writes the provider and units with commit(), which is synchronous, so setup reads them at
	 * once. A null place turns on only the device-position slot with an empty name; a non-null
	 * place turns that slot off and saves the name in slot 2. The container comes from
	 * getInstance(), so later reads through WeatherContainer.getInstance() see this fetch's
	 * result.
	 */
	WeatherContainer fetch(String provider, String place, String tempUnits, String windUnits) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Provider", provider)
				.putString("TempUnits", tempUnits).putString("WindUnits", windUnits).commit();
		LocationManager.getInstance(app).saveLocations(place == null, place != null, place == null ? "" : place, false, "", false, "");
		WeatherContainer weather = WeatherContainer.getInstance();
		weather.setup(app);
		weather.getWeather(null);
		return weather;
	}

	@Test
	public void namedPlaceInCelsiusAndKmh() throws Exception {
		// These arrays hold one value per provider in PROVIDERS order; for example, the second
		// entry is YAHOO, which the test expects to read 19 km/h and 13° / 7° where the others
		// read 20 km/h and 14° / 8°.
		String[] wind = { "20 km/h", "19 km/h", "20 km/h", "20 km/h" };
		String[] today = { "14° / 8°", "13° / 7°", "14° / 8°", "14° / 8°" };
		String[] day2 = { "13° / 7°", "12° / 7°", "13° / 7°", "13° / 7°" };
		String[] chill = { "Wind chill 9°", "Wind chill 10°", "Wind chill 9°", "Wind chill 10°" };
		for (int i = 0; i < PROVIDERS.length; i++) {
			WeatherContainer weather = fetch(PROVIDERS[i], "london", "C", "kmh");
			String p = PROVIDERS[i];
			assertEquals(p, "London", weather.getLocation());
			assertEquals(p, "12°C", weather.getTemprature());
			assertEquals(p, "Cloudy", weather.getCurrentCondition());
			assertEquals(p, R.drawable.weather_cloudy, weather.getConditionImage());
			assertEquals(p, wind[i], weather.getWindSpeed());
			assertEquals(p, chill[i], weather.getWindchill());
			assertEquals(p, " W", weather.getWindDirection());
			assertEquals(p, today[i], weather.getDailyForcast());
			// The expected day names are computed with Utilities.getDay from offsets of 1 and 5
			// rather than fixed, so the test passes whatever the weekday.
			assertEquals(p, Utilities.getDay(1, app), weather.getDay2Name());
			assertEquals(p, day2[i], weather.getDay2Forcast());
			assertEquals(p, R.drawable.weather_showers, weather.getDay2Icon());
			assertEquals(p, Utilities.getDay(5, app), weather.getDay6Name());
			assertEquals(p, R.drawable.weather_snow, weather.getDay6Icon());
			assertEquals(p, null, weather.getError());
			// Themed icons are compared as file names. Through the container, day 2's themed icon
			// is expected to be weather_rain.png even though its drawable is weather_showers.
			assertEquals(p, "weather_cloudy.png", weather.mWP.getThemedCurrentIcon(app, "", false));
			assertEquals(p, "weather_rain.png", weather.mWP.getThemedDay2Icon(app, ""));
		}
	}

	@Test
	public void devicePositionInFahrenheitAndMph() throws Exception {
		String[] temperature = { "25°F", "25°F", "25°F", "25°F" };
		String[] wind = { "6 mph", "7 mph", "7 mph", "6 mph" };
		for (int i = 0; i < PROVIDERS.length; i++) {
			WeatherContainer weather = fetch(PROVIDERS[i], null, "F", "mph");
			assertEquals(PROVIDERS[i], "Oslo", weather.getLocation());
			assertEquals(PROVIDERS[i], temperature[i], weather.getTemprature());
			assertEquals(PROVIDERS[i], "Snow", weather.getCurrentCondition());
			assertEquals(PROVIDERS[i], wind[i], weather.getWindSpeed());
		}
	}

	@Test
	public void beforeAnyFetchProvidersGiveTheirPlaceholders() throws Exception {
		// Collects the provider instance that setup creates for each code, then adds the two
		// directly built providers, so all six are checked the same way.
		List<WeatherProvider> providers = new ArrayList<>();
		for (String provider : PROVIDERS) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Provider", provider).commit();
			WeatherContainer.getInstance().setup(app);
			providers.add(WeatherContainer.getInstance().mWP);
		}
		providers.add(new ACWWeatherProvider(app));
		providers.add(new WBWeatherProvider(app));
		for (WeatherProvider provider : providers) {
			// no fetch has filled the cache that all of a provider's instances share
			Field cache = provider.getClass().getDeclaredField("mWeatherInfo");
			cache.setAccessible(true);
			cache.set(null, null);
			String p = provider.getClass().getSimpleName();
			assertEquals(p, "Day 6", provider.getDay6Name());
			assertEquals(p, "N/A", provider.getDay6condition());
		}
		// Only the first provider, the one set up for OWM, is checked for the "N/A" location
		// placeholder.
		assertEquals("N/A", providers.get(0).getLocation());
	}

	@Test
	public void ampersandOrNonEnglishLetterInTheNameAndCalmWind() throws Exception {
		for (String provider : PROVIDERS) {
			assertEquals(provider, "Tromsø", fetch(provider, "Tromsø", "C", "kmh").getLocation());
			WeatherContainer weather = fetch(provider, "Marsh & Mill", "C", "kmh");
			assertEquals(provider, "Marsh & Mill", weather.getLocation());
			assertEquals(provider, "Wind chill 6°", weather.getWindchill());
			assertEquals(provider, null, weather.getError());
		}
		// FIO, the last, gets no bearing for the calm wind
		assertEquals("", WeatherContainer.getInstance().getWindDirection());
		// The directly built providers get the place as an argument to getWeather; no container or
		// saved location is involved.
		for (WeatherProvider provider : new WeatherProvider[] { new ACWWeatherProvider(app), new WBWeatherProvider(app) }) {
			provider.getWeather(app, "Marsh & Mill", null);
			assertEquals("Marsh & Mill", provider.getLocation());
		}
	}

	@Test
	public void feedTimesReadOnADeviceInJapanese() throws Exception {
		// Keeps the current default so the finally block can restore it even when an assertion
		// fails; otherwise the Japanese locale would leak into later tests.
		Locale english = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			for (String provider : new String[] { "YAHOO", "WWO" }) {
				assertNotEquals(provider, "", fetch(provider, "London", "C", "kmh").mWP.getUpdateTime());
			}
			for (WeatherProvider provider : new WeatherProvider[] { new ACWWeatherProvider(app), new WBWeatherProvider(app) }) {
				provider.getWeather(app, "London", null);
				assertEquals(null, provider.getError());
				assertNotEquals("", provider.getUpdateTime());
			}
		} finally {
			Locale.setDefault(english);
		}
	}

	@Test
	public void unknownPlaceShortForecastAndNoServer() throws Exception {
		for (String provider : PROVIDERS) {
			// The test expects the stub to answer "Atlantis" with LOCATION_NOT_FOUND and
			// "Shortfield" with PARSE_ERROR. The final London fetch leaves each provider holding
			// good data before the server goes down.
			assertEquals(provider, "LOCATION_NOT_FOUND", fetch(provider, "Atlantis", "C", "kmh").getError());
			assertEquals(provider, "PARSE_ERROR", fetch(provider, "Shortfield", "C", "kmh").getError());
			fetch(provider, "London", "C", "kmh");
		}
		// With the server stopped, each fetch is expected to report CONNECTION_ERROR but still
		// return London, the last good result, not the requested Oslo.
		AppHost.stopStub();
		try {
			for (String provider : PROVIDERS) {
				WeatherContainer weather = fetch(provider, "Oslo", "C", "kmh");
				assertEquals(provider, "CONNECTION_ERROR", weather.getError());
				assertEquals(provider, "London", weather.getLocation());
			}
			WeatherProvider[] direct = { new ACWWeatherProvider(app), new WBWeatherProvider(app) };
			for (WeatherProvider provider : direct) {
				provider.getWeather(app, "London", null);
				assertEquals("CONNECTION_ERROR", provider.getError());
			}
		} finally {
			AppHost.startStub();
		}
	}

	@Test
	public void accuWeatherAndWeatherBugCalledDirectly() throws Exception {
		WeatherProvider[] providers = { new ACWWeatherProvider(app), new WBWeatherProvider(app) };
		for (WeatherProvider provider : providers) {
			String p = provider.getClass().getSimpleName();
			provider.getWeather(app, "London", null);
			assertEquals(p, "London", provider.getLocation());
			// The stub gives 12 °C; passing true asks for Fahrenheit, and 12 × 9 / 5 + 32 = 53.6
			// is expected as "53".
			assertEquals(p, "12", provider.getCurrentTemp(false));
			assertEquals(p, "53", provider.getCurrentTemp(true));
			assertEquals(p, "Cloudy", provider.getCurrentCondition());
			assertEquals(p, R.drawable.weather_cloudy, provider.getCurrentIcon("", true));
			assertEquals(p, "20", provider.getWindSpeed("km/h"));
			// 20 km/h divided by 1.609 is about 12.4 mph, expected as "12".
			assertEquals(p, "12", provider.getWindSpeed("mph"));
			assertEquals(p, Utilities.getDay(1, app), provider.getDay2Name());
			assertEquals(p, "13", provider.getDay2High(false));
			assertEquals(p, R.drawable.weather_showers, provider.getDay2Icon(""));
			assertEquals(p, null, provider.getError());
			if (provider instanceof ACWWeatherProvider) {
				assertEquals("weather_cloudy.png", provider.getThemedCurrentIcon(app, "", false));
				assertEquals("weather_showers.png", provider.getThemedDay2Icon(app, ""));
			}

			// A null place makes the provider use the device position, which setUp put in Oslo.
			provider.getWeather(app, null, null);
			assertEquals(p, "Oslo", provider.getLocation());
			assertEquals(p, "Snow", provider.getCurrentCondition());
			provider.getWeather(app, "Atlantis", null);
			assertEquals(p, "LOCATION_NOT_FOUND", provider.getError());
			provider.getWeather(app, "Shortfield", null);
			assertEquals(p, "PARSE_ERROR", provider.getError());
		}
	}
}
