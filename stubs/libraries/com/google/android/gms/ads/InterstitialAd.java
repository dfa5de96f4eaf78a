// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): a full-screen ad, loaded as
// AdRequest says; show() opens a blank screen whose closing reports onAdClosed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class InterstitialAd {
	final Context context;
	String adUnitId;
	AdListener listener;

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
		Log.i("Ads", "Loading interstitial ad unit " + adUnitId);
		request.load(context, new AdRequest.Target() {
			@Override
			public AdListener listener() {
				return listener;
			}
		});
	}

	public void show() {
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
