/*
 * Keeps four location slots in the default SharedPreferences, together with the number of the
 * selected slot, stored under "Selected". Slot 1 stands for GPS, and slots 2 to 4 each hold a
 * saved name and an enabled flag. saveLocations writes the flags and names, and loadLocations
 * reads them back into fields; each public reader calls loadLocations first, so the fields match
 * what is stored. switchSelected advances the stored selection. getSelectedLocation moves the
 * stored selection to an enabled slot and turns it into a name, with null standing for GPS. Every
 * preferences lookup uses the context given to the latest getInstance call.
 */
package com.zalvolia.utils.LocationUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class LocationManager {

	/**
	 * A single shared instance; getInstance replaces mContext on every call, so the context of the
	 * most recent caller is the one used.
	 */
	private static LocationManager instance;

	private static Context mContext;
	
	/**
	 * Refreshed by saveLocations and loadLocations; the other methods read it only after calling
	 * loadLocations.
	 */
	SharedPreferences preferences;
	
	String LocationName2, LocationName3, LocationName4;

	boolean gpsEn, locEn2, locEn3, locEn4;
	
	int selectedLocation;
	
	public static LocationManager getInstance(Context context) {

		if (instance == null) {
			instance = new LocationManager();
		}
		mContext = context;
		return instance;
	}
	
	/**
	 * Moves "Selected" to the next slot, wrapping 4 to 1, and skips disabled slots by saving and
	 * recursing. When every slot is disabled the selection stays as it is.
	 */
	public void switchSelected(){
		loadLocations();
		// With no slot enabled, the recursion below could never reach an enabled slot, so the
		// method returns here and leaves "Selected" unchanged.
		if (!gpsEn && !locEn2 && !locEn3 && !locEn4) return;
		
		//switch selection
		int locSelected = preferences.getInt("Selected", 1);
		// Example: stored 2, with only slots 1 and 4 enabled. Slot 3 is disabled, so 3 is saved
		// and the method recurses; the next call moves to 4, which is enabled and gets saved.
		locSelected++;
		SharedPreferences.Editor editor  = preferences.edit();
		if(locSelected == 5){
			locSelected = 1;
		}
		if(locSelected == 1){
			if(!gpsEn){
				editor.putInt("Selected", locSelected);
				editor.commit();
				switchSelected();
				return;
			}
		}else if(locSelected == 2){
			if(!locEn2){
				editor.putInt("Selected", locSelected);
				editor.commit();
				switchSelected();
				return;
			}
		}else if(locSelected == 3){
			if(!locEn3){
				editor.putInt("Selected", locSelected);
				editor.commit();
				switchSelected();
				return;
			}
		}else if(locSelected == 4){
			if(!locEn4){
				editor.putInt("Selected", locSelected);
				editor.commit();
				switchSelected();
				return;
			}
		}
		
		editor.putInt("Selected", locSelected);
		editor.commit();
	}
	
	/**
	 * Returns null when slot 1 (GPS) is selected, and also when slot 1 is the fallback because no
	 * slot is enabled. Otherwise it returns the stored name, or "" if none was saved. The
	 * corrected selection goes into the field but is not written back to preferences.
	 */
	public String getSelectedLocation(){
		String selected = null;
		
		loadLocations();
		//validate selection
		selectedLocation = validateSelection(selectedLocation);
		
		if(selectedLocation == 1){
			selected = null;
		}else if(selectedLocation == 2){
			selected = LocationName2;
		}else if(selectedLocation == 3){
			selected = LocationName3;
		}else if(selectedLocation == 4){
			selected = LocationName4;
		}
		return selected;
	}
	
	/**
	 * Walks forward from the given slot to the first enabled one, up to slot 4. For example, 3
	 * with only slot 4 enabled gives 4. Past slot 4, and for 0 or out-of-range values, it walks
	 * again from slot 1; with no slot enabled it gives 1.
	 */
	private int validateSelection(int location){
		int loc = location;
		Log.i("test", ""+loc);
		if(loc == 1){
			if(gpsEn){
				return 1;
			}else{
				loc++;
			}
		} 
		if(loc == 2){
			if(locEn2){
				return 2;
			}else loc++;
		}  
		if(loc == 3){
			if(locEn3){
				return 3;
			}else loc++;
		} 
		if(loc == 4){
			if(locEn4){
				return 4;
			}
		}
		
		// start again from the GPS location
		return location == 1 ? 1 : validateSelection(1);
	}
	
	/**
	 * Leaves "Selected" alone; if the selection now points at a disabled slot, getSelectedLocation
	 * corrects it when reading. Relies on mContext, so getInstance must have been called first.
	 */
	public void saveLocations(boolean GpsEn, boolean LocEn2, String LocationName2, boolean LocEn3, String LocationName3, boolean LocEn4, String LocationName4){
		
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean("GpsEn", GpsEn);
		
		editor.putBoolean("locEn2", LocEn2);
		editor.putString("LocationName2", LocationName2);
		
		editor.putBoolean("locEn3", LocEn3);
		editor.putString("LocationName3", LocationName3);
		
		editor.putBoolean("locEn4", LocEn4);
		editor.putString("LocationName4", LocationName4);
		
		editor.commit();
	}
	
	/**
	 * Counts the enabled slots (0 to 4) from freshly loaded preferences; GPS counts as enabled
	 * when its flag was never saved.
	 */
	public int getEnabledLocationCount(){
		int count = 0;
		
		loadLocations();
		
		if(gpsEn) count++;
		if(locEn2) count++;
		if(locEn3) count++;
		if(locEn4) count++;
		
		return count;
	}
	
	private void loadLocations(){
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// The defaults are GPS on, slots 2 to 4 off with empty names, and selection 1, so before
		// anything is saved the GPS slot is selected.
		gpsEn = preferences.getBoolean("GpsEn", true);
		
		locEn2 = preferences.getBoolean("locEn2", false);
		LocationName2 = preferences.getString("LocationName2", "");
		
		locEn3 = preferences.getBoolean("locEn3", false);
		LocationName3 = preferences.getString("LocationName3", "");
		
		locEn4 = preferences.getBoolean("locEn4", false);
		LocationName4 = preferences.getString("LocationName4", "");
		
		selectedLocation = preferences.getInt("Selected", 1);
	}
}
