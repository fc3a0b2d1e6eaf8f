/*
 * Checks that the main activity opens on the settings fragment with its provider list and a Log
 * tab, and that starting it posts a weather notification for the device position; setUp starts the
 * stub and binds the real service before each activity is built.
 */
package com.zalvolia.NotificationWeather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Notification;
import android.preference.ListPreference;
import android.widget.TextView;

import com.zalvolia.NotificationWeather.Fragments.PrefFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppHost.startStub();
		AppHost.bindRealService();
	}

	@Test
	public void opensOnSettingsWithTheProviders() {
		Activity activity = Robolectric.buildActivity(NotificationWeatherActivity.class).setup().get();
		PrefFragment settings = (PrefFragment) activity.getFragmentManager().findFragmentById(R.id.MainView);
		ListPreference provider = (ListPreference) settings.findPreference("Provider");
		// With nothing stored yet, the provider offers three codes and its summary shows the
		// display name of the OWM entry.
		assertArrayEquals(new CharSequence[] { "OWM", "YAHOO", "WWO" }, provider.getEntryValues());
		assertEquals("Open Weather Map", provider.getSummary());
		assertEquals("Log", activity.getActionBar().getTabAt(2).getText());
	}

	@Test
	public void startingPostsTheWeatherNotification() {
		// The position must be set before the activity starts, because start-up triggers the fetch
		// whose location, Oslo, is expected in the notification's R.id.Location view.
		AppHost.givePosition(59.9, 10.7);
		Robolectric.buildActivity(NotificationWeatherActivity.class).setup();
		Notification notification = AppHost.update();
		assertNotNull(notification);
		TextView location = (TextView) notification.contentView.apply(AppHost.app(), null).findViewById(R.id.Location);
		assertEquals("Oslo", location.getText().toString());
	}
}
