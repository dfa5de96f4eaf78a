package com.lanrozo.android;

import android.content.Context;

/**
 * GCM receiver that routes incoming messages to {@link GCMIntentService}.
 */
public class GCMReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.lanrozo.android.GCMIntentService";
	}

}
