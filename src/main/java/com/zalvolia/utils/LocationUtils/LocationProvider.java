/*
 * Chooses a recent cached fix from the platform LocationManager. It tries providers in the order
 * getAllProviders returns them and takes the first fix made within the last hour. If no fix
 * qualifies, it returns the caller's backupLocation; if that is null, it throws, and which
 * exception depends on whether the network provider is enabled. It reads only cached fixes and
 * never asks for new updates.
 */
package com.zalvolia.utils.LocationUtils;

import android.content.Context;
import android.location.Location;

import com.zalvolia.Exceptions.GPSProviderDisabledException;
import com.zalvolia.Exceptions.LocationTooOldException;
import com.zalvolia.Exceptions.NetworkProviderDisabledException;
import com.zalvolia.utils.NWLogger;

import java.util.Date;
import java.util.List;

public class LocationProvider {

	public static final String TAG = "LocationProvider";

	NWLogger NWLog;

	public static LocationProvider getInstance() {
		return new LocationProvider();
	}

	public Location GetLocation(Context context, Location backupLocation)
			throws LocationTooOldException,
			NetworkProviderDisabledException,
			GPSProviderDisabledException, IllegalArgumentException, SecurityException {

		NWLog = NWLogger.getInstance(context);

		Location mLocation;
		NWLog.i(TAG, "getting Location from GPS");
		android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
		List<String> providerList = locationManager.getAllProviders();

		// Provider states are read here but are checked only after no recent fix has been found.
		boolean isNetworkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        
		if(null!=providerList && providerList.size()>0){
			for (int i=0; i< providerList.size();i++){
				String prov = providerList.get(i);
				// Returns null for a provider with no cached fix; such providers are skipped.
				mLocation = locationManager.getLastKnownLocation(prov);
				if(null != mLocation){
					NWLog.d(TAG, "Location of " + prov + "is " + "Lat = "
							+ mLocation.getLatitude() + " long = "
							+ mLocation.getLongitude());

					// discard location if older than one hour.
					long t = new Date().getTime();
					long oneHourAgo = t - 3600000;
					// Both times are wall-clock milliseconds; for example, a fix taken 59 minutes
					// ago is returned, while one taken 61 minutes ago is passed over and the loop
					// moves to the next provider.
					if (oneHourAgo <= mLocation.getTime()){
						NWLog.d(TAG, "Location is not too old");
						return mLocation;
					} else {
						NWLog.d(TAG, "Location is Too old");
					}
				}
			}
		} 

		NWLog.d(TAG, "Location is too old. Trying to use the supplied location");
		if (backupLocation == null){
			// A disabled network provider is checked first. When only GPS is disabled, that is
			// just logged, and the call still ends in LocationTooOldException.
			if(!isNetworkEnabled){
				NWLog.d(TAG, "Network location provider is disabled");
				throw new NetworkProviderDisabledException();
			}else if(!isGPSEnabled){
				NWLog.d(TAG, "GPS location provider is disabled");
			}
			throw new LocationTooOldException();
		}
		else
			mLocation = backupLocation;
		
		return mLocation;
	}
}
