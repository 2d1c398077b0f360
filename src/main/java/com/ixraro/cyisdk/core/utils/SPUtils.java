/*
 * Typed access to three private SharedPreferences files: the SDK's own values, the plugins' online
 * settings, and the bind flag file. String getters give "" for a missing key, while
 * getPluginConfig gives null. Every write uses apply(), so the new value can be read back at once
 * while the disk write finishes later.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values: the account's cyid and cysid, the bind and points-purchase flags and
 * the plugins' online settings.
 */
public class SPUtils {
  private static final String SP_NAME = "cyisdk_sp";
  private static final String PLUGIN_SP_NAME = "cyisdk_plugin_config";
  private static final String KEY_CYID = "cyid";
  private static final String KEY_CYSID = "cysid";
  private static final String KEY_POINTS_BUY = "isPointsBuy";
  // The file and key that FacebookProtocolConstants names for the bind flag.
  private static final String BIND_SP_NAME = "FBINFOSP";
  private static final String KEY_BIND_FLAG = "facebook_bind_flag";

  /**
   * Android keeps one preferences object per file name, so fetching it on each call returns the
   * same shared instance.
   */
  private static SharedPreferences sp(Context context, String name) {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static String getCYIDSP(Context context) {
    // A missing cyid comes back as "", not null, so callers test it with StringUtils.isEmpty.
    return sp(context, SP_NAME).getString(KEY_CYID, "");
  }

  public static void setCYIDSP(Context context, String cyid) {
    sp(context, SP_NAME).edit().putString(KEY_CYID, cyid).apply();
  }

  public static String getCYSIDSP(Context context) {
    return sp(context, SP_NAME).getString(KEY_CYSID, "");
  }

  public static void setCYSIDSP(Context context, String cysid) {
    sp(context, SP_NAME).edit().putString(KEY_CYSID, cysid).apply();
  }

  /**
   * Reads any file by name, e.g. the bind file FBINFOSP, and gives "" when the key is absent.
   */
  public static String getSPInfoByName(Context context, String spFileName, String key) {
    return sp(context, spFileName).getString(key, "");
  }

  /**
   * Stored under the bind file's own key so that code reading FBINFOSP directly sees the same
   * flag.
   */
  public static void setIsBindSP(Context context, boolean isBind) {
    sp(context, BIND_SP_NAME).edit().putBoolean(KEY_BIND_FLAG, isBind).apply();
  }

  public static boolean getIsPointsBuy(Context context) {
    return sp(context, SP_NAME).getBoolean(KEY_POINTS_BUY, false);
  }

  public static void setIsPointsBuy(Context context, boolean isPointsBuy) {
    sp(context, SP_NAME).edit().putBoolean(KEY_POINTS_BUY, isPointsBuy).apply();
  }

  public static Object getPluginConfig(Context context, String key) {
    // The null default separates a setting that was never stored from one stored as an empty
    // string; the value is always a String despite the Object return type.
    return sp(context, PLUGIN_SP_NAME).getString(key, null);
  }

  public static void setPluginConfig(Context context, String key, String value) {
    sp(context, PLUGIN_SP_NAME).edit().putString(key, value).apply();
  }
}
