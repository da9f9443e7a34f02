/*
 * Stand-in for Google Play Billing (Play Billing 4 API), which needs Google Play and its servers: not rebuilt here.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
