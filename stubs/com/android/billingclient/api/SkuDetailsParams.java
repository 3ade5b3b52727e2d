// Stand-in for the Play billing library 1.x: see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Only carries SKUs and type, which the stub client turns straight into SkuDetails.
 */
public class SkuDetailsParams {
	final List<String> skus = new ArrayList<>();
	String type;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final SkuDetailsParams params = new SkuDetailsParams();

		public Builder setSkusList(List<String> skus) {
			params.skus.addAll(skus);
			return this;
		}

		public Builder setType(String type) {
			params.type = type;
			return this;
		}

		public SkuDetailsParams build() {
			return params;
		}
	}
}
