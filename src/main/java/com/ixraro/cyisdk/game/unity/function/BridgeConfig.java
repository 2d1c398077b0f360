/*
 * Unity entry for the gateway (server list) lookup: asks CYISDKPlatform for the host and reports
 * the outcome to the listener as HOST_SUCCESS or HOST_FAILED JSON.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

/**
 * 配置相关的接口
 */
public class BridgeConfig extends BridgeBase {

    /**
     * 获取网关（服务器列表）
     */
    public static void getHost(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getHost() start;");
        CYISDKPlatform.getInstance().getHost(activity, resultTo(callback, ResultCode.HOST_SUCCESS, ResultCode.HOST_FAILED));
    }
}
