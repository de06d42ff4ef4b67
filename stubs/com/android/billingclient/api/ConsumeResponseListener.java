// Stand-in for Play Billing 2.x's ConsumeResponseListener (stubs/, not the real library).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
