/*
 * Talks to the billing server for the pay module: it creates a server-side order for a purchase
 * and fetches the list of goods for sale. Both requests first check the network, then send an
 * async HTTP call. Each callback reports back through the caller's RequestListener, either with a
 * success status and data or with a failure code and message. The order call accepts the returned
 * order ID only when its server signature matches a hash computed locally. The goods call keeps
 * the last list in instance fields and reuses it for three minutes. Error bodies from either
 * request go through onFailed, which pulls a client message out of an ErrorEntity.
 */
package com.ixraro.cyisdk.pay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Subclasses inherit both requests; the goods cache below belongs to each instance, not to the
 * class.
 */
public abstract class BaseHelper {

    /**
     * Last goods list parsed from the server, read back by getGoodsListData while it is fresh;
     * null until the first successful fetch.
     */
    private List<GoodsEntity> billingGoodsList;
    /**
     * Time in epoch milliseconds when billingGoodsList was last stored; 0 before any fetch, so the
     * first call always goes to the network.
     */
    private long getGoodsTime;

    /**
     * Creates an order on the billing server and hands the verified order ID to
     * listener.onSuccess. Every path ends in exactly one listener call, either from here or from
     * the HTTP callback.
     */
    public void getPayOrder(final Context context, final String channelID, final PayEntity payEntity, final RequestListener<String> listener) {

        // Without a network no request is built, and the caller gets code 90001 at once.
        if (!NetWorkUtil.isNetworkConnected(context)) {

            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));

            return;
        }

        // The same uid is sent as both account_id and user_id, and the callback reuses it to
        // rebuild the expected sign.
        final String uid = payEntity.getUId();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", SystemUtils.getDeviceId(context));
            jsonObject.put("account_id", uid);
            jsonObject.put("user_id", uid);
            jsonObject.put("goods_id", payEntity.getGoodsId());
            jsonObject.put("goods_register_id", payEntity.getGoodsRegistId());
            jsonObject.put("goods_number", payEntity.getGoodsNum());
            // The price is sent as a string, not as a JSON number.
            jsonObject.put("goods_price", String.valueOf(payEntity.getGoodsPrice()));
            jsonObject.put("push_info", payEntity.getPushInfo());
            jsonObject.put("media_channel_id", payEntity.getMediaChannelId());

            // role_id and group_id are optional; when null the key is left out, rather than sent
            // as a JSON null.
            if (payEntity.getRoleId() != null) {
                jsonObject.put("role_id", payEntity.getRoleId());
            }
            if (payEntity.getGroupId() != null) {
                jsonObject.put("group_id", payEntity.getGroupId());
            }
            String url = AppInfoUtil.getUrlBilling() + URLConstants.CREATE_ORDER_FROM_SERVER;
            // channelID picks the channel for the request and also goes into the order sign, so
            // the two must agree.
            HttpUtil.post(context, url, channelID, jsonObject, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getPayOrder post:onStart");


                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("BaseHelper getPayOrder post:onSuccess");

                    try {

                        if (responseBody != null) {

                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject json = new JSONObject(content);
                            // getString throws if order_id or orderSign is missing; the catch
                            // below turns that into code 99999 with the exception message.
                            String orderCode = json.getString("order_id");
                            String orderIdMD5 = json.getString("orderSign");

                            // Expected sign: MD5 of the first 10 chars of MD5(uid|orderId|channelId)
                            String gameOrderMD5 = SignUtil.stringToMD5(uid + "|" + orderCode + "|" + channelID);
                            // substring(0, 10) throws if the first hash is shorter than 10
                            // characters, which also lands in the catch.
                            gameOrderMD5 = !TextUtils.isEmpty(gameOrderMD5) ? SignUtil.stringToMD5(gameOrderMD5.substring(0, 10)) : "";

                            // The order ID reaches the caller only when the server sign equals the
                            // local one; a mismatch is reported with the generic unknown-error
                            // text.
                            if (orderIdMD5.equals(gameOrderMD5)) {
                                listener.onSuccess(statusCode, orderCode);
                            } else {

                                LogUtil.d("Order ID MD5 Check Error");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                            }

                        } else {

                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }

                    } catch (Exception e) {

                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getPayOrder post:onFailure");

                    // A failure body carries the server's error JSON, so it is parsed for the
                    // client message; without a body only the generic text is available.
                    if (responseBody != null) {

                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);

                    } else {

                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }

            });

        } catch (Exception e) {

            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Returns the goods list for sale, from the cache when fresh, otherwise from the billing
     * server.
     */
    public void getGoodsListData(final Context context, final RequestListener<List<GoodsEntity>> listener) {


        // The cache is used only for a non-empty list younger than 3*60*1000 = 180000 ms. For a
        // list stored at time t, a call at t+179999 gets the cached list, and a call at t+180000
        // fetches again. A stored empty list is never served from cache. Cache hits report status
        // 0, not an HTTP status.
        if (billingGoodsList != null && billingGoodsList.size() > 0 && System.currentTimeMillis() - getGoodsTime < 3 * 60 * 1000) {

            listener.onSuccess(0, billingGoodsList);

        } else {

            if (!NetWorkUtil.isNetworkConnected(context)) {

                listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));

                return;
            }

            String url = AppInfoUtil.getUrlBilling() + URLConstants.PAYMENT_GOODS;

            // The channel comes from AppInfoUtil here, not from a parameter as in getPayOrder.
            HttpUtil.get(context, url, AppInfoUtil.getChannelID(), new RequestParams(), new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getGoodsListData get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("GooglePayHelper getGoodsListData get:onSuccess");

                    try {

                        if (responseBody != null) {

                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);

                            // The TypeToken keeps the generic element type, so Gson builds
                            // GoodsEntity objects instead of maps.
                            List<GoodsEntity> data = new Gson().fromJson(content, new TypeToken<List<GoodsEntity>>() {
                            }.getType());

                            // The cache and its timestamp are set before the listener runs, so a
                            // call made from inside the listener already sees the new list.
                            billingGoodsList = data;
                            getGoodsTime = System.currentTimeMillis();
                            listener.onSuccess(statusCode, data);

                        } else {

                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }

                    } catch (Exception e) {

                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getGoodsListData post:onFailure");

                    if (responseBody != null) {

                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);

                    } else {

                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        }
    }

    /**
     * Turns an error body into a listener failure that keeps the HTTP status code and uses
     * ErrorEntity's client message. If the content is not valid JSON, or Gson returns null, the
     * exception is caught and reported as 99999 with its message.
     */
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> listener) {

        LogUtil.d("onFailure:content:" + content);

        try {

            Gson gson = new Gson();

            ErrorEntity errorEntity = gson.fromJson(content, new TypeToken<ErrorEntity>() {
            }.getType());

            listener.onFailed(statusCode, errorEntity.getClient_message());

        } catch (Exception e) {

            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }
}
