package com.util;

/** The vivo feature probe that AdjustAndroidNotchScreen looks up; a test sets its answer. */
public class FtFeature {
    public static boolean answer;

    public static boolean isFeatureSupport(int feature) {
        return answer;
    }
}
