package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's form listener (no consent SDK is served here): a() loaded, b()
 * opened, a(status, adFree) closed with the user's choice, a(message) failed.
 */
public abstract class ConsentFormListener {
	public void a() {
	}

	public void b() {
	}

	public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}

	public void a(String errorDescription) {
	}
}
