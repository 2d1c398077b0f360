package com.ixraro.cyisdk.core.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package, so the code needs no R class.
 */
public class ResourcesUtil {
  private static Context context;

  public static void init(Context context) {
    ResourcesUtil.context = context.getApplicationContext();
  }

  private static int getId(String name, String type) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  public static int getString(String name) {
    return getId(name, "string");
  }

  public static int getMipmap(String name) {
    return getId(name, "mipmap");
  }

  /**
   * The text of the string resource with that name.
   */
  public static String getMessage(String name) {
    return context.getString(getString(name));
  }
}
