/*
 * Builds the preference screen from R.xml.preferences, swaps in four provider entries when
 * AppOfTheDay reports true, hides the "Hidden" group and shows the app's version name. From
 * onStart to onStop it listens for preference changes and binds to NotificationWeatherService
 * through mConnection, which sets mBounded and mServer. The listener picks an action from the
 * changed key. Location and API-key changes start a weather update. Display settings rebuild the
 * notification through the bound service. "Enable" either updates or cancels the notification.
 * onStop unregisters the listener and unbinds in the same pass, so these actions only run while
 * the fragment is started.
 */
package com.zalvolia.NotificationWeather.Fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvolia.NotificationWeather.ManualStartServiceReceiver;
import com.zalvolia.NotificationWeather.NotificationWeatherService;
import com.zalvolia.NotificationWeather.R;
import com.zalvolia.NotificationWeather.WeatherContainer;
import com.zalvolia.preference.SummaryListPreference;
import com.zalvolia.utils.AppOfTheDay;
import com.zalvolia.utils.NWLogger;

public class PrefFragment extends PreferenceFragment {
	
	SharedPreferences mySharedPreferences;
	/**
	 * Kept in a field so the same instance can be unregistered in onStop; SharedPreferences holds
	 * its listeners weakly, so this reference also keeps the listener alive.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener mChangeListener;
	/**
	 * true from onServiceConnected until onServiceDisconnected or onStop; code that calls mServer
	 * checks this flag first.
	 */
	boolean mBounded = false;
	private static NotificationWeatherService mServer;
	NWLogger NWLog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		NWLog = NWLogger.getInstance(getActivity().getApplicationContext());

		addPreferencesFromResource(R.xml.preferences);
		
		// The entries are the names shown to the user and the values are the codes stored under
		// "Provider", paired by index, so "FIO" is the code the listener checks to ask for an API
		// key.
		if (AppOfTheDay.isAppOfTheDay(getActivity())){
			// change the summary list preference entries/values
			SummaryListPreference provider = (SummaryListPreference) findPreference("Provider");
			
			CharSequence[] entries = { "Open Weather Map", "Yahoo! Weather", "World Weather Online",
					"Forecast.io" };
			
			CharSequence[] values = { "OWM", "YAHOO", "WWO",
					"FIO" };
			provider.setEntries(entries);
			provider.setEntryValues(values);
		}
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		
		//hide the hidden group
		PreferenceGroup preferenceGroup= (PreferenceGroup) findPreference("Hidden");
		// findPreference returns null when no preference has that key, so the group is removed
		// only if the XML defines it.
		if  (preferenceGroup != null){
			preferenceScreen.removePreference(preferenceGroup);
		}
		
		//Set Version info
		Preference versionPref = findPreference("Version");
		if (versionPref != null) {
			try {
				// If either exception is caught, the Version summary stays as defined in the XML.
				PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				String version = pInfo.versionName;
				versionPref.setSummary(version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {

				e.printStackTrace();
			}

		}
	}

	@Override
	public void onStart() {

		super.onStart();
		
		Log.i("PrefFragment", "OnStart");

		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		mChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

				NWLog.i("Preferences Changed", "Preferences Changed");
				NWLog.i("Connected to server", "connected: "+Boolean.toString(mBounded) +  " "+ Boolean.toString(mServer != null));

			// compareToIgnoreCase(...) == 0 tests case-insensitive equality. Changes to
			// Frequency_Selection are ignored here, and keys not listed in the branches below do
			// nothing.
			if (key.compareToIgnoreCase("Frequency_Selection") != 0) {
					if (key.compareToIgnoreCase("AutoDetect") == 0
							|| key.compareToIgnoreCase("LocationPref") == 0
							|| key.compareToIgnoreCase("ForecastIOAPIKey") == 0) {
						UpdateNow();
					} else if (key.compareToIgnoreCase("Provider") == 0) {
						// An unset provider counts as "OWM". Switching to "FIO" starts no update;
						// the key dialog opens instead, and a later change to ForecastIOAPIKey
						// starts the update through the branch above.
						if (mySharedPreferences.getString("Provider", "OWM").equalsIgnoreCase("FIO")) {
							requestFioApiKey(mySharedPreferences);
						} else {
							UpdateNow();
						}

					} else if (key.compareToIgnoreCase("TempUnits") == 0
							|| key.compareToIgnoreCase("WindUnits") == 0
							|| key.compareToIgnoreCase("Forecast") == 0
							|| key.compareToIgnoreCase("Notification_Icon") == 0
							|| key.compareToIgnoreCase("Details") == 0
							|| key.compareToIgnoreCase("TimeFormat") == 0
							|| key.compareToIgnoreCase("Priority") == 0
							|| key.compareToIgnoreCase("ShowOnLockScreen") == 0
							|| key.compareToIgnoreCase("HourFormat") == 0
							|| key.compareToIgnoreCase("Dismiss") == 0
							|| key.compareToIgnoreCase("Application") == 0
							|| key.compareToIgnoreCase("LaunchExternalApp") == 0
							|| key.compareToIgnoreCase("primary") == 0
							|| key.compareToIgnoreCase("secondary") == 0) {

						if (key.compareToIgnoreCase("Notification_Icon") == 0) {
							// Choosing "None" opens a warning. Continue stores Priority "-2", and
							// Back puts the icon back to "Temperature". Each commit fires this
							// listener again: the Priority change rebuilds the notification, and
							// "Temperature" does not reopen the dialog.
							if (mySharedPreferences.getString("Notification_Icon", "None").equalsIgnoreCase("None")) {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
								alertDialog.setTitle(getResources().getString(R.string.WarningTitle));
								alertDialog.setMessage(getResources().getString(R.string.WarningContent));
								alertDialog.setPositiveButton(getResources().getString(R.string.WarningContinueButton),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											SharedPreferences.Editor prefEditor = mySharedPreferences.edit();
											prefEditor.putString("Priority", "-2");
											prefEditor.commit();
										}
									});
								alertDialog.setNegativeButton(getResources().getString(R.string.WarningBackButton),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											SharedPreferences.Editor prefEditor = mySharedPreferences.edit();
											prefEditor.putString("Notification_Icon", "Temperature");
											prefEditor.commit();
											dialog.cancel();
										}
									});
								alertDialog.show();
							}
						}
						// Rebuilds only when the service is bound and the WeatherContainer is set
						// up; otherwise nothing is redrawn here.
						if (mBounded && WeatherContainer.getInstance().isSetup()) {
							//just load the settings in there incase this has been changed.
							WeatherContainer.getInstance().LoadDegreeSettings();
							mServer.BuildAndDespatchNotification();
						}

					} else if (key.compareToIgnoreCase("DebugMode") == 0) {

					} else if (key.compareToIgnoreCase("Enable") == 0) {
						// Acts only while bound: true starts an update and false cancels the
						// active notification through the service.
						if (mBounded) {
							if (mySharedPreferences.getBoolean("Enable", true)) {
								UpdateNow();
							}else{
								mServer.cancelActiveNotification();	
							}
						}
					}
				}
			}
		};

		mySharedPreferences.registerOnSharedPreferenceChangeListener(mChangeListener);

		Intent mIntent = new Intent(getActivity().getApplicationContext(), NotificationWeatherService.class);
		// BIND_AUTO_CREATE creates the service if needed. The connection arrives later through
		// mConnection, so changes made right after onStart may still see mBounded as false.
		getActivity().bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Shows a dialog with the local asset page in a WebView. Continue opens the registration page
	 * in an external activity, and Cancel closes the dialog. No key is stored here.
	 */
	protected void requestFioApiKey(SharedPreferences sharedPreferences) {
		
		Context mContext=getActivity();
		// require the forecastio api key
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle(R.string.forecastio_title);

		final WebView mWebView = new WebView(mContext);
		mWebView.loadUrl("file:///android_asset/forecast_register.html");
		// Returning true after loading the URL into the same view keeps followed links inside the
		// dialog instead of handing them to another app.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		alert.setView(mWebView);
		
		alert.setPositiveButton(R.string.forecastio_continue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String url = "https://developer.forecast.io/register";
				// ACTION_VIEW with the registration URL lets the system pick an app that can show
				// web pages.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
		alert.show();

		
	}
	
	ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBounded = false;
			mServer = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBounded = true;
			// The cast expects NotificationWeatherService's own LocalBinder; any other IBinder
			// would throw ClassCastException.
			NotificationWeatherService.LocalBinder mLocalBinder = (NotificationWeatherService.LocalBinder) service;
			mServer = mLocalBinder.getService();

		}
	};

	@Override
	public void onStop() {

		super.onStop();
		Log.i("PrefFragment", "OnStop");

		// The listener is removed before unbinding, so no preference callback runs after mServer
		// is cleared below.
		mySharedPreferences.unregisterOnSharedPreferenceChangeListener(mChangeListener);

		// mBounded and mServer are cleared here because unbindService does not trigger
		// onServiceDisconnected. The binding made in onStart is released even before it connects.
		getActivity().unbindService(mConnection);
		mBounded = false;
		mServer = null;
	}

	/**
	 * Starts UpdateWeather on the thread pool; the preference listener calls this for keys that
	 * need fresh weather.
	 */
	public void UpdateNow() {
		Log.i("UpdateNow", "Updating weather");
		new UpdateWeather().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private class UpdateWeather extends AsyncTask<Void, Void, Long> {

		// Taken on the main thread, since the fragment may be detached when the task runs.
		final Context context = getActivity().getApplicationContext();

		protected void onPreExecute() {
		}

		protected Long doInBackground(Void... unused) {

			// mServer is checked when the task runs, not when it was queued; if onStop has cleared
			// it by then, no update happens. The result is always null.
			if (mServer != null) {
				ManualStartServiceReceiver.manualUpdate(context);
			}
			return null;

		}

		protected void onPostExecute(Long result) {
		}
	}

}
