// Plain stand-in for Google Analytics v3 (an analytics service, not rebuilt): the app's tracker,
// logging each hit and each activity start and stop.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {
	static EasyTracker instance;

	EasyTracker() {
		super("app");
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i("GAv3", "Activity start: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("GAv3", "Activity stop: " + activity.getClass().getSimpleName());
	}
}
