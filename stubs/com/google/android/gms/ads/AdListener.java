// Stand-in for the Mobile Ads SDK before version 20 (not served by the registries reached here): no advert
// ever loads; every load reports its failure to this listener, so the game carries on.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
