/*
 * Exercises customer service, runtime permissions, rating, the questionnaire, the banner, the
 * version check, push replies and activity lifecycle through GameBridge and CYISDKPlatform, using
 * Robolectric shadows and the test server. The helpers ask, clickDialog and returnFromSettings
 * replay the system's side of a permission request in the order the SDK needs: request, result,
 * dialog click, then the return from settings. Results reach the test in several ways: through
 * next(code), through callbacks captured in an AtomicReference and read with await, or by
 * inspecting started intents, dialogs, WebViews and shared preferences.
 */
package com.ixraro.cyisdk.game;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static com.ixraro.cyisdk.TestSupport.await;
import static com.ixraro.cyisdk.TestSupport.into;
import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixraro.cyisdk.banner.manager.BannerManager;
import com.ixraro.cyisdk.customerservice.utils.LogToFile;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.backend.PluginRoutes;

/** Customer service, permissions, rating, the questionnaire, banner, version, push intent and lifecycle. */
public class GameBridgeServicesTest extends GameBridgeTestBase {

    @Test
    public void customerServiceOpensWithThePlayerChecksTheNetworkAndRecordsOperations() throws Exception {
        // The player info set first is carried into the customer service page's query string. The
        // language value LANUAGE_JA arrives there as language=ja.
        GameBridge.setCustomerInfo("{\"userId\":\"u1\",\"userName\":\"Ann\",\"userTags\":\"vip\",\"extend\":{\"level\":3}}");
        GameBridge.setCustomerServiceLanguage("LANUAGE_JA");
        GameBridge.enterCustomerService("E7", "Hello");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The page is the first child of the dialog's content view, and its last loaded URL
        // carries every parameter checked below.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Uri opened = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("E7", opened.getQueryParameter("entranceId"));
        assertEquals("Hello", opened.getQueryParameter("welcomeMessage"));
        assertEquals("Ann", opened.getQueryParameter("userName"));
        assertEquals("vip", opened.getQueryParameter("userTags"));
        // extend is a nested object and is passed as its JSON text.
        assertEquals("{\"level\":3}", opened.getQueryParameter("extend"));
        assertEquals("ja", opened.getQueryParameter("language"));

        // A reachable address answers under 9000 with the address and HTTP status 200. An
        // unreachable one answers under 9001 with errCode 0.
        GameBridge.setCustomerServiceNetworkCheck("http://127.0.0.1:18765/cs/");
        JSONObject reached = next(9000).getJSONObject("data");
        assertEquals("http://127.0.0.1:18765/cs/", reached.getString("address"));
        assertEquals(200, reached.getInt("status"));
        GameBridge.setCustomerServiceNetworkCheck("http://127.0.0.1:1/");
        assertEquals(0, next(9001).getJSONObject("data").getInt("errCode"));

        File log = new File(LogToFile.getFilePath(activity));
        // The log is deleted first so its content is only this call's line. The write is
        // asynchronous, hence the wait for a non-zero length; the line is stored with a trailing
        // newline.
        log.delete();
        GameBridge.recordCriticalOperationLogOnCustomreService("uid 42 bought a sword");
        waitUntil(() -> log.length() > 0);
        assertEquals("uid 42 bought a sword\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    /** Asks through the bridge; the system grants those given and answers through the game's activity. */
    private void ask(String[] permissions, String... grantedBySystem) {
        // The title, message and button texts are the ones the denial dialog shows, as the message
        // check in the permission test confirms.
        GameBridge.permissionReRequest("Location", "We need it", "Settings", "Cancel", permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
        // Permissions are granted before the grant results are computed, so each requested
        // permission reports granted or denied according to what the system gave.
        shadowOf(activity.getApplication()).grantPermissions(grantedBySystem);
        int[] grants = Arrays.stream(request.requestedPermissions).mapToInt(activity::checkSelfPermission).toArray();
        // The result goes through the game's activity, which is how the SDK learns the outcome.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    private void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Running the main looper lets the click's posted work finish before the test reads the
        // next reply.
        ShadowLooper.idleMainLooper();
    }

    /** The settings screen opened from the dialog returns to the game's activity. */
    private void returnFromSettings() {
        // The positive dialog button opens the app's details settings for result. Delivering
        // RESULT_CANCELED here is what makes the SDK report the final outcome.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
    }

    private String permissions(JSONObject result, String key) throws Exception {
        // Returns the named array as JSON text so it can be compared with a literal.
        return result.getJSONObject("data").getJSONArray(key).toString();
    }

    @Test
    public void permissionResultsReachTheGameWithTheirCodes() throws Exception {
        String camera = "[\"" + CAMERA + "\"]";
        String denied = "[\"" + ACCESS_FINE_LOCATION + "\"]";
        String[] location = {ACCESS_FINE_LOCATION};
        // Camera is granted but location is not, so the reply is 1202 listing only camera. When
        // every permission is granted the reply is 1201.
        ask(new String[] {CAMERA, ACCESS_FINE_LOCATION}, CAMERA);
        assertEquals(camera, permissions(next(1202), "grantedJson"));
        ask(new String[] {RECORD_AUDIO}, RECORD_AUDIO);
        assertEquals("[\"" + RECORD_AUDIO + "\"]", permissions(next(1201), "grantedJson"));

        // With nothing granted the dialog shows the passed message. The negative button leads to
        // 1205; the positive button followed by a settings return that is still denied leads to
        // 1204.
        ask(location);
        assertEquals("We need it", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(denied, permissions(next(1205), "deniedJson"));
        ask(location);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        returnFromSettings();
        assertEquals(denied, permissions(next(1204), "deniedJson"));

        // With the rationale flag set, the same settings round trip answers 1203 instead of 1204.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        ask(location);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        returnFromSettings();
        assertEquals(denied, permissions(next(1203), "deniedJson"));
    }

    @Test
    public void rateOpensTheStoreAtOnceOrAfterTheDialogAndCountsBoth() {
        // getRateTimes("1") counts store openings and "0" counts dialog showings. true opens the
        // market URL at once and counts 1 under "1" and 0 under "0".
        GameBridge.goToRateWithDialog(true);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, GameBridge.getRateTimes("1"));
        assertEquals(0, GameBridge.getRateTimes("0"));

        // false only shows the dialog, counting 1 under "0"; its positive button then opens the
        // store and brings "1" to 2.
        GameBridge.goToRateWithDialog(false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, GameBridge.getRateTimes("0"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, GameBridge.getRateTimes("1"));
    }

    @Test
    public void aQuestionnaireOpensOnlyWithAUrl() {
        // Without a url key nothing starts. With one, QuestionnaireActivity receives the URL as
        // EXTRA_URL and loads it.
        GameBridge.loadWJXQuestionnaire("{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        GameBridge.loadWJXQuestionnaire("{\"url\":\"https://survey.example/vm/abc.aspx\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://survey.example/vm/abc.aspx", started.getStringExtra(QuestionnaireActivity.EXTRA_URL));

        // The view: header, WebView, progress bar, error view.
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, started).setup().get();
        // The indexes below, 1 for the WebView and 3 for the error view, depend on that child
        // order; reordering the layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) questionnaire.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) root.getChildAt(1);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("https://survey.example/vm/abc.aspx", shadowWebView.getLastLoadedUrl());

        // A failed page shows the error view; its refresh button loads the page again.
        ViewGroup errorView = (ViewGroup) root.getChildAt(3);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The failure hides the WebView and shows the error
        // view.
        shadowWebView.getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://survey.example/vm/abc.aspx");
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // The refresh button is the error view's second child. Clicking it shows the WebView again
        // and calls reload exactly once.
        errorView.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(1, shadowWebView.getReloadInvocations());
    }

    @Test
    public void aClosedBannerIsReported() {
        AtomicReference<String> outcome = new AtomicReference<>();
        // The banner dialog appears asynchronously. Dismissing it must report BANNER_CLOSED with
        // the message "closed".
        CYISDKPlatform.getInstance().showBanner(activity, (code, msg) -> outcome.set(code + " " + msg));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(BannerManager.BANNER_CLOSED + " closed", await(outcome));
    }

    private String newVersion() {
        // Captures the callback result through into and blocks in await until it arrives.
        AtomicReference<String> result = new AtomicReference<>();
        CYISDKPlatform.getInstance().getNewVersion(activity, into(result));
        return await(result);
    }

    @Test
    public void theVersionCheckReadsTheMaintainMap() throws Exception {
        // A successful result has three characters before its JSON, which substring(3) drops.
        // newVersion arrives as a string and currentVersion as a number.
        JSONObject version = new JSONObject(newVersion().substring(3));
        assertEquals("2", version.getString("newVersion"));
        assertEquals(1, version.getInt("currentVersion"));

        // Without a VERSION entry in the maintain map, the check fails with a result starting
        // "error 99999 ".
        server.settings().getJSONObject("maintainMap").remove("VERSION");
        assertTrue(newVersion().startsWith("error 99999 "));
    }

    @Test
    public void aPushOpenedIntentIsRepliedToOnce() throws Exception {
        // The saved sendId is replied once, as messageId, even though the game asks for pushes
        // twice.
        CYISDKPlatform.getInstance().getIntent(activity, new Intent().putExtra("sendId", "s-9"));
        GameBridge.receiveFirebaseMessage();
        GameBridge.receiveFirebaseMessage();
        List<JSONObject> replies = PluginRoutes.of(server).pushReplies;
        waitUntil(() -> !replies.isEmpty());
        assertEquals("s-9", replies.get(0).getString("messageId"));
        // Wait a further 300 ms so that a duplicate reply would have time to arrive before the
        // count is checked.
        long settle = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settle);
        assertEquals(1, replies.size());
    }

    @Test
    public void theActivityHandsItsLifecycleToTheSdk() {
        GameBridge.receiveFirebaseMessage();
        Bundle applink = new Bundle();
        applink.putString("target_url", "https://game.example/open?from=fb&request_ids=r-1");
        Intent link = new Intent().putExtra("al_applink_data", applink);
        // newIntent must replace the activity's intent. The request_ids from the applink
        // target_url must be saved as requestIds in FBINFOSP.
        controller.newIntent(link);
        assertSame(link, activity.getIntent());
        assertEquals("r-1", activity.getSharedPreferences("FBINFOSP", Context.MODE_PRIVATE).getString("requestIds", ""));

        // GcmManager.isInit is set while the activity lives and cleared once pause, stop and
        // destroy reach the SDK.
        assertTrue(GcmManager.isInit);
        controller.pause().stop().destroy();
        assertFalse(GcmManager.isInit);
    }
}
