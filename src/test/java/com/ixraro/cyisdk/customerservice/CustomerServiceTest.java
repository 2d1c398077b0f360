/*
 * Opens customer service through CSManager.getInstance() and reads the URL that its dialog's
 * WebView last loaded. The first call carries the customer info and Traditional Chinese. After
 * clearCustomerInfo and a switch to English, the page has no userId and its language is en.
 * Settings made on the singleton last between calls, so the order of the calls decides what the
 * URL carries.
 */
package com.ixraro.cyisdk.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixraro.cyisdk.core.constant.LanguageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.StandInServer;

/** Customer service as BridgeBIPlugin calls it: CSManager.getInstance(), with or without init. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The WebView is the first child of the latest dialog's content view; its last loaded URL is
     * parsed so that single query parameters can be checked.
     */
    private Uri openedPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePageOpensWithThePlayerAndTheLanguageMapped() {
        CSManager manager = CSManager.getInstance();
        // Of this info, only the user id is checked in the URL.
        manager.setCustomerInfo(activity, new CSUserInfo("u1", "Ann", "vip", null));
        manager.updateServicelanguage(LanguageType.LANUAGE_ZH_TW);
        manager.enterCustomerService("E7", "Hello");
        Uri page = openedPage();
        assertTrue(page.toString().startsWith("http://127.0.0.1:18765/cs/?"));
        // appId is not passed in any call here, so it comes from the SDK's own setup.
        assertEquals("standin-cs-app", page.getQueryParameter("appId"));
        assertEquals("E7", page.getQueryParameter("entranceId"));
        assertEquals("Hello", page.getQueryParameter("welcomeMessage"));
        assertEquals("u1", page.getQueryParameter("userId"));
        // LANUAGE_ZH_TW maps to the tag zh-TW.
        assertEquals("zh-TW", page.getQueryParameter("language"));

        manager.clearCustomerInfo();
        manager.updateServicelanguage(LanguageType.LANUAGE_EN);
        manager.enterCustomerService("E7", "Hello");
        // openedPage reads the latest dialog, which is the one just opened.
        assertNull(openedPage().getQueryParameter("userId"));
        assertEquals("en", openedPage().getQueryParameter("language"));
    }
}
