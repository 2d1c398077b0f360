/*
 * Builds the questionnaire screen from QuestionnaireView, sets up its WebView to switch to the
 * error view on a load error and back to the page on refresh, then loads the url from the starting
 * intent.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * Hosts QuestionnaireView and loads the survey url it is started with. A page that fails to load
 * shows the error view, whose refresh button loads it again.
 */
public class QuestionnaireActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IQuestionnaire questionnaire = new QuestionnaireView();
        setContentView(questionnaire.initView(this));
        final WebView webView = questionnaire.getWebView();
        // Scripts are enabled before the first loadUrl so they run on the initial page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(questionnaire.getWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.e("questionnaire load error " + errorCode + ": " + description);
                questionnaire.showErrorView();
            }
        });
        questionnaire.getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showWebView comes before reload so the page is visible again while it loads; a
                // repeated error switches back to the error view.
                questionnaire.showWebView();
                webView.reload();
            }
        });
        // Loading last ensures both clients are set before the first page starts; the extra is
        // read without a check.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
