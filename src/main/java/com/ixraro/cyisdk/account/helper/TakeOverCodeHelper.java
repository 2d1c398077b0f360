/*
 * Runs four take-over code requests against the user server: issuing a code for the current
 * account, resetting that code's password, logging in with a code plus password, and listing the
 * codes on the current account. Each public method checks its inputs locally, builds a form
 * parameter map, and posts it through HttpUtil.postNewAccount with an anonymous
 * AsyncHttpResponseHandler. Every outcome reaches the caller through one RequestListener callback.
 * Success needs a JSON body whose "code" is "0". Local failures use 10993 (password), 10994
 * (take-over code), 90001 (no network) or 99999 (anything else). The issue, reset and search calls
 * read the cyid from the shared AccountManager.isdk_accountInfo, so an account must be set there
 * first; a successful login replaces that shared account and stores its ids through SPUtils.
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

/**
 * Holds no state of its own; the lazily created singleton and the onFailed and validate methods
 * inherited from BaseHelper are all the four request methods share.
 */
public class TakeOverCodeHelper extends BaseHelper{
    /**
     * volatile so that a thread reading a non-null instance outside the lock also sees a fully
     * constructed object, which the unlocked first check in getInstance depends on.
     */
    private static volatile TakeOverCodeHelper instance;

    /**
     * Double-checked locking: the outer null test avoids taking the class lock once the instance
     * exists, and the inner test stops two threads that both passed the outer test from each
     * creating one.
     */
    public static TakeOverCodeHelper getInstance() {
        if (instance == null) {
            synchronized (TakeOverCodeHelper.class) {
                if (instance == null) {
                    instance = new TakeOverCodeHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 获取接管码
     * 根据accountInfo中的cyid获取接管码
     * @param context 上下文环境
     * @param password 密码
     * @param listener 返回的数据信息，成功时为接管码,失败时为错误信息
     */
    public void getTakeOverCode(final Context context, final String password, final RequestListener<String> listener){
        // Checks run in a fixed order before any request is sent: password, then connectivity,
        // then device id, so the first failing check decides which error code the listener gets.
        LogUtil.d("TakeOverCodeHelper getTakeOverCode:onStart");
        // A true result from validatePassword is treated as a rejected password and reported as
        // 10993 with the matching server-code string, without touching the network.
        if(validatePassword(password)){
            LogUtil.d("TakeOverCodeHelper getTakeOverCode:password error");
            listener.onFailed(10993,context.getString(ResourcesUtil.getString("cyisdk_four_server_code_10993")));
            return;
        }
        // Fails fast with 90001 when there is no connection, so no HTTP handler is ever created
        // for an offline call.
        if(!NetWorkUtil.isNetworkConnected(context)){
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        // This try only covers work done before the request is queued, such as building parameters
        // or a null shared account; failures inside the callbacks are caught by their own try
        // blocks.
        try{
            Map<String,String> params = new HashMap<String,String>();
            // Reads the cyid of the account currently held by AccountManager; if that shared field
            // is null, the NullPointerException falls to the outer catch and is reported as 99999.
            params.put("cyid",AccountManager.isdk_accountInfo.getCyId());
            params.put("password",password);
            params.put("ip", NetWorkUtil.getLocalIpAddress(context));//用户IP
            // The device id is checked after the cyid, password and ip are already in the map, but
            // an empty id still ends the call with 99999 before anything is posted.
            String deviceId= SystemUtils.getDeviceId(context);     //设备号
            if(StringUtils.isEmpty(deviceId)){
                LogUtil.e("deviceId is null , please init again!");
                listener.onFailed(99999,"deviceId is null");
                return;
            }
            params.put("device",deviceId);//设备号
            params.put("system", "android");//系统
            // The response arrives later on the handler, so this method returns before the
            // listener is called on the success paths.
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GetTOCode, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("TakeOverCodeHelper getTakeOverCode post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                    LogUtil.d("TakeOverCodeHelper getTakeOverCode get:onSuccess");
                    try{
                        // A missing body on a successful HTTP status is treated as an unknown
                        // error (99999), not as success.
                        if (content != null) {
                            String responseBody=new String(content);
                            LogUtil.d("onSuccess:content:"+responseBody);
                            JSONObject resObj=new JSONObject(responseBody);
                            // The body must be a JSON object with a string "code"; "0" means
                            // success and any other value is a server error code.
                            if(resObj.getString("code").equals("0")){
                                // "info" is read as a string and parsed again as its own JSON
                                // object, from which only "yjCode" is passed to the listener.
                                JSONObject infoObj=new JSONObject(resObj.getString("info"));
                                String result=infoObj.getString("yjCode");
                                listener.onSuccess(0,result);
                            }else{
                                // Maps the server code to a localized message by name, for example
                                // code "10993" looks up "cyisdk_four_server_code_10993". A code
                                // that is not numeric makes parseInt throw, and the catch below
                                // reports it as 99999.
                                listener.onFailed(Integer.parseInt(resObj.getString("code")),context.getString(ResourcesUtil.getString("cyisdk_four_server_code_"+resObj.getString("code"))));
                            }
                       }else{
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    }catch(Exception e){
                        // Any parse or lookup error in the success handler becomes 99999, and the
                        // exception message is sent to the listener as its text.
                        LogUtil.e(e);
                        listener.onFailed(99999,e.getMessage());
                    }
                }

                @Override
                public void onFailure(int HttpStatusCode, Header[] headers, byte[] content, Throwable error) {
                    LogUtil.d("TakeOverCodeHelper getTakeOverCode post:onFailure");
                    // When an error response has a body, the HTTP status and body text go to
                    // BaseHelper.onFailed, which reports to the same listener; without a body the
                    // result is a generic 99999.
                    if (content != null) {
                        String responseBody=new String(content);
                        TakeOverCodeHelper.this.onFailed(context,HttpStatusCode,responseBody,listener);
                    }else{
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        }catch (Exception e){
            LogUtil.e(e);
            listener.onFailed(99999,e.getMessage());
        }
    }

    /**
     * 更新接管码密码与cyid关联
     * @param context 上下文环境
     * @param takeOverCodePassWord 密码
     * @param listener 返回的数据信息，成功时为成功提示信息,失败时为错误信息
     */
    public void updateTakeOverCodePassWord(final Context context, final String takeOverCodePassWord, final RequestListener<String> listener){
        // Sends the new password for the current account's cyid; success is signalled with a
        // localized prompt, not with data from the server.
        LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord:onStart");
        // Same order as getTakeOverCode: password, then network, then device id. The
        // request carries the same fields but goes to the reset path.
        if(validatePassword(takeOverCodePassWord)){
            LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord:password error");
            listener.onFailed(10993,context.getString(ResourcesUtil.getString("cyisdk_four_server_code_10993")));
            return;
        }
        if(!NetWorkUtil.isNetworkConnected(context)){
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try{
            Map<String,String> params = new HashMap<String,String>();
            params.put("cyid",AccountManager.isdk_accountInfo.getCyId());
            params.put("password",takeOverCodePassWord);
            params.put("ip", NetWorkUtil.getLocalIpAddress(context));//用户IP
            String deviceId= SystemUtils.getDeviceId(context);     //设备号
            if(StringUtils.isEmpty(deviceId)){
                LogUtil.e("deviceId is null , please init again!");
                listener.onFailed(99999,"deviceId is null");
                return;
            }
            params.put("device",deviceId);//设备号
            params.put("system", "android");//系统
            // Same parameter set as getTakeOverCode; only the reset endpoint differs.
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_TOCodeReset, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                    LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord get:onSuccess");
                    try{
                        if (content != null) {
                            String responseBody=new String(content);
                            LogUtil.d("onSuccess:content:"+responseBody);
                            JSONObject resObj=new JSONObject(responseBody);
                            // Success needs two conditions: the top-level "code" is "0" and info's
                            // "pwdupdate" is also "0".
                            if(resObj.getString("code").equals("0")){
                                JSONObject infoObj=new JSONObject(resObj.getString("info"));
                                // "pwdupdate" is read as a string, so the comparison below is a
                                // string comparison with "0".
                                String result=infoObj.getString("pwdupdate");
                                if(result.equals("0")){
                                    // The server value is replaced by a localized success prompt
                                    // from ResourcesUtil.getMessage before it is handed to the
                                    // listener.
                                    result= ResourcesUtil.getMessage("cyisdk_four_prompt_email_change_password_success");
                                    listener.onSuccess(0,result);
                                }else{
                                    listener.onFailed(Integer.parseInt(resObj.getString("code")),context.getString(ResourcesUtil.getString("cyisdk_four_server_code_"+resObj.getString("code"))));
                                }
                            }else{
                                listener.onFailed(Integer.parseInt(resObj.getString("code")),context.getString(ResourcesUtil.getString("cyisdk_four_server_code_"+resObj.getString("code"))));
                            }
                        }else{
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    }catch(Exception e){
                        LogUtil.e(e);
                        listener.onFailed(99999,e.getMessage());
                    }
                }

                @Override
                public void onFailure(int HttpStatusCode, Header[] headers, byte[] content, Throwable error) {
                    LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord post:onFailure");
                    if (content != null) {
                        String responseBody=new String(content);
                        // Same delegation as in getTakeOverCode: an error body goes to
                        // BaseHelper.onFailed, and a missing one is reported as 99999.
                        TakeOverCodeHelper.this.onFailed(context,HttpStatusCode,responseBody,listener);
                    }else{
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        }catch (Exception e){
            LogUtil.e(e);
            listener.onFailed(99999,e.getMessage());
        }
    }

    /**
     * 使用接管码登录
     * @param context 上下文环境
     * @param takeOverCode 接管码
     * @param password  密码
     * @param listener 返回的数据信息，成功时为包含cyid和cysid的JSON字符串,失败时为错误信息
     */
    public void LoginWithTakeOverCode(final Context context, final String takeOverCode, final String password, final RequestListener<String> listener){
        // Does not read AccountManager before the request; on success it creates and installs the
        // account from the server reply, so it can run with no current account.
        LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:onStart");
        // The take-over code is checked before the password, so input with both values bad reports
        // 10994, not 10993.
        if(validateTakeOverCode(takeOverCode)){
            LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:takeOverCode error:" + takeOverCode);
            listener.onFailed(10994,context.getString(ResourcesUtil.getString("cyisdk_four_server_code_10994")));
            return;
        }
        if(validatePassword(password)){
            LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:password error");
            listener.onFailed(10993,context.getString(ResourcesUtil.getString("cyisdk_four_server_code_10993")));
            return;
        }
        if(!NetWorkUtil.isNetworkConnected(context)){
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try{
            Map<String,String> params = new HashMap<String,String>();
            // The take-over code is sent under "yjcode" in place of a cyid; password, ip, device
            // and system are the same as in the other write requests.
            params.put("yjcode",takeOverCode);//接管码
            params.put("password",password);
            params.put("ip", NetWorkUtil.getLocalIpAddress(context));//用户IP
            String deviceId= SystemUtils.getDeviceId(context);     //设备号
            if(StringUtils.isEmpty(deviceId)){
                LogUtil.e("deviceId is null , please init again!");
                listener.onFailed(99999,"deviceId is null");
                return;
            }
            params.put("device",deviceId);//设备号
            params.put("system", "android");//系统

            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_TOCodeLogin, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                    LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode get:onSuccess");
                    try{
                        if (content != null) {
                            String responseBody=new String(content);
                            LogUtil.d("onSuccess:content:"+responseBody);
                            JSONObject resObj=new JSONObject(responseBody);
                            if(resObj.getString("code").equals("0")){
                                // Builds a fresh account object that holds only the cyid and cysid
                                // from "info"; any other fields are left at their defaults.
                                ISDK_AccountInfo accountInfo=new ISDK_AccountInfo();
                                JSONObject infoObj=new JSONObject(resObj.getString("info"));
                                accountInfo.setCyId(infoObj.getString("cyid"));
                                accountInfo.setCySid(infoObj.getString("cysid"));
                                // Replaces the shared account before the ids are stored, so the
                                // later calls in this class that read AccountManager use the newly
                                // logged-in cyid.
                                AccountManager.setIsdk_accountInfo(accountInfo);
                                LogUtil.d("onSuccess:accountInfo:"+accountInfo.toString());

                                // The reply to the caller is a new JSON object with just these two
                                // keys, for example {"cyid":"…","cysid":"…"}, passed on as a
                                // string.
                                final JSONObject result = new JSONObject();
                                result.put("cyid",accountInfo.getCyId());
                                result.put("cysid",accountInfo.getCySid());

                                // Stores both ids so they can outlive the current session. If
                                // storing throws, the shared account has already been replaced but
                                // the listener gets 99999 from the catch.
                                SPUtils.setCYIDSP(context,accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context,accountInfo.getCySid());

                                LogUtil.d("onSuccess:result:"+result.toString());
                                listener.onSuccess(0,result.toString());
                            }else{
                                listener.onFailed(Integer.parseInt(resObj.getString("code")),context.getString(ResourcesUtil.getString("cyisdk_four_server_code_"+resObj.getString("code"))));
                            }

                        }else{
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    }catch(Exception e){
                        LogUtil.e(e);
                        listener.onFailed(99999,e.getMessage());
                    }
                }

                @Override
                public void onFailure(int HttpStatusCode, Header[] headers, byte[] content, Throwable error) {
                    LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode post:onFailure");
                    if (content != null) {
                        String responseBody=new String(content);
                        // HTTP-level failures follow the same rule as the other methods: a body
                        // goes to BaseHelper.onFailed, and no body means 99999.
                        TakeOverCodeHelper.this.onFailed(context,HttpStatusCode,responseBody,listener);
                    }else{
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        }catch (Exception e){
            LogUtil.e(e);
            listener.onFailed(99999,e.getMessage());
        }
    }

    /**
     * 查找接管码
     * 根据accountInfo中的cyid查找接管码
     * @param context 上下文环境
     * @param listener 返回的数据信息，成功时为接管码,失败时为错误信息
     */
    public void searchTakeOverCode(final Context context, final RequestListener<String> listener){

        // Read-only lookup, so there is no password, ip or device check; connectivity and the
        // current account's cyid are the only inputs. The log tags use the name
        // checkAndGetTakeOverCode.
        LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode:onStart");

        if(!NetWorkUtil.isNetworkConnected(context)){
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try{
            Map<String,String> params = new HashMap<String,String>();
            // The request body carries only the cyid. A null shared account makes this line throw,
            // and the outer catch reports 99999.
            params.put("cyid",AccountManager.isdk_accountInfo.getCyId());
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_TOCodeSearch, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                    LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode get:onSuccess");
                    try{
                        if (content != null) {
                            String responseBody=new String(content);
                            LogUtil.d("onSuccess:content:"+responseBody);
                            JSONObject resObj=new JSONObject(responseBody);
                            if(resObj.getString("code").equals("0")){
                                JSONObject infoObj=new JSONObject(resObj.getString("info"));
                                // "yjcodes" is passed to the listener as the raw string from info,
                                // and any list inside it is left for the caller to parse.
                                String result=infoObj.getString("yjcodes");
                                listener.onSuccess(0,result);
                            }else{
                                listener.onFailed(Integer.parseInt(resObj.getString("code")),context.getString(ResourcesUtil.getString("cyisdk_four_server_code_"+resObj.getString("code"))));
                            }

                        }else{
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        }
                    }catch(Exception e){
                        LogUtil.e(e);
                        listener.onFailed(99999,e.getMessage());
                    }
                }

                @Override
                public void onFailure(int HttpStatusCode, Header[] headers, byte[] content, Throwable error) {
                    LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode post:onFailure");
                    if (content != null) {
                        String responseBody=new String(content);
                        TakeOverCodeHelper.this.onFailed(context,HttpStatusCode,responseBody,listener);
                    }else{
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    }
                }
            });
        }catch (Exception e){
            LogUtil.e(e);
            listener.onFailed(99999,e.getMessage());
        }
    }
}
