package com.ixraro.cyisdk.gcm.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.gcm.constant.QuickstartPreferences;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reports push messages to the reply URL of the manifest (isdk.reply.push_url): one the user
 * opened from a notification (messageId, with needReply set when the game handed the opening
 * intent to the SDK) and one that reached the running game (sendId). Neither throws; the server's
 * answer is only logged.
 */
public class FirebaseTokenRegistration {

    /**
     * Replies once for the opened message, if one waits, and clears needReply.
     */
    public static void replyServer(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (!sp.getBoolean(QuickstartPreferences.NEEDREPLY, false)) {
            return;
        }
        sp.edit().putBoolean(QuickstartPreferences.NEEDREPLY, false).apply();
        send(context, QuickstartPreferences.MESSAGEID, sp.getString(QuickstartPreferences.MESSAGEID, ""),
                sp.getString(QuickstartPreferences.PUSH_TOKEN, ""));
    }

    public static void sendReceiverMsgToServer(Context context, String sendId, String token) {
        send(context, "sendId", sendId, token);
    }

    /**
     * Posts {idName: id, token, code, appKey}, unsigned, to the reply URL when the manifest has one.
     */
    private static void send(Context context, String idName, String id, String token) {
        try {
            CheckUtil.checkInit(context);
            String url = AppInfoUtil.getReplyPushUrl();
            if (StringUtils.isMetaEmpty(url)) {
                return;
            }
            JSONObject body = new JSONObject();
            body.put(idName, id);
            body.put("token", token);
            body.put("code", SystemUtils.getDeviceId(context));
            body.put("appKey", AppInfoUtil.getAppKey());
            HttpUtil.post(context, url, AppInfoUtil.getChannel(), body, false, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("FirebaseTokenRegistration reply " + idName + " " + id + ": " + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("FirebaseTokenRegistration reply " + idName + " " + id + " failed: " + statusCode);
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
