// Stand-in for the Mobile Ads SDK before version 20: an empty banner view that loads no advert (see AdListener).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private final AdListener[] listener = new AdListener[1];

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener adListener) {
		listener[0] = adListener;
	}

	public void loadAd(AdRequest request) {
		request.failLater(listener);
	}

	public void pause() {
	}

	public void destroy() {
	}
}
