/*
 * Gets the Firebase Cloud Messaging registration token, keeps it in the "<package>_preferences"
 * SharedPreferences file and posts it with device details to a configured push registration URL.
 * getToken answers from the stored token when there is one. Otherwise it asks Firebase only once
 * the active flag is set. updateToken fetches again when a supplied token differs from the stored
 * one. Both paths fetch through directGetToken, which checks Google Play services first, and then
 * pass the token to sendAndSaveToken, which stores it and posts it only if a registration URL is
 * set. The active flag is only ever set to true here, and updateToken results go to
 * GcmManager.handleTokenCallback.
 */
package com.ixraro.cyisdk.gcm.helper;

import static com.ixraro.cyisdk.gcm.constant.QuickstartPreferences.FIREBASE_ACTIVE_KEY;
import static com.ixraro.cyisdk.gcm.constant.QuickstartPreferences.PUSH_TOKEN;

import android.content.Context;
import android.os.Looper;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.apache.http.Header;
import org.json.JSONObject;

public class GcmTokenHelper{

    private static GcmTokenHelper instance = new GcmTokenHelper();

    /**
     * All other members are static, so this instance carries no state; it is created eagerly by
     * the field initializer.
     */
    public static GcmTokenHelper getInstance() {
        if (instance == null) {
            synchronized (GcmTokenHelper.class) {
                if (instance == null) {
                    instance = new GcmTokenHelper();
                }
            }
        }
        return instance;
    }

    public static void updateToken(final Context context,final String token) {

        // An empty default means that, with nothing stored yet, any non-empty incoming token
        // counts as changed.
        final String lastToken = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(PUSH_TOKEN, "");

        // 读取上一次保存的token并判断是否需要更新
        if (!StringUtils.isEmpty(token) && !lastToken.equals(token)) {
            // token有变化，重新获取并向服务端更新
            LogUtil.d("Firebase updateToken, savedToken not equals token");

            // The token is fetched again from Firebase rather than saving the passed value
            // directly, and the passed value is kept only as a fallback.
            directGetToken(context, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String fetchedToken) {
                    if(StringUtils.isEmpty(fetchedToken)) {
                        fetchedToken = token;
                    }
                    sendAndSaveToken(context, fetchedToken);
                    // The flag is set on both success and error, so a later getToken with nothing
                    // stored goes to Firebase instead of returning early.
                    setAcitiveStatus(context);
                    // Only the pending callback in GcmManager, if any, receives this, and
                    // handleTokenCallback clears it after one delivery.
                    GcmManager.getInstance().handleTokenCallback(true, fetchedToken, null);
                }

                @Override
                public void onError(ISDKException e) {
                    setAcitiveStatus(context);
                    GcmManager.getInstance().handleTokenCallback(false, "", e);
                }
            });
        }
    }

    /**
     * Reports through the callback asynchronously when Play services are present and synchronously
     * otherwise. onSuccess only ever receives a non-empty token, because an empty result is turned
     * into an error.
     */
    private static void directGetToken(Context context, final ISDKCallback<String> callback) {
        if (checkPlayServices(context)) {
            LogUtil.d("Firebase GcmTokenHelper directGetToken");
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.w("Firebase Fetching FCM registration token failed: " + task.getException());
                            // Failures use error code 99999 and carry the message of the task's
                            // exception.
                            callback.onError(new ISDKException(99999, task.getException().getMessage()));
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();

                        LogUtil.d("Firebase getToken: " + token);
                        if(callback != null) {
                            if(!StringUtils.isEmpty(token)) {
                                callback.onSuccess(token);
                            }else {
                                callback.onError(new ISDKException(99999, "Firebase getToken is null"));
                            }
                        }

                    }
                });
        } else {
            LogUtil.w("Firebase GcmManager Device not support GoogleService and GCM");
            callback.onError(new ISDKException(99999, "Device not support GoogleService and GCM"));
        }
    }

    /**
     * The stored token wins: when present, it is returned at once with no Firebase call, and the
     * active flag is set. With nothing stored and the flag unset, the method returns without
     * fetching. In that case the callback hears only about missing Play services.
     */
    public static void getToken(final Context context,final ISDKCallback<String> callback) {

        LogUtil.d("Firebase GcmTokenHelper getToken local");

        String token = context .getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(PUSH_TOKEN, "");

        if(!StringUtils.isEmpty(token)) {
            if(callback != null) {
                callback.onSuccess(token);
            }
            if(!getActiveStatus(context)) {
                setAcitiveStatus(context);
            }
            return;
        } else {
            if(!getActiveStatus(context)) {
                LogUtil.d("Firebase not call onNewToken");
                if(!checkPlayServices(context)) {
                    if(callback != null) {
                        callback.onError(new ISDKException(99999, "Device not support GoogleService and GCM"));
                    }
                }
                return;
            }
        }

        // Reached only when nothing is stored and the active flag is already set.
        directGetToken(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String token) {
                if(callback != null) {
                    callback.onSuccess(token);
                }
                // Saving happens after the caller is answered, so the caller gets the token even
                // if posting later fails.
                sendAndSaveToken(context, token);
                if(!getActiveStatus(context)) {
                    setAcitiveStatus(context);
                }
            }

            @Override
            public void onError(ISDKException e) {
                if(callback != null) {
                    callback.onError(e);
                }
                if(!getActiveStatus(context)) {
                    setAcitiveStatus(context);
                }
            }
        });
    }

    private static void sendAndSaveToken(final Context context,final String token) {

        LogUtil.d("Firebase sendAndSave firbase token");

        CheckUtil.checkInit(context);

        // An empty token is neither stored nor posted.
        if (!StringUtils.isEmpty(token)) {
            // 将token持久化到本地sp
            context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString(PUSH_TOKEN, token).apply();

            // 判断meta中是否有设置注册推送的url,没有则不向服务器注册push
            if(!StringUtils.isMetaEmpty(AppInfoUtil.getRegistPushUrl())) {
                sendRegistrationToServer(context, token);
            }
        }

    }

    /**
     * Posts once with no retry: if the network is down, the method logs and returns. Because the
     * token was already stored, updateToken posts again only when the token changes.
     */
    public static void sendRegistrationToServer(final Context context,String token) {

        LogUtil.d("Firebase send token to server");

        if (!NetWorkUtil.isNetworkConnected(context)) {
            LogUtil.e(context.getString(ResourcesUtil.getString("cyisdk_four_corekit_net_error_hint")));
            return;
        }

        try {
            // Request body: device id as "code", the token, the stored CYID value, the app key, an
            // empty game version, device language, system version, time zone and fixed "system"
            // and "channel" values.
            JSONObject callbackparm = new JSONObject();
            callbackparm.put("code", SystemUtils.getDeviceId(context));
            callbackparm.put("token", token);
            callbackparm.put("cnmaster", SPUtils.getCYIDSP(context));
            callbackparm.put("appKey", AppInfoUtil.getAppKey());
            callbackparm.put("gameVersion", "");
            callbackparm.put("lang", SystemUtils.getDeviceLanguage());
            callbackparm.put("system", "2");
            callbackparm.put("systemVersion", SystemUtils.getDeviceSystem());
            callbackparm.put("channel", "2");
            callbackparm.put("timeZone", SystemUtils.getDeviceTimeZone());
            // Logs the current thread and whether it is the main thread, here and in each response
            // callback.
            LogUtil.e("FirebaseTokenRegistration makeReqeust: " + Thread.currentThread().toString() +
                "\uFF0C is MT\uFF1A - " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
            // The server's answer is only logged; neither success nor failure changes stored
            // state.
            HttpUtil.post(context, AppInfoUtil.getRegistPushUrl(), "channel",
                callbackparm,false, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {

                            LogUtil.d("Firebase send token to server: onStart");

                            LogUtil.e("FirebaseTokenRegistration onStart: " + Thread.currentThread().toString() +
                                "\uFF0C is MT\uFF1A - " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            LogUtil.d("Firebase send token to server: onSuccess");

                            LogUtil.e("FirebaseTokenRegistration onSuccess: " + Thread.currentThread().toString() +
                                "\uFF0C is MT\uFF1A - " + (Looper.getMainLooper().getThread() == Thread.currentThread()));


                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("Firebase send token to server: onFailure " + statusCode);

                            LogUtil.e("FirebaseTokenRegistration onFailure: " + Thread.currentThread().toString() +
                                "\uFF0C is MT\uFF1A - " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                        }
                    });

        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Resolvable and non-resolvable errors both
     * return false, and no resolution dialog is shown.
     */
    private static boolean checkPlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                LogUtil.d("device is not support gcm");
            } else {
                LogUtil.d("device is not support gcm");
            }
            return false;
        }
        LogUtil.d("device is support gcm");
        return true;
    }

    /**
     * Reads false until setAcitiveStatus has run once for this app's preferences file.
     */
    public static boolean getActiveStatus(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean(FIREBASE_ACTIVE_KEY, false);
    }


    /**
     * Only ever writes true; apply() writes in the background, but a later read through the same
     * preferences object sees the value at once.
     */
    public static void setAcitiveStatus(Context context) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
            .edit().putBoolean(FIREBASE_ACTIVE_KEY, true).apply();
    }

}
