// Stand-in for the Mobile Ads SDK before version 20: see AdListener.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Tells the listener, on the main thread, that no advert was had. */
	void failLater(final AdListener[] listener) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
			if (listener[0] != null) {
				listener[0].onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}
}
