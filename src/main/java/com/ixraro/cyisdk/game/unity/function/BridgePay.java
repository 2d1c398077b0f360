/*
 * Turns Unity's payment calls into CYISDKPlatform calls, and each outcome into the
 * code/message/data JSON the listener receives. The goods list, order patching and the store's
 * local goods list go through resultTo with their own success and failure codes. pay alone first
 * converts the game's JSON into a Bundle, then picks between success, cancel and failure itself.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关的接口
 */
public class BridgePay extends BridgeBase {

    /** The pay JSON's keys that are handed on as Strings; goodsType goes as an int. */
    private static final String[] STRING_KEYS = {
            CYISDKPlatform.PROTOCOL_GROUP_ID, CYISDKPlatform.PROTOCOL_ROLE_ID, CYISDKPlatform.PROTOCOL_ROLE_NAME,
            CYISDKPlatform.PROTOCOL_PUSH_INFO, CYISDKPlatform.PROTOCOL_GOODS_ID, CYISDKPlatform.PROTOCOL_GOODS_REGIST_ID,
            CYISDKPlatform.PROTOCOL_GOODS_NAME, CYISDKPlatform.PROTOCOL_GOODS_DESC, CYISDKPlatform.PROTOCOL_GOODS_PRICE,
            CYISDKPlatform.PROTOCOL_GOODS_NUM};

    /**
     * 商品列表
     */
    public static void goodsData(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("goodsData() start;");
        CYISDKPlatform.getInstance().getGoodsList(activity, "", resultTo(callback, ResultCode.GOODS_SUCCESS, ResultCode.GOODS_FAILED));
    }

    /**
     * 支付：JSON that the game sends becomes the Bundle CYISDKPlatform.pay reads. A cancelled
     * purchase (90002) answers PAY_CANCEL; JSON that does not parse answers PAY_FAILED_1010.
     */
    public static void pay(final Activity activity, final String json, final OnSdkResultListener callback) {
        LogUtil.i("pay() start; json = " + json);
        Bundle parameter = new Bundle();
        try {
            JSONObject data = new JSONObject(json);
            // optString gives "" for a missing key, so every key in STRING_KEYS is always present
            // in the Bundle, possibly empty. A number the game sends, such as 4.99, arrives as the
            // text "4.99".
            for (String key : STRING_KEYS) {
                parameter.putString(key, data.optString(key));
            }
            // optInt gives 0 when the key is missing or not numeric, and converts numeric text, so
            // "3" becomes 3.
            parameter.putInt(CYISDKPlatform.PROTOCOL_GOODS_TYPE, data.optInt(CYISDKPlatform.PROTOCOL_GOODS_TYPE));
        } catch (JSONException e) {
            LogUtil.e(e);
            callback.onResult(baseCallbackResult(ResultCode.PAY_FAILED_1010, baseError(ResultCode.PAY_FAILED_1010.getCode(), e.getMessage())));
            return;
        }
        CYISDKPlatform.getInstance().pay(activity, parameter, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onResult(baseCallbackResult(ResultCode.PAY_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                // Only errCode 90002 maps to PAY_CANCEL; every other error is PAY_FAILED. Both
                // keep the original errCode and message in data.
                ResultCode code = e.getErrCode() == 90002 ? ResultCode.PAY_CANCEL : ResultCode.PAY_FAILED;
                callback.onResult(baseCallbackResult(code, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * 补单
     */
    public static void patch(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("patch() start;");
        CYISDKPlatform.getInstance().patch(activity,
                resultTo(callback, ResultCode.SUPPLEMENTARY_ORDER_SUCCESS, ResultCode.SUPPLEMENTARY_ORDER_FAILED));
    }

    /**
     * 谷歌后台商品列表
     */
    public static void getLocalGoodsList(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getLocalGoodsList() start;");
        CYISDKPlatform.getInstance().getLocalGoodsList(activity,
                resultTo(callback, ResultCode.LOCAL_GOODS_SUCCESS, ResultCode.LOCAL_GOODS_FAILED));
    }
}
