// Plain stand-in for Firebase Analytics (an analytics service, not rebuilt): logs each event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	static FirebaseAnalytics instance;

	public static class Param {
		public static final String ITEM_NAME = "item_name";
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FA", "Logging event: " + name + " " + params);
	}
}
