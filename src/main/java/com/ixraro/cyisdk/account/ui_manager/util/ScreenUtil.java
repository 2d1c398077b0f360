/*
 * Turns the default display's pixel metrics into scale factors for sizing UI, and sets Android P
 * and later windows to draw into the display cutout. Every size helper reads fresh metrics through
 * getScreenSize, so results follow the current orientation. getFontSize combines getSize with the
 * display density and the user's font scale.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.utils.LogUtil;

public class ScreenUtil {

    /**
     * Fills a new DisplayMetrics from the context's default display on each call and caches
     * nothing, so getSize and getFontSize query the display several times per call.
     */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private static float getScreenWidth(Context context) {
        return getScreenSize(context).widthPixels;
    }

    private static float getScreenHeight(Context context) {
        return getScreenSize(context).heightPixels;
    }

    /**
     * Divides the shorter side by a fixed base: landscape uses height/361, and portrait or square
     * uses width/385. For example, 1080x1920 portrait gives 1080/385 ≈ 2.81.
     */
    public static float getSize(Context context) {
        float suitableSize;
        if (getScreenWidth(context) > getScreenHeight(context)) {
            suitableSize = getScreenHeight(context) / 361;
        } else {
            suitableSize = getScreenWidth(context) / 385;
        }
        return suitableSize;
    }

    public static float getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static float getHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * For example, 2340x1080 has a ratio of about 2.17, which is above 16:9, so it gives 1080/360
     * = 3.0. Portrait 1080x1920 falls to the width branch and gives 1080/640 = 1.6875.
     */
    public static float getSize(Context context, boolean isDialog) {
        float normalSize;
        // 宽高比超过16:9的横屏按高度缩放
        if (getScreenWidth(context) > getScreenHeight(context) && getScreenWidth(context) / getScreenHeight(context) > 16d / 9d) {
            normalSize = getScreenHeight(context) / 360f;
        } else {
            normalSize = getScreenWidth(context) / 640f;
        }
        return normalSize;
    }

    /**
     * 返回设备的屏幕像素密度
     *
     */
    public static float getDeviceDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Logs at error level on every call, and getFontSize calls this each time.
        Log.e("TAG", "metrics.density:" + metrics.density);
        return metrics.density;
    }

    /**
     * 返回字体大小
     *
     */
    public static float getFontSize(Context context) {
        //系统字体放大倍数
        float fontScale = context.getResources().getConfiguration().fontScale;
        // Divides out density and font scale, so the result does not grow with them. With density
        // 3, fontScale 1 and portrait 1080x1920 this is 3 / 3 / 1 × 2.81 ≈ 2.81.
        return 3f / getDeviceDensity(context) / fontScale * getSize(context);
    }


    /**
     * 处理Android P开口部分的全屏问题
     */
    public static void setActivityAndroidP(Activity activity) {
        // Below API 28 the call does nothing, since the cutout-mode field exists only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //开口部分全屏
            if (activity != null && activity.getWindow() != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS 全屏规则，表示允许内容区域延申至刘海区域
                // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 非全屏模式下，表示允许内容区域延申至刘海区域
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            } else {
                LogUtil.e("activity全屏设置失败,activity或window为空");
            }
        }
    }
}
