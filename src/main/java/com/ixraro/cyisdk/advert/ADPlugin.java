/*
 * Starts the Google Mobile Ads SDK, loads the saved ad-enable switch, and fetches an online config
 * that can turn ads on or off, storing the answer for later launches. The result lands in the
 * static adEnable flag, which callers read through getAdEnable. MobileAds initialization and the
 * config request finish independently, and each completion sets its own flag and calls
 * requestCallBack. That method sends one combined result to the plugins manager's online-config
 * listener once both flags are set.
 */
package com.ixraro.cyisdk.advert;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADPlugin extends CYPluginModule {

    private static final String AD_ENABLE_KEY = "adEnable";
    /**
     * Shared by all instances and read by AdManager through getAdEnable; it stays false until
     * initPlugin or the online config sets it.
     */
    private static boolean adEnable = false; // 默认不开启广告

    /**
     * initStatus and requestConfigStatus gate requestCallBack; configCode and configMessage keep
     * the outcome recorded once the config request has finished.
     */
    private boolean initStatus = false;
    private boolean requestConfigStatus = false;
    private int configCode;
    private String configMessage;

    public ADPlugin(Context context, ISDKCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        LogUtil.d("ADPlugin init start");
        // The completion callback runs later, so the saved-flag read and the config request below
        // start without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtil.d("google admob initial status " + initializationStatus.getAdapterStatusMap());
                if (mCallback != null) {
                    mCallback.onSuccess(initializationStatus.toString());
                }

                initStatus = true;
                requestCallBack(0, "google admob initial status success");
            }
        });

        String adEnableStr = (String) SPUtils.getPluginConfig(getContext(), AD_ENABLE_KEY);
        // Only the exact string YES enables ads; null on a first launch, or any other value,
        // disables them until the online config answers.
        if (adEnableStr != null && adEnableStr.equals("YES")) {
            adEnable = true;
        } else {
            adEnable = false;
        }

        requestPluginOnlineConfig(getContext());
    }


    /**
     * 请求广告在线配置
     */
    private void requestPluginOnlineConfig(final Context context) {
        LogUtil.d("ADPlugin getLogrequestOnlineConfig start");

        // Without a network the saved flag stays in force, and the config step is marked finished
        // with code 90001.
        if (!(NetWorkUtil.isNetworkConnected(context))) {
            requestConfigStatus = true;
            requestCallBack(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            RequestParams params = new RequestParams();
            params.put("keys", "AD");
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + "/cyou/sys/maintainmap/getValuesByKeys.json", AppInfoUtil.getChannel(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // 解析失败时保留已保存的配置
                    String adEnableStr = (String) SPUtils.getPluginConfig(context, AD_ENABLE_KEY);

                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("request AD Plugin OnlineConfig onSuccess: content - " + content);
                            JSONArray jsonArray = new JSONArray(content);
                            if (jsonArray.length() < 1) {
                                adEnableStr = "NO";
                            } else {
                                // Ends with the upper-cased value of the first entry whose key is
                                // AD, or NO when no entry has that key. For example,
                                // [{"key":"X"},{"key":"AD","value":"yes"}] sets NO on the first
                                // entry, then YES on the second.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    if (jsonObject.optString("key").equals("AD")) {
                                        adEnableStr = jsonObject.optString("value").toUpperCase();
                                        break;
                                    }
                                    adEnableStr = "NO";
                                }
                            }
                        } else {
                            adEnableStr = "NO";
                            LogUtil.d("ResponseBody is null.");
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                    } finally {
                        // Runs even when parsing threw, so the stored and static flags take
                        // whatever value adEnableStr last held, which is the saved one if nothing
                        // was assigned yet.
                        SPUtils.setPluginConfig(context, AD_ENABLE_KEY, adEnableStr);
                        if (adEnableStr != null && adEnableStr.equals("YES")) {
                            ADPlugin.adEnable = true;
                        } else {
                            ADPlugin.adEnable = false;
                        }
                    }
                    // Code 0 is reported for every response that reaches onSuccess, including a
                    // null body or a parse error.
                    requestConfigStatus = true;
                    requestCallBack(0, "request ad online config success");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("request AD Plugin OnlineConfig onFailure");
                    if (responseBody != null) {
                        LogUtil.d("onFailure content: " + new String(responseBody));
                    } else {
                        LogUtil.d("onFailure content is null.");
                    }

                    // A failed request leaves adEnable unchanged and passes the HTTP status code
                    // on as the result code.
                    requestConfigStatus = true;
                    requestCallBack(statusCode, "request ad online config failure");
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            // Covers exceptions thrown while building or sending the request, reported with code
            // 99999.
            requestConfigStatus = true;
            requestCallBack(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
        }
    }

    /**
     * 获取AD是否开启标记
     */
    public static boolean getAdEnable() {
        return adEnable;
    }


    /**
     * Reports the online config's outcome once MobileAds has started too.
     */
    private void requestCallBack(int code, String msg) {
        // Every config path sets requestConfigStatus before calling here, so the stored code and
        // message come from the config step. The MobileAds init call either arrives before the
        // flag is set or after a value is already stored.
        if (requestConfigStatus && configMessage == null) {
            configCode = code;
            configMessage = msg;
        }
        // Sends {"type":"ad","code":...,"message":...} once both steps are done; with no listener
        // registered, the result is dropped.
        if (initStatus && requestConfigStatus) {
            if (CYISDKPluginsManager.getInstance().getOnlineConfigListener() == null) {
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("type", "ad");
                data.put("code", configCode);
                data.put("message", configMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CYISDKPluginsManager.getInstance().getOnlineConfigListener().onlineConfigResult(data.toString());
        }
    }

}
