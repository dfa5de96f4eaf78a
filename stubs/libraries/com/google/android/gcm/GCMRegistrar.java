// Replacement for the GCM client library's GCMRegistrar (no registry serves that library): keeps
// the registration id in the app's own preferences and sends the registration request to Google's
// services, which are absent here, so a run plays their answer by sending intents to GCMReceiver.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public final class GCMRegistrar {
	static final String PREFERENCES = "gcm";

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString("regId", regId).commit();
	}

	/** The device here supports GCM. */
	public static void checkDevice(Context context) {
	}

	/** The manifest declares the receiver and the service. */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String senderId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		context.startService(intent);
		Log.v("GCMRegistrar", "Registering app " + context.getPackageName() + " of sender " + senderId);
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	/** Whether the registration id is registered on the app's server. */
	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean("onServer", false);
	}

	public static void onDestroy(Context context) {
		Log.v("GCMRegistrar", "onDestroy");
	}
}
