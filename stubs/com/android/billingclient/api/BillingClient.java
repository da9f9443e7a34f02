/*
 * Stand-in for Google Play Billing (Play Billing 4 API), which needs Google Play and its servers: not rebuilt here.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The store: a connection becomes ready on the main thread's next turn; a billing flow answers unpaid
 * (USER_CANCELED) unless a test has called {@link #setPaysForTesting}; paid purchases are kept until consumed.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; the real Builder's build() throws when this was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<String> consumedTokens = new ArrayList<>();
    private static boolean pays;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Only a test calls this: from then on a billing flow is paid (true) or cancelled (false). */
    public static void setPaysForTesting(boolean paid) {
        pays = paid;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always succeeds with OK on the main looper's next turn, unlike the real client, which
        // can fail; onBillingServiceDisconnected is never called here.
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        final boolean connected = ready;
        mainHandler.post(() -> {
            if (!connected) {
                responseListener.onSkuDetailsResponse(
                        new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            // Makes a SkuDetails for every id asked for, unlike the real store, which returns only
            // products it knows.
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSkuDetails().getSku();
        final String accountId = params.getObfuscatedAccountId();
        // No purchase screen is shown: the static pays flag alone decides between paid and
        // USER_CANCELED, and the OK returned only means the answer was posted.
        mainHandler.post(() -> {
            if (!pays) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
                return;
            }
            Purchase purchase = Purchase.paid(sku, UUID.randomUUID().toString(), accountId);
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        mainHandler.post(() -> {
            String token = params.getPurchaseToken();
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(token) && !consumedTokens.contains(token)) {
                    consumedTokens.add(token);
                    code = BillingResponseCode.OK;
                }
            }
            responseListener.onConsumeResponse(new BillingResult(code, ""), token);
        });
    }

    /**
     * The sku type is ignored here; every recorded purchase is returned.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        mainHandler.post(() -> {
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (Purchase purchase : purchases) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
            responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
        });
    }
}
