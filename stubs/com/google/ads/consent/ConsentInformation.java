package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the consent SDK's consent store (no consent SDK is served here). getInstance gives
 * the one instance; isRequestLocationInEeaOrUnknown tells whether the device's region is in the EEA
 * (or unknown), read from its locale since nothing here can locate it; requestConsentInfoUpdate
 * reports the status the user last chose.
 */
public class ConsentInformation {

	static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
			"FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT",
			"RO", "SK", "SI", "ES", "SE", "GB", "CH");
	static ConsentInformation instance;

	final Context context;
	final SharedPreferences store;

	ConsentInformation(Context context) {
		this.context = context;
		store = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
	}

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new ConsentInformation(context.getApplicationContext());
		return instance;
	}

	/**
	 * The Consent SDK learns this from its info request; here only the first locale's country is
	 * used, and an empty country counts as unknown.
	 */
	public boolean isRequestLocationInEeaOrUnknown() {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		String country = locale.getCountry();
		return country.isEmpty() || EEA.contains(country.toUpperCase(Locale.ROOT));
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		if (publisherIds == null || publisherIds.length == 0) {
			listener.onFailedToUpdateConsentInfo("No publisher id");
			return;
		}
		// Answers synchronously from local preferences, where the Consent SDK queries a server in
		// the background.
		listener.onConsentInfoUpdated(getStatus());
	}

	ConsentStatus getStatus() {
		return ConsentStatus.valueOf(store.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	void setStatus(ConsentStatus status) {
		store.edit().putString("status", status.name()).apply();
	}
}
