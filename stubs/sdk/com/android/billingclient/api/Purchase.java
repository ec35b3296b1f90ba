/* Stand-in for Google Play Billing's Purchase (see BillingClient). */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String productId, String orderId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    /**
     * Always one product in this stub, unlike Play Billing, where a purchase can list several.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
