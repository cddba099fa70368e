package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's form listener (no consent SDK is served here): loaded, opened,
 * closed with the user's choice, or failed.
 */
public abstract class ConsentFormListener {
	public void onConsentFormLoaded() {
	}

	public void onConsentFormOpened() {
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String errorDescription) {
	}
}
