/*
 * Fetches the server list as raw text for the current app version and channel, and hands the
 * result to an ISDKCallback. One GET request goes to the billing base URL plus the QUERY_SERVER
 * path. Its handler turns a body into onSuccess with the decoded text. A failure or a missing body
 * becomes onError carrying an ISDKException. Errors raised before the request starts end up in
 * onError too, so each path reports through the same callback.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 获取服务器列表帮助类
 */
public class ServerListManager {

    /**
     * 获取服务器列表
     *
     * @param context
     * @param callback 回调
     */
    public static void getServerList(final Context context, final ISDKCallback<String> callback) {
        try {
            // The query carries the app version name, the current epoch time in milliseconds and
            // the fixed os value android.
            RequestParams params = new RequestParams();
            params.put("app_version", SystemUtils.getAppVersionName(context));
            params.put("time", System.currentTimeMillis());
            params.put("os", "android");

            // The request is sent with the channel ID, and the call returns at once. All results
            // arrive later through the handler methods below.
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + URLConstants.QUERY_SERVER, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("Get serverlist form server post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("Get serverlist form server post:onSuccess");
                    try {
                        if (responseBody != null) {
                            // The body is decoded with the platform default charset, because no
                            // charset is given.
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            callback.onSuccess(content);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"))));
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by callback.onSuccess itself are also caught here, so
                        // the same callback can then receive onError with code 99999.
                        LogUtil.e(e);
                        callback.onError(new ISDKException(99999, e.getMessage()));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    LogUtil.d("Get serverlist form server post:onFailure");
                    // With an error body, the HTTP status code and the body text become the
                    // exception's code and message. Without one, the fixed code 99999 is used with
                    // the localized unknown-error string.
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        callback.onError(new ISDKException(statusCode, content));
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"))));
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the parameters or issuing the request are reported
            // with code 99999 and the exception's message.
            LogUtil.e(e);
            callback.onError(new ISDKException(99999, e.getMessage()));
        }
    }
}
