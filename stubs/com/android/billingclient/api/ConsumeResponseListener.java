/*
 * Stand-in for Google Play Billing (Play Billing 4 API), which needs Google Play and its servers: not rebuilt here.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
