/*
 * Builds the tab bar once for each onCreate, with one fragment instance per tab swapped into a
 * single container view. The options menu's only handled action hands off to the email helper.
 */
package com.zalvolia.NotificationWeather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.zalvolia.NotificationWeather.Fragments.LocationFragment;
import com.zalvolia.NotificationWeather.Fragments.LogFragment;
import com.zalvolia.NotificationWeather.Fragments.PrefFragment;
import com.zalvolia.utils.AppOfTheDay;
import com.zalvolia.utils.Utilities;

/**
 * The launcher activity: Settings, Locations and Log as action bar tabs, Settings first. Opening
 * it asks for a weather update.
 */
public class NotificationWeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppOfTheDay.setAppOfTheDay(this);

		ActionBar actionBar = getActionBar();
		// Tabs in the action bar show only in tab navigation mode, so the mode is set before any
		// tab is added.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(actionBar, R.string.TabSettings, new PrefFragment());
		addTab(actionBar, R.string.TabLocations, new LocationFragment());
		addTab(actionBar, R.string.TabLog, new LogFragment());

		// Runs on every creation of the activity, including recreation after a configuration
		// change, so each one asks for another update.
		ManualStartServiceReceiver.manualUpdate(this);
	}

	/**
	 * The fragment is made once by the caller and reused whenever its tab is selected again.
	 * Replacing R.id.MainView already removes the previous tab's fragment, so the unselect and
	 * reselect callbacks have nothing to do. The first tab added to an empty bar becomes the
	 * selected one.
	 */
	private void addTab(ActionBar actionBar, int title, final Fragment fragment) {
		actionBar.addTab(actionBar.newTab().setText(title).setTabListener(new ActionBar.TabListener() {

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				ft.replace(R.id.MainView, fragment);
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		}));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the email item is handled here; any other item goes to the default handling.
		if (item.getItemId() == R.id.action_email) {
			Utilities.sendEmail(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
