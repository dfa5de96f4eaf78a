package com.brabelor.model;

/**
 * The result of the version check: the "android" entry of the version JSON.
 */
public class VersionResult {
	ProgressInfo android;

	public ProgressInfo getAndroid() {
		return android;
	}

	public void setAndroid(ProgressInfo android) {
		this.android = android;
	}
}
