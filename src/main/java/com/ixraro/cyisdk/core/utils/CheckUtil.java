package com.ixraro.cyisdk.core.utils;

import android.content.Context;

/**
 * The one road to InitUtil.init(Context): every SDK entry point calls checkInit first, and the
 * first call loads CYPlatform.json and the resources.
 */
public class CheckUtil {
  public static synchronized void checkInit(Context context) {
    if (!InitUtil.isInitFinished()) {
      InitUtil.init(context);
    }
  }
}
