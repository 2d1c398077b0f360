/*
 * Exposes the account operations of CYISDKPlatform to a Unity listener as static calls. Each
 * method forwards to the platform singleton with an ISDKCallback. It turns the success string or
 * the ISDKException into one onResult call that carries a ResultCode. Successes pass the platform
 * string through getJsonData. Failures build a body with baseError from the exception's code and
 * message, and both outcomes go through baseCallbackResult. bindAccount and switchAccount first
 * map a text bind type onto a CYISDKPlatformType, and no state is kept between calls.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKPlatformType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关的接口
 */
public class BridgeAccount extends BridgeBase{

    /**
     * 初始化SDK
     * @param activity
     * @param biName
     * @param callback
     */
    public static void initSDK(final Activity activity, final String biName, final OnSdkResultListener callback){
        LogUtil.i("initSDK() start; biName = "+biName);
        // initSDK returns without waiting; the listener hears INIT_SUCCESS or INIT_FAILED only
        // when the platform later invokes this callback.
        CYISDKPlatform.getInstance().init(activity, biName, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onResult(baseCallbackResult(ResultCode.INIT_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                // The failure body carries the platform's own error code and message, so the Unity
                // side can tell failure causes apart under the single INIT_FAILED code.
                JSONObject json = baseError(e.getErrCode(), e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.INIT_FAILED, json));
            }
        });
    }

    /**
     * 长游登录
     * @param callback
     */
    public static void cyLogin(final Activity activity, final OnSdkResultListener callback){
        CYISDKPlatform.getInstance().cyLogin(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                JSONObject json = baseError(e.getErrCode(), e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_FAILED, json));
            }
        });
    }

    /**
     * 获取匿名账号
     * @param activity
     * @param callback
     */
    public static void getCYSID(final Activity activity, final OnSdkResultListener callback){
        LogUtil.i("login() start;");
        // cyLogin, getCYSID and getNewAccount all report LOGIN_SUCCESS or LOGIN_FAILED, so the
        // result code alone does not show which of the three calls produced a result.
        CYISDKPlatform.getInstance().getCYSID(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                JSONObject json = baseError(e.getErrCode(), e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_FAILED, json));
            }
        });
    }

    /**
     * 新建账号
     * @param activity
     * @param callback
     */
    public static void getNewAccount(final Activity activity, final OnSdkResultListener callback){
        CYISDKPlatform.getInstance().getNewAccount(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                JSONObject json = baseError(e.getErrCode(), e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_FAILED, json));
            }
        });
    }

    /**
     * 注销
     * @param activity
     */
    public static void cleanToken(final Activity activity){
        LogUtil.i("logout() start;");
        // Takes no listener, so the caller gets no confirmation that the token was cleared.
        CYISDKPlatform.getInstance().cleanToken(activity);
    }

    /**
     * 绑定第三方
     * @param activity
     * @param bindType
     * @param callback
     */
    public static void bindAccount(final Activity activity, final String bindType, final OnSdkResultListener callback){
        LogUtil.i("bindAccount() start; bindType = "+bindType);
        // PLATFORM_TYPE_EMAIL is the default: a bindType matching none of the four names, such as
        // "line", keeps the email type.
        CYISDKPlatformType platformType = CYISDKPlatformType.PLATFORM_TYPE_EMAIL;
        // Matching ignores case, so "Google" and "GOOGLE" both select PLATFORM_TYPE_GOOGLE;
        // bindType must be non-null because equalsIgnoreCase is called on it.
        if(bindType.equalsIgnoreCase("email")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_EMAIL;
        }else if(bindType.equalsIgnoreCase("facebook")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK;
        }else if(bindType.equalsIgnoreCase("google")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_GOOGLE;
        }else if(bindType.equalsIgnoreCase("twitter")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_TWITTER;
        }
        CYISDKPlatform.getInstance().bindAccount(activity, platformType, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The bindType text as passed in is reported back, not the mapped enum, so an
                // unmatched "line" is reported as "line" even though the email type was used.
                callbackBindAccountSuccess(bindType, s, callback);
            }

            @Override
            public void onError(ISDKException e) {
                callbackBindAccountFail(bindType, e, callback);
            }
        });
    }

    /**
     * When the platform string parses as a JSON object, bindType is added to it before reporting
     * BINDACCOUNT_SUCCESS, e.g. {"uid":"1"} with bindType "google" becomes
     * {"uid":"1","bindType":"google"}.
     */
    private static void callbackBindAccountSuccess(String bindType, String data, OnSdkResultListener callback){
        try {
            // If data is not a JSON object, the listener receives it as it is, without bindType.
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.put("bindType", bindType);
            callback.onResult(baseCallbackResult(ResultCode.BINDACCOUNT_SUCCESS, jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("callbackBindAccountSuccess Exception = "+e);
            callback.onResult(baseCallbackResult(ResultCode.BINDACCOUNT_SUCCESS, getJsonData(data)));
        }
    }

    /**
     * Builds the error body from the exception and adds bindType, so the Unity side knows which
     * binding failed under the shared BINDACCOUNT_FAILED code.
     */
    private static void callbackBindAccountFail(String bindType, ISDKException isdkException, OnSdkResultListener callback){
        JSONObject json = baseError(isdkException.getErrCode(), isdkException.getMessage());
        try {
            json.put("bindType", bindType);
            callback.onResult(baseCallbackResult(ResultCode.BINDACCOUNT_FAILED, json));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("callbackBindAccountFail Exception = "+e);
        }
    }

    /**
     * 获取当前已绑定的账号信息
     * @param activity
     * @param callback
     */
    public static void getBindInfo(final Activity activity, final OnSdkResultListener callback){
        LogUtil.i("getBindInfo() start;");
        CYISDKPlatform.getInstance().getBindInfo(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Same shape as the login calls: getJsonData on success, baseError body on
                // failure, with BINDINFO codes.
                callback.onResult(baseCallbackResult(ResultCode.BINDINFO_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                JSONObject json = baseError(e.getErrCode(), e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.BINDINFO_FAILED, json));
            }
        });
    }

    /**
     * 切换账号
     * @param activity
     * @param bindType
     * @param callback
     */
    public static void switchAccount(final Activity activity, final String bindType, final OnSdkResultListener callback){
        LogUtil.i("bindAccount() start; bindType = "+bindType);
        // Same name-to-type mapping as bindAccount, with email for unmatched names, but here the
        // bind type is not added to either result.
        CYISDKPlatformType platformType = CYISDKPlatformType.PLATFORM_TYPE_EMAIL;
        if(bindType.equalsIgnoreCase("email")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_EMAIL;
        }else if(bindType.equalsIgnoreCase("facebook")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_FACEBOOK;
        }else if(bindType.equalsIgnoreCase("google")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_GOOGLE;
        }else if(bindType.equalsIgnoreCase("twitter")){
            platformType = CYISDKPlatformType.PLATFORM_TYPE_TWITTER;
        }
        CYISDKPlatform.getInstance().switchAccount(activity, platformType, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success and failure use SWITCH_USER codes, distinct from the LOGIN codes of the
                // other account calls.
                callback.onResult(baseCallbackResult(ResultCode.SWITCH_USER_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                JSONObject json = baseError(e.getErrCode(), e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.SWITCH_USER_FAILED, json));
            }
        });
    }

}
