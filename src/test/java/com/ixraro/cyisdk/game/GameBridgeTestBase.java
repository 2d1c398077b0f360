/*
 * Sets up every GameBridge test the way Unity drives the SDK. It resets static SDK state, builds a
 * HostActivity, and installs a listener that parses each callback string into JSON and appends it
 * to a list. It then runs initSDK and takes that call's result. Tests call GameBridge methods and
 * read their results in arrival order through next, which counts how many results have been taken.
 * The server starts at the beginning of setup and stops after each test.
 */
package com.ixraro.cyisdk.game;

import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.gcm.manager.GcmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.StandInServer;
import standin.signin.SignInState;

/**
 * The game as Unity drives it: a host activity, GameBridge with a listener that keeps each result,
 * the stand-in backend, and initSDK done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameBridgeTestBase {
    protected StandInServer server;
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;
    /**
     * The list is thread-safe, so the callback can append to it from any thread while next polls
     * it. Results are never removed.
     */
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();
    /**
     * Counts the results next has already returned, which is also the index of the next one to
     * return.
     */
    private int taken;

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        // These resets clear state held in static fields, which would otherwise carry over from an
        // earlier test in the same JVM.
        BillingClient.reset();
        SignInState.reset();
        AccountManager.isdk_accountInfo = new ISDK_AccountInfo();
        GcmManager.isInit = false;
        // Nulling the private static instance through reflection makes the next use create a fresh
        // helper instead of reusing the previous test's.
        Field store = CYISDKDBHelper.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        // The activity and the callback must be set before initSDK, because initSDK's result is
        // delivered through this callback.
        GameBridge.setActivity(activity);
        GameBridge.setCallback(result -> {
            try {
                results.add(new JSONObject(result));
            } catch (Exception e) {
                throw new AssertionError("not a JSON result: " + result, e);
            }
        });
        GameBridge.initSDK("testgame");
        // Taking initSDK's result here means each test's first call to next sees the result of
        // that test's own call.
        assertEquals(400, next().getInt("code"));
    }

    @After
    public void stopGame() {
        server.stop();
    }

    /** The next result the game gets. */
    protected JSONObject next() {
        // Waits until at least one unread result exists. The post-increment then moves past it, so
        // each result is returned once and in arrival order.
        waitUntil(() -> results.size() > taken);
        return results.get(taken++);
    }

    /** The next result, which must have this code. */
    protected JSONObject next(int code) throws Exception {
        JSONObject result = next();
        // The whole result is the assertion message, so a wrong code shows the full JSON.
        assertEquals(result.toString(), code, result.getInt("code"));
        return result;
    }

    /** Logs in as a guest, as the game does first. */
    protected JSONObject login() throws Exception {
        // Logs in as a guest and returns the data object from the result, which must carry code
        // 300.
        GameBridge.cyLogin();
        return next(300).getJSONObject("data");
    }
}
