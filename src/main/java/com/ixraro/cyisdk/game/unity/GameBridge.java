/*
 * Static entry points that Unity calls by name. Each one logs its arguments and forwards them to a
 * feature class such as BridgeAccount, BridgePay or BridgeSocial, together with the stored
 * Activity and, for many calls, the stored OnSdkResultListener. The plain getters instead return
 * values directly from CYISDKPlatform or AppInfoUtil. Other results travel back through the
 * listener, not as return values. setActivity and setCallback must run first, because every
 * forwarder reads the two static fields at call time and passes along whatever they hold,
 * including null.
 */
package com.ixraro.cyisdk.game.unity;

import android.app.Activity;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.function.BridgeAccount;
import com.ixraro.cyisdk.game.unity.function.BridgeAd;
import com.ixraro.cyisdk.game.unity.function.BridgeAppsflyer;
import com.ixraro.cyisdk.game.unity.function.BridgeBIPlugin;
import com.ixraro.cyisdk.game.unity.function.BridgeConfig;
import com.ixraro.cyisdk.game.unity.function.BridgePay;
import com.ixraro.cyisdk.game.unity.function.BridgePush;
import com.ixraro.cyisdk.game.unity.function.BridgeSocial;
import com.ixraro.cyisdk.game.unity.function.BridgeWJX;

/**
 * Unity 桥接层：将 Unity 传来的调用转发给各功能模块
 */
public class GameBridge {

    /**
     * One Activity shared by every forwarded call; each setActivity replaces it for all features
     * at once.
     */
    private static Activity mActivity;  //全局的Activity
    /**
     * Listener passed into each feature call that reports results. It is read at call time, so
     * replacing it affects only later calls; earlier calls already received the previous
     * reference.
     */
    private static OnSdkResultListener callback;

    /*
    * 回调，所有的结果都经由这里回传给Unity
    * */

    public static void setCallback(OnSdkResultListener callback) {GameBridge.callback = callback;}


    /*初始化环境*/
    public static void setActivity(Activity activity){
        GameBridge.mActivity = activity;
    }

    /**
     * 初始化
     */
    public static void initSDK(String biName) {
        LogUtil.i("initSDK() start; biName = " + biName);
        // Passes mActivity as it stands, so calling initSDK before setActivity forwards null.
        BridgeAccount.initSDK(mActivity, biName, callback);
    }

    /*登录、切号*/
    public static void cyLogin(){
        LogUtil.i("cyLogin() start;");
        BridgeAccount.cyLogin(mActivity,callback);
    }
    public static void getCYSID(){
        // Logged under the label login(), so a log search for getCYSID finds nothing.
        LogUtil.i("login() start;");
        BridgeAccount.getCYSID(mActivity,callback);
    }
    public static void getNewAccount(){
        LogUtil.i("getNewAccount() start;");
        BridgeAccount.getNewAccount(mActivity,callback);
    }

    /*登出、注销*/
    public static void cleanToken(){
        LogUtil.i("logout() start;");
        // Unlike the other account calls, this one passes no listener, so Unity gets no result
        // back from clearing the token.
        BridgeAccount.cleanToken(mActivity);
    }

    /*绑定信息*/
    public static void bindAccount(String bindType){
        LogUtil.i("bindAccount() start; bindType = " + bindType);
        BridgeAccount.bindAccount(mActivity, bindType,callback);
    }

    /*获取绑定信息*/
    public static void getBindInfo() {
        LogUtil.i("getBindInfo() start;");
        BridgeAccount.getBindInfo(mActivity,callback);
    }

    /*切号*/
    public static void switchAccount(String key) {
        LogUtil.i("switchAccount() start;");
        BridgeAccount.switchAccount(mActivity, key, callback);
    }


    /*支付*/
    public static void goodsData(){
        LogUtil.i("goodsData() start;");
        BridgePay.goodsData(mActivity, callback);
    }
    public static void pay(String data) {
        LogUtil.i("pay() start; json = " + data);
        // The full pay JSON is written to the info log before it is forwarded.
        BridgePay.pay(mActivity, data, callback);
    }
    public static void patch(){
        LogUtil.i("patch() start;");
        BridgePay.patch(mActivity, callback);
    }
    public static void getLocalGoodsList(){
        LogUtil.i("getLocalGoodsList() start;");
        BridgePay.getLocalGoodsList(mActivity, callback);
    }


    /*获取环境基本参数*/
    public static String getAppkey(){
        // These getters answer synchronously from CYISDKPlatform and never use the listener; of
        // them, only getDeviceId and getIp also need mActivity.
        return CYISDKPlatform.getInstance().getAppkey();
    }
    public static String getChannelId(){
        return CYISDKPlatform.getInstance().getChannelId();
    }
    public static String getDeviceId(){
        return CYISDKPlatform.getInstance().getDeviceId(mActivity);
    }
    public static String getMediaChannelId(){
        return CYISDKPlatform.getInstance().getMediaChannelId();
    }
    public static String getSDKVersion() {
        return CYISDKPlatform.getInstance().getSDKVersion();
    }
    public static int getMode(){
        // Returns the release type number as AppInfoUtil gives it; the meaning of each value is
        // decided there.
        int mode = AppInfoUtil.getReleaseType();
        LogUtil.i("getMode() start;  mode = " + mode);
        return mode;
    }
    public static boolean isLog(){
        String debugMode = AppInfoUtil.getDebugMode();
        LogUtil.i("isLog() start;  debugMode = " + debugMode);
        // Only the exact string "1" counts as on, so "true" or " 1" gives false, and a null
        // debugMode would throw NullPointerException here.
        return debugMode.equals("1");
    }
    public static String getIp() {
        return CYISDKPlatform.getInstance().getIP(mActivity);
    }


    /*打点*/
    public static void printGameEventLog(String JsonData){
        LogUtil.i("printGameEventLog() start; eventCode = " + JsonData);
        BridgeBIPlugin.printGameEventLog(mActivity, JsonData);
    }
    public static void facebookEvent(String eventName,String data) {
        LogUtil.i("facebookEvent() start; key = " + eventName + ", json = " + data);
        BridgeBIPlugin.facebookEvent(mActivity, eventName, data);
    }
    public static void firebaseEvent(String eventName,String data){
        LogUtil.i("firebaseEvent() start; key = " + eventName + ", json = " + data);
        BridgeBIPlugin.firebaseEvent(mActivity, eventName, data);
    }


    /*客服*/
    public static void setCustomerInfo(String json){
        LogUtil.i("setCustomerInfo() start; userInfo = " + json);
        BridgeBIPlugin.setCustomerInfo(mActivity, json);
    }
    public static void enterCustomerService(String entranceId, String welcomMessage) {
        LogUtil.i("enterCustomerService start entranceId = " + entranceId + ", welcomMessage = " + welcomMessage);
        // Neither this call nor setCustomerServiceLanguage passes mActivity or the listener, so
        // only the given strings reach BridgeBIPlugin.
        BridgeBIPlugin.enterCustomerService(entranceId, welcomMessage);
    }

    public static void setCustomerServiceLanguage(String languageType){
        LogUtil.i("setCustomerServiceLanguage() start; languageType = " + languageType);
        BridgeBIPlugin.setCustomerServiceLanguage(languageType);
    }
    public static void setCustomerServiceNetworkCheck(String url){
        LogUtil.i("setCustomerServiceNetworkCheck() start; address = " + url);
        // The only customer-service call that takes the listener, so network check results reach
        // Unity through it.
        BridgeBIPlugin.setCustomerServiceNetworkCheck(url, callback);
    }
    public static void recordCriticalOperationLogOnCustomreService(String log){
        LogUtil.i("recordCriticalOperationLogOnCustomreService() start; log = " + log);
        BridgeBIPlugin.recordCriticalOperationLogOnCustomreService(mActivity, log);
    }


    /*权限*/
    public static void permissionReRequest(String title, String content, String positiveBtn, String negativeBtn, String ...permissions) {
        LogUtil.i("permissionReRequest() start;");
        // The varargs permissions arrive as a String array and are passed last, after the
        // listener, to match BridgeBIPlugin's parameter order.
        BridgeBIPlugin.permissionReRequest(mActivity, title, content, positiveBtn, negativeBtn, callback, permissions);
    }


    /*社交*/
    public static void FbInvite(String message, String locationId) {
        LogUtil.i("FbInvite() start; message = " + message + ", locationId" + locationId);
        BridgeSocial.FbInvite(mActivity, message, locationId, callback);
    }

    public static void FbShare(String link, String imagePath, String locationId) {
        LogUtil.i("FbShare() start; link = " + link + "， imagePath = " + imagePath + ", locationId" + locationId);
        BridgeSocial.FbShare(mActivity, link, imagePath, locationId, callback);
    }
    public static void getFacebookFriends(){
        LogUtil.i("getFacebookFriends() start;");
        BridgeSocial.getFacebookFriends(mActivity, callback);
    }
    public static void getFacebookRequestData(){
        LogUtil.i("getFacebookRequestData() start");
        BridgeSocial.getFacebookRequestData(mActivity, callback);
    }
    public static void getFacebookApplinksData() {
        LogUtil.i("getFacebookApplinksData() start");
        BridgeSocial.getFacebookApplinksData(mActivity, callback);
    }
    public static void twitterShare(String text , String url, String imagePath){
        LogUtil.i("twitterShare() start; text = " + text + ", url = " + url + ", path = " + imagePath);
        BridgeSocial.twitterShare(mActivity, text, url, imagePath, callback);
    }
    public static void goToRateWithDialog(boolean isDirectToStore){
        LogUtil.i("goToRateWithDialog() start; isDirectToStore = " + isDirectToStore);
        // No listener is passed, so the rating flow reports nothing back to Unity.
        BridgeSocial.goToRateWithDialog(mActivity, isDirectToStore);
    }
    public static int getRateTimes(String key){
        LogUtil.i("getRateTimes() start; rateTimeName = " + key);
        // One of the few forwarders with a synchronous result: the count for key comes straight
        // back from BridgeSocial.
        return BridgeSocial.getRateTimes(mActivity,key);
    }


    /*Firebase推送*/
    public static void getFirebaseToken(){
        LogUtil.i("getFirebaseToken() start");
        BridgePush.getFirebaseToken(mActivity,callback);
    }
    public static void receiveFirebaseMessage(){
        LogUtil.i("revicedFirebaseMessage() start");
        // Logged as revicedFirebaseMessage() and forwarded to BridgePush.callFirebaseMessage; the
        // three names differ, so search for each one when tracing this call.
        BridgePush.callFirebaseMessage(mActivity, callback);
    }


    /*广告*/
    public static void initAd(String unitId){
        LogUtil.i("initAd() start; adId = " + unitId);
        // Both ad calls take an identifier string and report their outcome through the listener.
        BridgeAd.initAd(mActivity, unitId, callback);
    }
    public static void showAd(String adId){
        LogUtil.i("showAd() start; adId = " + adId);
        BridgeAd.showAd(mActivity, adId, callback);
    }


    /*Appsflyer*/
    public static void appsflyerEventCompleteRegistration(String data) {
        LogUtil.i("appsflyerEventCompleteRegistration() start; json = " + data);
        // None of the Appsflyer forwarders pass the listener, so Unity gets no result for these
        // events.
        BridgeAppsflyer.appsflyerEventCompleteRegistration(mActivity,data);
    }
    public static void appsflyerEventLogin(String data) {
        LogUtil.i("appsflyerEventLogin() start; json = " + data);
        BridgeAppsflyer.appsflyerEventLogin(mActivity,data);
    }
    public static void appsflyerEventLevelAchieved(String data) {
        LogUtil.i("appsflyerEventLevelAchieved() start; json = " + data);
        BridgeAppsflyer.appsflyerEventLevelAchieved(mActivity,data);
    }
    public static void appsflyerEventAchievementUnlocked(String data) {
        LogUtil.i("appsflyerEventAchievementUnlocked() start; json = " + data);
        BridgeAppsflyer.appsflyerEventAchievementUnlocked(mActivity,data);
    }
    public static void appsflyerEventTutorialCompletion(String data) {
        LogUtil.i("appsflyerEventTutorialCompletion() start; json = " + data);
        BridgeAppsflyer.appsflyerEventTutorialCompletion(mActivity,data);
    }
    public static void appsflyerEventStartPurchase(String data) {
        LogUtil.i("appsflyerEventStartPurchase() start; json = " + data);
        BridgeAppsflyer.appsflyerEventStartPurchase(mActivity,data);
    }
    /**
     * Only the purchase-completion event carries a separate price string, ahead of the JSON.
     */
    public static void appsflyerEventPurchaseCompletion(String price,String data) {
        LogUtil.i("appsflyerEventPurchaseCompletion() start; price = " + price + ", json = " + data);
        BridgeAppsflyer.appsflyerEventPurchaseCompletion(mActivity,price, data);
    }
    public static void appsflyerCustomEvent(String eventName,String data) {
        LogUtil.i("appsflyerCustomEvent() start; eventName = " + eventName + ", json = " + data);
        BridgeAppsflyer.appsflyerCustomEvent(mActivity,eventName,data);
    }


    /*问卷调查*/
    public static void loadWJXQuestionnaire(String info){
        LogUtil.i("loadWJXQuestionnaire() start; json = " + info);
        // Forwards to BridgeWJX.loadQuestionnaire with no listener, so Unity receives no result.
        BridgeWJX.loadQuestionnaire(mActivity,info);
    }


    /*获取网关*/
    public static void getHost(){
        LogUtil.i("getHost() start");
        // The gateway lookup answers through the listener, not through a return value as the
        // getters above do.
        BridgeConfig.getHost(mActivity, callback);
    }
}
