/*
 * Performs guest login. getDeviceID reads a registration device id, posts it to the user server's
 * guest-login endpoint and, when the reply carries code 0, stores the returned cyid and cysid in
 * AccountManager and SharedPreferences before handing them to the listener as a JSON string.
 * Failures go to the listener with a code, or, for an HTTP failure with a body, to BaseHelper's
 * onFailed.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class GuestHelper extends BaseHelper {
    /**
     * Created at class load and handed out by getInstance.
     */
    private static GuestHelper instance = new GuestHelper();

    private GuestHelper() {

    }

    public static GuestHelper getInstance() {

        if (instance == null) {

            synchronized (GuestHelper.class) {

                if (instance == null) {

                    instance = new GuestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The result is asynchronous and comes from the HTTP handler, except that the offline,
     * empty-device-id and setup-exception failures are reported before this method returns.
     */
    public void getDeviceID(final Context context, String aAppKey, boolean isImei, boolean isAndroidId, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            Map mParameterMap = new HashMap();

            String deviceId = SystemUtils.getRegDeviceId(context, isImei, isAndroidId);
            // An empty device id stops here with code 99999, and no request is sent.
            if (StringUtils.isEmpty(deviceId)) {
                LogUtil.e("getRegDeviceId is null , please init again!");
                listener.onFailed(99999, "getRegDeviceId is null");
                return;
            }

            mParameterMap.put("device", deviceId);

            // 获取到登录地址
            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GuestLogin;

            // The device id is the only request parameter.
            HttpUtil.postNewAccount(context, url, mParameterMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getDeviceID get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("GuestHelp getDeviceID get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + result);
                            JSONObject ret = new JSONObject(result);
                            // getString also turns a numeric code into text, so 0 and "0" both
                            // count as success; a missing code, info, cyid or cysid key throws and
                            // lands in the catch below as 99999 with the exception message.
                            String code = ret.getString("code");
                            if (code.equals("0")) {
                                ISDK_AccountInfo model = new ISDK_AccountInfo();
                                // info is read as text and parsed again, which works whether the
                                // server sends it as a nested object or as a JSON string.
                                String info = ret.getString("info");
                                //转为Json对象
                                JSONObject infoObj = new JSONObject(info);
                                model.setCyId(infoObj.getString("cyid"));
                                model.setCySid(infoObj.getString("cysid"));

                                // 保存数据
                                AccountManager.setIsdk_accountInfo(model);

                                LogUtil.d("onSuccess:accountInfo:" + model.toString());

                                //拼接上用户信息
                                JSONObject accountInfoJson = new JSONObject();
                                accountInfoJson.put("cyid", model.getCyId());
                                accountInfoJson.put("cysid", model.getCySid());

                                //保存到 sp
                                SPUtils.setCYIDSP(context, model.getCyId());
                                SPUtils.setCYSIDSP(context, model.getCySid());

                                // 真正的登录成功调用onSuccess
                                String retuntString = accountInfoJson.toString();
                                LogUtil.d("onSuccess:result:" + retuntString);
                                // Example: info {"cyid":"a","cysid":"b"} yields exactly
                                // {"cyid":"a","cysid":"b"} here. Both values are stored in memory
                                // and in preferences first, so code run from onSuccess can already
                                // read them.
                                listener.onSuccess(0, retuntString);

                            } else {
                                // A reply with any other code is reported as the generic unknown
                                // error, and the server's own content is not passed on.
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
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    // An error body is passed with the HTTP status to BaseHelper's onFailed;
                    // without a body, the generic unknown error is sent.
                    if (responseBody != null) {
                        String result = new String(responseBody);
                        GuestHelper.this.onFailed(context, statusCode, result, listener);

                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being prepared or sent, before any
            // handler callback.
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }
}
