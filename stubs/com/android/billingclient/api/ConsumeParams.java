// Stand-in for Play Billing 2.x's ConsumeParams (stubs/, not the real library).
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        /**
         * The payload is dropped here, and only the token is kept.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
