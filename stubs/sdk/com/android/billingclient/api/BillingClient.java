/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, a Play
 * service that no registry serves): only the members GooglePlayBaseActivity calls. It connects,
 * knows no products, and every purchase flow ends unpaid (USER_CANCELED, no purchase). It exposes
 * nothing that makes a purchase paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** The store's products by id: empty here. */
    static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    /** The purchases a flow ends with: none, so every flow ends unpaid. */
    static final List<Purchase> nextPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real client needs it to bind to the Play Store's billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup always reports OK on a later main-loop turn, and onBillingServiceDisconnected is
        // never called, whereas the real client can fail to bind or lose the service.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails d = catalog.get(p.productId);
            if (d != null) found.add(d);
        }
        main.post(() -> l.onProductDetailsResponse(result(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
        final List<Purchase> purchases = new ArrayList<>(nextPurchases);
        nextPurchases.clear();
        // No purchase screen opens here. The listener is told on the main loop, and with
        // nextPurchases empty the answer is always USER_CANCELED.
        main.post(() -> {
            if (purchases.isEmpty()) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        main.post(() -> l.onConsumeResponse(result(), params.purchaseToken));
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
    }
}
