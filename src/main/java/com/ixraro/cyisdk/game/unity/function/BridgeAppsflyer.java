/*
 * Forwards AppsFlyer analytics events from Unity to CYAppsFlyer. Each public method logs its input
 * and turns the JSON text extend into a flat map of string values with getMap. It then passes the
 * map on, together with any extra argument such as the price or event name. None of the methods
 * returns a result or calls back, and the class keeps no state.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.appsflyer.CYAppsFlyer;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appsflyer相关接口
 */
public class BridgeAppsflyer extends BridgeBase{

    public static void appsflyerEventCompleteRegistration(Activity activity, String extend){
        LogUtil.i("appsflyerEventCompleteRegistration() start; json = "+extend);
        Map<String, Object> map = getMap(extend);
        CYAppsFlyer.appsflyerEventCompleteRegistration(activity, map);
    }
    public static void appsflyerEventLogin(Activity activity, String extend){
        LogUtil.i("appsflyerEventLogin() start; json = "+extend);
        Map<String, Object> map = getMap(extend);
        CYAppsFlyer.appsflyerEventLogin(activity, map);
    }
    public static void appsflyerEventLevelAchieved(Activity activity, String extend){
        LogUtil.i("appsflyerEventLevelAchieved() start; json = "+extend);
        Map<String, Object> map = getMap(extend);
        CYAppsFlyer.appsflyerEventLevelAchieved(activity, map);
    }
    public static void appsflyerEventAchievementUnlocked(Activity activity, String extend){
        LogUtil.i("appsflyerEventAchievementUnlocked() start; json = "+extend);
        Map<String, Object> map = getMap(extend);
        CYAppsFlyer.appsflyerEventAchievementUnlocked(activity, map);
    }
    public static void appsflyerEventTutorialCompletion(Activity activity, String extend){
        LogUtil.i("appsflyerEventTutorialCompletion() start; json = "+extend);
        Map<String, Object> map = getMap(extend);
        CYAppsFlyer.appsflyerEventTutorialCompletion(activity, map);
    }
    public static void appsflyerEventStartPurchase(Activity activity, String extend){
        LogUtil.i("appsflyerEventStartPurchase() start; json = "+extend);
        Map<String, Object> map = getMap(extend);
        CYAppsFlyer.appsflyerEventStartPurchase(activity, map);
    }
    public static void appsflyerEventPurchaseCompletion(Activity activity, String price, String extend){
        LogUtil.i("appsflyerEventPurchaseCompletion() start; price = "+price+", json = "+extend);
        Map<String, Object> map = getMap(extend);
        // price is forwarded as the text received; it is not parsed or checked here.
        CYAppsFlyer.appsflyerEventPurchaseCompletion(activity, price, map);
    }
    public static void appsflyerCustomEvent(Activity activity, String eventName, String extend){
        LogUtil.i("appsflyerCustomEvent() start; eventName = "+eventName+", json = "+extend);
        Map<String, Object> map = getMap(extend);
        // eventName is forwarded unchanged, so any name the caller passes becomes the custom event
        // name.
        CYAppsFlyer.appsflyerCustomEvent(activity, eventName, map);
    }

    /**
     * Every top-level value is stored as its string form via optString, so
     * {"level":5,"tags":["a"]} yields level -> "5" and tags -> "["a"]". Malformed JSON is logged
     * and yields an empty map, so the event is still sent, just without parameters.
     */
    private static Map<String, Object> getMap(String json){
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("getMap() JSONException = "+e);
        }
        return map;
    }
}
