// Stand-in for Play Billing 2.x's BillingClientStateListener (stubs/, not the real library).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
