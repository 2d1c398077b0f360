/*
 * Finds the height of the screen's top notch and caches it in a static field, where -1 means not
 * yet known. init stores the activity and, on API 28 and up, posts a task that reads the
 * DisplayCutout from the decor view's insets. hasIphoneAdjustNotchScreenHeight returns that cached
 * value on 28 and up. Below 28 it picks a vendor check by Build.BRAND: a system property, a
 * package feature or a reflectively loaded class. If no branch matches, it falls back to a screen
 * aspect-ratio test. The vendor helpers all read mContext, so init must have stored a non-null
 * activity first.
 */
package com.zenlanor.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Android 刘海屏适配 几个常用的方法，项目中适时调用
 */

public class AdjustAndroidNotchScreen {

    private static final String sTag = "AdjustNotchScreen";

    /**
     * The activity that every lookup reads; init stores it.
     */
    private static Activity mContext;

    /**
     * Returns at once when the height is already known (0 or more). While it is still -1, each
     * call stores the activity again and, on 28 and up, posts another cutout read.
     */
    public static void init(final Activity activty) {
        if (mNotchHeight >= 0) {
            return;
        }
        mContext = activty;
        Log.d(sTag, "init model:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 28) {
            getNotchParams();
        }
    }

    /**
     * -1 means not yet measured; 0 means no notch was found.
     */
    private static int mNotchHeight = -1;

    public static int hasIphoneAdjustNotchScreenHeight() {
        // 判断各种渠道改类型的状态栏高度
        if (mNotchHeight == -1) {
            // Lazy init from the activity that CustomEntrance.onInit stored. If that is null,
            // getNotchParams returns without posting anything, and the vendor checks below hit a
            // null mContext.
            init(CustomEntrance.getMainActivity());
        }

        try {
            String manufacturer = Build.BRAND;
            String model = Build.MODEL;
            String displayStr = Build.DISPLAY;
            Log.d(sTag, "brand:" + manufacturer);
            Log.d(sTag, "model:" + model);
            Log.d(sTag, "displayStr:" + displayStr);
            Log.d(sTag, "model:" + Build.VERSION.SDK_INT);
            int notchHeight = 0;
            if (Build.VERSION.SDK_INT >= 28) {

                Log.d(sTag, "刘海高度 " + "mNotchHeight:" + mNotchHeight);
                // The value is written by the task posted in getNotchParams, which runs later on
                // the UI thread. A call made right after the first init can therefore still return
                // -1.
                return mNotchHeight;
            }

            // Each branch needs both a brand match and that vendor's own notch check. Three
            // branches use the status bar height as the notch height, and one reads the reported
            // notch size.
            if (manufacturer.equals("Xiaomi") && hasNotchInXiaomi()) { // 小米
                notchHeight = getStatusBarHeight();
                Log.d(sTag, "Xiaomi " + "notchHeight:" + notchHeight);
            } else if (manufacturer.equals("vivo") && hasNotchInScreenAtVoio()) { // vivo
                notchHeight = getStatusBarHeight();
            } else if (manufacturer.equals("OPPO") && hasNotchInOppo()) { // OPPO
                notchHeight = getStatusBarHeight();
            } else if ((manufacturer.equals("HUAWEI") || manufacturer.equals("HONOR")) && hasNotchInHuawei()) { // 华为
                // Index 1 is the height in the width/height pair. If the lookup fails, the {0, 0}
                // default gives 0.
                notchHeight = getNotchSizeHuawei()[1];
                Log.d(sTag, "HUAWEI " + "notchHeight:" + notchHeight);
            } else { // 其它
                // The excluded brand gets 0 here. Every other brand uses the aspect-ratio test on
                // the real screen size.
                if (!manufacturer.equals("samsung")) {
                    Display display = mContext.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getRealSize(size);
                    int widthPixel = size.x;

                    int heightPixel = size.y;
                    System.out.println("width-display :" + widthPixel);
                    System.out.println("heigth-display :" + heightPixel);
                    // The ratio is height over width in real pixels. For example, 2340 / 1080 ≈
                    // 2.17 > 2 gives 44, while 1920 / 1080 ≈ 1.78 keeps 0.
                    if (heightPixel * 1.0d / widthPixel > 2) {
                        notchHeight = 44;
                    }
                }
            }
            // Below 28 the stored value only prevents re-init; the brand checks above still run on
            // every call.
            mNotchHeight = notchHeight;
            Log.d(sTag, "刘海高度 " + "notchHeight:" + mNotchHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mNotchHeight;
    }

    /**
     * 是否是小米刘海屏设备
     */
    public static boolean hasNotchInXiaomi() {
        // A notched device reports "1". When the property is missing or the lookup fails, the "0"
        // default makes this false.
        boolean bRet = getProperty("ro.miui.notch", "0").equals("1");
        Log.d(sTag, "hasNotchInXiaomi" + String.valueOf(bRet));

        return bRet;
    }

    /**
     * get system properties information
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    static public String getProperty(String key, String defaultValue) {
        // defaultValue is returned when the property is not set or the reflective lookup throws.
        String value = defaultValue;
        try {
            // SystemProperties is not public API, so it is reached by reflection. get is static,
            // so the receiver passed to invoke is ignored.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 判断OPPO是否是刘海屏设备
     */
    public static boolean hasNotchInOppo() {
        // The feature's presence alone marks a notched screen; this throws if mContext is null.
        return mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // VIVO 刘海屏、圆角屏特性值
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

    /**
     * 判断VIVO是否是刘海屏设备
     */
    public static boolean hasNotchInScreenAtVoio() {
        boolean ret = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            // The vendor class exists only on that vendor's builds. Elsewhere the load throws, and
            // the catch below leaves ret false.
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Boolean.TRUE.equals gives false for a null or non-Boolean result, not an exception.
            if (Boolean.TRUE.equals(get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO))) { // 是否是刘海屏判断
                ret = true;
            }
        } catch (ClassNotFoundException e) {
            Log.d(sTag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(sTag, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d(sTag, "hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * 华为是否是刘海屏设备
     */
    public static boolean hasNotchInHuawei() {
        boolean ret = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (Boolean.TRUE.equals(get.invoke(HwNotchSizeUtil))) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 取华为刘海的宽、高
     */
    public static int[] getNotchSizeHuawei() {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Replaces the {0, 0} default with whatever array the vendor method returns.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d(sTag, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(sTag, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.d(sTag, "getNotchSize Exception");
        }
        return ret;
    }


    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight() {
        // 获得状态栏高度
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, giving a height of 0.
        return resourceId > 0 ? mContext.getResources().getDimensionPixelSize(resourceId) : 0;
    }


    // android P 刘海属性值
    public static void getNotchParams() {
        if (mContext == null) {
            return;
        }
        View decorView = mContext.getWindow().getDecorView();
        // Posting defers the read until the decor view is attached. Before that,
        // getRootWindowInsets has no insets to report.
        decorView.post(() -> {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            // Leaves mNotchHeight unchanged (possibly -1), so a later init call can post the read
            // again.
            if (windowInsets == null) {
                Log.d(sTag, "rootWindowInsets为空了");

                return;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                Log.d(sTag, "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                Log.d(sTag, "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                Log.d(sTag, "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                Log.d(sTag, "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

                List<Rect> rects = displayCutout.getBoundingRects();
                if (rects == null || rects.size() == 0) {
                    Log.d(sTag, "不是刘海屏");
                    mNotchHeight = 0;
                } else {
                    Log.d(sTag, "刘海屏数量:" + rects.size());
                    // The height comes from the top safe inset, not from the bounding rects. The
                    // number of rects only decides notch versus no notch.
                    mNotchHeight = displayCutout.getSafeInsetTop();
                    for (Rect rect : rects) {
                        Log.d(sTag, "刘海屏区域：" + rect);
                    }
                }
            } else {
                Log.d(sTag, "设备不支持getDisplayCutout()");
                mNotchHeight = 0;

            }
        });
    }

    public static void setLauncherCallBackFun(int funId) {
    }

    public void checkPhoneType() {
        // 获取手机厂家
        String manu = android.os.Build.MANUFACTURER;
        // 获取android版本号
        int version = android.os.Build.VERSION.SDK_INT;
        // 获取型号
        String mode = android.os.Build.MODEL;

        // DISPLAY
        String display = android.os.Build.DISPLAY;

        // 获取品牌
        String brand = android.os.Build.BRAND;

        StringBuilder phoneinfo = new StringBuilder();
        phoneinfo.append("Product: " + android.os.Build.PRODUCT + ",");
        phoneinfo.append(" CPU_ABI: " + android.os.Build.CPU_ABI + ",");
        phoneinfo.append(" TAGS: " + android.os.Build.TAGS + ",");
        phoneinfo.append(" VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE + ",");
        phoneinfo.append(" MODEL: " + android.os.Build.MODEL + ",");
        phoneinfo.append(" SDK: " + android.os.Build.VERSION.SDK + ",");
        phoneinfo.append(" VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + ",");
        phoneinfo.append(" DEVICE: " + android.os.Build.DEVICE + ",");
        phoneinfo.append(" DISPLAY: " + android.os.Build.DISPLAY + ",");
        phoneinfo.append(" BRAND: " + android.os.Build.BRAND + ",");
        phoneinfo.append(" BOARD: " + android.os.Build.BOARD + ",");
        phoneinfo.append(" FINGERPRINT: " + android.os.Build.FINGERPRINT + ",");
        phoneinfo.append(" ID: " + android.os.Build.ID + ",");
        phoneinfo.append(" MANUFACTURER: " + android.os.Build.MANUFACTURER);

        String user = android.os.Build.USER;
        String device = android.os.Build.DEVICE;

    }

}
