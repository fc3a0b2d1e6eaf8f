package com.zalvolia.NotificationWeather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.net.Socket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the part of the Android host that Robolectric leaves to the test: hands the real service to
 * bindService, gives the device position, runs the services that were started, and waits for the
 * update thread to post.
 */
public class AppHost {

	private static Process stub;

	/** Starts stubs/WeatherStub.java on 127.0.0.1:80 and :443 unless it is already up. */
	public static void startStub() {
		// A server already answering on both ports is reused, and no process is started.
		if (stubListening()) return;
		try {
			// The server source file is launched directly with the running JDK's java. The paths
			// are relative to the working directory.
			stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WeatherStub.java",
					"stubs/places.txt", "target/stub-keystore.jks").inheritIO().start();
			// The child process must not outlive the test JVM.
			Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
			// Polls every 100 ms for up to 60 s. On time-out it returns quietly, and later fetches
			// then fail to connect.
			long end = System.currentTimeMillis() + 60000;
			while (!stubListening() && System.currentTimeMillis() < end) Thread.sleep(100);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the stand-in server, so that no weather server can be reached. */
	public static void stopStub() throws InterruptedException {
		stub.destroy();
		// Waits for the process to exit so that both ports are closed before the next step.
		stub.waitFor();
		stub = null;
	}

	/** True once both of the stand-in's ports take connections (https starts last). */
	private static boolean stubListening() {
		// Both ports must accept. The sockets are closed again straight away.
		try (Socket http = new Socket("127.0.0.1", 80); Socket https = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Makes bindService on NotificationWeatherService connect to a real instance. */
	public static NotificationWeatherService bindRealService() {
		// The binder of this one created instance answers every bindService to that component.
		NotificationWeatherService service = Robolectric.buildService(NotificationWeatherService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), NotificationWeatherService.class), service.onBind(null));
		return service;
	}

	/** Gives the device a fresh network position, as android's location service would. */
	public static void givePosition(double latitude, double longitude) {
		Location position = new Location(LocationManager.NETWORK_PROVIDER);
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		// The fix is stamped with the current time so that it counts as fresh.
		position.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
	}

	private static Application bindsOf;
	private static int bindsSeen;

	/**
	 * Runs every started service intent, as the system would; returns how many ran. Robolectric
	 * lists each bindService among the started services too, so as many intents as there were
	 * binds since the last call are passed over (they are alike).
	 */
	public static int runStartedServices() {
		// Robolectric gives each test a new Application, so the bind count starts again at 0.
		if (bindsOf != app()) {
			bindsOf = app();
			bindsSeen = 0;
		}
		// Bound and unbound connections together count every bind ever made. The difference from
		// the last call is the number of new binds.
		int binds = shadowOf(app()).getBoundServiceConnections().size() + shadowOf(app()).getUnboundServiceConnections().size();
		int skip = binds - bindsSeen;
		bindsSeen = binds;
		int count = 0;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (skip > 0) {
				skip--;
			} else {
				// Each intent gets a newly created service. The start IDs count from 1.
				Robolectric.buildService(NotificationWeatherService.class, intent).create().startCommand(0, ++count);
			}
		}
		return count;
	}

	public static Notification notification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(NotificationWeatherService.NOTIFICATION_ID);
	}

	/** Clears the posted notification, runs the started services and waits for the new one. */
	public static Notification update() {
		return update(30000);
	}

	/** The same, waiting at most the given time (an update reaches the stand-in in well under a second). */
	public static Notification update(long wait) {
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		runStartedServices();
		long end = System.currentTimeMillis() + wait;
		while (notification() == null && System.currentTimeMillis() < end) {
			// Runs what the update thread posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Null when nothing was posted within the wait.
		return notification();
	}
}
