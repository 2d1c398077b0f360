/*
 * Connects Unity to Firebase push: getFirebaseToken reports the token once through resultTo.
 * callFirebaseMessage registers a listener with callGCM that forwards each arriving message to the
 * game.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

/**
 * 推送相关的接口
 */
public class BridgePush extends BridgeBase {

    /**
     * 获取Firebase token
     */
    public static void getFirebaseToken(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getFirebaseToken() start;");
        CYISDKPlatform.getInstance().getFirebaseToken(activity,
                resultTo(callback, ResultCode.FIREBASE_TOKEN_SUCCESS, ResultCode.FIREBASE_TOKEN_FAILED));
    }

    /**
     * 接收推送消息: each message {"msg","title"} that arrives is handed to the game.
     */
    public static void callFirebaseMessage(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("callFirebaseMessage() start;");
        // Each finish call becomes one FIREBASE_MESSAGE_RECEIVED result, with no failure code.
        // Text that parses as JSON goes as an object, anything else as plain text.
        CYISDKPlatform.getInstance().callGCM(activity, new ISDKStringCallback<String>() {
            @Override
            public void finish(String msg) {
                callback.onResult(baseCallbackResult(ResultCode.FIREBASE_MESSAGE_RECEIVED, getJsonData(msg)));
            }
        });
    }
}
