/* Stand-in for Google Play Billing's ProductDetails (see BillingClient). */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String description;

    ProductDetails(String productId, String description) {
        this.productId = productId;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    public String getDescription() {
        return description;
    }
}
