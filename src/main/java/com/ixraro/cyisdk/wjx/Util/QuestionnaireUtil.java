/*
 * Static helpers: one starts QuestionnaireActivity with the survey url, and the rest convert dp to
 * pixels and apply colours and drawables found by resource name in the app's own package.
 */
package com.ixraro.cyisdk.wjx.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;

/**
 * Opens the questionnaire, and the sizes and resources (looked up by name) its view uses.
 */
public class QuestionnaireUtil {

    /**
     * Opens the survey at url in QuestionnaireActivity. Without a url nothing opens.
     */
    public static void loadQuestionnaire(Activity activity, String url) {
        // An empty or missing url is logged, and no activity starts.
        if (StringUtils.isEmpty(url)) {
            LogUtil.e("loadQuestionnaire: no questionnaire url");
            return;
        }
        activity.startActivity(new Intent(activity, QuestionnaireActivity.class)
                .putExtra(QuestionnaireActivity.EXTRA_URL, url));
    }

    public static int dip2px(Context context, float dp) {
        // Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel for positive sizes; 45 dp at density 1.5 gives 67.5 + 0.5 = 68.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setLayoutBackgroundColor(Activity activity, View view, String colorName) {
        view.setBackgroundColor(activity.getResources().getColor(getId(activity, colorName, "color")));
    }

    public static void setImageButtonDrawable(Activity activity, ImageView imageView, String drawableName) {
        imageView.setImageResource(getId(activity, drawableName, "drawable"));
    }

    public static void setTextViewColor(Activity activity, TextView textView, String colorName) {
        textView.setTextColor(activity.getResources().getColor(getId(activity, colorName, "color")));
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so a wrong name makes
     * getColor throw Resources.NotFoundException and makes setImageResource show no image.
     */
    private static int getId(Activity activity, String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
