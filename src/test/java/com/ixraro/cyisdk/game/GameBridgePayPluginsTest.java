/*
 * Drives the game-facing GameBridge static calls for goods lists, purchases, game events, Firebase
 * tokens and pushes, rewarded ads and AppsFlyer events. Each test checks three things: the reply
 * the game receives through next(code), what the test server logged or stored as MBI records, and
 * what the billing, analytics, notification and AppsFlyer objects hold afterwards. Tests that need
 * an account call login() first, because the patch, the paid record and the AppsFlyer events carry
 * the logged-in cyid. Anything the server receives arrives after the bridge call returns, so those
 * assertions poll with waitUntil instead of reading once.
 */
package com.ixraro.cyisdk.game;

import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraro.cyisdk.TestSupport;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.gcm.service.FirebaseReceiveMsgListenerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.backend.PluginRoutes;

/** Payments, MBI, Firebase, ads and AppsFlyer, as the game calls them through GameBridge. */
public class GameBridgePayPluginsTest extends GameBridgeTestBase {
    /**
     * Product id that the server's goods list and the billing client must both know; the first
     * goods entry and the queued purchase are matched against it.
     */
    private static final String GEMS = "standin.gems.100";

    /**
     * Returns the MBI records in the named server log whose field equals value. Tests call it
     * again after waitUntil instead of keeping an earlier result, because the records arrive
     * asynchronously.
     */
    private List<JSONObject> records(String log, String field, String value) {
        return TestSupport.mbiRecords(server, log, field, value);
    }

    @Test
    public void theGoodsListsAndAPatchReachTheGame() throws Exception {
        // The goods reply under 800 lists the server's goods, and its first entry must carry the
        // GEMS id.
        GameBridge.goodsData();
        JSONArray goods = next(800).getJSONArray("data");
        assertEquals(GEMS, goods.getJSONObject(0).getString("goods_register_id"));

        // The local list comes from billing and has two products. The second has 4990000 price
        // micros in USD, which is 4.99 dollars.
        GameBridge.getLocalGoodsList();
        JSONArray local = next(8010).getJSONArray("data");
        assertEquals(2, local.length());
        assertTrue(local.getJSONObject(0).has("price"));
        assertEquals(4990000L, local.getJSONObject(1).getLong("price_amount_micros"));
        assertEquals("USD", local.getJSONObject(1).getString("price_currency_code"));

        login();
        // An owned purchase that was never consumed: patch hands its original JSON to the game
        // under 1012 and then consumes it, so the owned list ends empty. Both sides pass through
        // JSONObject.toString so they serialise the same way.
        String owned = BillingClient.addPurchase(BillingClient.ProductType.INAPP, GEMS).getOriginalJson();
        GameBridge.patch();
        assertEquals(new JSONObject(owned).toString(), next(1012).getJSONObject("data").toString());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void payAnswersCancelledPaidOrBadParameters() throws Exception {
        String cyid = login().getString("cyid");
        // goodsRegistId selects the billing product, and goodsPrice "0.99" becomes the amount 0.99
        // in the paid record checked below.
        String order = new JSONObject().put("goodsId", "1").put("goodsRegistId", GEMS).put("goodsPrice", "0.99")
                .put("goodsNum", "1").put("roleId", "r1").put("groupId", "g1").put("goodsType", 0).toString();

        // Billing has nothing queued, so the purchase flow does not complete and the reply under
        // 102 carries errCode 90002, the cancelled case.
        GameBridge.pay(order);
        assertEquals(90002, next(102).getJSONObject("data").getInt("errCode"));

        // With a queued purchase the flow succeeds: the reply under 100 holds the purchase, the
        // server logs that it verified its token, and the purchase is consumed.
        BillingClient.queuePurchase(GEMS);
        GameBridge.pay(order);
        JSONObject purchase = next(100).getJSONObject("data");
        assertEquals(GEMS, purchase.getString("productId"));
        assertTrue(purchase.getString("obfuscatedAccountId").startsWith("standin-order-"));
        assertTrue(server.log().contains("verified purchase " + purchase.getString("purchaseToken") + " of " + GEMS));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        // The paid record, with status 1, is written asynchronously; wait for exactly one before
        // reading its cyid and amount.
        waitUntil(() -> records("rechargebut.log", "status", "1").size() == 1);
        JSONObject paid = records("rechargebut.log", "status", "1").get(0);
        assertEquals(cyid, paid.getString("cyid"));
        assertEquals(0.99, paid.getDouble("amount"), 0.001);

        // "{goodsId" is not valid JSON, so pay answers under 1010 with the fixed message, and its
        // data repeats 1010 as errCode.
        GameBridge.pay("{goodsId");
        JSONObject bad = next(1010);
        assertEquals("支付失败，参数错误", bad.getString("message"));
        assertEquals(1010, bad.getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void gameEventsReachMbiAndFirebaseAnalytics() throws Exception {
        GameBridge.printGameEventLog("{\"event\":\"level_up\"}");
        // The depict field stores the game's JSON text verbatim, so the record is found by
        // comparing the raw string.
        waitUntil(() -> records("gameevent.log", "depict", "{\"event\":\"level_up\"}").size() == 1);
        JSONObject record = records("gameevent.log", "depict", "{\"event\":\"level_up\"}").get(0);
        // Every game event record carries the app key, SDK version, os, the MBI device id and a
        // positive time. An sdkstart.log entry with the same app key shows that the start record
        // was sent as well.
        assertEquals("1700000001", record.getString("appKey"));
        assertEquals("v1.85", record.getString("sdkVer"));
        assertEquals("android", record.getString("os"));
        assertEquals(SystemUtils.getMBIDeviceId(activity), record.getString("deviceId"));
        assertTrue(record.getLong("time") > 0);
        assertFalse(records("sdkstart.log", "appKey", "1700000001").isEmpty());

        // The JSON parameters become a Bundle, so {"lv":3} is logged as "level_up Bundle[{lv=3}]".
        // Only the last logged entry belongs to this call.
        GameBridge.firebaseEvent("level_up", "{\"lv\":3}");
        List<String> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        assertEquals("level_up Bundle[{lv=3}]", events.get(events.size() - 1));
    }

    @Test
    public void theGameGetsTheFirebaseTokenAndItsPushes() throws Exception {
        GameBridge.getFirebaseToken();
        // The reply under 14101 is the same token that FirebaseMessaging hands out.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), next(14101).getString("data"));

        // Once the game has asked for pushes, onMessageReceived forwards the title and body to the
        // game under 14106 instead of posting a notification.
        GameBridge.receiveFirebaseMessage();
        FirebaseReceiveMsgListenerService service = Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("sendId", "s-1"), "Title", "Body"));
        JSONObject push = next(14106).getJSONObject("data");
        assertEquals("Body", push.getString("msg"));
        assertEquals("Title", push.getString("title"));
        // Its arrival is reported to the server with the saved token.
        List<JSONObject> replies = PluginRoutes.of(server).pushReplies;
        // The arrival report reaches the server asynchronously, so poll until the list has an
        // entry.
        waitUntil(() -> !replies.isEmpty());
        assertEquals("s-1", replies.get(0).getString("sendId"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), replies.get(0).getString("token"));
    }

    /** The game's manifest makes its activity the launcher. */
    private ComponentName makeTheGameTheLauncher() {
        // Registers HostActivity in the shadow package manager with a MAIN/LAUNCHER filter, so a
        // lookup of the package's launch activity resolves to it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName game = new ComponentName(activity, HostActivity.class);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        return game;
    }

    @Test
    public void aPushBeforeTheGameAsksForThemIsANotificationThatOpensTheGame() throws Exception {
        // receiveFirebaseMessage is never called here, so the service posts a notification instead
        // of replying to the game.
        ComponentName game = makeTheGameTheLauncher();

        FirebaseReceiveMsgListenerService service = Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("sendId", "s-2"), "Title", "Body"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 0 with no tag, so the service must post it that way
        // for this read to find it.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Title", shadowOf(shown).getContentTitle().toString());
        assertEquals("Body", shadowOf(shown).getContentText().toString());
        // getSavedIntent reads the Intent wrapped by the PendingIntent. It must open the launcher
        // component and carry sendId and the body as "message".
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(game, opens.getComponent());
        assertEquals("s-2", opens.getStringExtra("sendId"));
        assertEquals("Body", opens.getStringExtra("message"));
    }

    @Test
    public void aPushWhileTheGameIsInTheBackgroundIsANotification() throws Exception {
        makeTheGameTheLauncher();
        // Here the game has already asked for pushes, yet a background process must still get a
        // notification rather than a 14106 reply.
        GameBridge.receiveFirebaseMessage();
        ActivityManager.RunningAppProcessInfo background =
                new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        // A cached process is not in the foreground, so any foreground check over this
        // single-entry process list fails.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));

        FirebaseReceiveMsgListenerService service = Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("sendId", "s-3"), "Title", "Body"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, carrying the pushed body.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Body", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
    }

    @Test
    public void anAdIsMadeShownAndReportsEachEvent() throws Exception {
        // initAd loads the slot and reports code 100 with the slot id. Every ad event uses reply
        // 10001 and is told apart by its code.
        GameBridge.initAd("unit-1");
        JSONObject loaded = next(10001).getJSONObject("data");
        assertEquals(100, loaded.getInt("code"));
        assertEquals("unit-1", loaded.getJSONObject("result").getString("slotId"));

        // Each show reloads the slot, so the next showAd has an ad to show.
        for (int show = 0; show < 2; show++) {
            GameBridge.showAd("unit-1");
            List<Integer> codes = new ArrayList<>();
            // Events are read until code 150, which ends a show. Along the way, 170 must carry
            // reward type "reward" with count 1, and 180 must carry the currency and source name.
            while (codes.isEmpty() || codes.get(codes.size() - 1) != 150) {
                JSONObject event = next(10001).getJSONObject("data");
                codes.add(event.getInt("code"));
                if (event.getInt("code") == 170) {
                    assertEquals("reward", event.getJSONObject("result").getString("reward_type"));
                    assertEquals(1, event.getJSONObject("result").getInt("reward_count"));
                } else if (event.getInt("code") == 180) {
                    assertEquals("USD", event.getJSONObject("result").getString("currencyCode"));
                    assertEquals("AdMob stand-in", event.getJSONObject("result").getString("adSourceName"));
                }
            }
            // The full order of one show must be 130, 120, 180, 170, 150.
            assertEquals(Arrays.asList(130, 120, 180, 170, 150), codes);
            // After each show the reload emits another 100, and that is consumed before the next
            // loop iteration calls showAd.
            assertEquals(100, next(10001).getJSONObject("data").getInt("code"));
        }
    }

    @Test
    public void appsFlyerRecordsEachEventWithTheAccount() throws Exception {
        String cyid = login().getString("cyid");
        // AppsFlyer's logged list may already hold entries, so only those after this index belong
        // to this test.
        int before = AppsFlyerLib.getInstance().getLoggedEvents().size();
        String extend = "{\"lv\":3}";
        GameBridge.appsflyerEventCompleteRegistration(extend);
        GameBridge.appsflyerEventLogin(extend);
        GameBridge.appsflyerEventLevelAchieved(extend);
        GameBridge.appsflyerEventAchievementUnlocked(extend);
        GameBridge.appsflyerEventTutorialCompletion(extend);
        GameBridge.appsflyerEventStartPurchase(extend);
        // The revenue string "9.99" is logged as the double 9.99 under af_revenue. This is the
        // second-to-last event because the custom event follows it.
        GameBridge.appsflyerEventPurchaseCompletion("9.99", extend);
        GameBridge.appsflyerCustomEvent("boss_killed", extend);

        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().getLoggedEvents();
        List<String> names = new ArrayList<>();
        // Each event gets the extend parameters with values as strings (3 becomes "3") plus the
        // logged-in cyid.
        for (Map.Entry<String, Map<String, Object>> event : events.subList(before, events.size())) {
            names.add(event.getKey());
            assertEquals("3", event.getValue().get("lv"));
            assertEquals(cyid, event.getValue().get("cyid"));
        }
        // StartPurchase is logged as af_initiated_checkout, PurchaseCompletion as af_purchase, and
        // the custom event under its own name.
        assertEquals(Arrays.asList("af_complete_registration", "af_login", "af_level_achieved", "af_achievement_unlocked",
                "af_tutorial_completion", "af_initiated_checkout", "af_purchase", "boss_killed"), names);
        assertEquals(9.99, events.get(events.size() - 2).getValue().get("af_revenue"));
    }
}
