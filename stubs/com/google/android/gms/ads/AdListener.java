package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (no ad SDK is served here). Callbacks under the names the app
 * calls: a() closed, a(int) failed to load, c() left the app, d() loaded, e() opened.
 */
public abstract class AdListener {
	public void a() {
	}

	public void a(int errorCode) {
	}

	public void c() {
	}

	public void d() {
	}

	public void e() {
	}
}
