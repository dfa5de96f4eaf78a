// Plain stand-in for Google Analytics v3 (an analytics service, not rebuilt): logs each hit.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
	final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i("GAv3", "Hit " + trackingId + ": " + hit);
	}
}
