package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's status (no consent SDK is served here).
 */
public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
