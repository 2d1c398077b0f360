package com.huawei.android.util;

/** The Huawei notch probe that AdjustAndroidNotchScreen looks up; a test sets its answer. */
public class HwNotchSizeUtil {
    public static boolean answer;

    public static boolean hasNotchInScreen() {
        return answer;
    }
}
