// Stand-in for the Play billing library 1.x: see BillingClient.
package com.android.billingclient.api;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
