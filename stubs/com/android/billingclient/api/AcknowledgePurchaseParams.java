// Stand-in for Play Billing 2.x's AcknowledgePurchaseParams (stubs/, not the real library).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        /**
         * Drops the token, which the real builder keeps for acknowledgePurchase.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
