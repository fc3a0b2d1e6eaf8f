/*
 * Runs one weather refresh for each start. It first checks the Enable preference and re-arms the
 * alarm that will start it again. When online, a worker thread asks the shared WeatherContainer
 * for the weather and then draws the notification from whatever that container holds. Layout,
 * icon, priority and tap targets are read from the default shared preferences at draw time, so a
 * bound client can redraw to pick up changed settings without a new fetch. The alarm and the
 * notification's Refresh and location views all come back into this service through
 * ManualStartServiceReceiver.
 */
package com.zalvolia.NotificationWeather;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.zalvolia.Exceptions.LocationTooOldException;
import com.zalvolia.utils.LocationUtils.LocationManager;
import com.zalvolia.utils.NWLogger;
import com.zalvolia.utils.Utilities;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the weather through WeatherContainer and shows it in one notification, laid out by the
 * appearance settings. Every start runs one update off the main thread and sets the alarm for the
 * next one; PrefFragment binds to it to rebuild or cancel the notification.
 */
public class NotificationWeatherService extends Service {

	public static final String TAG = "NotificationWeatherService";
	/**
	 * Both notify and cancel use this one ID, so each new build replaces the shown notification
	 * and cancel removes it.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * How long an update waits for a fresh position when the last known one is too old.
	 */
	static final long FRESH_LOCATION_TIMEOUT_SECONDS = 30;

	/**
	 * Hands in-process clients the service object itself, so they can call
	 * BuildAndDespatchNotification or cancelActiveNotification directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Set in onCreate, which the system runs before onStartCommand; every other method here reads
	 * preferences and the logger through these fields.
	 */
	SharedPreferences mySharedPreferences;
	NWLogger NWLog;

	public class LocalBinder extends Binder {
		public NotificationWeatherService getService() {
			return NotificationWeatherService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		NWLog = NWLogger.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Enable defaults to true. When it is off, no alarm is set, so the chain of timed updates
		// stops until something starts the service again.
		if (mySharedPreferences.getBoolean("Enable", true)) {
			// The alarm is set before the online check, so an offline start still schedules the
			// next attempt.
			setNextUpdate();
			if (Utilities.isOnline(this)) {
				// onStartCommand runs on the main thread, so the network fetch and the wait for a
				// location in getFreshLocation must run elsewhere.
				new Thread(new Runnable() {
					@Override
					public void run() {
						UpdateWeather();
					}
				}).start();
			} else {
				NWLog.i(TAG, "Not online, no update");
			}
		}
		// A killed service is not restarted by the system; the alarm set above brings the next
		// run.
		return START_NOT_STICKY;
	}

	/**
	 * The first attempt passes null and lets the container find a position itself. Only
	 * LocationTooOldException leads to a second attempt with a newly requested position. If that
	 * attempt fails the same way, the failure is just logged. The notification is built in every
	 * case, so it shows whatever the container then holds, error text included.
	 */
	void UpdateWeather() {
		WeatherContainer weatherContainer = WeatherContainer.getInstance();
		weatherContainer.setup(this);
		try {
			try {
				weatherContainer.getWeather(null);
			} catch (LocationTooOldException e) {
				NWLog.i(TAG, "Position too old, asking for a fresh one");
				// Blocks this worker thread for up to FRESH_LOCATION_TIMEOUT_SECONDS; if no fix
				// arrives, the retry again passes null.
				weatherContainer.getWeather(getFreshLocation());
			}
		} catch (LocationTooOldException e) {
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		}
		BuildAndDespatchNotification();
	}

	/**
	 * Asks android's location service for one new position and waits for it; null when none came.
	 */
	Location getFreshLocation() {
		// A one-element array lets the anonymous listener hand the position back, since captured
		// locals must be effectively final.
		final Location[] fresh = new Location[1];
		// Counted down once by the first delivered position; the waiting thread uses it to know a
		// result is in fresh[0].
		final CountDownLatch latch = new CountDownLatch(1);
		android.location.LocationManager locationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Callbacks are delivered on the main looper because the calling worker thread has no
			// looper of its own.
			locationManager.requestSingleUpdate(android.location.LocationManager.NETWORK_PROVIDER, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					fresh[0] = location;
					latch.countDown();
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
			// The return value is ignored, so a 30 s timeout simply leaves fresh[0] null. This
			// must not run on the main thread: the callback is queued there, so waiting there
			// could only end by timeout.
			latch.await(FRESH_LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (Exception e) {
			NWLog.e(TAG, Utilities.StackTraceToString(e));
		}
		return fresh[0];
	}

	/**
	 * Frequency_Selection is stored as text and defaults to "60"; for example "30" arms the alarm
	 * at now + 30 × 60 × 1000 = 1,800,000 ms. A value that is not a number makes parseLong throw.
	 */
	void setNextUpdate() {
		long minutes = Long.parseLong(mySharedPreferences.getString("Frequency_Selection", "60"));
		// The same component and request code 0 give the same PendingIntent each time, so setting
		// it again replaces the earlier alarm rather than adding one.
		PendingIntent update = PendingIntent.getBroadcast(this, 0, new Intent(this, ManualStartServiceReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the broadcast comes when the device is next awake after
		// that time.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + minutes * 60 * 1000, update);
	}

	/**
	 * Reads only the container and the preferences and does no fetching, so it can redraw from the
	 * last result at any time.
	 */
	public void BuildAndDespatchNotification() {
		WeatherContainer weatherContainer = WeatherContainer.getInstance();

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_main);
		views.setTextViewText(R.id.Location, weatherContainer.getLocation());
		views.setTextViewText(R.id.Current_Temp, weatherContainer.getTemprature());
		views.setTextViewText(R.id.Current_Condition, weatherContainer.getCurrentCondition());
		views.setTextViewText(R.id.Forcast, weatherContainer.getDailyForcast());
		views.setTextViewText(R.id.Update_Time, weatherContainer.getUpdateTime());
		views.setImageViewResource(R.id.Condition_Icon, weatherContainer.getConditionImage());
		String error = weatherContainer.getError();
		// The error row is hidden when the error is null or empty.
		if (error != null && error.length() > 0) {
			views.setTextViewText(R.id.ErrorText, error);
			views.setViewVisibility(R.id.ErrorText, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.ErrorText, View.GONE);
		}

		// Details defaults to WindSpeed, and any value other than the two named ones also shows
		// wind speed alone.
		String details = mySharedPreferences.getString("Details", "WindSpeed");
		if (details.equals("WindChill")) {
			views.setTextViewText(R.id.Details, weatherContainer.getWindchill());
		} else if (details.equals("WindSpeedDirection")) {
			// Speed and direction are joined with no separator between them.
			views.setTextViewText(R.id.Details, weatherContainer.getWindSpeed() + weatherContainer.getWindDirection());
		} else {
			views.setTextViewText(R.id.Details, weatherContainer.getWindSpeed());
		}

		// Forecast defaults to off. When on, days 2 to 6 are nested into the R.id.Forecast
		// container of the main layout.
		if (mySharedPreferences.getBoolean("Forecast", false)) {
			RemoteViews forecast = new RemoteViews(getPackageName(), R.layout.notification_extended_forecast);
			forecast.setTextViewText(R.id.Day2, weatherContainer.getDay2Name());
			forecast.setImageViewResource(R.id.Day2Icon, weatherContainer.getDay2Icon());
			forecast.setTextViewText(R.id.Day2_Temp, weatherContainer.getDay2Forcast());
			forecast.setTextViewText(R.id.Day3, weatherContainer.getDay3Name());
			forecast.setImageViewResource(R.id.Day3Icon, weatherContainer.getDay3Icon());
			forecast.setTextViewText(R.id.Day3_Temp, weatherContainer.getDay3Forcast());
			forecast.setTextViewText(R.id.Day4, weatherContainer.getDay4Name());
			forecast.setImageViewResource(R.id.Day4Icon, weatherContainer.getDay4Icon());
			forecast.setTextViewText(R.id.Day4_Temp, weatherContainer.getDay4Forcast());
			forecast.setTextViewText(R.id.Day5, weatherContainer.getDay5Name());
			forecast.setImageViewResource(R.id.Day5Icon, weatherContainer.getDay5Icon());
			forecast.setTextViewText(R.id.Day5_Temp, weatherContainer.getDay5Forcast());
			forecast.setTextViewText(R.id.Day6, weatherContainer.getDay6Name());
			forecast.setImageViewResource(R.id.Day6Icon, weatherContainer.getDay6Icon());
			forecast.setTextViewText(R.id.Day6_Temp, weatherContainer.getDay6Forcast());
			views.addView(R.id.Forecast, forecast);
		}

		// Request code 1 keeps this PendingIntent apart from the alarm's, which uses code 0 and
		// the same intent.
		views.setOnClickPendingIntent(R.id.Refresh, PendingIntent.getBroadcast(this, 1,
				new Intent(this, ManualStartServiceReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		// Switching is offered only with two or more enabled locations; otherwise the location
		// view gets no click action.
		if (LocationManager.getInstance(this).getEnabledLocationCount() > 1) {
			views.setOnClickPendingIntent(R.id.Location, PendingIntent.getBroadcast(this, 2,
					new Intent(this, ManualStartServiceReceiver.class).setAction(ManualStartServiceReceiver.ACTION_SWITCH_LOCATION),
					PendingIntent.FLAG_UPDATE_CURRENT));
		}

		Intent launch = null;
		// Falls back to this app's activity when the option is off, the stored package name is
		// empty, or that package has no launch intent.
		if (mySharedPreferences.getBoolean("LaunchExternalApp", false)) {
			launch = getPackageManager().getLaunchIntentForPackage(mySharedPreferences.getString("Application", ""));
		}
		if (launch == null) {
			launch = new Intent(this, NotificationWeatherActivity.class);
		}

		// An emergency forces maximum priority whatever the Priority preference says; that
		// preference is text, and its default "0" is the default priority. Hiding from the lock
		// screen uses secret visibility. The notification stays ongoing unless Dismiss is set.
		Notification.Builder builder = new Notification.Builder(this)
				.setContent(views)
				.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT))
				.setPriority(weatherContainer.isEmergency() ? Notification.PRIORITY_MAX : Integer.parseInt(mySharedPreferences.getString("Priority", "0")))
				.setVisibility(mySharedPreferences.getBoolean("ShowOnLockScreen", true) ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET)
				.setOngoing(!mySharedPreferences.getBoolean("Dismiss", false));

		// Notification_Icon picks the condition image, a temperature number, or a transparent icon
		// for any other value.
		String icon = mySharedPreferences.getString("Notification_Icon", "Icon");
		if (icon.equals("Icon")) {
			builder.setSmallIcon(weatherContainer.getConditionImage());
		} else if (icon.equals("Temperature")) {
			// the level-list holds -50 to 150 degrees at levels 0 to 200
			int temperature = Integer.parseInt(weatherContainer.mWP.getCurrentTemp(weatherContainer.mFahrenheit));
			// For example, 23 degrees gives level 73, −60 is clamped to level 0, and 180 is
			// clamped to level 200.
			builder.setSmallIcon(R.drawable.temperatures, Math.max(0, Math.min(200, temperature + 50)));
		} else {
			builder.setSmallIcon(R.drawable.transparent);
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Removes only this service's notification, by the shared ID.
	 */
	public void cancelActiveNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
