/*
 * A list preference whose entries are the launchable apps on the device, shown by label and stored
 * by package name. The two-argument constructor first puts in a single placeholder entry, then
 * starts a background task on the shared thread-pool executor. That task queries launcher
 * activities, sorts them by display label and replaces both entries and values. The one-argument
 * constructor loads nothing, so its entries stay whatever the superclass holds.
 */
package com.zalvolia.preference;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.zalvolia.NotificationWeatherLib.R;

import java.util.Collections;
import java.util.List;

public class AppSelectorPreference extends SummaryListPreference {
	
	Context context = null;
	static final String TAG = "AppSelectorPreference";
	
	public AppSelectorPreference(Context context) {
		super(context);
	}
	
	public AppSelectorPreference(Context context, AttributeSet attr){
		super(context, attr);
		
		// The task's constructor runs here on the calling thread and sets the placeholder before
		// any background work starts, so the list has one entry while loading.
		LoadAppList mLoadAppList = new LoadAppList(context);
		mLoadAppList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
	}
	
	@Override
	public int findIndexOfValue(String value) {
		return super.findIndexOfValue(value);
	}
	
	
	/**
	 * Takes the Context as its execute argument and produces no progress or result; its only
	 * output is the two setter calls on the enclosing preference.
	 */
	private class LoadAppList extends AsyncTask<Context, Void, Void> {
		
		public LoadAppList(Context context) {
			CharSequence[] names = {context.getResources().getText(R.string.AppListError)};
			// The placeholder value pairs index 0 with the error-label entry, keeping entries and
			// values the same length.
			CharSequence[] packages = {"empty"};
			AppSelectorPreference.this.setEntries(names);
			AppSelectorPreference.this.setEntryValues(packages);
		}
		
		@Override
		protected Void doInBackground(Context... context) {
			PackageManager pm = context[0].getPackageManager();
	        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
	        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        List<ResolveInfo> launchers = pm.queryIntentActivities(launcherIntent, 0);
	        // Sorting before the arrays are filled makes index i of names and packages refer to
	        // the same launcher activity.
	        Collections.sort(launchers, new ResolveInfo.DisplayNameComparator(pm));
	        CharSequence[] names =new CharSequence[launchers.size()];
	        CharSequence[] packages = new CharSequence[launchers.size()];
	        try {
	        int i = 0;
	        for(ResolveInfo item : launchers) {
	        	// A package with several launcher activities appears once per activity, so package
	        	// values can repeat.
	        	packages[i] = item.activityInfo.packageName;
		    	names[i] = item.loadLabel(context[0].getPackageManager());
	        	i ++;
	        }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        // Both arrays are replaced together so entry labels and entry values stay aligned by
	        // index.
	        AppSelectorPreference.this.setEntries(names);
	        AppSelectorPreference.this.setEntryValues(packages);
			return null;
		}
	}
		
}
