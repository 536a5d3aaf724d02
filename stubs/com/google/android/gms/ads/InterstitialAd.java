/*
 * Stand-in for the Google Mobile Ads interstitial: it keeps the loaded request; show() on a
 * loaded ad shows nothing and reports it closed to the listener at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public AdRequest request;
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Unlike the real class, loading needs no ad unit ID set first.
	 */
	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}

	public void show() {
		if (request == null) {
			return;
		}
		request = null;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
