package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request (no ad SDK is served here): a plain request with no targeting.
 */
public class AdRequest {

	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
