/*
 * Serves as the game-facing entry point for payments. It sends init, goods-list, item-query,
 * purchase, patch and point-goods calls to the GoolgePayNewHelper singleton when the configured
 * channel ID is "4002", and otherwise reports an error or a notice string. Purchases are guarded
 * by the isPay and isVerify flags, and all three patch-type calls share the isPatch flag, so a
 * second request made while one is running is rejected with code 401. The flags are cleared in the
 * helper callbacks, in handleDestroy, and in onActivityDestroyed when the billing activity closes
 * before verification begins. Purchase broadcasts reach BuyReceiver, which either calls the
 * registered points-buy callback or stores a flag in SPUtils for initPointsBuy to replay later.
 */
package com.ixraro.cyisdk.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.helper.GoolgePayNewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The single shared instance keeps the busy flags and the pending init callback, so all callers
 * must go through getInstance.
 */
public class PayManager implements Application.ActivityLifecycleCallbacks {

    private static PayManager instance = new PayManager();
    /**
     * Set by init and cleared by handleInitCallback once a result is delivered, so each init
     * reports at most once.
     */
    private CYISDKCallback<String> mInitCallback;

    /**
     * True while a patch, point-goods patch or point-goods check is running; one flag covers all
     * three, so they exclude one another.
     */
    private boolean isPatch = false;
    /**
     * Set as soon as a purchase is accepted; it also blocks new purchases before the order request
     * returns.
     */
    private boolean isPay = false;
    /**
     * True from the purchase flow's onStart until its final result, and it keeps
     * onActivityDestroyed from clearing isPay during verification.
     */
    private boolean isVerify = false;

    /**
     * Static so that BuyReceiver, which holds no PayManager reference, can reach it.
     */
    private static ISDKStringCallback pointsBuyCallback;

    private PayManager() {
    }

    /**
     * The instance is created when the class loads, so this returns that object and the null check
     * inside does not create a second one.
     */
    public static PayManager getInstance() {

        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }

        return instance;
    }


    /**
     * Starts the channel's billing setup and reports the result once through callback.
     * CheckUtil.checkInit runs first, and the callback is stored before the helper is called, so a
     * result that arrives synchronously is still delivered.
     */
    public void init(final Context context, Bundle bundle, final CYISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("PayManager init: start: " + AppInfoUtil.getChannelID());
        mInitCallback = callback;


        //googleplay
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("GooglePay init: start");
            GoolgePayNewHelper.getInstance().init(context, new RequestListener<String>() {
                @Override
                public void onSuccess(int statusCode, String data) {
                    LogUtil.d("payManager init success");
                    // A successful init always reports code 0, whatever status the helper passed.
                    handleInitCallback(0, data);
                }

                @Override
                public void onFailed(int statusCode, String error) {
                    LogUtil.d("payManager init error; code = " + statusCode + ", error = " + error);
                    handleInitCallback(statusCode, error);
                }
            });
        }
        //non GooglePlay channel
        else {
            // Any channel other than "4002" finishes init at once with code 99999.
            handleInitCallback(99999, "unsupported channelId ! ");
            LogUtil.d("PayManager init error: unsupported channelId, channelId should be googleplay channelId, please check it. ");
        }

        LogUtil.d("PayManager init:End");

    }





    /**
     * Registers the callback for point purchases and replays one that arrived earlier. If
     * BuyReceiver stored the flag while no callback was set, finish("") runs now and the flag is
     * cleared so it is not replayed again. A null callback keeps any earlier registration.
     */
    public void initPointsBuy(Context context, ISDKStringCallback callback) {
        if (callback != null) {
            pointsBuyCallback = callback;
            boolean isBuy = SPUtils.getIsPointsBuy(context);
            if (isBuy) {
                callback.finish("");
                SPUtils.setIsPointsBuy(context, false);
            }
        } else {
            LogUtil.e("initPointsBuy error! callback is null!");
        }

    }

    /**
     * Fetches the goods list on a new thread and returns it as a JSON string. The helper call is
     * async, so the End log may print before the callback runs.
     */
    public void getGoodsListData(final Context context, final ISDKCallback<String> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager getGoodsListData: start");
                GoolgePayNewHelper.getInstance().getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int statusCode, List<GoodsEntity> data) {
                        String goodsList = new Gson().toJson(data);
                        callback.onSuccess(goodsList);
                    }

                    @Override
                    public void onFailed(int statusCode, String error) {
                        callback.onError(new ISDKException(statusCode, error));
                    }
                });
                LogUtil.d("PayManager payWithGooglePlay:End");
            }
        }).start();

    }

    /**
     * For channel "4002" the callback goes to the helper's getItemsFromGoogle; any other channel
     * gets onError with 99999 and the localized unknown-error text.
     */
    public void getItemsFormPlatform(Context context, String registId, ISDKCallback<String> callback) {
        //googleplay
        if (AppInfoUtil.getChannelID().equals("4002")) {
            GoolgePayNewHelper.getInstance().getItemsFromGoogle(context, callback);
            return;
        }
        LogUtil.e("get Items error, Please check channel info!");
        callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"))));
    }


    /**
     * Follows the same path as getItemsFormPlatform: channel "4002" goes to getItemsFromGoogle
     * with only context and callback, and other channels get a 99999 error.
     */
    public void getItemsWithRegistID(Context context, ArrayList<String> registIds, String registType, ISDKCallback<String> callback) {
        //googleplay
        if (AppInfoUtil.getChannelID().equals("4002")) {
            GoolgePayNewHelper.getInstance().getItemsFromGoogle(context, callback);
            return;
        }
        LogUtil.e("get Items error,Please check channel info!");
        callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"))));

    }

    /**
     * For other channels the caller gets onSuccess with a notice string, not onError, so a success
     * here does not mean a purchase happened.
     */
    public void pay(Context context, PayEntity payEntity, ISDKCallback<String> callback) {

        //googleplay
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            payWithGooglePlay(context, payEntity, callback);
            return;
        }

        callback.onSuccess("please check your channelId, channelId should be googleplay channelId.");
    }


    /**
     * Runs a purchase in two steps: create a signed server order through getPayOrder, then start
     * the store purchase flow with that order ID. isPay is set on the calling thread before the
     * worker starts, so a second call made right away already gets 401. Every final callback
     * clears both flags so the next purchase can begin.
     */
    public void payWithGooglePlay(final Context context, final PayEntity payEntity, final ISDKCallback<String> callback) {

        LogUtil.d("PayManager isPaying " + isPay);
        if (isPay || isVerify) {
            LogUtil.d("PayManager is paying, please try later");
            callback.onError(new ISDKException(401, "Paying ...Please Wait!"));
            return;
        }
        isPay = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager payWithGooglePlay: Start");
                GoolgePayNewHelper.getInstance().getPayOrder(context, "4002", payEntity, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int statusCode, String data) {
                        LogUtil.d("OrderID:" + data);
                        GoolgePayNewHelper.getInstance().launchPurchaseFlow(context, payEntity, data, new CYPayRequestListener<String>() {
                            @Override
                            public void onStart() {
                                LogUtil.d("PayManager Start, on verify !!! ");
                                // From here the billing activity closing no longer resets isPay;
                                // only the final result does.
                                isVerify = true;
                            }

                            @Override
                            public void onSuccess(int statusCode, String data) {
                                callback.onSuccess(data);
                                LogUtil.d(data);
                                isVerify = false;
                                isPay = false;
                            }

                            @Override
                            public void onFailed(int statusCode, String error) {
                                callback.onError(new ISDKException(statusCode, error));
                                isVerify = false;
                                isPay = false;
                            }
                        });
                    }

                    @Override
                    public void onFailed(int statusCode, String error) {
                        callback.onError(new ISDKException(statusCode, error));
                        // An order-creation failure ends the purchase before the store flow
                        // starts, so both flags are released here.
                        isVerify =false;
                        isPay = false;
                    }
                });
                LogUtil.d("PayManager payWithGooglePlay:End");
            }
        }).start();
    }


    /**
     * Clears both purchase flags for channel "4002" only, so a purchase left pending does not
     * block the next one.
     */
    public void handleDestroy(Context context) {

        //googleplay
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("PayManager handleDestory");
            isPay = false;
            isVerify = false;
        }
    }


    /**
     * Other channels get onSuccess with a notice string instead of an error.
     */
    public void patch(Context context, Bundle bundle, ISDKCallback<String> callback) {

        //googleplay
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            patchWithGooglePlay(context, bundle, callback);
            return;
        }

        callback.onSuccess("please check your channelId, channelId should be onestore.");
    }

    public void patchPointGoods(Context context, Bundle bundle, ISDKCallback<String> callback) {

        //googleplay
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            patchWithGooglePointGoods(context, bundle, callback);
            return;
        }

        callback.onSuccess("please check your channelId, channelId.");
    }

    public void checkPointGoods(Context context, ISDKCallback<String> callback) {

        //googleplay
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            checkGooglePointGoods(context, callback);
            return;
        }

        callback.onSuccess("please check your channelId, channelId.");
    }


    /**
     * Runs the helper's patch on a worker thread, with isPatch held until the helper reports back
     * through either callback.
     */
    public void patchWithGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {

        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }
        isPatch = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager patchWithGooglePlay:Start");
                GoolgePayNewHelper.getInstance().patch(context, bundle, false, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d(data);
                        isPatch = false;
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(ISDKException error) {
                        isPatch = false;
                        callback.onError(error);
                    }
                });
                LogUtil.d("PayManager patchWithGooglePlay:End");
            }
        }).start();
    }

    /**
     * The bundle must carry non-empty roleId, uid and groupId. That check runs before isPatch is
     * taken, so a rejected request (code 400) does not block later patches.
     */
    public void patchWithGooglePointGoods(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        if(bundle == null || StringUtils.isEmpty(bundle.getString("roleId")) || StringUtils.isEmpty(bundle.getString("uid")) || StringUtils.isEmpty(bundle.getString("groupId"))){
            callback.onError(new ISDKException(400, "bundle or roleid or uid or groupid is null!"));
            return;
        }
        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }
        isPatch = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager patchWithGooglePlay:Start");
                GoolgePayNewHelper.getInstance().patchPoint(context, bundle, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d(data);
                        isPatch = false;
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(ISDKException error) {
                        isPatch = false;
                        callback.onError(error);
                    }
                });
                LogUtil.d("PayManager patchWithGooglePlay:End");
            }
        }).start();
    }

    /**
     * Shares isPatch with both patch calls, so a check cannot run while a patch is in progress and
     * the reverse.
     */
    public void checkGooglePointGoods(final Context context, final ISDKCallback<String> callback) {

        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }
        isPatch = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager checkGooglePointGoods:Start");
                GoolgePayNewHelper.getInstance().checkPointPatch(context, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int statusCode, String data) {
                        callback.onSuccess(data);
                        LogUtil.d(data);
                        isPatch = false;
                    }

                    @Override
                    public void onFailed(int statusCode, String error) {

                        callback.onError(new ISDKException(statusCode, error));
                        isPatch = false;

                    }
                });
                LogUtil.d("PayManager checkGooglePointGoods:End");
            }
        }).start();
    }


    /**
     * Handle & release InitCallback
     *
     * @param code Error code
     * @param msg  Error description
     */
    private void handleInitCallback(int code, String msg) {
        // The lock together with nulling the field means that if two results race, only the first
        // reaches the caller.
        synchronized (this) {
            if (mInitCallback != null) {
                mInitCallback.handleResult(code, msg);
                mInitCallback = null;
            }
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("LifeCycle: " + activity.getLocalClassName() + " onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.d("LifeCycle: " + activity.getLocalClassName() + " onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.d("LifeCycle: " + activity.getLocalClassName() + " onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.d("LifeCycle: " + activity.getLocalClassName() + " onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.d("LifeCycle: " + activity.getLocalClassName() + " onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.d("LifeCycle: " + activity.getLocalClassName() + " onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {


        LogUtil.d("LifeCycle: " + activity.getLocalClassName() + " onActivityDestroyed");


        // The billing proxy activity closing before onStart set isVerify, for example when the
        // user backs out, frees isPay for a new purchase. During verification the flag is kept and
        // released by the purchase callbacks.
        if ((activity.getLocalClassName().equals("com.android.billingclient.api.ProxyBillingActivity")) && (!isVerify)) {
            isPay = false;

        }

    }

    /**
     * Static nested class so it can be built without a PayManager. A broadcast that arrives before
     * initPointsBuy has set a callback is stored in SPUtils and replayed by initPointsBuy.
     */
    public static class BuyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("PURCHASES_UPDATED call patch");
            if (pointsBuyCallback == null) {
                SPUtils.setIsPointsBuy(context, true);
            } else {
                pointsBuyCallback.finish("");
            }
        }
    }

}
