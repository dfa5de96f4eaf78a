/*
 * Wraps the default SharedPreferences so that other classes and the tests, which read the same
 * store through PreferenceManager, see what it writes. Each put commits before returning. The
 * network check is passed on to UserRegistration.
 */
package com.brabelor.telugunurseryrhymes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrozo.android.UserRegistration;

/**
 * Reads and writes the default SharedPreferences, the store the other classes read through
 * PreferenceManager, and answers the network check.
 */
public class AppHelper {
	Context context;
	SharedPreferences preferences;

	public AppHelper(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void putString(String key, String value) {
		// commit() writes before it returns, so a read straight after, as the tests do, already
		// sees the value; apply() would return first and write later.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public boolean isNetworkAvailable() {
		return UserRegistration.isNetworkAvailable(context);
	}
}
