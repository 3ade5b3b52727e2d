// Stand-in for the Play billing library 1.x (not served by the registries reached here): it connects,
// knows no purchases, and every purchase flow ends unpaid (cancelled).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play, which shows its purchase screen, this stub connects with OK at once, reports an
 * empty purchase history, makes one SkuDetails for each asked SKU, and ends every billing flow as
 * USER_CANCELED with null purchases.
 */
public class BillingClient {

	public interface SkuType {
		String INAPP = "inapp";
	}

	public interface BillingResponse {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
	}

	public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
		handler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>()));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
		final List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skus) {
			details.add(new SkuDetails(sku, params.type));
		}
		handler.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, details));
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		handler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
		return BillingResponse.OK;
	}
}
