/*
 * Drives the main activity under Robolectric through its three action-bar tabs (settings,
 * locations and log) and checks what each screen shows and writes to shared preferences. setUp
 * starts the stub, binds the real service and saves London as location 2 with position lookup off,
 * so each test starts from known state. The helpers open the activity on a tab, find the fragment
 * in R.id.MainView, wait for a service start, and press buttons on the latest dialog. They idle
 * the main looper because the screens post their work there. Waits that depend on background
 * threads poll with short sleeps and give up after ten seconds.
 */
package com.zalvolia.NotificationWeather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvolia.utils.NWLogger;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings, Locations and Log as a user reaches them through NotificationWeatherActivity's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	Context app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		AppHost.startStub();
		app = AppHost.app();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		AppHost.bindRealService();
		prefs.edit().putBoolean("GpsEn", false).putBoolean("locEn2", true).putString("LocationName2", "London").commit();
	}

	/**
	 * Builds and fully starts a new activity each time, selects the tab by index (the tests use 0
	 * for settings, 1 for locations and 2 for log) and drains the main looper so that tab's
	 * fragment is attached before the caller reads it.
	 */
	Activity open(int tab) {
		Activity activity = Robolectric.buildActivity(NotificationWeatherActivity.class).setup().get();
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(tab));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	View screen(Activity activity) {
		// The selected tab's fragment is the one in R.id.MainView; this returns its root view,
		// which is null if the fragment has no view yet.
		return activity.getFragmentManager().findFragmentById(R.id.MainView).getView();
	}

	/** Waits for PrefFragment's update task to ask the service for an update. */
	Intent startedService() throws InterruptedException {
		// Polls for up to ten seconds, idling the main looper between sleeps, because the update
		// task runs off the main thread. peek leaves the intent queued and getNext then removes
		// it, so a later call waits for a new request. If nothing arrives, it returns null and the
		// caller's assertNotNull fails.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(AppHost.app()).peekNextStartedService() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return shadowOf(AppHost.app()).getNextStartedService();
	}

	/**
	 * Acts on the latest dialog, so the caller must raise the dialog first; idling afterwards runs
	 * whatever the click posts.
	 */
	void clickDialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settings() throws Exception {
		Activity activity = open(0);
		PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.MainView);
		String[] keys = { "Enable", "Provider", "TempUnits", "WindUnits", "Frequency_Selection", "Forecast", "Notification_Icon",
				"Details", "TimeFormat", "HourFormat", "LaunchExternalApp", "Application", "Priority", "ShowOnLockScreen", "Dismiss",
				"dayLightSavigsTime", "ForecastIOAPIKey", "Version" };
		// The screen must hold exactly these keys in this order; adding, removing or reordering a
		// preference breaks the count or the loop below.
		assertEquals(keys.length, settings.getPreferenceScreen().getPreferenceCount());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], settings.getPreferenceScreen().getPreference(i).getKey());
		}
		assertEquals("1.0", settings.findPreference("Version").getSummary());
		assertEquals("1 hour", settings.findPreference("Frequency_Selection").getSummary());
		ListPreference provider = (ListPreference) settings.findPreference("Provider");
		// "FIO" is not among the entries; choosingForecastIoAsksForAKey reaches it by writing the
		// preference directly.
		assertArrayEquals(new CharSequence[] { "OWM", "YAHOO", "WWO" }, provider.getEntryValues());
		// The default of true means this passes only if start-up actually wrote AppOfTheDay as
		// false.
		assertFalse(prefs.getBoolean("AppOfTheDay", true));

		// the start asked for an update; it posts the notification
		assertEquals("London", ((TextView) AppHost.update().contentView.apply(app, null).findViewById(R.id.Location)).getText().toString());

		// Changing the provider, and then the API key, are each expected to start the service.
		// startedService removes each intent, so the second wait needs a fresh request.
		provider.setValue("WWO");
		assertEquals("World Weather Online", provider.getSummary());
		assertNotNull(startedService());
		prefs.edit().putString("ForecastIOAPIKey", "abc").commit();
		assertNotNull(startedService());

		// a unit change rebuilds the notification through the bound service
		((ListPreference) settings.findPreference("TempUnits")).setValue("F");
		// The stub's 12 °C is expected as 53°F in the rebuilt notification, which
		// AppHost.notification reads.
		assertEquals("53°F", ((TextView) AppHost.notification().contentView.apply(app, null).findViewById(R.id.Current_Temp)).getText().toString());

		((ListPreference) settings.findPreference("Notification_Icon")).setValue("None");
		// Choosing "None" for the icon raises a dialog. Confirming is expected to set Priority to
		// "-2"; declining is expected to leave the icon at "Temperature" with the temperatures
		// small icon.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("-2", prefs.getString("Priority", null));
		((ListPreference) settings.findPreference("Notification_Icon")).setValue("None");
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Temperature", prefs.getString("Notification_Icon", null));
		assertEquals(R.drawable.temperatures, AppHost.notification().getSmallIcon().getResId());

		// Turning Enable off is expected to remove the notification, and turning it back on to
		// request a new update.
		prefs.edit().putBoolean("Enable", false).commit();
		assertNull(AppHost.notification());
		prefs.edit().putBoolean("Enable", true).commit();
		assertNotNull(startedService());
	}

	@Test
	public void choosingForecastIoAsksForAKey() throws Exception {
		Activity activity = open(0);
		// Writing the preference directly, not through the ListPreference, still raises the key
		// dialog. The dialog shows the bundled registration page, and its positive button opens a
		// browser with ACTION_VIEW.
		prefs.edit().putString("Provider", "FIO").commit();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.forecastio_title), shadowOf(dialog).getTitle().toString());
		WebView page = (WebView) shadowOf(dialog).getView();
		assertEquals("file:///android_asset/forecast_register.html", shadowOf(page).getLastLoadedUrl());
		InputStream bundled = app.getAssets().open("forecast_register.html");
		assertTrue(new String(bundled.readAllBytes()).contains("API key"));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://developer.forecast.io/register"), browser.getData());
	}

	@Test
	public void locations() throws Exception {
		// Paris is written before the tab opens, so the name field must be loaded from preferences
		// rather than kept from setUp's London.
		prefs.edit().putString("LocationName2", "Paris").commit();
		Activity activity = open(1);
		AlertDialog reminder = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.locations_alert_title), shadowOf(reminder).getTitle().toString());
		// The reminder's OK button starts disabled and enables itself later; the loop polls for up
		// to ten seconds.
		Button ok = reminder.getButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(ok.isEnabled());
		long end = System.currentTimeMillis() + 10000;
		while (!ok.isEnabled() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(ok.isEnabled());

		View screen = screen(activity);
		CheckBox gps = screen.findViewById(R.id.GPSEnabled);
		CheckBox second = screen.findViewById(R.id.LocationEnabled2);
		EditText name = screen.findViewById(R.id.LocationName2);
		assertFalse(gps.isChecked());
		assertTrue(second.isChecked());
		assertEquals("Paris", name.getText().toString());
		assertTrue(name.isEnabled());
		// Unchecking slot 2 is expected to disable its name field straight away, before Apply.
		second.setChecked(false);
		assertFalse(name.isEnabled());
		// Applying with both the GPS box and slot 2 unchecked is expected to save GpsEn as true
		// and locEn2 as false.
		screen.findViewById(R.id.LocationsApply).performClick();
		assertTrue(prefs.getBoolean("GpsEn", false));
		assertFalse(prefs.getBoolean("locEn2", true));
		second.setChecked(true);
		name.setText("Oslo");
		screen.findViewById(R.id.LocationsApply).performClick();
		assertEquals("Oslo", prefs.getString("LocationName2", null));
		assertTrue(prefs.getBoolean("locEn2", false));

		// the hint: location 1 slides out with the hand, then location 2 slides in
		View location1 = screen.findViewById(R.id.location_image1);
		View location2 = screen.findViewById(R.id.location_image2);
		assertNotNull(location1.getAnimation());
		assertNotNull(screen.findViewById(R.id.location_hand).getAnimation());
		// Moving the looper clock three seconds ahead runs the hint animations to their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, location1.getVisibility());
		assertEquals(View.VISIBLE, location2.getVisibility());

		// the alert shows on the first visit only
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(0));
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		// Compares by identity: switching away and back must not create a new dialog, so the first
		// reminder stays the latest.
		assertTrue(reminder == ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void log() throws Exception {
		Activity activity = open(2);
		View screen = screen(activity);
		Switch logSwitch = screen.findViewById(R.id.log_switch);
		// Logging starts off, so the disabled notice shows and the log view is hidden. Turning the
		// switch on stores DebugMode, and after a second of looper time the two views swap.
		assertFalse(logSwitch.isChecked());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.log_disabled).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.Log_ScrollView).getVisibility());
		logSwitch.setChecked(true);
		assertTrue(prefs.getBoolean("DebugMode", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, screen.findViewById(R.id.log_disabled).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Log_ScrollView).getVisibility());

		// Written after DebugMode is on, since the logger writes nothing without it. Reopening the
		// tab reloads the log, and the loop polls because the text fills in later.
		NWLogger.getInstance(app).i("ScreensTest", "hello log");
		activity = open(2);
		TextView logText = screen(activity).findViewById(R.id.log_text);
		long end = System.currentTimeMillis() + 10000;
		while (!logText.getText().toString().contains("hello log") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The friendly log shows each entry as the tag, a space and comma, then the message.
		assertTrue(logText.getText().toString().contains("ScreensTest ,hello log"));

		// The email action is expected to start a chooser wrapping an ACTION_SEND intent whose
		// stream is the log file.
		shadowOf(activity).clickMenuItem(R.id.action_email);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(NWLogger.getFilePath(), new java.io.File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
	}
}
