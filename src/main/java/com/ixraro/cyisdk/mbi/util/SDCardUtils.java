package com.ixraro.cyisdk.mbi.util;

import android.os.Environment;

/**
 * The shared external storage ("SD card").
 */
public class SDCardUtils {

    /**
     * True when external storage is mounted and this app may write to its root.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * The root of external storage, whether or not it is mounted now.
     */
    public static String getSDcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
