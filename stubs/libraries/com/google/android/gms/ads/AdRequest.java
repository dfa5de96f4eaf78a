// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): an ad request.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/** A flag of the request, accepted as set. */
		public Builder a(boolean flag) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
