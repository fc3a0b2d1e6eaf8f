/*
 * Tests three parts on their own under Robolectric: the app selector preference's list of
 * launchable apps, the service alert dialog fetching a page from a local HTTP server, and the
 * app-of-the-day check. Launcher apps are registered in the shadow package manager before the
 * preference is built. The alert cases wait for background fetches by polling the main looper.
 */
package com.zalvolia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zalvolia.preference.AppSelectorPreference;
import com.zalvolia.utils.alertDialogs.ServiceAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	/**
	 * Registers an activity with a MAIN and LAUNCHER filter so it appears among launchable apps,
	 * giving both the activity and its application the label.
	 */
	void addLauncherApp(String packageName, String label) {
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		ActivityInfo activity = shadowOf(packageManager).addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		activity.applicationInfo.nonLocalizedLabel = label;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(packageManager).addIntentFilterForActivity(component, launcher);
	}

	@Test
	public void appListShowsLaunchableAppsByLabel() throws Exception {
		addLauncherApp("com.example.zebra", "Zebra");
		addLauncherApp("com.example.clock", "Clock");
		// The preference fills its lists in the background; until it finishes, the first entry
		// value is "empty", so the loop waits for up to ten seconds.
		AppSelectorPreference apps = new AppSelectorPreference(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		long end = System.currentTimeMillis() + 10000;
		while (apps.getEntryValues()[0].equals("empty") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Entries are expected in label order, with the app under test listed among the registered
		// ones.
		assertArrayEquals(new CharSequence[] { "Clock", "Notification Weather", "Zebra" }, apps.getEntries());
		assertArrayEquals(new CharSequence[] { "com.example.clock", "com.zalvolia.NotificationWeather", "com.example.zebra" },
				apps.getEntryValues());
	}

	/**
	 * Records the latest dialog first, then waits up to 50 × 40 ms, about two seconds, for a
	 * different one. It returns either way, so callers check the outcome themselves.
	 */
	void showAlert(ServiceAlertDialog dialog, String url) throws Exception {
		Dialog before = ShadowAlertDialog.getLatestDialog();
		dialog.showDialog(null, "", url);
		// the page is fetched off the main thread
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestDialog() == before; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void serviceAlertShowsOnlyTheExpectedPage() throws Exception {
		// Port 0 lets the system choose a free port, which is read back after start to build base.
		// Every path gets status 200, and only /alert serves the page the test expects the dialog
		// for.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String page = exchange.getRequestURI().getPath().equals("/alert")
					? "<html><head><title>NotificationWeatherPro</title></head><body>Service is down</body></html>"
					: "<html><head><title>Not found</title></head></html>";
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		AlertDialog alert;
		try {
			ServiceAlertDialog dialog = new ServiceAlertDialog(Robolectric.buildActivity(Activity.class).setup().get());
			showAlert(dialog, base + "/other");
			// No dialog has been shown in this test, so null means the /other page was not shown.
			assertNull(ShadowAlertDialog.getLatestDialog());
			showAlert(dialog, base + "/alert");
			AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Service alert", shadowOf(first).getTitle().toString());
			// shown again by the same dialog
			showAlert(dialog, base + "/alert");
			alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// A second show builds a new dialog instead of reusing the first; the page body is
			// loaded as data into that dialog's WebView.
			assertNotSame(first, alert);
			WebView page = (WebView) shadowOf(alert).getView();
			assertTrue(shadowOf(page).getLastLoadData().data.contains("Service is down"));
		} finally {
			server.stop(0);
		}
		// no server: nothing new is shown
		new ServiceAlertDialog(Robolectric.buildActivity(Activity.class).setup().get()).showDialog(null, "", base + "/alert");
		// With the server stopped the fetch fails, and after a second of waiting the latest dialog
		// is still the earlier one.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(alert, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void appOfTheDayStaysOffOutsideItsWindow() {
		Context app = RuntimeEnvironment.getApplication();
		// Outside its window, the check returns false and stores AppOfTheDay as false; the default
		// of true shows the key was actually written.
		assertFalse(AppOfTheDay.setAppOfTheDay(app));
		assertFalse(AppOfTheDay.isAppOfTheDay(app));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("AppOfTheDay", true));
	}
}
