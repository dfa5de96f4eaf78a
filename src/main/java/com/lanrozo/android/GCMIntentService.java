/*
 * Handles Google Cloud Messaging callbacks for the app. Message and deleted-messages callbacks
 * pass their text to MessageDisplay and to showNotification, which logs an analytics event and
 * posts a status-bar notification that opens SplashAct. Error and unregister callbacks only log
 * and display a message. On registration, the ID read back from GCMRegistrar is stored in
 * UserRegistration.regId, from which UserRegistration later sends it to the server.
 */
package com.lanrozo.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.brabelor.telugunurseryrhymes.R;
import com.brabelor.telugunurseryrhymes.SplashAct;

import java.util.Date;

public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	private static void logEvent (String category, String action, String label, Long value, Context context)
	{
		// Get tracker.

		EasyTracker t = EasyTracker.getInstance(context);

		// Send the event.

		t.send(MapBuilder.createEvent(category, action, label, value).build());

	}
	private static void showNotification(Context context, String msg) {
		logEvent("Push Notification", "Push Notification Received", "Message : " + msg, null, context);
		long when = System.currentTimeMillis();

		// The current time in milliseconds, truncated to its low 32 bits, serves as both the
		// notification ID and the PendingIntent request code. Notifications posted in different
		// milliseconds therefore don't replace one another, and each keeps its own PendingIntent.
		int notificationId = (int) new Date().getTime();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				msg, when);
		Intent notificationIntent = new Intent(context, SplashAct.class);

		// CLEAR_TOP with SINGLE_TOP reuses an existing SplashAct at the top of the task instead of
		// stacking a new copy.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context,
				notificationId, notificationIntent, 0);
		RemoteViews contentView = new RemoteViews(context
				.getApplicationContext().getPackageName(),
				R.layout.custom_notification);
		contentView.setImageViewResource(R.id.notification_image,
				R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.notification_text, msg);

		notification.contentView = contentView;

		notification.contentIntent = intent;
		// Removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(notificationId, notification);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMIntentService", "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		MessageDisplay.displayMessage(context,
				message);
		showNotification(context, message);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received message");
		// Only messages whose extras carry a "payload" key are shown; others are logged and
		// dropped.
		if (intent.getExtras().containsKey("payload")) {
			String message = intent.getExtras().getString("payload");
			MessageDisplay.displayMessage(context,
					message);
			showNotification(context, message);
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		Log.v("GCMIntentService", errorId);
		MessageDisplay.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// The base class's return value decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
		MessageDisplay.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		try {
			Log.i("GCMIntentService", "Device registered: regId = "
					+ registrationId);

			MessageDisplay.displayMessage(context,
					getString(R.string.gcm_registered));
			// The ID is read back from GCMRegistrar rather than taken from the registrationId
			// argument.
			UserRegistration.regId = GCMRegistrar.getRegistrationId(this);
			Log.v("GCMIntentService", UserRegistration.regId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device unregistered");
		MessageDisplay.displayMessage(context, getString(R.string.gcm_unregistered));
		// This check only adds a log line; the callback does nothing else either way.
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i("GCMIntentService", "Ignoring unregister callback");
		}

	}
}
