// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): a full-screen ad. No ad
// network is reachable: a load reports later on the main looper (failed without an ad unit),
// and show() opens a blank screen whose closing reports onAdClosed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	final Context context;
	String adUnitId;
	AdListener listener;
	boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = adUnitId != null && adUnitId.length() > 0;
				if (listener == null) {
					return;
				}
				if (loaded) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
		ad.show();
		if (listener != null) {
			listener.onAdOpened();
		}
	}
}
