/*
 * Drives Google Play Billing for the SDK's pay module through one shared helper: purchases,
 * receipt verification, redelivery of unfinished orders and store price lists. launchPurchaseFlow
 * connects the BillingClient if needed, then pay stores the pending PayEntity and listener,
 * queries product details and opens the billing screen on the main thread. Results from that
 * screen come back through the client's purchase listener into processPurchaseResult, then
 * verifyOrder and consume, and syncCallListener hands each stored listener at most one final
 * result. patch, patchPoint, checkSubsPatch and checkPointPatch query owned purchases and match
 * them against the goods list from getGoodsListData. getItemsFromGoogle turns that goods list into
 * a JSON array of Play prices.
 */
package com.ixraro.cyisdk.pay.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.util.ISDKBase64;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one BillingClient and the state of the single purchase in progress. mPayEntity and
 * mlistener are instance fields, so a second pay call made before the first finishes replaces the
 * first call's entity and listener.
 */
public class GoolgePayNewHelper extends BaseHelper{
    /**
     * Goods type codes. PayEntity carries them as strings, compared as value+"" (for example
     * "11"), while GoodsEntity.getType() is compared as an int. Types 0 and 12 are bought as INAPP
     * products and type 11 as SUBS.
     */
    private int IN_APPGOODS = 0;
    private int SUBS_GOODS = 11;
    private int POINT_GOODS = 12;

    /**
     * Built by the first init call and reused; later init calls only start its connection again.
     */
    private BillingClient mBillingClient;
    /**
     * Listener of the purchase in progress. pay sets it, and syncCallListener clears it after its
     * one final result, so results that arrive later find null and are dropped.
     */
    private CYPayRequestListener<String> mlistener;
    /**
     * Entity of the purchase in progress. processPurchaseResult matches returned purchases against
     * its goods register id, and it is not cleared after a purchase ends.
     */
    private PayEntity mPayEntity;
    /**
     * Created when the class loads, so getInstance finds it already set and every caller shares
     * this one object.
     */
    private static GoolgePayNewHelper instance = new GoolgePayNewHelper();

    private GoolgePayNewHelper(){
    }

    public static GoolgePayNewHelper getInstance(){
        if (instance == null) {
            synchronized (GoolgePayNewHelper.class){
                if (instance == null) {
                    instance = new GoolgePayNewHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the client on the first call only, so the purchase listener keeps the context from
     * that first call. Each call starts a connection: an OK setup goes to onSuccess, any other
     * setup code to onFailed, and a later disconnect to onFailed with 99999.
     */
    public void init(Context context, RequestListener<String> initListener){
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                            // Results from every billing screen this client launches arrive here.
                            processPurchaseResult(context, billingResult, list);
                        }
                    }).build();
        }
        // Runs on every init call, also when the client already exists, so callers use init to
        // reconnect after a disconnect.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.d("GoolgePayNewHelper init billingClient onBillingSetupFinished.");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    initListener.onSuccess(billingResult.getResponseCode(),billingResult.getDebugMessage());
                } else {
                    initListener.onFailed(billingResult.getResponseCode(),billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d("GoolgePayNewHelper init billingClient onBillingServiceDisconnected.");
                initListener.onFailed(99999,"billingClient.startConnection onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Turns a billing-screen result into at most one final callback on mlistener. It first signals
     * onStart, then verifies each purchase whose products include the pending goods id, and the
     * first verification result to arrive is the one delivered.
     */
    private void processPurchaseResult(Context context, BillingResult billingResult, List<Purchase> list){
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // With isStart the call only runs onStart and keeps mlistener, so a final result can still
        // follow.
        syncCallListener(true,false, responseCode, debugMessage);
        LogUtil.d("GoolgePayNewHelper init onPurchasesUpdated code: " + responseCode + ", message: "+ debugMessage);
        if (responseCode == BillingClient.BillingResponseCode.OK){
            if (list != null && list.size()>0 ){
                // With no pending entity there is nothing to match against; returning here leaves
                // mlistener without a final result.
                if (mPayEntity==null){
                    LogUtil.d("porcessPurchaseResult error: mPayentity is null, no payentity on purchasing!");
                    return;
                }
                boolean matched = false;
                // Every matching purchase is verified, but syncCallListener clears mlistener on
                // the first result, so with two matches the second result is dropped.
                for (Purchase purchase : list){
                    LogUtil.d("GoolgePayNewHelper purchase successful, products is " + purchase.getProducts());
                    //判断商品与请求支付商品是否一致
                    if (purchase.getProducts().contains(mPayEntity.getGoodsRegistId())) {
                        matched = true;
                        verifyOrder(context, mPayEntity, purchase, new RequestListener<String>() {

                            @Override
                            public void onSuccess(int code, String content) {
                                syncCallListener(false,true, code, content);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                syncCallListener(false,false, code, msg);
                            }
                        });
                    }
                }
                // Reached when Play returned purchases but none names the requested goods id, for
                // example a list whose only purchase is for a different product.
                if (!matched) {
                    syncCallListener(false,false, 99999, "no purchase of " + mPayEntity.getGoodsRegistId());
                }
            }else {
                // An OK code with an empty or null list is reported as a failure that carries the
                // OK code itself.
                syncCallListener(false,false, responseCode, "purchase list is null");
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            // Cancellation is mapped to the SDK's own code 90002 instead of the billing code.
            syncCallListener(false,false, 90002,"purchase canceled! " + debugMessage);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            syncCallListener(false,false, responseCode, "you already owns this item");
        } else if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR){
            LogUtil.d("onPurchasesUpdated: Developer error means that Google Play" +
                    "does not recognize the configuration. If you are just getting started," +
                    "make sure you have configured the application correctly in the" +
                    "Google Play Console. The SKU product ID must match and the APK you " +
                    "are using must be signed with release keys."
                    );
            syncCallListener(false,false, responseCode, debugMessage);
        } else {
            // Other codes pass through unchanged, and the code is also put in front of the
            // message: code c with debug message m becomes "c: m".
            syncCallListener(false,false, responseCode,responseCode  +": " + debugMessage);
        }
    }

    /**
     * Entry point for buying. It fails at once with 90001 when offline. Otherwise it reconnects
     * through init when the client is missing or not ready, then calls pay. An init failure
     * reaches the listener with init's own code and message.
     */
    public void launchPurchaseFlow(Context context, PayEntity payEntity, String orderId, CYPayRequestListener<String> listener) {
        LogUtil.d("GoolgePayNewHelper launchPurchaseFlow start.");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001
                    , context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        // isReady is false before setup finishes and after a disconnect, so both cases go through
        // init first.
        if (mBillingClient==null || !mBillingClient.isReady()) {
            LogUtil.d("GoolgePayNewHelper launchPurchaseFlow reInit.");
            init(context, new RequestListener<String>() {
                @Override
                public void onSuccess(int errCode, String msg) {
                    LogUtil.d("GoolgePayNewHelper launchPurchaseFlow reInit success.");
                    pay(context, payEntity, orderId, listener);
                }

                @Override
                public void onFailed(int errCode, String msg) {
                    LogUtil.d("GoolgePayNewHelper launchPurchaseFlow reInit failed:" + errCode + ", " + msg);
                    listener.onFailed(errCode, msg);
                }
            });
        } else {
            pay(context, payEntity, orderId, listener);
        }
    }

    /**
     * Chooses the subscription flow or the one-time flow from the goods type string. Both flows
     * store mPayEntity and mlistener before the product query, so processPurchaseResult can match
     * and answer the billing screen's result. Any other type fails with 99999 and stores nothing.
     */
    private void pay(Context context, PayEntity payEntity, String orderId, CYPayRequestListener<String> listener) {
        LogUtil.d("GoolgePayNewHelper pay start:" + payEntity.toString() + ", orderId:" + orderId);
        // "11" is SUBS_GOODS. A subscription purchase needs device support for subscriptions and
        // goes through a restore check first.
        if (payEntity.getGoodsType().equals(SUBS_GOODS+"")) {
            LogUtil.d("GoolgePayNewHelper pay is support pay subs items.");
            BillingResult response = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            // Only the -2 response stops the flow here; every other response code goes on to the
            // restore check.
            if (response.getResponseCode() == -2) {
                LogUtil.d("GoolgePayNewHelper pay The device not support pay subs items.");
                listener.onFailed(-2, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                return;
            }

            LogUtil.d("GoolgePayNewHelper pay SUBS items.");
            // checkSubsPatch succeeds only when an owned subscription for this id exists and is
            // not auto-renewing. That case is refused with 89994 so the user restores instead of
            // buying again. Every failure from it, including a failed query or no owned purchase,
            // lets the purchase proceed.
            checkSubsPatch(context, payEntity.getGoodsRegistId(), new RequestListener<String>() {
                @Override
                public void onSuccess(int code, String message) {
                    listener.onFailed(89994,"Please Restorations SubsItem.");
                }

                @Override
                public void onFailed(int code, String message) {
                    // Stored only once buying is decided, so a refused restore leaves the previous
                    // entity and listener in place.
                    mPayEntity = payEntity;
                    mlistener = listener;
                    queryProductDetails(context, payEntity, new QueryProductListener() {
                        @Override
                        public void onSuccess(ProductDetails productDetail) {
                            // The launch is posted to the main looper so it runs on the UI thread,
                            // whatever thread delivered the details.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("query SUBS productDetail success: " + productDetail.toString());
                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                    // Picks the offer that holds the lowest-priced phase; with no
                                    // offers the token is an empty string.
                                    String offerToken = leastPriceOfferToken(productDetail.getSubscriptionOfferDetails());
                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(productDetail)
                                                    .setOfferToken(offerToken)
                                                    .build()
                                    );
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .setObfuscatedAccountId(orderId)
                                            .setObfuscatedProfileId(orderId)
                                            .build();
                                    // The cast requires the context given to launchPurchaseFlow to
                                    // be an Activity.
                                    mBillingClient.launchBillingFlow((Activity)context, billingFlowParams);
                                }
                            });
                        }

                        @Override
                        public void onFailuer(int errCode, String msg) {
                            LogUtil.d("query SUBS productDetail failure: " + errCode + ", message" + msg);
                            // The query's own code is put into the message; the listener itself
                            // always gets 99999.
                            listener.onFailed(99999, "error code: " + errCode + ", message: " +msg);
                        }
                    });
                }
            });
        } else if (payEntity.getGoodsType().equals(IN_APPGOODS+"") || payEntity.getGoodsType().equals(POINT_GOODS+"")){
            LogUtil.d("GoolgePayNewHelper pay INAPP items.");
            mPayEntity = payEntity;
            mlistener = listener;
            queryProductDetails(context, payEntity, new QueryProductListener() {
                @Override
                public void onSuccess(ProductDetails productDetail) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("query INAPP productDetail success: "+ productDetail.toString());
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetail)
                                            .build()
                            );
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId(orderId)
                                    .build();
                            mBillingClient.launchBillingFlow((Activity)context, billingFlowParams);
                        }
                    });
                }

                @Override
                public void onFailuer(int errCode, String msg) {
                    LogUtil.d("query INAPP productDetail failure: " + errCode + ", message" + msg);
                    listener.onFailed(99999, "error code: " + errCode + ", message: " +msg);
                }
            });
        } else {
            listener.onFailed(99999, "unsupported goodsType: " + payEntity.getGoodsType());
        }
    }

    /**
     * Subscriptions are checked only locally, by purchase state. Other goods are posted to
     * AppInfoUtil.getUrlBilling() plus URLConstants.VERIFY_ORDER, and are consumed once the
     * response has message "success". On success the listener gets code 0 and the purchase's
     * original JSON.
     */
    private void verifyOrder(Context context, PayEntity payEntity, Purchase purchase, RequestListener<String> listener) {
        LogUtil.d("GoolgePayNewHelper verifyOrder start.");
        if (payEntity.getGoodsType().equals(SUBS_GOODS+"")) {
            LogUtil.d("GoolgePayNewHelper verifyOrder SUBS Goods start.");
            // With isSubsGoods true, consume only checks that the state is PURCHASED; nothing is
            // consumed or acknowledged here.
            consume(payEntity, purchase, true, new RequestListener<String>() {
                @Override
                public void onSuccess(int code, String content) {
                    listener.onSuccess(0, purchase.getOriginalJson());
                }

                @Override
                public void onFailed(int code, String msg) {
                    listener.onFailed(code, msg);
                }
            });
            LogUtil.d("GoolgePayNewHelper verifyOrder subGoods end.");
        } else {
            LogUtil.d("GoolgePayNewHelper verifyOrder INAPP goods start.");
            JSONObject jsonObject = new JSONObject();
            try {
                // account_id and user_id both carry the uid.
                jsonObject.put("account_id", payEntity.getUId());
                jsonObject.put("user_id", payEntity.getUId());
                jsonObject.put("role_id",payEntity.getRoleId());
                jsonObject.put("group_id", payEntity.getGroupId());
                jsonObject.put("goods_register_id", payEntity.getGoodsRegistId());
                jsonObject.put("media_channel_id", payEntity.getMediaChannelId());
                jsonObject.put("app_version", AppInfoUtil.getVersionName(context));
                // The receipt is the Base64 of a JSON object that holds Play's original purchase
                // JSON as data and its signature as sign. The server therefore gets both exactly
                // as Play returned them.
                JSONObject obj = new JSONObject();
                obj.put("data", purchase.getOriginalJson());
                obj.put("sign", purchase.getSignature());
                jsonObject.put("receipt", ISDKBase64.encode(obj.toString().getBytes()));

                LogUtil.d("验单参数：");
                LogUtil.d("Purchase:" + purchase.toString());
                LogUtil.d("obj:" + obj.toString());
                LogUtil.d("jsonObject:" + jsonObject.toString());
                LogUtil.d("验单参数结束。");

                // "4002" is passed to HttpUtil.post unchanged, together with the JSON body.
                HttpUtil.post(context, AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER,
                        "4002", jsonObject, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                LogUtil.d("GoolgePayNewHelper verifyOrder post: onSuccess");
                                // A 2xx response with an empty body cannot be checked and fails
                                // with 99999.
                                if (null != responseBody) {
                                    try {
                                        String content = new String(responseBody);
                                        LogUtil.d("onSuccess content: " + content);
                                        JSONObject dataObj = new JSONObject(content);
                                        // Only a body whose message field equals "success" counts.
                                        // A missing field or another value fails with 99999, and
                                        // so does unparsable JSON, through the catch below.
                                        if(!dataObj.has("message")||!dataObj.getString("message").equals("success")){
                                            LogUtil.e("There is no message or the message is no success.");
                                            listener.onFailed(99999
                                                    ,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                                            return;
                                        }
                                        // Consuming happens only after the server accepted the
                                        // receipt and the purchase still names the requested goods
                                        // id. A mismatch fails with 99999 and consumes nothing.
                                        if (purchase.getProducts().contains(payEntity.getGoodsRegistId())){
                                            consume(payEntity, purchase, false, new RequestListener<String>() {
                                                @Override
                                                public void onSuccess(int code, String content) {
                                                    listener.onSuccess(0, purchase.getOriginalJson());
                                                }

                                                @Override
                                                public void onFailed(int code, String msg) {
                                                    listener.onFailed(code, msg);
                                                }
                                            });
                                        } else {
                                            LogUtil.e("Other Process intercept?");
                                            listener.onFailed(99999
                                                    ,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e(e);
                                        listener.onFailed(99999, e.getMessage());
                                    }
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    listener.onFailed(99999
                                            ,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                LogUtil.d("GoolgePayNewHelper verifyOrder post: onFailure");
                                if (null != responseBody) {
                                    String msg = new String(responseBody);
                                    // A failed response that has a body goes to the inherited
                                    // onFailed with the HTTP status and the body text; without a
                                    // body it fails with 99999.
                                    GoolgePayNewHelper.this.onFailed(context, statusCode, msg, listener);
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    listener.onFailed(99999
                                            ,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                                }
                            }
                        });
            } catch (JSONException e) {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Finishes a verified purchase. For a subscription it reports success only when the state is
     * PURCHASED. For other goods it consumes the token asynchronously and reports Play's consume
     * result. A purchase in any other state fails, with the state value as the code.
     */
    private void consume(PayEntity payEntity, Purchase purchase, boolean isSubsGoods, RequestListener<String> listener) {
        LogUtil.e("GooglePayNewHelper consume start : " + purchase.getPurchaseState());
        if (isSubsGoods) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : purchase.isAcknowledged() = "+ purchase.isAcknowledged());
                listener.onSuccess(0, "SUBS purchase success!");
            } else {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : PurchaseState.PENDING");
                listener.onFailed(purchase.getPurchaseState(), "purchase.getPurchaseState() is " + purchase.getPurchaseState());
            }
        } else {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Consume the purchase async
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                LogUtil.e("GooglePayNewHelper consume start in-app Items consume : consumeAsync");
                // Consuming the token is what lets the same one-time product be bought again.
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            LogUtil.e("GooglePayNewHelper consume start in-appItems consume : consumeAsync success.");
                            // The message is the goods id and Play's debug message joined by ": ".
                            listener.onSuccess(responseCode, payEntity.getGoodsRegistId() + ": " + debugMessage);
                        } else {
                            LogUtil.e("GooglePayNewHelper consume start in-appItems consume : consumeAsync failed.");
                            listener.onFailed(responseCode, payEntity.getGoodsRegistId() + ": " + debugMessage);
                        }
                    }
                });
            } else {
                LogUtil.e("GooglePayNewHelper consume start in-appItems consume : purchase.getPurchaseState() is "+ purchase.getPurchaseState() );
                listener.onFailed(purchase.getPurchaseState(), "purchase.getPurchaseState() is " + purchase.getPurchaseState());
            }
        }
    }

    /**
     * Same as patch with isPoint true: only type 12 purchases are redelivered, with role and group
     * ids taken from the bundle.
     */
    public void patchPoint(Context context, final Bundle bundle, final ISDKCallback<String> requestListener){
        LogUtil.e("GooglePayNewHelper patchPoint start");
        patch(context, bundle, true, requestListener);
    }

    /**
     * Redelivers owned one-time purchases that are still unconsumed. Offline fails with 90001, and
     * a missing or not-ready client is reconnected through init before patchOrder runs. Failures
     * reach requestListener wrapped in ISDKException.
     */
    public void patch(Context context, final Bundle bundle, final boolean isPoint, final ISDKCallback<String> requestListener){
        LogUtil.e("GooglePayNewHelper patch start.");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            requestListener.onError(new ISDKException(90001
                    , context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint"))));
            return ;
        }

        if (mBillingClient==null || !mBillingClient.isReady()) {
            LogUtil.d("GooglePayNewHelper patch reInit.");
            init(context, new RequestListener<String>() {
                @Override
                public void onSuccess(int errCode, String msg) {
                    LogUtil.d("GooglePayNewHelper patch reInit success call patchOrder.");
                    patchOrder(context, bundle, isPoint, requestListener);
                }

                @Override
                public void onFailed(int errCode, String msg) {
                    LogUtil.d("GooglePayNewHelper patch reInit failed:" + errCode + ", " + msg);
                    requestListener.onError(new ISDKException(errCode, msg));
                }
            });
        } else {
            LogUtil.d("GooglePayNewHelper patch call patchOrder.");
            patchOrder(context, bundle, isPoint, requestListener);
        }
    }

    /**
     * Queries owned INAPP purchases, loads the goods list, and pairs each purchase with the goods
     * entity it names. Each pair sits at the same index in payEntities and purchases, which
     * patchIn_App relies on.
     */
    private void patchOrder(final Context context, final Bundle bundle, final boolean isPoint, final ISDKCallback<String> requestListener){
        LogUtil.d("GooglePayNewHelper patchOrder start.");
        queryINAPPorSUBSPurchase(context, BillingClient.ProductType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(final List<Purchase> purchasesList) {
                LogUtil.d("GooglePayNewHelper patchOrder query INAPP Purchases size: " + purchasesList.size() + ", list is " +purchasesList.toString());

                GoolgePayNewHelper.this.getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int status, List<GoodsEntity> goodsEntities) {
                        List<PayEntity> payEntities = new ArrayList<>();
                        List<Purchase> purchases = new ArrayList<>();
                        // For each purchase only the first goods entity whose register id it
                        // contains is considered; the break runs whether or not that entity's type
                        // passes the filter.
                        for (Purchase _purchase : purchasesList) {
                            LogUtil.d("Google patch list :  " + _purchase.toString());
                            if (_purchase != null) {
                                for (GoodsEntity goodsEntity : goodsEntities) {
                                    if (_purchase.getProducts().contains(goodsEntity.getGoods_register_id())) {
                                        // isPoint keeps only type 12 goods, otherwise every other
                                        // type is kept. For example, with isPoint false a type 0
                                        // item is redelivered and a type 12 item is skipped.
                                        if (isPoint ? goodsEntity.getType() == POINT_GOODS : goodsEntity.getType() != POINT_GOODS) {
                                            PayEntity payEntity = new PayEntity();
                                            // The uid always comes from the bundle key "uid".
                                            // roleId and groupId are read only for point goods, so
                                            // the other entities leave them unset.
                                            payEntity.setUId(bundle.getString("uid"));
                                            if (isPoint) {
                                                payEntity.setRoleId(bundle.getString("roleId"));
                                                payEntity.setGroupId(bundle.getString("groupId"));
                                            }
                                            payEntity.setGoodsType(goodsEntity.getType() + "");
                                            payEntity.setGoodsRegistId(goodsEntity.getGoods_register_id());
                                            payEntities.add(payEntity);
                                            purchases.add(_purchase);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Called even when nothing matched; patchIn_App then reports success with
                        // an empty string.
                        patchIn_App(context, payEntities, purchases, requestListener);
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        requestListener.onError(new ISDKException(errCode, msg));
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String msg) {
                // Code 0 is queryINAPPorSUBSPurchase's signal for an OK query with no purchases.
                // It means nothing to redeliver and counts as success with an empty string.
                if (errCode == 0) {
                    requestListener.onSuccess("");
                } else {
                    LogUtil.d("GooglePayNewHelper patchOrder query in_app Purchases Failed to query inventory: " + errCode);
                    requestListener.onError(new ISDKException(errCode, msg));
                }
            }
        });
    }

    /**
     * Verifies each pair through verifyOrder, and each pair reports on its own. With three pairs,
     * requestListener can be called three times, once per result. With no pairs it reports success
     * with an empty string.
     */
    private void patchIn_App(Context context, List<PayEntity> payEntities, List<Purchase> purchases, final ISDKCallback<String> requestListener) {
        LogUtil.d("GooglePayNewHelper: patchIn_App. " + purchases.toString());
        LogUtil.d("GooglePayNewHelper: patchIn_App. " + payEntities.toString());
        if (payEntities.size()>0 && purchases.size()>0) {
            for (int i = 0; i< payEntities.size(); i++){
                verifyOrder(context, payEntities.get(i), purchases.get(i), new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String content) {
                        LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder success!");
                        requestListener.onSuccess(content);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder failed: " + code + ", " + msg);
                        requestListener.onError(new ISDKException(code, msg));
                    }
                });
            }
        } else {
            LogUtil.d("GooglePayNewHelper: patchIn_App: " + payEntities.size()+", purchase list size: " + purchases.size());
            requestListener.onSuccess("");
        }
    }

    /**
     * Acknowledges each non-null subscription purchase that Play reports as unacknowledged.
     * Outcomes are only logged, and requestListener is never called.
     */
    private void patchSubs(List<Purchase> purchasesList, final ISDKCallback<String> requestListener) {
        LogUtil.d("GooglePayNewHelper: patchSubs start." + purchasesList.toString());
        for (Purchase _purchase : purchasesList) {
            if (_purchase != null) {
                LogUtil.d("Google返回的需补单列表com.ixraro:  " + _purchase.toString());
                LogUtil.d("订阅商品是否已确认:  " + _purchase.isAcknowledged());
                LogUtil.d("GooglePayNewHelper: patchSubs purchase.isAcknowledged()："+ _purchase.isAcknowledged() );
                // Acknowledged purchases are skipped, so a repeated run only touches purchases
                // that are still unacknowledged.
                if (!_purchase.isAcknowledged()) {
                    // 订阅商品是否已确认: false
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(_purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                LogUtil.d("GooglePayNewHelper: patchSubs success.");
                            } else {
                                LogUtil.d("GooglePayNewHelper: patchSubs error,Code : " + billingResult.getResponseCode() +", "+ billingResult.getDebugMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Answers onSuccess(0, "false") when the first owned subscription naming registId is not
     * auto-renewing. An auto-renewing match, no match, an empty owned list (code 0) or a query
     * error all go to onFailed. The client must already be connected, because this method does not
     * call init.
     */
    public void checkSubsPatch(Context context, String registId, RequestListener<String> listener) {
        LogUtil.d("GooglePayNewHelper checkSubsPatch start.");
        queryINAPPorSUBSPurchase(context, BillingClient.ProductType.SUBS, new QueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> list) {
                // Only the first purchase naming registId decides; the return ends the scan after
                // it.
                for (Purchase _purchase : list) {
                    LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订:  " + _purchase.toString());
                    if (_purchase != null ) {
                        if (_purchase.getProducts().contains(registId)) {
                            LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订 续订？:  " + _purchase.isAutoRenewing());
                            if (_purchase.isAutoRenewing()) {
                                listener.onFailed(99999, "purchase.isAutoRenewing():" + _purchase.isAutoRenewing());
                            } else {
                                listener.onSuccess(0,_purchase.isAutoRenewing()+"");
                            }
                            return;
                        }
                    }
                }
                listener.onFailed(99999, "No need to patch SubsGoods.");
            }

            @Override
            public void onFailed(int errCode, String msg) {
                listener.onFailed(errCode, msg);
            }
        });
    }

    /**
     * Succeeds as soon as any owned INAPP purchase names a goods entity of type 12, and otherwise
     * fails with 99999. When the purchase query fails or finds nothing, it fails with the query's
     * code, 0 for nothing found. Like checkSubsPatch, it needs a client that is already connected.
     */
    public void checkPointPatch(Context context, final RequestListener<String> listener) {
        LogUtil.d("GooglePayNewHelper checkPointPatch start.");
        queryINAPPorSUBSPurchase(context, BillingClient.ProductType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(final List<Purchase> purchasesList) {
                GoolgePayNewHelper.this.getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {

                    @Override
                    public void onSuccess(int code, List<GoodsEntity> data) {
                        // Returns on the first purchase tied to a type 12 goods entity; purchases
                        // for other types are passed over.
                        for (Purchase _purchase :purchasesList ) {
                            LogUtil.d("Google返回的需补单列表 com.ixraro: " + _purchase.toString());
                            if (_purchase != null) {
                                for (GoodsEntity goodsEntity: data) {
                                    if (_purchase.getProducts().contains(goodsEntity.getGoods_register_id())) {
                                        if (goodsEntity.getType() == POINT_GOODS) {
                                            listener.onSuccess(0,"Need Point Patch.");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        listener.onFailed(99999, "No need to patch PointGoods.");
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        listener.onFailed(errCode, msg);
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String msg) {
                LogUtil.d("Failed to query inventory: " + errCode + ", message: " + msg);
                listener.onFailed(errCode, msg);
            }
        });
    }

    /**
     * Builds a Play price list for the goods entities from getGoodsListData. Ids are split into
     * one-time and subscription groups, the client is connected if needed, and handleGoodsEntities
     * answers with one JSON array string. An empty or null goods list succeeds with a plain
     * message instead of JSON.
     */
    public void getItemsFromGoogle(Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);

        LogUtil.d("PayManager getItemsFromGoogle getGoodsListData Start.");
        GoolgePayNewHelper.this.getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {

            @Override
            public void onSuccess(int code, List<GoodsEntity> data) {
                if (null != data && data.size() > 0) {
                    final ArrayList<String> inAppRegistIdList = new ArrayList<String>(data.size());
                    final ArrayList<String> subsRegistIdList = new ArrayList<String>(data.size());
                    ArrayList<String> registIdList = new ArrayList<String>(data.size());
                    // Entities with an empty register id are skipped. Types 0 and 12 are queried
                    // as INAPP, and every other type, including 11, as SUBS. registIdList is only
                    // logged.
                    for (GoodsEntity entity:data) {
                        if (!StringUtils.isEmpty(entity.getGoods_register_id())) {
                            if (entity.getType() == IN_APPGOODS || entity.getType() == POINT_GOODS) {
                                inAppRegistIdList.add(entity.getGoods_register_id());
                            } else {
                                subsRegistIdList.add(entity.getGoods_register_id());
                            }
                            registIdList.add(entity.getGoods_register_id());
                        }
                    }
                    LogUtil.e("PayManager getItemsFromGoogle registIdList: "+registIdList.toString());

                    // The client is checked only after the goods list arrives, so any reconnect
                    // through init happens just before the Play queries.
                    if (mBillingClient == null || !mBillingClient.isReady()) {
                        init(context, new RequestListener<String>() {
                            @Override
                            public void onSuccess(int code, String message) {
                                handleGoodsEntities(context, inAppRegistIdList, subsRegistIdList, callback);
                            }

                            @Override
                            public void onFailed(int errCode, String msg) {
                                LogUtil.d("PayManager getItemsFromGoogle billingclient init onFailed: " + errCode + ", message: " + msg);
                                callback.onError(new ISDKException(errCode, msg));
                            }
                        });
                    } else {
                        handleGoodsEntities(context, inAppRegistIdList, subsRegistIdList, callback);
                    }
                } else {
                    callback.onSuccess("getItemsFromGoogle getGoodsList form billing is null!");
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                callback.onError(new ISDKException(errCode,msg));
            }
        });
    }

    /**
     * Queries one-time products first, and subscriptions only after that query succeeds. With no
     * subscription ids the one-time array is returned as it is. A failure of either query ends the
     * call with onError, and nothing is returned for the other group.
     */
    private void handleGoodsEntities(final Context context, final ArrayList<String> inAppRegistId, final ArrayList<String> subsRegistIdList, final ISDKCallback<String> callback) {
        queryItemsInfoFromGoogle(inAppRegistId, BillingClient.ProductType.INAPP, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, final String payItems) {
                LogUtil.d("PayManager getItemsFromGoogle queryIn-AppItems success: " + payItems);
                if (subsRegistIdList.size() < 1) {
                    callback.onSuccess(payItems);
                } else {
                    queryItemsInfoFromGoogle(subsRegistIdList, BillingClient.ProductType.SUBS, new RequestListener<String>() {
                        @Override
                        public void onSuccess(int code, String subsResult) {
                            LogUtil.d("PayManager getItemsFromGoogle querySubsItems success: " + subsResult);

                            // Subscription items are appended after the one-time items. For
                            // example, with 2 one-time items and 1 subscription, the subscription
                            // lands at index 2 and the result has 3 entries.
                            JSONArray parentArr = null;
                            try {
                                parentArr = new JSONArray(payItems);
                                JSONArray subsArr = new JSONArray(subsResult);
                                int length = parentArr.length();
                                for (int i = 0; i < subsArr.length(); i++) {
                                    parentArr.put(length + i, subsArr.get(i));
                                }
                            } catch (Exception e) {
                                LogUtil.d("PayManager getItemsFromGoogle querySubsItemsItems JSON Exception: " + e.getMessage());
                                callback.onError(new ISDKException(99999, e.getMessage()));
                            }
                            callback.onSuccess(parentArr.toString());
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            callback.onError(new ISDKException(code, msg));
                            LogUtil.d("PayManager getItemsFromGoogle querySubsItemsItems onFailed: " + code + ", " + msg);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
                LogUtil.d("PayManager getItemsFromGoogle queryIn-AppItems onFailed: " + code + ", " +msg);
            }
        });
    }

    /**
     * Asks Play for the details of all given ids under one product type. It answers with a JSON
     * array of objects holding productId, type, price, price_amount_micros, price_currency_code,
     * title and description. An OK answer with no details fails with 99999.
     */
    private void queryItemsInfoFromGoogle(ArrayList<String> registIdList, String goodsType, final RequestListener<String> listener) {
        LogUtil.d("GooglePayNewHelper queryItemsInfoFromGoogle start, type: " + goodsType + ", list:" + registIdList.toString());
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(String id : registIdList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(goodsType)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // The listener answers once for the whole batch; each returned details object becomes one
        // array entry, in the order Play lists them.
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (productDetailsList != null && productDetailsList.size() >= 1) {
                                JSONArray array = new JSONArray();
                                for (int i = 0; i<productDetailsList.size(); i++) {
                                    try {
                                        ProductDetails details = productDetailsList.get(i);
                                        JSONObject infoObj = new JSONObject();
                                        infoObj.put("productId",details.getProductId());
                                        infoObj.put("type",details.getProductType());
                                        // A one-time product takes its price from its one-time
                                        // offer; a subscription uses the cheapest phase across all
                                        // of its offers. price_amount_micros is the price times
                                        // one million, so 0.99 is 990000.
                                        if (details.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                            infoObj.put("price",details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            infoObj.put("price_amount_micros",details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            infoObj.put("price_currency_code",details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                        } else if (details.getProductType().equals(BillingClient.ProductType.SUBS)) {
                                            ProductDetails.PricingPhase pricingPhase = leastPricePhase(details.getSubscriptionOfferDetails());
                                            infoObj.put("price",pricingPhase.getFormattedPrice());
                                            infoObj.put("price_amount_micros",pricingPhase.getPriceAmountMicros());
                                            infoObj.put("price_currency_code",pricingPhase.getPriceCurrencyCode());
                                        }
                                        infoObj.put("title",details.getTitle());
                                        infoObj.put("description",details.getDescription());
                                        array.put(i, infoObj);
                                    } catch (Exception e) {
                                        LogUtil.d("PayManager queryItemsInfoFromGoogle queryItems onFailed: JSON Exception." + e.getMessage());
                                        listener.onFailed(99999,e.getMessage());
                                        return;
                                    }
                                }
                                listener.onSuccess(BillingClient.BillingResponseCode.OK, array.toString());
                            } else {
                                LogUtil.d("GooglePayNewHelper queryItemsInfoFromGoogle queryItems success: " + String.valueOf(productDetailsList));
                                listener.onFailed(99999, "Goodslist is null.");
                            }
                        } else {
                            listener.onFailed(responseCode,debugMessage);
                            LogUtil.d("PayManager queryItemsInfoFromGoogle queryItems onFailed: " + billingResult.getResponseCode() +", " + billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }

    /**
     * Looks up one product, typed SUBS for "11" and INAPP for "0" or "12", and hands back the
     * details whose id equals the goods register id. An OK answer that lacks that id fails with
     * the OK code and a "result is null" message.
     */
    private void queryProductDetails(Context context, PayEntity payEntity, final QueryProductListener listener) {
        LogUtil.d("queryProductDetails start. ");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // An unknown type leaves the product list empty; pay calls this only for "0", "11" and
        // "12".
        if (payEntity.getGoodsType().equals(SUBS_GOODS+"")) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(payEntity.getGoodsRegistId())
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        } else if (payEntity.getGoodsType().equals(IN_APPGOODS+"") ||payEntity.getGoodsType().equals(POINT_GOODS+"")){
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(payEntity.getGoodsRegistId())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // The returned list is searched by id instead of taking its first
                            // entry.
                            if (productDetailsList != null && productDetailsList.size() >0) {
                                ProductDetails productDetails = getProductDetails(payEntity.getGoodsRegistId(), productDetailsList);
                                if (productDetails !=null) {
                                    listener.onSuccess(productDetails);
                                    return;
                                }
                            }
                            listener.onFailuer(responseCode, "query " + payEntity.getGoodsRegistId() + " result is null");
                        } else {
                            listener.onFailuer(responseCode, debugMessage);
                        }
                    }
                }
        );
    }

    /**
     * Linear search by exact product id; returns null when no entry matches.
     */
    private ProductDetails getProductDetails(String registId, List<ProductDetails> productDetailsList){
        for (ProductDetails productDetails:productDetailsList) {
            if (productDetails.getProductId().equals(registId)) {
                return productDetails;
            }
        }
        return null;
    }

    //在订阅商品优惠中获取最小订阅价格的OfferToken
    private String leastPriceOfferToken(List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList){
        // Passes a null callback, so only the chosen offer is used. With no offers, or when the
        // chosen offer has no token, the empty string stays.
        String offerToken = "";
        ProductDetails.SubscriptionOfferDetails offerDetail = leastSubsofferDetail(subscriptionOfferDetailsList, null);
        if (null != offerDetail && null != offerDetail.getOfferToken()){
            offerToken = offerDetail.getOfferToken();
        }
        return offerToken;
    }
    //在订阅商品优惠中获取最小订阅价格
    private ProductDetails.PricingPhase leastPricePhase(List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList) {
        // Starts from the first phase of the first offer, so the list must hold at least one offer
        // with a phase, or get(0) throws. The one-element array lets the callback replace that
        // value. leastSubsofferDetail runs the callback before it returns, so the cheapest phase
        // is in place at the return.
        final ProductDetails.PricingPhase[] pricingPhase = {subscriptionOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList().get(0)};
        leastSubsofferDetail(subscriptionOfferDetailsList, new ISDKCallback<ProductDetails.PricingPhase>() {
            @Override
            public void onSuccess(ProductDetails.PricingPhase result) {
                pricingPhase[0] = result;
            }

            @Override
            public void onError(ISDKException e) {
                LogUtil.d("leastPricePhase error - " + e.getErrCode() + ", message: " + e.getMessage());
            }
        });
        return pricingPhase[0];
    }
    //在订阅商品优惠中获取最小订阅价格的offerDetail
    private ProductDetails.SubscriptionOfferDetails leastSubsofferDetail(List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList
            ,ISDKCallback<ProductDetails.PricingPhase> callback){
        // Scans every phase of every offer and keeps the offer that owns the single cheapest
        // phase; the strict < keeps the first one on ties. Example: offer A with phases 0 and
        // 4990000 and offer B with 2990000 yields offer A and its 0 phase.
        ProductDetails.SubscriptionOfferDetails result = null;
        ProductDetails.PricingPhase leastPricingPhase = null;
        if (subscriptionOfferDetailsList != null && subscriptionOfferDetailsList.size() >0) {
            // Starting at Long.MAX_VALUE means the first phase scanned always replaces it.
            long price = Long.MAX_VALUE;
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
                for (ProductDetails.PricingPhase pricingPhase : pricingPhases.getPricingPhaseList()) {
                    if (pricingPhase.getPriceAmountMicros() < price) {
                        price = pricingPhase.getPriceAmountMicros();
                        leastPricingPhase = pricingPhase;
                        result = subscriptionOfferDetails;
                    }
                }
            }
        }
        // When given, the callback runs synchronously. It gets the cheapest phase on success, or
        // 99999 when the list is null, empty or has no phases.
        if (callback != null) {
            if (result != null && leastPricingPhase != null) {
                callback.onSuccess(leastPricingPhase);
            } else {
                callback.onError(new ISDKException(99999,"no effect offerDetail value"));
            }
        }
        return result;
    }

    /**
     * Lists the purchases Play reports as owned for one product type. An OK answer with no
     * purchases goes to onFailed with code 0, which patchOrder turns into success; any other
     * failure carries Play's own code.
     */
    private void queryINAPPorSUBSPurchase(Context context,String productType, final QueryPurchaseListener listener) {
        LogUtil.d("GooglePayNewHelper query " + productType + " purchases start");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // handle null purchases list
                    if (purchases != null && purchases.size() > 0) {
                        listener.onSuccess(purchases);
                    } else {
                        listener.onFailed(0, "query " + productType + " purchase list is null, No purchase need to patch.");
                    }
                } else {
                    listener.onFailed(responseCode, debugMessage);
                }
            }
        });
    }

    /**
     * Delivers purchase events to mlistener under the helper's lock. With isStart it calls onStart
     * and keeps the listener. Any other call delivers onSuccess or onFailed and then clears
     * mlistener, so each stored listener gets at most one final result. With no listener stored
     * the call does nothing.
     */
    private void syncCallListener(boolean isStart, boolean isSuccess, int code, String msg) {
        synchronized (GoolgePayNewHelper.this) {
            if (mlistener != null){
                if (isStart) {
                    mlistener.onStart();
                    return;
                }
                if (isSuccess) {
                    mlistener.onSuccess(code,msg);
                } else {
                    mlistener.onFailed(code, msg);
                }
                // Clearing here is what drops the later results of other verifications from the
                // same purchase batch.
                mlistener = null;
            }
        }
    }


    /**
     * Result of queryProductDetails: the matched details, or a failure code and message.
     */
    private interface QueryProductListener {
        void onSuccess(ProductDetails productDetail);
        void onFailuer(int errCode, String msg);
    }

    /**
     * Result of queryINAPPorSUBSPurchase; onFailed with code 0 means the query succeeded but found
     * no purchases.
     */
    private interface QueryPurchaseListener {
        void onSuccess(List<Purchase> purchases);
        void onFailed(int errCode, String msg);
    }
}
