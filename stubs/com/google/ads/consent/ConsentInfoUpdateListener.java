package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's update listener (no consent SDK is served here): a(status) on
 * success, a(message) on failure.
 */
public interface ConsentInfoUpdateListener {
	void a(ConsentStatus consentStatus);

	void a(String errorDescription);
}
