/*
 * Bridges event logging, customer service and permission prompts from Unity to CYISDKPlatform and
 * CSManager. Event methods turn a JSON object string into a Bundle of string values before
 * forwarding. Customer-service methods build a CSUserInfo, pick a LanguageType by name, or relay a
 * network check. permissionReRequest maps the platform's JSON reply onto one of the PERMISSION
 * result codes. Only the network-check and permission calls take a listener, and no state is kept.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.customerservice.CSManager;
import com.ixraro.cyisdk.customerservice.CSUserInfo;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeBIPlugin extends BridgeBase {
    /**
     * 事件埋点
     * @param activity
     * @param eventCode
     */
    public static void printGameEventLog(final Activity activity, String eventCode){
        LogUtil.i("printGameEventLog() start; eventCode = "+eventCode);
        CYISDKPlatform.getInstance().printGameEventLog(activity, eventCode);
    }

    /**
     * facebook事件
     * @param activity
     * @param eventName
     * @param json
     */
    public static void facebookEvent(Activity activity, String eventName, String json){
        LogUtil.i("facebookEvent() start; key = "+eventName+", json = "+json);
        try {
            Bundle parameters = new Bundle();
            // Each top-level value becomes a string via optString, e.g. {"score":10} gives the
            // Bundle entry score = "10". Malformed json is logged and the event is not sent at
            // all, unlike the AppsFlyer bridge, which still sends an empty map.
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                String value = jsonObject.optString(key);
                parameters.putString(key, value);
            }
            CYISDKPlatform.getInstance().facebookEvent(activity, eventName, parameters);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("facebookEvent() Exception = "+e);
        }
    }

    /**
     * firebase事件
     * @param activity
     * @param eventName
     * @param json
     */
    public static void firebaseEvent(Activity activity, String eventName, String json){
        LogUtil.i("firebaseEvent() start; key = "+eventName+", json = "+json);
        try {
            Bundle parameters = new Bundle();
            // Same conversion as facebookEvent: string values only, and no event is sent when json
            // does not parse.
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                String value = jsonObject.optString(key);
                parameters.putString(key, value);
            }
            CYISDKPlatform.getInstance().firebaseEvent(activity, eventName, parameters);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("firebaseEvent() Exception = "+e);
        }
    }
    
    public static void setCustomerInfo(Activity activity, String userInfo){
        LogUtil.i("setCustomerInfo() start; userInfo = "+userInfo);
        try {
            // Missing userId, userName or userTags become empty strings through optString, and
            // extend is null when absent or not a JSON object. Only text that fails to parse as a
            // JSON object stops the call.
            JSONObject jsonObject = new JSONObject(userInfo);
            String userId = jsonObject.optString("userId");
            String userName = jsonObject.optString("userName");
            String userTages = jsonObject.optString("userTags");
            JSONObject extendJson = jsonObject.optJSONObject("extend");
            CSUserInfo csUserInfo = new CSUserInfo(userId, userName, userTages, extendJson);
            CSManager.getInstance().setCustomerInfo(activity, csUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("setCustomerInfo() Exception = "+e);
        }
    }

    public static void enterCustomerService(String csEntranceId, String welcomMessage){
        LogUtil.i("enterCustomerService start entranceId = "+csEntranceId+", welcomMessage = "+welcomMessage);
        CSManager.getInstance().enterCustomerService(csEntranceId, welcomMessage);
    }

    public static void setCustomerServiceLanguage(String language){
        LogUtil.i("setCustomerServiceLanguage() start; languageType = "+language);
        if(TextUtils.isEmpty(language)) {
            LogUtil.e("setCustomerServiceLanguage() the parameter is empty");
            return;
        }
        // Matching is exact and case-sensitive against the enum constant names. An unknown value
        // runs through the loop and changes nothing, without any log.
        LanguageType[] languageTypeArray = LanguageType.values();
        for(LanguageType languageType : languageTypeArray){
            if(language.equals(languageType.name())){
                CSManager.getInstance().updateServicelanguage(languageType);
                return;
            }
        }
    }

    public static void setCustomerServiceNetworkCheck(String keyAddress, final OnSdkResultListener callback){
        LogUtil.i("setCustomerServiceNetworkCheck() start; address = "+keyAddress);
        // On success the platform string goes through getJsonData; on failure the error body
        // carries the exception's code and message.
        CSManager.getInstance().setNetworkCheck(keyAddress, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i("setCustomerServiceNetworkCheck() result = "+s);
                callback.onResult(baseCallbackResult(ResultCode.NETWORK_CHECK_SUCCESS, BridgeBase.getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                LogUtil.e("setCustomerServiceNetworkCheck() exception = "+e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.NETWORK_CHECK_FAILED, BridgeBase.baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * 记录重大操作日志上传到客服
     * @param activity
     */
    public static void recordCriticalOperationLogOnCustomreService(Activity activity, String log){
        LogUtil.i("recordCriticalOperationLogOnCustomreService() start; log = "+log);
        CSManager.getInstance().recordCriticalOperationLog(activity, log);
    }

    /**
     * 重新授权
     * @param activity
     * @param callback
     */
    public static void permissionReRequest(final Activity activity, String dialogTitle, String dialogContent, String opSetting , String opCancle, final OnSdkResultListener callback, String... permission){
        LogUtil.i("permissionReRequest() start;");
        // Dialog texts are passed unchanged to the platform's re-request prompt, and the
        // permission varargs are forwarded as the last argument.
        CYISDKPlatform.getInstance().permissionReRequest(activity, dialogTitle, dialogContent, opSetting, opCancle, new ISDKCallback<String>() {
        @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The "granted" key is checked first, so a reply holding both keys counts as
                    // granted; a reply with neither key produces no listener call.
                    if(jsonObject.has("granted")) {
                        // optBoolean gives false when isAllGrant is missing, which reports
                        // PERMISSION_SUCCESS_PART.
                        boolean isAllGrant = jsonObject.optBoolean("isAllGrant");
                        JSONArray grantedArray = jsonObject.optJSONArray("granted");
                        JSONObject data = new JSONObject();
                        data.put("grantedJson", grantedArray);
                        if (isAllGrant) {
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_SUCCESS, data));
                        } else {
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_SUCCESS_PART, data));
                        }
                    }else if(jsonObject.has("denied")){
                        boolean isHasForeverPermission = jsonObject.optBoolean("isHasForeverPermission");
                        boolean isCancelToSet = jsonObject.optBoolean("isCancelToSet");
                        JSONArray deniedArray = jsonObject.optJSONArray("denied");
                        JSONObject data = new JSONObject();
                        data.put("deniedJson", deniedArray);
                        // Cancel wins over forever: isCancelToSet true with isHasForeverPermission
                        // true gives PERMISSION_FAILED_CANCEL, while both false gives
                        // PERMISSION_FAILED.
                        if(isCancelToSet){
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED_CANCEL, data));
                        }else if(isHasForeverPermission){
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED_ISFOREVER, data));
                        }else{
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED, data));
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or any error while building data, is only logged;
                    // the listener is not called.
                    e.printStackTrace();
                    LogUtil.e("permissionReRequest Exception = "+e);
                }
            }

        @Override
            public void onError(ISDKException e) {
                LogUtil.e("permissionReRequest Exception = "+e);
                // Platform errors report plain PERMISSION_FAILED, the same code as an ordinary
                // denial, with the body from baseError instead of a deniedJson array.
                callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED, baseError(e.getErrCode(), e.getMessage())));

            }
        }, permission);
    }

}
