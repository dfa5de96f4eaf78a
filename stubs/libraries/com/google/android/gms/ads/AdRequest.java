// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): an ad request. No ad network
// is reachable: a load is answered later on the main looper with a blank ad, or with a network
// error when the device is offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {

		/** A flag of the request, accepted as set. */
		public Builder a(boolean flag) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Names the listener that hears the answer, as set when the answer comes. */
	interface Target {
		AdListener listener();
	}

	void load(Context context, final Target target) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = target.listener();
				if (listener == null) {
					return;
				}
				if (online) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}
}
