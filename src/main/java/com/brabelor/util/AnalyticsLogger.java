package com.brabelor.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrozo.android.UserRegistration;

/**
 * Hands out the analytics instance and answers the network check.
 */
public class AnalyticsLogger {
	Context context;

	public AnalyticsLogger(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		return UserRegistration.isNetworkAvailable(context);
	}

	public FirebaseAnalytics getFirebaseAnalytics() {
		return FirebaseAnalytics.getInstance(context);
	}
}
