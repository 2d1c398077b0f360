/*
 * Runs SDK startup through AppInfoUtil and ResourcesUtil, keeps the context for permission checks
 * and toasts, and exposes initFinished so callers can tell whether setup ran.
 */
package com.ixraro.cyisdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.config.Param;

public class InitUtil {
  private static boolean initFinished;
  static Param param;

  public static boolean isInitFinished() {
    return initFinished;
  }

  public static synchronized void init(Context context) {
    AppInfoUtil.init(context);
    ResourcesUtil.init(context);
    initContext = context;
    NetWorkUtil.getDeviceExternalIP(context);
    // releaseType comes from the provider mode here; only a negative code leaves initFinished
    // false.
    if(AppInfoUtil.getReleaseType()>=0){initFinished = true;}
    LogUtil.d("InitUtil init:Init Finished");
  }

  public static synchronized void init(Context context, Bundle metaData) {
    AppInfoUtil.init(context, metaData);
    ResourcesUtil.init(context);
    // Unlike the one-argument init, this marks completion unconditionally and skips the external
    // IP lookup.
    initFinished = true;
    initContext = context;

    LogUtil.d("InitUtil init:Init Finished");
  }

  private static Context initContext;

  /**
   * Returns true when a request is needed; scanning stops at the first denied permission. For
   * example, {A, B} with A denied returns true without checking B, and an empty array returns
   * false.
   */
  public static boolean checkPermissions(String[] requestPermissions) {

    LogUtil.d("checkPermissions");

    boolean requestPermission = false;
    for (String permission : requestPermissions) {
      if (!checkPermission(permission)) {
        requestPermission = true;
        Log.d("ISDKPermission : " , "premission denied: " + permission);
        break;
      }
    }

    return requestPermission;
  }

  public static boolean checkPermission(String permission) {
    boolean isPermissionOk = true;

    // Before init there is no context, so every permission counts as granted.
    if (initContext != null) {
      int per =
              (initContext != null) ? ContextCompat.checkSelfPermission(initContext, permission) : PackageManager.PERMISSION_GRANTED;

      isPermissionOk = (per == PackageManager.PERMISSION_GRANTED);
    } else {
      Log.d("ISDKPermission : " , "check permission context is null");
    }

    return isPermissionOk;
  }

  /**
   * Sets neither initFinished nor initContext.
   */
  public static void init(Context context, final CYISDKCallback<String> callback) {
    CheckUtil.checkInit(context);
    SystemUtils.initDeviceId(context, callback);
  }

  public static void showToast(String text) {
    // Uses the stored context, so init must have run first.
    Toast toast = Toast.makeText(initContext, text, Toast.LENGTH_LONG);
    toast.show();
  }

  //请求权限
  private static void requestPermissions(final Context context) {
    // The context must be an Activity or the cast throws; 3 is the request code passed to the
    // Activity's permission result callback.
    ActivityCompat.requestPermissions((Activity)context,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            3);
  }
}
