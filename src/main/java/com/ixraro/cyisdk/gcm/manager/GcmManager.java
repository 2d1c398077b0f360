/*
 * Front end for push. initFirebabe turns on Firebase auto-init and analytics and, while the active
 * flag is unset, runs the helper's getToken with no callback. init marks the SDK initialized,
 * gives the message callback to PushReceiver and triggers FirebaseTokenRegistration.replyServer.
 * getToken keeps a single pending callback, which handleTokenCallback fires once and then clears,
 * holding the instance lock throughout.
 */
package com.ixraro.cyisdk.gcm.manager;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.receiver.PushReceiver;
import com.ixraro.cyisdk.gcm.service.FirebaseTokenRegistration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class GcmManager{
    public static boolean isActive = false;
    //  是否初始化
    public static boolean isInit = false;
    private static PushReceiver pushReceiver;
    private static GcmManager instance = new GcmManager();
    public ISDKCallback<String> mTokenCallback;

    public static GcmManager getInstance() {
        if (instance == null) {
            synchronized (GcmManager.class) {
                if (instance == null) {
                    instance = new GcmManager();
                }
            }
        }
        return instance;
    }

    public void initFirebabe(Context context) {
        // Firebase 用户活跃推送
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);

        LogUtil.d("Firebase GcmManager initFirebabe");

        // With the flag unset, the helper's getToken only sets the flag if a token is already
        // stored; otherwise it does not fetch.
        if(!GcmTokenHelper.getActiveStatus(context)) {
            GcmTokenHelper.getToken(context, null);
        }
    }

    public void init(Context context, ISDKStringCallback<String> callback) {
        isInit = true;
        PushReceiver.setReceiverCallback(callback);
        //触发回复消息
        FirebaseTokenRegistration.replyServer(context);
    }

    public void getToken(Context context, ISDKCallback<String> callback) {
        synchronized (this) {
            // A newer request replaces an older pending callback, so the older one is never
            // called.
            mTokenCallback = callback;
        }
        GcmTokenHelper.getToken(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String token) {
                handleTokenCallback(true, token, null);
            }

            @Override
            public void onError(ISDKException e) {
                LogUtil.d("GcmManager " + e.toString());
                handleTokenCallback(false, "", e);
            }
        });
    }

    /**
     * Only resets isInit; the receiver callback that init set stays registered.
     */
    public void onDestory(Context context) {
        try {
            isInit = false;
        }catch (IllegalArgumentException e) {
            Log.d("GCM", "Firebase onDestory pushReceiver exception");
        }
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    /**
     * Results from both the helper's getToken and its updateToken end here; whichever arrives
     * first uses up the pending callback.
     */
    public void handleTokenCallback(boolean isSuccess, String token, ISDKException exception) {
        synchronized(this) {
            if (mTokenCallback != null) {
                if (isSuccess) {
                    mTokenCallback.onSuccess(token);
                } else {
                    mTokenCallback.onError(exception);
                }
                // Cleared so that a later token result, such as one from updateToken, does not
                // call the same callback again.
                mTokenCallback = null;
            }
        }
    }
}
