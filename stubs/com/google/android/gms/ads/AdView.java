package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner (no ad SDK is served here): a plain box labelled as an ad. loadAd
 * loads it and reports it loaded; destroy empties it.
 */
public class AdView extends TextView {

	AdListener listener;
	boolean loaded;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the SDK banner, this never fails and needs no ad size or unit id.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		setText("Ad (stand-in)");
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && loaded)
					listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		loaded = false;
		setText("");
	}
}
