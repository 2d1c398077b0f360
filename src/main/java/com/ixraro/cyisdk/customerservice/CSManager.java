/*
 * Keeps one shared customer-service setup and uses it to open a support web page. init reads the
 * app id, key and page address from AppInfoUtil; setCustomerInfo supplies the host activity and
 * the player; updateServicelanguage sets the language. enterCustomerService joins these into the
 * page's query string and shows the page in a full-screen WebView dialog on the main thread,
 * running init itself if it has not run. setNetworkCheck probes an address over HTTP and reports
 * its status, and recordCriticalOperationLog passes text on to LogToFile.
 */
package com.ixraro.cyisdk.customerservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.customerservice.utils.LanguageUtil;
import com.ixraro.cyisdk.customerservice.utils.LogToFile;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer service: its web page (CYPlatform.json customerServiceDomain) in a full-screen dialog,
 * opened with the app's customer-service ids, the player set by setCustomerInfo and the chosen
 * language. The game may call it before or without init: the config is then read on first use.
 */
public class CSManager {
    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * create an instance.
     */
    private static CSManager instance;

    /**
     * Stays null until init runs, and enterCustomerService uses that null to decide whether to run
     * init itself.
     */
    private Context context;
    /**
     * Hosts the dialog and is set only by setCustomerInfo; clearCustomerInfo leaves it in place.
     */
    private Activity activity;
    private String appKey;
    private String domain;
    private String appId;
    private CSUserInfo userInfo;
    /**
     * Sent as the page's language parameter, and stays English until updateServicelanguage is
     * called.
     */
    private String language = LanguageUtil.getlanguageString(LanguageType.LANUAGE_EN);

    public static synchronized CSManager getInstance() {
        if (instance == null) {
            instance = new CSManager();
        }
        return instance;
    }

    /**
     * Keeps the customer-service config. callback, which may be null, gets the app id.
     */
    public void init(Context context, ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        // The application context is kept rather than the given one, so the singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        appKey = AppInfoUtil.getCustomerServiceAppkey();
        domain = AppInfoUtil.getCustomerServiceDomain();
        appId = AppInfoUtil.getCustomreServiceAppID();
        LogUtil.d("CSManager init appId = " + appId);
        // The callback is optional; enterCustomerService passes null when it runs init lazily.
        if (callback != null) {
            callback.onSuccess(appId);
        }
    }

    public void clearCustomerInfo() {
        // Only the player is dropped, so a later enterCustomerService still opens, but without the
        // user parameters.
        userInfo = null;
    }

    public void setCustomerInfo(Activity activity, CSUserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    public void updateServicelanguage(LanguageType languageType) {
        language = LanguageUtil.getlanguageString(languageType);
    }

    /**
     * Opens the customer-service page on the activity given to setCustomerInfo.
     */
    public void enterCustomerService(String entranceId, String welcomeMessage) {
        if (activity == null) {
            LogUtil.e("enterCustomerService: no activity, setCustomerInfo has not been called");
            return;
        }
        // Init runs lazily here so that domain, appId and appKey are filled before the URL is
        // built.
        if (context == null) {
            init(activity, null);
        }
        // appendQueryParameter encodes each value, so a welcomeMessage such as "Hi & bye" arrives
        // as one parameter and does not split the query.
        Uri.Builder page = Uri.parse(domain).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("appKey", appKey)
                .appendQueryParameter("entranceId", entranceId)
                .appendQueryParameter("welcomeMessage", welcomeMessage)
                .appendQueryParameter("language", language);
        // Without a player, because none was set or it was cleared, only the app, entrance,
        // message and language parameters are sent.
        if (userInfo != null) {
            page.appendQueryParameter("userId", userInfo.getUserId())
                    .appendQueryParameter("userName", userInfo.getUserName())
                    .appendQueryParameter("userTags", userInfo.getUserTags());
            if (userInfo.getExtend() != null) {
                // The extra fields travel as the JSON text of the object, all in the single extend
                // parameter.
                page.appendQueryParameter("extend", userInfo.getExtend().toString());
            }
        }
        // The URL and activity are fixed here, before posting, so a setCustomerInfo call made
        // before the runnable runs cannot change a page already queued to open.
        final String url = page.build().toString();
        final Activity host = activity;
        // The dialog and WebView are created on the main thread because Android views must be
        // built there.
        QueueWorkUtil.runInMain(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                WebView webView = new WebView(host);
                webView.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient keeps links the page follows inside this WebView instead
                // of handing them to an outside browser.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
                dialog.setContentView(webView);
                dialog.show();
            }
        });
    }

    /**
     * GETs the address: any HTTP answer gives {"address":..,"status":<http status>}, no answer an
     * error.
     */
    public void setNetworkCheck(final String address, final ISDKCallback<String> callback) {
        HttpUtil.get(context, address, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                answer(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A positive status means the server answered, so a 404 is still reported through
                // onSuccess as {"status":404}; a status of 0 means no answer came, and that
                // becomes onError.
                if (statusCode > 0) {
                    answer(statusCode);
                } else {
                    callback.onError(new ISDKException(statusCode, "network check failed: " + error));
                }
            }

            private void answer(int statusCode) {
                try {
                    // put throws JSONException only for values JSON cannot hold; if it did, the
                    // callback would get neither result.
                    callback.onSuccess(new JSONObject().put("address", address).put("status", statusCode).toString());
                } catch (JSONException e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    public void recordCriticalOperationLog(Activity activity, String log) {
        LogToFile.writeToFile(activity, log);
    }
}
