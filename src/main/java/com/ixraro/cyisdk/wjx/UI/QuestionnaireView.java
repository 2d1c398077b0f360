/*
 * Builds a full-screen layout in code: a header bar with a back button and a hidden title, a
 * WebView below it, a thin horizontal progress bar over the WebView's top edge, and an error view.
 * The IQuestionnaire getters hand these views out. initView must run before any getter, callback
 * or show method, because every view field stays null until then. The chrome client is not
 * attached here; once a caller sets it on the WebView, page titles go to the header and load
 * progress drives the bar. showErrorView and showWebView swap visibility so only one of the
 * WebView and the error view shows.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

/**
 * 问卷星界面
 */

public class QuestionnaireView implements IQuestionnaire {

    /**
     * Default header text, replaced by any non-empty page title. The title view starts GONE and
     * onReceivedTitle only changes its text, so neither text shows until the caller makes the
     * title visible.
     */
    protected final String mTitle = "问卷星";
    protected RelativeLayout mHeadRoot;
    protected ImageView mBackImageView;
    protected TextView mTitleView;
    protected WebView mWebView;
    protected ProgressBar mProgressbar;
    protected ErrorView mErrorView;

    /**
     * Both callbacks write to views created in initView. onProgressChanged returns early if the
     * bar is null, but onReceivedTitle does not check mTitleView, so titles must not arrive before
     * initView.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogUtil.d("QuestionnarireView close window");
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            LogUtil.d("QuestionnarireView receive tilte: " + title);
            // A null or empty title is skipped, so the previous text stays.
            if (!StringUtils.isEmpty(title)) {
                mTitleView.setText(title);
            }
        }

        @Override//点击网页，网页加载的过程
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressbar == null) {
                return;
            }
            // Any value below 100 shows the bar at that value; 100 hides it. For example, 40 gives
            // a visible bar at 40, then 100 sets it GONE. The next page load's first progress call
            // shows it again.
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mProgressbar.setProgress(newProgress);//设置进度值
                mProgressbar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public View initView(Activity activity) {
        CheckUtil.checkInit(activity);

        // 根布局
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundColor(Color.WHITE);

        // 标题区域
        mHeadRoot = new RelativeLayout(activity);
        RelativeLayout.LayoutParams headlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, QuestionnaireUtil.dip2px(activity, 44.0f));
        QuestionnaireUtil.setLayoutBackgroundColor(activity, mHeadRoot, "questionnaire_background");
        mHeadRoot.setLayoutParams(headlayoutParams);

        // 返回按钮
        mBackImageView = new ImageView(activity);
        RelativeLayout.LayoutParams imagelayoutParams = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(activity, 22.0f), QuestionnaireUtil.dip2px(activity, 22.0f));
        // The top margin of 11 plus the 22-unit icon leaves 11 below it in the 44-unit header,
        // which centres the button vertically. The left margin of 8 keeps it off the edge.
        imagelayoutParams.setMargins(QuestionnaireUtil.dip2px(activity, 8.0f), QuestionnaireUtil.dip2px(activity, 11.0f), 0, 0);
        imagelayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        imagelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mBackImageView.setLayoutParams(imagelayoutParams);
        QuestionnaireUtil.setImageButtonDrawable(activity, mBackImageView, "questionnaire_back_selector");
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity; it does not step back through the WebView's
                // history.
                activity.finish();
            }
        });
        // Ids are generated so sibling rules can refer to this view. Each id must be set before
        // the rule that uses it is built; the title reads this id, the WebView and progress bar the header's.
        mBackImageView.setId(View.generateViewId());
        mHeadRoot.addView(mBackImageView);

        // 标题
        mTitleView = new TextView(activity);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title is centred horizontally, and its bottom lines up with the back button's
        // bottom, so both sit on the same line in the header.
        textLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, mBackImageView.getId());
        QuestionnaireUtil.setTextViewColor(activity, mTitleView, "questionnaire_title_tv");
        mTitleView.setTextSize(16.0f);
        mTitleView.setLayoutParams(textLayoutParams);
        mTitleView.setText(mTitle);
        // Hidden from the start; only a caller using getTitleTv can show it.
        mTitleView.setVisibility(View.GONE);
        mHeadRoot.addView(mTitleView);

        mHeadRoot.setId(View.generateViewId());
        relativeLayout.addView(mHeadRoot);

        // WebView
        mWebView = new WebView(activity);
        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView fills the rest of the root under the header, which is why the header id must
        // exist by now.
        webViewLayoutParams.addRule(RelativeLayout.BELOW, mHeadRoot.getId());
        mWebView.setLayoutParams(webViewLayoutParams);
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setId(View.generateViewId());
        relativeLayout.addView(mWebView);

        // 进度框
        mProgressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressbar.setProgress(0);
        // The bar is one unit tall and placed BELOW the header, like the WebView. It is added
        // after the WebView, so it is drawn over the WebView's top edge, not pushing it down.
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, QuestionnaireUtil.dip2px(activity, 1.0f));
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarLayoutParams.addRule(RelativeLayout.BELOW, mHeadRoot.getId());
        mProgressbar.setLayoutParams(progressBarLayoutParams);
        relativeLayout.addView(mProgressbar);

        // 出错界面
        mErrorView = new ErrorView(activity);
        LinearLayout.LayoutParams errorLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mErrorView.setLayoutParams(errorLayoutParams);
        // Starts hidden; only showErrorView makes it visible.
        mErrorView.setVisibility(View.GONE);
        relativeLayout.addView(mErrorView);

        return relativeLayout;
    }

    @Override
    public WebView getWebView() {
        return this.mWebView;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return this.mWebChromeClient;
    }

    @Override
    public RelativeLayout getHeadRootView() {
        return this.mHeadRoot;
    }

    @Override
    public ImageView getBackImageView() {
        return this.mBackImageView;
    }

    @Override
    public TextView getTitleTv() {
        return this.mTitleView;
    }

    @Override
    public Button getRefreshBtn() {
        // Delegates to the error view, so this returns a usable button only after initView.
        return mErrorView.getRefreshBtn();
    }

    @Override
    public void showErrorView() {
        // Only the WebView and error view are swapped; the progress bar and header keep their
        // state.
        mWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }
}
