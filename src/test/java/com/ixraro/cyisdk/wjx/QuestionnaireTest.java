package com.ixraro.cyisdk.wjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void aQuestionnaireOpensWithItsUrlAndNotWithout() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionnaireUtil.loadQuestionnaire(game, "");
        assertNull(shadowOf(game).getNextStartedActivity());

        QuestionnaireUtil.loadQuestionnaire(game, "https://survey.example/vm/abc.aspx");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), started.getComponent().getClassName());

        // The view: header, WebView, progress bar, error view.
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) questionnaire.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) root.getChildAt(1);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("https://survey.example/vm/abc.aspx", shadowWebView.getLastLoadedUrl());

        // A failed page shows the error view; its refresh button loads the page again.
        ViewGroup errorView = (ViewGroup) root.getChildAt(3);
        shadowWebView.getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://survey.example/vm/abc.aspx");
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        errorView.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(1, shadowWebView.getReloadInvocations());
    }
}
