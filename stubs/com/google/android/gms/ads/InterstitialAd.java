// Stand-in for the Mobile Ads SDK before version 20: an interstitial that never loads (see AdListener).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final AdListener[] listener = new AdListener[1];

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener adListener) {
		listener[0] = adListener;
	}

	public void loadAd(AdRequest request) {
		request.failLater(listener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
