/*
 * Gathers app-wide settings when constructed. The log switch and mode come from ProviderConfig,
 * the app's label and version come from PackageManager, and a Param is parsed from the
 * CYPlatform.json asset. Parse failures are caught, so getAppKParam returns null when the asset is
 * missing, blank, not JSON or lacks a required key. The landscape flag and deviceId are static, so
 * every instance sees the last value set. isInit starts true, and only initFailed changes it, to
 * false.
 */
package com.ixraro.cyisdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixraro.cyisdk.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 *
 * 封装常用配置参数(版本号、设备ID、IP、日志开关等)
 *
 */
public class PlatformConfig {
    private final Context context;
    private final boolean log;
    private Mode mode;
    private SdkConfig sdkConfig;
    private JSONObject pluginParam;
    private Param param;
    private Param appkey_param;
    private final String appName;
    private final String appVersionName;
    private final int appVersionCode;
    /**
     * Public and static, so any code can set it, and every instance reads the same value through
     * getDeviceId.
     */
    public static String deviceId;
    private String ip;
    /**
     * Static and true by default until configLandscape runs; after that it holds the last
     * activity's result for all instances.
     */
    private static boolean isLandscape = true;
    private boolean isInit = true;

    public boolean isInit() {
        return isInit;
    }

    public void initFailed () {
        this.isInit = false;
    }

    public PlatformConfig(Context context) {
        this.context = context;
        ProviderConfig providerConfig = new ProviderConfig(context);

        this.log = providerConfig.isLog();
        Log.d("TAG", "Log = "+ log);
        //设置模式
        this.mode = providerConfig.getMode();

        this.appName = getApplicationName(context);
        this.appVersionName = getAppVersionName(context);
        this.appVersionCode = getAppVersionCode(context);

        try {
            // Reads the whole asset as UTF-8. open throws when the asset is absent, and the catch
            // below absorbs that, leaving appkey_param null.
            String appkey_json = inputStreamToString(context.getAssets().open("CYPlatform.json"));
            // A file holding only whitespace counts as empty and returns early, which also leaves
            // appkey_param null.
            if (appkey_json.trim().length() == 0) {
                LogUtil.e("初始化 获取 CYPlatform.json 数据不存在");
                return;
            }

            // The Param constructor throws JSONException here when a required key is missing, and
            // that is caught too.
            appkey_param = new Param(new JSONObject(appkey_json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attemptUpdateIp() {

    }

    public Context getContext() {
        return context;
    }


    public JSONObject getPluginParam() {
        return pluginParam;
    }

    public boolean isLog() {
        return log;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public Mode getMode() {
        return mode;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public Param getParam() {
        return param;
    }

    public Param getAppKParam() {
        return appkey_param;
    }


    private void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Only SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_SENSOR_LANDSCAPE count. For
     * example, reverse landscape or an unspecified orientation stores false.
     */
    public static boolean configLandscape(Activity activity) {
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        return isLandscape;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    private static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = "unKnow";
        if(packageManager != null) {
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        return applicationName;
    }

    private static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "unKnow" when the package lookup throws and info stays null.
        String version = "unKnow";
        if(info != null) {
            version = info.versionName;
        }
        return version;
    }

    private static int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to 0 when the package lookup fails; it reads the int versionCode field.
        int versionCode = 0;
        if(info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    private static String inputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int rc = 0;
        // Copies the stream in 4096-byte chunks and decodes only once all bytes are gathered. A
        // multi-byte UTF-8 character split across two reads therefore still decodes correctly.
        while ((rc = inputStream.read(buff, 0, 4096)) != -1) {
            swapStream.write(buff, 0, rc);
        }
        inputStream.close();
        return new String(swapStream.toByteArray(),"utf-8");
    }


}
