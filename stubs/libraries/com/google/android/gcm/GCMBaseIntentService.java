// Replacement for the GCM client library's GCMBaseIntentService: dispatches the GCM intents to
// the app's callbacks (b: error, c: registered, d: unregistered).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				c(context, registrationId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				d(context, unregistered);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				onRecoverableError(context, error);
			} else if (error != null) {
				b(context, error);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	/** An error worth retrying; true asks for a retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected abstract void b(Context context, String errorId);

	protected abstract void c(Context context, String registrationId);

	protected abstract void d(Context context, String registrationId);
}
