// Stand-in for Play Billing 2.x's BillingClient (stubs/, not the real library). It answers unpaid:
// the connection is set up, no purchase is owned and a SKU query finds no item, so no purchase
// flow starts. Only a test's own call can hand the app a Purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final BillingResult OK = new BillingResult(0);

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * The listener is dropped, so onPurchasesUpdated never fires, unlike the real client.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Answers at once on the calling thread, where the real client replies later, after
        // binding to the Play Store service.
        listener.onBillingSetupFinished(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(OK, new ArrayList<SkuDetails>());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(4);   // ITEM_UNAVAILABLE: nothing is sold here
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(OK, params.purchaseToken);
    }
}
