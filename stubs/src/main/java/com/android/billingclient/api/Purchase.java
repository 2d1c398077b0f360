// Stand-in for Google Play Billing's Purchase: a purchase that the stand-in store made (see
// BillingClient), with the JSON the store wrote for it and the store's signature of that JSON.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    final String productType;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken, String originalJson, String signature) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The stand-in store's purchases are paid at once; none is pending. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** A subscription renews until cancelled; none is cancelled here. */
    public boolean isAutoRenewing() {
        return BillingClient.ProductType.SUBS.equals(productType);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase " + originalJson;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
