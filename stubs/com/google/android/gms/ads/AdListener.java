package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (no ad SDK is served here). Callbacks under the names the app
 * calls: onAdClosed, onAdFailedToLoad, onAdLeftApplication, onAdLoaded, onAdOpened.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
