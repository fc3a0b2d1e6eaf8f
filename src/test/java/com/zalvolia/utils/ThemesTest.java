/*
 * Robolectric tests build theme folders on emulated external storage and check how ThemeManager
 * finds, validates and reads them. They then check which icon file each provider's
 * ThemedConditionImage names for a condition code. writeTheme is the shared setup: it writes an
 * NW_Theme.xml from its arguments, the weather icons when asked, and three extra images, all from
 * the same PNG bytes. The first test depends on order: the Themes path starts as a plain file, is
 * deleted, and is then rebuilt as folders before any search or lookup.
 */
package com.zalvolia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import com.zalvolia.utils.ACWWeather.ACWThemedConditionImage;
import com.zalvolia.utils.FIOWeather.FIOThemedConditionImage;
import com.zalvolia.utils.OWMWeather.OWMThemedConditionImage;
import com.zalvolia.utils.WWOWeather.WWOThemedConditionImage;
import com.zalvolia.utils.YahooWeather.YahooThemedConditionImage;
import com.zalvolia.utils.theme.Theme;
import com.zalvolia.utils.theme.ThemeManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Icon themes: folders of NW_Theme.xml and icons under "Notification Weather/Themes". */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	/**
	 * The same image bytes serve as every icon and extra file, so the getBitmap check reads one of
	 * these copies.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	/**
	 * Each name is written as name.png when withIcons is true; deleting weather_tornado alone
	 * later makes Blue fail validation.
	 */
	static final String[] ICONS = { "weather_sunny", "weather_mostly_sunny", "weather_partly_sunny", "weather_intermittent_clouds",
			"weather_haze", "weather_mostly_cloudy", "weather_cloudy", "weather_dreary", "weather_foggy", "weather_showers",
			"weather_mostly_cloudy_with_showers", "weather_partly_sunny_with_showers", "weather_thunderstorms",
			"weather_mostly_cloudy_with_thunder", "weather_partly_sunny_with_thunder", "weather_rain", "weather_flurries",
			"weather_mostly_cloudy_with_flurries", "weather_partly_sunny_with_flurries", "weather_snow", "weather_mostly_cloudy_with_snow",
			"weather_ice", "weather_sleet", "weather_freezing_rain", "weather_rain_and_snow_mix", "weather_hot", "weather_cold",
			"weather_windy", "weather_clear", "weather_mostly_clear_night", "weather_partly_cloudy_night", "weather_intermittent_clouds_night",
			"weather_haze_night", "weather_mostly_cloudey_night", "weather_partly_cloudy_with_showers_night",
			"weather_mostly_cloudy_with_showers_night", "weather_partly_cloudy_with_thunder_showers_night",
			"weather_mostly_cloudy_with_thunder_showers_night", "weather_partly_cloudy_with_flurries_night",
			"weather_partly_cloudy_with_snow_night", "weather_tornado", "weather_na" };

	Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * folder names the directory while name fills ThemeName, so the two can disagree, as in the
	 * Other case. The arguments go into the XML unescaped, and the secondary colour, flags and
	 * package are the same for every theme.
	 */
	File writeTheme(String folder, String name, String version, String primary, boolean withIcons) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Notification Weather/Themes/" + folder);
		// Also creates the parent folders; an existing directory is kept, so writing into the same
		// folder again overwrites its files.
		dir.mkdirs();
		Files.write(new File(dir, "NW_Theme.xml").toPath(), ("<Theme><ThemeName>" + name + "</ThemeName><ThemeVersion>" + version
				+ "</ThemeVersion><PrimaryColor>" + primary + "</PrimaryColor><SecondaryColor>00ff00</SecondaryColor>"
				+ "<AllowIconColorFilter>true</AllowIconColorFilter><RefreshIcon>true</RefreshIcon><Package>com.example.blue</Package></Theme>")
				.getBytes(StandardCharsets.UTF_8));
		// An empty array when withIcons is false leaves only the XML and the three extras, which
		// is the Noicons case; every theme gets those extras whatever withIcons is.
		for (String icon : withIcons ? ICONS : new String[0]) Files.write(new File(dir, icon + ".png").toPath(), PNG);
		for (String extra : new String[] { "preview", "refresh", "background" }) Files.write(new File(dir, extra + ".png").toPath(), PNG);
		return dir;
	}

	@Test
	public void aThemeFolderIsFoundCheckedAndRead() throws Exception {
		// a themes folder that can't be listed holds no themes
		File themes = new File(Environment.getExternalStorageDirectory(), "Notification Weather/Themes");
		// Creating the parent first and then Themes as an ordinary file gives a path that exists
		// but cannot be listed.
		themes.getParentFile().mkdirs();
		themes.createNewFile();
		assertEquals(0, ThemeManager.searchForThemes().size());
		// The file must be removed before writeTheme, whose mkdirs cannot make a directory where a
		// file of that name stands.
		themes.delete();

		File blue = writeTheme("Blue", "Blue", "1.2", "FF0000", true);
		writeTheme("Other", "Blue", "1.0", "FF0000", true);
		writeTheme("Badcolour", "Badcolour", "1.0", "#FF000", true);
		writeTheme("Noversion", "Noversion", "", "FF0000", true);
		writeTheme("Noicons", "Noicons", "1.0", "FF0000", false);
		// All five folders count, the invalid ones included, and Other is not merged with Blue
		// although both declare ThemeName Blue.
		assertEquals(5, ThemeManager.searchForThemes().size());
		assertTrue(ThemeManager.searchForThemes().contains("Blue"));

		assertTrue(ThemeManager.verifyThemeValid(app, "Blue"));
		// Compared with Blue, Other repeats its ThemeName in another folder, Badcolour has a
		// five-digit colour with '#', Noversion has an empty version and Noicons has no weather
		// icons. default and Missing have no folder here. Each must fail validation and give no
		// Theme.
		for (String invalid : new String[] { "Other", "Badcolour", "Noversion", "Noicons", "default", "Missing" }) {
			assertFalse(invalid, ThemeManager.verifyThemeValid(app, invalid));
			assertNull(invalid, ThemeManager.getTheme(app, invalid));
		}
		// One missing icon is enough to fail; the file is written back so getTheme below reads a
		// complete theme.
		new File(blue, "weather_tornado.png").delete();
		assertFalse(ThemeManager.verifyThemeValid(app, "Blue"));
		Files.write(new File(blue, "weather_tornado.png").toPath(), PNG);

		Theme theme = ThemeManager.getTheme(app, "Blue");
		assertEquals("Blue", theme.getThemeName());
		assertEquals("1.2", theme.getThemeVersion());
		assertEquals("FF0000", theme.getPrimaryColor());
		assertEquals("00ff00", theme.getSecondaryColor());
		assertTrue(theme.isAllowIconColorFilter());
		// The written XML has no tag of its own for this, yet it is expected to be true.
		assertTrue(theme.isAllowRefreshIconColorFilter());
		assertTrue(theme.hasRefreshIcon());
		assertTrue(theme.hasBackground());
		// No file for an extended background is written, and false is expected.
		assertFalse(theme.hasBackgroundExtended());
		assertEquals("com.example.blue", theme.getPackageName());
		assertNotNull(theme.getPreview());
		assertEquals(blue, theme.getThemeDirectory());
		assertNotNull(ThemeManager.getBitmap(theme, "weather_sunny.png"));

		// Six hex digits are accepted with or without a leading '#'. Color.RED is 0xFFFF0000, so
		// the result carries full alpha.
		assertEquals(Color.RED, ThemeManager.convertToColorInt("FF0000"));
		assertEquals(Color.GREEN, ThemeManager.convertToColorInt("#00FF00"));
		// fail() is reached only if text that is not hex throws no IllegalArgumentException.
		try {
			ThemeManager.convertToColorInt("red!");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void providersNameTheThemeFileForACode() {
		// The same OWM object answers 800 with weather_sunny by day and with weather_clear after
		// setNight(true); 502 still gives weather_rain at night.
		ThemedConditionImage owm = new OWMThemedConditionImage();
		assertEquals("weather_sunny.png", owm.getImageFileName(app, "800"));
		owm.setNight(true);
		assertEquals("weather_clear.png", owm.getImageFileName(app, "800"));
		assertEquals("weather_rain.png", owm.getImageFileName(app, "502"));
		assertEquals("weather_mostly_cloudy_with_thunder_showers_night.png", owm.getImageFileName(app, "202"));

		ThemedConditionImage wwo = new WWOThemedConditionImage();
		assertEquals("weather_haze.png", wwo.getImageFileName(app, "143"));
		wwo.setNight(true);
		assertEquals("weather_haze_night.png", wwo.getImageFileName(app, "143"));

		assertEquals("weather_showers.png", new ACWThemedConditionImage().getImageFileName(app, "12"));
		// Code 34 gives a night icon although setNight was never called on this fresh object.
		assertEquals("weather_mostly_clear_night.png", new ACWThemedConditionImage().getImageFileName(app, "34"));
		// Forecast.io is keyed by text icon names rather than numeric codes.
		assertEquals("weather_rain.png", new FIOThemedConditionImage().getImageFileName(app, "rain"));
		assertEquals("weather_cloudy.png", new YahooThemedConditionImage().getImageFileName(app, "26"));
	}
}
