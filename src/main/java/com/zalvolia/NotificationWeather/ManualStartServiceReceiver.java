package com.zalvolia.NotificationWeather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvolia.utils.LocationUtils.LocationManager;

/**
 * Starts a weather update: from the alarm, the notification's Refresh and location views, and
 * the settings screen. The location view's intent first switches to the next enabled location.
 */
public class ManualStartServiceReceiver extends BroadcastReceiver {

	public static final String ACTION_SWITCH_LOCATION = "com.zalvolia.NotificationWeather.SWITCH_LOCATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the location view's intent carries this action; Refresh and the alarm send none and
		// just update.
		if (ACTION_SWITCH_LOCATION.equals(intent.getAction())) {
			LocationManager.getInstance(context).switchSelected();
		}
		// Runs after the switch, so the update already uses the newly selected location.
		manualUpdate(context);
	}

	public static void manualUpdate(Context context) {
		context.startService(new Intent(context, NotificationWeatherService.class));
	}
}
