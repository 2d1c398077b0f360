/*
 * Sends the SDK's account requests and turns each reply into exactly one outcome for the caller.
 * It covers device registration, third-party bind, unbind and switch, bind-info lookup, and email
 * bind, register, code send, login switch and password reset, plus agreement text. Each public
 * method builds parameters, posts once through HttpUtil, and reports 90001 when offline, 99999 for
 * local or parse errors, 90003 with the raw body on HTTP failure, or the server's own code.
 * Methods using post call the account URL and read a status field; those using postNewAccount call
 * the user URL and read a string code. Successful switches and binds update
 * AccountManager.isdk_accountInfo, the stored cyid and cysid, and the local account database.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.ISDKAccountEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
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

/**
 * 上网帐号--客户端接口
 */
public class AccountHelper extends BaseHelper {

    // 帐号相关服务接口
    private static AccountHelper instance = new AccountHelper();

    /**
     * Private, so the only instance is the one kept in the static field.
     */
    private AccountHelper() {
    }

    /**
     * Returns the shared helper. The field is already filled when the class loads, so normally it
     * is returned directly. The locked second null check creates an instance only if the field is
     * empty, and stops two threads from each making one.
     */
    public static AccountHelper getInstance() {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    instance = new AccountHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 注册上网帐号
     *
     * @param context  上下文类(Activity/Application)
     * @param listener 监听器
     */
    public void regist(final Context context, final RequestListener<String> listener) {
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            // When offline, 90001 with the network hint is returned before any device ID work or
            // request. The early return keeps the listener to a single call.
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            JSONObject param = new JSONObject();
            // The device ID is the body's only field, and the channel ID is passed separately.
            // What the two boolean flags select is decided inside SystemUtils.
            String deviceId = SystemUtils.getRegDeviceId(context, false, true);
            if (deviceId != null && !deviceId.isEmpty()) {
                param.put("device_id", deviceId);
            } else {
                //获取有错误的情况
                LogUtil.d("AccountHelper regiset user get deviceid error!");
                // A null or empty device ID ends the call here with 99999, and no request is sent.
                listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                return;
            }
            // This is the account-URL endpoint. The JSON body and channel ID go through
            // HttpUtil.post, and the reply is read as an ISDKAccountEntity whose status field
            // decides the result.
            HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.REGIST_USER, AppInfoUtil.getChannelID(), param, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper regist post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper regist post:onSuccess");
                    try {
                        // A successful HTTP reply with no body still counts as a failure and is
                        // reported as 99999.
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            // Bytes are decoded with the platform default charset, which is UTF-8
                            // on Android.
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            Gson gson = new Gson();
                            Type type = new TypeToken<ISDKAccountEntity>() {
                            }.getType();
                            // Gson yields null for an empty body, so the getStatus call below
                            // would throw and the catch would report 99999 with the exception
                            // message.
                            ISDKAccountEntity entity = gson.fromJson(content, type);
                            // 封装数据
                            JSONObject temp = new JSONObject();
                            // Status 0 is the only success. The listener then receives a JSON
                            // string such as {"token":"t1","uid":"42"}, where uid is the entity's
                            // getCnmaster value.
                            if (entity.getStatus() == 0) {
                                temp.put("token", entity.getToken());
                                temp.put("uid", entity.getCnmaster());
                                listener.onSuccess(0, temp.toString());
                            } else {
                                // Any non-zero status collapses to 99999 with the generic text, so
                                // the server's own status never reaches the caller.
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        // This catch takes JSON syntax errors and null dereferences from the
                        // parsing above. The message passed on comes from the exception and may be
                        // null.
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper regist post:onFailure");
                    // With no body there is nothing to pass on, so the generic 99999 is used. When
                    // a body exists, the shared onFailed reports it as 90003.
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        // Hands the raw body to this helper's onFailed override, so every request
                        // in this class reports HTTP failures the same way.
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            // Catches errors thrown while building the body or starting the request. Errors in the
            // reply arrive later through the handler instead.
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 绑定帐号,查看是否绑定的帐号
     *
     * @param context  Context
     * @param bundle   参数
     * @param listener 监听器
     */
    public void bind(final Context context, final Bundle bundle, final RequestListener<String> listener) {
        // No connectivity check precedes this request. The bundle supplies the third-party
        // identity being attached to the account.
        try {
            // Unlike in regist, a null device ID does not stop the call. It goes into the map as
            // null.
            String deviceID = SystemUtils.getRegDeviceId(context, false, true);


            Map<String, Object> paramMap = new HashMap<String, Object>();
            // Bundle keys map to request names: cyid, loginname sent as nick, type and openid.
            // Missing keys give null entries, and a null bundle throws into the outer catch as
            // 99999.
            paramMap.put("cyid", bundle.getString("cyid"));
            paramMap.put("nick", bundle.getString("loginname"));
            paramMap.put("type", bundle.getString("type"));
            paramMap.put("openid", bundle.getString("openid"));

            paramMap.put("device", deviceID);
            paramMap.put("ip", NetWorkUtil.getLocalIpAddress(context));// 获取本地IP地址
            // This is the user-URL endpoint. The map goes through postNewAccount, and the reply is
            // a JSON object with a code and, on success, an info field.
            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_ACCOUNTBIND;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper bindWidthFacebook post: onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("BaseHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess: content:" + content);
                            // A body that is not a JSON object, or has no code field, throws into
                            // the catch below and is reported as 99999.
                            JSONObject root = new JSONObject(content);
                            String code = root.getString("code");
                            // Only the text "0" is success, and a numeric 0 also matches because
                            // getString renders numbers as text. info may be a nested object or a
                            // JSON-encoded string, since getString returns the nested object's
                            // JSON text and it is reparsed.
                            if (code.equals("0")) {
                                // 校验info字段,并且更新AccountManager
                                JSONObject info = new JSONObject(root.getString("info"));
                                // optString falls back to the stored cyid only when info has no
                                // cyid key.
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                // The bound account takes the cyid the server answers with (the
                                // stored one when it gives none) and the stored cysid; the Email and
                                // Facebook fields of the previous in-memory account are carried over.
                                accountInfo.setCyId(info.optString("cyid", SPUtils.getCYIDSP(context)));
                                accountInfo.setCySid(SPUtils.getCYSIDSP(context));
                                // If no account is held in memory, this read throws before
                                // anything is replaced or saved, and the catch reports 99999.
                                accountInfo.setEmailName(AccountManager.isdk_accountInfo.getEmailName());
                                accountInfo.setBindEmail(AccountManager.isdk_accountInfo.isBindEmail());
                                accountInfo.setFbName(AccountManager.isdk_accountInfo.getFbName());
                                accountInfo.setBindFb(AccountManager.isdk_accountInfo.isBindFb());
                                // From here the new object is the current account, which
                                // getBindInfo, emailBind and the other methods read their cyid
                                // from.
                                AccountManager.setIsdk_accountInfo(accountInfo);
                                LogUtil.d("onSuccess: accountInfo:" + accountInfo.toString());

                                // 返回参数
                                JSONObject temp = new JSONObject();
                                // The success payload echoes the caller's openid and loginname,
                                // e.g. {"oid":"123","name":"player1"}, rather than values from the
                                // server.
                                temp.put("oid", bundle.getString("openid"));
                                temp.put("name", bundle.getString("loginname"));
                                //保存到SP中
                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                // cysid is written back with the value just read from storage, so
                                // only the cyid can change here.
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                LogUtil.d("onSuccess:result:" + temp.toString());
                                listener.onSuccess(0, temp.toString());
                            } else {
                                //直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(root.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + root.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper bindWidthFacebook post: onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 解除绑定帐号
     *
     * @param context  Context
     * @param bundle   参数
     * @param listener 监听器
     */
    public void unbind(final Context context, final Bundle bundle, final RequestListener<String> listener) {
        // Builds a JSON body for the account-URL endpoint from the device ID and the bundle's
        // platform, open_oid and user_id. The reply is judged by its status field, as in regist.
        try {
            String deviceID = SystemUtils.getRegDeviceId(context, false, true);
            JSONObject param = new JSONObject();
            // org.json removes a key that is put with a null value. A null device ID or a missing
            // bundle entry therefore leaves that field out of the body entirely.
            param.put("device_id", deviceID);
            param.put("platform", bundle.getString("platform"));
            param.put("open_oid", bundle.getString("open_oid"));
            param.put("user_id", bundle.getString("user_id"));
            HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.UNBIND_USER, AppInfoUtil.getChannelID(), param, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper unbindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            // This parse requires the body to be a JSON object. Anything else
                            // throws into the catch as 99999 before Gson runs.
                            JSONObject result = new JSONObject(content);
                            // 封装数据
                            Gson gson = new Gson();
                            Type type = new TypeToken<ISDKAccountEntity>() {
                            }.getType();
                            ISDKAccountEntity entity = gson.fromJson(content, type);
                            // On status 0 the listener receives the server's message text as the
                            // success payload. Other statuses become 99999 with the generic text.
                            if (entity.getStatus() == 0) {
                                listener.onSuccess(0, entity.getMessage());
                            } else {
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 切换帐号
     *
     * @param context  Context
     * @param bundle   参数
     * @param listener 监听器
     */
    public void change(final Context context, final Bundle bundle, final RequestListener<String> listener) {
        // Switches to another third-party identity. The server answers with a cyid and cysid, and
        // that pair replaces the current account both in memory and in storage.
        try {
            String deviceID = SystemUtils.getRegDeviceId(context, false, true);
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("device", deviceID);
            // Uses the same bundle keys as bind, except that no cyid is sent.
            paramMap.put("openid", bundle.getString("openid"));
            paramMap.put("nick", bundle.getString("loginname"));
            paramMap.put("type", bundle.getString("type"));
            paramMap.put("ip", NetWorkUtil.getLocalIpAddress(context));// 获取本地IP地址
            String url = AppInfoUtil.getUrlUser() +URLConstants.SDK_A_API_PATH_SwitchOpenID;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject data = new JSONObject(content);
                            String code = data.getString("code");
                            // On success, an email-bound outgoing account is backed up before the
                            // reply's info is parsed. If info is then missing or incomplete, the
                            // database holds the backup while memory still keeps the old account.
                            if (code.equals("0")) {
                                // 绑定邮箱后,切换账号之后,将原先账号数据保存到数据库
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }
                                // 切换后的新账号数据
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                // The new account is a fresh object carrying only cyid and cysid.
                                // Unlike in bind, the Email and Facebook fields of the previous
                                // account are not carried over.
                                JSONObject info = new JSONObject(data.getString("info"));
                                // getString throws when cyid or cysid is absent. The catch then
                                // reports 99999 before the current account is replaced.
                                accountInfo.setCyId(info.getString("cyid"));
                                accountInfo.setCySid(info.getString("cysid"));
                                // The previous account object is kept only if it was backed up
                                // above.
                                AccountManager.setIsdk_accountInfo(accountInfo);
                                LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                                // 返回参数
                                JSONObject temp = new JSONObject();
                                // Payload example: {"cyid":"1001","cysid":"abc"}, the same pair
                                // that is saved to storage next.
                                temp.put("cyid", accountInfo.getCyId());
                                temp.put("cysid", accountInfo.getCySid());
                                //保存到SP中
                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                LogUtil.d("onSuccess:result:" + temp.toString());
                                listener.onSuccess(0, temp.toString());
                            } else {
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Every request in this class sends HTTP failures with a body through here. The raw body goes
     * to the listener as the message with code 90003; context and statusCode are not used. If the
     * listener throws, the catch calls that same listener again with 99999 and the exception
     * message.
     */
    @Override
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> listener) {
        LogUtil.d("onFailure:content:" + content);
        try {
            listener.onFailed(90003, content);
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }


    /**
     * 从授权服务器获取open_id
     *
     * @param context    Context
     * @param uid        账号ID
     * @param token      Token
     * @param platform   平台
     * @param callback   回调
     */
    public void getOpenId(Context context, final String uid, String token, final String platform, final ISDKCallback<String> callback) {
        // Every failure goes through callback.onError: 90000 for request and parse problems, and
        // -1010 when no binding matches.
        String url = AppInfoUtil.getUrlAccount() + URLConstants.GET_OPENID;
        // The token is the only field sent. uid and platform are used only to check and filter the
        // reply. No connectivity check precedes the request.
        JSONObject param = new JSONObject();
        try {
            // A JSONException from building the body is caught at the end of the method, before
            // any request is sent.
            param.put("token", token);
            HttpUtil.post(context, url, AppInfoUtil.getChannelID(), param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody == null) {
                        callback.onError(new ISDKException(90000, "get AccountInfo error"));
                    } else {
                        String content = new String(responseBody);
                        LogUtil.d("onSuccess:content:" + content);
                        try {
                            JSONObject response = new JSONObject(content);
                            // Success here is an integer status of 0 with a data object holding
                            // oid and bind_info.
                            int status = response.getInt("status");
                            if (status == 0) {
                                JSONObject data = response.getJSONObject("data");
                                String strUid = data.getString("oid");
                                // The reply's oid must equal the uid passed in. A mismatch yields
                                // 90000 with the token/uid message.
                                if (uid.equals(strUid)) {
                                    JSONArray bindInfo = data.getJSONArray("bind_info");
                                    String retFb = null;
                                    String retGp = null;
                                    // Each entry counts only when its platform equals the
                                    // requested one, and a later match overwrites an earlier one.
                                    // Example: for platform facebook with entries googleplus/g1
                                    // then facebook/f1, retGp stays null and retFb becomes f1, so
                                    // onSuccess gets f1.
                                    for (int i = 0; i < bindInfo.length(); i++) {
                                        if ("facebook".equals(((JSONObject) bindInfo.get(i)).getString("platform")) && "facebook".equals(platform)) {
                                            retFb = ((JSONObject) bindInfo.get(i)).getString("open_oid");
                                        } else if ("googleplus".equals(((JSONObject) bindInfo.get(i)).getString("platform")) && "googleplus".equals(platform)) {
                                            retGp = ((JSONObject) bindInfo.get(i)).getString("open_oid");
                                        }
                                    }
                                    // A platform other than facebook or googleplus never sets
                                    // either result and so always ends in -1010. A supported
                                    // platform with no matching entry ends there too.
                                    if ("facebook".equals(platform) && retFb != null) {
                                        callback.onSuccess(retFb);
                                    } else if ("googleplus".equals(platform) && retGp != null) {
                                        callback.onSuccess(retGp);
                                    } else {
                                        callback.onError(new ISDKException(-1010, " bindinfo is null"));
                                    }
                                } else {
                                    callback.onError(new ISDKException(90000, "The token and uid is not match"));
                                }
                            } else {
                                callback.onError(new ISDKException(90000, "get OpenId error"));
                            }
                        } catch (JSONException e) {
                            // Reached when status, data, oid, bind_info, platform or open_oid is
                            // missing, or when the body is not JSON.
                            LogUtil.d("getOpenID : get bindinfo exception: " + e.toString());
                            callback.onError(new ISDKException(90000, "get bindinfo exception"));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The body, or the error when there is none, is only logged. The callback
                    // always gets 90000 with a fixed text, whereas the listener-based methods pass
                    // the body on as 90003.
                    if (responseBody != null) {
                        LogUtil.e(new String(responseBody));
                    } else {
                        LogUtil.e(error);
                    }
                    callback.onError(new ISDKException(90000, "get OpenId error"));
                }
            });
        } catch (JSONException e) {
            // Reached only while building the body, so no request has been sent.
            LogUtil.d("get AccountInfo exception:" + e.toString());
            callback.onError(new ISDKException(90000, "get AccountInfo error"));
        }
    }

    /**
     * 获取绑定信息
     *
     * @param context  Context
     * @param listener 监听器
     */
    public void getBindInfo(final Context context, final RequestListener listener) {
        // Asks the user-URL endpoint for the bindings of the current account, identified only by
        // the cyid held in memory. On success the listener receives the whole reply text to parse
        // itself.
        LogUtil.d("BaseHelper getBindInfo:onStart");
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            // AccountManager.isdk_accountInfo must be set. If it is null, this read throws and the
            // catch reports 99999 without sending anything.
            paramMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GetBindInfo;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getDeviceID get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper getBindInfo get:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject data = new JSONObject(content);
                            String code = data.getString("code");
                            // Code 0 passes the raw body through unchanged. Code 101 uses its own
                            // key with the _msg suffix instead of the plain per-code key used for
                            // other codes.
                            if (code.equals("0")) {
                                listener.onSuccess(0, content);
                            } else if (data.getString("code").equals("101")) {
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_101_msg")));
                            } else {
                                //直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 邮箱绑定
     *
     * @param context  Context
     * @param param    参数
     * @param listener 监听器
     */
    public void emailBind(final Context context, final JSONObject param, final RequestListener listener) {
        // Binds an email and password to the current account. On success the in-memory account is
        // updated in place, marked email-bound and saved to the local database. The stored cyid
        // and cysid are left unchanged.
        LogUtil.d("AccountHelper emailBind: onStart");
        //如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            String deviceID = SystemUtils.getRegDeviceId(context, false, true);
            Map<String, Object> paramMap = new HashMap<String, Object>();
            // getString throws when email or password is missing, so an incomplete param fails as
            // 99999 before any request.
            paramMap.put("email", param.getString("email"));
            // The cyid comes from the account in memory, which must be set before this method is
            // called.
            paramMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            paramMap.put("password", param.getString("password"));
            paramMap.put("device", deviceID);
            paramMap.put("ip", NetWorkUtil.getLocalIpAddress(context));// 获取本地IP地址
            String url = AppInfoUtil.getUrlUser() +URLConstants.SDK_A_API_PATH_EmailLogin;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailBind post: onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper emailBind get: onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess: content: " + content);
                            JSONObject data = new JSONObject(content);
                            String code = data.getString("code");
                            if (code.equals("0")) {
                                // param is read again here, after the reply arrives. It is the
                                // caller's own object, so changes made to it after the call would
                                // show here. getString never returns null, so the email stored
                                // here is never null.
                                AccountManager.isdk_accountInfo.setEmailName(param.getString("email"));
                                // 更新是否绑定邮箱属性值
                                if (AccountManager.isdk_accountInfo.getEmailName() != null) {
                                    AccountManager.isdk_accountInfo.setBindEmail(true);
                                } else {
                                    AccountManager.isdk_accountInfo.setBindEmail(false);
                                }
                                // The database copy keeps this account with its email, and
                                // emailSwitchWithOutLogin later reads it back by cyid.
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }
                                LogUtil.d("onSuccess: accountInfo: " + AccountManager.isdk_accountInfo.toString());

                                // 返回参数
                                JSONObject temp = new JSONObject();
                                // The payload pairs the email that was sent with the cyid of the
                                // account now in memory.
                                temp.put("email", param.getString("email"));
                                temp.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                listener.onSuccess(0, temp.toString());
                            } else {
                                // 直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper getBindInfo post: onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 邮箱注册绑定接口
     *
     * @param context  Context
     * @param param    参数
     * @param listener 监听器
     */
    public void emailRegAndBind(final Context context, final JSONObject param, final RequestListener listener) {
        // Registers a new email login with a verification code and binds it to the current account
        // in one request. Reply handling matches emailBind, including the in-place update and the
        // database backup.
        LogUtil.d("AccountHelper emailBind:onStart");
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            String deviceID = SystemUtils.getRegDeviceId(context, false, true);
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("email", param.getString("email"));
            // email, verifycode and password must all be present in param, or getString throws
            // into the catch as 99999.
            paramMap.put("verifycode", param.getString("verifycode"));
            paramMap.put("password", param.getString("password"));
            paramMap.put("device", deviceID);
            paramMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            paramMap.put("ip", NetWorkUtil.getLocalIpAddress(context));// 获取本地IP地址
            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailRegister;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailBind post: onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper emailBind get: onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess: content: " + content);
                            JSONObject data = new JSONObject(content);
                            String code = data.getString("code");
                            if (code.equals("0")) {
                                AccountManager.isdk_accountInfo.setEmailName(param.getString("email"));
                                // 更新是否绑定邮箱属性值
                                if (AccountManager.isdk_accountInfo.getEmailName() != null) {
                                    AccountManager.isdk_accountInfo.setBindEmail(true);
                                } else {
                                    AccountManager.isdk_accountInfo.setBindEmail(false);
                                }
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }
                                LogUtil.d("onSuccess:accountInfo:" + AccountManager.isdk_accountInfo.toString());

                                // 返回参数
                                JSONObject temp = new JSONObject();
                                temp.put("email", param.getString("email"));
                                temp.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                listener.onSuccess(0, temp.toString());
                            } else {
                                // 直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 发送邮箱验证码
     *
     * @param context       Context
     * @param sendEmailJson 邮箱
     * @param listener      监听器
     */
    public void emailCodeSend(final Context context, final JSONObject sendEmailJson, final RequestListener listener) {
        // Asks the server to send a verification email for the given address and sendtype, along
        // with the current cyid and the device language as lag. Nothing local changes on success.
        LogUtil.d("AccountHelper emailCodeSend: onStart");
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("email", sendEmailJson.getString("email"));
            // The cyid comes from the account in memory, so that account must be set before
            // calling.
            paramMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            paramMap.put("sendtype", sendEmailJson.getString("sendtype"));// 发送邮件的类型
            String lag = SystemUtils.getDeviceLanguage();
            if(lag!=null){
                paramMap.put("lag",lag);// 获取手机设备的语言
            }else{
                paramMap.put("lag","en");// 默认英文
            }

            String url = AppInfoUtil.getUrlUser() +URLConstants.SDK_A_API_PATH_SendEmail;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailBind post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper emailBind get:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject data = new JSONObject(content);
                            String code = data.getString("code");
                            // Even the success text comes from resources, using the key
                            // cyisdk_four_server_code_0. If that lookup throws, the catch reports
                            // 99999.
                            if (code.equals("0")) {
                                listener.onSuccess(0, context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            } else {
                                // 直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper emailBind post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 切换邮箱登录
     *
     * @param context  Context
     * @param param    参数
     * @param listener 监听器
     */
    public void emailSwitch(final Context context, final JSONObject param, final RequestListener listener) {
        // Logs in with email and password and makes the returned account current. Unlike change,
        // this does not back up the outgoing account; the incoming one is saved to the database,
        // and its pair is written to storage.
        LogUtil.d("AccountHelper emailSwitch:onStart");
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            String deviceID = SystemUtils.getRegDeviceId(context, false, true);
            // No cyid is sent, because the email and password alone select the account.
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("email", param.getString("email"));
            paramMap.put("password", param.getString("password"));
            paramMap.put("device", deviceID);
            paramMap.put("ip", NetWorkUtil.getLocalIpAddress(context));// 获取本地IP地址
            String url = AppInfoUtil.getUrlUser() +URLConstants.SDK_A_API_PATH_EmailSwitch;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper emailSwitch post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper emailSwitch get:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject data = new JSONObject(content);
                            String code = data.getString("code");
                            // 切换成功
                            if (code.equals("0")) {
                                LogUtil.d("切换成功-原来账号:" + AccountManager.isdk_accountInfo.toString());
                                // 邮箱登录后的账号数据
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                // The new account carries the email used to log in and is marked
                                // bound, so the backup check below passes for it.
                                accountInfo.setEmailName(param.getString("email"));
                                // 更新是否绑定邮箱属性值
                                accountInfo.setBindEmail(true);
                                // info must contain both cyid and cysid. If either is missing, the
                                // catch reports 99999, and the current account is unchanged
                                // because it is replaced only after both are read.
                                JSONObject info = new JSONObject(data.getString("info"));
                                accountInfo.setCyId(info.getString("cyid"));
                                accountInfo.setCySid(info.getString("cysid"));
                                // The bound check that follows reads the account installed here,
                                // which was marked bound above.
                                AccountManager.setIsdk_accountInfo(accountInfo);
                                LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                                // 备份到本地
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }
                                // 返回数据
                                JSONObject temp = new JSONObject();
                                temp.put("cyid", accountInfo.getCyId());
                                temp.put("cysid", accountInfo.getCySid());
                                //保存到SP中
                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                LogUtil.d("onSuccess:result:" + temp.toString());
                                listener.onSuccess(0, temp.toString());
                            }
                            else {
                                // 直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper emailSwitch post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 重置密码
     *
     * @param context  Context
     * @param param    参数
     * @param listener 监听器
     */
    public void setPassWordEmail(final Context context, final JSONObject param, final RequestListener listener) {
        // Resets an email login's password using a verification code. Nothing in memory, storage
        // or the database changes on success.
        LogUtil.d("AccountHelper emailSwitch:onStart");
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            String deviceID = SystemUtils.getRegDeviceId(context, false, true);
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("email", param.getString("email"));
            paramMap.put("verifycode", param.getString("verifycode"));
            // The caller's password field is sent under the name newPassword.
            paramMap.put("newPassword", param.getString("password"));
            paramMap.put("device", deviceID);
            paramMap.put("ip", NetWorkUtil.getLocalIpAddress(context));// 获取本地IP地址
            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailReset;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper setPassword post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper setPassword get:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject data = new JSONObject(content);
                            String code = data.getString("code");
                            if (code.equals("0")) {
                                // The success text comes from ResourcesUtil.getMessage rather than
                                // from context.getString as in the other methods.
                                listener.onSuccess(0, ResourcesUtil.getMessage("cyisdk_four_prompt_email_change_password_success"));
                            } else {
                                // 直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper setPassword post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 切换到本地保存的邮箱账号,不请求服务器
     *
     * @param context  Context
     * @param cyid     本地保存的账号ID
     * @param listener 监听器
     */
    public void emailSwitchWithOutLogin(final Context context, final String cyid, final RequestListener listener) {
        // Switches to an account kept in the local database without sending any request, yet it
        // still fails with 90001 when offline. The listener is called on the caller's thread
        // before this method returns.
        LogUtil.d("AccountHelper emailSwitch:onStart");
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            // If the lookup yields no account for cyid, the first getter below throws, and the
            // catch reports 99999 with nothing changed.
            ISDK_AccountInfo accountInfo = CYISDKDBHelper.getInstance(context).queryData(cyid);
            // 返回数据
            JSONObject temp = new JSONObject();
            // The stored pair switches first. The in-memory account switches only after the
            // outgoing one has been backed up.
            temp.put("cyid", accountInfo.getCyId());
            temp.put("cysid", accountInfo.getCySid());
            //保存到SP中
            SPUtils.setCYIDSP(context, accountInfo.getCyId());
            SPUtils.setCYSIDSP(context, accountInfo.getCySid());
            LogUtil.d("onSuccess:result:" + temp.toString());
            LogUtil.d("AccountManager.isdk_accountInfo:" + AccountManager.isdk_accountInfo);

            // The outgoing account is kept only if it has an email bound, which is what allows
            // switching back to it later through this method. Accounts without an email are not
            // stored.
            if (AccountManager.isdk_accountInfo.isBindEmail()) {// 该账号之前绑定过
                // 备份数据,用来之后切回来
                CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
            }
            // The database object becomes the current account, including its email fields.
            AccountManager.setIsdk_accountInfo(accountInfo);
            listener.onSuccess(0, temp.toString());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 获取协议信息
     *
     * @param context  Context
     * @param type     协议类型
     * @param listener 监听器
     */
    public void getXieyi(final Context context, String type,
                         final RequestListener listener) {
        // Fetches agreement text of the given type for the current brand and device language. On
        // success the listener receives the reply's msg field.
        LogUtil.d("AccountHelper getXieyi:onStart");
        // 如果网络不可用,则返回网络错误
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }
        try {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            String lag = SystemUtils.getDeviceLanguage();
            if(lag!=null){
                paramMap.put("lag",lag);// 获取手机设备的语言
            }else{
                paramMap.put("lag","en");// 默认英文
            }

            // The brand comes from logoType: Cyou, GameBox and GameNuts map to cyou, gamebox and
            // gamenuts, and any other value falls back to cyou. A null logoType throws here and is
            // reported as 99999.
            if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
                paramMap.put("platform", "cyou");
            } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
                paramMap.put("platform", "gamebox");
            } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
                paramMap.put("platform", "gamenuts");
            } else {
                paramMap.put("platform", "cyou");
            }
            // type is passed through unchanged, and a null type is put into the map as null.
            paramMap.put("type", type);
            String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_UserAgreement;
            HttpUtil.postNewAccount(context, url, paramMap, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("AccountHelper getXieyi get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("AccountHelper getXieyi get:onSuccess");
                    try {
                        if (responseBody == null) {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                        } else {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject data = new JSONObject(content);
                            // Here the code is read with getInt, which accepts a number or numeric
                            // text. Non-numeric text throws into the catch as 99999.
                            int status = data.getInt("code");
                            if (status == 0) {
                                // A reply with code 0 but no msg field also fails, as 99999.
                                listener.onSuccess(0, data.getString("msg"));
                            } else {
                                // 直接返回code，然后去获取string信息
                                listener.onFailed(Integer.parseInt(data.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_four_server_code_" + data.getString("code"))));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("AccountHelper getXieyi post:onFailure");
                    if (responseBody == null) {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error")));
                    } else {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }
}
