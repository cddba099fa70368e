package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (no ad SDK is served here): remembers the application id.
 */
public class MobileAds {

	static String applicationId;

	/**
	 * Only stores the id; nothing is initialized.
	 */
	public static void initialize(Context context, String id) {
		applicationId = id;
	}
}
