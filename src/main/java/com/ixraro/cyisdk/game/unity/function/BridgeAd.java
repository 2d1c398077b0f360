/*
 * Creates and shows ads per ad slot id for a Unity listener. initAd builds an AdManager on the UI
 * thread and stores it in a static map under its adId. showAd later looks that manager up by the
 * same id, so initAd must run for an id before showAd can show it. The AdManager's results reach
 * the listener through the callback given at initAd time. showAd itself reports only when no map
 * exists yet.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.advert.AdManager;
import com.ixraro.cyisdk.core.callback.CYISDKResultCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有广告接口
 */
public class BridgeAd extends BridgeBase{

    /**
     * Created by the first initAd and keyed by adId. It is read and written only inside
     * runOnUiThread runnables, so all access happens on the UI thread. A second initAd with the
     * same adId replaces the earlier manager.
     */
    private static Map<String, AdManager> adManagerMap;

    /**
     * 初始化对应的广告位
     * @param mActivity
     * @param adId
     * @param onSdkResultListener
     */
    public static void initAd(final Activity mActivity, final String adId, final OnSdkResultListener onSdkResultListener){
        LogUtil.i("initAd() start; adId = "+adId);
        try {
            if (mActivity != null) {
                // The manager is built on the UI thread; the listener calls come later, whenever
                // the manager invokes its result callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager adManager = new AdManager(mActivity, adId, new CYISDKResultCallback<String>() {
                            @Override
                            public void onResult(int code, String message, String result) {
                                JSONObject dataJson = null;
                                try {
                                    dataJson = new JSONObject(result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Every AdManager result is sent as AD_SUCCESS, and the manager's
                                // own code and message go inside the body for the Unity side to
                                // tell outcomes apart. result is nested as a JSON object when it
                                // parses, e.g. {"a":1}, and is otherwise kept as the raw string.
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("code", code);
                                    json.put("message", message);
                                    json.put("result", dataJson != null ? dataJson : result);
                                    onSdkResultListener.onResult(baseCallbackResult(ResultCode.AD_SUCCESS, json));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.e("initAd() JSONException = " + e);
                                    onSdkResultListener.onResult(baseCallbackResult(ResultCode.AD_FAILED, e));
                                }
                            }
                        });
                        if(adManagerMap == null) {
                            adManagerMap = new HashMap<>();
                        }
                        adManagerMap.put(adId, adManager);
                    }
                });
            } else {
                // With a null activity only a log line is written; the listener is not called.
                LogUtil.e("initAd() mActivity is null");
            }
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.e("initAd() Exception = "+e);
            onSdkResultListener.onResult(baseCallbackResult(ResultCode.AD_FAILED, e));
        }
    }

    /**
     * 显示对应的广告位
     * @param mActivity
     * @param adId
     * @param onSdkResultListener
     */
    public static void showAd(final Activity mActivity, final String adId, final OnSdkResultListener onSdkResultListener){
        LogUtil.i("showAd() start; adId = "+adId);
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adManagerMap != null) {
                        AdManager adManager = adManagerMap.get(adId);
                        // If no manager is stored for adId, or canShowAd() returns false, nothing
                        // is shown and showAd reports nothing.
                        if (adManager != null && adManager.canShowAd()) {
                            adManager.showAd(mActivity);
                        }
                    }else{
                        LogUtil.e("adManagerMap is null, please call the advertising initialization interface again");
                        // This is the only path on which showAd calls the listener: no initAd has
                        // created the map yet.
                        onSdkResultListener.onResult(baseCallbackResult(ResultCode.AD_FAILED, "adManagerMap为空，请重新调用广告初始化接口"));
                    }
                }
            });
        } else {
            LogUtil.e("showAd() mActivity is null");
        }
    }

}
