// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): a banner view showing a blank
// ad (see AdRequest); a tap on it opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	AdListener listener;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onAdOpened();
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request.load(getContext(), new AdRequest.Target() {
			@Override
			public AdListener listener() {
				return listener;
			}
		});
	}
}
