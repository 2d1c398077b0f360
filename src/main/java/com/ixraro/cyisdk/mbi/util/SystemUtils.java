package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;

/**
 * The app facts that MBI and its neighbours use.
 */
public class SystemUtils {

    public static String getMemoryFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getAppVersionName(Context context) {
        return AppInfoUtil.getVersionName(context);
    }
}
