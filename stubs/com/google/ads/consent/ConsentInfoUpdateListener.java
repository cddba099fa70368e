package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's update listener (no consent SDK is served here): the status on
 * success, a message on failure.
 */
public interface ConsentInfoUpdateListener {
	void onConsentInfoUpdated(ConsentStatus consentStatus);

	void onFailedToUpdateConsentInfo(String errorDescription);
}
