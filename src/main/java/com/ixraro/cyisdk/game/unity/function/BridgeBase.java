package com.ixraro.cyisdk.game.unity.function;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the results the bridges hand to Unity.
 */
public class BridgeBase {

    /**
     * {"code": code, "message": its message, "data": data}; a Throwable travels as its message.
     */
    public static String baseCallbackResult(ResultCode code, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code.getCode());
            result.put("message", code.getMessage());
            result.put("data", data instanceof Throwable ? ((Throwable) data).getMessage() : data);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        LogUtil.d("result to game: " + result);
        return result.toString();
    }

    /**
     * The JSON object or array the text holds, else the text itself.
     */
    public static Object getJsonData(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            try {
                return new JSONArray(s);
            } catch (Exception notArray) {
                return s;
            }
        }
    }

    public static JSONObject baseError(int errCode, String errMsg) {
        JSONObject error = new JSONObject();
        try {
            error.put("errCode", errCode);
            error.put("errMsg", errMsg);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return error;
    }

    /**
     * An ISDKCallback that reports success and error to Unity under the operation's two codes.
     */
    static ISDKCallback<String> resultTo(final OnSdkResultListener callback, final ResultCode success, final ResultCode failed) {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onResult(baseCallbackResult(success, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(failed, baseError(e.getErrCode(), e.getMessage())));
            }
        };
    }
}
