/*
 * Runs the app once under Robolectric and prints what a user would see, asserting nothing.
 * Command-line properties become default preferences and saved locations before the real service
 * is bound and the activity is built. One update then runs through AppHost, and an optional tap on
 * the notification triggers a second one. Finally the two remaining tabs are selected in turn, and
 * their visible texts are printed.
 */
package com.zalvolia.NotificationWeather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvolia.utils.LocationUtils.LocationManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: opens NotificationWeatherActivity as the launcher icon would, under
 * Robolectric, lets one update run and prints the Settings entries and the notification.
 * -Dpref.KEY=VALUE sets a starting preference (true/false as a boolean), -Dlocation=NAME saves and
 * selects a named location, otherwise -Dlat and -Dlon give the device position; -Dlocation2=NAME
 * adds it as a second location, and -Dtap=Refresh or -Dtap=Location taps that notification view.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		AppHost.startStub();
		Context app = AppHost.app();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Every property named pref.* becomes a preference with the prefix cut off, so
		// -Dpref.TempUnits=C stores the string "C" under TempUnits. Only the exact lowercase
		// values true and false become booleans; "True" or "30" stay strings.
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("pref.")) {
				String value = System.getProperty(name);
				if (value.equals("true") || value.equals("false")) {
					editor.putBoolean(name.substring(5), Boolean.parseBoolean(value));
				} else {
					editor.putString(name.substring(5), value);
				}
			}
		}
		// commit writes synchronously, so the values are in place before the service and the
		// activity read them.
		editor.commit();
		String named = System.getProperty("location", "");
		String second = System.getProperty("location2", "");
		// With only -Dlocation=X, X is saved as the one location and the device position is left
		// out. With only -Dlocation2=Y, the device position and Y are saved. With neither, only
		// the device position is saved.
		LocationManager.getInstance(app).saveLocations(named.isEmpty(), !named.isEmpty() || !second.isEmpty(),
				named.isEmpty() ? second : named, false, "", false, "");
		// The position defaults to 51.51, -0.13. A non-numeric -Dlat or -Dlon stops the run with a
		// NumberFormatException.
		AppHost.givePosition(Double.parseDouble(System.getProperty("lat", "51.51")),
				Double.parseDouble(System.getProperty("lon", "-0.13")));

		// Bound before the activity is built, so the activity's bindService reaches this real
		// instance.
		AppHost.bindRealService();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(NotificationWeatherActivity.class, launcher).setup().get();
		System.out.println("== " + activity.getTitle() + ": tabs " + activity.getActionBar().getTabAt(0).getText() + ", "
				+ activity.getActionBar().getTabAt(1).getText() + ", " + activity.getActionBar().getTabAt(2).getText());
		PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.MainView);
		printPreferences(settings.getPreferenceScreen());

		// Waits up to 30 seconds and yields null if nothing was posted; printNotification reports
		// that case.
		Notification notification = AppHost.update();
		printNotification(notification);
		String tap = System.getProperty("tap", "");
		if (!tap.isEmpty() && notification != null) {
			// The RemoteViews are inflated into a fresh view tree so that a real click can run.
			// Any tap value other than Location clicks Refresh.
			View views = notification.contentView.apply(app, null);
			views.findViewById(tap.equals("Location") ? R.id.Location : R.id.Refresh).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== tapped " + tap);
			printNotification(AppHost.update());
		}
		for (int tab = 1; tab <= 2; tab++) {
			activity.getActionBar().selectTab(activity.getActionBar().getTabAt(tab));
			// idleFor advances Robolectric's clock by three seconds, so delayed main-thread posts
			// run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			try {
				Thread.sleep(500); // the Log screen reads the log file off the main thread
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + activity.getActionBar().getTabAt(tab).getText());
			printTexts(activity.getFragmentManager().findFragmentById(R.id.MainView).getView());
		}
	}

	/**
	 * Prints only the screen's direct children, so a category shows its own title and summary but
	 * not its entries.
	 */
	private void printPreferences(PreferenceGroup group) {
		System.out.println("== Settings");
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			CharSequence summary = preference.getSummary();
			if (preference instanceof TwoStatePreference) {
				TwoStatePreference checkBox = (TwoStatePreference) preference;
				// For switches and checkboxes, the summary becomes on or off plus the matching
				// summaryOn or summaryOff when that is set. For example, a checked box with
				// summaryOn "Shown" prints "on, Shown".
				summary = (checkBox.isChecked() ? "on" : "off")
						+ (checkBox.isChecked() && checkBox.getSummaryOn() != null ? ", " + checkBox.getSummaryOn() : "")
						+ (!checkBox.isChecked() && checkBox.getSummaryOff() != null ? ", " + checkBox.getSummaryOff() : "");
			}
			System.out.println(preference.getTitle() + ": " + summary);
		}
	}

	private void printNotification(Notification notification) {
		if (notification == null) {
			System.out.println("== No notification is posted");
			return;
		}
		System.out.println("== Notification (priority " + notification.priority + ", ongoing "
				+ ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) + ")");
		printTexts(notification.contentView.apply(AppHost.app(), null));
	}

	private void printTexts(View view) {
		// A hidden view's whole subtree is skipped, not just the view itself.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each visible TextView prints its resource entry name and text, as in "Location: London".
		// A CompoundButton adds on or off, and a disabled view adds "(disabled)". Groups are
		// walked depth-first in child order.
		if (view instanceof TextView) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText()
					+ (view instanceof CompoundButton ? " (" + (((CompoundButton) view).isChecked() ? "on" : "off") + ")" : "")
					+ (view.isEnabled() ? "" : " (disabled)"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
