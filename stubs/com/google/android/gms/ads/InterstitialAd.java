package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's full-screen ad (no ad SDK is served here). loadAd loads it and reports
 * it loaded; isLoaded tells whether it is loaded; show shows it, which reports it opened and then
 * closed. A shown ad must be loaded again.
 */
public class InterstitialAd {

	final Handler handler = new Handler(Looper.getMainLooper());
	AdListener listener;
	String adUnitId;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// The SDK throws when no ad unit id is set; here that case reports onAdFailedToLoad(1),
		// and either result comes synchronously.
		loaded = adUnitId != null;
		if (listener != null) {
			if (loaded)
				listener.onAdLoaded();
			else
				listener.onAdFailedToLoad(1);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdOpened();
					listener.onAdClosed();
				}
			}
		});
	}
}
