/*
 * Shows a settings screen for two location sources: a GPS checkbox and a second, named location
 * whose text field is usable only while its checkbox is checked. onCreateView fills the widgets
 * from the default shared preferences, wires the Apply button to saveLocations (which passes the
 * values to LocationManager) and starts an endless image animation. The first time the screen is
 * shown, a reminder dialog appears whose OK button stays disabled until a background task has
 * slept for two seconds. onDestroyView cancels that task. The widget fields are reassigned from
 * the given root view by both loadLocations and saveLocations.
 */
package com.zalvolia.NotificationWeather.Fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvolia.NotificationWeather.R;
import com.zalvolia.utils.LocationUtils.LocationManager;
import com.zalvolia.utils.NWLogger;

public class LocationFragment extends Fragment {
	LocationManager mLocationManager;
	/**
	 * Copies of the checkbox states, written only by saveLocations just before they are passed on.
	 */
	boolean locEn2, gpsEn;
	String LocationName2;

	CheckBox LocationEnabled2, GpsEnabled;
	EditText Location2;
	NWLogger NWLog;
	/**
	 * Shared with EnableReminderDialogOk, whose onPostExecute re-enables this dialog's positive
	 * button.
	 */
	AlertDialog reminderDialog;
	EnableReminderDialogOk enableOkButton;


	/**
	 * Preference key that records whether the reminder dialog is still due; a missing key reads as
	 * true, so the dialog shows.
	 */
	public static final String LOCATIONS_FIRST_TIME ="ShowLocationsFirstTime";
	public static final String TAG = "LocationFragment";



	public LocationFragment(){

	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	Log.d("onViewCreated", "onViewCreated");
    	super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	  @Override
	    public void onDestroyView() {	        
	        if (enableOkButton != null) {
	        	// cancel(true) interrupts the sleeping task, and a cancelled AsyncTask skips
	        	// onPostExecute, so the button of a dialog from a destroyed view is not touched.
	        	enableOkButton.cancel(true);  
	        } 	   
	        super.onDestroyView();  

	 
	    }
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_location, container, false);
		NWLog = NWLogger.getInstance(getActivity().getApplicationContext());


		loadLocations(rootView);

		Button mApply = (Button)rootView.findViewById(R.id.LocationsApply);
		mApply.setOnClickListener(new OnApplyClickedListener(rootView));

		CheckBox mLocationEnabled2 = (CheckBox)rootView.findViewById(R.id.LocationEnabled2);
		mLocationEnabled2.setOnCheckedChangeListener(new OnLocationEnabledChanged(rootView, R.id.LocationName2));

		EditText mLocation2 = (EditText)rootView.findViewById(R.id.LocationName2);
		mLocation2.setEnabled(mLocationEnabled2.isChecked());
		startAnimation(rootView);

		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean showLocationsFirstTime = mySharedPreferences.getBoolean(LOCATIONS_FIRST_TIME, true);
		// commit writes synchronously, so any view created after this one reads false and skips
		// the dialog.
		if (showLocationsFirstTime) {
			showAlert();
			SharedPreferences.Editor myEditor = mySharedPreferences.edit();
			myEditor.putBoolean(LOCATIONS_FIRST_TIME, false);
			myEditor.commit();
		}
		return rootView;
	}



	private void loadLocations(View v){
		GpsEnabled = (CheckBox)v.findViewById(R.id.GPSEnabled);
		LocationEnabled2 = (CheckBox)v.findViewById(R.id.LocationEnabled2);

		Location2 = (EditText)v.findViewById(R.id.LocationName2);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Defaults when nothing is saved: empty name, GPS on, second location off.
		Location2.setText(prefs.getString("LocationName2", ""));

		GpsEnabled.setChecked(prefs.getBoolean("GpsEn", true));
		LocationEnabled2.setChecked(prefs.getBoolean("locEn2", false));
	}

	private void saveLocations(View v) {
		GpsEnabled = (CheckBox)v.findViewById(R.id.GPSEnabled);

		LocationEnabled2 = (CheckBox)v.findViewById(R.id.LocationEnabled2);
		

		gpsEn = GpsEnabled.isChecked();

		locEn2 = LocationEnabled2.isChecked();

		Location2 = (EditText)v.findViewById(R.id.LocationName2);

		LocationName2 = Location2.getText().toString();

		// at least one location source must stay enabled
		if (!gpsEn && !locEn2)
			gpsEn = true;



		// When both boxes are cleared, gpsEn was forced to true above, but the GPS checkbox on
		// screen is left unchecked.
		mLocationManager = LocationManager.getInstance(getActivity());
		// Only the first three arguments come from this screen; the remaining four are always
		// false, empty, false and empty here.
		mLocationManager.saveLocations(gpsEn, locEn2, LocationName2, false, "", false, "");

	}
	
	private void showAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(R.string.locations_alert_title);
		alertDialog.setMessage(R.string.locations_alert_message);
		alertDialog.setPositiveButton(android.R.string.ok, null);
		reminderDialog = alertDialog.create();
		reminderDialog.show();
		// getButton returns the button only once the dialog has been shown, so this must come
		// after show().
		reminderDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		// Runs on the thread pool instead of the default serial executor. The task is kept so
		// onDestroyView can cancel it.
		enableOkButton = (EnableReminderDialogOk) new EnableReminderDialogOk().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Keeps the root view because the View passed to onClick is the button itself, while
	 * saveLocations looks its widgets up from the root.
	 */
	private class OnApplyClickedListener implements View.OnClickListener{
		
		View rootView;

		public OnApplyClickedListener(View rootView) {
			this.rootView = rootView;
		}
		@Override
		public void onClick(View v) {
			Log.i(TAG, "Working");
			saveLocations(rootView);
		}

	}
	/**
	 * Keeps one EditText, found by id at construction, enabled exactly while its checkbox is
	 * checked.
	 */
	private class OnLocationEnabledChanged implements CompoundButton.OnCheckedChangeListener {

		EditText locationEntry;

		public OnLocationEnabledChanged(View rootView, int LocationEntryId) {
			locationEntry = (EditText) rootView.findViewById(LocationEntryId);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			locationEntry.setEnabled(isChecked);

		}



	}

	/**
	 * Waits 2000 ms off the UI thread, then onPostExecute runs on the UI thread and enables the
	 * reminder dialog's OK button.
	 */
	private class EnableReminderDialogOk extends AsyncTask <Void,Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interrupt from cancel(true) lands here; the task still returns normally.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			reminderDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}

	}
    /**
     * Chains five Animation objects into a loop through their end listeners. Hand and image 1 push
     * out together. When that ends, the hand and image 1 are hidden and image 2 pushes in. Image 2
     * then pushes out alongside the hand, and image 1 pushes back in, after which the cycle
     * repeats for as long as the views exist. Each image has its own instances so that each
     * listener advances only its own step.
     */
    private void startAnimation(View rootView){
    	Animation location1PushOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
    	Animation location1PushInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
    	Animation location2PushOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
    	Animation location2PushInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
    	Animation handPushOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out_hand);
    	
    	final ImageView location1 = (ImageView) rootView.findViewById(R.id.location_image1);

    	final ImageView location2 = (ImageView) rootView.findViewById(R.id.location_image2);
    	
    	final ImageView hand = (ImageView) rootView.findViewById(R.id.location_hand);
    	

    	
    	location1PushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				hand.setVisibility(View.GONE);
				
		    	location1.setVisibility(View.GONE);

		    	location2.setVisibility(View.VISIBLE);
		    	
				if (location2PushInAnimation != null) {
					// reset rewinds the reused Animation so it plays from the start, and
					// clearAnimation detaches whatever the view was running.
					location2PushInAnimation.reset();
					location2.clearAnimation();
					location2.startAnimation(location2PushInAnimation);
				}
				
			}
		});
    	
    	location2PushInAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				

		    	location1.setVisibility(View.GONE);

		    	location2.setVisibility(View.VISIBLE);
		    	
		    	if (location2PushOutAnimation != null) {
					location2PushOutAnimation.reset();
					location2.clearAnimation();
					location2.startAnimation(location2PushOutAnimation);
				}
				
		    	if (handPushOutAnimation != null) {
		    		hand.setVisibility(View.VISIBLE);

		    		handPushOutAnimation.reset();
		    		hand.clearAnimation();
		    		hand.startAnimation(handPushOutAnimation);
				}

				
			}
		});
    	
    	
    	location2PushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				hand.setVisibility(View.GONE);
				
		    	location1.setVisibility(View.VISIBLE);

		    	location2.setVisibility(View.GONE);
		    	
				if (location1PushInAnimation != null) {
					location1PushInAnimation.reset();
					location1.clearAnimation();
					
					location1.startAnimation(location1PushInAnimation);
				}
				
			}
		});
    	
    	location1PushInAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

		    	location1.setVisibility(View.VISIBLE);

		    	location2.setVisibility(View.GONE);
		    	
		    	if (location1PushOutAnimation != null) {
					location1PushOutAnimation.reset();
					location1.clearAnimation();
					location1.startAnimation(location1PushOutAnimation);
				}
		    	
		    	if (handPushOutAnimation != null) {
		    		hand.setVisibility(View.VISIBLE);

		    		handPushOutAnimation.reset();
		    		hand.clearAnimation();
		    		hand.startAnimation(handPushOutAnimation);
				}

				
			}
		});
		
    	
    	// Starts the loop; every later step is driven by the listeners above.
    	if (handPushOutAnimation != null) {
    		hand.setVisibility(View.VISIBLE);

    		handPushOutAnimation.reset();
    		hand.clearAnimation();
    		hand.startAnimation(handPushOutAnimation);
		}

		
		if (location1PushOutAnimation != null) {
			location1PushOutAnimation.reset();
			location1.clearAnimation();
			location1.startAnimation(location1PushOutAnimation);
		}
    	
    }

}
