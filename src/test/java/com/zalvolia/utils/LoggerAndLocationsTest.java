/*
 * Tests NWLogger's file output, LocationManager's saved slots and selection, and
 * LocationProvider's choice between a network fix and a fallback passed by the caller. All three
 * run against the Robolectric application and its default shared preferences. The logger writes
 * only once DebugMode is true, and its file is read back line by line. Location slots are saved
 * with saveLocations, and the selection is driven by writing "Selected" directly. Within each test
 * the steps build on the preferences and file left by earlier steps, so their order matters.
 */
package com.zalvolia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.zalvolia.Exceptions.LocationTooOldException;
import com.zalvolia.Exceptions.NetworkProviderDisabledException;
import com.zalvolia.utils.LocationUtils.LocationManager;
import com.zalvolia.utils.LocationUtils.LocationProvider;

import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerAndLocationsTest {

	Context app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Reads the whole log file, which exists only after a write in debug mode, so call this only
	 * after one.
	 */
	List<String> logLines() throws Exception {
		return Files.readAllLines(NWLogger.getFilePath().toPath());
	}

	@Test
	public void loggerWritesOnlyInDebugModeAndKeepsItsSize() throws Exception {
		NWLogger log = NWLogger.getInstance(app);
		log.i("Tag", "not written");
		// Before DebugMode is set, logging does not even create the file.
		assertFalse(NWLogger.getFilePath().exists());

		prefs.edit().putBoolean("DebugMode", true).commit();
		log.i("Tag", "an info");
		log.d("Tag", "a debug");
		log.e("Tag", "an error");
		List<String> lines = logLines();
		assertEquals(3, lines.size());
		// File lines hold date, time and zone, then level, tag and message separated by commas.
		// The friendly log keeps only the info entry, as two-digit pairs, a time, the tag, a space
		// and comma, and the message.
		assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\S+,Info,Tag,an info"));
		assertTrue(lines.get(1).endsWith(",Debug,Tag,a debug"));
		assertTrue(lines.get(2).endsWith(",Error,Tag,an error"));
		assertTrue(log.getFriendlyLog().matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:Tag ,an info\n"));

		// an entry written in the afternoon keeps its afternoon time: the clock is put at 3 pm
		TimeZone zone = TimeZone.getDefault();
		// Picks the offset that makes the local hour 15. If GMT reads 9, (15 − 9 + 24) % 24 = 6
		// and the zone is GMT+6; if GMT reads 19, the offset is 20, which is above 14, so it
		// becomes GMT-4. The check accepts 15 or 16 in case the hour turns during the test.
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
		try {
			log.i("Tag", "at tea time");
			assertTrue(log.getFriendlyLog(), log.getFriendlyLog().matches("(?s).*\\d\\d/\\d\\d 1[56]:\\d\\d:Tag ,at tea time\n"));
		} finally {
			TimeZone.setDefault(zone);
		}

		// Appends 1000 lines directly, bypassing the logger. With the 4 earlier entries the file
		// holds 1004 lines, and the next write makes 1005. The trim keeps the last 800: fillers
		// 201 to 999 plus the new entry.
		FileWriter writer = new FileWriter(NWLogger.getFilePath(), true);
		for (int i = 0; i < 1000; i++) writer.write(NWLogger.getDateTime() + ",Debug,Tag,filler " + i + "\n");
		writer.close();
		log.i("Tag", "after the trim");
		lines = logLines();
		assertEquals(800, lines.size());
		assertTrue(lines.get(lines.size() - 1).endsWith("after the trim"));
		assertTrue(lines.get(0).endsWith("filler 201"));
	}

	@Test
	public void savedLocationsAndTheSelection() {
		LocationManager locations = LocationManager.getInstance(app);
		locations.saveLocations(true, true, "London", false, "Paris", true, "Oslo");
		assertEquals(3, locations.getEnabledLocationCount());
		// Nothing is stored under Selected yet, and the result is null, the same value an invalid
		// slot gives below.
		assertNull(locations.getSelectedLocation());
		prefs.edit().putInt("Selected", 2).commit();
		assertEquals("London", locations.getSelectedLocation());
		// a disabled slot falls to the next enabled one, an invalid one to the device position
		prefs.edit().putInt("Selected", 3).commit();
		assertEquals("Oslo", locations.getSelectedLocation());
		prefs.edit().putInt("Selected", 7).commit();
		assertNull(locations.getSelectedLocation());
		// With GPS off and only slot 2 on, selecting slot 1 is expected to give slot 2's London,
		// and the count drops to 1.
		locations.saveLocations(false, true, "London", false, "", false, "");
		prefs.edit().putInt("Selected", 1).commit();
		assertEquals("London", locations.getSelectedLocation());
		assertEquals(1, locations.getEnabledLocationCount());

		// switching skips the disabled slots and wraps from 4 to 1
		locations.saveLocations(true, false, "", true, "Paris", true, "Oslo");
		prefs.edit().putInt("Selected", 1).commit();
		locations.switchSelected();
		assertEquals(3, prefs.getInt("Selected", 0));
		locations.switchSelected();
		assertEquals(4, prefs.getInt("Selected", 0));
		locations.switchSelected();
		assertEquals(1, prefs.getInt("Selected", 0));
		// with every slot off the selection stays
		locations.saveLocations(false, false, "", false, "", false, "");
		locations.switchSelected();
		assertEquals(1, prefs.getInt("Selected", 0));
	}

	@Test
	public void devicePositionFreshOldOrMissing() throws Exception {
		android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		String network = android.location.LocationManager.NETWORK_PROVIDER;
		Location backup = new Location("backup");
		LocationProvider provider = LocationProvider.getInstance();

		// With the network provider off, the call throws NetworkProviderDisabledException; with it
		// on but no last fix, it throws LocationTooOldException.
		shadowOf(manager).setProviderEnabled(network, false);
		try {
			provider.GetLocation(app, null);
			fail();
		} catch (NetworkProviderDisabledException expected) {
		}
		shadowOf(manager).setProviderEnabled(network, true);
		try {
			provider.GetLocation(app, null);
			fail();
		} catch (LocationTooOldException expected) {
		}

		Location old = new Location(network);
		// A fix an hour and a minute old is too old: with a fallback the same fallback object is
		// returned, and without one the call throws. A fix a minute under an hour old is returned
		// instead, so the limit lies within a minute of one hour.
		old.setTime(System.currentTimeMillis() - 3600000 - 60000);
		shadowOf(manager).setLastKnownLocation(network, old);
		assertSame(backup, provider.GetLocation(app, backup));
		try {
			provider.GetLocation(app, null);
			fail();
		} catch (LocationTooOldException expected) {
		}

		Location fresh = new Location(network);
		fresh.setTime(System.currentTimeMillis() - 3600000 + 60000);
		shadowOf(manager).setLastKnownLocation(network, fresh);
		assertEquals(fresh.getTime(), provider.GetLocation(app, backup).getTime());
		// Ensures the time match above could only come from the fresh fix and not from the
		// fallback.
		assertFalse(fresh.getTime() == backup.getTime());
	}
}
