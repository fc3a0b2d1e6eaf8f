/*
 * Checks the weather notification under Robolectric against the local weather server that AppHost
 * starts. setUp binds a real service, enables the network provider and saves London as the only
 * location, so each test begins from one known place. update() goes the whole way from
 * ManualStartServiceReceiver through a fetch to a posted notification. rebuild() only changes a
 * preference and redraws from weather already loaded, so appearance checks need one update first.
 * The text, view and image helpers inflate the notification's RemoteViews and read single views by
 * id.
 */
package com.zalvolia.NotificationWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolia.utils.LocationUtils.LocationManager;
import com.zalvolia.utils.Utilities;
import com.zalvolia.utils.WeatherProvider;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The notification as the service posts it, the receiver updates it and PrefFragment rebuilds it
 * through the bound service.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	Context app;
	SharedPreferences prefs;
	NotificationWeatherService service;
	/**
	 * The platform location manager, spelled out in full because the app's own LocationManager is
	 * imported under the short name.
	 */
	android.location.LocationManager locationManager;

	@Before
	public void setUp() {
		AppHost.startStub();
		app = AppHost.app();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		service = AppHost.bindRealService();
		locationManager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Enabled here so the tests can feed positions through the network provider.
		shadowOf(locationManager).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		select("London");
	}

	void select(String place) {
		// Saves place as the only location; the first flag, false here, leaves the device position
		// out.
		LocationManager.getInstance(app).saveLocations(false, true, place, false, "", false, "");
	}

	Location position(double lat, double lon, long age) {
		Location location = new Location(android.location.LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// age is subtracted from now, so age 0 is a fresh fix and 2 * 3600000 is one two hours
		// old.
		location.setTime(System.currentTimeMillis() - age);
		return location;
	}

	Notification update() {
		// The manual update comes first so that AppHost.update has a queued start to run and a
		// fresh fetch to wait for.
		ManualStartServiceReceiver.manualUpdate(app);
		return AppHost.update();
	}

	/** What PrefFragment does when an appearance setting changes. */
	Notification rebuild(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else editor.putString(key, (String) value);
		editor.commit();
		// Degree settings are reloaded before the rebuild so that unit changes such as TempUnits
		// appear in the new notification; no weather is fetched.
		WeatherContainer.getInstance().LoadDegreeSettings();
		service.BuildAndDespatchNotification();
		return AppHost.notification();
	}

	View view(Notification notification, int id) {
		return notification.contentView.apply(app, null).findViewById(id);
	}

	String text(Notification notification, int id) {
		View view = view(notification, id);
		// Null for a missing or non-visible view, so assertNull checks that a field is hidden. A
		// visible but empty field gives "" instead.
		return view == null || view.getVisibility() != View.VISIBLE ? null : ((TextView) view).getText().toString();
	}

	int image(Notification notification, int id) {
		// Yields the drawable resource id the ImageView was set from, read through Robolectric's
		// shadow.
		return shadowOf(((ImageView) view(notification, id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void forecastAndDetails() {
		prefs.edit().putBoolean("Forecast", false).putString("Details", "WindSpeed").putString("TempUnits", "C")
				.putString("WindUnits", "kmh").commit();
		Notification notification = update();
		assertEquals("London", text(notification, R.id.Location));
		assertEquals("12°C", text(notification, R.id.Current_Temp));
		assertEquals("Cloudy", text(notification, R.id.Current_Condition));
		assertEquals("14° / 8°", text(notification, R.id.Forcast));
		assertEquals(R.drawable.weather_cloudy, image(notification, R.id.Condition_Icon));
		assertNull(text(notification, R.id.ErrorText));
		assertEquals("20 km/h", text(notification, R.id.Details));
		// With Forecast off the day columns are not visible, so text returns null.
		assertNull(text(notification, R.id.Day2));

		// Turning Forecast on needs no new fetch. Days 2 to 6 are named by Utilities.getDay with
		// offsets 1 to 5.
		notification = rebuild("Forecast", true);
		assertEquals(Utilities.getDay(1, app), text(notification, R.id.Day2));
		assertEquals("13° / 7°", text(notification, R.id.Day2_Temp));
		assertEquals(R.drawable.weather_showers, image(notification, R.id.Day2Icon));
		assertEquals(Utilities.getDay(5, app), text(notification, R.id.Day6));
		assertEquals("3° / -2°", text(notification, R.id.Day6_Temp));
		assertEquals(R.drawable.weather_snow, image(notification, R.id.Day6Icon));

		// The same 20 km/h gains the W direction, and WindChill replaces the line with the chill
		// value.
		assertEquals("20 km/h W", text(rebuild("Details", "WindSpeedDirection"), R.id.Details));
		assertEquals("Wind chill 9°", text(rebuild("Details", "WindChill"), R.id.Details));
	}

	@Test
	public void unitsAndUpdateTime() {
		prefs.edit().putString("TimeFormat", "AsOf").putBoolean("HourFormat", false).commit();
		Notification notification = update();
		// AsOf with HourFormat false gives a 12-hour time with AM or PM; the patterns check only
		// the form, not the clock value.
		assertTrue(text(notification, R.id.Update_Time).matches("As of \\d\\d:\\d\\d [AP]M"));
		notification = rebuild("TempUnits", "F");
		// The same London reading in Fahrenheit: 12, 14 and 8 °C are expected as 53, 57 and 46 °F,
		// and the 20 km/h wind as 12 mph and 5 m/s.
		assertEquals("53°F", text(notification, R.id.Current_Temp));
		assertEquals("57° / 46°", text(notification, R.id.Forcast));
		assertEquals("12 mph", text(rebuild("WindUnits", "mph"), R.id.Details));
		assertEquals("5 m/s", text(rebuild("WindUnits", "mps"), R.id.Details));
		assertTrue(text(rebuild("HourFormat", true), R.id.Update_Time).matches("As of \\d\\d:\\d\\d"));
		assertTrue(text(rebuild("TimeFormat", "On"), R.id.Update_Time).matches("On \\d\\d:\\d\\d"));
		assertTrue(text(rebuild("HourFormat", false), R.id.Update_Time).matches("On \\d\\d:\\d\\d [AP]M"));
		// TimeFormat Empty leaves the field visible but blank, so text gives "" rather than null.
		assertEquals("", text(rebuild("TimeFormat", "Empty"), R.id.Update_Time));
		// Restores the units and format that the other tests expect.
		prefs.edit().putString("TempUnits", "C").putString("WindUnits", "kmh").putString("TimeFormat", "AsOf").commit();
	}

	@Test
	public void statusBarIcon() {
		prefs.edit().putString("TempUnits", "C").commit();
		Notification notification = update();
		assertEquals(R.drawable.weather_cloudy, rebuild("Notification_Icon", "Icon").getSmallIcon().getResId());
		notification = rebuild("Notification_Icon", "Temperature");
		assertEquals(R.drawable.temperatures, notification.getSmallIcon().getResId());
		// iconLevel carries the temperature offset by 50, so 12°C gives level 62.
		assertEquals(12 + 50, notification.iconLevel);
		assertEquals(R.drawable.transparent, rebuild("Notification_Icon", "Transparent").getSmallIcon().getResId());
		// Both Transparent and None are expected to post with the transparent small icon.
		assertEquals(R.drawable.transparent, rebuild("Notification_Icon", "None").getSmallIcon().getResId());
		prefs.edit().putString("Notification_Icon", "Icon").commit();
	}

	@Test
	public void priorityLockScreenAndDismiss() {
		update();
		for (int priority = -2; priority <= 2; priority++) {
			// Priority is stored as a string from -2 to 2 and is expected to reach
			// Notification.priority unchanged.
			assertEquals(priority, rebuild("Priority", Integer.toString(priority)).priority);
		}
		assertEquals(Notification.VISIBILITY_SECRET, rebuild("ShowOnLockScreen", false).visibility);
		assertEquals(Notification.VISIBILITY_PUBLIC, rebuild("ShowOnLockScreen", true).visibility);
		// Dismiss false sets FLAG_ONGOING_EVENT, so the notification cannot be swiped away; true
		// clears the flag.
		assertTrue((rebuild("Dismiss", false).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertFalse((rebuild("Dismiss", true).flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Even with the lowest priority setting, the Tornado condition fetched for Moore is
		// expected to post at PRIORITY_MAX.
		prefs.edit().putString("Priority", "-2").commit();
		select("Moore");
		Notification tornado = update();
		assertEquals("Tornado", text(tornado, R.id.Current_Condition));
		assertEquals(Notification.PRIORITY_MAX, tornado.priority);
		prefs.edit().putString("Priority", "0").putBoolean("Dismiss", false).commit();
	}

	@Test
	public void tappingOpensThisAppOrTheChosenOne() {
		Notification notification = update();
		// getSavedIntent exposes the Intent that the PendingIntent wraps; by default it targets
		// NotificationWeatherActivity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationWeatherActivity.class.getName(), opens.getComponent().getClassName());

		ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Clock");
		// Registering an activity with a MAIN/LAUNCHER filter lets the package manager return a
		// launch intent for the added package.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, launcher);
		prefs.edit().putString("Application", "com.example.clock").commit();
		notification = rebuild("LaunchExternalApp", true);
		assertEquals("com.example.clock", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getPackageName());
		// Turning LaunchExternalApp off sends the tap back to this app, even though Application
		// still names the other package.
		notification = rebuild("LaunchExternalApp", false);
		assertEquals(app.getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getPackageName());
	}

	@Test
	public void refreshAndSwitchingLocation() {
		// one location: tapping it does nothing
		Notification notification = update();
		view(notification, R.id.Location).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No service start is queued after the click, which shows that with one location the tap
		// does nothing.
		assertNull(shadowOf(AppHost.app()).peekNextStartedService());

		view(notification, R.id.Refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Refresh queues a start, and AppHost.update runs it and waits for the new London
		// notification.
		assertEquals("London", text(AppHost.update(), R.id.Location));

		// the device in Oslo and London saved: the tap goes to the next location
		shadowOf(locationManager).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, position(59.9, 10.7, 0));
		LocationManager.getInstance(app).saveLocations(true, true, "London", false, "", false, "");
		// With Selected set to 1 the device position, named Oslo, is expected first. Each Location
		// tap then moves to the other location, wrapping from London back to Oslo.
		prefs.edit().putInt("Selected", 1).commit();
		notification = update();
		assertEquals("Oslo", text(notification, R.id.Location));
		view(notification, R.id.Location).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		notification = AppHost.update();
		assertEquals("London", text(notification, R.id.Location));
		view(notification, R.id.Location).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Oslo", text(AppHost.update(), R.id.Location));
	}

	@Test
	public void nextUpdateAndWhenNoneRuns() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		prefs.edit().putString("Frequency_Selection", "30").commit();
		long start = System.currentTimeMillis();
		update();
		long next = alarms.peekNextScheduledAlarm().triggerAtTime;
		// 30 minutes is 1,800,000 ms. Bounding the time by both the start and now allows for
		// however long the fetch took.
		assertTrue(next >= start + 30 * 60000 && next <= System.currentTimeMillis() + 30 * 60000);
		Intent alarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		// The alarm fires ManualStartServiceReceiver, the same entry point a manual update uses.
		assertEquals(ManualStartServiceReceiver.class.getName(), alarm.getComponent().getClassName());

		prefs.edit().putBoolean("Enable", false).commit();
		ManualStartServiceReceiver.manualUpdate(app);
		// A 2-second wait is enough here, since no notification is expected while Enable is false.
		assertNull(AppHost.update(2000));
		prefs.edit().putBoolean("Enable", true).commit();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ManualStartServiceReceiver.manualUpdate(app);
		// With no active network, an update is also expected to post nothing.
		assertNull(AppHost.update(2000));
	}

	@Test
	public void aStalePositionIsRefreshed() throws Exception {
		assertEquals("London", text(update(), R.id.Location));
		LocationManager.getInstance(app).saveLocations(true, false, "", false, "", false, "");
		// With only the device position in use and its last fix two hours old, the service is
		// expected to wait for a fresh fix rather than use this one.
		shadowOf(locationManager).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, position(51.5, -0.1, 2 * 3600000));
		ManualStartServiceReceiver.manualUpdate(app);
		((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		AppHost.runStartedServices();
		long end = System.currentTimeMillis() + 30000;
		while (AppHost.notification() == null && System.currentTimeMillis() < end) {
			// Oslo is simulated on every pass because simulateLocation reaches only listeners
			// already registered, and the service may register its listener only after its thread
			// starts.
			shadowOf(locationManager).simulateLocation(position(59.9, 10.7, 0));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Oslo", text(AppHost.notification(), R.id.Location));
	}

	@Test
	public void windSectorsAndNoErrorBeforeAFetch() {
		prefs.edit().putString("WindUnits", "kmh").commit();
		select("Atlantis");
		// For Atlantis the update is expected to show the error text LOCATION_NOT_FOUND.
		assertEquals("LOCATION_NOT_FOUND", text(update(), R.id.ErrorText));
		WeatherContainer.getInstance().setup(app);
		// After WeatherContainer.setup, a rebuild without any fetch is expected to show no error
		// text.
		assertNull(text(rebuild("Details", "WindSpeed"), R.id.ErrorText));

		// A one-element array is used because the lambda can capture only effectively final
		// locals, while the loop must change the direction it returns.
		final int[] direction = new int[1];
		// The proxy gives direction[0] for getWindDirection, weather_na for other int methods and
		// false for boolean ones. Everything else returns "10", which shows as a 10 km/h speed.
		WeatherContainer.getInstance().mWP = (WeatherProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WeatherProvider.class }, (proxy, method, args) -> {
					if (method.getName().equals("getWindDirection")) return direction[0];
					if (method.getReturnType() == int.class) return R.drawable.weather_na;
					if (method.getReturnType() == boolean.class) return false;
					return "10";
				});
		// Sectors are 45° wide and centred on the compass points, with boundaries between 22 and
		// 23, 67 and 68, and so on. 338 to 359 wrap back to N, and -1 gets no direction at all.
		int[] degrees = { -1, 0, 22, 23, 67, 68, 112, 113, 157, 158, 202, 203, 247, 248, 292, 293, 337, 338, 359 };
		String[] sectors = { "", " N", " N", " NE", " NE", " E", " E", " SE", " SE", " S", " S", " SW", " SW", " W", " W", " NW", " NW", " N", " N" };
		prefs.edit().putString("Details", "WindSpeedDirection").commit();
		for (int i = 0; i < degrees.length; i++) {
			direction[0] = degrees[i];
			assertEquals(degrees[i] + "°", "10 km/h" + sectors[i], text(rebuild("Details", "WindSpeedDirection"), R.id.Details));
		}
		// Restores Details to WindSpeed after the loop.
		prefs.edit().putString("Details", "WindSpeed").commit();
	}
}
