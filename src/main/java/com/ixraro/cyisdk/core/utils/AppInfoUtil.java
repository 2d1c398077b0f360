/*
 * Static holder for app configuration read once at startup. init parses the CYPlatform.json asset
 * into a Param and takes releaseType and the debug flag from ProviderConfig, or from manifest
 * metaData in the two-argument variant. Every getter after that reads these statics. Param-backed
 * getters return an empty string or false while param is null, so a missing or unreadable asset
 * gives blank values instead of exceptions. The URL builders prefer a base host from Param and
 * otherwise pick a built-in host by releaseType.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.ProviderConfig;
import com.ixraro.cyisdk.core.constant.HttpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AppInfoUtil {

  /**
   * Returns the value stored by the last init call; it is 0 before any init runs.
   */
  public static int getReleaseType() {
    return releaseType;
  }

  private static int releaseType;
  /**
   * Holds "1" or "0" after init and null before it; HttpUtil turns it into the debug header.
   */
  private static String debugMode;


  private static Param param;




  /**
   * Application-level context used by getMetaData, which throws a NullPointerException if init has
   * not run.
   */
  private static Context applicationContext;

  public static synchronized void init(Context applicationContext) {
    // Replaces any earlier context; param is overwritten only on a successful parse, so a failed
    // re-init keeps the previous Param.
    AppInfoUtil.applicationContext = applicationContext.getApplicationContext();

    try {
      AssetManager asset = applicationContext.getAssets();
      InputStream in = asset.open("CYPlatform.json");
      String json = inputStreamToString(in);
      JSONObject jsonObj = new JSONObject(json);
      param = new Param(jsonObj);
    } catch (Exception e) {
      Log.e("Init","InitUtil init:" + "CYPlatform.json" + " error:" + e.toString());
      e.printStackTrace();
    }

    // Runs even when the asset failed, so releaseType and debugMode are set either way.
    ProviderConfig providerConfig = new ProviderConfig(applicationContext);


    releaseType = providerConfig.getMode().getCode();
    debugMode = providerConfig.isLog() ? "1" : "0";

    Log.e("Init","InitUtil init:" + "releaseType:" + releaseType + " ,debugMode:" + debugMode);
  }


  public static synchronized void init(Context applicationContext, Bundle metaData) {
    AppInfoUtil.applicationContext = applicationContext.getApplicationContext();

    String json = null;
    try {
      AssetManager asset = applicationContext.getAssets();
      InputStream in = asset.open("CYPlatform.json");
      json = inputStreamToString(in);
      JSONObject jsonObj = new JSONObject(json);
      param = new Param(jsonObj);
      // The later assignment replaces this value; if metaData is null, this line throws and the
      // catch logs it as an asset error, though param is already set.
      releaseType = metaData.getInt("releaseType",0);
    } catch (Exception e) {
      Log.e("Init","InitUtil init:" + "CYPlatform.json" + " error:" + e.toString());
      e.printStackTrace();
    }

    ProviderConfig providerConfig = new ProviderConfig(applicationContext);


    // Example: metaData holding releaseType 2 gives 2, while metaData without the key, or a null
    // metaData, falls back to the provider mode code.
    releaseType = metaData == null ? providerConfig.getMode().getCode() : metaData.getInt("releaseType", providerConfig.getMode().getCode());
    debugMode = providerConfig.isLog() ? "1" : "0";

    Log.e("Init","InitUtil init:" + "releaseType:" + releaseType + " ,debugMode:" + debugMode);
  }

  public static String getDebugMode() {
    return debugMode;
  }


  /**
   * Returns an empty string and logs when init has not parsed the asset.
   */
  public static String getAppId() {
    String appid = "";
    if(param!=null) {
      appid = param.getAppId();
    }
    else{
      Log.e("Init","init exception appId is null.");
    }
    return appid;
  }

  public static String getBIAppKey() {
    String BIAppKey = "";
    if(param!=null) {
      BIAppKey = param.getBIAppKey();
    }
    return BIAppKey;
  }
  public static String getAppKey() {
    String appKey = "";
    if(param!=null){
     appKey = param.getAppKey();
    }
    return appKey;
  }


  public static String getAppSecret() {
    String appSecret = "";
    if(param!=null) {
      appSecret = param.getAppSecret();
    }
    return appSecret;

  }


  /**
   * A non-empty billing_url wins: base B gives B + URL_PROD_BILLING. Otherwise releaseType picks
   * the host: 1 and 2 share one host, while 0 and any other value, including negatives, use the
   * other.
   */
  public static String getUrlBilling(){
    String urlBilling="";
    if(param!=null&&param.getBilling_url()!=null&&!param.getBilling_url().equals("")){
      urlBilling=param.getBilling_url()+
          HttpConstants.URL_PROD_BILLING;
    }
    else {
      switch (releaseType){
        case 0:
          urlBilling="https://nsdk.platform.example"
              +HttpConstants.URL_PROD_BILLING;
          break;
        case 1:
          urlBilling="https://tnsdk.platform.example"
              +HttpConstants.URL_PROD_BILLING;
          break;
        case 2:
          urlBilling="https://tnsdk.platform.example"
              +HttpConstants.URL_PROD_BILLING;
          break;
        default:
          urlBilling="https://nsdk.platform.example"
              +HttpConstants.URL_PROD_BILLING;
          break;
      }
    }
    return  urlBilling;
  }



  /**
   * Returns an empty string regardless of configuration.
   */
  public static String getUrlAccount(){
    return "";
  }


  /**
   * Uses the same selection as getUrlBilling but keys on account_url and appends "/foreign"; for
   * example, releaseType 1 with no account_url gives the host shared by 1 and 2 plus "/foreign".
   */
  public static String getUrlUser(){
    String urlUser="";
    if(param!=null&&param.getAccount_url()!=null&&!param.getAccount_url().equals("")){
      urlUser=param.getAccount_url()
          +"/foreign";
    }
    else {
      switch (releaseType){
        case 0:
          urlUser="https://i.platform.example"
              +"/foreign";
          break;
        case 1:
          urlUser="https://t-i.platform.example"
              +"/foreign";
          break;
        case 2:
          urlUser="https://t-i.platform.example"
              +"/foreign";
          break;
        default:
          urlUser="https://i.platform.example"
              +"/foreign";
          break;
      }
    }

    return urlUser;
  }


  /**
   * Returns the same value as getChannelID; both read the Param channel id.
   */
  public static String getChannel() {
    String channel = "";
    if(param!=null)
    channel = param.getChannelId();
    return channel;
  }

  public static String getCmbiChannelId(){
    String cmbichannel = "";
    if(param!=null)
      cmbichannel = param.getCmbiChannelId();
    return cmbichannel;
  }

  public static String getChannelID() {
    String channel = "";
    if(param!=null)
      channel = param.getChannelId();
    return channel;
  }

  public static String getMBIUrl() {
    String urlAdr= "";
    if(param!=null)
      urlAdr = param.getBIupload_url();
    return urlAdr;
  }

  /**
   * Returns the cmbi channel id, the same value as getCmbiChannelId, which HttpUtil sends as the
   * media_channel_id header.
   */
  public static String getMediaChannelID() {
    String BIChannelId = "";
    if(param!=null)
      BIChannelId = param.getCmbiChannelId();
    return BIChannelId;
  }


  /**
   * A key missing from the manifest, or a manifest with no meta-data, yields the text "null",
   * because String.valueOf receives a null Object.
   */
  public static String getMetaData(String metaName) {
    String metaData = "";
    try {
      PackageManager packageManager = applicationContext.getPackageManager();
      ApplicationInfo ai = packageManager.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData;

      metaData = String.valueOf(bundle == null ? null : bundle.get(metaName));
    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.e(e);
    }
    return metaData;
  }

  /**
   * Returns 0 when the context has no ApplicationInfo.
   */
  public static int getIcon(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    if (applicationInfo != null) {
      return  applicationInfo.icon;
    }
    return 0;
  }



  /**
   * Falls back to 0 when the package lookup fails; reads the deprecated int versionCode field.
   */
  public static int getVersionCode(Context context) {
    PackageInfo pinfo;
    int versionCode = 0;
    try {
      pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = pinfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Falls back to "0" when the package lookup fails.
   */
  public static String getVersionName(Context context) {
    PackageInfo pinfo;
    String versionName = "0";
    try {
      pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pinfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }




  /**
   * These three URLs come from manifest meta-data, not the JSON asset, so an absent key gives
   * "null" as described on getMetaData.
   */
  public static String getRegistPushUrl() {
    return getMetaData("isdk.regist.push_url");
  }
  public static String getReplyPushUrl() {
    return getMetaData("isdk.reply.push_url");
  }
  public static String getBannerUrl() {
    return getMetaData("isdk.get.banner_url");
  }



  /**
   * Reads in 4096-byte chunks until read returns -1, closes the stream, then decodes the whole
   * buffer as UTF-8.
   */
  private static String inputStreamToString(InputStream in) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int count = 0;

    while((count = in.read(buffer, 0, 4096)) != -1) {
      os.write(buffer, 0, count);
    }
    in.close();

    // Decoding once at the end keeps multi-byte UTF-8 characters that straddle a chunk boundary
    // intact.
    return new String(os.toByteArray(), "utf-8");
  }

  public static String getCustomerServiceAppkey() {
    String key = "";

    if (param != null) {
      key = param.getcustomerServiceAppKey();
    }

    return key;
  }

  public static String getCustomerServiceDomain() {
    String domain = "";

    if (param != null) {
      domain = param.getcustomerServiceDomain();
    }

    return domain;
  }

  /**
   * A non-empty result, together with a present CSManager class, makes CYISDKPluginsManager start
   * the customer-service plugin.
   */
  public static String getCustomreServiceAppID() {
    String appId = "";

    if (param != null) {
      appId = param.getcustomerServiceAppId();
    }

    return appId;
  }

  public static boolean getEnableCustomerServicePush() {
    boolean flag = false;

    if (param != null) {
      flag = param.getEnableCustomerServicePush();
    }

    return flag;
  }

  public static boolean getEnableGoogleAd() {
    boolean flag = false;

    if (param != null) {
      flag = param.getEnableGoogleAd();
    }

    return flag;
  }

  public static String getAppsFlyerDevkey() {
    String devkey = "";

    if (param != null) {
      devkey = param.getAppsFlyerDevKey();
    }

    return devkey;
  }

  public static String getCrashSightServerUrl() {
    String reportServerUrl = "";

    if (param != null) {
      reportServerUrl = param.getCrashsightSeverUrl();
    }

    return reportServerUrl;
  }

  public static String getCrashSightAppId() {
    String appId = "";

    if (param != null) {
      appId = param.getCrashsightAppId();
    }

    return appId;
  }

  /**
   * Fixed class names that the plugin manager probes for at runtime, so each plugin is optional
   * and absent ones are skipped.
   */
  public static String getAppsFlyerPluginName() {
    return "com.ixraro.cyisdk.appsflyer.CYAppsFlyer";
  }

  public static String getCrashSightPluginName() {
    return "com.ixraro.cyisdk.crashsight.CrashSightPlugin";
  }

  public static String getCustomerServicePluginName() {
    return "com.ixraro.cyisdk.customerservice.CSManager";
  }

  public static String getGcmManager() {
    return "com.ixraro.cyisdk.gcm.manager.GcmManager";
  }

  public static String getGoogleAdPluginInitName() {
    return  "com.ixraro.cyisdk.advert.ADPlugin";
  }
}
