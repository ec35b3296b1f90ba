package com.android.billingclient.api;

import java.util.UUID;

/**
 * Test-only access to the billing stand-in (same package, test sources only): puts a product on
 * sale and makes the next purchase flow end paid. Nothing in the app can reach this.
 */
public final class PlayStoreForTests {
    private PlayStoreForTests() {
    }

    /** The store offers productId with this description. */
    public static void offer(String productId, String description) {
        BillingClient.catalog.put(productId, new ProductDetails(productId, description));
    }

    /** The next purchase flow ends paid for productId; returns its purchase token. */
    public static String payNext(String productId) {
        String token = "test-" + UUID.randomUUID();
        BillingClient.nextPurchases.add(new Purchase(productId, "GPA.test." + token.substring(5, 13), token,
                Purchase.PurchaseState.PURCHASED));
        return token;
    }

    /** Back to the stand-in's own state: no products, every flow unpaid. */
    public static void reset() {
        BillingClient.catalog.clear();
        BillingClient.nextPurchases.clear();
    }
}
