package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * Shown in place of the questionnaire page when it fails to load: a message and a refresh button.
 * It has no background, so the header above stays visible and usable.
 */
public class ErrorView extends LinearLayout {
    private final Button mRefreshBtn;

    public ErrorView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        TextView hint = new TextView(activity);
        hint.setText(ResourcesUtil.getString("questionnaire_error_hint"));
        hint.setGravity(Gravity.CENTER);
        addView(hint);

        mRefreshBtn = new Button(activity);
        mRefreshBtn.setText(ResourcesUtil.getString("questionnaire_error_refresh"));
        addView(mRefreshBtn);
    }

    public Button getRefreshBtn() {
        return mRefreshBtn;
    }
}
