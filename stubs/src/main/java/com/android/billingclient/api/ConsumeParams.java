// Stand-in for Google Play Billing's ConsumeParams (see BillingClient). The builder is the params
// object itself: newBuilder() makes it, the setter fills it in, build() hands it back.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }
}
