/*
 * Stand-in for Google Play Billing (Play Billing 4 API), which needs Google Play and its servers: not rebuilt here.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
