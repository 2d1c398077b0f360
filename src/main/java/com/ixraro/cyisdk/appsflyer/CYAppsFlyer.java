/*
 * Sends game events to the AppsFlyer SDK and starts AppsFlyer tracking as a plugin module. Each
 * static event method fixes an AppsFlyer event name and forwards to appsflyerCustomEvent. That
 * method adds the stored cyid to the parameter map through customAppsFlyerParams, then calls
 * logEvent; success and failure are only logged. initPlugin sets up debug logging and a customer
 * user id, then initialises and starts the shared AppsFlyerLib instance. onFirebaseNewToken passes
 * new push tokens to that same instance.
 */
package com.ixraro.cyisdk.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class CYAppsFlyer extends CYPluginModule {

    public CYAppsFlyer(Context context, ISDKCallback<String> callback) {
        super(context, callback);
    }

    /**
     * Each wrapper below only supplies the fixed event name; the map goes through unchanged and
     * may be null.
     */
    public static void appsflyerEventCompleteRegistration(Context context, Map<String, Object> maps) {
        appsflyerCustomEvent(context, "af_complete_registration", maps);
    }

    public static void appsflyerEventLogin(Context context, Map<String, Object> maps) {
        appsflyerCustomEvent(context, "af_login", maps);
    }

    public static void appsflyerEventLevelAchieved(Context context, Map<String, Object> maps) {
        appsflyerCustomEvent(context, "af_level_achieved", maps);
    }

    public static void appsflyerEventAchievementUnlocked(Context context, Map<String, Object> maps) {
        appsflyerCustomEvent(context, "af_achievement_unlocked", maps);
    }

    public static void appsflyerEventTutorialCompletion(Context context, Map<String, Object> maps) {
        appsflyerCustomEvent(context, "af_tutorial_completion", maps);
    }

    public static void appsflyerEventStartPurchase(Context context, Map<String, Object> maps) {
        appsflyerCustomEvent(context, "af_initiated_checkout", maps);
    }

    /**
     * price must be a decimal string such as "9.99". It is sent as the double af_revenue.
     */
    public static void appsflyerEventPurchaseCompletion(Context context, String price, Map<String, Object> maps) {
        // A null map is replaced so that af_revenue has a map to be stored in.
        if (maps == null) {
            maps = new HashMap<String, Object>();
        }
        try {
            // The price is parsed before the put, so a bad price leaves the map unchanged and
            // sends no event. For example, "9.99" is stored as the double 9.99.
            maps.put("af_revenue", Double.parseDouble(price));
            appsflyerCustomEvent(context, "af_purchase", maps);
        } catch (NumberFormatException e) {
            LogUtil.e("appsflyerEventPurchaseCompletion error：price format error");
            e.printStackTrace();
            return;
        }
    }

    /**
     * The map AppsFlyer receives is the caller's own map when one is given, so the cyid key added
     * on the way is visible to the caller afterwards. The listener only logs; nothing is reported
     * back to the caller.
     */
    public static void appsflyerCustomEvent(Context context, final String eventName, Map<String, Object> maps) {
        Map<String, Object> afParams = customAppsFlyerParams(context, maps);
        AppsFlyerLib.getInstance().logEvent(context, eventName, afParams, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("AppsFlyer log event " + eventName + " success");
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("AppsFlyer log event failure, error code: " + code + ", error message: " + message);
            }
        });
    }

    /**
     * Writes cyid into the given map itself rather than into a copy, and leaves the key out when
     * no cyid is stored.
     */
    private static Map<String, Object> customAppsFlyerParams(Context context, Map<String, Object> maps) {
        if (maps == null) {
            maps = new HashMap<String, Object>();
        }

        if (SPUtils.getCYIDSP(context) != null) {
            maps.put("cyid", SPUtils.getCYIDSP(context));
        }

        return maps;
    }

    @Override
    public void initPlugin() {
        LogUtil.d("AppsFlyerLib init start");

        // Debug logging is enabled only when the debug mode string is exactly "1".
        if ("1".equals(AppInfoUtil.getDebugMode())) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // Initialises with the dev key and no conversion listener; this comes before start below.
        AppsFlyerLib.getInstance().init(AppInfoUtil.getAppsFlyerDevkey(), null, getContext());

        // The device id becomes the customer user id only when no AppUserId is already set, so an
        // earlier id is kept.
        if (StringUtils.isEmpty(AppsFlyerProperties.getInstance().getString("AppUserId"))) {
            AppsFlyerLib.getInstance().setCustomerUserId(SystemUtils.getMBIDeviceId(getContext()));
        }

        AppsFlyerLib.getInstance().start(getContext(), AppInfoUtil.getAppsFlyerDevkey(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtil.e("AppsFlyer start success");
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("AppsFlyer start error: " + code + ", msg: " + message);
            }
        });
    }

    @Override
    public void onFirebaseNewToken(String token) {
        LogUtil.d("CYAppsFlyer onFirebaseNewToken " + token);
        // Forwards the new push token with the application context so that AppsFlyer holds the
        // latest token for uninstall measurement.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getContext().getApplicationContext(), token);
    }
}
