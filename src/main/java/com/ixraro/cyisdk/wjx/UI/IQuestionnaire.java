package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The questionnaire screen: a header with a back button and title, the survey's WebView, and an
 * error view with a refresh button shown in its place when the page fails.
 */
public interface IQuestionnaire {
    View initView(Activity activity);

    WebView getWebView();

    WebChromeClient getWebChromeClient();

    RelativeLayout getHeadRootView();

    ImageView getBackImageView();

    TextView getTitleTv();

    Button getRefreshBtn();

    void showErrorView();

    void showWebView();
}
