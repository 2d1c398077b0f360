/*
 * Drives PayManager's pay, patch, goods-list and points-buy calls against the StandInServer and a
 * BillingClient whose state the tests set. Each callback is turned into an "ok data" or "error
 * code message" string. Setup resets billing, moves the helper's goods fetch time back three
 * minutes, and waits for PayManager.init to succeed with empty data. Every call collects its
 * results in its own list, and first requires exactly one result at the moment the first one
 * arrives. The tests cover pays with no matching purchase, a mismatched order sign, patching with
 * nothing owned, a product without a price, the three-minute goods cache and the purchases-updated
 * broadcast.
 */
package com.ixraro.cyisdk.pay;

import static com.ixraro.cyisdk.TestSupport.await;
import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.helper.BaseHelper;
import com.ixraro.cyisdk.pay.helper.GoolgePayNewHelper;
import com.ixraro.cyisdk.pay.manager.PayManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInServer;

/** Payments through PayManager's entry points, called as CYISDKPlatform calls them. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The product the tests buy; the server's goods list has it as its first entry.
     */
    private static final String GEMS = "standin.gems.100";
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        BillingClient.reset();
        // Ages the fetch time so the first goods request in a test goes to the server instead of
        // reusing a list cached by an earlier test.
        goodsFetchedMinutesAgo(3);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> init = new AtomicReference<>();
        PayManager.getInstance().init(activity, null, new CYISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                init.set("ok " + data);
            }

            @Override
            public void onFailuer(ISDKException exception) {
                init.set("error " + exception.getErrCode());
            }
        });
        // Init must succeed with empty data, which gives "ok " followed by nothing.
        assertEquals("ok ", await(init));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Appends each result as text. Success gives "ok " plus the data; failure gives "error ", the
     * code, a space and the message, for example "error 99999 unsupported goodsType: 5".
     */
    private static ISDKCallback<String> into(List<String> out) {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                out.add("ok " + data);
            }

            @Override
            public void onError(ISDKException e) {
                out.add("error " + e.getErrCode() + " " + e.getMessage());
            }
        };
    }

    /** The first result of a call; a second one would be a fault, so none may follow it. */
    private static String first(List<String> results) {
        waitUntil(() -> !results.isEmpty());
        // The list's full text is the failure message, so any extra results are shown.
        assertEquals(results.toString(), 1, results.size());
        return results.get(0);
    }

    /** Pays as CYISDKPlatform.pay builds the entity. */
    private String pay(String goodsRegistId, int goodsType) {
        PayEntity entity = new PayEntity();
        entity.setUId("10001");
        entity.setRoleId("r1");
        entity.setGroupId("g1");
        entity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
        entity.setGoodsId("1");
        entity.setGoodsRegistId(goodsRegistId);
        entity.setGoodsPrice("0.99");
        entity.setGoodsNum("1");
        // goodsType is set as text, so 0 becomes "0".
        entity.setGoodsType(goodsType + "");
        List<String> results = new CopyOnWriteArrayList<>();
        PayManager.getInstance().pay(activity, entity, into(results));
        return first(results);
    }

    /**
     * The bundle carries only the uid.
     */
    private String patch() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", "10001");
        List<String> results = new CopyOnWriteArrayList<>();
        PayManager.getInstance().patch(activity, bundle, into(results));
        return first(results);
    }

    /** Moves the helper's goods-list fetch time back, as if that many minutes had passed. */
    private static void goodsFetchedMinutesAgo(int minutes) throws Exception {
        Field time = BaseHelper.class.getDeclaredField("getGoodsTime");
        time.setAccessible(true);
        GoolgePayNewHelper helper = GoolgePayNewHelper.getInstance();
        // The field is declared on BaseHelper but read and written on the GoolgePayNewHelper
        // singleton. For 3 minutes it subtracts 3 * 60 * 1000 = 180000 ms, and the long literal
        // keeps the product in long arithmetic.
        time.setLong(helper, time.getLong(helper) - minutes * 60 * 1000L);
    }

    @Test
    public void anUnpaidPayIsCancelledAndLaterPaysStillRun() {
        // With no purchase queued, the pay ends in error 90002.
        assertTrue(pay(GEMS, 0).startsWith("error 90002 "));
        // Goods of an unknown type, or a purchase of other goods, get an answer too.
        assertEquals("error 99999 unsupported goodsType: 5", pay(GEMS, 5));
        // A purchase of a different product is queued, so the pay for GEMS finds none of its own.
        BillingClient.queuePurchase("standin.other");
        assertEquals("error 99999 no purchase of " + GEMS, pay(GEMS, 0));
        // After the earlier failures, a further pay still gets an answer: the same 90002 as the
        // first.
        assertTrue(pay(GEMS, 0).startsWith("error 90002 "));
    }

    @Test
    public void anOrderWhoseSignDoesNotMatchIsRefused() {
        // The server answers order creation with a sign that does not match the order. The pay
        // must then fail with 99999, and BillingClient must hold no owned purchase afterwards.
        server.route("POST", "/billing/cyou/order/create.json", request ->
                StandInServer.Reply.json(new JSONObject().put("order_id", "forged").put("orderSign", "0123456789")));
        BillingClient.queuePurchase(GEMS);
        assertTrue(pay(GEMS, 0).startsWith("error 99999 "));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void patchWithNoOwnedPurchaseAnswersEmpty() {
        // With nothing owned, patch succeeds with empty data.
        assertEquals("ok ", patch());
    }

    @Test
    public void localGoodsFailOnceWhenTheStoreGivesAProductNoPrice() {
        // A product that the store gives no price for fails the list, once.
        BillingClient.catalogue().put(GEMS, new ProductDetails(GEMS, BillingClient.ProductType.INAPP, "gems", "", null, null));
        // The empty string is passed as given. The product with a blank price makes this call fail
        // with 99999.
        List<String> failed = new CopyOnWriteArrayList<>();
        PayManager.getInstance().getItemsFormPlatform(activity, "", into(failed));
        assertTrue(first(failed).startsWith("error 99999 "));
    }

    @Test
    public void theGoodsListIsCachedForThreeMinutes() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        PayManager.getInstance().getGoodsListData(activity, into(results));
        // substring(3) drops the "ok " prefix, leaving the JSON array of goods.
        JSONArray goods = new JSONArray(first(results).substring(3));
        assertEquals(GEMS, goods.getJSONObject(0).getString("goods_register_id"));
        // The second entry's type comes from the server settings, where it is 11.
        assertEquals(11, goods.getJSONObject(1).getInt("type"));

        // Removing an entry on the server does not show while the cached list is still fresh: the
        // answer still has 2 entries.
        server.settings().getJSONArray("goods").remove(1);
        results.clear();
        PayManager.getInstance().getGoodsListData(activity, into(results));
        assertEquals(2, new JSONArray(first(results).substring(3)).length());

        // Moving the fetch time back three more minutes expires the cache, so the refetch sees
        // only 1 entry.
        goodsFetchedMinutesAgo(3);
        results.clear();
        PayManager.getInstance().getGoodsListData(activity, into(results));
        assertEquals(1, new JSONArray(first(results).substring(3)).length());
    }

    @Test
    public void playsPurchasesUpdatedBroadcastReachesThePointsBuyCallback() {
        Intent updated = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        activity.sendBroadcast(updated);
        // Broadcasts are dispatched through the main looper, and idle runs them before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> finished = new CopyOnWriteArrayList<>();
        PayManager.getInstance().initPointsBuy(activity, finished::add);
        // One callback is already counted right after initPointsBuy, even though the only
        // broadcast came before it.
        assertEquals(1, finished.size());
        activity.sendBroadcast(updated);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, finished.size());
    }
}
