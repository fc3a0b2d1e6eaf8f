/*
 * Shows the app's log text and a switch that turns the "DebugMode" preference on or off.
 * onCreateView inflates the layout and starts LoadLog, which reads the log from NWLogger on a
 * worker thread and puts it into logText. It then sets the switch from the stored preference and
 * uses configureView to show either the log or the disabled image at once, with no animation.
 * Later toggles go through onCheckedChanged, which stores the new value and calls updateView to
 * cross-fade between the two views.
 */
package com.zalvolia.NotificationWeather.Fragments;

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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvolia.NotificationWeather.R;
import com.zalvolia.utils.NWLogger;

public class LogFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Set in onCreateView before LoadLog starts, because LoadLog's doInBackground reads it on a
	 * worker thread.
	 */
	NWLogger NWLog;

	ScrollView scrollView;
	
	TextView logText;

	ImageView image;


	public LogFragment() {

	}
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("onViewCreated","onViewCreated");
		super.onViewCreated(view, savedInstanceState);
  
	    // Without this call onCreateOptionsMenu is never invoked, so the menu_email items would
	    // not be added to the activity's menu.
	    setHasOptionsMenu(true);
	  
	 }

	@Override
	public void  onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      super.onCreateOptionsMenu(menu, inflater);
	      Log.i("create option menu","called");
           inflater.inflate(R.menu.menu_email, menu);
       
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_log, container, false);
		NWLog =NWLogger.getInstance(getActivity().getApplicationContext());
		logText = (TextView) rootView.findViewById(R.id.log_text);
				
		// THREAD_POOL_EXECUTOR lets the log load run in parallel with other AsyncTasks instead of
		// waiting behind them on the default serial executor.
		new LoadLog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		Switch logSwitch = (Switch) rootView.findViewById(R.id.log_switch);

		SharedPreferences mySharedPreferences =PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		// An unset preference reads as false, so a fresh install starts with the disabled image
		// showing.
		boolean debugMode = mySharedPreferences.getBoolean("DebugMode", false);
		// The checked state is restored before the listener is attached below, so this call does
		// not trigger onCheckedChanged and does not write or animate.
		logSwitch.setChecked(debugMode);
		
		if (logSwitch != null) {
			logSwitch.setOnCheckedChangeListener(this);
		}
		image = (ImageView) rootView.findViewById(R.id.log_disabled);
		scrollView = (ScrollView) rootView.findViewById(R.id.Log_ScrollView);
		
		
			//show either the log or the disabled image
			configureView(debugMode);

		return rootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// update the preferences

		SharedPreferences mySharedPreferences =PreferenceManager.getDefaultSharedPreferences( getActivity().getApplicationContext());
		SharedPreferences.Editor prefEditor = mySharedPreferences.edit();
		prefEditor.putBoolean("DebugMode", isChecked);
		// commit writes synchronously before returning; the stored value is what onCreateView
		// reads the next time the view is built.
		prefEditor.commit();
		updateView(scrollView,image,isChecked);
		
 		
	}
	/**
	 * Sets both visibilities directly, so the first layout shows the right view without a fade;
	 * updateView handles animated changes.
	 */
	private void configureView(boolean isChecked){
		if (isChecked){
			image.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		
		}else{
			scrollView.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The visible view fades out first; only when that fade ends are visibilities swapped and the
	 * other view faded in.
	 */
	private void updateView(final ScrollView scrollView, final ImageView image, boolean debugMode){

	//fade between the log and the disabled image
			
			final Animation textFadeInAnimation;
			final Animation textFadeOutAnimation;
			final Animation imageFadeInAnimation;
			final Animation imageFadeOutAnimation;
			
			// Each view gets its own fade-in and fade-out instance, so the two fades never share
			// state and each fade-out listener can start the other view's fade-in.
			imageFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
			imageFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
			textFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
			textFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
			
			imageFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {					
				@Override
				public void onAnimationStart(Animation animation) {}
		
				@Override
				public void onAnimationRepeat(Animation animation) {}
		
				@Override
				public void onAnimationEnd(Animation animation) {
					// The swap waits for the image's fade-out to finish; the scroll view is made
					// visible only then and fades in from there.
					image.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					if (textFadeInAnimation != null){
						textFadeInAnimation.reset();
						scrollView.clearAnimation();
						scrollView.startAnimation(textFadeInAnimation);
					}
				}
			});
			
			textFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {					
				@Override
				public void onAnimationStart(Animation animation) {}
		
				@Override
				public void onAnimationRepeat(Animation animation) {}
		
				@Override
				public void onAnimationEnd(Animation animation) {
					scrollView.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);
					if (imageFadeInAnimation != null){
						imageFadeInAnimation.reset();
						image.clearAnimation();
						image.startAnimation(imageFadeInAnimation);
					}
				}
			});		

			// true means the log should appear, so the image fades out first; false fades out the
			// scroll view, and the listener above shows the image.
			if (debugMode) {
				if (imageFadeOutAnimation != null){
					// reset and clearAnimation restart the fade from the beginning, even if a
					// quick second toggle arrives while an earlier fade is still running.
					imageFadeOutAnimation.reset();
					image.clearAnimation();
					image.startAnimation(imageFadeOutAnimation);
				}
			} else {
				if (textFadeOutAnimation != null){
					textFadeOutAnimation.reset();
					scrollView.clearAnimation();
					scrollView.startAnimation(textFadeOutAnimation);
				}

			}

	}
	/**
	 * Fetches the log text off the main thread and hands it to the UI thread.
	 */
	private class LoadLog extends AsyncTask<Void, Void, String> {

		String text = "";

		protected String doInBackground(Void... unused) {

			text = NWLog.getFriendlyLog();

			return text;
		}

		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, which is the thread allowed to change logText.
			logText.setText(result);
		}
	}

	

}
