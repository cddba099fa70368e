package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the consent SDK's form (no consent SDK is served here): a plain dialog of the
 * offered choices. load loads it, show shows it; the choice is stored and reported to the listener.
 */
public class ConsentForm {

	final Context context;
	final URL privacyUrl;
	final ConsentFormListener listener;
	final boolean personalized, nonPersonalized;
	boolean loaded;
	AlertDialog dialog;

	ConsentForm(Builder builder) {
		context = builder.context;
		privacyUrl = builder.privacyUrl;
		listener = builder.listener;
		personalized = builder.personalized;
		nonPersonalized = builder.nonPersonalized;
	}

	/**
	 * Ready at once and reports onConsentFormLoaded synchronously, where the Consent SDK first
	 * loads its web form into a WebView.
	 */
	public void load() {
		loaded = true;
		if (listener != null)
			listener.onConsentFormLoaded();
	}

	public void show() {
		if (!loaded) {
			if (listener != null)
				listener.onConsentFormError("Consent form is not ready to be displayed.");
			return;
		}
		final List<ConsentStatus> choices = new ArrayList<ConsentStatus>();
		List<String> labels = new ArrayList<String>();
		if (personalized) {
			choices.add(ConsentStatus.PERSONALIZED);
			labels.add("Yes, show me ads that fit my interests");
		}
		if (nonPersonalized) {
			choices.add(ConsentStatus.NON_PERSONALIZED);
			labels.add("No, show me ads that are less relevant");
		}
		dialog = new AlertDialog.Builder(context)
				.setTitle("Ads and your data (" + privacyUrl + ")")
				.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						ConsentStatus status = choices.get(which);
						ConsentInformation.getInstance(context).setStatus(status);
						// Always reports userPrefersAdFree as false. The Consent SDK can report
						// true when an ad-free option is offered, and this builder has no such
						// option.
						if (listener != null)
							listener.onConsentFormClosed(status, false);
					}
				})
				.setCancelable(false)
				.create();
		dialog.show();
		if (listener != null)
			listener.onConsentFormOpened();
	}

	public static class Builder {
		final Context context;
		final URL privacyUrl;
		ConsentFormListener listener;
		boolean personalized, nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
