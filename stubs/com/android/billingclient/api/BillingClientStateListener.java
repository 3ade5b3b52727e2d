// Stand-in for the Play billing library 1.x: see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(int billingResponseCode);

	void onBillingServiceDisconnected();
}
