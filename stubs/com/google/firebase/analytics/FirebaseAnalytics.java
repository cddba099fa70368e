package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the analytics SDK (no analytics SDK is served here): it sends nothing and only keeps
 * whether collection is enabled.
 */
public class FirebaseAnalytics {

	final SharedPreferences store;

	FirebaseAnalytics(Context context) {
		store = context.getSharedPreferences("analytics_stand_in", Context.MODE_PRIVATE);
	}

	public static FirebaseAnalytics getInstance(Context context) {
		// Firebase returns one shared instance, but this builds a new one on every call.
		return new FirebaseAnalytics(context.getApplicationContext());
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		store.edit().putBoolean("collection_enabled", enabled).apply();
	}
}
