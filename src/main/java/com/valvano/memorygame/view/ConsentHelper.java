/*
 * Keeps the SHOW_PERSONALIZED_ADS preference in step with the ads consent SDK.
 * requestConsentUpdate fetches the consent status: PERSONALIZED stores true, NON_PERSONALIZED and
 * a failed update store false, and UNKNOWN either opens the consent form, for an EEA or unknown
 * location, or stores true. showConsentDialog builds a form offering both ad options, loads it,
 * shows it once loaded, and stores the user's choice when it closes; a form error stores false.
 * initialize also sets up CardDrawableFactory with the activity.
 */
package com.valvano.memorygame.view;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * initialize must be called first, because every other method reads the activity.
 */
public class ConsentHelper {

	private GameActivity activity;
	/**
	 * Assigned in showConsentDialog before load, and shown only from its loaded callback, so
	 * showForm never runs before it exists.
	 */
	private ConsentForm consentForm;

	private void allowPersonalizedAds(){
		PrefsStore.put(PrefKey.SHOW_PERSONALIZED_ADS, true);
	}
	
	private void showForm(){
		consentForm.show();
	}
	
	private void denyPersonalizedAds(){
		PrefsStore.put(PrefKey.SHOW_PERSONALIZED_ADS, false);
	}
	
	public void initialize(GameActivity activity){
		this.activity = activity;
		CardDrawableFactory.init(activity);
	}

	public boolean needsConsent(){
		return ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();
	}

	public void showConsentDialog(){
		// If the URL fails to parse, the exception is printed and null is passed to the builder.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://privacy.example/policy");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		consentForm = new ConsentForm.Builder(activity, privacyUrl).withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormLoaded() {
				showForm();
			}

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				// When the user prefers ad-free, nothing is written; otherwise UNKNOWN is stored
				// the same as NON_PERSONALIZED.
				if(!userPrefersAdFree){
					switch(consentStatus){
					case UNKNOWN:
						denyPersonalizedAds();
						break;
					case NON_PERSONALIZED:
						denyPersonalizedAds();
						break;
					case PERSONALIZED:
						allowPersonalizedAds();
						break;
					}
				}
			}

			@Override
			public void onConsentFormError(String errorDescription) {
				denyPersonalizedAds();
			}

			@Override
			public void onConsentFormOpened() {
			}

		}).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
		// Loading is asynchronous, and the form is displayed only when onConsentFormLoaded fires.
		consentForm.load();
	}

	public void requestConsentUpdate(){
		ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
		String[] publisherIds = {"pub-0000000000000000"};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				switch (consentStatus) {
				case PERSONALIZED:
					allowPersonalizedAds();
					break;
				case NON_PERSONALIZED:
					denyPersonalizedAds();
					break;
				case UNKNOWN:
					// An unknown status leads to the consent form only inside the EEA or for an
					// unknown location; elsewhere personalized ads are allowed.
					if(ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()){
						showConsentDialog();
					} else{
						allowPersonalizedAds();
					}
					break;
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// A failed lookup falls back to non-personalized ads.
				denyPersonalizedAds();
			}
		});
	}

}
