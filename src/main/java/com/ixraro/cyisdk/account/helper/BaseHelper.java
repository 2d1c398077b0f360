/*
 * Shared request logic for account helpers: turns error response bodies into listener failures,
 * checks password and take-over code formats, reports bind and unbind events to the user server,
 * and looks up user info by a Facebook or Google open id. Bind and unbind each start their own
 * thread, check connectivity, post a JSON body with the app key and only log the outcome, so
 * callers learn nothing of success or failure. The lookup posts from the calling thread and
 * reports through an ISDKCallback, using code 89999 for every failure. The class keeps no state,
 * so its methods need no call order.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.BindEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHelper {

    /**
     * Parses the body as an ErrorEntity and passes its client message, with the original status
     * code, to the listener. Malformed JSON, or an empty body that Gson parses to null so
     * getClient_message throws, lands in the catch, which reports code 99999 with the exception
     * message.
     */
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> requestListener){
        LogUtil.d("onFailure:content:"+content);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ErrorEntity>() {
            }.getType();
            ErrorEntity entity = gson.fromJson(content, type);
            requestListener.onFailed(statusCode, entity.getClient_message());
        } catch (Exception e) {
            LogUtil.e(e);
            requestListener.onFailed(99999, e.getMessage());
        }
    }

    // Returns true when the password is empty or not 6-8 letters/digits
    public boolean validatePassword(String str) {
        // The anchored pattern needs the whole string to be 6 to 8 ASCII letters or digits: abc123
        // gives false, while abc12 (five chars) and abc_123 (underscore) give true.
        if (StringUtils.isEmpty(str) || !str.matches("^[a-zA-Z0-9]{6,8}$")) {
            return true;
        }
        return false;
    }

    // Returns true when the take-over code is empty or not exactly 7 digits
    public boolean validateTakeOverCode(String str) {
        // The anchors require the full string to match: 1234567 gives false, while 123456,
        // 12345678 and 123456a give true.
        if (StringUtils.isEmpty(str) || !str.matches("^[0-9]{7}$")) {
            return true;
        }
        return false;
    }
    
    public void sendBindInfo(final Context context, final String appKey,final BindEntity entity) {
        // Each call starts a new thread and neither returns nor joins it, so the method returns
        // before the post is attempted.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Without a connection the event is dropped after logging the localized hint;
                // there is no retry or queueing.
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    LogUtil.e(context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
                } else {
                    try {
                        // Fields are copied as-is from the entity; on Android, put with a null
                        // value removes the key, so a null getter leaves that field out of the
                        // body.
                        JSONObject params = new JSONObject();
                        params.put("device_id", entity.getDeviceId());
                        params.put("open_oid", entity.getOpenOid());
                        params.put("platform", entity.getPlatform());


                        HttpUtil.post(context, AppInfoUtil.getUrlUser()
                                + URLConstants.BIND_USER, appKey, params,
                                new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                LogUtil.d("BaseHelper sendBindInfo get:onStart");
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, byte[] responseBody,
                                                  Throwable error) {
                                // Failures are only logged; no listener or callback is told, so a
                                // failed bind shows up nowhere but the log.
                                LogUtil.d("BaseHelper sendBindInfo post:onFailure");
                                if (responseBody != null) {
                                    LogUtil.d("onFailure:content:"+new String(responseBody));
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] responseHeaders,
                                                  byte[] responseBody) {
                                LogUtil.d("BaseHelper sendBindInfo get:onSuccess");
                                try {
                                    if (responseBody != null) {
                                        LogUtil.d("onSuccess:content:"+new String(responseBody));
                                    } else {
                                        LogUtil.e("ResponseBody is null.");
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(e);
                                }
                            }
                        });

                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        }).start();
    }
    
    public void sendUnBindInfo(final Context context, final String appKey,final BindEntity entity) {
        // Follows sendBindInfo step for step, posting the same three fields to UNBIND_USER with
        // the same thread and logging model.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    LogUtil.e(context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
                } else {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("device_id", entity.getDeviceId());
                        params.put("platform", entity.getPlatform());
                        params.put("open_oid", entity.getOpenOid());


                        HttpUtil.post(
                                context,
                                AppInfoUtil.getUrlUser() + URLConstants.UNBIND_USER,
                                appKey, params,new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                LogUtil.d("BaseHelper sendUnBindInfo get:onStart");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                  Throwable error) {
                                // As with binding, the failure is logged and the caller is not
                                // informed.
                                LogUtil.d("BaseHelper sendUnBindInfo post:onFailure");
                                if (responseBody != null) {
                                    LogUtil.d("onFailure:content:"+new String(responseBody));
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
                                LogUtil.d("BaseHelper sendUnBindInfo get:onSuccess");
                                try {
                                    if (responseBody != null) {
                                        LogUtil.d("onSuccess:content:"+new String(responseBody));
                                    } else {
                                        LogUtil.e("ResponseBody is null.");
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        }).start();
    }

    public void getCnMasterWithOid(final Context context,String platform, String oid,
                                      final ISDKCallback<String> callback) {

        LogUtil.d("oid: "+oid);
        try {
            //URL
            String url = AppInfoUtil.getUrlUser() + "/V3/get/userInfoByOpenId";
            Map<String, Object> postParams = new HashMap<String, Object>();
            // Facebook maps to type 5 and Google Plus to type 6; any other platform is only
            // logged, and the request then goes out with no type field.
            if(PlatformConstants.PLATFORM_FACEBOOK.equals(platform)) {
                postParams.put("type", "5");
            }
            else if(PlatformConstants.PLATFORM_GOOGLE_PLUS.equals(platform)){
                postParams.put("type", "6");
            }
            else{
                LogUtil.d("type: "+platform);
            }


            // The id is wrapped in brackets before sending, so oid abc is posted as [abc].
            postParams.put("openid", "[" + oid + "]");
            HttpUtil.postNewAccount(context,url,postParams,new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // With a body, the raw server text becomes the error message; without one only
                    // the throwable is logged and a fixed message is used.
                    if(responseBody!=null){
                        String content = new String(responseBody);
                        LogUtil.e(content);
                        callback.onError(new ISDKException(89999, content));
                    }else{
                        LogUtil.e(error);
                        callback.onError(new ISDKException(89999, "get cnmaster error!"));
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if(responseBody!=null){
                        String content = new String(responseBody);
                        LogUtil.d("onSuccess:content:"+content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // getInt throws JSONException when code is missing or not numeric,
                            // which the catch below turns into an error callback.
                            int code = jsonObject.getInt("code");
                            // Only code 0 counts as success; the info array is passed back
                            // re-serialized as a JSON string, so the caller must parse it again.
                            // Any other code returns the whole body as the error message.
                            if (code == 0) {
                                JSONArray data = jsonObject.getJSONArray("info");
                                callback.onSuccess(data.toString());
                            } else {
                                callback.onError(new ISDKException(89999, content));
                            }

                        } catch (JSONException e) {
                            callback.onError(new ISDKException(89999, e.getMessage()));
                        }
                    }else {
                        callback.onError(new ISDKException(89999, "get cnmaster error!"));
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers failures while building or dispatching the request; failures
            // inside the response handler are reported there instead.
            LogUtil.e(e);
            callback.onError(new ISDKException(89999, e.getMessage()));
        }
    }

}
