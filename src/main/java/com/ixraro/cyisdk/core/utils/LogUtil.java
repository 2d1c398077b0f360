package com.ixraro.cyisdk.core.utils;

import android.util.Log;

/**
 * The SDK's logger. Debug and info lines are written only when the log switch is on; warnings and
 * errors always. A Throwable is written with its stack trace.
 */
public class LogUtil {
  private static final String TAG = "CYISDK";

  private static boolean isLog() {
    return "1".equals(AppInfoUtil.getDebugMode());
  }

  public static void d(Object msg) {
    if (isLog()) Log.d(TAG, String.valueOf(msg));
  }

  public static void i(Object msg) {
    if (isLog()) Log.i(TAG, String.valueOf(msg));
  }

  public static void w(Object msg) {
    Log.w(TAG, String.valueOf(msg));
  }

  public static void e(Object msg) {
    if (msg instanceof Throwable) {
      Log.e(TAG, String.valueOf(msg), (Throwable) msg);
    } else {
      Log.e(TAG, String.valueOf(msg));
    }
  }
}
