// Stand-in for Google Play Billing's BillingClient: a plain store that answers unpaid. It connects,
// describes the products of its catalogue that are asked for, and ends every purchase flow with
// USER_CANCELED, unless a test's own call queued a purchase (queuePurchase): then the flow ends OK
// with that purchase, which stays owned until consumed. Owned purchases are those a flow made or a
// test added (addPurchase). Results arrive on the main thread, as the library's do, and the
// store's state is only touched there.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> CATALOGUE = new LinkedHashMap<>();
    private static final List<String> QUEUED = new ArrayList<>();
    private static final List<Purchase> OWNED = new ArrayList<>();

    static {
        reset();
    }

    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        onMain(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        onMain(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = CATALOGUE.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
            responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    /** Answers at once; the purchase update follows: USER_CANCELED, or OK with a queued purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        onMain(() -> {
            if (QUEUED.isEmpty()) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase flow was closed unpaid."), null);
                return;
            }
            Purchase purchase = newPurchase(QUEUED.remove(0), details.getProductType(), params.obfuscatedAccountId);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        onMain(() -> {
            List<Purchase> owned = new ArrayList<>();
            for (Purchase purchase : OWNED) {
                if (purchase.productType.equals(params.productType)) {
                    owned.add(purchase);
                }
            }
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        onMain(() -> {
            Purchase purchase = owned(params.purchaseToken);
            OWNED.remove(purchase);
            responseListener.onConsumeResponse(purchase == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned.")
                    : result(BillingResponseCode.OK), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        onMain(() -> {
            Purchase purchase = owned(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledged = true;
            }
            responseListener.onAcknowledgePurchaseResponse(purchase == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned.")
                    : result(BillingResponseCode.OK));
        });
    }

    // ---- the store, as tests set it (call these on the main thread) ----

    /** The products the store describes, by product id; a test may change it. */
    public static Map<String, ProductDetails> catalogue() {
        return CATALOGUE;
    }

    /** The next purchase flow ends paid, with a purchase of this product. */
    public static void queuePurchase(String productId) {
        QUEUED.add(productId);
    }

    /** Adds an owned purchase of a product, as if it was bought earlier and not consumed. */
    public static Purchase addPurchase(String productType, String productId) {
        return newPurchase(productId, productType, null);
    }

    public static List<Purchase> ownedPurchases() {
        return new ArrayList<>(OWNED);
    }

    /** Back to the first catalogue, with nothing queued or owned. */
    public static void reset() {
        QUEUED.clear();
        OWNED.clear();
        CATALOGUE.clear();
        CATALOGUE.put("standin.gems.100", new ProductDetails("standin.gems.100", ProductType.INAPP, "100 gems", "A bag of 100 gems",
                new ProductDetails.OneTimePurchaseOfferDetails("US$0.99", 990000L, "USD"), null));
        List<ProductDetails.PricingPhase> phases = new ArrayList<>();
        phases.add(new ProductDetails.PricingPhase("US$4.99", 4990000L, "USD"));
        CATALOGUE.put("standin.vip.month", new ProductDetails("standin.vip.month", ProductType.SUBS, "VIP month", "A month of VIP",
                null, Collections.singletonList(new ProductDetails.SubscriptionOfferDetails("standin-offer-vip-month",
                new ProductDetails.PricingPhases(phases)))));
    }

    private static Purchase newPurchase(String productId, String productType, String obfuscatedAccountId) {
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject()
                    .put("orderId", "GPA.standin-" + token.substring(0, 8))
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .toString();
            String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
            Purchase purchase = new Purchase(productId, productType, token, json, signature);
            OWNED.add(purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
